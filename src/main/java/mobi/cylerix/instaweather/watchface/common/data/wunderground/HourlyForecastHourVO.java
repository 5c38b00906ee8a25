/*
 * Holds one hour of an hourly weather forecast, filled either from a JSON object or from a Parcel.
 * The JSON constructor flattens nested objects (FCTTIME, temp, wdir, qpf and others) into plain
 * fields, and uses WundergroundWeatherVO helpers for the numeric values. Getters expose the
 * fields, and a few derive new values: wind speed in other units, a compass point from degrees,
 * and an icon name from the icon URL. writeToParcel always writes the version 3 layout after a
 * leading version int. readFromParcel reads the matching field sequence for versions 1 to 3, so
 * the two methods must change together.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HourlyForecastHourVO implements Parcelable {
	
	/**
	 * Version tag written first by writeToParcel, and readFromParcel branches on it. Raise it and
	 * add a new read branch whenever the written field sequence changes, keeping the older
	 * branches for parcels written in earlier layouts.
	 */
	private static final int VERSION = 3;
	
	/**
	 * String fields start as empty strings, so their getters return "" rather than null when the
	 * object was built from a null JSON object or from a parcel with an unrecognised version;
	 * numeric fields stay 0 in those cases.
	 */
	private String condition = "";
	private String icon = "";
	private String icon_url = "";
	private int humidity;
	private int pop;
	private int FCTTIME_hour;
	private int FCTTIME_min;
	private int FCTTIME_sec;
	private int FCTTIME_year;
	private int FCTTIME_mon;
	private String FCTTIME_mon_abbrev = "";
	private int FCTTIME_mday;
	private int FCTTIME_yday;
	private int FCTTIME_epoch;
	private String FCTTIME_month_name = "";
	private String FCTTIME_month_name_abbrev = "";
	private String FCTTIME_weekday_name = "";
	private String FCTTIME_weekday_name_abbrev = "";
	private String FCTTIME_ampm = "";
	/**
	 * The int and float temperatures are parsed separately from the same JSON value, through
	 * getIntFromString and getDoubleFromString respectively.
	 */
	private int tempEnglish;
	private int tempMetric;
	private float tempEnglishFloat;
	private float tempMetricFloat;
	private int dewpointEnglish;
	private int dewpointMetric;
	private int wspdEnglish;
	private int wspdMetric;
	private String wdirDir = "";
	private int wdirDegrees;
	private int windchillEnglish;
	private int windchillMetric;
	private int heatindexEnglish;
	private int heatindexMetric;
	private int feelslikeEnglish;
	private int feelslikeMetric;
	private double qpfEnglish;
	private double qpfMetric;
	private double snowEnglish;
	private double snowMetric;
	private double mslpEnglish;
	private double mslpMetric;
	private int uvi;
	/**
	 * Added in parcel version 3; objects read from version 1 or 2 parcels keep sky at 0.
	 */
	private int sky;
	
    public static final Parcelable.Creator<HourlyForecastHourVO> CREATOR = new Parcelable.Creator<HourlyForecastHourVO>() {
        @Override
        public HourlyForecastHourVO createFromParcel(Parcel in) {
            return new HourlyForecastHourVO(in);
        }

        @Override
        public HourlyForecastHourVO[] newArray(int size) {
            return new HourlyForecastHourVO[size];
        }
    };
	
    /**
     * Used only by CREATOR; all state comes from readFromParcel.
     */
    private HourlyForecastHourVO(Parcel in) {
    	readFromParcel(in);
    }
    
	/**
	 * A null argument leaves every field at its initializer value (empty strings, zeros). A
	 * missing required key makes getString or getJSONObject throw JSONException, which propagates
	 * and aborts construction, so a partly filled object is never returned.
	 */
	public HourlyForecastHourVO(JSONObject json) throws JSONException {
		if(json == null) return;
		
		// Html.fromHtml turns HTML entities and markup in the condition text into plain characters
		// before it is stored.
		this.condition = Html.fromHtml(json.getString("condition")).toString();
		this.icon = json.getString("icon");
		this.icon_url = json.getString("icon_url");
		// Numeric values go through WundergroundWeatherVO helpers rather than the JSONObject
		// number getters, so their handling of empty or non-numeric text is decided there.
		this.humidity = WundergroundWeatherVO.getIntFromString(json, "humidity");
		this.pop = WundergroundWeatherVO.getIntFromString(json, "pop");
		this.uvi = WundergroundWeatherVO.getIntFromString(json, "uvi");
		this.sky = WundergroundWeatherVO.getIntFromString(json, "sky");
		
		// All FCTTIME values come from this nested object; HourlyForecastVO.getForecastForHour
		// matches entries on its hour, mday and mon.
		JSONObject fcttime = json.getJSONObject("FCTTIME");
		this.FCTTIME_hour = WundergroundWeatherVO.getIntFromString(fcttime, "hour");
		this.FCTTIME_min = WundergroundWeatherVO.getIntFromString(fcttime, "min");
		this.FCTTIME_sec = WundergroundWeatherVO.getIntFromString(fcttime, "sec");
		this.FCTTIME_year = WundergroundWeatherVO.getIntFromString(fcttime, "year");
		this.FCTTIME_mon = WundergroundWeatherVO.getIntFromString(fcttime, "mon");
		this.FCTTIME_mon_abbrev = fcttime.getString("mon_abbrev");
		this.FCTTIME_mday = WundergroundWeatherVO.getIntFromString(fcttime, "mday");
		this.FCTTIME_yday = WundergroundWeatherVO.getIntFromString(fcttime, "yday");
		this.FCTTIME_epoch = WundergroundWeatherVO.getIntFromString(fcttime, "epoch");
		this.FCTTIME_month_name = fcttime.getString("month_name");
		this.FCTTIME_month_name_abbrev = fcttime.getString("month_name_abbrev");
		this.FCTTIME_weekday_name = fcttime.getString("weekday_name");
		this.FCTTIME_weekday_name_abbrev = fcttime.getString("weekday_name_abbrev");
		this.FCTTIME_ampm = fcttime.getString("ampm");
		
		JSONObject temp = json.getJSONObject("temp");
		this.tempEnglish = WundergroundWeatherVO.getIntFromString(temp, "english");
		this.tempMetric = WundergroundWeatherVO.getIntFromString(temp, "metric");
		// The float copies keep whatever fraction the double helper returns, while the int fields
		// above are what getTempEnglish and getTempMetric return.
		this.tempEnglishFloat = (float) WundergroundWeatherVO.getDoubleFromString(temp, "english");
		this.tempMetricFloat = (float) WundergroundWeatherVO.getDoubleFromString(temp, "metric");
		
		JSONObject dewpoint = json.getJSONObject("dewpoint");
		this.dewpointEnglish = WundergroundWeatherVO.getIntFromString(dewpoint, "english");
		this.dewpointMetric = WundergroundWeatherVO.getIntFromString(dewpoint, "metric");
		
		JSONObject wspd = json.getJSONObject("wspd");
		this.wspdEnglish = WundergroundWeatherVO.getIntFromString(wspd, "english");
		this.wspdMetric = WundergroundWeatherVO.getIntFromString(wspd, "metric");

		JSONObject wdir = json.getJSONObject("wdir");
		this.wdirDir = wdir.getString("dir");
		this.wdirDegrees = WundergroundWeatherVO.getIntFromString(wdir, "degrees");

		JSONObject windchill = json.getJSONObject("windchill");
		this.windchillEnglish = WundergroundWeatherVO.getIntFromString(windchill, "english");
		this.windchillMetric = WundergroundWeatherVO.getIntFromString(windchill, "metric");

		JSONObject heatindex = json.getJSONObject("heatindex");
		this.heatindexEnglish = WundergroundWeatherVO.getIntFromString(heatindex, "english");
		this.heatindexMetric = WundergroundWeatherVO.getIntFromString(heatindex, "metric");

		JSONObject feelslike = json.getJSONObject("feelslike");
		this.feelslikeEnglish = WundergroundWeatherVO.getIntFromString(feelslike, "english");
		this.feelslikeMetric = WundergroundWeatherVO.getIntFromString(feelslike, "metric");
		
		JSONObject qpf = json.getJSONObject("qpf");
		this.qpfEnglish = WundergroundWeatherVO.getDoubleFromString(qpf, "english");
		this.qpfMetric = WundergroundWeatherVO.getDoubleFromString(qpf, "metric");

		JSONObject snow = json.getJSONObject("snow");
		this.snowEnglish = WundergroundWeatherVO.getDoubleFromString(snow, "english");
		this.snowMetric = WundergroundWeatherVO.getDoubleFromString(snow, "metric");

		JSONObject mslp = json.getJSONObject("mslp");
		// The English pressure goes through getDoubleFromStringNoRound while the metric one uses
		// getDoubleFromString, so the two values are not produced by the same helper.
		this.mslpEnglish = WundergroundWeatherVO.getDoubleFromStringNoRound(mslp, "english");
		this.mslpMetric = WundergroundWeatherVO.getDoubleFromString(mslp, "metric");
	}

	/**
	 * @return the condition
	 */
	public String getCondition() {
		return condition;
	}
	
	
	
	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	public String getIconUrl() {
		return icon_url;
	}
	
	public int getHumidity() {
		return humidity;
	}
	
	public int getPop() {
		return pop;
	}
	
	
	public int getFCTTIME_hour() {
		return FCTTIME_hour;
	}

	public int getFCTTIME_min() {
		return FCTTIME_min;
	}

	public int getFCTTIME_sec() {
		return FCTTIME_sec;
	}

	public int getFCTTIME_year() {
		return FCTTIME_year;
	}

	public int getFCTTIME_mon() {
		return FCTTIME_mon;
	}

	public String getFCTTIME_mon_abbrev() {
		return FCTTIME_mon_abbrev;
	}

	public int getFCTTIME_mday() {
		return FCTTIME_mday;
	}

	public int getFCTTIME_yday() {
		return FCTTIME_yday;
	}

	public int getFCTTIME_epoch() {
		return FCTTIME_epoch;
	}

	public String getFCTTIME_month_name() {
		return FCTTIME_month_name;
	}

	public String getFCTTIME_month_name_abbrev() {
		return FCTTIME_month_name_abbrev;
	}

	public String getFCTTIME_weekday_name() {
		return FCTTIME_weekday_name;
	}

	public String getFCTTIME_weekday_name_abbrev() {
		return FCTTIME_weekday_name_abbrev;
	}

	public String getFCTTIME_ampm() {
		return FCTTIME_ampm;
	}

	public int getTempEnglish() {
		return tempEnglish;
	}

	public int getTempMetric() {
		return tempMetric;
	}
	
	
	public float getTempEnglishFloat() {
		return tempEnglishFloat;
	}

	public float getTempMetricFloat() {
		return tempMetricFloat;
	}

	public int getDewpointEnglish() {
		return dewpointEnglish;
	}

	public int getDewpointMetric() {
		return dewpointMetric;
	}
	
	public int getWspdEnglish() {
		return wspdEnglish;
	}
	
	public int getWspdMetric() {
		return wspdMetric;
	}
	
	/**
	 * The English speed is treated as miles per hour; the knot and m/s values below are derived
	 * from it, not from the metric speed.
	 */
	public double getWindMph() {
		return  wspdEnglish;
	}
	
	/**
	 * @return rounded value in knots
	 */
	public double getWindKts() {
		// Math.round of a float yields an int, which is widened to double here. Example: 10 mph
		// times 0.8689762 is 8.689762, rounded to 9.0.
		return Math.round((float) wspdEnglish * 0.8689762f);
	}
	
	/**
	 * @return rounded value in meters per second
	 */
	public double getWindMs() {
		// Example: 10 mph times 0.44704 is 4.4704, rounded to 4.0.
		return Math.round((float) wspdEnglish * 0.44704f);
	}
	
	public double getWindKph() {
		return  wspdMetric;
	}
	
	/**
	 * Picks a whole-number speed by unit label. A null label falls back to knots, the same
	 * computation as getWindKts. Labels are compared exactly and case-sensitively, and any
	 * unmatched label, such as "KTS", takes the last branch, which passes the metric speed to
	 * WeatherModel.getBeaufortScale.
	 */
	public int getWindSpeed(String units) {

		if (units == null) {
			return Math.round((float) wspdEnglish * 0.8689762f);
		} else {
			if (units.equals("km/h")) {
				return wspdMetric;
			} else if (units.equals("mph")) {
				return wspdEnglish;
			} else if (units.equals("kts")) {
				return Math.round((float) wspdEnglish * 0.8689762f);
			} else if (units.equals("m/s")) {
				return Math.round((float) wspdEnglish * 0.44704f);
			} else
				return WeatherModel.getBeaufortScale(wspdMetric);
		}

	}
	
	/**
	 * @return the wdirDir
	 */
	public String getWdirDir() {
		return wdirDir;
	}
	
	/**
	 * Maps wdirDegrees onto 16 compass points, each sector about 22.5 degrees wide with an
	 * inclusive upper bound; north covers both 349 to 360 and 0 to 11. Example: 200 is above 191
	 * and at most 213, giving SSW. Values below 0 or above 360 match no branch and return
	 * Variable. The result comes only from the degrees, not from the wdirDir text parsed from the
	 * JSON.
	 */
	public String getWindDirFromWindDegrees() {

		String direction = "Variable";

		if (wdirDegrees > 348 && wdirDegrees <= 360)
			direction = "N";
		else if (wdirDegrees >= 0 && wdirDegrees <= 11)
			direction = "N";
		else if (wdirDegrees > 11 && wdirDegrees <= 33)
			direction = "NNE";
		else if (wdirDegrees > 33 && wdirDegrees <= 56)
			direction = "NE";
		else if (wdirDegrees > 56 && wdirDegrees <= 78)
			direction = "ENE";
		else if (wdirDegrees > 78 && wdirDegrees <= 101)
			direction = "E";
		else if (wdirDegrees > 101 && wdirDegrees <= 123)
			direction = "ESE";
		else if (wdirDegrees > 123 && wdirDegrees <= 146)
			direction = "SE";
		else if (wdirDegrees > 146 && wdirDegrees <= 168)
			direction = "SSE";
		else if (wdirDegrees > 168 && wdirDegrees <= 191)
			direction = "S";
		else if (wdirDegrees > 191 && wdirDegrees <= 213)
			direction = "SSW";
		else if (wdirDegrees > 213 && wdirDegrees <= 236)
			direction = "SW";
		else if (wdirDegrees > 236 && wdirDegrees <= 258)
			direction = "WSW";
		else if (wdirDegrees > 258 && wdirDegrees <= 281)
			direction = "W";
		else if (wdirDegrees > 281 && wdirDegrees <= 303)
			direction = "WNW";
		else if (wdirDegrees > 303 && wdirDegrees <= 326)
			direction = "NW";
		else if (wdirDegrees > 326 && wdirDegrees <= 348)
			direction = "NNW";

		return direction;
	}
	
	/**
	 * @return the wdirDegrees
	 */
	public int getWdirDegrees() {
		return wdirDegrees;
	}
	
	
	public int getWindchillEnglish() {
		return windchillEnglish;
	}

	public int getWindchillMetric() {
		return windchillMetric;
	}

	public int getHeatindexEnglish() {
		return heatindexEnglish;
	}

	public int getHeatindexMetric() {
		return heatindexMetric;
	}

	public int getFeelslikeEnglish() {
		return feelslikeEnglish;
	}

	public int getFeelslikeMetric() {
		return feelslikeMetric;
	}

	public double getQpfEnglish() {
		return qpfEnglish;
	}

	public double getQpfMetric() {
		return qpfMetric;
	}

	public double getSnowEnglish() {
		return snowEnglish;
	}

	public double getSnowMetric() {
		return snowMetric;
	}

	public double getMslpEnglish() {
		return mslpEnglish;
	}

	public double getMslpMetric() {
		return mslpMetric;
	}
	
	/**
	 * Takes the text between the last slash and the last dot of icon_url, so a URL ending in
	 * "/k/clear.gif" gives "clear". If either character is absent, the whole URL is returned. A
	 * null or empty URL gives null.
	 */
	public String getParsedIcon() {
		String iconNameFromUrl = null;
		if (icon_url != null && icon_url.length() != 0) {
			int icon_start_index = icon_url.lastIndexOf("/");
			int icon_end_index = icon_url.lastIndexOf(".");
			if (icon_start_index != -1 && icon_end_index != -1)
				iconNameFromUrl = icon_url.substring(icon_start_index + 1, icon_end_index);
			else
				iconNameFromUrl = icon_url;
		} 
		
		return iconNameFromUrl;
	}
	
	/**
	 * @return <b>int</b> value of UV Index
	 */
	public int getUV() {
		return uvi;
	}
	
	/**
	 * @return	the sky value
	 */
	public int getSky() {
		return sky;
	}
	
	/**
	 * Reads a leading version int, then the field sequence for that version; each branch's read
	 * order must mirror the write order that produced it. Version 2 adds the two float
	 * temperatures after uvi, and version 3 adds sky at the end. Any other version reads nothing
	 * further, leaving the fields at their initializer values and the parcel position just after
	 * the version int.
	 */
	private void readFromParcel(Parcel in) {
        int version = in.readInt();
        if (version == 1) {
        	condition = in.readString();
        	icon = in.readString();
        	icon_url = in.readString();
        	humidity = in.readInt();
        	pop = in.readInt();
        	FCTTIME_hour = in.readInt();
        	FCTTIME_min = in.readInt();
        	FCTTIME_sec = in.readInt();
        	FCTTIME_year = in.readInt();
        	FCTTIME_mon = in.readInt();
        	FCTTIME_mon_abbrev = in.readString();
        	FCTTIME_mday = in.readInt();
        	FCTTIME_yday = in.readInt();
        	FCTTIME_epoch = in.readInt();
        	FCTTIME_month_name = in.readString();
        	FCTTIME_month_name_abbrev = in.readString();
        	FCTTIME_weekday_name = in.readString();
        	FCTTIME_weekday_name_abbrev = in.readString();
        	FCTTIME_ampm = in.readString();
        	tempEnglish = in.readInt();
        	tempMetric = in.readInt();
        	dewpointEnglish = in.readInt();
        	dewpointMetric = in.readInt();
        	wspdEnglish = in.readInt();
        	wspdMetric = in.readInt();
        	wdirDir = in.readString();
        	wdirDegrees = in.readInt();
        	windchillEnglish = in.readInt();
        	windchillMetric = in.readInt();
        	heatindexEnglish = in.readInt();
        	heatindexMetric = in.readInt();
        	feelslikeEnglish = in.readInt();
        	feelslikeMetric = in.readInt();
        	qpfEnglish = in.readDouble();
        	qpfMetric = in.readDouble();
        	snowEnglish = in.readDouble();
        	snowMetric = in.readDouble();
        	mslpEnglish = in.readDouble();
        	mslpMetric = in.readDouble();
        	uvi = in.readInt();
        	// Version 1 parcels carry no float temperatures, so the float fields take the int
        	// values; the fraction of the original reading is already gone.
        	tempEnglishFloat = (float) tempEnglish;
    		tempMetricFloat = (float) tempMetric;
        }
        
        if (version == 2) {
        	condition = in.readString();
        	icon = in.readString();
        	icon_url = in.readString();
        	humidity = in.readInt();
        	pop = in.readInt();
        	FCTTIME_hour = in.readInt();
        	FCTTIME_min = in.readInt();
        	FCTTIME_sec = in.readInt();
        	FCTTIME_year = in.readInt();
        	FCTTIME_mon = in.readInt();
        	FCTTIME_mon_abbrev = in.readString();
        	FCTTIME_mday = in.readInt();
        	FCTTIME_yday = in.readInt();
        	FCTTIME_epoch = in.readInt();
        	FCTTIME_month_name = in.readString();
        	FCTTIME_month_name_abbrev = in.readString();
        	FCTTIME_weekday_name = in.readString();
        	FCTTIME_weekday_name_abbrev = in.readString();
        	FCTTIME_ampm = in.readString();
        	tempEnglish = in.readInt();
        	tempMetric = in.readInt();
        	dewpointEnglish = in.readInt();
        	dewpointMetric = in.readInt();
        	wspdEnglish = in.readInt();
        	wspdMetric = in.readInt();
        	wdirDir = in.readString();
        	wdirDegrees = in.readInt();
        	windchillEnglish = in.readInt();
        	windchillMetric = in.readInt();
        	heatindexEnglish = in.readInt();
        	heatindexMetric = in.readInt();
        	feelslikeEnglish = in.readInt();
        	feelslikeMetric = in.readInt();
        	qpfEnglish = in.readDouble();
        	qpfMetric = in.readDouble();
        	snowEnglish = in.readDouble();
        	snowMetric = in.readDouble();
        	mslpEnglish = in.readDouble();
        	mslpMetric = in.readDouble();
        	uvi = in.readInt();
        	tempEnglishFloat = in.readFloat();
    		tempMetricFloat = in.readFloat();
        }
        
        // Current layout; it must match writeToParcel field for field, including the trailing
        // floats and sky.
        if (version == 3) {
        	condition = in.readString();
        	icon = in.readString();
        	icon_url = in.readString();
        	humidity = in.readInt();
        	pop = in.readInt();
        	FCTTIME_hour = in.readInt();
        	FCTTIME_min = in.readInt();
        	FCTTIME_sec = in.readInt();
        	FCTTIME_year = in.readInt();
        	FCTTIME_mon = in.readInt();
        	FCTTIME_mon_abbrev = in.readString();
        	FCTTIME_mday = in.readInt();
        	FCTTIME_yday = in.readInt();
        	FCTTIME_epoch = in.readInt();
        	FCTTIME_month_name = in.readString();
        	FCTTIME_month_name_abbrev = in.readString();
        	FCTTIME_weekday_name = in.readString();
        	FCTTIME_weekday_name_abbrev = in.readString();
        	FCTTIME_ampm = in.readString();
        	tempEnglish = in.readInt();
        	tempMetric = in.readInt();
        	dewpointEnglish = in.readInt();
        	dewpointMetric = in.readInt();
        	wspdEnglish = in.readInt();
        	wspdMetric = in.readInt();
        	wdirDir = in.readString();
        	wdirDegrees = in.readInt();
        	windchillEnglish = in.readInt();
        	windchillMetric = in.readInt();
        	heatindexEnglish = in.readInt();
        	heatindexMetric = in.readInt();
        	feelslikeEnglish = in.readInt();
        	feelslikeMetric = in.readInt();
        	qpfEnglish = in.readDouble();
        	qpfMetric = in.readDouble();
        	snowEnglish = in.readDouble();
        	snowMetric = in.readDouble();
        	mslpEnglish = in.readDouble();
        	mslpMetric = in.readDouble();
        	uvi = in.readInt();
        	tempEnglishFloat = in.readFloat();
    		tempMetricFloat = in.readFloat();
    		sky = in.readInt();
        }
        
	}
	
	@Override
    public int describeContents() {
        return 0;
    }
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the version 3 layout: the version tag first, then every field in exactly the
        // order the version 3 branch of readFromParcel reads them, ending with the two float
        // temperatures and sky.
        dest.writeInt(VERSION);
        dest.writeString(condition);
    	dest.writeString(icon);
    	dest.writeString(icon_url);
    	dest.writeInt(humidity);
    	dest.writeInt(pop);
    	dest.writeInt(FCTTIME_hour);
    	dest.writeInt(FCTTIME_min);
    	dest.writeInt(FCTTIME_sec);
    	dest.writeInt(FCTTIME_year);
    	dest.writeInt(FCTTIME_mon);
    	dest.writeString(FCTTIME_mon_abbrev);
    	dest.writeInt(FCTTIME_mday);
    	dest.writeInt(FCTTIME_yday);
    	dest.writeInt(FCTTIME_epoch);
    	dest.writeString(FCTTIME_month_name);
    	dest.writeString(FCTTIME_month_name_abbrev);
    	dest.writeString(FCTTIME_weekday_name);
    	dest.writeString(FCTTIME_weekday_name_abbrev);
    	dest.writeString(FCTTIME_ampm);
    	dest.writeInt(tempEnglish);
    	dest.writeInt(tempMetric);
    	dest.writeInt(dewpointEnglish);
    	dest.writeInt(dewpointMetric);
    	dest.writeInt(wspdEnglish);
    	dest.writeInt(wspdMetric);
    	dest.writeString(wdirDir);
    	dest.writeInt(wdirDegrees);
    	dest.writeInt(windchillEnglish);
    	dest.writeInt(windchillMetric);
    	dest.writeInt(heatindexEnglish);
    	dest.writeInt(heatindexMetric);
    	dest.writeInt(feelslikeEnglish);
    	dest.writeInt(feelslikeMetric);
    	dest.writeDouble(qpfEnglish);
    	dest.writeDouble(qpfMetric);
    	dest.writeDouble(snowEnglish);
    	dest.writeDouble(snowMetric);
    	dest.writeDouble(mslpEnglish);
    	dest.writeDouble(mslpMetric);
    	dest.writeInt(uvi);
    	dest.writeFloat(tempEnglishFloat);
		dest.writeFloat(tempMetricFloat);
		dest.writeInt(sky);
    }
    
    
}
