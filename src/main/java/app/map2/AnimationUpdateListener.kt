/*
 * Pairs the map's x and y offset animators: the animator this listener is attached to supplies one
 * coordinate, the other axis is read from the owner's other animator, and both set the map offset
 * before a render.
 */
package app.map2

import android.animation.ValueAnimator

/**
 * Defines the corresponding animation adjustment if the ValueAnimator target value is called an update.
 */
internal class AnimationUpdateListener(private val owner: TileMapView, private val type: Int): ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animator: ValueAnimator) {
    when (type) {
      0 -> {
        val xpos = animator.animatedValue as Int
        val ypos = owner.yAnimator?.animatedValue as Int
        // The offset is applied only while the other axis reads a value other than 0.
        if (ypos != 0) {
          owner.setMapOffset(xpos, ypos)
          owner.onRender.invoke()
        }
      }
      else -> {
        val xpos = owner.xAnimator?.animatedValue as Int
        val ypos = animator.animatedValue as Int
        if (xpos != 0) {
          owner.setMapOffset(xpos, ypos)
          owner.onRender.invoke()
        }
      }
    }
  }
}
