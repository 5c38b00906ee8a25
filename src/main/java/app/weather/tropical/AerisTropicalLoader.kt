/*
 * Loads bundled tropical weather records for a location from JSON assets. loadTropicalData joins
 * two years from loadYearData, which reads twelve monthly files through loadProvider and
 * readJsonAsset and lets an AerisWeatherProvider parse each one. The list holds the later year
 * first, and within each year December comes before January.
 */
package app.weather.tropical

import android.content.Context
import java.io.File
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider
import org.json.JSONObject

object AerisTropicalLoader {

    /**
     * The trailing separator lets a year be appended directly.
     */
    val basePath = "tropical${File.separator}aeris${File.separator}"

    suspend fun loadTropicalData(
        context: Context, lat: Double, lon: Double
    ): ArrayList<ITropicalWeatherData> {
        val result = ArrayList<ITropicalWeatherData>()
        result.run {
            // 2022 is added before 2021, so the later year's records lead the list.
            val forecast = loadYearData(context, lat, lon, 2022)
            addAll(forecast)
        }
        result.run {
            val history = loadYearData(context, lat, lon, 2021)
            addAll(history)
        }
        return result
    }

    suspend fun loadYearData(
        context: Context, lat: Double, lon: Double, year: Int
    ): ArrayList<ITropicalWeatherData> {
        val rawYear = ArrayList<IWeatherProvider>()
        (1..12).forEach {
            // Every month adds a provider to rawYear, even when its asset is absent.
            val provider = loadProvider(context, lat, lon, it, year)
            rawYear.add(provider)
        }
        // Months are merged from the last one back to the first
        return ArrayList<ITropicalWeatherData>().apply {
            rawYear.asReversed().forEach { provider ->
                provider.tropical?.data?.let { addAll(it) }
            }
        }
    }

    suspend fun loadProvider(
        context: Context, lat: Double, lon: Double, month: Int, year: Int
    ): AerisWeatherProvider {
        // Asset layout: tropical/aeris/<year>/<month>.json
        val path = "$basePath$year${File.separator}$month.json"
        val json = readJsonAsset(context, path)
        return AerisWeatherProvider(lat, lon).apply {
            // Only the parsed asset is passed; every other argument is null.
            createFromJSON(null, null, null, json, null, null, null, null, null, null)
        }
    }

    suspend fun readJsonAsset(context: Context, file: String): JSONObject? {
        val json = try {
            context.assets.open(file).bufferedReader().use {
                it.readText()
            }
        } catch (e: Exception) {
            // Any failure while opening or reading the asset makes the result null instead of
            // throwing.
            null
        }
        return json?.let(::JSONObject)
    }
}
