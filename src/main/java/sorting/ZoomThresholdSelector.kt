/*
 * Sorts cities for labelling with the most important first. It compares three keys in turn and
 * moves to the next key only on a tie.
 */
package sorting

import app.map.overlay2.City

/**
 * Orders city labels by importance for the low zooms (kind 14: zooms 0-4, 15: zoom 5, 16: zoom 6):
 * the lowest priority rank first, then the lowest display and admin class.
 */
class ZoomThresholdSelector(private val kind: Int) : Comparator<City> {
    /**
     * Example: two cities with priority 1 and display classes 3 and 2; the second city sorts
     * first.
     */
    override fun compare(a: City, b: City): Int =
        compareValuesBy(a, b, { it.cityPriority }, { it.displayClass }, { it.adminClass })
}
