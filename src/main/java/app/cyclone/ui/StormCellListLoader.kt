/*
 * Storm cell counterpart of the fire loader that takes the activity as a parameter. It reads the
 * intent's location and list, loads preferences, and runs StormCellEffect on main.
 */
package app.cyclone.ui

import android.location.Location
import android.os.Build
import androidx.core.content.IntentCompat
import kotlinx.coroutines.Dispatchers
import mobi.cylerix.instaweather.base.watchface.activity.placelist.StormCellPlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData

internal suspend fun loadStormCellList(activity: StormCellPlaceListActivity) {
    // Both extras are force-unwrapped, so a missing "myLocation" or "list" throws
    // NullPointerException.
    val myLocation = IntentCompat.getParcelableExtra(
        activity.getIntent(),
        "myLocation",
        Location::class.java
    )!!
    // SDK 34 and above use the typed getParcelableArrayListExtra, and lower versions use the
    // deprecated untyped form.
    val stormCellList =
        if (Build.VERSION.SDK_INT >= 34) {
            activity.getIntent().getParcelableArrayListExtra(
                "list",
                IStormCellData::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            activity.getIntent().getParcelableArrayListExtra<IStormCellData>("list")
        }!!
    // Preferences load on the calling dispatcher, before the switch to main.
    val applicationPreferences = activity.repository.load()

    kotlinx.coroutines.withContext(Dispatchers.Main.immediate) {
        StormCellEffect(activity, applicationPreferences, myLocation, stormCellList, null).invokeSuspend(Unit)
    }
}
