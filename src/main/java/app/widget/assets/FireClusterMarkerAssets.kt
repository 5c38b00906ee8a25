package app.widget.assets

import android.graphics.Bitmap

/*
 * Widget-specific asset Data class containing Bitmaps for all of the
 * assets related to Fire Clusters.
 */

data class FireClusterMarkerAssets(
    val fireAssetDark: Bitmap? = null,
    val newFireAssetDark: Bitmap? = null,
)
