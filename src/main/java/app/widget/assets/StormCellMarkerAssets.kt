package app.widget.assets

import android.graphics.Bitmap

/*
* Data class containing Bitmaps for all of the marker types used to represent Storm Cells.
* */
data class StormCellMarkerAssets(
    val hailAsset: Bitmap,
    val hailAssetSelected: Bitmap,
    val hailForecastAsset: Bitmap,
    val hailArrowAsset: Bitmap,
    val rotatingAsset: Bitmap,
    val rotatingAssetSelected: Bitmap,
    val rotatingForecastAsset: Bitmap,
    val rotatingArrowAsset: Bitmap,
    val threatAsset: Bitmap,
    val threatAssetSelected: Bitmap,
    val threatForecastAsset: Bitmap,
    val threatArrowAsset: Bitmap,
    val tornadoAsset: Bitmap,
    val tornadoAssetSelected: Bitmap,
    val tornadoForecastAsset: Bitmap,
    val tornadoArrowAsset: Bitmap,
    val notThreatAsset: Bitmap,
    val notThreatAssetSelected: Bitmap,
    val notThreatForecastAsset: Bitmap,
    val notThreatArrowAsset: Bitmap,
    val directionLineArrowAsset: Bitmap,
    val hailAssetDark: Bitmap? = null,
    val hailForecastAssetDark: Bitmap? = null,
    val hailArrowAssetDark: Bitmap? = null,
    val rotatingAssetDark: Bitmap? = null,
    val rotatingForecastAssetDark: Bitmap? = null,
    val rotatingArrowAssetDark: Bitmap? = null,
    val threatAssetDark: Bitmap? = null,
    val threatForecastAssetDark: Bitmap? = null,
    val threatArrowAssetDark: Bitmap? = null,
    val tornadoAssetDark: Bitmap? = null,
    val tornadoForecastAssetDark: Bitmap? = null,
    val tornadoArrowAssetDark: Bitmap? = null,
    val notThreatAssetDark: Bitmap? = null,
    val notThreatForecastAssetDark: Bitmap? = null,
    val notThreatArrowAssetDark: Bitmap? = null,
)
