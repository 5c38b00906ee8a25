/*
 * Adapts a click callback to a no-argument function that runs it and returns Unit.
 */
package app.watchface.ui

class ClickForwarder(
    val onClick: () -> Unit,
    val case: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (case) {
            0 -> onClick()

            else -> onClick()
        }
        return Unit
    }
}
