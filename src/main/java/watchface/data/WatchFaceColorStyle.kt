/*
 * Holds every color setting of a watch face as an immutable data class with defaults, including
 * gradient lists and a nested vignette style. The equals, hashCode and toString are written out by
 * hand over all constructor properties, so two styles are equal only when every field matches.
 * Lists compare by content, and the vignette style is compared through its own equals, which
 * compares its stop arrays by content. Because these overrides are explicit, Kotlin does not
 * generate them here. Any new constructor property is ignored by equality, hashing and printing
 * until it is added to all three.
 */
package watchface.data

import android.graphics.Color

/**
 * Color settings of a watch face, including its background gradient and vignette.
 */
data class WatchFaceColorStyle(
         val backgroundColor: Int = Color.MAGENTA,
         val textColor: Int = Color.WHITE,
         val valueColor: Int = Color.WHITE,
         val accentColor: Int = Color.WHITE,
         val timeColor: Int = Color.WHITE,
         val dateColor: Int = Color.WHITE,
         val interactiveUIColor: Int = Color.WHITE,
         val ambientUIColor: Int = Color.GRAY,

         val hasBackgroundGradient: Boolean = false,
         val backgroundGradientColors: List<Int> = emptyList(),
         val backgroundGradientPositions: List<Float> = listOf(0.0F,1.0F),

         val customColor1: Int = Color.MAGENTA,
         val customColor2: Int = Color.MAGENTA,
         val customColor3: Int = Color.MAGENTA,
         val customColor4: Int = Color.MAGENTA,

         val customColor5: Int = Color.MAGENTA,
         val customColor6: Int = Color.MAGENTA,
         val customColor7: Int = Color.MAGENTA,
         val customColor8: Int = Color.MAGENTA,

         val customColor9: Int = Color.MAGENTA,
         val customColor10: Int = Color.MAGENTA,

         val highlightTintColor: Int = Color.MAGENTA,
         val highlightBackgroundTintColor: Int = 0x40FFFFFF.toInt(),

         val backgroundComplicationsColor: Int = Integer.MIN_VALUE,
         val vignetteStyle: WatchFaceVignetteStyle = WatchFaceVignetteStyle()
) {
    /**
     * Int colors are packed ARGB values compared numerically. The gradient lists use List
     * equality, so two different list instances with the same elements in the same order are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        // The `!is` test is also true for null, so a null argument returns false without a
        // separate check. The class is final, so this test admits only this exact type.
        return if(other !is WatchFaceColorStyle) false
        else
            this.backgroundColor == other.backgroundColor
                && this.textColor == other.textColor
                && this.valueColor == other.valueColor
                && this.accentColor == other.accentColor
                && this.timeColor == other.timeColor
                && this.dateColor == other.dateColor
                && this.interactiveUIColor == other.interactiveUIColor
                && this.ambientUIColor == other.ambientUIColor

                && this.hasBackgroundGradient == other.hasBackgroundGradient
                && this.backgroundGradientColors == other.backgroundGradientColors
                && this.backgroundGradientPositions == other.backgroundGradientPositions

                && this.customColor1 == other.customColor1
                && this.customColor2 == other.customColor2
                && this.customColor3 == other.customColor3
                && this.customColor4 == other.customColor4
                && this.customColor5 == other.customColor5
                && this.customColor6 == other.customColor6
                && this.customColor7 == other.customColor7
                && this.customColor8 == other.customColor8
                && this.customColor9 == other.customColor9
                && this.customColor10 == other.customColor10

                && this.highlightTintColor == other.highlightTintColor
                && this.highlightBackgroundTintColor == other.highlightBackgroundTintColor

                && this.backgroundComplicationsColor == other.backgroundComplicationsColor
                && this.vignetteStyle == other.vignetteStyle


    }

    /**
     * Combines fields in declaration order with the usual 31 multiplier. Arithmetic wraps on Int
     * overflow, which is harmless for hashing. Every field that equals compares contributes, so
     * equal styles always hash equally.
     */
    override fun hashCode(): Int {
        var result = backgroundColor
        // Worked with defaults: backgroundColor starts as Color.MAGENTA (-65281) and textColor is
        // Color.WHITE (-1), so the result is 31 * -65281 + -1 = -2023712.
        result = 31 * result + textColor
        result = 31 * result + valueColor
        result = 31 * result + accentColor
        result = 31 * result + timeColor
        result = 31 * result + dateColor
        result = 31 * result + interactiveUIColor
        result = 31 * result + ambientUIColor

        // Boolean.hashCode gives a fixed value for each of true and false, so the flag still
        // changes the hash.
        result = 31 * result + hasBackgroundGradient.hashCode()
        // List hashCode is derived from its elements, matching the content-based List equality
        // used in equals.
        result = 31 * result + backgroundGradientColors.hashCode()
        result = 31 * result + backgroundGradientPositions.hashCode()

        // Int.hashCode returns the value itself, so these calls combine exactly as the bare Ints
        // above do.
        result = 31 * result + customColor1.hashCode()
        result = 31 * result + customColor2.hashCode()
        result = 31 * result + customColor3.hashCode()
        result = 31 * result + customColor4.hashCode()
        result = 31 * result + customColor5.hashCode()
        result = 31 * result + customColor6.hashCode()
        result = 31 * result + customColor7.hashCode()
        result = 31 * result + customColor8.hashCode()
        result = 31 * result + customColor9.hashCode()
        result = 31 * result + customColor10.hashCode()

        result = 31 * result + highlightTintColor
        result = 31 * result + highlightBackgroundTintColor

        result = 31 * result + backgroundComplicationsColor

        // Relies on the vignette style's content-based hash, which stays consistent with its
        // equals.
        result = 31 * result + vignetteStyle.hashCode()
        return result
    }

    /**
     * The custom colors are printed with underscore labels such as customColor_1, which differ
     * from the property names. The vignette style is rendered through its own toString.
     */
    override fun toString(): String {
        return "WatchFaceColorStyle(backgroundColor=${backgroundColor}, textColor=${textColor}, valueColor=${valueColor}, accentColor=${accentColor}, timeColor=${timeColor}, dateColor=${dateColor}, interactiveUIColor=${interactiveUIColor}, ambientUIColor=${ambientUIColor}, hasBackgroundGradient=${hasBackgroundGradient}, backgroundGradientColors=${backgroundGradientColors}, backgroundGradientPositions=${backgroundGradientPositions}, customColor_1=${customColor1}, customColor_2=${customColor2}, customColor_3=${customColor3}, customColor_4=${customColor4}, customColor_5=${customColor5}, customColor_6=${customColor6}, customColor_7=${customColor7}, customColor_8=${customColor8}, customColor_9=${customColor9}, customColor_10=${customColor10}, highlightTintColor=${highlightTintColor}, highlightBackgroundTintColor=${highlightBackgroundTintColor}, backgroundComplicationsColor=${backgroundComplicationsColor}, vignetteStyle=${vignetteStyle})"
    }
}
