/*
 * Reads the location and fire list from the intent, loads preferences, then runs
 * FirePlaceListEffect on the main dispatcher.
 */
package app.cyclone.ui

import android.location.Location
import android.os.Build
import androidx.core.content.IntentCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.placelist.FirePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData

internal suspend fun FirePlaceListActivity.loadFirePlaceList() {
    // !! throws when the extra is missing, and the same holds for "list" below.
    val myLocation = IntentCompat.getParcelableExtra(
        getIntent(),
        "myLocation",
        Location::class.java
    )!!
    // SDK 34 and above use the class-typed lookup, and older versions use the deprecated one.
    val fireList = if (Build.VERSION.SDK_INT >= 34) {
        getIntent().getParcelableArrayListExtra(
            "list",
            IFireData::class.java
        )
    } else {
        @Suppress("DEPRECATION")
        getIntent().getParcelableArrayListExtra<IFireData>("list")
    }!!
    val applicationPreferences = repository.load()

    // immediate skips re-dispatch when already on main.
    withContext(Dispatchers.Main.immediate) {
        FirePlaceListEffect(this@loadFirePlaceList, applicationPreferences, myLocation, fireList, null).invokeSuspend(Unit)
    }
}
