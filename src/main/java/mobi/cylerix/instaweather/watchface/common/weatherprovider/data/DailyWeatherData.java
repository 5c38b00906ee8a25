/*
 * Holds one day's forecast in a shape shared by all providers. A createFrom method fills it from
 * one provider's payload, and getters read it back, some converting units on request. Each
 * createFrom copies and rescales the provider's fields, then turns epoch seconds into the calendar
 * day, localized weekday and month names, and sunrise/sunset hour and minute using a Calendar, and
 * maps the provider's icon code to a project icon name. A createFrom call only overwrites the
 * fields its provider supplies; any others keep their earlier values, which start as 0 or null.
 * Instances are passed between Android components as Parcelables: writeToParcel writes a version
 * number and then every field in a fixed order, and readFromParcel reads them back in that same
 * order.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather.AccuDailyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisDailyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeatherDailyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaDailyData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherIcon;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

public class DailyWeatherData implements IDailyWeatherData, Parcelable
{

	/**
	 * Written first in every parcel, and readFromParcel branches on it. Version 2 adds the two
	 * month-name strings at the end. Any change to the field order or count needs a new number
	 * here and a matching read branch, or old and new parcels will be misread.
	 */
	private static final int PARCEL_VERSION = 2;

	private float apparentTemperatureHigh;
	private long apparentTemperatureHighTime;
	private float apparentTemperatureLow;
	private long apparentTemperatureLowTime;
	/**
	 * Stored as a fraction: percent inputs are divided by 100, so 75 becomes 0.75, and
	 * getRelativeCloudCover multiplies it back.
	 */
	private float cloudCover;
	private int day;
	private float dewPoint;
	private float humidity;
	private String icon;
	/**
	 * One-based month, 1 to 12, because the createFrom methods add 1 to Calendar.MONTH.
	 */
	private int month;
	/**
	 * Localized long month name, or just the month number as text when read from a version-1
	 * parcel.
	 */
	private String monthName;
	private String monthNameShort;
	private float moonPhase;
	private float precipAccumulation;
	private float precipIntensity;
	private float precipIntensityMax;
	private long precipIntensityMaxTime;
	/**
	 * Fraction from 0 to 1 for the providers that report percent, e.g. 40 becomes 0.4; Apple
	 * values are copied unchanged.
	 */
	private float precipProbability;
	private String precipType;
	private float pressure;
	/**
	 * Project-wide icon key produced by one of the WeatherIcon mappings from the provider's own
	 * icon code.
	 */
	private String projectIconName;
	private String summary;
	/**
	 * Sunrise and sunset hours use the 24-hour clock (Calendar.HOUR_OF_DAY) in the zone chosen by
	 * the createFrom method, or come straight from the provider for Foreca.
	 */
	private int sunriseHour;
	private int sunriseMinute;
	private long sunriseTime;
	private int sunsetHour;
	private int sunsetMinute;
	private long sunsetTime;
	private float temperatureHigh;
	private long temperatureHighTime;
	private float temperatureLow;
	private long temperatureLowTime;
	/**
	 * Start of the forecast day in Unix seconds; sunriseTime and sunsetTime use seconds too, so
	 * every Calendar step and getTimeInMillis multiply by 1000.
	 */
	private long time;
	private int uvIndex;
	private long uvIndexTime;
	private float visibility;
	private String weekdayName;
	private String weekdayNameShort;
	/**
	 * Wind direction in whole degrees, truncated from the provider's value; getWindDir turns it
	 * into a direction label.
	 */
	private int windBearing;
	private float windGust;
	private long windGustTime;
	private float windSpeed;
	private int year;

	/**
	 * Android uses this to rebuild instances from a Parcel; it is typed to the interface but
	 * always builds the concrete class through the private Parcel constructor.
	 */
	public static final Creator<IDailyWeatherData> CREATOR = new Creator<IDailyWeatherData>()
	{

		@Override
		public DailyWeatherData createFromParcel(Parcel source)
		{
			return (new DailyWeatherData(source));
		}

		@Override
		public DailyWeatherData[] newArray(int size)
		{
			return (new DailyWeatherData[size]);
		}
	};

	/**
	 * The getters without a unit return stored values as they are; the overloads that take a unit
	 * treat temperatures as Celsius and convert only for the units they recognize.
	 */
	@Override
	public float getDewPoint()
	{
		return (dewPoint);
	}

	@Override
	public float getFeelsLikeHigh()
	{
		return (apparentTemperatureHigh);
	}

	@Override
	public float getFeelsLikeLow()
	{
		return (apparentTemperatureLow);
	}

	@Override
	public float getPrecipIntensity()
	{
		return (precipIntensity);
	}

	@Override
	public float getPressure()
	{
		return (pressure);
	}

	@Override
	public float getTemperatureHigh()
	{
		return (temperatureHigh);
	}

	@Override
	public float getTemperatureLow()
	{
		return (temperatureLow);
	}

	@Override
	public float getVisibility()
	{
		return (visibility);
	}

	@Override
	public float getWindGust()
	{
		return (windGust);
	}

	@Override
	public float getWindSpeed()
	{
		return (windSpeed);
	}

	/**
	 * Every field starts at 0 or null until a createFrom method or a parcel fills it.
	 */
	public DailyWeatherData()
	{
		super();
	}

	/**
	 * Only the exact string "F" converts; "C" or any other string returns the stored Celsius
	 * value. A null unit throws NullPointerException because equals is called on it.
	 */
	@Override
	public float getDewPoint(String unit)
	{
		float convertedDewPoint;

		if (unit.equals("F"))
		{
			convertedDewPoint = WeatherUnits.toFahrenheitFromCelsius(dewPoint);
		}
		else
		{
			convertedDewPoint = dewPoint;
		}

		return (convertedDewPoint);
	}

	/**
	 * Same rule as the dew point: only "F" converts, and everything else returns Celsius.
	 */
	@Override
	public float getFeelsLikeHigh(String unit)
	{
		float convertedApparentTemperatureHigh;

		if (unit.equals("F"))
		{
			convertedApparentTemperatureHigh = WeatherUnits.toFahrenheitFromCelsius(apparentTemperatureHigh);
		}
		else
		{
			convertedApparentTemperatureHigh = apparentTemperatureHigh;
		}

		return (convertedApparentTemperatureHigh);
	}

	@Override
	public float getFeelsLikeLow(String unit)
	{
		float convertedApparentTemperatureLow;

		if (unit.equals("F"))
		{
			convertedApparentTemperatureLow = WeatherUnits.toFahrenheitFromCelsius(apparentTemperatureLow);
		}
		else
		{
			convertedApparentTemperatureLow = apparentTemperatureLow;
		}

		return (convertedApparentTemperatureLow);
	}

	@Override
	public float getPrecipIntensity(String unit)
	{
		float convertedPrecipIntensity;

		// For example, 10 stored becomes about 0.39 in/h; any unit other than "in/h" returns the
		// stored value.
		if (unit.equals("in/h"))
		{
			// millimetres to inches
			convertedPrecipIntensity = precipIntensity * 0.0393701F;
		}
		else
		{
			convertedPrecipIntensity = precipIntensity;
		}

		return (convertedPrecipIntensity);
	}

	@Override
	public float getPressure(String unit)
	{
		float convertedPressure;

		// For example, 1013.25 mBar becomes about 29.92 inHg.
		if (unit.equals("inHg"))
		{
			// millibars to inches of mercury
			convertedPressure = pressure * 0.029529983F;
		}
		else if (unit.equals("mBar"))
		{
			// "mBar" and any unrecognized unit both return the stored value unchanged.
			convertedPressure = pressure;
		}
		else
		{
			convertedPressure = pressure;
		}

		return (convertedPressure);
	}

	@Override
	public float getTemperatureHigh(String unit)
	{
		float convertedTemperatureHigh;

		if (unit.equals("F"))
		{
			convertedTemperatureHigh = WeatherUnits.toFahrenheitFromCelsius(temperatureHigh);
		}
		else
		{
			convertedTemperatureHigh = temperatureHigh;
		}

		return (convertedTemperatureHigh);
	}

	@Override
	public float getTemperatureLow(String unit)
	{
		float convertedTemperatureLow;

		if (unit.equals("F"))
		{
			convertedTemperatureLow = WeatherUnits.toFahrenheitFromCelsius(temperatureLow);
		}
		else
		{
			convertedTemperatureLow = temperatureLow;
		}

		return (convertedTemperatureLow);
	}

	@Override
	public float getVisibility(String unit)
	{
		float convertedVisibility;

		// For example, 10 km becomes about 6.21 mi; any other unit returns the stored value.
		if (unit.equals("mi"))
		{
			// kilometres to miles
			convertedVisibility = visibility * 0.621371F;
		}
		else
		{
			convertedVisibility = visibility;
		}

		return (convertedVisibility);
	}

	/**
	 * Gust and speed share one conversion in WeatherUnits, so both follow the same unit strings.
	 */
	@Override
	public float getWindGust(String unit)
	{
		return (WeatherUnits.convertWindSpeed(windGust, unit));
	}

	@Override
	public float getWindSpeed(String unit)
	{
		return (WeatherUnits.convertWindSpeed(windSpeed, unit));
	}

	/**
	 * Only reached through CREATOR; everything is filled by readFromParcel.
	 */
	private DailyWeatherData(Parcel in)
	{
		super();

		readFromParcel(in);
	}

	private void readFromParcel(Parcel in)
	{
		int version;

		// The version is read first. If it is neither 1 nor 2, no fields are set and they keep
		// their defaults of 0 or null.
		version = in.readInt();

		if (version == 1)
		{
			// These reads must mirror writeToParcel exactly. Floats were written as doubles and
			// are cast back to float here.
			time = in.readLong();
			summary = in.readString();
			icon = in.readString();
			sunriseTime = in.readLong();
			sunsetTime = in.readLong();
			moonPhase = (float) in.readDouble();
			precipIntensity = (float) in.readDouble();
			precipIntensityMax = (float) in.readDouble();
			precipIntensityMaxTime = in.readLong();
			precipProbability = (float) in.readDouble();
			precipAccumulation = (float) in.readDouble();
			precipType = in.readString();
			temperatureHigh = (float) in.readDouble();
			temperatureHighTime = in.readLong();
			temperatureLow = (float) in.readDouble();
			temperatureLowTime = in.readLong();
			apparentTemperatureHigh = (float) in.readDouble();
			apparentTemperatureHighTime = in.readLong();
			apparentTemperatureLow = (float) in.readDouble();
			apparentTemperatureLowTime = in.readLong();
			dewPoint = (float) in.readDouble();
			humidity = (float) in.readDouble();
			pressure = (float) in.readDouble();
			windSpeed = (float) in.readDouble();
			windGust = (float) in.readDouble();
			windGustTime = in.readLong();
			windBearing = in.readInt();
			cloudCover = (float) in.readDouble();
			uvIndex = in.readInt();
			uvIndexTime = in.readLong();
			visibility = (float) in.readDouble();
			projectIconName = in.readString();

			day = in.readInt();
			month = in.readInt();
			year = in.readInt();
			weekdayName = in.readString();
			weekdayNameShort = in.readString();
			sunsetHour = in.readInt();
			sunsetMinute = in.readInt();
			sunriseHour = in.readInt();
			sunriseMinute = in.readInt();

			// version 1 did not store month names
			monthName = String.valueOf(month);
			// With no stored names, both fall back to the numeric month, so month 3 gives "3" and
			// the values are never null.
			monthNameShort = String.valueOf(month);
		}
		else if (version == 2)
		{
			// Same layout as version 1 up to sunriseMinute.
			time = in.readLong();
			summary = in.readString();
			icon = in.readString();
			sunriseTime = in.readLong();
			sunsetTime = in.readLong();
			moonPhase = (float) in.readDouble();
			precipIntensity = (float) in.readDouble();
			precipIntensityMax = (float) in.readDouble();
			precipIntensityMaxTime = in.readLong();
			precipProbability = (float) in.readDouble();
			precipAccumulation = (float) in.readDouble();
			precipType = in.readString();
			temperatureHigh = (float) in.readDouble();
			temperatureHighTime = in.readLong();
			temperatureLow = (float) in.readDouble();
			temperatureLowTime = in.readLong();
			apparentTemperatureHigh = (float) in.readDouble();
			apparentTemperatureHighTime = in.readLong();
			apparentTemperatureLow = (float) in.readDouble();
			apparentTemperatureLowTime = in.readLong();
			dewPoint = (float) in.readDouble();
			humidity = (float) in.readDouble();
			pressure = (float) in.readDouble();
			windSpeed = (float) in.readDouble();
			windGust = (float) in.readDouble();
			windGustTime = in.readLong();
			windBearing = in.readInt();
			cloudCover = (float) in.readDouble();
			uvIndex = in.readInt();
			uvIndexTime = in.readLong();
			visibility = (float) in.readDouble();
			projectIconName = in.readString();

			day = in.readInt();
			month = in.readInt();
			year = in.readInt();
			weekdayName = in.readString();
			weekdayNameShort = in.readString();
			sunsetHour = in.readInt();
			sunsetMinute = in.readInt();
			sunriseHour = in.readInt();
			sunriseMinute = in.readInt();
			// These two strings are the only difference from version 1.
			monthName = in.readString();
			monthNameShort = in.readString();
		}
	}

	/**
	 * The AccuWeather payload is in epoch seconds, and its percentages become fractions, e.g. a 40
	 * probability becomes 0.4. Calendar fields are computed in the caller's timeZoneID, so the day
	 * and names match that zone, not the device's. Java's TimeZone.getTimeZone falls back to GMT
	 * for an ID it does not recognize.
	 */
	public void createFromAccuWeather(AccuDailyData accuWeatherData, String timeZoneID)
	{
		time = accuWeatherData.EpochDate;
		summary = WeatherUtils.capitalizeWords(accuWeatherData.DayLongPhrase);
		icon = String.valueOf(accuWeatherData.DayIcon);
		sunriseTime = accuWeatherData.SunEpochRise;
		sunsetTime = accuWeatherData.SunEpochSet;
		precipProbability = accuWeatherData.DayPrecipitationProbability / 100.0F;
		temperatureHigh = accuWeatherData.TemperatureMaximum;
		temperatureLow = accuWeatherData.TemperatureMinimum;
		apparentTemperatureHigh = accuWeatherData.RealFeelTemperatureMaximum;
		apparentTemperatureLow = accuWeatherData.RealFeelTemperatureMinimum;
		// Wind speed and gust are multiplied by 0.3 before they are stored, so 20 becomes 6.
		windSpeed = accuWeatherData.DayWindSpeed * 0.3F;
		windGust = accuWeatherData.DayWindGustSpeed * 0.3F;
		windBearing = (int) accuWeatherData.DayWindDirectionDegrees;
		cloudCover = accuWeatherData.DayCloudCover / 100.0F;

		// Fixed to this value, so isPrecipTypeRain and isPrecipTypeSnow return false for this
		// source.
		precipType = "precipitation";

		Locale locale = Locale.getDefault();

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID));
		// Converts seconds to milliseconds, e.g. 1700000000 becomes 1700000000000.
		calendar.setTimeInMillis(time * 1000);

		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so January's 0 is stored as 1.
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);

		// getDisplayName can return null when the locale has no name for the field, so
		// capitalization runs only on non-null results.
		weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
		weekdayNameShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
		if (weekdayName != null)
		{
			weekdayName = WeatherUtils.capitalizeWords(weekdayName);
		}
		if (weekdayNameShort != null)
		{
			weekdayNameShort = WeatherUtils.capitalizeWords(weekdayNameShort);
		}

		monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
		monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
		if (monthName != null)
		{
			monthName = WeatherUtils.capitalizeWords(monthName);
		}
		if (monthNameShort != null)
		{
			monthNameShort = WeatherUtils.capitalizeWords(monthNameShort);
		}

		// The same calendar is reused for sunset and sunrise. The date fields above must be read
		// before this overwrites the instant.
		calendar.setTimeInMillis(sunsetTime * 1000);

		sunsetHour = calendar.get(Calendar.HOUR_OF_DAY);
		sunsetMinute = calendar.get(Calendar.MINUTE);

		calendar.setTimeInMillis(sunriseTime * 1000);

		sunriseHour = calendar.get(Calendar.HOUR_OF_DAY);
		sunriseMinute = calendar.get(Calendar.MINUTE);

		// Mapped from the numeric DayIcon, which is also stored as the icon string above.
		projectIconName = WeatherIcon.getProjectIconNameFromAccuWeather(accuWeatherData.DayIcon);
	}

	/**
	 * Like the AccuWeather path, but it also fills dew point, humidity, pressure and UV index. It
	 * takes its time zone from the payload instead of from a parameter.
	 */
	public void createFromAerisWeather(AerisDailyData aerisWeatherData)
	{
		time = aerisWeatherData.timestamp;
		summary = WeatherUtils.capitalizeWords(aerisWeatherData.weather);
		icon = aerisWeatherData.icon;
		sunriseTime = aerisWeatherData.sunrise;
		sunsetTime = aerisWeatherData.sunset;
		// The millimetre amount is stored as the intensity, which getPrecipIntensity("in/h") later
		// scales.
		precipIntensity = aerisWeatherData.precipMM;
		precipProbability = aerisWeatherData.pop / 100.0F;
		temperatureHigh = aerisWeatherData.maxTempC;
		temperatureLow = aerisWeatherData.minTempC;
		apparentTemperatureHigh = aerisWeatherData.maxFeelslikeC;
		apparentTemperatureLow = aerisWeatherData.minFeelslikeC;
		dewPoint = aerisWeatherData.dewpointC;
		humidity = aerisWeatherData.humidity / 100.0F;
		pressure = aerisWeatherData.pressureMB;
		// Same 0.3 scaling as the AccuWeather path, e.g. 50 becomes 15.
		windSpeed = aerisWeatherData.windSpeedKPH * 0.3F;
		windGust = aerisWeatherData.windGustKPH * 0.3F;
		windBearing = (int) aerisWeatherData.windDirDEG;
		cloudCover = aerisWeatherData.sky / 100.0F;
		// Truncated toward zero, so 6.8 becomes 6.
		uvIndex = (int) aerisWeatherData.uvi;

		precipType = "precipitation";

		Locale locale = Locale.getDefault();

		String timeZoneID = aerisWeatherData.timezone;
		Calendar calendar;
		// With no zone in the payload, the device's default zone is used for the day, names and
		// sunrise/sunset times.
		if (timeZoneID == null)
		{
			calendar = Calendar.getInstance();
		}
		else
		{
			calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID));
		}
		calendar.setTimeInMillis(time * 1000);

		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);

		weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
		weekdayNameShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
		if (weekdayName != null)
		{
			weekdayName = WeatherUtils.capitalizeWords(weekdayName);
		}
		if (weekdayNameShort != null)
		{
			weekdayNameShort = WeatherUtils.capitalizeWords(weekdayNameShort);
		}

		monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
		monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
		if (monthName != null)
		{
			monthName = WeatherUtils.capitalizeWords(monthName);
		}
		if (monthNameShort != null)
		{
			monthNameShort = WeatherUtils.capitalizeWords(monthNameShort);
		}

		calendar.setTimeInMillis(sunsetTime * 1000);

		sunsetHour = calendar.get(Calendar.HOUR_OF_DAY);
		sunsetMinute = calendar.get(Calendar.MINUTE);

		calendar.setTimeInMillis(sunriseTime * 1000);

		sunriseHour = calendar.get(Calendar.HOUR_OF_DAY);
		sunriseMinute = calendar.get(Calendar.MINUTE);

		projectIconName = WeatherIcon.getProjectIconNameFromAerisWeather(icon);
	}

	/**
	 * The condition code is kept raw as the icon and split on camel case for the summary.
	 * Probability, humidity and cloud cover are copied without dividing by 100. Apparent
	 * temperatures, dew point, pressure, gust and visibility are not set here.
	 */
	public void createFromAppleWeather(AppleWeatherDailyData appleWeatherData)
	{
		time = appleWeatherData.forecastStart;
		summary = WeatherUtils.splitCamelCase(appleWeatherData.conditionCode);
		icon = appleWeatherData.conditionCode;
		sunriseTime = appleWeatherData.sunrise;
		sunsetTime = appleWeatherData.sunset;
		// One precipitation amount fills both intensity and accumulation.
		precipIntensity = appleWeatherData.precipitationAmount;
		precipProbability = appleWeatherData.precipitationChance;
		precipAccumulation = appleWeatherData.precipitationAmount;
		// The only path in this class that stores a provider-supplied precipType, so only it can
		// make isPrecipTypeRain or isPrecipTypeSnow return true.
		precipType = appleWeatherData.precipitationType;
		temperatureHigh = appleWeatherData.temperatureMax;
		temperatureLow = appleWeatherData.temperatureMin;
		humidity = appleWeatherData.humidity;
		// Divided by 3.6, so 36 becomes 10.
		windSpeed = appleWeatherData.windSpeed / 3.6F;
		windBearing = appleWeatherData.windDirection;

		cloudCover = appleWeatherData.cloudCover;
		uvIndex = appleWeatherData.maxUvIndex;

		Locale locale = Locale.getDefault();

		// Uses the device's default zone, not the forecast location's, so the day and times follow
		// the device's clock.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(time * 1000);

		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);

		weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
		weekdayNameShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
		if (weekdayName != null)
		{
			weekdayName = WeatherUtils.capitalizeWords(weekdayName);
		}
		if (weekdayNameShort != null)
		{
			weekdayNameShort = WeatherUtils.capitalizeWords(weekdayNameShort);
		}

		monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
		monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
		if (monthName != null)
		{
			monthName = WeatherUtils.capitalizeWords(monthName);
		}
		if (monthNameShort != null)
		{
			monthNameShort = WeatherUtils.capitalizeWords(monthNameShort);
		}

		calendar.setTimeInMillis(sunsetTime * 1000);

		sunsetHour = calendar.get(Calendar.HOUR_OF_DAY);
		sunsetMinute = calendar.get(Calendar.MINUTE);

		calendar.setTimeInMillis(sunriseTime * 1000);

		sunriseHour = calendar.get(Calendar.HOUR_OF_DAY);
		sunriseMinute = calendar.get(Calendar.MINUTE);

		// The icon mapping receives the raw condition code together with a true flag.
		projectIconName = WeatherIcon.getProjectIconNameFromAppleWeather(icon, true);
	}

	/**
	 * Foreca's single accumulation value fills intensity, maximum intensity and accumulation. Dew
	 * point comes from the daily maximum and visibility from the daily minimum. Percent values for
	 * probability and cloudiness are divided by 100; relative humidity is copied as it is.
	 */
	public void createFromForecaWeather(ForecaDailyData forecaWeatherData)
	{
		time = forecaWeatherData.timestamp;
		summary = WeatherUtils.capitalizeWords(forecaWeatherData.symbolPhrase);
		icon = forecaWeatherData.symbol;
		sunriseTime = forecaWeatherData.sunriseEpoch;
		sunsetTime = forecaWeatherData.sunsetEpoch;
		moonPhase = forecaWeatherData.moonPhase;
		precipIntensity = forecaWeatherData.precipAccum;
		precipIntensityMax = forecaWeatherData.precipAccum;
		precipProbability = forecaWeatherData.precipProb / 100.0F;
		precipAccumulation = forecaWeatherData.precipAccum;
		temperatureHigh = forecaWeatherData.maxTemp;
		temperatureLow = forecaWeatherData.minTemp;
		apparentTemperatureHigh = forecaWeatherData.maxFeelsLikeTemp;
		apparentTemperatureLow = forecaWeatherData.minFeelsLikeTemp;
		dewPoint = forecaWeatherData.maxDewPoint;
		humidity = forecaWeatherData.maxRelHumidity;
		pressure = forecaWeatherData.pressure;
		windSpeed = forecaWeatherData.maxWindSpeed;
		windGust = forecaWeatherData.maxWindGust;
		windBearing = (int) forecaWeatherData.windDir;
		cloudCover = forecaWeatherData.cloudiness / 100.0F;
		uvIndex = (int) forecaWeatherData.uvIndex;
		visibility = forecaWeatherData.minVisibility;

		precipType = "precipitation";

		Locale locale = Locale.getDefault();

		// The device's default zone is used for the date fields and, when needed, for deriving
		// sunrise and sunset.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTimeInMillis(time * 1000);

		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);

		weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
		weekdayNameShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
		if (weekdayName != null)
		{
			weekdayName = WeatherUtils.capitalizeWords(weekdayName);
		}
		if (weekdayNameShort != null)
		{
			weekdayNameShort = WeatherUtils.capitalizeWords(weekdayNameShort);
		}

		monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
		monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
		if (monthName != null)
		{
			monthName = WeatherUtils.capitalizeWords(monthName);
		}
		if (monthNameShort != null)
		{
			monthNameShort = WeatherUtils.capitalizeWords(monthNameShort);
		}

		// -1 for both hour and minute means no local time was given; derive it from the epoch
		if (forecaWeatherData.sunsetHour == -1 && forecaWeatherData.sunsetMinute == -1)
		{
			calendar.setTimeInMillis(sunsetTime * 1000);

			sunsetHour = calendar.get(Calendar.HOUR_OF_DAY);
			sunsetMinute = calendar.get(Calendar.MINUTE);
		}
		else
		{
			// Local times from the provider are used directly. If only one of hour or minute is
			// -1, that -1 is stored as it is.
			sunsetHour = forecaWeatherData.sunsetHour;
			sunsetMinute = forecaWeatherData.sunsetMinute;
		}

		// Same rule as sunset: the time is derived from the epoch only when both parts are -1.
		if (forecaWeatherData.sunriseHour == -1 && forecaWeatherData.sunriseMinute == -1)
		{
			calendar.setTimeInMillis(sunriseTime * 1000);

			sunriseHour = calendar.get(Calendar.HOUR_OF_DAY);
			sunriseMinute = calendar.get(Calendar.MINUTE);
		}
		else
		{
			sunriseHour = forecaWeatherData.sunriseHour;
			sunriseMinute = forecaWeatherData.sunriseMinute;
		}

		projectIconName = WeatherIcon.getProjectIconNameFromForecaWeather(icon);
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents()
	{
		return (0);
	}

	@Override
	public float getCloudCover()
	{
		return (cloudCover);
	}

	@Override
	public int getDay()
	{
		return (day);
	}

	@Override
	public float getHumidity()
	{
		return (humidity);
	}

	@Override
	public String getIcon()
	{
		return (icon);
	}

	@Override
	public int getMonth()
	{
		return (month);
	}

	@Override
	public String getMonthName()
	{
		return (monthName);
	}

	@Override
	public String getMonthNameShort()
	{
		return (monthNameShort);
	}

	@Override
	public float getMoonPhase()
	{
		return (moonPhase);
	}

	/**
	 * Truncates instead of rounding, so 0.456 gives "45%", while the cloud cover and humidity
	 * strings round the same value to "46%".
	 */
	@Override
	public String getPrecipPercentProbability()
	{
		return ((int) (precipProbability * 100) + "%");
	}

	@Override
	public float getPrecipProbability()
	{
		return (precipProbability);
	}

	@Override
	public String getPrecipType()
	{
		return (precipType);
	}

	@Override
	public String getProjectIconName()
	{
		return (projectIconName);
	}

	@Override
	public String getRelativeCloudCover()
	{
		// Math.round on the float percentage, so 0.456 gives "46%".
		return (Math.round(cloudCover * 100) + "%");
	}

	@Override
	public String getRelativeHumidity()
	{
		return (Math.round(humidity * 100) + "%");
	}

	@Override
	public String getSummary()
	{
		return (summary);
	}

	@Override
	public int getSunriseHour()
	{
		return (sunriseHour);
	}

	@Override
	public int getSunriseMinute()
	{
		return (sunriseMinute);
	}

	@Override
	public long getSunriseTime()
	{
		return (sunriseTime);
	}

	@Override
	public int getSunsetHour()
	{
		return (sunsetHour);
	}

	@Override
	public int getSunsetMinute()
	{
		return (sunsetMinute);
	}

	@Override
	public long getSunsetTime()
	{
		return (sunsetTime);
	}

	@Override
	public long getTime()
	{
		return (time);
	}

	@Override
	public long getTimeInMillis()
	{
		// Converts seconds to milliseconds, e.g. 1700000000 gives 1700000000000; this is done in
		// long arithmetic.
		return (time * 1000);
	}

	@Override
	public int getUvIndex()
	{
		return (uvIndex);
	}

	@Override
	public String getWeekdayName()
	{
		return (weekdayName);
	}

	@Override
	public String getWeekdayNameShort()
	{
		return (weekdayNameShort);
	}

	@Override
	public int getWindBearing()
	{
		return (windBearing);
	}

	@Override
	public String getWindDir()
	{
		// The degree-to-label mapping lives in WeatherUnits; this passes the stored whole-degree
		// bearing.
		return (WeatherUnits.getWindDirFromWindDegrees(windBearing));
	}

	@Override
	public int getYear()
	{
		return (year);
	}

	@Override
	public boolean isPrecipTypeRain()
	{
		boolean isPrecipTypeRain;

		// Exact, case-sensitive match, so "Rain" or null gives false.
		if (precipType != null && precipType.equals("rain"))
		{
			isPrecipTypeRain = true;
		}
		else
		{
			isPrecipTypeRain = false;
		}

		return (isPrecipTypeRain);
	}

	@Override
	public boolean isPrecipTypeSnow()
	{
		boolean isPrecipTypeSnow;

		// Same exact match as rain, against "snow".
		if (precipType != null && precipType.equals("snow"))
		{
			isPrecipTypeSnow = true;
		}
		else
		{
			isPrecipTypeSnow = false;
		}

		return (isPrecipTypeSnow);
	}

	/**
	 * The body is empty, so calling it has no effect on the instance.
	 */
	public void release()
	{
	}

	@Override
	public String toString()
	{
		// Always returns an empty string, whatever the fields hold.
		return ("");
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The version goes first so readFromParcel can choose its layout; the field order below
		// must match the version-2 branch.
		dest.writeInt(PARCEL_VERSION);

		dest.writeLong(time);
		dest.writeString(summary);
		dest.writeString(icon);
		dest.writeLong(sunriseTime);
		dest.writeLong(sunsetTime);
		// Float fields are widened to double on write and cast back to float on read. The flags
		// argument is not used.
		dest.writeDouble(moonPhase);
		dest.writeDouble(precipIntensity);
		dest.writeDouble(precipIntensityMax);
		dest.writeLong(precipIntensityMaxTime);
		dest.writeDouble(precipProbability);
		dest.writeDouble(precipAccumulation);
		dest.writeString(precipType);
		dest.writeDouble(temperatureHigh);
		dest.writeLong(temperatureHighTime);
		dest.writeDouble(temperatureLow);
		dest.writeLong(temperatureLowTime);
		dest.writeDouble(apparentTemperatureHigh);
		dest.writeLong(apparentTemperatureHighTime);
		dest.writeDouble(apparentTemperatureLow);
		dest.writeLong(apparentTemperatureLowTime);
		dest.writeDouble(dewPoint);
		dest.writeDouble(humidity);
		dest.writeDouble(pressure);
		dest.writeDouble(windSpeed);
		dest.writeDouble(windGust);
		dest.writeLong(windGustTime);
		dest.writeInt(windBearing);
		dest.writeDouble(cloudCover);
		dest.writeInt(uvIndex);
		dest.writeLong(uvIndexTime);
		dest.writeDouble(visibility);
		dest.writeString(projectIconName);

		dest.writeInt(day);
		dest.writeInt(month);
		dest.writeInt(year);
		dest.writeString(weekdayName);
		dest.writeString(weekdayNameShort);
		dest.writeInt(sunsetHour);
		dest.writeInt(sunsetMinute);
		dest.writeInt(sunriseHour);
		dest.writeInt(sunriseMinute);
		// The two version-2 additions are written last, matching where readFromParcel expects
		// them.
		dest.writeString(monthName);
		dest.writeString(monthNameShort);
	}
}
