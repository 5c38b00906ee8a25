/*
 * One storm cell for map display: position, type flags, time range, height, movement, and forecast
 * points and cone. It can also report where the cell is at a given Calendar moment.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import kotlin.Pair;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Calendar;

public  interface  IStormCellData extends Parcelable {
    LatLng  getLatLng();
    double  getLatitude();
    double  getLongitude();
    /**
     * Position is offered through two LatLng getters and as separate latitude and longitude
     * doubles.
     */
    LatLng  getLocation();

    long    getTimestamp();
    /**
     * These lookups take a Calendar and resolve the cell at that moment. The interpolated form
     * returns a Pair.
     */
    long    getTimeForTimestamp(Calendar calendar);
    LatLng  getLocationForTimestamp(Calendar calendar);
    /**
     * The result is a kotlin.Pair, so Java callers read it with getFirst and getSecond.
     */
    Pair<Integer, LatLng> getInterpolatedLocationForTimestamp(Calendar calendar);

    boolean isNotThreat();
    boolean isThreat();
    boolean isRotating();
    boolean isHail();
    boolean isTornado();

    String  getId();
    String  getType();
    long    getOldestTimestamp();
    long    getNewestTimestamp();
    /**
     * isOutDated and isPreDated both take the reference instant from the caller.
     */
    boolean isOutDated(long now);
    boolean isPreDated(long now);
    float   getStormHeightInMeters();
    boolean hasStormHeightInMeters();

    float   getStormTopInMeters();
    boolean hasStormTopInMeters();

    int     getMovementDirectionDEG();
    String  getMovementDirection();
    float   getMovementSpeed(String units);
    boolean hasMovement();
    boolean hasMovementSpeed();

    /**
     * The forecast list and the forecast cone each have their own has* test.
     */
    ArrayList<IStormCellForecastData>   getForecast();
    boolean                             hasForecast();

    ArrayList<LatLng>   getForecastCone();
    boolean             hasForecastCone();

    boolean inBounds(LatLngBounds latLngBounds);
}
