/*
 * Shows the background-location request as a one-item list that scrolls with the crown. The caller
 * owns the list state and the focus requester, and it supplies the tap action, so this function
 * holds no state of its own.
 */
package screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import androidx.wear.compose.foundation.rotary.RotaryScrollableDefaults
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import app.fires.ComposeSupport
import app.ui.RadarUiUtils

/**
 * The background-location screen's list: one chip that explains the request and asks for the
 * permission when tapped.
 */
@Composable
fun BackgroundLocationPermissionList(
    listState: ScalingLazyListState,
    focusRequester: FocusRequester,
    onRequestPermissionClick: () -> Unit,
) {
    // rotaryScrollable turns crown rotation into scrolling of listState. It receives rotary events
    // only while focusRequester holds focus, so the caller has to request focus on it once the
    // list is shown.
    ScalingLazyColumn(
        modifier = Modifier.fillMaxSize()
            .rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester),
        state = listState,
    ) {
        item {
            // Both text lines are looked up by numeric resource id. A tap only calls
            // onRequestPermissionClick, so the actual permission request happens in the caller.
            ComposeSupport.ActionButton(
                text = RadarUiUtils.getStringResource(2131951666),
                secondaryText = RadarUiUtils.getStringResource(2131951863),
                icon = Icons.Filled.LocationOff,
                colors = ComposeSupport.chipColors(),
                onClick = onRequestPermissionClick,
            )
        }
    }
}
