/*
 * Coroutine body that shows the tropical cyclone list. When run, it sets the activity's Compose
 * content to a mode-1 TropicalCycloneContent2 built from the held activity, preferences, location,
 * weather data and index. invoke gets a fresh copy from create and runs it immediately. The body
 * never suspends, so one call completes it with Unit.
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
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData;

public final class TropicalCycloneEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TropicalCyclonePlaceListActivity activity;
    public final ApplicationPreferences preferences;
    public final Location location;
    public final ITropicalWeatherData data;
    public final int index;

    public TropicalCycloneEffect(TropicalCyclonePlaceListActivity tropicalCyclonePlaceListActivity, ApplicationPreferences applicationPreferences, Location location, ITropicalWeatherData iTropicalWeatherData, int index, Continuation<?> continuation) {
        super(2, (Continuation<Object>) continuation);
        this.activity = tropicalCyclonePlaceListActivity;
        this.preferences = applicationPreferences;
        this.location = location;
        this.data = iTropicalWeatherData;
        this.index = index;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // create binds a new copy to the continuation, and invokeSuspend then starts it with Unit
        // as the resume value.
        return ((TropicalCycloneEffect) (Object) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // The value argument is dropped; copies differ only by continuation and carry the same
        // five fields.
        return (Continuation) new TropicalCycloneEffect(this.activity, this.preferences, this.location, this.data, this.index, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure result before touching the activity.
        ResultKt.throwOnFailure(result);
        // setContent replaces the activity's content with no parent composition, since null is
        // passed. The mode-1 wrapper adds the theme around the list.
        ComponentActivityKt.setContent(this.activity, null, (Function2) ComposableLambdaKt.composableLambdaInstance(1969171951, true, new TropicalCycloneContent2(this.activity, this.preferences, this.location, this.data, this.index, 1)));
        return Unit.INSTANCE;
    }
}
