/*
 * Draws one saved METAR place as a full-width chip, with the primary colors for the place matching
 * the custom location and the app's chip colors otherwise.
 */
package app.watchface.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipDefaults
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import app.tropical.ui.MetarNameLabel
import app.tropical.ui.MetarSubtitleLabel
import app.weather.loader.MetarEntity

/** A saved place: its name and subtitle, highlighted while it is the chosen location; a tap picks it. */
@Composable
fun WeatherItemRow(location: MetarEntity, preferences: ApplicationPreferences, onSelected: (MetarEntity) -> Unit) {
    // Exact double comparison: both coordinates must equal the stored ones, so a place counts as
    // chosen only if those same values were saved.
    val chosen = preferences.customLocationLatitude == location.latitude && preferences.customLocationLongitude == location.longitude
    Chip(
        label = { MetarNameLabel(location) },
        secondaryLabel = { MetarSubtitleLabel(location) },
        onClick = { onSelected(location) },
        modifier = Modifier.fillMaxWidth(),
        colors = if (chosen) ChipDefaults.primaryChipColors() else ComposeSupport.chipColors(),
    )
}
