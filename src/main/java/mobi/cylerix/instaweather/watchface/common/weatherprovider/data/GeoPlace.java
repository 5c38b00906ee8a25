/*
 * Describes a place for labels: coordinates, optional altitude, city, state and country. It is
 * filled from an AccuWeather location, from one of three Aeris records or from a parcel. NaN marks
 * unknown coordinates and altitude, and each has-method treats null or whitespace-only text as
 * absent. getGetShortName and getGetFullName build display strings from whichever parts are
 * present and join them with a comma and a space.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather.AccuLocation;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisCurrently;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisDaily;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisHourly;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IGeoPlace;

public class GeoPlace implements IGeoPlace, Parcelable {
    private static final int PARCEL_VERSION = 2;

    /**
     * These stay NaN until a loader sets them, and hasLatLng and hasAltitude test for that. None
     * of the shown loaders sets altitude, so only a version 2 parcel can carry one.
     */
    private double  mLatitude   = Double.NaN;
    private double  mLongitude  = Double.NaN;
    private double  mAltitude   = Double.NaN;

    private String  mCityName       ;
    private String  mCountryName    ;
    private String  mCountryCode    ;
    private String  mState          ;

    public GeoPlace() {}


    private GeoPlace(Parcel in) {
        readFromParcel(in);
    }
    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Version 1 parcels have no altitude, which then stays NaN, and any other version leaves every
     * field at its default. The field order must match writeToParcel.
     */
    private void readFromParcel(Parcel in){
        int parcelVersion = in.readInt();
        if (parcelVersion == 1) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();
            mCountryName = in.readString();
            mCountryCode = in.readString();
            mCityName = in.readString();
            mState = in.readString();
        } else if (parcelVersion == PARCEL_VERSION) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();
            mCountryName = in.readString();
            mCountryCode = in.readString();
            mCityName = in.readString();
            mState = in.readString();
            mAltitude = in.readDouble();
        }
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PARCEL_VERSION);

        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mCountryName);
        dest.writeString(mCountryCode);
        dest.writeString(mCityName);
        dest.writeString(mState);
        dest.writeDouble(mAltitude);
    }
    public static final Creator<GeoPlace> CREATOR = new Creator<GeoPlace>() {
        @Override
        public GeoPlace createFromParcel(Parcel in) {
            return new GeoPlace(in);
        }

        @Override
        public GeoPlace[] newArray(int size) {
            return new GeoPlace[size];
        }
    };

    public void createFromAccuWeather(AccuLocation r) {
        mLatitude = r.GeoPositionLatitude;
        mLongitude = r.GeoPositionLongitude;
        mCountryName = r.CountryLocalizedName;
        mCountryCode = r.CountryID;
        mCityName = r.LocalizedName;
        mState = r.AdministrativeAreaID;
    }

    /**
     * The Aeris loaders set no country name, so getGetFullName falls back to the country code for
     * these places, unless a country name was already set on this instance.
     */
    public void createFromAerisWeather(AerisHourly r) {
        mLatitude = r.latitude;
        mLongitude = r.longitude;
        mCountryCode = r.placeCountryCode;
        mCityName = r.placeCity;
        mState = r.placeState;
    }

    public void createFromAerisWeather(AerisDaily r) {
        mLatitude = r.latitude;
        mLongitude = r.longitude;
        mCountryCode = r.placeCountryCode;
        mCityName = r.placeCity;
        mState = r.placeState;
    }

    public void createFromAerisWeather(AerisCurrently r) {
        mLatitude = r.latitude;
        mLongitude = r.longitude;
        mCountryCode = r.placeCountryCode;
        mCityName = r.placeCity;
        mState = r.placeState;
    }

    @Override
    public boolean hasLatLng() {
        return !Double.isNaN(mLatitude) && !Double.isNaN(mLongitude);
    }
    @Override
    public double getLatitude() {
        return mLatitude;
    }
    @Override
    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public boolean hasAltitude() {
        return !Double.isNaN(mAltitude);
    }
    @Override
    public double getAltitude() {
        return mAltitude;
    }

    @Override
    public boolean hasCountryCode() {
        // trim makes a value made only of spaces count as missing, so the name builders below
        // leave it out.
        return mCountryCode != null && mCountryCode.trim().length() > 0;
    }
    @Override
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public boolean hasCountryName() {
        return mCountryName != null && mCountryName.trim().length() > 0;
    }
    @Override
    public String getCountryName() {
        return mCountryName;
    }

    @Override
    public boolean hasCityName() {
        return mCityName != null && mCityName.trim().length() > 0;
    }
    @Override
    public String getCityName() {
        return mCityName;
    }


    @Override
    public boolean hasState() {
        return mState != null && mState.trim().length() > 0;
    }
    @Override
    public String getState() {
        return mState;
    }

    /**
     * City comes first, then the country code, with the separator only when both are present. City
     * Paris and code FR give "Paris, FR", the code alone gives "FR", and neither gives an empty
     * string.
     */
    @Override
    public String getGetShortName() {
        StringBuilder builder = new StringBuilder();

        boolean isAnyValue = false;
        if (hasCityName()) {
            builder.append(getCityName());
            isAnyValue = true;
        }

        if (hasCountryCode()) {
            if (isAnyValue) { builder.append(", "); }
            builder.append(getCountryCode());
        }

        return builder.toString();
    }

    /**
     * Joins city, state and country, each only when present, and prefers the country name over the
     * code. City Springfield, state IL, no country name and code US give "Springfield, IL, US".
     */
    @Override
    public String getGetFullName() {
        StringBuilder builder = new StringBuilder();

        boolean isAnyValue = false;
        if (hasCityName()) {
            builder.append(getCityName());
            isAnyValue = true;
        }

        if (hasState()) {
            if (isAnyValue) { builder.append(", "); }
            builder.append(getState());
            // Set so that the country part still gets a separator when the city is missing but the
            // state is present.
            isAnyValue = true;
        }

        if (hasCountryName()) {
            if (isAnyValue) { builder.append(", "); }
            builder.append(getCountryName());
        } else if (hasCountryCode()) {
            if (isAnyValue) { builder.append(", "); }
            builder.append(getCountryCode());
        }

        return builder.toString();
    }

    public void release() {
        // do nothing at this time
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();


        return builder.toString();
    }
}
