/*
 * Holds one forecast period taken from a JSON object with nested date, high, low, precipitation,
 * snow and wind objects, and carries it across Android parcels. The public constructor copies each
 * value into flat fields once, and the getters return them unchanged. Three helpers derive values:
 * wind speed in a chosen unit, a 16-point compass label from the average wind degrees, and an icon
 * name cut from the icon URL. writeToParcel and readFromParcel share one fixed field order headed
 * by a version number, so the two must change together. SimpleForecastVO builds a list of these,
 * one per forecast entry.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleForecastDayVO implements Parcelable {

    /**
     * Version tag written ahead of the fields. readFromParcel fills the fields only when the tag
     * it reads equals this value; otherwise every field keeps its declared default: empty strings,
     * and zeros for numbers.
     */
    private static final int VERSION = 1;

    /**
     * Rebuilds instances through the private Parcel constructor. SimpleForecastVO passes this
     * creator to readTypedList to restore its list of days.
     */
    public static final Parcelable.Creator<SimpleForecastDayVO> CREATOR =
            new Parcelable.Creator<SimpleForecastDayVO>() {

                @Override
                public SimpleForecastDayVO createFromParcel(Parcel source) {
                    return new SimpleForecastDayVO(source);
                }

                @Override
                public SimpleForecastDayVO[] newArray(int size) {
                    return new SimpleForecastDayVO[size];
                }
            };

    // Data members
    private String date_monthname = "";
    private String date_monthname_short = "";
    private String date_weekday_short = "";
    private String date_weekday = "";
    private String date_ampm = "";
    private String conditions = "";
    private String icon = "";
    private String icon_url = "";
    private String skyicon = "";
    private String maxwind_dir = "";
    private String avewind_dir = "";

    /**
     * Integer values from the date, humidity, temperature and wind parts of the JSON. They stay at
     * zero when the constructor receives null.
     */
    private int date_epoch;
    private int date_day;
    private int date_month;
    private int date_year;
    private int date_yday;
    private int date_hour;
    private int date_min;
    private int date_sec;
    private int avehumidity;
    private int maxhumidity;
    private int minhumidity;
    private int period;
    private int pop;

    private int highF;
    private int highC;

    private int lowF;
    private int lowC;

    private int maxwind_mph;
    private int maxwind_kph;
    private int maxwind_degrees;

    private int avewind_mph;
    private int avewind_kph;
    private int avewind_degrees;

    /**
     * Rain and snow amounts for each period are stored once in inches and once in the metric unit
     * the JSON gives (mm for rain, cm for snow). Both are read from the JSON as given, never
     * converted from one another.
     */
    private double qpf_allday_in;
    private double qpf_allday_mm;
    private double qpf_day_in;
    private double qpf_day_mm;
    private double qpf_night_in;
    private double qpf_night_mm;

    private double snow_allday_in;
    private double snow_allday_cm;
    private double snow_day_in;
    private double snow_day_cm;
    private double snow_night_in;
    private double snow_night_cm;

    /**
     * Reached only through CREATOR; every field comes from readFromParcel.
     */
    private SimpleForecastDayVO(Parcel source) {
        this.readFromParcel(source);
    }

    /**
     * A null object leaves every string empty and every number at zero instead of failing.
     * Otherwise each nested object (date, high, low, the qpf and snow groups, maxwind, avewind)
     * and each string key is fetched with org.json getters, which throw JSONException when the key
     * is absent. One missing key therefore aborts the whole construction, and no partly filled
     * object is returned.
     */
    public SimpleForecastDayVO(JSONObject forecastDay) throws JSONException {

        if (forecastDay != null) {
            // Period conditions
            this.avehumidity = WundergroundWeatherVO.getIntFromString(forecastDay, "avehumidity");
            this.maxhumidity = WundergroundWeatherVO.getIntFromString(forecastDay, "maxhumidity");
            this.minhumidity = WundergroundWeatherVO.getIntFromString(forecastDay, "minhumidity");
            this.period = WundergroundWeatherVO.getIntFromString(forecastDay, "period");
            // Html.fromHtml turns markup and character entities in the condition text into plain
            // characters. toString then drops the span formatting, so only the readable text is
            // stored.
            this.conditions = Html.fromHtml(forecastDay.getString("conditions")).toString();

            // icon and icon_url are stored as separate strings; getParsedIcon derives its result
            // from icon_url alone, not from icon.
            this.icon = forecastDay.getString("icon");
            this.icon_url = forecastDay.getString("icon_url");
            this.skyicon = forecastDay.getString("skyicon");
            this.pop = WundergroundWeatherVO.getIntFromString(forecastDay, "pop");

            // Period date
            JSONObject date = forecastDay.getJSONObject("date");
            // All date parts come from the nested date object and are not derived from the epoch.
            // SimpleForecastVO.getForecastForDay matches on the stored day and month, comparing
            // month against Calendar.MONTH plus one.
            this.date_epoch = WundergroundWeatherVO.getIntFromString(date, "epoch");
            this.date_day = WundergroundWeatherVO.getIntFromString(date, "day");
            this.date_month = WundergroundWeatherVO.getIntFromString(date, "month");
            this.date_year = WundergroundWeatherVO.getIntFromString(date, "year");
            this.date_yday = WundergroundWeatherVO.getIntFromString(date, "yday");
            this.date_hour = WundergroundWeatherVO.getIntFromString(date, "hour");
            this.date_min = WundergroundWeatherVO.getIntFromString(date, "min");
            this.date_sec = WundergroundWeatherVO.getIntFromString(date, "sec");
            // Month and weekday names are kept as the JSON text, in both full and short form, with
            // no parsing.
            this.date_monthname = date.getString("monthname");
            this.date_monthname_short = date.getString("monthname_short");
            this.date_weekday_short = date.getString("weekday_short");
            this.date_weekday = date.getString("weekday");
            this.date_ampm = date.getString("ampm");

            // Period High
            JSONObject high = forecastDay.getJSONObject("high");
            // Fahrenheit and Celsius highs are read independently from the same nested object, so
            // they can differ from an exact conversion.
            this.highF = WundergroundWeatherVO.getIntFromString(high, "fahrenheit");
            this.highC = WundergroundWeatherVO.getIntFromString(high, "celsius");

            // Period Low
            JSONObject low = forecastDay.getJSONObject("low");
            // The low temperature follows the same pattern as the high: two separate unit values
            // from one nested object.
            this.lowF = WundergroundWeatherVO.getIntFromString(low, "fahrenheit");
            this.lowC = WundergroundWeatherVO.getIntFromString(low, "celsius");

            // Period Qpf_allday
            JSONObject qpfAllDay = forecastDay.getJSONObject("qpf_allday");
            // Each precipitation group is a nested object holding an inch value and a metric
            // value, read as doubles.
            this.qpf_allday_in = WundergroundWeatherVO.getDoubleFromString(qpfAllDay, "in");
            this.qpf_allday_mm = WundergroundWeatherVO.getDoubleFromString(qpfAllDay, "mm");

            // Period Qpf_day
            JSONObject qpfDay = forecastDay.getJSONObject("qpf_day");
            this.qpf_day_in = WundergroundWeatherVO.getDoubleFromString(qpfDay, "in");
            this.qpf_day_mm = WundergroundWeatherVO.getDoubleFromString(qpfDay, "mm");

            // Period Qpf_night
            JSONObject qpfNight = forecastDay.getJSONObject("qpf_night");
            this.qpf_night_in = WundergroundWeatherVO.getDoubleFromString(qpfNight, "in");
            this.qpf_night_mm = WundergroundWeatherVO.getDoubleFromString(qpfNight, "mm");

            // Period Snow_allday
            JSONObject snowAllDay = forecastDay.getJSONObject("snow_allday");
            // Snow groups use cm rather than mm for their metric value.
            this.snow_allday_in = WundergroundWeatherVO.getDoubleFromString(snowAllDay, "in");
            this.snow_allday_cm = WundergroundWeatherVO.getDoubleFromString(snowAllDay, "cm");

            // Period Snow_day
            JSONObject snowDay = forecastDay.getJSONObject("snow_day");
            this.snow_day_in = WundergroundWeatherVO.getDoubleFromString(snowDay, "in");
            this.snow_day_cm = WundergroundWeatherVO.getDoubleFromString(snowDay, "cm");

            // Period Snow_night
            JSONObject snowNight = forecastDay.getJSONObject("snow_night");
            this.snow_night_in = WundergroundWeatherVO.getDoubleFromString(snowNight, "in");
            this.snow_night_cm = WundergroundWeatherVO.getDoubleFromString(snowNight, "cm");

            // Period Maxwind
            JSONObject maxwind = forecastDay.getJSONObject("maxwind");
            // Maximum wind is kept as mph, kph, degrees and a direction label.
            // getWindDirFromWindDegrees uses only the average wind below, not these values.
            this.maxwind_mph = WundergroundWeatherVO.getIntFromString(maxwind, "mph");
            this.maxwind_kph = WundergroundWeatherVO.getIntFromString(maxwind, "kph");
            this.maxwind_degrees = WundergroundWeatherVO.getIntFromString(maxwind, "degrees");
            this.maxwind_dir = maxwind.getString("dir");

            // Period Avewind
            JSONObject avewind = forecastDay.getJSONObject("avewind");
            // These average-wind values feed getAveWindSpeed and getWindDirFromWindDegrees.
            this.avewind_mph = WundergroundWeatherVO.getIntFromString(avewind, "mph");
            this.avewind_kph = WundergroundWeatherVO.getIntFromString(avewind, "kph");
            this.avewind_degrees = WundergroundWeatherVO.getIntFromString(avewind, "degrees");
            this.avewind_dir = avewind.getString("dir");
        }
    }

    public int getDateEpoch() {
        return this.date_epoch;
    }

    public int getDateDay() {
        return this.date_day;
    }

    public int getDateMonth() {
        return this.date_month;
    }

    public int getDateYear() {
        return this.date_year;
    }

    public int getDateYday() {
        return this.date_yday;
    }

    public int getDateHour() {
        return this.date_hour;
    }

    public int getDateMin() {
        return this.date_min;
    }

    public int getDateSec() {
        return this.date_sec;
    }

    public String getDateMonthname() {
        return this.date_monthname;
    }

    public String getDateMonthnameShort() {
        return this.date_monthname_short;
    }

    public String getDateWeekdayShort() {
        return this.date_weekday_short;
    }

    public String getDateWeekday() {
        return this.date_weekday;
    }

    public String getDateAmPm() {
        return this.date_ampm;
    }

    public int getAveHumidity() {
        return avehumidity;
    }

    public int getMaxHumidity() {
        return maxhumidity;
    }

    public int getMinHumidity() {
        return minhumidity;
    }

    public int getPeriod() {
        return this.period;
    }

    public String getConditions() {
        return this.conditions;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getIconUrl() {
        return this.icon_url;
    }

    public String getSkyicon() {
        return this.skyicon;
    }

    public int getPop() {
        return this.pop;
    }

    public int getHighF() {
        return highF;
    }

    public int getHighC() {
        return highC;
    }

    public int getLowF() {
        return lowF;
    }

    public int getLowC() {
        return lowC;
    }

    public double getQpfAlldayIn() {
        return qpf_allday_in;
    }

    public double getQpfAlldayMm() {
        return qpf_allday_mm;
    }

    public double getQpfDayIn() {
        return qpf_day_in;
    }

    public double getQpfDayMm() {
        return qpf_day_mm;
    }

    public double getQpfNightIn() {
        return qpf_night_in;
    }

    public double getQpfNightMm() {
        return qpf_night_mm;
    }

    public double getSnowAlldayIn() {
        return snow_allday_in;
    }

    public double getSnowAlldayCm() {
        return snow_allday_cm;
    }

    public double getSnowDayIn() {
        return snow_day_in;
    }

    public double getSnowDayCm() {
        return snow_day_cm;
    }

    public double getSnowNightIn() {
        return snow_night_in;
    }

    public double getSnowNightCm() {
        return snow_night_cm;
    }

    public int getMaxWindMph() {
        return maxwind_mph;
    }

    public int getMaxWindKph() {
        return maxwind_kph;
    }

    public int getMaxWindDegrees() {
        return maxwind_degrees;
    }

    public String getMaxWindDir() {
        return maxwind_dir;
    }

    public int getAveWindMph() {
        return avewind_mph;
    }

    public int getAveWindKph() {
        return avewind_kph;
    }

    public int getAveWindDegrees() {
        return avewind_degrees;
    }

    public String getAveWindDir() {
        return avewind_dir;
    }

    /**
     * Get the wind speed
     *
     * @param unit "km/h", "mph", "kts" or "m/s"; null gives knots, any other value the Beaufort Scale
     * @return wind speed in the requested unit
     */
    public int getAveWindSpeed(String unit) {
        // km/h and mph return the stored values directly. Knots and metres per second are derived
        // from the mph value and rounded to the nearest int: 10 mph gives 8.69 kts, rounded to 9,
        // and 4.47 m/s, rounded to 4.
        int windspeed;
        if (unit == null) { // kts
            // null is tested before any equals call, so it cannot throw; it gives the same knots
            // result as "kts".
            windspeed = Math.round(avewind_mph * 0.8689762f);
        } else {
            if (unit.equals("km/h")) {
                windspeed = avewind_kph;
            } else {
                if (unit.equals("mph")) {
                    windspeed = avewind_mph;
                } else {
                    if (unit.equals("kts")) { // kts
                        windspeed = Math.round(avewind_mph * 0.8689762f);
                    } else {
                        if (unit.equals("m/s")) { // m/s
                            windspeed = Math.round(avewind_mph * 0.44704f);
                        } else { // Beaufort Scale
                            // Any unmatched unit string lands here, including one in a different
                            // case such as "KM/H", because equals is case-sensitive. The scale
                            // value comes from WeatherModel, using the kph figure.
                            windspeed = WeatherModel.getBeaufortScale(avewind_kph);
                        }
                    }
                }
            }
        }
        return windspeed;
    }

    /**
     * Maps avewind_degrees to one of 16 compass labels, each band about 22.5 degrees wide with an
     * inclusive upper bound. For example, 12 gives NNE, 33 is still NNE, and 34 gives NE. North is
     * split across two tests, so both 0 to 11 and 349 to 360 yield N. The stored avewind_dir
     * string is never consulted.
     */
    public String getWindDirFromWindDegrees() {
        String windDir; // Get the wind dir
        // Tested first so the top end of north is caught before the band tests, which together
        // cover 0 to 348.
        if ((avewind_degrees > 348) && (avewind_degrees <= 360)) {
            windDir = "N";
        } else {
            if ((avewind_degrees >= 0) && (avewind_degrees <= 11)) {
                windDir = "N";
            } else {
                if ((avewind_degrees > 11) && (avewind_degrees <= 33)) {
                    windDir = "NNE";
                } else {
                    if ((avewind_degrees > 33) && (avewind_degrees <= 56)) {
                        windDir = "NE";
                    } else {
                        if ((avewind_degrees > 56) && (avewind_degrees <= 78)) {
                            windDir = "ENE";
                        } else {
                            if ((avewind_degrees > 78) && (avewind_degrees <= 101)) {
                                windDir = "E";
                            } else {
                                if ((avewind_degrees > 101) && (avewind_degrees <= 123)) {
                                    windDir = "ESE";
                                } else {
                                    if ((avewind_degrees > 123) && (avewind_degrees <= 146)) {
                                        windDir = "SE";
                                    } else {
                                        if ((avewind_degrees > 146) && (avewind_degrees <= 168)) {
                                            windDir = "SSE";
                                        } else {
                                            if ((avewind_degrees > 168) && (avewind_degrees <= 191)) {
                                                windDir = "S";
                                            } else {
                                                if ((avewind_degrees > 191) && (avewind_degrees <= 213)) {
                                                    windDir = "SSW";
                                                } else {
                                                    if ((avewind_degrees > 213) && (avewind_degrees <= 236)) {
                                                        windDir = "SW";
                                                    } else {
                                                        if ((avewind_degrees > 236) && (avewind_degrees <= 258)) {
                                                            windDir = "WSW";
                                                        } else {
                                                            if ((avewind_degrees > 258) && (avewind_degrees <= 281)) {
                                                                windDir = "W";
                                                            } else {
                                                                if ((avewind_degrees > 281) && (avewind_degrees <= 303)) {
                                                                    windDir = "WNW";
                                                                } else {
                                                                    if ((avewind_degrees > 303) && (avewind_degrees <= 326)) {
                                                                        windDir = "NW";
                                                                    } else {
                                                                        if ((avewind_degrees > 326) && (avewind_degrees <= 348)) {
                                                                            windDir = "NNW";
                                                                        } else {
                                                                            // Reached only for negative degrees or degrees above
                                                                            // 360, because the bands above cover every int from
                                                                            // 0 through 360 without gaps.
                                                                            windDir = "Variable"; // Out of range
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return windDir;
    }

    /**
     * Gets the icon string from the icon url
     *
     * @return Icon
     */
    public String getParsedIcon() {
        String icon;
        if (this.icon_url == null) {
            icon = null;
        } else {
            // The result is the text between the last slash and the last dot, so a URL ending in
            // "/clear.gif" yields "clear". If either character is missing, the whole URL is
            // returned unchanged.
            int start = this.icon_url.lastIndexOf("/");
            int end = this.icon_url.lastIndexOf(".");
            if ((start != -1) && (end != -1)) {
                icon = this.icon_url.substring(start + 1, end);
            } else {
                icon = this.icon_url;
            }
        }
        return icon;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later value. On a version mismatch nothing is read,
     * and the declared defaults remain.
     */
    private void readFromParcel(Parcel src) {
        int version = src.readInt();
        if (version == VERSION) {
            date_epoch = src.readInt();
            date_day = src.readInt();
            date_month = src.readInt();
            date_year = src.readInt();
            date_yday = src.readInt();
            date_hour = src.readInt();
            date_min = src.readInt();
            date_sec = src.readInt();
            date_monthname = src.readString();
            date_monthname_short = src.readString();
            date_weekday_short = src.readString();
            date_weekday = src.readString();
            date_ampm = src.readString();
            avehumidity = src.readInt();
            maxhumidity = src.readInt();
            minhumidity = src.readInt();
            period = src.readInt();
            conditions = src.readString();
            icon = src.readString();
            icon_url = src.readString();
            skyicon = src.readString();
            pop = src.readInt();
            highF = src.readInt();
            highC = src.readInt();
            lowF = src.readInt();
            lowC = src.readInt();
            qpf_allday_in = src.readDouble();
            qpf_allday_mm = src.readDouble();
            qpf_day_in = src.readDouble();
            qpf_day_mm = src.readDouble();
            qpf_night_in = src.readDouble();
            qpf_night_mm = src.readDouble();
            snow_allday_in = src.readDouble();
            snow_allday_cm = src.readDouble();
            snow_day_in = src.readDouble();
            snow_day_cm = src.readDouble();
            snow_night_in = src.readDouble();
            snow_night_cm = src.readDouble();
            maxwind_mph = src.readInt();
            maxwind_kph = src.readInt();
            maxwind_degrees = src.readInt();
            maxwind_dir = src .readString();
            avewind_mph = src.readInt();
            avewind_kph = src.readInt();
            avewind_degrees = src.readInt();
            avewind_dir = src.readString();
        }
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The version goes first so readFromParcel can check it before reading any field; flags
        // are not used.
        dest.writeInt(VERSION);
        dest.writeInt(date_epoch);
        dest.writeInt(date_day);
        dest.writeInt(date_month);
        dest.writeInt(date_year);
        dest.writeInt(date_yday);
        dest.writeInt(date_hour);
        dest.writeInt(date_min);
        dest.writeInt(date_sec);
        dest.writeString(date_monthname);
        dest.writeString(date_monthname_short);
        dest.writeString(date_weekday_short);
        dest.writeString(date_weekday);
        dest.writeString(date_ampm);
        dest.writeInt(avehumidity);
        dest.writeInt(maxhumidity);
        dest.writeInt(minhumidity);
        dest.writeInt(period);
        dest.writeString(conditions);
        dest.writeString(icon);
        dest.writeString(icon_url);
        dest.writeString(skyicon);
        dest.writeInt(pop);
        dest.writeInt(highF);
        dest.writeInt(highC);
        dest.writeInt(lowF);
        dest.writeInt(lowC);
        dest.writeDouble(qpf_allday_in);
        dest.writeDouble(qpf_allday_mm);
        dest.writeDouble(qpf_day_in);
        dest.writeDouble(qpf_day_mm);
        dest.writeDouble(qpf_night_in);
        dest.writeDouble(qpf_night_mm);
        dest.writeDouble(snow_allday_in);
        dest.writeDouble(snow_allday_cm);
        dest.writeDouble(snow_day_in);
        dest.writeDouble(snow_day_cm);
        dest.writeDouble(snow_night_in);
        dest.writeDouble(snow_night_cm);
        dest.writeInt(maxwind_mph);
        dest.writeInt(maxwind_kph);
        dest.writeInt(maxwind_degrees);
        dest.writeString(maxwind_dir);
        dest.writeInt(avewind_mph);
        dest.writeInt(avewind_kph);
        dest.writeInt(avewind_degrees);
        dest.writeString(avewind_dir);
    }
}
