/*
 * Holds one storm cell's current position, movement, traits and a time-ordered list of forecast
 * points. The object is filled either from an Aeris cell through createFromAerisWeather or from a
 * Parcel. Both paths end by rebuilding the cached latLng from latitude and longitude, which the
 * location getters and inBounds rely on. The time queries assume the forecast is sorted by
 * ascending timestamp: times before the first point clamp to it, times after the last point clamp
 * to it, and times in between pick the bracketing pair. Parcels start with a version number, so
 * version 1 parcels, which lack storm heights and timestamp, can still be read.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;


import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisStormCellData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellForecastData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

import com.google.maps.android.SphericalUtil;

public class StormCellData implements IStormCellData, Parcelable {

    /**
     * Written first in every parcel, and readFromParcel branches on it. Any change to the field
     * order in writeToParcel needs a new version and a matching read branch.
     */
    private static final int PARCEL_VERSION = 2;

    private String id = "";
    private double latitude;
    private double longitude;
    /**
     * Cached point built from latitude and longitude at the end of readFromParcel and
     * createFromAerisWeather. A cell made only with the no-arg constructor keeps it null, so
     * getLocation and inBounds need one of those calls first.
     */
    private LatLng latLng;
    private int bearingDeg;

    private int movementDirDeg;
    private String movementDir = "";
    private int movementSpeedKPH;

    private String traitsType = "";

    private ArrayList<IStormCellForecastData> forecast = new ArrayList<>();
    private ArrayList<LatLng> forecastCone;

    /**
     * -1 marks an unknown value. hasStormTopInMeters and hasStormHeightInMeters count only
     * positive values, and version 1 parcels leave both fields at -1.
     */
    private float stormTopInMeters = -1;
    private float stormHeightInMeters = -1;
    /**
     * Milliseconds since the epoch. The Aeris value arrives in seconds and is scaled on import.
     */
    private long timestamp;

    public StormCellData() {
        // empty
    }

    public StormCellData(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Typed as Creator<IStormCellData> so that StormCells can read its IStormCellData list through
     * this creator directly.
     */
    public static final Creator<IStormCellData> CREATOR = new Parcelable.Creator<IStormCellData>() {

        public StormCellData createFromParcel(Parcel in) {
            return new StormCellData(in);
        }

        public StormCellData[] newArray(int size) {
            return new StormCellData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int idx) {
        // Parcel reads are positional, so the order below must match the version 2 branch of
        // readFromParcel exactly.
        out.writeInt(PARCEL_VERSION);

        out.writeString(id);

        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(bearingDeg);

        out.writeInt(movementDirDeg);
        out.writeString(movementDir);
        out.writeInt(movementSpeedKPH);

        out.writeString(traitsType);

        // Each forecast item writes its own version number and fields through
        // StormCellForecastData.writeToParcel.
        out.writeTypedList(forecast);
        out.writeTypedList(forecastCone);

        out.writeFloat(stormTopInMeters);
        out.writeFloat(stormHeightInMeters);
        out.writeLong(timestamp);
    }

    private void readFromParcel(Parcel in) {
        int parcelVersion = in.readInt();
        // Version 1 parcels end after the cone, so storm top and height keep -1 and timestamp
        // stays 0. An unrecognised version reads nothing and leaves every default in place.
        if (parcelVersion == 1) {
            id = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
            bearingDeg = in.readInt();
            movementDirDeg = in.readInt();
            movementDir = in.readString();
            movementSpeedKPH = in.readInt();
            traitsType = in.readString();
            forecast = new ArrayList<>();
            in.readTypedList(forecast, StormCellForecastData.CREATOR);
            forecastCone = new ArrayList<>();
            in.readTypedList(forecastCone, LatLng.CREATOR);
        } else if (parcelVersion == 2) {
            id = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
            bearingDeg = in.readInt();
            movementDirDeg = in.readInt();
            movementDir = in.readString();
            movementSpeedKPH = in.readInt();
            traitsType = in.readString();
            forecast = new ArrayList<>();
            in.readTypedList(forecast, StormCellForecastData.CREATOR);
            forecastCone = new ArrayList<>();
            in.readTypedList(forecastCone, LatLng.CREATOR);
            stormTopInMeters = in.readFloat();
            stormHeightInMeters = in.readFloat();
            timestamp = in.readLong();
        }
        // Runs for every version, including unrecognised ones, so latLng is set after any parcel
        // construction.
        latLng = new LatLng(latitude, longitude);
    }

    /**
     * Appends one converted StormCellForecastData per Aeris forecast entry to the existing
     * forecast list, so calling this twice on one object doubles the forecast. The cone list
     * object is assigned as is, so it is shared with the Aeris data.
     */
    public void createFromAerisWeather(AerisStormCellData data) {
        id = data.id;
        latitude = data.currentLat;
        longitude = data.currentLong;
        bearingDeg = data.currentBearingDeg;
        movementDirDeg = data.movementDirDeg;
        movementDir = data.movementDir;
        movementSpeedKPH = data.movementSpeedKPH;
        traitsType = data.traitsType;
        forecastCone = data.forecastCone;
        stormHeightInMeters = (float) data.htM;
        stormTopInMeters = (float) data.topM;
        // Seconds to milliseconds, for example 1000 s becomes 1000000 ms, matching the forecast
        // items' getTimestampInMillis.
        timestamp = data.timestamp * 1000L;
        int size = data.forecast.size();
        for (int i = 0; i < size; i++) {
            StormCellForecastData stormCellForecast = new StormCellForecastData();
            stormCellForecast.createFromAerisWeather(data.forecast.get(i));
            forecast.add(stormCellForecast);
        }
        latLng = new LatLng(latitude, longitude);
    }

    @Override
    public Pair<Integer, LatLng> getInterpolatedLocationForTimestamp(Calendar time) {
        if (forecast == null || forecast.isEmpty()) {
            return new Pair<>(-1, latLng);
        }
        long millis = time.getTimeInMillis();
        int count = forecast.size();
        Pair<Integer, LatLng> tuple;
        // This local shadows the field, which is why the fallback return writes this.latLng.
        LatLng latLng;
        IStormCellForecastData startForecast = forecast.get(0);
        IStormCellForecastData endForecast = forecast.get(count - 1);
        if (millis <= startForecast.getTimestampInMillis()) {
            return new Pair<>(0, startForecast.getLocation());
        } else if (millis >= endForecast.getTimestampInMillis()) {
            return new Pair<>(count - 1, endForecast.getLocation());
        } else {
            for (int i = 0; i < count; i++) {
                if (i + 1 < count) {
                    startForecast = forecast.get(i);
                    endForecast = forecast.get(i + 1);

                    if (millis >= startForecast.getTimestampInMillis() && millis < endForecast.getTimestampInMillis()) {
                        latLng = interpolatePositionBetween(startForecast, endForecast, millis, movementSpeedKPH);
                        tuple = new Pair<>(i, latLng);
                        return tuple;
                    }
                }
            }
            return new Pair<>(-1, this.latLng);
        }
    }

    /**
     * The position is driven by the cell's speed, not by the forecast interval. Example: the
     * points are 20 km apart, the time is 30 min after the start and the speed is 30 km/h. Then
     * offsetSec is 1800, the expected distance is about 15 km and the scale is 0.75, so the result
     * lies three quarters of the way along the great circle.
     */
    private LatLng interpolatePositionBetween(IStormCellForecastData forecastStart, IStormCellForecastData forecastEnd, long millis, int speedKPH) {
        LatLng interpolatedLoc;
        LatLng startLoc = forecastStart.getLocation();
        LatLng endLoc = forecastEnd.getLocation();

        long fromMillis = forecastStart.getTimestampInMillis();

        double distKm = (SphericalUtil.computeDistanceBetween(startLoc, endLoc) / 1000D);
        float offsetSec = ((millis - fromMillis) / 1000F);
        // km/h converted to km/s
        double expectedDistKm = speedKPH * (offsetSec * 0.000277778F);
        // Clamp so the estimate never passes the next forecast point; a faster cell simply stops
        // at endLoc.
        expectedDistKm = expectedDistKm > distKm ? distKm : expectedDistKm;
        // Coinciding points give distKm 0; the scale is then 0 instead of a division by zero, and
        // the start point is returned.
        float scale = distKm > 0 ? (float) (expectedDistKm / distKm) : 0F;

        interpolatedLoc = SphericalUtil.interpolate(startLoc, endLoc, scale);
        return interpolatedLoc;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public LatLng getLocation() {
        return latLng;
    }

    @Override
    public LatLng getLocationForTimestamp(Calendar time) {
        if (forecast == null || forecast.isEmpty()) {
            return latLng;
        }
        long millis = time.getTimeInMillis();
        int count = forecast.size();
        IStormCellForecastData startForecast = forecast.get(0);
        IStormCellForecastData endForecast = forecast.get(count - 1);
        if (millis <= startForecast.getTimestampInMillis()) {
            return startForecast.getLocation();
        } else if (millis >= endForecast.getTimestampInMillis()) {
            return endForecast.getLocation();
        } else {
            for (int i = 0; i < count; i++) {
                if (i + 1 < count) {
                    startForecast = forecast.get(i);
                    endForecast = forecast.get(i + 1);

                    if (millis >= startForecast.getTimestampInMillis() && millis < endForecast.getTimestampInMillis()) {
                        return startForecast.getLocation();
                    }
                }
            }
        }
        return latLng;
    }

    @Override
    public long getTimeForTimestamp(Calendar time) {
        if (forecast == null || forecast.isEmpty()) {
            return getTimestamp();
        }
        long millis = time.getTimeInMillis();
        int count = forecast.size();
        IStormCellForecastData startForecast = forecast.get(0);
        IStormCellForecastData endForecast = forecast.get(count - 1);
        if (millis <= startForecast.getTimestampInMillis()) {
            return startForecast.getTimestampInMillis();
        } else if (millis >= endForecast.getTimestampInMillis()) {
            return endForecast.getTimestampInMillis();
        } else {
            for (int i = 0; i < count; i++) {
                if (i + 1 < count) {
                    startForecast = forecast.get(i);
                    endForecast = forecast.get(i + 1);
                    if (millis >= startForecast.getTimestampInMillis() && millis < endForecast.getTimestampInMillis()) {
                        return startForecast.getTimestampInMillis();
                    }
                }
            }
        }
        return getTimestamp();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public int getMovementDirectionDEG() {
        return movementDirDeg;
    }

    @Override
    public String getMovementDirection() {
        return movementDir;
    }

    @Override
    public float getMovementSpeed(String unit) {
        // Multiplies the stored km/h by 0.277778 (36 km/h gives 10, the metres-per-second figure)
        // and passes the result to WeatherUnits.convertWindSpeed for the requested unit.
        return WeatherUnits.convertWindSpeed(movementSpeedKPH * 0.277778f, unit);
    }

    @Override
    public String getType() {
        return traitsType;
    }

    @Override
    public ArrayList<IStormCellForecastData> getForecast() {
        return forecast;
    }

    @Override
    public ArrayList<LatLng> getForecastCone() {
        return forecastCone;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public float getStormTopInMeters() {
        return stormTopInMeters;
    }

    @Override
    public float getStormHeightInMeters() {
        return stormHeightInMeters;
    }

    @Override
    public boolean isNotThreat() {
        // Each trait check is an exact, case-sensitive string match. traitsType must be non-null,
        // since equals is called on it.
        return traitsType.equals("general");
    }

    @Override
    public boolean isRotating() {
        return traitsType.equals("rotating");
    }

    @Override
    public boolean isThreat() {
        return traitsType.equals("threat");
    }

    @Override
    public boolean isHail() {
        return traitsType.equals("hail");
    }

    @Override
    public boolean isTornado() {
        return traitsType.equals("tornado");
    }

    @Override
    public boolean hasStormTopInMeters() {
        return stormTopInMeters > 0;
    }

    @Override
    public boolean hasStormHeightInMeters() {
        return stormHeightInMeters > 0;
    }

    @Override
    public boolean hasForecast() {
        return forecast != null && forecast.size() > 0;
    }

    @Override
    public boolean hasForecastCone() {
        return forecastCone != null && forecastCone.size() > 0;
    }

    @Override
    public boolean hasMovement() {
        // -1 in either direction or speed means that part of the movement is unknown.
        return movementDirDeg != -1 && movementSpeedKPH != -1;
    }

    @Override
    public boolean hasMovementSpeed() {
        return movementSpeedKPH != -1;
    }

    @Override
    public boolean isPreDated(long millis) {
        // isPreDated and isOutDated test against the span given by getOldestTimestamp and
        // getNewestTimestamp.
        return millis < getOldestTimestamp();
    }

    @Override
    public boolean isOutDated(long millis) {
        return millis > getNewestTimestamp();
    }

    @Override
    public long getOldestTimestamp() {
        if (hasForecast()) {
            IStormCellForecastData forecastData = forecast.get(0);
            if (forecastData.getTimestampInMillis() < timestamp) {
                return forecastData.getTimestampInMillis();
            }
        }
        return timestamp;
    }

    @Override
    public long getNewestTimestamp() {
        if (hasForecast()) {
            // hasForecast has already ensured the list is non-empty, which last requires.
            IStormCellForecastData forecastData = CollectionsKt.last(forecast);
            if (forecastData.getTimestampInMillis() > timestamp) {
                return forecastData.getTimestampInMillis();
            }
        }
        return timestamp;
    }

    @Override
    public boolean inBounds(LatLngBounds bounds) {
        if (bounds.contains(latLng)) {
            return true;
        }

        int size = forecast.size();
        for (int i = 0; i < size; i++) {
            if (bounds.contains(forecast.get(i).getLatLng())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "";
    }
}
