/*
 * Builds an activity that receives a preferences repository and a subscription manager from the
 * application's AppModule, then runs a location loader off the main thread. The context-available
 * listener fills both fields once per instance. onCreate calls initInjection, which runs
 * super.onCreate and attaches a SavedStateHandleHolder from a lazily created
 * ActivityComponentManager. onDestroy clears that holder.
 */
package mobi.cylerix.instaweather.base.watchface.activity.location;

import app.alerts.PreferencesRepository;
import app.alerts.SubscriptionManager;

import app.activity.EdgeActivity;
import app.di.AppComponent;
import app.di.AppModule;

import place.search.LocationActivityLoader;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CustomLocationActivity extends EdgeActivity implements GeneratedComponentManager<Object> {
    public SavedStateHandleHolder savedStateHolder;
    /**
     * Declared volatile so that a thread seeing it non-null also sees the fully built manager in
     * the double-checked creation below.
     */
    public volatile ActivityComponentManager cachedComponentManager;
    public PreferencesRepository repository;
    public SubscriptionManager billing;
    public final Object lock = new Object();
    public boolean injected = false;

    public CustomLocationActivity() {
        addOnContextAvailableListener(context -> {
            // What Hilt's generated injector does, once: the app's component fills the fields.
            if (!injected) {
                injected = true;
                AppModule appModule = ((AppComponent) generatedComponent()).appModule;
                repository = (PreferencesRepository) appModule.getPreferencesRepositoryProvider().get();
                billing = (SubscriptionManager) appModule.getSubscriptionManagerProvider().get();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        // Each call wraps the application's component in a new AppComponent; the injected flag
        // limits the listener to one call. The cast throws ClassCastException if the application
        // is not a GeneratedComponentManager.
        return new AppComponent((AppModule) ((GeneratedComponentManager<?>) getApplication()).generatedComponent());
    }

    public final ActivityComponentManager componentManager() {
        // The unlocked check avoids taking the lock once the manager exists. The second check
        // inside the lock stops two threads from each creating one.
        if (this.cachedComponentManager == null) {
            synchronized (this.lock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.cachedComponentManager;
    }

    public final void initInjection(Bundle bundle) {
        // super.onCreate runs here, so onCreate has to call initInjection before anything that
        // needs the created activity.
        super.onCreate(bundle);
        // savedStateHolder stays null unless the application holds a component manager. onDestroy checks for
        // that case.
        if (getApplication() instanceof GeneratedComponentManagerHolder) {
            this.savedStateHolder = componentManager().getSavedStateHandleHolder();
            SavedStateHandleHolder holder = this.savedStateHolder;
            // A holder that is still invalid is given the activity's default view-model creation
            // extras.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory in Hilt's activity factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        initInjection(bundle);
        // The loader runs on the IO dispatcher in the lifecycle scope, so it is cancelled with
        // that scope when the activity is destroyed. onCreate returns without waiting for it.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new LocationActivityLoader(this).invoke(continuation));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = this.savedStateHolder;
        if (holder != null) {
            holder.clear();
        }
    }
}
