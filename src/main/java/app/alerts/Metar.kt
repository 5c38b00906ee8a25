/*
 * Models a METAR report and turns an XML answer into a list of reports with a pull parser. The
 * parser walks the events once: a METAR start tag opens a fresh field map, and each child
 * element's text is stored under that element's name. The METAR end tag turns the map into a Metar
 * if the station, time and both coordinates are present. Any exception discards everything read so
 * far and gives null, while well-formed XML with no usable report gives an empty list.
 */
package app.alerts

import android.util.Xml
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser

/** One METAR report: the station, when it was observed, where the station is and the report text. */
data class Metar(
    val stationId: String,
    val observationTime: String,
    val latitude: Double,
    val longitude: Double,
    val rawText: String,
) {
    companion object {
        /**
         * Reads the METAR elements of an aviation weather data server answer. Elements without a
         * station, time or position are skipped; an answer that is not XML gives null.
         */
        @JvmStatic
        fun parseMetars(input: InputStream): List<Metar>? {
            val metars = ArrayList<Metar>()
            try {
                val parser = Xml.newPullParser()
                parser.setInput(input, null)
                // Non-null only between a METAR start tag and its end tag, so text outside a
                // report is never stored.
                var fields: HashMap<String, String>? = null
                // Name of the child element whose text comes next. It is cleared at every
                // non-METAR end tag, so the whitespace between elements is not stored under the
                // previous name.
                var tag: String? = null
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    when (event) {
                        XmlPullParser.START_TAG -> if (parser.name == "METAR") fields = HashMap() else tag = parser.name
                        // Text is trimmed, and a child that repeats keeps only its last text. For
                        // example, <latitude> 48.35 </latitude> stores "48.35", which is later
                        // parsed to 48.35.
                        XmlPullParser.TEXT -> if (fields != null && tag != null) fields[tag] = parser.text.trim()
                        XmlPullParser.END_TAG -> if (parser.name == "METAR") {
                            val f = fields!!
                            val station = f["station_id"]
                            val time = f["observation_time"]
                            // A coordinate that is absent or not a number, such as "abc", becomes
                            // null and drops only this report.
                            val latitude = f["latitude"]?.toDoubleOrNull()
                            val longitude = f["longitude"]?.toDoubleOrNull()
                            if (station != null && time != null && latitude != null && longitude != null) {
                                // A missing raw_text does not drop the report; it is stored as an
                                // empty string.
                                metars.add(Metar(station, time, latitude, longitude, f["raw_text"] ?: ""))
                            }
                            // Reset so that text after this report is not added to it.
                            fields = null
                        } else {
                            tag = null
                        }
                    }
                    event = parser.next()
                }
            } catch (e: Exception) {
                // Bad XML, a read error and a METAR end tag without its start tag all land here,
                // and the partial list is discarded.
                e.printStackTrace()
                return null
            }
            return metars
        }
    }
}
