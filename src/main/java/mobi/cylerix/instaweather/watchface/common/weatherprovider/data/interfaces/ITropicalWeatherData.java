/*
 * One tropical storm: name, type, category, location, winds, pressure, movement, past track and
 * forecast, error cone, and an image URL sized by width and height. Several readings have a has*
 * test to call before the matching getter.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import kotlin.Pair;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public  interface  ITropicalWeatherData extends Parcelable {
    String  getStormName();
    String  getStormShortName();
    String  getStormType();
    boolean isStormActive();
    String  getStormCategory();
    LatLng  getLocation();
    boolean inBounds(LatLngBounds latLngBounds);
    float   getWindSpeed(String unit);
    float   getWindGust(String unit);
    boolean hasStormWindSpeed();
    boolean hasPressure();
    boolean hasStormGustSpeed();
    boolean hasStormMovementSpeed();
    boolean hasStormForecast();
    String  getStormMovementDirection();
    int     getStormMovementDirectionDEG();
    ArrayList<ITropicalWeatherTrackData> getStormTrack();
    float   getStormMovementSpeed(String unit);
    float   getPressure(String pressureUnit);
    boolean hasErrorCone();
    String  getImageUrl(int width, int height);
    ArrayList<ITropicalWeatherTrackData> getStormForecast();
    /**
     * This takes no position, so the distance is measured from whatever point the implementation
     * holds.
     */
    double  getDistanceFromYouInMeters();
    boolean hasStormTrack();
    /**
     * Flags a forecast that crosses the 180th meridian, where longitude jumps from +180 to -180
     * and a straight segment between raw coordinates would span the globe.
     */
    boolean isForecastCrossingLongitude180();
    ArrayList<LatLng> getErrorConeAsLatLng();
    JSONObject getErrorCone();
    long getTimeInMillis();

    Pair<Integer, LatLng> getInterpolatedLocationForTimestamp(Calendar calendar);
}
