/*
 * Zero-argument function that returns the negation of its captured flag.
 */
package app.animation

internal class NegatedFlagFunction(private val flag: Boolean) : () -> Boolean {
    override fun invoke(): Boolean = !flag
}
