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
 * The "home" destination of the radar face's chart preferences (the compact graph). Every
 * callback and state passed in is forwarded unchanged to the home list, WatchFacePreferencesContent
 * kind 1: the premium, location, settings and open-the-app clicks.
 */
class ChartPreferencesContent2(
    private val preferencesState: MutableState<ApplicationPreferences>,
    private val expanded: Boolean,
    private val index: Int,
    private val onCustomClick: () -> Unit,
    private val activity: WatchFaceChartPreferencesActivity,
    private val navController: NavController,
    private val onDetailsClick: () -> Unit,
    private val onNotifyClick: () -> Unit,
    private val onDeleteClick: () -> Unit
) : (NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(navBackStackEntry: NavBackStackEntry, composer: Composer, i: Int) {
        // The time text scrolls away with the list; the position indicator and rotary input share
        // the one list state.
        ComposeSupport.compose(composer) {
            val listState = rememberScalingLazyListState()
            val focusRequester = rememberActiveFocusRequester()
            val homeList = WatchFacePreferencesContent(preferencesState, expanded, index, onCustomClick, activity, navController,
                onDetailsClick, onNotifyClick, onDeleteClick, 1)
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
    }
}
