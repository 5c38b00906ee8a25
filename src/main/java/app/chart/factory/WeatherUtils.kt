package app.chart.factory

import android.content.Context
import android.graphics.Color

/** Colour scales of the map's weather widgets, and the names of the map's styles and radar layers. */
object WeatherUtils {

    private val temperatureStops = floatArrayOf(-30f, -15f, 0f, 10f, 20f, 30f, 40f)
    private val temperatureColors = intArrayOf(
        0xFF8E24AA.toInt(), 0xFF1E88E5.toInt(), 0xFF26C6DA.toInt(), 0xFF43A047.toInt(),
        0xFFFDD835.toInt(), 0xFFFB8C00.toInt(), 0xFFE53935.toInt()
    )

    /** The colour of a temperature in °C, blended between the scale's stops. */
    fun getScaleColor(celsius: Float): Int {
        if (celsius <= temperatureStops.first()) return temperatureColors.first()
        for (i in 1 until temperatureStops.size) {
            if (celsius <= temperatureStops[i]) {
                val f = (celsius - temperatureStops[i - 1]) / (temperatureStops[i] - temperatureStops[i - 1])
                return blend(temperatureColors[i - 1], temperatureColors[i], f)
            }
        }
        return temperatureColors.last()
    }

    /** The colour of a wind speed in m/s: calm to storm in Beaufort-like steps. */
    fun getLegendColor(metersPerSecond: Int): Int = when {
        metersPerSecond < 2 -> 0xFF90A4AE.toInt()
        metersPerSecond < 6 -> 0xFF43A047.toInt()
        metersPerSecond < 11 -> 0xFFFDD835.toInt()
        metersPerSecond < 17 -> 0xFFFB8C00.toInt()
        metersPerSecond < 25 -> 0xFFE53935.toInt()
        else -> 0xFF8E24AA.toInt()
    }

    private fun blend(from: Int, to: Int, f: Float): Int = Color.rgb(
        (Color.red(from) + (Color.red(to) - Color.red(from)) * f).toInt(),
        (Color.green(from) + (Color.green(to) - Color.green(from)) * f).toInt(),
        (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f).toInt()
    )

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
