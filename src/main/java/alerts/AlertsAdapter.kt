/*
 * Feeds a RecyclerView with weather alerts: each row is inflated from item_weather_alert and
 * filled with the alert's colour bar, title and a begin-to-expiry period. The list is replaced
 * whole through alerts, which redraws every row.
 */
package alerts

import android.app.Activity
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.instaweather.watchface.R
import model.WeatherAlert

/** The alerts of the day, each with its title, period and colour. */
class AlertsAdapter(private val activity: Activity) : RecyclerView.Adapter<AlertsAdapter.AlertViewHolder>() {

    /**
     * Assign a new list to refresh the rows; changing the contents of the same list object
     * bypasses this setter, and nothing is redrawn.
     */
    var alerts: List<WeatherAlert> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class AlertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The views are looked up once per holder, and each !! fails as soon as a row is created
         * if the layout lacks that id.
         */
        val color: View = view.findViewById<View>(R.id.alert_color)!!
        val title: TextView = view.findViewById<TextView>(R.id.alert_title)!!
        val period: TextView = view.findViewById<TextView>(R.id.alert_period)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AlertViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_weather_alert, parent, false))

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        val alert = alerts[position]
        holder.color.setBackgroundColor(alert.alertColor)
        holder.title.text = alert.title
        // The begin is formatted with the time only and the expiry with date and time, and both go
        // into the string resource's two arguments in that order.
        holder.period.text = activity.getString(
            R.string.weather_alert_details_period,
            DateUtils.formatDateTime(activity, alert.beginInMillis, DateUtils.FORMAT_SHOW_TIME),
            DateUtils.formatDateTime(activity, alert.expiresInMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        )
    }

    override fun getItemCount() = alerts.size
}
