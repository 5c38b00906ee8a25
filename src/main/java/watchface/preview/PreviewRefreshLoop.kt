/*
 * Runs as a suspend loop that ends only when its coroutine is cancelled. Each pass waits, renders
 * the editor's current preview in the caller's context, and then sets the bitmap on the preview
 * view on the main thread.
 */
package watchface.preview

import androidx.wear.watchface.editor.EditorSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity

/**
 * Renders the face's preview again every [intervalMillis] while the editor lives, so the radar and map
 * faces' moving frames show in it.
 */
class PreviewRefreshLoop(
    private val intervalMillis: Long,
    private val activity: WatchFaceConfigActivity,
) {
    suspend operator fun invoke() {
        while (coroutineContext.isActive) {
            // The delay comes first, so the first refresh happens one interval after the start.
            // delay also throws on cancellation, which ends the loop promptly.
            delay(intervalMillis)
            // Until the activity has a configScope, the pass is skipped and the loop waits again.
            val holder = activity.configScope ?: continue
            // Renders with the session's current complication preview data so that complications
            // appear in the preview. The cast requires the holder's target to be an EditorSession.
            val bitmap = holder.renderBitmap((holder.target as EditorSession).complicationsPreviewData.value)
            // Only setting the image needs the main thread, so only that step is moved there.
            withContext(Dispatchers.Main) { activity.binding.watchFacePreview.setImageBitmap(bitmap) }
        }
    }
}
