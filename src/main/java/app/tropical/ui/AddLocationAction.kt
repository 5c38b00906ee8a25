/*
 * Renders the round add button at the head of the place list and gates adding a place on
 * subscription status. Subscribers always reach onAddLocation. Others reach it only while fewer
 * than two locations exist, and otherwise the shared canShowSubscriptionDialog flag is set for the
 * caller to act on.
 */
package app.tropical.ui

import app.prefs.ApplicationPreferences
import app.weather.loader.MetarEntity
import androidx.wear.compose.material.Button as AppButton
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.wear.compose.material.ButtonDefaults
import androidx.wear.compose.material.Icon

@Composable
fun AddLocationAction(
    preferences: ApplicationPreferences,
    onAddLocation: () -> Unit,
    locations: List<MetarEntity>,
    canShowSubscriptionDialog: MutableState<Boolean>
) {

    // The click lambda is remembered against preferences, onAddLocation and locations, so it is
    // rebuilt when any of them changes and always checks the current list size.
    AppButton(
        onClick = remember(preferences, onAddLocation, locations) {
            {
                // Without a subscription only up to two locations can be added.
                if (preferences.hasSubscription) {
                    onAddLocation()
                } else {
                    // With zero or one saved location the add goes ahead; with two, 2 < 2 fails
                    // and the dialog flag is raised instead.
                    if (locations.size < 2) {
                        onAddLocation()
                    } else {
                        canShowSubscriptionDialog.value = true
                    }
                }
            }
        },
        modifier = Modifier
            .padding(vertical = 8.dp)
            .size(ButtonDefaults.DefaultButtonSize)
    ) {
        Icon(imageVector = Icons.Filled.Add, contentDescription = null)
    }
}
