/*
 * Parses one daily forecast object into flat public fields: the date, sun and moon times,
 * temperature range, hours of sun, and a matching set of Day and Night fields. The Day and Night
 * blocks run the same reads against their own sub-objects, so a change to one usually needs the
 * same change in the other. Optional keys are guarded by hasValue and leave the field at 0 or null
 * when absent. Measurement objects go through getValue, which reads a Value member directly. Keys
 * read without a guard throw a JSONException when missing, and it passes up to the caller.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather;

import org.json.JSONException;
import org.json.JSONObject;

public class AccuDailyData {

	public long EpochDate;
	
	public long SunEpochRise;
	public long SunEpochSet;
	
	public long MoonEpochRise;
	public long MoonEpochSet;
	public String MoonPhase;
	public int MoonAge;	
	
	public float TemperatureMinimum;
	public float TemperatureMaximum;
	
	public float RealFeelTemperatureMinimum;
	public float RealFeelTemperatureMaximum;
	
	public float HoursOfSun;
	
	public int DayIcon;
	public String DayIconPhrase;
	public String DayShortPhrase;
	public String DayLongPhrase;
	public int DayPrecipitationProbability;
	public int DayThunderstormProbability;
	public int DayRainProbability;
	public int DaySnowProbability;
	public int DayIceProbability;
	public float DayHoursOfPrecipitation;
	public float DayHoursOfRain;
	public int DayCloudCover;
	public float DayTotalLiquid;
	public float DayRain;
	public float DaySnow;
	public float DayIce;	
	public float DayWindSpeed;
	public float DayWindDirectionDegrees;
	public String DayWindDirectionEnglish;	
	public float DayWindGustSpeed;
	
	public int NightIcon;
	public String NightIconPhrase;
	public String NightShortPhrase;
	public String NightLongPhrase;
	public int NightPrecipitationProbability;
	public int NightThunderstormProbability;
	public int NightRainProbability;
	public int NightSnowProbability;
	public int NightIceProbability;
	public float NightHoursOfPrecipitation;
	public float NightHoursOfRain;
	public int NightCloudCover;
	public float NightTotalLiquid;
	public float NightRain;
	public float NightSnow;
	public float NightIce;
	public float NightWindSpeed;
	public int NightWindDirectionDegress;
	public String NightWindDirectionEnglish;	
	public float NightWindGustSpeed;
	
	
	public  AccuDailyData(JSONObject obj0) throws JSONException {
		
		// A null object leaves every field at its default, with no exception.
		if (obj0 != null) {
			
			JSONObject o1 = null;
			
			if (hasValue(obj0, "EpochDate"))
				EpochDate = obj0.getLong("EpochDate");

			
			if (hasValue(obj0, "Sun")) {
			
				o1 = obj0.getJSONObject("Sun");
			
				// Once "Sun" is present, EpochRise and EpochSet are read unguarded, so a null or
				// missing one throws.
				SunEpochRise = o1.getLong("EpochRise");
				SunEpochSet = o1.getLong("EpochSet");
			}
			
			

			if (hasValue(obj0, "Moon")) {
			
				o1 = obj0.getJSONObject("Moon");
			
				// EpochRise and EpochSet may be null on days without a moonrise or moonset. Phase and
				// Age are required once "Moon" is present; a missing one throws.
				if (hasValue(o1, "EpochRise"))
					MoonEpochRise = o1.getLong("EpochRise");
				if (hasValue(o1, "EpochSet"))
					MoonEpochSet= o1.getLong("EpochSet");
				MoonPhase = o1.getString("Phase");
				MoonAge = o1.getInt("Age");
			}
			
			

			if (hasValue(obj0, "Temperature")) {
			
				o1 = obj0.getJSONObject("Temperature");
		
				// Minimum and Maximum are each required inside "Temperature". getValue then reads
				// their Value and gives 0 if only that member is missing or null.
				TemperatureMinimum = getValue(o1.getJSONObject("Minimum"));
				TemperatureMaximum = getValue(o1.getJSONObject("Maximum"));	
			}
			
			
			if (hasValue(obj0, "RealFeelTemperature")) {
			
				o1 = obj0.getJSONObject("RealFeelTemperature");
		
				RealFeelTemperatureMinimum = getValue(o1.getJSONObject("Minimum"));
				RealFeelTemperatureMaximum = getValue(o1.getJSONObject("Maximum"));	
			}
			
			
			// HoursOfSun is a plain number on the top-level object, not a measurement object, so
			// it is read with getDouble rather than getValue.
			if (hasValue(obj0, "HoursOfSun"))
				HoursOfSun = (float) obj0.getDouble("HoursOfSun");
			
			JSONObject o2 = null;
			
			// The fields in this block come from the "Day" sub-object. The Night block below
			// mirrors it key for key.
			if (hasValue(obj0, "Day")) {
			
				o2 = obj0.getJSONObject("Day");
			
				if (hasValue(o2, "Icon"))
					DayIcon = o2.getInt("Icon");
				
				if (hasValue(o2, "IconPhrase"))
					DayIconPhrase = o2.getString("IconPhrase");
				
				if (hasValue(o2, "ShortPhrase"))
					DayShortPhrase = o2.getString("ShortPhrase");
						
				if (hasValue(o2, "LongPhrase"))
					DayLongPhrase = o2.getString("LongPhrase");
				
				if (hasValue(o2, "PrecipitationProbability"))
					DayPrecipitationProbability = o2.getInt("PrecipitationProbability");
				
				if (hasValue(o2, "ThunderstormProbability"))
					DayThunderstormProbability = o2.getInt("ThunderstormProbability");
				
				if (hasValue(o2, "RainProbability"))
					DayRainProbability = o2.getInt("RainProbability");
				
				if (hasValue(o2, "SnowProbability"))
					DaySnowProbability = o2.getInt("SnowProbability");
				
				if (hasValue(o2, "IceProbability"))
					DayIceProbability = o2.getInt("IceProbability");
				
				if (hasValue(o2, "HoursOfPrecipitation"))
					DayHoursOfPrecipitation = o2.getInt("HoursOfPrecipitation");
				
				if (hasValue(o2, "HoursOfRain"))
					DayHoursOfRain= o2.getInt("HoursOfRain");				

				if (hasValue(o2, "CloudCover"))
					DayCloudCover= o2.getInt("CloudCover");				

				// TotalLiquid, Rain, Snow and Ice are measurement objects unwrapped by getValue,
				// so each yields 0 when its Value is absent.
				if (hasValue(o2, "TotalLiquid"))
					DayTotalLiquid = getValue(o2.getJSONObject("TotalLiquid"));			

				if (hasValue(o2, "Rain"))
					DayRain = getValue(o2.getJSONObject("Rain"));				

				if (hasValue(o2, "Snow"))
					DaySnow = getValue(o2.getJSONObject("Snow"));	
				
				if (hasValue(o2, "Ice"))
					DayIce = getValue(o2.getJSONObject("Ice"));
				

				if (hasValue(o2, "Wind")) {
					
					JSONObject o3 = o2.getJSONObject("Wind");
					
					if (hasValue(o3, "Speed"))
						DayWindSpeed = getValue(o3.getJSONObject("Speed"));
					
					if (hasValue(o3, "Direction")) {
					
						JSONObject o4 = o3.getJSONObject("Direction");
						
						// English is read only when Degrees is present, and in that case it is
						// required: a missing English throws.
						if (hasValue(o4, "Degrees")) {
						
							DayWindDirectionDegrees = o4.getInt("Degrees");
							DayWindDirectionEnglish = o4.getString("English");
						}
					}
					
					
				}
				

				// Gusts are a separate sibling of "Wind", so gust speed can be set while wind
				// speed stays 0, and the other way round.
				if (hasValue(o2, "WindGust")) {
					
					JSONObject o3 = o2.getJSONObject("WindGust");
					
					if (hasValue(o3, "Speed"))
						DayWindGustSpeed = getValue(o3.getJSONObject("Speed"));			
				
				}				
			}

			
			// Mirror of the Day block, reading the "Night" sub-object. The wind direction degrees
			// land in NightWindDirectionDegress.
			if (hasValue(obj0, "Night")) {
			
				o2 = obj0.getJSONObject("Night");
			
				if (hasValue(o2, "Icon"))
					NightIcon = o2.getInt("Icon");
				
				if (hasValue(o2, "IconPhrase"))
					NightIconPhrase = o2.getString("IconPhrase");
				
				if (hasValue(o2, "ShortPhrase"))
					NightShortPhrase = o2.getString("ShortPhrase");
						
				if (hasValue(o2, "LongPhrase"))
					NightLongPhrase = o2.getString("LongPhrase");
				
				if (hasValue(o2, "PrecipitationProbability"))
					NightPrecipitationProbability = o2.getInt("PrecipitationProbability");
				
				if (hasValue(o2, "ThunderstormProbability"))
					NightThunderstormProbability = o2.getInt("ThunderstormProbability");
				
				if (hasValue(o2, "RainProbability"))
					NightRainProbability = o2.getInt("RainProbability");
				
				if (hasValue(o2, "SnowProbability"))
					NightSnowProbability = o2.getInt("SnowProbability");
				
				if (hasValue(o2, "IceProbability"))
					NightIceProbability= o2.getInt("IceProbability");
				
				if (hasValue(o2, "HoursOfPrecipitation"))
					NightHoursOfPrecipitation = o2.getInt("HoursOfPrecipitation");
				
				if (hasValue(o2, "HoursOfRain"))
					NightHoursOfRain= o2.getInt("HoursOfRain");				

				if (hasValue(o2, "CloudCover"))
					NightCloudCover= o2.getInt("CloudCover");				

				if (hasValue(o2, "TotalLiquid"))
					NightTotalLiquid = getValue(o2.getJSONObject("TotalLiquid"));			

				if (hasValue(o2, "Rain"))
					NightRain = getValue(o2.getJSONObject("Rain"));				

				if (hasValue(o2, "Snow"))
					NightSnow = getValue(o2.getJSONObject("Snow"));	
				
				if (hasValue(o2, "Ice"))
					NightIce = getValue(o2.getJSONObject("Ice"));				

				if (hasValue(o2, "Wind")) {
					
					JSONObject o3 = o2.getJSONObject("Wind");
					
					if (hasValue(o3, "Speed"))
						NightWindSpeed = getValue(o3.getJSONObject("Speed"));
					
					if (hasValue(o3, "Direction")) {
					
						JSONObject o4 = o3.getJSONObject("Direction");
						
						if (hasValue(o4, "Degrees")) {
						
							NightWindDirectionDegress = o4.getInt("Degrees");
							NightWindDirectionEnglish = o4.getString("English");
						}
					}
								
				}
				

				if (hasValue(o2, "WindGust")) {
					
					JSONObject o3 = o2.getJSONObject("WindGust");
					
					if (hasValue(o3, "Speed"))
						NightWindGustSpeed = getValue(o3.getJSONObject("Speed"));			
				
				}				
			}			
			
			
		}		

	}	
	
	
	private boolean hasValue(JSONObject parent, String key)
			throws JSONException {
		// Rejects a missing key, a JSON null, and a value whose string form is "null". Every
		// optional read in the constructor depends on this check.
		boolean ret = parent.has(key) && (!parent.isNull(key))
				&& (!parent.getString(key).equals("null"));
		return ret;
	}

	
	/**
	 * Reads Value straight from the given object, with no Metric level in between. It returns 0
	 * when Value is missing or null, so 0 also stands for no data.
	 */
	private float getValue(JSONObject o) throws JSONException {
		
		if (o.has("Value") && !o.isNull("Value")) {
			
			return (float) o.getDouble("Value");
			
		}
		
		return 0;
	}	
	
	
}
