/*
 * Builds single-argument callbacks whose result is chosen by variant: Unit, true, false, the value
 * of a0_2.g, or Unit after passing the argument to e.b_2.t. The companion holds one shared
 * instance for each variant.
 */
package app.tasks

import A0.a0_2
import kotlin.jvm.internal.Lambda

class ResultFunction(arity: Int, val variant: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        return when (variant) {
            0 -> Unit
            1 -> true
            2 -> false
            3 -> a0_2.g(value)
            else -> {
                e.b_2.t(value)
                Unit
            }
        }
    }

    companion object {
        val CONFIG_CALLBACK = ResultFunction(1, 0)
        val TRUE_CALLBACK = ResultFunction(1, 1)
        val FALSE_CALLBACK = ResultFunction(1, 2)
        val DELEGATE_CALLBACK = ResultFunction(1, 3)
        val FALLBACK_CALLBACK = ResultFunction(1, 4)
    }
}
