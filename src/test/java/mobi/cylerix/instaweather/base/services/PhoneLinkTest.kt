/*
 * Runs the watch app's link to the phone inside the host runner. The runner's DataLayer records
 * what the watch sends and injects what the phone would answer. Each test first checks the request
 * that leaves the watch, written as "node path" strings. It then delivers an answer and polls the
 * main looper until the answer is applied. The three answers checked are the battery level shown
 * by the complication, the map settings in the app's preferences repository, and a photo that
 * becomes the face's background bitmap.
 */
package mobi.cylerix.instaweather.base.services

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.wear.watchface.WatchFaceService
import androidx.work.WorkManagerInitializer
import app.weather3.AbstractWatchFaceService
import com.google.android.gms.wearable.Asset
import com.google.android.gms.wearable.PutDataMapRequest
import host.Start
import java.io.ByteArrayOutputStream
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import androidx.wear.watchface.complications.datasource.ComplicationDataSourceService
import androidx.wear.watchface.complications.datasource.ComplicationRequest
import app.battery.requestBatteryLevel
import app.geo.SendMessage
import host.DataLayer
import host.HostRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import mobi.cylerix.instaweather.watchface.WearApp
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.battery.MobileBatteryComplicationProviderService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant

/** The newer watch app and the phone: what the watch asks goes to the phone, and the phone's answers are applied. */
@RunWith(HostRunner::class)
class PhoneLinkTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Up to 800 passes of 25 ms, about 20 s, before it gives up without failing.
            Thread.sleep(25)
        }
    }

    /**
     * Each sent message becomes a string such as "phone /request-mobile-battery/".
     */
    private fun sentPaths() = DataLayer.sent().map { "${it.node} ${it.path}" }

    private fun batteryComplication(): ComplicationData? {
        // A fresh service per call, so each answer reflects the battery level stored at that
        // moment.
        val service = Robolectric.buildService(MobileBatteryComplicationProviderService::class.java).create().get()
        var answer: ComplicationData? = null
        service.onComplicationRequest(ComplicationRequest(7, ComplicationType.SHORT_TEXT, false), object : ComplicationDataSourceService.ComplicationRequestListener {
            override fun onComplicationData(complicationData: ComplicationData?) { answer = complicationData }
        })
        // The answer may arrive after onComplicationRequest returns, so the looper is pumped until
        // the listener has run.
        waitFor { answer != null }
        return answer
    }

    @Test
    fun theBatteryComplicationAsksThePhoneAndShowsItsAnswer() {
        // No level is stored yet; only the request this call sends to the phone is checked.
        batteryComplication()
        waitFor { DataLayer.sent().isNotEmpty() }
        assertEquals(listOf("phone /request-mobile-battery/"), sentPaths())

        DataLayer.receive("/response-mobile-battery/", """{"batteryLevel":0.42}""".toByteArray())
        // The response is applied asynchronously, so this waits until the stored level is
        // readable.
        waitFor { requestBatteryLevel(context) != null }

        val shown = (batteryComplication() as ShortTextComplicationData).text.getTextAt(context.resources, Instant.now())
        // The stored fraction 0.42 is shown as the text 42.0%.
        assertEquals("42.0%", shown.toString())
    }

    @Test
    fun theFaceAsksThePhoneForItsSettingsAndTheAnswerIsApplied() {
        // what a newer face does once it is created
        runBlocking(Dispatchers.IO) { SendMessage(context, "/request-mobile-settings/", ByteArray(0), null).invokeSuspend() }
        assertEquals(listOf("phone /request-mobile-settings/"), sentPaths())

        DataLayer.receive("/response-mobile-preference/", """{"radarType": "radar_cloud_cover", "mapZoom": 6}""".toByteArray())
        // The repository is read from the application object, the one the received message has to
        // update.
        val preferences = (context as WearApp).preferencesRepository
        waitFor { preferences.state.mapZoom == 6 }

        assertEquals("radar_cloud_cover", preferences.state.radarType)
        assertEquals(6, preferences.state.mapZoom)
    }

    /** A newer face asks the phone for its settings when it starts, and the photo the phone puts becomes its background. */
    @Test
    fun theFaceAsksForItsSettingsAndShowsThePhonesPhoto() {
        // WorkManager is initialised before the face is created so the face can use it.
        AppInitializer.getInstance(context).initializeComponent(WorkManagerInitializer::class.java)
        val service = Robolectric.buildService(DigitalWatchFaceService::class.java).create().get()
        val engine = service.onCreateEngine() as WatchFaceService.EngineWrapper
        // The engine draws into a 454×454 bitmap holder; creating it, reporting the surface at the
        // same size and then making it visible lets the face start.
        val holder = Start.BitmapSurfaceHolder(454, 454)
        engine.onCreate(holder)
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 454, 454)
        engine.onVisibilityChanged(true)
        // Waits until the face exists and its settings request has been sent.
        waitFor { engine.watchFace != null && DataLayer.sent().isNotEmpty() }
        assertEquals(listOf("phone /request-mobile-settings/"), sentPaths())

        val photo = ByteArrayOutputStream()
        // A 30×20 all-red PNG, so its width and one sampled pixel identify it once it is decoded.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, photo)
        val item = PutDataMapRequest.create("/user-photo/")
        item.dataMap.putAsset("userPhoto", Asset.createFromBytes(photo.toByteArray()))
        // Delivered as a data item under /user-photo/, carrying the image as an asset named
        // userPhoto.
        DataLayer.receiveData(item.asPutDataRequest())
        // Read again on every call, since the renderer and its view may not exist yet.
        val view = { (service as AbstractWatchFaceService).watchFaceRenderer?.watchFaceView }
        waitFor { view()?.interactiveBitmap != null }
        assertEquals(30, view()?.interactiveBitmap?.width)
        // (5,5) lies inside the 30×20 image, so it is red if the bitmap is the photo at its own
        // size.
        assertEquals(Color.RED, view()?.interactiveBitmap?.getPixel(5, 5))
    }
}
