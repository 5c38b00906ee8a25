/*
 * Shows one weather metric card per kind from shared state. Each branch reads the current
 * ITropicalWeatherData and ApplicationPreferences from two states and the selected index from
 * pinnedState. It passes them with a fixed WeatherMeasure to PlaceListScreens.MetricCard. Kind 0
 * uses WIND_SPEED, SelectionUpdater 2 and DeleteAllItem 0; kind 1 uses MOVEMENT_SPEED, 3 and 1;
 * any other kind uses PRESSURE, 4 and 2. Apart from these values, the branches differ only in the
 * numbers passed to V and W.c_2.c.
 */
package app.weather.ui

import app.places.PlaceListScreens
import app.prefs.ApplicationPreferences
import app.tropical.WeatherMeasure
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

class WeatherMetricItem(
    val kind: Int,
    val accentColor: Long,
    unitState: O.b0_2,
    val weatherDataState: O.b0_2,
    val pinnedState: O.b0_2
) : Function3<Any, Any, Any, Any> {
    /**
     * Received as O.b0_2 and exposed as O.W0_2. Each branch casts it back to O.b0_2 for
     * DeleteAllItem, which holds because the constructor only accepts an O.b0_2.
     */
    val unitState: O.W0_2 = unitState

    override fun invoke(p1: Any, p2: Any, p3: Any) : Any {
        return  when (kind) {
            0 -> {
                p1 as J2.p_2
                val composer = p2 as O.r_2
                // The card is skipped, with only P() called, when p3 and 0x11 equals 16 (for
                // example p3 = 16) and A() returns true.
                if ((((p3 as Number).toInt() and 0x11).toLong()) == 16L && composer.A()) {
                    composer.P()
                } else {
                    // Throws ClassCastException if weatherDataState does not hold an
                    // ITropicalWeatherData at this point; the same applies to unitState and
                    // ApplicationPreferences below.
                    val weatherData = weatherDataState.value as ITropicalWeatherData
                    val measure = WeatherMeasure.WIND_SPEED
                    val preferences = unitState.value as ApplicationPreferences
                    val selectedIndex = PlaceListScreens.selectedIndex(pinnedState)
                    // remembered selection callback
                    composer.V(-936385222)
                    var onSelect = composer.K()
                    // No input checks guard this callback, unlike the others: a new
                    // SelectionUpdater is built only when K() returns O.n_2.a.
                    if (onSelect == O.n_2.a) {
                        onSelect = SelectionUpdater(pinnedState, 2)
                        composer.f0(onSelect)
                    }
                    val onSelectCallback = onSelect as Function1<Any, Any>
                    composer.r(false)
                    PlaceListScreens.MetricCard(
                        weatherData,
                        measure,
                        preferences,
                        selectedIndex,
                        onSelectCallback,
                        W.c_2.c(
                            628977620,
                            DeleteAllItem(
                                0,
                                accentColor,
                                unitState as O.b0_2,
                                weatherDataState,
                                pinnedState
                            ), composer
                        ), composer, 221232
                    )
                }
                Unit
            }
            1 -> {
                p1 as J2.p_2
                val composer = p2 as O.r_2
                if ((((p3 as Number).toInt() and 0x11).toLong()) == 16L && composer.A()) {
                    composer.P()
                } else {
                    val weatherData = weatherDataState.value as ITropicalWeatherData
                    // Kind 1 shows MOVEMENT_SPEED. Its updater is SelectionUpdater kind 3 and its
                    // slot is DeleteAllItem kind 1.
                    val measure = WeatherMeasure.MOVEMENT_SPEED
                    val preferences = unitState.value as ApplicationPreferences
                    val selectedIndex = PlaceListScreens.selectedIndex(pinnedState)
                    // remembered selection callback
                    composer.V(-936319110)
                    var onSelect = composer.K()
                    if (onSelect == O.n_2.a) {
                        // Built under the same rule as kind 0's updater; only the kind passed
                        // differs.
                        onSelect = SelectionUpdater(pinnedState, 3)
                        composer.f0(onSelect)
                    }
                    val onSelectCallback = onSelect as Function1<Any, Any>
                    composer.r(false)
                    PlaceListScreens.MetricCard(
                        weatherData,
                        measure,
                        preferences,
                        selectedIndex,
                        onSelectCallback,
                        W.c_2.c(
                            -1799971061,
                            DeleteAllItem(
                                1,
                                accentColor,
                                unitState as O.b0_2,
                                weatherDataState,
                                pinnedState
                            ), composer
                        ), composer, 221232
                    )
                }
                Unit
            }
            else -> {
                p1 as J2.p_2
                val composer = p2 as O.r_2
                if ((((p3 as Number).toInt() and 0x11).toLong()) == 16L && composer.A()) {
                    composer.P()
                } else {
                    val weatherData = weatherDataState.value as ITropicalWeatherData
                    // Any kind other than 0 and 1, including negative values, falls through to
                    // PRESSURE with SelectionUpdater 4 and DeleteAllItem 2.
                    val measure = WeatherMeasure.PRESSURE
                    val preferences = unitState.value as ApplicationPreferences
                    val selectedIndex = PlaceListScreens.selectedIndex(pinnedState)
                    // remembered selection callback
                    composer.V(-936264806)
                    var onSelect = composer.K()
                    if (onSelect == O.n_2.a) {
                        // Like the other branches, this callback is built only when K() returns
                        // O.n_2.a, with no input checks.
                        onSelect = SelectionUpdater(pinnedState, 4)
                        composer.f0(onSelect)
                    }
                    val onSelectCallback = onSelect as Function1<Any, Any>
                    composer.r(false)
                    PlaceListScreens.MetricCard(
                        weatherData,
                        measure,
                        preferences,
                        selectedIndex,
                        onSelectCallback,
                        W.c_2.c(
                            144000844,
                            DeleteAllItem(
                                2,
                                accentColor,
                                unitState as O.b0_2,
                                weatherDataState,
                                pinnedState
                            ), composer
                        ), composer, 221232
                    )
                }
                Unit
            }
        }
    }
}
