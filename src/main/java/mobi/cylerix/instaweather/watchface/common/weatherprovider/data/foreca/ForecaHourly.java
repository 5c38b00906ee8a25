/*
 * Builds one ForecaHourlyData per element of a JSON hourly array, in array order; a null array
 * leaves data null.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ForecaHourly
{
	public ArrayList<ForecaHourlyData> data;

	public ForecaHourly( JSONArray data ) throws JSONException
	{
		if ( data != null )
		{
			int length = data.length();
			this.data = new ArrayList<>( length );
			for ( int n = 0; n < length; ++n )
			{
				// An element that is not an object throws JSONException and aborts the whole list.
				this.data.add( new ForecaHourlyData( data.getJSONObject( n ) ) );
			}
		}
	}

	public void release()
	{
		if ( null != data )
		{
			data.clear();
			data = null;
		}
	}
}
