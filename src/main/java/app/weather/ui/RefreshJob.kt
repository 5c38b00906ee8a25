/*
 * Scrolls the navigator to index 0 when unitsState holds true, otherwise to the index from its
 * current state.
 */
package app.weather.ui

import O.W0_2
import navigation.AppNavigator

class RefreshJob(
    val repository: AppNavigator,
    val unitsState: W0_2<*>,
) {
    suspend fun refresh() {
        if (!(unitsState.value as Boolean)) {
            val cityId = repository.state().index()
            repository.scrollTo(cityId)
        } else {
            val cityId = 0
            repository.scrollTo(cityId)
        }
    }
}
