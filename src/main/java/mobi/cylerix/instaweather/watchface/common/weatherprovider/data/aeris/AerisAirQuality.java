/*
 * Collects one parsed air-quality entry per element of the "response" array. The list stays empty
 * unless isAerisSuccess accepts the object and "response" holds a non-null value.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisAirQuality extends AbstractParser {
    public ArrayList<AerisAirQualityData> data = new ArrayList<>();

    public AerisAirQuality(final JSONObject object) throws JSONException {
        if (isAerisSuccess(object) &&
            hasNonNullKeyAndValue(object, "response")) {
            // Every element is passed to getJSONObject, so a non-object element throws
            // JSONException out of the constructor, and the list keeps the entries added before
            // it.
            JSONArray jsonArray = object.getJSONArray("response");
            int jsonLength = jsonArray.length();

            for (int i = 0; i < jsonLength; i++) {
                data.add(new AerisAirQualityData(jsonArray.getJSONObject(i)));
            }
        }
    }

    public boolean hasData() {
        return data.size() > 0;
    }
}
