/*
 * Supplies a CanvasRenderer-based watch face whose view is a ChartWatchFace. The view is built
 * from the context, screen bounds, shape, watch state, preferences, complication slots and alert
 * player. The class also reports a 1000 ms interactive delay and a fixed id.
 */
package app.watchface

import android.content.Context
import android.view.SurfaceHolder
import app.alerts.AlertPlayer
import app.alerts.PreferencesRepository
import app.geo.ShapeType
import app.prefs.ApplicationPreferences
import app.radar.layers.WatchFaceRenderer
import androidx.wear.watchface.ComplicationSlotsManager
import androidx.wear.watchface.WatchState
import androidx.wear.watchface.style.CurrentUserStyleRepository
import app.watchface.digital.ChartWatchFace
import app.watchface.services.WatchFaceRenderDispatcher
import app.watchface2.CanvasRenderer

/**
 * preferencesRepository and audioRepository are declared val because createWatchFaceView reads
 * them after construction; the remaining parameters are handed to CanvasRenderer and read back
 * through its members.
 */
class BarChartForecastWatchface(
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
     * Creates the [WatchFaceRenderer] drawn by this watch face.
     */
    public override fun createWatchFaceView(shape: ShapeType): WatchFaceRenderer = ChartWatchFace(
        context,
        screenBounds,
        shape,
        watchState,
        preferences,
        preferencesRepository,
        complicationSlotsManager,
        audioRepository
    )

    /**
     * The CanvasRenderer constructor above also receives 1000; the two literals are set
     * separately, so changing one does not change the other.
     */
    override fun getInteractiveDelayMillis(): Long = 1000

    /**
     * A fixed literal, so renaming the class leaves the id unchanged.
     */
    override fun getWatchFaceId(): String = "BarChartForecastWatchface"
}
