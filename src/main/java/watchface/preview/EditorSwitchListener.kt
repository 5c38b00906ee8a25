/*
 * Handles the vignette switch. It saves the flag to the preferences repository only when it
 * differs from the stored state, but logs an analytics event with the flag on every call. It then
 * waits 350 ms on the activity's lifecycle scope before re-rendering the preview bitmap from the
 * editor session's current complication preview data. With no config scope, the preview image is
 * cleared to null.
 */
package watchface.preview

import android.os.Bundle
import android.util.Log
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import app.alerts.PreferencesRepository
import app.alerts.RadarAnalytics
import androidx.wear.watchface.editor.EditorSession
import databinding.EditorBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity

class EditorSwitchListener(
    val activity: WatchFaceConfigActivity,
    val binding: EditorBinding,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val repository = activity.preferencesRepository
        Log.i(PreferencesRepository::class.java.name, "useWatchFaceVignette($isChecked)")
        val current = repository.state
        if (current.useWatchFaceVignette != isChecked) {
            val updated = current.copy(useWatchFaceVignette = isChecked)
            repository.save(updated)
        }
        val analytics = activity.analytics
        Log.i(RadarAnalytics::class.java.name, "useWatchFaceVignette($isChecked)")
        val bundle = Bundle()
        bundle.putBoolean("is_enabled", isChecked)
        analytics.analytics.logEvent("use_watch_face_vignette", bundle)
        activity.lifecycleScope.launch {
            delay(350L)
            val configScope = activity.configScope
            // The cast requires the scope's target to be an EditorSession; any other target throws
            // inside the coroutine.
            val bitmap = if (configScope != null) configScope.renderBitmap((configScope.target as EditorSession).complicationsPreviewData.value) else null
            binding.watchFacePreview.setImageBitmap(bitmap)
        }
    }

}
