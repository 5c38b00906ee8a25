/*
 * Hosts the alert detail screen: it reads an alert id from the launching intent, passes it through
 * a WeatherAlertIntent, and hands the resulting value to a WeatherAlertDetailsFragment under the
 * "alertId" argument.
 */
package mobi.cylerix.instaweather.feature.notification.alerts

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit

import common.BaseActivity
import common.WeatherAlertIntent

import mobi.cylerix.instaweather.watchface.R

class WeatherAlertDetailsActivity : BaseActivity(0) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val id: String = intent?.getStringExtra("id") ?: "id"
        val alertId = WeatherAlertIntent(this, id).getStringExtra("id") ?: ""

        // Skipped after recreation, because the fragment manager restores the fragment from saved
        // state and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                val fragment: Fragment = WeatherAlertDetailsFragment()
                fragment.arguments = Bundle().apply {
                    putString("alertId", alertId)
                }
                add(R.id.fragment, fragment)
            }
        }
    }
}
