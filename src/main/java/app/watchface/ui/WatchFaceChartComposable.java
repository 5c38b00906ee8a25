/*
 * Builds the watch-face chart preferences screen as a two-argument callable, with mode choosing
 * one of two roles. Mode 1 is the outer layer: it wraps a mode 0 instance that carries the same
 * activity, chart style and name, and hands it to E5.b_2.e. Mode 0 turns the activity's chart view
 * model data into a lifecycle-bound flow and collects it into a state built with the chart style.
 * It then picks one of three preference screens by watch-face name and gives each a set of
 * remembered callbacks. A name that matches no case draws nothing.
 */
package app.watchface.ui;

import app.prefs.ApplicationPreferences;
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity;

public final class WatchFaceChartComposable implements O7.e_2 {
    /**
     * 0 draws the screen and 1 wraps a mode 0 copy; any value other than 0 takes the same path as
     * 1.
     */
    public final int mode;
    public final WatchFaceChartPreferencesActivity activity;
    public final ApplicationPreferences chartStyle;
    /**
     * Used in a Java switch on String, so it must not be null: a null name throws
     * NullPointerException before any case is tried.
     */
    public final String watchfaceName;

    public WatchFaceChartComposable(WatchFaceChartPreferencesActivity watchFaceChartPreferencesActivity, ApplicationPreferences applicationPreferences, String str, int mode) {
        this.mode = mode;
        this.activity = watchFaceChartPreferencesActivity;
        this.chartStyle = applicationPreferences;
        this.watchfaceName = str;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0: {
                O.r_2 composer = (O.r_2) composerArg;
                // When the low two bits equal 2 and A() returns true, only P() runs and nothing
                // below executes; with a flag of 1 or 3 the screen is rebuilt.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.A()) {
                    composer.P();
                    return A7.C_2.a;
                }
                // The value read through l(W1.e_2.a) is the owner whose getLifecycle() result
                // bounds the flow below.
                V1.u_2 lifecycleOwner = (V1.u_2) composer.l(W1.e_2.a);
                app.flow.N_2 chartData = this.activity.getChartViewModel().chartData;
                composer.V(-467848873);
                // The lifecycle-bound flow is rebuilt only when the chart data or the owner
                // instance changes, or when K() returns O.n_2.a on the first pass; otherwise the
                // stored flow is reused.
                boolean flowChanged = composer.g(chartData) | composer.g(lifecycleOwner);
                Object cachedFlow = composer.K();
                // Every remembered value below is compared against this marker.
                O.W_2 empty = O.n_2.a;
                if (flowChanged || cachedFlow == empty) {
                    // only collect the chart data while the lifecycle is active
                    cachedFlow = V1.T_2.g(chartData, lifecycleOwner.getLifecycle());
                    composer.f0(cachedFlow);
                }
                c8.h_2 lifecycleFlow = (c8.h_2) cachedFlow;
                // Pairs with V(-467848873); each remembered callback below sits between its own
                // V(...) and r(false) pair in the same way.
                composer.r(false);
                // chartState comes from the remembered flow together with chartStyle and is handed
                // to whichever screen is picked below.
                O.b0_2 chartState = O.e_2.y(lifecycleFlow, this.chartStyle, null, composer, 0, 2);
                // Each case opens a V(...) call with its own number, and the shared r(false) after
                // the switch closes it, so every branch, the default included, must open exactly
                // one.
                switch (this.watchfaceName) {
                    case "HourlyForecastWatchface": {
                        composer.V(-1617850833);
                        // The enabled flag and the value are read from getDisplaySettings() on
                        // every pass and are not remembered.
                        boolean enabled = this.activity.getDisplaySettings().isEnabled();
                        int value = this.activity.getDisplaySettings().getValue();
                        composer.V(-467820407);
                        // Every callback here is remembered with the activity as its only key, so
                        // it is recreated only when the activity instance differs or the slot
                        // still holds O.n_2.a.
                        boolean changed = composer.i(this.activity);
                        Object cached = composer.K();
                        if (changed || cached == empty) {
                            // The hourly screen gets PreferenceActions 20 and 29 and
                            // PreferencesClickAction 0, 1 and 2, each built with its own distinct
                            // number.
                            cached = new PreferenceActions(this.activity, 20);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467812712);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferenceActions(this.activity, 29);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions2 = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467805557);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferencesClickAction(this.activity, 0);
                            composer.f0(cached);
                        }
                        O7.a_2 preferencesClickAction = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467797844);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferencesClickAction(this.activity, 1);
                            composer.f0(cached);
                        }
                        O7.a_2 preferencesClickAction2 = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467790249);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferencesClickAction(this.activity, 2);
                            composer.f0(cached);
                        }
                        O7.a_2 preferencesClickAction3 = (O7.a_2) cached;
                        composer.r(false);
                        // The five callbacks follow the state, flag and value in the order they
                        // were remembered.
                        this.activity.PreferencesScreen(chartState, enabled, value, preferenceActions, preferenceActions2, preferencesClickAction, preferencesClickAction2, preferencesClickAction3, composer, 0);
                        break;
                    }
                    // The meteogram screen uses PreferencesClickAction 3 first and then
                    // PreferenceActions 21 to 24, all fed to PreferencesScreenAlt.
                    case "MeteogramWatchface": {
                        composer.V(-1616264780);
                        boolean enabled = this.activity.getDisplaySettings().isEnabled();
                        int value = this.activity.getDisplaySettings().getValue();
                        composer.V(-467769399);
                        boolean changed = composer.i(this.activity);
                        Object cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferencesClickAction(this.activity, 3);
                            composer.f0(cached);
                        }
                        O7.a_2 preferencesClickAction = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467761704);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferenceActions(this.activity, 21);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467754549);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferenceActions(this.activity, 22);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions2 = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467746836);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferenceActions(this.activity, 23);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions3 = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467739241);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferenceActions(this.activity, 24);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions4 = (O7.a_2) cached;
                        composer.r(false);
                        this.activity.PreferencesScreenAlt(chartState, enabled, value, preferencesClickAction, preferenceActions, preferenceActions2, preferenceActions3, preferenceActions4, composer, 0);
                        break;
                    }
                    // All five radar names share one branch and one screen,
                    // PreferencesScreenCompact, with four callbacks, PreferenceActions 25 to 28;
                    // this branch uses no PreferencesClickAction.
                    case "WeatherRadarTerrainWatchface":
                    case "WeatherRadarWhiteWatchface":
                    case "WeatherRadarSatelliteWatchface":
                    case "WeatherRadarWatchface":
                    case "WeatherRadar2Watchface": {
                        composer.V(-1614410174);
                        boolean enabled = this.activity.getDisplaySettings().isEnabled();
                        int value = this.activity.getDisplaySettings().getValue();
                        composer.V(-467709015);
                        boolean changed = composer.i(this.activity);
                        Object cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferenceActions(this.activity, 25);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467701320);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferenceActions(this.activity, 26);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions2 = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467694165);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferenceActions(this.activity, 27);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions3 = (O7.a_2) cached;
                        composer.r(false);
                        composer.V(-467686452);
                        changed = composer.i(this.activity);
                        cached = composer.K();
                        if (changed || cached == empty) {
                            cached = new PreferenceActions(this.activity, 28);
                            composer.f0(cached);
                        }
                        O7.a_2 preferenceActions4 = (O7.a_2) cached;
                        composer.r(false);
                        this.activity.PreferencesScreenCompact(chartState, enabled, value, preferenceActions, preferenceActions2, preferenceActions3, preferenceActions4, composer, 0);
                        break;
                    }
                    // Any other name only opens its V(...) call, so the r(false) below still has a
                    // partner, and no screen is drawn.
                    default: {
                        composer.V(-1613111057);
                        break;
                    }
                }
                composer.r(false);
                // Returns A7.C_2.a whether or not a screen was drawn.
                return A7.C_2.a;
            }
            default: {
                O.r_2 composer = (O.r_2) composerArg;
                // Same skip rule as mode 0. Otherwise, each pass that is not skipped builds a
                // fresh mode 0 instance with the same three values and passes it through W.c_2.c
                // to E5.b_2.e.
                if ((((Number) changedArg).intValue() & 3) == 2 && composer.A()) {
                    composer.P();
                } else {
                    // hosts the chart content (mode 0) inside the theme
                    E5.b_2.e(W.c_2.c(-1302443711, new WatchFaceChartComposable(this.activity, this.chartStyle, this.watchfaceName, 0), composer), composer, 6);
                }
                return A7.C_2.a;
            }
        }
    }
}
