/*
 * Holds one tropical storm's current state with its past track and forecast points, filled either
 * from an AerisTropicalData record or from a Parcel. createFromAerisWeather copies the record's
 * fields, wraps each track and forecast entry in a TropicalWeatherTrackData, measures the
 * great-circle distance to the user and flags whether the forecast spans the ±180° meridian.
 * writeToParcel and readFromParcel share a versioned field order, and the reader also rebuilds
 * latLng and the cone's LatLng list, which are not written. getInterpolatedLocationForTimestamp
 * walks the forecast list to estimate where the storm is at a given time.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data;

import kotlin.Pair;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris.AerisTropicalData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherTrackData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.maps.android.SphericalUtil;

public class TropicalWeatherData
        implements ITropicalWeatherData, Parcelable
{
    /**
     * Written first by writeToParcel. readFromParcel accepts versions 1 to 3: version 2 appends
     * the isActive byte and version 3 appends the date-line flag.
     */
    private static final int PARCEL_VERSION = 3;

    private String id;
    private float latitude;
    private float longitude;
    /**
     * Built from latitude and longitude in createFromAerisWeather and readFromParcel, and never
     * written to the parcel.
     */
    private LatLng latLng;
    private String stormName;
    private String stormShortName;
    /**
     * -1 marks an unknown value. hasStormWindSpeed tests for exactly -1, while the gust and
     * pressure checks instead require a value above zero.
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
     * Seconds since the epoch; getTimeInMillis multiplies it by 1000.
     */
    private long timestamp;
    private String timezone;
    /**
     * Contains a "/-1x-1/" size segment that getImageUrl replaces with the requested dimensions.
     */
    private String imageUrl;
    private boolean isActive = true;

    private ArrayList<ITropicalWeatherTrackData> track;
    /**
     * Great-circle metres from the user position passed to createFromAerisWeather to the storm's
     * current position.
     */
    private double distanceFromYouInMeters;
    /**
     * Its "coordinates" first entry is a ring of [longitude, latitude] pairs, as readFromParcel
     * reads it. It is parcelled as its JSON text.
     */
    private JSONObject errorCone;
    private ArrayList<LatLng> errorConeLatLng;
    private ArrayList<ITropicalWeatherTrackData> forecast;
    /**
     * Cached result of isCrossingLongitude180 over the forecast. Only version 3 parcels carry it,
     * so older parcels leave it false.
     */
    private boolean isForecastCrossingLongitude180 = false;

    public TropicalWeatherData()
    {
    }

    /**
     * Used only by CREATOR; all state comes from readFromParcel.
     */
    private TropicalWeatherData(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * Estimates the position between two forecast points, moving from the start point
     * at the given speed for the time elapsed since the start point. The position never
     * goes past the end point.
     */
    private LatLng interpolatePositionBetween(ITropicalWeatherTrackData start,
                                              ITropicalWeatherTrackData end,
                                              long time,
                                              float speedKPH)
    {
        // SphericalUtil returns metres, so the distance is divided by 1000 to match the kilometres
        // travelled. Callers pass a time at or after the start point's time, so the fraction
        // starts at zero.
        double distanceKm = SphericalUtil.computeDistanceBetween(start.getLocation(), end.getLocation()) / 1000.0;
        // elapsed hours multiplied by the speed give the travelled kilometres
        double travelledKm = (time - start.getTimeInMillis()) / 1000.0F * 0.000277778F * speedKPH;
        // Elapsed ms / 1000 gives seconds, and × 0.000277778 (1/3600) gives hours. For example,
        // 7,200,000 ms at 20 km/h travels 40 km, which is a fraction of 0.4 on a 100 km segment.
        // Any travel longer than the segment gives 1, as does a segment of zero length.
        float fraction = distanceKm == 0 ? 1F : (float) ((travelledKm > distanceKm ? distanceKm : travelledKm) / distanceKm);
        // interpolate moves along the great circle, so a fraction of 0 gives the start and 1 gives
        // the end.
        return SphericalUtil.interpolate(start.getLocation(), end.getLocation(), fraction);
    }

    /**
     * Estimates the position between a start location observed at startTime and a forecast
     * point, moving at the given speed until the requested time. The position never goes
     * past the forecast point.
     */
    private LatLng interpolatePositionBetween(LatLng startLocation,
                                              long startTime,
                                              ITropicalWeatherTrackData end,
                                              long time,
                                              float speedKPH)
    {
        // Uses the same capped-fraction calculation as the other overload, but starts from a
        // location and time passed in directly. getInterpolatedLocationForTimestamp passes the
        // storm's current position and time.
        double distanceKm = SphericalUtil.computeDistanceBetween(startLocation, end.getLocation()) / 1000.0;
        // elapsed hours multiplied by the speed give the travelled kilometres
        double travelledKm = (time - startTime) / 1000.0F * 0.000277778F * speedKPH;
        float fraction = distanceKm == 0 ? 1F : (float) ((travelledKm > distanceKm ? distanceKm : travelledKm) / distanceKm);
        return SphericalUtil.interpolate(startLocation, end.getLocation(), fraction);
    }

    /**
     * Determines if the path crosses 180 degrees, i.e. whether it has points
     * near -180 as well as points near 180 longitude.
     *
     * @param respEntries the points of the path
     * @return True is the storm crosses date line
     */
    private boolean isCrossingLongitude180(ArrayList<ITropicalWeatherTrackData> respEntries)
    {
        // A missing list counts as not crossing.
        if (respEntries == null)
        {
            return false;
        }

        boolean hasLatitude180 = false;
        boolean hasLatitudeNegative180 = false;

        // Only the 10° bands on either side of the meridian are checked. For example, longitudes
        // 175 and -178 set both flags and give true, while 175 and 160 give false.
        int len = respEntries.size();
        for (int i = 0; i < len; i++)
        {
            double longitude = respEntries.get(i).getLocation().longitude;

            //check if around -180
            if (longitude <= -170 && longitude >= -180)
            {
                hasLatitudeNegative180 = true;
            }
            //check if around 180
            if (longitude >= 170 && longitude <= 180)
            {
                hasLatitude180 = true;
            }
        }

        return hasLatitude180 && hasLatitudeNegative180;
    }

    private void readFromParcel(Parcel in)
    {
        // The version decides which trailing fields exist. An unknown version reads nothing and
        // leaves the fields at their defaults, and latLng is still built from them afterwards.
        int version = in.readInt();

        if (version == 1)
        {
            id = in.readString();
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
            timezone = in.readString();
            stormCat = in.readString();
            stormType = in.readString();

            imageUrl = in.readString();

            track = new ArrayList<ITropicalWeatherTrackData>();
            // Entries are read with TropicalWeatherTrackData.CREATOR, so each element is a
            // TropicalWeatherTrackData with its own versioned layout.
            in.readTypedList(track, TropicalWeatherTrackData.CREATOR);

            distanceFromYouInMeters = in.readDouble();
            // A null string stands for no cone. Malformed JSON is logged and also leaves the cone
            // null.
            String errorConeString = in.readString();
            if (errorConeString == null)
            {
                errorCone = null;
            }
            else
            {
                try
                {
                    errorCone = new JSONObject(errorConeString);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    errorCone = null;
                }
            }

            forecast = new ArrayList<ITropicalWeatherTrackData>();
            in.readTypedList(forecast, TropicalWeatherTrackData.CREATOR);
        }
        else if (version == 2)
        {
            id = in.readString();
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
            timezone = in.readString();
            stormCat = in.readString();
            stormType = in.readString();

            imageUrl = in.readString();

            track = new ArrayList<ITropicalWeatherTrackData>();
            in.readTypedList(track, TropicalWeatherTrackData.CREATOR);

            distanceFromYouInMeters = in.readDouble();
            String errorConeString = in.readString();
            if (errorConeString == null)
            {
                errorCone = null;
            }
            else
            {
                try
                {
                    errorCone = new JSONObject(errorConeString);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    errorCone = null;
                }
            }

            forecast = new ArrayList<ITropicalWeatherTrackData>();
            in.readTypedList(forecast, TropicalWeatherTrackData.CREATOR);

            // Version 2 adds the isActive byte; version 1 parcels keep the default of true.
            isActive = (in.readByte() != 0);
        }
        else if (version == 3)
        {
            id = in.readString();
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
            timezone = in.readString();
            stormCat = in.readString();
            stormType = in.readString();

            imageUrl = in.readString();

            track = new ArrayList<ITropicalWeatherTrackData>();
            in.readTypedList(track, TropicalWeatherTrackData.CREATOR);

            distanceFromYouInMeters = in.readDouble();
            String errorConeString = in.readString();
            if (errorConeString == null)
            {
                errorCone = null;
            }
            else
            {
                try
                {
                    errorCone = new JSONObject(errorConeString);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    errorCone = null;
                }
            }

            forecast = new ArrayList<ITropicalWeatherTrackData>();
            in.readTypedList(forecast, TropicalWeatherTrackData.CREATOR);

            isActive = (in.readByte() != 0);
            // Only version 3 carries this flag; older versions do not recompute it from the
            // forecast.
            isForecastCrossingLongitude180 = (in.readByte() == 1);
        }

        // latLng is not written to the parcel, so it is rebuilt here from the restored
        // coordinates.
        latLng = new LatLng(latitude, longitude);

        // Nor are the cone's points: they are rebuilt from the cone's first ring of [long, lat]
        // pairs, as AerisTropicalData reads them.
        if (errorCone != null)
        {
            // A JSONException is logged. If it happens inside the loop, the points added so far
            // remain in the list.
            try
            {
                JSONArray ring = errorCone.getJSONArray("coordinates").getJSONArray(0);
                errorConeLatLng = new ArrayList<LatLng>(ring.length());
                for (int i = 0; i < ring.length(); i++)
                {
                    errorConeLatLng.add(new LatLng(ring.getJSONArray(i).getDouble(1), ring.getJSONArray(i).getDouble(0)));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void release()
    {
    }

    public void createFromAerisWeather(AerisTropicalData datum,
                                       double userLatitude,
                                       double userLongitude)
    {
        // The storm's distance from the user is the great-circle distance in metres computed by
        // SphericalUtil.
        LatLng pointMe = new LatLng(userLatitude, userLongitude);
        LatLng tropiStormLocation = new LatLng(datum.locLat, datum.locLong);

        distanceFromYouInMeters = SphericalUtil.computeDistanceBetween(pointMe, tropiStormLocation);

        id = datum.id;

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
        timezone = datum.timezone;
        isActive = datum.isActive;

        //https://maps.aerisapi.com/{client_id}_{client_secret}/{layers}/{width}x{height}/{lat},{lon},{zoom}/{timestamp}.{format}
        imageUrl = "https://maps.aerisapi.com/YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/blue-marble,tropical-cyclones/-1x-1/" + (double) latitude + "," + (double) longitude + ",8/current.webp";

        // Past track points are wrapped with isForecast false and forecast points with true.
        // Without data the lists are empty rather than null, so later size() calls such as the one
        // in inBounds work.
        if (datum.hasTrackData())
        {
            int trackLen = datum.track.size();
            track = new ArrayList<ITropicalWeatherTrackData>(trackLen);
            for (int i = 0; i < trackLen; i++)
            {
                TropicalWeatherTrackData trackDatum = new TropicalWeatherTrackData(false);
                trackDatum.createFromAerisWeather(datum.track.get(i));
                track.add(trackDatum);
            }
        }
        else
        {
            track = new ArrayList<ITropicalWeatherTrackData>(0);
        }

        if (datum.hasForecastData())
        {
            int forecastLen = datum.forecast.size();
            forecast = new ArrayList<ITropicalWeatherTrackData>(forecastLen);
            for (int i = 0; i < forecastLen; i++)
            {
                TropicalWeatherTrackData forecastDatum = new TropicalWeatherTrackData(true);
                forecastDatum.createFromAerisWeather(datum.forecast.get(i));
                forecast.add(forecastDatum);
            }
        }
        else
        {
            forecast = new ArrayList<ITropicalWeatherTrackData>(0);
        }

        // The cone JSON object is shared with datum, whereas its LatLng list is copied element by
        // element into a new list below.
        errorCone = datum.errorCone;

        ArrayList<LatLng> errorConeLatLng = datum.errorConeLatLng;
        if (errorConeLatLng != null)
        {
            int errorConeLen = errorConeLatLng.size();
            this.errorConeLatLng = new ArrayList<LatLng>(errorConeLen);
            for (int i = 0; i < errorConeLen; i++)
            {
                this.errorConeLatLng.add(datum.errorConeLatLng.get(i));
            }
        }

        latLng = new LatLng(latitude, longitude);

        // Computed from the forecast points only, not from the current position or the track.
        isForecastCrossingLongitude180 = isCrossingLongitude180(forecast);
    }

    @Override
    public double getDistanceFromYouInMeters()
    {
        return distanceFromYouInMeters;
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
        // timestamp is in seconds; for example, 1,000 s becomes 1,000,000 ms.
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
        // The factor 0.277778 turns km/h into m/s, the value handed to
        // WeatherUnits.convertWindSpeed; for example, 100 km/h becomes about 27.8 m/s.
        return WeatherUnits.convertWindSpeed(windSpeedKPH * 0.277778F, speedUnit);
    }

    @Override
    public boolean hasStormWindSpeed() {
        // Only the -1 value means missing, so 0 counts as a known wind speed.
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
        // 0.029529983 turns millibars into inches of mercury, so 1013 mb gives about 29.91 inHg.
        // "mBar" and any other unit return millibars unchanged, and a null unit throws
        // NullPointerException from the string switch.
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
        return (movementSpeedKPH != -1);//there is such speed as 0.
    }

    @Override
    public float getStormMovementSpeed(String speedUnit)
    {
        return WeatherUnits.convertWindSpeed(movementSpeedKPH * 0.277778F, speedUnit);
    }

    @Override
    public boolean isStormActive()
    {
        return isActive;
    }

    @Override
    public String getImageUrl(int width, int height)
    {
        // Swaps the "/-1x-1/" segment for the requested pixel size; for example, 320 and 240 give
        // "/320x240/".
        return imageUrl.replace("/-1x-1/", "/" + width + "x" + height + "/");
    }

    @Override
    public boolean hasStormTrack()
    {
        return false;
    }

    @Override
    public ArrayList<ITropicalWeatherTrackData> getStormTrack()
    {
        return track;
    }

    @Override
    public boolean hasErrorCone()
    {
        return (errorCone != null);
    }

    @Override
    public JSONObject getErrorCone()
    {
        return errorCone;
    }

    @Override
    public ArrayList<LatLng> getErrorConeAsLatLng()
    {
        return errorConeLatLng;
    }

    @Override
    public boolean hasStormForecast()
    {
        // True only for a non-null, non-empty list.
        return (forecast != null && forecast.size() > 0);
    }

    @Override
    public ArrayList<ITropicalWeatherTrackData> getStormForecast()
    {
        return forecast;
    }

    /**
     * Returns the estimated location of the storm at the provided time.
     * If no forecast data exists, the current location will be returned.
     *
     * @param timestamp specific time for which you want to estimate the position of the storm
     * @return the estimated location of storm for the given time
     */
    @Override
    public Pair<Integer, LatLng> getInterpolatedLocationForTimestamp(Calendar timestamp)
    {
        // Without forecast points or a known movement speed, the fallback at the end returns the
        // current position with index -1.
        if (hasStormForecast() && hasStormMovementSpeed())
        {
            long requestTime = timestamp.getTimeInMillis();
            int forecastLen = forecast.size();
            ITropicalWeatherTrackData forecastStart = forecast.get(0);
            ITropicalWeatherTrackData forecastEnd = forecast.get(forecastLen - 1);

            // Before the first forecast point, the storm moves from its current position and time
            // toward that point. Index -1 means no forecast segment has been started.
            if (requestTime <= forecastStart.getTimeInMillis())
            {
                LatLng futureLatLng = interpolatePositionBetween(getLocation(),
                        getTimeInMillis(), forecastStart, requestTime, movementSpeedKPH);
                return new Pair<>(-1, futureLatLng);
            }
            else if (requestTime >= forecastEnd.getTimeInMillis())
            {
                // At or after the last point the storm stays on it, and the last index is
                // returned.
                return new Pair<>(forecastLen - 1, forecastEnd.getLocation());
            }
            else
            {
                // Between the first and last times, the time falls in some segment i to i+1, with
                // the start inclusive and the end exclusive. For points at 0 h, 6 h and 12 h, a
                // request at 8 h selects i = 1.
                for (int i = 0; i < forecastLen; i++)
                {
                    // iterate the forecast until the time you want is between the bounds of
                    // startLoc & endLoc
                    if (i + 1 < forecastLen)
                    {
                        ITropicalWeatherTrackData startLoc = forecast.get(i);
                        ITropicalWeatherTrackData endLoc = forecast.get(i + 1);

                        if (requestTime >= startLoc.getTimeInMillis() && requestTime < endLoc.getTimeInMillis())
                        {
                            // Every segment uses the storm's current movementSpeedKPH, not the
                            // speed stored on the forecast point.
                            LatLng futureLatLng = interpolatePositionBetween(startLoc, endLoc, requestTime, movementSpeedKPH);
                            return new Pair<>(i, futureLatLng);
                        }
                    }
                }
            }
        }

        // Reached when the forecast or the movement speed is missing, or when no segment matched.
        return new Pair<>(-1, latLng);
    }

    @Override
    public boolean isForecastCrossingLongitude180()
    {
        return isForecastCrossingLongitude180;
    }

    @Override
    public boolean inBounds(LatLngBounds llBounds)
    {
        // True if the current position or any forecast point lies in the bounds; track points are
        // not checked.
        if (llBounds.contains(latLng))
        {
            return true;
        }

        // forecast is non-null after createFromAerisWeather and after readFromParcel for versions
        // 1 to 3.
        int len = forecast.size();

        for (int i = 0; i < len; i++)
        {
            if (llBounds.contains(forecast.get(i).getLocation()))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString()
    {
        return "";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order must match the version 3 branch of readFromParcel exactly. Adding a
        // field needs a new PARCEL_VERSION and a matching reader branch.
        dest.writeInt(PARCEL_VERSION);

        dest.writeString(id);
        // Floats are widened to doubles here and narrowed back to float in readFromParcel.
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
        dest.writeString(timezone);
        dest.writeString(stormCat);
        dest.writeString(stormType);

        dest.writeString(imageUrl);

        dest.writeTypedList(track);

        dest.writeDouble(distanceFromYouInMeters);

        // The cone travels as its JSON text, and a null string marks no cone.
        if (errorCone == null)
        {
            dest.writeString(null);
        }
        else
        {
            dest.writeString(errorCone.toString());
        }

        dest.writeTypedList(forecast);

        dest.writeByte((byte) (isActive ? 1 : 0));

        dest.writeByte((byte) (isForecastCrossingLongitude180 ? 1 : 0));
    }

    /**
     * Typed as a Creator of the interface, but it builds TropicalWeatherData instances through the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<ITropicalWeatherData> CREATOR = new Creator<ITropicalWeatherData>()
    {
        @Override
        public TropicalWeatherData createFromParcel(Parcel source)
        {
            return new TropicalWeatherData(source);
        }

        @Override
        public TropicalWeatherData[] newArray(int size)
        {
            return new TropicalWeatherData[size];
        }
    };
}
