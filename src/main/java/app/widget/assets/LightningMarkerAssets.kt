package app.widget.assets

import android.graphics.Bitmap

/*
* This is a widget-specific asset Data class.
* Contains Bitmaps for all of the assets related to Lightning Storm Cells.
*/

data class LightningMarkerAssets(
    val lightningAsset: Bitmap,
    val lightningAssetDark: Bitmap? = null,
)
