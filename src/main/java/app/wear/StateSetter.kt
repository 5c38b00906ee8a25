/*
 * Kind 0 stores an incoming C_2 as the state's layoutResult and then passes it to onChange; either
 * part is skipped when its field is null. Any other kind adds onChange to the state's
 * layoutCallbacks and returns a DisposeHandle built with kind 3 over the same state and callback.
 */
package app.wear

import H0.C_2
import app.effects.DisposeHandle

class StateSetter(
    private val initial: LinkedTextState?,
    private val onChange: ((C_2) -> Unit)?,
    private val kind: Int
) : (Any?) -> Any {
    override operator fun invoke(value: Any?): Any {
        return when (this.kind) {
            0 -> {
                val layoutResult = value as C_2
                this.initial?.let { it.layoutResult.value = layoutResult }
                this.onChange?.invoke(layoutResult)
                Unit
            }
            else -> {
                val callbacks = this.initial!!.layoutCallbacks
                callbacks.add(this.onChange)
                DisposeHandle(this.initial, 3, this.onChange)
            }
        }
    }
}
