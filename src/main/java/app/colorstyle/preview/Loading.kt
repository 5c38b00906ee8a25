/*
 * A PreviewState that carries only an optional message, null by default.
 */
package app.colorstyle.preview

data class Loading(
    val message: String? = null
) : PreviewState()
