/*
 * Configures the radar map widget through AppWidgetConfigActivity, supplying this activity's class
 * name, the name "WeatherMapWatchface" and WeatherMapAppWidgetProvider's class name, and building
 * the settings fragment with the widget id and those names. It also overrides checkWidgetLimit so
 * that, when MobileSettings reports no subscription, the count of placed map widgets decides
 * whether the base limit check runs at all.
 */
package mobi.cylerix.instaweather.appwidget.activity

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings
import mobi.cylerix.instaweather.watchface.appwidget.activity.AppWidgetConfigActivity
import mobi.cylerix.instaweather.watchface.appwidget.fragment.WeatherMapAppWidgetSettingsFragment
import mobi.cylerix.instaweather.appwidget.WeatherMapAppWidgetProvider
import mobi.cylerix.instaweather.watchface.R

class WeatherMapAppWidgetSettingsActivity
    : AppWidgetConfigActivity() {
    override fun getAppWidgetConfigName(): String {
        return WeatherMapAppWidgetSettingsActivity::class.java.name
    }

    // Has to match the EXTRA_APP_WIDGET_NAME value written in injectCustomExtra.
    override fun getAppWidgetName(): String {
        return "WeatherMapWatchface"
    }

    override fun getAppWidgetProviderName(): String {
        return WeatherMapAppWidgetProvider::class.java.name
    }

    // appWidgetProviderClass is not used; the fragment gets the id and the three names under the
    // ARG_ keys.
    override fun getPreferenceFragment(mAppWidgetId: Int, appWidgetProviderClass: Class<*>?, appWidgetProviderName: String?, appWidgetName: String?, appWidgetConfigName: String?): android.preference.PreferenceFragment {
        val fragment = WeatherMapAppWidgetSettingsFragment()
        val bundle = Bundle(4)
        bundle.putInt("ARG_APP_WIDGET_ID", mAppWidgetId)
        bundle.putString("ARG_APP_WIDGET_NAME", appWidgetName)
        bundle.putString("ARG_APP_WIDGET_PROVIDER_NAME", appWidgetProviderName)
        bundle.putString("ARG_APP_WIDGET_CONFIG_NAME", appWidgetConfigName)
        fragment.arguments = bundle
        return fragment
    }

    override fun getWidgetComponentName(context: Context): ComponentName {
        return ComponentName(context, WeatherMapAppWidgetProvider::class.java)
    }

    override fun injectCustomExtra(intent: Intent): Intent {
        return intent
            .putExtra("customInfo", WeatherMapAppWidgetProvider::class.java.name)
            .putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", "WeatherMapWatchface")
            .putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", WeatherMapAppWidgetSettingsActivity::class.java.name)
    }

    // Without a subscription only one radar widget is allowed.
    override fun checkWidgetLimit() {
        // Subscribers get only the base class's limit check, with no radar-specific count.
        if (MobileSettings.hasSubscription()) {
            super.checkWidgetLimit()
        } else {
            val mAppWidgetManager = AppWidgetManager.getInstance(applicationContext)
            val mComponentName = ComponentName(applicationContext, WeatherMapAppWidgetProvider::class.java)
            // Counts every widget instance currently bound to WeatherMapAppWidgetProvider.
            val mAppWidgetIds = mAppWidgetManager.getAppWidgetIds(mComponentName)
            // With one id the base check still runs; with two or more the Toast is shown and the
            // base check is skipped.
            if (mAppWidgetIds.size > 1) {
                Toast.makeText(applicationContext, R.string.there_can_be_only_one_radar_widget_without_subscription, Toast.LENGTH_LONG).show()
            } else {
                super.checkWidgetLimit()
            }
        }
    }
}
