/*
 * Feeds a StateFlow into a FloatStateHolder's scaleFactor through ValueCollector case 0. It
 * suspends until cancelled, since StateFlow collection never completes.
 */
package app.tasks

import kotlinx.coroutines.flow.StateFlow

class WatchFaceDensityCoroutine(
    private val flow: StateFlow<*>,
    private val progressHolder: FloatStateHolder,
) {

    suspend fun run() {
        flow.collect(ValueCollector(0, progressHolder))
    }
}
