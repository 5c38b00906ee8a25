/*
 * getScaleColor and getLegendColor map a temperature or a wind speed to an ARGB colour, the first
 * by blending between fixed stops and the second by fixed bands. The filter functions put storm
 * cells and fires into clusters keyed by gridCell. gridCell projects each position onto a square
 * pixel grid at the given zoom, so nearby markers merge into one. The remaining functions split
 * and join the hyphen- and double-underscore-separated ids of map styles and radar layers.
 */
package app.chart.factory

import android.content.Context
import android.graphics.Color
import app.map.fires.FireCluster
import app.map.stormcells.StormCellCluster
import app.weather.prefs.WeatherMapPreferences
import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData

/**
 * Colour scales of the map's weather widgets, the grouping of its markers, and the names of the
 * map's styles and radar layers.
 */
object WeatherUtils {

    private val temperatureStops = floatArrayOf(-30f, -15f, 0f, 10f, 20f, 30f, 40f)
    private val temperatureColors = intArrayOf(
        0xFF8E24AA.toInt(), 0xFF1E88E5.toInt(), 0xFF26C6DA.toInt(), 0xFF43A047.toInt(),
        0xFFFDD835.toInt(), 0xFFFB8C00.toInt(), 0xFFE53935.toInt()
    )

    /** The colour of a temperature in °C, blended between the scale's stops. */
    fun getScaleColor(celsius: Float): Int {
        // Below the first stop and above the last, the end colours are used unchanged.
        if (celsius <= temperatureStops.first()) return temperatureColors.first()
        for (i in 1 until temperatureStops.size) {
            if (celsius <= temperatureStops[i]) {
                // At 5 °C the stops 0 and 10 give f = 0.5, so the colour lies halfway between the
                // third and fourth colours.
                val f = (celsius - temperatureStops[i - 1]) / (temperatureStops[i] - temperatureStops[i - 1])
                return blend(temperatureColors[i - 1], temperatureColors[i], f)
            }
        }
        return temperatureColors.last()
    }

    /** The colour of a wind speed in m/s: calm to storm in Beaufort-like steps. */
    fun getLegendColor(metersPerSecond: Int): Int = when {
        // Band edges belong to the upper band: 2 m/s already takes the second colour.
        metersPerSecond < 2 -> 0xFF90A4AE.toInt()
        metersPerSecond < 6 -> 0xFF43A047.toInt()
        metersPerSecond < 11 -> 0xFFFDD835.toInt()
        metersPerSecond < 17 -> 0xFFFB8C00.toInt()
        metersPerSecond < 25 -> 0xFFE53935.toInt()
        else -> 0xFF8E24AA.toInt()
    }

    /**
     * Channels are interpolated linearly and truncated; the result is fully opaque whatever the
     * inputs' alpha.
     */
    private fun blend(from: Int, to: Int, f: Float): Int = Color.rgb(
        (Color.red(from) + (Color.red(to) - Color.red(from)) * f).toInt(),
        (Color.green(from) + (Color.green(to) - Color.green(from)) * f).toInt(),
        (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f).toInt()
    )

    /**
     * The key of the map's grid cell that holds a place at this zoom: 25 cells a tile, so markers
     * closer than about 25 px share one cell.
     */
    private fun gridCell(location: LatLng, zoom: Int, tileSize: Int): Long {
        // The scale is the world's width in pixels at this zoom divided by 25; at zoom 0 with 256
        // px tiles it is ceil(10.24) = 11.
        val scale = ceil(tileSize * 2.0.pow(zoom.toDouble()) / 25.0).toLong().toDouble()
        val x = location.longitude / 360.0 + 0.5
        val siny = sin(Math.toRadians(location.latitude))
        // x and y are Web Mercator coordinates scaled to 0–1, growing east and south.
        val y = 0.5 * ln((1.0 + siny) / (1.0 - siny)) / -(2.0 * PI) + 0.5
        // Column times scale plus row keeps keys distinct per cell: at zoom 0 with 256 px tiles
        // the point 0°, 0° lands in column 5, row 5, with key 5 × 11 + 5 = 60.
        return (floor(x * scale) * scale + floor(y * scale)).toLong()
    }

    /** The storm cells grouped by grid cell at this zoom, one storm marker each; null cells give null. */
    fun filterStormCells(cells: List<IStormCellData>?, zoom: Int, tileSize: Int): List<StormCellCluster>? {
        if (cells == null) return null
        // A LinkedHashMap keeps clusters in the order their first cell appears in the input.
        val groups = LinkedHashMap<Long, StormCellCluster>()
        for (cell in cells) {
            groups.getOrPut(gridCell(cell.location, zoom, tileSize)) { StormCellCluster() }.cells.add(cell)
        }
        return groups.values.toList()
    }

    /**
     * The fires of the sizes the settings show, grouped by grid cell at this zoom, at most limit
     * groups, the largest first; null fires give an empty list.
     */
    fun filterFireData(fires: List<IFireData>?, zoom: Int, limit: Int, tileSize: Int, prefs: WeatherMapPreferences): List<FireCluster> {
        val groups = LinkedHashMap<Long, FireCluster>()
        // A fire passes when any of its size flags is enabled, and it joins only one cluster even
        // when several flags hold.
        fires?.filter {
            (it.isSmallFire && prefs.isSmallFiresEnabled) || (it.isMediumFire && prefs.isMediumFiresEnabled) ||
                (it.isLargeFire && prefs.isLargeFiresEnabled) || (it.isExtraLargeFire && prefs.isExtraLargeFiresEnabled) ||
                (it.isGiantFire && prefs.isGiantFiresEnabled)
        }?.forEach { fire ->
            groups.getOrPut(gridCell(fire.location, zoom, tileSize)) { FireCluster() }.fires.add(fire)
        }
        // The sort is stable, so clusters of equal size keep their input order; a negative limit
        // throws.
        return groups.values.sortedByDescending { it.fires.size }.take(limit)
    }

    /** The style part of a map style id: "AerisWeather-Map-Satellite" is "Satellite". */
    fun getMapStyleName(context: Context, id: String): String =
        id.substringAfter("-Map-", id.substringBefore("-"))

    /** The provider part of a map or radar id: "Google-Map-Hybrid" is "Google". */
    fun getProviderDisplayName(id: String): String = id.substringBefore("-")

    /** The stored value of a radar layer: the provider and the layer, joined by "__". */
    fun getRadarLayerValue(provider: String, layer: String): String = provider + "__" + layer

    /** The line under a radar layer's name: its provider and its layer. */
    fun getRadarLayerLabel(context: Context, provider: String, layer: String): String =
        getProviderDisplayName(provider) + " • " + layer
}
