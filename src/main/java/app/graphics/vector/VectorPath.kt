/*
 * A named path node holding its node list and fill type, fill and stroke brushes with their
 * alphas, stroke width, cap, join and miter, and trim start, end and offset. It has value
 * equality, and hashCode folds in the same fourteen fields.
 */
package app.graphics.vector

class VectorPath(
    val name: String,
    val nodes: List<*>,
    val fillType: Int,
    val fillBrush: h0.p_2?,
    val fillAlpha: Float,
    val strokeBrush: h0.p_2?,
    val strokeAlpha: Float,
    val strokeWidth: Float,
    val strokeLineCap: Int,
    val strokeLineJoin: Int,
    val strokeLineMiter: Float,
    val trimPathStart: Float,
    val trimPathEnd: Float,
    val trimPathOffset: Float
) : VectorNode() {
    override fun equals(other: Any?): Boolean {
        // Checks run from brushes and scalars to the node list last, so most mismatches return
        // before the list is walked.
        if (this === other) return true
        if (other == null) return false
        if (VectorPath::class.java != other.javaClass) return false
        other as VectorPath
        if (name != other.name) return false
        // Brushes are nullable. Kotlin's != handles null, so two null brushes match.
        if (fillBrush != other.fillBrush) return false
        if (fillAlpha != other.fillAlpha) return false
        if (strokeBrush != other.strokeBrush) return false
        if (strokeAlpha != other.strokeAlpha) return false
        if (strokeWidth != other.strokeWidth) return false
        if (!h0.I_2.q(strokeLineCap, other.strokeLineCap)) return false
        if (!h0.I_2.r(strokeLineJoin, other.strokeLineJoin)) return false
        if (strokeLineMiter != other.strokeLineMiter) return false
        if (trimPathStart != other.trimPathStart) return false
        if (trimPathEnd != other.trimPathEnd) return false
        if (trimPathOffset != other.trimPathOffset) return false
        if (fillType != other.fillType) return false
        if (nodes != other.nodes) return false
        return true
    }

     override fun hashCode(): Int {
        var result = name.hashCode() * 31
        result = e.b_2.e(nodes, result, 31)
        // A null brush adds 0. For example, a running result of 5 with no fill brush becomes 5 *
        // 31 = 155.
        result = (result + (fillBrush?.hashCode() ?: 0)) * 31
        result = e.b_2.c(fillAlpha, result, 31)
        result = (result + (strokeBrush?.hashCode() ?: 0)) * 31
        result = e.b_2.c(strokeAlpha, result, 31)
        result = e.b_2.c(strokeWidth, result, 31)
        result = A.n_2.c(strokeLineCap, result, 31)
        result = A.n_2.c(strokeLineJoin, result, 31)
        result = e.b_2.c(strokeLineMiter, result, 31)
        result = e.b_2.c(trimPathStart, result, 31)
        result = e.b_2.c(trimPathEnd, result, 31)
        result = e.b_2.c(trimPathOffset, result, 31)
        return fillType.hashCode() + result
    }
}
