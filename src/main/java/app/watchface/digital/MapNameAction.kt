package app.watchface.digital

class MapNameAction(private val kind: Int) :
    Function7<Any?, Any?, Boolean?, Int?, Int?, Any?, Number?, Any?> {

    /**
     * All arguments are ignored, and Unit is returned for every kind.
     */
    override fun invoke(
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
