package common

import android.content.Context
import android.content.Intent
import mobi.cylerix.instaweather.feature.notification.alerts.WeatherAlertDetailsActivity

/** Opens the details of the alert with this id. */
class WeatherAlertIntent(context: Context, id: String) : Intent(context, WeatherAlertDetailsActivity::class.java) {
    init {
        putExtra("id", id)
    }
}
