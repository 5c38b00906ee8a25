package app.velrotro

import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.room.Room
import app.format.HttpClientHolder
import app.routes.RouteWeather
import app.util2.RoutesRepository
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import mobi.cylerix.weather.map.routes.room.RoutesDatabase
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/** The keys of the road-weather API (Aeris) that a route's weather is asked with. */
class RoutesApiKeys(val clientId: String, val clientSecret: String)

/**
 * The map's road weather: driving routes between places from the Routes API (setting routes.url), kept in
 * the routes database, and the road weather along them from Aeris (setting weatherprovider.aeris.url), kept
 * in the disc cache for 30 minutes.
 */
class VelroTroRepository(val appContext: Context) {

    internal val weatherApi = lazy { FileDiscCache(appContext) }

    private val routes by lazy {
        RoutesRepository(Room.databaseBuilder(appContext, RoutesDatabase::class.java, "routes-database.db").fallbackToDestructiveMigration().build())
    }

    /** The stored route between the city (maxStops) and the place (stopCount), either way round. */
    suspend fun getRoute(maxStops: Int, stopCount: Int): Route? = routes.queryRoute(stopCount, maxStops)

    suspend fun addRoute(maxStops: Int, stopCount: Int, route: Route) =
        routes.insertRoute(stopCount, maxStops, route.distanceMeters, route.duration.toIsoString(), PolyUtil.encode(route.polyline))

    /**
     * The driving routes from origin to destination, their path thinned to points maxLngDist metres apart
     * (and the last); null when the API answers an error or cannot be reached.
     */
    fun computeRoutes2(destination: LatLng, origin: LatLng, maxLngDist: Double, apiKey: String): List<Route>? {
        fun waypoint(point: LatLng) = JSONObject().put("location",
            JSONObject().put("latLng", JSONObject().put("latitude", point.latitude).put("longitude", point.longitude)))
        val body = JSONObject().put("origin", waypoint(origin)).put("destination", waypoint(destination)).put("travelMode", "DRIVE")
        val request = Request.Builder()
            .url(System.getProperty("routes.url", "https://routes.googleapis.com/") + "directions/v2:computeRoutes")
            .header("X-Goog-Api-Key", apiKey)
            .header("X-Goog-FieldMask", "routes.distanceMeters,routes.duration,routes.polyline.encodedPolyline")
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        return try {
            HttpClientHolder.client.newCall(request).execute().use { response ->
                val text = response.body!!.string()
                if (!response.isSuccessful) {
                    Log.w(VelroTroRepository::class.java.name, "computeRoutes ${response.code}: $text")
                    return null
                }
                val found = JSONObject(text).optJSONArray("routes") ?: JSONArray()
                (0 until found.length()).map { i ->
                    val route = found.getJSONObject(i)
                    val path = PolyUtil.decode(route.getJSONObject("polyline").getString("encodedPolyline"))
                    var lastKept = origin
                    val points = path.filterIndexed { index, point ->
                        (index == 0 || index == path.lastIndex || SphericalUtil.computeDistanceBetween(lastKept, point) >= maxLngDist)
                            .also { if (it) lastKept = point }
                    }
                    Route(route.optInt("distanceMeters"), Duration.parse(route.getString("duration")), points, 0, 0)
                }
            }
        } catch (e: Exception) {
            Log.w(VelroTroRepository::class.java.name, "computeRoutes: $e")
            null
        }
    }

    /**
     * The road weather along each route (null for a route whose weather could not be had): at most batchSize
     * stops a route, every stopCountParam-th path point or more apart, and the route's last point.
     */
    suspend fun getRoutesVelroTro2(
        routes: List<Route>, stopCountParam: Int, batchSize: Int, travelMode: RoutesApiKeys, context: CoroutineContext
    ): List<RouteWeather?> = withContext(context) {
        routes.map { route ->
            val step = maxOf(stopCountParam, (route.polyline.size + batchSize - 1) / batchSize)
            val stops = route.polyline.filterIndexed { index, _ -> index % step == 0 || index == route.polyline.lastIndex }
            async { routeWeather(route, stops, travelMode) }
        }.awaitAll()
    }

    private suspend fun routeWeather(route: Route, stops: List<LatLng>, keys: RoutesApiKeys): RouteWeather? = try {
        // The answers of all stops, one JSON array; a route without ids (no city near the tap) is not kept.
        val name = if (route.originID != 0) "${route.originID}-${route.destinationID}" else null
        val text = name?.let { weatherApi.value.readCache(it, 30)?.bytes?.toString(Charsets.UTF_8) }
            ?: JSONArray(stops.map { JSONObject(stopWeather(it, keys)) }).toString().also {
                if (name != null) RouteWriteCoroutine(this, route.originID, route.destinationID, it).write()
            }
        val answers = JSONArray(text)
        val periods = (0 until answers.length()).map { answers.getJSONObject(it).getJSONArray("response").getJSONObject(0).getJSONArray("periods") }
        val times = (0 until periods[0].length()).map { periods[0].getJSONObject(it).getLong("timestamp") * 1000 }
        // Each list is indexed by time, then by stop; a stop without a period at that time keeps the colour before it (0).
        fun <T> byTime(missing: T, value: (JSONObject) -> T) = times.indices.map { t -> periods.map { p -> p.optJSONObject(t)?.let(value) ?: missing } }
        RouteWeather(
            stops,
            byTime(0) { summaryColor(it.optString("summary")) },
            byTime(0) { conditionColor(it.optString("roadCondition")) },
            byTime(0) { temperatureColor(it.optDouble("roadTempC")) },
            // A dry road shows no icon.
            byTime("") { it.optString("roadCondition").uppercase(Locale.US).let { c -> if (c == "DRY") "" else c } },
            times,
            emptyList<Any>()
        )
    } catch (e: Exception) {
        Log.w(VelroTroRepository::class.java.name, "road weather of ${route.originID}-${route.destinationID}: $e")
        null
    }

    /** One stop's road weather (Aeris roadweather/conditions), hourly for a day. */
    private fun stopWeather(stop: LatLng, keys: RoutesApiKeys): String {
        val url = System.getProperty("weatherprovider.aeris.url", "https://api.aerisapi.com/") + "roadweather/conditions/" +
            String.format(Locale.US, "%.2f,%.2f", stop.latitude, stop.longitude) +
            "?format=json&filter=1hr&limit=24&client_id=${keys.clientId}&client_secret=${keys.clientSecret}"
        HttpClientHolder.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            val text = response.body!!.string()
            check(response.isSuccessful && JSONObject(text).optBoolean("success")) { "${response.code}: $text" }
            return text
        }
    }

    // The colours of the road-weather layer's severities and surface conditions (RoadConditionLayer).
    private fun summaryColor(summary: String) = when (summary.uppercase(Locale.US)) {
        "GREEN" -> 0xff35c759.toInt()
        "YELLOW" -> 0xffffcc00.toInt()
        "RED" -> 0xffff3b30.toInt()
        else -> Color.MAGENTA
    }

    private fun conditionColor(condition: String) = when (condition.uppercase(Locale.US)) {
        "DRY" -> Color.GREEN
        "MOIST" -> Color.CYAN
        "WET" -> Color.BLUE
        "SLUSH" -> Color.YELLOW
        "SNOW" -> Color.WHITE
        "ICE" -> 0xffcccccc.toInt()
        else -> Color.MAGENTA
    }

    /** Below freezing blue to violet, near it cyan, then green, yellow and, from 25 °C, red. */
    private fun temperatureColor(celsius: Double) = when {
        celsius.isNaN() -> Color.MAGENTA
        celsius < -10 -> 0xff8e44ad.toInt()
        celsius < 0 -> Color.BLUE
        celsius < 3 -> Color.CYAN
        celsius < 15 -> Color.GREEN
        celsius < 25 -> Color.YELLOW
        else -> Color.RED
    }
}
