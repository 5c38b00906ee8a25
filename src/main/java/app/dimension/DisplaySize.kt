/*
 * Pairs a width and a height as one size value; EMPTY holds the undefined dimension on both axes.
 */
package app.dimension

import units.Dimension

data class DisplaySize(
    val width: Dimension,
    val height: Dimension,
) {
    override fun toString(): String = "Size(width=$width, height=$height)"

    companion object {
        @JvmField val EMPTY: DisplaySize = DisplaySize(UndefinedDimension.UNDEFINED, UndefinedDimension.UNDEFINED)
    }
}
