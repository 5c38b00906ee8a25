/*
 * Runs one refresh of the captured weather repository as a coroutine body and returns Unit.
 */
package app.weather.ui;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;
import coroutines.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;
import support.WeatherRepository;

public final class RefreshWeatherCoroutine extends SuspendLambda implements Function2 {
    public final WeatherRepository $weatherRepository;

    public RefreshWeatherCoroutine(WeatherRepository weatherRepository, Continuation continuation) {
        super(2, continuation);
        this.$weatherRepository = weatherRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown before the refresh is tried.
        ResultKt.throwOnFailure(obj);
        // refresh is called directly, without a continuation, so this body ends once refresh
        // returns, and any exception it throws leaves invokeSuspend.
        this.$weatherRepository.refresh();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets its own instance sharing the same repository.
        return new RefreshWeatherCoroutine(this.$weatherRepository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshWeatherCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
