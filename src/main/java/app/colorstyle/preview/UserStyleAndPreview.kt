/*
 * Bundles the color style id, the full user style and the preview bitmap.
 */
package app.colorstyle.preview

import android.graphics.Bitmap
import androidx.wear.watchface.style.UserStyle

data class UserStyleAndPreview(
    val colorStyleId: Int,
    val userStyle: UserStyle,
    val previewImage: Bitmap
)
