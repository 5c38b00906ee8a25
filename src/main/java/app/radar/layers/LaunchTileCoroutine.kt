/*
 * Runs loadTile for the renderer on the IO dispatcher, passing as completion a ControllerLambda
 * built from the caller's scope and the renderer.
 */
package app.radar.layers

import app.watchface.ui.ControllerLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LaunchTileCoroutine(private val renderer: WatchFaceRenderer) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val completion = ControllerLambda(coroutineScope, 8, renderer)
        withContext(Dispatchers.IO) {
            loadTile(renderer,completion)
        }
    }
}
