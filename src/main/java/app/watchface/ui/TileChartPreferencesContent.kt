/*
 * Supplies the content of a navigation destination for the tile chart preferences. It builds a
 * Wear scaffold with a time header and a scroll position indicator around a ScalingLazyColumn
 * whose items come from a TileChartNavGraph built from this object's fields. The list state feeds
 * both the indicator and rotary crown scrolling, so the two stay in sync.
 */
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
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity

/**
 * Apart from the activity's use in the nav graph, every constructor value is forwarded unchanged
 * into TileChartNavGraph; this class only adds the surrounding layout.
 */
class TileChartPreferencesContent(
    val state: MutableState<ApplicationPreferences>,
    val enabled: Boolean,
    val index: Int,
    val onPremiumClick: () -> Unit,
    val activity: TileChartPreferencesActivity,
    val navController: NavController,
    val onPreferencesClick: () -> Unit,
    val onApplicationClick: () -> Unit) : Function3<NavBackStackEntry, Composer, Int, Any> {

    override fun invoke(scope: NavBackStackEntry, composer: Composer, flags: Int): Any {
        // The list state and focus requester are read through the same composer that is passed to
        // the scaffold. The position indicator and the list share them.
        ComposeSupport.compose(composer) {
            val listState = rememberScalingLazyListState()
            val focusRequester = rememberActiveFocusRequester()
            // homeList is created once per composition and called inside the column's content,
            // with the list scope passed as its argument.
            val homeList = TileChartNavGraph(this.state, this.enabled, this.index, this.onPremiumClick, this.activity, this.navController, this.onPreferencesClick, this.onApplicationClick, 1)
            Scaffold(
                timeText = { TimeText() },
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
        // The UI has already been emitted through the composer, so Unit is returned.
        return Unit
    }
}
