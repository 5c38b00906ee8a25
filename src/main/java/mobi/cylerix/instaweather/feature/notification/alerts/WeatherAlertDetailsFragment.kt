/*
 * Displays one weather alert from the app's Room database: its title, its begin and expiry times
 * as a localized date-time range, and its description. The lookup runs on the IO dispatcher inside
 * the view's lifecycle scope, so it is cancelled when the view is destroyed. The views are then
 * filled on the main thread.
 */
package mobi.cylerix.instaweather.feature.notification.alerts

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.room.AppDatabase
import mobi.cylerix.instaweather.watchface.R

/** Shows the stored alert whose id comes in the "alertId" argument. */
class WeatherAlertDetailsFragment : Fragment(R.layout.fragment_weather_alert_details) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument is looked up as the empty id rather than failing here.
        val alertId = arguments?.getString("alertId").orEmpty()
        // The application context outlives the fragment, so the database and date formatting do
        // not hold on to the fragment's activity.
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val alert = withContext(Dispatchers.IO) {
                AppDatabase.getInstance(context).getWeatherDao().getAlert(alertId)
            } ?: return@launch
            view.requireViewById<TextView>(R.id.alert_title).text = alert.title
            view.requireViewById<TextView>(R.id.alert_period).text = getString(
                R.string.weather_alert_details_period,
                DateUtils.formatDateTime(context, alert.beginInMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME),
                DateUtils.formatDateTime(context, alert.expiresInMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
            )
            view.requireViewById<TextView>(R.id.alert_description).text = alert.description
        }
    }
}
