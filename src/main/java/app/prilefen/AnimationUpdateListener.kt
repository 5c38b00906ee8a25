/*
 * Feeds ValueAnimator frames into a TintToggleView: a tint animation only stores the color, a
 * scale animation applies the scale and repaints with that stored color, and both then ask the
 * attached renderer to mark its layout dirty.
 */
package app.prilefen

import android.animation.ValueAnimator
import app.watchface2.CanvasRenderer
import tiles.TileRequestHolder

class AnimationUpdateListener(
    val parent: TintToggleView,
    val owner: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // 0 animates the tint color, any other value animates the scale.
        when (owner) {
            0 -> {
                parent.pendingTintColor = animation.animatedValue as Int
                parent.invalidateListener?.let {
                    requestLayoutUpdate(it)
                }
            }

            else -> {
                val scale = animation.animatedValue as Float
                parent.scaleX = scale
                parent.scaleY = scale
                // Scale frames reuse whatever color the tint animation last stored.
                parent.setColorFilter(parent.pendingTintColor)
                parent.invalidateListener?.let {
                    requestLayoutUpdate(it)
                }
            }
        }
    }

    private fun requestLayoutUpdate(listener: Any) {
        // The casts throw unless the listener is a TileRequestHolder targeting a CanvasRenderer.
        val renderer = (listener as TileRequestHolder).target as CanvasRenderer
        if (!renderer.isDestroyed) {
            renderer.markLayoutDirty()
        }
    }
}
