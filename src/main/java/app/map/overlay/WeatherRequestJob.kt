/*
 * Starts cached weather loads with the same query and host.onUpdate callback for every LOCATION
 * point and for each widget cluster's most populous member.
 */
package app.map.overlay

import app.map.MapLocationData

internal class WeatherRequestJob(
    private val points: List<MapLocationData>,
    private val host: WeatherMapPresenter,
    private val query: String
) {
    suspend fun run() {
        // Only handles LOCATION points for weather badges
        val selected = points.filter { it.type == "LOCATION" }

        for (touch in selected) {
            host.locationsWeatherCache.loadWeather(touch, query, host.onUpdate)
        }

        // Also handle nearby clusters for widgets
        host.weatherWidgets?.forEach { cluster ->
            val nearest = cluster.items.toList().maxBy { it.population }
            // ClusterJob creates each cluster while adding its first item, so maxBy always has a
            // member to pick.
            host.locationsWeatherCache.loadWeather(nearest, query, host.onUpdate)
        }
    }

}
