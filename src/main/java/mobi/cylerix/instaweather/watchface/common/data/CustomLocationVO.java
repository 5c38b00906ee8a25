/*
 * A named place with latitude, longitude and optional details. It can be built from raw values, a
 * JSON object, a Parcel or a separator-joined string. The coordinate pair 360/360 with the name
 * "GPS" marks the device's current location instead of a fixed place. serialize and
 * createFromSerialized turn a location into text and back, covering name and coordinates only.
 */
package mobi.cylerix.instaweather.watchface.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomLocationVO implements Parcelable {
	
	/**
	 * Joins the fields in the serialized form; splitting goes through Pattern.quote because braces
	 * are regex metacharacters.
	 */
	private static final String SEPARATOR = "{SEPARATOR}";
	
	public static final String NAME_CURRENT_LOCATION = "GPS";
	
	private final double mLatitude;
	private final double mLongitude;
	private final String mName;
	/**
	 * Stays empty unless the four-argument or JSON constructor sets it.
	 */
	private String mDetails = "";

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getName() {
		return mName;
	}
	
	public CustomLocationVO(double latitude, double longitude, String name) {
		super();
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mName = name;
	}

	public String getDetails() {
		return mDetails;
	}

	public CustomLocationVO(double latitude, double longitude, String name, String details) {
		this(latitude, longitude, name);
		this.mDetails = details;
	}

	/** A location as the place list stores it: name, details, latitude and longitude. */
	public CustomLocationVO(JSONObject json) throws JSONException {
		// optString gives an empty string when "details" is absent, but a missing latitude,
		// longitude or name throws JSONException.
		this(json.getDouble("latitude"), json.getDouble("longitude"), json.getString("name"), json.optString("details"));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes latitude, longitude and name in that order; the Parcel constructor reads them
		// back in the same order, so details come back empty.
		dest.writeDouble(mLatitude);
		dest.writeDouble(mLongitude);
		dest.writeString(mName);
	}

	private CustomLocationVO(Parcel in) {
		mLatitude = in.readDouble();
		mLongitude = in.readDouble();
		mName = in.readString();
	}
	
	public String serialize() {
		// For example, name "Home" at 48.1, 11.5 gives "Home{SEPARATOR}48.1{SEPARATOR}11.5".
		return mName + SEPARATOR + mLatitude + SEPARATOR + mLongitude;
	}
	
	public static String serialize(double latitude, double longitude, String name) {
		// Returns null when the name is null or both coordinates are -1; a single -1 coordinate is
		// still serialized.
		return (name != null && (latitude != -1 || longitude != -1)) ? name + SEPARATOR + latitude + SEPARATOR + longitude : null;
	}
	
	public static CustomLocationVO createCurrentLocation() {
		// 360 lies outside the valid latitude and longitude ranges, so no real place can share
		// this marker.
		return new CustomLocationVO(360, 360, NAME_CURRENT_LOCATION);
	}
	
	public static boolean isCurrentLocation(CustomLocationVO location) {
		// The int casts truncate, so 360.9 also matches; the name must equal "GPS" exactly.
		return location != null && (int)location.getLatitude() == 360 && (int)location.getLongitude() == 360 && location.getName().equals(NAME_CURRENT_LOCATION);
	}
	
	public static boolean isCurrentLocation(double mLatitude, double mLongitude, String name) {
		return name != null && (int)mLatitude == 360 && (int)mLongitude == 360 && name.equals(NAME_CURRENT_LOCATION);
	}
	
	public static CustomLocationVO createFromSerialized(String serializedLocation) {
		CustomLocationVO location = null;
		
		if (serializedLocation != null) {
			// Expects at least three parts in name, latitude, longitude order; null input returns
			// null.
			String[] splits = serializedLocation.split(Pattern.quote(SEPARATOR));
			String name = splits[0];
			double mLatitude = Double.parseDouble(splits[1]);
			double mLongitude = Double.parseDouble(splits[2]);
			location = new CustomLocationVO(mLatitude, mLongitude, name);
		}
		
		return location;
	}

	public static final Creator<CustomLocationVO> CREATOR = new Creator<CustomLocationVO>() {

		@Override
		public CustomLocationVO createFromParcel(Parcel source) {
			return new CustomLocationVO(source);
		}

		@Override
		public CustomLocationVO[] newArray(int size) {
			return new CustomLocationVO[size];
		}

	};
}
