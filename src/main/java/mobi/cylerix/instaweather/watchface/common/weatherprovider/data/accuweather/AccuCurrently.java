/*
 * Parses a current-conditions JSON array into flat public fields, reading only its first element.
 * The constructor goes through the known keys one at a time and guards each with hasValue. An
 * absent key, a JSON null or the string "null" leaves the field at its Java default (0 or null).
 * Measurement objects are unwrapped by getMetricValue, which takes the nested Metric.Value. A
 * value of the wrong type throws a JSONException, which passes up to the caller.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccuCurrently {
	public long EpochTime;
	public String WeatherText;
	public int WeatherIcon;
	public int RelativeHumidity;
	public int UVIndex;
	public int CloudCover;
	public float Temperature;
	public float RealFeelTemperature;
	public float DewPoint;
	public float Visibility;
	public int Pressure;
	public float Precip1hr;
	public float ApparentTemperature;
	public String PressureTendencyCode;
	
	public float WindSpeed;
	public int WindDirectionDegrees;
	public String WindDirectionEnglish;
	
	public float WindGustSpeed;
	
	public AccuCurrently(JSONArray data) throws JSONException {
		// An empty or null array returns before any field is set, so every field keeps its
		// default.
		if(data == null || data.length() <= 0)
			return;

		JSONObject o = data.getJSONObject(0);
		if(o == null)
			return;

		if(hasValue(o, "EpochTime"))
			EpochTime = o.getLong("EpochTime");
		
		if(hasValue(o, "WeatherText"))
			WeatherText = o.getString("WeatherText");
		
		if(hasValue(o, "WeatherIcon"))
			WeatherIcon = o.getInt("WeatherIcon");
		
		if(hasValue(o, "RelativeHumidity"))
			RelativeHumidity = o.getInt("RelativeHumidity");
		
		if(hasValue(o, "UVIndex"))
			UVIndex = o.getInt("UVIndex");
		
		if(hasValue(o, "CloudCover"))
			CloudCover = o.getInt("CloudCover");
		
		if(hasValue(o, "Temperature"))
			Temperature = getMetricValue(o.getJSONObject("Temperature"));
		
		if(hasValue(o, "RealFeelTemperature"))
			RealFeelTemperature = getMetricValue(o.getJSONObject("RealFeelTemperature"));
		
		if(hasValue(o, "DewPoint"))
			DewPoint = getMetricValue(o.getJSONObject("DewPoint"));
		
		if(hasValue(o, "Visibility"))
			Visibility = getMetricValue(o.getJSONObject("Visibility"));
		
		if(hasValue(o, "Pressure"))
			Pressure = (int) getMetricValue(o.getJSONObject("Pressure"));
		
		// The fractional amount is kept, e.g. 0.8 stays 0.8.
		if(hasValue(o, "Precip1hr"))
			Precip1hr = getMetricValue(o.getJSONObject("Precip1hr"));
		
		if(hasValue(o, "ApparentTemperature"))
			ApparentTemperature = getMetricValue(o.getJSONObject("ApparentTemperature"));

		if(hasValue(o, "PressureTendency")) {
			JSONObject pt = o.getJSONObject("PressureTendency");
			if(hasValue(pt, "Code"))
				PressureTendencyCode = pt.getString("Code");
		}

		// Speed and direction sit in nested objects under Wind, and each is guarded separately. A
		// Wind object without Direction still fills WindSpeed.
		if(hasValue(o, "Wind")) {
			JSONObject wind = o.getJSONObject("Wind");
			if(hasValue(wind, "Speed"))
				WindSpeed = getMetricValue(wind.getJSONObject("Speed"));

			if(hasValue(wind, "Direction")) {
				JSONObject wd = wind.getJSONObject("Direction");
				if(hasValue(wd, "Degrees"))
					WindDirectionDegrees = wd.getInt("Degrees");

				if(hasValue(wd, "English"))
					WindDirectionEnglish = wd.getString("English");
			}
		}

		if(hasValue(o, "WindGust")) {
			JSONObject wg = o.getJSONObject("WindGust");
			if(hasValue(wg, "Speed"))
				WindGustSpeed = getMetricValue(wg.getJSONObject("Speed"));
		}
	}

	/**
	 * Returns Metric.Value as a float, or 0 when either level is missing or null. Callers
	 * therefore see a real reading of 0 and a missing one as the same value.
	 */
	private float getMetricValue(JSONObject o) throws JSONException {
		float ret = 0;
		
		if(o.has("Metric") && !o.isNull("Metric")) {
			o = o.getJSONObject("Metric");
			if(o.has("Value") && !o.isNull("Value")) {
				ret = (float) o.getDouble("Value");
			}
		}
		
		return ret;
	}

	private boolean hasValue(JSONObject parent, String key) throws JSONException {
		// The third test also rejects a value whose string form is "null", not only a JSON null.
		return parent.has(key) && !parent.isNull(key) && !parent.getString(key).equals("null");
	}
}
