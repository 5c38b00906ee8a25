/*
 * Hosts a MetarFragment in the R.id.fragment container, adding it only on a fresh start, since
 * after recreation the fragment manager restores the existing one.
 */
package mobi.cylerix.instaweather.ui.metar.icao

import android.os.Bundle

import androidx.fragment.app.commit

import common.BaseActivity
import je.MetarFragment

import mobi.cylerix.instaweather.watchface.R

class MetarActivity : BaseActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(R.id.fragment, MetarFragment())
            }
        }
    }
}
