package app.widget.assets

import android.graphics.Bitmap

/*
* This is an asset Data class.
* Contains Bitmaps for all of the assets related to Cell Clusters.
*/
data class StormCellClusterMarkerAssets(
    val hailArrowAsset: Bitmap,
    val rotatingArrowAsset: Bitmap,
    val threatArrowAsset: Bitmap,
    val tornadoArrowAsset: Bitmap,
    val notThreatArrowAsset: Bitmap,
    val directionLineArrowAsset: Bitmap,
    val hailArrowAssetDark: Bitmap? = null,
    val rotatingArrowAssetDark: Bitmap? = null,
    val threatArrowAssetDark: Bitmap? = null,
    val tornadoArrowAssetDark: Bitmap? = null,
    val notThreatArrowAssetDark: Bitmap? = null,
)
