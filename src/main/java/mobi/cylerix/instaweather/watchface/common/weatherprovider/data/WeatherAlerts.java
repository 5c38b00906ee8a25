package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisAlerts;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeatherAlerts;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherAlertData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherAlerts;

/**
 * List of alerts built from an Aeris or Apple response, parcelled as a version number followed by a typed
 * list.
 */
public class WeatherAlerts implements IWeatherAlerts, Parcelable
{
	public static final	Creator<WeatherAlerts>	CREATOR	= new Creator<WeatherAlerts>()
														{
															@Override
															public WeatherAlerts createFromParcel(Parcel source)
															{
																return new WeatherAlerts(source);
															}

														    @Override
														    public WeatherAlerts[] newArray(int size)
														    {
														        return new WeatherAlerts[size];
														    }
														};
	private static final int 				PARCEL_VERSION	= 1;

    private ArrayList<IWeatherAlertData>	data;

    /*****************************	C O N S T R U C T O R S	******************************/

    public WeatherAlerts()
    {
    	super();
    }

	public WeatherAlerts(Parcel parcelIn, int flags)
	{
		this(parcelIn);
	}

    private WeatherAlerts(Parcel parcel)
    {
        this.readFromParcel(parcel);
    }


	/************************	P R I V A T E	M E T H O D S	**********************************/

	private void readFromParcel(Parcel parcelIn)
	{
        int version = parcelIn.readInt();

		// Only version 1 is understood; any other version leaves data null.
		if (version == 1)
		{
			this.data = new ArrayList<IWeatherAlertData>();
	        parcelIn.readTypedList(this.data, WeatherAlertData.CREATOR);
		}
	}

	
	/************************	P U B L I C	M E T H O D S	**************************************/

	public void createFromAerisWeather(AerisAlerts source)
	{
		// With no source data, the current list is left as it was and the source is not released.
		if (source.hasData())
		{
			int dataCount = source.data.size();
			this.data = new ArrayList<IWeatherAlertData>(dataCount);
			
			for (int i = 0; i < dataCount; i++)
			{
				WeatherAlertData alerts = new WeatherAlertData();
				alerts.createFromAerisWeather(source.data.get(i));
				this.data.add(alerts);
			}
			
			// The source is released only after every entry has been copied into a new
			// WeatherAlertData.
			source.release();
		}
	}

	public void createFromAppleWeather(AppleWeatherAlerts source)
	{
		int dataCount = source.data.size();
		this.data = new ArrayList<IWeatherAlertData>(dataCount);

		for (int i = 0; i < dataCount; i++)
		{
			WeatherAlertData alerts = new WeatherAlertData();
			alerts.createFromAppleWeather(source.data.get(i));
			this.data.add(alerts);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public ArrayList<IWeatherAlertData> getData()
	{
		return this.data;
	}

	public void release()
	{
		if (this.data != null)
		{
			// getData hands out this same list, so clearing it also empties any reference a caller
			// still holds.
			this.data.clear();
			this.data = null;
		}
	}

	@Override
	public String toString()
	{
		return "";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(PARCEL_VERSION);

		dest.writeTypedList(this.data);
	}
}
