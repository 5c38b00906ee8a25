/*
 * Holds one lightning strike: its position, identifier, time and peak current, filled either from
 * an Aeris record or from a Parcel. Both paths set latitude and longitude first and then build the
 * cached LatLng that getLocation and inBounds use, so the two always agree. writeToParcel and
 * readFromParcel share one field order, preceded by a version number.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisLightningData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningData;

public class LightningData implements ILightningData, Parcelable {

    /**
     * Written first in every parcel; readFromParcel reads the fields only when it sees 1.
     */
    private static final int PARCEL_VERSION = 1;

    private double latitude;
    private double longitude;
    private LatLng latLng;

    private String id;
    private long timestamp;
    private int pulsePeakInAmperes;

    /**
     * Typed on the interface so that lists declared as ILightningData can be read with it.
     */
    public static final Creator<ILightningData> CREATOR = new Creator<ILightningData>() {
        @Override
        public LightningData createFromParcel(Parcel in) {
            return new LightningData(in);
        }

        @Override
        public LightningData[] newArray(int size) {
            return new LightningData[size];
        }
    };

    public LightningData() {}

    public LightningData(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        int version = in.readInt();

        // For any other version nothing is read, the fields keep their defaults and the location
        // becomes 0,0.
        if (version == 1) {
            latitude = in.readDouble();
            longitude = in.readDouble();

            id = in.readString();
            timestamp = in.readLong();
            pulsePeakInAmperes = in.readInt();
        }

        // Rebuilt here because the LatLng itself is not parceled, only its two coordinates.
        latLng = new LatLng(latitude, longitude);
    }

    public void createFromAerisWeather(AerisLightningData data) {
        latitude = data.latitude;
        longitude = data.longitude;

        id = data.id;
        timestamp = data.timestamp * 1000L; //Convert timestamp to milliseconds
        pulsePeakInAmperes = data.pulsePeakAmp;

        latLng = new LatLng(latitude, longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getAge(long currentTimestamp) {
        return currentTimestamp - timestamp;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public LatLng getLocation() {
        return latLng;
    }

    @Override
    public int getPulsePeakInAmperes() {
        return pulsePeakInAmperes;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean inBounds(LatLngBounds bounds) {
        // Tests only the single strike point against the bounds.
        return bounds.contains(latLng);
    }

    @Override
    public String toString() {
        StringBuilder strData = new StringBuilder("\n");

        strData.append("[LightningData]").append("\n");
        strData.append("id: ").append(id).append(",").append("\n");
        strData.append("latitude: ").append(latitude).append(",").append("\n");
        strData.append("longitude: ").append(longitude).append(",").append("\n");
        strData.append(" ]");

        return strData.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The order of these writes must match readFromParcel exactly, starting with the version.
        out.writeInt(PARCEL_VERSION);

        out.writeDouble(latitude);
        out.writeDouble(longitude);

        out.writeString(id);
        out.writeLong(timestamp);
        out.writeInt(pulsePeakInAmperes);
    }
}
