/*
 * Reports whether a LinkedTextState's stored layout result matches its current text. Kinds 0 and 1
 * return false for a null state and otherwise delegate to kind 2. Kind 2 compares text with a_3.a
 * of the layoutResult value, so a null result compares against null.
 */
package app.wear

import H0.C_2

class StateFlagGetter(private val self: LinkedTextState?, private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (this.kind) {
            0, 1 -> {
                val opt = self
                if (opt != null) {
                    return StateFlagGetter(opt, 2).invoke()
                }
                false
            }
            else -> {
                val result = this.self!!.text
                val textLayoutResult = this.self.layoutResult.value as C_2?
                return result == textLayoutResult?.a_3?.a
            }
        }
    }
}
