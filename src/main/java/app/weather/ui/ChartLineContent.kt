/*
 * Forwards its stored chart arguments and the composer to PlaceListScreens.ChartLine. changedFlags
 * goes through O.e_2.b0 with its lowest bit set, changedFlags1 is passed unchanged, and invoke's
 * own changed argument is not used.
 */
package app.weather.ui

import app.places.PlaceListScreens

class ChartLineContent(
    private val data: ArrayList<Any>,
    private val startX: Float,
    private val endX: Float,
    private val duration: Long,
    private val points: List<Any>?,
    private val changedFlags: Int,
    private val changedFlags1: Int
) : (O.r_2, Int) -> Unit {
    override fun invoke(composer: O.r_2, changed: Int) {
        PlaceListScreens.ChartLine(
            data,
            startX,
            endX,
            duration,
            points,
            composer,
            O.e_2.b0(changedFlags or 1),
            changedFlags1
        )
    }
}
