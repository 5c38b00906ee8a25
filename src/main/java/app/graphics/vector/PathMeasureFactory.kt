/*
 * A no-argument function object whose variant picks the result: 0 builds a fresh PathMeasure on
 * every call, and any other value yields Unit.
 */
package app.graphics.vector

import androidx.compose.ui.graphics.PathMeasure

public class PathMeasureFactory(val variant: Int) : () -> Any {
    override fun invoke(): Any {
        return when (variant) {
            0 -> PathMeasure()
            else -> Unit
        }
    }

    companion object {
        @JvmField
        public val createPathMeasure: PathMeasureFactory = PathMeasureFactory(0)

        @JvmField
        public val noOp: PathMeasureFactory = PathMeasureFactory(1)
    }

}
