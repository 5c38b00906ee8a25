package app.watchface.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.rememberScalingLazyListState
import androidx.wear.compose.foundation.rememberActiveFocusRequester
import androidx.wear.compose.foundation.rotary.RotaryScrollableDefaults
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.scrollAway
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.WatchFaceChartPreferencesActivity

/**
 * The "home" destination of the chart preferences screen; [mode] selects whose home list is
 * built: 0 the hourly face's, any other value the meteogram's. The callbacks are, in order, the
 * premium, weather map, location, settings and open-the-app clicks.
 */
class HomeNavContent(
    val state: MutableState<ApplicationPreferences>,
    val enabled: Boolean,
    val index: Int,
    val onSelect: () -> Unit,
    val activity: WatchFaceChartPreferencesActivity,
    val owner: NavController,
    val onTap: () -> Unit,
    val onDismiss: () -> Unit,
    val onReset: () -> Unit,
    val onChange: () -> Unit,
    val mode: Int
) : (NavBackStackEntry, Composer, Int) -> Any? {
    override fun invoke(it: NavBackStackEntry, composer: Composer, changed: Int): Any? {
        // The time text scrolls away with the list, and the position indicator and rotary input
        // follow the same list state.
        ComposeSupport.compose(composer) {
            val listState = rememberScalingLazyListState()
            val focusRequester = rememberActiveFocusRequester()
            val homeList = NavHostContentLambda(state, enabled, index, onSelect, activity, owner, onTap, onDismiss, onReset, onChange,
                if (mode == 0) 2 else 3)
            Scaffold(
                timeText = { TimeText(modifier = Modifier.scrollAway(listState)) },
                positionIndicator = { PositionIndicator(scalingLazyListState = listState) },
            ) {
                ScalingLazyColumn(
                    modifier = Modifier.fillMaxSize()
                        .rotaryScrollable(RotaryScrollableDefaults.behavior(listState), focusRequester),
                    state = listState,
                    content = { homeList(this) },
                )
            }
        }
        return Unit
    }
}
