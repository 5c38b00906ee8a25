/*
 * Fills the J2.u_2 passed to invoke with list entries in a fixed order: kind 0 builds a settings
 * menu, and kind 1 builds a weather page with location, current conditions and hour and day
 * forecasts. Single entries are added through J2.u_2.a, either as shared static items or as
 * W.b_2(key, lambda, true). Repeated forecast rows go through b with the list size. Premium
 * entries appear only when the stored PreferencesState reports isPremium false, while the
 * isPremium field is only forwarded into them.
 */
package app.watchface.ui

import app.weather.model.WeatherData
import app.watchface.forecast.CurrentWeatherItem
import app.watchface.forecast.ForecastItems
import app.watchface.forecast.ForecastSections
import app.watchface.forecast.LocationHeader
import app.watchface.forecast.PremiumPrompt
import app.watchface.preferences.PreferencesState

class ScalingListBuilder private constructor(
    val kind: Int,
    val isPremium: Boolean,
    val index: Int,
    val onPremiumClick: Function0<Any?>,
    val weatherProviderState: O.b0_2,
    val appPreferences: Any?,
    val locationName: Any?,
    val nextHoursState: Any?,
    val nextDaysState: Any?,
) : Function1<Any?, Any?> {

    /**
     * The kind 0 constructor stores its callbacks in fields named for kind 1: onDataTypeClick goes
     * to locationName, onPreferencesClick to nextHoursState, onApplicationClick to nextDaysState
     * and secondaryLabelText to weatherProviderState.
     */
    constructor(
        appPreferences: PreferencesState,
        isPremium: Boolean,
        index: Int,
        onPremiumClick: Function0<Any?>,
        onDataTypeClick: Function0<*>,
        secondaryLabelText: O.b0_2,
        onPreferencesClick: Function0<*>,
        onApplicationClick: Function0<*>,
    ) : this(
        0,
        isPremium,
        index,
        onPremiumClick,
        secondaryLabelText,
        appPreferences,
        onDataTypeClick,
        onPreferencesClick,
        onApplicationClick
    )

    constructor(
        preferencesState: O.b0_2,
        locationName: String,
        isPremium: Boolean,
        index: Int,
        onGetPremium: Function0<Any?>,
        weatherProvider: O.b0_2,
        nextHours: O.b0_2,
        nextDays: O.b0_2,
    ) : this(
        1,
        isPremium,
        index,
        onGetPremium,
        weatherProvider,
        preferencesState,
        locationName,
        nextHours,
        nextDays
    )

    override fun invoke(arg0: Any?): Any? {
        val unit = Unit
        val index = index
        val isPremium = isPremium
        val nextDaysState = nextDaysState
        val nextHoursState = nextHoursState
        val weatherProviderState = weatherProviderState
        val onPremiumClick = onPremiumClick
        val locationName = locationName
        val appPreferences = appPreferences
        return when (kind) {
            0 -> {
                val content = arg0 as J2.u_2
                val preferences = appPreferences as PreferencesState
                val locationName = locationName as Function0<Unit>
                val nextHoursState = nextHoursState as Function0<Unit>
                val nextDaysState = nextDaysState as Function0<Unit>
                J2.u_2.a(content, StaticItems.header)
                // The condition reads isPremium from the stored PreferencesState, not the
                // isPremium field; the field only goes into PremiumItem, along with index and the
                // constant 7 (8 in kind 1).
                if (!preferences.isPremium) {
                    val premiumItem = PremiumItem(
                        index,
                        7, onPremiumClick, isPremium
                    )
                    J2.u_2.a(content, W.b_2(1272115890, premiumItem, true))
                }
                // DataTypeItem gets the secondaryLabelText holder and onDataTypeClick through the
                // reused fields, and the ClickableItem rows below get onPreferencesClick with 15
                // and onApplicationClick with 16.
                val dataTypeItem = DataTypeItem(0, weatherProviderState, locationName)
                J2.u_2.a(content, W.b_2(342816086, dataTypeItem, true))
                J2.u_2.a(content, StaticItems.separator)
                val preferencesItem = ClickableItem(nextHoursState, 15)
                J2.u_2.a(content, W.b_2(-335603692, preferencesItem, true))
                val applicationItem = ClickableItem(nextDaysState, 16)
                J2.u_2.a(content, W.b_2(1472670067, applicationItem, true))
                unit
            }

            else -> {
                val content2 = arg0 as J2.u_2
                // appPreferences is cast to O.W0_2 here and read through .value, then cast again
                // to O.b0_2 for the row lambdas, so it must be of both types.
                val appPreferences2 = appPreferences as O.W0_2
                val locationName2 = locationName as String
                val weatherProviderState2 = weatherProviderState
                val nextHoursState2 = nextHoursState as O.b0_2
                val nextDaysState2 = nextDaysState as O.b0_2
                val header = LocationHeader(locationName2, 0)
                J2.u_2.a(content2, W.b_2(1689387936, header, true))
                if (!(appPreferences2.value as PreferencesState).isPremium) {
                    val premiumItem = PremiumItem(
                        index,
                        8, onPremiumClick, isPremium
                    )
                    J2.u_2.a(content2, W.b_2(-584692187, premiumItem, true))
                }
                // The current-weather row and both forecast sections are added only when
                // weatherProviderState holds a non-null WeatherData; a null value leaves just the
                // header and the optional premium item.
                if (weatherProviderState2.value as WeatherData? != null) {
                    val preferencesHolder = appPreferences2 as O.b0_2
                    val content = CurrentWeatherItem(preferencesHolder, weatherProviderState2, 0)
                    J2.u_2.a(content2, W.b_2(-390508786, content, true))
                    // A forecast section is skipped when its list is null, but an empty list still
                    // adds the header and calls b with size 0. For example, a non-premium user
                    // with 24 hourly entries and null days gets: header, premium item, current
                    // weather, hours header, 24 rows from ForecastItems with third argument 0, and
                    // PremiumPrompt 0, with no days section.
                    if (nextHoursState2.value as List<*>? != null) {
                        J2.u_2.a(content2, ForecastSections.hoursHeader)
                        val forecast = nextHoursState2.value as List<*>?
                        val size = forecast!!.size
                        val content3 = ForecastItems(
                            forecast,
                            preferencesHolder, 0
                        )
                        content2.b(size, null, W.b_2(1819294214, content3, true))
                        if (!(appPreferences2.value as PreferencesState).isPremium) {
                            val premiumPrompt = PremiumPrompt(
                                0,
                                onPremiumClick, isPremium
                            )
                            J2.u_2.a(content2, W.b_2(-391748904, premiumPrompt, true))
                        }
                    }
                    if (nextDaysState2.value as List<*>? != null) {
                        J2.u_2.a(content2, ForecastSections.daysHeader)
                        val forecast2 = nextDaysState2.value as List<*>?
                        val size2 = forecast2!!.size
                        val content4 = ForecastItems(
                            forecast2,
                            preferencesHolder, 1
                        )
                        // The day rows reuse key 1819294214 and differ from the hour rows only by
                        // passing 1 to ForecastItems and PremiumPrompt.
                        content2.b(size2, null, W.b_2(1819294214, content4, true))
                        if (!(appPreferences2.value as PreferencesState).isPremium) {
                            val premiumPrompt2 = PremiumPrompt(
                                1,
                                onPremiumClick, isPremium
                            )
                            J2.u_2.a(content2, W.b_2(2034446593, premiumPrompt2, true))
                        }
                    }
                }
                unit
            }
        }
    }
}
