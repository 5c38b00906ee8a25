/*
 * Parses one lightning threat period into an area outline, its centroid and the time range it
 * covers. The range, centroid and polygon blocks are each optional. A missing block leaves its
 * fields at 0, or, for the outline, at null.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisLightningThreatPeriodsData extends AbstractParser {
    public ArrayList<LatLng> polygon;
    public double centroidLatitude, centroidLongitude;
    public long minTimestamp, maxTimestamp;

    public AerisLightningThreatPeriodsData(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        if (hasNonNullKeyAndValue(json, "range")) {
            JSONObject range = json.getJSONObject("range");

            // Times are multiplied by 1000 to give milliseconds, unlike the other Aeris classes,
            // which keep seconds: a value of 1000 becomes 1000000.
            minTimestamp = range.getLong("minTimestamp") * 1000;
            maxTimestamp = range.getLong("maxTimestamp") * 1000;
        }

        if (hasNonNullKeyAndValue(json, "centroid")) {
            JSONObject centroid = json.getJSONObject("centroid");
            JSONArray coordinates = centroid.getJSONArray("coordinates");

            // Centroid coordinates are [longitude, latitude], so index 1 holds the latitude.
            centroidLatitude = coordinates.getDouble(1);
            centroidLongitude = coordinates.getDouble(0);
        }

        if (hasNonNullKeyAndValue(json, "polygon")) {
            JSONObject polygon = json.getJSONObject("polygon");
            // Only the first ring of the polygon is read, so any hole rings are ignored.
            JSONArray polygonCoordinates = polygon.getJSONArray("coordinates").getJSONArray(0);
            polygon.getString("type");

            final int n = polygonCoordinates.length();
            // The this. prefix is needed because the local variable named polygon shadows the
            // field here.
            this.polygon = new ArrayList<>(n);

            for (int i = 0; i < n; i++) {
                JSONArray coordinate =
                        polygonCoordinates.getJSONArray(i);
                // Each position is [longitude, latitude] and is swapped into LatLng(latitude,
                // longitude).
                this.polygon.add(new LatLng(coordinate.getDouble(1), coordinate.getDouble(0)));
            }
        }
    }

    public void release() {
    }
}
