/*
 * Parses one air-quality period: its category, color, method, dominant pollutant, index, time, and
 * an optional list of pollutants.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisAirQualityPeriodData extends AbstractParser {
    public String category;
    public String color;
    public String method;
    public String dominant;
    public int aqi;
    public String dateTimeISO;
    public long timestamp;
    public ArrayList<AerisAirQualityPollutantData> pollutants = new ArrayList<>();

    /**
     * Every scalar key is required and read with get*, so one missing key throws JSONException. A
     * null object leaves all fields at defaults and the pollutant list empty.
     */
    public AerisAirQualityPeriodData(final JSONObject object) throws JSONException {
        if (object != null) {
            category = object.getString("category");
            color = object.getString("color");
            method = object.getString("method");
            dominant = object.getString("dominant");
            aqi = object.getInt("aqi");
            dateTimeISO = object.getString("dateTimeISO");
            // The source value is multiplied by 1000 to get milliseconds, so 1700 becomes 1700000.
            // The alert parser stores its timestamps without this scaling.
            timestamp = object.getLong("timestamp")*1000L;

            // Pollutants are optional. When absent, hasPollutants returns false.
            if (hasNonNullKeyAndValue(object, "pollutants")) {
                JSONArray jsonArray = object.getJSONArray("pollutants");
                int jsonLength = jsonArray.length();

                for (int i = 0; i < jsonLength; i++) {
                    pollutants.add(new AerisAirQualityPollutantData(jsonArray.getJSONObject(i)));
                }
            }
        }
    }

    public boolean hasPollutants() {
        return pollutants.size() > 0;
    }
}
