/*
 * Parses one next-hour entry: a start time converted to epoch seconds and two precipitation values
 * narrowed from double to float.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One next-hour entry. Missing keys leave numbers at 0.
 */
public class AppleWeatherMinutelyData {

    public long startTime;
    public float precipitationChance;
    public float precipitationIntensity;

    public AppleWeatherMinutelyData(JSONObject jsonData) throws JSONException {
        initialize(jsonData);
    }

    private void initialize(JSONObject jsonData) throws JSONException {
        // startTime is in epoch seconds, parsed as forecastStart of the hourly entries.
        if(jsonData.has("startTime")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Milliseconds divided by 1000: a start 15 minutes after the epoch is 900,000 ms,
                // so 900 s. Text that fails the pattern is logged and startTime stays 0.
                startTime = format.parse(jsonData.getString("startTime")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(jsonData.has("precipitationChance")) {
            // A non-numeric value makes getDouble throw JSONException, which fails this entry and
            // with it the whole minutely list.
            precipitationChance = (float)jsonData.getDouble("precipitationChance");
        }

        if(jsonData.has("precipitationIntensity")) {
            precipitationIntensity = (float)jsonData.getDouble("precipitationIntensity");
        }
    }

}
