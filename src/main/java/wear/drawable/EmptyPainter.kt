/*
 * Draws nothing and reports an unspecified intrinsic size, so layout gets no preferred size from
 * it.
 */
package wear.drawable

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * An empty [Painter] placeholder.
 */

object EmptyPainter : Painter() {
    override val intrinsicSize: Size get() = Size.Unspecified
    override fun DrawScope.onDraw() {}
}
