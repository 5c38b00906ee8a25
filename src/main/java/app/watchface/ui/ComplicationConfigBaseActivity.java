package app.watchface.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.activity.EdgeActivity;

public abstract class ComplicationConfigBaseActivity extends EdgeActivity implements w7.b_2 {
    public volatile u7.b_2 componentManager;
    public final Object componentManagerLock = new Object();
    public S2.a_2 stateHelper;

    public ComplicationConfigBaseActivity() {
        this.g(new ActivityContextListener(this, 0));
    }

    @Override
    public final Object b() {
        return componentManager().b();
    }

    public final int complicationId() {
        Intent intent = this.getIntent();
        // The result is -1 when there is no intent or the extra is missing. Callers must treat -1
        // as "no complication".
        int id = intent != null ? intent.getIntExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", -1) : -1;
        return id;
    }

    public final u7.b_2 componentManager() {
        // This is double-checked locking. The volatile field makes a published instance visible to
        // other threads, and the second check under the lock stops two threads from each creating
        // a manager.
        if (this.componentManager == null) {
            Object lock = this.componentManagerLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = new u7.b_2((Activity) this);
                }
            }
        }
        return this.componentManager;
    }

    public final void createWithSavedState(Bundle bundle) {
        super.onCreate(bundle);
        // hand the view model creation extras to the saved-state holder when the application hosts the component
        if (this.getApplication() instanceof w7.b_2 && (this.stateHelper = this.componentManager().c()).B()) {
            this.stateHelper.B = this.getDefaultViewModelCreationExtras();
        }
    }

    @Override
    public final V1.b0_2 getDefaultViewModelProviderFactory() {
        return p3.s_2.y(this, super.getDefaultViewModelProviderFactory());
    }

    public abstract void initContent();

    @Override
    public void onCreate(Bundle bundle) {
        this.createWithSavedState(bundle);
        // -1 is Activity.RESULT_OK. Setting it at creation means the caller receives OK even if
        // the activity finishes without setting another result.
        this.setResult(-1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        S2.a_2 holder = this.stateHelper;
        // stateHelper stays null when the application is not a w7.b_2, which is why this check is
        // needed.
        if (holder != null) {
            holder.B = null;
        }
    }
}
