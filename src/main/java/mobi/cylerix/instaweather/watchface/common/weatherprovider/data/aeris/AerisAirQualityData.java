/*
 * Parses one air-quality entry: location, place, profile with its station list, and a list of
 * period objects. Each of the four sections is read only when its key holds a non-null value.
 * Within a section that is present, the fields are read with get*, so a missing field throws
 * JSONException. A null object leaves every field at its default.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisAirQualityData extends AbstractParser {
    public double latitude;
    public double longitude;
    public String placeName;
    public String placeState;
    public String placeCountry;
    public ArrayList<String> stations = new ArrayList<>();
    public String timezone;
    public ArrayList<AerisAirQualityPeriodData> periods = new ArrayList<>();

    public AerisAirQualityData(final JSONObject object) throws JSONException {
        if (object != null) {
            // Without "loc", latitude and longitude stay 0.0, not NaN as in the alert and
            // current-conditions parsers.
            if (hasNonNullKeyAndValue(object, "loc")) {
                JSONObject subObject = object.getJSONObject("loc");
                latitude = subObject.getDouble("lat");
                longitude = subObject.getDouble("long");
            }
            // All three place fields are required once "place" is present. If any is missing,
            // getString throws and the constructor fails.
            if (hasNonNullKeyAndValue(object, "place")) {
                JSONObject subObject = object.getJSONObject("place");
                placeName = subObject.getString("name");
                placeState = subObject.getString("state");
                placeCountry = subObject.getString("country");
            }
            if (hasNonNullKeyAndValue(object, "profile")) {
                JSONObject subObject = object.getJSONObject("profile");
                // "tz" is required whenever "profile" exists. The station list is read only inside
                // "profile", so a top-level "stations" key is never looked at.
                timezone = subObject.getString("tz");

                if (hasNonNullKeyAndValue(subObject, "stations")) {
                    JSONArray stationsArray = subObject.getJSONArray("stations");
                    int stationsArrayLength = stationsArray.length();

                    for (int i = 0; i < stationsArrayLength; i++) {
                        stations.add(stationsArray.getString(i));
                    }
                }
            }
            if (hasNonNullKeyAndValue(object, "periods")) {
                JSONArray jsonArray = object.getJSONArray("periods");
                int jsonLength = jsonArray.length();

                for (int i = 0; i < jsonLength; i++) {
                    // Each period is parsed into its own object, and a failure in any period
                    // propagates out of this constructor.
                    periods.add(new AerisAirQualityPeriodData(jsonArray.getJSONObject(i)));
                }
            }
        }
    }

    /**
     * Both checks go by list size, because the lists start empty and are never null.
     */
    public boolean hasPeriods() {
        return periods.size() > 0;
    }

    public boolean hasStations() {
        return stations.size() > 0;
    }
}
