/*
 * Parses one day of the daily forecast into public fields. Five time strings become epoch seconds
 * through a fresh UTC formatter from utcFormat, and the top-level scalar keys are copied when
 * present. Cloud cover, humidity and wind come from the nested daytimeForecast object rather than
 * from the day itself. Missing keys leave strings null and numbers 0; a malformed time is logged
 * and skipped, while a value of the wrong JSON type aborts the whole entry.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleWeatherDailyData {

    /**
     * Stays null when absent, unlike the current-conditions class, whose strings start empty.
     */
    public String conditionCode;
    public long forecastStart;
    public long moonrise;
    public long moonset;
    public String moonPhase;
    public float precipitationAmount;
    public float precipitationChance;
    public String precipitationType;
    public int maxUvIndex;
    public float snowfallAmount;
    public float temperatureMax;
    public float temperatureMin;
    public float cloudCover;
    public float humidity;
    public float windSpeed;
    public int windDirection;
    public long sunrise;
    public long sunset;

    public AppleWeatherDailyData(JSONObject jsonData) throws JSONException {
        initialize(jsonData);
    }

    /**
     * A new formatter for every call, since SimpleDateFormat keeps parse state and is not safe to
     * share. The pattern reads only through the minutes, so any seconds in the text are dropped.
     */
    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private void initialize(JSONObject jsonData) throws JSONException {
        // Each timestamp is parsed on its own, so a bad value only leaves that one field at 0. The
        // pattern stops at minutes and uses UTC and the default locale.
        if(jsonData.has("forecastStart")) {
            try {
                // Milliseconds divided by 1000: a start 24 hours after the epoch is 86,400,000 ms
                // and 86400 s.
                forecastStart = utcFormat().parse(jsonData.getString("forecastStart")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(jsonData.has("moonrise")) {
            try {
                moonrise = utcFormat().parse(jsonData.getString("moonrise")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(jsonData.has("moonset")) {
            try {
                moonset = utcFormat().parse(jsonData.getString("moonset")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(jsonData.has("sunrise")) {
            try {
                sunrise = utcFormat().parse(jsonData.getString("sunrise")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(jsonData.has("sunset")) {
            try {
                sunset = utcFormat().parse(jsonData.getString("sunset")).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(jsonData.has("snowfallAmount")) {
            // The numeric keys from here on are read as doubles and narrowed to float, except
            // maxUvIndex, which is read as an int.
            snowfallAmount = (float)jsonData.getDouble("snowfallAmount");
        }

        if(jsonData.has("conditionCode")) {
            conditionCode = jsonData.getString("conditionCode");
        }

        if(jsonData.has("moonPhase")) {
            moonPhase = jsonData.getString("moonPhase");
        }

        if(jsonData.has("precipitationType")) {
            precipitationType = jsonData.getString("precipitationType");
        }

        if(jsonData.has("maxUvIndex")) {
            maxUvIndex = jsonData.getInt("maxUvIndex");
        }

        if(jsonData.has("temperatureMax")) {
            temperatureMax = (float)jsonData.getDouble("temperatureMax");
        }

        if(jsonData.has("temperatureMin")) {
            temperatureMin = (float)jsonData.getDouble("temperatureMin");
        }

        if(jsonData.has("precipitationChance")) {
            precipitationChance = (float) jsonData.getDouble("precipitationChance");
        }

        if(jsonData.has("precipitationAmount")) {
            precipitationAmount = (float)jsonData.getDouble("precipitationAmount");
        }

        if(jsonData.has("daytimeForecast")) {
            // Only the daytime part is read; the four fields below stay 0 when daytimeForecast is
            // absent or lacks them.
            JSONObject daytimeJsonData = jsonData.getJSONObject("daytimeForecast");

            if(daytimeJsonData.has("cloudCover")) {
                cloudCover = (float)daytimeJsonData.getDouble("cloudCover");
            }

            if(daytimeJsonData.has("humidity")) {
                humidity = (float)daytimeJsonData.getDouble("humidity");
            }

            if(daytimeJsonData.has("windSpeed")) {
                windSpeed = (float)daytimeJsonData.getDouble("windSpeed");
            }

            if(daytimeJsonData.has("windDirection")) {
                windDirection = daytimeJsonData.getInt("windDirection");
            }
        }
    }

}
