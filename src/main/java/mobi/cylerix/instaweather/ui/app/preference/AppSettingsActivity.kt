/*
 * Hosts one settings screen chosen by intent extras: it reads a title, a fragment class name and a
 * canOpenWeatherProvider flag, falls back to the main settings screen when neither title nor class
 * is given, sets up the toolbar, and on first creation places the matching fragment into the
 * settings container.
 */
package mobi.cylerix.instaweather.ui.app.preference

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import mobi.cylerix.instaweather.watchface.R
import screens.AppSettingsFragment
import screens.AppSettingsUnitsFragment
import settings.BaseAppSettingsActivity

class AppSettingsActivity : BaseAppSettingsActivity(0) {

	companion object {
		const val NO_VALUE = 0
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val canOpenWeatherProvider = intent?.extras?.getBoolean(
			"canOpenWeatherProvider",
			false
		) ?: false

		var title = intent?.extras?.getString("title")
		var fragmentClass = intent?.extras?.getString("fragmentClass")
		// The fallback applies only when both extras are missing; a title without a class, or an
		// unrecognised class name, leaves the container empty because the branch below yields
		// null.
		if (title == null && fragmentClass == null) {
			title = getString(R.string.settings)
			fragmentClass = "mobi.cylerix.instaweather.ui.app.preference.fragment.screens.AppSettingsFragment"
		}

		val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)!!
		toolbar.title = title
		toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back)
		toolbar.setNavigationOnClickListener {
			onBackPressedDispatcher.onBackPressed()
		}

		// Skipped on recreation, since the fragment manager restores the fragment it already
		// holds.
		if (savedInstanceState == null) {
			val fragment: Fragment? = if (fragmentClass == "mobi.cylerix.instaweather.ui.app.preference.fragment.screens.AppSettingsFragment") {
				val bundle = Bundle().apply {
					putBoolean("canOpenWeatherProvider", canOpenWeatherProvider)
				}
				AppSettingsFragment().apply {
					arguments = bundle
				}
			} else if (fragmentClass == "mobi.cylerix.instaweather.ui.app.preference.fragment.screens.AppSettingsUnitsFragment") {
				AppSettingsUnitsFragment()
			} else {
				null
			}

			if (fragment != null) {
				supportFragmentManager.beginTransaction().apply {
					replace(R.id.settings, fragment, null)
					commit()
				}
			}
		}
	}

}
