/*
 * Supplies a fresh T0.g_2 built from 0L on each call.
 */
package app.wear

import kotlin.jvm.internal.Lambda

object InitialOffsetFactory : Lambda<T0.g_2>(0), Function0<T0.g_2> {
    override fun invoke(): T0.g_2 {
        return T0.g_2(0L)
    }
}
