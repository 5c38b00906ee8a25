/*
 * Bundles six unrelated function bodies behind one Function1, choosing the body by caseId and
 * reading its inputs from the untyped arg0 to arg4 slots, whose meaning differs per case. Case 0
 * merges link styles into a builder, and case 1 wraps a call to sa.a_2.o with optional before and
 * after callbacks. Cases 2 to 4 send an Intent broadcast to one device or fan it out over a node
 * list. Case 5 hands out consecutive slices of an entry list, and every other caseId registers a
 * launcher. Case 4 builds case-3 instances itself, so the slot order it passes must match what
 * case 3 reads.
 */
package app.wear

import A0.d0_2
import B7.w_2
import H0.D_2
import H0.F_2
import H0.z_2
import I2.M
import O.J
import O.W0_2
import O.b0_2
import P1.S_2
import V4.n0_2
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import java.util.concurrent.Executor
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.u_2

// One lambda class shared by several call sites; caseId selects which body runs.
class DeviceSyncAction : Lambda<Any?>, Function1<Any?, Any?> {
    /**
     * Selects the branch in invoke; values 0 to 5 have their own branch, and any other value,
     * including the 6 set by the first constructor, runs the launcher registration branch.
     */
    val caseId: Int
    val arg0: Any?
    val arg1: Any?
    val arg2: Any?
    val arg3: Any?
    val arg4: Any?

    constructor(holder: f.a_2, registry: h.i_2, key: String, contract: S_2, state: b0_2) : super(1) {
        caseId = 6
        arg0 = holder
        arg1 = registry
        arg3 = key
        arg4 = contract
        arg2 = state
    }

    /**
     * Callers must put each value in the slot the chosen case casts it from, or invoke fails with
     * ClassCastException.
     */
    constructor(arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, caseId: Int) : super(1) {
        this.caseId = caseId
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg4 = arg4
    }

    override fun invoke(input: Any?): Any? {
        when (caseId) {
            0 -> {
                // Layers the styles of the active states over the base style and applies the result to the range.
                val scope = input as LinkStyleScope
                val range = arg1 as H0.d_2
                val baseStyles: D_2? = (range.a as H0.k).a()
                var result: z_2? = null
                val base: z_2? = baseStyles?.a
                // arg2's flag gates styles.b, arg3's gates styles.c and arg4's gates styles.d;
                // from TextSelectionHandles these are the holders driven by z.g_2, z.j_2 and z.q_2
                // respectively.
                val firstActive = (arg2 as W0_2 as b0_2).value as Boolean
                val annotation = range.a
                var merged: z_2? = null
                var firstStyles: D_2? = null
                if (firstActive && (annotation as H0.k).a().also { firstStyles = it } != null) {
                    merged = firstStyles!!.b
                }
                (arg0 as TextSelectionHandles).javaClass
                // Each layer is combined with c on the layer below; when the lower layer is null
                // or c returns null, the upper layer is used as is, so with base null and only
                // arg2 set, merged is just styles.b.
                if (base != null) {
                    val combined = base.c(merged)
                    if (combined != null) {
                        merged = combined
                    }
                }
                var withSecond: z_2? = null
                var secondStyles: D_2? = null
                if ((arg3 as W0_2 as b0_2).value as Boolean && (annotation as H0.k).a().also { secondStyles = it } != null) {
                    withSecond = secondStyles!!.c
                }
                if (merged != null) {
                    val combined = merged.c(withSecond)
                    if (combined != null) {
                        withSecond = combined
                    }
                }
                if ((arg4 as W0_2 as b0_2).value as Boolean) {
                    val thirdStyles = (annotation as H0.k).a()
                    if (thirdStyles != null) {
                        result = thirdStyles.d
                    }
                }
                if (withSecond != null) {
                    val combined = withSecond.c(result)
                    if (combined != null) {
                        result = combined
                    }
                }
                // Nothing is applied unless some layer produced a style; the span runs from
                // range.b to range.c on the scope's builder.
                if (result != null) {
                    val builder = scope.builder
                    val end = range.c
                    builder.a(result, range.b, end)
                }
                return Unit
            }
            1 -> {
                // arg0 and arg3 are optional callbacks run before and after sa.a_2.o; arg4 runs
                // between each of them and the call, and is only invoked when one of them is
                // present, so it must be non-null in that case.
                val target = input as M
                val shared = arg4 as ((M) -> Any?)?
                val before = arg0 as ((M) -> Any?)?
                if (before != null) {
                    before.invoke(target)
                    shared!!.invoke(target)
                }
                val settings = I2.S_2(arg2 as F_2)
                sa.a_2.o(target, arg1 as String, null, settings, 3582)
                val after = arg3 as ((M) -> Any?)?
                if (after != null) {
                    shared!!.invoke(target)
                    after.invoke(target)
                }
                return Unit
            }
            2 -> {
                // A null package name falls back to a fixed default; only an explicitly empty one
                // is reported as not connected, through v on arg0.
                var packageName = input as String?
                if (packageName == null) {
                    packageName = "com.google.android.wearable.app"
                }
                val length = packageName.length
                val deviceId = arg1 as String
                val result = arg0 as Z9.b_2
                if (length == 0) {
                    result.v(Resources.NotFoundException(A.n_2.m("Device ", deviceId, " is not connected")))
                } else {
                    // Sends to a single device, so the X2.c_2 built from arg4 gets a count of 1,
                    // unlike case 4, which passes the node count; the broadcast Context is taken
                    // from arg0's B, not from arg2.
                    val callback = X2.c_2(arg4 as X0.i_2, 1)
                    (arg2 as r9.z_2).javaClass
                    val intent = r9.z_2.d(arg3 as Intent, callback, deviceId, packageName)
                    ((result.B as r9.z_2).b as Context).sendBroadcast(intent)
                }
                return Unit
            }
            3 -> {
                // Reached from case 4 once per node: arg4 is the node whose A is the target id and
                // arg3 the shared X2.c_2; the same null-to-default package rule as case 2 applies,
                // without the empty check.
                val packageName = input as String?
                val targetPackage = packageName ?: "com.google.android.wearable.app"
                val nodeId = (arg4 as n0_2).A
                (arg1 as r9.z_2).javaClass
                val intent = r9.z_2.d(arg2 as Intent, arg3 as X2.c_2, nodeId, targetPackage)
                ((((arg0 as Z9.b_2).B) as r9.z_2).b as Context).sendBroadcast(intent)
                return Unit
            }
            4 -> {
                // An empty node list is reported through v on arg0 and nothing is sent.
                val list = input as List<*>
                val size = list.size
                val result = arg0 as Z9.b_2
                if (size == 0) {
                    result.v(Resources.NotFoundException("No devices connected"))
                } else {
                    // For three nodes, one X2.c_2 is built with 3 and shared by all three sends;
                    // each node gets its own task from arg2.d, whose g listener runs a case-3
                    // action and whose e listener gets an X2.b_2 around arg0, both on arg3's
                    // executor c.
                    val callback = X2.c_2(arg1 as X0.i_2, list.size)
                    for (node in list as List<n0_2>) {
                        val nodeId = node.A
                        val task = (arg2 as V4.e_2).d(nodeId)
                        val messenger = arg3 as r9.z_2
                        val executor = messenger.c as Executor
                        val sendAction = DeviceSyncAction(arg0 as Z9.b_2, messenger, arg4 as Intent, callback, node, 3)
                        task.g(executor, X2.a_2(sendAction, 2))
                        val resultListener = X2.b_2(2, result)
                        task.e(messenger.c as Executor, resultListener)
                    }
                }
                return Unit
            }
            5 -> {
                // Sets arg0's A to true before anything else, even when the entry is not in the
                // list.
                val entry = input as e2.j_2
                (arg0 as kotlin.jvm.internal.s_2).A = true
                val entries = arg1 as List<e2.j_2>
                // Each found entry takes the slice from the cursor in arg2 up to and including
                // itself, then moves the cursor past it: for entries a, b, c, d with cursor 0,
                // entry c yields a, b, c and cursor 3, then entry d yields d alone. An entry not
                // in the list gets w_2.A_3 and leaves the cursor unchanged.
                val indexOf = entries.indexOf(entry)
                val handled: List<e2.j_2>
                if (indexOf != -1) {
                    val position = arg2 as u_2
                    val from = position.A
                    val to = indexOf + 1
                    handled = entries.subList(from, to)
                    position.A = to
                } else {
                    handled = w_2.A_3
                }
                // The entry's B, the Bundle in arg4, the entry and its slice go to arg3's a.
                val destination = entry.B
                (arg3 as e2.z_2).a(destination, arg4 as Bundle, entry, handled)
                return Unit
            }
            else -> {
                // Any caseId without its own branch lands here, and input is only cast. The
                // launcher from arg1.d, keyed by arg3 and built with the contract in arg4 and a
                // K6.k callback over arg2's state, is stored in arg0's a, and the returned d0_2
                // wraps the same holder.
                input as J
                val callback = K6.k(13, arg2 as W0_2 as b0_2)
                val contract = arg4 as i.a_2
                val launcher = (arg1 as h.i_2).d(arg3 as String, contract, callback)
                val holder = arg0 as f.a_2
                holder.a = launcher
                return d0_2(4, holder)
            }
        }
    }
}
