/*
 * Composable content for TileChartPreferencesActivity, chosen by index. Any non-zero index hands a
 * c_2.c-wrapped index-0 instance, carrying the same activity and preferences, to
 * ComplicationSlotXmlParser.e. Index 0 turns the repository's stateFlow and the owner's lifecycle
 * into an h_2 through T_2.g, and combines that h_2 with chartData through O.e_2.y into a
 * MutableState. It then reads the billing flag and mode, builds three TileChartPreferenceActions
 * callbacks, and passes all of these to the activity's PreferencesContent. Each object built
 * between a composer.V call and r(false) is rebuilt only when its g or i checks return true or K()
 * returns n_2.a; otherwise the object from K() is reused.
 */
package app.watchface.ui;

import O7.Function2;
import O7.a_2;
import A7.Unit;
import O.Composer;
import O.MutableState;
import O.n_2;
import V1.LifecycleOwner;
import V1.T_2;
import app.flow.N_2;
import app.flow.h_2;
import app.prefs.ApplicationPreferences;
import E5.ComplicationSlotXmlParser;
import W.c_2;
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity;

public final class TileChartContent2 implements Function2 {
    public final int index;
    public final TileChartPreferencesActivity activity;
    /**
     * Used as the second argument to O.e_2.y in index 0, and copied into the index-0 instance that
     * the other branch builds.
     */
    public final ApplicationPreferences chartData;

    public TileChartContent2(TileChartPreferencesActivity tileChartPreferencesActivity, ApplicationPreferences applicationPreferences, int i) {
        this.index = i;
        this.activity = tileChartPreferencesActivity;
        this.chartData = applicationPreferences;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        switch (this.index) {
            case 0:
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
                    composer.P();
                    break;
                } else {
                    // The owner read here supplies getLifecycle() to T_2.g below and is also one
                    // of the two inputs checked for changes.
                    LifecycleOwner lifecycleOwner = (LifecycleOwner) composer.l(W1.e_2.a);
                    N_2 stateFlow = this.activity.getRepository().stateFlow;
                    // Remembers the lifecycle-bound flow for this source flow and owner.
                    composer.V(-1541729585);
                    // Because | does not short-circuit, both checks always run; a true from either
                    // the flow or the owner forces a new h_2.
                    boolean flowChanged = composer.g(stateFlow) | composer.g(lifecycleOwner);
                    Object flow = composer.K();
                    if (flowChanged || flow == n_2.a) {
                        flow = T_2.g(stateFlow, lifecycleOwner.getLifecycle());
                        composer.f0(flow);
                    }
                    h_2 viewModel = (h_2) flow;
                    composer.r(false);
                    MutableState data$delegate = O.e_2.y(viewModel, this.chartData, null, composer, 0, 2);
                    // The billing flag and mode are read again on every pass that is not skipped,
                    // and they are not cached.
                    boolean chartEnabled = this.activity.getBilling().isEnabled();
                    int billingMode = this.activity.getBilling().getMode();
                    composer.V(-1541706295);
                    TileChartPreferencesActivity activity = this.activity;
                    // Each of the three callbacks is checked only against the activity, so a
                    // different activity instance yields new ones; they differ only in the number
                    // passed to TileChartPreferenceActions (6 here, then 7 and 8).
                    boolean billingState = composer.i(activity);
                    Object onSelect = composer.K();
                    if (billingState || onSelect == n_2.a) {
                        onSelect = new TileChartPreferenceActions(activity, 6);
                        composer.f0(onSelect);
                    }
                    a_2 onLongTap = (a_2) onSelect;
                    composer.r(false);
                    composer.V(-1541699624);
                    TileChartPreferencesActivity activity2 = this.activity;
                    boolean billingState2 = composer.i(activity2);
                    Object onSelect2 = composer.K();
                    if (billingState2 || onSelect2 == n_2.a) {
                        onSelect2 = new TileChartPreferenceActions(activity2, 7);
                        composer.f0(onSelect2);
                    }
                    a_2 onSwipe = (a_2) onSelect2;
                    composer.r(false);
                    composer.V(-1541693589);
                    TileChartPreferencesActivity activity3 = this.activity;
                    boolean billingState3 = composer.i(activity3);
                    Object onSelect3 = composer.K();
                    if (billingState3 || onSelect3 == n_2.a) {
                        onSelect3 = new TileChartPreferenceActions(activity3, 8);
                        composer.f0(onSelect3);
                    }
                    a_2 actionCallback = (a_2) onSelect3;
                    composer.r(false);
                    this.activity.PreferencesContent(chartEnabled, billingMode, data$delegate, onLongTap, onSwipe, actionCallback, composer, 0);
                    break;
                }
            default:
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
                    composer.P();
                    break;
                } else {
                    // The screen itself always comes from case 0, because this branch only wraps a
                    // new index-0 instance.
                    ComplicationSlotXmlParser.e(c_2.c(513465521, new TileChartContent2(this.activity, this.chartData, 0), composer), composer, 6);
                    break;
                }
        }
        return Unit.a;
    }
}
