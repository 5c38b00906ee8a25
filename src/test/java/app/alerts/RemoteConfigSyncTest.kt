/*
 * Tests how remote config values reach the preferences and the trial lock. The sync helper writes
 * the given JSON to a temp file, names that file in the firebase.remoteconfig.file property, lets
 * startup work settle, calls syncSettings, and polls the main looper until a condition holds.
 * After each test the property, the Firebase Remote Config singleton and the trial lock are reset,
 * because all three outlive a single test in the process.
 */
package app.alerts

import android.os.Looper
import app.core.lists.TrialLock
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import mobi.cylerix.instaweather.watchface.WearApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigSyncTest {

    /**
     * The default condition waits for TrialLock.enabled. A config that never turns the lock on
     * must pass its own condition, or the wait runs all 800 rounds, about 20 s.
     */
    private fun sync(json: String, done: (WearApp) -> Boolean = { TrialLock.enabled }): WearApp {
        val file = File.createTempFile("remoteconfig", ".json").apply { writeText(json) }
        System.setProperty("firebase.remoteconfig.file", file.path)
        val app = RuntimeEnvironment.getApplication() as WearApp
        // Startup tasks on the main looper run before the sync, not interleaved with it.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        app.remoteConfig.syncSettings()
        // By default until the trial lock is on: its flag is the listener's last step.
        for (i in 0 until 800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(app)) break
            Thread.sleep(25)
        }
        return app
    }

    @After
    fun clear() {
        System.clearProperty("firebase.remoteconfig.file")
        // The fetched values live in the process-wide instance; later tests start without them.
        FirebaseRemoteConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TrialLock.enabled = false
        // setLocked(false) also clears the stored lock count, as TrialLockTest checks.
        TrialLock.setLocked(false)
    }

    /** Remote config sets the providers, keeps a Foreca layer only if Foreca has it, and starts the trial lock count. */
    @Test
    fun remoteConfigSetsProvidersAndTrialLock() {
        // A lock delay of 0 minutes makes the lock active as soon as it is set, so isActive can be
        // checked right after the sync.
        val app = sync("""{"wear_radar_provider": "foreca", "wear_weather_provider": "dark_sky",
            "is_wear_trial_lock_enabled": "true", "wear_trial_lock_after_minutes": "0", "subscription_purchase_flow": "RevenueCat"}""")
        val state = app.preferencesRepository.state
        // The short provider name from the config becomes the repository's provider id, and
        // radar_rain is the layer expected for that provider.
        assertEquals("foreca_radar_api", state.radarProvider)
        assertEquals("radar_rain", state.radarType)
        // An expired provider is replaced by its successor.
        assertEquals("apple_weather_api", state.weatherProvider)
        // The purchase flow value reaches the billing store in lower case.
        assertEquals("revenuecat", app.billing.billing.store)
        assertTrue(TrialLock.isActive())
    }

    /** What the fetched config leaves out comes from the app's remote config defaults (res/xml/remote_config_defaults). */
    @Test
    fun keysMissingFromTheFetchedConfigTakeTheDefaults() {
        // This config leaves the lock off, so the wait is on the mapped weather provider instead
        // of the default condition.
        val app = sync("""{"wear_weather_provider": "met"}""") { it.preferencesRepository.state.weatherProvider == "met_weather_api" }
        val state = app.preferencesRepository.state
        // These three values are expected from the defaults resource, because the fetched file
        // does not contain them.
        assertEquals("aeris_radar_api", state.radarProvider)
        assertEquals(360L, state.weatherDataUpdateIntervalInMinutes)
        assertEquals(60L, state.radarDataUpdateIntervalInMinutes)
    }

    /** A subscriber is never locked, and a provider the user chose is kept. */
    @Test
    fun subscriberIsNotLockedAndUserChoiceStays() {
        val app = RuntimeEnvironment.getApplication() as WearApp
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // The subscription and the chosen provider are set in state before the sync, which must
        // leave both as they are.
        app.preferencesRepository.state = app.preferencesRepository.state.copy(hasSubscription = true, radarProvider = "aeris_radar_api")
        // Marks the radar provider as the user's own choice, which the synced value must not
        // replace.
        app.preferencesRepository.radarProviderOverriddenByUser = true
        sync("""{"wear_radar_provider": "foreca", "is_wear_trial_lock_enabled": "true", "wear_trial_lock_after_minutes": "0"}""")
        assertEquals("aeris_radar_api", app.preferencesRepository.state.radarProvider)
        assertFalse(TrialLock.isActive())
    }
}
