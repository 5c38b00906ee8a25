/*
 * Decides, on each run, whether weather loading can start. When the context already has location
 * permission, it launches a WeatherDataLoader on the main dispatcher in the captured scope,
 * passing it the repository and the seven shared mutable states. Otherwise it only asks for the
 * permission through BitmapLoader and starts no loading. The loader runs as its own coroutine, so
 * this body returns at once on either branch.
 */
package app.weather.ui;

import runtime.MutableState;
import runtime.PreferencesState;

import repository.WeatherDataRepository;

import coroutines.BuildersKt;
import coroutines.CoroutineScope;
import coroutines.Dispatchers;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;

import app.core.unit.ResultKt;
import app.core.unit.Unit;
import app.graphics.BitmapLoader;
import app.wear.complication.WearComposeUtils;
import scopes.ScopeContext;

import android.content.Context;

import mobi.cylerix.instaweather.base.watchface.activity.RequestLocationPermissionActivity;

public final class LocationPermissionCoroutine2 extends SuspendLambda implements Function2 {
    public final MutableState $cameraState;
    public final Context $context;
    public final MutableState $errorState;
    public final MutableState $latLngState;
    public final MutableState $loadingState;
    public final MutableState $mapTypeState;
    public final CoroutineScope $scope;
    public final PreferencesState $weatherState;
    public final WeatherDataRepository $weatherRepository;
    public final MutableState $zoomState;

    /**
     * After the context, the scope and the repository, the seven states map to fields in order.
     * The ScopeContext is kept as the CoroutineScope used for the launch.
     */
    public LocationPermissionCoroutine2(Context context, ScopeContext coroutineScope, WeatherDataRepository weatherDataRepository, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, Continuation continuation) {
        super(2, continuation);
        this.$context = context;
        this.$scope = coroutineScope;
        this.$weatherRepository = weatherDataRepository;
        this.$weatherState = mutableState;
        this.$latLngState = mutableState2;
        this.$mapTypeState = mutableState3;
        this.$zoomState = mutableState4;
        this.$cameraState = mutableState5;
        this.$loadingState = mutableState6;
        this.$errorState = mutableState7;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown before any permission check runs.
        ResultKt.throwOnFailure(obj);
        if (WearComposeUtils.hasLocationPermission(this.$context)) {
            // launch returns without waiting, so loading carries on after this body ends, with its
            // lifetime tied to $scope. The weather state is cast back to MutableState, which the
            // loader takes.
            BuildersKt.launch$default(this.$scope, Dispatchers.main, null, new WeatherDataLoader(this.$weatherRepository, (MutableState) this.$weatherState, this.$latLngState, this.$mapTypeState, this.$zoomState, this.$cameraState, this.$loadingState, this.$errorState, null), 2);
        } else {
            // the static field is read before asking for the permission
            int defaultValue = RequestLocationPermissionActivity.defaultValue;
            // Only the permission request happens on this path; nothing here starts loading.
            BitmapLoader.requestPermission(this.$context);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Every captured value is copied into a fresh instance. The stored scope and weather state
        // are cast back to the concrete types the constructor takes.
        return new LocationPermissionCoroutine2(this.$context, (ScopeContext) this.$scope, this.$weatherRepository, (MutableState) this.$weatherState, this.$latLngState, this.$mapTypeState, this.$zoomState, this.$cameraState, this.$loadingState, this.$errorState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LocationPermissionCoroutine2) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
