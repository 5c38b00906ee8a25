/*
 * Runs on each animation frame. It stores the animated value, rounded to a whole number, as the
 * renderer's progress, then calls its onRender callback so the overlay redraws.
 */
package app.weather.overlay

import android.animation.ValueAnimator
import kotlin.math.roundToInt

class RenderUpdateListener(
    private val scope: AnimatedOverlayRenderer,
    private val owner: AnimatedOverlayRenderer
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.getAnimatedValue() as Float
        scope.animatedProgress = value.roundToInt().toFloat()
        owner.onRender.invoke()
    }
}
