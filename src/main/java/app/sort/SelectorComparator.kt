package app.sort

import java.util.Comparator

/**
 * Sorts by an array of [Function]s. In case of a draw, the next in array is called.
 */
class SelectorComparator(val selectors: Array<out Function1<Any?, Comparable<*>?>>) : Comparator<Any?> {

    /**
     * The first selector giving a non-zero comparison decides. The result is 0 only when all
     * selectors tie or none are given.
     */
    override fun compare(a: Any?, b: Any?): Int {

        for (function in selectors) {
            val v1 = function(a)
            val v2 = function(b)
            val result = compareValues(v1, v2)

            if (result != 0) {
                return result
            }
        }
        return 0
    }

}
