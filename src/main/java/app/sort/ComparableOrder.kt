/*
 * Compares Comparable values in natural order, or in reverse by swapping the arguments for any
 * other order value; reversed() flips between the two shared companion instances.
 */
package app.sort

import java.util.Comparator

class ComparableOrder(val order: Int) : Comparator<Any> {

    companion object {
        private const val NATURAL = 0
        private const val INVERSE = 1

        val NATURAL_ORDER = ComparableOrder(NATURAL)
        val REVERSE_ORDER = ComparableOrder(INVERSE)
    }

    override fun compare(a: Any, b: Any): Int {
        return when (order) {
            NATURAL -> (a as Comparable<Any>).compareTo(b)
            else -> (b as Comparable<Any>).compareTo(a)
        }
    }

    override fun reversed(): Comparator<Any> {
        return when (order) {
            NATURAL -> REVERSE_ORDER
            else -> NATURAL_ORDER
        }
    }

}
