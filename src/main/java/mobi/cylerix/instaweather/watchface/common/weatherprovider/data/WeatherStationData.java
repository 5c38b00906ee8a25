/*
 * Carries one station observation across process boundaries: an ID, a position, a time and twelve
 * readings, each paired with a boolean flag. The fields are private, and within this class only
 * readFromParcel assigns them, so an instance from the no-argument constructor keeps zeros, false
 * and null. The value getters never check the flags; only hasWindBearing and hasGustBearing also
 * look at the value. The unit overloads convert on the way out, turning a unit string into a
 * scaled float, and wind direction text and wind-speed conversion are left to WeatherUnits.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherStationData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

public class WeatherStationData implements IWeatherStationData, Parcelable
{

	/**
	 * Typed as a Creator of the interface so WeatherStations can read lists of IWeatherStationData
	 * with it.
	 */
	public static final	Creator<IWeatherStationData> CREATOR	= new Creator<IWeatherStationData>()
																{
																	@Override
																	public WeatherStationData createFromParcel(Parcel source)
																	{
																		return new WeatherStationData(source);
																	}
																    @Override
																	public WeatherStationData[] newArray(int size)
																	{
																		return new WeatherStationData[size];
																	}
																};
	/**
	 * This is the only layout written and read; a parcel with any other leading int yields an
	 * instance with every field at its default.
	 */
	private static final int				PARCEL_VERSION	= 1;
    private long							time;
    private String 							stationID;
    private double							stationLatitude;
    private double 							stationLongitude;
    private double 							stationAltitude;
	private float 							temperature;
	private float 							humidity;
	private float 							pressure;
	private float 							precipIntensity;
	private float 							windSpeed;
	private float 							windGust;
    private int 							windBearing;
    private int 							gustBearing;
    private float 							dewPoint;
    private float 							cloudCover;
    private float 							feelsLike;
    private float 							precipProbability;
    /**
     * Each flag travels as one byte, 1 for true and 0 for false; readFromParcel treats any
     * non-zero byte as true.
     */
    private boolean							hasTemperature;
    private boolean							hasHumidity;
    private boolean							hasPressure;
    private boolean							hasPrecipIntensity;
    private boolean							hasWindSpeed;
    private boolean							hasWindGust;
    private boolean							hasWindBearing;
    private boolean							hasGustBearing;
    private boolean							hasDewPoint;
    private boolean							hasCloudCover;
    private boolean							hasFeelsLike;
    private boolean							hasPrecipProbability;


	/*****************************	C O N S T R U C T O R S	******************************/

    public WeatherStationData()
    {
    	super();
    }

	public WeatherStationData(Parcel parcelIn, int flags)
	{
		this(parcelIn);
	}

	private WeatherStationData(Parcel parcelIn)
	{
		this.readFromParcel(parcelIn);
	}


	/************************	P R I V A T E	M E T H O D S	**********************************/

	private void readFromParcel(Parcel parcelIn)
	{
        int version = parcelIn.readInt();

		if (version == 1)
		{
			this.time					= parcelIn.readLong();
			this.stationID				= parcelIn.readString();
			this.stationLatitude		= parcelIn.readDouble();
			this.stationLongitude		= parcelIn.readDouble();
			this.stationAltitude		= parcelIn.readDouble();
			this.temperature			= parcelIn.readFloat();
			this.humidity				= parcelIn.readFloat();
			this.pressure				= parcelIn.readFloat();
			this.precipIntensity		= parcelIn.readFloat();
			this.windSpeed				= parcelIn.readFloat();
			this.windGust				= parcelIn.readFloat();
			this.windBearing			= parcelIn.readInt();
			this.gustBearing			= parcelIn.readInt();
			// Flags are read in the same order writeToParcel writes them. The
			// precipitation-probability flag comes before the cloud-cover and feels-like flags,
			// while its value comes last among the trailing floats.
			this.hasTemperature			= parcelIn.readByte() != 0;
			this.hasHumidity			= parcelIn.readByte() != 0;
			this.hasPressure			= parcelIn.readByte() != 0;
			this.hasPrecipIntensity		= parcelIn.readByte() != 0;
			this.hasWindSpeed			= parcelIn.readByte() != 0;
			this.hasWindGust			= parcelIn.readByte() != 0;
			this.hasWindBearing			= parcelIn.readByte() != 0;
			this.hasGustBearing			= parcelIn.readByte() != 0;
			this.hasDewPoint			= parcelIn.readByte() != 0;
			this.hasPrecipProbability	= parcelIn.readByte() != 0;
			this.hasCloudCover			= parcelIn.readByte() != 0;
			this.hasFeelsLike			= parcelIn.readByte() != 0;
			// These four readings follow all twelve flag bytes, so they sit at the end of the
			// layout instead of beside the other floats.
			this.dewPoint				= parcelIn.readFloat();
			this.cloudCover				= parcelIn.readFloat();
			this.feelsLike				= parcelIn.readFloat();
			this.precipProbability		= parcelIn.readFloat();
		};
	}


	/************************	P U B L I C	M E T H O D S	**************************************/

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public float getCloudCover()
	{
		return this.cloudCover;
	}

    @Override
    public int getGustBearing()
    {
        return this.gustBearing;
    }
	
	@Override
	public String getGustDir()
	{
		// Direction text is built from the stored gust bearing even when hasGustBearing is false.
		return WeatherUnits.getWindDirFromWindDegrees(this.gustBearing);
	}

    @Override
    public float getDewPoint()
    {
        return this.dewPoint;
    }

	@Override
	public float getFeelsLike()
	{
		return this.feelsLike;
	}

	@Override
	public float getHumidity()
	{
		return this.humidity;
	}

	@Override
	public String getPrecipPercentProbability()
	{
    	// The fraction is scaled by 100 and truncated by the int cast, so 0.456 gives "45%".
    	// getRelativeCloudCover and getRelativeHumidity round instead, giving "46%" for the same
    	// value.
    	return (new StringBuilder()).append((int)(this.precipProbability * 100)).append("%").toString();
	}

	@Override
	public float getPrecipIntensity()
	{
		return this.precipIntensity;
	}

	@Override
	public float getPrecipProbability()
	{
		return this.precipProbability;
	}

	@Override
	public float getPressure()
	{
		return this.pressure;
	}

	@Override
	public String getRelativeCloudCover()
	{
		// Math.round on a float returns an int, so the text carries no decimals; a stored 1.0
		// gives "100%".
		return Math.round(this.cloudCover * 100) + "%";
	}

	@Override
	public String getRelativeHumidity()
	{
		return Math.round(this.humidity * 100) + "%";
	}

	@Override
	public double getStationAltitude()
	{
		return this.stationAltitude;
	}

	@Override
	public String getStationID()
	{
		return this.stationID;
	}

	@Override
	public double getStationLatitude()
	{
		return this.stationLatitude;
	}

	@Override
	public double getStationLongitude()
	{
		return this.stationLongitude;
	}

	@Override
	public float getTemperature()
	{
		return this.temperature;
	}

	@Override
	public long getTime()
	{
		return this.time;
	}

	@Override
	public float getWindGust()
	{
		return this.windGust;
	}

    @Override
    public int getWindBearing()
    {
        return this.windBearing;
    }

	@Override
	public String getWindDir()
	{
		return WeatherUnits.getWindDirFromWindDegrees(this.windBearing);
	}

	@Override
	public float getWindSpeed()
	{
		return this.windSpeed;
	}

	@Override
	public boolean hasCloudCover()
	{
		return this.hasCloudCover;
	}

	@Override
	public boolean hasFeelsLike()
	{
		return this.hasFeelsLike;
	}

	@Override
	public boolean hasGustBearing()
	{
		// True only when the flag is set and the bearing is zero or more, so a flagged bearing of
		// -1 still reports absent.
		return this.hasGustBearing ? this.gustBearing >= 0 : false;
	}

    @Override
    public boolean hasDewPoint()
    {
        return this.hasDewPoint;
    }

	@Override
	public boolean hasHumidity()
	{
		return this.hasHumidity;
	}

	@Override
	public boolean hasPrecipIntensity()
	{
		return this.hasPrecipIntensity;
	}

	@Override
	public boolean hasPrecipProbability()
	{
		return this.hasPrecipProbability;
	}

	@Override
	public boolean hasPressure()
	{
		return this.hasPressure;
	}

	@Override
	public boolean hasTemperature()
	{
		return this.hasTemperature;
	}

	@Override
	public boolean hasWindBearing()
	{
		// Same rule as hasGustBearing, applied to the wind bearing.
		return this.hasWindBearing ? this.windBearing >= 0 : false;
	}

	@Override
	public boolean hasWindGust()
	{
		return this.hasWindGust;
	}

	@Override
	public boolean hasWindSpeed()
	{
		return this.hasWindSpeed;
	}
	
	// FIXME change hardcoded units
	@Override
	public float getDewPoint(String units)
	{
		// units.equals is called on the argument, so null throws NullPointerException. Only the
		// exact string "F" converts; any other value returns the stored reading unchanged.
		if (units.equals("F"))
		{
			return WeatherUnits.toFahrenheitFromCelsius(this.dewPoint);
		}
		else
		{
			return this.dewPoint;
		}
	}

	// FIXME change hardcoded units
	@Override
	public float getFeelsLike(String units)
	{
		// Same "F" test as getDewPoint(String).
		if (units.equals("F"))
		{
			return WeatherUnits.toFahrenheitFromCelsius(this.feelsLike);
		}
		else
		{
			return this.feelsLike;
		}
	}

	// FIXME change hardcoded units
	@Override
	public float getPrecipIntensity(String units)
	{
		// Only "in/h" converts, multiplying by 0.0393701 inches per millimetre, so 10 becomes
		// about 0.394; any other string returns the stored rate.
		if (units.equals("in/h"))
		{
			return this.precipIntensity * 0.0393701f;
		}
		else
		{
			return this.precipIntensity;
		}
	}

	// FIXME change hardcoded units
	@Override
	public float getPressure(String units)
	{
		// Only "inHg" converts: 1013.25 times 0.029529983 gives about 29.92. "mBar" and every
		// other string return the stored pressure.
		if (units.equals("inHg"))
		{
			return this.pressure * 0.029529983f;
		}
		else if (units.equals("mBar"))
		{
			return this.pressure;
		}
		else
		{
			return this.pressure;
		}
	}

	// FIXME change hardcoded units
	@Override
	public float getTemperature(String units)
	{
		// Same "F" test as getDewPoint(String).
		if (units.equals("F"))
		{
			return WeatherUnits.toFahrenheitFromCelsius(this.temperature);
		}
		else
		{
			return this.temperature;
		}
	}

	@Override
	public float getWindGust(String units)
	{
		// Conversion is left wholly to WeatherUnits.convertWindSpeed with the same units string.
		return WeatherUnits.convertWindSpeed(this.windGust, units);
	}

	@Override
	public float getWindSpeed(String units)
	{
		return WeatherUnits.convertWindSpeed(this.windSpeed, units);
	}

	@Override
	public String toString()
	{
		// Returns an empty string, so logging an instance shows none of its fields.
		return "";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Write order must match the version 1 read branch exactly, including the twelve flag
		// bytes placed before the last four floats. Any change needs a new PARCEL_VERSION and a
		// new read branch.
		dest.writeInt(PARCEL_VERSION);

		dest.writeLong(this.time);
		dest.writeString(this.stationID);
		dest.writeDouble(this.stationLatitude);
		dest.writeDouble(this.stationLongitude);
		dest.writeDouble(this.stationAltitude);
		dest.writeFloat(this.temperature);
		dest.writeFloat(this.humidity);
		dest.writeFloat(this.pressure);
		dest.writeFloat(this.precipIntensity);
		dest.writeFloat(this.windSpeed);
		dest.writeFloat(this.windGust);
		dest.writeInt(this.windBearing);
		dest.writeInt(this.gustBearing);
		dest.writeByte((byte) (this.hasTemperature ? 1 : 0));
		dest.writeByte((byte) (this.hasHumidity ? 1 : 0));
		dest.writeByte((byte) (this.hasPressure ? 1 : 0));
		dest.writeByte((byte) (this.hasPrecipIntensity ? 1 : 0));
		dest.writeByte((byte) (this.hasWindSpeed ? 1 : 0));
		dest.writeByte((byte) (this.hasWindGust ? 1 : 0));
		dest.writeByte((byte) (this.hasWindBearing ? 1 : 0));
		dest.writeByte((byte) (this.hasGustBearing ? 1 : 0));
		dest.writeByte((byte) (this.hasDewPoint ? 1 : 0));
		dest.writeByte((byte) (this.hasPrecipProbability ? 1 : 0));
		dest.writeByte((byte) (this.hasCloudCover ? 1 : 0));
		dest.writeByte((byte) (this.hasFeelsLike ? 1 : 0));
		dest.writeFloat(this.dewPoint);
		dest.writeFloat(this.cloudCover);
		dest.writeFloat(this.feelsLike);
		dest.writeFloat(this.precipProbability);
	}
}
