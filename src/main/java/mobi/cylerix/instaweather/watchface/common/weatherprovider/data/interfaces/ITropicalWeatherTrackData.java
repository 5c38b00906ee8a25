/*
 * One point on a tropical storm's track, observed or forecast as isForecast tells, with the
 * storm's name, category, winds, movement and pressure at that time.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public  interface  ITropicalWeatherTrackData extends Parcelable {
    long    getTimeInMillis();
    LatLng  getLocation();

    String  getStormName();
    String  getStormShortName();
    String  getStormType();
    String  getStormCategory();
    boolean isForecast();

    float   getWindSpeed(String unit);
    float   getWindGust(String unit);
    /**
     * Wind, gust, movement speed and pressure each have a has* test.
     */
    boolean hasStormWindSpeed();
    boolean hasStormGustSpeed();

    boolean hasStormMovementSpeed();

    String  getStormMovementDirection();
    int     getStormMovementDirectionDEG();

    float   getStormMovementSpeed(String unit);
    float   getPressure(String pressureUnit);
    boolean hasPressure();
}
