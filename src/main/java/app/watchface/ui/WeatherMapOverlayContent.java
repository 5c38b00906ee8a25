/*
 * Composable content for WeatherMapPreferencesActivity. It builds a chain through the rotary a_2.a
 * from the layout's c_2.c, Y5.m0_2.d applied to modifier, and chartTheme. It then caches a
 * MapPreferencesColumnContent built from the captured fields and passes it, together with the
 * chain and modifier, to J9.a_2.c as the Function1 callback. The constructor stores twelve a_2
 * callbacks, two flags, two MutableStates, the activity, a SettingsWriter, a PreferencesRepository
 * and the z_2 and m_2 values without changing them.
 */
package app.watchface.ui;

import O7.Function1;
import O7.Function2;
import O7.a_2;
import A7.Unit;
import O.Composer;
import O.MutableState;
import O.W0_2;
import O.n_2;
import J2.z_2;
import f0.m_2;
import app.flow2.SettingsWriter;
import G8.PreferencesRepository;
import a0.o_2;
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity;

public final class WeatherMapOverlayContent implements Function2 {
    public final a_2 onCancel;
    public final a_2 onClose;
    public final a_2 onConfirm;
    public final a_2 onDismiss;
    public final a_2 onError;
    public final a_2 onItemClick;
    public final a_2 onLongTap;
    public final a_2 onRefresh;
    public final a_2 onReset;
    public final a_2 onRetry;
    public final a_2 onSwipe;
    public final a_2 onTap;
    public final boolean showMarkers;
    public final WeatherMapPreferencesActivity activity;
    public final SettingsWriter callbacks;
    public final PreferencesRepository chartProvider;
    public final m_2 chartTheme;
    public final z_2 modifier;
    /**
     * Declared as W0_2 but cast back to MutableState when the column content is built; the
     * constructor accepts only a MutableState here.
     */
    public final W0_2 options;
    public final boolean isDark;
    public final W0_2 lastState;

    public WeatherMapOverlayContent(z_2 scrollState2, m_2 chartTheme, boolean z, WeatherMapPreferencesActivity weatherMapPreferencesActivity, MutableState mutableState, a_2 onTap, a_2 onLongTap, a_2 onSwipe, SettingsWriter settingsWriter, a_2 onDismiss, a_2 onConfirm, a_2 onCancel, MutableState mutableState2, PreferencesRepository preferencesRepository, a_2 onItemClick, a_2 onRefresh, a_2 onReset, a_2 onRetry, a_2 onError, a_2 onClose, boolean z2) {
        this.modifier = scrollState2;
        this.chartTheme = chartTheme;
        // The first constructor flag becomes showMarkers and the last becomes isDark, and
        // MapPreferencesColumnContent takes them in that order as its first two arguments.
        this.showMarkers = z;
        this.activity = weatherMapPreferencesActivity;
        this.lastState = mutableState;
        this.onTap = onTap;
        this.onLongTap = onLongTap;
        this.onSwipe = onSwipe;
        this.callbacks = settingsWriter;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.options = mutableState2;
        this.chartProvider = preferencesRepository;
        this.onItemClick = onItemClick;
        this.onRefresh = onRefresh;
        this.onReset = onReset;
        this.onRetry = onRetry;
        this.onError = onError;
        this.onClose = onClose;
        this.isDark = z2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
            composer.P();
        } else {
            o_2 mapPreferencesPage = androidx.wear.compose.foundation.rotary.a_2.a(androidx.compose.foundation.layout.c_2.c, Y5.m0_2.d(this.modifier, composer), this.chartTheme, false);
            composer.V(-2096632632);
            WeatherMapPreferencesActivity activity = this.activity;
            // h checks the boolean, i checks the activity, SettingsWriter and
            // PreferencesRepository, and g checks the states and callbacks; | makes every one of
            // these calls run even after one returns true.
            boolean state = composer.h(this.showMarkers) | composer.i(activity);
            W0_2 preferencesState = this.lastState;
            boolean obj3 = state | composer.g(preferencesState) | composer.g(this.onTap) | composer.g(this.onLongTap) | composer.g(this.onSwipe) | composer.i(this.callbacks) | composer.g(this.onDismiss) | composer.g(this.onConfirm) | composer.g(this.onCancel)
                    | composer.g(this.options) | composer.i(this.chartProvider) | composer.g(this.onItemClick) | composer.g(this.onRefresh) | composer.g(this.onReset) | composer.g(this.onRetry) | composer.g(this.onError) | composer.g(this.onClose);
            Object obj4 = composer.K();
            // A new MapPreferencesColumnContent is built only when some check returned true or K()
            // returned n_2.a; otherwise the object from K() is reused unchanged as the callback.
            if (obj3 || obj4 == n_2.a) {
                MutableState mutableState = (MutableState) preferencesState;
                MutableState mutableState2 = (MutableState) this.options;
                PreferencesRepository preferencesRepository = this.chartProvider;
                SettingsWriter settingsWriter = this.callbacks;
                obj4 = new MapPreferencesColumnContent(this.showMarkers, this.isDark, activity, mutableState, this.onTap, this.onLongTap, this.onSwipe, settingsWriter, this.onDismiss, this.onConfirm, this.onCancel, mutableState2, preferencesRepository, this.onItemClick, this.onRefresh, this.onReset, this.onRetry, this.onError, this.onClose);
                composer.f0(obj4);
            }
            Function1 callback = (Function1) obj4;
            composer.r(false);
            // modifier reaches J9.a_2.c twice: inside the chain through Y5.m0_2.d, and directly as
            // the second argument.
            J9.a_2.c(mapPreferencesPage, this.modifier, null, false, null, null, null, false, null, 0, null, null, callback, composer, 0, 0, 4092);
        }
        return Unit.a;
    }
}
