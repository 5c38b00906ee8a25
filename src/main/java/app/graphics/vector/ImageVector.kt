/*
 * Holds a vector image's default size, viewport, root group, tint color and blend mode, and
 * mirroring flag. Each instance is stamped with an id from a counter that all instances share.
 * Equality and hashing cover the constructor values but leave out id.
 */
package app.graphics.vector

class ImageVector(
    val name: String,
    val defaultWidth: Float,
    val defaultHeight: Float,
    val viewportWidth: Float,
    val viewportHeight: Float,
    val root: VectorGroup,
    val tintColor: Long,
    val tintBlendMode: Int,
    val autoMirror: Boolean
) {
    /**
     * Set once in init. Because equals and hashCode skip it, two equal images can carry different
     * ids.
     */
    val id: Int

    companion object {
        @JvmField
        var instanceCount: Int = 0

        @JvmField
        val lock = Q4.A_2(21)
    }

    init {
        // Post-increment returns the old count while the lock is held. The first instance
        // therefore gets 0, and constructions that pass through this init get distinct ids.
        id = synchronized(lock) {
            instanceCount++
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageVector) return false
        if (name != other.name) return false
        if (!T0.e_2.a(defaultWidth, other.defaultWidth)) return false
        if (!T0.e_2.a(defaultHeight, other.defaultHeight)) return false
        if (viewportWidth == other.viewportWidth && viewportHeight == other.viewportHeight) {
            if (root != other.root) return false
            if (!h0.u_2.c(tintColor, other.tintColor)) return false
            if (!h0.I_2.m(tintBlendMode, other.tintBlendMode)) return false
            return autoMirror == other.autoMirror
        }
        return false
    }

     override fun hashCode(): Int {
        var result = name.hashCode() * 31
        result = e.b_2.c(defaultWidth, result, 31)
        result = e.b_2.c(defaultHeight, result, 31)
        result = e.b_2.c(viewportWidth, result, 31)
        result = e.b_2.c(viewportHeight, result, 31)
        result = (root.hashCode() + result) * 31
        result = A.n_2.d(result, 31, tintColor)
        result = A.n_2.c(tintBlendMode, result, 31)
        return autoMirror.hashCode() + result
    }
}
