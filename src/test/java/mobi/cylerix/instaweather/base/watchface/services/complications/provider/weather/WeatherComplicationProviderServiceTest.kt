/*
 * Checks the weather complication against a local forecast server, and without location
 * permission. The first test writes a forecast for a fixed place and saves the provider, units,
 * place and subscription into the service's repository. It waits for that save to read back,
 * selects humidity for complication 1, and expects the relative humidity from the response. The
 * second test grants no permission and checks where the tap leads. request always asks for
 * complication id 1 as short text, which pairs it with the preferences file named with that id.
 */
package mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather

import android.Manifest
import android.content.Context
import android.os.Looper
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import androidx.wear.watchface.complications.datasource.ComplicationRequest
import apiserver.WeatherProviderApiServer
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherComplicationProviderServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun request(service: WeatherComplicationProviderService) =
        runBlocking { service.onComplicationRequest(ComplicationRequest(1, ComplicationType.SHORT_TEXT, false)) } as ShortTextComplicationData

    private fun ShortTextComplicationData.shown() = text.getTextAt(app.resources, java.time.Instant.now()).toString()

    /** The place's forecast from the provider shows the data type chosen for the complication. */
    @Test
    fun showsTheChosenDataType() {
        val data = Files.createTempDirectory("weatherapi")
        val server = WeatherProviderApiServer(data)
        server.start(0)
        System.setProperty("weatherprovider.met.url", server.baseUrl("met"))
        try {
            // Start of the next whole UTC hour in milliseconds. At 10:20 UTC, the division rounds
            // down to hour 10, and adding 1 gives 11:00.
            val nextHour = (System.currentTimeMillis() / 3600000L + 1) * 3600000L
            val time = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
                .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
            // Indices -1 to 2 give four hourly entries starting at the current hour, e.g. 10:00,
            // 11:00, 12:00 and 13:00. One entry therefore covers now, whatever minute the test
            // runs.
            val series = (-1 until 3).joinToString(",") { i ->
                """{"time":"${time.format(nextHour + i * 3600000L)}","data":{"instant":{"details":{"air_pressure_at_sea_level":1012,""" +
                    """"air_temperature":7,"cloud_area_fraction":50,"cloud_area_fraction_high":0,"cloud_area_fraction_low":50,"cloud_area_fraction_medium":0,"dew_point_temperature":2,"relative_humidity":64,""" +
                    """"wind_from_direction":180,"wind_speed":3}},"next_1_hours":{"summary":{"symbol_code":"cloudy"},"details":{"precipitation_amount":0.2}}}}"""
            }
            // Named after the request path and query the service makes for the place saved below,
            // at altitude 0.
            val file = data.resolve("met/locationforecast/2.0/complete?lat=59.91&lon=10.75&altitude=0")
            Files.createDirectories(file.parent)
            Files.write(file, """{"type":"Feature","properties":{"timeseries":[$series]}}""".toByteArray())
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val service = Robolectric.buildService(WeatherComplicationProviderService::class.java).create().get()
            val repository = service.repository
            // A subscriber's choice: an unsubscribed complication goes back to the temperature.
            repository.save(repository.state.copy(weatherProvider = "met_weather_api", isTemperatureUnitsMetric = true,
                customLocationLatitude = 59.91, customLocationLongitude = 10.75, hasSubscription = true))
            for (i in 0 until 800) {
                shadowOf(Looper.getMainLooper()).idle()
                // Polls until the saved state reads back, for at most about 8 seconds, before the
                // data type is chosen.
                if (runBlocking { repository.load() }.hasSubscription) break
                Thread.sleep(10)
            }
            // commit writes synchronously, so the request right after reads humidity. 64% is the
            // relative_humidity of every entry in the series.
            app.getSharedPreferences("weather_complication_provider_1", Context.MODE_PRIVATE).edit().putString("data_type", "humidity").commit()
            assertEquals("64%", request(service).shown())
        } finally {
            server.stop()
            System.clearProperty("weatherprovider.met.url")
        }
    }

    /** Without the location permission the complication asks for it when tapped. */
    @Test
    fun withoutPermissionTheTapAsksForIt() {
        val service = Robolectric.buildService(WeatherComplicationProviderService::class.java).create().get()
        val tap = shadowOf(request(service).tapAction).savedIntent
        // No permission is granted in this test, so the tap intent targets the permission
        // activity.
        assertEquals("mobi.cylerix.instaweather.base.watchface.activity.RequestLocationPermissionActivity", tap.component!!.className)
    }
}
