/*
 * Sets up an app-check token source for one app instance. It creates a per-app preference store
 * behind a DeferredProvider and builds an AppCheckRegistrar that listens for foreground changes.
 * It also submits a TaskRunner to protodePool, and the task held by that runner's callback becomes
 * tokenProvider. getToken chains a ComplicationRenderer onto that task on the background executor.
 * The constructor must finish before getToken is called, because tokenProvider is only assigned
 * after the runner has been submitted.
 */
package app.appcheck;

import common.Checks;
import components.DeferredProvider;
import core.AppInstance;
import inject.ValueProvider;
import interop.TokenSource;
import token.AppCheckToken;

import app.compat.CompatUtils;
import app.dispatch2.AppSetIdCallback;
import app.dispatch2.RequestData;
import app.dispatch2.TaskHandle;
import app.tasks2.TaskRunner;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class AppCheckManager implements TokenSource {
    public final ArrayList tokenListeners = new ArrayList();

    public final CompatUtils limiter;

    public final ArrayList listeners = new ArrayList();

    public final TaskHandle tokenProvider;

    public final StorageHolder storage;

    public final Executor executor;

    public final AppCheckRegistrar refresher;
    public AppCheckToken cachedToken;

    public AppCheckManager(AppInstance appInstance,
                           ValueProvider firebaseCrossProcessLock,
                           Executor lightweightExecutor,
                           Executor backgroundExecutor,
                           Executor protodePool,
                           ScheduledExecutorService scheduledExecutor) {

        Checks.checkNotNull(appInstance);
        Checks.checkNotNull(firebaseCrossProcessLock);

        Object logger = StorageHolder.LOGGER;
        appInstance.checkNotDeleted();
        String appName = appInstance.getPersistenceKey();
        StorageHolder h = new StorageHolder();
        Context context = appInstance.applicationContext;

        Checks.checkNotNull(context);
        Checks.checkNotEmpty(appName);

        // The store name is the fixed prefix plus the app's persistence key, so each app instance
        // gets its own preferences. The checkNotEmpty above keeps the name from being just the
        // bare prefix.
        String key = "com.google.firebase.appcheck.store." + appName;
        // Mode 0 makes StoreSupplier open SharedPreferences with this name, and the holder keeps
        // the supplier wrapped in a DeferredProvider, not the store object itself.
        h.store = new DeferredProvider(new StoreSupplier(0, context, key));
        this.storage = h;

        // The deleted check is repeated just before the registrar is built, because building it
        // adds a listener to the process-wide ForegroundDetector.
        appInstance.checkNotDeleted();

        this.refresher = new AppCheckRegistrar(
                context,
                this,
                backgroundExecutor,
                scheduledExecutor);

        this.executor = backgroundExecutor;

        AppSetIdCallback callback = new AppSetIdCallback();
        // The runner gets this manager, the number 3 and the callback; the callback's task is read
        // only after the runner is handed to the pool.
        TaskRunner taskRunner = new TaskRunner(this, 3, callback);
        protodePool.execute(taskRunner);
        this.tokenProvider = callback.task;

        limiter = new CompatUtils(10);
    }

    public final RequestData getToken() {
        Executor exec = executor;
        ComplicationRenderer renderer = new ComplicationRenderer(this);
        // Each call makes a new renderer but continues from the same startup task, so every caller
        // waits on that one task and is then handled on the background executor.
        return tokenProvider.continueWith(exec, renderer);
    }
}
