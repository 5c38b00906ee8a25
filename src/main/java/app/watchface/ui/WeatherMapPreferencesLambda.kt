/*
 * Navigation destination body that picks one of nine preference screens by the section index fixed
 * at construction and draws it in the current composition. Every branch first builds settings from
 * the activity and the enabled flag, then remembers one click callback created from the navigation
 * controller and a fixed number. It hands the settings, the shared preferences state, that
 * callback and, for some screens, the activity's repository to the chosen screen. The back stack
 * entry and the incoming int are not read. The remembered callbacks survive recomposition and are
 * rebuilt only when the navigation controller instance changes.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity

class WeatherMapPreferencesLambda(
    private val activity: WeatherMapPreferencesActivity,
    private val enabled: Boolean,
    private val preferencesState: MutableState<PreferencesState>,
    private val navController: NavController,
    private val sectionIndex: Int
) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    public override fun invoke(
        item: NavBackStackEntry,
        composer: Composer,
        value: Int
    ): Unit {
        // Indices 0 to 7 have their own branch; 8 and any other value, including negatives, fall
        // through to the refresh screen at the end.
        when (sectionIndex) {
            0 -> {
                // Built anew on every pass through this body; it is not remembered the way the
                // callbacks below are.
                var settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)

                // Each remembered callback lives in its own replace group, keyed on the nav controller
                composer.startReplaceGroup(1207678565)
                val navController2 = navController
                // changed compares the controller with the value stored in this slot and returns
                // true when it differs. cache therefore runs the block only on first composition
                // or after a new controller, and otherwise returns the handler kept from before.
                var _onChartsClick = composer.cache(composer.changed(navController2)) {
                    // The number given with the controller differs per callback: 18 to 22 in this
                    // branch, then 23 to 27 and 29 in the later ones.
                    ChartOptionHandler(navController2, 18)
                }
                composer.endReplaceGroup()

                composer.startReplaceGroup(1207684683)
                val navController3 = navController
                var _onAlertsClick = composer.cache(composer.changed(navController3)) {
                    ChartOptionHandler(navController3, 19)
                }
                composer.endReplaceGroup()

                composer.startReplaceGroup(1207690624)
                val navController4 = navController
                var _onLocationsClick = composer.cache(composer.changed(navController4)) {
                    ChartOptionHandler(navController4, 20)
                }
                composer.endReplaceGroup()

                composer.startReplaceGroup(1207696587)
                val navController5 = navController
                var _onLocationNamesClick = composer.cache(composer.changed(navController5)) {
                    ChartOptionHandler(navController5, 21)
                }
                composer.endReplaceGroup()

                composer.startReplaceGroup(1207702246)
                val navController6 = navController
                var _onHomeScreenClick = composer.cache(composer.changed(navController6)) {
                    ChartOptionHandler(navController6, 22)
                }
                composer.endReplaceGroup()

                // Each of the five callbacks comes from its own replace group, and every start is
                // matched by an end before this call so that later slot reads line up across
                // recompositions.
                activity.MainScreen(settings, preferencesState, _onChartsClick, _onAlertsClick, _onLocationsClick, _onLocationNamesClick, _onHomeScreenClick, composer, 0)
                return Unit
            }
            1 -> {
                var settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)
                // Branches 1, 2, 5, 6 and 7 and the fallback also pass the activity's repository
                // and give their screen 512 as flags; branches 0, 3 and 4 pass no repository and
                // give 0.
                var repository = activity.repository

                composer.startReplaceGroup(1207747878)
                val navController7 = navController
                var _onPremiumClick = composer.cache(composer.changed(navController7)) {
                    ChartOptionHandler(navController7, 23)
                }
                composer.endReplaceGroup()

                activity.WeatherProviderScreen(settings, preferencesState, repository, _onPremiumClick, composer, 512)
                return Unit
            }
            2 -> {
                var settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)
                var repository = activity.repository

                composer.startReplaceGroup(1207561958)
                val navController8 = navController
                var _onTilesClick = composer.cache(composer.changed(navController8)) {
                    ChartOptionHandler(navController8, 24)
                }
                composer.endReplaceGroup()

                activity.RadarProviderScreen(settings, preferencesState, repository, _onTilesClick, composer, 512)
                return Unit
            }
            3 -> {
                var settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)

                composer.startReplaceGroup(1207575238)
                val navController9 = navController
                var _onTimeClick = composer.cache(composer.changed(navController9)) {
                    ChartOptionHandler(navController9, 25)
                }
                composer.endReplaceGroup()

                activity.MapTypeScreen(settings, preferencesState, _onTimeClick, composer, 0)
                return Unit
            }
            4 -> {
                var settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)

                composer.startReplaceGroup(1207588774)
                val navController10 = navController
                var _onDrawerClick = composer.cache(composer.changed(navController10)) {
                    ChartOptionHandler(navController10, 26)
                }
                composer.endReplaceGroup()

                activity.ZoomScreen(settings, preferencesState, _onDrawerClick, composer, 0)
                return Unit
            }
            5 -> {
                var settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)
                var repository = activity.repository

                composer.startReplaceGroup(1207603366)
                val navController11 = navController
                var _onRadarTileServerClick = composer.cache(composer.changed(navController11)) {
                    ChartOptionHandler(navController11, 27)
                }
                composer.endReplaceGroup()

                activity.UnitsScreen(settings, preferencesState, repository, _onRadarTileServerClick, composer, 512)
                return Unit
            }
            6 -> {
                var settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)
                var repository = activity.repository

                composer.startReplaceGroup(1207635974)
                val navController12 = navController
                var _onWeatherMapTileServerClick = composer.cache(composer.changed(navController12)) {
                    ChartOptionHandler(navController12, 29)
                }
                composer.endReplaceGroup()

                activity.LocationScreen(settings, preferencesState, repository, _onWeatherMapTileServerClick, composer, 512)
                return Unit
            }
            7 -> {
                var settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)
                var repository = activity.repository
                composer.startReplaceGroup(1207650566)
                // Unlike the earlier branches, this callback and the fallback's come from
                // ActionLambda, with 0 here and 1 below, rather than from ChartOptionHandler.
                var _onGetPremiumClick = composer.cache(composer.changed(navController)) {
                    ActionLambda(navController, 0)
                }
                composer.endReplaceGroup()

                activity.AmbientScreen(settings, preferencesState, repository, _onGetPremiumClick, composer, 512)
                return Unit
            }
        }

        // Same shape as the repository branches above, reached only when no case matched.
        var settings = WeatherMapPreferencesActivity.settingsWriter(activity, enabled)
        var repository = activity.repository
        // Its group key, like every group key in this method, differs from those of all the other
        // branches.
        composer.startReplaceGroup(1207665542)
        var _onBytecodeCacheStatisticsClick = composer.cache(composer.changed(navController)) {
            ActionLambda(navController, 1)
        }
        composer.endReplaceGroup()

        activity.RefreshScreen(settings, preferencesState, repository, _onBytecodeCacheStatisticsClick, composer, 512)
        return Unit
    }
}
