/*
 * Parses the current-conditions response into flat fields. The constructor reads location, place,
 * profile and the "ob" observation from the "response" object. It proceeds only when "success" is
 * true. setFromDaily and setFromHourly can later overwrite parts of that state from daily or
 * hourly entries. Each field is assigned only when its key passes hasValue, so an absent value
 * leaves the field's initial value: NaN for coordinates, 0 for numbers, null for strings.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUtils;

public class AerisCurrently extends AbstractParser {
    /**
     * NaN marks that no "loc" section was parsed. setFromHourly can replace these with the
     * caller's coordinates.
     */
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;
    public String placeCity;
    public String placeState;
    public String placeCountryCode;
    public String timezone;
    // Observation (ob)
    public long timestamp;
    public float tempC;
    public float dewpointC;
    public int humidity;
    public float pressureMB;
    public float windSpeedKPH;
    public int windDirDEG;
    public String windDir;
    public float windGustKPH;
    public String weather;
    public String icon;
    public float feelslikeC;
    public long sunrise;
    public long sunset;
    public float precipMM;
    public float windGustSpeedKPH;
    public float uvi;
    public float sky;

    /**
     * Here "response" is read as a single object, whereas the daily parser expects an array.
     * getBoolean throws JSONException if "success" is present but cannot be read as a boolean.
     */
    public AerisCurrently(final JSONObject object) throws JSONException {
        if (object != null) {
            if (object.has("response") &&
                object.has("success") &&
                object.getBoolean("success")) {
                JSONObject innerObject = object.getJSONObject("response");

                // This uses has() rather than hasValue, so a "loc" key holding JSON null passes
                // the check and getJSONObject then throws.
                if (innerObject.has("loc")) {
                    latitude = innerObject.getJSONObject("loc").getDouble("lat");
                    longitude = innerObject.getJSONObject("loc").getDouble("long");
                }
                if (innerObject.has("place")) {
                    JSONObject placeObject = innerObject.getJSONObject("place");

                    if (hasValue(placeObject, "city")) {
                        // City and state go through WeatherUtils.capitalizeWords, while the
                        // country code is upper-cased. The daily parser instead upper-cases the
                        // state and reads the city from "name".
                        placeCity = WeatherUtils.capitalizeWords(placeObject.getString("city"));
                    }
                    if (hasValue(placeObject, "state")) {
                        placeState = WeatherUtils.capitalizeWords(placeObject.getString("state"));
                    }
                    if (hasValue(placeObject, "country")) {
                        placeCountryCode = placeObject.getString("country").toUpperCase();
                    }
                }
                if (innerObject.has("profile")) {
                    JSONObject profileObject = innerObject.getJSONObject("profile");

                    if (hasValue(profileObject, "tz")) {
                        timezone = profileObject.getString("tz");
                    }
                }
                // Each observation field is set independently, so a partial "ob" object fills only
                // the fields it has and leaves the rest at their defaults.
                if (innerObject.has("ob")) {
                    JSONObject observation = innerObject.getJSONObject("ob");

                    if (hasValue(observation, "timestamp")) {
                        timestamp = observation.getLong("timestamp");
                    }
                    if (hasValue(observation, "tempC")) {
                        tempC = (float)observation.getDouble("tempC");
                    }
                    if (hasValue(observation, "dewpointC")) {
                        dewpointC = (float)observation.getDouble("dewpointC");
                    }
                    if (hasValue(observation, "humidity")) {
                        humidity = observation.getInt("humidity");
                    }
                    if (hasValue(observation, "pressureMB")) {
                        pressureMB = (float)observation.getDouble("pressureMB");
                    }
                    if (hasValue(observation, "windSpeedKPH")) {
                        windSpeedKPH = (float)observation.getDouble("windSpeedKPH");
                    }
                    if (hasValue(observation, "windDirDEG")) {
                        windDirDEG = observation.getInt("windDirDEG");
                    }
                    if (hasValue(observation, "windDir")) {
                        windDir = observation.getString("windDir");
                    }
                    if (hasValue(observation, "windGustKPH")) {
                        windGustKPH = (float)observation.getDouble("windGustKPH");
                    }
                    if (hasValue(observation, "weather")) {
                        weather = observation.getString("weather");
                    }
                    if (hasValue(observation, "icon")) {
                        icon = observation.getString("icon");
                    }
                    if (hasValue(observation, "feelslikeC")) {
                        feelslikeC = (float)observation.getDouble("feelslikeC");
                    }
                    if (hasValue(observation, "sunriseISO")) {
                        String sunriseISO = observation.getString("sunriseISO");
                        // The pattern ends in a zone field, so a trailing offset such as "+02:00"
                        // sets the zone; the offset's colon is dropped before parsing.
                        DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

                        try {
                            // The regex only matches an offset at the very end, so "+02:00"
                            // becomes "+0200". getTime gives milliseconds, and integer division by
                            // 1000 turns it into seconds, truncating: 1500 ms becomes 1 s. If
                            // parsing fails, only the stack trace is printed and sunrise keeps its
                            // prior value. The numeric "sunrise" key is not tried in that case,
                            // because it sits in the else branch.
                            Date sunriseDate = iso8601Format.parse(sunriseISO.replaceFirst("([+-]\\d{2}):(\\d{2})$", "$1$2"));
                            sunrise = sunriseDate.getTime()/1000L;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (hasValue(observation, "sunrise")) {
                        sunrise = observation.getLong("sunrise");
                    }
                    // Same rules as sunrise. The ISO string wins over the numeric key, its result
                    // is in seconds, and a parse failure leaves sunset unchanged.
                    if (hasValue(observation, "sunsetISO")) {
                        String sunsetISO = observation.getString("sunsetISO");
                        DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

                        try {
                            Date sunsetDate = iso8601Format.parse(sunsetISO.replaceFirst("([+-]\\d{2}):(\\d{2})$", "$1$2"));
                            sunset = sunsetDate.getTime()/1000L;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (hasValue(observation, "sunset")) {
                        sunset = observation.getLong("sunset");
                    }
                    if (hasValue(observation, "precipMM")) {
                        precipMM = (float)observation.getDouble("precipMM");
                    }
                    if (hasValue(observation, "windGustSpeedKPH")) {
                        windGustSpeedKPH = (float)observation.getDouble("windGustSpeedKPH");
                    }
                    if (hasValue(observation, "uvi")) {
                        uvi = (float)observation.getDouble("uvi");
                    }
                    if (hasValue(observation, "sky")) {
                        sky = (float)observation.getDouble("sky");
                    }
                }
            }
        }
    }

    /**
     * Only sunrise and sunset are copied, so the rest of the observation is kept. This is used to
     * supply sun times from a daily entry.
     */
    public void setFromDaily(final AerisDailyData data) {
        sunrise = data.sunrise;
        sunset = data.sunset;
    }

    /**
     * Overwrites the location, time, timezone and every weather field with values from one hourly
     * entry. It leaves the place fields, sunrise and sunset as they were, so sun times must come
     * from the constructor or setFromDaily.
     */
    public void setFromHourly(final AerisHourlyData data, final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = data.timestamp;
        this.tempC = data.tempC;
        this.dewpointC = data.dewpointC;
        this.humidity = data.humidity;
        this.pressureMB = data.pressureMB;
        this.windSpeedKPH = data.windSpeedKPH;
        // The (int) cast drops any fractional part, so 247.8 degrees becomes 247.
        this.windDirDEG = (int)data.windDirDEG;
        this.windDir = data.windDir;
        this.windGustKPH = data.windGustKPH;
        this.weather = data.weather;
        this.icon = data.icon;
        this.feelslikeC = data.feelslikeC;
        this.precipMM = data.precipMM;
        this.windGustSpeedKPH = data.windGustKPH;
        this.uvi = data.uvi;
        this.sky = data.sky;
        this.timezone = data.timezone;
    }
}
