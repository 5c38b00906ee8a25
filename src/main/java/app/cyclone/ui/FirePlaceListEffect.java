/*
 * Coroutine body that puts the fire place list on screen. When it runs, it sets the activity's
 * Compose content to a mode-1 FirePlaceListContent built from the held activity, preferences,
 * location and places. invoke makes a fresh copy through create and runs it at once. The body has
 * no suspension point, so it finishes in one pass and returns Unit.
 */
package app.cyclone.ui;

import android.location.Location;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.ResultKt;
import kotlin.Unit;
import app.prefs.ApplicationPreferences;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import java.util.ArrayList;
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity;

public final class FirePlaceListEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FirePlaceListActivity activity;
    public final ApplicationPreferences preferences;
    public final Location location;
    public final ArrayList places;

    public FirePlaceListEffect(FirePlaceListActivity firePlaceListActivity, ApplicationPreferences applicationPreferences, Location location, ArrayList arrayList, Continuation<?> continuation) {
        super(2, (Continuation<Object>) continuation);
        this.activity = firePlaceListActivity;
        this.preferences = applicationPreferences;
        this.location = location;
        this.places = arrayList;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // create binds a new copy to the given continuation, and invokeSuspend then starts it with
        // Unit as the resume value.
        return ((FirePlaceListEffect) (Object) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // The value argument is ignored; copies differ only in their continuation.
        return (Continuation) new FirePlaceListEffect(this.activity, this.preferences, this.location, this.places, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resume value is a failure result, before any UI is set.
        ResultKt.throwOnFailure(result);
        // setContent replaces the activity's content. The null argument leaves the parent
        // composition unset, and the mode-1 content adds the theme.
        ComponentActivityKt.setContent(this.activity, null, (Function2) ComposableLambdaKt.composableLambdaInstance(-198108037, true, new FirePlaceListContent(this.activity, this.preferences, this.location, this.places, 1)));
        return Unit.INSTANCE;
    }
}
