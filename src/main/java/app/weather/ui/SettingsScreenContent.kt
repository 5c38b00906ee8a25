/*
 * Carries the arguments for one PlaceListScreens.settingsScreen call and replays them when invoked
 * with a composer, returning A7.C_2.a. The second argument is ignored.
 */
package app.weather.ui

import places.PlaceListScreens
import viewmodels.PlaceViewModel

class SettingsScreenContent(
    @JvmField val viewModelStoreOwner: V1.f0_2,
    @JvmField val preferencesStateHolder: PlaceViewModel,
    preferencesState: O.b0_2,
    @JvmField val selectedIndex: Int,
    @JvmField val changedFlags: Int
) : O7.e_2 {
    @JvmField
    val preferencesState: O.W0_2 = preferencesState

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as O.r_2
        // changedFlags or 1 sets bit 0 before O.e_2.b0 runs. For example, 4 becomes 5 and 5 stays
        // 5.
        val updatedFlags = O.e_2.b0(changedFlags or 1)
        PlaceListScreens.settingsScreen(
            viewModelStoreOwner,
            preferencesStateHolder,
            preferencesState as O.b0_2,
            selectedIndex,
            composer,
            updatedFlags
        )
        return A7.C_2.a
    }
}
