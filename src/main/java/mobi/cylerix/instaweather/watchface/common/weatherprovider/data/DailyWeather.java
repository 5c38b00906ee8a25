/*
 * Holds an ordered list of per-day forecast entries, each built by DailyWeatherData from one
 * provider's daily data, and answers date questions about that list. Lookups compare the calendar
 * date rather than timestamps, so any time within a day matches. Each createFrom call replaces the
 * list, and release empties it. The object is parcelled as a version int followed by the typed
 * list, which readFromParcel rebuilds with DailyWeatherData.CREATOR.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import app.weather.model.CalendarUtil;

import kotlin.collections.CollectionsKt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather.AccuDaily;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisDaily;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather.AppleWeatherDaily;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.foreca.ForecaDaily;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData;

public class DailyWeather implements IDailyWeather, Parcelable {
    private static final int PARCEL_VERSION = 1;
    /**
     * Null until a createFrom call or a parcel fills it. The date methods treat null like an empty
     * list, but getData returns it as is.
     */
    private ArrayList<IDailyWeatherData> data;

    /**
     * Converts each entry in order and passes the location key to every entry. daily.data must be
     * non-null, and an empty source gives an empty list.
     */
    public void createFromAccuWeather(AccuDaily daily, String locationKey) {
        int size = daily.data.size();
        data = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            DailyWeatherData dailyWeather = new DailyWeatherData();
            dailyWeather.createFromAccuWeather(daily.data.get(i), locationKey);
            data.add(dailyWeather);
        }
    }

    public void createFromAerisWeather(AerisDaily daily) {
        int size = daily.data.size();
        data = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            DailyWeatherData dailyWeather = new DailyWeatherData();
            dailyWeather.createFromAerisWeather(daily.data.get(i));
            data.add(dailyWeather);
        }
    }

    public void createFromAppleWeather(AppleWeatherDaily daily) {
        // When the source has no data this does nothing and keeps any earlier list. Otherwise the
        // source's release is called only after all its entries are copied.
        if (daily.hasData()) {
            int size = daily.data.size();
            data = new ArrayList<>(size);
            for (int i = 0; i < size; ++i) {
                DailyWeatherData dailyWeather = new DailyWeatherData();
                dailyWeather.createFromAppleWeather(daily.data.get(i));
                data.add(dailyWeather);
            }
            daily.release();
        }
    }

    public void createFromForecaWeather(ForecaDaily daily) {
        int size = daily.data.size();
        data = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            DailyWeatherData dailyWeather = new DailyWeatherData();
            dailyWeather.createFromForecaWeather(daily.data.get(i));
            data.add(dailyWeather);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<IDailyWeatherData> getData() {
        return data;
    }

    @Override
    public IDailyWeatherData getDataForDay(Calendar day) {
        // Linear scan that returns the first entry falling on the given day, as the stored object
        // itself. It returns null when the list is null or no entry matches.
        if (data != null) {
            Calendar forecastedDate = Calendar.getInstance();
            int size = data.size();
            for (int i = 0; i < size; ++i) {
                IDailyWeatherData dayData = data.get(i);
                forecastedDate.setTimeInMillis(dayData.getTimeInMillis());
                if (isSameDay(day, forecastedDate)) {
                    return dayData;
                }
            }
        }
        return null;
    }

    @Override
    public ArrayList<IDailyWeatherData> getDataFromNow() {
        ArrayList<IDailyWeatherData> dailyData = new ArrayList<>(0);
        if ((data == null) || (data.size() == 0)) return dailyData;
        Calendar today = CalendarUtil.getCalendar();
        Calendar forecastedDate = Calendar.getInstance();
        int size = data.size();
        for (int i = 0; i < size; ++i) {
            IDailyWeatherData dayData = data.get(i);
            forecastedDate.setTimeInMillis(dayData.getTimeInMillis());
            // Finds today's entry and returns a new list from it to the end, e.g. seven entries
            // with today at index 1 give six. If today is absent the result is empty, even when
            // later days exist.
            if (isSameDay(today, forecastedDate)) {
                return new ArrayList<>(data.subList(i, size));
            }
        }
        return dailyData;
    }

    private boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        // Each calendar is read in its own time zone, and ERA is compared so that equal year
        // numbers in different eras do not match.
        return (calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));
    }

    @Override
    public boolean isForecastOutdated() {
        // With fewer than two entries there is no second day to test, so the forecast counts as
        // outdated.
        if ((data == null) || (data.size() == 0)) return true;
        Calendar now = CalendarUtil.getCalendar();
        IDailyWeatherData secondDay =
                CollectionsKt.getOrNull(data, 1);

        if (secondDay == null) return true;
        Calendar dateOfClosestPrediction = Calendar.getInstance();
        dateOfClosestPrediction.setTimeInMillis(secondDay.getTimeInMillis());

        // Before the second entry's time the forecast is fresh. After that it is outdated only
        // once now falls on a later date, checked by year, then month, then day of month. E.g. a
        // second entry at 00:00 on the 3rd stays fresh all of the 3rd and is outdated from the
        // 4th.
        if (now.getTime().getTime() >= dateOfClosestPrediction.getTime().getTime()) {
            if (now.get(Calendar.YEAR) > dateOfClosestPrediction.get(Calendar.YEAR)) {
                return true;
            }
            if (now.get(Calendar.MONTH) > dateOfClosestPrediction.get(Calendar.MONTH)) {
                return true;
            }
            if (now.get(Calendar.DAY_OF_MONTH) > dateOfClosestPrediction.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * Afterwards getData returns null and isForecastOutdated returns true.
     */
    public void release() {
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the version int and then the typed list; readFromParcel reads them in this same
        // order.
        dest.writeInt(PARCEL_VERSION);
        dest.writeTypedList(data);
    }

    public static final Parcelable.Creator<DailyWeather> CREATOR =
            new Parcelable.Creator<DailyWeather>() {
                public DailyWeather createFromParcel(Parcel in) {
                    return new DailyWeather(in, 0);
                }

                public DailyWeather[] newArray(int size) {
                    return new DailyWeather[size];
                }
            };

    public DailyWeather(Parcel dest, int flags) {
        this(dest);
    }

    private DailyWeather(Parcel dest) {
        readFromParcel(dest);
    }

    public DailyWeather() {}

    private void readFromParcel(Parcel dest) {
        int version = dest.readInt();
        // Only version 1 is understood, so any other version leaves data null. Entries are always
        // rebuilt as DailyWeatherData.
        if (version == 1) {
            data = new ArrayList<>();
            dest.readTypedList(data, DailyWeatherData.CREATOR);
        }
    }
}
