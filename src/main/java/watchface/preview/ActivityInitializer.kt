/*
 * Builds the watch face editor screen for a configuration activity and keeps its preview in step
 * with the preview state. `ActivityInitializer.initialize` opens an on-watch `EditorSession` and
 * reads the saved preferences and the selected color style index. It then inflates and binds the
 * editor layout and stores an `EditorBinding` and a `ComponentHolder` on the activity. Two
 * coroutines, `EditorSetupCoroutine` and `PreviewDelayCoroutine`, are started with those values.
 * Finally it collects the holder's `PreviewState` flow while the activity is started, sizing the
 * preview image, its surrounding frame and up to six complication buttons to each `Success` image.
 */
package watchface.preview

import android.graphics.RectF
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import androidx.wear.watchface.editor.EditorSession
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.materialswitch.MaterialSwitch
import androidx.appcompat.content.res.AppCompatResources
import androidx.wear.watchface.ComplicationSlot
import app.wear.complication.WearComposeUtils
import app.wear.complication.buildPreviewComplications
import app.wear.complication.complicationBounds
import databinding.EditorBinding
import app.colorstyle.preview.ComponentHolder
import app.colorstyle.preview.Loading
import app.colorstyle.preview.PreviewState
import app.colorstyle.preview.Success
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceConfigActivity
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceNestedScrollView
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceWearableRecyclerView
import mobi.cylerix.instaweather.base.watchface.services.watchface.AnalogWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.BarChartForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.ClassicWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.DigitalWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.HourlyForecastWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.LCDWeatherWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.MeteogramWatchFaceService
import mobi.cylerix.instaweather.base.watchface.services.watchface.WeatherForecastWatchFaceService

/**
 * Works only through the activity's public fields (`binding`, `configScope`,
 * `preferencesRepository`, `isScreenRound`). The injected `lifecycleScope` launches the two helper
 * coroutines, while the `ComponentHolder` is given the activity's own `lifecycleScope`.
 */
class ActivityInitializer(
    private val activity: WatchFaceConfigActivity,
    private val lifecycleScope: CoroutineScope) {

    /**
     * Suspends for the life of the activity, because the final `repeatOnLifecycle` call only
     * returns once the lifecycle is destroyed. Every assignment to the activity before that call
     * has already happened by the time the coroutines and the collector run.
     */
    suspend fun initialize() {
        val watchFaceServiceHolder = EditorSession.createOnWatchEditorSession(activity)
        val currentPreferences = activity.preferencesRepository.load()
        val currentClassName = watchFaceServiceHolder.watchFaceComponentName.className

        // Index of the selected color style, -1 when the watch face has no such setting
        var currentStyleIndex = -1
        // Looks only at the first selected option whose setting id matches. If none matches, the
        // index stays -1 for `EditorSetupCoroutine`.
        for ((styleSetting, styleOption) in watchFaceServiceHolder.userStyle.value.selectedOptions) {
            if (styleSetting.id.value == "color_style_setting") {
                // The option id is turned into text and parsed, so a non-numeric id throws
                // `NumberFormatException` and aborts `initialize`. For example, an option id whose
                // text is "3" gives index 3.
                currentStyleIndex = styleOption.id.toString().toInt()
                break
            }
        }

        // Inflated with no parent and without attaching, so the activity must install `root`
        // itself. Layout parameters from the XML root are therefore not resolved against a parent
        // here.
        val root = activity.layoutInflater.inflate(2131623965, null, false)
        // Returning `Nothing` lets each lookup below end in `?: missingView(id)` and still yield a
        // non-null view of the right type. Any absent child stops setup with a
        // `NullPointerException` that names the resource.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        val buttonComplication1 = ViewBindings.findChildViewById<ImageButton>(root, 2131427461) ?: missingView(2131427461)
        val buttonComplication2 = ViewBindings.findChildViewById<ImageButton>(root, 2131427462) ?: missingView(2131427462)
        val buttonComplication3 = ViewBindings.findChildViewById<ImageButton>(root, 2131427463) ?: missingView(2131427463)
        val buttonComplication4 = ViewBindings.findChildViewById<ImageButton>(root, 2131427464) ?: missingView(2131427464)
        val buttonComplication5 = ViewBindings.findChildViewById<ImageButton>(root, 2131427465) ?: missingView(2131427465)
        val buttonComplication6 = ViewBindings.findChildViewById<ImageButton>(root, 2131427466) ?: missingView(2131427466)
        val materialButton1 = ViewBindings.findChildViewById<MaterialButton>(root, 2131427467) ?: missingView(2131427467)
        val materialButton2 = ViewBindings.findChildViewById<MaterialButton>(root, 2131427468) ?: missingView(2131427468)
        val constraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(root, 2131427536) ?: missingView(2131427536)
        val recyclerView = ViewBindings.findChildViewById<WatchFaceWearableRecyclerView>(root, 2131427730) ?: missingView(2131427730)
        val materialSwitch = ViewBindings.findChildViewById<MaterialSwitch>(root, 2131427865) ?: missingView(2131427865)
        val watchFaceFrame = ViewBindings.findChildViewById<ImageView>(root, 2131427868) ?: missingView(2131427868)
        val watchFacePreview = ViewBindings.findChildViewById<ShapeableImageView>(root, 2131427869) ?: missingView(2131427869)

        // The cast fails with `ClassCastException` if the inflated root is not a
        // `WatchFaceNestedScrollView`. The argument order must match the `EditorBinding`
        // constructor, since several arguments share a type.
        activity.binding = EditorBinding(
            root as WatchFaceNestedScrollView,
            buttonComplication1, buttonComplication2, buttonComplication3,
            buttonComplication4, buttonComplication5, buttonComplication6,
            materialButton1, materialButton2, constraintLayout, recyclerView,
            materialSwitch, watchFaceFrame, watchFacePreview)

        // The collector below reads this holder twice. It casts `extra` to the preview state flow
        // and casts `target` back to the `EditorSession` to get the watch face class name.
        activity.configScope = ComponentHolder(activity.lifecycleScope, watchFaceServiceHolder)

        // `Main.immediate` runs the setup at once when already on the main thread, instead of
        // posting it. It receives the values captured above, not values read again later.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            EditorSetupCoroutine(activity, currentPreferences, currentClassName, currentStyleIndex)()
        }
        lifecycleScope.launch {
            PreviewDelayCoroutine(activity, currentClassName)()
        }

        // The block starts each time the activity reaches STARTED and is cancelled when it drops
        // below. A new collection of the flow therefore begins after every stop and restart.
        activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // When the holder or its `extra` is null, nothing is collected and the block just ends
            // until the next start.
            val previewState = activity.configScope?.extra as Flow<PreviewState>?
            previewState?.let {
                        // `collectLatest` cancels the handling of an older state when a newer one
                        // arrives. `Loading` changes no views, so the last shown preview stays in
                        // place.
                        it.collectLatest { f ->
                            when (f) {
                                is Loading -> {
                                }

                                is Success -> {
                                    val binding = activity.binding
                                    val renderWidth =
                                        f.data.previewImage.width
                                    val renderHeight =
                                        f.data.previewImage.height
                                    val renderAspectRatio =
                                        renderWidth / renderHeight.toFloat()

                                    // Only a non-round screen with a non-square image counts as
                                    // rectangular. A square image on a square screen takes the
                                    // non-rectangular margins.
                                    val rectangularPreview =
                                        !activity.isScreenRound && renderWidth != renderHeight
                                    binding.watchFacePreview.setImageBitmap(f.data.previewImage)
                                    val layoutParams = binding.watchFacePreview.getLayoutParams()
                                    // Needs `layoutParams.width` to be a concrete pixel size. For
                                    // example, width 300 with a 400×480 image (ratio 0.8333) gives
                                    // height 360.
                                    if (rectangularPreview) {
                                        // Adjust the height of the preview element in rectangular format in order to
                                        // match the aspect ratio of the image
                                        layoutParams.height =
                                            (layoutParams.width / renderAspectRatio).roundToInt()
                                        binding.watchFacePreview.setLayoutParams(layoutParams)
                                        binding.root.requestLayout()
                                    }
                                    val scaleX =
                                        binding.watchFacePreview.getWidth() / renderWidth.toFloat()
                                    // For the rectangular case the newly set layout height is
                                    // used, because `getHeight()` still reports the size from
                                    // before the requested layout pass.
                                    val previewHeight =
                                        if (rectangularPreview) layoutParams.height else binding.watchFacePreview.getHeight()
                                    val scaleY =
                                        previewHeight / renderHeight.toFloat()
                                    // These margins are in image pixels and become view pixels
                                    // through `scaleX` and `scaleY`.
                                    val frameMarginWidth = if (activity.isScreenRound) 48 else if (rectangularPreview) 50 else 42
                                    val frameMarginHeight = if (activity.isScreenRound) 48 else if (rectangularPreview) 50 else 45
                                    // Example for the rectangular case above, with a view width of
                                    // 300: `scaleX` is 0.75, so 50 × 0.75 = 37.5 rounds to 38.
                                    // `scaleY` is 360 / 480 = 0.75, which also gives `frameHeight`
                                    // 38.
                                    val frameWidth =
                                        (frameMarginWidth * scaleX).roundToInt()
                                    val frameHeight =
                                        (frameMarginHeight * scaleY).roundToInt()
                                    // The extra frame height is 1.5 times the margin on round
                                    // screens and 2 times elsewhere. In the example above, 38
                                    // becomes 76.
                                    val frameHeightFinal = if (activity.isScreenRound) (frameHeight * 1.5).roundToInt() else frameHeight * 2
                                    val frameLayoutParams = binding.watchFaceFrame.getLayoutParams()
                                    // The frame is a margin wider on each side. The frame's x and
                                    // y are offset by one margin, so its left and top edges sit
                                    // exactly that far outside the preview.
                                    frameLayoutParams.width =
                                        frameWidth * 2 + layoutParams.width
                                    frameLayoutParams.height =
                                        frameHeightFinal + layoutParams.height
                                    binding.watchFaceFrame.setLayoutParams(frameLayoutParams)
                                    binding.watchFaceFrame.x =
                                        binding.watchFacePreview.getX() - frameWidth
                                    binding.watchFaceFrame.y =
                                        binding.watchFacePreview.getY() - frameHeight
                                    binding.watchFaceFrame.setVisibility(View.VISIBLE)
                                    binding.root.requestLayout()

                                    // Converting complication coordinates to the preview variant
                                    val scaleX2 =
                                        ((binding.watchFacePreview.getWidth() / renderWidth.toFloat()))
                                            .toFloat() * renderWidth
                                    val scaleY2 =
                                        ((previewHeight / renderHeight.toFloat()))
                                            .toFloat() * renderHeight
                                    // All six buttons are hidden first, so slots that are not
                                    // positioned again in this state stay hidden.
                                    binding.buttonComplication1.visibility = View.GONE
                                    binding.buttonComplication2.visibility = View.GONE
                                    binding.buttonComplication3.visibility = View.GONE
                                    binding.buttonComplication4.visibility = View.GONE
                                    binding.buttonComplication5.visibility = View.GONE
                                    binding.buttonComplication6.visibility = View.GONE
                                    // With a null holder or an unlisted class name, both lookups
                                    // give null. No button is then shown, but the root is still
                                    // made visible.
                                    val watchFaceClassName = activity.configScope?.let { holder ->
                                        (holder.target as EditorSession).watchFaceComponentName.className
                                    }
                                    val complicationSlots =
                                        when (watchFaceClassName) {
                                            AnalogWeatherWatchFaceService::class.java.name -> WearComposeUtils.buildPreviewComplications(activity.applicationContext, activity.isScreenRound)
                                            BarChartForecastWatchFaceService::class.java.name -> WearComposeUtils.buildPreviewComplications(activity.applicationContext, activity.isScreenRound)
                                            ClassicWatchFaceService::class.java.name -> WearComposeUtils.buildPreviewComplications(activity.applicationContext, activity.isScreenRound)
                                            DigitalWatchFaceService::class.java.name -> WearComposeUtils.buildPreviewComplications(activity.applicationContext, activity.isScreenRound)
                                            HourlyForecastWatchFaceService::class.java.name -> WearComposeUtils.buildPreviewComplications(activity.applicationContext, activity.isScreenRound)
                                            LCDWeatherWatchFaceService::class.java.name -> WearComposeUtils.buildPreviewComplications(activity.applicationContext, activity.isScreenRound)
                                            MeteogramWatchFaceService::class.java.name -> WearComposeUtils.buildPreviewComplications(activity.applicationContext, activity.isScreenRound)
                                            WeatherForecastWatchFaceService::class.java.name -> WearComposeUtils.buildPreviewComplications(activity.applicationContext, activity.isScreenRound)
                                        else -> null
                                        }
                                    // Holds one `boundsType` per slot, in slot order. Index i here
                                    // is paired with index i of `complicationPositions`.
                                    val complicationTypes = complicationSlots?.map { (it as ComplicationSlot).boundsType }
                                    val watchFaceClassName2 = activity.configScope?.let { holder ->
                                        (holder.target as EditorSession).watchFaceComponentName.className
                                    }
                                    val complicationPositions = when (watchFaceClassName2) {
                                        AnalogWeatherWatchFaceService::class.java.name -> WearComposeUtils.complicationBounds(activity.isScreenRound)
                                        BarChartForecastWatchFaceService::class.java.name -> WearComposeUtils.complicationBounds(activity.isScreenRound)
                                        ClassicWatchFaceService::class.java.name -> WearComposeUtils.complicationBounds(activity.isScreenRound)
                                        DigitalWatchFaceService::class.java.name -> WearComposeUtils.complicationBounds(activity.isScreenRound)
                                        HourlyForecastWatchFaceService::class.java.name -> WearComposeUtils.complicationBounds(activity.isScreenRound)
                                        // These two fixed rectangles are used whatever the screen
                                        // shape.
                                        LCDWeatherWatchFaceService::class.java.name -> {
                                            activity.isScreenRound
                                            listOf(
                                                RectF(0.125f, 0.325f, 0.375f, 0.575f),
                                                RectF(0.375f, 0.125f, 0.625f, 0.375f)
                                            )
                                        }
                                        MeteogramWatchFaceService::class.java.name -> WearComposeUtils.complicationBounds(activity.isScreenRound)
                                        WeatherForecastWatchFaceService::class.java.name -> WearComposeUtils.complicationBounds(activity.isScreenRound)
                                        else -> null
                                    }
                                    // Only the first six positions have a button. A seventh or
                                    // later position maps to null and is skipped.
                                    complicationPositions?.forEachIndexed { index, c ->
                                        // Background drawable chosen by the complication type of the slot
                                        val icon = when (complicationTypes?.getOrNull(index) ?: -1) {
                                            0 -> if (c.width() != c.height()) 2131231535 else 2131231536
                                            1 -> 2131231533
                                            2 -> 2131231534
                                            else -> 2131231536
                                        }
                                        val view: View? = when (index) {
                                            0 -> binding.buttonComplication1
                                            1 -> binding.buttonComplication2
                                            2 -> binding.buttonComplication3
                                            3 -> binding.buttonComplication4
                                            4 -> binding.buttonComplication5
                                            5 -> binding.buttonComplication6
                                            else -> null
                                        }
                                        if (view != null) {
                                            view.background =
                                                AppCompatResources.getDrawable(
                                                    view.context, icon
                                                )
                                            view.visibility = View.VISIBLE
                                            // Configure button coordinates and size
                                            view.x = c.left * scaleX2
                                            view.y = c.top * scaleY2
                                            // Width and height are truncated toward zero rather
                                            // than rounded. Because the layout params object is
                                            // changed in place, `requestLayout` is what makes the
                                            // new size take effect.
                                            view.layoutParams.width =
                                                (c.width() * scaleX2).toInt()
                                            view.layoutParams.height =
                                                (c.height() * scaleY2).toInt()
                                            view.requestLayout()
                                        }
                                    }
                                    // The root is made visible only from a `Success` state, so it
                                    // keeps its inflated visibility until the first preview image
                                    // arrives.
                                    binding.root.setVisibility(View.VISIBLE)
                                }
                            }
                        }
                    }
        }
    }
}
