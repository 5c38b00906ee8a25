/*
 * Parses one hour of forecast JSON into public fields, reading each key only when hasValue finds a
 * usable value. An absent number stays 0 and absent text stays null, apart from symbolPhrase. The
 * time text carries no offset, so it is read in the device's default zone, and that zone's ID is
 * recorded in timezone.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecaHourlyData
{
	public String time;
	public String symbol;
	/**
	 * Defaults to empty, so it is never null.
	 */
	public String symbolPhrase = "";
	public String windDirString;
	public String precipType;
	public float temperature;
	public float feelsLikeTemp;
	public float relHumidity;
	public float dewPoint;
	public float windSpeed;
	public float windGust;
	public float precipProb;
	public float precipAccum;
	public float cloudiness;
	public float thunderProb;
	public float uvIndex;
	public float pressure;
	public float visibility;
	/**
	 * This is the ID of the device default zone used to read time, not a zone sent in the JSON.
	 */
	public String timezone;

	public long timestamp;

	public int windDir;

	/**
	 * True only if the key exists, is not JSON null, and its text is not the word null.
	 */
	private boolean hasValue( JSONObject data, String anObjectName ) throws JSONException
	{
		return ( data.has( anObjectName ) && !data.isNull( anObjectName ) && !data.getString( anObjectName ).equals( "null" ) );
	}

	public ForecaHourlyData( JSONObject data ) throws JSONException
	{
		if ( data != null )
		{
			if ( hasValue( data, "time" ) )
			{
				time = data.getString( "time" );

				try
				{
					SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm", Locale.getDefault() );
					// Taken before parse, so timezone is set even when the time text then fails to
					// parse.
					timezone = format.getTimeZone().getID();
					Date date = format.parse( time );
					// Stored in epoch seconds; the same text gives a different instant after the
					// device zone changes.
					timestamp = date.getTime() / 1000;
				}
				catch ( ParseException e )
				{
					// A time that does not match the pattern leaves timestamp at 0.
					e.printStackTrace();
				}
			}

			if ( hasValue( data, "symbol" ) )
			{
				symbol = data.getString( "symbol" );
			}

			if ( hasValue( data, "symbolPhrase" ) )
			{
				symbolPhrase = data.getString( "symbolPhrase" );
			}

			if ( hasValue( data, "windDirString" ) )
			{
				windDirString = data.getString( "windDirString" );
			}

			if ( hasValue( data, "windDir" ) )
			{
				// Degrees come straight from the JSON here, and windDirString is kept as text
				// without conversion.
				windDir = data.getInt( "windDir" );
			}

			if ( hasValue( data, "temperature" ) )
			{
				// Each measurement is read as double and narrowed to float.
				temperature = ( float ) data.getDouble( "temperature" );
			}

			if ( hasValue( data, "feelsLikeTemp" ) )
			{
				feelsLikeTemp = ( float ) data.getDouble( "feelsLikeTemp" );
			}

			if ( hasValue( data, "relHumidity" ) )
			{
				relHumidity = ( float ) data.getDouble( "relHumidity" );
			}

			if ( hasValue( data, "dewPoint" ) )
			{
				dewPoint = ( float ) data.getDouble( "dewPoint" );
			}

			if ( hasValue( data, "windSpeed" ) )
			{
				windSpeed = ( float ) data.getDouble( "windSpeed" );
			}

			if ( hasValue( data, "windGust" ) )
			{
				windGust = ( float ) data.getDouble( "windGust" );
			}

			if ( hasValue( data, "precipProb" ) )
			{
				precipProb = ( float ) data.getDouble( "precipProb" );
			}

			if ( hasValue( data, "precipType" ) )
			{
				precipType = data.getString( "precipType" );
			}

			if ( hasValue( data, "precipAccum" ) )
			{
				precipAccum = ( float ) data.getDouble( "precipAccum" );
			}

			if ( hasValue( data, "cloudiness" ) )
			{
				cloudiness = ( float ) data.getDouble( "cloudiness" );
			}

			if ( hasValue( data, "thunderProb" ) )
			{
				thunderProb = ( float ) data.getDouble( "thunderProb" );
			}

			if ( hasValue( data, "uvIndex" ) )
			{
				uvIndex = ( float ) data.getDouble( "uvIndex" );
			}

			if ( hasValue( data, "pressure" ) )
			{
				pressure = ( float ) data.getDouble( "pressure" );
			}

			if ( hasValue( data, "visibility" ) )
			{
				visibility = ( float ) data.getDouble( "visibility" );
			}
		}
	}
}
