/*
 * Holds one personal weather station, with its id, city, country, neighborhood and distances in
 * kilometres and miles, parsed from JSON or a Parcel. getDistance picks one of the two stored
 * distances, and getDescription builds a display label from neighborhood and city.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NWS_PersonalWeatherStationVO implements Parcelable {
    public static final Parcelable.Creator<NWS_PersonalWeatherStationVO> CREATOR = new Parcelable.Creator<NWS_PersonalWeatherStationVO>() {
		@Override
        public NWS_PersonalWeatherStationVO createFromParcel(final Parcel source) {
			return new NWS_PersonalWeatherStationVO(source);
		}

		@Override
        public NWS_PersonalWeatherStationVO[] newArray(final int size) {
			return new NWS_PersonalWeatherStationVO[size];
		}
	};

	private static final int VERSION = 1;

	private String city = "";
	private String country = "";
	private String neighborhood = "";
	private String id = "";
	/**
	 * -1 marks an unknown distance, kept when the JSON object is null or the parcel version is
	 * unknown.
	 */
	private int distance_km = -1;
	private int distance_mi = -1;

	private NWS_PersonalWeatherStationVO(final Parcel source) {

		// Parcel order is city, neighborhood, id, both distances, then country, matching
		// writeToParcel rather than the declaration order.
		final int dataVersion = source.readInt();
		if (dataVersion == 1) {
			this.city = source.readString();
			this.neighborhood = source.readString();
			this.id = source.readString();
			this.distance_km = source.readInt();
			this.distance_mi = source.readInt();
			this.country = source.readString();
		}
	}

	public NWS_PersonalWeatherStationVO(final JSONObject object) throws JSONException {
		if (object != null) {
			// Every key is required; a missing one throws JSONException from getString or getInt.
			this.city = object.getString("city");
			this.country = object.getString("country");
			this.neighborhood = object.getString("neighborhood");
			this.id = object.getString("id");
			this.distance_km = object.getInt("distance_km");
			this.distance_mi = object.getInt("distance_mi");
		}
	}

	public String getCity() {
		return this.city;
	}

	public String getCountry() {
		return this.country;
	}

	public String getNeighborhood() {
		return this.neighborhood;
	}

	public String getId() {
		return this.id;
	}

	public int getDistance(final boolean isMetric) {
		return isMetric ? this.distance_km : this.distance_mi;
	}

	@Override
    public int describeContents() {
		return 0;
	}

	@Override
    public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(VERSION);
		dest.writeString(this.city);
		dest.writeString(this.neighborhood);
		dest.writeString(this.id);
		dest.writeInt(this.distance_km);
		dest.writeInt(this.distance_mi);
		dest.writeString(this.country);
	}

	public String getDescription() {
		// Shows the neighborhood alone when it already contains the city, ignoring case, e.g.
		// Downtown Seattle with Seattle; otherwise Ballard and Seattle become two lines. An empty
		// city is contained in any neighborhood, so then the neighborhood is returned alone.
		if (this.neighborhood.length() > 0) {

			if (this.neighborhood.toLowerCase().contains(this.city.toLowerCase())) {
				return this.neighborhood;
			}

			return this.neighborhood + "\n" + this.city;
		}
		return this.city;
	}
}
