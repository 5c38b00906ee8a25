/*
 * Holds one weather response and turns it into display values for a watch face, using "-" for
 * missing text, Integer.MAX_VALUE for missing numbers and -1 for missing epochs and fetch time.
 * initializeWithWunderground() resets the model, parses the JSON into weatherData, and on success
 * stamps fetchTime and copies alert, observation and sun-time fields into plain fields. Those
 * copied fields are returned as stored, while most numeric getters read weatherData on each call
 * and return the missing marker when it is null or reports errors. The model crosses process
 * boundaries as a Parcelable, and writeToParcel() and readFromParcel() must keep the same field
 * order behind a leading format version.
 */
package mobi.cylerix.instaweather.watchface.common.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import mobi.cylerix.instaweather.watchface.common.data.wunderground.AlertVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.AlertsVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.CurrentObservationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.ForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.MoonPhaseVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastDayVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.TideVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.TxtForecastDayVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.TxtForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

import org.json.JSONObject;

public class WeatherModel implements Parcelable
{
	/**
	 * Used by Parcel to rebuild a model; each instance goes through the protected constructor, so
	 * a failed read yields a model with fetchTime -1 instead of throwing.
	 */
	public static final Parcelable.Creator<WeatherModel> CREATOR = new Parcelable.Creator<WeatherModel>()
	{
        public WeatherModel createFromParcel(Parcel in) 
        {
            return new WeatherModel(in);
        }
 
        public WeatherModel[] newArray(int size)
        {
            return new WeatherModel[size];
        }
    };
	
	/**
	 * Plain fields from here to fetchTime are copied out of the response by
	 * initializeWithWunderground(), restored to these defaults by reset(), and carried by the
	 * parcel; the numeric getters below instead read weatherData directly.
	 */
	protected String currentTime = "-";
	protected String sunriseTime = "-";
	protected String sunsetTime = "-";
	protected String weather = "-";
	protected String icon = "-";
	protected int windDegrees = Integer.MAX_VALUE;
    protected int uvIndex = Integer.MAX_VALUE;
    protected String humidity = "-";
    protected String windDir = "-";
    protected String alertType = "-";
    protected String alertDescription = "-";
    protected boolean hasAlerts = false;
    /**
     * Set to the wall clock time of a successful load and -1 otherwise; isFresh() and
     * isValidWeatherData() both key off it.
     */
    protected long fetchTime = -1;
    protected WundergroundWeatherVO weatherData;

    /**
     * Set only by setObservationLocationPosition(); neither reset() nor the parcel touches it, so
     * a rebuilt model starts with null here.
     */
    protected PointF position;
    
    public WeatherModel()
	{
	}
    
    /**
     * A failed read sets fetchTime to -1, so isFresh() and isValidWeatherData() report the model as
     * stale. Fields read before the failure keep their values.
     */
    protected WeatherModel(Parcel e)
    {
    	try
    	{
    		readFromParcel(e);
    	}
    	catch(OutOfMemoryError ooe)
    	{
    		fetchTime = -1;
    		ooe.printStackTrace();    		
    	}
    	catch(Exception exc)
    	{
    		fetchTime = -1;
    		exc.printStackTrace();    		
    	}
    }
    
    public boolean hasTide()
    {
    	// Same guard as getTide(), so a caller can test this first and expect a non-null tide.
    	return weatherData != null && weatherData.hasTide();
    }
    
    public TideVO getTide()
    {
    	return weatherData != null && weatherData.hasTide() ? weatherData.getTide() : null;
    }
    
    public double getTemperature(boolean metric)
	{
    	double temperature = Integer.MAX_VALUE;

		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				// The cast truncates before widening back to double, so 21.7 degrees becomes 21.0.
				temperature = metric ? (int)observation.getTempC() : (int)observation.getTempF();
			}
			
			// A zero reading falls back to the first hourly forecast value
			HourlyForecastVO hourly = weatherData.getHourlyForecast();
			if(hourly != null && hourly.hasForecast())
			{
				if(temperature == 0)
				{
					HourlyForecastHourVO f = hourly.getForecast().get(0);
					temperature = metric ? f.getTempMetric() : f.getTempEnglish(); 
				}
			}
		}
		
		return temperature;
	}
    
	public double getDewPoint(boolean metric)
	{
		// Doubles use Integer.MAX_VALUE (2147483647.0) as the unset marker so that isValueNotAvailable()
		// matches it exactly.
		double dewpoint = Integer.MAX_VALUE;
		
		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				// Unlike getTemperature(), the reading is not truncated, so fractional dew points
				// survive.
				dewpoint = metric ? observation.getDewpointC() : observation.getDewpointF();
			}
		}
		
		return dewpoint;
	}
	
	public int getCurrentObservationEpoch()
	{
		// These epoch getters skip the hasErrors() check that the value getters make, so they read
		// whatever the data object still holds; -1 means nothing was found.
		int epoch = -1;
		
		if(weatherData != null)
		{
			if(weatherData.getCurrentObservation() != null)
			{
				epoch = weatherData.getCurrentObservation().getObservationEpoch();
			}
		}
		
		return epoch;
	}
	
	public int getHourlyForecastEpoch()
	{
		int epoch = -1;
		
		if(weatherData != null)
		{
			if(weatherData.getHourlyForecast() != null && weatherData.getHourlyForecast().getForecast() != null && weatherData.getHourlyForecast().getForecast().size() > 0)
			{
				// Only the first hourly entry is used, the one that the other hourly getters also
				// read.
				epoch = weatherData.getHourlyForecast().getForecast().get(0).getFCTTIME_epoch();
			}
		}
		
		return epoch;
	}
	
	public int getForecastDayEpoch()
	{
		int epoch = -1;
		
		if(weatherData != null && weatherData.getForecast() != null && weatherData.getForecast().getSimpleForecast() != null && weatherData.getForecast().getSimpleForecast().getForecast() != null && weatherData.getForecast().getSimpleForecast().getForecast().size() > 0)
		{
			epoch = weatherData.getForecast().getSimpleForecast().getForecast().get(0).getDateEpoch();
		}		
		
		return epoch;
	}
	
	public LocationVO getLocation()
	{
		return weatherData != null ? weatherData.getLocation() : null;
	}
	
	public String getWeatherIcon()
	{
		return icon;
	}
	
	public int getFeelsLike(boolean metric)
	{
		int feelsLike = Integer.MAX_VALUE;
		
		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				// Truncated to int like getTemperature(); 3.9 becomes 3.
				feelsLike = metric ? (int) observation.getFeelsLikeC() : (int) observation.getFeelsLikeF();
			}
		}
		
		return feelsLike; 
	}
	
	public double getPrecip()
	{
		double preciptoday = Integer.MAX_VALUE;
		
		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				// Unit choice comes from the global distance-units setting rather than an
				// argument; getPrecip(boolean) below lets the caller choose.
				preciptoday = MobileSettings.isDistanceUnitsMetric() ? observation.getPrecipTodayMetric() : observation.getPrecipTodayIn();
			}
		}
		
		return preciptoday;
	}
	
	public double getPrecip(boolean metric)
	{
		double preciptoday = Integer.MAX_VALUE;
		
		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				preciptoday = metric ? observation.getPrecipTodayMetric() : observation.getPrecipTodayIn();
			}
		}
		
		return preciptoday;
	}
	
	public double getPrecipPerH(boolean metric)
	{
		double precip1hr = Integer.MAX_VALUE;
		
		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				precip1hr = metric ? observation.getPrecip1hrMetric() : observation.getPrecip1hrIn();
			}
		}
		
		return precip1hr;
	}
	
	public int getPOP()
	{
		return getPOP(0);
	}
	
	/**
	 * The chance of precipitation of the hourly entry at index, Integer.MAX_VALUE when there is
	 * no such entry.
	 */
	public int getPOP(int index)
	{
		if(weatherData == null || weatherData.hasErrors())
			return Integer.MAX_VALUE;
		
		HourlyForecastVO hourly = weatherData.getHourlyForecast();
		// The index is checked against the list size, so asking for entry 5 of a 3-entry forecast
		// returns Integer.MAX_VALUE rather than throwing.
		if(hourly != null && hourly.hasForecast() && index < hourly.getForecast().size())
		{
			HourlyForecastHourVO f = hourly.getForecast().get(index);
			if(f != null)
			{
				return f.getPop();
			}
		}
		
		return Integer.MAX_VALUE;
	}
	
	public int getCloudCover()
	{
		if(weatherData == null || weatherData.hasErrors())
			return Integer.MAX_VALUE;
		
		HourlyForecastVO hourly = weatherData.getHourlyForecast();
		if(hourly != null && hourly.hasForecast())
		{
			HourlyForecastHourVO f = hourly.getForecast().get(0);
			if(f != null)
			{
				// Returns 100 minus the first hourly sky value; a sky value of 30 gives 70.
				return (100 - f.getSky());
			}
		}
		
		return Integer.MAX_VALUE;
	}
	
	public int getWindSpeed(String unit)
	{
		int ws = Integer.MAX_VALUE;
		
		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				// A null unit falls back to knots, the same as "kts"; any unit string not matched
				// below leaves Integer.MAX_VALUE.
				if(unit == null)
				{
					ws = (int) observation.getWindKts();
				}
				else if(unit.equals("km/h"))
				{
					ws = (int) observation.getWindKph();
				}
				else if(unit.equals("mph"))
				{
					ws = (int) observation.getWindMph();
				}
				else if(unit.equals("kts"))
				{
					ws = (int) observation.getWindKts();
				}
				else if(unit.equals("m/s"))
				{
					ws = (int) observation.getWindMs();
				}
				else if(unit.equals("BF"))
				{
					// The km/h reading is truncated before lookup, so 30.9 km/h becomes 30 and
					// maps to force 5.
					int beaufort = getBeaufortScale((int) observation.getWindKph());
					ws = beaufort;
				}
			}
		}
		
		return ws;
	}
	
	public String getWeather()
	{
		return weather;
	}
	
	public String getWindDir()
	{
		return windDir;
	}
	
	/**
	 * Today's forecast low, Integer.MAX_VALUE when there is no daily forecast.
	 */
	public double getTemperatureMin(boolean metric)
	{
		SimpleForecastDayVO today = getToday();
		return today == null ? Integer.MAX_VALUE : metric ? today.getLowC() : today.getLowF();
	}
	
	/**
	 * Today's forecast high, Integer.MAX_VALUE when there is no daily forecast.
	 */
	public double getTemperatureMax(boolean metric)
	{
		SimpleForecastDayVO today = getToday();
		return today == null ? Integer.MAX_VALUE : metric ? today.getHighC() : today.getHighF();
	}
	
	private SimpleForecastDayVO getToday()
	{
		if(weatherData == null || weatherData.hasErrors() || !hasForecast())
			return null;
		SimpleForecastVO simple = weatherData.getForecast().getSimpleForecast();
		// Each link is checked because hasForecast() only vouches for the forecast object, not for
		// its simple day list.
		return simple != null && simple.getForecast() != null && !simple.getForecast().isEmpty() ? simple.getForecast().get(0) : null;
	}
	
	public String getHumidity()
	{
		String hm = humidity;
		// Appends a percent sign only when none is present, so "65" becomes "65%" while "65%" is
		// left alone.
		if(hm != null && hm.indexOf("%") == -1)
			hm += "%";
		
		// Callers never get null; a null humidity becomes the empty string.
		return hm == null ? "" : hm;
	}
	
	public double getPressure(boolean metric)
	{
		double mb = Integer.MAX_VALUE;
		
		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				mb = metric ? observation.getPressureMb() : observation.getPressureIn();
			}
		}
		
		return mb;
	}
	
    public boolean isPressureTrendFalling()
    {
    	// Without data the trend reports not falling and, below, steady, so a missing observation
    	// reads as a steady pressure.
    	boolean pt = false;
    	
    	if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				pt = observation.isPressureTrendFalling();
			}
		}
    	
    	return pt;
    }
    
    public boolean isPressureTrendSteady()
    {
    	boolean pt = true;
    	
    	if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				pt = observation.isPressureTrendSteady();
			}
		}
    	
    	return pt;
    }
	
	public double getPressure()
	{
		double mb = Integer.MAX_VALUE;
		
		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				// Chooses millibars or inches by the global temperature-units setting;
				// getPressure(boolean) lets the caller decide.
				mb = MobileSettings.isTemperatureUnitsMetric() ? observation.getPressureMb() : observation.getPressureIn();
			}
		}
		
		return mb;
	}
	
	public String getWindDirFromWindDegrees()
	{
		// Maps degrees onto sixteen compass sectors of about 22.5 degrees each; 200 falls in 191
		// to 213 and gives "SSW". North is split across both ends of the scale, and anything
		// outside 0 to 360, including the Integer.MAX_VALUE default, falls through to "Variable".
		return	windDegrees > 348 && windDegrees <= 360 ?  "N" :
				windDegrees >= 0 && windDegrees <= 11 ? "N" :
				windDegrees > 11 && windDegrees <= 33 ?  "NNE" :
				windDegrees > 33 && windDegrees <= 56 ?  "NE" :
				windDegrees > 56 && windDegrees <= 78 ?  "ENE" :
				windDegrees > 78 && windDegrees <= 101 ? "E" :
				windDegrees > 101 && windDegrees <= 123 ? "ESE" :
				windDegrees > 123 && windDegrees <= 146 ? "SE" :
				windDegrees > 146 && windDegrees <= 168 ? "SSE" :
				windDegrees > 168 && windDegrees <= 191 ? "S" :
				windDegrees > 191 && windDegrees <= 213 ? "SSW" :
				windDegrees > 213 && windDegrees <= 236 ? "SW" :
				windDegrees > 236 && windDegrees <= 258 ? "WSW" :
				windDegrees > 258 && windDegrees <= 281 ? "W" :
				windDegrees > 281 && windDegrees <= 303 ? "WNW" :
				windDegrees > 303 && windDegrees <= 326 ? "NW" :
				windDegrees > 326 && windDegrees <= 348 ? "NNW" :
				"Variable";
	}

	public int getWindDegrees()
	{
		return windDegrees;
	}
	
	public boolean hasWindValue()
	{
		// Rejects values below -360, a range that also contains -9999.
		return windDegrees != -9999 && windDegrees >= -360;
	}
	
	public int getWindGust(String unit)
	{
		int ws = Integer.MAX_VALUE;
		
		if(weatherData != null && !weatherData.hasErrors())
		{
			CurrentObservationVO observation = weatherData.getCurrentObservation();
			if(observation != null)
			{
				if(unit == null)
				{
					// Same unit rules as getWindSpeed(): null means knots and an unknown unit
					// string returns Integer.MAX_VALUE.
					ws = (int) observation.getWindGustKts();
				}
				else if(unit.equals("km/h"))
				{
					ws = (int) observation.getWindGustKph();
				}
				else if(unit.equals("mph"))
				{
					ws = (int) observation.getWindGustMph();
				}
				else if(unit.equals("kts"))
				{
					ws = (int) observation.getWindGustKts();
				}
				else if(unit.equals("m/s"))
				{
					ws = (int) observation.getWindGustMs();
				}
				else if(unit.equals("BF"))
				{
					int beaufort = getBeaufortScale((int) observation.getWindGustKph());
					ws = beaufort;
				}
			}
		}
		
		return ws;
	}
    
	public boolean initializeWithWunderground(JSONObject o, int version)
	{
		// Resetting first keeps values from an earlier load from surviving a failed or partial
		// one, and fetchTime stays -1 until the response parses without errors.
		reset();
		fetchTime = -1;
		
		if(o != null)
		{
			try
			{
				// weatherData is replaced before the error check, so on failure the model still
				// holds the new, erroneous object and the getters return their missing markers.
				weatherData = new WundergroundWeatherVO(o, version);
				if(!weatherData.hasErrors())
				{
					fetchTime = System.currentTimeMillis();
					
					AlertsVO alerts = weatherData.getAlerts();
					if(alerts != null)
					{
						hasAlerts = alerts.hasAlerts();
						if(hasAlerts)
						{
							// Only the first alert's type and description are copied; the full
							// list stays reachable through getAlerts().
							AlertVO f = alerts.getAlerts().get(0);
							alertType = f.getType();
							alertDescription = f.getDescription();
						}
					}
					
					CurrentObservationVO observation = weatherData.getCurrentObservation();
					if(observation != null)
					{
						windDegrees = observation.getWindDegrees();
						windDir = observation.getWindDir();
						humidity = observation.getRelativeHumidity();
						uvIndex = observation.getUV();
						weather = observation.getWeather();
						icon = observation.getParsedIcon();
					}
					
					MoonPhaseVO moon = weatherData.getMoonPhase();
					if(moon != null)
					{
						currentTime = moon.getCurrentTime();
						sunriseTime = moon.getSunriseTime();
						sunsetTime = moon.getSunsetTime();
					}
					
					// True only when parsing succeeded and the response had no errors; a null JSON
					// object, an error response or an exception all return false.
					return true;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public WundergroundWeatherVO getWundergroundWeather()
	{
		return weatherData;
	}
	
	public long getCreatedAt()
	{
		return fetchTime;
	}
	
	/**
	 * Integer and double values share the same marker; the double overload compares against
	 * 2147483647.0 after promotion.
	 */
	public static boolean isValueNotAvailable(int value)
	{
		return value == Integer.MAX_VALUE;
	}
	
	public static boolean isValueNotAvailable(double value)
	{
		return value == Integer.MAX_VALUE;
	}
	
	public static boolean isPlaceholder(String value)
	{
		// Treats null the same as the "-" default, so callers can test text fields with one call.
		return value == null ? true : value.equals("-");
	}

	public void reset()
	{
		currentTime = "-";
		sunriseTime = "-";
		sunsetTime = "-";
		weather = "-";
		icon = "-";
		windDegrees = Integer.MAX_VALUE;
		uvIndex = Integer.MAX_VALUE;
		humidity = "-";
		windDir = "-";
		alertType = "-";
		alertDescription = "-";
		hasAlerts = false;
		// fetchTime -1 makes isFresh() and isValidWeatherData() false until the next successful
		// load.
		fetchTime = -1;
		
		// The existing data object is cleared in place rather than dropped, so getWundergroundWeather()
		// still returns the same reference.
		if(weatherData != null)
		{
			weatherData.clear();
		}
	}

	// Data is considered fresh for one hour after fetching
	public boolean isFresh()
	{
		// A fetch time of -1 is never fresh; otherwise the age in milliseconds must be under
		// 3600000, so data fetched 59 minutes ago is fresh and at 61 minutes it is not.
		if(fetchTime != -1 && System.currentTimeMillis() - fetchTime < 3600000)
			return true;
		
		return false;
	}
	
	protected void readFromParcel(Parcel e)
	{
		// The first int is the format version written by writeToParcel(); the fields that follow
		// must be read in exactly the order they were written.
		int version = e.readInt();
    	
    	switch(version)
    	{
    		// Version 1 carries nothing more, so the model keeps its defaults, including fetchTime
    		// -1; a version with no case behaves the same way.
    		case 1:
    		break;
    		
    		case 2:
    			weatherData = e.readParcelable(WundergroundWeatherVO.class.getClassLoader()); 
    			currentTime = e.readString();
    			sunriseTime = e.readString();
    			sunsetTime = e.readString();
    			weather = e.readString();
    			icon = e.readString();
    			windDegrees = e.readInt();
    			uvIndex = e.readInt();
    			humidity = e.readString();
    			windDir = e.readString();
    			alertType = e.readString();
    			alertDescription = e.readString();
    			hasAlerts = e.readByte() != (byte) 0;
    			fetchTime = e.readLong();
    		break;
    		
    		// Reads the same layout as version 2; writeToParcel() emits this version, so changing
    		// the write order means changing this case to match.
    		case 3:
    			weatherData = e.readParcelable(WundergroundWeatherVO.class.getClassLoader()); 
    			currentTime = e.readString();
    			sunriseTime = e.readString();
    			sunsetTime = e.readString();
    			weather = e.readString();
    			icon = e.readString();
    			windDegrees = e.readInt();
    			uvIndex = e.readInt();
    			humidity = e.readString();
    			windDir = e.readString();
    			alertType = e.readString();
    			alertDescription = e.readString();
    			hasAlerts = e.readByte() != 0;
    			fetchTime = e.readLong();
    		break;
    	}
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Parcel format version
		dest.writeInt(3);
		// weatherData travels as a nested Parcelable and is rebuilt with WundergroundWeatherVO's
		// class loader on the read side.
		dest.writeParcelable(weatherData, flags);
		dest.writeString(currentTime);
		dest.writeString(sunriseTime);
		dest.writeString(sunsetTime);
		dest.writeString(weather);
		dest.writeString(icon);
		dest.writeInt(windDegrees);
		dest.writeInt(uvIndex);
		dest.writeString(humidity);
		dest.writeString(windDir);
		dest.writeString(alertType);
		dest.writeString(alertDescription);
		// The boolean is packed as a single byte, 1 or 0; the reader treats any non-zero byte as
		// true.
		dest.writeByte((byte) (hasAlerts ? 1 : 0));
		dest.writeLong(fetchTime);
	}
	
	public boolean isValidWeatherData()
	{
		// Validity depends on fetchTime alone, so a model loaded hours ago is still valid even
		// though isFresh() reports it stale.
		return fetchTime != -1;
	}

	public static int getBeaufortScale(int kph)
	{
		// Maps km/h onto Beaufort forces 0 to 12 by inclusive ranges; 0 or any negative value
		// gives 0, 25 gives 4, and 118 or more gives 12.
		int beaufortScale = 0;
		
		if(kph < 1)
		{
			beaufortScale = 0;
		}
		else if(kph >= 1 && kph <= 5)
		{
			beaufortScale = 1;
		}
		else if(kph >= 6 && kph <= 11)
		{
			beaufortScale = 2;
		}
		else if(kph >= 12 && kph <= 19)
		{
			beaufortScale = 3;
		}
		else if(kph >= 20 && kph <= 28)
		{
			beaufortScale = 4;
		}
		else if(kph >= 29 && kph <= 38)
		{
			beaufortScale = 5;
		}
		else if(kph >= 39 && kph <= 49)
		{
			beaufortScale = 6;
		}
		else if(kph >= 50 && kph <= 61)
		{
			beaufortScale = 7;
		}
		else if(kph >= 62 && kph <= 74)
		{
			beaufortScale = 8;
		}
		else if(kph >= 75 && kph <= 88)
		{
			beaufortScale = 9;
		}
		else if(kph >= 89 && kph <= 102)
		{
			beaufortScale = 10;
		}
		else if(kph >= 103 && kph <= 117)
		{
			beaufortScale = 11;
		}
		else 
		{
			beaufortScale = 12;
		}
		
		return beaufortScale;
	}

	public String getStationId() 
	{
		// Returns the empty string without data, while getCurrentStation() makes the same call but
		// returns null.
		return weatherData != null ? weatherData.getStationId() : "";
	}
	
	public double getObservationLocationLatitude()
	{
		WundergroundWeatherVO data = getWundergroundWeather();
		if(data != null)
		{
			CurrentObservationVO obs = data.getCurrentObservation();
			if(obs != null)
			{
				return obs.getObservationLocationLatitude();
			}
		}
		
		// NaN marks a missing coordinate here, which isValueNotAvailable() does not match; test
		// with Double.isNaN().
		return Double.NaN;
	}
	
	public double getObservationLocationLongitude()
	{
		WundergroundWeatherVO data = getWundergroundWeather();
		if(data != null)
		{
			CurrentObservationVO obs = data.getCurrentObservation();
			if(obs != null)
			{
				return obs.getObservationLocationLongitude();
			}
		}
		
		return Double.NaN;
	}
	
	public boolean hasPWS(String stationId)
	{
		WundergroundWeatherVO data = getWundergroundWeather();
		if(data != null)
		{
			LocationVO loc = data.getLocation();
			if(loc != null)
			{
				// The location data decides whether the id is among its stations, which can be
				// true even when the observation came from another station.
				return loc.hasStation(stationId);
			}
		}
		
		return false;
	}
	
	/**
	 * Compares against the observation's station only. hasPWS() instead asks the location
	 * data.
	 */
	public boolean isCurrentStation(String stationId)
	{
		if(stationId != null)
		{
			WundergroundWeatherVO data = getWundergroundWeather();
			if(data != null)
			{
				CurrentObservationVO obs = data.getCurrentObservation();
				if(obs != null)
				{
					String s = obs.getStationId();
					if(s != null)
					{
						return s.equals(stationId);
					}
				}
			}
		}
		
		return false;
	}
	
	public int getDistanceToStation(String stationId, boolean metric)
	{
		if(stationId != null)
		{
			WundergroundWeatherVO data = getWundergroundWeather();
			if(data != null)
			{
				LocationVO loc = data.getLocation();
				if(loc != null)
				{
					// Distance and units come from the location data; -1 means no station id or no
					// location.
					return loc.getDistanceToStation(stationId, metric);
				}
			}
		}
		
		return -1;
	}

	public void setObservationLocationPosition(float x, float y)
	{
		position = new PointF(x, y);
	}
	
	public PointF getObservationLocationPosition()
	{
		return position;
	}
	
	public boolean hasHourlyForecast()
	{
		if(weatherData != null)
		{
			HourlyForecastVO hour = weatherData.getHourlyForecast(); 
			return hour != null && hour.hasForecast();
		}
		return false;
	}
	
	public boolean hasForecast()
	{
		if(weatherData != null)
		{
			ForecastVO forecast = weatherData.getForecast(); 
			return forecast != null && forecast.hasForecast();
		}
		return false;
	}

	/**
	 * The station of the current observation, null before any data is loaded.
	 */
	public String getCurrentStation()
	{
		// Returns null rather than the empty string when no data is loaded.
		return weatherData != null ? weatherData.getStationId() : null;
	}

	public AlertsVO getAlerts()
	{
		// Null both with no data and when the response reports errors, so a non-null result is
		// always error-free data.
		return weatherData != null && !weatherData.hasErrors() ? weatherData.getAlerts() : null;
	}

	/**
	 * The sky cover of the first hourly entry, Integer.MAX_VALUE when there is none.
	 */
	public int getSky()
	{
		if(weatherData == null || weatherData.hasErrors())
			return Integer.MAX_VALUE;

		HourlyForecastVO hourly = weatherData.getHourlyForecast();
		if(hourly != null && hourly.hasForecast() && hourly.getForecast().get(0) != null)
		{
			// Returned unchanged, unlike getCloudCover(), which returns 100 minus this value.
			return hourly.getForecast().get(0).getSky();
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * The quantitative precipitation forecast of the first hourly entry, Integer.MAX_VALUE when
	 * there is none.
	 */
	public double getQPF(boolean metric)
	{
		if(weatherData == null || weatherData.hasErrors())
			return Integer.MAX_VALUE;

		HourlyForecastVO hourly = weatherData.getHourlyForecast();
		if(hourly != null && hourly.hasForecast() && hourly.getForecast().get(0) != null)
		{
			HourlyForecastHourVO f = hourly.getForecast().get(0);
			return metric ? f.getQpfMetric() : f.getQpfEnglish();
		}

		return Integer.MAX_VALUE;
	}

	public String getCityAndCountry()
	{
		LocationVO location = getLocation();
		// Falls back to "-" so the result can be checked with isPlaceholder().
		return location != null ? location.getCityAndCountry() : "-";
	}

	public String getCityAndCountryCode()
	{
		LocationVO location = getLocation();
		return location != null ? location.getCityAndCountryCode() : "-";
	}

	/**
	 * The text forecast of the first forecast period, "-" when there is none.
	 */
	public String getFctText(boolean metric)
	{
		if(weatherData != null && !weatherData.hasErrors() && weatherData.getForecast() != null)
		{
			TxtForecastVO txt = weatherData.getForecast().getTxtForecast();
			if(txt != null && txt.hasForecast() && txt.getForecast().get(0) != null)
			{
				TxtForecastDayVO day = txt.getForecast().get(0);
				// The metric flag picks between the two text variants that the first forecast
				// period provides.
				return metric ? day.getFctTextMetric() : day.getFctText();
			}
		}

		return "-";
	}
}
