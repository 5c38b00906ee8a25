/*
 * The PreviewState that PreviewLoadFlow returns, wrapping one style and its preview.
 */
package app.colorstyle.preview

data class Success(
    val data: UserStyleAndPreview
) : PreviewState()
