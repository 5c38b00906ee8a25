package app.map2

import animation.SharedValueListener

/**
 * Vertical counterpart of FlingListener. It sets targetY only and notifies no callback.
 */
class ScrollListener(private val owner: TileMapView): SharedValueListener {

  /**
   * Defines the corresponding animation adjustment if the shared value change is detected.
   */
  override fun onValueUpdate(value: Float) {
    owner.targetY = value
    owner.applyPendingOffset()
  }
}
