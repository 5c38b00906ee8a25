package mobi.cylerix.instaweather.appwidget.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import widgetsettings.BaseExtendedWidgetSettingsActivity
import widgetpreferences.ExtendedForecastSettingsFragment
import mobi.cylerix.instaweather.appwidget.ExtendedForecastAppWidgetProvider

/**
 * Settings screen for the extended-forecast widget. Every name it reports points at either
 * ExtendedForecastAppWidgetProvider or this class.
 */
class ExtendedForecastAppWidgetSettingsActivity
    : BaseExtendedWidgetSettingsActivity() {
    override fun getSettingsActivityName(): String {
        return ExtendedForecastAppWidgetSettingsActivity::class.java.name
    }

    override fun getWidgetName(): String {
        // Must stay equal to the EXTRA_APP_WIDGET_NAME extra set in putSettingsExtras.
        return "ExtendedForecastWatchface"
    }

    override fun getProviderClassName(): String {
        return ExtendedForecastAppWidgetProvider::class.java.name
    }

    override fun createSettingsFragment(mAppWidgetId: Int, appWidgetProviderName: String, appWidgetName: String, appWidgetConfigName: String): androidx.preference.b_2 {
        val fragment = ExtendedForecastSettingsFragment()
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
        return ComponentName(context, ExtendedForecastAppWidgetProvider::class.java)
    }

    override fun putSettingsExtras(intent: Intent): Intent {
        return intent
            .putExtra("customInfo", ExtendedForecastAppWidgetProvider::class.java.name)
            .putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_NAME", "ExtendedForecastWatchface")
            .putExtra("CustomAppWidgetProvider.EXTRA_APP_WIDGET_CONFIG_NAME", ExtendedForecastAppWidgetSettingsActivity::class.java.name)
    }
}
