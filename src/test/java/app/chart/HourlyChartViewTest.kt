/*
 * Checks that HourlyChartView.valueOf maps every chart type key offered by the chart settings to
 * the matching field of one forecast hour. The hour is a dynamic proxy of IHourlyWeatherData that
 * answers each getter from a name-to-value map. The keys come from the current conditions and air
 * quality preference defaults, leaving out those that start with aqi.
 */
package app.chart

import app.host.ChartHost
import app.preferences.sources.PreferenceDefaults
import java.lang.reflect.Proxy
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HourlyChartViewTest {

    /** Each chart type that the chart settings write is drawn as the forecast's value of that name. */
    @Test
    fun everyChartTypeOfTheSettingsIsTheValueItNames() {
        val context = RuntimeEnvironment.getApplication()
        val chart = HourlyChartView(object : ChartHost {
            override val context = context
            override fun requestInvalidate() {}
        })
        // An hour of a forecast: fractions as the providers' data hold them, the same number in every unit.
        val values = mapOf("getTemperature" to 5f, "getDewPoint" to -3f, "getPressure" to 1012f, "getWindSpeed" to 4f,
            "getWindGust" to 9f, "getHumidity" to 0.75f, "getCloudCover" to 0.5f, "getPrecipProbability" to 0.25f, "getUvIndex" to 2, "getTimeInMillis" to 0L)
        // Getters missing from the map return null, which fails on unboxing when the return type
        // is primitive. Every getter the chart reads for these keys must therefore be listed.
        val hour = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IHourlyWeatherData::class.java)) { _, method, _ ->
            values[method.name]
        } as IHourlyWeatherData
        val offered = PreferenceDefaults.currentConditionsPreference(context, "", "").keys +
            PreferenceDefaults.airQualityPreference(context, "", "").keys

        val drawn = offered.filter { !it.startsWith("aqi") }.associateWith { chart.valueOf(hour, it) }

        // Fractions are drawn as percentages: humidity 0.75 gives 75, cloud cover 0.5 gives sky
        // 50, and rain probability 0.25 gives pop 25. wind_and_gust_speed draws the wind speed 4,
        // not the gust 9, and none draws nothing.
        assertEquals(mapOf("temperature" to 5f, "wind_speed" to 4f, "gust_speed" to 9f, "wind_and_gust_speed" to 4f,
            "dew_point" to -3f, "mslp" to 1012f, "none" to null, "pop" to 25f, "humidity" to 75f, "sky" to 50f, "uvi" to 2f), drawn)
    }
}
