/*
 * Holds the full-screen forecast's click listeners and its alert list observer, each keeping the
 * activity it acts on. Six listener classes share one behaviour from LocationClickListener,
 * opening the map at coordinates fixed when the listener is made. The observer pushes alerts into
 * the recycler view's adapter, and an item tap reads them back from that same adapter by position.
 */
package weatherui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import alerts.AlertsAdapter
import common.WeatherAlertIntent
import itemclick.RecyclerViewHelper
import mobi.cylerix.instaweather.feature.notification.fullscreen.FullscreenWeatherActivity
import model.WeatherAlert

/** A tap on the forecast's summary, temperature, title, icon, background or alerts: the place on the map. */
open class LocationClickListener(
    private val activity: FullscreenWeatherActivity,
    private val latitude: Double,
    private val longitude: Double
) : View.OnClickListener {
    /**
     * The coordinates are fixed at construction, so a new place needs a new listener.
     */
    override fun onClick(view: View?) = activity.openMap(latitude, longitude)
}

/**
 * The subclasses add no code; only their class names tell which view each one serves.
 */
class SummaryClickListener(activity: FullscreenWeatherActivity, latitude: Double, longitude: Double) :
    LocationClickListener(activity, latitude, longitude)

class TemperatureClickListener(activity: FullscreenWeatherActivity, latitude: Double, longitude: Double) :
    LocationClickListener(activity, latitude, longitude)

class TitleClickListener(activity: FullscreenWeatherActivity, latitude: Double, longitude: Double) :
    LocationClickListener(activity, latitude, longitude)

class IconClickListener(activity: FullscreenWeatherActivity, latitude: Double, longitude: Double) :
    LocationClickListener(activity, latitude, longitude)

class BackgroundClickListener(activity: FullscreenWeatherActivity, latitude: Double, longitude: Double) :
    LocationClickListener(activity, latitude, longitude)

class AlertsClickListener(activity: FullscreenWeatherActivity, latitude: Double, longitude: Double) :
    LocationClickListener(activity, latitude, longitude)

/** The close button: leaves the forecast. */
class CloseClickListener(private val action: Int, private val activity: FullscreenWeatherActivity) : View.OnClickListener {
    override fun onClick(view: View?) = activity.finish()
}

/** The action button: opens the app on its main screen and leaves the forecast. */
class ActionClickListener(private val action: Int, private val activity: FullscreenWeatherActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The main screen is named by a class name string in this app's package, and a wrong name
        // throws ActivityNotFoundException.
        activity.startActivity(
            Intent().setClassName(activity, "mobi.cylerix.instaweather.watchface.activity.MainActivity")
        )
        // Finishing after the start removes the forecast from the back stack, so pressing back on
        // the main screen does not return here.
        activity.finish()
    }
}

/** Shows the loaded alerts in the list, and the alerts label only when there are some. */
class AlertsLiveDataHandler(private val activity: FullscreenWeatherActivity) : Observer<List<WeatherAlert>> {
    override fun onChanged(value: List<WeatherAlert>) {
        (activity.binding.recyclerView.adapter as AlertsAdapter).alerts = value
        // GONE frees the label's space: zero alerts hide the label, and one or more show it.
        activity.binding.alerts.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
    }
}

/** A tap on an alert of the list: its details. */
class AlertItemClickListener(private val activity: FullscreenWeatherActivity) : RecyclerViewHelper.OnItemClickListener {
    override fun onItemClicked(recyclerView: RecyclerView, position: Int, view: View) {
        // The position indexes the adapter's current list, which is the list the observer assigned
        // last.
        val alert = (recyclerView.adapter as AlertsAdapter).alerts[position]
        // Opens the alert's details by its id, with the same intent that a tap on the alert's
        // notification uses.
        activity.startActivity(WeatherAlertIntent(activity, alert.id))
    }
}
