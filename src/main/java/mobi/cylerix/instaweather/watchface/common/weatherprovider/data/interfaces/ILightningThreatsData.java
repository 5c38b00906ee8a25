/*
 * A tracked lightning threat: time span, movement, severity, a polygon for each period, and a
 * forecast path.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces;

import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public  interface  ILightningThreatsData extends Parcelable {
    String      getId();
    long        getMinTimestamp();
    long        getMaxTimestamp();
    /**
     * isExpired and getPeriodForTimestamp take a boxed Long, so a primitive long argument is
     * autoboxed and a null argument also compiles.
     */
    boolean     isExpired(Long now);
    /**
     * Movement is given three ways: as degrees, as a direction string, and as a speed in a unit
     * the caller chooses.
     */
    int         getMovementDirectionDEG();
    String      getMovementDirection();
    float       getMovementSpeed(String units);
    boolean     hasMovement();
    boolean     isSevere();
    ArrayList<ILightningThreatPeriodData> getPeriods();
    ILightningThreatPeriodData getPeriodForTimestamp(Long timestamp);
    ArrayList<LatLng> getForecastPath();
    boolean     inBounds(LatLngBounds latLngBounds);
}
