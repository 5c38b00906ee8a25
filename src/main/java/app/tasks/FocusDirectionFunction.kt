/*
 * Function references share this class, and the opcode fixed at construction picks the
 * single-argument action invoke runs on the bound receiver. Opcode 0 adds a listener to the
 * receiver's P0 unless j finds it already there. Opcodes 1 to 3 turn a f0.a_2 direction into an
 * Android focus direction with f0.c_2.J and use FocusFinder to move focus into, across or out of a
 * hosted view, returning a Boolean or one of f0.m_2.b and f0.m_2.c. Any other opcode hands a
 * Throwable to the receiver's l.
 */
package app.tasks

import android.graphics.Rect
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.FunctionReferenceImpl

class FocusDirectionFunction (
    arity: Int,
    receiver: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val opcode: Int
) : FunctionReferenceImpl (arity, receiver, ownerClass, name, signature, flags), Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        return when (opcode) {
            0 -> {
                val listener = o as Function0<*>
                val listeners = (this.receiver as A0.D_2)
                    .P0
                if (!listeners.j(listener)) {
                    listeners.b(listener)
                }
                Unit
            }



            1 -> {
                val direction = (o as f0.a_2).a
                val composeView = this.receiver as A0.D_2
                // Directions 7 and 8 are answered false without any search.
                if (f0.a_2.a(direction, 7) || f0.a_2.a(direction, 8)) {
                    false
                } else {
                    val integer = f0.c_2
                        .J(direction)
                    val message = "Invalid focus direction"
                    // J yields null for directions it can't map, and checkNotNull then throws
                    // IllegalStateException with this message.
                    checkNotNull(integer) { message.toString() }
                    val intValue = integer.toInt()
                    val focusedBounds = composeView.u()
                    // With known focused bounds the search starts from that rectangle, otherwise
                    // from the currently focused view.
                    val rect: Rect? = if (focusedBounds != null) h0.I_2.F(focusedBounds) else null
                    val instance = FocusFinder.getInstance()
                    val next =
                        if (rect == null) instance.findNextFocus(
                            composeView,
                            composeView.findFocus(),
                            intValue
                        ) else instance.findNextFocusFromRect(composeView, rect, intValue)
                    (next != null && f0.c_2.E(
                        next,
                        intValue,
                        rect
                    ))
                }
            }
            2 -> {
                val direction = (o as f0.a_2).a
                val interopNode = this.receiver as W0.m_2

                val view = W0.j_2.c(interopNode)
                // A view that already holds or contains focus yields b. Otherwise the result is b
                // when E accepts the move into the view and c when it refuses.
                if (!view.isFocused && !view.hasFocus()) {
                    val focusOwner =
                        (((z0.f_2.u(interopNode)) as A0.D_2))
                            .focusOwner
                    val hostView = z0.f_2.u(interopNode) as View

                    if (f0.c_2.E(view, f0.c_2.J(direction), W0.j_2.b(focusOwner, hostView, view))) f0.m_2.b else f0.m_2.c
                } else {
                    f0.m_2.b
                }
            }

            3 -> {
                val direction = (o as f0.a_2).a
                val interopNode = this.receiver as W0.m_2
                val view = W0.j_2.c(interopNode)
                // A view without focus has nothing to move out of.
                if (!view.hasFocus()) {
                    f0.m_2.b
                } else {
                    val focusOwner = (z0.f_2.u(interopNode) as A0.D_2).focusOwner
                    val hostView = z0.f_2.u(interopNode) as View
                    // A non-group view has no children to move between, so focus returns to the
                    // host, which must accept it or IllegalStateException is thrown.
                    if (view !is ViewGroup) {
                        if (!hostView.requestFocus()) {
                            val message = "host view did not take focus"
                            throw IllegalStateException(message.toString())
                        }
                        f0.m_2.b
                    } else {
                        val rect = W0.j_2.b(focusOwner, hostView, view)
                        val integer = f0.c_2.J(direction)
                        // Unmapped directions fall back to 130, View.FOCUS_DOWN.
                        val intValue = integer ?: 130
                        val instance = FocusFinder.getInstance()
                        val focusedChild = interopNode.N
                        // A stored focused child N anchors the search; without one it starts from
                        // the rect.
                        val next = if (focusedChild != null) {
                            instance.findNextFocus((hostView as ViewGroup), focusedChild, intValue)
                        } else {
                            instance.findNextFocusFromRect((hostView as ViewGroup), rect, intValue)
                        }
                        // A candidate is used only when W0.j_2.a(view, next) holds. It then takes
                        // focus and c is returned; otherwise the host takes focus back.
                        if (next != null && W0.j_2.a(view, next)) {
                            next.requestFocus(intValue, rect)
                            return f0.m_2.c
                        }
                        if (!hostView.requestFocus()) {
                            val message = "host view did not take focus"
                            throw IllegalStateException(message.toString())
                        }
                        f0.m_2.b
                    }
                }
            }

            else -> {
                (this.receiver as Y7.i0_2).l(o as Throwable)
                Unit
            }
        }
    }

}
