/*
 * Supplies a CanvasRenderer-based watch face whose view is a MiniWeatherFace with its left,
 * middle, right and second text colors set to white. It also reports a 500 ms interactive delay
 * and a fixed id.
 */
package app.watchface

import android.content.Context
import android.graphics.Color
import android.view.SurfaceHolder
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.geo.ShapeType
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import app.watchface.digital.MiniWeatherFace
import app.watchface.services.WatchFaceRenderDispatcher
import app.watchface2.CanvasRenderer

/**
 * preferencesRepository and audioRepository are declared val because createWatchFaceView reads
 * them after construction; the other parameters go straight to CanvasRenderer, and
 * createWatchFaceView reads them back through the base class's members.
 */
class AnalogWeatherWatchface(
    context: Context,
    preferences: ApplicationPreferences,
    surfaceHolder: SurfaceHolder,
    watchState: WatchState,
    complicationSlotsManager: ComplicationSlotsManager,
    currentUserStyleRepository: CurrentUserStyleRepository,
    val preferencesRepository: PreferencesRepository,
    renderDispatcher: WatchFaceRenderDispatcher,
    val audioRepository: AlertPlayer
) : CanvasRenderer(
    context,
    preferences,
    surfaceHolder,
    watchState,
    complicationSlotsManager,
    currentUserStyleRepository,
    1,
    500,
    true,
    renderDispatcher
) {
    /**
     * Creates the [WatchFaceRenderer] drawn by this watch face.
     */
    public override fun createWatchFaceView(shape: ShapeType): WatchFaceRenderer =
        MiniWeatherFace(
            context,
            screenBounds,
            shape,
            watchState,
            preferences,
            preferencesRepository,
            complicationSlotsManager,
            audioRepository
        ).apply {
            // The apply block runs on the new instance before it is returned, so the caller
            // receives a view whose four colors are already white.
            colorLeft = Color.WHITE
            colorMiddle = Color.WHITE
            colorRight = Color.WHITE
            textColor2 = Color.WHITE
        }

    /**
     * The CanvasRenderer constructor above also receives 500; the two literals are independent, so
     * changing one leaves the other as it is.
     */
    override fun getInteractiveDelayMillis(): Long = 500;

    /**
     * A fixed literal, so renaming the class does not change the id.
     */
    override fun getWatchFaceId(): String = "AnalogWeatherWatchface"
}
