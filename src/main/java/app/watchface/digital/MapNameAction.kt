package app.watchface.digital

import O7.j_2

class MapNameAction(private val kind: Int) : j_2 {

    /**
     * All arguments are ignored, and Unit is returned for every kind.
     */
    override fun a(
        type: Any?,
        name: Any?,
        baseLayer: Boolean?,
        opacity: Int?,
        unused: Int?,
        loadingDuration: Any?,
        timeMillis: Number?
    ): Any? {
        return when (kind) {
            0 -> Unit
            else -> Unit
        }
    }
}
