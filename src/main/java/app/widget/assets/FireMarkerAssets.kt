package app.widget.assets

import android.graphics.Bitmap

/*
 * Data class containing Bitmaps for each of the marker sizes used to represent Fires.
 */

data class FireMarkerAssets(
    val fireAssetS: Bitmap,
    val fireAssetM: Bitmap,
    val fireAssetL: Bitmap,
    val fireAssetXL: Bitmap,
    val fireAssetXXL: Bitmap,
    val fireAssetSelected: Bitmap,

    val newFireAssetS: Bitmap,
    val newFireAssetM: Bitmap,
    val newFireAssetL: Bitmap,
    val newFireAssetXL: Bitmap,
    val newFireAssetXXL: Bitmap,
    val newFireAssetSelected: Bitmap,
)
