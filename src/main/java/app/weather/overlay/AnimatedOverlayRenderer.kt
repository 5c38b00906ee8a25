/*
 * Adds an animated progress value to the base renderer. animateTo animates from the current
 * progress toward a target. Each frame goes to a RenderUpdateListener, which stores the progress
 * and calls onRender.
 */
package app.weather.overlay

import android.animation.ValueAnimator
import android.content.Context
import app.fonts.FontLoader
import app.widget.assets.MyLocationMarkerAssets

/**
 * Overlay renderer with an animated progress value; every animation frame requests a redraw.
 */
class AnimatedOverlayRenderer(
    context: Context,
    zoom: Int,
    val iconProvider: MyLocationMarkerAssets?,
    val onRender: () -> Unit
) : BaseOverlayRenderer(context, 10, FontLoader.createRobotoCondensedBold(), zoom, "smallest") {
    private var animator: ValueAnimator? = null
    var animatedProgress = 0.0f

    fun animateTo(targetProgress: Float) {
        if (animator != null) {
            animator!!.cancel()
        }
        // A zero target skips the animation. Progress is set at once, and no onRender call follows
        // for this change.
        if (targetProgress == 0.0f) {
            animatedProgress = 0.0f
            return
        }
        animator = ValueAnimator.ofFloat(*floatArrayOf(animatedProgress, targetProgress))
        animator!!.addUpdateListener(RenderUpdateListener(this, this))
        animator!!.start()
    }
}
