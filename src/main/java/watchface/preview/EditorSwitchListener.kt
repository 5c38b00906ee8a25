package watchface.preview

import android.os.Bundle
import android.util.Log
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import app.alerts.PreferencesRepository
import app.alerts.RadarAnalytics
import app.databinding.EditorBinding
import i3.y_2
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
        val current = repository.preferences
        // Saves only when the value changes, avoiding a redundant write.
        if (current.useWatchFaceVignette != isChecked) {
            val updated = current.copy(useWatchFaceVignette = isChecked)
            repository.preferences = updated
            repository.save(updated)
        }
        // The analytics event is logged on every toggle, even when unchanged.
        val analytics = activity.analytics
        Log.i(RadarAnalytics::class.java.name, "useWatchFaceVignette($isChecked)")
        val bundle = Bundle()
        bundle.putBoolean("is_enabled", isChecked)
        analytics.logger.logEvent(bundle, "use_watch_face_vignette")
        // Tied to lifecycleScope, so it is cancelled when the activity is destroyed; re-renders
        // after 350 ms.
        activity.lifecycleScope.launch {
            delay(350L)
            val configScope = activity.configScope
            // With no config scope, the preview is cleared by a null bitmap.
            val bitmap = if (configScope != null) configScope.renderBitmap((configScope.session as y_2).L.value) else null
            binding.previewImage.setImageBitmap(bitmap)
        }
    }

}
