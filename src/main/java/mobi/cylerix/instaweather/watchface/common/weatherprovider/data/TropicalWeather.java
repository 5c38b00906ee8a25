/*
 * Holds tropical systems converted from Aeris data, each given the reference latitude and
 * longitude so that it can report its distance from that point. getClosest and
 * getSortedDataByDistance both rank by that stored distance, not by coordinates passed later.
 * release clears the list and sets it to null, after which getClosest returns null and
 * getSortedDataByDistance cannot be used.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisTropical;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData;

public class TropicalWeather implements ITropicalWeather, Parcelable {

    private static final int PARCEL_VERSION = 1;

    private ArrayList<ITropicalWeatherData> data;

    public TropicalWeather() {
        // empty
    }

    /**
     * Private, so parcel restoration goes through CREATOR only.
     */
    private TropicalWeather(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<TropicalWeather> CREATOR = new Parcelable.Creator<TropicalWeather>() {

        public TropicalWeather createFromParcel(Parcel in) {
            return new TropicalWeather(in);
        }

        public TropicalWeather[] newArray(int size) {
            return new TropicalWeather[size];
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

    private void readFromParcel(Parcel in) {
        int parcelVersion = in.readInt();
        if (parcelVersion == 1) {
            data = new ArrayList<>();
            in.readTypedList(data, TropicalWeatherData.CREATOR);
        }
    }

    public void createFromAerisWeather(AerisTropical other, double latitude, double longitude) {
        int size = other.data.size();
        data = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            TropicalWeatherData tropicalWeatherData = new TropicalWeatherData();
            tropicalWeatherData.createFromAerisWeather(other.data.get(i), latitude, longitude);
            data.add(tropicalWeatherData);
        }
    }

    @Override
    public ITropicalWeatherData getClosest(double latitude, double longitude) {
        if (data == null) {
            return null;
        }
        double minDist = Double.MAX_VALUE;
        int itemPosition = 0;
        int hcCount = data.size();
        for (int j = 0; j < hcCount; j++) {
            double tmpDist = data.get(j).getDistanceFromYouInMeters();
            if (tmpDist < minDist) {
                minDist = tmpDist;
                itemPosition = j;
            }
        }
        if (hcCount > 0) {
            return data.get(itemPosition);
        } else {
            return null;
        }
    }

    /**
     * Clears the list and drops it so the items can be collected. Afterwards getData returns null.
     */
    public void release() {
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    @Override
    public ArrayList<ITropicalWeatherData> getData() {
        return data;
    }

    @Override
    public ArrayList<ITropicalWeatherData> getSortedDataByDistance() {
        // Sorts the shared list in place, ascending, so the order seen through getData changes
        // too.
        data.sort(TropicalWeather::compareByDistance);
        return data;
    }

    @Override
    public String toString() {
        return "";
    }

    public static int compareByDistance(ITropicalWeatherData o1, ITropicalWeatherData o2) {
        return distanceOrder(o1, o2);
    }

    /**
     * Orders nearer systems first. Equal distances return 0, and ArrayList's stable sort then
     * keeps their existing order.
     */
    private static int distanceOrder(ITropicalWeatherData o1, ITropicalWeatherData o2) {
        if (o1.getDistanceFromYouInMeters() == o2.getDistanceFromYouInMeters()) {
            return 0;
        } else if (o1.getDistanceFromYouInMeters() > o2.getDistanceFromYouInMeters()) {
            return 1;
        } else {
            return -1;
        }
    }
}
