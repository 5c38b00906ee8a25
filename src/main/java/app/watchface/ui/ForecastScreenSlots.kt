/*
 * Supplies the forecast screen's Compose pieces as plain objects, for code that works with a
 * Composer directly. ForecastScreenSlots hands out the Scaffold's indicator and time lambdas.
 * TileChartContent shows FeedScreen with fixed permission and loading states around the weather
 * states it is given. ForecastScreenRestart calls ForecastActivity.ForecastScreen again with the
 * values it captured.
 */
package app.watchface.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.wear.compose.foundation.lazy.ScalingLazyListState
import androidx.wear.compose.material.PositionIndicator
import androidx.wear.compose.material.TimeText
import app.prefs.ApplicationPreferences
import app.weather.model.WeatherData
import app.weather.ui.FeedScreen
import mobi.cylerix.instaweather.watchface.activity.ForecastActivity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData

/** The forecast screen's Scaffold slots: the list's position indicator and the time. */
object ForecastScreenSlots {
    /**
     * JvmStatic lets Java callers reach these without going through the object's INSTANCE field.
     */
    @JvmStatic
    fun positionIndicator(listState: ScalingLazyListState): @Composable () -> Unit = { PositionIndicator(scalingLazyListState = listState) }

    @JvmStatic
    fun timeText(): @Composable () -> Unit = { TimeText() }
}

/**
 * The forecast screen's content: the feed of the place [city], always allowed and loaded, since
 * the weather came with the screen.
 */
class TileChartContent(
    private val listState: ScalingLazyListState,
    private val focusRequester: FocusRequester,
    private val city: String,
    private val preferencesState: MutableState<ApplicationPreferences>,
    private val showPremiumPrompt: Boolean,
    private val premiumLabel: Int,
    private val onGetPremium: () -> Unit,
    private val weatherState: MutableState<WeatherData?>,
    private val nextDaysState: MutableState<List<IDailyWeatherData>?>,
    private val nextHoursState: MutableState<List<IHourlyWeatherData>?>,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // When the low two change bits equal 2 and the composer allows skipping, the call is
        // skipped and the previous output stays.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        app.fires.ComposeSupport.compose(composer) {
            // remember keeps each state across recompositions; granted stays true and loading
            // false, since nothing here changes them.
            val granted = remember { mutableStateOf(true) }
            val loading = remember { mutableStateOf(false) }
            // Keyed on city: a new city gives a fresh state holding it, while the same city keeps
            // the old state.
            val locationName = remember(city) { mutableStateOf<String?>(city) }
            // The empty lambda gives FeedScreen's callback in that position nothing to do, and the
            // hour list is passed before the day list.
            FeedScreen(
                listState, focusRequester, preferencesState, showPremiumPrompt, premiumLabel, onGetPremium, {},
                granted, loading, locationName, weatherState, nextHoursState, nextDaysState
            )
        }
    }
}

/** Recomposes ForecastActivity.ForecastScreen with the arguments of its last composition. */
class ForecastScreenRestart(
    private val activity: ForecastActivity,
    private val city: String,
    private val weatherData: WeatherData,
    private val showPremiumPrompt: Boolean,
    private val premiumLabel: Int,
    private val preferencesState: MutableState<*>,
    private val onGetPremium: () -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, force: Int) {
        // Bit 1 is set in the saved flags, so a skip check like the one in TileChartContent
        // ((changed and 3) == 2) cannot pass and the screen is recomposed.
        activity.ForecastScreen(
            city, weatherData, showPremiumPrompt, premiumLabel, preferencesState, onGetPremium, composer,
            changed or 1
        )
    }
}
