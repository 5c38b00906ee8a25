/*
 * Plugs the current-forecast widget into AppWidgetConfigActivity by answering its hooks with three
 * identifiers: this activity's class name, the fixed name "CurrentForecastWatchface" and
 * CurrentForecastAppWidgetProvider's class name. The settings fragment gets the widget id plus
 * those names as arguments, and injectCustomExtra writes the provider name, widget name and config
 * name onto an intent, so both paths carry the same identifiers.
 */
package mobi.cylerix.instaweather.appwidget.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import mobi.cylerix.instaweather.watchface.appwidget.activity.AppWidgetConfigActivity
import mobi.cylerix.instaweather.watchface.appwidget.fragment.CurrentForecastAppWidgetSettingsFragment
import mobi.cylerix.instaweather.appwidget.CurrentForecastAppWidgetProvider

class CurrentForecastAppWidgetSettingsActivity
    : AppWidgetConfigActivity() {
    override fun getAppWidgetConfigName(): String {
        return CurrentForecastAppWidgetSettingsActivity::class.java.name
    }

    override fun getAppWidgetName(): String {
        // Must stay equal to the EXTRA_APP_WIDGET_NAME extra set in injectCustomExtra.
        return "CurrentForecastWatchface"
    }

    override fun getAppWidgetProviderName(): String {
        return CurrentForecastAppWidgetProvider::class.java.name
    }

    // The provider class parameter is not used; the four values go under the ARG_ keys that
    // UnitsAppWidgetSettingsActivity also reads, and the Bundle is sized for exactly those four.
    override fun getPreferenceFragment(mAppWidgetId: Int, appWidgetProviderClass: Class<*>?, appWidgetProviderName: String?, appWidgetName: String?, appWidgetConfigName: String?): android.preference.PreferenceFragment {
        val fragment = CurrentForecastAppWidgetSettingsFragment()
        val bundle = Bundle(4)
        bundle.putInt("ARG_APP_WIDGET_ID", mAppWidgetId)
        bundle.putString("ARG_APP_WIDGET_NAME", appWidgetName)
        bundle.putString("ARG_APP_WIDGET_PROVIDER_NAME", appWidgetProviderName)
        bundle.putString("ARG_APP_WIDGET_CONFIG_NAME", appWidgetConfigName)
        fragment.arguments = bundle
        return fragment
    }

    override fun getWidgetComponentName(context: Context): ComponentName {
        return ComponentName(context, CurrentForecastAppWidgetProvider::class.java)
    }

    // Each putExtra returns the same Intent, so the caller's intent is changed in place and handed
    // back rather than copied.
    override fun injectCustomExtra(intent: Intent): Intent {
        return intent
            .putExtra("customInfo", CurrentForecastAppWidgetProvider::class.java.name)
            .putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", "CurrentForecastWatchface")
            .putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", CurrentForecastAppWidgetSettingsActivity::class.java.name)
    }
}
