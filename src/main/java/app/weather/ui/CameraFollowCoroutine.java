/*
 * Points the map camera at the current device location when run as a coroutine body. It reads the
 * position from the location view model and the zoom from the stored preferences. It writes that
 * zoom into the shared map state, then aims the camera builder at the position with the same zoom.
 * When no position is known yet, nothing changes and Unit is returned.
 */
package app.weather.ui;

import runtime.MutableState;
import runtime.PreferencesState;

import coroutines.CoroutineScope;

import continuations.Continuation;
import suspending.SuspendLambda;
import functions.Function2;

import app.core.unit.ResultKt;
import app.core.unit.Unit;
import app.prefs.ApplicationPreferences;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import maps.CameraUpdateBuilder;
import maps.MapState;
import location.radar.LocationViewModel;

public final class CameraFollowCoroutine extends SuspendLambda implements Function2 {
    public final MutableState $cameraState;
    public final CameraUpdateBuilder $cameraUpdater;
    public final LocationViewModel $locationSource;
    public final PreferencesState $zoomState;

    public CameraFollowCoroutine(LocationViewModel locationViewModel, MutableState mutableState, CameraUpdateBuilder cameraUpdateBuilder, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$locationSource = locationViewModel;
        this.$zoomState = mutableState;
        this.$cameraUpdater = cameraUpdateBuilder;
        this.$cameraState = mutableState2;
    }

    /**
     * No suspension point exists here, so the whole body finishes within the one call that starts
     * it.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        LatLng latLng = this.$locationSource.getLatLng();
        if (latLng != null) {
            // The cast requires the zoom state to hold ApplicationPreferences. One mapZoom value
            // feeds both the map state and the camera, so the two agree.
            float f = ((ApplicationPreferences) this.$zoomState.getValue()).mapZoom;
            // Each setValue copies whatever the state holds at that moment, so the next copy
            // starts from this result. Swapping or merging the two steps changes which fields end
            // up carrying f.
            this.$cameraState.setValue(MapState.copy$default((MapState) this.$cameraState.getValue(), null, 0.0f, f, 255));
            this.$cameraState.setValue(MapState.copy$default((MapState) this.$cameraState.getValue(), null, f, 0.0f, 383));
            // CameraPosition takes target, zoom, tilt and bearing, so the camera looks straight
            // down with no rotation at the stored zoom.
            this.$cameraUpdater.setPosition(new CameraPosition(latLng, f, 0.0f, 0.0f));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance shares the same captured objects and takes the new continuation. The
        // zoom state is cast back to the MutableState type the constructor expects.
        return new CameraFollowCoroutine(this.$locationSource, (MutableState) this.$zoomState, this.$cameraUpdater, this.$cameraState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CameraFollowCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
