package mobi.cylerix.instaweather.appwidget.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import widgetsettings.BaseWidgetSettingsActivity
import widgetpreferences.CurrentForecastSettingsFragment
import mobi.cylerix.instaweather.appwidget.CurrentForecastAppWidgetProvider

/**
 * Settings screen for the current-forecast widget. Every name it reports points at either
 * CurrentForecastAppWidgetProvider or this class.
 */
class CurrentForecastAppWidgetSettingsActivity
    : BaseWidgetSettingsActivity() {
    override fun getSettingsActivityName(): String {
        return CurrentForecastAppWidgetSettingsActivity::class.java.name
    }

    override fun getWidgetName(): String {
        // Must stay equal to the EXTRA_APP_WIDGET_NAME extra set in putSettingsExtras.
        return "CurrentForecastWatchface"
    }

    override fun getProviderClassName(): String {
        return CurrentForecastAppWidgetProvider::class.java.name
    }

    override fun createSettingsFragment(mAppWidgetId: Int, appWidgetProviderName: String, appWidgetName: String, appWidgetConfigName: String): androidx.preference.b_2 {
        val fragment = CurrentForecastSettingsFragment()
        // Sized for the four arguments below. These keys are the same strings
        // UnitsAppWidgetSettingsActivity reads from its intent.
        val bundle = Bundle(4)
        bundle.putInt("ARG_APP_WIDGET_ID", mAppWidgetId)
        bundle.putString("ARG_APP_WIDGET_NAME", appWidgetName)
        bundle.putString("ARG_APP_WIDGET_PROVIDER_NAME", appWidgetProviderName)
        bundle.putString("ARG_APP_WIDGET_CONFIG_NAME", appWidgetConfigName)
        fragment.arguments = bundle
        return fragment
    }

    override fun getComponentName(context: Context): ComponentName {
        return ComponentName(context, CurrentForecastAppWidgetProvider::class.java)
    }

    override fun putSettingsExtras(intent: Intent): Intent {
        return intent
            .putExtra("customInfo", CurrentForecastAppWidgetProvider::class.java.name)
            .putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", "CurrentForecastWatchface")
            .putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", CurrentForecastAppWidgetSettingsActivity::class.java.name)
    }
}
