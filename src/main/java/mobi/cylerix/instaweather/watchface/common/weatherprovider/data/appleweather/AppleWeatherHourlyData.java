/*
 * Parses one hourly forecast entry into public fields: forecastStart becomes epoch seconds, and
 * every other key is copied only when present, with doubles narrowed to float and uvIndex and
 * windDirection read as ints. Missing keys leave strings null and numbers 0 or false. A bad time
 * string is logged and leaves only forecastStart at 0, whereas a value of the wrong JSON type
 * throws JSONException out of the constructor.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleWeatherHourlyData {

    public float windGust;
    /**
     * conditionCode, pressureTrend and precipitationType stay null when their keys are absent.
     */
    public String conditionCode;
    public boolean daylight;
    public float humidity;
    public float snowfallIntensity;
    public String precipitationType;
    public float pressure;
    public String pressureTrend;
    public float temperature;
    public float temperatureApparent;
    public float temperatureDewPoint;
    public int uvIndex;
    public float visibility;
    public int windDirection;
    public float windSpeed;
    public float cloudCover;
    public float precipitationIntensity;
    public float precipitationChance;
    public float precipitationAmount;
    /**
     * Epoch seconds, always a whole number of minutes because the pattern has no seconds field.
     */
    public long forecastStart;

    public AppleWeatherHourlyData(JSONObject jsonData) throws JSONException {
        initialize(jsonData);
    }

    private void initialize(JSONObject jsonData) throws JSONException {
        // forecastStart is in epoch seconds, parsed with a pattern that stops at minutes, in the
        // UTC time zone and the default locale. A parse failure is logged and leaves it at 0.
        if(jsonData.has("forecastStart")) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Example: a start 2 hours after the epoch is 7,200,000 ms, so 7200 s.
                forecastStart = format.parse(jsonData.getString("forecastStart")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(jsonData.has("cloudCover")) {
            cloudCover = (float)jsonData.getDouble("cloudCover");
        }

        if(jsonData.has("conditionCode")) {
            conditionCode = jsonData.getString("conditionCode");
        }

        if(jsonData.has("pressureTrend")) {
            pressureTrend = jsonData.getString("pressureTrend");
        }

        if(jsonData.has("precipitationType")) {
            precipitationType = jsonData.getString("precipitationType");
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

        if(jsonData.has("snowfallIntensity")) {
            snowfallIntensity = (float)jsonData.getDouble("snowfallIntensity");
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

        if(jsonData.has("precipitationChance")) {
            // Copied as given with no scaling, so its range is whatever the response uses.
            precipitationChance = (float)jsonData.getDouble("precipitationChance");
        }

        if(jsonData.has("precipitationIntensity")) {
            precipitationIntensity = (float)jsonData.getDouble("precipitationIntensity");
        }

        if(jsonData.has("precipitationAmount")) {
            precipitationAmount = (float)jsonData.getDouble("precipitationAmount");
        }
    }

}
