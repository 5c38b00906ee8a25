/*
 * Shows the units settings screen for one widget: after the base setup it titles the toolbar,
 * wires the back icon to a NavigationClickListener, and on first creation copies the widget id,
 * name, config name and provider name from the launching intent into a new UnitsSettingsFragment
 * placed in the settings container.
 */
package mobi.cylerix.instaweather.appwidget.activity

import android.appwidget.AppWidgetManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import widgetsettings.BaseUnitsSettingsActivity
import widgetsettings.NavigationClickListener
import com.google.android.material.appbar.MaterialToolbar
import widgetpreferences.UnitsSettingsFragment
import mobi.cylerix.instaweather.watchface.R

class UnitsAppWidgetSettingsActivity : BaseUnitsSettingsActivity(0) {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.pref_header_units)
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back)
        toolbar.setNavigationOnClickListener(NavigationClickListener(defaultValue, this))

        // Only on first creation; after a recreation the fragment manager restores the fragment it
        // already holds, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            intent?.let { intent ->
                val mCurrentAppWidgetId = intent.getIntExtra("ARG_APP_WIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID)
                // Missing strings fall back to defaultValue.toString(); since INVALID_APPWIDGET_ID
                // is 0, an intent without these extras yields the name "0".
                val mCurrentAppWidgetName = intent.getStringExtra("ARG_APP_WIDGET_NAME") ?: defaultValue.toString()
                val mCurrentAppWidgetConfigName = intent.getStringExtra("ARG_APP_WIDGET_CONFIG_NAME") ?: defaultValue.toString()
                val mCurrentAppWidgetProviderName = intent.getStringExtra("ARG_APP_WIDGET_PROVIDER_NAME") ?: defaultValue.toString()

                val fragment: Fragment = UnitsSettingsFragment()
                val bundle = Bundle(4)
                bundle.putInt("ARG_APP_WIDGET_ID", mCurrentAppWidgetId)
                bundle.putString("ARG_APP_WIDGET_NAME", mCurrentAppWidgetName)
                bundle.putString("ARG_APP_WIDGET_PROVIDER_NAME", mCurrentAppWidgetProviderName)
                bundle.putString("ARG_APP_WIDGET_CONFIG_NAME", mCurrentAppWidgetConfigName)
                fragment.arguments = bundle

                val transaction = supportFragmentManager.beginTransaction()
                transaction.h(R.id.settings, fragment, null)
                transaction.d()
            }
        }
    }

    companion object {
        /**
         * Serves both as the argument to NavigationClickListener and as the string fallback for
         * the missing extras.
         */
        const val defaultValue = AppWidgetManager.INVALID_APPWIDGET_ID
    }
}
