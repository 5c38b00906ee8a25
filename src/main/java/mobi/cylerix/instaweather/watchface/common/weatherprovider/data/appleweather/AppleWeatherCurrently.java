/*
 * Reads the current-conditions object into flat public fields, copying each key only when present,
 * so missing ones keep their defaults: empty strings for conditionCode and pressureTrend, and 0 or
 * false for the rest. Numbers are read as doubles and narrowed to float, except uvIndex and
 * windDirection, which are read as ints. The asOf time becomes epoch seconds. Parsing runs once,
 * from the constructor.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleWeatherCurrently {

    public float windGust;
    /**
     * Start as "" rather than null, so readers get an empty string when the key is absent.
     */
    public String conditionCode = "";
    public boolean daylight;
    public float humidity;
    public float precipitationIntensity;
    public float pressure;
    public String pressureTrend = "";
    public float temperature;
    public float temperatureApparent;
    public float temperatureDewPoint;
    public int uvIndex;
    public float visibility;
    public int windDirection;
    public float windSpeed;
    public float cloudCover;
    /**
     * Epoch seconds; 0 when absent or unparseable.
     */
    public long asOf;

    public AppleWeatherCurrently(JSONObject jsonData) throws JSONException {
        initialize(jsonData);
    }

    private void initialize(JSONObject jsonData) throws JSONException {
        // The pattern reads only date, hour and minute, in UTC and the default locale. An
        // unparseable value is logged and asOf stays 0.
        if(jsonData.has("asOf")) {
            try {
                SimpleDateFormat asOfFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
                asOfFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // getTime() is in milliseconds, so dividing by 1000 gives seconds: a time 90
                // minutes after the epoch is 5,400,000 ms and 5400 s. The pattern has no seconds
                // field, so the division is always exact.
                asOf = asOfFormat.parse(jsonData.getString("asOf")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(jsonData.has("cloudCover")) {
            // A present key whose value is not numeric makes getDouble throw JSONException, which
            // leaves the constructor, so no object is built.
            cloudCover = (float)jsonData.getDouble("cloudCover");
        }

        if(jsonData.has("conditionCode")) {
            conditionCode = jsonData.getString("conditionCode");
        }

        if(jsonData.has("pressureTrend")) {
            pressureTrend = jsonData.getString("pressureTrend");
        }

        if(jsonData.has("daylight")) {
            daylight = jsonData.getBoolean("daylight");
        }

        if(jsonData.has("uvIndex")) {
            uvIndex = jsonData.getInt("uvIndex");
        }

        if(jsonData.has("windDirection")) {
            windDirection = jsonData.getInt("windDirection");
        }

        if(jsonData.has("humidity")) {
            humidity = (float) jsonData.getDouble("humidity");
        }

        if(jsonData.has("precipitationIntensity")) {
            precipitationIntensity = (float)jsonData.getDouble("precipitationIntensity");
        }

        if(jsonData.has("pressure")) {
            pressure = (float)jsonData.getDouble("pressure");
        }

        if(jsonData.has("temperature")) {
            temperature = (float)jsonData.getDouble("temperature");
        }

        if(jsonData.has("temperatureApparent")) {
            temperatureApparent = (float)jsonData.getDouble("temperatureApparent");
        }

        if(jsonData.has("temperatureDewPoint")) {
            temperatureDewPoint = (float)jsonData.getDouble("temperatureDewPoint");
        }

        if(jsonData.has("visibility")) {
            visibility = (float)jsonData.getDouble("visibility");
        }

        if(jsonData.has("windGust")) {
            windGust = (float)jsonData.getDouble("windGust");
        }

        if(jsonData.has("windSpeed")) {
            windSpeed = (float)jsonData.getDouble("windSpeed");
        }
    }

}
