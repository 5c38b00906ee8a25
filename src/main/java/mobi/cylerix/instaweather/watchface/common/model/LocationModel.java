/*
 * Holds one geocoded place: its address fields, coordinates, result and error flags, and the time
 * it was created. A model is filled either by initializeWithGoogle, which parses a geocoding JSON
 * response, or by the private Parcel constructor. The getters treat an empty string as a missing
 * field and join the present fields into display strings. The parcel format is versioned:
 * writeToParcel always writes the version 3 layout, and the reader also accepts versions 1 and 2,
 * keeping defaults for the fields those versions lack.
 */
package mobi.cylerix.instaweather.watchface.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationModel implements Parcelable {
	/**
	 * Written first by writeToParcel, and the Parcel constructor picks its read layout from it.
	 * Any appended field needs a new value here and a matching read branch.
	 */
	private static final int VERSION = 3;
	
	private String mProvince;
	private String mCity;
    private String mShortCity;
	private String mCurrentCity;
	private String mCountry;
	private String mCountryCode;
	private String mStreet;
	/**
	 * Both coordinates stay at -1.0 until a geometry location is parsed or a parcel of version 2
	 * or later is read.
	 */
	private double mLatitude;
	private double mLongitude;
	private boolean mHasResults;
	private boolean mHasErrors;
	/**
	 * -1 means no timestamp. It holds the current time in milliseconds once a response gets past
	 * the status check.
	 */
	private long mCreatedAt;
	
	/**
	 * Strings start empty rather than null, because the has methods call equals on them.
	 */
	public LocationModel(){
		mProvince = "";
		mCity = "";
        mShortCity = "";
		mCurrentCity = "";
		mCountry = "";
		mCountryCode = "";
		mStreet = "";
		mLatitude = -1.0;
		mLongitude = -1.0;
		mHasResults = false;
		mHasErrors = false;
		mCreatedAt = -1;
	}

	private LocationModel(Parcel parcel){
		mProvince = "";
		mCity = "";
        mShortCity = "";
		mCurrentCity = "";
		mCountry = "";
		mCountryCode = "";
		mStreet = "";
		mLatitude = -1.0;
		mLongitude = -1.0;
		mHasResults = false;
		mHasErrors = false;
		mCreatedAt = -1;
		
		//read integer version
		int version = parcel.readInt();
		if (version == 1){
			// Version 1 carries nine fields and no coordinates or short city. The read order must
			// match the write order exactly.
			mProvince = parcel.readString();
			mCity = parcel.readString();
			mCurrentCity = parcel.readString();
			mCountry = parcel.readString();
			mCountryCode = parcel.readString();
			mStreet = parcel.readString();
			mHasResults = parcel.readByte() != 0;
			mHasErrors = parcel.readByte() != 0;
			mCreatedAt = parcel.readLong();
		}
		else if (version == 2){
			mProvince = parcel.readString();
			mCity = parcel.readString();
			mCurrentCity = parcel.readString();
			mCountry = parcel.readString();
			mCountryCode = parcel.readString();
			mStreet = parcel.readString();
			mHasResults = parcel.readByte() != 0;
			mHasErrors = parcel.readByte() != 0;
			mCreatedAt = parcel.readLong();
			// Version 2 appends the two coordinates after the nine version 1 fields.
			mLatitude = parcel.readDouble();
			mLongitude = parcel.readDouble();
		}
        else if (version == 3){
            mProvince = parcel.readString();
            mCity = parcel.readString();
            mCurrentCity = parcel.readString();
            mCountry = parcel.readString();
            mCountryCode = parcel.readString();
            mStreet = parcel.readString();
            mHasResults = parcel.readByte() != 0;
            mHasErrors = parcel.readByte() != 0;
            mCreatedAt = parcel.readLong();
            mLatitude = parcel.readDouble();
            mLongitude = parcel.readDouble();
            // Version 3 appends the short city last, matching the last write in writeToParcel.
            mShortCity = parcel.readString();
        }
	}
	
	/**
	 * Returns true if location is found on Google Maps
	 * 
	 */
	public boolean initializeWithGoogle(JSONObject json){
		// Only the flags and the timestamp are reset here. Address fields and coordinates keep
		// their earlier values unless the new response overwrites them.
		boolean respones = false;
		mCreatedAt = -1;
		mHasResults = false;
		mHasErrors = false;
		try{
			// A null json skips all parsing and returns false with both flags false.
			if (json != null){
				// If the status key is missing, parsing continues as if the status were OK.
				if (json.has("status")){
					String status = json.getString("status");
					// ZERO_RESULTS means no result and no error. Any other status except OK sets
					// the error flag, and both cases return false.
					if (status.equals("ZERO_RESULTS")){
						mHasResults = false;
						mHasErrors = false;
						return respones;
					}
					if (!status.equals("OK")){
						mHasResults = false;
						mHasErrors = true;
						return respones;
					}
				}
	
				// The timestamp is set before the results check. An empty results array therefore
				// returns false with a timestamp set, hasResults false and no error.
				mCreatedAt = System.currentTimeMillis();
				// A missing results key throws a JSONException, which the catch below turns into
				// hasErrors true and a timestamp of -1.
				JSONArray results = json.getJSONArray("results");
				if (results.length() == 0){
					mHasResults = false;
					mHasErrors = false;
					return respones;
				}

				// Only the first result is used; any others are ignored.
				JSONObject organization = results.getJSONObject(0);
				if (organization.has("geometry")){
					JSONObject geometry = organization.getJSONObject("geometry");
					if (geometry.has("location")){
						JSONObject location = geometry.getJSONObject("location");
						mLatitude = location.getDouble("lat");
						mLongitude = location.getDouble("lng");
					}
				}
				
				// Without address_components the method returns false with no error, although the
				// coordinates may already have been updated above.
				if (organization.has("address_components")){
					JSONArray address_components = organization.getJSONArray("address_components");
					int len = address_components.length();
					for (int i = 0; i < len; ++ i){
						JSONObject address_component = address_components.getJSONObject(i);
						if (address_component.has("types")){
							JSONArray types = address_component.getJSONArray("types");
							if (types.length() > 0){
								// Only the first type of each component picks its field. For
								// example, types ["locality","political"] fills the city and the
								// short city.
								String typeStr = types.getString(0);
						        if (typeStr.equals("locality")) {
						        	mCity = address_component.getString("long_name");
                                    // getString throws if short_name is missing, and that sends
                                    // the whole parse to the catch block.
                                    mShortCity = address_component.getString("short_name");
						        }
						        else if (typeStr.equals("route")) {
						        	mStreet = address_component.getString("long_name");
						        }
						        else if (typeStr.equals("administrative_area_level_3")
						        		|| typeStr.equals("administrative_area_level_2")) {
						        	// these administrative levels are ignored
						        }
						        else if (typeStr.equals("administrative_area_level_1")) {
						        	
						        	mProvince = address_component.getString("long_name");
						        }
						        else if (typeStr.equals("country")) {
						        	mCountry = address_component.getString("long_name");
						        	mCountryCode = address_component.getString("short_name");
						        }
							}
						}
				    }
					
					// Success is reported even if no component matched, so every address field may
					// still hold an earlier or default value.
					mHasResults = true;
					mHasErrors = false;
					respones = true;
				}
			}
		}
		catch (Exception e){
			// Any parse failure returns false with hasResults still false from the reset above.
			mHasErrors = true;
			mCreatedAt = -1;
			e.printStackTrace();
		}
		
		return respones;
	}

	public double getLatitude(){
		return mLatitude;
	}

	public double getLongitude(){
		return mLongitude;
	}

	public boolean hasResults(){
		return mHasResults;
	}

	public boolean hasErrors(){
		return mHasErrors;
	}

	public boolean hasCity(){
		return !mCity.equals("");	
	}

    public boolean hasShortCity(){
        // This is false when the city is empty, the short name is empty, or both are equal. For
        // example, city "Example City" with short name "Example City" gives false.
        return !(mCity.equals("") || mShortCity.equals("") || mShortCity.equals(mCity));
    }
	
	public boolean hasProvince(){
		return !mProvince.equals("");	
	}
	
	public boolean hasCountryCode(){
		return !mCountryCode.equals("");	
	}
	
	public boolean hasCountry(){
		return !mCountry.equals("");	
	}
	
	public boolean hasStreet(){
		return !mStreet.equals("");
	}
	
	/**
	 * Returns city name, or empty string ("") if it is unavailable
	 */
	public String getCity(){
		return mCity;
	}

    /**
     * Returns short city name, or empty string ("") if it is unavailable
     */
    public String getShortCity(){
        return mShortCity;
    }

    /**
     * Returns "Example City, US" because US is countryCode.
	 *
     */
    public String getCityAndCountryCode(){
		// For example, city "Paris" with code "FR" gives "Paris, FR". Equal values collapse to
		// one, a single present field is returned alone, and neither present gives "".
		if (hasCity() && hasCountryCode()){
			if (mCity.equals(mCountryCode)){
				return mCity;
			}
			else{
				return mCity + ", " + mCountryCode;
			}
		}
		
		if (hasCity()){
			return mCity;
		}
		
		if (hasCountryCode()){
			return mCountryCode;
		}
		
		return "";
    }
    
    /**
     * Returns "Example City, United States" in English.
	 * 
	 */
	public String getCityAndCountry(){
		// Same rules as getCityAndCountryCode, using the full country name instead of the code.
		if (hasCity() && hasCountry()){
			if (mCity.equals(mCountry)){
				return mCity;
			}
			else{
				return mCity + ", " + mCountry;
			}
		}
		
		if (hasCity()){
			return mCity;
		}
		
		if (hasCountry()){
			return mCountry;
		}
		
		return "";
	}

    /**
     * Returns "Example Street, City" in English.
     *
     */
    public String getStreetAndCity(){
        if (hasStreet() && hasCity()){
            // Unlike the two methods above, the street and city are joined without checking
            // whether they are equal.
            return mStreet + ", " + mCity;
        }

        if (hasStreet()){
            return mStreet;
        }

        if (hasCity()){
            return mCity;
        }

        return "";
    }

	/**
	 * Returns "United States" in English.
	 * 
	 */
	public String getCountry(){
		return mCountry;	
	}
	
	/**
	 * Returns ISO 3166 alpha-2 code (two-letter)
	 * 
	 */
	public String getCountryCode(){
		return mCountryCode;	
	}

	/**
	 * Returns street name, if street name is unavailable returns ""
	 * 
	 */
	public String getStreet(){
		return mStreet;	
	}

	/**
	 * Returns province name.
	 * 
	 */
	public String getProvince(){
		return mProvince;	
	}
	
	@Override
	public int describeContents(){
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags){
		// The write order must stay identical to the read order in the version 3 branch of the
		// Parcel constructor.
		parcel.writeInt(VERSION);
		parcel.writeString(mProvince);
		parcel.writeString(mCity);
		parcel.writeString(mCurrentCity);
		parcel.writeString(mCountry);
		parcel.writeString(mCountryCode);
		parcel.writeString(mStreet);
		parcel.writeByte((byte) (mHasResults ? 1 : 0));
		parcel.writeByte((byte) (mHasErrors ? 1 : 0));
		parcel.writeLong(mCreatedAt);
		parcel.writeDouble(mLatitude);
		parcel.writeDouble(mLongitude);
        parcel.writeString(mShortCity);
	}
	
	/**
	 * Required by Parcelable; createFromParcel delegates to the private Parcel constructor.
	 */
	public static final Parcelable.Creator<LocationModel> CREATOR = new Parcelable.Creator<LocationModel>() {
		
		@Override
		public LocationModel createFromParcel(Parcel parcel) {
			return new LocationModel(parcel);
		}

		@Override
		public LocationModel[] newArray(int size) {
			return new LocationModel[size];
		}
		
	};
	
}
