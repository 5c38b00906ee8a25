/*
 * Holds the alerts of one result as a list.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import java.util.ArrayList;

public  interface  IWeatherAlerts {
    ArrayList<IWeatherAlertData> getData();
}
