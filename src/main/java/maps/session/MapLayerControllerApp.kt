/*
 * Creates and caches a map tiles session token. loadSession posts a JSON body of the map settings
 * to the createSession endpoint, using the OkHttp client held lazily in indexState. It reports the
 * outcome to the status callback, then stores the resulting SessionToken in layers and the styles
 * used in currentLayer. mirrored is true only while a new session is requested, and a finally
 * block resets it even when the request throws.
 */
package maps.session

import android.util.Log
import app.format.HttpClientHolder
import app.format.JsonRequestPrebuilt
import app.format.JsonResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

private val apiKey = "YOUR_API_KEY"

/**
 * The app's part of the merged MapLayerController class (maps/session/MapLayerController.kt, whose
 * other members are copies of Compose internals): the Google Map Tiles session of the map's base
 * and label layers, asked for once and reused until it expires or the styles change.
 */
class MapLayerController(
    onServerStatus: (String, Int, Boolean) -> Unit,
) {

    var mirrored: Boolean = false
    /**
     * The callback is held as Any? and cast back to the three-argument function type before each
     * call. Its arguments are a source label, an HTTP status and a cancel flag.
     */
    var callback: Any? = onServerStatus

    var currentLayer: Any? = null

    var layers: Any? = null

    /**
     * A lazy OkHttp client, built from the shared configured builder on the first session request,
     * so no client is made if loadSession never sends one.
     */
    var indexState: Any? = lazy { HttpClientHolder.newConfiguredBuilder().build() }

    suspend fun loadSession(
        mapType: String,
        language: String,
        region: String,
        imageFormat: String,
        scale: String,
        highDpi: Boolean,
        overlay: Boolean,
        styles: JSONArray?,
    ): String? = withContext(Dispatchers.IO) {
        // the cached session is reused while the styles are unchanged and it has not expired
        val oldToken  = layers as SessionToken?
        try {
        // Example: a token whose expiry equals the current time counts as expired, because the
        // test is <=; a null styles argument matches a stored null.
        if(currentLayer != styles  || oldToken == null || oldToken.expiryInMillis <= System.currentTimeMillis()) {
            // While true, the layers' tile fetches wait; it is reset after the request completes.
            mirrored = true
            // Stored so the next call can detect changed styles.
            currentLayer = styles
            // Example: "hybrid" sends mapType "satellite" with layerTypes ["layerRoadmap"];
            // "terrain" sends "terrain" with the same layer; "roadmap" sends no layerTypes key.
            val mapLayers = when (mapType) {
                "hybrid", "terrain" -> {
                    listOf("layerRoadmap")
                }
                else -> {
                    emptyList()
                }
            }
            val layerTypes = when (mapType) {
                "hybrid" -> {
                    "satellite"
                }
                else -> {
                    mapType
                }
            }
            val jsonObject: JSONObject = JSONObject().apply {
                put("mapType", layerTypes)
                put("language", language)
                put("region", region)
                put("imageFormat", imageFormat)
                put("scale", scale)
                // highDpi and overlay are sent as JSON booleans; scale goes out as the string it
                // was given.
                put("highDpi", highDpi)
                // layerTypes is omitted when empty and styles when null, rather than sent as empty
                // or null values.
                if (mapLayers.isNotEmpty()) {
                    val layerTypesJsonArray: JSONArray = JSONArray()
                    for (mapLayer in mapLayers) {
                        layerTypesJsonArray.put(mapLayer)
                    }
                    put("layerTypes", layerTypesJsonArray)
                }
                if (styles != null) {
                    put("styles", styles)
                }
                put("overlay", overlay)
            }
            Log.i(MapLayerController::class.java.name, "loadSession() body -> $jsonObject")

            val response: SessionToken? = withContext(Dispatchers.IO) {
                // The googlemaptiles.url system property can override the base URL. The default
                // ends in a slash, so the path is appended directly.
                val sessionUrl = System.getProperty("googlemaptiles.url", "https://tile.googleapis.com/") + "v1/createSession?key=${apiKey}"
                val sessionRequest = Request.Builder()
                    .method("POST", jsonObject.toString().toRequestBody("application/json".toMediaType()))
                    .header("Content-Type", "application/json")
                    .url(sessionUrl)
                    .build()
                @Suppress("UNCHECKED_CAST")
                val okHttpClient = (indexState as Lazy<OkHttpClient>).value
                @Suppress("UNCHECKED_CAST")
                val dsResponse = withContext(
                    Dispatchers.IO,
                    JsonRequestPrebuilt(sessionRequest, okHttpClient, null) as suspend CoroutineScope.() -> JsonResponse
                )
                // The listener gets the HTTP status and cancel flag only when a result exists;
                // otherwise -1 and false.
                @Suppress("UNCHECKED_CAST")
                if(dsResponse.result != null ) {
                    (callback as (String, Int, Boolean) -> Unit).invoke("Google-Map-Session", dsResponse.httpStatusCode, dsResponse.isCanceled)
                } else {
                    (callback as (String, Int, Boolean) -> Unit).invoke("Google-Map-Session", -1, false)
                }
                Log.i(MapLayerController::class.java.name, "loadSession() response -> $dsResponse")
                if(dsResponse.result != null)
                    // Expiry is multiplied by 1000 to compare against System.currentTimeMillis();
                    // for example, 3600 becomes 3,600,000. getString and getLong throw if either
                    // key is missing.
                    SessionToken(dsResponse.result.getString("session"),dsResponse.result.getLong("expiry").times(1000))
                else
                    null
            }
            // A failed request stores null, so the next call retries instead of reusing a stale
            // token.
            layers = response
        }
        } finally {
            // This runs after success and after an exception, so a failed request cannot leave
            // mirrored set to true.
            mirrored = false
        }
        // Returns the cached session when no request was made, or null after a failed one.
        return@withContext  (layers as SessionToken?)?.session
    }
}
