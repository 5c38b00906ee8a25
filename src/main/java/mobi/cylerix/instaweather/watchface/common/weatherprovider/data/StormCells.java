/*
 * Holds a list of storm cells converted from an Aeris response or restored from a Parcel.
 * createFromAerisWeather builds a fresh list with one StormCellData per Aeris cell, and the parcel
 * path reads each element through StormCellData.CREATOR. Until one of these runs, data is null and
 * getData returns null.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisStormCells;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCells;

public class StormCells implements IStormCells, Parcelable {

    private static final int PARCEL_VERSION = 1;

    private ArrayList<IStormCellData> data;

    public StormCells() {
        // empty
    }

    public StormCells(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<IStormCells> CREATOR = new Parcelable.Creator<IStormCells>() {

        public StormCells createFromParcel(Parcel in) {
            return new StormCells(in);
        }

        public StormCells[] newArray(int size) {
            return new StormCells[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int idx) {
        out.writeInt(PARCEL_VERSION);
        out.writeTypedList(data);
    }

    /**
     * An unrecognised version reads nothing and leaves data as it was, which is null for a new
     * parcel-built object.
     */
    private void readFromParcel(Parcel in) {
        int parcelVersion = in.readInt();
        if (parcelVersion == 1) {
            data = new ArrayList<>();
            in.readTypedList(data, StormCellData.CREATOR);
        }
    }

    public void createFromAerisWeather(AerisStormCells other) {
        int size = other.data.size();
        // The list is replaced rather than appended to, so repeated calls keep only the latest
        // cells; it is presized to the Aeris count.
        data = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            StormCellData stormCellData = new StormCellData();
            stormCellData.createFromAerisWeather(other.data.get(i));
            data.add(stormCellData);
        }
    }

    @Override
    public ArrayList<IStormCellData> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "";
    }
}
