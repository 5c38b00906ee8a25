/*
 * Turns one hourly forecast period JSON object into public fields of metric readings, with the
 * period start kept as Unix seconds. All logic lives in the constructor, which reads each key only
 * when hasValue from AbstractParser accepts it. An absent key leaves its field at the Java default
 * (0, 0f or null), except visibilityKM, which starts at -1. A null object leaves every field at
 * those starting values. Fields and parsing mirror AerisDailyData, without sunrise and sunset and
 * with visibility added.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AerisHourlyData extends AbstractParser {
    /**
     * Unix seconds; stays 0 when no time key was present or the ISO text failed to parse.
     */
    public long timestamp;
    /**
     * ID of the device's default time zone, set only on the dateTimeISO path and not read from the
     * JSON.
     */
    public String timezone;
    public float tempC;
    public float maxTempC;
    public float minTempC;
    public float avgTempC;
    public float dewpointC;
    public float maxDewpointC;
    public float minDewpointC;
    public float avgDewpointC;
    /**
     * Humidity values are read with getInt, so a fractional percentage is truncated.
     */
    public int humidity;
    public int maxHumidity;
    public int minHumidity;
    public float pressureMB;
    public float windSpeedKPH;
    /**
     * Stored as a float but filled through getInt, so a fractional degree value is truncated:
     * 247.6 becomes 247.
     */
    public float windDirDEG;
    public String windDir;
    public float windGustKPH;
    public String weather;
    public String icon;
    public float feelslikeC;
    public float minFeelslikeC;
    public float maxFeelslikeC;
    public float avgFeelslikeC;
    public float precipMM;
    public float uvi;
    public float sky;
    public float pop;
    /**
     * The -1 start value tells a missing visibility apart from a reported 0 km.
     */
    public float visibilityKM = -1;

    public AerisHourlyData(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        if (hasValue(json, "dateTimeISO")) {
            String dateTimeISO = json.getString("dateTimeISO");

            try {
                // The pattern ends at minutes, and DateFormat.parse(String) may leave trailing
                // text unread, so seconds and any offset are ignored. The time is then read in the
                // device's default zone: "...T07:00:00-05:00" becomes 07:00 device time.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
                timezone = formatter.getTimeZone().getID();
                timestamp =
                        formatter.parse(dateTimeISO).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (hasValue(json, "timestamp")) {
            timestamp = json.getLong("timestamp");
        }
        if (hasValue(json, "tempC")) {
            tempC = (float) json.getDouble("tempC");
        }
        if (hasValue(json, "maxTempC")) {
            maxTempC = (float) json.getDouble("maxTempC");
        }
        if (hasValue(json, "minTempC")) {
            minTempC = (float) json.getDouble("minTempC");
        }
        if (hasValue(json, "avgTempC")) {
            avgTempC = (float) json.getDouble("avgTempC");
        }
        if (hasValue(json, "dewpointC")) {
            dewpointC = (float) json.getDouble("dewpointC");
        }
        if (hasValue(json, "maxDewpointC")) {
            maxDewpointC = (float) json.getDouble("maxDewpointC");
        }
        if (hasValue(json, "minDewpointC")) {
            minDewpointC = (float) json.getDouble("minDewpointC");
        }
        if (hasValue(json, "avgDewpointC")) {
            avgDewpointC = (float) json.getDouble("avgDewpointC");
        }
        if (hasValue(json, "humidity")) {
            humidity = json.getInt("humidity");
        }
        if (hasValue(json, "maxHumidity")) {
            maxHumidity = json.getInt("maxHumidity");
        }
        if (hasValue(json, "minHumidity")) {
            minHumidity = json.getInt("minHumidity");
        }
        if (hasValue(json, "pressureMB")) {
            pressureMB = (float) json.getDouble("pressureMB");
        }
        if (hasValue(json, "windSpeedKPH")) {
            windSpeedKPH = (float) json.getDouble("windSpeedKPH");
        }
        if (hasValue(json, "windDirDEG")) {
            windDirDEG = json.getInt("windDirDEG");
        }
        if (hasValue(json, "windDir")) {
            windDir = json.getString("windDir");
        }
        if (hasValue(json, "windGustKPH")) {
            windGustKPH = (float) json.getDouble("windGustKPH");
        }
        if (hasValue(json, "weather")) {
            weather = json.getString("weather");
        }
        if (hasValue(json, "icon")) {
            icon = json.getString("icon");
        }
        if (hasValue(json, "feelslikeC")) {
            feelslikeC = (float) json.getDouble("feelslikeC");
        }
        if (hasValue(json, "minFeelslikeC")) {
            minFeelslikeC = (float) json.getDouble("minFeelslikeC");
        }
        if (hasValue(json, "maxFeelslikeC")) {
            maxFeelslikeC = (float) json.getDouble("maxFeelslikeC");
        }
        if (hasValue(json, "avgFeelslikeC")) {
            avgFeelslikeC = (float) json.getDouble("avgFeelslikeC");
        }
        if (hasValue(json, "precipMM")) {
            precipMM = (float) json.getDouble("precipMM");
        }
        if (hasValue(json, "uvi")) {
            uvi = (float) json.getDouble("uvi");
        }
        if (hasValue(json, "sky")) {
            sky = (float) json.getDouble("sky");
        }
        if (hasValue(json, "pop")) {
            pop = (float) json.getDouble("pop");
        }
        if (hasValue(json, "visibilityKM")) {
            visibilityKM = (float) json.getDouble("visibilityKM");
        }
    }
}
