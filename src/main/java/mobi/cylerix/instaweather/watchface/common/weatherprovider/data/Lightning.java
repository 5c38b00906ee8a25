/*
 * Collects Aeris lightning strikes and lightning threats as lists of provider-neutral entries, and
 * carries the strike list across a Parcel. Each createFromAerisWeather overload rebuilds only its
 * own list, converting every source element through LightningData or LightningThreatsData.
 * writeToParcel writes a version int and then the strike list. The threat list is not written, so
 * an instance read back from a parcel returns null from getLightningThreatsData.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisLightning;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisLightningThreats;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightning;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningThreatsData;

public class Lightning implements ILightning, Parcelable {
    private ArrayList<ILightningData> lightningData;
    private ArrayList<ILightningThreatsData> lightningThreatsData;

    public Lightning() {}

    /**
     * The source list must be non-null. This replaces any earlier strike list and leaves the
     * threat list as it was.
     */
    public void createFromAerisWeather(AerisLightning aerisLightning) {
        int size = aerisLightning.lightningData.size();
        lightningData = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            LightningData localLightningData = new LightningData();
            localLightningData.createFromAerisWeather(aerisLightning.lightningData.get(i));
            lightningData.add(localLightningData);
        }
    }

    /**
     * Same pattern for threats; the strike list is left untouched.
     */
    public void createFromAerisWeather(AerisLightningThreats aerisLightning) {
        int size = aerisLightning.lightningThreatsData.size();
        lightningThreatsData = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            LightningThreatsData localLightningThreatsData = new LightningThreatsData();
            localLightningThreatsData.createFromAerisWeather(aerisLightning.lightningThreatsData.get(i));
            lightningThreatsData.add(localLightningThreatsData);
        }
    }

    public Lightning(Parcel in) {
        readFromParcel(in);
    }

    private static final int PARCEL_VERSION = 1;
    public static final Creator<ILightning> CREATOR = new Creator<ILightning>() {
        public Lightning createFromParcel(Parcel in) {
            return new Lightning(in);
        }

        public Lightning[] newArray(int size) {
            return new Lightning[size];
        }
    };

    /**
     * On a version mismatch lightningData stays null. The dataAvail check handles a parcel that
     * ends right after the version, which leaves an empty list.
     */
    private void readFromParcel(Parcel in) {
        int version = in.readInt();
        if (version == PARCEL_VERSION) {
            lightningData = new ArrayList<>();
            if (in.dataAvail() > 0) {
                // Every element is rebuilt with LightningData.CREATOR, so the written entries need
                // to be LightningData instances, as the Aeris overload creates.
                in.readTypedList(lightningData, LightningData.CREATOR);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<ILightningData> getLightningData() {
        return lightningData;
    }

    @Override
    public ArrayList<ILightningThreatsData> getLightningThreatsData() {
        return lightningThreatsData;
    }

    /**
     * Lists only the strike entries; a null list prints a count of 0.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("\n[Lightning]\n");
        if (lightningData != null) {
            int size = lightningData.size();
            sb.append("data: [").append(size).append("]");
            for (int i = 0; i < size; i++) {
                sb.append("\n[").append(i).append("]: ").append(lightningData.get(i).toString());
            }
        } else {
            sb.append("data: [0]");
        }
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(PARCEL_VERSION);
        // The raw cast is needed because the list's element type is the interface, which
        // writeTypedList's Parcelable bound does not accept.
        parcel.writeTypedList((List) lightningData);
    }
}
