/*
 * Connects the radar face to the canvas rendering base class. The subclass supplies the renderer
 * through createWatchFaceView and fixes the interactive frame delay and the face id. The
 * preferences repository and the alert player are kept only to be handed to that renderer.
 */
package watchfaces

import android.content.Context
import android.view.SurfaceHolder
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.geo.ShapeType
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import app.watchface.digital.RadarWatchFace
import app.watchface.services.WatchFaceRenderDispatcher
import app.watchface2.CanvasRenderer

/**
 * Canvas watch face that draws a RadarWatchFace (the radar face's renderer, as
 * WeatherRadarWatchFaceService creates it). The 1000 given to CanvasRenderer matches
 * getInteractiveDelayMillis.
 */
class WeatherRadarWatchface(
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
    1000,
    true,
    renderDispatcher
) {
    /**
     * Each call builds a new RadarWatchFace from the current screen bounds and the given shape,
     * passing on the watch state, complication slots and both preference sources.
     */
    public override fun createWatchFaceView(shape: ShapeType): WatchFaceRenderer =
        RadarWatchFace(
            context,
            screenBounds,
            shape,
            watchState,
            preferences,
            preferencesRepository,
            complicationSlotsManager,
            audioRepository,
        )

    /**
     * In interactive mode this gives one frame per second.
     */
    override fun getInteractiveDelayMillis(): Long = 1000

    /** The name that the service's radar checks (isRadarWatchface) and the chart settings know. */
    override fun getWatchFaceId(): String = "WeatherRadarWatchface"
}
