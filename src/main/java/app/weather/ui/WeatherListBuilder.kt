/*
 * Adds the feed items to a scaling lazy list scope based on the permission, loading, preference
 * and weather states. The checks run in a fixed order. Without permission, only an explanation
 * text is added. While loading, only a progress indicator is added. Otherwise the list gets the
 * location chip, an optional status button, the current forecast, the hourly and daily sections,
 * and a closing action button. State values are read while the items are built, so changes to them
 * rebuild the list.
 */
package app.weather.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.tropical.ui.ChipLabelContent
import app.forecast.ui.ForecastItemContent
import app.forecast.ui.ActionCardContent
import app.forecast.ui.WeatherItemContent
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData
import app.weather.model.WeatherData
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import androidx.compose.ui.res.stringResource
import androidx.wear.compose.material.CircularProgressIndicator

fun ScalingLazyListScope.WeatherListBuilder(
    preferencesState: State<ApplicationPreferences>,
    isPermissionGrantedState: MutableState<Boolean>,
    isLoadingState: MutableState<Boolean>,
    locationNameState: MutableState<String?>,
    showPremiumPrompt: Boolean,
    prefsIndex: Int,
    onGetPremium: () -> Unit,
    weatherProviderState: MutableState<WeatherData?>,
    nextHoursState: MutableState<List<IHourlyWeatherData>?>,
    nextDaysState: MutableState<List<IDailyWeatherData>?>,
    onFinish: () -> Unit,
) {
    // Permission is checked first, so loading and weather states are ignored until it is granted.
    if (!isPermissionGrantedState.value) {
        item { ComposeSupport.TextBlock(stringResource(R.string.app_intro_location_permission_text)) }
    } else {
        // While loading, nothing else is added, even if older weather data is still held.
        if (isLoadingState.value) {
            item { CircularProgressIndicator() }
        } else {
            // The chip receives the state holder rather than the string and reads the name itself.
            if (locationNameState.value != null) {
                item {
                    ChipLabelContent(locationNameState)
                }
            }

            // When isStormCellsEnabled is false, a status button is added here. An action card
            // also follows each hourly and daily section further down.
            val detailsEnabled = preferencesState.value.isStormCellsEnabled
            if (!detailsEnabled) {
                item {
                    ComposeSupport.StatusButton(showPremiumPrompt, prefsIndex, onGetPremium)
                }
            }

            // Everything below needs non-null weather data. With null data the list ends after the
            // chip and the status button.
            if (weatherProviderState.value != null) {
                val pState = preferencesState
                val wpState = weatherProviderState
                item {
                    // The trailing number is passed as a mode: 1 here, 2 for hourly rows and 3 for
                    // daily rows.
                    ForecastItemContent(pState, wpState, 1)
                }
                if (nextHoursState.value != null) {
                    item { ComposeSupport.headerRes(R.string.hourly_forecast_watch_face_name) }
                    // The list is read once, so the row count and the row contents come from the
                    // same list even if the state is replaced later.
                    val nextHours = nextHoursState.value!!
                    // items passes each row's index as it, and the row looks up its entry in
                    // nextHours. An empty list adds the header with no rows.
                    items(nextHours.size) {
                        WeatherItemContent(nextHours, it, pState, 2)
                    }

                    // The card is placed after the last hourly row and uses mode 2.
                    if (!preferencesState.value.isStormCellsEnabled) {
                        item {
                            ActionCardContent(
                                2,
                                onGetPremium,
                                showPremiumPrompt
                            )
                        }
                    }
                }

                // The daily section mirrors the hourly one, with mode 3. It is added whenever
                // daily data exists, even if the hourly list is null.
                if (nextDaysState.value != null) {
                    item { ComposeSupport.headerRes(R.string.app_widget_title_extended_forecast) }
                    val nextDays = nextDaysState.value!!
                    items(nextDays.size) {
                        WeatherItemContent(nextDays, it, pState, 3)
                    }

                    if (!preferencesState.value.isStormCellsEnabled) {
                        item {
                            ActionCardContent(
                                3,
                                onGetPremium,
                                showPremiumPrompt
                            )
                        }
                    }
                }

                item {
                    // A null provider name shows as an empty string. secondaryText is null when no
                    // location name is known. Clicking calls onFinish.
                    ComposeSupport.ActionButton(
                        text = weatherProviderState.value!!.getWeatherProviderName() ?: "",
                        secondaryText = locationNameState.value,
                        onClick = onFinish
                    )
                }
            }
        }
    }
}
