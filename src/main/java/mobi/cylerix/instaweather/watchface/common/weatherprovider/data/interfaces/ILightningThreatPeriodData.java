/*
 * One time slice of a lightning threat: its area as a polygon of points, that polygon's centroid,
 * and the slice's earliest and latest timestamps.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public  interface  ILightningThreatPeriodData extends Parcelable {
    ArrayList<LatLng> getPolygon();

    LatLng  getCentroid();

    long    getMinTimestamp();
    long    getMaxTimestamp();
}
