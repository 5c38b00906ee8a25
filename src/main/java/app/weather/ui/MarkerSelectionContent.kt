/*
 * Forwards the stored marker-selection arguments and the composer to
 * PlaceListScreens.MarkerSelection. changedFlags goes through O.e_2.b0 with its lowest bit set, so
 * 4 becomes 5 and 5 stays 5. changedFlags1 passes unchanged, and invoke's changed argument is
 * ignored.
 */
package app.weather.ui

import app.places.PlaceListScreens

class MarkerSelectionContent(
    private val data: ArrayList<Any>,
    private val selectedIndex: Int,
    private val startX: Float,
    private val endX: Float,
    private val markerIndex: Int,
    private val onSelectedMarker: (Int) -> Unit,
    private val changedFlags: Int,
    private val changedFlags1: Int
) : (O.r_2, Int) -> Unit {
    override fun invoke(composer: O.r_2, changed: Int) {
        PlaceListScreens.MarkerSelection(
            data,
            selectedIndex,
            startX,
            endX,
            markerIndex,
            onSelectedMarker,
            composer,
            O.e_2.b0(changedFlags or 1),
            changedFlags1
        )
    }
}
