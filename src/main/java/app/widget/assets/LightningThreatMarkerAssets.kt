package app.widget.assets

import android.graphics.Bitmap

/*
* This is a widget-specific asset Data class.
* Contains Bitmaps for all of the assets related to Lightning Threats.
*/

data class LightningThreatMarkerAssets(
    val lightningThreatArrowAsset: Bitmap,
    val lightningThreatForecastAsset: Bitmap,
    val lightningThreatAsset: Bitmap,
    val lightningThreatArrowAssetDark: Bitmap? = null,
    val lightningThreatForecastAssetDark: Bitmap? = null,
    val lightningThreatAssetDark: Bitmap? = null,
)
