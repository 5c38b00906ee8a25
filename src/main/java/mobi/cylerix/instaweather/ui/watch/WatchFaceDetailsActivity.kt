/*
 * Hosts a WatchFaceDetailsFragment inside the layout given to the constructor. The watchFaceId
 * extra is wrapped in a WatchFaceDetailsIntent and read back from it. The fragment is added only
 * on first creation, since after recreation the fragment manager restores it.
 */
package mobi.cylerix.instaweather.ui.watch

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit

import mobi.cylerix.instaweather.watchface.R

import te.WatchFaceDetailsIntent

class WatchFaceDetailsActivity : AppCompatActivity(R.layout.activity_watch_face_details) {

    companion object {
        const val NO_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = applicationContext
        // A missing id becomes an empty string and is passed on unchanged.
        val watchFaceId = intent?.getStringExtra("watchFaceId") ?: ""
        val watchFaceInfo = WatchFaceDetailsIntent(context, watchFaceId)
        val id = watchFaceInfo.getStringExtra("watchFaceId") ?: ""
        if (savedInstanceState == null) {
            supportFragmentManager.commit(allowStateLoss = true) {
                setReorderingAllowed(true)
                add(R.id.fragment, WatchFaceDetailsFragment.newInstance(id), null)
            }
        }
    }

}
