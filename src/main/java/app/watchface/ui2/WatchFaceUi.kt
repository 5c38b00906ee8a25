package app.watchface.ui2

import android.content.Context
import mobi.cylerix.instaweather.watchface.R

/** What the watch's screens and faces show. */
object WatchFaceUi {

    /** The titles of the map face's five styles: its map presets 1 to 5, which the styles choose. */
    @JvmStatic
    fun getLabelList(context: Context): List<String> = listOf(
        R.string.storm_chasing_and_awareness, R.string.vector_fields_night, R.string.vector_fields_day,
        R.string.night_contrast_for_watch, R.string.stellite_road_weather,
    ).map { context.getString(it) }
}
