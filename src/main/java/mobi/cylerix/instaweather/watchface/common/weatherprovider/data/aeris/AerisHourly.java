/*
 * Parses an hourly forecast response into the place it describes and a list of AerisHourlyData
 * periods. Only the first element of the response array is used. A false success flag, a missing
 * key or an empty array leaves data null and the coordinates at NaN, which marks that no position
 * was given. Unlike the sibling wrappers it does not extend AbstractParser, and its release drops
 * the list as well as clearing it.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisHourly {
    public ArrayList<AerisHourlyData> data;
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;
    public String placeCity = "", placeState = "", placeCountryCode = "";

    public AerisHourly(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        if (json.has("response") && json.has("success") &&
                json.getBoolean("success")) {
            JSONArray responseArray = json.getJSONArray("response");

            if (responseArray.length() > 0) {
                // The parameter is reassigned to the first result, so the rest of the method reads
                // that element.
                json = responseArray.getJSONObject(0);

                if (json.has("loc")) {
                    latitude = json.getJSONObject("loc").getDouble("lat");
                    longitude = json.getJSONObject("loc").getDouble("long");
                }
                if (json.has("place")) {
                    JSONObject place = json.getJSONObject("place");

                    if (place.has("name")) {
                        // The city name goes through WeatherUtils.capitalizeWords, while the state
                        // and country codes are simply upper-cased.
                        placeCity = WeatherUtils.capitalizeWords(place.getString("name"));
                    }
                    if (place.has("state")) {
                        placeState = place.getString("state").toUpperCase();
                    }
                    if (place.has("country")) {
                        placeCountryCode = place.getString("country").toUpperCase();
                    }
                }
                if (json.has("periods")) {
                    JSONArray periods = json.getJSONArray("periods");
                    final int n = periods.length();

                    data = new ArrayList<>(n);

                    for (int i = 0; i < n; i++) {
                        data.add(new AerisHourlyData(periods.getJSONObject(i)));
                    }
                }
            }
        }
    }

    public boolean hasData() {
        return data != null && data.size() > 0;
    }

    public void release() {
        if (data != null) {
            data.clear();
            // Nulling data after clearing it means hasData stays false for this instance from then
            // on.
            data = null;
        }
    }
}
