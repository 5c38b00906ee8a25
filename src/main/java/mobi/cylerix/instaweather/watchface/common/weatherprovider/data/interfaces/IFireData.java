/*
 * One fire report for map display: id, location, cause, fuels, containment, duration, and area in
 * three units. It also carries outline point lists and size classes.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Date;

public interface IFireData extends Parcelable {
    String getId();
    String getLocationName();

    LatLng getLocation();

    long getTimestamp();

    Date getFireExpectedContained();

    String getFireCause();
    String getFireFuels();

    long getFireDurationInHours();
    long getFireDurationInDays();

    float getPercentContained();

    float getFireAreaInAcres();
    float getFireAreaInKm();
    float getFireAreaInMiles();

    boolean hasFireAreas();
    /**
     * The result is a list of LatLng lists, one list per area; hasFireAreas lets callers skip
     * outlines when there are none.
     */
    ArrayList<ArrayList<LatLng>> getFireAreas();

    boolean isNewFire();

    /**
     * The five size tests run from small to giant, and the interface does not fix their
     * thresholds.
     */
    boolean isSmallFire();
    boolean isMediumFire();
    boolean isLargeFire();
    boolean isExtraLargeFire();
    boolean isGiantFire();

    boolean inBounds(LatLngBounds latLngBounds);
}
