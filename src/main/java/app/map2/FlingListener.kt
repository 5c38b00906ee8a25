package app.map2

import androidx.dynamicanimation.animation.DynamicAnimation

/**
 * Applies a flung x value to the map and notifies the fling callback.
 */
class FlingListener(private val owner: TileMapView, private val onFlingUpdate: () -> Unit):
  DynamicAnimation.OnAnimationUpdateListener {

  /**
   * Defines the corresponding animation adjustment if the shared value change is detected.
   */
  override fun onAnimationUpdate(animation: DynamicAnimation<*>, value: Float, velocity: Float) {
    // Horizontal counterpart of ScrollListener. targetX is set before the offset is applied, and
    // the callback runs afterwards.
    owner.targetX = value
    owner.applyPendingOffset()

    onFlingUpdate.invoke()
  }
}
