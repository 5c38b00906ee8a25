/*
 * Holds a z_2 and an index so a coroutine can later suspend on l with that index.
 */
package app.cyclone.ui

import J2.z_2

internal class DataRefreshJob(
    private val state: z_2,
    private val index: Int
) {
    suspend fun awaitReady() {
        state.l(index)
    }
}
