package app.wear

import O.b0_2
import java.util.Calendar

class StateListGetter(private val state: b0_2<Calendar>?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.kind) {
            0 -> {
                this.state?.value as List<*>?
            }
            else -> {
                this.state!!.value = Calendar.getInstance()
                Unit
            }
        }
    }
}
