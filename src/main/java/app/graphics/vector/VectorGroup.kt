/*
 * A named group node holding rotation, pivot, scale and translation, plus lists of children and
 * clip path data. It is compared and hashed by value over all ten of those fields, and iteration
 * is handed to T.g_2 with the group itself.
 */
package app.graphics.vector

class VectorGroup(
    val name: String,
    val rotation: Float,
    val pivotX: Float,
    val pivotY: Float,
    val scaleX: Float,
    val scaleY: Float,
    val translationX: Float,
    val translationY: Float,
    val children: List<*>,
    val clipPathData: List<*>
) : VectorNode(), Iterable<VectorNode> {
     override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any non-VectorGroup, including null, falls through to false. The seven transform floats
        // use primitive ==, so 0f matches -0f and NaN never matches itself.
        if (other is VectorGroup) {
            if (name != other.name) {
                return false
            }
            if (rotation == other.rotation && pivotX == other.pivotX && pivotY == other.pivotY &&
                scaleX == other.scaleX && scaleY == other.scaleY &&
                translationX == other.translationX && translationY == other.translationY
            ) {
                // Lists compare element by element in order, so the same children in another order
                // make two groups unequal.
                if (children != other.children) {
                    return false
                }
                if (clipPathData != other.clipPathData) {
                    return false
                }
                return true
            }
        }
        return false
    }

     override fun hashCode(): Int {
        var result = name.hashCode() * 31
        result = e.b_2.c(rotation, result, 31)
        result = e.b_2.c(pivotX, result, 31)
        result = e.b_2.c(pivotY, result, 31)
        result = e.b_2.c(scaleX, result, 31)
        result = e.b_2.c(scaleY, result, 31)
        result = e.b_2.c(translationX, result, 31)
        result = e.b_2.c(translationY, result, 31)
        result = e.b_2.e(children, result, 31)
        return clipPathData.hashCode() + result
    }

     override fun iterator(): Iterator<VectorNode> {
        return T.g_2(this)
    }
}
