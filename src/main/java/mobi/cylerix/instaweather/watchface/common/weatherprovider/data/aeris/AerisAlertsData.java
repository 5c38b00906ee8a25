/*
 * Parses one alert from optional sections: id, location, place, profile, timestamps and details.
 * Each section is read only when its key holds a non-null value. Inside a section that is present,
 * each field is required and a missing one throws JSONException. The field initializers give the
 * values used when a section is absent.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import android.graphics.Color;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AerisAlertsData extends AbstractParser {
    public String id;
    // Location
    public double locLong = Double.NaN;
    public double locLat = Double.NaN;
    // Place
    public String placeName = "";
    public String placeState = "";
    public String placeCountry = "";
    // Profile
    public String timezone;
    // Timestamps
    public long timestampIssued;
    public long timestampBegins;
    public long timestampExpires;
    public long timestampUpdated;
    public long timestampAdded;
    public long timestampCreated;
    // Details
    public String type = "";
    public String name = "";
    public String loc = "";
    public String category = "";
    public String body = "";
    public String bodyFull = "";
    public boolean emergency = false;
    public float priority = -1;
    /**
     * Magenta is the fallback. The details parse below also falls back to magenta when "color" is
     * missing, so an alert with or without details and no color looks the same.
     */
    public int color = android.graphics.Color.MAGENTA;

    public AerisAlertsData(final JSONObject object) throws JSONException {
        JSONObject subObject;

        if (hasNonNullKeyAndValue(object, "id")) {
            id = object.getString("id");
        }
        if (hasNonNullKeyAndValue(object, "loc")) {
            subObject = object.getJSONObject("loc");
            locLat = subObject.getDouble("lat");
            locLong = subObject.getDouble("long");
        }
        if (hasNonNullKeyAndValue(object, "place")) {
            subObject = object.getJSONObject("place");
            placeName = subObject.getString("name");
            placeState = subObject.getString("state");
            placeCountry = subObject.getString("country");
        }
        if (hasNonNullKeyAndValue(object, "profile")) {
            subObject = object.getJSONObject("profile");
            timezone = subObject.getString("tz");
        }
        if (hasNonNullKeyAndValue(object, "timestamps")) {
            subObject = object.getJSONObject("timestamps");
            // The six timestamps are stored exactly as received, with no scaling to milliseconds.
            timestampIssued = subObject.getLong("issued");
            timestampBegins = subObject.getLong("begins");
            timestampExpires = subObject.getLong("expires");
            timestampUpdated = subObject.getLong("updated");
            timestampAdded = subObject.getLong("added");
            timestampCreated = subObject.getLong("created");
        }
        if (hasNonNullKeyAndValue(object, "details")) {
            subObject = object.getJSONObject("details");
            type = subObject.getString("type");
            name = subObject.getString("name");
            loc = subObject.getString("loc");
            category = subObject.getString("cat");
            body = subObject.getString("body");
            bodyFull = subObject.getString("bodyFull");
            emergency = subObject.getBoolean("emergency");
            // The double is narrowed to float, so very precise priorities lose digits.
            priority = (float)subObject.getDouble("priority");
            // A "#" is prefixed to the hex string, so "ff00ff" becomes "#ff00ff". A malformed
            // value makes Color.parseColor throw IllegalArgumentException, which is not a
            // JSONException and is not caught here.
            color = android.graphics.Color.parseColor("#" + subObject.optString("color", "ff00ff"));
        }
    }
}
