package app.widget.assets

import android.graphics.Bitmap

/*
* Data class containing Bitmaps used to represent the User Location Marker.
* */
data class MyLocationMarkerAssets(
    val markerAsset: Bitmap,
    val markerAssetSelected: Bitmap,
    val markerWithDirectionAsset: Bitmap,
    val markerAssetDark: Bitmap? = null,
    val markerWithDirectionAssetDark: Bitmap? = null,
)
