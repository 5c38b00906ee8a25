/*
 * Starts the app's main activity. It injects a preferences repository, a subscription manager and
 * map-layer state from the application's AppModule, then launches the start loader on a background
 * dispatcher. Injection runs in a context-available listener, guarded by the injected flag so it
 * happens once. onCreate first calls initInjection, which performs super.onCreate and attaches a
 * SavedStateHandleHolder taken from a lazily built ActivityComponentManager. onDestroy clears that
 * holder if one was attached.
 */
package mobi.cylerix.instaweather.watchface.activity;

import app.alerts.MapLayersState;
import app.alerts.PreferencesRepository;
import app.alerts.SubscriptionManager;

import app.activity.EdgeActivity;
import app.di.AppComponent;
import app.di.AppModule;

import app.forecast.ui.AppStartLoader;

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

public final class ApplicationActivity extends EdgeActivity implements GeneratedComponentManager<Object> {
    public SavedStateHandleHolder savedStateHolder;
    /**
     * Declared volatile so the unlocked read in componentManager sees a fully built manager.
     */
    public volatile ActivityComponentManager cachedComponentManager;
    public PreferencesRepository preferencesRepository;
    public SubscriptionManager subscriptionManager;
    public MapLayersState mapLayersState;
    public final Object lock = new Object();
    public boolean injected = false;

    public ApplicationActivity() {
        addOnContextAvailableListener(context -> {
            // What Hilt's generated injector does, once: the app's component fills the fields.
            if (!injected) {
                injected = true;
                AppModule appModule = ((AppComponent) generatedComponent()).appModule;
                preferencesRepository = (PreferencesRepository) appModule.getPreferencesRepositoryProvider().get();
                subscriptionManager = (SubscriptionManager) appModule.getSubscriptionManagerProvider().get();
                mapLayersState = (MapLayersState) appModule.getMapLayersStateProvider().get();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        // Each call builds a new AppComponent around the application's component. A
        // ClassCastException follows if the application does not implement
        // GeneratedComponentManager.
        return new AppComponent((AppModule) ((GeneratedComponentManager<?>) getApplication()).generatedComponent());
    }

    public final ActivityComponentManager componentManager() {
        if (this.cachedComponentManager == null) {
            Object lock = this.lock;
            // The second null check inside the lock ensures that only one manager is ever created
            // when two threads race past the first check.
            synchronized (lock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = new ActivityComponentManager(this);
                }
            }
            // Both return paths give the same field; this one is reached only after the locked
            // block ran.
            return this.cachedComponentManager;
        }
        return this.cachedComponentManager;
    }

    public final void initInjection(Bundle bundle) {
        // The framework's onCreate runs here, so this method must be the first thing onCreate
        // does.
        super.onCreate(bundle);
        // Without a component-manager holder, savedStateHolder stays null and onDestroy skips
        // clearing it.
        if (getApplication() instanceof GeneratedComponentManagerHolder) {
            this.savedStateHolder = componentManager().getSavedStateHandleHolder();
            SavedStateHandleHolder holder = this.savedStateHolder;
            // An invalid holder is given the default view-model creation extras before any view
            // model is requested.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the inherited default factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        initInjection(bundle);
        // The first commit set up an SDK client here (its names are shrunk and name no served
        // library); a failure of it never stopped the start. The start loader is launched whatever
        // its outcome.
        AppStartLoader loader = new AppStartLoader(this);
        // Runs on the IO dispatcher within the lifecycle scope, so the loader is cancelled when
        // the activity is destroyed and never runs on the main thread.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> loader.invoke(continuation));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The holder is null when the application held no component manager, so it is checked
        // first.
        SavedStateHandleHolder holder = this.savedStateHolder;
        if (holder != null) {
            holder.clear();
        }
    }
}
