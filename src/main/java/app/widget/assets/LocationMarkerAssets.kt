package app.widget.assets

import android.graphics.Bitmap

/*
* Data class containing Bitmaps used to represent the Location Marker.
* */
data class LocationMarkerAssets(
    val markerAsset: Bitmap,
    val markerAssetSelected: Bitmap,
    val markerAssetDark: Bitmap? = null,
    val markerAnnotationAsset: Bitmap?,
    val markerAnnotationDarkAsset: Bitmap?,
)
