package mobi.cylerix.instaweather.watchface.activity;

import A7.C_2;

import E7.g_2;

import F0.k;

import app.weather.model.WeatherData;

import app.alerts.PreferencesRepository;
import app.alerts.SubscriptionManager;

import I2.X_2;

import J2.z_2;

import O.W_2;
import O.e_2;
import O.r0_2;

import app.watchface.ui.ActivityInjector;
import app.watchface.ui.ForecastScreenRestart;
import app.watchface.ui.ScreenRouter;
import app.watchface.ui.TileChartContent;

import V1.T_2;
import V1.b0_2;

import Y7.B_2;
import Y7.L;

import a0.l;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import p3.s_2;

import app.activity.EdgeActivity;

import app.forecast.ui.ForecastEffect;
import app.forecast.ui.LoadForecastCoroutine;

import w7.b_2;

import x.g0_2;

import app.velrotro.CallbackHandler;

public final class ForecastActivity extends EdgeActivity implements b_2 {
    public S2.a_2 savedStateHolder;
    public volatile u7.b_2 cachedComponentManager;
    public PreferencesRepository preferencesRepository;
    public SubscriptionManager subscriptionManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public ForecastActivity() {
        g(new ActivityInjector(this, 15));
    }

    @Override
    public final Object b() {
        return componentManager().b();
    }

    public final u7.b_2 componentManager() {
        if (this.cachedComponentManager == null) {
            Object lock = this.lock;
            synchronized (lock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = new u7.b_2((Activity) this);
                }
            }
            return this.cachedComponentManager;
        }
        return this.cachedComponentManager;
    }

    public final void initInjection(Bundle bundle) {
        super.onCreate(bundle);
        if (getApplication() instanceof b_2) {
            this.savedStateHolder = componentManager().c();
            S2.a_2 holder = this.savedStateHolder;
            if (holder.B()) {
                holder.B = getDefaultViewModelCreationExtras();
            }
        }
    }

    @Override
    public final b0_2 getDefaultViewModelProviderFactory() {
        return s_2.y(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        initInjection(bundle);
        // A null intent finishes the activity. A missing WeatherModel or name returns without
        // finishing, and no loader is started.
        if (getIntent() == null) {
            finish();
            return;
        }
        WeatherData weatherData = (WeatherData) a.a_2.p(getIntent(), "WeatherModel", WeatherData.class);
        if (weatherData == null) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String string = intent.getStringExtra("name");
        if (string == null) {
            return;
        }
        Log.i(ForecastActivity.class.getName(), "onCreate(" + string + ") " + weatherData);
        B_2.x(T_2.i(this), L.b, null, new LoadForecastCoroutine(this, string, weatherData, null), 2);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        S2.a_2 holder = this.savedStateHolder;
        if (holder != null) {
            holder.B = null;
        }
    }

    // Forecast screen content; the composer calls mirror the compiled composable.
    public final void ForecastScreen(final String city, final WeatherData weatherData, final boolean showOnlyCurrent,
            final int tileDimension, final O.b0_2 selectedHour, final O7.a_2 onAction,
            O.r_2 composer, final int changed) {
        composer.X(936534713);
        int dirty;
        // Each argument has a two-bit group in changed: city 6, weatherData 0x30, showOnlyCurrent
        // 0x180, tileDimension 0xc00, selectedHour 0x6000, onAction 0x30000, this 0x180000. A zero
        // group means the caller supplied no state, so the composer is asked and the group's high
        // or low value goes into dirty (e.g. 4 or 2 for city).
        if ((changed & 6) == 0) {
            dirty = (composer.g(city) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.i(weatherData) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.h(showOnlyCurrent) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.e(tileDimension) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.g(selectedHour) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composer.i(onAction) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composer.i(this) ? 1048576 : 524288;
        }
        // 0x92493 selects bit 0 plus the low bit of all seven groups. Equality with 599186
        // (0x92492) means bit 0 is clear and every group holds its low value (2, 16, 128, ...).
        // Only then, and if composer.A() returns true, is the body skipped.
        if ((0x92493 & dirty) == 599186 && composer.A()) {
            composer.P();
        } else {
            z_2 navController = Q3.a_2.y(composer);
            f0.m_2 chartState = X_2.e(composer);
            composer.V(2032173863);
            Object value = composer.K();
            W_2 empty = O.n_2.a;
            W_2 policy = W_2.F;
            // weatherState is seeded from weatherData only while the slot reads empty. Later
            // weatherData arguments do not reset it here.
            if (value == empty) {
                value = e_2.Q(weatherData, policy);
                composer.f0(value);
            }
            O.b0_2 weatherState = (O.b0_2) value;
            Object value2 = g0_2.a(composer, false, 2032178276);
            if (value2 == empty) {
                // primaryState and secondaryState start holding null and are shared between
                // TileChartContent and ForecastEffect.
                value2 = e_2.Q(null, policy);
                composer.f0(value2);
            }
            O.b0_2 primaryState = (O.b0_2) value2;
            Object value3 = g0_2.a(composer, false, 2032184964);
            if (value3 == empty) {
                value3 = e_2.Q(null, policy);
                composer.f0(value3);
            }
            O.b0_2 secondaryState = (O.b0_2) value3;
            composer.r(false);
            g_2.c(k.a(l.b, false, new CallbackHandler(1)), null,
                    W.c_2.c(1010976510, new ScreenRouter(navController, 25), composer), null,
                    W.c_2.c(-1526363648, new ScreenRouter(navController, 26), composer),
                    W.c_2.c(1499933569, new TileChartContent(navController, chartState, city, selectedHour,
                            showOnlyCurrent, tileDimension, onAction, weatherState, secondaryState, primaryState), composer),
                    composer, 221568, 10);
            C_2 unit = C_2.a;
            composer.V(2032290721);
            // True when the selectedHour group holds 16384 (composer.g returned true for it), or
            // when composer.i returns true for this or weatherData. The non-short-circuit | keeps
            // every composer call running in a fixed order.
            boolean invalid = (dirty & 0xe000) == 16384 | composer.i(this) | composer.i(weatherData);
            Object effect = composer.K();
            if (invalid || effect == empty) {
                // The effect is rebuilt only when invalid is true or the slot is empty. Otherwise
                // the stored block is passed to e_2.g again.
                ForecastEffect forecastEffect = new ForecastEffect(selectedHour, this, weatherData,
                        secondaryState, primaryState, null);
                composer.f0(forecastEffect);
                effect = forecastEffect;
            }
            O7.e_2 block = (O7.e_2) effect;
            composer.r(false);
            e_2.g(composer, block, unit);
        }
        r0_2 scopeUpdate = composer.t();
        if (scopeUpdate != null) {
            // The restart receives the caller's changed, not dirty, so the next pass recomputes
            // each group.
            scopeUpdate.d = new ForecastScreenRestart(this, city, weatherData, showOnlyCurrent, tileDimension,
                    selectedHour, onAction, changed);
        }
    }
}
