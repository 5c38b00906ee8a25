/*
 * Drives the radar timeline for one place. Each loadFrame sets the frame index, the seekbar
 * progress, the time label and a tile provider in the LiveData that the activity observes. With
 * animate, loadFrame reposts itself on the main-thread handler every 800 ms and wraps from the
 * last frame to the first. The factory supplies the constructor arguments, and onCleared cancels
 * any pending frame.
 */
package me

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL
import mobi.cylerix.instaweather.watchface.R

/**
 * The radar's timeline: frames from an hour ago to now, ten minutes apart, each a layer of radar
 * tiles; without the subscription only the current frame shows.
 */
class RadarViewModel(
    application: Application,
    val latitude: Double,
    val longitude: Double,
    private val radarType: String,
    private val provider: String,
    private val hasSubscription: Boolean
) : AndroidViewModel(application) {

    /** Minutes from now of each frame of the timeline. */
    val providerTimeOffset: List<Int> = listOf(-60, -50, -40, -30, -20, -10, 0)
    /**
     * The timeline starts at the last index, the current frame with offset 0.
     */
    var frameIndex: Int = providerTimeOffset.size - 1
    val handler = Handler(Looper.getMainLooper())

    val timeLabel = MutableLiveData<String>()
    val statusMessage = MutableLiveData<String>()
    val progress = MutableLiveData<Int>()
    val loading = MutableLiveData<Boolean>()
    val mapOverlay = MutableLiveData<TileProvider>()

    init {
        if (!hasSubscription) {
            statusMessage.value = application.getString(R.string.radar_locked)
        }
        // Values are set directly rather than posted, so the view model must be constructed on the
        // main thread.
        timeLabel.value = formatTime(frameIndex, providerTimeOffset[frameIndex])
        loadFrame(providerTimeOffset[frameIndex], false)
    }

    fun formatTime(index: Int, offset: Int): String =
        DateFormat.getTimeFormat(getApplication()).format(System.currentTimeMillis() + offset * 60_000L)

    /** Shows the frame [offset] minutes from now; with [animate] the following frames follow, then it starts over. */
    fun loadFrame(offset: Int, animate: Boolean) {
        // An offset missing from the timeline makes indexOf return -1, which is coerced to index
        // 0.
        frameIndex = providerTimeOffset.indexOf(offset).coerceAtLeast(0)
        progress.value = frameIndex
        timeLabel.value = formatTime(frameIndex, offset)
        mapOverlay.value = tiles(offset)
        if (animate) {
            handler.postDelayed({
                // Example: from index 6 the next frame is (6 + 1) % 7 = 0, the frame from an hour
                // ago.
                val next = (frameIndex + 1) % providerTimeOffset.size
                loadFrame(providerTimeOffset[next], true)
            }, FRAME_DELAY)
        }
    }

    private fun tiles(offset: Int): TileProvider {
        val layer = radarType.ifEmpty { "radar" }
        // Example: -60 gives "-1hour", 0 gives "current" and -30 gives "-30minutes".
        val time = when {
            offset == 0 -> "current"
            offset == -60 -> "-1hour"
            else -> "${offset}minutes"
        }
        // Tiles are 256 by 256 pixels, and each tile's URL is built from its zoom, x and y. The
        // aerismaps.url system property can override the base.
        return object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL = URL(
                System.getProperty("aerismaps.url", "https://maps.aerisapi.com/") +
                    "YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/$layer/$zoom/$x/$y/$time.png64"
            )
        }
    }

    override fun onCleared() {
        // A null token removes every pending callback, which stops the animation loop.
        handler.removeCallbacksAndMessages(null)
    }

    private companion object {
        const val FRAME_DELAY = 800L
    }
}

class RadarViewModelFactory(
    private val application: Application,
    private val latitude: Double,
    private val longitude: Double,
    private val radarType: String,
    private val provider: String,
    private val hasSubscription: Boolean
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RadarViewModel(application, latitude, longitude, radarType, provider, hasSubscription) as T
}
