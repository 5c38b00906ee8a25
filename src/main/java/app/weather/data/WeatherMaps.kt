/*
 * Holds one parsed weather-maps response: the tile host, generation time and three frame lists,
 * with a nearest-frame lookup used to choose tiles.
 */
package app.weather.data

import kotlin.math.abs

/**
 * Результат опроса weather-maps.json RainViewer.
 */
data class WeatherMaps(
    val host: String,
    val generated: Long,
    val satelliteInfraredPath: List<TimePath>,
    val radarPastPath: List<TimePath>,
    val radarNowcastPath: List<TimePath>
) {
    companion object {
        /**
         * Находит фрейм с time, ближайшим к targetTime (UTC millis).
         */
        fun findNearest(points: List<TimePath>, targetTime: Long): TimePath? {
            if (points.isEmpty()) return null
            // Границы
            val first = points.first()
            val last  = points.last()
            // These boundary shortcuts assume the points ascend by time; out-of-range targets
            // return an end point without scanning.
            if (targetTime <= first.timeInMillis) return first
            if (targetTime >= last.timeInMillis)  return last
            // linear search
            var bestIdx = -1
            var minDiff = Long.MAX_VALUE
            var i = 0
            // For points at 0, 600000 and 1200000 and a target of 700000, the differences are
            // 700000, 100000 and 500000, so index 1 is chosen.
            for (point in points) {
                val diff = abs(targetTime - point.timeInMillis)
                // The strict comparison keeps the earlier point on a tie, so a target of 300000
                // between 0 and 600000 returns the point at 0.
                if (diff < minDiff) {
                    minDiff = diff; bestIdx = i
                }
                i++
            }
            // For a non-empty list, the scan always sets bestIdx, so the last-point fallback only
            // guards the -1 start value.
            return if (bestIdx != -1) points[bestIdx] else points.last()
        }
    }
}
