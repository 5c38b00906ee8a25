package app.tropical;

import app.core.coroutines.Continuation;
import app.core.coroutines.impl.SuspendLambda;
import app.core.functions.Function2;
import app.core.scope.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;
import app.watchface.ui.ClickHandler;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider;

/**
 * A suspend block that passes a TropicalWeatherRepository's provider and count to a click-handler
 * callback. The fields are read when the block runs, not when it is built, so the callback sees
 * the repository's values at that moment. Calling invoke makes a fresh copy through c, bound to
 * the given completion, and runs it once.
 */
public final class ProviderRefreshA extends SuspendLambda implements Function2 {
    public final Function2 callback;
    public final TropicalWeatherRepository request;

    public ProviderRefreshA(ClickHandler clickHandler, TropicalWeatherRepository tropicalWeatherRepository, Continuation continuation) {
        super(2, continuation);
        this.callback = clickHandler;
        this.request = tropicalWeatherRepository;
    }

    @Override
    public final Continuation c(Continuation continuation, Object obj) {
        TropicalWeatherRepository tropicalWeatherRepository = this.request;
        // Only the callback and repository are carried over; the scope argument is not kept.
        return new ProviderRefreshA((ClickHandler) this.callback, tropicalWeatherRepository, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the block is resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        TropicalWeatherRepository tropicalWeatherRepository = this.request;
        IWeatherProvider iWeatherProvider = tropicalWeatherRepository.provider;
        // Boxed below because Function2 takes objects; a count of 4 arrives as Integer 4.
        int count = tropicalWeatherRepository.count;
        this.callback.invoke(iWeatherProvider, new Integer(count));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        ProviderRefreshA providerRefreshA = (ProviderRefreshA) c((Continuation) completion, coroutineScope);
        Unit unit = Unit.INSTANCE;
        // The block never suspends, so Unit is returned without awaiting anything.
        providerRefreshA.invokeSuspend(unit);
        return unit;
    }
}
