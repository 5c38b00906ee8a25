/*
 * A minute-by-minute list of readings, with no lookup by time.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import java.util.ArrayList;

public  interface  IMinutelyWeather {
    ArrayList<IMinutelyWeatherData> getData();
}
