/*
 * Starts a follow-up job only when the location view model already has a position. In that case it
 * launches a ProductPriceLoader on the main dispatcher in the captured scope, handing it the view
 * model and two mutable states. With no position, the body just returns Unit.
 */
package app.weather.ui;

import runtime.MutableState;
import runtime.PreferencesState;

import coroutines.BuildersKt;
import coroutines.CoroutineScope;
import coroutines.Dispatchers;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;

import app.core.unit.ResultKt;
import app.core.unit.Unit;
import scopes.ScopeContext;
import location.radar.LocationViewModel;

public final class LocationUpdateCoroutine extends SuspendLambda implements Function2 {
    public final MutableState $cameraState;
    public final PreferencesState $locationState;
    public final LocationViewModel $locationSource;
    public final CoroutineScope $scope;

    /**
     * The ScopeContext argument becomes the CoroutineScope for the launch. The first state is
     * stored as $locationState and the second as $cameraState.
     */
    public LocationUpdateCoroutine(LocationViewModel locationViewModel, ScopeContext coroutineScope, MutableState mutableState, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$locationSource = locationViewModel;
        this.$scope = coroutineScope;
        this.$locationState = mutableState;
        this.$cameraState = mutableState2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The position is only tested here and is not passed on; the job receives the view model
        // itself.
        if (this.$locationSource.getLatLng() != null) {
            BuildersKt.launch$default(this.$scope, Dispatchers.main, null, new ProductPriceLoader(this.$locationSource, (MutableState) this.$locationState, this.$cameraState, null), 2);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Casts restore the concrete scope and state types the constructor demands.
        return new LocationUpdateCoroutine(this.$locationSource, (ScopeContext) this.$scope, (MutableState) this.$locationState, this.$cameraState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LocationUpdateCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
