/*
 * Shows a watch screen that lists storm cells as cards in a rotary-scrollable column, nearest
 * first by distance from the user. onCreate sets the preferences repository before super.onCreate,
 * finishes when there is no intent, and otherwise starts loadStormCellList with this activity in
 * the lifecycle scope. drawStormCellList sorts the cells and passes each one to drawStormCellItem.
 * drawStormCellItem fills an AppCard with the distance, the hazard icon and id, the movement speed
 * and direction, and, only when the cell reports them, its top and height. The private height
 * helper formats those two in metres or feet to match the distance unit. openPlaceList starts the
 * screen with the user's location and the cell parcelables.
 */
package mobi.cylerix.instaweather.base.watchface.activity.placelist

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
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
import app.cyclone.ui.StormCellCard
import app.cyclone.ui.loadStormCellList
import app.di.AppModule
import app.prefs.ApplicationPreferences
import dagger.hilt.internal.GeneratedComponentManager
import java.util.ArrayList
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData

class StormCellPlaceListActivity : PlaceListDefaults() {

    /**
     * Filled in onCreate ahead of super.onCreate; it throws UninitializedPropertyAccessException
     * if read before then.
     */
    lateinit var repository: PreferencesRepository

    public override fun onCreate(savedInstanceState: Bundle?) {
        // What Hilt's generated base does before onCreate: the app's component fills the field.
        val appModule = (application as GeneratedComponentManager<*>).generatedComponent() as AppModule
        // Fails with ClassCastException if the provider returns another type, before any screen is
        // built.
        repository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        // Called after the field is set, so the base class's onCreate already sees the repository.
        super.onCreate(savedInstanceState)
        // Without an intent the activity finishes, and the return stops the load from starting.
        if (intent == null) {
            finish()
            return
        }
        // The load gets this activity as its argument. It runs in lifecycleScope, so it is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch { loadStormCellList(this@StormCellPlaceListActivity) }
    }

    /** The list: a card for each storm cell, nearest first. */
    @Composable
    fun drawStormCellList(appPrefs: ApplicationPreferences, userLocation: Location, stormCellList: ArrayList<IStormCellData>) {
        // The position indicator, the scroll-away time text and the rotary handler all read this
        // one state, so they stay in step.
        val listState = rememberScalingLazyListState()
        // Requested while active so that crown rotation scrolls this column.
        val focusRequester = rememberActiveFocusRequester()
        Scaffold(
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester),
                state = listState
            ) {
                // sortedBy returns a new, stably sorted list. Cells at equal distance keep their
                // input order, and stormCellList itself is not reordered.
                items(stormCellList.sortedBy { distanceTo(userLocation, it.location) }) { cellData -> drawStormCellItem(appPrefs, userLocation, cellData) }
            }
        }
    }

    /**
     * One storm cell card: its hazard icon and id, its distance from the user, its movement and,
     * where known, its top and height (metres with metric distances, feet otherwise).
     */
    @Composable
    fun drawStormCellItem(appPrefs: ApplicationPreferences, userLocation: Location, cellData: IStormCellData) {
        val isDistanceUnitsMetric = appPrefs.isDistanceUnitsMetric
        // Computed once for this item and reused on recompositions. The distance is rounded, then
        // converted to the display unit.
        val distanceMeters = remember(cellData) { distanceTo(userLocation, cellData.location).roundToInt() }
        // Example: 2400.5 m is rounded to 2401 first. A unit switch redoes only this conversion,
        // while the measurement above stays cached for the same cell.
        val distance = remember(cellData, isDistanceUnitsMetric) { convertDistance(distanceMeters, isDistanceUnitsMetric) }
        // This one unit both converts the movement speed and labels it, so the number and its
        // label cannot disagree.
        val speedUnit = appPrefs.windSpeedUnit
        // onClick is empty, so cards do nothing when tapped. StormCellCard fills both the title
        // and the icon slot, called with its two argument orders.
        AppCard(
            onClick = {},
            appName = { Text(stringResource(R.string.storm_cell_card_title)) },
            time = { FireDistanceCard(distance, isDistanceUnitsMetric, distanceMeters, this@StormCellPlaceListActivity)() },
            title = { StormCellCard(cellData, this@StormCellPlaceListActivity)() },
            appImage = { StormCellCard(this@StormCellPlaceListActivity, cellData)() },
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            backgroundPainter = cardBackground()
        ) {
            // One caption style is shared by all the detail lines below.
            val style = captionStyle()
            // The speed comes in the user's wind speed unit and is rounded half up. Example: 17.5
            // shows as 18, followed by the unit's text.
            Text(stringResource(2131951930) + " " + cellData.getMovementSpeed(speedUnit).roundToInt() + " " + speedUnit, style = style)
            Text(stringResource(2131951776) + " " + cellData.movementDirection, style = style)
            // The top and height lines are skipped when their has-check is false, so a cell
            // without them shows only the movement lines.
            if (cellData.hasStormTopInMeters()) {
                // With feet selected the metres are rounded first, then scaled and rounded again.
                // Example: 1000.4 m becomes 1000, then 3280.84, which shows as 3281.
                Text(stringResource(2131952100) + " " + height(cellData.stormTopInMeters, isDistanceUnitsMetric), style = style)
            }
            if (cellData.hasStormHeightInMeters()) {
                Text(stringResource(2131951816) + " " + height(cellData.stormHeightInMeters, isDistanceUnitsMetric), style = style)
            }
        }
    }

    // Metres as given with metric distances, else converted to feet.
    private fun height(meters: Float, metric: Boolean): String =
        if (metric) meters.roundToInt().toString() + " " + getString(2131951921)
        else (meters.roundToInt() * 3.28084).roundToInt().toString() + " " + getString(2131951792)

    /**
     * Holds the entry point used to open this screen.
     */
    companion object {
        /** Opens the storm cell place list for the given location and places. */
        @JvmStatic
        fun openPlaceList(context: Context, myLocation: Location, list: ArrayList<out Parcelable>) {
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity. The
            // extras are named "myLocation" and "list".
            val intent = Intent(context, StormCellPlaceListActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("myLocation", myLocation)
                .putParcelableArrayListExtra("list", list)
            context.startActivity(intent)
        }
    }
}
