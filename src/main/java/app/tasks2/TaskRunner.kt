/*
 * Runs one deferred action. The constructor captures a receiver, an integer selector and an
 * argument. When run() is called, it casts both objects to the types that the selected branch
 * expects, then performs one short operation on them. The branches cover completing or chaining
 * futures, handing a provider over once, restoring a stored token, decoding wearable tile events
 * and delivering tile responses, keeping executor queues moving, and forwarding locations to a
 * listener. Each branch depends on the caller pairing kind with matching target and payload types;
 * a mismatch shows up as a ClassCastException when the task runs. The three fields are read-only,
 * so any effect of running an instance again depends only on the state of its receiver.
 */
package app.tasks2

import activity.DispatcherRunnable
import activity.EventDispatcher
import activity.ScheduleController

import appcheck.AppCheckLogger
import app.appcheck.AppCheckManager

import async.ListenableFutureTask

import app.task.SkuDetailsBuilder

import components.DeferredComponent
import components.DeferredRegistry

import concurrent.ResultHolder
import concurrent.SemaphoreExecutor
import concurrent.ThreadConfig

import dialogs.ComposeDialogHost

import events.EventRecord
import events.ScheduledEventTracker

import executors.SingleThreadExecutor

import fonts.FontRequestCallback

import fragment.FragmentTransition
import fragment.TransitionController
import fragment.TransitionEntry

import futures.ForegroundStatus

import holders.ResourcesResult
import holders.TileRequestHolder

import inject.Notifier
import inject.ValueProvider

import location.LocationSource

import perf.ProcessState
import perf.Session
import perf.SessionProvider

import app.wear.complication.WearComposeUtils

import o3.EmptyResult

import scheduling.Priority

import sending.TransportForcedSender

import sparse.SparseArrayUtils
import sparse.SparseEntry

import status.isActive

import app.dispatch2.AppSetIdCallback

import tileproto.TileAddEventProto
import tileproto.TileEnterEventProto
import tileproto.TileLeaveEventProto
import tileproto.TileRemoveEventProto
import tileproto.TileResponseBuilder
import tileproto.TileResponseProto

import tiles.ResourcesRequest
import tiles.TileAddEventData
import tiles.TileEnterEventData
import tiles.TileEventContext
import tiles.TileLeaveEventData
import tiles.TileRemoveEventData
import tiles.TileRequestCallback
import tiles.TileRequestMode
import tiles.TileRequestResult
import tiles.TileResponse
import tiles.TileUpdater

import tokens.AppCheckToken

import app.trace.TraceSection

import app.alerts.RadarAnalytics

import transports.TransportImpl
import transports.TransportRuntime

import viewstate.HashCombiner

import workers.SchedulerRunner

import androidx.wear.protolayout.protobuf.InvalidProtocolBufferException
import androidx.work.impl.workers.ConstraintTrackingWorker

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.measurement.J1_2
import com.google.firebase.perf.metrics.AppStartTrace
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.common.Dispatcher
import com.revenuecat.purchases.google.BillingWrapper

import android.app.job.JobParameters
import android.content.SharedPreferences
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.os.Process
import android.os.RemoteException
import android.os.StrictMode
import android.util.Log
import android.util.LongSparseArray
import android.view.ViewGroup

import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

import mobi.cylerix.instaweather.base.tile.ByssTileService

/**
 * Runs one of several small tasks, selected by [kind], on [target] with [payload].
 */
class TaskRunner(
    private val target: Any,
    private val kind: Int,
    private val payload: Any,
) : Runnable {

    /**
     * Unchecked casts come from branches that cast payloads to generic types such as
     * ValueProvider<Any>, List<Location> and function types.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind outside 0 to 28, negatives included, falls to the final branch, which treats
        // target as a Runnable and payload as a SingleThreadExecutor.
        when (kind) {
            0 -> {
                val trace = target as AppStartTrace
                // The provider's build() result is cast to Session before it is passed on together
                // with the foreground/background process state.
                val session = (payload as SessionProvider).build() as Session
                trace.B.c(session, ProcessState.FOREGROUND_BACKGROUND)
            }

            1 -> {
                val worker = target as ConstraintTrackingWorker
                val dep = payload as ListenableFutureTask<*>
                // The G flag is read and the future is updated inside one block locked on
                // worker.F, so the two steps are atomic with respect to other code synchronized on
                // the same object.
                synchronized(worker.F) {
                    if (worker.G) {
                        // When G is set, the future completes at once with an EmptyResult and dep
                        // is never attached.
                        worker.future.set(EmptyResult())
                    } else {
                        // Otherwise the future is chained to dep and finishes with whatever dep
                        // produces.
                        worker.future.setFuture(dep)
                    }
                }
            }

            2 -> {
                val tracker = target as ScheduledEventTracker
                val record = payload as EventRecord
                tracker.track(record.key, record.value)
            }

            3 -> {
                val manager = target as AppCheckManager
                val tag = AppCheckLogger.LOGGER.tag
                val preferences = manager.storageHelper.sharedPreferences
                // The token type and the token value are stored under two separate keys, and a
                // token is rebuilt only when both keys are present.
                val tokenType = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val storedToken = (preferences.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                // Evaluates to the restored token, or to null when either key is missing or the
                // type string is not recognised.
                val existingToken: AppCheckToken? = run {
                    if (tokenType != null && storedToken != null) {
                        try {
                            // Position of the stored type among the known token types
                            val ordinal = when (tokenType) {
                                "DEFAULT_APP_CHECK_TOKEN" -> 0
                                "UNKNOWN_APP_CHECK_TOKEN" -> 1
                                else -> throw IllegalArgumentException(
                                    "No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType." + tokenType
                                )
                            }
                            // For example, a stored type of "UNKNOWN_APP_CHECK_TOKEN" maps to 1,
                            // and the token string is rebuilt with fromUnknownToken.
                            when (ordinal) {
                                0 -> return@run AppCheckToken.fromDefaultToken(storedToken)
                                1 -> return@run AppCheckToken.fromUnknownToken(storedToken)
                            }
                        } catch (e: IllegalArgumentException) {
                            // An unrecognised type is treated as bad stored data: after logging,
                            // both keys are removed, so the next read finds no token and returns
                            // null instead of failing again.
                            Log.e(
                                tag,
                                "Failed to parse TokenType of stored token  with type [" + tokenType + "] with exception: " + e.message,
                                null,
                            )
                            (preferences.get() as SharedPreferences).edit()
                                .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                                .remove("com.google.firebase.appcheck.TOKEN_TYPE")
                                .apply()
                            return@run null
                        }
                        Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null)
                    }
                    null
                }
                // When no token is found, any cachedToken the manager already holds is left
                // untouched; the callback is completed with null either way.
                if (existingToken != null) {
                    manager.cachedToken = existingToken
                }
                (payload as AppSetIdCallback).setResult(null)
            }

            4 -> {
                val controller = target as TransitionController
                val container = payload as ViewGroup
                // For each transition entry whose fragment has a view, HashCombiner.apply is
                // called with the entry's finalState, that view and the container; entries whose
                // fragment has no view are skipped.
                for (entry in controller.entries as List<TransitionEntry>) {
                    val ft = entry.value as FragmentTransition
                    val fragmentView = ft.fragment.view
                    if (fragmentView != null) {
                        HashCombiner.apply(ft.finalState, fragmentView, container)
                    }
                }
            }

            5 -> {
                val component = target as DeferredComponent
                val provider = payload as ValueProvider<Any>
                // A delegate that still equals EMPTY_PROVIDER marks a component that has not been
                // provided yet; a second call throws before any field changes.
                if (component.delegate != DeferredComponent.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val notifier: Notifier<Any>?
                synchronized(component) {
                    // The handler is read and cleared, and the provider is installed, all in one
                    // step under the component's lock.
                    notifier = component.handler
                    component.handler = null
                    component.delegate = provider
                }
                // The captured handler is called after the lock is released, so its work does not
                // hold the component's monitor.
                notifier!!.handle(provider)
            }

            6 -> {
                val registry = target as DeferredRegistry
                val provider = payload as ValueProvider<Any>
                // While instances is null, the provider is queued in pending without being
                // resolved; once the set exists, provider.get() is called immediately and its
                // value is added. Both paths run under the registry's lock.
                synchronized(registry) {
                    val set = registry.instances
                    if (set == null) {
                        registry.pending.add(provider)
                    } else {
                        set.add(provider.get())
                    }
                }
            }

            7 -> {
                val t = target as ThreadConfig
                // The configured priority, and the thread policy if one is set, are applied to the
                // current thread before the wrapped runnable runs, so the runnable executes under
                // them.
                Process.setThreadPriority(t.priority)
                t.threadPolicy?.let { StrictMode.setThreadPolicy(it) }
                (payload as Runnable).run()
            }

            8 -> {
                // An Exception thrown by call() is stored in the holder instead of propagating, so
                // the holder receives either a value or that exception.
                val callable = target as Callable<*>
                val rh = payload as TileRequestHolder
                try {
                    (rh.result as ResultHolder).setResult(callable.call())
                } catch (e: Exception) {
                    (rh.result as ResultHolder).setException(e)
                }
            }

            9 -> {
                val command = payload as Runnable
                val executor = target as SemaphoreExecutor
                val sem = executor.semaphore
                // The semaphore permit is released and the next command is scheduled in finally,
                // so a command that throws still frees its slot; the exception still propagates
                // afterwards.
                try {
                    command.run()
                } finally {
                    sem.release()
                    executor.scheduleNext()
                }
            }

            10 -> {
                val ctx = target as TileEventContext
                // The tile service is held only weakly; if it has already been collected, the
                // event is dropped without logging.
                val updater = (ctx.serviceRef as WeakReference<*>).get() as TileUpdater?
                if (updater != null) {
                    val data = payload as TileAddEventData
                    // Only payload version 1 is decoded; any other version is logged and ignored.
                    if (data.version != 1) {
                        Log.e("TileService", "TileAddEventData had unexpected version: " + data.version)
                    } else {
                        try {
                            // The raw bytes are parsed into a proto and converted to an event; a
                            // parse failure is caught below, so neither the event nor the
                            // analytics call happens.
                            TileUpdater.dispatchEvent(updater, TileAddEventProto.parseFrom(data.data).toEvent())
                            // After dispatch, the updater is cast to ByssTileService and a
                            // tile_create analytics event is logged, with the tile name in the
                            // bundle.
                            val analytics = (updater as ByssTileService).analytics
                            Log.i(RadarAnalytics::class.java.name, "createTile(weather_chart_tile)")
                            val bundle = Bundle()
                            bundle.putString("tile_name", "weather_chart_tile")
                            analytics.tracker.logEvent(bundle, "tile_create")
                        } catch (e: InvalidProtocolBufferException) {
                            Log.e("TileService", "Error deserializing TileAddEvent payload.", e)
                        }
                    }
                }
            }

            11 -> {
                val ctx = target as TileEventContext
                val updater = (ctx.serviceRef as WeakReference<*>).get() as TileUpdater?
                if (updater != null) {
                    val data = payload as TileEnterEventData
                    if (data.version != 1) {
                        Log.e("TileService", "TileEnterEventData had unexpected version: " + data.version)
                    } else {
                        try {
                            TileUpdater.dispatchEvent(updater, TileEnterEventProto.parseFrom(data.data).toEvent())
                            val bs = updater as ByssTileService
                            // The dialog is shown only when location permission is granted and
                            // either canUpdateTile() or isActive() returns true.
                            if (WearComposeUtils.hasLocationPermission(bs.applicationContext) &&
                                (ByssTileService.canUpdateTile() || isActive())
                            ) {
                                ComposeDialogHost.show(bs.applicationContext)
                            }
                        } catch (e: InvalidProtocolBufferException) {
                            Log.e("TileService", "Error deserializing TileEnterEvent payload.", e)
                        }
                    }
                }
            }

            12 -> {
                val ctx = target as TileEventContext
                val updater = (ctx.serviceRef as WeakReference<*>).get() as TileUpdater?
                if (updater != null) {
                    val data = payload as TileLeaveEventData
                    if (data.version != 1) {
                        Log.e("TileService", "TileLeaveEventData had unexpected version: " + data.version)
                    } else {
                        try {
                            // Leave events follow the same version check and parse path as add and
                            // enter, with no extra work after dispatch.
                            TileUpdater.dispatchEvent(updater, TileLeaveEventProto.parseFrom(data.data).toEvent())
                        } catch (e: InvalidProtocolBufferException) {
                            Log.e("TileService", "Error deserializing TileLeaveEvent payload.", e)
                        }
                    }
                }
            }

            13 -> {
                val ctx = target as TileEventContext
                val updater = (ctx.serviceRef as WeakReference<*>).get() as TileUpdater?
                if (updater != null) {
                    val data = payload as TileRemoveEventData
                    if (data.version != 1) {
                        Log.e("TileService", "TileRemoveEventData had unexpected version: " + data.version)
                    } else {
                        try {
                            // Remove events go through dispatchRemoveEvent rather than the
                            // dispatchEvent used by the add, enter and leave branches.
                            TileUpdater.dispatchRemoveEvent(updater, TileRemoveEventProto.parseFrom(data.data).toEvent())
                        } catch (e: InvalidProtocolBufferException) {
                            Log.e("TileService", "Error deserializing TileRemoveEvent payload.", e)
                        }
                    }
                }
            }

            14 -> {
                val future = target as ListenableFutureTask<*>
                val callback = payload as TileRequestCallback
                try {
                    // future.get() blocks until the tile request finishes; the resulting tile is
                    // copied into a builder and its mode is set to DEFAULT before serialisation.
                    val builder = (future.get() as TileRequestResult).tile.toBuilder() as TileResponseBuilder
                    builder.setMode(TileRequestMode.DEFAULT)
                    val response = builder.build() as TileResponseProto
                    callback.deliver(TileResponse(1, response.toByteArray()))
                } catch (e: RemoteException) {
                    Log.e("TileService", "RemoteException while returning tile payload", e)
                } catch (e: ExecutionException) {
                    Log.e("TileService", "onTileRequest Future failed", e)
                } catch (e: InterruptedException) {
                    Log.e("TileService", "onTileRequest Future failed", e)
                } catch (e: CancellationException) {
                    Log.e("TileService", "onTileRequest Future failed", e)
                }
            }

            15 -> {
                val request = target as ResourcesRequest
                val future = payload as ListenableFutureTask<*>
                try {
                    // Blocks on the future and then sends the resources as bytes; the three listed
                    // failures are logged and nothing is sent.
                    TileUpdater.sendResources(request, (future.get() as ResourcesResult).resources.toBytes())
                } catch (e: ExecutionException) {
                    Log.e("TileService", "onTileResourcesRequest Future failed", e)
                } catch (e: InterruptedException) {
                    Log.e("TileService", "onTileResourcesRequest Future failed", e)
                } catch (e: CancellationException) {
                    Log.e("TileService", "onTileResourcesRequest Future failed", e)
                }
            }

            16 -> {
                val task = target as () -> Any?
                val holder = payload as J1_2
                // The holder's C field is cleared only after the task returns normally; if the
                // task throws, C keeps its value.
                task.invoke()
                holder.C = null
            }

            17 -> {
                // The trace section is named after target with " invokeTask" appended, so "sync"
                // becomes "sync invokeTask", and use closes the section even if the task throws.
                val name = target as String
                val task = payload as () -> Any?
                TraceSection(name + " invokeTask").use { _ ->
                    task.invoke()
                }
            }

            18 -> {
                // The sparse entry is updated from the payload array by SparseArrayUtils.update.
                SparseArrayUtils.update(target as SparseEntry, payload as LongSparseArray<*>)
            }

            19 -> {
                val sender = target as TransportForcedSender
                try {
                    val transport = sender.transport
                    val priority = Priority.HIGHEST
                    if (transport is TransportImpl) {
                        // The transport's context is copied at Priority.HIGHEST, and that copy is
                        // passed straight to the uploader.
                        val event = transport.context.withPriority(priority)
                        TransportRuntime.getInstance().uploader.upload(event, 1)
                    } else {
                        val tag = "TRuntime." + "ForcedSender"
                        // The type mismatch is logged only when this tag is loggable at that
                        // level; otherwise it passes silently.
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, "Expected instance of `TransportImpl`, got `$transport`.")
                        }
                    }
                } catch (ignored: Exception) {
                    // Failures are ignored so the latch below is always released.
                }
                (payload as CountDownLatch).countDown()
            }

            20 -> {
                // The runnable and its dispatcher are handed to Dispatcher.b.
                Dispatcher.b(target as Runnable, payload as Dispatcher)
            }

            21 -> {
                BillingWrapper.c(target as SkuDetailsBuilder, payload as BillingWrapper)
            }

            22 -> {
                BillingWrapper.f(target as Function1<*, *>, payload as PurchasesError)
            }

            23 -> {
                val controller = target as ScheduleController
                val dispatcher = payload as EventDispatcher
                // A new DispatcherRunnable that binds the dispatcher to this controller is added
                // to the controller's observers.
                val runnable = DispatcherRunnable(dispatcher, controller, 0)
                controller.observers.add(runnable)
            }

            // The job is reported finished with false, so JobScheduler is not asked to reschedule
            // it.
            24 -> {
                (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
            }

            25 -> {
                (target as FontRequestCallback).onTypefaceRetrieved(payload as Typeface)
            }

            26 -> {
                val source = target as LocationSource
                val list = payload as List<Location>
                val holder = source.listenerHolder
                // When no listener holder is set, the whole batch of locations is dropped.
                if (holder != null) {
                    holder.listener.onLocationChanged(list)
                }
            }

            27 -> {
                val source = target as LocationSource
                val location = payload as Location
                val holder = source.listenerHolder
                // The single-location form follows the same rule: it is forwarded only if a
                // listener holder exists.
                if (holder != null) {
                    holder.listener.onLocationChanged(location)
                }
            }

            28 -> {
                val schedulerRunner = target as SchedulerRunner
                val future = payload as ListenableFutureTask<*>
                val status = schedulerRunner.resultFuture.status
                // The payload future is cancelled, with interruption allowed, only when the
                // runner's result status is a ForegroundStatus; any other status leaves it
                // running.
                if (status is ForegroundStatus) {
                    future.cancel(true)
                }
            }

            else -> {
                val command = target as Runnable
                val executor = payload as SingleThreadExecutor
                // scheduleNext runs in finally, so the executor's queue keeps draining even when
                // the command throws.
                try {
                    command.run()
                } finally {
                    executor.scheduleNext()
                }
            }
        }
    }
}
