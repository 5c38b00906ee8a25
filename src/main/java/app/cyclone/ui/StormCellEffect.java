package app.cyclone.ui;

import android.location.Location;
import A7.ResultKt;
import A7.Unit;
import app.prefs.ApplicationPreferences;
import E7.Continuation;
import G7.SuspendLambda;
import O7.Function2;
import W.ComposableLambdaImpl;
import java.util.ArrayList;
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity;

/**
 * Coroutine body that installs the storm cell place list content on the activity. The captured
 * inputs let each run be rebuilt.
 */
public final class StormCellEffect extends SuspendLambda implements Function2 {
    public final StormCellPlaceListActivity activity;
    public final ApplicationPreferences preferences;
    public final Location location;
    public final ArrayList places;

    public StormCellEffect(StormCellPlaceListActivity stormCellPlaceListActivity, ApplicationPreferences applicationPreferences, Location location, ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.activity = stormCellPlaceListActivity;
        this.preferences = applicationPreferences;
        this.location = location;
        this.places = arrayList;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call runs a fresh copy bound to the given continuation, resumed with Unit.
        return ((StormCellEffect) c((Continuation) continuation, scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation c(Continuation continuation, Object value) {
        // Copies the captured fields, so the new instance runs with the same inputs.
        return new StormCellEffect(this.activity, this.preferences, this.location, this.places, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume before any content is set.
        ResultKt.throwOnFailure(result);
        ApplicationPreferences applicationPreferences = this.preferences;
        StormCellPlaceListActivity stormCellPlaceListActivity = this.activity;
        Location location = this.location;
        ArrayList arrayList = this.places;
        // The outer content uses mode 1, which wraps a mode-0 body that does the drawing.
        ComposableLambdaImpl composableLambdaImpl = new ComposableLambdaImpl(369338031, new StormCellContent(stormCellPlaceListActivity, applicationPreferences, location, arrayList, 1), true);
        f.d_2.a(stormCellPlaceListActivity, composableLambdaImpl);
        return Unit.INSTANCE;
    }
}
