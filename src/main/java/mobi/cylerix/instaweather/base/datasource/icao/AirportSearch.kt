/*
 * Looks up airports on the metar-taf service for a typed query and lets the one picked become the
 * custom METAR station. searchAirports builds its request from metarTafUrl, sends it with the
 * shared client on the IO dispatcher, and turns the JSON answer into AirportSearchResult values,
 * whose toString gives the list text, such as "LFPG Paris".
 */
package mobi.cylerix.instaweather.base.datasource.icao

import app.alerts.PreferencesRepository
import com.google.gson.JsonParser
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** One airport of the metar-taf search: its ICAO code and its name. */
data class AirportSearchResult(val icao: String, val name: String) {
    override fun toString(): String = "$icao $name"
}

/** The metar-taf service's base URL; the metartaf.url system property points it elsewhere. */
fun metarTafUrl(): String = System.getProperty("metartaf.url", "https://metar-taf.com/")

/**
 * One client serves every search; it is built on the first search.
 */
private val client by lazy { OkHttpClient() }

/**
 * Asks the metar-taf site search for [query] and keeps the airports of its answer, a JSON list of
 * objects with their "icao" and "name". A failed request or an answer of another form finds none.
 */
suspend fun searchAirports(query: String): List<AirportSearchResult> = withContext(Dispatchers.IO) {
    try {
        // The query is form-encoded, so "new york" is sent as q=new+york. The base URL must end
        // with a slash, as the default does.
        val request = Request.Builder().url(metarTafUrl() + "site/search-results?q=" + URLEncoder.encode(query, "UTF-8")).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@withContext emptyList()
            // asJsonArray throws when the answer is not a list, and asJsonObject throws when an
            // entry is not an object. The catch below turns either into an empty list.
            JsonParser.parseString(response.body!!.string()).asJsonArray.mapNotNull { element ->
                val airport = element.asJsonObject
                // An entry without an icao field is dropped, and a missing name becomes empty.
                val icao = airport.get("icao")?.asString ?: return@mapNotNull null
                AirportSearchResult(icao, airport.get("name")?.asString ?: "")
            }
        }
    } catch (e: Exception) {
        emptyList()
    }
}

/** The chosen airport becomes the custom METAR station. */
fun PreferencesRepository.setCustomAirport(airport: AirportSearchResult) = setCustomMetarCode(airport.icao)
