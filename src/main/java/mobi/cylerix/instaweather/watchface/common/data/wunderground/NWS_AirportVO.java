/*
 * Holds one airport weather station, with its ICAO code, city, country and coordinates, parsed
 * from JSON or a Parcel. The JSON constructor reads each key only when it is present and
 * non-empty, so missing data leaves empty strings or zero coordinates instead of throwing, and it
 * marks the station invalid when no ICAO code is given. Only the code, the coordinates and the two
 * names are parcelled.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NWS_AirportVO implements Parcelable {
    public static final Parcelable.Creator<NWS_AirportVO> CREATOR = new Parcelable.Creator<NWS_AirportVO>() {
		@Override
        public NWS_AirportVO createFromParcel(final Parcel source) {
			return new NWS_AirportVO(source);
		}

		@Override
        public NWS_AirportVO[] newArray(final int size) {
			return new NWS_AirportVO[size];
		}
	};

	/**
	 * <p>
	 * Version codes for persisting data to the storage medium. A new version represents a fundamental
	 * change to the data format and therefore breaks the binary correspondence.
	 * </p>
	 */
	private static final int VERSION = 1;

	private String city = "";
	private String country = "";
	private double lat;
	private double lon;
	private String icao = "";
    /**
     * Not parcelled, so an instance restored from a Parcel always reports valid.
     */
    private boolean mIsValid = true;

	private NWS_AirportVO(final Parcel source) {

		// Field order must match writeToParcel; an unknown version leaves empty strings and zero
		// coordinates.
		final int dataVersion = source.readInt();
		if (dataVersion == 1) {
			this.icao = source.readString();
			this.lat = source.readDouble();
			this.lon = source.readDouble();
			this.city = source.readString();
			this.country = source.readString();
		}
	}

	/**
	 * With a null object every field keeps its default and the station stays valid.
	 */
	public NWS_AirportVO(final JSONObject object) throws JSONException {
		if (object != null) {

			// parse conservatively
            if (this.hasKey(object, "icao")) {
                this.icao = object.getString("icao");
            } else {
                // don't store invalid station (no station id)
                this.mIsValid = false;
            }
            if (this.hasKey(object, "city")) {
                this.city = object.getString("city");
            }
            if (this.hasKey(object, "country")) {
                this.country = object.getString("country");
            }
            if (this.hasKey(object, "lat")) {
                this.lat = object.getDouble("lat");
            }
            if (this.hasKey(object, "lon")) {
                this.lon = object.getDouble("lon");
            }
		}
	}

	public String getICAO() {
		return this.icao;
	}

	public String getCity() {
		return this.city;
	}

	public String getCountry() {
		return this.country;
	}

	public double getLatitude() {
		return this.lat;
	}

	public double getLongitude() {
		return this.lon;
	}

	/**
	 * True only when the key exists and its string form is non-empty, e.g. an icao of "" counts as
	 * missing and makes the station invalid.
	 */
	private boolean hasKey(final JSONObject object, String key) throws JSONException {
		if (object.has(key)) {
			final String value = object.getString(key);
			if (value != null && value.length() > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
    public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(VERSION);
		dest.writeString(this.icao);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lon);
		dest.writeString(this.city);
		dest.writeString(this.country);
	}

	/**
	 * Returns an empty string when the JSON gave no city.
	 */
	public String getDescription() {
		return this.city;
	}

	public boolean isValid() {
        return this.mIsValid;
	}
}
