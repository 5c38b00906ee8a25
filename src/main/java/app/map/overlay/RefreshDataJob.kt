package app.map.overlay

import app.fires.FiresObserverNotify
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshDataJob(
    private val host: WeatherMapPresenter
) {
    suspend fun run() = withContext(Dispatchers.IO) {
        // tropicalsRequested is set only in onCompletion, so a run that never completes leaves it
        // unchanged.
        FiresObserverNotify(
            repository = host.weatherRepository,
            onCompletion = {
                host.firesDataMap = it
                host.tropicalsRequested = true
            }
        ).run()
    }
}
