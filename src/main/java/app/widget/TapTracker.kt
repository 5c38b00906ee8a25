package app.widget

/**
 * A view's double-tap tracking, as WeatherMapTouchListener's second mode drives it: the time of
 * the last tap, whether a second tap within 300 ms counts, and the tap's handling.
 */
interface TapTracker {
    var lastTapTime: Long
    var isArmed: Boolean
    fun handleTap()
}
