/*
 * Parses a daily forecast response. It takes location and place from the first element of the
 * "response" array and builds one AerisDailyData per entry in that element's "periods". Parsing
 * proceeds only when "success" is true. data stays null until a periods array is read, so callers
 * should go through hasData. release empties and drops the list.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisDaily {
    /**
     * Coordinates stay NaN and place strings stay "" when the response lacks those sections, so
     * display code can read them without null checks.
     */
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;
    public String placeCity = "";
    public String placeState = "";
    public String placeCountryCode = "";
    public ArrayList<AerisDailyData> data;

    public AerisDaily(final JSONObject object) throws JSONException {
        if (object != null) {
            if (object.has("response") &&
                object.has("success") &&
                object.getBoolean("success")) {
                // Any elements after the first are ignored. An empty array leaves every field at
                // its default and data null.
                JSONArray jsonArray = object.getJSONArray("response");

                if (jsonArray.length() > 0) {
                    JSONObject innerObject = jsonArray.getJSONObject(0);

                    // These checks use has() rather than a null-value check, so a key holding JSON
                    // null passes and the following get* call throws JSONException.
                    if (innerObject.has("loc")) {
                        latitude = innerObject.getJSONObject("loc").getDouble("lat");
                        longitude = innerObject.getJSONObject("loc").getDouble("long");
                    }
                    if (innerObject.has("place")) {
                        JSONObject placeObject = innerObject.getJSONObject("place");

                        if (placeObject.has("name")) {
                            placeCity = WeatherUtils.capitalizeWords(placeObject.getString("name"));
                        }
                        if (placeObject.has("state")) {
                            placeState = placeObject.getString("state").toUpperCase();
                        }
                        if (placeObject.has("country")) {
                            placeCountryCode = placeObject.getString("country").toUpperCase();
                        }
                    }
                    if (innerObject.has("periods")) {
                        JSONArray periodsArray = innerObject.getJSONArray("periods");
                        int jsonArrayLength = periodsArray.length();

                        // The list is sized to the period count up front. A "periods" array with
                        // zero entries yields an empty, non-null list, which hasData still reports
                        // as false.
                        data = new ArrayList<>(jsonArrayLength);

                        for (int i = 0; i < jsonArrayLength; i++) {
                            data.add(new AerisDailyData(periodsArray.getJSONObject(i)));
                        }
                    }
                }
            }
        }
    }

    public boolean hasData() {
        return data != null && data.size() > 0;
    }

    /**
     * Clearing before nulling empties the list even for other holders of the same reference. A
     * second call finds null and does nothing.
     */
    public void release() {
        if (data != null) {
            data.clear();
            data = null;
        }
    }
}
