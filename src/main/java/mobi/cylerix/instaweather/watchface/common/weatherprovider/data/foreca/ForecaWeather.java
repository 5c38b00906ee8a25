/*
 * Holds the current, hourly, daily and air-quality parts of one weather result, built from
 * separate JSON inputs by the four-argument initialize. The has methods report which parts hold
 * data, and every feature without a part here reports false. release drops all parts.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractWeather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecaWeather extends AbstractWeather
{
	public ForecaCurrently currently;
	public ForecaHourly hourly;
	public ForecaDaily daily;
	public ForecaAirQuality airQuality;

	@Override
	public boolean hasGeoPlace()
	{
		return false;
	}

	@Override
	public boolean hasCurrently()
	{
		return ( currently != null );
	}

	@Override
	public boolean hasMinutely()
	{
		return false;
	}

	@Override
	public boolean hasHourly()
	{
		// Needs both the wrapper and its list to be non-null, plus a non-empty list, because a
		// wrapper built from an empty array holds an empty list.
		return ( null != hourly && null != hourly.data && !hourly.data.isEmpty() );
	}

	@Override
	public boolean hasDaily()
	{
		return ( null != daily && null != daily.data && !daily.data.isEmpty() );
	}

	@Override
	public boolean hasAlerts()
	{
		return false;
	}

	@Override
	public boolean hasStormCells()
	{
		return false;
	}

	@Override
	public boolean hasLightningThreats()
	{
		return false;
	}

	@Override
	public boolean hasLightning()
	{
		return false;
	}

	@Override
	public boolean hasFires()
	{
		return false;
	}

	@Override
	public boolean hasAirQuality()
	{
		return ( null != airQuality && null != airQuality.data && !airQuality.data.isEmpty() );
	}

	@Override
	public boolean hasTropical()
	{
		return false;
	}

	@Override
	public void release()
	{
		// Only the hourly and daily lists are cleared; the air-quality list is simply dropped with
		// its reference.
		if ( null != hourly )
		{
			hourly.release();
		}

		if ( null != daily )
		{
			daily.release();
		}

		currently = null;
		hourly = null;
		daily = null;
		airQuality = null;
	}

	@Override
	public void initialize( final JSONObject aCurrentlyObject )
	{
	}

	public void initialize( final JSONObject aCurrentlyObject, final JSONArray aHourlyArray, final JSONArray aDailyArray, final JSONArray aAirQualityArray )
	{
		mIsError = false;

		try
		{
			// All four inputs being null is treated as an error, while any one non-null input is
			// enough to go on.
			if ( aCurrentlyObject == null && aHourlyArray == null && aDailyArray == null && aAirQualityArray == null )
			{
				error();
			}
			else
			{
				// Parts are built in this order and are only ever assigned, never cleared. A null
				// input therefore keeps whatever an earlier call left, unless release ran in
				// between.
				if ( aCurrentlyObject != null )
				{
					currently = new ForecaCurrently( aCurrentlyObject );
				}

				if ( aHourlyArray != null )
				{
					hourly = new ForecaHourly( aHourlyArray );
				}

				if ( aDailyArray != null )
				{
					daily = new ForecaDaily( aDailyArray );
				}

				if ( aAirQualityArray != null )
				{
					airQuality = new ForecaAirQuality( aAirQualityArray );
				}
			}
		}
		catch ( JSONException exception )
		{
			// A parse failure skips the remaining parts, but any parts already built stay
			// assigned.
			exception.printStackTrace();
			error();
		}
	}

	public ForecaWeather( JSONObject data )
	{
		super( data );
	}
}
