/*
 * Drives the phone battery complication source through its listener-based request API. It checks
 * what the source shows both without and with a level received from the phone. Each request builds
 * a fresh service and polls the main looper until the listener fires. The second test stores a
 * level through BatteryLevelUpdate before its first request.
 */
package mobi.cylerix.instaweather.base.watchface.services.complications.provider.battery

import android.os.Looper
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.RangedValueComplicationData
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceService
import androidx.wear.watchface.complications.datasource.ComplicationRequest
import app.battery.BatteryLevelUpdate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class MobileBatteryComplicationProviderServiceTest {

    /**
     * Returns null both when the source answers null and when no answer comes within about 8
     * seconds (800 rounds of 10 ms).
     */
    private fun request(type: ComplicationType): ComplicationData? {
        val service = Robolectric.buildService(MobileBatteryComplicationProviderService::class.java).create().get()
        var answer: ComplicationData? = null
        // Tells a null answer apart from no answer yet, so the loop stops as soon as the listener
        // runs, even if it delivers null.
        var answered = false
        service.onComplicationRequest(ComplicationRequest(7, type, false), object : ComplicationDataSourceService.ComplicationRequestListener {
            override fun onComplicationData(complicationData: ComplicationData?) { answer = complicationData; answered = true }
        })
        for (i in 0 until 800) {
            if (answered) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer
    }

    /**
     * Resolves the complication text at the current instant with the app's resources, giving the
     * string a watch face would draw.
     */
    private fun ShortTextComplicationData.shown() =
        text.getTextAt(RuntimeEnvironment.getApplication().resources, Instant.now()).toString()

    /** With no answer from the phone the placeholder shows; its tap opens the setup screen. */
    @Test
    fun noPhoneLevelGivesThePlaceholder() {
        val data = request(ComplicationType.SHORT_TEXT) as ShortTextComplicationData
        assertEquals("--", data.shown())
        assertNotNull(data.tapAction)
    }

    /** The level the phone sent shows as a percentage, as short text and as a ranged value. */
    @Test
    fun phoneLevelShowsAsPercent() {
        // Stores 0.42 as the phone's level before any request. It shows as 42.0% (0.42 × 100) in
        // short text and as the ranged value 42.
        runBlocking { BatteryLevelUpdate(RuntimeEnvironment.getApplication(), 0.42f).invokeSuspend() }
        val text = request(ComplicationType.SHORT_TEXT) as ShortTextComplicationData
        assertEquals("42.0%", text.shown())
        val ranged = request(ComplicationType.RANGED_VALUE) as RangedValueComplicationData
        assertEquals(42f, ranged.value)
        // A long-text request is answered with null, so this type gets no data from the source.
        assertEquals(null, request(ComplicationType.LONG_TEXT))
    }
}
