/*
 * Steps through the radar frames built from a query string, one per second, and repeats the pass
 * while the service still allows radar animation on a radar face. Those two checks are read only
 * between passes. A frame is handled only when a renderer exists, is not drawing in ambient mode
 * and the watch reports it visible; otherwise it is skipped without the delay. Each frame update
 * runs on the IO dispatcher.
 */
package app.weather3

import android.util.Log
import androidx.wear.watchface.DrawMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class RadarAnimationLoop(
    private val query: String,
    private val service: AbstractWatchFaceService
) {
    suspend fun run() {
        val collection = RadarFrames.from(query)
        while (service.canAnimateRadar && service.isRadarWatchface()) {
            for (frame in 0 until collection.frameCount) {
                val watchFaceRenderer = service.watchFaceRenderer
                if (watchFaceRenderer == null) continue
                if (watchFaceRenderer.renderParameters.drawMode != DrawMode.AMBIENT && watchFaceRenderer.watchState.isVisible.value == true) {
                    delay(TimeUnit.SECONDS.toMillis(1L))
                    Log.i(
                        AbstractWatchFaceService::class.java.name,
                        "onWatchFaceUpdateRadarFrame($frame)"
                    )
                    withContext(Dispatchers.IO, RadarFrameUpdate(service, frame))
                }
            }
        }
    }
}
