/*
 * Forwards each animator frame to one of two targets chosen by mode: mode 0 turns the radar face's
 * wind indicator to the animated angle and redraws the face, and any other mode sets the animated
 * float as alpha on d.
 */
package app.watchface.digital

import android.animation.ValueAnimator

class AnimatorUpdateDispatcher(
    private val mode: Int,
    private val target: Any
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val radarWatchFace = target as RadarWatchFace
                val rotation = animation.animatedValue as Float
                radarWatchFace.windIndicatorImageView.setRotation(rotation)
                radarWatchFace.invalidateWatchFace()
            }

            else -> {
                val animator = target as w5.i_2
                val alpha = animation.animatedValue as Float
                animator.d.setAlpha(alpha)
            }
        }
    }
}
