/*
 * Parses one lightning strike record into its id, age, position, observation time and pulse
 * details.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AerisLightningData extends AbstractParser {
    public String id;
    /**
     * Both coordinates stay -1 when the record has no loc block.
     */
    public double latitude = -1.0;
    public double longitude = -1.0;
    public int age;
    public long timestamp;
    public String pulseType = "";
    public int pulsePeakAmp;

    public AerisLightningData(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        // The id and age are required and throw JSONException when absent; the loc, ob and pulse
        // blocks are optional.
        id = json.getString("id");
        age = json.getInt("age");

        if (hasNonNullKeyAndValue(json, "loc")) {
            JSONObject loc = json.getJSONObject("loc");
            latitude = loc.getDouble("lat");
            longitude = loc.getDouble("long");
        }
        if (hasNonNullKeyAndValue(json, "ob")) {
            JSONObject ob = json.getJSONObject("ob");
            // The timestamp is stored as delivered, with no unit conversion, unlike the
            // millisecond times in AerisLightningThreatPeriodsData.
            timestamp = ob.getLong("timestamp");

            if (hasNonNullKeyAndValue(ob, "pulse")) {
                JSONObject pulse = ob.getJSONObject("pulse");
                pulseType = pulse.getString("type");
                pulsePeakAmp = pulse.getInt("peakamp");
            }
        }
    }

    public void release() {

    }
}
