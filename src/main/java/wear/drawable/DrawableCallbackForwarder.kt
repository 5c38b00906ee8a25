/*
 * Forwards Drawable callbacks to one of two targets chosen by kind. Kind 0 serves DrawablePainter:
 * it bumps the invalidation counter, refreshes the intrinsic size and schedules frames on the main
 * handler. Other kinds only invalidate a CircledImageView and ignore scheduling.
 */
package wear.drawable

import android.graphics.drawable.Drawable
import androidx.wear.widget.CircledImageView
import g0.SizeValue
import L4.FontLoader

class DrawableCallbackForwarder(
    val kind: Int,
    val target: Any,
) : Drawable.Callback {
    override fun invalidateDrawable(drawable: Drawable) {
        when (kind) {
            0 -> {
                val painter = target as DrawablePainter
                // The counter rises on every invalidation, so the painter's next draw sees a new
                // value.
                painter.invalidations.value = painter.invalidations.value + 1
                // The size is re-read on each invalidation, so a drawable whose intrinsic
                // dimensions change is picked up without recreating the painter.
                val painterDrawable = painter.drawable
                // A drawable without an intrinsic size reports an unspecified size.
                painter.intrinsicSize.value =
                    SizeValue(
                        if (painterDrawable.intrinsicWidth >= 0 && painterDrawable.intrinsicHeight >= 0)
                            FontLoader.sizeOf(
                                painterDrawable.intrinsicWidth,
                                painterDrawable.intrinsicHeight
                            )
                        else 9205357640488583168L
                    )
            }

            else -> {
                val circledImageView = target as CircledImageView
                circledImageView.invalidate()
            }
        }
    }

    override fun scheduleDrawable(drawable: Drawable, runnable: Runnable, time: Long) {
        when (kind) {
            0 -> {
                // Runs the runnable at the uptime the drawable gave; unscheduleDrawable removes it
                // from the same handler.
                HandlerHolder.mainHandler.value.postAtTime(
                    runnable, time
                )
            }

            else -> {
            }
        }
    }

    override fun unscheduleDrawable(drawable: Drawable, runnable: Runnable) {
        when (kind) {
            0 -> {
                HandlerHolder.mainHandler.value.removeCallbacks(
                    runnable
                )
            }

            else -> {
            }
        }
    }
}
