/*
 * Parses a current-conditions JSON object into public fields. Each key is read only when hasValue
 * finds a usable value, so an absent key leaves its text field null and its number field 0. The
 * time text becomes epoch seconds, and the compass text is also turned into degrees by toDegrees.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecaCurrently
{
	public String time;
	public long timestamp;
	public String symbol;
	public String symbolPhrase;
	public String windDirString;
	public float temperature;
	public float feelsLikeTemp;
	public float relHumidity;
	public float dewPoint;
	public float windSpeed;
	public float windGust;
	public float precipProb;
	public float precipRate;
	public float cloudiness;
	public float thunderProb;
	public float uvIndex;
	public float pressure;
	public float visibility;

	public int windDir;

	/**
	 * Maps the eight compass points to degrees in 45-degree steps. Any other text, such as a
	 * sixteen-point label or an empty string, falls through and returns 0, the same as N. The
	 * caller only passes non-null text, because switching on a null string throws.
	 */
	private int toDegrees( String anWindDirString )
	{
		int nDegrees = 0;

		switch ( anWindDirString )
		{
			case "N":
				nDegrees = 0;
				break;
			case "NE":
				nDegrees = 45;
				break;
			case "E":
				nDegrees = 90;
				break;
			case "SE":
				nDegrees = 135;
				break;
			case "S":
				nDegrees = 180;
				break;
			case "SW":
				nDegrees = 225;
				break;
			case "W":
				nDegrees = 270;
				break;
			case "NW":
				nDegrees = 315;
				break;
		}

		return nDegrees;
	}

	/**
	 * True only if the key exists, is not JSON null, and its text is not the word null. A
	 * JSONException from getString reaches the caller.
	 */
	private boolean hasValue( JSONObject data, String anObjectName ) throws JSONException
	{
		return ( data.has( anObjectName ) && !data.isNull( anObjectName ) && !data.getString( anObjectName ).equals( "null" ) );
	}

	public ForecaCurrently( JSONObject data ) throws JSONException
	{
		if ( data != null )
		{
			if ( hasValue( data, "time" ) )
			{
				time = data.getString( "time" );

				try
				{
					Date date = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mmXXX", Locale.getDefault() ).parse( time );
					// Divided by 1000 to store seconds. The offset that XXX reads from the text
					// fixes the instant whatever the device zone is.
					timestamp = date.getTime() / 1000;
				}
				catch ( ParseException e )
				{
					// A time that does not match the pattern is logged, timestamp stays 0, and
					// time keeps the raw text.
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
				// windDir stays 0 when the key is absent, so a value of 0 alone cannot tell north
				// from missing.
				windDir = toDegrees( windDirString );
			}

			if ( hasValue( data, "temperature" ) )
			{
				// Numbers are read as double and narrowed to float, and every measurement below
				// follows the same pattern.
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

			if ( hasValue( data, "precipRate" ) )
			{
				precipRate = ( float ) data.getDouble( "precipRate" );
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
