/*
 * Ties a Drawable's visibility, animation and callback to remember and forget events. While the
 * painter is remembered, a kind 0 DrawableCallbackForwarder bumps invalidations and refreshes
 * intrinsicSize. onDraw reads invalidations so that those bumps reach the draw, then sizes the
 * drawable to the draw area.
 */
package wear.drawable

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import app.core.unit.HttpException
import app.core.unit.createLazy
import app.draw.DrawScope
import B4.ComposeDialogHost
import g0.SizeValue
import h0.CanvasConverter
import h0.ComposeColorFilter
import L4.FontLoader
import m0.Painter
import O.ComposerEmpty
import O.ComposeUtils
import O.RememberObserver
import Q7.MathUtils
import T0.TimeContext

/**
 * A [Painter] which draws an android [Drawable].
 */

class DrawablePainter(val drawable: Drawable) : Painter(), RememberObserver {
    val invalidations = ComposeUtils.createStateCell(0, ComposerEmpty)

    val intrinsicSize =
        ComposeUtils.createStateCell(
            SizeValue(
                packedValue = if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0)
                    FontLoader.sizeOf(drawable.intrinsicWidth, drawable.intrinsicHeight)
                else 9205357640488583168L
            ),
            ComposerEmpty
        )

    val callback = createLazy { DrawableCallbackForwarder(kind = 0, target = this) }

    init {
        // Negative intrinsic dimensions leave the bounds unset here; onDraw sets them from the
        // draw size in any case.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun onRemembered() {
        // The forwarder is attached before start, so invalidations raised while starting reach
        // this painter.
        drawable.callback = callback.value
        drawable.setVisible(true, true)
        (drawable as? Animatable)?.start()
    }

    override fun onAbandoned() {
        // An abandoned painter was never remembered, yet the same teardown runs, leaving the
        // drawable hidden with its callback cleared.
        onForgotten();
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Scales alpha to the 0..255 range and clamps the result, so alpha 1.2 gives 306, which is
        // clamped to 255.
        drawable.alpha = ComposeDialogHost.clamp(MathUtils.roundToInt(alpha * 255), 0, 255)
        return true
    }

    override fun onForgotten() {
        (drawable as? Animatable)?.stop()
        drawable.setVisible(false, false);
        // Clearing the callback stops the drawable from holding this painter through the
        // forwarder.
        drawable.callback = null
    }

    override fun applyColorFilter(colorFilter: ComposeColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.nativeFilter
        return true
    }

    override fun applyLayoutDirection(layoutDirection: TimeContext) {
        drawable.layoutDirection = when (layoutDirection) {
            TimeContext.Ltr -> android.util.LayoutDirection.LTR
            TimeContext.Rtl -> android.util.LayoutDirection.RTL
            else -> throw HttpException(0)
        }
    }

    override fun getIntrinsicSizeValue(): Long {
        return (intrinsicSize.value as SizeValue).packedValue
    }

    override fun onDraw(scope: DrawScope) {
        val drawScopeCanvas = scope.drawContext.canvas
        // The value is read and discarded; the read ties this draw to the counter the forwarder
        // increments.
        invalidations.value
        drawable.setBounds(
            0,
            0,
            MathUtils.roundToInt(scope.size.width),
            MathUtils.roundToInt(scope.size.height)
        );

        try {
            // Save and restore bracket the draw so the drawable's canvas changes do not leak, and
            // the finally block restores even if the draw throws.
            drawScopeCanvas.save()
            drawable.draw(
                CanvasConverter.toAndroidCanvas(drawScopeCanvas)
            )
        } finally {
            drawScopeCanvas.restore()
        }
    }
}
