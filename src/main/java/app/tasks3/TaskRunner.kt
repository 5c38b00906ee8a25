/*
 * Performs one of several unrelated jobs, chosen in run by priority, on the object stored in name.
 * Branch 2 starts a RecyclerView item animator's queued removals, moves, changes and additions
 * with staggered delays. Branch 4 reads invalidated table ids from room_table_modification_log
 * under a read lock and then notifies observers. Branch 9 hides WeatherMapActivity's action
 * buttons, and the default branch drains a task queue and logs timings at FINE.
 * collectInvalidatedTables is called only from branch 4 and reuses name as the tracker.
 */
package app.tasks3

import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.util.Log
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
import mobi.cylerix.instaweather.watchface.activity.WeatherMapActivity

/**
 * priority selects the branch of run, and name is the object that branch works on; each branch
 * casts name to its own type, so a priority paired with a different kind of object fails with
 * ClassCastException.
 */
class TaskRunner(
    @JvmField val priority: Int,
    @JvmField val name: Any?
) : Runnable {

    constructor(owner: s4.p_2, handler: J3.h_2) : this(8, handler)

    override fun run() {
        when (priority) {
            0 -> {
                val menuView = (name as Toolbar).A
                // Either nested reference may be null, and then the branch does nothing.
                if (menuView != null) {
                    val presenter = menuView.S
                    if (presenter != null) {
                        presenter.i()
                    }
                }
            }

            1 -> {
                val animatorHolder = name as p2.k
                val state = animatorHolder.A
                val showAnimator = animatorHolder.z
                // Only states 1 and 2 go on: in state 1 the running animator is cancelled first,
                // and any other state returns with A unchanged.
                when (state) {
                    1 -> showAnimator.cancel()
                    2 -> {}
                    else -> return
                }
                animatorHolder.A = 3
                // Starting from the current animated value lets the animation to 0 continue from
                // wherever it stopped, e.g. from 0.6 down to 0 over 500 ms.
                showAnimator.setFloatValues(*floatArrayOf(showAnimator.animatedValue as Float, 0.0f))
                showAnimator.duration = 500
                showAnimator.start()
            }

            2 -> {
                val recyclerView = name as RecyclerView
                // Starts the pending removals, then moves and changes, then additions, each after the previous stage.
                val itemAnimator = recyclerView.k0_3
                if (itemAnimator != null) {
                    val animator = itemAnimator as p2.h_2
                    val pendingRemovals = animator.h
                    val removalsPending = !pendingRemovals.isEmpty()
                    val pendingMoves = animator.j
                    val movesPending = !pendingMoves.isEmpty()
                    val pendingChanges = animator.k
                    val changesPending = !pendingChanges.isEmpty()
                    val pendingAdditions = animator.i
                    val additionsPending = !pendingAdditions.isEmpty()
                    // With all four lists empty nothing is scheduled, but I0 is still reset below.
                    if (removalsPending || movesPending || additionsPending || changesPending) {
                        val removeDuration = animator.d
                        for (item in pendingRemovals) {
                            val holder = item as p2.U_2
                            val itemView = holder.a
                            val propertyAnimator = itemView.animate()
                            // Each holder is added to q before its alpha fade to 0 starts over
                            // removeDuration.
                            animator.q.add(holder)
                            propertyAnimator.setDuration(removeDuration).alpha(0.0f)
                                .setListener(p2.c_2(animator, holder, propertyAnimator, itemView))
                                .start()
                        }
                        pendingRemovals.clear()
                        if (movesPending) {
                            // The pending list is copied into a new list, which is recorded in m,
                            // and the pending list is then cleared, so the runnable works on the
                            // copy.
                            val moves = ArrayList<Any?>()
                            moves.addAll(pendingMoves)
                            animator.m.add(moves)
                            pendingMoves.clear()
                            val mover = p2.b_2(animator, moves, 0)
                            // With removals pending, the move runnable is posted on the first
                            // move's item view after removeDuration; otherwise it runs
                            // immediately.
                            if (removalsPending) {
                                val itemView = (moves[0] as p2.g_2).a.a
                                itemView.postOnAnimationDelayed(mover, removeDuration)
                            } else {
                                mover.run()
                            }
                        }
                        if (changesPending) {
                            val changes = ArrayList<Any?>()
                            changes.addAll(pendingChanges)
                            animator.n.add(changes)
                            pendingChanges.clear()
                            val changer = p2.b_2(animator, changes, 1)
                            if (removalsPending) {
                                val itemView = (changes[0] as p2.f_2).a.a
                                itemView.postOnAnimationDelayed(changer, removeDuration)
                            } else {
                                changer.run()
                            }
                        }
                        if (additionsPending) {
                            val additions = ArrayList<Any?>()
                            additions.addAll(pendingAdditions)
                            animator.l.add(additions)
                            pendingAdditions.clear()
                            val adder = p2.b_2(animator, additions, 2)
                            if (!removalsPending && !movesPending && !changesPending) {
                                adder.run()
                            } else {
                                // Additions wait for removals plus the longer of e_3 and f for the
                                // kinds pending, e.g. removeDuration 120, e_3 250 and f 300 with
                                // all pending gives 300 + 120 = 420 ms; with only moves pending it
                                // is 250.
                                val removeDelay = if (removalsPending) removeDuration else 0L
                                val totalDelay = Math.max(
                                    if (movesPending) animator.e_3 else 0L,
                                    if (changesPending) animator.f else 0L
                                ) + removeDelay
                                val itemView = (additions[0] as p2.U_2).a
                                itemView.postOnAnimationDelayed(adder, totalDelay)
                            }
                        }
                    }
                }
                // I0 is set to false in every case, including when no item animator exists.
                recyclerView.I0 = false
            }

            3 -> (name as StaggeredGridLayoutManager).C0()
            4 -> {
                val tracker = name as q2.n_2
                var invalidatedTableIds: Set<Int>
                // The lock is taken before the try, so the finally releases it on every exit,
                // including the early return.
                val lock = tracker.a.i.readLock()
                lock.lock()
                try {
                    // Any of these conditions ends the run without querying or notifying;
                    // compareAndSet also clears f, so only one run consumes a set flag.
                    if (!tracker.b() || !tracker.f.compareAndSet(true, false) || tracker.a.g().X().i()) {
                        return
                    }
                    val database = tracker.a.g().X()
                    database.b()
                    try {
                        // d() runs in finally even if the query throws, while r() is reached only
                        // when collectInvalidatedTables returns normally.
                        invalidatedTableIds = collectInvalidatedTables()
                        database.r()
                    } finally {
                        database.d()
                    }
                } catch (ex: IllegalStateException) {
                    Log.e(
                        "ROOM",
                        "Cannot run invalidation tracker. Is the db closed?",
                        ex
                    )
                    invalidatedTableIds = emptySet()
                } catch (ex: SQLiteException) {
                    Log.e(
                        "ROOM",
                        "Cannot run invalidation tracker. Is the db closed?",
                        ex
                    )
                    invalidatedTableIds = emptySet()
                } finally {
                    lock.unlock()
                }
                // Observers are notified after the lock has been released.
                if (!invalidatedTableIds.isEmpty()) {
                    // Iteration holds the monitor of j, and every observer receives the same set
                    // of ids.
                    synchronized(tracker.j) {
                        for ((_, observer) in tracker.j) {
                            observer.a(invalidatedTableIds)
                        }
                    }
                }
            }

            5 -> (name as s4.r_2).g()

            6 -> {
                val holder = name as R2.m_2
                val client = (holder.B as s4.r_2).e_3
                client.d(client.javaClass.name + " disconnecting because it was signed out.")
            }

            7 -> {
                val dispatch = name as s4.B_2
                dispatch.j.i(q4.a_2(4))
            }

            8 -> {
                throw NullPointerException()
            }

            9 -> {
                val activity = name as WeatherMapActivity
                activity.resumed = false
                val binding = activity.binding
                binding.actionZoomOut.isVisible = false
                binding.actionZoomIn.isVisible = false
                binding.actionAnimate.isVisible = false
                binding.actionSettings.isVisible = false
            }

            10 -> {
                val endIconView = (name as TextInputLayout).C.G
                // The end icon is clicked programmatically, then its drawables jump to their
                // current state so no state-change animation plays.
                endIconView.performClick()
                endIconView.jumpDrawablesToCurrentState()
            }

            else -> {
                val taskQueue = name as ya.c_2
                // Each pass takes the next task with c() under the queue's monitor; a null result
                // ends the loop.
                while (true) {
                    val task = synchronized(taskQueue) { taskQueue.c() }
                    if (task == null) {
                        break
                    }

                    val queue = task.c!!
                    val loggingOn = ya.c_2.j.isLoggable(Level.FINE)
                    // startNs stays -1 when FINE logging is off, and it is only read when logging
                    // is on.
                    val startNs = if (loggingOn) System.nanoTime() else -1L

                    if (loggingOn) {
                        sa.a_2.e(
                            task, queue, "starting"
                        )
                    }

                    try {
                        ya.c_2.a(taskQueue, task)
                    } catch (eventType: Throwable) {
                        // Before the throwable is rethrown, this runner is handed to the executor
                        // taskQueue.a.B again; the failure is logged by the finally, and the
                        // rethrow ends this loop.
                        try {
                            (taskQueue.a.B as ThreadPoolExecutor).execute(this@TaskRunner)
                            throw eventType
                        } finally {
                            if (loggingOn) {
                                sa.a_2.e(
                                    task,
                                    queue,
                                    "failed a run in " + sa.a_2.r(
                                        System.nanoTime() - startNs
                                    )
                                )
                            }
                        }
                    }

                    if (loggingOn) {
                        sa.a_2.e(
                            task,
                            queue,
                            "finished run in " + sa.a_2.r(
                                System.nanoTime() - startNs
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Collects column 0 of each row flagged invalidated = 1 into a set, so repeated ids count
     * once, and use closes the cursor even if reading fails. When the set is non-empty, h is
     * required and its b() is called before returning; otherwise the set is returned as is.
     */
    fun collectInvalidatedTables(): Set<Int> {
        val tracker = name as q2.n_2
        val invalidatedTableIds = buildSet {
            val cursor: Cursor = tracker.a.m(
                Ea.e_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"),
                null
            )
            cursor.use {
                while (it.moveToNext()) {
                    val tableId = it.getInt(0)
                    add(tableId)
                }
            }
        }

        if (!invalidatedTableIds.isEmpty()) {
            if (tracker.h == null) {
                throw IllegalStateException("Required value was null.")
            }
            val statement = tracker.h ?: throw IllegalArgumentException("Required value was null.")
            statement.b()
        }
        return invalidatedTableIds
    }
}
