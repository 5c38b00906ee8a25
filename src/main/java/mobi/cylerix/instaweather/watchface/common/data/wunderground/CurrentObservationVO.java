/*
 * Holds one current-conditions weather observation, built either from a JSON object or from a
 * Parcel, and exposes it through getters. The JSON constructor copies each key into a field.
 * Numeric keys go through static helpers on WundergroundWeatherVO, and some free-text keys go
 * through Html.fromHtml. A few getters derive values: wind in knots or metres per second, a
 * pressure trend direction, an icon id cut from the icon URL, and a Date parsed from the local RFC
 * 822 time. writeToParcel writes a version number and then every field in a fixed order.
 * readFromParcel reads that version first and picks the matching layout, so parcels with an older,
 * shorter layout still load and the newer fields keep their defaults.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.util.Date;

import mobi.cylerix.instaweather.watchface.common.util.RfcDateParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentObservationVO implements Parcelable {

    /**
     * Written as the first int of every parcel; it must equal the highest version that
     * readFromParcel can read, or freshly written parcels would fall through every branch there.
     */
    private static final int VERSION = 4;

    /**
     * String fields start as empty strings so that getters return "" rather than null when the
     * object comes from a null JSON object or from a parcel layout that lacks the field.
     */
    private String observation_time_rfc822 = "";
    private int observation_epoch;
    private String local_time_rfc822 = "";
    private int local_epoch;
    private String local_tz_offset = "";
    private String weather = "";
    private double temp_f;
    private double temp_c;
    private String relative_humidity = "";
    private String wind_string = "";
    private String wind_dir = "";
    private int wind_degrees;
    private double wind_mph;
    private double wind_gust_mph;
    private double wind_kph;
    private double wind_gust_kph;
    private double pressure_mb;
    private double pressure_in;
    private int dewpoint_f;
    private int dewpoint_c;
    private String heat_index_string = "";
    private String heat_index_f = "";
    private String heat_index_c = "";
    private String windchill_string = "";
    private String windchill_f = "";
    private String windchill_c = "";
    private double feelslike_f;
    private double feelslike_c;
    private String visibility_mi = "";
    private String visibility_km = "";
    private String solarradiation = "";
    private int UV;
    private double precip_1hr_in;
    private double precip_1hr_metric;
    private double precip_today_in;
    private double precip_today_metric;
    private String icon = "";
    private String icon_url = "";
    private String station_id = "";
    /**
     * Unlike the other string fields this has no initial value. It is null when the JSON object is
     * null or the parcel layout is older than version 4, and the trend checks below read null as
     * steady.
     */
    private String pressure_trend;
    /**
     * Both coordinates stay 0 when the JSON has no observation_location object or the parcel
     * layout is version 1 or 2, so 0,0 here cannot be told apart from a missing location.
     */
    private double observation_location_latitude;
    private double observation_location_longitude;

    /**
     * A null argument leaves every field at its default and throws nothing. Otherwise each key
     * read with getString must exist, and so must latitude and longitude when the location object
     * is present, or org.json throws JSONException and no object is returned. How missing or
     * malformed numeric keys are handled depends on the WundergroundWeatherVO helpers.
     */
    public CurrentObservationVO(JSONObject json) throws JSONException {
        if (json != null) {
            observation_time_rfc822 = json.getString("observation_time_rfc822");
            observation_epoch = WundergroundWeatherVO.getIntFromString(json, "observation_epoch");
            local_time_rfc822 = json.getString("local_time_rfc822");
            local_epoch = WundergroundWeatherVO.getIntFromString(json, "local_epoch");
            local_tz_offset = json.getString("local_tz_offset");
            // Html.fromHtml turns markup and entities into plain text, so "&amp;" becomes "&". The
            // same is done for wind_string and wind_dir, but not for the other string keys.
            weather = Html.fromHtml(json.getString("weather")).toString();
            temp_f = WundergroundWeatherVO.getDoubleFromString(json, "temp_f");
            temp_c = WundergroundWeatherVO.getDoubleFromString(json, "temp_c");
            relative_humidity = json.getString("relative_humidity");
            wind_string = Html.fromHtml(json.getString("wind_string")).toString();
            wind_dir = Html.fromHtml(json.getString("wind_dir")).toString();
            // wind_degrees is read with getIntFromStringNoFixValue, whereas the epoch keys use
            // getIntFromString, so changing one helper does not change how the other keys are
            // parsed.
            wind_degrees = WundergroundWeatherVO.getIntFromStringNoFixValue(json, "wind_degrees");
            wind_mph = WundergroundWeatherVO.getDoubleFromString(json, "wind_mph");
            wind_gust_mph = WundergroundWeatherVO.getDoubleFromString(json, "wind_gust_mph");
            wind_kph = WundergroundWeatherVO.getDoubleFromString(json, "wind_kph");
            wind_gust_kph = WundergroundWeatherVO.getDoubleFromString(json, "wind_gust_kph");
            pressure_mb = WundergroundWeatherVO.getDoubleFromString(json, "pressure_mb");
            // pressure_in alone uses getDoubleFromStringNoRound; every other double key goes
            // through getDoubleFromString.
            pressure_in = WundergroundWeatherVO.getDoubleFromStringNoRound(json, "pressure_in");
            // The cast to int drops any fraction toward zero, so 12.7 becomes 12 and -3.9 becomes
            // -3. The same applies to dewpoint_c and UV.
            dewpoint_f = (int) WundergroundWeatherVO.getDoubleFromString(json, "dewpoint_f");
            dewpoint_c = (int) WundergroundWeatherVO.getDoubleFromString(json, "dewpoint_c");
            heat_index_string = json.getString("heat_index_string");
            heat_index_f = json.getString("heat_index_f");
            heat_index_c = json.getString("heat_index_c");
            windchill_string = json.getString("windchill_string");
            windchill_f = json.getString("windchill_f");
            windchill_c = json.getString("windchill_c");
            feelslike_f = WundergroundWeatherVO.getDoubleFromString(json, "feelslike_f");
            feelslike_c = WundergroundWeatherVO.getDoubleFromString(json, "feelslike_c");
            visibility_mi = json.getString("visibility_mi");
            visibility_km = json.getString("visibility_km");
            solarradiation = json.getString("solarradiation");
            UV = (int) WundergroundWeatherVO.getDoubleFromString(json, "UV");
            precip_1hr_in = WundergroundWeatherVO.getDoubleFromString(json, "precip_1hr_in");
            precip_1hr_metric = WundergroundWeatherVO.getDoubleFromString(json, "precip_1hr_metric");
            precip_today_in = WundergroundWeatherVO.getDoubleFromString(json, "precip_today_in");
            precip_today_metric = WundergroundWeatherVO.getDoubleFromString(json, "precip_today_metric");
            icon = json.getString("icon");
            icon_url = json.getString("icon_url");
            station_id = json.getString("station_id");
            pressure_trend = json.getString("pressure_trend");
            // observation_location is optional and, when absent, latitude and longitude keep 0.
            // When it is present, both inner keys are required.
            if (json.has("observation_location")) {
                JSONObject location = json.getJSONObject("observation_location");
                observation_location_latitude = location.getDouble("latitude");
                observation_location_longitude = location.getDouble("longitude");
            }
        }
    }

    /**
     * && binds tighter than ||, so this is true for null or for exactly "0". It is false for "+",
     * "-" or any other string, including "".
     */
    public boolean isPressureTrendSteady() {
        return pressure_trend == null || pressure_trend.length() == 1 && pressure_trend
                .equals("0");
    }

    /**
     * Any non-null value containing a minus sign counts as falling, for example "-". Neither "0"
     * nor null counts.
     */
    public boolean isPressureTrendFalling() {
        return pressure_trend != null && pressure_trend.contains("-");
    }

    /**
     * Rising is the remainder: any non-null value that is neither "0" nor contains "-", such as
     * "+". Taken together, the three checks give exactly one true result for every possible value.
     */
    public boolean isPressureTrendRising() {
        return pressure_trend != null && !isPressureTrendSteady() && !isPressureTrendFalling();
    }

    public double getObservationLocationLatitude() {
        return observation_location_latitude;
    }

    public double getObservationLocationLongitude() {
        return observation_location_longitude;
    }

    public String getStationId() {
        return station_id;
    }

    public String getObservationTimeRFC822() {
        return observation_time_rfc822;
    }

    public int getObservationEpoch() {
        return observation_epoch;
    }

    public String getLocalTimeRFC822() {
        return local_time_rfc822;
    }

    public int getLocalEpoch() {
        return local_epoch;
    }

    public String getLocalTZOffset() {
        return local_tz_offset;
    }

    public String getWeather() {
        return weather;
    }

    public double getTempF() {
        return temp_f;
    }

    public double getTempC() {
        return temp_c;
    }

    public String getRelativeHumidity() {
        return relative_humidity;
    }

    public String getWindString() {
        return wind_string;
    }

    public String getWindDir() {
        return wind_dir;
    }

    public int getWindDegrees() {
        return wind_degrees;
    }

    public double getWindMph() {
        return wind_mph;
    }

    public double getWindGustMph() {
        return wind_gust_mph;
    }

    /**
     * Converts gust speed from mph to knots and rounds to a whole number. For 10 mph the product
     * is 8.68976, which Math.round turns into 9, returned as 9.0. The float constant is widened to
     * double for the multiplication.
     */
    public double getWindGustKts() {
        return Math.round(wind_gust_mph * 0.868976f);
    }

    /**
     * Converts gust speed from mph to metres per second and rounds it: 10 mph times 0.44704 is
     * 4.4704, returned as 4.0.
     */
    public double getWindGustMs() {
        return Math.round(wind_gust_mph * 0.44704f);
    }

    /**
     * Applies the same knots conversion as getWindGustKts to the sustained wind speed.
     */
    public double getWindKts() {
        return Math.round(wind_mph * 0.868976f);
    }

    /**
     * Applies the same metres-per-second conversion as getWindGustMs to the sustained wind speed.
     */
    public double getWindMs() {
        return Math.round(wind_mph * 0.44704f);
    }

    public double getWindKph() {
        return wind_kph;
    }

    public double getWindGustKph() {
        return wind_gust_kph;
    }

    public double getPressureMb() {
        return pressure_mb;
    }

    public double getPressureIn() {
        return pressure_in;
    }

    public int getDewpointF() {
        return dewpoint_f;
    }

    public int getDewpointC() {
        return dewpoint_c;
    }

    public String getHeatIndexString() {
        return heat_index_string;
    }

    public String getHeatIndexF() {
        return heat_index_f;
    }

    public String getHeatIndexC() {
        return heat_index_c;
    }

    public String getWindChillString() {
        return windchill_string;
    }

    public String getWindChillF() {
        return windchill_f;
    }

    public String getWindChillC() {
        return windchill_c;
    }

    public double getFeelsLikeF() {
        return feelslike_f;
    }

    public double getFeelsLikeC() {
        return feelslike_c;
    }

    public String getVisibilityMi() {
        return visibility_mi;
    }

    public String getVisibilityKm() {
        return visibility_km;
    }

    public String getSolarRadiation() {
        return solarradiation;
    }

    public int getUV() {
        return UV;
    }

    public double getPrecip1hrIn() {
        return precip_1hr_in;
    }

    public double getPrecip1hrMetric() {
        return precip_1hr_metric;
    }

    public double getPrecipTodayIn() {
        return precip_today_in;
    }

    public double getPrecipTodayMetric() {
        return precip_today_metric;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return icon_url;
    }

    /**
     * Returns the name between the last "/" and the last "." of icon_url, so "a/b/clear.gif" gives
     * "clear". If either character is missing the whole string is returned, and a null icon_url,
     * which a parcel can yield, gives null.
     */
    public String getParsedIcon() {
        String icon_id = null;
        if (icon_url == null) {
            return null;
        }
        int start = icon_url.lastIndexOf("/");
        int end = icon_url.lastIndexOf(".");
        if (start != -1 && end != -1) {
            icon_id = icon_url.substring(start + 1, end);
        } else {
            icon_id = icon_url;
        }
        return icon_id;
    }

    /**
     * Parses the stored RFC 822 text through RfcDateParser on each call; local_epoch plays no part
     * here.
     */
    public Date getLocalTime() {
        return RfcDateParser.parse(local_time_rfc822);
    }

    /**
     * Called only by CREATOR. Field initializers run before readFromParcel, so any field the
     * parcel's layout omits keeps its default.
     */
    private CurrentObservationVO(Parcel in) {
        readFromParcel(in);
    }

    // Each parcel version appends fields to the layout of the previous one.
    private void readFromParcel(Parcel in) {
        // The version has to be read before any field because it selects the layout. A value
        // outside 1 to 4 matches no branch, so all fields keep their defaults and the rest of this
        // object's data stays unread.
        int version = in.readInt();

        // The version 1 layout ends at icon_url, so station_id stays "", the location stays 0 and
        // pressure_trend stays null.
        if (version == 1) {
            observation_time_rfc822 = in.readString();
            observation_epoch = in.readInt();
            local_time_rfc822 = in.readString();
            local_epoch = in.readInt();
            local_tz_offset = in.readString();
            weather = in.readString();
            temp_f = in.readDouble();
            temp_c = in.readDouble();
            relative_humidity = in.readString();
            wind_string = in.readString();
            wind_dir = in.readString();
            wind_degrees = in.readInt();
            wind_mph = in.readDouble();
            wind_gust_mph = in.readDouble();
            wind_kph = in.readDouble();
            wind_gust_kph = in.readDouble();
            pressure_mb = in.readDouble();
            pressure_in = in.readDouble();
            dewpoint_f = in.readInt();
            dewpoint_c = in.readInt();
            heat_index_string = in.readString();
            heat_index_f = in.readString();
            heat_index_c = in.readString();
            windchill_string = in.readString();
            windchill_f = in.readString();
            windchill_c = in.readString();
            feelslike_f = in.readDouble();
            feelslike_c = in.readDouble();
            visibility_mi = in.readString();
            visibility_km = in.readString();
            solarradiation = in.readString();
            UV = in.readInt();
            precip_1hr_in = in.readDouble();
            precip_1hr_metric = in.readDouble();
            precip_today_in = in.readDouble();
            precip_today_metric = in.readDouble();
            icon = in.readString();
            icon_url = in.readString();
        } else if (version == 2) {
            observation_time_rfc822 = in.readString();
            observation_epoch = in.readInt();
            local_time_rfc822 = in.readString();
            local_epoch = in.readInt();
            local_tz_offset = in.readString();
            weather = in.readString();
            temp_f = in.readDouble();
            temp_c = in.readDouble();
            relative_humidity = in.readString();
            wind_string = in.readString();
            wind_dir = in.readString();
            wind_degrees = in.readInt();
            wind_mph = in.readDouble();
            wind_gust_mph = in.readDouble();
            wind_kph = in.readDouble();
            wind_gust_kph = in.readDouble();
            pressure_mb = in.readDouble();
            pressure_in = in.readDouble();
            dewpoint_f = in.readInt();
            dewpoint_c = in.readInt();
            heat_index_string = in.readString();
            heat_index_f = in.readString();
            heat_index_c = in.readString();
            windchill_string = in.readString();
            windchill_f = in.readString();
            windchill_c = in.readString();
            feelslike_f = in.readDouble();
            feelslike_c = in.readDouble();
            visibility_mi = in.readString();
            visibility_km = in.readString();
            solarradiation = in.readString();
            UV = in.readInt();
            precip_1hr_in = in.readDouble();
            precip_1hr_metric = in.readDouble();
            precip_today_in = in.readDouble();
            precip_today_metric = in.readDouble();
            icon = in.readString();
            icon_url = in.readString();
            station_id = in.readString();
        } else if (version == 3) {
            observation_time_rfc822 = in.readString();
            observation_epoch = in.readInt();
            local_time_rfc822 = in.readString();
            local_epoch = in.readInt();
            local_tz_offset = in.readString();
            weather = in.readString();
            temp_f = in.readDouble();
            temp_c = in.readDouble();
            relative_humidity = in.readString();
            wind_string = in.readString();
            wind_dir = in.readString();
            wind_degrees = in.readInt();
            wind_mph = in.readDouble();
            wind_gust_mph = in.readDouble();
            wind_kph = in.readDouble();
            wind_gust_kph = in.readDouble();
            pressure_mb = in.readDouble();
            pressure_in = in.readDouble();
            dewpoint_f = in.readInt();
            dewpoint_c = in.readInt();
            heat_index_string = in.readString();
            heat_index_f = in.readString();
            heat_index_c = in.readString();
            windchill_string = in.readString();
            windchill_f = in.readString();
            windchill_c = in.readString();
            feelslike_f = in.readDouble();
            feelslike_c = in.readDouble();
            visibility_mi = in.readString();
            visibility_km = in.readString();
            solarradiation = in.readString();
            UV = in.readInt();
            precip_1hr_in = in.readDouble();
            precip_1hr_metric = in.readDouble();
            precip_today_in = in.readDouble();
            precip_today_metric = in.readDouble();
            icon = in.readString();
            icon_url = in.readString();
            station_id = in.readString();
            observation_location_latitude = in.readDouble();
            observation_location_longitude = in.readDouble();
        } else if (version == 4) {
            observation_time_rfc822 = in.readString();
            observation_epoch = in.readInt();
            local_time_rfc822 = in.readString();
            local_epoch = in.readInt();
            local_tz_offset = in.readString();
            weather = in.readString();
            temp_f = in.readDouble();
            temp_c = in.readDouble();
            relative_humidity = in.readString();
            wind_string = in.readString();
            wind_dir = in.readString();
            wind_degrees = in.readInt();
            wind_mph = in.readDouble();
            wind_gust_mph = in.readDouble();
            wind_kph = in.readDouble();
            wind_gust_kph = in.readDouble();
            pressure_mb = in.readDouble();
            pressure_in = in.readDouble();
            dewpoint_f = in.readInt();
            dewpoint_c = in.readInt();
            heat_index_string = in.readString();
            heat_index_f = in.readString();
            heat_index_c = in.readString();
            windchill_string = in.readString();
            windchill_f = in.readString();
            windchill_c = in.readString();
            feelslike_f = in.readDouble();
            feelslike_c = in.readDouble();
            visibility_mi = in.readString();
            visibility_km = in.readString();
            solarradiation = in.readString();
            UV = in.readInt();
            precip_1hr_in = in.readDouble();
            precip_1hr_metric = in.readDouble();
            precip_today_in = in.readDouble();
            precip_today_metric = in.readDouble();
            icon = in.readString();
            icon_url = in.readString();
            station_id = in.readString();
            observation_location_latitude = in.readDouble();
            observation_location_longitude = in.readDouble();
            pressure_trend = in.readString();
        }
    }

    /**
     * Android looks up this static field to rebuild objects from a parcel; createFromParcel
     * delegates to the private Parcel constructor.
     */
    public final static Parcelable.Creator<CurrentObservationVO> CREATOR = new Parcelable.Creator<CurrentObservationVO>() {
        @Override
        public CurrentObservationVO createFromParcel(Parcel in) {
            return new CurrentObservationVO(in);
        }

        @Override
        public CurrentObservationVO[] newArray(int size) {
            return new CurrentObservationVO[size];
        }
    };

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The version goes first so readFromParcel can choose the layout. The writes below mirror
        // the version 4 branch one for one, so adding a field means appending a write here,
        // raising VERSION and adding a branch that reads the new layout.
        dest.writeInt(VERSION);
        dest.writeString(observation_time_rfc822);
        dest.writeInt(observation_epoch);
        dest.writeString(local_time_rfc822);
        dest.writeInt(local_epoch);
        dest.writeString(local_tz_offset);
        dest.writeString(weather);
        dest.writeDouble(temp_f);
        dest.writeDouble(temp_c);
        dest.writeString(relative_humidity);
        dest.writeString(wind_string);
        dest.writeString(wind_dir);
        dest.writeInt(wind_degrees);
        dest.writeDouble(wind_mph);
        dest.writeDouble(wind_gust_mph);
        dest.writeDouble(wind_kph);
        dest.writeDouble(wind_gust_kph);
        dest.writeDouble(pressure_mb);
        dest.writeDouble(pressure_in);
        dest.writeInt(dewpoint_f);
        dest.writeInt(dewpoint_c);
        dest.writeString(heat_index_string);
        dest.writeString(heat_index_f);
        dest.writeString(heat_index_c);
        dest.writeString(windchill_string);
        dest.writeString(windchill_f);
        dest.writeString(windchill_c);
        dest.writeDouble(feelslike_f);
        dest.writeDouble(feelslike_c);
        dest.writeString(visibility_mi);
        dest.writeString(visibility_km);
        dest.writeString(solarradiation);
        dest.writeInt(UV);
        dest.writeDouble(precip_1hr_in);
        dest.writeDouble(precip_1hr_metric);
        dest.writeDouble(precip_today_in);
        dest.writeDouble(precip_today_metric);
        dest.writeString(icon);
        dest.writeString(icon_url);
        dest.writeString(station_id);
        dest.writeDouble(observation_location_latitude);
        dest.writeDouble(observation_location_longitude);
        dest.writeString(pressure_trend);
    }
}
