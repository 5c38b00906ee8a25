/*
 * Top of the air-quality tree: a list of IAirQualityData, each holding periods with per-pollutant
 * readings, while getDataForTimestamp picks one period by time.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import java.util.ArrayList;

public interface IAirQuality extends Parcelable {
    public IAirQualityPeriodData getDataForTimestamp(final long timestamp);

    public ArrayList<IAirQualityData> getData();
    public ArrayList<IAirQualityPollutantData> getPollutants();
    public ArrayList<String> getStations();
}
