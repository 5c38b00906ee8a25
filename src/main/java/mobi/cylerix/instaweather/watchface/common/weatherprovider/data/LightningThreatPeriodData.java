/*
 * Describes one time slice of a lightning threat: a start and end timestamp, an outline polygon
 * and a centroid point. It is filled from an Aeris period record or from a Parcel, and both paths
 * finish by building the centroid LatLng from the two stored coordinates. LightningThreatsData
 * creates one of these per period and reads each one's timestamps and centroid.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisLightningThreatPeriodsData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningThreatPeriodData;

public class LightningThreatPeriodData implements ILightningThreatPeriodData, Parcelable {

    private static final int PARCEL_VERSION = 1;

    private long minTimestamp;
    private long maxTimestamp;

    private ArrayList<LatLng> polygon;
    private double centroidLatitude, centroidLongitude;
    private LatLng centroidLatLng;

    /**
     * Declared on the interface type so LightningThreatsData can read its
     * ILightningThreatPeriodData list with it.
     */
    public static final Parcelable.Creator<ILightningThreatPeriodData> CREATOR = new Parcelable.Creator<ILightningThreatPeriodData>() {
        @Override
        public LightningThreatPeriodData createFromParcel(Parcel in) {
            return new LightningThreatPeriodData(in);
        }

        @Override
        public LightningThreatPeriodData[] newArray(int size) {
            return new LightningThreatPeriodData[size];
        }
    };

    public LightningThreatPeriodData() {}

    public LightningThreatPeriodData(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {

        int version = in.readInt();

        // Unknown versions read nothing, leaving polygon null and the centroid at 0,0.
        if (version == 1) {
            minTimestamp = in.readLong();
            maxTimestamp = in.readLong();

            centroidLatitude = in.readDouble();
            centroidLongitude = in.readDouble();

            polygon = new ArrayList<>();
            // Filled with LatLng's own creator, matching the writeTypedList call in writeToParcel.
            in.readTypedList(polygon, LatLng.CREATOR);
        }

        centroidLatLng = new LatLng(centroidLatitude, centroidLongitude);
    }

    /**
     * Timestamps are copied without any unit conversion, and the polygon field ends up referring
     * to the same list object as the Aeris record.
     */
    public void createFromAerisWeather(AerisLightningThreatPeriodsData data) {
        minTimestamp = data.minTimestamp;
        maxTimestamp = data.maxTimestamp;

        centroidLatitude = data.centroidLatitude;
        centroidLongitude = data.centroidLongitude;

        polygon = data.polygon;

        centroidLatLng = new LatLng(centroidLatitude, centroidLongitude);
    }

    @Override
    public LatLng getCentroid() {
        return centroidLatLng;
    }

    @Override
    public long getMaxTimestamp() {
        return maxTimestamp;
    }

    @Override
    public long getMinTimestamp() {
        return minTimestamp;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up here.
     */
    @Override
    public ArrayList<LatLng> getPolygon() {
        return polygon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder strData = new StringBuilder("\n");

        strData.append("[LightningThreatPeriodData]").append("\n");
        strData.append("minTimestamp: ").append(minTimestamp).append(",").append("\n");
        strData.append("maxTimestamp: ").append(maxTimestamp).append(",").append("\n");
        strData.append(" ]");

        return strData.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Write order must match readFromParcel: version, both timestamps, centroid coordinates,
        // then polygon.
        out.writeInt(PARCEL_VERSION);

        out.writeLong(minTimestamp);
        out.writeLong(maxTimestamp);

        out.writeDouble(centroidLatitude);
        out.writeDouble(centroidLongitude);

        out.writeTypedList(polygon);
    }
}
