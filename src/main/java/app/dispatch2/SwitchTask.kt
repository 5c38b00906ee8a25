/*
 * Runs one of many unrelated callbacks, chosen by the integer kind, so that one Runnable type can
 * be posted to any executor, handler, view or dispatcher. Kinds 0 through 28 each cast target and
 * payload to the types that branch expects, and any other kind runs target as a Runnable and then
 * advances a single-thread executor named by payload. The caller must pair each kind with matching
 * objects, because every branch casts without checking and a mismatch throws ClassCastException
 * when the task runs. Kinds 10 and 11 post this same instance again, and kind 11 rewrites payload
 * as it goes, so those instances carry state between runs.
 */
package app.dispatch2

import android.content.Context
import android.graphics.Typeface
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.work.Worker
import app.account.AccountAccessor
import app.account.AccountAccessorProxy
import app.account.AccountResponse
import app.account.Checks
import app.api.ApiConnection
import app.api.ApiKey
import app.api.ApiManager
import app.api.SignInHandler
import app.batch.ApiRequest
import app.batch.BatchSender
import app.batch.ConfigCache
import app.batch.ConfigListener
import app.batch.ConfigManager
import app.batch.ConfigRequest
import app.batch.Counter
import app.batch.DeviceInfo
import app.batch.ErrorReporter
import app.batch.EventRequest
import app.batch.RemoteConfig
import app.batch.SdkUtils
import app.batch.SessionHandler
import app.batch.TrackedEvent
import app.batch.Tracker
import app.battery.BatteryLevelUpdate
import app.client.ApiClient
import app.concurrent.FutureValues
import app.connection.HeaderContent
import app.constraints.ConstraintTracking
import app.context.CoroutineContextHolder
import app.coroutines.AppScope
import app.coroutines.CoroutineBuilders
import app.coroutines.CoroutineDispatchers
import app.coroutines.PoolDispatcher
import app.coroutines.ResumableContinuation
import app.delay.DelayedWorkRunner
import app.function.ValueAcceptor
import app.futures.ObservableFuture
import app.handlers.ResultHandler
import app.limited.BoundedDispatcher
import app.listeners.ListenerRegistration
import app.loader.BackgroundLoad
import app.logging.WorkLog
import app.logging.WorkResult
import app.looper.LooperDispatcher
import app.model.MultiRunnable
import app.model.WorkItem
import app.parcel.toSnapshot
import app.persistent.SingleThreadExecutor
import app.preference.PreferenceUpdate
import app.res.styleables.FontLoadCallback
import app.results.Failures
import app.runner.SchedulerRunner
import app.scheduling.ConstraintScheduler
import app.settings.CallbackHolder
import app.settings.MultiTypeWrapper
import app.signin.SignInResult
import app.status.ConnectionOutcome
import app.tasks.CompletedTask
import app.tasks3.CancelledState
import app.tasks3.TaskCompleter
import app.text.TextEncodings
import app.wear.DataEventList
import app.wear.DataListener
import app.wear.ListenerStub
import app.wearable.DataEventHolder
import app.wearable.Receiver
import app.wearable.WearMessage
import app.weather2.MultiHolder
import app.widget.OverflowMenuPresenter
import app.widget.OverflowPopupWindow
import com.google.android.gms.common.data.DataHolder
import com.google.android.material.behavior.SwipeDismissBehavior
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import mobi.cylerix.instaweather.base.services.MessageListenerFromMobileService
import org.json.JSONObject

/**
 * Runnable whose work is selected by [kind]; [target] and [payload] hold the objects that work acts on.
 */
class SwitchTask(
    val kind: Int,
    val target: Any?,
    var payload: Any?,
    @Suppress("UNUSED_PARAMETER") template: Boolean
) : Runnable {

    /**
     * Reorders its arguments: the first argument becomes payload and template is fixed to false.
     * For example, SwitchTask(x, 5, y) yields kind 5, target y and payload x.
     */
    constructor(secondary: Any?, kind: Int, target: Any?) : this(
        kind,
        target,
        secondary,
        false,
    )

    /**
     * Builds a kind 10 task with the behavior as target and the child view as payload; expand is
     * only passed on as the template flag, which the primary constructor ignores.
     */
    constructor(behavior: SwipeDismissBehavior<*>, child: View, expand: Boolean) : this(
        10,
        behavior,
        child,
        expand
    )

    /**
     * Selects the branch by kind alone; target and payload carry no type information, so they must
     * match what that branch casts them to.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 runs the Callable in target and completes the pending task in payload
                // with either its return value or its failure.
                val a = payload as PendingTask
                try {
                    a.setResult((target as Callable<*>).call())
                } catch (e: Exception) {
                    a.setException(e)
                } catch (e2: Throwable) {
                    // Throwables that are not Exceptions, such as Errors, are wrapped in
                    // RuntimeException so the pending task still completes.
                    a.setException(RuntimeException(e2))
                }
            }

            1 -> {
                // Kind 1 hands the receiver two objects in order: first the stub's service, then
                // that service's message listener.
                val wrapper = target as ListenerStub
                val fe = wrapper.service
                val ceListener = payload as Receiver
                ceListener.receive(fe)
                val ceListener2 = wrapper.service.messageListener
                ceListener.receive(ceListener2)
            }

            2 -> {
                val wrapper = payload as ListenerStub
                // Kind 2 takes the data holder out of the event holder; the use block closes it
                // when the block ends, even if the block throws.
                val capsule = target as DataEventHolder
                var capsuleId = capsule.dataHolder
                val remaining = capsuleId.E
                capsuleId.use {
                    val fe = wrapper.service
                }
            }

            3 -> {
                // Kind 3 receives the data holder directly as payload and closes it in the finally
                // block, whatever happens in the try.
                val capsuleId = payload as DataHolder
                val remaining = capsuleId.E
                try {
                    val wrapper = target as ListenerStub
                    val fe = wrapper.service
                } finally {
                    capsuleId.close()
                }
            }

            4 -> {
                // Kind 4 handles a message from the paired phone. Only the two paths below trigger
                // work; any other path is logged and then ignored.
                val ctx = (target as ListenerStub).service
                val message = payload as WearMessage

                Log.i(MessageListenerFromMobileService::class.java.name, "onMessageReceived ${message.path} ${message.info}")
                when (message.path) {
                    "/response-mobile-battery/" -> {
                        // The bytes are decoded with the default text encoding; malformed JSON
                        // makes JSONObject throw, and that exception leaves run uncaught.
                        val json = String((message.data), TextEncodings.DEFAULT)
                        val battery = JSONObject(json)
                        Log.i(MessageListenerFromMobileService::class.java.name, "/response-mobile-battery/ $json")
                        // The update is launched only when the key is present; the double is
                        // narrowed to Float, so 0.85 becomes 0.85f.
                        if (battery.has("batteryLevel")) {
                            CoroutineBuilders.launch(
                                AppScope,
                                CoroutineDispatchers.background,
                                null,
                                BatteryLevelUpdate(
                                    ctx.applicationContext,
                                    battery.getDouble("batteryLevel").toFloat(),
                                    null
                                ),
                                2
                            )
                        }
                    }

                    "/response-mobile-preference/" -> {
                        val json = String((message.data), TextEncodings.DEFAULT)
                        val preferences = JSONObject(json)
                        Log.i(MessageListenerFromMobileService::class.java.name, "/response-mobile-preference/ $json")
                        // The preference update runs in the service's own scope with no explicit
                        // dispatcher, unlike the battery update, which uses the application scope
                        // and the background dispatcher.
                        CoroutineBuilders.launch(
                            ctx.scope,
                            null,
                            null,
                            PreferenceUpdate(ctx, preferences, null),
                            3
                        )
                    }
                }
            }

            5 -> {
                // Kind 5 passes the completed task to the result handler through the static
                // dispatch method.
                val timelines = target as ResultHandler
                val storyboardTimelineEnvelope = payload as CompletedTask
                ResultHandler.dispatch(timelines, storyboardTimelineEnvelope)
            }

            6 -> {
                // Kind 6 bridges a finished future to a suspended coroutine. A cancelled future
                // cancels the continuation; otherwise the continuation resumes with the future's
                // value.
                val coroutine = target as ResumableContinuation
                val activity = payload as ObservableFuture<*>
                if (activity.isCancelled()) {
                    coroutine.cancel(null)
                    return
                } else {
                    try {
                        coroutine.resume(FutureValues.read(activity))
                    } catch (e3: ExecutionException) {
                        // A failed future resumes the coroutine with a failure built from the
                        // underlying cause, not from the ExecutionException wrapper.
                        coroutine.resume(Failures.of(e3.cause!!))
                    }
                }
            }

            7 -> {
                // Kind 7 resumes the continuation on the pool dispatcher. Here the continuation is
                // target; in kind 8 the roles are swapped.
                val coroutine = target as ResumableContinuation
                val rungs = payload as PoolDispatcher
                coroutine.resumeOn(rungs)
            }

            8 -> {
                // Kind 8 resumes the continuation held in payload on the looper dispatcher held in
                // target.
                val rungs = payload as ResumableContinuation
                val builder = target as LooperDispatcher
                rungs.resumeOn(builder)
            }

            9 -> {
                // Kind 9 finishes a background load; payload is the loaded value, and it is
                // delivered only if this load is still the loader's current one.
                var ladder = payload
                val fixed = target as BackgroundLoad
                // A cancelled load only matters if it is still the loader's cancelling task;
                // clearing that slot and running the pending work lets the next queued load start.
                if (fixed.cancelled.get()) {
                    val check = fixed.loader
                    if (check.cancellingTask == fixed) {
                        SystemClock.uptimeMillis()
                        check.cancellingTask = null
                        check.executePending()
                    }
                } else {
                    val check2 = fixed.loader
                    // A load that was replaced while running can still be the cancelling task, and
                    // it gets the same cleanup as a cancelled one.
                    if (check2.currentTask != fixed) {
                        if (check2.cancellingTask == fixed) {
                            SystemClock.uptimeMillis()
                            check2.cancellingTask = null
                            check2.executePending()
                        }
                    } else if (!check2.abandoned) {
                        // The load is current and the loader is not abandoned, so the current slot
                        // is cleared before the value goes out.
                        SystemClock.uptimeMillis()
                        check2.currentTask = null
                        val f = check2.listener
                        if (f != null) {
                            // setValue is called only on the main looper thread; any other thread
                            // posts the value instead.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                f.setValue(ladder)
                            } else {
                                f.postValue(ladder)
                            }
                        }
                    }
                }
                // Status is set to 3 on every path, including loads that were dropped.
                fixed.status = 3
            }

            10 -> {
                // Kind 10 drives a settling swipe animation. It reposts itself on the child's next
                // animation frame while the drag helper keeps settling, and stops once the helper
                // is null or continueSettling returns false.
                val cs = (target as SwipeDismissBehavior<*>)
                val viewDragHelper = cs.a
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    (payload as View).postOnAnimation(this)
                }
            }

            11 -> {
                // Runs queued tasks in a row and hands back to the delegate after 16 of them.
                var u1 = 0
                while (true) {
                    try {
                        (payload as Runnable).run()
                    } catch (e: Throwable) {
                        // A throwing task is passed to the coroutine exception handler, so the
                        // remaining queued tasks still run.
                        CoroutineBuilders.handleException(CoroutineContextHolder, e)
                    }
                    val edits = target as BoundedDispatcher
                    // An empty queue ends the batch.
                    val delta = edits.nextTask() ?: return
                    // The next task is stored in payload, so a re-dispatch of this same instance
                    // continues with it.
                    payload = delta
                    u1++
                    if (!(u1 < 16 || !edits.delegate.isDispatchNeeded(edits))) {
                        edits.delegate.dispatch(edits, this)
                        return
                    }
                }
            }

            12 -> {
                val builder = payload as ApiRequest
                // Kind 12 prepares the request before the validity check, so the check sees the
                // prepared state.
                builder.prepare()
                val session = target as BatchSender

                // A request is sent only when the sender is enabled and the request is valid; in
                // every other case it is queued on the tracker's event queue.
                if (session.enabled && builder.isValid()) {
                    try {
                        // The cast to EventRequest sits inside the try, so a failed cast is caught
                        // in the same way as a failed send.
                        BatchSender.send(session, builder as EventRequest)
                    } catch (e: Throwable) {
                        val message = e.message
                        val canApply = session.dropFailed
                        // After a failed send, the request is queued again unless the sender is
                        // set to drop failed requests.
                        if (!canApply) {
                            ((session.callbackHolder.callback as MultiHolder).target as Tracker).eventQueue.add(builder)
                        }
                    }
                } else {
                    val isFlexError = builder.isValid()
                    // The tracker is reached through the callback holder, whose callback must be a
                    // MultiHolder whose target is a Tracker.
                    val event = (session.callbackHolder.callback as MultiHolder).target as Tracker
                    event.eventQueue.add(builder)
                }
            }

            13 -> {
                // Kind 13 loads the cached remote config from private shared preferences and
                // reports it to a listener, which may be null.
                val pref = payload as ConfigListener?
                try {
                    val session = target as ConfigManager
                    val prefsTyped = session.context.getSharedPreferences("singular-pref-config-manager",
                        Context.MODE_PRIVATE
                    )
                    val source = prefsTyped.getString("config_manager_config", null)
                    // A missing key counts as no config, and onMissing is called.
                    if (source == null) {
                        pref?.onMissing()
                    } else {
                        val config = RemoteConfig.fromJson(JSONObject(source))
                        pref?.onConfig(config)
                    }
                } catch (e: Throwable) {
                    // Any failure, including a JSON parse error, is reported and then treated as
                    // missing. An exception thrown by onConfig also lands here, so onMissing can
                    // follow onConfig.
                    SdkUtils.reportError(e)
                    pref?.onMissing()
                }
            }

            14 -> {
                // Kind 14 rebuilds the device info using the Boolean in payload; if the build
                // throws, the error is swallowed and the earlier deviceInfo stays in place.
                val installValue = target as ErrorReporter
                try {
                    val context = installValue.context
                    val part = payload as Boolean?
                    installValue.deviceInfo = DeviceInfo(context, part)
                } catch (e: Throwable) {
                }
            }

            15 -> {
                // Kind 15 turns a throwable into a JSON error report. A null throwable gives a
                // report with only an error field.
                val installValue = target as ErrorReporter
                val value = payload as Throwable?
                var content: Any? = null
                try {
                    content = JSONObject()
                    if (value != null) {
                        (content as JSONObject).put("name", value.javaClass.simpleName)
                        (content as JSONObject).put("message", value.message)
                        (content as JSONObject).put("stack_trace", Log.getStackTraceString(value))
                        // Device fields are added only after deviceInfo has been built, for
                        // example by kind 14.
                        if (installValue.deviceInfo != null) {
                            val deviceInfo = JSONObject()
                            deviceInfo.put("aifa", installValue.deviceInfo.aifa)
                            deviceInfo.put("appName", installValue.deviceInfo.appName)
                            deviceInfo.put("appVersion", installValue.deviceInfo.appVersion)
                            deviceInfo.put("deviceModel", installValue.deviceInfo.deviceModel)
                            deviceInfo.put("deviceBrand", installValue.deviceInfo.deviceBrand)
                            deviceInfo.put("deviceManufacturer", installValue.deviceInfo.deviceManufacturer)
                            deviceInfo.put("osVersion", installValue.deviceInfo.osVersion)
                            deviceInfo.put("sdkVersion", installValue.deviceInfo.sdkVersion)
                            deviceInfo.put("isGooglePlayServicesAvailable", installValue.deviceInfo.isGooglePlayServicesAvailable)
                            content.put("device_info", deviceInfo)
                        }
                    } else {
                        (content as JSONObject).put("error", "Throwable is null!")
                    }

                    // Sending happens inside the try, so a failure while building or sending the
                    // report is swallowed and nothing is retried.
                    ErrorReporter.send(installValue, content)
                } catch (e: Throwable) {
                }
            }

            16 -> {
                // Kind 16 initializes a tracker once. Target and payload are both Tracker: the
                // target's initialized flag and config are read, and the payload receives the new
                // device info and session handler.
                val installValue = payload as Tracker
                val keyFamily = target as Tracker
                val retainedEvent = keyFamily.initialized
                val coInstall = keyFamily.application
                if (!retainedEvent) {
                    try {
                        // Device info is built from the payload tracker's application, using the
                        // device flag from the target tracker's config.
                        val session = DeviceInfo(installValue.application, keyFamily.config.deviceFlag)
                        installValue.deviceInfo = session

                        val cacheLabelRef = coInstall.getSharedPreferences("singular-pref-session",
                            Context.MODE_PRIVATE
                        )
                        val screenVersionLexer = cacheLabelRef.getString("custom-sdid", null)
                        SdkUtils.isEmpty(screenVersionLexer)

                        val memoizePropagationFlavor4 = ConfigManager().apply {
                            context = coInstall
                        }
                        val counter = Counter(0)
                        val request = ConfigRequest()
                        request.counter = counter
                        val holder = MultiHolder(keyFamily, 14, installValue)
                        // The remote config is fetched only when no config is cached yet.
                        if (ConfigCache.current == null) {
                            memoizePropagationFlavor4.execute(MultiRunnable(memoizePropagationFlavor4, request, holder, 7))
                        }
                        installValue.sessionHandler = SessionHandler(installValue)
                        // The flag is set only after every step above succeeds, so a failure
                        // leaves it false and a later run tries again.
                        keyFamily.initialized = true
                    } catch (e: Throwable) {
                    }
                }
            }

            17 -> {
                // Kind 17 passes the tracked event to the tracker's handle method.
                val installValue = target as Tracker
                val commercialItem = payload as TrackedEvent
                installValue.handle(commercialItem)
            }

            18 -> {
                // Kind 18 always completes the completer with an exception. A target that is not a
                // Worker fails the cast inside the try, so the completer gets a ClassCastException
                // instead.
                val when2 = payload as TaskCompleter
                try {
                    val activeRequest = target as Worker
                    throw IllegalStateException(
                        "Expedited WorkRequests require a Worker to provide an implementation for \n " +
                                "`getForegroundInfo()`"
                    )
                } catch (th: Throwable) {
                    when2.setException(th)
                }
            }

            19 -> {
                // Kind 19 opens the overflow popup from a posted runnable. The menu callback is
                // told about the mode change before anything is shown.
                val c = target as OverflowMenuPresenter
                val leadC = c.menu
                if (leadC != null) {
                    val group = leadC.callback
                    group?.onMenuModeChange(leadC)
                }
                val view = c.menuView
                if (view != null) {
                    // The popup is shown only while the menu view has a window token, that is,
                    // while it is attached to a window.
                    if (view.windowToken != null) {
                        val d = payload as OverflowPopupWindow
                        // If tryShow fails, the popup is shown at offset 0,0 only when it has an
                        // anchor. overflowPopup is recorded only when the popup is actually shown.
                        if (!d.tryShow()) {
                            val form = d.anchor
                            if (form as View? != null) {
                                d.show(0, 0, false, false)
                                c.overflowPopup = d
                            }
                        } else {
                            c.overflowPopup = d
                        }
                    }
                }
                // The posted runnable is cleared on every path, so a later open can post a new
                // one.
                c.postedOpenRunnable = null
            }

            20 -> {
                // Kind 20 starts the worker once the payload future completes, unless the runner's
                // future was already cancelled.
                val activeRun = target as SchedulerRunner
                val run2 = activeRun
                if (!(run2.future.value is CancelledState)) {
                    try {
                        val futureTask = payload as ObservableFuture<*>
                        // get blocks until the future completes; if it throws, the exception skips
                        // startWork and fails the runner's future.
                        futureTask.get()
                        WorkLog.get().debug(SchedulerRunner.TAG, "Starting work for " + run2.spec.workerName)
                        val futureCallback = activeRun.worker
                        val running = futureCallback.startWork()
                        // The runner's future now follows the future returned by startWork.
                        activeRun.future.set(running)
                    } catch (th: Throwable) {
                        activeRun.future.setException(th)
                    }
                }
            }

            21 -> {
                // Kind 21 collects the worker's result once its future completes; payload is only
                // the name used in log messages.
                val activeRequest = payload as String

                val when2 = target as SchedulerRunner
                val run2 = when2
                try {
                    try {
                        // A null result is logged as a failure, and run2.result is left unchanged.
                        val callback = run2.future.get() as WorkResult?
                        if (callback == null) {
                            WorkLog.get().error(
                                SchedulerRunner.TAG,
                                "" + run2.spec.workerName + " returned a null result. Treating it as a failure."
                            )
                        } else {
                            WorkLog.get().debug(
                                SchedulerRunner.TAG,
                                "" + run2.spec.workerName + " returned a $callback."
                            )
                            run2.result = callback
                        }
                    } catch (e: CancellationException) {
                        val logger = WorkLog.get()
                        // Cancellation is logged at info level only when the minimum level allows
                        // it; 4 matches Log.INFO.
                        if (logger.minLevel <= 4) {
                            Log.i(SchedulerRunner.TAG, "$activeRequest was cancelled", e)
                        }
                    } catch (e: InterruptedException) {
                        val e2 = e
                        WorkLog.get().exception(
                            SchedulerRunner.TAG,
                            "$activeRequest failed because it threw an exception/error",
                            e2
                        )
                    } catch (e: ExecutionException) {
                        val e2 = e
                        WorkLog.get().exception(
                            SchedulerRunner.TAG,
                            "$activeRequest failed because it threw an exception/error",
                            e2
                        )
                    }
                } finally {
                    // finish runs on every path, including cancellation and failure.
                    when2.finish()
                }
            }

            22 -> {
                // Kind 22 passes the loaded typeface to the font callback; a null callback skips
                // the call.
                val supplier = payload as CallbackHolder
                val select = supplier.callback as FontLoadCallback?
                select?.onFontLoaded(target as Typeface)
            }

            23 -> {
                // Kind 23 passes target to the value acceptor.
                val aggregate = payload as ValueAcceptor
                aggregate.accept(target)
            }

            24 -> {
                // Kind 24 logs the work item's id and then hands the item to the runner's
                // scheduler.
                val layer = WorkLog.get()
                val tag = DelayedWorkRunner.TAG
                val found = payload as WorkItem
                layer.debug(tag, "Scheduling work " + found.id)
                val accessor = target as DelayedWorkRunner
                val scheduler = accessor.scheduler
                scheduler.schedule(found)
            }

            25 -> {
                // Kind 25 applies a connection outcome to the API connection registered under the
                // header's key, and does nothing if no connection is registered.
                val chunk = target as HeaderContent
                val deviceNode = (chunk.manager as ApiManager).connections.get(chunk.apiKey as ApiKey) as ApiConnection?
                if (deviceNode != null) {
                    val gradient = payload as ConnectionOutcome
                    // Code 0 counts as success; any other code goes to onConnectionFailed
                    // unchanged.
                    val available = gradient.code == 0
                    if (available) {
                        chunk.ready = true
                        val client = chunk.client as ApiClient
                        if (client.isConnected()) {
                            // ready was set true just above, so this check always passes here; the
                            // remote service is then requested only if an account accessor is set.
                            if (chunk.ready) {
                                val accountAccessor = chunk.accountAccessor as AccountAccessor?
                                if (accountAccessor != null) {
                                    client.getRemoteService(accountAccessor, chunk.scopes as Set<*>)
                                }
                            }
                        } else {
                            try {
                                // When the client is not connected, the service is requested with
                                // the client's own scopes. A SecurityException disconnects the
                                // client and reports a failure with code 10.
                                client.getRemoteService(null, client.connectionScopes())
                            } catch (securityException: SecurityException) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ",
                                    securityException
                                )
                                client.disconnect("Failed to get service from broker.")
                                deviceNode.onConnectionFailed(ConnectionOutcome(10), null)
                            }
                        }
                    } else {
                        deviceNode.onConnectionFailed(gradient, null)
                    }
                }
            }

            26 -> {
                // Kind 26 delivers a data holder to the listener, and the holder is closed on
                // every path.
                val accessor = payload as ListenerRegistration
                val profile = target as MultiTypeWrapper
                val gate = accessor.listener
                // With no listener, the holder is closed at once and nothing is delivered.
                if (gate == null) {
                    (profile.value as DataHolder).close()
                } else {
                    try {
                        val cacheStamp = profile.value as DataHolder
                        val core = gate as DataListener
                        try {
                            val result2 = DataEventList(cacheStamp)
                            core.onDataChanged(result2)
                        } finally {
                            // The finally block closes the holder after onDataChanged returns or
                            // throws.
                            cacheStamp.close()
                        }
                    } catch (e: RuntimeException) {
                        (profile.value as DataHolder).close()
                        // A RuntimeException is rethrown after the holder is closed, so the caller
                        // still sees it.
                        throw e
                    }
                }
            }

            27 -> {
                // Kind 27 handles a sign-in result. The client is released on every path,
                // including the early return.
                val signIn = payload as SignInResult
                val outcome = signIn.outcome
                val succeeded = outcome.code == 0
                val coordinator = target as SignInHandler
                if (succeeded) {
                    val response: AccountResponse = signIn.accountResponse
                    Checks.notNull(response)
                    val accountOutcome = response.outcome
                    // Sign-in succeeded but resolving the account failed, so that account outcome
                    // is reported instead.
                    if (accountOutcome.code != 0) {
                        val description = accountOutcome.toString()
                        Log.wtf(
                            "SignInCoordinator",
                            "Sign-in succeeded with resolve account failure: $description",
                            Exception()
                        )
                        coordinator.callback.reportFailure(accountOutcome)
                        coordinator.client.release()
                        return
                    }
                    val callback = coordinator.callback
                    val binder = response.accessorBinder
                    // A binder from another process is wrapped in a proxy.
                    val accessor: AccountAccessor? = if (binder == null) {
                        null
                    } else {
                        // queryLocalInterface returns the in-process implementation when there is
                        // one; otherwise the binder is wrapped in a proxy.
                        val local = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor")
                        if (local is AccountAccessor) {
                            local
                        } else {
                            AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 2)
                        }
                    }
                    // Scopes are used only when an accessor exists; if either is missing, a
                    // failure with code 4 is reported.
                    val scopes = if (accessor != null) coordinator.scopes else null
                    if (accessor != null && scopes != null) {
                        callback.accountAccessor = accessor
                        callback.scopes = scopes
                        // The accessor and scopes are always stored, but the remote service is
                        // requested right away only if the callback is ready.
                        if (callback.ready) {
                            (callback.client as ApiClient).getRemoteService(accessor, scopes)
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", Exception())
                        callback.reportFailure(ConnectionOutcome(4))
                    }
                } else {
                    coordinator.callback.reportFailure(outcome)
                }
                coordinator.client.release()
            }

            28 -> {
                // Kind 28 starts constraint tracking for the work whose id is in payload.
                val buffer = target as ConstraintScheduler
                val multi = payload as String
                val watchList = buffer.host.processor
                val receiver = multi
                val result = watchList.lock
                // The runner is looked up under the processor's lock; no runner, or a spec without
                // constraints, means nothing to track.
                synchronized(result) {
                    val begin = watchList.findRunner(receiver)
                    val end2 = begin?.spec
                    end2
                }?.let { handle ->
                    if (!handle.hasConstraints()) return
                    val lock = buffer.lock
                    // Under the scheduler's own lock, the spec and its tracking job are both
                    // stored, keyed by snapshots of the spec.
                    synchronized(lock) {
                        val occurrence = toSnapshot(handle)
                        buffer.trackedItems.put(occurrence, handle)
                        val count = ConstraintTracking.startTracking(buffer.tracker, handle, buffer.executor.dispatcher, buffer).also {
                            val match = toSnapshot(handle)
                            buffer.trackingJobs.put(match, it)
                        }
                    }
                }
            }
            else -> {
                // Any other kind runs target and then schedules the executor's next task under its
                // lock; the finally block ensures a throwing task does not stop the queue.
                try {
                    val workerCall = target as Runnable
                    workerCall.run()
                } finally {
                    val executor2 = (payload as SingleThreadExecutor)
                    synchronized(executor2.lock) {
                        executor2.scheduleNext()
                    }
                }
            }
        }
    }
}
