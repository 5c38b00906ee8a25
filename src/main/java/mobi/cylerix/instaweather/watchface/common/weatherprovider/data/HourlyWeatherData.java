/*
 * Holds one forecast hour in a single provider-independent shape for the watch face. Each
 * createFrom method copies one provider's hourly record into the fields. Along the way it turns
 * percentages into 0..1 fractions and rescales some speeds and distances. It then derives hour,
 * day, month, year and localized, capitalized weekday and month names from the Unix time, and
 * finally maps the provider icon to a project icon name. The getters that take a unit convert the
 * stored Celsius, millimetre, millibar and kilometre values when read. writeToParcel and
 * readFromParcel share one version-tagged field order that must stay identical on both sides.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather.AccuHourlyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisHourlyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeatherHourlyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaHourlyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.met.METHourlyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherIcon;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

public class HourlyWeatherData implements IHourlyWeatherData, Parcelable {
    /**
     * Fraction of sky covered, 0..1. Percent sources are divided by 100, and getRelativeCloudCover
     * turns the fraction back into a rounded percent string.
     */
    private float cloudCover;
    private int day;
    private int hour;
//     The hour of the day (0-23).
    private float humidity;
    private int month;
//     The numeric month (0-11).
    private String icon;
    /**
     * Kept in millimetres; getPrecipIntensity("in/h") applies the mm-to-inch factor.
     */
    private float precipIntensity;
    /**
     * Chance of precipitation as a 0..1 fraction.
     */
    private float precipProbability;
    /**
     * Providers without a type get the literal "precipitation", which matches neither "rain" nor
     * "snow" in the isPrecipType checks.
     */
    private String precipType;
    private float apparentTemperature;
    /**
     * Kept in degrees Celsius, like apparentTemperature and dewPoint; the "F" getters convert from
     * Celsius.
     */
    private float temperature;
    private long time;
//     The Unix time in seconds.
    private String summary;
    private int year;
    private float dewPoint;
    /**
     * Kept in millibars; getPressure("inHg") converts.
     */
    private float pressure;
    private int uvIndex;
    private float windGust;
    private int windBearing;
    /**
     * Converted on read by WeatherUnits.convertWindSpeed, as is windGust.
     */
    private float windSpeed;
    /**
     * Kept in kilometres; zero or negative means no value (MET sets -1), which hasVisibility
     * reports.
     */
    private float visibility;
    private float precipAccumulation;
    private String projectIconName;

    /**
     * Localized with the default locale and capitalized; each may be null when Calendar has no
     * display name for the field.
     */
    private String weekdayName;
    private String weekdayNameShort;
    private String monthName;
    private String monthNameShort;

    /**
     * Flags are ignored; delegates to the private Parcel constructor and is what CREATOR calls.
     */
    public HourlyWeatherData(Parcel in, int flags) {
        this(in);
    }

    @Override
    public float getDewPoint() {
        return dewPoint;
    }

    @Override
    public float getFeelsLike() {
        return apparentTemperature;
    }

    @Override
    public float getPrecipIntensity() {
        return precipIntensity;
    }

    @Override
    public float getPressure() {
        return pressure;
    }

    @Override
    public float getTemperature() {
        return temperature;
    }

    @Override
    public float getVisibility() {
        return visibility;
    }

    @Override
    public float getWindGust() {
        return windGust;
    }

    @Override
    public float getWindSpeed() {
        return windSpeed;
    }

    /**
     * unit must be non-null because equals is called on it; only "F" converts, and any other
     * string, including unknown ones, returns the Celsius value.
     */
    @Override
    public float getDewPoint(String unit) {
        if (unit.equals("F")) {
            return WeatherUnits.toFahrenheitFromCelsius(dewPoint);
        }
        return dewPoint;
    }

    @Override
    public float getFeelsLike(String unit) {
        if (unit.equals("F")) {
            return WeatherUnits.toFahrenheitFromCelsius(apparentTemperature);
        }
        return apparentTemperature;
    }

    /**
     * For example, 2.5 mm times 0.0393701 gives about 0.098 in/h; any other unit returns
     * millimetres.
     */
    @Override
    public float getPrecipIntensity(String unit) {
        if (unit.equals("in/h")) {
            return precipIntensity * 0.0393701f;
        }
        return precipIntensity;
    }

    /**
     * For example, 1013 mbar times 0.029529983 gives about 29.91 inHg. "mBar" and any unrecognized
     * unit both return the stored value.
     */
    @Override
    public float getPressure(String unit) {
        if (unit.equals("inHg")) {
            return pressure * 0.029529983f;
        } else if (unit.equals("mBar")) {
            return pressure;
        }
        return pressure;
    }

    @Override
    public float getTemperature(String unit) {
        if (unit.equals("F")) {
            return WeatherUnits.toFahrenheitFromCelsius(temperature);
        }
        return temperature;
    }

    /**
     * For example, 10 km times 0.621371 gives about 6.21 mi.
     */
    @Override
    public float getVisibility(String unit) {
        if (unit.equals("mi")) {
            return visibility * 0.621371f;
        }
        return visibility;
    }

    /**
     * The accepted unit strings and the conversion belong to WeatherUnits.
     */
    @Override
    public float getWindGust(String unit) {
        return WeatherUnits.convertWindSpeed(windGust, unit);
    }

    @Override
    public float getWindSpeed(String unit) {
        return WeatherUnits.convertWindSpeed(windSpeed, unit);
    }

    /**
     * False both for 0 and for the -1 that MET data sets, so callers can skip showing
     * getVisibility.
     */
    @Override
    public boolean hasVisibility() {
        return visibility > 0;
    }

    /**
     * Numeric fields start at 0 and strings at null until a createFrom method fills them.
     */
    public HourlyWeatherData() {
    }

    private HourlyWeatherData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Written as the first int of every record; readFromParcel reads the rest only when it sees
     * this value, so the writer and reader must change together.
     */
    private static final int PARCEL_VERSION = 1;
    /**
     * Declared against the interface so readers get IHourlyWeatherData, while each call builds a
     * concrete HourlyWeatherData.
     */
    public static final Parcelable.Creator<IHourlyWeatherData> CREATOR = new Parcelable.Creator<IHourlyWeatherData>() {
        public HourlyWeatherData createFromParcel(Parcel in) {
            return new HourlyWeatherData(in, 0);
        }

        public HourlyWeatherData[] newArray(int size) {
            return new HourlyWeatherData[size];
        }
    };

    /**
     * Reads in exactly the writeToParcel order. Floats were widened to double on write, and
     * narrowing them back gives the same float. On any other version nothing more is read, the
     * fields keep their defaults, and the rest of the record stays unread in the parcel.
     */
    private void readFromParcel(Parcel in) {
        int version = in.readInt();
        if (version == PARCEL_VERSION) {
            time = in.readLong();
            summary = in.readString();
            icon = in.readString();
            precipIntensity = (float) in.readDouble();
            precipProbability = (float) in.readDouble();
            temperature = (float) in.readDouble();
            apparentTemperature = (float) in.readDouble();
            dewPoint = (float) in.readDouble();
            humidity = (float) in.readDouble();
            pressure = (float) in.readDouble();
            windSpeed = (float) in.readDouble();
            windBearing = in.readInt();
            cloudCover = (float) in.readDouble();
            uvIndex = in.readInt();
            visibility = (float) in.readDouble();
            precipAccumulation = (float) in.readDouble();
            precipType = in.readString();
            windGust = (float) in.readDouble();
            projectIconName = in.readString();

            hour = in.readInt();
            day = in.readInt();
            month = in.readInt();
            year = in.readInt();
            weekdayName = in.readString();
            weekdayNameShort = in.readString();
            monthName = in.readString();
            monthNameShort = in.readString();
        }
    }

    /**
     * Sets only the fields listed here; pressure and precipAccumulation keep their prior values,
     * which are 0 on a new instance. Percent fields are divided by 100, so a
     * PrecipitationProbability of 40 becomes 0.4.
     */
    public void createFromAccuWeather(AccuHourlyData accuHourlyData) {
        time = accuHourlyData.EpochDateTime;
        summary = WeatherUtils.capitalizeWords(accuHourlyData.IconPhrase);
        icon = String.valueOf(accuHourlyData.WeatherIcon);
        precipIntensity = accuHourlyData.TotalLiquid;
        precipProbability = (float) accuHourlyData.PrecipitationProbability / 100.0f;
        temperature = accuHourlyData.Temperature;
        apparentTemperature = accuHourlyData.RealFeelTemperature;
        dewPoint = accuHourlyData.DewPoint;
        humidity = (float) accuHourlyData.RelativeHumidity / 100.0f;
        // Wind speed and gust are both scaled by 0.3 before storing.
        windSpeed = accuHourlyData.WindSpeed * 0.3f;
        windBearing = accuHourlyData.WindDirection;
        cloudCover = (float) accuHourlyData.CloudCover / 100.0f;
        uvIndex = accuHourlyData.UVIndex;
        visibility = accuHourlyData.Visibility;
        windGust = accuHourlyData.WindGustSpeed * 0.3f;
        precipType = "precipitation";

        // Uses the device's default time zone, so hour and day follow the watch's clock.
        Locale locale = Locale.getDefault();
        Calendar calendar = Calendar.getInstance();
        // Seconds to milliseconds in long arithmetic, so 1700000000 becomes 1700000000000 without
        // overflow.
        calendar.setTimeInMillis(time * 1000);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // getDisplayName may return null, which is why each name is null-checked before
        // capitalizing.
        weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, locale);
        weekdayNameShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT_FORMAT, locale);
        monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, locale);
        monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT_FORMAT, locale);

        if (weekdayName != null) {
            weekdayName = WeatherUtils.capitalizeWords(weekdayName);
        }
        if (weekdayNameShort != null) {
            weekdayNameShort = WeatherUtils.capitalizeWords(weekdayNameShort);
        }
        if (monthName != null) {
            monthName = WeatherUtils.capitalizeWords(monthName);
        }
        if (monthNameShort != null) {
            monthNameShort = WeatherUtils.capitalizeWords(monthNameShort);
        }

        projectIconName = WeatherIcon.getProjectIconNameFromAccuWeather(accuHourlyData.WeatherIcon);
    }

    /**
     * precipAccumulation is not assigned here. pop 30 becomes 0.3, and windDirDEG and uvi are
     * truncated by the int cast, so 4.8 becomes 4.
     */
    public void createFromAerisWeather(AerisHourlyData aerisHourlyData) {
        time = aerisHourlyData.timestamp;
        summary = WeatherUtils.capitalizeWords(aerisHourlyData.weather);
        icon = aerisHourlyData.icon;
        precipIntensity = aerisHourlyData.precipMM;
        precipProbability = aerisHourlyData.pop / 100.0f;
        temperature = aerisHourlyData.tempC;
        apparentTemperature = aerisHourlyData.feelslikeC;
        dewPoint = aerisHourlyData.dewpointC;
        humidity = aerisHourlyData.humidity / 100.0f;
        pressure = aerisHourlyData.pressureMB;
        windSpeed = aerisHourlyData.windSpeedKPH * 0.3f;
        windBearing = (int) aerisHourlyData.windDirDEG;
        cloudCover = aerisHourlyData.sky / 100.0f;
        uvIndex = (int) aerisHourlyData.uvi;
        windGust = aerisHourlyData.windGustKPH * 0.3f;
        visibility = aerisHourlyData.visibilityKM;
        precipType = "precipitation";

        Locale locale = Locale.getDefault();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, locale);
        weekdayNameShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT_FORMAT, locale);
        monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, locale);
        monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT_FORMAT, locale);

        if (weekdayName != null) {
            weekdayName = WeatherUtils.capitalizeWords(weekdayName);
        }
        if (weekdayNameShort != null) {
            weekdayNameShort = WeatherUtils.capitalizeWords(weekdayNameShort);
        }
        if (monthName != null) {
            monthName = WeatherUtils.capitalizeWords(monthName);
        }
        if (monthNameShort != null) {
            monthNameShort = WeatherUtils.capitalizeWords(monthNameShort);
        }

        // Maps the icon string stored above.
        projectIconName = WeatherIcon.getProjectIconNameFromAerisWeather(icon);
    }

    /**
     * precipitationChance, humidity and cloudCover are copied without dividing by 100. The summary
     * comes from splitting the camel-case condition code into words.
     */
    public void createFromAppleWeather(AppleWeatherHourlyData appleHourlyData) {
        time = appleHourlyData.forecastStart;
        summary = WeatherUtils.splitCamelCase(appleHourlyData.conditionCode);
        icon = appleHourlyData.conditionCode;
        precipIntensity = appleHourlyData.precipitationIntensity;
        precipProbability = appleHourlyData.precipitationChance;
        temperature = appleHourlyData.temperature;
        apparentTemperature = appleHourlyData.temperatureApparent;
        dewPoint = appleHourlyData.temperatureDewPoint;
        humidity = appleHourlyData.humidity;
        pressure = appleHourlyData.pressure;
        // Dividing by 3.6 is the km/h-to-m/s factor, so 36 becomes 10; the gust below is converted
        // the same way.
        windSpeed = appleHourlyData.windSpeed / 3.6f;
        windBearing = appleHourlyData.windDirection;
        cloudCover = appleHourlyData.cloudCover;
        uvIndex = appleHourlyData.uvIndex;
        // Divided by 1000, so 16000 becomes 16.0.
        visibility = appleHourlyData.visibility / 1000.0f;
        precipAccumulation = appleHourlyData.precipitationAmount;
        precipType = appleHourlyData.precipitationType;
        windGust = appleHourlyData.windGust / 3.6f;

        Locale locale = Locale.getDefault();
        // Names the default zone explicitly, which gives the same zone as Calendar.getInstance().
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(time * 1000);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, locale);
        weekdayNameShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT_FORMAT, locale);
        monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, locale);
        monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT_FORMAT, locale);

        if (weekdayName != null) {
            weekdayName = WeatherUtils.capitalizeWords(weekdayName);
        }
        if (weekdayNameShort != null) {
            weekdayNameShort = WeatherUtils.capitalizeWords(weekdayNameShort);
        }
        if (monthName != null) {
            monthName = WeatherUtils.capitalizeWords(monthName);
        }
        if (monthNameShort != null) {
            monthNameShort = WeatherUtils.capitalizeWords(monthNameShort);
        }

        // The icon mapping also takes the daylight flag from the record.
        projectIconName = WeatherIcon.getProjectIconNameFromAppleWeather(icon, appleHourlyData.daylight);
    }

    /**
     * Wind speed and gust are copied without scaling. precipIntensity comes from the accumulated
     * amount, and precipAccumulation mirrors it.
     */
    public void createFromForecaWeather(ForecaHourlyData forecaHourlyData) {
        time = forecaHourlyData.timestamp;
        summary = WeatherUtils.capitalizeWords(forecaHourlyData.symbolPhrase);
        icon = forecaHourlyData.symbol;
        precipType = forecaHourlyData.precipType;
        precipIntensity = forecaHourlyData.precipAccum;
        precipProbability = (float) forecaHourlyData.precipProb / 100.0f;
        temperature = forecaHourlyData.temperature;
        apparentTemperature = forecaHourlyData.feelsLikeTemp;
        dewPoint = forecaHourlyData.dewPoint;
        humidity = (float) forecaHourlyData.relHumidity / 100.0f;
        pressure = forecaHourlyData.pressure;
        windSpeed = forecaHourlyData.windSpeed;
        windBearing = forecaHourlyData.windDir;
        cloudCover = (float) forecaHourlyData.cloudiness / 100.0f;
        uvIndex = (int) forecaHourlyData.uvIndex;
        visibility = (float) forecaHourlyData.visibility / 1000.0f;
        precipAccumulation = precipIntensity;
        windGust = forecaHourlyData.windGust;

        Locale locale = Locale.getDefault();
        // Uses the record's own zone ID, so hour and day are local to the forecast location;
        // TimeZone.getTimeZone falls back to GMT for an unknown ID.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(forecaHourlyData.timezone));
        calendar.setTimeInMillis(time * 1000);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, locale);
        weekdayNameShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT_FORMAT, locale);
        monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, locale);
        monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT_FORMAT, locale);

        if (weekdayName != null) {
            weekdayName = WeatherUtils.capitalizeWords(weekdayName);
        }
        if (weekdayNameShort != null) {
            weekdayNameShort = WeatherUtils.capitalizeWords(weekdayNameShort);
        }
        if (monthName != null) {
            monthName = WeatherUtils.capitalizeWords(monthName);
        }
        if (monthNameShort != null) {
            monthNameShort = WeatherUtils.capitalizeWords(monthNameShort);
        }

        projectIconName = WeatherIcon.getProjectIconNameFromForecaWeather(icon);
    }

    /**
     * Feels-like is set equal to the air temperature, visibility is set to -1 so hasVisibility is
     * false, and precipAccumulation is not assigned.
     */
    public void createFromMETWeather(METHourlyData metHourlyData) {
        time = metHourlyData.getTimestamp();
        summary = WeatherUtils.capitalizeWords(metHourlyData.getSymbolCodeTranslation());
        icon = metHourlyData.getSymbolCode();
        precipIntensity = metHourlyData.getPrecipitationAmount();
        temperature = metHourlyData.getAirTemperature();
        apparentTemperature = metHourlyData.getAirTemperature();
        dewPoint = metHourlyData.getDewPointTemperature();
        humidity = metHourlyData.getRelativeHumidity() / 100.0f;
        pressure = metHourlyData.getAirPressureAtSeaLevel();
        windSpeed = metHourlyData.getWindSpeed();
        windBearing = (int) metHourlyData.getWindFromDirection();
        cloudCover = metHourlyData.getCloudAreaFraction() / 100.0f;
        uvIndex = (int) metHourlyData.getUltravioletIndexClearSky();
        windGust = metHourlyData.getWindSpeedOfGust();
        precipProbability = metHourlyData.getProbabilityOfPrecipitation() / 100.0f;
        visibility = -1;
        precipType = "precipitation";

        Locale locale = Locale.getDefault();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, locale);
        weekdayNameShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT_FORMAT, locale);
        monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, locale);
        monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT_FORMAT, locale);

        if (weekdayName != null) {
            weekdayName = WeatherUtils.capitalizeWords(weekdayName);
        }
        if (weekdayNameShort != null) {
            weekdayNameShort = WeatherUtils.capitalizeWords(weekdayNameShort);
        }
        if (monthName != null) {
            monthName = WeatherUtils.capitalizeWords(monthName);
        }
        if (monthNameShort != null) {
            monthNameShort = WeatherUtils.capitalizeWords(monthNameShort);
        }

        projectIconName = WeatherIcon.getProjectIconNameFromMETWeather(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public float getCloudCover() {
        return cloudCover;
    }

    @Override
    public int getDay() {
        return day;
    }

    @Override
    public int getHour() {
        return hour;
    }

    @Override
    public float getHumidity() {
        return humidity;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public String getMonthName() {
        return monthName;
    }

    @Override
    public String getMonthNameShort() {
        return monthNameShort;
    }

    /**
     * Truncates rather than rounds: 0.456 becomes 45.6, cast to 45, giving "45%".
     */
    @Override
    public String getPrecipPercentProbability() {
        return (int) (precipProbability * 100) + "%";
    }

    @Override
    public float getPrecipProbability() {
        return precipProbability;
    }

    @Override
    public String getPrecipType() {
        return precipType;
    }

    @Override
    public String getProjectIconName() {
        return projectIconName;
    }

    /**
     * Rounds: 0.456 gives 45.6, which rounds to 46, giving "46%".
     */
    @Override
    public String getRelativeCloudCover() {
        return Math.round(cloudCover * 100) + "%";
    }

    @Override
    public String getRelativeHumidity() {
        return Math.round(humidity * 100) + "%";
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getTimeInMillis() {
        return time * 1000;
    }

    @Override
    public int getUvIndex() {
        return uvIndex;
    }

    @Override
    public String getWeekdayName() {
        return weekdayName;
    }

    @Override
    public String getWeekdayNameShort() {
        return weekdayNameShort;
    }

    @Override
    public int getWindBearing() {
        return windBearing;
    }

    /**
     * Compass text for windBearing comes from WeatherUnits.
     */
    @Override
    public String getWindDir() {
        return WeatherUnits.getWindDirFromWindDegrees(windBearing);
    }

    @Override
    public int getYear() {
        return year;
    }

    /**
     * Case-sensitive exact match; a null type gives false.
     */
    @Override
    public boolean isPrecipTypeRain() {
        return precipType != null && precipType.equals("rain");
    }

    @Override
    public boolean isPrecipTypeSnow() {
        return precipType != null && precipType.equals("snow");
    }

    /**
     * Always returns an empty string, so logging this object prints nothing.
     */
    @Override
    public String toString() {
        return "";
    }

    /**
     * Version first, then fields in exactly the order readFromParcel reads them, with floats
     * widened to double. A new field needs the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(PARCEL_VERSION);

        parcel.writeLong(time);
        parcel.writeString(summary);
        parcel.writeString(icon);
        parcel.writeDouble(precipIntensity);
        parcel.writeDouble(precipProbability);
        parcel.writeDouble(temperature);
        parcel.writeDouble(apparentTemperature);
        parcel.writeDouble(dewPoint);
        parcel.writeDouble(humidity);
        parcel.writeDouble(pressure);
        parcel.writeDouble(windSpeed);
        parcel.writeInt(windBearing);
        parcel.writeDouble(cloudCover);
        parcel.writeInt(uvIndex);
        parcel.writeDouble(visibility);
        parcel.writeDouble(precipAccumulation);
        parcel.writeString(precipType);
        parcel.writeDouble(windGust);
        parcel.writeString(projectIconName);

        // The calendar fields and names follow projectIconName; writeString also carries null
        // names.
        parcel.writeInt(hour);
        parcel.writeInt(day);
        parcel.writeInt(month);
        parcel.writeInt(year);
        parcel.writeString(weekdayName);
        parcel.writeString(weekdayNameShort);
        parcel.writeString(monthName);
        parcel.writeString(monthNameShort);
    }
}
