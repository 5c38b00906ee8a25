/*
 * Keeps at most one parsed air-quality entry, built from the whole JSON array, and reports whether
 * that entry exists and whether it has periods.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONArray;
import org.json.JSONException;

public class ForecaAirQuality extends AbstractParser
{
	public ArrayList<ForecaAirQualityData> data = new ArrayList<>();

	public boolean hasData()
	{
		return !data.isEmpty();
	}

	public boolean hasPeriods()
	{
		// hasData is checked first, so get(0) is never reached on an empty list.
		return hasData() && data.get( 0 ).hasPeriods();
	}

	public ForecaAirQuality( JSONArray aData ) throws JSONException
	{
		if ( null != aData )
		{
			data.add( new ForecaAirQualityData( aData ) );
		}
	}
}
