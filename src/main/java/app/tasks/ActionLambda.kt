/*
 * Packs many unrelated zero-argument actions into one Function0. The constructor stores a receiver
 * (owner), an argument (payload) and an opcode, and invoke switches on the opcode, casts owner and
 * payload to the types that branch needs, and runs it. Opcodes 0 to 23 have their own branches,
 * and any other value falls through to a final onPlaced branch. Most branches run for their side
 * effects and return Unit. A few return a value: bounds, text, preferences, a Boolean or a scroll
 * descriptor. A mismatched non-null owner or payload fails with ClassCastException.
 */
package app.tasks

import android.content.ContentResolver
import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import java.time.Instant
import java.util.HashMap
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * owner and payload are the receiver and argument of the chosen branch, so both must match the
 * types that opcode casts to.
 */
class ActionLambda(
    val owner: Any?,
    val opcode: Int,
    val payload: Any?
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Always selects opcode 17, which passes value to target's d; flag is not stored.
     */
    constructor(target: e2.l, value: e2.j_2, flag: Boolean) : this(target, 17, value)

    override fun invoke(): Any? {
        when (opcode) {
            0 -> return A0.D_2.c(
                owner as A0.D_2,
                payload as KeyEvent
            )

            1 -> {
                val composeView = owner as A0.D_2
                // The holder-to-node entry is removed first because the node it returns is the key
                // for the reverse map, which keeps both maps in step; accessibility importance
                // then returns to 0 (auto).
                val group: ViewGroup = composeView.`getAndroidViewsHandler$ui_release`()
                val view = payload as W0.i_2
                group.removeViewInLayout(view)
                val layoutNodeToHolder: HashMap<z0.D_2, W0.i_2> =
                    composeView.`getAndroidViewsHandler$ui_release`().getLayoutNodeToHolder()
                val layoutNode =
                    composeView.`getAndroidViewsHandler$ui_release`().getHolderToLayoutNode().remove(view)
                layoutNodeToHolder.remove(layoutNode)
                view.setImportantForAccessibility(0)
                return Unit
            }

            2 -> {
                val scope = owner as A0.a1_2
                val horizontalRange = scope.E
                val verticalRange = scope.F
                val oldX = scope.C
                val oldY = scope.D
                // Each delta is the current range value minus the value stored on the previous
                // call, or 0 when either is missing: stored 10 and current 25 give deltaX 15.
                val deltaX: Float =
                    if (horizontalRange != null && oldX != null) (horizontalRange.a.invoke() as Number).toFloat() - oldX.toFloat() else 0.0f
                val deltaY: Float =
                    if (verticalRange != null && oldY != null) (verticalRange.a.invoke() as Number).toFloat() - oldY.toFloat() else 0.0f
                // Only a real change touches accessibility: the focused node's screen bounds are
                // rewritten, the view is invalidated, and the scrolled node's ranges are recorded
                // before B runs on its layout node.
                if (deltaX != 0.0f || deltaY != 0.0f) {
                    val nodeId = scope.A
                    val delegate = payload as A0.Q_2
                    val virtualId = delegate.G(nodeId)
                    val focusedNode = delegate.u().f(delegate.n) as A0.c1_2?
                    if (focusedNode != null) {
                        // An IllegalStateException while reading bounds is swallowed so the
                        // invalidate and range updates still run.
                        try {
                            val nodeInfo = delegate.o
                            if (nodeInfo != null) {
                                val rect: Rect = delegate.l(focusedNode)
                                nodeInfo.a.setBoundsInScreen(rect)
                            }
                        } catch (ignored: IllegalStateException) {
                        }
                    }
                    delegate.d.invalidate()
                    val scrolledNode = delegate.u().f(virtualId) as A0.c1_2?
                    if (scrolledNode != null) {
                        val semanticsNode = scrolledNode.a
                        if (semanticsNode != null) {
                            val layoutNode = semanticsNode.c
                            if (layoutNode != null) {
                                if (horizontalRange != null) {
                                    delegate.q.i(virtualId, horizontalRange)
                                }
                                if (verticalRange != null) {
                                    delegate.r.i(virtualId, verticalRange)
                                }
                                delegate.B(layoutNode)
                            }
                        }
                    }
                }
                // The current values are stored even when nothing moved, so the next call measures
                // from here.
                if (horizontalRange != null) {
                    scope.C = horizontalRange.a.invoke() as Float?
                }
                if (verticalRange != null) {
                    scope.D = verticalRange.a.invoke() as Float?
                }
                return Unit
            }

            3 -> {
                // A non-null owner wins; otherwise bounds come from the payload coordinates only
                // while y() is true, else null.
                var bounds = owner as g0.c_2?
                if (bounds == null) {
                    var coordinates: x0.r_2? = payload as x0.r_2
                    if (!coordinates.y()) {
                        coordinates = null
                    }
                    bounds = if (coordinates != null) {
                        E7.g_2.b(0L, sa.a_2.P(coordinates.B()))
                    } else {
                        null
                    }
                }
                return bounds
            }
            4 -> {
                val textState = owner as G.o_2?
                val text: H0.e_2?
                if (textState != null) {
                    // With no pending edits the cached c is reused; otherwise a builder seeded
                    // with a replays every pending lambda in list order against one G.k scope, and
                    // the result replaces the cache.
                    val pending = textState.d
                    if (pending.isEmpty()) {
                        text = textState.c
                    } else {
                        val builder = H0.c_2()
                        builder.b(textState.a)
                        val builderScope = G.k(builder)
                        val size = pending.size
                        for (i in 0..<size) {
                            @Suppress("UNCHECKED_CAST")
                            (pending.get(i) as Function1<G.k, Any?>).invoke(builderScope)
                        }
                        text = builder.f()
                    }
                    textState.c = text
                    if (text != null) {
                        return text
                    }
                }
                // Reached when textState or the built text is null, making payload the fallback.
                return payload as H0.e_2?
            }

            5 -> {
                // Mode 0 is Context.MODE_PRIVATE, and payload is the preferences file name.
                return (owner as Context).getSharedPreferences(payload as String, 0)
            }

            6 -> {
                val context = owner as Context

                return B7.p_2.O(
                    context,
                    (payload as I1.b_2).a
                )
            }

            7 -> {
                (owner as ContentResolver).unregisterContentObserver(payload as I2.v_2)
                return Unit
            }
            8 -> {
                val state = (owner as O.W0_2<*>).value as I2.U_2?
                val enabledState = state?.a
                // A missing state or value counts as enabled, and && makes the payload function
                // run only when enabled is true.
                val enabled: Boolean = if (enabledState != null) enabledState.value as Boolean else true
                return enabled && ((payload as O.W0_2<*>).value as Function0<*>).invoke() as Boolean
            }

            9 -> {
                I2.s0_2.a(owner as I2.s0_2, payload)
                return Unit
            }

            10 -> {
                val scrollState = owner as L2.o0_2
                val layoutInfo = scrollState.a.i()
                var offsetFraction = 0.0f
                if (!layoutInfo.d().isEmpty()) {
                    // offsetFraction is start over the space outside the visible span: start 20,
                    // end 80 and e() 100 give a total of 40 and a fraction of 0.5. It stays 0 when
                    // d() is empty or the total is 0.
                    val start = L2.o0_2.a(layoutInfo)
                    val end = L2.o0_2.b(layoutInfo)
                    val total = (layoutInfo.e() - end) + start
                    if (total != 0.0f) {
                        offsetFraction = start / total
                    }
                }
                val sizeState = payload as O.b0_2<*>
                // D4.h_2.f runs between the two reads, so the size fraction uses layout info
                // fetched again afterwards.
                D4.h_2.f(sizeState)
                val currentInfo = scrollState.a.i()
                // The visible span over e(), or 1 when e() is 0 to avoid dividing by zero: start
                // 20, end 80 and e() 100 give 0.6.
                val sizeFraction =
                    if (currentInfo.e() == 0) 1.0f else {
                        val start = L2.o0_2.a(currentInfo)
                        (L2.o0_2.b(currentInfo) - start) / currentInfo.e()
                    }
                val size = (sizeState.value as T0.i_2).a
                val index = scrollState.c()
                return L2.D_2(offsetFraction, sizeFraction, index)
            }
            11 -> {
                val longValue = (((owner as O.W0_2<*>).value as Function0<*>).invoke() as Number).toLong()
                (payload as O.h0_2).f(longValue)
                return Unit
            }
            12 -> {
                @Suppress("UNCHECKED_CAST")
                val handledState = owner as O.b0_2<Boolean>
                // The flag suppresses a single invocation: payload's function runs only while it
                // is false, and the flag is reset to false either way.
                if (!(handledState.value as Boolean)) {
                    ((payload as O.W0_2<*>).value as Function0<*>).invoke()
                }
                handledState.value = false
                return Unit
            }
            13 -> {
                // Visits every occupied slot of the set, one metadata group of eight slots at a time.
                val set = owner as app.collections2.A_2<*>
                val elements = set.b
                val metadata = set.a
                // The last group index is size minus 2, so with fewer than two metadata words
                // nothing is visited.
                val lastGroup = metadata.size - 2
                if (lastGroup >= 0) {
                    var group = 0
                    while (true) {
                        var slots = metadata[group]
                        if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                            // 8 for every group before lastGroup and 7 for lastGroup itself. With
                            // group 0 and lastGroup 2, (-2).inv() is 1, which shifts to 0. With
                            // group equal to lastGroup, (0).inv() is -1, which shifts to 1.
                            val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                            for (slot in 0..<slotCount) {
                                // A low byte below 128 marks an occupied slot. Its element sits at
                                // group*8 + slot, so group 2, slot 3 is index 19, and the shift
                                // below brings the next slot's byte down.
                                if ((slots and 0xffL) < 128L) {
                                    val element = elements[(group shl 3) + slot]
                                    (payload as O.w_2).A(element)
                                }
                                slots = slots shr 8
                            }
                            // Only the last group is short, so the walk ends there.
                            if (slotCount != 8) {
                                break
                            }
                        }
                        if (group == lastGroup) {
                            break
                        }
                        group++
                    }
                }
                return Unit
            }
            14 -> {
                // Level 2 is Log.VERBOSE, so the message appears only when verbose logging is
                // enabled for this tag.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Animating to start")
                }
                val animationInfo = owner as P1.o_2
                val controller = animationInfo.f
                val animation = animationInfo.p
                val container = payload as ViewGroup
                // p is force-unwrapped, so a missing animation throws NullPointerException; d
                // receives it together with an A6.b_2 built from the info, 4 and the container.
                controller.d(animation!!, A6.b_2(animationInfo, 4, container))
                return Unit
            }

            15 -> {
                // Nothing runs unless the shared flag is set. Then p is called directly when k.f()
                // is false, or when tracker.a on the stored r and both current clocks exceeds 100.
                if ((owner as Ref.BooleanRef).element) {
                    val tracker = (payload as a3.C0_2).m()
                    if (tracker != null) {
                        if (tracker.k.f()) {
                            val lastTime = tracker.r
                            if (tracker.a(lastTime, System.currentTimeMillis(), Instant.now()) > 100L) {
                                (tracker.a as a3.C0_2).p()
                            }
                        } else {
                            (tracker.a as a3.C0_2).p()
                        }
                    }
                }
                return Unit
            }

            16 -> {
                (owner as e0.b_2).P.invoke(payload as e0.c_2)
                return Unit
            }

            17 -> {
                val value = payload as e2.j_2
                (owner as e2.l).d(value)
                return Unit
            }

            18 -> {
                val focusState = (payload as f0.q_2).D0()
                @Suppress("UNCHECKED_CAST")
                (owner as Ref.ObjectRef<Any?>).element = focusState
                return Unit
            }

            19 -> {
                val tracker = (owner as u3.d_2).a
                val listener = payload as u3.b_2
                // Removal and the emptiness check share the lock on c. d() runs only when this
                // call removed the last listener, so a repeated removal doesn't trigger it again.
                synchronized(tracker.c) {
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d()
                    }
                }
                return Unit
            }

            20 -> {
                @Suppress("UNCHECKED_CAST")
                (owner as a8.j_2<Any?>).s(payload)
                return Unit
            }

            21 -> {
                val compositionLocal = x0.L.a
                val value = z0.f_2.i(payload as x.I_2, compositionLocal)
                @Suppress("UNCHECKED_CAST")
                (owner as Ref.ObjectRef<Any?>).element = value
                return Unit
            }

            22 -> {
                // Walks the node chain and lets every semantics node write into the shared configuration.
                val nodes = (owner as z0.D_2).W
                // The chain is entered only when f's D has bit 8 set, and each head reached
                // through E is checked for the same bit in C.
                if (((nodes.f as a0.n_2).D and 8) != 0) {
                    var head: a0.n_2? = nodes.e as z0.l0_2?
                    while (head != null) {
                        if ((head.C and 8) != 0) {
                            var current: a0.n_2? = head
                            var stack: Q.d_2<a0.n_2>? = null
                            while (current != null) {
                                // A k0_2 writes into the shared configuration. When b0() is true,
                                // a new F0.j_2 with C set replaces it first, so this node and
                                // those after it write into the new one, and e0() marks B.
                                if (current is z0.k0_2) {
                                    val semanticsNode = current
                                    val mergeDescendants = semanticsNode.b0()
                                    @Suppress("UNCHECKED_CAST")
                                    val configRef = payload as Ref.ObjectRef<Any?>
                                    if (mergeDescendants) {
                                        val config = F0.j_2()
                                        configRef.element = config
                                        config.C = true
                                    }
                                    if (semanticsNode.e0()) {
                                        (configRef.element as F0.j_2).B = true
                                    }
                                    semanticsNode.v(configRef.element as F0.j_2)
                                } else if ((current.C and 8) != 0 && current is z0.m_2) {
                                    var child: a0.n_2? = (current as z0.m_2).O
                                    var count = 0
                                    while (child != null) {
                                        if ((child.C and 8) != 0) {
                                            count++
                                            if (count != 1) {
                                                if (stack == null) {
                                                    val initial = arrayOfNulls<a0.n_2>(16)
                                                    stack = Q.d_2(initial)
                                                }
                                                if (current != null) {
                                                    stack.b(current)
                                                    current = null
                                                }
                                                stack.b(child)
                                            } else {
                                                current = child
                                            }
                                        }
                                        child = child.F
                                    }
                                    // With exactly one match the walk moves straight to it without
                                    // using the stack.
                                    if (count == 1) continue
                                }
                                // Otherwise z0.f_2.f(stack) supplies the next node; stack is still
                                // null when nothing was pushed.
                                current = z0.f_2.f(stack)
                            }
                        }
                        head = head.E
                    }
                }
                return Unit
            }

            23 -> {
                val delegate = owner as z0.K
                val lookahead = delegate.a().O
                var placementScope: x0.M? = null
                if (lookahead == null || lookahead.I.also { placementScope = it } == null) {
                    placementScope = (z0.G_2.a(delegate.a) as A0.D_2).getPlacementScope()
                }
                val params = payload as z0.J
                val layerBlock = params.a0
                val layer = params.b0
                // An explicit layer goes to S0. Otherwise T receives layerBlock, which is null in
                // the middle branch, and T0.g_2.c combines each position with the placeable's E.
                if (layer != null) {
                    val coordinator = delegate.a()
                    val position = params.c0
                    val zIndex = params.d0
                    x0.M.a(placementScope!!, coordinator)
                    coordinator.S0(T0.g_2.c(position, coordinator.E), zIndex, layer)
                } else if (layerBlock == null) {
                    val placeable: x0.N_2 = delegate.a()
                    val position = params.c0
                    val zIndex = params.d0
                    x0.M.a(placementScope!!, placeable)
                    placeable.T(T0.g_2.c(position, placeable.E), zIndex, null)
                } else {
                    val placeable: x0.N_2 = delegate.a()
                    val position = params.c0
                    val zIndex = params.d0
                    x0.M.a(placementScope!!, placeable)
                    placeable.T(T0.g_2.c(position, placeable.E), zIndex, layerBlock)
                }
                return Unit
            }
            else -> {
                // Every opcode outside 0 to 23 lands here, and the payload is wrapped in z0.L only
                // when A.d() yields a callback.
                val onPlaced = (owner as z0.h0_2).A.d()
                if (onPlaced != null) {
                    val delegate = payload as z0.M

                    onPlaced.invoke(z0.L(delegate))
                }
                return Unit
            }
        }
    }
}
