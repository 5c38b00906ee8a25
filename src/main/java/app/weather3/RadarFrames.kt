package app.weather3

/**
 * The frames of a radar provider's animation: how many, and how many minutes apart. The last frame
 * is the latest radar ("NOW"); the radar face's indicator counts the minutes back from it.
 */
class RadarFrames(val frameCount: Int, val minutesPerFrame: Int) {
    companion object {
        /** Every radar API the face uses gives the animation seven frames six minutes apart. */
        @JvmStatic
        fun from(radarProvider: String): RadarFrames = RadarFrames(7, 6)
    }
}
