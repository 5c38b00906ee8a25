/*
 * Holds three untyped arguments and a kind selector, and on run() casts the arguments to the types
 * that kind expects and performs one action. The actions are: handing off to a session manager,
 * sending a performance message, logging an experiment assignment, delivering a call result,
 * ending a view transition, requesting data through a callable, or finishing a scheduled job. The
 * pairing between kind and argument types is checked only by the casts, so a mismatch fails with
 * ClassCastException when the runnable runs. Nothing is kept between runs beyond the constructor
 * values.
 */
package app.dispatch

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsLogger
import app.analytics.AnalyticsSource
import app.callbacks.Function1
import app.calls.PendingCall
import app.calls.ResponseCallback
import app.calls.ServerResponse
import app.dispatch2.AppSetIdCallback
import app.dispatch2.RequestData
import app.experiments.ExperimentLogger
import app.futures.ListenableFutureTask
import app.listeners.ResultListener
import app.logging.AppLogger
import app.metrics.PerfMessage
import app.metrics.ProcessState
import app.metrics.Session
import app.metrics.SessionInfo
import app.metrics.TraceInfo
import app.parcel.toSnapshot
import app.providers.ValueProvider
import app.remoteconfig.ExperimentConfig
import app.scheduler.JobScheduler
import app.scheduler.SchedulerRunner
import app.support.ComputeRoutesContinuation
import app.task.TaskListener
import app.tracking.ScheduledEventTracker
import app.transition.FragmentTransition
import app.transition.TransitionCompat
import app.transition.TransitionController
import app.transition.TransitionHolder
import app.transition.TransitionImpl
import com.google.firebase.perf.session.SessionManager
import com.revenuecat.purchases.`PurchasesOrchestrator$Companion$canMakePayments$2$1`
import com.revenuecat.purchases.google.attribution.GoogleDeviceIdentifiersFetcher
import com.revenuecat.purchases.interfaces.Callback
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The meaning of first, second and third depends entirely on kind; every kind above 12 takes the
 * job-completion branch.
 */
class TaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val sessionManager = first as SessionManager
                val context = second as Context
                val histogram = third as ChartType
                SessionManager.b(sessionManager, context, histogram)
            }
            1 -> {
                val eventTracker = first as ScheduledEventTracker
                // Kinds 1 to 3 differ only in which field of the new PerfMessage is filled:
                // session info, session, or trace. copyOnWrite() is called before the field is
                // written into builder.instance, and the built message is sent together with the
                // given ProcessState.
                val builder = PerfMessage.newBuilder()
                builder.copyOnWrite()
                PerfMessage.setSessionInfo(builder.instance as PerfMessage, second as SessionInfo)
                eventTracker.send(builder, third as ProcessState)
            }
            2 -> {
                val eventTracker = first as ScheduledEventTracker
                val builder = PerfMessage.newBuilder()
                builder.copyOnWrite()
                PerfMessage.setSession(builder.instance as PerfMessage, second as Session)
                eventTracker.send(builder, third as ProcessState)
            }
            3 -> {
                val eventTracker = first as ScheduledEventTracker
                val builder = PerfMessage.newBuilder()
                builder.copyOnWrite()
                PerfMessage.setTrace(builder.instance as PerfMessage, second as TraceInfo)
                eventTracker.send(builder, third as ProcessState)
            }
            4 -> {
                val experimentLogger = first as ExperimentLogger
                val key = second as String
                val experimentConfig = third as ExperimentConfig
                val state = experimentLogger.state

                // The branch returns without logging in any of these cases: no analytics source is
                // available, there are no assignments or arm values, the key has no assignment
                // object, or its choiceId is empty.
                val analyticsSource = (state.analyticsSource as ValueProvider<*>).get() as AnalyticsSource? ?: return
                val assignments = experimentConfig.assignments
                if (assignments.length() < 1) return
                val values = experimentConfig.armValues
                if (values.length() < 1) return
                val assignment = assignments.optJSONObject(key) ?: return
                val choiceId = assignment.optString("choiceId")
                if (choiceId.isEmpty()) return

                // Locking loggedChoices keeps concurrent runs from both logging the same choice.
                // Each key is logged once per distinct choiceId. For example, if key k was logged
                // with c1, a second run with c1 returns here, while a run with c2 stores c2 and
                // logs again.
                synchronized(state.loggedChoices) {
                    if (choiceId == state.loggedChoices[key]) {
                        return
                    }
                    state.loggedChoices[key] = choiceId
                }

                val bundle = Bundle()
                bundle.putString("arm_key", key)
                bundle.putString("arm_value", values.optString(key))
                bundle.putString("personalization_id", assignment.optString("personalizationId"))
                // A missing armIndex is logged as -1; missing string fields come back from
                // optString as empty strings.
                bundle.putInt("arm_index", assignment.optInt("armIndex", -1))
                bundle.putString("group", assignment.optString("group"))
                val analyticsLogger = analyticsSource as AnalyticsLogger
                analyticsLogger.logEvent("fp", "personalization_assignment", bundle)

                val fpcBundle = Bundle()
                fpcBundle.putString("_fpid", choiceId)
                analyticsLogger.logEvent("fp", "_fpc", fpcBundle)
            }
            5 -> {
                val continuation = first as ComputeRoutesContinuation
                val call = continuation.call as PendingCall
                val responseCallback = second as ResponseCallback
                when {
                    // A cancelled call reports an IOException to the callback even though a
                    // ServerResponse was handed in, so callers see a failure rather than the
                    // response.
                    call.engine.isCanceled() -> {
                        responseCallback.onFailure(call, IOException("Canceled"))
                    }
                    else -> {
                        responseCallback.onResponse(call, third as ServerResponse)
                    }
                }
            }
            6 -> {
                val continuation = first as ComputeRoutesContinuation
                val call = continuation.call as PendingCall
                val responseCallback = second as ResponseCallback
                responseCallback.onFailure(call, third as Throwable)
            }
            7 -> {
                val container = first as ViewGroup
                val animatingView = second as View
                val transitionHolder = third as TransitionHolder
                // Ending the container's transition on the view comes before telling the
                // fragment's transition handler that this holder is complete.
                container.endViewTransition(animatingView)
                (transitionHolder.fragment.transitionHandler as FragmentTransition).complete(transitionHolder)
            }
            8 -> {
                val transitionController = third as TransitionController
                val inFragment = (first as FragmentTransition).fragment
                val outFragment = (second as FragmentTransition).fragment
                val impl = TransitionCompat.IMPL
            }
            9 -> {
                val impl = first
                val epicenter = third as Rect
                val view = second as View
                TransitionImpl.setEpicenter(epicenter, view)
            }
            10 -> {
                val requestCall = first as Callable<*>
                val executor = second as Executor
                val appSetIdCallback = third as AppSetIdCallback
                // call() runs synchronously on the thread executing this runnable. Any exception
                // from it, from the cast to RequestData, or from addListener goes to
                // appSetIdCallback.onFailure instead of propagating, and the listener later runs
                // on the given executor.
                try {
                    (requestCall.call() as RequestData).addListener(executor, ResultListener(2, appSetIdCallback))
                } catch (e: Exception) {
                    appSetIdCallback.onFailure(e)
                }
            }
            11 -> {
                val billingPrefs = first as TaskListener
                val hasPlayServices = second as AtomicBoolean
                val callback = third as Callback<Boolean>
                `PurchasesOrchestrator$Companion$canMakePayments$2$1`.b(billingPrefs, hasPlayServices, callback)
            }
            12 -> {
                val fetcher = first as GoogleDeviceIdentifiersFetcher
                val application = second as Application
                val callback = third as Function1<*, *>
                GoogleDeviceIdentifiersFetcher.a(fetcher, application, callback)
            }
            else -> {
                val jobScheduler = first as JobScheduler
                val runningTask = second as ListenableFutureTask
                val schedulerRunner = third as SchedulerRunner
                // get() blocks until the task finishes. An interrupted wait or a failed task both
                // count as reschedule = true; only a completed task's own Boolean can make it
                // false.
                val reschedule = try {
                    runningTask.get() as Boolean
                } catch (_: InterruptedException) {
                    true
                } catch (_: ExecutionException) {
                    true
                }
                // All of this runs under the scheduler lock, listener callbacks included. The job
                // is removed only if the runner registered for the tag is still this one, so a
                // newer runner under the same tag stays. For example, tag sync finishing with true
                // logs "JobScheduler sync executed; reschedule = true".
                synchronized(jobScheduler.lock) {
                    val snapshot = schedulerRunner.job.toSnapshot()
                    val tag = snapshot.tag
                    if (jobScheduler.findJob(tag) === schedulerRunner) {
                        jobScheduler.removeJob(tag)
                    }
                    AppLogger.getInstance().log(
                        JobScheduler.TAG,
                        "${JobScheduler::class.java.simpleName} $tag executed; reschedule = $reschedule",
                    )
                    for (taskListener in jobScheduler.listeners) {
                        taskListener.onTaskFinished(snapshot, reschedule)
                    }
                }
            }
        }
    }
}
