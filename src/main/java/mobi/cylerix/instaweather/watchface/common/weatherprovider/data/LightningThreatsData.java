/*
 * Models one lightning threat as a whole: identifier, severity, overall time span, movement, a
 * forecast path of points and an ordered list of period slices. createFromAerisWeather or the
 * Parcel constructor fills it, turning each Aeris period into a LightningThreatPeriodData. Callers
 * then ask which period covers a given time, whether the threat has passed, and whether any path
 * point or period centroid lies within map bounds. getPeriodForTimestamp and isExpired treat the
 * list's first and last entries as the earliest and latest periods.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisLightningThreatsData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningThreatPeriodData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningThreatsData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

public class LightningThreatsData implements ILightningThreatsData, Parcelable {

    private static final int PARCEL_VERSION = 1;

    private String id;
    private boolean severe;

    private long minTimestamp;
    private long maxTimestamp;

    private String movementDir;
    private float movementSpeedKPH;
    private int movementDirDeg;

    /**
     * Starts as an empty list so inBounds and toString can size it on an object that was never
     * filled; createFromAerisWeather replaces it with the Aeris list.
     */
    private ArrayList<LatLng> forecastPath = new ArrayList<>();

    private ArrayList<ILightningThreatPeriodData> periods = new ArrayList<>();

    public static final Creator<ILightningThreatsData> CREATOR = new Creator<ILightningThreatsData>() {
        @Override
        public LightningThreatsData createFromParcel(Parcel in) {
            return new LightningThreatsData(in);
        }

        @Override
        public LightningThreatsData[] newArray(int size) {
            return new LightningThreatsData[size];
        }
    };

    public LightningThreatsData() {}

    public LightningThreatsData(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {

        int version = in.readInt();

        // Any other version reads nothing, so both lists stay as their empty initial lists and the
        // strings stay null.
        if (version == 1) {
            id = in.readString();
            minTimestamp = in.readLong();
            maxTimestamp = in.readLong();
            // severe travels as a single byte, 1 for true, matching writeToParcel.
            severe = in.readByte() == 1;

            movementDir = in.readString();
            movementDirDeg = in.readInt();
            // Speed is parceled as a double and narrowed back to float.
            movementSpeedKPH = (float) in.readDouble();

            forecastPath = new ArrayList<>();
            in.readTypedList(forecastPath, LatLng.CREATOR);

            periods = new ArrayList<>();
            in.readTypedList(periods, LightningThreatPeriodData.CREATOR);
        }
    }

    public void createFromAerisWeather(AerisLightningThreatsData data) {
        id = data.id;
        minTimestamp = data.minTimestamp;
        maxTimestamp = data.maxTimestamp;
        severe = data.severe;

        movementDir = data.movementDir;
        movementDirDeg = data.movementDirDeg;
        movementSpeedKPH = data.movementSpeedKPH;

        forecastPath = data.forecastPath;

        // Builds a fresh list of the same size, so the Aeris period objects themselves are not
        // kept.
        int periodsSize = data.periods.size();
        periods = new ArrayList<>(periodsSize);
        for (int i = 0; i < periodsSize; i++) {
            LightningThreatPeriodData periodData = new LightningThreatPeriodData();
            periodData.createFromAerisWeather(data.periods.get(i));
            periods.add(periodData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<LatLng> getForecastPath() {
        return forecastPath;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getMaxTimestamp() {
        return maxTimestamp;
    }

    @Override
    public long getMinTimestamp() {
        return minTimestamp;
    }

    @Override
    public String getMovementDirection() {
        return movementDir;
    }

    @Override
    public int getMovementDirectionDEG() {
        return movementDirDeg;
    }

    @Override
    public float getMovementSpeed(String distanceUnit) {
        // Multiplying by 0.277778 turns km/h into m/s before the helper converts to the requested
        // unit; for example, 36 km/h becomes 10 m/s.
        return WeatherUnits.convertWindSpeed(movementSpeedKPH * 0.277778f, distanceUnit);
    }

    @Override
    public ILightningThreatPeriodData getPeriodForTimestamp(Long currentTimestamp) {
        int periodsSize = periods.size();
        if (periodsSize > 0) {
            ILightningThreatPeriodData first = periods.get(0);
            ILightningThreatPeriodData last = periods.get(periodsSize - 1);

            if (currentTimestamp <= first.getMinTimestamp()) { //Check first
                return first;
            } else if (currentTimestamp >= last.getMaxTimestamp()) { //Check last
                return last;
            }

            for (int i = 0; i < periodsSize; i++) { //Search the rest
                ILightningThreatPeriodData period = periods.get(i);

                if (currentTimestamp >= period.getMinTimestamp() && currentTimestamp <= period.getMaxTimestamp()) {
                    return period;
                }
            }
        }

        return null;
    }

    @Override
    public ArrayList<ILightningThreatPeriodData> getPeriods() {
        return periods;
    }

    @Override
    public boolean hasMovement() {
        // Movement counts as present only when a direction text was set; speed and degrees are not
        // checked.
        return movementDir != null;
    }

    @Override
    public boolean inBounds(LatLngBounds bounds) {
        // Path points are checked before period centroids, and the first point found inside the
        // bounds ends the search; period polygons are not tested.
        int forecastPathSize = forecastPath.size();
        for (int i = 0; i < forecastPathSize; i++) {
            if (bounds.contains(forecastPath.get(i))) {
                return true;
            }
        }
        int periodsSize = periods.size();
        for (int i = 0; i < periodsSize; i++) {
            if (bounds.contains(periods.get(i).getCentroid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isExpired(Long currentTimestamp) {
        // Only the last period's end matters: with that end at 400, time 401 is expired and 400 is
        // not. With no periods the threat is always treated as expired.
        int periodsSize = periods.size();
        if (periodsSize > 0) {
            ILightningThreatPeriodData period = periods.get(periodsSize - 1);

            return currentTimestamp > period.getMaxTimestamp();
        }

        return true;
    }

    @Override
    public boolean isSevere() {
        return severe;
    }

    @Override
    public String toString() {
        StringBuilder strData = new StringBuilder("\n");

        strData.append("[LightningThreatsData]").append("\n");
        strData.append("id: ").append(id).append(",").append("\n");
        strData.append("forecastPath.size(): ").append(forecastPath.size()).append(",").append("\n");
        strData.append("periods.size(): ").append(periods.size()).append(",").append("\n");
        strData.append(" ]");

        return strData.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(PARCEL_VERSION);

        out.writeString(id);
        out.writeLong(minTimestamp);
        out.writeLong(maxTimestamp);
        // Fields must be written in exactly the order readFromParcel reads them, with severe as a
        // byte and speed widened to a double.
        out.writeByte((byte) (severe ? 1 : 0));

        out.writeString(movementDir);
        out.writeInt(movementDirDeg);
        out.writeDouble(movementSpeedKPH);

        out.writeTypedList(forecastPath);
        out.writeTypedList(periods);
    }
}
