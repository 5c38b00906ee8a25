/*
 * Full-screen screen opened from a weather notification: it rebuilds the forecast view from the
 * intent extras, cancels that notification, and lists today's alerts for the same coordinates.
 * onCreate reads the extras and wires the RecyclerView to the AlertsAdapter and an item-click
 * helper. It then observes the view model's alerts, sets its location and requests the alerts
 * before filling the title, summary, temperature, icon and background. Most views get a click
 * listener carrying the coordinates, and onDestroy detaches the helper and clears its listeners
 * again.
 */
package mobi.cylerix.instaweather.feature.notification.fullscreen

import alerts.AlertsAdapter
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import clicks.DismissClickListener
import itemclick.RecyclerViewHelper
import maps.LocationMapIntent
import mobi.cylerix.instaweather.feature.notification.alerts.WeatherAlertsViewModel
import mobi.cylerix.instaweather.feature.notification.alerts.databinding.ActivityFullscreenWeatherBinding
import viewbinding.viewBinding
import weatherui.ActionClickListener
import weatherui.AlertItemClickListener
import weatherui.AlertsClickListener
import weatherui.AlertsLiveDataHandler
import weatherui.BackgroundClickListener
import weatherui.BaseWeatherActivity
import weatherui.CloseClickListener
import weatherui.IconClickListener
import weatherui.SummaryClickListener
import weatherui.TemperatureClickListener
import weatherui.TitleClickListener

class FullscreenWeatherActivity : BaseWeatherActivity(0) {

    val binding by viewBinding(BindingInflater)
    private val viewModel: WeatherAlertsViewModel by viewModels()
    private val adapter: AlertsAdapter = AlertsAdapter(this)

    fun openMap(latitude: Double, longitude: Double) {
        startActivity(LocationMapIntent(applicationContext, latitude, longitude))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing coordinates become NaN and a missing notification id becomes 0; the text extras
        // default to empty strings.
        val latitude = intent?.getDoubleExtra("latitude", Double.NaN)
            ?: Double.NaN
        val longitude = intent?.getDoubleExtra("longitude", Double.NaN)
            ?: Double.NaN
        val id = intent?.getIntExtra(
            "notificationId",
            0
        ) ?: 0
        val title = intent?.getStringExtra("title").orEmpty()
        val summary = intent?.getStringExtra("weatherSummary").orEmpty()
        val temperature = intent?.getStringExtra("weatherTemperature").orEmpty()
        val icon = intent?.getStringExtra("weatherIcon").orEmpty()
        binding.recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        binding.recyclerView.adapter = adapter
        val recyclerViewHelper = RecyclerViewHelper.attach(binding.recyclerView)
        recyclerViewHelper.clickListener = AlertItemClickListener(this)
        viewModel.alerts.observe(this, AlertsLiveDataHandler(this))
        // The Location carries the coordinates read above, including NaN when the extras are
        // absent.
        viewModel.setLocation(Location("custom").apply {
            this.latitude = latitude
            this.longitude = longitude
        })
        // Alerts are requested only when the view model reports a location; the results arrive
        // through the alerts observer registered above.
        viewModel.location?.also {
            viewModel.getWeatherAlertsForToday(it.latitude, it.longitude)
        }
        // Cancels only a notification posted with this exact tag and id; when the extra is
        // missing, id 0 is used.
        NotificationManagerCompat.from(applicationContext)
            .cancel("FULLSCREEN_WEATHER_CHANNEL_ID", id)
        binding.title.text = title
        binding.summary.text = summary
        binding.temperature.text = temperature
        // The drawable is looked up by name, e.g. icon "icon_day_fog" looks for
        // soft_icons_weather_icon_day_fog; getIdentifier returns 0 when no such drawable exists.
        binding.icon.setImageResource(
            resources.getIdentifier("soft_icons_weather_$icon", "drawable", packageName)
        )
        // Night partial conditions map to 5, day partial ones to 4, fog to 3, storms to 2 and
        // night clear to 1; day clear and any unlisted or empty icon fall to 0, e.g.
        // "icon_night_fog" gives 3.
        binding.background.weatherCondition = when {
            icon == "icon_night_chance_sleet" -> 5
            icon == "icon_night_chance_snow" -> 5
            icon == "icon_night_chance_storms" -> 5
            icon == "icon_night_mostly_sunny" -> 5
            icon == "icon_night_partly_cloudy" -> 5
            icon == "icon_day_chance_sleet" -> 4
            icon == "icon_day_chance_snow" -> 4
            icon == "icon_day_chance_storms" -> 4
            icon == "icon_day_mostly_sunny" -> 4
            icon == "icon_day_partly_cloudy" -> 4
            icon == "icon_day_fog" -> 3
            icon == "icon_night_fog" -> 3
            icon == "icon_storms" -> 2
            icon == "icon_night_clear" -> 1
            icon == "icon_day_clear" -> 0
            else -> 0
        }
        binding.summary.setOnClickListener(
            SummaryClickListener(this, latitude, longitude)
        )
        binding.temperature.setOnClickListener(
            TemperatureClickListener(this, latitude, longitude)
        )
        binding.title.setOnClickListener(TitleClickListener(this, latitude, longitude))
        binding.icon.setOnClickListener(IconClickListener(this, latitude, longitude))
        binding.background.setOnClickListener(
            BackgroundClickListener(this, latitude, longitude)
        )
        binding.alerts.setOnClickListener(AlertsClickListener(this, latitude, longitude))
        binding.close.setOnClickListener(CloseClickListener(0, this))
        binding.dismiss.setOnClickListener(DismissClickListener(1, this))
        binding.action.setOnClickListener(ActionClickListener(0, this))
    }

    override fun onDestroy() {
        // Detaching and nulling the listeners drops the AlertItemClickListener set in onCreate,
        // which holds this activity; this runs before super.onDestroy().
        val recyclerViewHelper = RecyclerViewHelper.detach(binding.recyclerView)
        recyclerViewHelper.touchListener = null
        recyclerViewHelper.clickListener = null
        super.onDestroy()
    }

    /**
     * Function object passed to viewBinding so the binding property is produced by
     * ActivityFullscreenWeatherBinding.bind on the view it is given.
     */
    companion object BindingInflater : (View) -> ActivityFullscreenWeatherBinding {
        override fun invoke(view: View): ActivityFullscreenWeatherBinding {
            return ActivityFullscreenWeatherBinding.bind(view)
        }
    }
}
