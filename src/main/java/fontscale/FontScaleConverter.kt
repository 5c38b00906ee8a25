/*
 * Converts font sizes between sp and dp by passing each value to
 * TaggedDispatcher.interpolateLinear, with the two arrays swapped for the reverse direction.
 * Equality, hashing and the string form all go by array contents rather than identity.
 */
package fontscale

import app.measurement.TaggedDispatcher

class FontScaleConverter(
    val fromSpValues: FloatArray,
    val toDpValues: FloatArray
) : FontScaleMapper {

    init {
        // Mismatched or empty arrays fail here with IllegalArgumentException, before any
        // conversion can run.
        require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) { "Array lengths must match and be nonzero" }
    }

    override fun convertDpToSp(dp: Float): Float =
        TaggedDispatcher.interpolateLinear(dp, toDpValues, fromSpValues)

    override fun convertSpToDp(sp: Float): Float =
        TaggedDispatcher.interpolateLinear(sp, fromSpValues, toDpValues)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is FontScaleConverter) return false
        return fromSpValues.contentEquals(other.fromSpValues) &&
                toDpValues.contentEquals(other.toDpValues)
    }

    override fun hashCode(): Int {
        // Combines the content hashes with a multiplier of 31, so converters that are equal by
        // content hash alike.
        var result = fromSpValues.contentHashCode()
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }

    override fun toString(): String =
        "FontScaleConverter{fromSpValues=${fromSpValues.contentToString()}, " +
                "toDpValues=${toDpValues.contentToString()}}"
}
