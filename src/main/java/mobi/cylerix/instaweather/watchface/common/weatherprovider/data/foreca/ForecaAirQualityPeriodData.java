/*
 * Reads one air-quality period from a JSON object: the overall and per-pollutant index values, a
 * category derived from the overall index, and the period time as epoch milliseconds.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.AirQualityPollutantData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecaAirQualityPeriodData extends AbstractParser
{
	public String time;
	public String pollutant;
	public String category;
	public int aqi;
	public int aqi_co;
	public int aqi_no2;
	public int aqi_o3;
	public int aqi_so2;
	public int aqi_pm10;
	public int aqi_pm2p5;

	public long timestamp;

	public ForecaAirQualityPeriodData( JSONObject data ) throws JSONException
	{
		if ( null != data )
		{
			// Every key here is required: getString and getInt throw JSONException when a key is
			// missing, and the constructor passes the exception on.
			time = data.getString( "time" );
			pollutant = data.getString( "pollutant" );

			aqi = data.getInt( "AQI" );
			aqi_co = data.getInt( "AQI_CO" );
			aqi_no2 = data.getInt( "AQI_NO2" );
			aqi_o3 = data.getInt( "AQI_O3" );
			aqi_so2 = data.getInt( "AQI_SO2" );
			aqi_pm10 = data.getInt( "AQI_PM10" );
			aqi_pm2p5 = data.getInt( "AQI_PM2P5" );

			category = AirQualityPollutantData.getCategoryByAqi( aqi );

			try
			{
				// The XXX letters read the zone offset from the text, so the device zone does not
				// change the instant, and the result is kept in milliseconds.
				Date date = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mmXXX", Locale.getDefault() ).parse( time );
				timestamp = date.getTime();
			}
			catch ( ParseException e )
			{
				// A time that does not match the pattern leaves timestamp at 0.
				e.printStackTrace();
			}
		}
	}
}
