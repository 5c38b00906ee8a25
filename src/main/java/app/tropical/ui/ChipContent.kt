/*
 * Draws the full-width chip for the current position in the place list, labelled with the station
 * id and, below it, the place name held in currentLocationName. Its colours show whether the
 * current position is the active choice, and a tap hands the current entity to onSelected, the
 * same callback the saved-place rows receive.
 */
package app.tropical.ui

import app.prefs.ApplicationPreferences
import app.weather.loader.MetarEntity
import app.fires.ComposeSupport.chipColors as unselectedChipColors
import app.fires.ComposeSupport.primaryTextStyle as chipLabelStyle
import androidx.wear.compose.material.Chip as AppChip
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.wear.compose.material.ChipDefaults
import androidx.wear.compose.material.Icon
import androidx.wear.compose.material.Text

@Composable
fun ChipContent(
    preferences: ApplicationPreferences,
    onSelected: (MetarEntity) -> Unit,
    current: MetarEntity,
    currentLocationName: MutableState<String?>
) {
    // No chosen place (-1, -1) means the current location is the active one.
    val chipColors =
        if (preferences.customLocationLatitude == -1.0 && preferences.customLocationLongitude == -1.0) {
            ChipDefaults.primaryChipColors()
        } else {
            // Reached when either coordinate differs from -1.0, so a latitude of -1.0 with a
            // longitude of 5.0 still gets the unselected colours.
            unselectedChipColors()
        }

    // The click lambda is remembered on onSelected and current, so a new current entity yields a
    // new lambda instead of reporting a stale one.
    AppChip(
        label = {
            Text(
                text = current.stationId,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = chipLabelStyle()
            )
        },
        onClick = remember(onSelected, current) {
            {
                onSelected(current)
            }
        },
        modifier = Modifier.fillMaxWidth(1f),
        secondaryLabel = {
            ChipLabelContent(currentLocationName)
        },
        icon = {
            Icon(imageVector = Icons.Filled.LocationOn, contentDescription = null)
        },
        colors = chipColors
    )
}
