/*
 * Configures the watch face editor screen in one suspendable call. It reads the editor session
 * held by the activity to decide whether the vignette switch is shown, and wires the switch and
 * eight buttons to listeners. It sizes the preview and picks its frame image from the screen's
 * shape. It then builds a horizontal style list whose picks launch a color style action on that
 * same session. Every view comes from the activity's binding, and the binding's root is set as the
 * content view only after all of them are configured.
 */
package watchface.preview

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.wear.watchface.editor.EditorSession
import app.colorstyle.preview.ApplyColorStyleAction
import app.core.lists.TrialLock
import app.prefs.ApplicationPreferences
import app.watchface.picker.StyleAdapter
import com.google.android.material.shape.ShapeAppearanceModel
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity
import mobi.cylerix.instaweather.base.watchface.services.watchface.AnalogWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.BarChartForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.ClassicWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.HourlyForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.LCDWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.MeteogramWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherForecastWatchFaceService
import kotlinx.coroutines.launch
import util.DensityUtils.dpToPx

class EditorSetupCoroutine(
    private val activity: WatchFaceConfigActivity,
    private val settings: ApplicationPreferences,
    private val watchFaceKey: String,
    private val selectedIndex: Int
) {
    suspend operator fun invoke() {
        val binding = activity.binding
        val switch = binding.materialSwitch

        // Show vignette toggle only for the bar chart, hourly forecast and meteogram faces
        val holder = activity.configScope
        // With no config scope the class name stays null and falls to the else branch, so the
        // switch is hidden; a scope whose target is not an EditorSession makes this cast throw.
        val className = if (holder != null) {
            (holder.target as EditorSession).watchFaceComponentName.className
        } else {
            null
        }
        // Only the bar chart, hourly forecast and meteogram services yield true; every other
        // listed name, including the radar and map constants, and any unknown name yield false.
        val shouldShow = when (className) {
            AnalogWeatherWatchFaceService::class.java.name -> false
            BarChartForecastWatchFaceService::class.java.name -> true
            ClassicWatchFaceService::class.java.name,
            DigitalWatchFaceService::class.java.name -> false
            HourlyForecastWatchFaceService::class.java.name -> true
            LCDWeatherWatchFaceService::class.java.name -> false
            MeteogramWatchFaceService::class.java.name -> true
            WEATHER_RADAR_WATCH_FACE_SERVICE,
            WEATHER_MAP_WATCH_FACE_SERVICE,
            WeatherForecastWatchFaceService::class.java.name -> false
            else -> false
        }

        switch.setVisibility(if (shouldShow) View.VISIBLE else View.GONE)
        // The checked state is set before this listener is attached, so the new listener is not
        // invoked for the initial preference value.
        switch.setChecked(settings.useWatchFaceVignette)
        switch.setOnCheckedChangeListener(EditorSwitchListener(activity, binding))

        // Values passed: the two material buttons get 1 and 2, complication buttons 1 to 5 get 3
        // to 7, and complication button 6 gets 0.
        binding.materialButton1.setOnClickListener(EditorClickListener(activity, 1))
        binding.materialButton2.setOnClickListener(EditorClickListener(activity, 2))
        binding.buttonComplication1.setOnClickListener(EditorClickListener(activity, 3))
        binding.buttonComplication2.setOnClickListener(EditorClickListener(activity, 4))
        binding.buttonComplication3.setOnClickListener(EditorClickListener(activity, 5))
        binding.buttonComplication4.setOnClickListener(EditorClickListener(activity, 6))
        binding.buttonComplication5.setOnClickListener(EditorClickListener(activity, 7))
        binding.buttonComplication6.setOnClickListener(EditorClickListener(activity, 0))

        // Adjust shape and margin for round vs. non-round screens
        val previewImage = binding.watchFacePreview
        val screenRound = activity.isScreenRound
        // The margin is changed on the fetched params and written back with setLayoutParams so the
        // new value takes effect.
        val params = previewImage.getLayoutParams() as ConstraintLayout.LayoutParams
        if (screenRound) {
            params.topMargin = dpToPx(16)
        } else {
            // A default ShapeAppearanceModel has zero-size corners, so non-round screens show a
            // square-cornered preview.
            previewImage.setShapeAppearanceModel(ShapeAppearanceModel())
            params.topMargin = dpToPx(24)
        }
        previewImage.setLayoutParams(params)

        // Select the correct background image based on screen shape and aspect ratio
        val bgImage = binding.watchFaceFrame
        // Branches are tested in order: round screens take the first image; a non-round screen
        // whose width and height in dp match, such as 200 by 200, takes the second; a non-round
        // 200 by 220 screen falls to the third.
        when {
            activity.isScreenRound -> bgImage.setImageResource(2131231584)
            !activity.isScreenRound
                    && activity.applicationContext.getResources().getConfiguration().screenWidthDp ==
                    activity.applicationContext.getResources().getConfiguration().screenHeightDp ->
                bgImage.setImageResource(2131231585)
            else -> bgImage.setImageResource(2131231583)
        }

        val layoutManager = LinearLayoutManager(activity.applicationContext)
        // Children are recycled when the list is detached from the window.
        layoutManager.recycleChildrenOnDetach = true
        layoutManager.orientation = RecyclerView.HORIZONTAL

        // A picked style is applied to the face through the editor's session.
        val activityLambda: (Int) -> Unit = { position ->
            activity.configScope?.let { holder -> activity.lifecycleScope.launch { ApplyColorStyleAction(holder, position)() } }
        }
        val adapter = StyleAdapter(watchFaceKey, selectedIndex, activityLambda)

        val recyclerView = binding.recyclerView
        val rvParams = recyclerView.getLayoutParams() as ConstraintLayout.LayoutParams
        rvParams.topMargin = if (activity.isScreenRound) dpToPx(8) else dpToPx(16)
        recyclerView.setLayoutParams(rvParams)
        recyclerView.setHasFixedSize(true)
        recyclerView.setEdgeItemsCenteringEnabled(true)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        // The list scrolls to one before selectedIndex; for example, selectedIndex 3 scrolls to
        // position 2.
        recyclerView.scrollToPosition(selectedIndex - 1)

        // GONE removes the two navigation buttons from the layout while the trial lock is active.
        val nav = if (TrialLock.isActive()) View.GONE else View.VISIBLE
        binding.materialButton1.setVisibility(nav)
        binding.materialButton2.setVisibility(nav)

        binding.root.setActivityListener(ActivityListener(activity, 0))
        recyclerView.setActivityListener(ActivityListener(activity, 1))

        // Called last so the screen is shown only after every view above is configured.
        activity.setContentView(activity.binding.root)
    }
}
