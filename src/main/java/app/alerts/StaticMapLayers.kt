package app.alerts

import android.graphics.Bitmap

/**
 * @param map Map fill
 * @param labels Map features
 */
data class StaticMapLayers(
        val map: Bitmap?,
        val labels: Bitmap?
)
