/*
 * Groups map placeholder Bitmaps; unlike other asset classes here, dark variants are required.
 */
package app.widget.assets

import android.graphics.Bitmap

data class TileMapPlaceholderAssets(
    val mapPlaceholder: Bitmap,
    val mapPlaceholderDark: Bitmap,
    val mapPlaceholder512: Bitmap,
    val mapPlaceholderDark512: Bitmap,
)
