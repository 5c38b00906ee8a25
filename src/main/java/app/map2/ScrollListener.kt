package app.map2

import androidx.dynamicanimation.animation.DynamicAnimation

/**
 * Vertical counterpart of FlingListener. It sets targetY only and notifies no callback.
 */
class ScrollListener(private val owner: TileMapView): DynamicAnimation.OnAnimationUpdateListener {

  /**
   * Defines the corresponding animation adjustment if the shared value change is detected.
   */
  override fun onAnimationUpdate(animation: DynamicAnimation<*>, value: Float, velocity: Float) {
    owner.targetY = value
    owner.applyPendingOffset()
  }
}
