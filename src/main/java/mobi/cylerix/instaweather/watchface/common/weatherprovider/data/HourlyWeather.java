/*
 * Holds an hourly forecast as a list of entries. The list is built by converting each record from
 * one of five provider formats into HourlyWeatherData, or it is read back from a parcel. The
 * lookups assume the list is sorted by ascending time: getDataForHour picks the entry whose hour
 * contains a given time, getDataFromNow drops entries that have already ended, and
 * isForecastOutdated checks the current clock against the second entry. The list is null before
 * loading and after release, and the lookup methods treat that like an empty forecast.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import app.weather.model.CalendarUtil;
import kotlin.collections.CollectionsKt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather.AccuHourly;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisHourly;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeatherHourly;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaHourly;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.met.METHourly;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.met.METHourlyData;

public class HourlyWeather implements IHourlyWeather, Parcelable {
    private static final int PARCEL_VERSION = 1;

    private ArrayList<IHourlyWeatherData> data;

    public HourlyWeather() {}

    private HourlyWeather(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * An unknown version leaves data null; entries are always read back as HourlyWeatherData.
     */
    private void readFromParcel(Parcel in){
        int parcelVersion = in.readInt();
        if (parcelVersion == PARCEL_VERSION) {
            data = new ArrayList<>();
            in.readTypedList(data, HourlyWeatherData.CREATOR);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PARCEL_VERSION);
        dest.writeTypedList(data);
    }

    public static final Parcelable.Creator<HourlyWeather> CREATOR = new Parcelable.Creator<HourlyWeather>() {
        @Override
        public HourlyWeather createFromParcel(Parcel in) {
            return new HourlyWeather(in);
        }

        @Override
        public HourlyWeather[] newArray(int size) {
            return new HourlyWeather[size];
        }
    };




    /**
     * Each loader replaces the list with a new one of the same length and order as the source
     * records.
     */
    public void createFromAccuWeather(AccuHourly r) {
        int size = r.data.size();

        data = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            HourlyWeatherData hourlyData = new HourlyWeatherData();
            hourlyData.createFromAccuWeather(r.data.get(i));
            data.add(hourlyData);
        }
    }

    public void createFromAerisWeather(AerisHourly r) {
        int size = r.data.size();

        data = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            HourlyWeatherData hourlyData = new HourlyWeatherData();
            hourlyData.createFromAerisWeather(r.data.get(i));
            data.add(hourlyData);
        }
    }
    public void createFromForecaWeather(ForecaHourly r) {
        int size = r.data.size();

        data = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            HourlyWeatherData hourlyData = new HourlyWeatherData();
            hourlyData.createFromForecaWeather(r.data.get(i));
            data.add(hourlyData);
        }
    }

    public void createFromMETWeather(METHourly r) {
        int size = r.getData().size();

        data = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            HourlyWeatherData hourlyData = new HourlyWeatherData();
            // Each element of the METHourly list is cast to METHourlyData before conversion.
            hourlyData.createFromMETWeather((METHourlyData) r.getData().get(i));
            data.add(hourlyData);
        }
    }

    public void createFromAppleWeather(AppleWeatherHourly r) {
        int size = r.data.size();

        data = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            HourlyWeatherData hourlyData = new HourlyWeatherData();
            hourlyData.createFromAppleWeather(r.data.get(i));
            data.add(hourlyData);
        }
    }

    @Override
    public ArrayList<IHourlyWeatherData> getData() {
        return data;
    }

    /**
     * Times before the first entry clamp to it, and times at or after the last entry clamp to the
     * last. Otherwise the method returns the entry a where a.time <= t < next.time. With entries
     * at 10:00, 11:00 and 12:00, 10:30 gives 10:00, 09:00 gives 10:00 and 13:00 gives 12:00.
     */
    @Override
    public IHourlyWeatherData getDataForHour(Calendar calendar) {
        if (data == null || data.size() == 0) {
            return null;
        }

        long timestamp = calendar.getTimeInMillis();
        int size = data.size();
        IHourlyWeatherData firstData = data.get(0);
        IHourlyWeatherData lastData = data.get(size - 1);
        if (timestamp <= firstData.getTimeInMillis()) {
            return firstData;
        }
        if (timestamp >= lastData.getTimeInMillis()) {
            return lastData;
        }

        // This is a linear scan over adjacent pairs; the last index has no pair, which is why j is
        // checked.
        for (int i = 0; i < size; i++) {
            int j = i + 1;
            if (j < size) {
                IHourlyWeatherData a = data.get(i);
                IHourlyWeatherData b = data.get(j);
                if (timestamp >= a.getTimeInMillis()  && timestamp < b.getTimeInMillis()) {
                    return a;
                }
            }
        }

        return null;
    }

    /**
     * Returns the stored list itself when now is at or before the first entry, and an empty list
     * when now is at or past the last entry. Otherwise it returns a new list starting at the entry
     * whose hour contains now. With entries at 10:00, 11:00 and 12:00, a time of 10:30 keeps all
     * three, and 11:15 keeps 11:00 and 12:00.
     */
    @Override
    public ArrayList<IHourlyWeatherData> getDataFromNow() {
        ArrayList<IHourlyWeatherData> dataFromNow = new ArrayList<>(0);
        if (data == null || data.size() == 0) {
            return dataFromNow;
        }

        int size = data.size();
        Calendar calendar = CalendarUtil.getCalendar();
        long timestamp = calendar.getTimeInMillis();

        IHourlyWeatherData firstData = data.get(0);
        IHourlyWeatherData lastData = data.get(size - 1);
        if (timestamp <= firstData.getTimeInMillis()) {
            return data;
        }
        if (timestamp >= lastData.getTimeInMillis()) {
            return dataFromNow;
        }

        for (int i = 0; i < size; i++) {
            int j = i + 1;
            if (j < size) {
                IHourlyWeatherData a = data.get(i);
                IHourlyWeatherData b = data.get(j);
                if (timestamp >= a.getTimeInMillis()  && timestamp < b.getTimeInMillis()) {
                    dataFromNow = new ArrayList<>(data.subList(i, size));
                    break;
                }
            }
        }

        return dataFromNow;
    }

    private int getHourFrom(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
    /**
     * The same calendar day means equal era, year and day of year, each read in its own Calendar's
     * time zone.
     */
    private boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        return  calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The forecast is outdated when the list has fewer than two entries or when the current time
     * is past the second entry's time. getOrNull returns null instead of throwing for a one-entry
     * list. For example, entries at 10:00 and 11:00 are outdated from just after 11:00.
     */
    @Override
    public boolean isForecastOutdated() {
        if(data == null || data.size() == 0) {
            return true;
        }

        Calendar nowCalendar = CalendarUtil.getCalendar();
        IHourlyWeatherData todayHour1 = CollectionsKt.getOrNull(data, 1);
        if (todayHour1 == null) return true;

        return nowCalendar.getTimeInMillis() > todayHour1.getTimeInMillis();
    }

    /**
     * After release, getData returns null and the lookup methods behave as for an empty forecast
     * until a loader runs again.
     */
    public void release() {
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();


        return builder.toString();
    }
}
