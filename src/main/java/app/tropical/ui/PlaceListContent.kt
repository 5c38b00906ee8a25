/*
 * Fills the scaling place list in a fixed order: the add button, then the current-position chip,
 * then one row per saved location, with every row and the chip sharing one onSelected callback.
 */
package app.tropical.ui

import app.prefs.ApplicationPreferences
import app.weather.loader.MetarEntity
import app.watchface.ui.WeatherItemRow
import androidx.compose.runtime.MutableState
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.wear.compose.foundation.lazy.items

fun ScalingLazyListScope.PlaceListContent(
    locations: List<MetarEntity>,
    preferences: ApplicationPreferences,
    onAddLocation: () -> Unit,
    canShowSubscriptionDialog: MutableState<Boolean>,
    onSelected: (MetarEntity) -> Unit,
    current: MetarEntity,
    currentLocationName: MutableState<String?>
) {

    item {
        AddLocationAction(
            preferences,
            onAddLocation,
            locations,
            canShowSubscriptionDialog,
        )
    }

    item {
        ChipContent(
            preferences,
            onSelected,
            current,
            currentLocationName,
        )
    }

    // Lazy-list keys must be unique, so no two saved locations may share a hashCode; with an empty
    // list only the first two items appear.
    items(locations, key = { it.hashCode() }) { location ->
        WeatherItemRow(
            location,
            preferences,
            onSelected
        )
    }
}
