/*
 * Feeds ForecastActivity a weather model built from a synthetic met.no-style time series, with the
 * place's name in the intent. The unit and subscription settings are saved through the app's
 * preferences repository first. Rows whose text starts with an hour are counted. Without a
 * subscription only five hours are listed, the first in °C. With a subscription every hour is
 * listed. With no name the activity never sets its content.
 */
package mobi.cylerix.instaweather.watchface.activity

import android.content.Intent
import android.os.Looper
import app.alerts.PreferencesRepository
import app.di.AppModule
import app.weather.model.WeatherData
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.base.watchface.activity.click
import mobi.cylerix.instaweather.base.watchface.activity.composeView
import mobi.cylerix.instaweather.base.watchface.activity.texts
import mobi.cylerix.instaweather.watchface.WearApp
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.METWeatherProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** ForecastActivity, on a tall screen so that the whole feed is laid out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w300dp-h3000dp")
class ForecastActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The repository is the same instance the activity reads its settings from, so settings saved
     * here reach the screen.
     */
    private val repository = ((app as WearApp).appModule as AppModule).preferencesRepositoryProvider.get() as PreferencesRepository

    /** A met.no answer of [hours] hours from the next full hour, at 10 °C and up one degree an hour. */
    private fun weather(hours: Int): WeatherData {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Rounds up to the next full hour in milliseconds. For example, 10:37 UTC gives 10 + 1 →
        // 11:00, so the first entry is 11:00 at 10 °C, the next 12:00 at 11 °C, and so on.
        val nextHour = (System.currentTimeMillis() / 3600000L + 1) * 3600000L
        val series = (0 until hours).joinToString(",") { i ->
            """{"time":"${format.format(nextHour + i * 3600000L)}","data":{"instant":{"details":{"air_pressure_at_sea_level":1012,""" +
                """"air_temperature":${10 + i},"cloud_area_fraction":50,"cloud_area_fraction_high":0,"cloud_area_fraction_low":50,"cloud_area_fraction_medium":0,"dew_point_temperature":2,"relative_humidity":70,""" +
                """"wind_from_direction":180,"wind_speed":3}},"next_1_hours":{"summary":{"symbol_code":"rain"},"details":{"precipitation_amount":0.2}}}}"""
        }
        val provider = METWeatherProvider(59.91, 10.75)
        // The series is parsed as a met.no-style feature and wrapped in the WeatherData that the
        // intent carries.
        provider.createFromJSON(JSONObject("""{"type":"Feature","properties":{"timeseries":[$series]}}"""))
        return WeatherData().apply { setWeatherProvider(provider) }
    }

    private fun start(weather: WeatherData): ForecastActivity {
        val intent = Intent(app, ForecastActivity::class.java).putExtra("WeatherModel", weather).putExtra("name", "Oslo")
        val activity = Robolectric.buildActivity(ForecastActivity::class.java, intent).setup().get()
        // The content is set once the settings are read on the IO dispatcher.
        for (i in 0 until 800) {
            if (composeView(activity.window.decorView) != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        return activity
    }

    /**
     * A row counts as an hour row if it starts with "HH:00" or "h AM/PM" followed by two spaces.
     */
    private fun hourRows(texts: List<String>) = texts.filter { Regex("^(\\d{2}:00|\\d{1,2} [AP]M)  ").containsMatchIn(it) }

    /**
     * The place and the hours of the weather the intent brought are shown, five of them without a
     * subscription, in the unit of the settings; the premium prompt opens the app's premium route.
     */
    @Test
    fun showsTheForecastOfThePlaceInTheIntent() {
        // Saving is followed by polling the stored preferences for up to about 20 s, so the
        // activity starts only once the metric unit is readable.
        runBlocking { repository.save(repository.load().copy(isTemperatureUnitsMetric = true, isTimeFormat24h = true)) }
        for (i in 0 until 800) {
            if (runBlocking { repository.loadPreferences() }.isTemperatureUnitsMetric) break
            Thread.sleep(25)
        }
        val activity = start(weather(12))
        val root = activity.window.decorView
        val texts = texts(root)
        assertTrue(texts.toString(), texts.contains("Oslo"))
        val rows = hourRows(texts)
        // The answer holds 12 hours, yet only 5 rows are listed without a subscription.
        assertEquals(texts.toString(), 5, rows.size)
        // The first hour is 10 °C in the series, so the row ending in 10° shows that the metric
        // setting was applied.
        assertTrue(rows.toString(), rows[0].endsWith("  10°"))
        click(root, "Premium")
        // The Premium chip starts the main app with the premium route extra.
        val started = shadowOf(app).nextStartedActivity
        assertEquals("mobi.cylerix.instaweather.watchface.activity.ApplicationActivity", started.component!!.className)
        assertEquals("premium", started.getStringExtra("route"))
    }

    /** With a subscription every hour from now is listed. */
    @Test
    fun subscriptionListsEveryHour() {
        runBlocking { repository.save(repository.load().copy(hasSubscription = true)) }
        for (i in 0 until 800) {
            if (runBlocking { repository.loadPreferences() }.hasSubscription) break
            Thread.sleep(25)
        }
        // With a subscription, all 8 hours of an 8-hour answer are listed.
        assertEquals(8, hourRows(texts(start(weather(8)).window.decorView)).size)
    }

    /** Without the place's name nothing is loaded or shown, and the screen stays open. */
    @Test
    fun withoutANameNothingIsShown() {
        val intent = Intent(app, ForecastActivity::class.java).putExtra("WeatherModel", weather(3))
        val activity = Robolectric.buildActivity(ForecastActivity::class.java, intent).setup().get()
        // A short idle of 20 × 25 ms is enough here, because the assertion is that nothing
        // appears.
        for (i in 0 until 20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        assertEquals(null, composeView(activity.window.decorView))
        assertTrue(!activity.isFinishing)
    }
}
