/*
 * Wraps Firebase Storage access and JSON parsing for hurricane data, and holds the state shared by
 * its callers: provider, attempts and lastFetchTime. The loader, continuation and refresher call
 * findHurricaneFile, fetchMetadata and downloadBytes in that order, then parse the bytes into an
 * AerisWeatherProvider. isStale tells a caller whether three hours have passed since the last
 * stamp. Storage failures come back as null rather than as exceptions.
 */
package app.tropical

import android.content.Context
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.ListResult
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.tasks.await
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.AerisWeatherProvider
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider
import org.json.JSONObject

 class TropicalWeatherRepository (
    private val storage: FirebaseStorage,
    val context: Context,
) {
    /**
     * -1 marks that no fetch has been stamped yet, which isStale treats as stale.
     */
    var lastFetchTime: Long = -1L
    var provider: IWeatherProvider? = null
    var attempts: Int = 0

    suspend fun findHurricaneFile(): StorageReference? {
        var result: StorageReference? = null
        try {
            // listAll returns only files directly under the root, and any failure yields null, the
            // same as finding no match.
            val listResult = storage.reference.root.listAll().await()
            val items = listResult.items
            // Search from the end of the list so the last matching file is taken
            for (fileRef in items.reversed()) {
                val name = fileRef.name
                if (name.contains("hurricane")) {
                    result = fileRef
                    break
                }
            }
            return result
        } catch (e: Exception) {
            return null
        }
    }

    suspend fun fetchMetadata(fileRef: StorageReference): StorageMetadata? {
        var metadata: StorageMetadata? = null
        try {
            metadata = fileRef.metadata.await()
        } catch (_: Exception) {
        }
        return metadata
    }

    suspend fun downloadBytes(fileRef: StorageReference, metadata: StorageMetadata?): ByteArray? {
        var bytes: ByteArray? = null
        // The reported file size becomes the download limit; without metadata the cap is 512 KiB
        // (524,288 bytes), and a larger file makes getBytes fail, which returns null.
        val maxDownloadSize = metadata?.sizeBytes ?: (512 * 1024).toLong()
        try {
            bytes = fileRef.getBytes(maxDownloadSize).await()
        } catch (_: Exception) {
        }
        return bytes
    }

    fun parseJson(dataString: String?): JSONObject {
        // A null string is replaced by an empty successful response body before parsing.
        val jsonString = dataString ?: "{\"success\": true, \"error\": null, \"response\": []}"
        return JSONObject(jsonString)
    }

    fun parseProvider(latitude: Double, longitude: Double, json: JSONObject): AerisWeatherProvider {
        val tempTropWeatherProvider = AerisWeatherProvider(latitude, longitude)
        tempTropWeatherProvider.createFromJSON(null, null, null, json, null, null, null, null,
            null, null)
        return tempTropWeatherProvider
    }

    /**
     * Name Ana, type TS and category 1 give the key Ana_TS_1.
     */
    fun formatStormKey(data: ITropicalWeatherData) = "${data.stormName}_${data.stormType}_${data.stormCategory}"
    fun isStale(): Boolean {
        if (lastFetchTime == -1L)
            return true
        // The comparison is strict: a stamp exactly 3 hours old is still fresh, and one 3h 1m old
        // is stale.
        return System.currentTimeMillis() - lastFetchTime >
            TimeUnit.HOURS.toMillis(3)
    }


}
