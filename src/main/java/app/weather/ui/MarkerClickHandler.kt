package app.weather.ui

/**
 * Each marker gets its own handler that holds its fixed index.
 */
class MarkerClickHandler(
    private val markerIndex: Int,
    private val onSelectedMarker: (Int) -> Unit
) : (N4.k) -> Boolean {
    override fun invoke(marker: N4.k): Boolean {
        onSelectedMarker(markerIndex)
        // Always returns true, whichever marker was clicked.
        return true
    }
}
