/*
 * Holds one wildfire report for display: its location, burned area in three units, containment,
 * cause, fuels and timing. It is filled either from an Aeris fire record through
 * createFromAerisWeather or from a parcel, and both paths end by building the cached LatLng that
 * getLocation and inBounds use. Size classes come from the acre figure alone, and durations are
 * measured against the current clock on each call. Source timestamps are in seconds and are turned
 * into milliseconds where needed.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisFireData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData;

public class FireData implements IFireData, Parcelable {
    /**
     * Written first into each parcel. readFromParcel accepts this layout and the older version 1,
     * which lacks the expected-contained time, id and timestamp, so those keep their defaults when
     * version 1 is read.
     */
    private static final int PARCEL_VERSION = 2;

    private double latitude;
    private double longitude;
    private LatLng latLng;
    private String location;
    private ArrayList<ArrayList<LatLng>> polygons;
    private float areaAC;   // acres
    private float areaMI;   // miles
    private float areaKM;   // kilometers
    private boolean isNew;
    private long startTimestampInMillis;
    private String timezone;
    private String cause;
    private float percentContained = 0;
    private String fuels;

    /**
     * A value of -1 means no expected containment date is known; otherwise it holds seconds since
     * the epoch, which is why getFireExpectedContained multiplies it by 1000.
     */
    private long expectedContainedTimestamp = -1;

    private String id;
    private long timestamp;

    public FireData() {}

    public FireData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any other version number reads
     * nothing more and leaves every field at its default, so latLng is then built from 0, 0.
     */
    private void readFromParcel(Parcel in){
        int parcelVersion = in.readInt();
        if (parcelVersion == 1) {
            latitude = in.readDouble();
            longitude = in.readDouble();
            location = in.readString();
            areaAC = in.readFloat();
            areaMI = in.readFloat();
            areaKM = in.readFloat();
            isNew = in.readByte() == 1;
            startTimestampInMillis = in.readLong();
            timezone = in.readString();
            cause = in.readString();
            percentContained = in.readFloat();
            fuels = in.readString();
        } else if (parcelVersion == PARCEL_VERSION) {
            latitude = in.readDouble();
            longitude = in.readDouble();
            location = in.readString();
            areaAC = in.readFloat();
            areaMI = in.readFloat();
            areaKM = in.readFloat();
            isNew = in.readByte() == 1;
            startTimestampInMillis = in.readLong();
            timezone = in.readString();
            cause = in.readString();
            percentContained = in.readFloat();
            fuels = in.readString();

            expectedContainedTimestamp = in.readLong();

            id = in.readString();
            timestamp = in.readLong();
        }

        // Rebuilt here because latLng itself is not part of the parcel.
        latLng = new LatLng(latitude, longitude);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order below must match the version 2 branch of readFromParcel.
        dest.writeInt(PARCEL_VERSION);

        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(location);
        dest.writeFloat(areaAC);
        dest.writeFloat(areaMI);
        dest.writeFloat(areaKM);
        dest.writeByte((byte)(isNew ? 1 : 0));
        dest.writeLong(startTimestampInMillis);
        dest.writeString(timezone);
        dest.writeString(cause);
        dest.writeFloat(percentContained);
        dest.writeString(fuels);

        dest.writeLong(expectedContainedTimestamp);

        dest.writeString(id);
        dest.writeLong(timestamp);
    }

    /**
     * Declared as a creator of IFireData so that Fires can read a typed list of the interface type
     * with it.
     */
    public static final Parcelable.Creator<IFireData> CREATOR = new Parcelable.Creator<IFireData>() {
        @Override
        public FireData createFromParcel(Parcel in) {
            return new FireData(in);
        }

        @Override
        public FireData[] newArray(int size) {
            return new FireData[size];
        }
    };

    public void createFromAerisWeather(AerisFireData r) {
        latitude = r.latitude;
        longitude = r.longitude;
        location = r.location;
        polygons = r.polygons;
        areaAC = r.areaAC;
        areaKM = r.areaKM;
        areaMI = r.areaMI;
        timezone = r.timezone;
        // The source start time is in seconds; it is stored in milliseconds for the duration
        // getters.
        startTimestampInMillis = r.startTimestamp * 1000L;
        // A fire counts as new when the report time is at most 24 hours (86400 seconds) after its
        // start. For example, start 1000 and report 87400 differ by 86400, so the fire is new; a
        // report at 87401 would not be.
        isNew = r.timestamp - r.startTimestamp <= TimeUnit.HOURS.toSeconds(24);
        cause = r.cause;
        percentContained = r.perContained;
        fuels = r.fuels;

        expectedContainedTimestamp = r.expectedContainedTimestamp;

        id = r.id;
        timestamp = r.timestamp;

        latLng = new LatLng(latitude, longitude);
    }

    @Override
    public ArrayList<ArrayList<LatLng>> getFireAreas() {
        return polygons;
    }

    @Override
    public boolean hasFireAreas() {
        return polygons != null && polygons.size() > 0;
    }

    @Override
    public float getFireAreaInMiles() {
        return areaMI;
    }

    @Override
    public float getFireAreaInKm() {
        return areaKM;
    }

    @Override
    public float getFireAreaInAcres() {
        return areaAC;
    }

    /**
     * The five size checks split areaAC into half-open ranges, so 1000 acres is medium, not small,
     * and 300000 is giant. A negative area matches none of them.
     */
    @Override
    public boolean isSmallFire() {
        return areaAC >= 0 && areaAC < 1000;
    }

    @Override
    public boolean isMediumFire() {
        return areaAC >= 1000 && areaAC < 10000;
    }

    @Override
    public boolean isLargeFire() {
        return areaAC >= 10000 && areaAC < 50000;
    }

    @Override
    public boolean isExtraLargeFire() {
        return areaAC >= 50000 && areaAC < 300000;
    }

    @Override
    public boolean isGiantFire() {
        return areaAC >= 300000;
    }

    @Override
    public String getFireCause() {
        return cause;
    }

    @Override
    public long getFireDurationInDays() {
        // toDays truncates, so a fire that started 36 hours ago reports 1 here and 36 from
        // getFireDurationInHours.
        return Duration.ofMillis(System.currentTimeMillis() - startTimestampInMillis).toDays();
    }

    @Override
    public long getFireDurationInHours() {
        return Duration.ofMillis(System.currentTimeMillis() - startTimestampInMillis).toHours();
    }

    @Override
    public float getPercentContained() {
        return percentContained;
    }

    @Override
    public String getLocationName() {
        return location;
    }

    @Override
    public String getFireFuels() {
        return fuels;
    }

    @Override
    public Date getFireExpectedContained() {
        if (expectedContainedTimestamp == -1) {
            return null;
        }

        // The time zone only shapes the Calendar fields. The returned Date carries just the
        // instant, so it equals the stored seconds times 1000 whatever the zone, and
        // TimeZone.getTimeZone falls back to GMT for an unknown id.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        calendar.setTimeInMillis(expectedContainedTimestamp * 1000L);
        return calendar.getTime();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public LatLng getLocation() {
        return latLng;
    }

    @Override
    public boolean isNewFire() {
        return isNew;
    }

    @Override
    public boolean inBounds(LatLngBounds mapBounds) {
        // Uses the LatLng cached when data was loaded; on a default-constructed instance latLng
        // stays null until one of the loaders runs.
        return mapBounds.contains(latLng);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();


        return builder.toString();
    }
}
