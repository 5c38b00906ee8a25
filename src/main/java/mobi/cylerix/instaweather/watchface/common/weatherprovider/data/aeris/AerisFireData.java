/*
 * Parses one fire record into its location, report figures and perimeter outlines. Each nested
 * block (loc, profile, report, perimeter) is read only when hasNonNullKeyAndValue accepts it.
 * Fields from a missing block keep their initial values: -1 for the coordinates and the start and
 * containment times, empty text for location and timezone, and 0 for the areas.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AerisFireData extends AbstractParser {
    public String id;
    public double latitude = -1.0;
    public double longitude = -1.0;
    public String location = "";
    public String timezone = "";
    public long timestamp;
    /**
     * Stays -1 only when there is no report block; a report without a startTimestamp key sets it
     * to the current time in seconds.
     */
    public long startTimestamp = -1;
    public long expectedContainedTimestamp = -1;
    public float perContained = 0;
    public float areaAC, areaKM, areaMI;
    public String cause;
    public String fuels;
    public ArrayList<ArrayList<LatLng>> polygons;

    public AerisFireData(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        // The id is required: getString throws JSONException when it is missing, which also fails
        // the enclosing AerisFire list.
        id = json.getString("id");

        if (hasNonNullKeyAndValue(json, "loc")) {
            JSONObject loc = json.getJSONObject("loc");
            latitude = loc.getDouble("lat");
            longitude = loc.getDouble("long");
        }
        if (hasNonNullKeyAndValue(json, "profile")) {
            JSONObject profile = json.getJSONObject("profile");
            timezone = profile.getString("tz");
        }
        if (hasNonNullKeyAndValue(json, "report")) {
            JSONObject report = json.getJSONObject("report");
            location = report.getString("location");
            // optString returns the text "null" for a JSON null, so cause and fuels are mapped back
            // to a real null below.
            cause = report.optString("cause", null);
            if (cause != null && cause.equals("null")) {
                cause = null;
            }
            fuels = report.optString("fuels", null);
            if (fuels != null && fuels.equals("null")) {
                fuels = null;
            }
            // Inside a report, location and timestamp are required and throw when absent, while
            // the opt calls below supply defaults for the rest.
            timestamp = report.getLong("timestamp");
            startTimestamp = report.optLong("startTimestamp", System.currentTimeMillis() / 1000);
            expectedContainedTimestamp = report.optLong("expContainedTimestamp", -1);
            areaKM = (float) report.optDouble("areaKM", 0.0);
            areaMI = (float) report.optDouble("areaMI", 0.0);
            areaAC = (float) report.optDouble("areaAC", 0.0);
            perContained = (float) report.optDouble("perContained", 0.0);
        }
        if (hasNonNullKeyAndValue(json, "perimeter")) {
            JSONObject perimeter = json.getJSONObject("perimeter");

            if (hasNonNullKeyAndValue(perimeter, "polygon")) {
                JSONObject polygon = perimeter.getJSONObject("polygon");
                JSONArray coordinatesArray = polygon.getJSONArray("coordinates");
                String type = polygon.getString("type");
                final int n = coordinatesArray.length();

                polygons = new ArrayList<>(n);

                JSONArray coordinates;
                JSONArray coordinate;

                for (int i = 0; i < n; i++) {
                    // For a MultiPolygon, each element is a polygon and only its first ring, the
                    // outer boundary, is kept, so holes are dropped. For any other type, each
                    // element of coordinates is itself taken as a ring, so a Polygon's holes
                    // become separate paths.
                    if (type.equals("MultiPolygon")) {
                        coordinates =
                                coordinatesArray.getJSONArray(i).getJSONArray(0);
                    } else {
                        coordinates = coordinatesArray.getJSONArray(i);
                    }

                    final int m = coordinates.length();
                    ArrayList<LatLng> polygonPath = new ArrayList<>(m);

                    for (int j = 0; j < m; j++) {
                        coordinate = coordinates.getJSONArray(j);
                        // GeoJSON positions are [longitude, latitude], so the indices are swapped:
                        // [-120.5, 38.2] becomes LatLng(38.2, -120.5).
                        polygonPath.add(
                                new LatLng(coordinate.getDouble(1), coordinate.getDouble(0)));
                    }

                    polygons.add(polygonPath);
                }
            }
        }
    }

    public void release() {
    }
}
