/*
 * Collects one alert per element of the "response" array. It reads only when isAerisSuccess
 * accepts the object and "response" is non-null; otherwise the list stays empty.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisAlerts extends AbstractParser {
    public ArrayList<AerisAlertsData> data = new ArrayList<>();

    public AerisAlerts(final JSONObject object) throws JSONException {
        if (isAerisSuccess(object) &&
            hasNonNullKeyAndValue(object, "response")) {
            JSONArray jsonArray = object.getJSONArray("response");
            int jsonLength = jsonArray.length();

            for (int i = 0; i < jsonLength; i++) {
                data.add(new AerisAlertsData(jsonArray.getJSONObject(i)));
            }
        }
    }

    public boolean hasData() {
        return data.size() > 0;
    }

    /**
     * Clearing keeps the list object, so data is never null, and hasData returns false afterwards.
     */
    public void release() {
        data.clear();
    }
}
