/*
 * Fills location fields from a JSON location object: the key, localized name, country,
 * administrative area, time zone and geographic position. createFromJSON must be called before the
 * fields or getLocationKey hold anything; until then they are null or 0. Any JSONException is
 * caught and printed. Fields read before the failure keep their values, and later ones stay unset.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather;

import org.json.JSONException;
import org.json.JSONObject;

public class AccuLocation {

	private String mLocationKey = null;

	public String LocalizedName;
	
	public String CountryID;
	public String CountryLocalizedName;
	
	public String AdministrativeAreaID;
	public String AdministrativeAreaLocalizedName;
	
	public String TimeZoneName;
	public String TimeZoneCode;
	
	public double GeoPositionLatitude;
	public double GeoPositionLongitude;
	
	
	public void createFromJSON(JSONObject parent) {
		if (parent != null) {
			try {
				JSONObject o = null;

				if (parent.has("Key") && !parent.isNull("Key")) {
					mLocationKey = parent.getString("Key");
				}

				if (parent.has("LocalizedName")	&& !parent.isNull("LocalizedName")) {
					LocalizedName = parent.getString("LocalizedName");
				}
				
				if (parent.has("Country")	&& !parent.isNull("Country")) {
					o = parent.getJSONObject("Country");
					// Inside Country, both ID and LocalizedName are required. A missing one jumps
					// to the catch and skips every block that follows.
					CountryID = o.getString("ID");
					CountryLocalizedName = o.getString("LocalizedName");					
				}
				
				if (parent.has("AdministrativeArea")	&& !parent.isNull("AdministrativeArea")) {
					o = parent.getJSONObject("AdministrativeArea");
					AdministrativeAreaID = o.getString("ID");
					AdministrativeAreaLocalizedName= o.getString("LocalizedName");
				}
				
				if (parent.has("TimeZone")	&& !parent.isNull("TimeZone")) {
					o = parent.getJSONObject("TimeZone");
					TimeZoneName = o.getString("Name");
					TimeZoneCode = o.getString("Code");
				}				
				
				
				if (parent.has("GeoPosition")	&& !parent.isNull("GeoPosition")) {
					o = parent.getJSONObject("GeoPosition");
					// Latitude and Longitude are both required once GeoPosition is present. If
					// they are absent, the fields stay 0.0, which is also a valid coordinate.
					GeoPositionLatitude = o.getDouble("Latitude");
					GeoPositionLongitude= o.getDouble("Longitude");
				}
				
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}	

	/**
	 * Returns null before createFromJSON runs, or when the parsed object had no Key or a null one.
	 */
	public String getLocationKey() {
		return mLocationKey;
	}
}
