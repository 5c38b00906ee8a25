/*
 * Fetches the hurricane file for the given coordinates and caches the parsed provider on the
 * repository, always returning the repository's provider. A missing file stamps the fetch time and
 * leaves the provider unchanged. A successful download replaces the provider and stamps the time.
 */
package app.tropical

import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider
import org.json.JSONObject

class TropicalWeatherFetchContinuation(
    val repository: TropicalWeatherRepository,
    val latitude: Double,
    val longitude: Double,

) {
    suspend operator fun invoke(): IWeatherProvider? {
        val fileRef = repository.findHurricaneFile()
        if (fileRef == null) {
            repository.lastFetchTime = System.currentTimeMillis()
            // This is whatever an earlier call stored, possibly null.
            return repository.provider
        }
        val metadata = repository.fetchMetadata(fileRef)
        // A failed download keeps the previous provider and leaves the time unstamped, so the next
        // call fetches again.
        val bytes = repository.downloadBytes(fileRef, metadata) ?: return repository.provider
        val json = (bytes?.let {
            String(it)
        } ?: "{\"success\": true, \"error\": null, \"response\": []}").let {
            JSONObject(it)
        }
        val provider = repository.parseProvider(latitude, longitude, json)
        repository.provider = provider
        repository.lastFetchTime = System.currentTimeMillis()
        return repository.provider
    }
}
