package mobi.cylerix.instaweather.watchface.activity;

import app.alerts.MapLayersState;
import app.alerts.PreferencesRepository;
import app.alerts.SubscriptionManager;

import app.activity.EdgeActivity;

import app.forecast.ui.AppStartLoader;

import app.watchface.ui.ActivityInjector;

import T4.t_2;

import app.batch.O_2;
import app.batch.P_2;
import app.batch.X_2;

import V1.T_2;
import V1.b0_2;

import Y7.B_2;
import Y7.L;

import w7.b_2;

import p3.s_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;

public final class ApplicationActivity extends EdgeActivity implements b_2 {
    public S2.a_2 savedStateHolder;
    public volatile u7.b_2 cachedComponentManager;
    public PreferencesRepository preferencesRepository;
    public SubscriptionManager subscriptionManager;
    public MapLayersState mapLayersState;
    public final Object lock = new Object();
    public boolean injected = false;

    public ApplicationActivity() {
        g(new ActivityInjector(this, 14));
    }

    @Override
    public final Object b() {
        return componentManager().b();
    }

    /**
     * Same double-checked locking as the other activities. The volatile field gives one manager
     * per instance.
     */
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
        Context applicationContext = getApplicationContext();
        // Set up the SDK client; a failure is only reported and does not stop startup.
        l7.b_2 config = new l7.b_2();
        config.d = 120L;
        P_2 previousClient = l7.a_2.a;
        // With no application context the client setup is skipped entirely, but the start loader
        // below is still launched.
        if (applicationContext != null) {
            try {
                // Keeps the IOException handler valid for the compiler.
                if (false) {
                    throw (IOException) null;
                }
                // Records whether a client was already set before it is replaced.
                l7.a_2.b = l7.a_2.a != null;
                P_2 client = l7.a_2.a = P_2.a(applicationContext, config);
                if (l7.a_2.b) {
                    client.d.getClass();
                }
                l7.a_2.c = applicationContext.getApplicationContext();
                l7.a_2.d = config.g;
            } catch (IOException e) {
                X_2.a(e);
                // After an IOException no client remains set.
                l7.a_2.a = null;
            } catch (RuntimeException e) {
                // Before posting the report task, queued callbacks on the reporter's handler are
                // removed. A RuntimeException thrown while reporting is swallowed, so X_2.a(e)
                // still runs.
                try {
                    O_2 reporter = O_2.b(l7.a_2.c, l7.a_2.d);
                    Handler handler = reporter.A;
                    if (handler != null) {
                        t_2 task = new t_2(15, reporter, e, false);
                        handler.removeCallbacksAndMessages(null);
                        handler.post(task);
                    }
                } catch (RuntimeException ignored) {}
                X_2.a(e);
            }
            P_2 currentClient = l7.a_2.a;
        }
        // Launched whatever the outcome of the client setup above.
        B_2.x(T_2.i(this), L.b, null, new AppStartLoader(this, null), 2);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        S2.a_2 holder = this.savedStateHolder;
        if (holder != null) {
            holder.B = null;
        }
    }
}
