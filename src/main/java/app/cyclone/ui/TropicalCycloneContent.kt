/*
 * Packs the arguments for one of three tropical cyclone composables into a single object and calls
 * the matching one on invoke. Each public constructor sets kind and stores its three differently
 * typed values in primary, secondary and tertiary as Any. invoke casts them back by kind. Because
 * only these constructors can build the object, each kind always holds the types its branch
 * expects.
 */
package app.cyclone.ui

import O.b0_2
import android.location.Location
import androidx.compose.runtime.Composable
import app.prefs.ApplicationPreferences
import app.tropical.WeatherMeasure
import mobi.cylerix.instaweather.base.watchface.activity.placelist.TropicalCyclonePlaceListActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

internal class TropicalCycloneContent private constructor(
    private val kind: Int,
    private val primary: Any,
    private val dataProvider: ITropicalWeatherData,
    private val secondary: Any,
    private val placeId: Int,
    private val tertiary: Any
) {
    /**
     * Kind 2: primary is the WeatherMeasure, secondary the preferences and tertiary the index
     * callback, all passed to WeatherTypeContent.
     */
    constructor(
        data: ITropicalWeatherData,
        type: WeatherMeasure,
        settings: ApplicationPreferences,
        placeId: Int,
        onDataIndexChanged: (Int) -> Unit,
        changed: Int
    ) : this(2, type, data, settings, placeId, onDataIndexChanged)

    /**
     * Kind 0: the activity, preferences and location, drawn through drawTropicalCycloneList.
     */
    constructor(
        activity: TropicalCyclonePlaceListActivity,
        appPreferences: ApplicationPreferences,
        myLocation: Location,
        data: ITropicalWeatherData,
        placeId: Int,
        changed: Int
    ) : this(0, activity, data, appPreferences, placeId, myLocation)

    /**
     * Kind 1: the view model, the b0_2 and the index callback, passed to DataProviderContent.
     */
    constructor(
        viewModel: PlaceViewModel,
        dataProvider: ITropicalWeatherData,
        preferencesState: b0_2,
        placeId: Int,
        onDataIndexChanged: (Int) -> Unit,
        changed: Int
    ) : this(1, viewModel, dataProvider, preferencesState, placeId, onDataIndexChanged)

    /**
     * The function-type casts are unchecked because generics are erased at runtime, so only the
     * constructors guarantee they hold.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val activity = primary as TropicalCyclonePlaceListActivity
                val appPreferences = secondary as ApplicationPreferences
                val myLocation = tertiary as Location
                activity.drawTropicalCycloneList(
                    appPreferences,
                    myLocation,
                    dataProvider,
                    placeId
                )
            }
            1 -> {
                val viewModel = primary as PlaceViewModel
                val preferencesState = secondary as b0_2
                val onDataIndexChanged = tertiary as (Int) -> Unit
                PlaceListScreens.DataProviderContent(
                    viewModel,
                    dataProvider,
                    preferencesState,
                    placeId,
                    onDataIndexChanged
                )
            }
            else -> {
                // Any kind other than 0 or 1 lands here, and only kind 2 is ever set.
                val type = primary as WeatherMeasure
                val settings = secondary as ApplicationPreferences
                val onDataIndexChanged = tertiary as (Int) -> Unit
                PlaceListScreens.WeatherTypeContent(
                    dataProvider,
                    type,
                    settings,
                    placeId,
                    onDataIndexChanged
                )
            }
        }
    }
}
