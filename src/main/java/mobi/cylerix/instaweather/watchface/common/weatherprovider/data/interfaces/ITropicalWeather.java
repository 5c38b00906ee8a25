/*
 * A list of tropical storms that can also be sorted by distance, with a lookup of the storm
 * closest to a given latitude and longitude.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import java.util.ArrayList;

public  interface  ITropicalWeather {
    ArrayList<ITropicalWeatherData> getData();
    ArrayList<ITropicalWeatherData> getSortedDataByDistance();
    ITropicalWeatherData getClosest(final double latitude, final double longitude);
}
