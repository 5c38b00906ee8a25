/*
 * Parses a JSON array into ForecaAirQualityPeriodData objects held in a public list, one per
 * element in array order, and reports whether any were found.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One Foreca air-quality forecast: the periods of its array, in their order.
 */
public class ForecaAirQualityData extends AbstractParser
{
	public ArrayList<ForecaAirQualityPeriodData> periods = new ArrayList<>();

	public ForecaAirQualityData( JSONArray aData ) throws JSONException
	{
		// An element that is not an object makes getJSONObject throw JSONException, and the
		// constructor fails. An empty array leaves the list empty.
		for ( int i = 0; i < aData.length(); i++ )
		{
			periods.add( new ForecaAirQualityPeriodData( aData.getJSONObject( i ) ) );
		}
	}

	public boolean hasPeriods()
	{
		return !periods.isEmpty();
	}
}
