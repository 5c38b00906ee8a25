/*
 * Parses one hourly forecast object into flat public fields covering conditions, temperatures,
 * wind, and precipitation chances and amounts. Each read is guarded by hasValue, so a missing,
 * null or "null" key leaves the field at 0 or null. The nested wind and gust objects are unwrapped
 * only when their parent key is present. Measurement objects go through getValue, which reads a
 * Value member directly rather than a Metric sub-object. A value of the wrong type throws a
 * JSONException out of the constructor.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather;

import org.json.JSONException;
import org.json.JSONObject;

public class AccuHourlyData {
	public long EpochDateTime;
	public String IconPhrase;
	public int WeatherIcon;
	public int RelativeHumidity;
	public int UVIndex;
	public int CloudCover;
	public float Temperature;
	public float RealFeelTemperature;
	public float DewPoint;
	public float Visibility;
	public float WindSpeed;
	public int WindDirection;
	public float WindGustSpeed;
	public int PrecipitationProbability;
	public int RainProbability;
	public int SnowProbability;
	public int IceProbability;
	public float TotalLiquid;
	public float Rain;
	public float Snow;
	public float Ice;
	public AccuHourlyData(JSONObject o) throws JSONException {
		if (o != null) {
			JSONObject o2 = null;
			if (hasValue(o, "EpochDateTime"))
				EpochDateTime = o.getLong("EpochDateTime");
			if (hasValue(o, "IconPhrase"))
				IconPhrase = o.getString("IconPhrase");
			if (hasValue(o, "WeatherIcon"))
				WeatherIcon = o.getInt("WeatherIcon");
			if (hasValue(o, "RelativeHumidity"))
				RelativeHumidity = o.getInt("RelativeHumidity");
			if (hasValue(o, "UVIndex"))
				UVIndex = o.getInt("UVIndex");
			if (hasValue(o, "CloudCover"))
				CloudCover = o.getInt("CloudCover");
			if (hasValue(o, "Temperature"))
				Temperature = getValue(o.getJSONObject("Temperature"));
			if (hasValue(o, "RealFeelTemperature"))
				RealFeelTemperature = getValue(o
						.getJSONObject("RealFeelTemperature"));
			if (hasValue(o, "DewPoint"))
				DewPoint = getValue(o.getJSONObject("DewPoint"));
			if (hasValue(o, "Visibility"))
				Visibility = getValue(o.getJSONObject("Visibility"));
			// Only Speed and Direction.Degrees are taken from Wind. A Direction without Degrees
			// leaves WindDirection at 0, the same value as a reading of 0 degrees.
			if (hasValue(o, "Wind")) {
				o2 = o.getJSONObject("Wind");
				if (hasValue(o2, "Speed"))
					WindSpeed = getValue(o2.getJSONObject("Speed"));
				if (hasValue(o2, "Direction")) {
					JSONObject o3 = o2.getJSONObject("Direction");
					if (hasValue(o3, "Degrees"))
						WindDirection = o3.getInt("Degrees");
				}
			}
			// WindGust is a sibling of Wind rather than a child, so each is parsed independently.
			if (hasValue(o, "WindGust")) {
				o2 = o.getJSONObject("WindGust");
				if (hasValue(o2, "Speed"))
					WindGustSpeed = getValue(o2.getJSONObject("Speed"));
			}
			if (hasValue(o, "PrecipitationProbability"))
				PrecipitationProbability = o.getInt("PrecipitationProbability");
			if (hasValue(o, "RainProbability"))
				RainProbability = o.getInt("RainProbability");
			if (hasValue(o, "SnowProbability"))
				SnowProbability = o.getInt("SnowProbability");
			if (hasValue(o, "IceProbability"))
				IceProbability = o.getInt("IceProbability");
			if (hasValue(o, "TotalLiquid"))
				TotalLiquid = getValue(o.getJSONObject("TotalLiquid"));
			if (hasValue(o, "Rain"))
				Rain = getValue(o.getJSONObject("Rain"));
			if (hasValue(o, "Snow"))
				Snow = getValue(o.getJSONObject("Snow"));
			if (hasValue(o, "Ice"))
				Ice = getValue(o.getJSONObject("Ice"));
		}
	}

	/**
	 * Returns 0 when Value is missing or null, so for temperatures and amounts a 0 can also mean
	 * no data.
	 */
	private float getValue(JSONObject o) throws JSONException {
		if (o.has("Value") && !o.isNull("Value"))
			return (float) o.getDouble("Value");
		return 0.0F;
	}

	private boolean hasValue(JSONObject parent, String key)
			throws JSONException {
		// Besides a missing key and a JSON null, this also rejects a value whose string form is
		// "null".
		return (parent.has(key)) && (!parent.isNull(key))
				&& (!parent.getString(key).equals("null"));
	}
}
