/*
 * Adapts a wrapped one-argument function, block, in one of five ways chosen by mode. Mode 0 turns
 * the ItemState that block returns into alpha, scale and an upward shift on a graphics layer. Mode
 * 1 negates the IntOffset that block returns. Modes 2 and 3 read or update fields of Y.m_2 while
 * holding the lock Y.m_2.b. Any other mode passes the argument to block as a Long.
 */
package app.progress

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.util.lerp

class AnimationStateMapper(
    val mode: Int,
    val block: Function1<Any?, Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val layer = p1 as GraphicsLayerScope
                val itemState = block.invoke(layer) as ItemState
                val scale: Float
                val translationY: Float
                // An item that is not visible keeps full size and no shift. A visible item with no
                // offset is hidden, because alpha and scale both become 0.
                if (!itemState.visible) {
                    scale = 1f
                    translationY = 0f
                } else if (itemState.offset == null) {
                    scale = 0f
                    translationY = 0f
                } else {
                    // Example: an offset equal to half of density times scaleDistance gives
                    // progress 0.5, so scale and alpha are 0.75. A negative offset clamps to 0,
                    // giving scale 1 and no shift.
                    val progress = (itemState.offset / (layer.density * ScrollConstants.scaleDistance))
                        .coerceIn(0f, 1f)
                    scale = lerp(1f, 0.5f, progress)
                    translationY = -(layer.density * ScrollConstants.translationDistance * progress)
                }

                layer.alpha = scale
                layer.scaleX = scale
                layer.scaleY = scale
                layer.translationY = translationY
                layer.transformOrigin = h0.I_2.g(0f)
                return Unit
            }
            1 -> {
                val density = p1 as Density
                val offset = block.invoke(density) as IntOffset
                return IntOffset(-offset.x, -offset.y)
            }
            2 -> {
                val invalid = p1 as Y.k
                val id = synchronized(Y.m_2.b) {
                    // This is a postfix increment, so the id is the counter value from before the
                    // bump; it is read and advanced inside the lock.
                    Y.m_2.d++
                }
                return Y.f_2(id, invalid, block)
            }
            3 -> {
                val invalid = p1 as Y.k
                val snapshot = block.invoke(invalid) as Y.g_2
                synchronized(Y.m_2.b) {
                    Y.m_2.c = Y.m_2.c.p(snapshot.d())
                }
                return snapshot
            }
            else -> {
                return block.invoke((p1 as Number).toLong())
            }
        }
    }
}
