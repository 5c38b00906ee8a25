/*
 * Fetches and shows the latest METAR for a station code the user types. A click normalises the
 * code and runs loadMetar on the IO dispatcher in the view's lifecycle scope. The result view then
 * gets either the station, observation time and raw report, or a message that none was found. One
 * OkHttp client in the companion object serves every instance.
 */
package je

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.data.aviation.MetarVO
import mobi.cylerix.instaweather.watchface.parser.AviationWeatherMETARXmlParser
import mobi.cylerix.instaweather.watchface.requests.AviationWeatherURLRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException

/** The latest METAR of the station whose ICAO code the user enters. */
class MetarFragment : Fragment(R.layout.fragment_metar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val station = view.requireViewById<EditText>(R.id.metar_station)
        val result = view.requireViewById<TextView>(R.id.metar_result)
        view.requireViewById<View>(R.id.metar_show).setOnClickListener {
            // Example: " egll " becomes "EGLL"; an empty or blank field does nothing.
            val icao = station.text.toString().trim().uppercase()
            if (icao.isEmpty()) return@setOnClickListener
            // Because this uses the view lifecycle scope, the request is cancelled when the view
            // is destroyed, and the result view is then not updated.
            viewLifecycleOwner.lifecycleScope.launch {
                val metar = withContext(Dispatchers.IO) { loadMetar(icao) }
                result.text = if (metar == null || metar.hasError()) getString(R.string.metar_none, icao)
                else getString(R.string.metar_result, metar.id, metar.obsTime, metar.rawOb)
            }
        }
    }

    private fun loadMetar(icao: String): MetarVO? = try {
        // Only the first parsed report is used. A missing body, an empty list, a network error or
        // malformed XML all give null, which the caller shows as "none".
        client.newCall(Request.Builder().url(AviationWeatherURLRequest.getMetarURL(icao)).build()).execute().use { response ->
            response.body?.byteStream()?.use { AviationWeatherMETARXmlParser().parse(it).firstOrNull() }
        }
    } catch (e: IOException) {
        null
    } catch (e: XmlPullParserException) {
        null
    }

    private companion object {
        val client = OkHttpClient()
    }
}
