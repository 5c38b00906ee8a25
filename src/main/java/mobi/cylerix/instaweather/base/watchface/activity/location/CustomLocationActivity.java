package mobi.cylerix.instaweather.base.watchface.activity.location;

import app.alerts.PreferencesRepository;
import app.alerts.SubscriptionManager;

import app.activity.EdgeActivity;

import app.watchface.ui.ActivityInjector;

import place.search.LocationActivityLoader;

import V1.T_2;
import V1.b0_2;

import Y7.B_2;
import Y7.L;

import android.app.Activity;
import android.os.Bundle;

import p3.s_2;

import w7.b_2;

public final class CustomLocationActivity extends EdgeActivity implements b_2 {
    public S2.a_2 savedStateHolder;
    public volatile u7.b_2 cachedComponentManager;
    public PreferencesRepository preferencesRepository;
    public SubscriptionManager subscriptionManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public CustomLocationActivity() {
        g(new ActivityInjector(this, 9));
    }

    @Override
    public final Object b() {
        return componentManager().b();
    }

    /**
     * Double-checked locking. The volatile field makes a manager built under the lock visible to
     * other threads, so at most one is created per instance.
     */
    public final u7.b_2 componentManager() {
        if (this.cachedComponentManager == null) {
            synchronized (this.lock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = new u7.b_2((Activity) this);
                }
            }
        }
        return this.cachedComponentManager;
    }

    public final void initInjection(Bundle bundle) {
        // super.onCreate runs here, so onCreate must call this first and must not call super
        // again.
        super.onCreate(bundle);
        // savedStateHolder stays null unless the application implements b_2. onDestroy checks for
        // that case.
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
        B_2.x(T_2.i(this), L.b, null, new LocationActivityLoader(this, null), 2);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        S2.a_2 holder = this.savedStateHolder;
        if (holder != null) {
            // Clears the creation extras stored during onCreate so the holder no longer references
            // them.
            holder.B = null;
        }
    }
}
