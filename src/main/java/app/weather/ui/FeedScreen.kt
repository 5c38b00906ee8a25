/*
 * Lays out the feed as a scaling lazy column that rotary input can scroll, and fills it from the
 * state holders passed in. The caller owns all weather, location, loading and permission state.
 * This composable hands those holders to WeatherListBuilder, which decides which items appear. The
 * column and the rotary modifier share one lazyListState, so crown scrolling and touch scrolling
 * move the same list.
 */
package app.weather.ui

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
import androidx.wear.compose.foundation.rotary.RotaryScrollableDefaults
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData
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
    // The test tag lets UI tests find the column. rotaryScrollable sends rotary events to
    // lazyListState through a behavior built from it. The events only arrive while the
    // focusRequester holds focus. The final false is the reverseDirection flag.
    val columnModifier = Modifier.testTag("test:feed").fillMaxSize()
        .rotaryScrollable(RotaryScrollableDefaults.behavior(lazyListState), focusRequester, false)
    ScalingLazyColumn(
        modifier = columnModifier,
        state = lazyListState,
    ) {
        // The arguments are positional and must follow WeatherListBuilder's parameter order:
        // showPremiumPrompt and prefsIndex come after locationNameState, weatherProviderState
        // comes after onGetPremium, and onFinish comes last.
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

}
