/*
 * Caches a weather model, a location model, map images and radar frames in app-private files, and
 * keeps the metadata each was saved with (time, position, zoom, style, screen shape, app mode) in
 * one SharedPreferences file. Each put method writes its file first and records metadata only
 * after the write succeeded. Each matching get method compares that metadata with the caller's
 * parameters and returns null on a mismatch, an expired timeout, too large a distance, a missing
 * file or a failed decode. initializeWithContext must run before anything else.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;

public final class StorageCache
{

    private static final String TAG = StorageCache.class.getName();

    /**
     * Read by every storage call; while it is null, calls that read preferences or build file
     * paths throw a NullPointerException, while the put methods catch it in their write block and
     * save nothing.
     */
    private static Context sContext;

    /**
     * Stored integers for screen shape and app mode; TYPE_UNKNOWN is the default read back when no
     * image was ever saved, which the image getters treat as a miss.
     */
    private static final int TYPE_UNKNOWN = -1;
    private static final int TYPE_ROUND = 1;
    private static final int TYPE_SQUARE = 2;
    private static final int TYPE_WATCHFACE = 3;
    private static final int TYPE_STANDALONE = 4;

    public static void initializeWithContext(Context context)
    {
        sContext = context;
    }

    private static Context getContext()
    {
        return sContext;
    }

    private static SharedPreferences getSharedPreferences()
    {
        // All metadata shares one private preferences file named after this class; weather,
        // location, map and radar entries are kept apart only by their key prefixes.
        return getContext().getSharedPreferences(StorageCache.class.getName(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor()
    {
        return getSharedPreferences().edit();
    }

    private static long getNow()
    {
        Date now = new Date();
        return now.getTime();
    }


    /**
     * Flattens a model through a Parcel; an exception before marshall, including one from a null
     * model, leaves the result null, which makes the put methods return without writing.
     */
    private static byte[] toByteArray(final Parcelable parcelable)
    {
        Parcel parcel = null;
        byte[] byteArray = null;
        try
        {
            parcel = Parcel.obtain();
            parcelable.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            byteArray = parcel.marshall();
            parcel.recycle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return byteArray;
    }

    private static byte[] toByteArray(final Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return null;
        }

        // PNG is lossless, so the quality value has no effect on the bytes produced.
        final int quality = 100;
        byte[] byteArray = null;
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
        byteArray = stream.toByteArray();
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return byteArray;
    }

    public static void putWeatherModel(final WeatherModel model, final double latitude, final double longitude, final String[] conditions)
    {
        // The filename is fixed, so each call overwrites the previously cached weather model.
        final String filename = "weather_model";
        byte[] data = toByteArray(model);
        boolean result = false;
        if (data == null)
        {
            return;
        }
        try
        {
            // If opening or writing fails, the exception is caught, result stays false and the
            // preferences keep describing the earlier save.
            final FileOutputStream fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
            fileOutputStream.write(data);
            fileOutputStream.close();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (result)
        {
            // apply() updates the in-memory preferences at once and writes them to disk
            // asynchronously, so a get right after this call already sees the new metadata.
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putLong("weather_model_timestamp", getNow());
            // Coordinates are narrowed to float, so later distance checks measure from a slightly
            // rounded position.
            final float latitudeFloat = (float) latitude;
            editor.putFloat("weather_model_latitude", latitudeFloat);
            final float longitudeFloat = (float) longitude;
            editor.putFloat("weather_model_longitude", longitudeFloat);
            editor.putString("weather_model_filename", filename);
            // Conditions are stored as one joined string and compared whole by getWeatherModel, so
            // element order and case must match exactly.
            editor.putString("weather_model_conditions", getStringFrom(conditions));
            editor.apply();
        }
    }

    /**
     * Joins with a trailing comma: {"rain", "wind"} becomes "rain,wind,". A null array and an
     * empty array both give "", so they count as the same conditions, and a null element is
     * appended as "null".
     */
    private static String getStringFrom(final String[] array)
    {
        if (array == null)
        {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String string : array)
        {
            builder.append(string);
            builder.append(",");
        }
        return builder.toString();
    }

    /**
     * Checks run in a fixed order: conditions, age, distance, then the file itself. A timeout or
     * maxDeltaDistance of zero or less switches off that check.
     */
    public static WeatherModel getWeatherModel(final double latitude, final double longitude, final long timeout, final int maxDeltaDistance, final String[] conditions)
    {
        final SharedPreferences preferences = getSharedPreferences();
        final long now = getNow();
        final long timestamp = preferences.getLong("weather_model_timestamp", -1);
        final double previousLatitude = preferences.getFloat("weather_model_latitude", -1);
        final double previousLongitude = preferences.getFloat("weather_model_longitude", -1);
        final String previousConditions = preferences.getString("weather_model_conditions", null);
        // getStringFrom never returns null, so a missing conditions entry means no weather model
        // was ever recorded successfully.
        if (previousConditions == null)
        {
            return null;
        }
        if (!previousConditions.equals(getStringFrom(conditions)))
        {
            return null;
        }
        if (timestamp != -1 && timeout > 0)
        {
            // With timeout 600000 ms and a model saved 700000 ms ago, delta 700000 exceeds 600000
            // and the cache is treated as stale.
            final long delta = now - timestamp;
            if (delta > timeout)
            {
                return null;
            }
        }
        // A stored coordinate of exactly -1 reads as absent and skips the distance test. Distances
        // are truncated to whole metres, so with maxDeltaDistance 1000 a move of 1000.9 m counts
        // as 1000 and still hits.
        if (previousLatitude != -1 && previousLongitude != -1 && maxDeltaDistance > 0)
        {
            final int distance = getDistance(previousLatitude, previousLongitude, latitude, longitude);
            if (distance > maxDeltaDistance)
            {
                return null;
            }
        }
        // The filename entry is written only after a successful save, so its presence shows a file
        // was stored at some point.
        final String filename = preferences.getString("weather_model_filename", null);
        if (filename != null)
        {
            byte[] data = null;
            WeatherModel model;
            final File file = new File(getContext().getFilesDir(), filename);
            if (file.exists())
            {
                data = new byte[(int) file.length()];
                try
                {
                    final FileInputStream fileInputStream = getContext().openFileInput(filename);
                    fileInputStream.read(data, 0, data.length);
                    fileInputStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // A read failure clears data, which falls through to the final null return.
                    data = null;
                }
            }
            else
            {

                return null;
            }
            if (data != null)
            {
                try
                {
                    final Parcel parcel = Parcel.obtain();
                    // The bytes go into a fresh Parcel that is rewound to position 0 before
                    // CREATOR reads, matching how toByteArray wrote them; any decode exception
                    // yields null.
                    parcel.unmarshall(data, 0, data.length);
                    parcel.setDataPosition(0);
                    model = WeatherModel.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    model = null;
                }
                return model;
            }
        }

        return null;
    }

    public static void putLocationModel(final LocationModel model, final double latitude, final double longitude)
    {
        // Same write-then-record sequence as putWeatherModel, without conditions; this fixed file
        // is likewise replaced on every call.
        final String filename = "location_model";
        byte[] data = toByteArray(model);
        boolean result = false;
        if (data == null)
        {
            return;
        }
        try
        {
            final FileOutputStream fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
            fileOutputStream.write(data);
            fileOutputStream.close();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (result)
        {
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putLong("location_model_timestamp", getNow());
            final float latitudeFloat = (float) latitude;
            editor.putFloat("location_model_latitude", latitudeFloat);
            final float longitudeFloat = (float) longitude;
            editor.putFloat("location_model_longitude", longitudeFloat);
            editor.putString("location_model_filename", filename);
            editor.apply();
        }
    }

    /**
     * No age check applies here: only the distance from the stored position, the file's presence
     * and a successful decode decide whether the cached model comes back.
     */
    public static LocationModel getLocationModel(final double latitude, final double longitude, final int maxDeltaDistance)
    {
        final SharedPreferences preferences = getSharedPreferences();
        final long now = getNow();
        final long timestamp = preferences.getLong("location_model_timestamp", -1);
        final double previousLatitude = preferences.getFloat("location_model_latitude", -1);
        final double previousLongitude = preferences.getFloat("location_model_longitude", -1);
        if (previousLatitude != -1 && previousLongitude != -1 && maxDeltaDistance > 0)
        {
            final int distance = getDistance(previousLatitude, previousLongitude, latitude, longitude);
            if (distance > maxDeltaDistance)
            {
                return null;
            }
        }
        final String filename = preferences.getString("location_model_filename", null);
        if (filename != null)
        {
            byte[] data = null;
            LocationModel model;
            final File file = new File(getContext().getFilesDir(), filename);
            if (file.exists())
            {
                data = new byte[(int) file.length()];
                try
                {
                    final FileInputStream fileInputStream = getContext().openFileInput(filename);
                    fileInputStream.read(data, 0, data.length);
                    fileInputStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    data = null;
                }
            }
            else
            {

                return null;
            }
            if (data != null)
            {
                try
                {
                    final Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(data, 0, data.length);
                    parcel.setDataPosition(0);
                    model = LocationModel.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    model = null;
                }
                return model;
            }
        }

        return null;
    }

    public static void putGoogleMapsImage(final Bitmap bitmap, final double latitude, final double longitude, final int zoom, final String version, final String styles, final boolean round, final boolean standalone)
    {
        if (bitmap == null)
        {
            return;
        }
        byte[] data = toByteArray(bitmap);
        if (data == null)
        {
            return;
        }
        // The version is part of the file name but not of the metadata keys, so the most recent
        // save of any version defines the position, zoom, style, shape and mode checked for every
        // version.
        final String filename = "google_maps_image_" + version;
        boolean result = false;
        try
        {
            final FileOutputStream fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
            fileOutputStream.write(data);
            fileOutputStream.close();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (result)
        {
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putLong("google_maps_image_timestamp", getNow());
            final float latitudeFloat = (float) latitude;
            editor.putFloat("google_maps_image_latitude", latitudeFloat);
            final float longitudeFloat = (float) longitude;
            editor.putFloat("google_maps_image_longitude", longitudeFloat);
            // A null styles value removes the key, since SharedPreferences treats putString with
            // null as a removal; the getter then skips the style comparison.
            editor.putString("google_maps_image_style", styles);
            editor.putInt("google_maps_image_zoom", zoom);
            editor.putInt("google_maps_image_device", round ? TYPE_ROUND : TYPE_SQUARE);
            editor.putInt("google_maps_image_application", standalone ? TYPE_STANDALONE : TYPE_WATCHFACE);
            editor.apply();
        }
    }

    /**
     * Returns the stored image for this version with no metadata checks at all; a missing file, an
     * undecodable file or an OutOfMemoryError gives null.
     */
    public static Bitmap getLastGoogleMapsImage(final String version)
    {
        final String filename = "google_maps_image_" + version;
        Bitmap image = null;
        final File file = new File(getContext().getFilesDir(), filename);
        if (file.exists())
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inMutable asks the decoder for a bitmap the caller can draw onto.
            options.inMutable = true;
            try
            {
                image = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                image = null;
            }
        }
        return image;
    }

    /**
     * Returns the cached image only if it was saved with the same round and standalone flags and
     * the same zoom, within maxDeltaDistance metres, and, when both styles are known, with the
     * same style; there is no age limit.
     */
    public static Bitmap getGoogleMapsImage(final double latitude, final double longitude, final int maxDeltaDistance, final int zoom, final String version, final String styles, final boolean round, final boolean standalone)
    {
        final SharedPreferences preferences = getSharedPreferences();
        final double previousLatitude = preferences.getFloat("google_maps_image_latitude", -1);
        final double previousLongitude = preferences.getFloat("google_maps_image_longitude", -1);
        final int previousZoom = preferences.getInt("google_maps_image_zoom", -1);
        String previousStyle = preferences.getString("google_maps_image_style", null);
        final int previousDevice = preferences.getInt("google_maps_image_device", TYPE_UNKNOWN);
        final int previousApplication = preferences.getInt("google_maps_image_application", TYPE_UNKNOWN);
        // Without a recorded shape and mode the image is rejected, which covers the case where
        // nothing was ever saved.
        if (previousDevice == TYPE_UNKNOWN)
        {
            return null;
        }
        if (previousApplication == TYPE_UNKNOWN)
        {
            return null;
        }
        // A round-screen image is never served to a square request or the reverse; the same rule
        // holds for standalone against watch-face mode.
        if ((previousDevice == TYPE_ROUND && !round) || (previousDevice == TYPE_SQUARE && round))
        {
            return null;
        }
        if ((previousApplication == TYPE_STANDALONE && !standalone) || (previousApplication == TYPE_WATCHFACE && standalone))
        {
            return null;
        }
        if (previousStyle != null)
        {
            // A stored literal "null" string is treated as no style, so the style comparison below
            // is skipped.
            if (previousStyle.equals("null"))
            {
                previousStyle = null;
            }
        }
        // A missing zoom (-1) skips this test; any other stored zoom must equal the requested one
        // exactly.
        if (previousZoom != -1 && previousZoom != zoom)
        {
            return null;
        }
        if (previousLatitude != -1 && previousLongitude != -1 && maxDeltaDistance > 0)
        {
            final int delta = getDistance(previousLatitude, previousLongitude, latitude, longitude);
            if (delta > maxDeltaDistance)
            {
                return null;
            }
        }
        final String filename = "google_maps_image_" + version;
        final File file = new File(getContext().getFilesDir(), filename);
        if (file.exists())
        {
            // Styles are compared only when both sides are non-null, so a null on either side
            // accepts the stored image.
            if (previousStyle != null && styles != null)
            {
                if (!previousStyle.equals(styles))
                {
                    return null;
                }
            }
            Bitmap image = null;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            try
            {
                image = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                image = null;
            }
            return image;
        }
        return null;
    }

    public static void putWundergroundRadarImage(final Bitmap bitmap, final double latitude, final double longitude, final int zoom, final String type, final boolean smooth, final boolean round, final boolean standalone, final int index)
    {
        if (bitmap == null)
        {
            return;
        }
        byte[] data = toByteArray(bitmap);
        if (data == null)
        {
            return;
        }
        // Each frame has its own file keyed by index, but all frames share one metadata set, so
        // the timestamp and parameters reflect whichever frame was saved last.
        final String filename = "wunderground_radar_image_" + index;
        boolean result = false;
        try
        {
            final FileOutputStream fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
            fileOutputStream.write(data);
            fileOutputStream.close();
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (result)
        {
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putLong("wunderground_radar_image_timestamp", getNow());
            final float latitudeFloat = (float) latitude;
            editor.putFloat("wunderground_radar_image_latitude", latitudeFloat);
            final float longitudeFloat = (float) longitude;
            editor.putFloat("wunderground_radar_image_longitude", longitudeFloat);
            editor.putString("wunderground_radar_image_filename", filename);
            editor.putInt("wunderground_radar_image_zoom", zoom);
            editor.putString("wunderground_radar_image_type", type);
            editor.putBoolean("wunderground_radar_image_smooth", smooth);
            editor.putInt("wunderground_radar_image_device", round ? TYPE_ROUND : TYPE_SQUARE);
            editor.putInt("wunderground_radar_image_application", standalone ? TYPE_STANDALONE : TYPE_WATCHFACE);
            editor.apply();
        }
    }

    /**
     * Returns the save time of the last radar frame in epoch milliseconds, or -1 if none was ever
     * saved.
     */
    public static long getWundergroundImageTimestamp()
    {
        final SharedPreferences preferences = getSharedPreferences();
        final long timestamp = preferences.getLong("wunderground_radar_image_timestamp", -1);
        return timestamp;
    }

    /**
     * Reads one frame with no metadata check; without decode options the bitmap comes back
     * immutable, unlike the map images, and a file that cannot be decoded yields null.
     */
    public static Bitmap getWundergroundRadarFrameImage(final int index)
    {
        final String filename = "wunderground_radar_image_" + index;
        if (filename != null)
        {
            final File file = new File(getContext().getFilesDir(), filename);
            if (file.exists())
            {
                Bitmap image = null;
                try
                {
                    image = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                    image = null;
                }
                return image;
            }
        }
        return null;
    }

    /**
     * Runs the same checks in the same order as isNotValidWundergroundRadarImage, then loads the
     * frame at index; because the metadata is shared, every index passes or fails these checks
     * together.
     */
    public static Bitmap getWundergroundRadarImage(final double latitude, final double longitude, final long timeout, final int maxDeltaDistance, final int zoom, final String type, final boolean smooth, final boolean round, final boolean standalone, final int index)
    {
        final SharedPreferences preferences = getSharedPreferences();
        final long now = getNow();
        final long timestamp = preferences.getLong("wunderground_radar_image_timestamp", -1);
        final double previousLatitude = preferences.getFloat("wunderground_radar_image_latitude", -1);
        final double previousLongitude = preferences.getFloat("wunderground_radar_image_longitude", -1);
        final int previousZoom = preferences.getInt("wunderground_radar_image_zoom", -1);
        // A frame saved with a null type removes the key, so it reads back as this default; a null
        // requested type never matches, since equals(null) is false.
        final String previousType = preferences.getString("wunderground_radar_image_type", "radar_rain");
        final boolean previousSmooth = preferences.getBoolean("wunderground_radar_image_smooth", true);
        final int previousDevice = preferences.getInt("wunderground_radar_image_device", TYPE_UNKNOWN);
        final int previousApplication = preferences.getInt("wunderground_radar_image_application", TYPE_UNKNOWN);
        if (previousDevice == TYPE_UNKNOWN)
        {
            return null;
        }
        if (previousApplication == TYPE_UNKNOWN)
        {
            return null;
        }
        if ((previousDevice == TYPE_ROUND && !round) || (previousDevice == TYPE_SQUARE && round))
        {
            return null;
        }
        if ((previousApplication == TYPE_STANDALONE && !standalone) || (previousApplication == TYPE_WATCHFACE && standalone))
        {
            return null;
        }
        if (previousSmooth != smooth)
        {
            return null;
        }
        if (!previousType.equals(type))
        {
            return null;
        }
        if (previousZoom != -1 && previousZoom != zoom)
        {
            return null;
        }
        if (timestamp != -1 && timeout > 0)
        {
            final long delta = now - timestamp;
            if (delta > timeout)
            {
                return null;
            }
        }
        if (previousLatitude != -1 && previousLongitude != -1 && maxDeltaDistance > 0)
        {
            final int delta = getDistance(previousLatitude, previousLongitude, latitude, longitude);
            if (delta > maxDeltaDistance)
            {
                return null;
            }
        }

        // After these checks a missing frame file still yields null, so callers must handle null
        // even when the metadata matches.
        final String filename = "wunderground_radar_image_" + index;
        if (filename != null)
        {
            final File file = new File(getContext().getFilesDir(), filename);
            if (file.exists())
            {
                Bitmap image = null;
                try
                {
                    image = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                    image = null;
                }
                return image;
            }
        }
        return null;
    }

    /**
     * Returns true exactly where getWundergroundRadarImage would return null before touching a
     * file, so callers can decide to refetch without decoding a bitmap; it does not check that any
     * frame file exists.
     */
    public static boolean isNotValidWundergroundRadarImage(final double latitude, final double longitude, final long timeout, final int maxDeltaDistance, final int zoom, final String type, final boolean smooth, final boolean round, final boolean standalone)
    {
        final SharedPreferences preferences = getSharedPreferences();
        final long now = getNow();
        final long timestamp = preferences.getLong("wunderground_radar_image_timestamp", -1);
        final double previousLatitude = preferences.getFloat("wunderground_radar_image_latitude", -1);
        final double previousLongitude = preferences.getFloat("wunderground_radar_image_longitude", -1);
        final int previousZoom = preferences.getInt("wunderground_radar_image_zoom", -1);
        final String previousType = preferences.getString("wunderground_radar_image_type", "radar_rain");
        final boolean previousSmooth = preferences.getBoolean("wunderground_radar_image_smooth", true);
        final int previousDevice = preferences.getInt("wunderground_radar_image_device", TYPE_UNKNOWN);
        final int previousApplication = preferences.getInt("wunderground_radar_image_application", TYPE_UNKNOWN);
        if (previousDevice == TYPE_UNKNOWN)
        {
            return true;
        }
        if (previousApplication == TYPE_UNKNOWN)
        {
            return true;
        }
        if ((previousDevice == TYPE_ROUND && !round) || (previousDevice == TYPE_SQUARE && round))
        {
            return true;
        }
        if ((previousApplication == TYPE_STANDALONE && !standalone) || (previousApplication == TYPE_WATCHFACE && standalone))
        {
            return true;
        }
        if (previousSmooth != smooth)
        {
            return true;
        }
        if (!previousType.equals(type))
        {
            return true;
        }
        if (previousZoom != -1 && previousZoom != zoom)
        {
            return true;
        }
        if (timestamp != -1 && timeout > 0)
        {
            final long delta = now - timestamp;
            if (delta > timeout)
            {
                return true;
            }
        }
        if (previousLatitude != -1 && previousLongitude != -1 && maxDeltaDistance > 0)
        {
            final int delta = getDistance(previousLatitude, previousLongitude, latitude, longitude);
            if (delta > maxDeltaDistance)
            {
                return true;
            }
        }
        return false;
    }

    private static int getDistance(double latitude1, double longitude1, double latitude2, double longitude2)
    {
        float distance[] = {0};
        // distanceBetween writes the distance in metres into the first array slot; the cast
        // truncates, so 1500.7 m becomes 1500.
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, distance);
        return (int) distance[0];
    }

    /**
     * Deletes frame files 0 through index inclusive; a negative index deletes nothing. The radar
     * metadata stays, so getWundergroundImageTimestamp still reports the last save and
     * isNotValidWundergroundRadarImage can still return false after the files are gone.
     */
    public static void deleteWundergroundRadarImages(final int index)
    {
        for (int i = 0; i <= index; i++)
        {
            final String filename = "wunderground_radar_image_" + i;
            if (filename != null)
            {
                final File file = new File(getContext().getFilesDir(), filename);
                if (file.exists())
                {
                    file.delete();
                }
            }
        }
    }
}
