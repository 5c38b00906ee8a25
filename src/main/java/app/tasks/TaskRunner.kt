/*
 * Runs one of many small deferred actions, chosen by an integer kind in a single when. Each branch
 * casts target to the type it expects, so a mismatched kind and target throws ClassCastException
 * only when run. The actions include handing a stored hover-exit event to D, running layout and
 * semantics steps inside trace sections, starting a delegate for a constraint-tracking worker,
 * dispatching ON_PAUSE and ON_STOP, diffing semantics text against a stored snapshot, and drawing
 * one map frame onto a surface. The class has only its two read-only fields, so each run acts
 * solely on state reachable from target.
 */
package app.tasks

import A0.D_2
import A0.Q_2
import A0.b1_2
import A0.c1_2
import android.graphics.Canvas
import android.graphics.Color
import android.os.Trace
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.revenuecat.purchases.amazon.AmazonBilling
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

/**
 * kind selects the branch in run and fixes the type target must have; any kind not listed,
 * including a negative one, falls to the else branch, which treats target as a TextInputLayout.
 */
class TaskRunner(val kind: Int, val target: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val view = target as D_2
                // S0 is cleared before the checks below, so it stays false even when one of them
                // throws.
                view.S0 = false
                val event = view.M0!!
                // The stored event must still be a hover exit; any other action type throws
                // IllegalStateException before D is called.
                if (event.actionMasked != MotionEvent.ACTION_HOVER_EXIT) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                view.D(event)
            }
            1 -> {
                val headerContent = target as Q_2
                // Each step is wrapped in try/finally so endSection runs even when the call
                // throws, keeping every beginSection paired.
                Trace.beginSection("measureAndLayout")
                try {
                    headerContent.d.q(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    headerContent.o()
                } finally {
                    Trace.endSection()
                }
                // J_2 is reset only after both steps return; if either throws, it keeps its
                // previous value.
                headerContent.J_2 = false
            }
            2 -> {
                val worker = target as ConstraintTrackingWorker
                // Nothing happens when H.A_3 is already a z3.a_2; otherwise the delegate is looked
                // up and, if possible, started.
                if (!(worker.H.A_3 is z3.a_2)) {
                    // The as? cast turns a missing or non-String input value into null.
                    val workerClassName = worker.B.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME") as? String
                    val logger = o3.s_2.d()
                    // A null or empty name goes to the else branch, which completes H with
                    // o3.n_2() without creating anything.
                    if (!workerClassName.isNullOrEmpty()) {
                        worker.I = worker.B.e.b(worker.A, workerClassName, worker.E)
                        // A null result from B.e.b completes H with o3.n_2(); worker.I stays null.
                        if (worker.I == null) {
                            logger.a(B3.b_2.a, "No worker to delegate to.")
                            val completer = worker.H
                            completer.j(o3.n_2())
                        } else {
                            val workManager = p3.q_2.B(worker.A)
                            val boundedWorkSpecDao = workManager.g.v()
                            val workSpec = boundedWorkSpecDao.i(worker.B.a.toString())
                            // If no work spec exists for the id B.a, H is completed with o3.n_2()
                            // and the delegate is never started.
                            if (workSpec == null) {
                                worker.H.j(o3.n_2())
                            } else {
                                val tracker = R2.m_2(workManager.n)
                                val dispatcher = workManager.h.b
                                val job = t3.h_2.a(tracker, workSpec, dispatcher, worker)
                                // The job from t3.h_2.a is handed to H before constraints are
                                // checked, which happens whichever way the check goes.
                                worker.H.a(B3.a_2(job, 0), I5.d_2(2))
                                // The delegate is started only when tracker.j reports the spec's
                                // constraints met; otherwise H completes with o3.o_2(), the
                                // outcome logged as a retry request.
                                if (tracker.j(workSpec)) {
                                    logger.a(B3.b_2.a, "Constraints met for delegate $workerClassName")
                                    try {
                                        val delegate = worker.I!!
                                        val future = delegate.c()
                                        // The listener, built from worker and this future, is
                                        // registered with B.c as the second argument.
                                        future.a(app.tasks2.TaskRunner(worker, 1, future), worker.B.c)
                                    } catch (throwable: Throwable) {
                                        // A throw from startWork is not rethrown; it is logged
                                        // through Log.d only when logger.a is at most 3, then H is
                                        // completed below.
                                        val message = "Delegated worker $workerClassName threw exception in startWork."
                                        // 3 is Log.DEBUG
                                        if (logger.a <= 3) {
                                            Log.d(B3.b_2.a, message, throwable)
                                        }
                                        // The outcome is chosen under F's lock: with G true H gets
                                        // o3.o_2() and a retry message, otherwise o3.n_2().
                                        synchronized(worker.F) {
                                            if (worker.G) {
                                                logger.a(B3.b_2.a, "Constraints were unmet, Retrying.")
                                                worker.H.j(o3.o_2())
                                            } else {
                                                worker.H.j(o3.n_2())
                                            }
                                        }
                                    }
                                } else {
                                    logger.a(
                                        B3.b_2.a,
                                        "Constraints not met for delegate $workerClassName. Requesting retry."
                                    )
                                    worker.H.j(o3.o_2())
                                }
                            }
                        }
                    } else {
                        // This path logs through logger.b, whereas a null delegate above logs
                        // through logger.a; both complete H with o3.n_2().
                        logger.b(B3.b_2.a, "No worker to delegate to.")
                        worker.H.j(o3.n_2())
                    }
                }
            }
            3 -> {
                N.t_2.a(target as N.t_2)
            }
            4 -> {
                val seekCancelLambda = target as Ref.ObjectRef<*>
                // element is read when the task runs, not when it is built, so a later assignment
                // is seen; a null element means nothing is invoked.
                val cached = seekCancelLambda.element as Function0<*>?
                cached?.invoke()
            }
            5 -> {
                val transitioningViews = target as ArrayList<*>
                P1.h0_2.a(4, transitioningViews)
            }
            6 -> {
                val owner = target as P1.E_2
                val host = owner.t0
                val extra = owner.D
                host.F.i(extra)
                // D is passed on once and then cleared, so a second run of this task passes null
                // to F.i.
                owner.D = null
            }
            7 -> {
                val states = target as P1.Y_2
                val iterator = states.m.iterator()
                // With m empty this branch does nothing.
                if (iterator.hasNext()) {
                    e.b_2.t(iterator.next())
                    throw NullPointerException()
                }
            }
            8 -> {
                val event = target as V1.G_2
                // A is set before ON_PAUSE is dispatched and checked afterwards, so ON_STOP
                // follows only if nothing during the pause dispatch set A back to false.
                event.A = true
                val dispatcher = event.B
                dispatcher.f(V1.n_2.ON_PAUSE)
                if (event.A) {
                    dispatcher.f(V1.n_2.ON_STOP)
                }
            }
            9 -> {
                val event = target as a3.I_2
                // f must be non-null and an a3.C0_2; otherwise the !! or the cast throws.
                val call = event.f!!
                (call as a3.C0_2).p()
            }
            10 -> {
                val applier = target as c0.c_2
                // All work is gated on e(); when it returns false, N, O and P are left untouched.
                if (applier.e()) {
                    val view = applier.A
                    // q(true) is called before the semantics root is read, and i and g both
                    // receive that root together with the previous snapshot O.
                    view.q(true)
                    applier.i(view.semanticsOwner.a(), applier.O)
                    applier.g(view.semanticsOwner.a(), applier.O)
                    // newMap is scanned as packed slots: a holds the metadata words and b holds
                    // the keys in slot order.
                    val newMap = applier.d()
                    val newKeys = newMap.b
                    val newMeta = newMap.a
                    // newCap is the last metadata index visited, so the final word of a is never
                    // read; with 3 words newCap is 1 and groups 0 and 1 are scanned.
                    val newCap = newMeta.size - 2
                    // Each metadata word describes eight slots; a byte below 0x80 marks an occupied slot
                    if (newCap >= 0) {
                        var indexInGroup = 0
                        while (true) {
                            var lane = newMeta[indexInGroup]
                            // The group is skipped only when every byte has its high bit set and
                            // its lowest bit clear; any other group is scanned byte by byte.
                            if (((lane.inv() shl 7) and lane and -9187201950435737472L) != -9187201950435737472L) {
                                // cap is 8 for every group before newCap and 7 for the last:
                                // (indexInGroup - newCap).inv() ushr 31 is 0 when the difference
                                // is negative and 1 when it is 0.
                                val cap = 8 - ((indexInGroup - newCap).inv() ushr 31)
                                for (lane2 in 0 until cap) {
                                    // The low byte of lane belongs to the current slot; the shift
                                    // by 8 below moves on to the next slot's byte.
                                    if ((lane and 255L) < 128L) {
                                        // A slot's index is group times 8 plus its position, so
                                        // group 2, byte 3 reads key 19.
                                        val key = newKeys[(indexInGroup shl 3) + lane2]
                                        // oldNode comes from N, rebuilt at the end of the previous
                                        // run; null means this key was not present then.
                                        val oldNode = applier.N.f(key) as b1_2?
                                        val newNode = newMap.f(key) as c1_2?
                                        val cfg = newNode?.a
                                        if (cfg == null) {
                                            a.a_2.x("no value for specified key")
                                            throw NullPointerException()
                                        }
                                        val id = cfg.g
                                        val cfg7 = cfg.d
                                        // For a new key, h is called whenever the config holds
                                        // F0.q_2.s; for a known key, only when the first element
                                        // of that list differs from the old snapshot's.
                                        if (oldNode == null) {
                                            for (entry in cfg7) {
                                                val k = entry.key
                                                if (k == F0.q_2.s) {
                                                    val current = cfg7.A[F0.q_2.s] as List<*>?
                                                    val text = if (current != null) current.firstOrNull() as H0.e_2? else null
                                                    // A null or empty list leaves text null, and
                                                    // text.toString() then passes the string "null" to
                                                    // h.
                                                    applier.h(id, text.toString())
                                                }
                                            }
                                        } else {
                                            for (entry in cfg7) {
                                                val k = entry.key as F0.v_2<*>
                                                if (k == F0.q_2.s) {
                                                    val old = x3.e_2.b0(oldNode.a, F0.q_2.s) as List<*>?
                                                    val oldString = if (old != null) old.firstOrNull() as H0.e_2? else null
                                                    val new = cfg7.A[F0.q_2.s] as List<*>?
                                                    val newString = if (new != null) new.firstOrNull() as H0.e_2? else null
                                                    // The comparison uses equals, so text that is
                                                    // unchanged between runs causes no call to h.
                                                    if (oldString != newString) {
                                                        applier.h(id, newString.toString())
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    lane = lane shr 8
                                }
                                // Only the last group has cap 7, so this ends the scan right after
                                // it.
                                if (cap != 8) break
                            }
                            if (indexInGroup == newCap) break
                            indexInGroup += 1
                        }
                    }
                    // N is cleared and refilled from the current map, so the next run diffs
                    // against this run's nodes.
                    applier.N.a()
                    val fullMap = applier.d()
                    val eMeta = fullMap.b
                    // In this map b holds the keys and c the values, both indexed by the same slot
                    // number.
                    val eData = fullMap.c
                    val eMap = fullMap.a
                    val eCap = eMap.size - 2
                    if (eCap >= 0) {
                        var partition = 0
                        while (true) {
                            var lane = eMap[partition]
                            if (((lane.inv() shl 7) and lane and -9187201950435737472L) != -9187201950435737472L) {
                                val cap = 8 - ((partition - eCap).inv() ushr 31)
                                for (lane2 in 0 until cap) {
                                    if ((lane and 255L) < 128L) {
                                        val index = (partition shl 3) + lane2
                                        val key = eMeta[index]
                                        val state = (eData[index] as c1_2).a
                                        // Each stored node pairs the slot's state with the result
                                        // of a fresh d() call.
                                        val node = b1_2(state, applier.d())
                                        applier.N.i(key, node)
                                    }
                                    lane = lane shr 8
                                }
                                if (cap != 8) break
                            }
                            if (partition == eCap) break
                            partition += 1
                        }
                    }
                    val root = view.semanticsOwner.a()
                    val tree = applier.d()
                    // O becomes the snapshot that the next run passes to i and g, and P is
                    // cleared.
                    applier.O = b1_2(root, tree)
                    applier.P = false
                }
            }
            11 -> {
                (target as com.google.android.material.timepicker.e_2).f()
            }
            12 -> {
                val ref = target as com.google.firebase.storage.s_2<*>
                try {
                    // p() runs even when s() throws.
                    ref.s()
                } finally {
                    ref.p()
                }
            }
            13 -> {
                AmazonBilling.b(target as Function1<*, *>)
            }
            14 -> {
                AmazonBilling.a(target as AmazonBilling)
            }
            15 -> {
                val pumper = target as e.j_2
                val state = pumper.B
                if (state != null) {
                    // B is cleared only after run returns; if run throws, B stays set and runs
                    // again on the next pass.
                    state.run()
                    pumper.B = null
                }
            }
            16 -> {
                e.o_2.b(target as e.o_2)
            }
            17 -> {
                val t = target as f4.j_2
                val task = K6.k(17, t)
                (t.d as g4.j_2).g(task)
            }
            18 -> {
                (target as CarouselLayoutManager).g0()
            }
            19 -> {
                val worker = target as CoroutineWorker
                // a(null) is called on E only when F.A_3 is a z3.a_2; otherwise the run does
                // nothing.
                if (worker.F.A_3 is z3.a_2) {
                    worker.E.a(null)
                }
            }
            20 -> {
                val view = target as View
                val manager = view.context.getSystemService("input_method") as InputMethodManager
                // A flags value of 0 requests the keyboard for this view with no extra flags.
                manager.showSoftInput(view, 0)
            }
            21 -> {
                val tracker = target as P3.i_2
                // c is reset before anything else, whichever branch below is taken.
                tracker.c = false
                val behavior = tracker.e as SideSheetBehavior<*>
                val vd = behavior.i
                // c is called with b when i exists and f() returns true; otherwise r is called
                // with b, but only while h equals 2.
                if (vd != null && vd.f()) {
                    tracker.c(tracker.b)
                } else if (behavior.h == 2) {
                    behavior.r(tracker.b)
                }
            }
            22 -> {
                val holder = target as WeatherMapActivity
                // startTime is taken before any checks, so the logged duration covers frames that
                // draw nothing.
                val startTime = System.currentTimeMillis()
                val surface = holder.surfaceHolder?.surface
                // A missing or invalid surface skips drawing, but the timing line below is still
                // logged.
                if (surface != null && surface.isValid) {
                    var canvas: Canvas? = null
                    try {
                        // A failure to lock leaves canvas null, and the frame is skipped without
                        // logging the error.
                        canvas = surface.lockHardwareCanvas()
                    } catch (e: Exception) {
                    }
                    if (canvas != null) {
                        val surfaceView: View = holder.binding.surfaceView
                        val x = surfaceView.x.roundToInt()
                        val y = surfaceView.y.roundToInt()
                        val width = surfaceView.width
                        val height = surfaceView.height
                        // bounds is recomputed on every frame from the view's rounded position and
                        // size; x 10.4, y 20.6, width 300 and height 200 give (10, 21, 310, 221).
                        holder.bounds.set(x, y, x + width, y + height)
                        // surfaceReady is consumed here, so the renderer offset and size are set
                        // only on the first drawn frame after the flag turns true.
                        if (holder.surfaceReady) {
                            holder.surfaceReady = false
                            val left = holder.bounds.left
                            val top = holder.bounds.top
                            val boundsWidth = holder.bounds.width()
                            val boundsHeight = holder.bounds.height()
                            val controller = holder.mapController
                            if (controller != null) {
                                val renderer = controller.mapRenderer
                                if (renderer != null) {
                                    renderer.minOffsetX = left
                                    renderer.minOffsetY = top
                                }
                                renderer?.setMapSize2(boundsWidth, boundsHeight)
                            }
                        }
                        // Each frame is cleared to black, and the map is drawn over it only once
                        // lastLocation is set and a controller exists.
                        canvas.drawColor(Color.BLACK)
                        if (holder.lastLocation != null) {
                            val controller = holder.mapController
                            if (controller != null) {
                                controller.draw(canvas, holder.bounds)
                            }
                        }
                        try {
                            // A failure to post is printed and not rethrown, so the timing line is
                            // still logged.
                            surface.unlockCanvasAndPost(canvas)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                Log.i(
                    WeatherMapActivity::class.java.name,
                    "render() frame->${System.currentTimeMillis() - startTime}ms"
                )
            }
            23 -> {
                (target as w5.d_2).t(true)
            }
            24 -> {
                val field = target as w5.i_2
                // Whether the popup is showing is read once, then passed to t and stored in m.
                val open = field.h.isPopupShowing
                field.t(open)
                field.m = open
            }
            else -> {
                (target as TextInputLayout).D.requestLayout()
            }
        }
    }
}
