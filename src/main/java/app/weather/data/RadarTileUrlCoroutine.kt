/*
 * Builds a tile image URL for one radar or satellite frame. It gets the frame lists from
 * FetchWeatherMapsCoroutine, picks the frame nearest the adjusted clock time and maps the layer
 * name to a style number. It then joins the host, frame path, frame, zoom, tile coordinates and
 * style into the URL. It returns null when no maps are available or the chosen list is empty.
 */
package app.weather.data

import app.map.ClockTimeOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RadarTileUrlCoroutine(
    private val radarLayer: String,
    private val timeOffset: ClockTimeOffset,
    private val tileX: Int,
    private val tileY: Int,
    private val tileZoom: Int,
    private val frame: Int
) {
        suspend operator fun invoke(): String? {
            // 1) Загружаем WeatherMaps (Fetch… всё равно сам проверит кеш/флаг loading)
            // FetchWeatherMapsCoroutine() уже проверит WeatherMapsCache.loading и вернёт либо null, либо кешированный результат
            val maps = withContext(Dispatchers.IO) {
                FetchWeatherMapsCoroutine()()
            }
            // 2) Если не удалось — null
            if (maps == null) return null

            // 3) Находим ближайший фрейм по времени
            val meta = when {
                // The satellite layer always uses the infrared list, whatever the sign of the
                // offset.
                radarLayer == "satellite-infrared" ->
                    WeatherMaps.findNearest(maps.satelliteInfraredPath, timeOffset.adjustedTimeInMillis)
                // An offset of zero or more uses nowcast frames and a negative one uses past
                // frames, e.g. -10 minutes selects radarPastPath.
                timeOffset.offsetInMinutes >= 0 ->
                    WeatherMaps.findNearest(maps.radarNowcastPath, timeOffset.adjustedTimeInMillis)
                else ->
                    WeatherMaps.findNearest(maps.radarPastPath, timeOffset.adjustedTimeInMillis)
            } ?: return null

            // 4) Собираем финальный URL
            val style = when (radarLayer) {
                "satellite-infrared" -> 0
                "radar-0" -> 0
                "radar-1" -> 1
                "radar-2" -> 2
                "radar-3" -> 3
                "radar-5" -> 5
                "radar-6" -> 6
                "radar-7" -> 7
                "radar-8" -> 8
                else -> 4
            }
            // With layer radar-2, frame 0, zoom 5 and tile 10/12, the URL ends in
            // path/0/5/10/12/2/1_1.png; an unlisted layer name uses style 4.
            return "${maps.host}${meta.path}/$frame/$tileZoom/$tileX/$tileY/$style/1_1.png"
        }
}
