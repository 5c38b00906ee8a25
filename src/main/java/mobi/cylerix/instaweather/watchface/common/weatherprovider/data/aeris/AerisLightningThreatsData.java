/*
 * Turns one lightning-threat JSON object into public fields: the id, then severity, time range and
 * movement from "details", one AerisLightningThreatPeriodsData per entry of "periods", and a
 * forecast path of LatLng points. A null object leaves every field at its default and both lists
 * empty. Keys read with get calls are required, so a missing "id", or a "details" block lacking
 * "range", "movement" or "severe", throws JSONException.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisLightningThreatsData extends AbstractParser {

    public String id;
    public boolean severe;
    public long minTimestamp;
    public long maxTimestamp;
    public int movementDirDeg;
    public String movementDir;
    public float movementSpeedKPH;
    public ArrayList<LatLng> forecastPath = new ArrayList<>();
    public ArrayList<AerisLightningThreatPeriodsData> periods = new ArrayList<>();

    public AerisLightningThreatsData(JSONObject obj) throws JSONException {
        if (obj != null) {

            id = obj.getString("id");

            if (hasNonNullKeyAndValue(obj, "details")) {
                JSONObject details = obj.getJSONObject("details");
                JSONObject range = details.getJSONObject("range");
                JSONObject movement = details.getJSONObject("movement");

                severe = details.getBoolean("severe");

                // The multiplication by 1000 scales the received value, so a range value of 60 is
                // stored as 60000.
                minTimestamp = range.getLong("minTimestamp") * 1000; // in ms
                maxTimestamp = range.getLong("maxTimestamp") * 1000; // in ms

                movementDirDeg = movement.getInt("dirDEG");
                movementDir = movement.getString("dir");
                movementSpeedKPH = (float) movement.getDouble("speedKPH");
            }

            if (hasNonNullKeyAndValue(obj, "periods")) {
                JSONArray periodsArray = obj.getJSONArray("periods");

                int periodsLength = periodsArray.length();
                // Replaces the initial empty list with one sized to the array.
                periods = new ArrayList<>(periodsLength);

                for (int i = 0; i < periodsLength; i++) {
                    periods.add(new AerisLightningThreatPeriodsData(periodsArray.getJSONObject(i)));
                }
            }

            if (hasNonNullKeyAndValue(obj, "forecastPath")) {
                JSONObject forecastPathObject = obj.getJSONObject("forecastPath");
                JSONArray coordinatesArray = forecastPathObject.getJSONArray("coordinates");

                int coordinatesLength = coordinatesArray.length();
                for (int i = 0; i < coordinatesLength; i++) {
                    JSONArray coordinate = coordinatesArray.getJSONArray(i);

                    // Each pair is stored longitude first, so index 1 is the latitude; [10.0,
                    // 50.0] becomes LatLng(50.0, 10.0).
                    double lat = coordinate.getDouble(1);
                    double lng = coordinate.getDouble(0);

                    forecastPath.add(new LatLng(lat, lng));
                }
            }
        }
    }

    /**
     * Holds nothing to free; both lists keep their contents.
     */
    public void release() {

    }
}
