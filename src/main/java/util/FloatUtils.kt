/*
 * Wraps isNaN so that checks read as missing-value tests. NaN never equals itself, so == cannot be
 * used for this.
 */
package util

/** Weather values that a provider did not give are NaN. */
object FloatUtils {
    fun isMissing(value: Float): Boolean = value.isNaN()
}
