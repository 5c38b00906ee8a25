package app.fonts

import android.graphics.Typeface

/** The map's label font: Android's Roboto Condensed family, bold. */
object FontLoader {
    fun createRobotoCondensedBold(): Typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
}
