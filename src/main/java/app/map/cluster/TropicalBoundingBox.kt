package app.map.cluster

import android.graphics.Rect
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/**
 * Bounding box for tropical weather data, holding one or more view rects.
 */
data class TropicalBoundingBox(
    val viewRects: List<Rect>,
    val data: ITropicalWeatherData
) {
    /**
     * The text is prefixed "BoundingBox", as in the other box types, and lists every rect in the
     * box.
     */
    override fun toString(): String {
        return "BoundingBox(viewRects=$viewRects, data=$data)"
    }
}
