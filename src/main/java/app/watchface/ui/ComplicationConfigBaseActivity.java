package app.watchface.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.activity.EdgeActivity;
import app.di.AppComponent;
import app.di.AppModule;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class ComplicationConfigBaseActivity extends EdgeActivity implements GeneratedComponentManager<Object> {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public SavedStateHandleHolder stateHelper;

    public ComplicationConfigBaseActivity() {
        this.addOnContextAvailableListener(context -> initContent());
    }

    /** The activity's component: the app's singletons, as the app's component hands them on. */
    @Override
    public final Object generatedComponent() {
        return new AppComponent((AppModule) ((GeneratedComponentManager<?>) this.getApplication()).generatedComponent());
    }

    public final int complicationId() {
        Intent intent = this.getIntent();
        // The result is -1 when there is no intent or the extra is missing. Callers must treat -1
        // as "no complication".
        int id = intent != null ? intent.getIntExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", -1) : -1;
        return id;
    }

    public final ActivityComponentManager componentManager() {
        // This is double-checked locking. The volatile field makes a published instance visible to
        // other threads, and the second check under the lock stops two threads from each creating
        // a manager.
        if (this.componentManager == null) {
            Object lock = this.componentManagerLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager((Activity) this);
                }
            }
        }
        return this.componentManager;
    }

    public final void createWithSavedState(Bundle bundle) {
        super.onCreate(bundle);
        // hand the view model creation extras to the saved-state holder when the application hosts the component
        if (this.getApplication() instanceof GeneratedComponentManagerHolder && (this.stateHelper = this.componentManager().getSavedStateHandleHolder()).isInvalid()) {
            this.stateHelper.setExtras(this.getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public abstract void initContent();

    @Override
    public void onCreate(Bundle bundle) {
        this.createWithSavedState(bundle);
        // Setting Activity.RESULT_OK at creation means the caller receives OK even if
        // the activity finishes without setting another result.
        this.setResult(Activity.RESULT_OK);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder holder = this.stateHelper;
        // stateHelper stays null when the application holds no component manager, which is why this check is
        // needed.
        if (holder != null) {
            holder.clear();
        }
    }
}
