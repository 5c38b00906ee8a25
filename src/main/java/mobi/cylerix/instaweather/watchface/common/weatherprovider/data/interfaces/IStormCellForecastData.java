/*
 * One forecast point of a storm cell: position, time and bearing.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public  interface  IStormCellForecastData extends Parcelable {
    LatLng  getLatLng();
    double  getLatitude();
    double  getLongitude();
    LatLng  getLocation();

    /**
     * This time getter's name fixes milliseconds as its unit.
     */
    long    getTimestampInMillis();

    int     getBearing();
}
