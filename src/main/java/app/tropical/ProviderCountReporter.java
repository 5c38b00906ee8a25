/*
 * A suspend block, run in a coroutine scope, that reports a weather provider and a count to a
 * status callback. The count is 0 when the id list is empty and otherwise the current size of the
 * tracked id set. Calling invoke makes a fresh copy through c, bound to the given completion, and
 * runs it once with Unit.
 */
package app.tropical;

import app.core.coroutines.Continuation;
import app.core.coroutines.impl.SuspendLambda;
import app.core.functions.Function2;
import app.core.scope.CoroutineScope;
import app.core.unit.ResultKt;
import app.core.unit.Unit;
import app.map.overlay.StatusCallback;

import java.util.List;
import java.util.Set;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider;

public final class ProviderCountReporter extends SuspendLambda implements Function2 {
    public final List ids;
    public final Function2 callback;
    public final IWeatherProvider provider;
    public final Set trackedIds;

    public ProviderCountReporter(List list, StatusCallback statusCallback, IWeatherProvider iWeatherProvider, Set set, Continuation continuation) {
        super(2, continuation);
        this.ids = list;
        this.callback = statusCallback;
        this.provider = iWeatherProvider;
        this.trackedIds = set;
    }

    @Override
    public final Continuation c(Continuation continuation, Object obj) {
        StatusCallback statusCallback = (StatusCallback) this.callback;
        // The copy shares the same list, provider and set, so any change to them after creation
        // shows in what the copy reports.
        return new ProviderCountReporter(this.ids, statusCallback, this.provider, this.trackedIds, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the block is resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        // Ids empty with three tracked ids reports 0; ids present with tracked {a, b} reports 2.
        if (this.ids.isEmpty()) {
            this.callback.invoke(this.provider, new Integer(0));
        } else {
            this.callback.invoke(this.provider, new Integer(this.trackedIds.size()));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        ProviderCountReporter providerCountReporter = (ProviderCountReporter) c((Continuation) completion, coroutineScope);
        Unit unit = Unit.INSTANCE;
        // The block never suspends, so its result is dropped and Unit is returned directly.
        providerCountReporter.invokeSuspend(unit);
        return unit;
    }
}
