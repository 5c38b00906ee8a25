/*
 * Shows a watch screen that lists wildfires as cards in a rotary-scrollable column, nearest first
 * by straight-line distance from the user. onCreate sets the preferences repository from the
 * application's component before calling super.onCreate. It then closes at once if there is no
 * intent, or else starts loadFirePlaceList in the lifecycle scope. drawFireList sorts the fires
 * and hands each one to drawFireItem. drawFireItem rounds the distance, converts it to the user's
 * unit and fills an AppCard from the helper cards. openFirePlaceList starts the screen, packing
 * the user's location and the fire parcelables into the intent.
 */
package mobi.cylerix.instaweather.base.watchface.activity.placelist

import android.content.Context
import android.location.Location
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.items
import androidx.wear.compose.foundation.lazy.rememberScalingLazyListState
import androidx.wear.compose.foundation.rememberActiveFocusRequester
import androidx.wear.compose.foundation.rotary.RotaryScrollableDefaults
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import androidx.wear.compose.material.AppCard
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.scrollAway
import app.alerts.PreferencesRepository
import app.cyclone.ui.FireDistanceCard
import app.cyclone.ui.PlaceListDefaults
import app.cyclone.ui.FireDetailsCard
import app.cyclone.ui.FireLocationCard
import app.cyclone.ui.loadFirePlaceList
import app.di.AppModule
import app.prefs.ApplicationPreferences
import dagger.hilt.internal.GeneratedComponentManager
import java.util.ArrayList
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData

class FirePlaceListActivity : PlaceListDefaults() {

    /**
     * Set in onCreate before super.onCreate runs; reading it before that throws
     * UninitializedPropertyAccessException, as with any unset lateinit.
     */
    lateinit var repository: PreferencesRepository

    public override fun onCreate(savedInstanceState: Bundle?) {
        // What Hilt's generated base does before onCreate: the app's component fills the field.
        val appModule = (application as GeneratedComponentManager<*>).generatedComponent() as AppModule
        // The cast assumes the provider yields a PreferencesRepository; any other type fails here
        // with ClassCastException before the screen exists.
        repository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        // Runs only after the field is set, so anything the base class's onCreate reaches already
        // finds the repository.
        super.onCreate(savedInstanceState)
        // With no intent the screen finishes at once, and the return keeps the load below from
        // being launched.
        if (intent == null) {
            finish()
            return
        }
        // Launched in lifecycleScope, so the load is cancelled when the activity is destroyed;
        // onCreate returns without waiting for it.
        lifecycleScope.launch { loadFirePlaceList() }
    }

    /** The list: a card for each fire, nearest first. */
    @Composable
    fun drawFireList(appPrefs: ApplicationPreferences, userLocation: Location, fireList: ArrayList<IFireData>) {
        // One state is shared by the position indicator, the time text's scroll-away and the
        // rotary handler, so all three follow the same scroll.
        val listState = rememberScalingLazyListState()
        // Focus is requested while the screen is active so that rotary input reaches the column.
        val focusRequester = rememberActiveFocusRequester()
        Scaffold(
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester),
                state = listState
            ) {
                // sortedBy builds a new list and leaves fireList untouched. It is stable, so fires
                // at equal distance keep their given order. Example: fires at 12 km, 3 km and 8 km
                // are shown as 3, 8, 12.
                items(fireList.sortedBy { distanceTo(userLocation, it.location) }) { fireData -> drawFireItem(appPrefs, userLocation, fireData) }
            }
        }
    }

    /**
     * One fire card: its status icon and name, its distance from the user, and its area, duration,
     * containment, cause and fuels where known.
     */
    @Composable
    fun drawFireItem(appPrefs: ApplicationPreferences, userLocation: Location, fireData: IFireData) {
        val context = LocalContext.current
        val isDistanceUnitsMetric = appPrefs.isDistanceUnitsMetric
        // Computed once for this item and reused on recompositions. The distance is rounded, then
        // converted to the display unit.
        val distanceMeters = remember(fireData) { distanceTo(userLocation, fireData.location).roundToInt() }
        // A unit change redoes only this conversion, not the measurement above. Example: 1500.6 m
        // is rounded to 1501 first, and only that whole number reaches convertDistance.
        val distance = remember(fireData, isDistanceUnitsMetric) { convertDistance(distanceMeters, isDistanceUnitsMetric) }
        // Area and containment are rounded half up for display: 12.5 acres shows as 13, and 49.4 %
        // as 49.
        val areaAcres = fireData.fireAreaInAcres.roundToInt()
        val durationDays = fireData.fireDurationInDays
        val percentContained = fireData.percentContained.roundToInt()
        // The plural form is chosen from the day count's low 32 bits.
        val durationText = remember(fireData) { context.resources.getQuantityString(R.plurals.placeListFire_day, durationDays.toInt()) }
        // onClick is empty, so tapping a card does nothing. The distance fills the time slot, and
        // FireLocationCard fills both the title and the icon slot, called with its two argument
        // orders.
        AppCard(
            onClick = {},
            appName = { Text(stringResource(R.string.fire_card_title)) },
            time = { FireDistanceCard(distance, isDistanceUnitsMetric, distanceMeters, this@FirePlaceListActivity)() },
            title = { FireLocationCard(fireData, this@FirePlaceListActivity)() },
            appImage = { FireLocationCard(this@FirePlaceListActivity, fireData)() },
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            backgroundPainter = cardBackground()
        ) {
            // Each helper call is followed by (), which invokes what it returns inside this slot.
            FireDetailsCard(areaAcres, this@FirePlaceListActivity, durationDays, durationText, percentContained, fireData)()
        }
    }

    companion object {
        /** Opens the fire place list for the given location and fires. */
        @JvmStatic
        fun openFirePlaceList(context: Context, myLocation: Location, list: ArrayList<out Parcelable>) {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. The
            // location and the list go under the extras "myLocation" and "list".
            val intent = Intent(context, FirePlaceListActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("myLocation", myLocation)
                .putParcelableArrayListExtra("list", list)
            context.startActivity(intent)
        }
    }
}
