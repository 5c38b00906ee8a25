/*
 * One lightning strike: id, time, location and peak current, with a test for whether it lies
 * inside map bounds.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public  interface  ILightningData extends Parcelable {
    String      getId();
    long        getTimestamp();
    /**
     * The reference instant is passed in, so a single "now" can age a whole batch of strikes
     * consistently.
     */
    long        getAge(long now);
    int         getPulsePeakInAmperes();
    LatLng      getLocation();
    boolean     inBounds(LatLngBounds latLngBounds);
}
