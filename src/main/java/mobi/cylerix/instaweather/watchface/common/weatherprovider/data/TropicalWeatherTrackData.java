/*
 * Holds one point of a storm's path, either a past track point or a forecast point as set in the
 * constructor. Its data is copied from an AerisTropicalTrackData or restored from a Parcel.
 * TropicalWeatherData keeps lists of these points and interpolates between their locations and
 * times. writeToParcel and readFromParcel share one versioned field order, and latLng is rebuilt
 * from the coordinates on either path.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisTropicalTrackData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

public class TropicalWeatherTrackData
        implements ITropicalWeatherTrackData, Parcelable
{
    /**
     * Written first. readFromParcel only understands version 1 and reads nothing further for any
     * other value.
     */
    private static final int PARCEL_VERSION = 1;

    private float latitude;
    private float longitude;
    private LatLng latLng;
    private String stormName;
    private String stormShortName;
    /**
     * -1 marks an unknown value. Wind speed tests for exactly -1, while gust and pressure require
     * a value above zero.
     */
    private float windSpeedKPH = -1;
    private float gustSpeedKPH = -1;
    private float pressureMB = -1;
    private int movementDirectionDEG;
    private String movementDirection;
    private float movementSpeedKPH = -1;
    private String stormType;
    private String stormCat;
    /**
     * Seconds since the epoch; getTimeInMillis scales it by 1000.
     */
    private long timestamp;
    private boolean isForecast;

    public TropicalWeatherTrackData(boolean isForecast)
    {
        this.isForecast = isForecast;
    }

    /**
     * Used by CREATOR. isForecast is restored from the parcel instead of being passed in.
     */
    private TropicalWeatherTrackData(Parcel in)
    {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in)
    {
        int version = in.readInt();

        if (version == 1)
        {
            latitude = (float) in.readDouble();
            longitude = (float) in.readDouble();
            stormName = in.readString();
            stormShortName = in.readString();
            windSpeedKPH = (float) in.readDouble();
            gustSpeedKPH = (float) in.readDouble();
            pressureMB = (float) in.readDouble();
            movementDirectionDEG = in.readInt();
            movementDirection = in.readString();
            movementSpeedKPH = (float) in.readDouble();
            timestamp = in.readLong();
            stormCat = in.readString();
            stormType = in.readString();
            // The parcel restores isForecast, whereas createFromAerisWeather keeps the
            // constructor's value.
            isForecast = (in.readByte() != 0);
        }

        // latLng is not parcelled, so it is rebuilt from the restored coordinates. An unknown
        // version leaves them at 0, 0.
        latLng = new LatLng(latitude, longitude);
    }

    public void release()
    {
    }

    @Override
    public boolean isForecast()
    {
        return isForecast;
    }

    /**
     * Copies every field except isForecast, which the constructor has already set.
     */
    public void createFromAerisWeather(AerisTropicalTrackData datum)
    {
        latitude = datum.locLat;
        longitude = datum.locLong;
        stormType = datum.stormType;
        stormCat = datum.stormCat;
        stormName = datum.stormName;
        stormShortName = datum.stormShortName;
        windSpeedKPH = datum.windSpeedKPH;
        gustSpeedKPH = datum.gustSpeedKPH;
        pressureMB = datum.pressureMB;
        movementDirectionDEG = datum.movementDirectionDEG;
        movementDirection = datum.movementDirection;
        movementSpeedKPH = datum.movementSpeedKPH;
        timestamp = datum.timestamp;

        latLng = new LatLng(latitude, longitude);
    }

    @Override
    public String toString()
    {
        return "";
    }

    @Override
    public LatLng getLocation()
    {
        return latLng;
    }

    @Override
    public String getStormName()
    {
        return stormName;
    }

    @Override
    public String getStormShortName()
    {
        return stormShortName;
    }

    @Override
    public long getTimeInMillis()
    {
        return timestamp * 1000;
    }

    @Override
    public String getStormCategory()
    {
        return stormCat;
    }

    @Override
    public String getStormType()
    {
        return stormType;
    }

    @Override
    public float getWindSpeed(String speedUnit)
    {
        // km/h is scaled by 0.277778 to m/s before conversion to speedUnit.
        return WeatherUnits.convertWindSpeed(windSpeedKPH * 0.277778F, speedUnit);
    }

    @Override
    public boolean hasStormWindSpeed()
    {
        return windSpeedKPH != -1;
    }

    @Override
    public boolean hasStormGustSpeed()
    {
        return (gustSpeedKPH > 0);
    }

    @Override
    public float getWindGust(String speedUnit)
    {
        return WeatherUnits.convertWindSpeed(gustSpeedKPH * 0.277778F, speedUnit);
    }

    @Override
    public boolean hasPressure()
    {
        return (pressureMB > 0);
    }

    @Override
    public float getPressure(String pressureUnit)
    {
        // Millibars times 0.029529983 give inches of mercury; any other unit returns millibars. A
        // null unit throws from the string switch.
        switch (pressureUnit)
        {
            case "inHg":
                return (pressureMB * 0.029529983f);
            case "mBar":
                return pressureMB;
        }

        return pressureMB;
    }

    @Override
    public String getStormMovementDirection()
    {
        return movementDirection;
    }

    @Override
    public int getStormMovementDirectionDEG()
    {
        return movementDirectionDEG;
    }

    @Override
    public boolean hasStormMovementSpeed()
    {
        // A track point needs a speed above zero, whereas TropicalWeatherData treats 0 as a known
        // movement speed.
        return movementSpeedKPH > 0f;
    }

    @Override
    public float getStormMovementSpeed(String speedUnit)
    {
        return WeatherUnits.convertWindSpeed(movementSpeedKPH * 0.277778F, speedUnit);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order must match the version 1 branch of readFromParcel.
        dest.writeInt(PARCEL_VERSION);

        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(stormName);
        dest.writeString(stormShortName);
        dest.writeDouble(windSpeedKPH);
        dest.writeDouble(gustSpeedKPH);
        dest.writeDouble(pressureMB);
        dest.writeInt(movementDirectionDEG);
        dest.writeString(movementDirection);
        dest.writeDouble(movementSpeedKPH);
        dest.writeLong(timestamp);
        dest.writeString(stormCat);
        dest.writeString(stormType);

        dest.writeByte((byte) (isForecast ? 1 : 0));
    }

    /**
     * TropicalWeatherData passes this Creator to readTypedList to rebuild its track and forecast
     * lists.
     */
    public static final Parcelable.Creator<ITropicalWeatherTrackData> CREATOR = new Parcelable.Creator<ITropicalWeatherTrackData>()
    {
        @Override
        public TropicalWeatherTrackData createFromParcel(Parcel source)
        {
            return new TropicalWeatherTrackData(source);
        }

        @Override
        public TropicalWeatherTrackData[] newArray(int size)
        {
            return new TropicalWeatherTrackData[size];
        }
    };
}
