/*
 * Holds one place's country, state and city names, its coordinates and lists of nearby airport and
 * personal weather stations, built from a JSON object or from a Parcel. The JSON constructor fills
 * the plain fields and, when a nearby_weather_stations object exists, builds the station lists
 * through the NWS_AirportVO and NWS_PersonalWeatherStationVO constructors. writeToParcel and
 * readFromParcel carry the same fields in one fixed order behind a leading version int. The
 * station lookups search personal stations before airports, matching by id or by ICAO code.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationVO implements Parcelable {
    public static final Parcelable.Creator<LocationVO> CREATOR = new Parcelable.Creator<LocationVO>() {
		@Override
        public LocationVO createFromParcel(final Parcel source) {
			return new LocationVO(source);
		}

		@Override
        public LocationVO[] newArray(final int size) {
			return new LocationVO[size];
		}
	};

	/**
	 * <p>
	 * Version codes for persisting data to the storage medium. A new version represents a fundamental
	 * change to the data format and therefore breaks the binary correspondence.
	 * </p>
	 * <p>
	 * Data written with an older version is still read; fields it lacks are left unset.
	 * </p>
	 */
	private static final int VERSION = 2;

	/**
	 * Both constructors start these names as empty strings; the has* checks treat the empty string
	 * as absent.
	 */
	private String country;
	private String country_iso3166;
	private String country_name;
	private String state;
	private String city;

	private double lat;
	private double lon;

	/**
	 * Each list stays null when the JSON has no matching section or a version 1 parcel is read,
	 * which is why hasAirport and hasPWS test for null before size.
	 */
	private ArrayList<NWS_AirportVO> airport;
	private ArrayList<NWS_PersonalWeatherStationVO> pws;

	private LocationVO(final Parcel source) {

		// Setting defaults before reading means an unknown parcel version leaves empty names
		// rather than nulls.
		this.country = "";
		this.country_iso3166 = "";
		this.country_name = "";
		this.state = "";
		this.city = "";

		this.readFromParcel(source);
	}

	public LocationVO(final JSONObject object) throws JSONException {

		this.country = "";
		this.country_iso3166 = "";
		this.country_name = "";
		this.state = "";
		this.city = "";

		// With a null object the instance keeps empty names, zero coordinates and null station
		// lists. Each getString and getDouble throws JSONException when its key is missing, so all
		// seven location keys are required.
		if (object != null) {
			this.country = object.getString("country");
			this.country_iso3166 = object.getString("country_iso3166");
			this.country_name = object.getString("country_name");
			this.state = object.getString("state");
			this.city = object.getString("city");
			this.lat = object.getDouble("lat");
			this.lon = object.getDouble("lon");

			if (object.has("nearby_weather_stations")) {
				final JSONObject nearbyStations = object.getJSONObject("nearby_weather_stations");

				if (nearbyStations.has("airport")) {
					final JSONObject airportObject = nearbyStations.getJSONObject("airport");
					// Each section is an object whose station array holds the entries; a section
					// without a station key throws JSONException.
					final JSONArray airportArray = airportObject.getJSONArray("station");
					int length = airportArray.length();
					this.airport = new ArrayList<>();
					for (int i = 0; i < length; i++) {

						NWS_AirportVO aiport = new NWS_AirportVO(airportArray.getJSONObject(i));
						// Airports without an ICAO code are dropped, so every stored airport can
						// be matched by hasStation and getDistanceToStation.
						if (aiport.isValid()) {
						    this.airport.add(aiport);
                        }
					}
				}

				if (nearbyStations.has("pws")) {
					final JSONObject pwsObject = nearbyStations.getJSONObject("pws");
					final JSONArray pwsArray = pwsObject.getJSONArray("station");
					int length = pwsArray.length();
					this.pws = new ArrayList<>(length);
					for (int i = 0; i < length; i++) {
						// Unlike airports, every personal station is kept; inserting at index i is
						// the same as appending because the list grows in order.
						this.pws.add(i, new NWS_PersonalWeatherStationVO(pwsArray.getJSONObject(i)));
					}
				}
			}
		}
	}

	public String getCountry() {
		return this.country;
	}

	public String getCountryISO3166() {
		return this.country_iso3166;
	}

	public String getCountryName() {
		return this.country_name;
	}

	public String getState() {
		return this.state;
	}

	public String getCity() {
		return this.city;
	}

	/**
	 * Falls back to whichever of city and country name is set, and shows the city alone when both
	 * are equal, e.g. Singapore and Singapore gives Singapore, while Berlin and Germany gives
	 * Berlin, Germany.
	 */
	public String getCityAndCountry() {
        if (this.hasCity() && this.hasCountry()) {
            if (this.city.equals(this.country_name)) {
                return this.city;
            }
            return this.city + ", " + this.country_name;
        } else if (this.hasCity()) {
            return this.city;
        } else if (this.hasCountry()) {
            return this.country_name;
        }
		return "";
	}

	/**
	 * Same fallback as getCityAndCountry but with the ISO 3166 code, e.g. Paris and FR gives
	 * Paris, FR; the code alone is returned when the city is empty.
	 */
	public String getCityAndCountryCode() {
        if (this.hasCity() && this.hasCountryCode()) {
            if (this.city.equals(this.country_iso3166)) {
                return this.city;
            }
            return this.city + ", " + this.country_iso3166;
        } else if (this.hasCity()) {
            return this.city;
        } else if (this.hasCountryCode()) {
            return this.country_iso3166;
        }
        return "";
	}

	public double getLatitude() {
		return this.lat;
	}

	public double getLongitude() {
		return this.lon;
	}

	public boolean hasCountryCode() {
		return !this.country_iso3166.equals("");
	}

	public boolean hasCity() {
		return !this.city.equals("");
	}

	public boolean hasCountry() {
		return !this.country_name.equals("");
	}

	public ArrayList<NWS_AirportVO> getAirport() {
		return this.airport;
	}

	public ArrayList<NWS_PersonalWeatherStationVO> getPWS() {
		return this.pws;
	}

	public boolean hasPWS() {
		return this.pws != null && this.pws.size() > 0;
	}

	public boolean hasAirport() {
		return this.airport != null && this.airport.size() > 0;
	}

	/**
	 * Personal stations are matched by id and airports by ICAO code, personal stations first; a
	 * null id or empty lists give false.
	 */
	public boolean hasStation(final String stationID) {

		if (stationID == null) {
			return false;
		}

		if (this.hasPWS()) {
			final int size = this.pws.size();
			for (int i = 0; i < size; i++) {
				final NWS_PersonalWeatherStationVO vo = this.pws.get(i);
				if (vo != null && vo.getId().equals(stationID)) {
					return true;
				}
			}
		}

		if (this.hasAirport()) {
			final int size = this.airport.size();
			for (int i = 0; i < size; i++) {
				final NWS_AirportVO vo = this.airport.get(i);
				if (vo != null && vo.getICAO().equals(stationID)) {
					return true;
				}
			}
		}

		return false;
	}

	private void readFromParcel(final Parcel source) {

		// Reads must follow writeToParcel's order exactly. Version 1 carries no station lists, so
		// they remain null; any other unknown version reads nothing more and keeps the defaults.
		final int dataVersion = source.readInt();
		if (dataVersion == 1) {
			this.country = source.readString();
			this.country_iso3166 = source.readString();
			this.country_name = source.readString();
			this.state = source.readString();
			this.city = source.readString();
			this.lat = source.readDouble();
			this.lon = source.readDouble();
		} else if (dataVersion == 2) {
			this.country = source.readString();
			this.country_iso3166 = source.readString();
			this.country_name = source.readString();
			this.state = source.readString();
			this.city = source.readString();
			this.lat = source.readDouble();
			this.lon = source.readDouble();

			this.airport = new ArrayList<>();
			source.readTypedList(this.airport, NWS_AirportVO.CREATOR);

			this.pws = new ArrayList<>();
			source.readTypedList(this.pws, NWS_PersonalWeatherStationVO.CREATOR);

		}
	}

	@Override
    public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {

		// Written as the current version every time, so the field order below must match the
		// version 2 branch of readFromParcel.
		dest.writeInt(VERSION);
		dest.writeString(this.country);
		dest.writeString(this.country_iso3166);
		dest.writeString(this.country_name);
		dest.writeString(this.state);
		dest.writeString(this.city);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lon);
		dest.writeTypedList(this.airport);
		dest.writeTypedList(this.pws);
	}

	/**
	 * Returns kilometres or miles as a truncated int, or -1 when the id is null or no station
	 * matches. Personal stations supply their stored distance; airports get one computed from this
	 * location's coordinates.
	 */
	public int getDistanceToStation(final String stationID, final boolean isMetric) {

		if (stationID == null) {
			return -1;
		}

		if (this.hasPWS()) {
			final int size = this.pws.size();
			for (int i = 0; i < size; i++) {
				final NWS_PersonalWeatherStationVO vo = this.pws.get(i);
				if (vo != null && vo.getId().equals(stationID)) {
					return vo.getDistance(isMetric);
				}
			}
		}

		if (this.hasAirport()) {
			final int size = this.airport.size();
			for (int i = 0; i < size; i++) {
				final NWS_AirportVO vo = this.airport.get(i);
				if (vo != null && vo.getICAO().equals(stationID)) {
					final float[] result = new float[] { 0 };
					/*
					 * airport has no distance
					 */
					Location.distanceBetween(this.getLatitude(), this.getLongitude(), vo.getLatitude(),
							vo.getLongitude(), result);

					float distance = result[0];

					// Metres become whole kilometres or miles by truncation, e.g. 5500 m gives 5
					// km, or 5500 × 0.0006213712 ≈ 3.42, giving 3 mi.
					return isMetric ? (int) (distance / 1000f) : (int) (distance * 0.0006213712f);
				}
			}
		}

		return -1;
	}
}
