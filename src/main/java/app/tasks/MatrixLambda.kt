/*
 * Three shared two-argument callbacks, each returning Unit. EMPTY_CONTENT may skip the composer's
 * current group, NODE_MATRIX fills a Matrix from a MatrixTransformable, and VIEW_MATRIX copies a
 * View's own matrix into the given Matrix.
 */
package app.tasks

import android.graphics.Matrix
import android.view.View
import app.runtime.Composer

class MatrixLambda(
    private val caseIndex: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val composer = p1 as Composer
                // Skips only when the low two bits of the flags equal 2 and the composer is
                // skipping. For example, 6 and 3 gives 2, so it skips; 3 and 3 gives 3, so it does
                // not.
                if ((p2 as Number).toInt() and 3 == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                }
            }
            1 -> (p1 as MatrixTransformable).getMatrix(p2 as Matrix)
            else -> {
                val view = p1 as View
                (p2 as Matrix).set(view.matrix)
            }
        }
        return Unit
    }

    companion object {
        @JvmField
        val EMPTY_CONTENT = MatrixLambda(0)

        @JvmField
        val NODE_MATRIX = MatrixLambda(1)

        @JvmField
        val VIEW_MATRIX = MatrixLambda(2)
    }
}
