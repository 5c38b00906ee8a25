/*
 * Shows a TropicalFragment full screen with the system bars hidden. onCreate reads five extras
 * from the launching intent and rebuilds them into a TropicalActivityIntent. It then reads them
 * back from that intent and adds the fragment only on first creation, and only when weather data
 * is present. Launcher.start builds the same kind of intent from a Fragment. The bars are hidden
 * in onPostCreate and again each time the window regains focus.
 */
package mobi.cylerix.instaweather.ui.tropical

import android.os.Bundle

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit


import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

import qe.AndroidPortraitActivity
import qe.TropicalActivityIntent

import y4.EdgeToEdgeHelper

class TropicalActivity : AndroidPortraitActivity(0) {

    /**
     * onDestroy detaches this helper's listener and then drops the reference.
     */
    var edgeToEdgeHelper: EdgeToEdgeHelper? = null

    /**
     * Hides the action bar as well as the status and navigation bars. It is called from
     * onPostCreate and on every regained focus, so the bars are hidden again after focus returns.
     */
    fun hideSystemBars() {
        supportActionBar?.hide()
        val window = window
        val decorView = window.decorView
        val controller = WindowInsetsControllerCompat(window, decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With false, content draws behind the system bars instead of being inset by them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val appContext = applicationContext
        // Missing extras fall back to null data, a count of NO_VALUE (0), false, and -1.0 for each
        // coordinate.
        val params = intent?.getParcelableExtra<ITropicalWeatherData>("ITropicalWeatherData")
        val params2 = intent?.getIntExtra("liveTropicalSize", NO_VALUE) ?: NO_VALUE
        val params3 = intent?.getBooleanExtra("isArchive", false) ?: false
        val params4 = intent?.getDoubleExtra("latitude", -1.0) ?: -1.0
        val params5 = intent?.getDoubleExtra("longitude", -1.0) ?: -1.0
        // This local val shadows Activity.intent for the rest of onCreate, so the reads below come
        // from the rebuilt TropicalActivityIntent.
        val intent = TropicalActivityIntent(appContext, params, params2, params3, params4, params5)

        val parameters = intent.getParcelableExtra<ITropicalWeatherData>("ITropicalWeatherData")
        val liveTropicalCount = intent.getIntExtra("liveTropicalSize", NO_VALUE)
        val isArchive = intent.getBooleanExtra("isArchive", false)
        val latitude = intent.getDoubleExtra("latitude", -1.0)
        val longitude = intent.getDoubleExtra("longitude", -1.0)

        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a duplicate. With null data no fragment is added.
        if (parameters != null && savedInstanceState == null) {
            // The true argument allows state loss, so the commit does not throw if state has
            // already been saved.
            supportFragmentManager.commit(true) {
                setReorderingAllowed(true)
                add(R.id.fragment, TropicalFragment.newInstance(parameters, liveTropicalCount, isArchive, latitude, longitude))
            }
        }
    }

    object Launcher {

        /**
         * requireContext throws IllegalStateException when the fragment is not attached.
         */
        fun start(fragment: Fragment, parameters: ITropicalWeatherData, liveTropicalCount: Int, isArchive: Boolean, latitude: Double, longitude: Double) {
            val context = fragment.requireContext()
            fragment.startActivity(TropicalActivityIntent(
                context,
                parameters,
                liveTropicalCount,
                isArchive,
                latitude,
                longitude
            ))
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        edgeToEdgeHelper?.setListener(null)
        edgeToEdgeHelper = null
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        hideSystemBars()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) hideSystemBars()
    }

    companion object {
        const val NO_VALUE = 0
    }

}
