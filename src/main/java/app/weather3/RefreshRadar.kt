/*
 * Watches settings updates and applies each one; collectLatest cancels an unfinished application
 * once a newer value arrives.
 */
package app.weather3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class RefreshRadar(private val service: AbstractWatchFaceService) {

    suspend operator fun CoroutineScope.invoke() {
        service.getSettings().updates.collectLatest { FetchRadarFrame(service)(it) }
    }

}
