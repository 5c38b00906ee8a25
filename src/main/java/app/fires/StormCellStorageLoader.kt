package app.fires

import android.util.Log
import kotlinx.coroutines.tasks.await
import java.util.ArrayList
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider
import org.json.JSONObject

/**
 * Reads the storm cells saved in the repository's Firebase Storage entry.
 *
 * Returns null when there is no storage entry; failed metadata or download requests fall back to
 * a default size limit or an empty response.
 */
internal class StormCellStorageLoader(
    private val repository: StormCellRepository,
    private val latitude: Double,
    private val longitude: Double,
) {

    /**
     * Returns null only when there is no storage entry. Otherwise the parsed list is returned, and
     * it may itself be null or empty.
     */
    suspend fun load(): ArrayList<IStormCellData>? {
        val storageRef = repository.findStorageRef()
        Log.i(StormCellRepository::class.java.name, "getFromStorage() " + storageRef)
        if (storageRef == null) return null

        val metadata = try {
            storageRef.metadata.await()
        } catch (e: Exception) {
            null
        }
        // Without metadata the download limit becomes 512 * 1024 = 524288 bytes. An entry larger
        // than the limit fails the download.
        val maxDownloadSizeBytes = metadata?.sizeBytes ?: (512 * 1024L)
        // Any download failure, including exceeding the limit, leaves bytes null instead of
        // throwing.
        val bytes = try {
            storageRef.getBytes(maxDownloadSizeBytes).await()
        } catch (e: Exception) {
            null
        }

        Log.i(
            StormCellRepository::class.java.name,
            "getFromStorage() bytes?.size:" + bytes?.size + " " + bytes?.toString(Charsets.UTF_8),
        )

        val aerisWeatherProvider =
            AerisWeatherProvider(latitude, longitude).apply {
                // Null bytes are parsed as an empty successful response, so callers get no cells
                // rather than an exception.
                createFromJSON(
                    // The storm cells are the sixth argument.
                    null, null, null, null, null,
                    JSONObject(bytes?.let { String(it, Charsets.UTF_8) }
                        ?: "{\"success\": true, \"error\": null, \"response\": []}"),
                    null, null, null, null,
                )
            }

        val stormCells = aerisWeatherProvider.stormCells
        return stormCells?.data
    }
}
