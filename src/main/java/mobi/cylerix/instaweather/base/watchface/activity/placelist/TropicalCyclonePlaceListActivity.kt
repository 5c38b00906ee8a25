/*
 * Builds a rotary-scrollable watch list for one tropical cyclone: first a card for its current
 * position, then one card per point of its forecast track. onCreate sets the preferences
 * repository before super.onCreate, finishes when there is no intent, and otherwise starts a
 * PlaceWeatherLoader's load in the lifecycle scope. drawTropicalCycloneList lays out the items and
 * starts centred on a chosen one. The current-position and track item functions each turn their
 * own data type into nullable wind, pressure and movement values, which only their has-checks
 * allow to be set. Both then hand these to drawTropicalCard, so every card is rendered the same
 * way. In the companion, getCategoryIconRes maps category codes to icons, and openTropicalCyclone
 * starts the screen with the user's location, the cyclone and the index to centre on.
 */
package mobi.cylerix.instaweather.base.watchface.activity.placelist

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.google.android.gms.maps.model.LatLng
import java.util.Date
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
import app.cyclone.ui.DateCardContent
import app.cyclone.ui.PlaceWeatherLoader
import app.cyclone.ui.SpeedCardContent
import app.cyclone.ui.PlaceListDefaults
import app.di.AppModule
import app.prefs.ApplicationPreferences
import dagger.hilt.internal.GeneratedComponentManager
import java.util.ArrayList
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData

/**
 * Place list screen for tropical cyclones: one cyclone's card, then a card for each point of its
 * forecast track, centred on the point that was picked.
 */
class TropicalCyclonePlaceListActivity : PlaceListDefaults() {

    /**
     * Assigned in onCreate before super.onCreate; like any lateinit, it throws
     * UninitializedPropertyAccessException if read earlier.
     */
    lateinit var repository: PreferencesRepository

    public override fun onCreate(savedInstanceState: Bundle?) {
        // What Hilt's generated base does before onCreate: the app's component fills the field.
        val appModule = (application as GeneratedComponentManager<*>).generatedComponent() as AppModule
        // A provider result of any other type fails this cast with ClassCastException before the
        // screen is built.
        repository = appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        // Runs after the field is set, so the base class's onCreate can already reach the
        // repository.
        super.onCreate(savedInstanceState)
        // With no intent the screen finishes, and the return keeps the loader from starting.
        if (intent == null) {
            finish()
            return
        }
        // The loader is built on this activity and its load runs in lifecycleScope. It is
        // cancelled when the activity is destroyed, and onCreate does not wait for it.
        lifecycleScope.launch { PlaceWeatherLoader(this@TropicalCyclonePlaceListActivity).load() }
    }

    /**
     * The list: item 0 is the cyclone at its current position, item k the k-th point of its
     * forecast track; the list starts centred on [selectedIndex], as the radar face numbers them.
     */
    @Composable
    fun drawTropicalCycloneList(appPrefs: ApplicationPreferences, userLocation: Location, tropicalWeatherData: ITropicalWeatherData, selectedIndex: Int) {
        // A null track becomes an empty list, so the screen still shows the current-position card
        // alone.
        val forecast = tropicalWeatherData.stormForecast.orEmpty()
        // The list has forecast.size + 1 items, so forecast.size is the last valid index. Example:
        // with 3 track points, selectedIndex 5 centres item 3, and -2 centres item 0.
        val listState = rememberScalingLazyListState(initialCenterItemIndex = selectedIndex.coerceIn(0, forecast.size))
        // Requested while the screen is active so that crown rotation reaches the column.
        val focusRequester = rememberActiveFocusRequester()
        // The indicator, the scroll-away time text and the rotary handler share listState, so they
        // move together.
        Scaffold(
            positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            timeText = { TimeText(modifier = Modifier.scrollAway(listState)) }
        ) {
            ScalingLazyColumn(
                modifier = Modifier.fillMaxSize().rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester),
                state = listState
            ) {
                // Index 0 is always the current position. This puts forecast[i] at list index i +
                // 1, the numbering that selectedIndex uses.
                item { drawTropicalWeatherItem(appPrefs, userLocation, tropicalWeatherData) }
                // The track points stay in the order given; unlike the other place lists, nothing
                // here sorts by distance.
                items(forecast) { track -> drawTropicalTrackItem(appPrefs, userLocation, track) }
            }
        }
    }

    /** The cyclone's card at its current position. */
    @Composable
    fun drawTropicalWeatherItem(appPrefs: ApplicationPreferences, userLocation: Location, data: ITropicalWeatherData) =
        drawTropicalCard(appPrefs, userLocation, R.string.tropical_now, data.location, data.timeInMillis, data.stormCategory, data.stormName, data.stormType,
            if (data.hasStormWindSpeed()) data.getWindSpeed(appPrefs.windSpeedUnit) else null,
            if (data.hasPressure()) data.getPressure(appPrefs.pressureUnit) else null,
            if (data.hasStormMovementSpeed()) data.getStormMovementSpeed(appPrefs.windSpeedUnit) else null, data.stormMovementDirection)

    /** One forecast point's card. */
    @Composable
    fun drawTropicalTrackItem(appPrefs: ApplicationPreferences, userLocation: Location, track: ITropicalWeatherTrackData) =
        drawTropicalCard(appPrefs, userLocation, R.string.tropical_forecast, track.location, track.timeInMillis, track.stormCategory, track.stormName, track.stormType,
            if (track.hasStormWindSpeed()) track.getWindSpeed(appPrefs.windSpeedUnit) else null,
            if (track.hasPressure()) track.getPressure(appPrefs.pressureUnit) else null,
            if (track.hasStormMovementSpeed()) track.getStormMovementSpeed(appPrefs.windSpeedUnit) else null, track.stormMovementDirection)

    /**
     * A card: the category icon, the kind of point, its distance from the user, its date and time,
     * the storm's name and type, and its wind, pressure and movement where known.
     */
    @Composable
    private fun drawTropicalCard(
        appPrefs: ApplicationPreferences, userLocation: Location, kindRes: Int, location: LatLng, timeInMillis: Long,
        category: String?, name: String?, type: String?, windSpeed: Float?, pressure: Float?, movementSpeed: Float?, movementDirection: String?
    ) {
        val context = LocalContext.current
        // Read on each recomposition. It keys the conversion below, so a unit change reformats the
        // distance without measuring it again.
        val isDistanceUnitsMetric = appPrefs.isDistanceUnitsMetric
        // Computed once for this item and reused on recompositions.
        val distanceMeters = remember(location) { distanceTo(userLocation, location).roundToInt() }
        // The measurement is cached per location, and the conversion per location and unit.
        // Example: 25000.4 m is rounded to 25000 before it is converted.
        val distance = remember(location, isDistanceUnitsMetric) { convertDistance(distanceMeters, isDistanceUnitsMetric) }
        // onClick is empty. The distance fills the time slot, the date and time the title, and
        // kindRes names the card as the current position or a forecast point.
        AppCard(
            onClick = {},
            appName = { Text(stringResource(kindRes)) },
            time = { SpeedCardContent(distance, isDistanceUnitsMetric, distanceMeters, this@TropicalCyclonePlaceListActivity)() },
            title = { DateCardContent(context, Date(timeInMillis), appPrefs.isTimeFormat24h, this@TropicalCyclonePlaceListActivity)() },
            appImage = {
                Image(painterResource(getCategoryIconRes(this@TropicalCyclonePlaceListActivity, category.orEmpty())), null, Modifier.size(cardPadding()))
            },
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            backgroundPainter = cardBackground()
        ) {
            // Captions serve the measure lines; the name line uses the body style.
            val style = captionStyle()
            // Null parts are dropped before the join. A name with a null type shows just the name,
            // and two nulls give an empty line.
            Text(listOfNotNull(name, type).joinToString(" "), style = bodyStyle())
            // Each measure line appears only when the caller passed a value. The value is rounded
            // half up and followed by the unit from preferences, e.g. 64.5 shows as 65.
            if (windSpeed != null) Text(stringResource(R.string.tropical_wind) + " " + windSpeed.roundToInt() + " " + appPrefs.windSpeedUnit, style = style)
            if (pressure != null) Text(stringResource(R.string.tropical_pressure) + " " + pressure.roundToInt() + " " + appPrefs.pressureUnit, style = style)
            // A null direction prints as nothing, so the line reads as the label, two spaces and
            // the speed.
            if (movementSpeed != null) {
                Text(stringResource(R.string.tropical_movement) + " " + movementDirection.orEmpty() + " " + movementSpeed.roundToInt() + " " + appPrefs.windSpeedUnit, style = style)
            }
        }
    }

    companion object {
        /**
         * Matching is exact and case-sensitive: "H3" gets the H3 icon, while "h3" or any unknown
         * code falls to ic_tropical_storm.
         */
        @JvmStatic
        fun getCategoryIconRes(activity: TropicalCyclonePlaceListActivity?, category: String): Int {
            return when (category) {
                "H1" -> R.drawable.ic_tropical_hurricane_h1
                "H2" -> R.drawable.ic_tropical_hurricane_h2
                "H3" -> R.drawable.ic_tropical_hurricane_h3
                "H4" -> R.drawable.ic_tropical_hurricane_h4
                "H5" -> R.drawable.ic_tropical_hurricane_h5
                "STY" -> R.drawable.ic_tropical_super_typhoon
                "TY" -> R.drawable.ic_tropical_typhoon
                "TS" -> R.drawable.ic_tropical_tropical_storm
                "TD" -> R.drawable.ic_tropical_tropical_depression
                else -> R.drawable.ic_tropical_storm
            }
        }

        /** Opens the list of one cyclone, centred on its point [dataIndex] (0: its current position). */
        @JvmStatic
        fun openTropicalCyclone(context: Context, myLocation: Location, data: ITropicalWeatherData, dataIndex: Int) {
            // The cyclone travels as the "data" extra and the index as "dataIndex".
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the screen.
            context.startActivity(
                Intent(context, TropicalCyclonePlaceListActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("myLocation", myLocation).putExtra("data", data).putExtra("dataIndex", dataIndex)
            )
        }
    }
}
