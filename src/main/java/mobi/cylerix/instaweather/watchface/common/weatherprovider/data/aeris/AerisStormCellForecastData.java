/*
 * Reads one forecast point of a storm cell: position, bearing and time. Every key is required, so
 * a missing one throws JSONException, and a null object fails at the first read.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AerisStormCellForecastData extends AbstractParser {

    public double latitude;
    public double longitude;
    public int bearingDeg;
    public long timestamp;
    public String dateTimeISO;

    public AerisStormCellForecastData(JSONObject obj) throws JSONException {
        latitude = obj.getDouble("lat");
        longitude = obj.getDouble("long");
        bearingDeg = obj.getInt("deg");
        timestamp = obj.getLong("timestamp");
        dateTimeISO = obj.getString("dateTimeISO");
    }
}
