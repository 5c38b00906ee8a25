/*
 * Seven-argument map layer callback that ignores every argument and does nothing for any kind
 * value.
 */
package app.watchface.digital

class MapNameAction(private val kind: Int) :
    Function7<String?, String, Boolean?, Int?, Int?, Int, Long?, Unit> {

    override fun invoke(
        type: String?,
        name: String,
        baseLayer: Boolean?,
        opacity: Int?,
        unused: Int?,
        loadingDuration: Int,
        timeMillis: Long?
    ) {
        when (kind) {
            0 -> Unit
            else -> Unit
        }
    }
}
