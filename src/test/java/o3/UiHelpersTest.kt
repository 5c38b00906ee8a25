/*
 * Checks UiHelpers under Robolectric: how a radar layer key becomes the value each radar API
 * takes, including the fallbacks for unknown keys, and that opening a custom location starts the
 * location activity, which the manifest must declare.
 */
package o3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UiHelpersTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Each radar API gets the layer in its own form: Foreca a number, the others a name. */
    @Test
    fun radarLayerKeysAreMappedPerApi() {
        assertEquals(2, UiHelpers.resolveRadarLayerValue(context, "foreca_radar_api", "radar_temperature"))
        // A key with no mapping for this API yields 22, the fallback value.
        assertEquals(22, UiHelpers.resolveRadarLayerValue(context, "foreca_radar_api", "unknown"))
        assertEquals("temp_new", UiHelpers.resolveRadarLayerValue(context, "open_weather_map_radar_api", "radar_temperature"))
        // This key is passed through as the value itself.
        assertEquals("n0q", UiHelpers.resolveRadarLayerValue(context, "iowa_environmental_mesonet_radar_api", "n0q"))
    }

    /** Aeris takes a key of its layer list as is and falls back to the first layer otherwise. */
    @Test
    fun aerisLayerFallsBackToTheFirstOfItsList() {
        assertEquals("satellite", UiHelpers.resolveRadarLayerValue(context, "aeris_radar_api", "satellite").toString())
        assertEquals("radar", UiHelpers.resolveRadarLayerValue(context, "aeris_radar_api", "radar_rain").toString())
    }

    @Test
    fun openCustomLocationStartsTheLocationScreen() {
        UiHelpers.openCustomLocation(context)
        // nextStartedActivity takes the intent the shadow application recorded; it is null when
        // nothing was started, and the !! below then fails.
        val started = shadowOf(context).nextStartedActivity
        assertEquals("mobi.cylerix.instaweather.base.watchface.activity.location.CustomLocationActivity", started.component!!.className)
        // The manifest declares it, so the system finds the screen that the name gives.
        assertNotNull(context.packageManager.resolveActivity(started, 0))
    }
}
