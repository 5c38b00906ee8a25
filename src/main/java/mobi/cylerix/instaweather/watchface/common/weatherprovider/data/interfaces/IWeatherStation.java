/*
 * A set of weather stations that can be looked up by ID, taken from the first entry, or chosen by
 * nearness to an Android Location; isMyStation and hasStation test an ID.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.location.Location;

import java.util.ArrayList;

public interface IWeatherStation {
    ArrayList<IWeatherStationData> getPublicStations();
    IWeatherStationData getClosestStation(Location location);
    IWeatherStationData getFirstStation();

    boolean isMyStation(String stationID);

    boolean hasStation(String stationID);

    IWeatherStationData getStation(String stationID);
}
