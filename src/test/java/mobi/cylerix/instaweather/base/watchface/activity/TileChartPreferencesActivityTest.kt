/*
 * Robolectric tests for TileChartPreferencesActivity, which saves the tile chart settings in
 * PreferencesRepository. The first test opens it as the tile's settings click does, with a
 * CLICKABLE_ID extra, and checks that closing it queues exactly one tile update request, for
 * ByssTileService. The second checks the premium rule on the forecast period, before and after
 * setHasSubscription.
 */
package mobi.cylerix.instaweather.base.watchface.activity

import android.content.Intent
import app.alerts.PreferencesRepository
import app.di.AppModule
import androidx.wear.tiles.TileService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mobi.cylerix.instaweather.base.tile.ByssTileService
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TileChartPreferencesActivityTest {

    /** Lets the UI dispatcher's pending frame run, so it is not left waiting for the next test. */
    @After
    fun idleUi() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private val repository = ((RuntimeEnvironment.getApplication() as WearApp).appModule as AppModule)
        .preferencesRepositoryProvider.get() as PreferencesRepository

    /** Opened from the tile, a picked chart data type is saved, shown on the home list, and the tile is refreshed on close. */
    @Test
    fun pickedChartDataIsSavedAndTheTileRefreshed() {
        val controller = Robolectric.buildActivity(TileChartPreferencesActivity::class.java,
            Intent().putExtra("androidx.wear.tiles.extra.CLICKABLE_ID", "settings")).setup()
        ShadowLooper.idleMainLooper()
        // Drains update requests queued during startup, so the list taken after destroy holds only
        // those from closing.
        TileService.takeUpdateRequests()
        val activity = controller.get()
        // The home list shows each setting's value as the text right after its title.
        assertEquals("Temperature", texts(activity.window.decorView)[texts(activity.window.decorView).indexOf("Chart data") + 1])
        click(activity.window.decorView, "Temperature")
        click(activity.window.decorView, "Wind speed")
        assertEquals("wind_speed", repository.state.tileChartTopForecastChartType)
        assertTrue(texts(activity.window.decorView).contains("Wind speed"))
        controller.pause().stop().destroy()
        assertEquals(listOf(ByssTileService::class.java), TileService.takeUpdateRequests())
    }

    /** A premium period without a subscription is not saved and its list stays open; a free one is saved and closes it. */
    @Test
    fun premiumPeriodNeedsASubscription() {
        val activity = Robolectric.buildActivity(TileChartPreferencesActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Opens the period list from its current 12 h value and picks 24 h.
        click(activity.window.decorView, "12 h")
        click(activity.window.decorView, "24 h")
        assertEquals("12h", repository.state.tileChartForecastPeriod)
        // 6 h still being on screen shows that the period list stayed open after the refusal.
        assertTrue(texts(activity.window.decorView).contains("6 h"))
        repository.setHasSubscription(true)
        // Waits up to 5 s for the store to hold the subscription; withTimeout throws if it never
        // does. Only then is a second activity built.
        runBlocking { withTimeout(5000) { while (!repository.loadPreferences().hasSubscription) delay(20) } }
        val subscribed = Robolectric.buildActivity(TileChartPreferencesActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        click(subscribed.window.decorView, "12 h")
        click(subscribed.window.decorView, "24 h")
        assertEquals("24h", repository.state.tileChartForecastPeriod)
        // The list closed after the saved pick, so home shows its title and the new value.
        assertTrue(texts(subscribed.window.decorView).containsAll(listOf("Weather chart", "24 h")))
    }
}
