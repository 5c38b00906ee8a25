/*
 * A suspend block that captures the activity and preferences and, when run, calls d_2.a with the
 * activity and a b_2 wrapping an index-1 TileChartContent2. c() copies both fields into a new
 * instance around the given continuation, and invoke() runs that copy's body once with Unit.a. The
 * body has no suspension point, so it completes within a single call.
 */
package app.watchface.ui;

import G7.SuspendLambda;
import O7.Function2;
import A7.Unit;
import A7.ResultKt;
import Y7.CoroutineScope;
import E7.Continuation;
import W.b_2;
import f.d_2;
import app.prefs.ApplicationPreferences;
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity;

public final class TileChartSetupCoroutine extends SuspendLambda implements Function2 {
    public final TileChartPreferencesActivity activity;
    public final ApplicationPreferences chartData;

    public TileChartSetupCoroutine(TileChartPreferencesActivity tileChartPreferencesActivity, ApplicationPreferences applicationPreferences, Continuation continuation) {
        // Arity 2 matches the Function2 shape of scope plus continuation.
        super(2, continuation);
        this.activity = tileChartPreferencesActivity;
        this.chartData = applicationPreferences;
    }

    @Override
    public final Continuation c(Continuation continuation, Object obj) {
        return new TileChartSetupCoroutine(this.activity, this.chartData, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.e(obj);
        // Sets the activity's composable content.
        d_2.a(this.activity, new b_2(19737222, new TileChartContent2(this.activity, this.chartData, 1), true));
        return Unit.a;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        TileChartSetupCoroutine tileChartSetupCoroutine = (TileChartSetupCoroutine) c((Continuation) obj2, coroutineScope);
        Unit unit = Unit.a;
        tileChartSetupCoroutine.invokeSuspend(unit);
        return unit;
    }
}
