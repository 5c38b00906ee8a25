/*
 * Wraps a weather provider and the time it was stored, and gives a watch face current-conditions
 * values. Each getter takes today's hourly entry for the current hour, or today's daily entry when
 * hourly data for today is absent. Numeric getters return their type's MAX_VALUE when neither
 * exists, which the static isMissing helpers test for; getRelativeHumidity returns "-" and
 * getIconName null instead. setWeatherProvider releases the old provider and stamps lastUpdated
 * only when the new one has data. hasData, isDataStale and hasFreshData combine that stamp with
 * the forecast times to decide whether values may be shown, and the object travels as a Parcelable
 * holding a version int, the provider and the stamp.
 */
package app.weather.model;

import kotlin.collections.CollectionsKt;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IAirQuality;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.AbstractWeatherProvider;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider;

public final class WeatherData implements Parcelable {

    public static final Parcelable.Creator<WeatherData> CREATOR = new Parcelable.Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel parcel) {
            // WeatherData(0) skips the no-argument constructor, so lastUpdated has to be set to -1
            // here by hand.
            WeatherData wData = new WeatherData(0);
            wData.lastUpdated = -1;
            try {
                // Only version 4 is read; any other tag leaves the provider null and the stamp -1,
                // so hasData reports false.
                if (parcel.readInt() == 4) {
                    // The class loader of AbstractWeatherProvider is handed over so the concrete
                    // provider subclass can be found while unparcelling.
                    wData.weatherProvider = (IWeatherProvider) parcel.readParcelable(AbstractWeatherProvider.class.getClassLoader());
                    wData.lastUpdated = parcel.readLong();
                }
            } catch (Exception ex) {
                // Any read failure drops the stamp to -1, so hasData is false even if the provider
                // was already read.
                wData.lastUpdated = -1;
                ex.printStackTrace();
            }
            return wData;
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };

    /**
     * Milliseconds when a provider with data was set, or -1 meaning there is no data.
     */
    public long lastUpdated;
    public IWeatherProvider weatherProvider;

    public WeatherData() {

        this.lastUpdated = -1;
    }

    // MAX_VALUE marks a missing value.
    public static boolean isMissingDouble(double val) {

        // Exact comparison works because the getters return the constant itself, e.g.
        // getTemperature2 with no provider returns Double.MAX_VALUE.
        return val == Double.MAX_VALUE;
    }

    public static boolean isMissingFloat(float val) {

        return val == Float.MAX_VALUE;
    }

    public static boolean isMissingInt(int val) {

        // Matches the Integer.MAX_VALUE that getPrecipProbabilityPercent, getUvIndex2,
        // getWindGust2 and getWindSpeed2 return when no entry exists.
        return val == Integer.MAX_VALUE;
    }

    @Override
    public final int describeContents() {

        return 0;
    }

    public final IAirQuality getAirQuality() {

        if (hasAirQuality()) {
            // Reached only after hasAirQuality has checked that the provider is non-null.
            return this.weatherProvider.getAirQuality();
        }
        return null;
    }

    public final IDailyWeather getDailyWeather() {

        if (hasDailyForecast()) {
            return this.weatherProvider.getDaily();
        }
        return null;
    }

    public final double getDewPoint2(boolean z) {

        // The boolean only picks a unit name through WeatherUnits; the entry itself converts the
        // value to that unit.
        String temperatureUnit = WeatherUnits.getTemperatureUnit(z);
        if (this.weatherProvider != null) {
            // The hourly entry for the current hour wins; the daily entry is used only when no
            // hourly data covers today.
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                return this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getDewPoint(temperatureUnit);
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                return this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getDewPoint(temperatureUnit);
            }
        }
        // Missing-value marker that isMissingDouble recognises.
        return Double.MAX_VALUE;
    }

    public final String getRelativeHumidity() {

        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                // Humidity is a fraction: 0.634 times 100 is 63.4, and the int cast truncates it
                // to 63, giving "63%".
                return new StringBuilder().append(
                        (int) (this.weatherProvider.getHourly().getDataForHour(
                                CalendarUtil.getCalendar()).getHumidity() * 100.0f))
                        .append("%").toString();
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                return new StringBuilder().append(
                        (int) (this.weatherProvider.getDaily().getDataForDay(
                                CalendarUtil.getCalendar()).getHumidity() * 100.0f))
                        .append("%").toString();
            }
        }
        return "-";
    }

    public final IHourlyWeather getHourlyWeather() {

        if (hasHourlyForecast()) {
            return this.weatherProvider.getHourly();
        }
        return null;
    }

    public final String getIconName() {

        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                return this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getProjectIconName();
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                return this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getProjectIconName();
            }
        }
        // Null when neither hourly nor daily data covers today.
        return null;
    }

    public final double getPrecipIntensity2(boolean z) {

        String precipIntensityUnit = WeatherUnits.getPrecipIntensityUnit(z);
        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                return this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getPrecipIntensity(precipIntensityUnit);
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                return this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getPrecipIntensity(precipIntensityUnit);
            }
        }
        return Double.MAX_VALUE;
    }

    public final int getPrecipProbabilityPercent() {

        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                // Probability is a fraction turned into a truncated percent, e.g. 0.25 gives 25
                // and 0.999 gives 99.
                return (int) (this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getPrecipProbability() * 100.0f);
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                return (int) (this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getPrecipProbability() * 100.0f);
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The string goes straight to the entry as the pressure unit name.
     */
    public final double getPressure2(String str) {

        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                return this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getPressure(str);
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                return this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getPressure(str);
            }
        }
        return Double.MAX_VALUE;
    }

    public final double getTemperature2(boolean z) {

        String temperatureUnit = WeatherUnits.getTemperatureUnit(z);
        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                return this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getTemperature(temperatureUnit);
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                // In the daily fallback the day's high stands in for the current temperature.
                return this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getTemperatureHigh(temperatureUnit);
            }
        }
        return Double.MAX_VALUE;
    }

    public final int getUvIndex2() {

        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                return this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getUvIndex();
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                return this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getUvIndex();
            }
        }
        return Integer.MAX_VALUE;
    }

    public final String getWeatherProviderName() {

        return this.weatherProvider != null ? this.weatherProvider.getWeatherProviderName() : null;
    }

    public final String getWindDirection() {

        // The bearing stays 0 when no entry exists, so the result is whatever WeatherUnits maps 0
        // degrees to, not a missing marker.
        int i = 0;
        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                i = this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getWindBearing();
            } else if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                i = this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getWindBearing();
            }
        }
        return WeatherUnits.getWindDirFromWindDegrees(i);
    }

    public final int getWindGust2(String str) {

        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                // The cast truncates, so a gust of 12.9 gives 12.
                return (int) this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getWindGust(str);
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                return (int) this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getWindGust(str);
            }
        }
        return Integer.MAX_VALUE;
    }

    public final int getWindSpeed2(String str) {

        if (this.weatherProvider != null) {
            if (this.weatherProvider.hasHourly() && this.weatherProvider.hasHourlyForToday()) {
                return (int) this.weatherProvider.getHourly().getDataForHour(
                        CalendarUtil.getCalendar()).getWindSpeed(str);
            }
            if (this.weatherProvider.hasDaily() && this.weatherProvider.hasDailyForToday()) {
                return (int) this.weatherProvider.getDaily().getDataForDay(
                        CalendarUtil.getCalendar()).getWindSpeed(str);
            }
        }
        return Integer.MAX_VALUE;
    }

    public final boolean hasAirQuality() {

        return this.weatherProvider != null && this.weatherProvider.hasAirQuality();
    }

    public final boolean hasData() {

        // A -1 stamp, a null provider or a provider with nothing in it each mean no data.
        return this.lastUpdated != -1 && this.weatherProvider != null && this.weatherProvider.hasAnything();
    }

    public final boolean hasDailyForecast() {

        return this.weatherProvider != null && this.weatherProvider.hasDaily();
    }

    public final boolean hasHourlyForecast() {

        return this.weatherProvider != null && this.weatherProvider.hasHourly();
    }

    public final boolean isDataStale() {

        boolean z = false;
        if (this.weatherProvider == null) {
            return true;
        }
        // The first calendar is the current time used by all the getters; the second one is filled
        // with an entry's time below.
        Calendar instance = CalendarUtil.getCalendar();
        Calendar instance2 = Calendar.getInstance();
        // Hourly data is checked first, daily only when getHourly is null, and tropical data last.
        if (this.weatherProvider.getHourly() != null) {
            ArrayList<IHourlyWeatherData> dataFromNow = this.weatherProvider.getHourly().getDataFromNow();
            if (dataFromNow == null || dataFromNow.size() <= 0) {
                return true;
            }
            // Stale once the current calendar time is past the time of the second entry from now,
            // or of the only entry when just one remains.
            IHourlyWeatherData nextHour = CollectionsKt.getOrNull(dataFromNow, 1);
            instance2.setTimeInMillis((nextHour != null ? nextHour : dataFromNow.get(0)).getTimeInMillis());
            // E.g. with upcoming entries at 10:00 and 11:00, the data is fresh at 10:30 and stale
            // at 11:05.
            if (instance.getTimeInMillis() > instance2.getTimeInMillis()) {
                z = true;
            }
            return z;
        } else if (this.weatherProvider.getDaily() != null) {
            ArrayList<IDailyWeatherData> dataFromNow2 = this.weatherProvider.getDaily().getDataFromNow();
            if (dataFromNow2 == null || dataFromNow2.size() <= 0) {
                return true;
            }
            // Only the earliest upcoming daily entry is compared with today's date.
            instance2.setTimeInMillis(((IDailyWeatherData) dataFromNow2.get(0)).getTimeInMillis());
            // Stale unless the first daily entry falls on the current calendar day.
            if (!(instance.get(Calendar.ERA) == instance2.get(Calendar.ERA)
                    && instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR)
                    && instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR))) {
                z = true;
            }
            return z;
        } else {
            // With neither hourly nor daily data, the data counts as fresh only when the provider
            // has tropical data.
            if (!this.weatherProvider.hasTropical()) {
                z = true;
            }
            return z;
        }
    }

    public final boolean hasFreshData() {

        // Fresh needs both a stamp and provider with data and forecast times that are still
        // current.
        return !hasData() ? false : !isDataStale();
    }

    public final void setWeatherProvider(IWeatherProvider iWeatherProvider) {

        if (this.weatherProvider != null) {
            // The old provider is released before being replaced, so a caller must not keep using
            // it afterwards.
            this.weatherProvider.release();
            this.weatherProvider = null;
        }
        // The new provider must not be null; a null one throws here after the old provider has
        // already been released.
        if (iWeatherProvider.hasAnything()) {
            // The stamp records when the provider was set, not the time of its forecast.
            this.lastUpdated = System.currentTimeMillis();
        } else {
            this.lastUpdated = -1;
        }
        this.weatherProvider = iWeatherProvider;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {

        // Version 4 is what CREATOR checks, followed by the provider and then the stamp, in that
        // order.
        parcel.writeInt(4);
        // The flags are passed on to the provider's own parcel writer.
        parcel.writeParcelable(this.weatherProvider, i);
        parcel.writeLong(this.lastUpdated);
    }

    // Leaves every field at its Java default.
    public WeatherData(int i) {}
}
