/*
 * Runs one of many unrelated deferred jobs on whichever thread executes it. The int type, fixed at
 * construction, picks the job, and the single object in target is cast by each branch to the class
 * it needs. The branches cover view and scroll updates, preference expiry, fetches, billing
 * disconnects, measurement uploads and an event batch pipeline. Branch 24 fans out sends of due
 * batch events as PendingTask objects that refer back to this runnable, then waits on a shared
 * semaphore; removeAndRelease, reached through type 23, expects that PendingTask shape and
 * releases one permit each time. Branch 1 reposts itself every animation frame until its scroller
 * stops.
 */
package app.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Worker;

import app.auth.TokenProvider;
import app.batch.BatchClient;
import app.batch.BatchDatabaseHelper;
import app.batch.BatchEvent;
import app.batch.BatchSender;
import app.batch.BatchSettings;
import app.batch.BatchUtils;
import app.batch.EventParams;
import app.batch.EventStore;
import app.batch.EventStoreImpl;
import app.batch.HttpConstants;
import app.batch.LocalStore;
import app.batch.SyncJob;
import app.batch.TrackedEvent;
import app.batch.UploadHelper;
import app.checks.Checks;
import app.concurrent.CompletionCallback;
import app.concurrent.ListenerEntry;
import app.concurrent.PendingResult;
import app.dispatch2.RequestData;
import app.dispatch2.SwitchTask;
import app.core.Reference;
import app.data.TransactionState;
import app.drag.DragHelper;
import app.tile.EventReceiver;
import app.fetch.FetchContinuation;
import app.fragment.DialogHost;
import app.fragment.OperationQueue;
import app.fragment.TransactionManager;
import app.lifecycle.ObservableValue;
import app.listen.FetchCompleteListener;
import app.measurement.Backend;
import app.measurement.BackgroundEvent;
import app.measurement.EligibilityChecker;
import app.measurement.EventProcessor;
import app.measurement.FeatureFlags;
import app.measurement.FlagValue;
import app.measurement.LocalDatabase;
import app.measurement.LogChannels;
import app.measurement.MapComponents;
import app.measurement.MeasurementHost;
import app.measurement.MeasurementTask;
import app.measurement.NetworkChecker;
import app.measurement.PendingTask;
import app.measurement.Registry;
import app.measurement.SessionTracker;
import app.measurement.TimestampPref;
import app.measurement.TriggerRegistrar;
import app.measurement.UploadAlarm;
import app.measurement.UploadManager;
import app.measurement.UploadQueue;
import app.measurement.UploadSettings;
import app.remote.BackoffInfo;
import app.remote.RealtimeFetcher;
import app.scroll.AutoScroller;
import app.scroll.ScrollAnimator;
import app.storage.TileRequestHolder;
import app.task.BillingConnection;
import app.task.DelayedTask;
import app.task.LogEvents;
import app.task.ResultCode;
import app.task.ResultCodes;
import app.task.StateSettler;
import app.timing.SessionTimer;
import app.ui.FadeController;
import app.ui.FadeOutListener;
import app.format.ComplicationTypes;
import app.view.ViewReflection;
import app.watch.WatchFaceEngine;
import app.widget.PressableView;
import app.work.WorkResult;
import app.wrapper.MultiTypeHolder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 have their own case, and any other value reaches
     * the default search-field branch.
     */
    public final int type;
    /**
     * Must hold an instance of the class the chosen branch casts to, or run() throws
     * ClassCastException. For type 23 it is a PendingTask.
     */
    public Object target;

    public TaskRunnable(int type) {
        this.type = type;
    }

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Fixes type 11, whose branch calls processQueue on the task's owner UploadManager.
     */
    public TaskRunnable(DelayedTask task, boolean flag) {
        this.type = 11;
        this.target = task;
    }

    /**
     * Fixes type 13, whose branch builds and wires the manager's upload components in a set order.
     */
    public TaskRunnable(UploadManager measurement, MapComponents components) {
        this.type = 13;
        this.target = measurement;
    }

    /**
     * Removes one sent event's key from the sender's pending map and from the event store's table.
     * It then releases the PendingTask's semaphore exactly once on every path: after success,
     * after an error has been logged and passed to onError, or just before rethrowing when that
     * error handling itself throws. The sender is found through the PendingTask's parent, which
     * must be a TaskRunnable whose target is a BatchSender.
     */
    private final void removeAndRelease() {
        try {
            PendingTask request = (PendingTask) this.target;
            BatchSender sender = (BatchSender) ((TaskRunnable) request.parent).target;
            String key = (String) request.key;
            sender.pending.remove(key);
            PendingTask request2 = (PendingTask) this.target;
            EventStore store = ((BatchSender) ((TaskRunnable) request2.parent).target).store;
            String key2 = (String) request2.key;
            EventStoreImpl storeImpl = (EventStoreImpl) store;
            // Only the table removal happens while holding the store's monitor; the pending-map
            // removal above does not.
            synchronized (storeImpl) {
                int count = EventStoreImpl.count;
                storeImpl.table.remove(key2);
            }
        } catch (Throwable e) {
            try {
                BatchSender current = BatchSender.instance;
                BatchUtils.logError(e);
                ((BatchSender) ((TaskRunnable) ((PendingTask) this.target).parent).target).onError(e);
            } catch (Throwable e2) {
                ((Semaphore) ((PendingTask) this.target).semaphore).release();
                // The permit is released before rethrowing, so a thread waiting on this semaphore
                // still gets its permit when error handling fails.
                throw e2;
            }
        }
        ((Semaphore) ((PendingTask) this.target).semaphore).release();
    }

    @Override
    public final void run() {
        // Only type 22 uses this, to close the writable database on both its success and failure
        // paths.
        SQLiteDatabase database = null;
        switch (this.type) {
            case 0: {
                final ComposeHostView hostView = (ComposeHostView) this.target;
                // Drops any other queued post of this same runnable, so the resend happens once
                // per run.
                hostView.removeCallbacks(this);
                final MotionEvent motionEvent = hostView.lastMotionEvent;
                if (motionEvent != null) {
                    // tool type 3 is a mouse
                    final boolean isMouse = motionEvent.getToolType(0) == 3;
                    final int actionMasked = motionEvent.getActionMasked();
                    // Nothing is resent once the gesture has ended. ACTION_UP (1) ends it for any
                    // tool, and a mouse's ACTION_HOVER_EXIT (10) ends it as well.
                    if (isMouse ? actionMasked != 10 && actionMasked != 1 : actionMasked != 1) {
                        // Hover enter (9) and hover move (7) are replayed as hover move, and
                        // anything else as ACTION_MOVE (2). For example, a finger's last
                        // ACTION_DOWN is resent as a move carrying the last recorded time.
                        final int action = actionMasked != 7 && actionMasked != 9 ? 2 : 7;
                        final ComposeHostView hostView2 = (ComposeHostView) this.target;
                        hostView2.resendMotionEvent(motionEvent, action, hostView2.lastMotionTime, false);
                    }
                }
                return;
            }
            case 1: {
                final AutoScroller scroller = (AutoScroller) this.target;
                // Once animating is false, this branch returns without reposting itself, which
                // ends the per-frame loop.
                if (!scroller.animating) {
                    return;
                }
                final ScrollAnimator animator = scroller.animator;
                // On the first frame after a start request, the animator's clock is reset. A
                // stopTime of -1 keeps the stop test below from firing, and setting lastTime equal
                // to startTime makes the first delta close to zero.
                if (scroller.pendingStart) {
                    scroller.pendingStart = false;
                    animator.startTime = AnimationUtils.currentAnimationTimeMillis();
                    animator.stopTime = -1L;
                    animator.lastTime = animator.startTime;
                    animator.stopValue = 0.5f;
                }
                // The loop ends once the ramp-down period after a recorded stop time has passed,
                // or when shouldAnimate() returns false. For example, stopTime 1,000 with rampDown
                // 500 ends at any frame after 1,500 ms.
                if ((animator.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.rampDown) || !scroller.shouldAnimate()) {
                    scroller.animating = false;
                    return;
                }
                final View view = scroller.targetView;
                // A one-off ACTION_CANCEL (3) at 0,0 is sent to the target view before scrolling
                // begins, so the view's ongoing touch gesture is cancelled.
                if (scroller.needsCancel) {
                    scroller.needsCancel = false;
                    long now = SystemClock.uptimeMillis();
                    final MotionEvent cancel = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                    view.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // A zero lastTime means the start reset above never ran, so no elapsed time can be
                // measured.
                if (animator.lastTime == 0L) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                final float value = animator.getValueAt(currentAnimationTimeMillis);
                final long elapsed = currentAnimationTimeMillis - animator.lastTime;
                animator.lastTime = currentAnimationTimeMillis;
                // The factor 4v(1 - v) peaks at 1 when the animator value v is 0.5 and falls to 0
                // at v of 0 or 1. With 16 ms elapsed, v 0.25 and scrollRate 2, the delta is
                // (int)(16 × 0.75 × 2) = 24 pixels, truncated toward zero.
                final int delta = (int) (elapsed * (-4.0f * value * value + 4.0f * value) * animator.scrollRate);
                scroller.listView.scrollListBy(delta);
                final Field accessor = ViewReflection.accessorField;
                // Reposting for the next animation frame forms the scroll loop that the checks
                // above end.
                view.postOnAnimation(this);
                return;
            }
            case 2: {
                final AppStartTrace appStartTrace = (AppStartTrace) this.target;
                if (appStartTrace.J == null) {
                    appStartTrace.S = true;
                }
                return;
            }
            case 3:
                ((DragHelper) this.target).setDragState(0);
                return;
            // 0 is ViewPager's idle scroll state, applied when this posted work runs.
            case 4:
                ((ViewPager) this.target).setScrollState(0);
                return;
            case 5: {
                final MultiTypeHolder multiTypeHolder = (MultiTypeHolder) this.target;
                // A missing key yields -1, so the ID is never cleared here. A last use at 1,000 ms
                // gives an expiry of 33,696,001,000 ms.
                long expiry = MultiTypeHolder.getAppSetPrefs((Context) multiTypeHolder.payload).getLong("app_set_id_last_used_time", -1L);
                // the app set ID expires 390 days after its last use
                if (expiry != -1L) {
                    expiry += 33696000000L;
                } else {
                    expiry = -1L;
                }
                // The two removals are attempted independently, and a failed commit is only
                // logged.
                if (expiry != -1L && System.currentTimeMillis() > expiry) {
                    final Context context = (Context) multiTypeHolder.payload;
                    if (!MultiTypeHolder.getAppSetPrefs(context).edit().remove("app_set_id").commit()) {
                        final String packageName = context.getPackageName();
                        final StringBuilder sb = new StringBuilder(packageName.length() + 41);
                        sb.append("Failed to clear app set ID generated for App ");
                        sb.append(packageName);
                        Log.e("AppSet", sb.toString());
                    }
                    // The last-use time is cleared from the prefs file named app_set_id_storage,
                    // opened directly with mode 0 (private).
                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                        final String packageName2 = context.getPackageName();
                        final StringBuilder sb2 = new StringBuilder(packageName2.length() + 51);
                        sb2.append("Failed to clear app set ID last used time for App ");
                        sb2.append(packageName2);
                        Log.e("AppSet", sb2.toString());
                    }
                    return;
                }
                return;
            }
            case 6: {
                final RealtimeFetcher fetcher = (RealtimeFetcher) this.target;
                // Inactive fetchers do nothing. A fetch inside the backoff window is handed to
                // retryLater instead of being attempted.
                if (!fetcher.isActive()) {
                    return;
                }
                final BackoffInfo backoff = fetcher.metadata.getBackoff();
                fetcher.clock.getClass();
                // Compares wall-clock time with the backoff's retryAfter date. For example, a
                // retryAfter ten seconds ahead sends this run to retryLater.
                if (new Date(System.currentTimeMillis()).before(backoff.retryAfter)) {
                    fetcher.retryLater();
                    return;
                }
                final TokenProvider provider = (TokenProvider) fetcher.tokenProvider;
                final PendingResult idResult = provider.getId();
                final PendingResult tokenResult = provider.getToken();
                // Both the ID and token requests are started before being combined. The
                // continuation runs on the fetcher's executor only after both have finished, and
                // the completion listener is attached to the continuation's result.
                final RequestData combined = ComplicationTypes.whenAll(idResult, tokenResult);
                final FetchContinuation continuation = new FetchContinuation(fetcher, idResult, tokenResult, 2);
                final ScheduledExecutorService executor = fetcher.executor;
                final PendingResult result = combined.continueWith(executor, continuation);
                ComplicationTypes.whenComplete(result).addListener(executor, new FetchCompleteListener(fetcher, 3, result));
                return;
            }
            case 7: {
                final DialogHost dialogHost = (DialogHost) this.target;
                // Passes the stored dialog to the host's dismiss listener; the dialog itself is
                // not dismissed here.
                dialogHost.dismissListener.onDismiss(dialogHost.dialog);
                return;
            }
            case 8: {
                final OperationQueue operationQueue = (OperationQueue) this.target;
                // An empty queue is skipped, so execute() runs only when operations are waiting.
                if (!operationQueue.pending.isEmpty()) {
                    operationQueue.execute();
                }
                return;
            }
            case 9:
                ((TransactionManager) this.target).executePending(true);
                return;
            case 10: {
                final BillingConnection connection = (BillingConnection) this.target;
                // Clears the client's state and service before the disconnect is logged and
                // reported, so onSetupFinished sees a client with no service.
                connection.client.state = 0;
                connection.client.service = null;
                final ResultCode result = ResultCodes.serviceDisconnected;
                connection.client.log(LogEvents.create(24, 6, result));
                connection.onSetupFinished(result);
                return;
            }
            // Reached through the DelayedTask constructor. It lets the upload manager drain its
            // queue on the thread that runs this.
            case 11:
                ((UploadManager) ((DelayedTask) this.target).owner).processQueue();
                return;
            case 12: {
                final BackgroundEvent event = (BackgroundEvent) this.target;
                final com.google.android.gms.internal.measurement.J1_2 wrapper = event.tracker;
                ((SessionTracker) wrapper.C).checkOnWorkerThread();
                // The worker thread is checked first. Then storage and tracker are both marked as
                // backgrounded, and the session timer is adjusted unless the host config is
                // disabled.
                final SessionTracker tracker = (SessionTracker) wrapper.C;
                tracker.logger().info.log("Application going to the background");
                tracker.storage().inBackground.set(true);
                tracker.checkOnWorkerThread();
                tracker.backgrounded = true;
                final MeasurementHost host = (MeasurementHost) tracker.host;
                if (!host.config.isDisabled()) {
                    final boolean stopFirst = host.config.getFlag(null, FeatureFlags.stopTimerFirst);
                    final long uptime = event.uptime;
                    final SessionTimer timer = tracker.timer;
                    // The stopTimerFirst flag only changes order. When set, the timer is updated
                    // before the upload alarm is cancelled; otherwise the alarm is cancelled
                    // first.
                    if (stopFirst) {
                        timer.update(false, false, uptime);
                        ((UploadAlarm) timer.alarm).cancel();
                    } else {
                        ((UploadAlarm) timer.alarm).cancel();
                        timer.update(false, false, uptime);
                    }
                }
                final LogChannels channels = tracker.logger();
                final Long timestamp = event.timestamp;
                channels.debug.logWith("Application backgrounded at: timestamp_millis", timestamp);
                return;
            }
            case 13: {
                final UploadManager manager = (UploadManager) this.target;
                manager.worker().checkOnWorkerThread();
                // Components are created and initialized one at a time in a fixed order. Each is
                // stored on the manager before the next is built, and each constructor receives
                // the manager.
                manager.helper = new UploadHelper(manager);
                final LocalDatabase localDatabase = new LocalDatabase(manager);
                localDatabase.initialize();
                manager.database = localDatabase;
                final Registry registry = manager.registry();
                final Backend backend = manager.backend;
                // The backend must be non-null before it becomes the registry's store.
                Checks.requireNonNull(backend);
                registry.store = backend;
                final UploadSettings settings = new UploadSettings(manager);
                settings.initialize();
                manager.settings = settings;
                final EventProcessor processor = new EventProcessor(manager);
                processor.initialize();
                manager.processor = processor;
                final NetworkChecker network = new NetworkChecker(manager, 1);
                network.initialize();
                manager.network = network;
                final UploadQueue queue = new UploadQueue(manager);
                queue.initialize();
                manager.queue = queue;
                manager.delayedTask = new DelayedTask(manager);
                // A mismatch between expected and initialized component counts is only logged, and
                // initialized is still set true below. With 6 expected and 5 initialized, both
                // numbers are logged and startup carries on.
                if (manager.expectedComponents != manager.initializedComponents) {
                    final LogChannels channels = manager.logger();
                    final Integer expected = manager.expectedComponents;
                    final Integer initialized = manager.initializedComponents;
                    channels.error.logPair(expected, initialized, "Not all upload components initialized");
                }
                manager.initialized = true;
                manager.worker().checkOnWorkerThread();
                final LocalDatabase dbToPrune = manager.database;
                UploadManager.requireInitialized(dbToPrune);
                dbToPrune.prune();
                final LocalDatabase dbToClean = manager.database;
                UploadManager.requireInitialized(dbToClean);
                dbToClean.checkOnWorkerThread();
                dbToClean.checkInitialized();
                // Stale trigger URIs are removed only when the database is available and the
                // retention flag is non-zero, so a retention of 0 keeps every row.
                if (dbToClean.isAvailable()) {
                    final FlagValue retention = FeatureFlags.triggerUriRetention;
                    if (((Long) retention.get(null)).longValue() != 0L) {
                        final SQLiteDatabase writable = dbToClean.getWritable();
                        ((MeasurementHost) dbToClean.host).clock.getClass();
                        // Deletes rows whose timestamp lies more than the retention period from
                        // now, in either direction. With now 10,000 and retention 3,000, rows
                        // stamped 6,000 or 13,500 are deleted while 8,000 stays.
                        final int delete = writable.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[] { String.valueOf(System.currentTimeMillis()), String.valueOf(retention.get(null)) });
                        if (delete > 0) {
                            final LogChannels channels = dbToClean.logger();
                            final Integer rowsDeleted = delete;
                            channels.verbose.logWith("Deleted stale trigger uris. rowsDeleted", rowsDeleted);
                        }
                    }
                }
                // First-open time is recorded only while it is still 0, so later runs keep the
                // original value.
                if (manager.settings.firstOpenTime.get() == 0L) {
                    final TimestampPref firstOpenTime = manager.settings.firstOpenTime;
                    manager.clock().getClass();
                    firstOpenTime.set(System.currentTimeMillis());
                }
                // Upload processing starts only after every component above is in place and the
                // database has been pruned.
                manager.processQueue();
                return;
            }
            case 14: {
                final MeasurementHost host = (MeasurementHost) this.target;
                final EligibilityChecker checker = host.eligibility;
                MeasurementHost.ensureInitialized(checker);
                checker.checkOnWorkerThread();
                // An eligibility status of 1 starts trigger registration on a new thread; any
                // other status only logs a warning.
                if (checker.eligibilityStatus() == 1L) {
                    final TriggerRegistrar registrar = host.registrar;
                    MeasurementHost.ensureRegistered(registrar);
                    final MeasurementTask task = new MeasurementTask(3);
                    task.target = registrar;
                    new Thread(task).start();
                    return;
                }
                final LogChannels channels = host.logs;
                MeasurementHost.ensureCreated(channels);
                channels.warning.log("registerTrigger called but app not eligible");
                return;
            }
            case 15:
                // The callback is read and invoked under the entry's lock, so a callback cleared
                // under the same lock before this runs is not invoked.
                synchronized (((ListenerEntry) this.target).lock) {
                    final CompletionCallback callback = (CompletionCallback) ((ListenerEntry) this.target).callback;
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
                return;
            case 16: {
                final Object pendingValue;
                // The pending value is swapped for NOT_SET under the lock, so each posted value is
                // taken once and a value posted after the swap waits for a later run. setValue is
                // then called outside the lock.
                synchronized (((ObservableValue) this.target).lock) {
                    pendingValue = ((ObservableValue) this.target).pendingValue;
                    ((ObservableValue) this.target).pendingValue = ObservableValue.NOT_SET;
                }
                ((ObservableValue) this.target).setValue(pendingValue);
                return;
            }
            // The flag lives in a ThreadLocal, so the transaction is marked active only for the
            // thread that runs this.
            case 17:
                ((ThreadLocal) ((TransactionState) this.target).inTransaction).set(Boolean.TRUE);
                return;
            case 18:
                ((WatchFaceEngine) this.target).redraw();
                return;
            case 19: {
                final StateSettler settler = (StateSettler) this.target;
                // The pending flag is cleared before deciding whether settling continues.
                settler.pending = false;
                final BottomSheetBehavior behavior = (BottomSheetBehavior) settler.behavior;
                final DragHelper dragHelper = behavior.M_2;
                // While the drag helper keeps settling, settleTo is called again with the same
                // target state. Once settling stops, C receives the target state only when L
                // equals 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settler.settleTo(settler.targetState);
                    return;
                }
                if (behavior.L == 2) {
                    behavior.C(settler.targetState);
                    return;
                }
                return;
            }
            case 20:
                ((AlignmentConstants) this.target).refresh();
                return;
            case 21: {
                final FadeController fadeController = (FadeController) this.target;
                // Fades the view out with the platform's fade_out animation, with FadeOutListener
                // receiving the animation callbacks.
                final Animation loadAnimation = AnimationUtils.loadAnimation(fadeController.view.getContext(), android.R.anim.fade_out);
                loadAnimation.setAnimationListener(new FadeOutListener(fadeController));
                fadeController.view.startAnimation(loadAnimation);
                return;
            }
            case 22:
                // Does nothing when the batch client is disabled or when no connected network is
                // reported.
                if (!BatchClient.instance.enabled) {
                    final int level = SyncJob.logLevel;
                } else {
                    final Context context = ((SyncJob) this.target).context;
                    final int utilsLevel = BatchUtils.logLevel;
                    final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        try {
                            final LocalStore store = (LocalStore) ((SyncJob) this.target).store;
                            String pending;
                            // Only one stored entry is read per run, and it is taken under the
                            // store's monitor.
                            synchronized (store) {
                                pending = store.database.readNext();
                            }
                            if (pending == null) {
                                final int level = SyncJob.logLevel;
                            } else {
                                final BatchEvent event = BatchEvent.parse(pending);
                                final int level = SyncJob.logLevel;
                                // An entry not valid for the client leaves the store and last-sync
                                // time untouched and schedules nothing. A valid entry saves its
                                // time as the last sync, clears every stored entry and then
                                // schedules the next sync.
                                if (event.isValidFor(BatchClient.instance)) {
                                    BatchUtils.saveLastSync(((SyncJob) this.target).context, Long.toString(event.getTime()));
                                    final LocalStore store2 = (LocalStore) ((SyncJob) this.target).store;
                                    synchronized (store2) {
                                        final TileRequestHolder holder = store2.database;
                                        // The writable database is closed on both paths. On
                                        // failure it is closed only if it was opened, and the
                                        // error is rethrown to the catch below.
                                        try {
                                            database = ((BatchDatabaseHelper) holder.openHelper).getWritableDatabase();
                                            TileRequestHolder.clearAll(database);
                                        } catch (Throwable e) {
                                            if (database != null) {
                                                database.close();
                                            }
                                            throw e;
                                        }
                                        database.close();
                                    }
                                    ((SyncJob) this.target).scheduleNext();
                                }
                            }
                        } catch (Throwable t) {
                            // Any failure in reading, parsing or clearing ends the run quietly;
                            // only the message is read.
                            final int level = SyncJob.logLevel;
                            t.getMessage();
                        }
                    } else {
                        final int level = SyncJob.logLevel;
                    }
                }
                return;
            case 23:
                this.removeAndRelease();
                return;
            case 24: {
                final BatchSender sender = (BatchSender) this.target;
                // Records whether storeLock has been given back, so the finally block releases it
                // only when the early release did not happen.
                boolean storeReleased = false;
                try {
                    try {
                        // sendLock is held for the whole send round, and storeLock only while the
                        // threshold is read. A failure to acquire is logged, and the round still
                        // proceeds.
                        sender.sendLock.acquire();
                        sender.storeLock.acquire();
                    } catch (Throwable t) {
                        final BatchSender lockFailed = BatchSender.instance;
                        BatchUtils.logError(t);
                    }
                    // The store's current send ID becomes the threshold that separates due events
                    // from those not yet due.
                    sender.sendThreshold = ((EventStoreImpl) sender.store).currentSendId();
                    sender.storeLock.release();
                    storeReleased = true;
                    final BatchSender current = BatchSender.instance;
                    sender.pending.size();
                    final ExecutorService service = Executors.newSingleThreadExecutor();
                    // Each pending key is a JSON string carrying a send_id. A key that fails to
                    // parse throws JSONException, which the outer catch logs and passes to
                    // onError.
                    final String[] keys = (String[]) ((AbstractMap) sender.pending).keySet().toArray(new String[0]);
                    final LinkedList<String> list = new LinkedList<>();
                    // only events older than the store's current send id are sent
                    for (int j = 0; j < keys.length; ++j) {
                        final String key = keys[j];
                        // With threshold 5, keys with send_id 3 and 4 are sent, and a key with
                        // send_id 5 waits for a later round.
                        if (new JSONObject(key).getLong("send_id") < sender.sendThreshold) {
                            list.add(keys[j]);
                        }
                    }
                    final String[] due = (String[]) list.toArray(new String[0]);
                    // Starts with no permits and is fair, so the wait below needs one release per
                    // due event.
                    final Semaphore semaphore = new Semaphore(0, true);
                    final int length = due.length;
                    for (int n = 0; n < length; ++n) {
                        final String key = due[n];
                        final BatchEvent event = (BatchEvent) sender.pending.get(key);
                        final BatchSender active = BatchSender.instance;
                        event.toString();
                        try {
                            // Each due event gets its own single-thread executor. The shared
                            // service and semaphore travel with the PendingTask, whose parent is
                            // this runnable.
                            Executors.newSingleThreadExecutor().execute(new PendingTask(this, event, key, service, semaphore));
                        } catch (Throwable t) {
                            final BatchSender failing = BatchSender.instance;
                            BatchUtils.logError(t);
                            sender.onError(t);
                        }
                    }
                    try {
                        // Waits up to 60 seconds for one permit per due event. With no due events
                        // the call returns at once, and a timeout simply ends the wait.
                        semaphore.tryAcquire(due.length, 60L, TimeUnit.SECONDS);
                    } catch (Throwable t) {
                        final BatchSender waiting = BatchSender.instance;
                        BatchUtils.logError(t);
                    } finally {
                        // sendLock is released whether or not every permit arrived.
                        sender.sendLock.release();
                    }
                } catch (Throwable t) {
                    final BatchSender failed = BatchSender.instance;
                    BatchUtils.logError(t);
                    sender.onError(t);
                } finally {
                    if (!storeReleased) {
                        sender.storeLock.release();
                    }
                }
                return;
            }
            case 25: {
                final BatchClient client = BatchClient.instance;
                final BatchSettings settings = client.settings;
                // Notifies the settings listener with the current settings and app context before
                // flushing the receiver's client queue.
                settings.listener.onChanged(settings, client.appContext);
                ((BatchClient) ((EventReceiver) this.target).client).queue.flush();
                return;
            }
            case 26: {
                final TrackedEvent trackedEvent = (TrackedEvent) this.target;
                // Builds a request for one tracked event: name, properties, seconds since session
                // start, session start, sequence number and identity, followed by the client
                // settings.
                final HttpConstants httpConstants = new HttpConstants(trackedEvent.timestamp);
                final BatchClient client = BatchClient.instance;
                final int paramsLevel = EventParams.logLevel;
                final long startTime = client.session.startTime;
                final EventParams params = new EventParams(1);
                params.putValue("n", (String) trackedEvent.name);
                String properties = (String) trackedEvent.properties;
                try {
                    // Properties always end up carrying is_revenue_event. Input that isEmpty
                    // accepts becomes {"is_revenue_event":false}, and existing JSON lacking the
                    // key or holding false gets false written; a true value is kept.
                    if (BatchUtils.isEmpty(properties)) {
                        properties = new JSONObject().put("is_revenue_event", false).toString();
                    } else {
                        final JSONObject jsonObject = new JSONObject(properties);
                        if (!jsonObject.optBoolean("is_revenue_event", false)) {
                            properties = jsonObject.put("is_revenue_event", false).toString();
                        }
                    }
                    params.putValue("e", properties);
                } catch (JSONException ex) {
                    // Unparseable properties leave out the e key, but the event is still built and
                    // sent.
                    final int constantsLevel = HttpConstants.logLevel;
                }
                // Elapsed time is in seconds: a timestamp of 12,500 ms with session start 10,000
                // ms gives 2.5.
                params.putValue("t", String.valueOf((trackedEvent.timestamp - startTime) * 0.001));
                params.putValue("s", String.valueOf(startTime));
                // The session sequence is incremented before use, so a counter at 4 stamps this
                // event 5 and stays at 5.
                params.putValue("seq", String.valueOf(client.session.sequence += 1L));
                params.putValue("a", client.identity.id);
                params.applySettings(client.settings);
                httpConstants.putAll(params);
                final BatchSender sender = BatchSender.instance;
                // Without a sender, the payload is queued on the client. With one, the event is
                // also added to the client queue when sending is enabled, connected and sendable,
                // and a SwitchTask is handed to a new executor in every case.
                if (sender != null) {
                    final boolean enabled = sender.enabled;
                    final BatchSender current = BatchSender.instance;
                    if (enabled && sender.connected && httpConstants.isSendable()) {
                        try {
                            final BatchEvent event = BatchEvent.parse(httpConstants.toJsonString());
                            ((BatchClient) ((Reference) sender.handler.target).value).queue.addEvent(event);
                        } catch (Throwable ignored) {
                            // failures here are ignored; the event is still handed to the sender below
                        }
                    }
                    try {
                        Executors.newSingleThreadExecutor().execute(new SwitchTask(12, sender, httpConstants, false));
                    } catch (Throwable t) {
                        BatchUtils.logError(t);
                        sender.onError(t);
                    }
                } else {
                    BatchClient.instance.queue.addPayload(httpConstants);
                }
                return;
            }
            case 27: {
                final Worker worker = (Worker) this.target;
                try {
                    final WorkResult result = worker.f();
                    worker.E.j(result);
                } catch (Throwable t) {
                    worker.E.k(t);
                }
                return;
            }
            case 28: {
                final PressableView pressableView = (PressableView) this.target;
                pressableView.pendingRunnable = null;
                pressableView.drawableStateChanged();
                return;
            }
            default: {
                final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) this.target;
                // Reached for every type outside 0 to 28. The keyboard request happens only while
                // F is set, and clearing F makes a repeat run do nothing.
                if (searchAutoComplete.F) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.F = false;
                }
                return;
            }
        }
    }
}
