/*
 * Shows a 10-second delayed confirmation for unlocking the watch. Tapping the timer broadcasts an
 * unlock event, swaps in an open-lock icon, and closes after one second. Letting the timer run out
 * closes without unlocking. dispose detaches and resets the view and may run more than once.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.view.DelayedConfirmationView;
import android.view.View;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.events.TapLockUnlockEvent;

public class TapUnlockConfirmationActivity extends Activity implements DelayedConfirmationView.DelayedConfirmationListener {
    
    private DelayedConfirmationView mDelayedConfirmationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(0xff424242);

        setContentView(R.layout.activity_tap_unlock_confirmation);

        mDelayedConfirmationView = (DelayedConfirmationView) findViewById(R.id.delayed_confirmation);
        mDelayedConfirmationView.setListener(this);
        // The countdown lasts 10000 ms, and onTimerFinished runs when it ends untouched.
        mDelayedConfirmationView.setTotalTimeMs(10000);
        mDelayedConfirmationView.start();
    }

    private void dispose() {
        
        // Remove listener and reset the view.
        if (mDelayedConfirmationView != null) {
            // The listener is detached before the reset. Because the field is cleared afterwards,
            // a second call, from onDestroy after finish, does nothing.
            mDelayedConfirmationView.setListener(null);
            mDelayedConfirmationView.reset();
            mDelayedConfirmationView = null;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        dispose();
    }

    @Override
    public void onTimerFinished(View view) {

        dispose();
        finish();
    }

    @Override
    public void onTimerSelected(View view) {
        
        // Unlock watch.
        BroadcastManager.sendBroadcast(new TapLockUnlockEvent());
        
        mDelayedConfirmationView.setImageResource(R.drawable.lock_open);
        // The countdown is reset while the open-lock icon stays visible for 1000 ms before the
        // activity closes.
        mDelayedConfirmationView.reset();
        
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                
                dispose();
                finish();
            }
        }, 1000);
    }
}
