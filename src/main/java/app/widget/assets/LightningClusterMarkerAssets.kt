package app.widget.assets

import android.graphics.Bitmap

/*
* This is a widget-specific asset Data class.
* Contains Bitmaps for all of the assets related to Lightning Clusters.
*/

data class LightningClusterMarkerAssets(
    val lightningAsset: Bitmap,
    val lightningThreatAsset: Bitmap,
    val lightningAssetDark: Bitmap? = null,
    val lightningThreatAssetDark: Bitmap? = null,
)
