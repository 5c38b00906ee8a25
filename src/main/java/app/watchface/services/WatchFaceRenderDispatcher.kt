package app.watchface.services

import androidx.wear.watchface.WatchState
import app.prefs.ApplicationPreferences
import app.watchface2.CanvasRenderer
import app.weather3.AbstractWatchFaceService

// Hands the renderer to the concrete watch face service selected by index,
// always together with the captured watch state and preferences.
class WatchFaceRenderDispatcher(
    private val service: AbstractWatchFaceService,
    private val watchState: WatchState,
    private val preferences: ApplicationPreferences,
    private val index: Int,
) : (WatchState, CanvasRenderer) -> Unit {

    /**
     * The first argument is ignored; the watch state captured at construction is passed on
     * instead.
     */
    override fun invoke(p1: WatchState, renderer: CanvasRenderer) {
        // Index 0 to 9 named the service's class; each is an AbstractWatchFaceService and gets
        // the same call.
        service.onWatchFaceCreated(watchState, renderer, preferences)
    }
}
