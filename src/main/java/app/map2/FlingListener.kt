package app.map2

import animation.SharedValueListener
import app.callbacks.ActionCallback

/**
 * Applies a flung x value to the map and notifies the fling callback.
 */
class FlingListener(private val owner: TileMapView, private val onFlingUpdate: ActionCallback):
  SharedValueListener {

  /**
   * Defines the corresponding animation adjustment if the shared value change is detected.
   */
  override fun onValueUpdate(value: Float) {
    // Horizontal counterpart of ScrollListener. targetX is set before the offset is applied, and
    // the callback runs afterwards.
    owner.targetX = value
    owner.applyPendingOffset()

    onFlingUpdate.invoke()
  }
}
