/*
 * Parses one day of forecast JSON into public fields, reading each key only when hasValue finds a
 * usable value. The date becomes epoch seconds at local midnight. The sunrise and sunset clock
 * texts are split into hour and minute fields, where -1 marks a time that was absent or did not
 * parse. A missing number key leaves 0 and a missing text key leaves null, except symbolPhrase,
 * which stays empty.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ForecaDailyData
{
	public String date;
	public String symbol;
	/**
	 * Starts empty rather than null, so callers get text even when the key is absent.
	 */
	public String symbolPhrase = "";
	public String moonset;
	public String moonrise;
	public String sunset;
	public String sunrise;
	public long sunsetEpoch;
	public long sunriseEpoch;
	public float minTemp;
	public float maxTemp;
	public float windDir;
	public float maxFeelsLikeTemp;
	public float minFeelsLikeTemp;
	public float minRelHumidity;
	public float maxRelHumidity;
	public float minDewPoint;
	public float maxDewPoint;
	public float maxWindSpeed;
	public float maxWindGust;
	public float precipProb;
	public float precipAccum;
	public float cloudiness;
	public float moonPhase;
	public float uvIndex;
	public float pressure;
	public float minVisibility;

	public long timestamp;

	/**
	 * -1 means there is no usable sunrise or sunset time; parsed values run from 0 to 23 for hours
	 * and from 0 to 59 for minutes.
	 */
	public int sunsetHour = -1;
	public int sunsetMinute = -1;
	public int sunriseHour = -1;
	public int sunriseMinute = -1;

	/**
	 * True only if the key exists, is not JSON null, and its text is not the word null.
	 */
	private boolean hasValue( JSONObject data, String anObjectName ) throws JSONException
	{
		return ( data.has( anObjectName ) && !data.isNull( anObjectName ) && !data.getString( anObjectName ).equals( "null" ) );
	}

	public ForecaDailyData( JSONObject data ) throws JSONException
	{
		if ( data != null )
		{
			if ( hasValue( data, "date" ) )
			{
				date = data.getString( "date" );

				try
				{
					// The pattern has no zone, so the date is read as midnight in the device's
					// default zone. timestamp is that instant in seconds, and it shifts if the
					// zone changes.
					Date datetime = new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault() ).parse( date );
					timestamp = datetime.getTime() / 1000;
				}
				catch ( ParseException e )
				{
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

			if ( hasValue( data, "moonset" ) )
			{
				moonset = data.getString( "moonset" );
			}

			if ( hasValue( data, "moonrise" ) )
			{
				moonrise = data.getString( "moonrise" );
			}

			if ( hasValue( data, "sunset" ) )
			{
				sunset = data.getString( "sunset" );

				try
				{
					// Parsing only a time of day gives a Date on the epoch day in the default
					// zone, and getHours and getMinutes read it back in that same zone. So the
					// text 18:45:00 gives 18 and 45, and the seconds are dropped.
					Date date = new SimpleDateFormat( "HH:mm:ss", Locale.getDefault() ).parse( sunset );
					sunsetHour = date.getHours();
					sunsetMinute = date.getMinutes();
				}
				catch ( ParseException e )
				{
					// With a bad format, sunset keeps the raw text while its hour and minute stay
					// -1.
					e.printStackTrace();
				}
			}

			if ( hasValue( data, "sunrise" ) )
			{
				sunrise = data.getString( "sunrise" );

				try
				{
					Date date = new SimpleDateFormat( "HH:mm:ss", Locale.getDefault() ).parse( sunrise );
					sunriseHour = date.getHours();
					sunriseMinute = date.getMinutes();
				}
				catch ( ParseException e )
				{
					e.printStackTrace();
				}
			}

			if ( hasValue( data, "sunriseEpoch" ) )
			{
				// Stored as given, with no conversion, unlike the clock texts above.
				sunriseEpoch = data.getLong( "sunriseEpoch" );
			}

			if ( hasValue( data, "sunsetEpoch" ) )
			{
				sunsetEpoch = data.getLong( "sunsetEpoch" );
			}

			if ( hasValue( data, "minTemp" ) )
			{
				minTemp = ( float ) data.getDouble( "minTemp" );
			}

			if ( hasValue( data, "maxTemp" ) )
			{
				maxTemp = ( float ) data.getDouble( "maxTemp" );
			}

			if ( hasValue( data, "windDir" ) )
			{
				// Read with getInt, so this float field only ever holds a whole number.
				windDir = data.getInt( "windDir" );
			}

			if ( hasValue( data, "maxFeelsLikeTemp" ) )
			{
				maxFeelsLikeTemp = ( float ) data.getDouble( "maxFeelsLikeTemp" );
			}

			if ( hasValue( data, "minFeelsLikeTemp" ) )
			{
				minFeelsLikeTemp = ( float ) data.getDouble( "minFeelsLikeTemp" );
			}

			if ( hasValue( data, "minRelHumidity" ) )
			{
				minRelHumidity = ( float ) data.getDouble( "minRelHumidity" );
			}

			if ( hasValue( data, "maxRelHumidity" ) )
			{
				maxRelHumidity = ( float ) data.getDouble( "maxRelHumidity" );
			}

			if ( hasValue( data, "minDewPoint" ) )
			{
				minDewPoint = ( float ) data.getDouble( "minDewPoint" );
			}

			if ( hasValue( data, "maxDewPoint" ) )
			{
				maxDewPoint = ( float ) data.getDouble( "maxDewPoint" );
			}

			if ( hasValue( data, "maxWindSpeed" ) )
			{
				maxWindSpeed = ( float ) data.getDouble( "maxWindSpeed" );
			}

			if ( hasValue( data, "maxWindGust" ) )
			{
				maxWindGust = ( float ) data.getDouble( "maxWindGust" );
			}

			if ( hasValue( data, "precipProb" ) )
			{
				precipProb = ( float ) data.getDouble( "precipProb" );
			}

			if ( hasValue( data, "precipAccum" ) )
			{
				precipAccum = ( float ) data.getDouble( "precipAccum" );
			}

			if ( hasValue( data, "cloudiness" ) )
			{
				cloudiness = ( float ) data.getDouble( "cloudiness" );
			}

			if ( hasValue( data, "moonPhase" ) )
			{
				moonPhase = ( float ) data.getDouble( "moonPhase" );
			}

			if ( hasValue( data, "uvIndex" ) )
			{
				uvIndex = ( float ) data.getDouble( "uvIndex" );
			}

			if ( hasValue( data, "pressure" ) )
			{
				pressure = ( float ) data.getDouble( "pressure" );
			}

			if ( hasValue( data, "minVisibility" ) )
			{
				minVisibility = ( float ) data.getDouble( "minVisibility" );
			}
		}
	}
}
