/*
 * Wraps a list of per-minute forecast entries and carries it across process boundaries as a
 * Parcel. createFromAppleWeather builds one MinutelyWeatherData per Apple minute entry, and
 * readFromParcel rebuilds the list with MinutelyWeatherData's creator. release drops the list.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeatherMinutely;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IMinutelyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IMinutelyWeatherData;

/**
 * Holds a list of per-minute entries. data stays null until it is filled or read from a Parcel,
 * and becomes null again after release.
 */
public class MinutelyWeather implements IMinutelyWeather, Parcelable {

    private static final int PARCEL_VERSION = 1;

    private ArrayList<IMinutelyWeatherData> data;

    /**
     * The flags argument is ignored; CREATOR calls this overload with 0.
     */
    public MinutelyWeather(Parcel in, int flags) {
        this(in);
    }

    public MinutelyWeather() {
    }

    private MinutelyWeather(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {

        int version = in.readInt();

        // Only version 1 is understood; for any other version the list stays null.
        if (version == 1) {
            data = new ArrayList<>();
            in.readTypedList(data, MinutelyWeatherData.CREATOR);
        }
    }

    /**
     * Replaces any earlier list with a new one of the same size and order as the Apple entries.
     */
    public void createFromAppleWeather(AppleWeatherMinutely data) {
        int size = data.data.size();

        this.data = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            MinutelyWeatherData minutelyData = new MinutelyWeatherData();
            minutelyData.createFromAppleWeather(data.data.get(i));
            this.data.add(minutelyData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<IMinutelyWeatherData> getData() {
        return data;
    }

    public void release() {
        // The null check makes a second release, or a release before any fill, do nothing.
        if (null != data) {
            data.clear();
            data = null;
        }
    }

    @Override
    public String toString() {
        StringBuilder strData = new StringBuilder();

        return strData.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The version comes first so that readFromParcel can decide whether to read the list.
        out.writeInt(PARCEL_VERSION);

        out.writeTypedList(data);
    }

    /**
     * Typed on the concrete class, unlike MinutelyWeatherData's creator, which is typed on its
     * interface.
     */
    public static final Creator<MinutelyWeather> CREATOR = new Creator<MinutelyWeather>() {
        @Override
        public MinutelyWeather createFromParcel(Parcel in) {
            return new MinutelyWeather(in, 0);
        }

        @Override
        public MinutelyWeather[] newArray(int size) {
            return new MinutelyWeather[size];
        }
    };
}
