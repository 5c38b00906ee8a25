/*
 * One air-quality result for a place: its periods, the stations that contributed, and the place's
 * name, state, country, timezone and coordinates.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import java.util.ArrayList;

public interface IAirQualityData extends Parcelable {
    public ArrayList<IAirQualityPeriodData> getPeriods();
    public ArrayList<String> getStations();

    public String getPlaceName();
    public String getPlaceState();
    public String getPlaceCountry();
    public String getTimezone();

    public double getLatitude();
    public double getLongitude();
}
