/*
 * Fills a name text and a preview image from a fixed table of face ids. newInstance stores the id
 * under the same key that onViewCreated reads.
 */
package mobi.cylerix.instaweather.ui.watch

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import mobi.cylerix.instaweather.watchface.R

/**
 * Shows the watch face whose id (a face renderer's getWatchFaceId) comes in the "watchFaceId" argument: its name and
 * picture, the label and preview that the watch's manifest gives the face's service, or for the faces whose newer
 * service it does not declare, the older app's name and preview of the face. An unknown id shows nothing.
 */
class WatchFaceDetailsFragment : Fragment(R.layout.fragment_watch_face_details) {

    companion object {
        /**
         * This is how the id reaches the fragment. A fragment built without it finds no id and
         * leaves its views as laid out.
         */
        @JvmStatic
        fun newInstance(watchFaceId: String): WatchFaceDetailsFragment =
            WatchFaceDetailsFragment().apply { arguments = bundleOf("watchFaceId" to watchFaceId) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each id maps to a string resource and a drawable. A missing argument, or any id not
        // listed, hits else and returns before either view is touched, so the layout's own content
        // stays. Ids must match exactly, case included.
        val (name, picture) = when (arguments?.getString("watchFaceId")) {
            "ClassicWatchface" -> R.string.classic_watch_face_name to R.drawable.classic_style_1
            "DigitalWatchface" -> R.string.digital_watch_face_name to R.drawable.digital_style_1
            "BarChartForecastWatchface" -> R.string.bar_chart_forecast_watch_face_name to R.drawable.bar_chart_forecast_style_1
            "WeatherForecastWatchface" -> R.string.weather_forecast_watch_face_name to R.drawable.weather_forecast_style_1
            "HourlyForecastWatchface" -> R.string.hourly_forecast_watch_face_name to R.drawable.hourly_forecast_preview
            "MeteogramWatchface" -> R.string.meteogram_watch_face_name to R.drawable.meteogram_style_1
            "AnalogWeatherWatchface" -> R.string.analog_weather_watch_face_name to R.drawable.analog_weather_preview
            "LCDWeatherWatchface" -> R.string.lcd_weather_watchface to R.drawable.lcd_weather_preview
            "WeatherMapWatchface" -> R.string.weather_map_watchface to R.drawable.weather_map_preview
            "WeatherRadarWatchface" -> R.string.weather_radar_watchface to R.drawable.weather_radar_preview
            else -> return
        }
        // setText with a resource id resolves the string for the current locale.
        view.requireViewById<TextView>(R.id.watch_face_name).setText(name)
        view.requireViewById<ImageView>(R.id.watch_face_picture).setImageResource(picture)
    }
}
