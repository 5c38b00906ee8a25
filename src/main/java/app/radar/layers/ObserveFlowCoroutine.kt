/*
 * Plays the renderer's audio alert through its audio repository.
 */
package app.radar.layers

class ObserveFlowCoroutine(private val renderer: WatchFaceRenderer) {
    suspend operator fun invoke() {
        renderer.audioRepository.playAlert()
    }
}
