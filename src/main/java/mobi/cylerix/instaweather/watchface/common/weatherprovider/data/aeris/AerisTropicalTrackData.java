/*
 * Reads one point of a tropical track or forecast: time, location, storm names and category, wind,
 * gust, pressure and movement. The "loc" object is required, and its absence throws JSONException.
 * Every other key is optional and is read only when hasNonNullKeyAndValue accepts it. Missing
 * values leave numbers at zero and strings empty, and a null object leaves everything at these
 * defaults.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AerisTropicalTrackData extends AbstractParser {

    // Position
    public long timestamp;
    public float locLat; // Latitude
    public float locLong; // Longitude
    public String stormName = ""; // Name of Storm
    public String stormShortName = ""; // Short Name of Storm
    public String stormType = "";
    public String stormCat = "";
    public float windSpeedKPH; // in km/hr
    public float gustSpeedKPH; // in km/hr
    public float pressureMB; // in mb
    public int movementDirectionDEG; // in degrees
    public String movementDirection = "";
    public float movementSpeedKPH; // in km/hr

    public AerisTropicalTrackData(JSONObject obj) throws JSONException {
        if (obj != null) {
            // Without a timestamp the point keeps 0.
            if (hasNonNullKeyAndValue(obj, "timestamp")) {
                timestamp = obj.getLong("timestamp");
            }

            // Read without a presence check, so a missing or null "loc" throws even though its own
            // lat and long are optional.
            JSONObject loc = obj.getJSONObject("loc");

            if (hasNonNullKeyAndValue(loc, "lat")) {
                // Narrowed to float, as is every numeric value here except the timestamp and the
                // direction degrees.
                locLat = (float) loc.getDouble("lat");
            }
            if (hasNonNullKeyAndValue(loc, "long")) {
                locLong = (float) loc.getDouble("long");
            }

            // Without "details" only time and location are filled.
            if (hasNonNullKeyAndValue(obj, "details")) {
                JSONObject details = obj.getJSONObject("details");

                if (hasNonNullKeyAndValue(details, "stormName")) {
                    stormName = details.getString("stormName");
                }

                if (hasNonNullKeyAndValue(details, "stormShortName")) {
                    stormShortName = details.getString("stormShortName");
                }

                if (hasNonNullKeyAndValue(details, "stormType")) {
                    stormType = details.getString("stormType");
                }

                if (hasNonNullKeyAndValue(details, "stormCat")) {
                    stormCat = details.getString("stormCat");
                }

                if (hasNonNullKeyAndValue(details, "windSpeedKPH")) {
                    windSpeedKPH = (float) details.getDouble("windSpeedKPH");
                }

                if (hasNonNullKeyAndValue(details, "gustSpeedKPH")) {
                    gustSpeedKPH = (float) details.getDouble("gustSpeedKPH");
                }

                if (hasNonNullKeyAndValue(details, "pressureMB")) {
                    pressureMB = (float) details.getDouble("pressureMB");
                }

                if (hasNonNullKeyAndValue(details, "movement")) {
                    JSONObject movement = details.getJSONObject("movement");

                    if (hasNonNullKeyAndValue(movement, "directionDEG")) {
                        movementDirectionDEG = movement.getInt("directionDEG");
                    }

                    if (hasNonNullKeyAndValue(movement, "direction")) {
                        movementDirection = movement.getString("direction");
                    }

                    if (hasNonNullKeyAndValue(movement, "speedKPH")) {
                        movementSpeedKPH = (float) movement.getDouble("speedKPH");
                    }
                }
            }
        }
    }

    /**
     * Holds no resources to free.
     */
    public void release() {
    }
}
