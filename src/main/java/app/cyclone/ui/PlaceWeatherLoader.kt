/*
 * Loading is a suspend call. Preferences are read on whatever dispatcher the caller uses, after
 * all three intent extras have been read, and only the effect is switched to the main thread.
 */
package app.cyclone.ui

import android.location.Location
import androidx.core.content.IntentCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/**
 * Reads the selected place from the activity's intent, loads the preferences from the
 * repository and continues with [TropicalCycloneEffect] on the main dispatcher.
 */
class PlaceWeatherLoader(private val activity: TropicalCyclonePlaceListActivity) {

    suspend fun load() {
        val intent = activity.intent
        // Both parcelable extras are required; if either is absent, the non-null assertion throws
        // before any preferences are loaded.
        val location = IntentCompat.getParcelableExtra(intent, "myLocation", Location::class.java)!!
        val data = IntentCompat.getParcelableExtra(intent, "data", ITropicalWeatherData::class.java)!!
        val index = intent?.getIntExtra("dataIndex", 0)!!

        val applicationPreferences = activity.repository.loadPreferences()
        // Main.immediate runs the block without re-dispatching when the caller is already on the
        // main thread.
        withContext(Dispatchers.Main.immediate) {
            TropicalCycloneEffect(activity, applicationPreferences, location, data, index, null).invokeSuspend(Unit)
        }
    }
}
