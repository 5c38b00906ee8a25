package app.weather3

import app.weather.loader.LocationModelLoader
import app.weather.loader.WeatherModelLoader
import app.weather.model.LocationData
import app.weather.model.WeatherData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class WeatherLoader(
    private val service: AbstractWatchFaceService
) {
    private suspend fun run() {
        // Loading runs on IO; results go to the main thread at once.
        val loc = service.applicationContext.let { ctx ->
            withContext(Dispatchers.IO, LocationModelLoader(ctx, null))
        } as LocationData?
        loc?.let {
            // A stored location is passed on only if it is valid.
            if (it.isValid()) {
                withContext(
                    Dispatchers.Main.immediate,
                    LocationDetailsUpdate(service, it, null)
                )
            }
        }

        val data = service.applicationContext.let { ctx ->
            withContext(Dispatchers.IO, WeatherModelLoader(ctx, null))
        } as WeatherData?
        data?.let {
            // Weather is passed on only when it reports needsUpdate.
            if (it.needsUpdate()) {
                withContext(
                    Dispatchers.Main.immediate,
                    WeatherDataUpdate(service, it, null)
                )
            }
        }

        // Runs even when neither value was loaded.
        withContext(
            Dispatchers.Main.immediate,
            PostLoadUpdate(service, null)
        )
    }
}
