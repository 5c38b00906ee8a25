/*
 * Holds a watch face's vignette settings: an on/off flag, color, intensity and PorterDuff blend
 * mode. It also holds a gradient radius and a stops array for each of three shapes: round, square
 * and rectangular. It is a plain class with hand-written equals, hashCode and toString. These
 * treat the FloatArray fields by content, because arrays otherwise compare by identity and print
 * as a type and hash.
 */
package watchface.data

import android.graphics.Color
import android.graphics.PorterDuff

/**
 * Vignette settings of a watch face background.
 */
class WatchFaceVignetteStyle(
         val hasVignette: Boolean = false,
         val vignetteColor: Int = Color.BLACK,
         val vignetteIntensity: Float = 0.3F,
         val vignetteBlendMode: PorterDuff.Mode = PorterDuff.Mode.OVERLAY,
         val vignetteGradientRoundTypeRadius: Float = 1.0F,
         val vignetteGradientSquareTypeRadius: Float = 1.05F,
         val vignetteGradientRectangularTypeRadius: Float = 1.3F,
         val vignetteGradientRoundTypeStops: FloatArray = floatArrayOf(0.3F,1.0F),
         val vignetteGradientSquareTypeStops: FloatArray = floatArrayOf(0.3F,1.0F),
         val vignetteGradientRectangularTypeStops: FloatArray = floatArrayOf(0.3F,1.0F),


){
    /**
     * Starts with an identity shortcut, then rejects null and any other runtime class before
     * comparing each field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // Smart cast made possible by the class check above.
        other as WatchFaceVignetteStyle

        if (hasVignette != other.hasVignette) return false
        if (vignetteColor != other.vignetteColor) return false
        // Floats are compared directly, so intensities and radii must match exactly, with no
        // tolerance.
        if (vignetteIntensity != other.vignetteIntensity) return false
        if (vignetteBlendMode != other.vignetteBlendMode) return false
        if (vignetteGradientRoundTypeRadius != other.vignetteGradientRoundTypeRadius) return false
        if (vignetteGradientSquareTypeRadius != other.vignetteGradientSquareTypeRadius) return false
        if (vignetteGradientRectangularTypeRadius != other.vignetteGradientRectangularTypeRadius) return false
        // contentEquals requires the same length and the same elements in order. Two separate
        // arrays both holding [0.3, 1.0] are equal here, whereas `==` on arrays would compare
        // references.
        if (!vignetteGradientRoundTypeStops.contentEquals(other.vignetteGradientRoundTypeStops)) return false
        if (!vignetteGradientSquareTypeStops.contentEquals(other.vignetteGradientSquareTypeStops)) return false
        if (!vignetteGradientRectangularTypeStops.contentEquals(other.vignetteGradientRectangularTypeStops)) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares. contentHashCode matches contentEquals, so
     * styles holding equal but distinct stop arrays hash alike.
     */
    override fun hashCode(): Int {
        var result = hasVignette.hashCode()
        // The Int color is added directly, since its hash is its own value.
        result = 31 * result + vignetteColor
        result = 31 * result + vignetteIntensity.hashCode()
        result = 31 * result + vignetteBlendMode.hashCode()
        result = 31 * result + vignetteGradientRoundTypeRadius.hashCode()
        result = 31 * result + vignetteGradientSquareTypeRadius.hashCode()
        result = 31 * result + vignetteGradientRectangularTypeRadius.hashCode()
        result = 31 * result + vignetteGradientRoundTypeStops.contentHashCode()
        result = 31 * result + vignetteGradientSquareTypeStops.contentHashCode()
        result = 31 * result + vignetteGradientRectangularTypeStops.contentHashCode()
        return result
    }

    /**
     * contentToString prints the stops as their values, for example [0.3, 1.0], rather than an
     * array reference.
     */
    override fun toString(): String {
        return "WatchFaceVignetteStyle(hasVignette=$hasVignette, vignetteColor=$vignetteColor, vignetteIntensity=$vignetteIntensity, vignetteBlendMode=$vignetteBlendMode, vignetteGradientRoundTypeRadius=$vignetteGradientRoundTypeRadius, vignetteGradientSquareTypeRadius=$vignetteGradientSquareTypeRadius, vignetteGradientRectangularTypeRadius=$vignetteGradientRectangularTypeRadius, vignetteGradientRoundTypeStops=${vignetteGradientRoundTypeStops.contentToString()}, vignetteGradientSquareTypeStops=${vignetteGradientSquareTypeStops.contentToString()}, vignetteGradientRectangularTypeStops=${vignetteGradientRectangularTypeStops.contentToString()})"
    }
}
