/*
 * Builds one storm cell from a JSON object. It reads the id, then an observation block with
 * heights, timestamp, current position and movement, then a traits type, then forecast points as
 * AerisStormCellForecastData with an optional cone outline. Each block is read only when
 * hasNonNullKeyAndValue accepts its key, so an absent block leaves its defaults. Inside the
 * observation, heights and timestamp are required once "ob" exists, while position bearing and
 * movement use opt reads with -1 or empty fallbacks.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisStormCellData extends AbstractParser {

    public String id;
    public String traitsType;
    /**
     * -1 marks heights that were never read; both stay -1 when "ob" is absent.
     */
    public double htM = -1;
    public double topM = -1;
    public long timestamp;
    public double currentLat;
    public double currentLong;
    public int movementDirDeg;
    public String movementDir;
    public int movementSpeedKPH;
    public int currentBearingDeg;
    /**
     * Stays null unless the forecast has a cone with a "wide" array, whereas forecast starts as an
     * empty list.
     */
    public ArrayList<LatLng> forecastCone;
    public ArrayList<AerisStormCellForecastData> forecast = new ArrayList<>();

    public AerisStormCellData(JSONObject obj) throws JSONException {
        if (obj != null) {

            id = obj.getString("id");

            if (hasNonNullKeyAndValue(obj, "ob")) {
                JSONObject observationObject = obj.getJSONObject("ob");

                htM = observationObject.getDouble("htM"); // in meters
                topM = observationObject.getDouble("topM"); // in meters
                // Stored as received, without the multiplication by 1000 applied to
                // lightning-threat times.
                timestamp = observationObject.getLong("timestamp");

                if (hasNonNullKeyAndValue(observationObject, "cpos")) {
                    JSONObject cposObject = observationObject.getJSONObject("cpos");
                    currentLat = cposObject.getDouble("lat");
                    currentLong = cposObject.getDouble("long");
                    // optInt falls back to -1 when "deg" is absent or not a number.
                    currentBearingDeg = cposObject.optInt("deg", -1);
                }

                if (hasNonNullKeyAndValue(observationObject, "movement")) {
                    JSONObject movementObject = observationObject.getJSONObject("movement");
                    movementDirDeg = movementObject.optInt("dirDEG", -1);
                    movementDir = movementObject.optString("dir", "");
                    movementSpeedKPH = movementObject.optInt("speedKPH", -1);
                }
            }

            if (hasNonNullKeyAndValue(obj, "traits")) {
                JSONObject traitsObject = obj.getJSONObject("traits");
                traitsType = traitsObject.getString("type");
            }

            if (hasNonNullKeyAndValue(obj, "forecast")) {
                JSONObject forecastObject = obj.getJSONObject("forecast");
                // Once "forecast" exists, "locs" is required and its absence throws JSONException.
                JSONArray locsArray = forecastObject.getJSONArray("locs");

                int locsArrayLength = locsArray.length();

                forecast = new ArrayList<>(locsArrayLength);

                for (int i = 0; i < locsArrayLength; i++) {
                    JSONObject item = locsArray.getJSONObject(i);

                    forecast.add(new AerisStormCellForecastData(item));
                }

                if (hasNonNullKeyAndValue(forecastObject, "cone")) {
                    JSONObject coneObject = forecastObject.getJSONObject("cone");

                    if (hasNonNullKeyAndValue(coneObject, "wide")) {
                        JSONArray wideArray = coneObject.getJSONArray("wide");

                        int wideArrayLength = wideArray.length();

                        forecastCone = new ArrayList<>(wideArrayLength);

                        for (int i = 0; i < wideArrayLength; i++) {
                            JSONArray coordinate = wideArray.getJSONArray(i);
                            // Pairs here are read latitude first, the reverse of the order used
                            // for the lightning forecast path.
                            double lat = coordinate.getDouble(0);
                            double lng = coordinate.getDouble(1);

                            forecastCone.add(new LatLng(lat, lng));
                        }
                    }
                }
            }
        }
    }

}
