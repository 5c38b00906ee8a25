package wear.drawable

import app.draw.DrawScope
import m0.Painter

/**
 * An empty [Painter] placeholder.
 */

object EmptyPainter : Painter() {
    /**
     * Same value DrawablePainter reports for a drawable with no intrinsic size.
     */
    override fun getIntrinsicSizeValue(): Long = 9205357640488583168L // unspecified size
    /**
     * Draws nothing at any size.
     */
    override fun onDraw(scope: DrawScope) {}
}
