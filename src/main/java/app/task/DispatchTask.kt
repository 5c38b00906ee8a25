package app.task

import app.common.Checks
import app.config.AppStartTask
import app.config.AttemptCounter
import app.config.ConfigListener
import app.config.ConfigManager
import app.config.ConfigSnapshot
import app.config.ErrorLog
import app.config.SdkContext
import app.config.SdkLog
import app.crashreport.CrashReport
import app.crashsend.UploadQueue
import app.json.JsonWriter
import app.measurement.AppInfo
import app.measurement.AppMeasurementHolder
import app.measurement.AppMeasurementTask
import app.measurement.ConditionalProperty
import app.measurement.ConsentType
import app.measurement.EventNames
import app.measurement.EventRecord
import app.measurement.EventUpload
import app.measurement.JobHost
import app.measurement.MeasurementLogger
import app.measurement.MeasurementManager
import app.measurement.MeasurementRuntime
import app.measurement.MeasurementService
import app.measurement.MeasurementUtils
import app.measurement.ParamsBundle
import app.measurement.ServiceClient
import app.measurement.UserAttribute
import app.provider.ReplyCallback
import app.support.SupportTask
import app.support.ValueBox
import app.tasks.TaskRunnable
import app.tasks.TaskSource
import app.upload.UploadCallback
import app.view.InsetsAnimation
import app.view.ViewAnimations
import app.wearable.ResponseCallback
import app.work.WorkExtras
import app.work.WorkLogger
import app.workimpl.WorkProcessor
import app.workimpl.WorkToken
import app.workutil.ComponentSwitch
import app.wrapper.MultiTypeHolder

import android.animation.ValueAnimator
import android.app.job.JobParameters
import android.content.BroadcastReceiver.PendingResult
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.work.impl.background.systemalarm.ConstraintProxy
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver

import com.google.android.gms.internal.measurement.K
import com.google.android.gms.internal.measurement.V_2
import com.google.android.gms.internal.measurement.d1_2
import com.google.android.gms.internal.measurement.d_2
import com.google.android.gms.internal.measurement.g1_2
import com.google.android.gms.internal.measurement.w_2

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * Runnable whose work is selected by [kind]; [target], [argument] and [context] hold that work's inputs.
 */
class DispatchTask : Runnable {
    /**
     * Selects which branch of run executes; it is fixed at construction, and any value outside 0
     * to 17 falls through to the final branch.
     */
    @JvmField
    val kind: Int
    /**
     * Like target and argument, this is a public mutable slot whose expected type depends on kind;
     * run casts it without checks, so a wrong type or a missing value fails with a cast or null
     * error when run executes.
     */
    @JvmField
    var context: Any? = null
    @JvmField
    var target: Any? = null
    @JvmField
    var argument: Any? = null

    /**
     * Sets only kind; context, target and argument stay null until a caller assigns them, which
     * most branches of run need before it executes.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(target: Any?, argument: Any?, context: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.argument = argument
        this.context = context
    }

    /**
     * The parameter named argument goes into target and the one named target goes into argument,
     * so callers of this overload pass the two in the opposite order to the four-argument
     * constructor; the Boolean only selects this overload.
     */
    constructor(context: Any?, argument: Any?, target: Any?, kind: Int, unused: Boolean) {
        this.kind = kind
        this.target = argument
        this.argument = target
        this.context = context
    }

    /**
     * Builds a kind 6 network fetch: the holder supplies the scheduler that receives the result,
     * and the URL and callback are kept. The tag is checked to be non-empty but is not stored.
     */
    constructor(holder: AppMeasurementHolder, tag: String, url: URL, callback: UploadCallback) {
        this.kind = 6
        this.context = holder
        Checks.checkNotEmpty(tag)
        this.target = url
        this.argument = callback
    }

    /**
     * Kind 18 has no branch of its own, so run reaches the final else branch and starts the
     * processor with the token and extras.
     */
    constructor(session: WorkProcessor, wager: WorkToken, status: WorkExtras) {
        this.kind = 18
        this.target = session
        this.argument = wager
        this.context = status
    }

    /**
     * argument stays null, so the kind 14 branch skips both listener calls and only persists the
     * snapshot.
     */
    constructor(bet: ConfigManager, reply: ConfigSnapshot) {
        this.kind = 14
        this.context = bet
        this.target = reply
        this.argument = null
    }

    /**
     * The view goes to target, the holder to argument and the animator to context, matching how
     * the kind 17 branch reads them.
     */
    constructor(view: View, extra: InsetsAnimation, useColorBlind: MultiTypeHolder, colorBlindAnimator: ValueAnimator) {
        this.kind = 17
        this.target = view
        this.argument = useColorBlind
        this.context = colorBlindAnimator
    }

    /**
     * Only the kind 6 branch calls this, once per fetch. It wraps the status code, error and body
     * in an EventUpload that points back at this task and posts it on the holder's scheduler, so
     * the result is handled there rather than on the thread that did the network I/O. On failure
     * the body is null and the code and headers are whatever was read before the failure.
     */
    fun deliverResult(responseCode: Int, exception: IOException?, body: ByteArray?, headers: Map<String, List<String>>?) {
        val ctx = (context as AppMeasurementHolder).scheduler()
        val uploadData = EventUpload(0)
        uploadData.task = this
        uploadData.responseCode = responseCode
        uploadData.error = exception
        uploadData.body = body
        ctx.post(uploadData)
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Reports an error result with logging codes 24 and 4, then passes the same
                // response code and the request's token to the callback held in argument.
                val client = target as BillingClientWrapper
                val responseCode = BillingConstants.errorResult
                client.log(BillingLogs.create(24, 4, responseCode))
                val token = (context as PurchaseRequest).token
                (argument as com.revenuecat.purchases.google.usecase.a_2).b(responseCode, token)
                return
            }
            1 -> {
                // Saves default event parameters for one app id: it cleans the Bundle, encodes
                // each entry, and writes the encoded bytes into the default_event_params table.
                // The store must be initialised and on its worker thread before any of this runs.
                val store = (target as MeasurementService).manager.store
                MeasurementManager.checkInitialized(store)
                store.assertWorkerThread()
                store.assertReady()
                val siteId = argument as String?
                Checks.checkNotEmpty(siteId)
                Checks.checkNotEmpty("dep")
                TextUtils.isEmpty("")
                val raw = context as Bundle?
                val signalsService = store.runtime as MeasurementRuntime
                val eventParams: ParamsBundle
                // A null or empty Bundle skips cleaning and still saves an empty parameter set, so
                // a row is written in every case.
                if (raw != null && !raw.isEmpty()) {
                    // Cleaning works on a copy, so keys can be dropped through the iterator
                    // without changing the caller's Bundle.
                    val sanitized = Bundle(raw)
                    val keys = sanitized.keySet().iterator()
                    while (keys.hasNext()) {
                        val paramKey: String? = keys.next()
                        // A null key is logged as an error and dropped; the loop continues with
                        // the remaining keys.
                        if (paramKey == null) {
                            val diag = signalsService.logger
                            MeasurementRuntime.checkActive(diag)
                            diag.error.log("Param name can't be null")
                            keys.remove()
                            continue
                        }
                        val svcMeasure = signalsService.validator
                        MeasurementRuntime.checkPresent(svcMeasure)
                        val sanitizedValue = svcMeasure.normalizeParam(paramKey, sanitized.get(paramKey))
                        // When the validator's normalizeParam returns null, the key is logged as a
                        // warning and dropped; otherwise putParam writes the normalized value back
                        // under the same key.
                        if (sanitizedValue == null) {
                            val diag2 = signalsService.logger
                            MeasurementRuntime.checkActive(diag2)
                            val renamed = signalsService.names.paramName(paramKey)
                            diag2.warning.logValue("Param value can't be null", renamed)
                            keys.remove()
                            continue
                        }
                        val svcMeasure2 = signalsService.validator
                        MeasurementRuntime.checkPresent(svcMeasure2)
                        svcMeasure2.putParam(sanitized, paramKey, sanitizedValue)
                    }
                    eventParams = ParamsBundle(sanitized)
                } else {
                    val sanitized = Bundle()
                    eventParams = ParamsBundle(sanitized)
                }
                val metaBuilder = store.utils()
                val output = d1_2.E()
                output.d()
                d1_2.B(0L, output.B as d1_2)
                val params = eventParams.bundle
                val paramKeys: Iterator<String> = params.keySet().iterator()
                // Each remaining key becomes one entry in the builder, holding the key and its
                // value as set by setParamValue. A null value at this point fails the
                // checkNotNull.
                while (paramKeys.hasNext()) {
                    val key = paramKeys.next()
                    val entry = g1_2.F()
                    entry.g(key)
                    val guardedValue = params.get(key)
                    Checks.checkNotNull(guardedValue)
                    metaBuilder.setParamValue(entry, guardedValue)
                    output.f(entry)
                }
                val serialized = (output.b() as d1_2).c()
                val diag3 = store.logger()
                val siteLabel = signalsService.names.appIdName(siteId)
                val size: Int = serialized.size
                diag3.debug.logValues(siteLabel, size, "Saving default event parameters, appId, data size")
                val row = ContentValues()
                row.put("app_id", siteId)
                row.put("parameters", serialized)
                try {
                    val db = store.database()
                    // In Android's SQLiteDatabase, conflict mode 5 is CONFLICT_REPLACE, so a row
                    // that conflicts is replaced. A return of -1 means the insert failed and is
                    // only logged.
                    if (db.insertWithOnConflict("default_event_params", null, row, 5) == -1L) {
                        store.logger().error.logValue("Failed to insert default event parameters (got -1). appId", MeasurementLogger.appIdTag(siteId))
                    }
                } catch (e: SQLiteException) {
                    val diag4 = store.logger()
                    diag4.error.logValues(MeasurementLogger.appIdTag(siteId), e, "Error storing default event parameters. appId")
                }
                return
            }
            2 -> {
                val service = context as MeasurementService
                // Sets or clears a conditional property: a null attribute value removes it, and
                // any other value saves it, in both cases for the AppInfo in argument.
                service.manager.prepare()
                val wager = target as ConditionalProperty
                val amount = wager.attribute.value()
                val interceptor = argument as AppInfo?
                if (amount == null) {
                    service.manager.removeConditionalProperty(wager, interceptor)
                } else {
                    service.manager.saveConditionalProperty(wager, interceptor)
                }
                return
            }
            3 -> {
                val service = context as MeasurementService
                service.manager.prepare()
                service.manager.logEvent(target as EventRecord?, argument as String?)
                return
            }
            4 -> {
                val service = context as MeasurementService
                // Campaign events named _cmp whose _cis parameter is "referrer broadcast" or
                // "referrer API" are renamed to _cmpx. The rename keeps their params, origin and
                // timestamp. For example, a _cmp event with _cis "referrer API" continues as
                // _cmpx; a _cmp event with any other _cis, or with empty params, keeps its name.
                var decision = target as EventRecord
                val isCampaign = "_cmp" == decision.name
                val tele = service.manager
                if (isCampaign) {
                    val apply = decision.params
                    if (apply != null) {
                        val apply2 = apply.bundle
                        if (apply2.size() != 0) {
                            val apply3 = apply2.getString("_cis")
                            if ("referrer broadcast" == apply3 || "referrer API" == apply3) {
                                val svcError = tele.logger()
                                val note = decision.toString()
                                svcError.verbose.logValue("Event has been filtered ", note)
                                val apply4 = decision.origin
                                val apply5 = decision.timestamp
                                val apply6 = decision.params
                                decision = EventRecord("_cmpx", apply6, apply4, apply5)
                            }
                        }
                    }
                }
                // The tag is taken after any rename, so EES lookups and all log lines below use
                // the renamed name.
                val tag = decision.name
                val dependencies = tele.configStore
                val svcMeasure = tele.utils
                MeasurementManager.checkInitialized(dependencies)
                val fallbackWarning = argument as AppInfo
                val refetchTrigger = fallbackWarning.packageName
                // The EES path is tried only when the package name is non-empty and the stored
                // config for it exists with a non-zero r(). Otherwise the event goes straight to
                // processEvent at the end of this branch.
                if (!TextUtils.isEmpty(refetchTrigger)) {
                    val backlog = dependencies.configs.get(refetchTrigger) as com.google.android.gms.internal.measurement.N0_2?
                    if (backlog != null && backlog.r() != 0) {
                        val queueSizer = tele.logger().debug
                        val serviceMarker = fallbackWarning.packageName
                        queueSizer.logValue("EES config found for", serviceMarker)
                        val source: w_2?
                        val manager = tele.configStore
                        MeasurementManager.checkInitialized(manager)
                        if (!TextUtils.isEmpty(serviceMarker)) {
                            source = manager.engines.lookup(serviceMarker) as w_2?
                        } else {
                            source = null
                        }
                        val consumable = source
                        // If no engine is loaded for the package, the event is processed
                        // unchanged.
                        if (consumable == null) {
                            tele.logger().debug.logValue("EES not loaded for", serviceMarker)
                            service.processEvent(decision, fallbackWarning)
                            return
                        }
                        var applied = false
                        try {
                            MeasurementManager.checkInitialized(svcMeasure)
                            // The event name is mapped through the EventNames tables, falling back
                            // to the original tag when map returns null. The engine receives it
                            // together with the timestamp and the params converted to a map.
                            val props = MeasurementUtils.toMap(decision.params.copyBundle(), true)
                            val spend = EventNames.map(tag, EventNames.sourceNames, EventNames.targetNames)
                            val mappedTag = spend ?: tag
                            applied = consumable.b(d_2(mappedTag, decision.timestamp, props))
                        } catch (egress: K) {
                            val emhWaitSec = tele.logger()
                            emhWaitSec.error.logValues(fallbackWarning.appId, tag, "EES error. appId, eventName")
                        }
                        if (!applied) {
                            tele.logger().debug.logValue("EES was not applied to event", tag)
                            service.processEvent(decision, fallbackWarning)
                            return
                        }
                        val cSc = consumable.c
                        // When the engine result's b and a differ, the event rebuilt from b is
                        // processed instead of the original; otherwise the original is processed.
                        if (cSc.b != cSc.a) {
                            val diag2 = tele.logger()
                            diag2.debug.logValue("EES edited event", tag)
                            MeasurementManager.checkInitialized(svcMeasure)
                            service.processEvent(MeasurementUtils.toEvent(cSc.b), fallbackWarning)
                        } else {
                            service.processEvent(decision, fallbackWarning)
                        }
                        // After the main event, each entry in the result's c list is converted and
                        // processed as an extra event, using the same AppInfo.
                        if (consumable.c.c.isNotEmpty()) {
                            for (child in cSc.c as List<d_2>) {
                                val diag3 = tele.logger()
                                val childTag = child.a
                                diag3.debug.logValue("EES logging created event", childTag)
                                MeasurementManager.checkInitialized(svcMeasure)
                                service.processEvent(MeasurementUtils.toEvent(child), fallbackWarning)
                            }
                        }
                        return
                    }
                }
                service.processEvent(decision, fallbackWarning)
                return
            }
            5 -> {
                val service = context as MeasurementService
                // Same pattern as kind 2 for user attributes: a null value deletes the attribute
                // by name, and any other value saves it.
                service.manager.prepare()
                val wager = target as UserAttribute
                val amount = wager.value()
                val interceptor = argument as AppInfo?
                if (amount == null) {
                    service.manager.deleteUserAttribute(wager.name, interceptor)
                } else {
                    service.manager.saveUserAttribute(wager, interceptor)
                }
                return
            }
            6 -> {
                // Performs a blocking HTTP GET-style fetch, which is why it checks the thread via
                // checkOffWorker before any network I/O. Every outcome ends in exactly one
                // deliverResult call.
                val scheduler = ((context as AppMeasurementHolder).runtime as MeasurementRuntime).scheduler
                MeasurementRuntime.checkActive(scheduler)
                scheduler.checkOffWorker()
                var sink: HttpURLConnection? = null
                var meta: Map<String, List<String>>? = null
                var code = 0
                val payload: ByteArray
                try {
                    val origin = target as URL
                    // Takes and releases the class lock before the connection is opened.
                    synchronized(com.google.android.gms.internal.measurement.P_2::class.java) {}
                    val raw = origin.openConnection()
                    // openConnection may return a non-HTTP connection for other URL schemes; that
                    // case is turned into an IOException so it reaches the same failure path.
                    if (raw !is HttpURLConnection) {
                        throw IOException("Failed to obtain HTTP connection")
                    }
                    raw.setDefaultUseCaches(false)
                    // The connect timeout is 60000 ms and the read timeout 61000 ms, so a stalled
                    // server fails within about one minute per phase.
                    raw.setConnectTimeout(60000)
                    raw.setReadTimeout(61000)
                    // Redirects are not followed, so a 3xx status and its headers are delivered as
                    // the result instead.
                    raw.setInstanceFollowRedirects(false)
                    raw.setDoInput(true)
                    sink = raw
                    // getResponseCode sends the request; code and meta stay 0 and null if it
                    // throws, and that is what the failure paths deliver.
                    code = raw.getResponseCode()
                    meta = raw.getHeaderFields()
                    payload = AppMeasurementHolder.readBody(raw)
                } catch (ioErr: IOException) {
                    // An I/O failure is delivered with the exception and no body, and run then
                    // returns normally.
                    sink?.disconnect()
                    deliverResult(code, ioErr, null, meta)
                    return
                } catch (failure: Throwable) {
                    // Any other throwable is delivered with no exception and no body, then
                    // rethrown to the thread running this task.
                    sink?.disconnect()
                    deliverResult(code, null, null, meta)
                    throw failure
                }
                sink?.disconnect()
                deliverResult(code, null, payload, meta)
                return
            }
            7 -> {
                val signalsListener = target as AppInfo?
                val timeout = argument as V_2?
                val handle = context as ServiceClient
                // token stays null unless the service returns an id, and that null is what the
                // callback receives on every failure path.
                var token: String? = null
                // The finally block sends the token to the callbacks even when the method returns
                // early for a missing service or catches a RemoteException.
                try {
                    // Without analytics storage consent, the stored app instance id is cleared in
                    // both identity and preferences, and the service is not asked.
                    if (handle.preferences().consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        val spendClient = handle.service
                        if (spendClient == null) {
                            handle.logger().error.log("Failed to get app instance id")
                            return
                        }
                        Checks.checkNotNull(signalsListener)
                        token = spendClient.getAppInstanceId(signalsListener)
                        if (token != null) {
                            handle.identity().setAppInstanceId(token)
                            handle.preferences().appInstanceId.set(token)
                        }
                        // refresh runs after a successful service call, even when that call
                        // returned null.
                        handle.refresh()
                    } else {
                        val privacyLog = handle.logger()
                        privacyLog.info.log("Analytics storage consent denied; will not get app instance id")
                        handle.identity().setAppInstanceId(null)
                        handle.preferences().appInstanceId.set(null)
                    }
                } catch (safetyNet: RemoteException) {
                    val fl = handle.logger()
                    fl.error.logValue("Failed to get app instance id", safetyNet)
                } finally {
                    handle.callbacks().sendString(token, timeout)
                }
                return
            }
            8 -> {
                // This is the synchronous version of kind 7: the result goes into the shared
                // AtomicReference rather than a callback.
                val signature = target as AtomicReference<Any?>
                // The reference is used as a monitor, and notify in the finally block wakes a
                // thread waiting on it. The finally block runs even after the early return or a
                // RemoteException, so the waiter is not left blocked.
                synchronized(signature) {
                    try {
                        val backoff = context as ServiceClient
                        if (backoff.preferences().consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            val span = backoff.service
                            if (span == null) {
                                backoff.logger().error.log("Failed to get app instance id")
                                return
                            }
                            val difficulty = argument as AppInfo?
                            Checks.checkNotNull(difficulty)
                            // On success the reference holds the returned id, which may be null;
                            // when the service is missing or the call throws, the reference keeps
                            // whatever value it already had.
                            signature.set(span.getAppInstanceId(difficulty))
                            val token = signature.get() as String?
                            if (token != null) {
                                backoff.identity().setAppInstanceId(token)
                                backoff.preferences().appInstanceId.set(token)
                            }
                            backoff.refresh()
                        } else {
                            val consentLog = backoff.logger()
                            consentLog.info.log("Analytics storage consent denied; will not get app instance id")
                            backoff.identity().setAppInstanceId(null)
                            backoff.preferences().appInstanceId.set(null)
                            // Consent denied leaves the reference set to null as well as the
                            // stored id.
                            signature.set(null)
                        }
                    } catch (cookieErr: RemoteException) {
                        val flow2 = (context as ServiceClient).logger()
                        flow2.error.logValue("Failed to get app instance id", cookieErr)
                    } finally {
                        (signature as java.lang.Object).notify()
                    }
                }
                return
            }
            9 -> {
                val defaults = target as AppInfo?
                val renewBuffer = context as ServiceClient
                // With no service bound, the parameters are dropped and only an error is logged; a
                // RemoteException is also logged and not retried.
                val muxer = renewBuffer.service
                if (muxer == null) {
                    val serverOk = renewBuffer.logger()
                    serverOk.error.log("Failed to send default event parameters to service")
                } else {
                    try {
                        Checks.checkNotNull(defaults)
                        val cohesiveness = argument as Bundle?
                        muxer.setDefaultEventParameters(defaults, cohesiveness)
                    } catch (broadcast: RemoteException) {
                        val serverWarn = renewBuffer.logger()
                        serverWarn.error.logValue("Failed to send default event parameters to service", broadcast)
                    }
                }
                return
            }
            10 -> {
                val connection = target as AppMeasurementTask
                // Logs that the last upload request was handled, then tells the job host to finish
                // the job with the given parameters, which may be null.
                val connManager = argument as MeasurementLogger
                connManager.debug.log("AppMeasurementJobService processed last upload request.")
                val service = connection.host as JobHost
                val payload = context as JobParameters?
                service.finishJob(payload)
                return
            }
            11 -> {
                // Always replies with false and no data; a failed IPC reply is only logged under
                // the WearableLS tag.
                val callback = context as ResponseCallback
                try {
                    callback.sendResponse(false, null)
                } catch (ipcFailure: RemoteException) {
                    val serviceMsg = "Failed to send a response back"
                    Log.e("WearableLS", serviceMsg, ipcFailure)
                }
                return
            }
            12 -> {
                val scale = context as UploadQueue
                val uploadInfo = target as CrashReport
                val latch = argument as TaskSource?
                scale.send(uploadInfo, latch)
                val crashCount = scale.stats.count as AtomicInteger
                crashCount.set(0)
                // rate sets the base spacing in ms per attempt. For example, rate 1.0 gives 60000
                // ms.
                val perAttempt = 60000.0 / scale.rate
                val count = scale.backoffStep()
                // The delay grows as base raised to backoffStep, times that spacing, capped at
                // 3600000 ms. For example, base 2.0, step 3 and rate 1.0 give 8 × 60000 = 480000
                // ms, which is logged as "480.00 s"; a step large enough to exceed the cap gives
                // exactly one hour.
                val delay = Math.min(3600000.0, Math.pow(scale.base, count.toDouble()) * perAttempt)
                // Locale.US keeps the decimal point a dot whatever the device locale is.
                val waitString = String.format(Locale.US, "%.2f", delay / 1000.0)
                val message = "Delay for: ${waitString} s for report: ${uploadInfo.id}"
                val packet = android.util.Log.isLoggable("FirebaseCrashlytics", android.util.Log.DEBUG)
                if (packet) {
                    android.util.Log.d("FirebaseCrashlytics", message, null)
                }
                try {
                    // An interrupt only cuts the sleep short; it is caught and ignored, and the
                    // thread's interrupt status is not restored.
                    Thread.sleep(delay.toLong())
                } catch (interrupt: InterruptedException) {
                }
                return
            }
            13 -> {
                // Every run increases the shared attempt count, even when the start below throws.
                val surface = (context as ValueBox).value as AttemptCounter
                surface.count++
                val subNode = target as SdkContext
                val parent = subNode.application
                // The inner task is given this same DispatchTask, so the start task can refer back
                // to it.
                val innerReport = SupportTask(13, this)
                val logLevel = SdkLog.level
                try {
                    // Any throwable from building or starting the start task is swallowed, so run
                    // returns normally.
                    val startTask = AppStartTask(parent, innerReport)
                    startTask.start()
                } catch (launchErr: Throwable) {
                    val errorLevel = SdkLog.level
                }
                return
            }
            14 -> {
                val newParams = argument as ConfigListener?
                val source = target as ConfigSnapshot?
                try {
                    // Persists the snapshot as JSON under one key in the named SharedPreferences
                    // file, opened in mode 0 (private).
                    val reader = (context as ConfigManager).context.getSharedPreferences("singular-pref-config-manager", 0)
                    val writer = reader.edit()
                    val mapper = JsonWriter()
                    // A snapshot that fails to serialize or parse is reported and stored as an
                    // empty JSON object "{}" rather than aborting the save.
                    val json = try {
                        val serialized = mapper.toJson(source)
                        JSONObject(serialized)
                    } catch (serializeErr: Throwable) {
                        val serializeWarning = ConfigSnapshot.logLevel
                        ErrorLog.report(serializeErr)
                        JSONObject()
                    }
                    writer.putString("config_manager_config", json.toString())
                    // commit writes synchronously, so onSaved is called only after the write
                    // attempt has finished.
                    writer.commit()
                    newParams?.onSaved(source)
                } catch (e: Throwable) {
                    val readGroup = ConfigManager.logLevel
                    ErrorLog.report(e)
                    // Any failure outside serialization, such as opening or writing the
                    // preferences, is reported and turns into onFailed instead of onSaved.
                    newParams?.onFailed()
                }
                return
            }
            15 -> {
                var output: Any? = null
                try {
                    // An Exception from the callable is swallowed and leaves the output null;
                    // other throwables are not caught and escape run.
                    output = (target as Callable<*>).call()
                } catch (blocked: Exception) {
                }
                // The result, or null, is posted as a kind 23 TaskRunnable on the handler, so the
                // reply callback runs on that handler's thread and not on this one.
                val subject = argument as ReplyCallback?
                val task = TaskRunnable(subject, 23, output)
                (context as Handler).post(task)
                return
            }
            16 -> {
                val input = context as PendingResult
                val state = argument as Context?
                val eventX = target as Intent
                try {
                    // Each flag defaults to false, so a proxy whose extra is missing from the
                    // intent is disabled.
                    val batteryNotLow = eventX.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false)
                    val batteryCharging = eventX.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false)
                    val storageNotLow = eventX.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false)
                    val networkState = eventX.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false)
                    val serviceInfo = "Updating proxies: (BatteryNotLowProxy (" + batteryNotLow + "), " +
                        "BatteryChargingProxy (" + batteryCharging + "), " +
                        "StorageNotLowProxy (" + storageNotLow + "), " +
                        "NetworkStateProxy (" + networkState + "), "
                    WorkLogger.get().debug(ConstraintProxyUpdateReceiver.a, serviceInfo)
                    // Each proxy component is enabled or disabled to match its flag, in the same
                    // order as the log message.
                    ComponentSwitch.setEnabled(state, ConstraintProxy.BatteryNotLowProxy::class.java, batteryNotLow)
                    ComponentSwitch.setEnabled(state, ConstraintProxy.BatteryChargingProxy::class.java, batteryCharging)
                    ComponentSwitch.setEnabled(state, ConstraintProxy.StorageNotLowProxy::class.java, storageNotLow)
                    ComponentSwitch.setEnabled(state, ConstraintProxy.NetworkStateProxy::class.java, networkState)
                } finally {
                    // Finishing the pending broadcast in finally releases it even when logging or
                    // a component switch throws.
                    input.finish()
                }
                return
            }
            17 -> {
                // Applies the holder's settings to the view through ViewAnimations, then starts
                // the animator; the order means the view is updated before the first animation
                // frame.
                val liveTrigger = argument as MultiTypeHolder?
                ViewAnimations.apply(target as View?, liveTrigger)
                (context as ValueAnimator).start()
                return
            }
            else -> {
                // Reached for kind 18 and for any other value above 17 or below 0; the processor
                // in target is started with the token and extras, either of which may be null.
                val which = argument as WorkToken?
                val here = context as WorkExtras?
                (target as WorkProcessor).start(which, here)
            }
        }
    }
}
