/*
 * Connects token refreshing to the app's foreground state. The constructor makes a RefreshTrigger,
 * initialises the process-wide ForegroundDetector from the application context, and adds a
 * BackgroundStateListener that holds this registrar and that trigger.
 */
package app.appcheck;

import android.app.Application;
import android.content.Context;

import app.compat.CompatUtils;
import common.Checks;
import lifecycle.ForegroundDetector;
import perf.logging.RefreshTrigger;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class AppCheckRegistrar {
    public final RefreshTrigger refreshTrigger;

    /**
     * Volatile, so a value written on one thread is visible to listener callbacks running on
     * another; it starts at 0.
     */
    public volatile int backoffCount;

    public AppCheckRegistrar(Context context,
                             AppCheckManager manager,
                             Executor backgroundExecutor,
                             ScheduledExecutorService scheduledExecutorService) {

        Checks.checkNotNull(context);
        Checks.checkNotNull(manager);

        RefreshTrigger tokenRefresher = new RefreshTrigger(9);
        CompatUtils compat = new CompatUtils(10);
        this.refreshTrigger = tokenRefresher;

        // The cast requires the application context to be an Application, and init must run before
        // ForegroundDetector.instance is read on the next line.
        ForegroundDetector.init((Application) context.getApplicationContext());
        ForegroundDetector.instance.addListener(new BackgroundStateListener(this, tokenRefresher, compat));
    }
}
