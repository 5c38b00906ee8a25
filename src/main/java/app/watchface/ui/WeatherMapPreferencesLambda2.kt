/*
 * Binds a WeatherMapPreferencesActivity, its repository, a preferences state holder and five
 * callbacks to a two-argument callback that draws the activity's MapPreferencesScreen. The first
 * argument is used as the UiComposer and the second is ignored. The stored changed flags get bit 0
 * set and pass through GroupSupport.updateChangedFlags.
 */
package app.watchface.ui

import core.VoidResult
import functions.Callback0
import functions.Callback2
import mappreferences.MapPreferencesRepository
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity
import runtime.GroupSupport
import runtime.ReadableState
import runtime.StateHolder
import runtime.UiComposer

class WeatherMapPreferencesLambda2(
    val activity: WeatherMapPreferencesActivity,
    val mapPreferencesRepository: MapPreferencesRepository,
    mapPreferencesState: StateHolder,
    val onStormCellsClick: Callback0,
    val onTropicalCyclonesClick: Callback0,
    val onFiresClick: Callback0,
    val onMapWeatherPresetClick: Callback0,
    val onBack: Callback0,
    val changed: Int
) : Callback2 {
    /**
     * Kept under the ReadableState type and cast back to StateHolder at the call. The cast holds
     * because the object was passed in as a StateHolder.
     */
    val mapPreferencesState: ReadableState = mapPreferencesState

    override fun invoke(p0: Any?, p1: Any?): Any? {
        val composer = p0 as UiComposer
        val flags = GroupSupport.updateChangedFlags(changed or 1)
        activity.MapPreferencesScreen(
            mapPreferencesRepository,
            mapPreferencesState as StateHolder,
            onStormCellsClick,
            onTropicalCyclonesClick,
            onFiresClick,
            onMapWeatherPresetClick,
            onBack,
            composer,
            flags
        )
        return VoidResult.INSTANCE
    }
}
