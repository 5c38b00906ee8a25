/*
 * Reads or refreshes a held Calendar state. Kind 0 returns the current value, or null when there
 * is no state. Any other kind stores a fresh Calendar.getInstance() and returns Unit, and it
 * requires a non-null state.
 */
package app.wear

import androidx.compose.runtime.MutableState
import java.util.Calendar

class StateListGetter(private val state: MutableState<Calendar>?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.kind) {
            0 -> {
                this.state?.value
            }
            else -> {
                this.state!!.value = Calendar.getInstance()
                Unit
            }
        }
    }
}
