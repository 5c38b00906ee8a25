/*
 * A day-by-day forecast list that can be read whole, from the present onward, or for the single
 * day a Calendar falls on.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import java.util.ArrayList;
import java.util.Calendar;

public  interface  IDailyWeather {
    ArrayList<IDailyWeatherData> getData();
    ArrayList<IDailyWeatherData> getDataFromNow();
    IDailyWeatherData getDataForDay(Calendar calendar);

    boolean isForecastOutdated();
}
