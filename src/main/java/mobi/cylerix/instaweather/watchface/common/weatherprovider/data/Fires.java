/*
 * Wraps the list of fire reports. The list is built either by converting each Aeris fire record
 * into a FireData in source order, or by reading a typed list back from a parcel with FireData's
 * creator. It stays null until one of those two paths runs.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisFire;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFires;

public class Fires implements IFires, Parcelable {
    private static final int PARCEL_VERSION = 1;

    private ArrayList<IFireData> fires;
    
    public Fires() {}

    public Fires(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    private void readFromParcel(Parcel in){
        int parcelVersion = in.readInt();
        if (parcelVersion == PARCEL_VERSION) {
            fires = new ArrayList<>();
            // Each element is read with FireData.CREATOR, so every entry comes back as a FireData;
            // an unknown version leaves fires null.
            in.readTypedList(fires, FireData.CREATOR);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PARCEL_VERSION);
        dest.writeTypedList(fires);
    }

    public static final Parcelable.Creator<IFires> CREATOR = new Parcelable.Creator<IFires>() {
        @Override
        public Fires createFromParcel(Parcel in) {
            return new Fires(in);
        }

        @Override
        public Fires[] newArray(int size) {
            return new Fires[size];
        }
    };


    /**
     * Replaces any previous list. r.data must be non-null, and an empty source gives an empty list
     * rather than null.
     */
    public void createFromAerisWeather(AerisFire r) {
        int size = r.data.size();

        fires = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            FireData fireData = new FireData();
            fireData.createFromAerisWeather(r.data.get(i));
            fires.add(fireData);
        }
    }

    @Override
    public ArrayList<IFireData> getData() {
        return fires;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();


        return builder.toString();
    }
}
