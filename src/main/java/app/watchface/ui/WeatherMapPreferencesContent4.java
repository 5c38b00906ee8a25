/*
 * Composable content for WeatherMapPreferencesActivity with three branches on index: 0, 1 and
 * every other value. Each branch builds the same chain from the layout's c_2.c, Y5.m0_2.d applied
 * to viewModel, and scrollState. It then caches a MapPreferencesLazyContent built from the state
 * holder, activity and SettingsWriter, and passes the chain, viewModel and that callback to
 * J9.a_2.c. The branches differ only in the number given to composer.V and in the last
 * MapPreferencesLazyContent argument: index 0 gives 0, index 1 gives 1, and any other index gives
 * 2.
 */
package app.watchface.ui;

import O7.Function1;
import O7.Function2;
import A7.Unit;
import O.Composer;
import O.MutableState;
import O.W0_2;
import O.n_2;
import J2.z_2;
import f0.m_2;
import app.flow2.SettingsWriter;
import a0.o_2;
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity;

public final class WeatherMapPreferencesContent4 implements Function2 {
    public final int index;
    public final W0_2 stateHolder;
    /**
     * This z_2 is used twice on each pass: inside the chain through Y5.m0_2.d, and directly as the
     * second argument to J9.a_2.c.
     */
    public final z_2 viewModel;
    public final WeatherMapPreferencesActivity activity;
    public final SettingsWriter callbacks;
    /**
     * Third argument to the rotary a_2.a call in every branch.
     */
    public final m_2 scrollState;

    /**
     * Parameter names differ from the fields: appNavigator is stored as viewModel and chartTheme
     * as scrollState.
     */
    public WeatherMapPreferencesContent4(z_2 appNavigator, m_2 chartTheme, MutableState mutableState, WeatherMapPreferencesActivity weatherMapPreferencesActivity, SettingsWriter settingsWriter, int i) {
        this.index = i;
        this.viewModel = appNavigator;
        this.scrollState = chartTheme;
        this.stateHolder = mutableState;
        this.activity = weatherMapPreferencesActivity;
        this.callbacks = settingsWriter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        switch (this.index) {
            // default comes first in the source, but Java still routes 0 and 1 to their own
            // labels, so only other values land here; for example, index 5 builds variant 2.
            default:
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
                    composer.P();
                    break;
                } else {
                    o_2 chain = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.foundation.layout.c_2.c, Y5.m0_2.d(this.viewModel, composer), this.scrollState, false);
                    composer.V(488989922);
                    W0_2 state = this.stateHolder;
                    boolean state2 = composer.g(state);
                    WeatherMapPreferencesActivity activity = this.activity;
                    // The cached callback is rebuilt when the state holder, activity or callbacks
                    // check returns true, or when K() returns n_2.a; | makes all three checks run.
                    boolean obj3 = (state2 | composer.i(activity)) | composer.i(this.callbacks);
                    Object obj4 = composer.K();
                    if (obj3 || obj4 == n_2.a) {
                        // stateHolder is typed W0_2 but cast to MutableState here; the constructor
                        // only accepts a MutableState.
                        obj4 = new MapPreferencesLazyContent((MutableState) state, activity, this.callbacks, 2);
                        composer.f0(obj4);
                    }
                    Function1 callback = (Function1) obj4;
                    composer.r(false);
                    J9.a_2.c(chain, this.viewModel, null, false, null, null, null, false, null, 0, null, null, callback, composer, 0, 0, 4092);
                    break;
                }
            case 0:
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
                    composer.P();
                    break;
                } else {
                    o_2 chain2 = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.foundation.layout.c_2.c, Y5.m0_2.d(this.viewModel, composer), this.scrollState, false);
                    composer.V(-1006229586);
                    W0_2 state3 = this.stateHolder;
                    boolean state4 = composer.g(state3);
                    WeatherMapPreferencesActivity activity2 = this.activity;
                    boolean obj5 = (state4 | composer.i(activity2)) | composer.i(this.callbacks);
                    Object obj6 = composer.K();
                    if (obj5 || obj6 == n_2.a) {
                        // Same as the default branch except that it passes variant 0 and uses its
                        // own number for composer.V.
                        obj6 = new MapPreferencesLazyContent((MutableState) state3, activity2, this.callbacks, 0);
                        composer.f0(obj6);
                    }
                    Function1 callback2 = (Function1) obj6;
                    composer.r(false);
                    J9.a_2.c(chain2, this.viewModel, null, false, null, null, null, false, null, 0, null, null, callback2, composer, 0, 0, 4092);
                    break;
                }
            case 1:
                composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
                    composer.P();
                    break;
                } else {
                    o_2 chain3 = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.foundation.layout.c_2.c, Y5.m0_2.d(this.viewModel, composer), this.scrollState, false);
                    composer.V(49391900);
                    W0_2 state5 = this.stateHolder;
                    boolean state6 = composer.g(state5);
                    WeatherMapPreferencesActivity activity3 = this.activity;
                    boolean obj7 = (state6 | composer.i(activity3)) | composer.i(this.callbacks);
                    Object obj8 = composer.K();
                    if (obj7 || obj8 == n_2.a) {
                        // Same as the other branches except that it passes variant 1.
                        obj8 = new MapPreferencesLazyContent((MutableState) state5, activity3, this.callbacks, 1);
                        composer.f0(obj8);
                    }
                    Function1 callback3 = (Function1) obj8;
                    composer.r(false);
                    J9.a_2.c(chain3, this.viewModel, null, false, null, null, null, false, null, 0, null, null, callback3, composer, 0, 0, 4092);
                    break;
                }
        }
        return Unit.a;
    }
}
