/*
 * Holds one forecast point of a storm cell: position, bearing and time in milliseconds. The point
 * is filled either from an Aeris forecast entry or from a Parcel, and both paths rebuild the
 * cached LatLng that getLocation and getLatLng return. StormCellData writes and reads these
 * objects through its typed forecast list, so each item's parcel layout carries its own version
 * number.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisStormCellForecastData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellForecastData;

public class StormCellForecastData implements IStormCellForecastData, Parcelable {

    private static final int PARCEL_VERSION = 2;

    private double latitude;
    private double longitude;
    private LatLng latLng;
    private int bearingDeg;
    /**
     * Milliseconds since the epoch. StormCellData's time queries compare against this value.
     */
    private long timestamp;
    private String dateTimeISO;

    public StormCellForecastData() {
        // empty
    }

    public StormCellForecastData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<IStormCellForecastData> CREATOR = new Creator<IStormCellForecastData>() {

        public StormCellForecastData createFromParcel(Parcel in) {
            return new StormCellForecastData(in);
        }

        public StormCellForecastData[] newArray(int size) {
            return new StormCellForecastData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int idx) {
        // Reads are positional, so this order must match the version 2 branch of readFromParcel.
        out.writeInt(PARCEL_VERSION);

        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(bearingDeg);
        out.writeLong(timestamp);
        out.writeString(dateTimeISO);
    }

    private void readFromParcel(Parcel in) {
        int parcelVersion = in.readInt();
        // Version 1 carries no time, so timestamp stays 0 and dateTimeISO stays null.
        if (parcelVersion == 1) {
            latitude = in.readDouble();
            longitude = in.readDouble();
            bearingDeg = in.readInt();
        } else if (parcelVersion == 2) {
            latitude = in.readDouble();
            longitude = in.readDouble();
            bearingDeg = in.readInt();
            timestamp = in.readLong();
            dateTimeISO = in.readString();
        }
        latLng = new LatLng(latitude, longitude);
    }

    public void createFromAerisWeather(AerisStormCellForecastData otherData) {
        latitude = otherData.latitude;
        longitude = otherData.longitude;
        bearingDeg = otherData.bearingDeg;
        // Aeris gives seconds; multiplying by 1000 turns 1000 s into 1000000 ms.
        timestamp = otherData.timestamp * 1000L;
        dateTimeISO = otherData.dateTimeISO;
        latLng = new LatLng(latitude, longitude);
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public LatLng getLocation() {
        return latLng;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public int getBearing() {
        return bearingDeg;
    }

    @Override
    public long getTimestampInMillis() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "";
    }
}
