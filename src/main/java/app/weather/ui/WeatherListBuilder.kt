package app.weather.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.tropical.ui.ChipLabelContent
import app.watchface.ui.ComplicationItemContent
import app.watchface.ui.PreferenceItemContent2
import app.forecast.ui.ForecastItemContent
import app.forecast.ui.ActionCardContent
import app.forecast.ui.WeatherItemContent
import app.prefs.ApplicationPreferences
import app.weather.model.WeatherData
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope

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
    // Without permission only the permission item is emitted, and while loading only the loading
    // item; nothing below applies then.
    if (!isPermissionGrantedState.value) {
        item(content = RouteConditions.permissionRequiredItem)
    } else {
        if (isLoadingState.value) {
            item(content = RouteConditions.loadingItem)
        } else {
            // The location chip is independent of the provider and shows whenever a name is known.
            if (locationNameState.value != null) {
                item {
                    ChipLabelContent(locationNameState, 1)
                }
            }

            val detailsEnabled = preferencesState.value.isStormCellsEnabled
            // When storm cells are off, a preference item comes before the forecast rows.
            if (!detailsEnabled) {
                item {
                    PreferenceItemContent2(
                        prefsIndex,
                        9,
                        onGetPremium,
                        showPremiumPrompt
                    )
                }
            }

            // All forecast rows need a provider; without one the list holds at most the chip and
            // the preference item.
            if (weatherProviderState.value != null) {
                val pState = preferencesState
                val wpState = weatherProviderState
                item {
                    ForecastItemContent(pState, wpState, 1)
                }
                // The hours and days sections are checked separately, so either can appear without
                // the other.
                if (nextHoursState.value != null) {
                    item(content = RouteConditions.nextHoursHeaderItem)
                    // The non-null assertion rests on the check just above, made on the same state
                    // within this call.
                    val nextHours = nextHoursState.value!!
                    items(nextHours.size) {
                        WeatherItemContent(nextHours, pState, 2)
                    }

                    // Each action card follows its own section only while storm cells are off.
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

                if (nextDaysState.value != null) {
                    item(content = RouteConditions.nextDaysHeaderItem)
                    val nextDays = nextDaysState.value!!
                    items(nextDays.size) {
                        WeatherItemContent(nextDays, pState, 3)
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

                // Once a provider exists, the complication item always ends the list, even when
                // both forecast lists are null.
                item {
                    ComplicationItemContent(1, weatherProviderState, onFinish)
                }
            }
        }
    }
}
