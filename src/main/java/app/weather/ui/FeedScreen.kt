package app.weather.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import androidx.wear.compose.foundation.rotary.rotaryScrollable
import app.prefs.ApplicationPreferences
import app.rotary.rotaryScrollBehavior
import app.weather.model.WeatherData

@Composable
fun FeedScreen(
    lazyListState: ScalingLazyListState,
    focusRequester: FocusRequester,
    preferencesState: State<ApplicationPreferences>,
    showPremiumPrompt: Boolean,
    prefsIndex: Int,
    onGetPremium: () -> Unit,
    onFinish: () -> Unit,
    isPermissionGrantedState: MutableState<Boolean>,
    isLoadingState: MutableState<Boolean>,
    locationNameState: MutableState<String?>,
    weatherProviderState: MutableState<WeatherData?>,
    nextHoursState: MutableState<List<IHourlyWeatherData>?>,
    nextDaysState: MutableState<List<IDailyWeatherData>?>,
) {
    // The test tag gives UI tests a handle, and rotary input drives the same list state the column
    // uses.
    val columnModifier = Modifier.testTag("test:feed").fillMaxSize()
        .rotaryScrollable(rotaryScrollBehavior(lazyListState), focusRequester, false)
    ScalingLazyColumn(
        modifier = columnModifier,
        state = lazyListState,
    ) {
        WeatherListBuilder(
            preferencesState,
            isPermissionGrantedState,
            isLoadingState,
            locationNameState,
            showPremiumPrompt,
            prefsIndex,
            onGetPremium,
            weatherProviderState,
            nextHoursState,
            nextDaysState,
            onFinish
        )
    }

    // The overlay is drawn over the column only after loading ends and both lists are non-null;
    // the non-null assertions below rely on these checks.
    if (!isLoadingState.value) {
        if (nextHoursState.value != null) {
            if (nextDaysState.value != null) {
                // The full-size box lets the overlay span the whole screen above the list.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    ListStateContent(
                        lazyListState,
                        preferencesState.value.isStormCellsEnabled,
                        nextHoursState.value!!,
                        nextDaysState.value!!,
                    )
                }
            }
        }
    }
}
