/*
 * Sets the forecast activity's content and gives the activity a default view model factory. Any
 * viewModels() lookup without its own factory, in this activity or a subclass, then gets a
 * WeatherAlertsViewModel built on the alerts repository.
 */
package weatherui

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import common.WeatherAlertsRepository
import mobi.cylerix.instaweather.feature.notification.alerts.WeatherAlertsViewModel
import mobi.cylerix.instaweather.room.AppDatabase
import mobi.cylerix.instaweather.watchface.R

/**
 * The base of the full-screen forecast: shows its layout (or the given one) and creates its
 * alerts view model with the alerts repository.
 */
open class BaseWeatherActivity(@LayoutRes private val layoutId: Int = 0) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(if (layoutId != 0) layoutId else R.layout.activity_fullscreen_weather)
    }

    /**
     * The getter builds a new factory on each read, but the view model is still created only once
     * per ViewModelStore and survives configuration changes. Only WeatherAlertsViewModel can come
     * from this factory; asking it for any other class throws.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            // The view model receives the application rather than the activity, so it holds no
            // reference to the activity.
            initializer { WeatherAlertsViewModel(application, WeatherAlertsRepository(AppDatabase.getInstance(application))) }
        }
}
