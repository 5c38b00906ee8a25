/*
 * Builds the explicit intent that opens the watch face details screen, with the face id carried as
 * a string extra under the key watchFaceId.
 */
package te

import android.content.Context
import android.content.Intent

import mobi.cylerix.instaweather.ui.watch.WatchFaceDetailsActivity

/** Opens the details screen of the watch face whose id (a face renderer's getWatchFaceId) it carries. */
class WatchFaceDetailsIntent(context: Context, watchFaceId: String) :
    Intent(context, WatchFaceDetailsActivity::class.java) {

    init {
        putExtra("watchFaceId", watchFaceId)
    }
}
