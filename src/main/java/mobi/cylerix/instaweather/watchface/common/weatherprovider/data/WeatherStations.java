/*
 * Holds two lists of station readings, public and private, and passes them between processes as
 * one parcel. Lookups by ID, the nearest-station search and getFirstStation look only at the
 * public list, while isMyStation looks only at the private list. writeToParcel always writes
 * layout 2 with both lists, and a layout 1 parcel fills only the public list. release clears and
 * drops both lists, after which every lookup returns null or false.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherStation;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherStationData;

public class WeatherStations implements IWeatherStation, Parcelable
{

	public static final	Creator<WeatherStations>	CREATOR	= new Creator<WeatherStations>()
																{
																	@Override
																	public WeatherStations createFromParcel(Parcel source)
																	{
																		return new WeatherStations(source);
																	}

																	@Override
																	public WeatherStations[] newArray(int size)
																	{
																		return new WeatherStations[size];
																	}
																};

	/**
	 * Layout 2 puts the private list after the public one; version 1 parcels carry only the public
	 * list.
	 */
	private static final int 		PARCEL_VERSION	= 2;
	private ArrayList<IWeatherStationData>	publicStations;
	private ArrayList<IWeatherStationData>	privateStations;


	/*****************************	C O N S T R U C T O R S	******************************/

	public WeatherStations()
	{
		super();
	}

	public WeatherStations(Parcel parcelIn, int flags)
	{
		this(parcelIn);
	}

	private WeatherStations(Parcel parcel)
	{
		this.readFromParcel(parcel);
	}


	/************************	P R I V A T E	M E T H O D S	**********************************/

	private void readFromParcel(Parcel parcelIn)
	{
        // Any version other than 1 or 2 reads nothing more and leaves both lists null.
        int version = parcelIn.readInt();

        if (version == 1)
        {
        	this.publicStations = new ArrayList<IWeatherStationData>();
	        parcelIn.readTypedList(this.publicStations, WeatherStationData.CREATOR);
        }
        else if (version == 2)
        {
        	this.publicStations = new ArrayList<IWeatherStationData>();
	        parcelIn.readTypedList(this.publicStations, WeatherStationData.CREATOR);
	        this.privateStations = new ArrayList<IWeatherStationData>();
	        parcelIn.readTypedList(this.privateStations, WeatherStationData.CREATOR);
        }
	}


	/************************	P U B L I C	M E T H O D S	**************************************/

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public IWeatherStationData getClosestStation(Location refLocation)
	{
		// Returns null when the public list is null or empty, before refLocation is touched.
		if (this.publicStations != null && !this.publicStations.isEmpty())
		{
			// create float array, since only first element is used
			float[] distance = { 0f };
			IWeatherStationData station;
			double refLatitude = refLocation.getLatitude();
			double refLongitude = refLocation.getLongitude();
			int stationCount = this.publicStations.size();
			int shortestDistance = Integer.MAX_VALUE, currentDistance;
			int idx = 0;
			
			for (int i = 0; i < stationCount; i++)
			{
				station = this.publicStations.get(i);
				// distanceBetween writes the distance in metres into distance[0], overwriting the
				// previous station's value on each pass.
				Location.distanceBetween(refLatitude, refLongitude, station.getStationLatitude(), station.getStationLongitude(), distance);
            
				// Rounded to whole metres and compared with a strict less-than, so a tie keeps the
				// earlier station. For example, 1200.4, 800.6 and 800.2 round to 1200, 801 and
				// 800, which selects index 2.
				currentDistance = Math.round(distance[0]);

				if (currentDistance < shortestDistance)
				{
					shortestDistance = currentDistance;
					idx = i;
				}
			}

			return this.publicStations.get(idx);
		}

		return null;
	}

	@Override
	public IWeatherStationData getFirstStation()
	{
		if (this.publicStations != null && !this.publicStations.isEmpty())
		{
			return this.publicStations.get(0);
		}

		return null;
	}

	@Override
	public ArrayList<IWeatherStationData> getPublicStations()
	{
		return this.publicStations;
	}

	@Override
	public IWeatherStationData getStation(String stationId)
	{
		// A linear scan returns the first public station whose ID equals stationId; a null
		// stationId or null list gives null without scanning.
		if (this.publicStations != null && stationId != null)
		{
			int stationCount = this.publicStations.size();

			IWeatherStationData station;

			for (int i = 0; i < stationCount; i++)
			{
				station = this.publicStations.get(i);

				if (station.getStationID().equals(stationId))
				{
					return station;
				}
			}
		}

		return null;
	}

	@Override
	public boolean hasStation(String stationId)
	{
		// Same scan as getStation, reporting only whether a match exists.
		if (this.publicStations != null && stationId != null)
		{
			int stationCount = this.publicStations.size();

			for (int i = 0; i < stationCount; i++)
			{
				if (this.publicStations.get(i).getStationID().equals(stationId))
				{
					return true;
				}
			}
		}

		return false;
	}

    @Override
    public boolean isMyStation(String stationId)
    {
        // Only the private list is searched, and it is null after reading a layout 1 parcel or
        // after release, which gives false.
        if (this.privateStations != null && stationId != null)
        {
            int stationCount = this.privateStations.size();

            for (int i = 0; i < stationCount; i++)
            {
                if (this.privateStations.get(i).getStationID().equals(stationId))
                {
                    return true;
                }
            }
        }

        return false;
    }

	public void release()
	{
		// Lists are cleared before being dropped, which also empties any list a caller obtained
		// through getPublicStations.
		if (this.publicStations != null)
		{
			this.publicStations.clear();
			this.publicStations = null;
		}

		if (this.privateStations != null)
		{
			this.privateStations.clear();
			this.privateStations = null;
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
		// The public list goes first and the private list second, matching the version 2 read
		// branch.
		dest.writeInt(PARCEL_VERSION);

		dest.writeTypedList(this.publicStations);
		dest.writeTypedList(this.privateStations);
	}
}
