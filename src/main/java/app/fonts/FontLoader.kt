/*
 * Each call resolves a bold typeface from a system font family name; no Typeface is held here.
 */
package app.fonts

import android.graphics.Typeface

/** The map's label fonts: Android's Roboto and Roboto Condensed families, bold. */
object FontLoader {
    fun createRobotoRegularBold(): Typeface = Typeface.create("sans-serif", Typeface.BOLD)

    fun createRobotoCondensedBold(): Typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
}
