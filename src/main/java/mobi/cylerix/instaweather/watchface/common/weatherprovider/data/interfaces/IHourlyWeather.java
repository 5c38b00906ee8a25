/*
 * An hour-by-hour forecast list that can be read whole, from the present onward, or for the hour a
 * Calendar names, plus a staleness test.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import java.util.ArrayList;
import java.util.Calendar;

public  interface  IHourlyWeather {
    ArrayList<IHourlyWeatherData> getData();
    ArrayList<IHourlyWeatherData> getDataFromNow();
    IHourlyWeatherData getDataForHour(Calendar calendar);

    boolean isForecastOutdated();
}
