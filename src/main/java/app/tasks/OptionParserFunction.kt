/*
 * Three-argument function references whose opcode picks the action. Opcode 0 builds a d0.a_2 from
 * the view's density and font scale, a packed size and a draw block, and passes it to A0.V_2.a.a
 * with the view. Opcodes 1 and 2 forward an undelivered element and its coroutine context to the
 * receiver's B through e8.b_2.a. Opcode 3 delegates XML parsing to k3.G_2, and every higher opcode
 * builds a k3.I_2 list option from attributes and child elements.
 */
package app.tasks

import android.content.res.Resources
import android.content.res.XmlResourceParser
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref

class OptionParserFunction (
    arity: Int,
    receiver: Any?,
    ownerClass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val opcode: Int
) : FunctionReferenceImpl(arity, receiver, ownerClass, name, signature, flags), Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        when (opcode) {
            0 -> {
                e.b_2.t(o)
                val packedSize = (o1 as g0.e_2).a
                @Suppress("UNCHECKED_CAST")
                val drawBlock = o2 as Function1<Any?, Any?>
                val view = this.receiver as A0.D_2
                val resources = view.context.resources
                val density = resources.displayMetrics.density
                val fontScale = resources.configuration.fontScale

                // Density and font scale are read fresh from the view's resources on each call.
                val viewDensity = T0.c_2(
                    density,
                    fontScale
                )
                val shadow = d0.a_2(viewDensity, packedSize, drawBlock)


                return A0.V_2.a.a(
                    view,
                    null,
                    shadow
                )

            }

            1 -> {
                val cause = o as Throwable
                val context = o2 as CoroutineContext
                // B is force-unwrapped, so a receiver without this callback throws
                // NullPointerException.
                val onUndelivered = (this.receiver as a8.f_2<Any?>)
                    .B
                e8.b_2.a(
                    onUndelivered!!,
                    o1,
                    context
                )
                return Unit
            }

            2 -> {
                val cause = (o as Throwable)
                val result = (o1 as a8.m_2).a
                val context = o2 as CoroutineContext
                val onUndelivered = (this.receiver as a8.f_2<Any?>).B
                // The element is unwrapped from a8.m_2 before forwarding, and a null from a8.m_2.a
                // throws at the !!.
                val element = a8.m_2.a(result)
                e8.b_2.a(onUndelivered!!, element!!, context)
                return Unit
            }

            3 -> {
                val resources = o as Resources
                val parser = o1 as XmlResourceParser
                val map = o2 as Map<*, *>


                return (this.receiver as k3.G_2)
                    .a(
                        resources,
                        parser,
                        map
                    )


            }

            else -> {
                val resources = (o as Resources)
                val parser = (o1 as XmlResourceParser)
                val map = o2 as Map<*, *>


                val id = E7.g_2.q(resources, parser, "id")

                val message = "ListOption must have an id"
                // A missing id fails here with IllegalArgumentException before any other attribute
                // is read.
                requireNotNull(id) { message.toString() }
                val displayNameKey = k3.U_2.j
                val displayName = Q4.z_2.g(
                    displayNameKey,
                    resources, parser,
                    "displayName",
                    null,
                    true,
                    8
                )
                // Read after displayName because the display name is passed into this call.
                val screenReaderName = Q4.z_2.e(
                    resources,
                    parser,
                    "nameForScreenReaders",
                    displayName,
                    true
                )


                val icon = Q4.z_2.i(resources, parser)
                // childParser captures list and defaultRef, so whatever it adds during E7.g_2.u is
                // what the option holds; the default stays null if nothing sets it.
                val defaultRef = Ref.ObjectRef<Any?>()
                val list = ArrayList<Any?>()

                val childParser = I2.O_2(
                    parser,
                    resources,
                    map,
                    list,
                    defaultRef,
                    3
                )

                E7.g_2.u(parser, childParser)


                // The default is cast to k3.T_2?, so a value of another type throws
                // ClassCastException.
                return k3.I_2(
                    k3.Q_2(id),
                    displayName,
                    screenReaderName,
                    icon,
                    defaultRef.element as k3.T_2?,
                    list
                )


            }
        }
    }

}
