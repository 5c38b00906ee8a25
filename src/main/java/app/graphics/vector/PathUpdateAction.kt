/*
 * A one-argument callback over a TrimPathState. Variant 0 ignores its argument, marks the state
 * drawn and runs onFinished. Any other variant casts the argument to j0.d_2 and runs the root's
 * draw inside a try, whose finally block undoes the setup and restores the saved value even when
 * drawing throws.
 */
package app.graphics.vector

class PathUpdateAction(val state: TrimPathState, val variant: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (variant) {
            0 -> {
                state.drawn = true
                state.onFinished.invoke()
            }
            else -> {
                val drawScope = arg as j0.d_2
                val root = state.root
                val x: Float = state.offsetX
                val y: Float = state.offsetY
                val drawContext = drawScope.z()
                val save = drawContext.p()
                drawContext.h().i()
                try {
                    (drawContext.b as S2.l).p(x, y, 0L)
                    root.draw(drawScope)
                } finally {
                    drawContext.h().f()
                    drawContext.z(save)
                }
            }
        }
    }
}
