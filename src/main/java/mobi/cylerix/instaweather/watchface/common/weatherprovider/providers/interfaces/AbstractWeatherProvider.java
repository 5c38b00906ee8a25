/*
 * Holds one weather snapshot for a latitude/longitude pair and converts it to and from a byte
 * array through an Android Parcel. createFromBytes unmarshals the bytes and goes through CREATOR,
 * the two constructors and readFromParcel. toByteArray goes through writeToParcel, which stamps
 * PARCEL_VERSION first so readFromParcel can pick the field layout that matches. The has-methods
 * decide whether each weather section holds usable data, and several of them compare against the
 * current time. release drops every section and the error message. The scratch calendar mOtherDay
 * is shared by the time helpers.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces;

import app.weather.model.CalendarUtil;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.AirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.CurrentlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.DailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.Fires;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.GeoPlace;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.HourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.Lightning;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.MinutelyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.StormCells;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.TropicalWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.WeatherAlerts;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.WeatherStations;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ICurrentlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFires;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IGeoPlace;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightning;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IMinutelyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IMinutelyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCells;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherAlertData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherAlerts;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IWeatherStation;

import org.json.JSONObject;

public class AbstractWeatherProvider implements IWeatherProvider, Parcelable {

    /**
     * Written as the first int of every parcel, and readFromParcel branches on it. The version 8
     * branch must read exactly what writeToParcel writes. When adding a field, raise this number
     * and add a branch that reads the fields in the new write order, so that older byte arrays
     * still load with their own layout.
     */
    private static final int PARCEL_VERSION = 8;

    /**
     * Stays NaN unless the coordinate constructor or a recognised parcel version sets it, so a
     * parcel with an unknown version yields NaN coordinates.
     */
    protected double mLatitude = Double.NaN;
    protected double mLongitude = Double.NaN;

    protected String mWeatherProviderName;

    protected CurrentlyWeather mCurrently;
    protected DailyWeather mDaily;
    protected HourlyWeather mHourly;
    protected MinutelyWeather mMinutely;
    protected WeatherAlerts mAlerts;
    protected GeoPlace mGeoPlace;
    protected WeatherStations mWeatherStations;
    protected TropicalWeather mTropical;
    protected StormCells mStormCells;
    protected Fires mFires;
    protected AirQuality mAirQuality;
    /**
     * Set through setProviderError or from a parcel of version 4 or later; hasError counts it only
     * when it is non-blank.
     */
    protected String mProviderErrorMessage;
    protected Lightning mLightning;

    /**
     * Scratch calendar that getDayFrom overwrites on every call, so a Calendar it returned earlier
     * changes when it is called again.
     */
    protected Calendar mOtherDay = Calendar.getInstance();

    /**
     * flags is ignored; CREATOR calls this with 0 and the real work happens in readFromParcel.
     */
    public AbstractWeatherProvider(Parcel in, int flags) {
        this(in);
    }

    public AbstractWeatherProvider(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * Private, so outside code can rebuild from a parcel only through the two-argument constructor
     * or CREATOR.
     */
    private AbstractWeatherProvider(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void createFromJSON(JSONObject json) {
    }

    /**
     * Returns null for a null buffer, and also when unmarshalling or reading throws; the exception
     * is only printed. unmarshall leaves the read position at the end of the data, so
     * setDataPosition(0) is needed before CREATOR reads the version int.
     */
    public static AbstractWeatherProvider createFromBytes(byte[] buffer) {
        AbstractWeatherProvider result = null;
        if (buffer != null) {
            try {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(buffer, 0, buffer.length);
                parcel.setDataPosition(0);
                result = CREATOR.createFromParcel(parcel);
                parcel.recycle();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null if marshalling throws. writeToParcel fills a fresh parcel with the version-8
     * layout, and marshall turns that parcel into raw bytes that createFromBytes can read back.
     */
    @Override
    public byte[] toByteArray() {
        byte[] result = null;
        try {
            Parcel parcel = Parcel.obtain();
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            result = parcel.marshall();
            parcel.recycle();
        } catch (Exception error) {
            error.printStackTrace();
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the version int, then the fields in the order that version wrote them. Each newer
     * version only appends fields at the end. For example, a version 5 parcel fills everything up
     * to mTropical and leaves mStormCells, mFires, mAirQuality and mLightning null. A version
     * outside 1–8 reads nothing more, so every field keeps its default: NaN coordinates and null
     * sections.
     */
    private void readFromParcel(Parcel in) {
        int version = in.readInt();
        Log.i("AbstractWeatherProvider", "readFromParcel() parcelVersion->" + version);
        if (version == 1) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();

            mWeatherProviderName = in.readString();

            // Each nested section is read with its own class loader so the Parcelable can be
            // instantiated; a section written as null comes back as null.
            mCurrently = in.readParcelable(CurrentlyWeather.class.getClassLoader());
            mDaily = in.readParcelable(DailyWeather.class.getClassLoader());
            mHourly = in.readParcelable(HourlyWeather.class.getClassLoader());
            mMinutely = in.readParcelable(MinutelyWeather.class.getClassLoader());
            mAlerts = in.readParcelable(WeatherAlerts.class.getClassLoader());
        } else if (version == 2) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();

            mWeatherProviderName = in.readString();

            mCurrently = in.readParcelable(CurrentlyWeather.class.getClassLoader());
            mDaily = in.readParcelable(DailyWeather.class.getClassLoader());
            mHourly = in.readParcelable(HourlyWeather.class.getClassLoader());
            mMinutely = in.readParcelable(MinutelyWeather.class.getClassLoader());
            mAlerts = in.readParcelable(WeatherAlerts.class.getClassLoader());
            // Version 2 adds mGeoPlace after the five sections of version 1.
            mGeoPlace = in.readParcelable(GeoPlace.class.getClassLoader());
        } else if (version == 3) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();

            mWeatherProviderName = in.readString();

            mCurrently = in.readParcelable(CurrentlyWeather.class.getClassLoader());
            mDaily = in.readParcelable(DailyWeather.class.getClassLoader());
            mHourly = in.readParcelable(HourlyWeather.class.getClassLoader());
            mMinutely = in.readParcelable(MinutelyWeather.class.getClassLoader());
            mAlerts = in.readParcelable(WeatherAlerts.class.getClassLoader());
            mGeoPlace = in.readParcelable(GeoPlace.class.getClassLoader());
            mWeatherStations = in.readParcelable(WeatherStations.class.getClassLoader());
        } else if (version == 4) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();

            mWeatherProviderName = in.readString();

            mCurrently = in.readParcelable(CurrentlyWeather.class.getClassLoader());
            mDaily = in.readParcelable(DailyWeather.class.getClassLoader());
            mHourly = in.readParcelable(HourlyWeather.class.getClassLoader());
            mMinutely = in.readParcelable(MinutelyWeather.class.getClassLoader());
            mAlerts = in.readParcelable(WeatherAlerts.class.getClassLoader());
            mGeoPlace = in.readParcelable(GeoPlace.class.getClassLoader());
            mWeatherStations = in.readParcelable(WeatherStations.class.getClassLoader());
            // Version 4 is the first layout carrying the error string, placed between the stations
            // and the tropical data.
            mProviderErrorMessage = in.readString();
        } else if (version == 5) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();

            mWeatherProviderName = in.readString();

            mCurrently = in.readParcelable(CurrentlyWeather.class.getClassLoader());
            mDaily = in.readParcelable(DailyWeather.class.getClassLoader());
            mHourly = in.readParcelable(HourlyWeather.class.getClassLoader());
            mMinutely = in.readParcelable(MinutelyWeather.class.getClassLoader());
            mAlerts = in.readParcelable(WeatherAlerts.class.getClassLoader());
            mGeoPlace = in.readParcelable(GeoPlace.class.getClassLoader());
            mWeatherStations = in.readParcelable(WeatherStations.class.getClassLoader());
            mProviderErrorMessage = in.readString();
            mTropical = in.readParcelable(TropicalWeather.class.getClassLoader());
        } else if (version == 6) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();

            mWeatherProviderName = in.readString();

            mCurrently = in.readParcelable(CurrentlyWeather.class.getClassLoader());
            mDaily = in.readParcelable(DailyWeather.class.getClassLoader());
            mHourly = in.readParcelable(HourlyWeather.class.getClassLoader());
            mMinutely = in.readParcelable(MinutelyWeather.class.getClassLoader());
            mAlerts = in.readParcelable(WeatherAlerts.class.getClassLoader());
            mGeoPlace = in.readParcelable(GeoPlace.class.getClassLoader());
            mWeatherStations = in.readParcelable(WeatherStations.class.getClassLoader());
            mProviderErrorMessage = in.readString();
            mTropical = in.readParcelable(TropicalWeather.class.getClassLoader());
            mStormCells = in.readParcelable(StormCells.class.getClassLoader());
            mFires = in.readParcelable(Fires.class.getClassLoader());
        } else if (version == 7) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();

            mWeatherProviderName = in.readString();

            mCurrently = in.readParcelable(CurrentlyWeather.class.getClassLoader());
            mDaily = in.readParcelable(DailyWeather.class.getClassLoader());
            mHourly = in.readParcelable(HourlyWeather.class.getClassLoader());
            mMinutely = in.readParcelable(MinutelyWeather.class.getClassLoader());
            mAlerts = in.readParcelable(WeatherAlerts.class.getClassLoader());
            mGeoPlace = in.readParcelable(GeoPlace.class.getClassLoader());
            mWeatherStations = in.readParcelable(WeatherStations.class.getClassLoader());
            mProviderErrorMessage = in.readString();
            mTropical = in.readParcelable(TropicalWeather.class.getClassLoader());
            mStormCells = in.readParcelable(StormCells.class.getClassLoader());
            mFires = in.readParcelable(Fires.class.getClassLoader());
            mAirQuality = in.readParcelable(AirQuality.class.getClassLoader());
        } else if (version == 8) {
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();

            mWeatherProviderName = in.readString();

            mCurrently = in.readParcelable(CurrentlyWeather.class.getClassLoader());
            mDaily = in.readParcelable(DailyWeather.class.getClassLoader());
            mHourly = in.readParcelable(HourlyWeather.class.getClassLoader());
            mMinutely = in.readParcelable(MinutelyWeather.class.getClassLoader());
            mAlerts = in.readParcelable(WeatherAlerts.class.getClassLoader());
            mGeoPlace = in.readParcelable(GeoPlace.class.getClassLoader());
            mWeatherStations = in.readParcelable(WeatherStations.class.getClassLoader());
            mProviderErrorMessage = in.readString();
            mTropical = in.readParcelable(TropicalWeather.class.getClassLoader());
            mStormCells = in.readParcelable(StormCells.class.getClassLoader());
            mFires = in.readParcelable(Fires.class.getClassLoader());
            mAirQuality = in.readParcelable(AirQuality.class.getClassLoader());
            // Version 8 matches the current writeToParcel; mLightning is the last field in the
            // stream.
            mLightning = in.readParcelable(Lightning.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here defines the version 8 layout: coordinates, name, the sections, the error
        // string after the stations, then the remaining sections. Reordering or inserting anything
        // without a new version branch makes existing byte arrays load into the wrong fields.
        out.writeInt(PARCEL_VERSION);
        out.writeDouble(mLatitude);
        out.writeDouble(mLongitude);

        out.writeString(mWeatherProviderName);

        // Null sections are written as null markers and read back as null, so a partly filled
        // provider still round-trips.
        out.writeParcelable(mCurrently, flags);
        out.writeParcelable(mDaily, flags);
        out.writeParcelable(mHourly, flags);
        out.writeParcelable(mMinutely, flags);
        out.writeParcelable(mAlerts, flags);
        out.writeParcelable(mGeoPlace, flags);
        out.writeParcelable(mWeatherStations, flags);
        out.writeString(mProviderErrorMessage);
        out.writeParcelable(mTropical, flags);
        out.writeParcelable(mStormCells, flags);
        out.writeParcelable(mFires, flags);
        out.writeParcelable(mAirQuality, flags);
        out.writeParcelable(mLightning, flags);
    }

    /**
     * Used by createFromBytes and by Android when this object is read as a nested Parcelable. It
     * always passes flags 0 to the constructor.
     */
    public static final Parcelable.Creator<AbstractWeatherProvider> CREATOR = new Parcelable.Creator<AbstractWeatherProvider>() {
        @Override
        public AbstractWeatherProvider createFromParcel(Parcel in) {
            return new AbstractWeatherProvider(in, 0);
        }

        @Override
        public AbstractWeatherProvider[] newArray(int size) {
            return new AbstractWeatherProvider[size];
        }
    };


    @Override
    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public ICurrentlyWeather getCurrently() {
        return mCurrently;
    }

    /**
     * Only checks for a non-null object, unlike hasCurrentlyForToday, which also checks that the
     * observation time falls in the current hour.
     */
    @Override
    public boolean hasCurrently() {
        return mCurrently != null;
    }

    @Override
    public IDailyWeather getDaily() {
        return mDaily;
    }

    @Override
    public IHourlyWeather getHourly() {
        return mHourly;
    }

    @Override
    public IMinutelyWeather getMinutely() {
        return mMinutely;
    }

    @Override
    public IWeatherAlerts getAlerts() {
        return mAlerts;
    }

    @Override
    public IGeoPlace getGeoPlace() {
        return mGeoPlace;
    }

    @Override
    public IWeatherStation getWeatherStations() {
        return mWeatherStations;
    }

    @Override
    public ITropicalWeather getTropical() {
        return mTropical;
    }

    @Override
    public IStormCells getStormCells() {
        return mStormCells;
    }

    @Override
    public IFires getFires() {
        return mFires;
    }

    @Override
    public IAirQuality getAirQuality() {
        return mAirQuality;
    }

    @Override
    public ILightning getLightning() {
        return mLightning;
    }

    /**
     * True only when the alert list exists and has at least one entry; a non-null but empty alerts
     * object counts as no alerts.
     */
    @Override
    public boolean hasAlerts() {
        boolean result = false;
        if (mAlerts != null) {
            ArrayList<IWeatherAlertData> data = mAlerts.getData();
            if (data != null && data.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Relies on the list from getDataFromNow rather than the whole daily series, so the result
     * depends on the current time as well as on the stored data.
     */
    @Override
    public boolean hasDaily() {
        boolean result = false;
        if (mDaily != null) {
            ArrayList<IDailyWeatherData> data = mDaily.getDataFromNow();
            if (data != null && data.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean hasDailyForToday() {
        boolean result = false;
        // hasDaily runs first, so getDaily() is known to be non-null before getDataForDay is
        // called.
        if (hasDaily()) {
            Calendar now = getNow();
            IDailyWeatherData todayData = getDaily().getDataForDay(now);  // дневной прогноз на сегодня
            if (todayData != null) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean hasHourly() {
        boolean result = false;
        if (mHourly != null) {
            ArrayList<IHourlyWeatherData> data = mHourly.getDataFromNow();
            if (data != null && data.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Despite the name, this checks for an entry matching the current hour, not just any entry for
     * today.
     */
    @Override
    public boolean hasHourlyForToday() {
        boolean result = false;
        if (hasHourly()) {
            Calendar now = getNow();
            IHourlyWeatherData data = getHourly().getDataForHour(now);  // почасовой прогноз на текущий час
            if (data != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only when the observation falls on the same calendar day and in the same hour of day as
     * now. With now at 14:20, an observation at 14:05 the same day passes. One at 13:59 fails
     * although it is only 21 minutes old, and 14:05 on the previous day fails on the day check.
     */
    @Override
    public boolean hasCurrentlyForToday() {
        boolean result = false;
        if (hasCurrently()) {
            Calendar now = getNow();
            // day is the shared mOtherDay, so it must be compared before getDayFrom is called
            // again.
            Calendar day = getDayFrom(getCurrently().getTimeInMillis());
            if (isSameDay(now, day) && getHourFrom(now) == getHourFrom(day)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean hasMinutely() {
        boolean result = false;
        if (mMinutely != null) {
            ArrayList<IMinutelyWeatherData> data = mMinutely.getData();
            if (data != null && data.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Presence alone counts; no field of the place is checked.
     */
    @Override
    public boolean hasGeoPlace() {
        boolean result = false;
        if (mGeoPlace != null) {
            result = true;
        }

        return result;
    }

    /**
     * Only the public stations list is considered; the object exists but has no public stations
     * gives false.
     */
    @Override
    public boolean hasWeatherStations() {
        boolean result = false;
        if (mWeatherStations != null) {
            if (mWeatherStations.getPublicStations() != null && mWeatherStations.getPublicStations().size() > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Requires a non-empty tropical data list.
     */
    @Override
    public boolean hasTropical() {
        boolean result = false;
        if (mTropical != null) {
            if (mTropical.getData() != null && mTropical.getData().size() > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Presence alone counts, unlike fires and lightning, which need non-empty lists.
     */
    @Override
    public boolean hasStormCells() {
        boolean result = false;
        if (mStormCells != null) {
            result = true;
        }

        return result;
    }

    /**
     * Requires a non-empty fires data list.
     */
    @Override
    public boolean hasFires() {
        boolean result = false;
        if (mFires != null) {
            if (mFires.getData() != null && mFires.getData().size() > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Presence alone counts for air quality.
     */
    @Override
    public boolean hasAirQuality() {
        boolean result = false;
        if (mAirQuality != null) {
            result = true;
        }

        return result;
    }

    /**
     * Either a non-empty strike list or a non-empty threat list is enough; both empty gives false.
     */
    @Override
    public boolean hasLightning() {
        boolean result = false;
        if (mLightning != null) {
            if ((mLightning.getLightningData() != null && mLightning.getLightningData().size() > 0) ||
                    ((mLightning.getLightningThreatsData() != null && mLightning.getLightningThreatsData().size() > 0))) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Only alerts, current, daily, hourly, minutely, tropical and air-quality data count. A
     * provider holding only a place, stations, storm cells, fires or lightning returns false here.
     */
    @Override
    public boolean hasAnything() {
        return hasAlerts() || hasCurrently() || hasDaily() || hasHourly() || hasMinutely() || hasTropical()
                || hasAirQuality();
    }

    @Override
    public String getWeatherProviderName() {
        return mWeatherProviderName;
    }

    /**
     * The current time comes from CalendarUtil, so the time-based checks follow whatever calendar
     * setup it provides.
     */
    private Calendar getNow() {
        return CalendarUtil.getCalendar();
    }

    /**
     * Reuses mOtherDay instead of allocating a new calendar, which is why callers must finish with
     * the result before the next call.
     */
    private Calendar getDayFrom(long time) {
        mOtherDay.setTimeInMillis(time);
        return mOtherDay;
    }

    private int getNowHour() {
        return getNow().get(Calendar.HOUR_OF_DAY);
    }

    /**
     * HOUR_OF_DAY gives 0–23, so 12 AM and 12 PM are distinct values, 0 and 12.
     */
    private int getHourFrom(Calendar day) {
        return day.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public String toString() {
        String result = "";

        return result;
    }

    /**
     * Sections that have a release method are released and then nulled. Storm cells, air quality,
     * fires and lightning are only dereferenced. Afterwards every has-method and hasError return
     * false, but the coordinates and provider name remain, so toByteArray still writes them with
     * all sections null.
     */
    @Override
    public void release() {
        if (mCurrently != null) {
            mCurrently.release();
            mCurrently = null;
        }
        if (mDaily != null) {
            mDaily.release();
            mDaily = null;
        }
        if (mHourly != null) {
            mHourly.release();
            mHourly = null;
        }
        if (mMinutely != null) {
            mMinutely.release();
            mMinutely = null;
        }
        if (mAlerts != null) {
            mAlerts.release();
            mAlerts = null;
        }
        if (mGeoPlace != null) {
            mGeoPlace.release();
            mGeoPlace = null;
        }
        if (mWeatherStations != null) {
            mWeatherStations.release();
            mWeatherStations = null;
        }
        if (mTropical != null) {
            mTropical.release();
            mTropical = null;
        }
        mStormCells = null;
        mAirQuality = null;
        mFires = null;
        mLightning = null;

        mProviderErrorMessage = null;
    }

    /**
     * Проверка на одинаковость двух календарей по дню
     */
    private boolean isSameDay(Calendar day1, Calendar day2) {
        // All three fields are needed: DAY_OF_YEAR alone would match day 5 of two different years,
        // and YEAR alone cannot tell the eras apart.
        return (day1.get(Calendar.ERA) == day2.get(Calendar.ERA) &&
                day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR) &&
                day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Null or a blank string clears the error as far as hasError is concerned, though
     * getErrorMessage still returns the value as stored.
     */
    public void setProviderError(String providerErrorMessage) {
        mProviderErrorMessage = providerErrorMessage;
    }

    @Override
    public String getErrorMessage() {
        return mProviderErrorMessage;
    }

    @Override
    public boolean hasError() {
        // trim makes a whitespace-only message such as "  " count as no error.
        return mProviderErrorMessage != null && mProviderErrorMessage.trim().length() > 0;
    }

}
