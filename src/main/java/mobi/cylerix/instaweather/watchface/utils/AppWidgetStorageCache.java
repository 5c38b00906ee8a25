/*
 * Caches weather models, location models, map images and radar images in app-private files and
 * records each file in an SQLite index (AppWidgetStorageCacheSQLiteHelper) along with its
 * coordinates and request parameters. Each put method writes the file first and adds the index row
 * only if the write succeeded. Each get method asks the index for candidate rows, keeps the
 * nearest one within a distance whose file still exists, then decodes that file. Two simpler
 * stores skip the index: a per-widget weather file, and a per-station short weather model whose
 * age is kept in SharedPreferences. All of this relies on static state set up by
 * initializeWithContext and cleared by release, and deleteOldCache prunes indexed files on a
 * background thread.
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
import java.util.Arrays;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.appwidget.sql.AppWidgetCacheCursor;
import mobi.cylerix.instaweather.watchface.appwidget.sql.AppWidgetStorageCacheSQLiteHelper;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.utils.StorageCache;

public final class AppWidgetStorageCache
{
    private static final String TAG = AppWidgetStorageCache.class
            .getName();
    
    /**
     * Guards the helper so it is created and opened once, no matter how many times
     * initializeWithContext is called before release.
     */
    private static boolean sIsInitialized = false;
    /**
     * Every file and preferences access goes through this, so a call made before
     * initializeWithContext or after release fails on a null context.
     */
    private static Context sContext;
    /**
     * The select helpers return null while this is null, so get methods just miss. The put methods
     * and deleteOldCache also use it, so puts need initialization first.
     */
    private static AppWidgetStorageCacheSQLiteHelper sCache;
    
    /**
     * Replaces the stored context on every call, but opens the database helper only on the first
     * call after construction or after release. A later call with a different context therefore
     * updates file access but keeps the existing helper.
     */
    public static void initializeWithContext(final Context context)
    {
        sContext = context;
        
        if (!sIsInitialized)
        {
            sIsInitialized = true;
            sCache = new AppWidgetStorageCacheSQLiteHelper(context);
            sCache.open();
        }
    }
    
    /**
     * Closes and drops the helper only if it was opened, then always clears the context. Calling
     * this twice is harmless, and initializeWithContext can set everything up again afterwards.
     */
    public static void release()
    {
        if (sIsInitialized)
        {
            sIsInitialized = false;
            sCache.close();
            sCache = null;
        }

        sContext = null;
    }
    
    private static Context getContext()
    {
        return sContext;
    }
    
    /**
     * The preferences file is named after StorageCache, not this class, so the PWS timestamp keys
     * live in that store under their own prefixed names.
     */
    private static SharedPreferences getSharedPreferences()
    {
        return getContext().getSharedPreferences(StorageCache.class.getName(), Context.MODE_PRIVATE);
    }
    
    private static SharedPreferences.Editor getSharedPreferencesEditor()
    {
        return getSharedPreferences().edit();
    }

    /**
     * Current wall-clock time in milliseconds since the epoch. It is used both to stamp PWS writes
     * and to measure their age on read.
     */
    private static long getNow()
    {
        final long NOW = new Date().getTime();
        return NOW;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static Bitmap getGoogleMapsImage(final double LATITUDE, final double LONGITUDE, final int DISTANCE, final int ZOOM, final String LOCALE, final String MAP_STYLE, final int WIDTH, final int HEIGHT, final int APP_WIDGET_ID)
    {
        Bitmap bitmap = null;

        if (WIDTH != 0 && HEIGHT != 0)
        {
            // The index lookup keeps only rows strictly closer than DISTANCE whose file is present
            // in the files directory.
            final String FILE_NAME = selectMapFilenameFromCache(LATITUDE, LONGITUDE, DISTANCE, ZOOM, MAP_STYLE, WIDTH, HEIGHT, LOCALE);

            if (FILE_NAME != null)
            {
                final File FILE = FileUtils.getFileFromFilesDir(getContext(), FILE_NAME);

                if (FILE.exists())
                {
                    final BitmapFactory.Options OPTIONS = new BitmapFactory.Options();

                    // Decoding as mutable lets callers draw onto the returned map bitmap directly.
                    // The radar getter decodes without this option.
                    OPTIONS.inMutable = true;

                    try
                    {
                        bitmap = BitmapFactory.decodeFile(FILE.getAbsolutePath(), OPTIONS);
                    }
                    catch (OutOfMemoryError error)
                    {
                        error.printStackTrace();
                        bitmap = null;
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Stores the bitmap as PNG bytes in a file, then indexes it. Nothing is written when either
     * dimension is 0 or the bitmap is null.
     */
    public static void putGoogleMapsImage(final Bitmap BITMAP, final double LATITUDE, final double LONGITUDE, final int ZOOM, final String LOCALE, final String MAP_STYLE, final int WIDTH, final int HEIGHT, final int APP_WIDGET_ID, final String URL)
    {
        if (WIDTH != 0 && HEIGHT != 0 && BITMAP != null)
        {
            final byte[] BITMAP_BYTE_ARRAY = toByteArray(BITMAP);

            if (BITMAP_BYTE_ARRAY != null)
            {
                // The file name is derived from the request URL, so storing the same URL again
                // overwrites the same file.
                final String FILE_NAME = SecurityUtils.SHA1(URL);
                boolean isSuccess = false;
                FileOutputStream fos = null;

                try
                {
                    fos = getContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                    fos.write(BITMAP_BYTE_ARRAY);
                    isSuccess = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    isSuccess = false;
                }
                finally
                {
                    try
                    {
                        if (fos != null)
                        {
                            fos.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                // The index row is added only after the bytes were fully written and no exception
                // occurred, so rows never point at files that failed to save.
                if (isSuccess)
                {
                    sCache.insertMap(FILE_NAME, URL, LATITUDE, LONGITUDE, ZOOM, MAP_STYLE, WIDTH, HEIGHT, LOCALE);
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    public static Bitmap getWundergroundRadarImage(final double LATITUDE, final double LONGITUDE, final long TIME, final int DISTANCE, final int ZOOM, final String LOCALE, final boolean SMOOTH, final int WIDTH, final int HEIGHT, final int APP_WIDGET_ID)
    {
        Bitmap bitmap = null;

        if (WIDTH != 0 && HEIGHT != 0)
        {
            final String FILE_NAME = selectRadarFilenameFromCache(LATITUDE, LONGITUDE, DISTANCE, TIME, ZOOM, SMOOTH, WIDTH, HEIGHT, LOCALE);

            if (FILE_NAME != null)
            {
                final File FILE = FileUtils.getFileFromFilesDir(getContext(), FILE_NAME);

                if (FILE.exists())
                {
                    try
                    {
                        bitmap = BitmapFactory.decodeFile(FILE.getAbsolutePath());
                    }
                    catch (OutOfMemoryError error)
                    {
                        error.printStackTrace();
                        bitmap = null;
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Mirrors putGoogleMapsImage, indexing the file with the SMOOTH flag through insertRadar
     * instead of a map style.
     */
    public static void putWundergroundRadarImage(final Bitmap BITMAP, final double LATITUDE, final double LONGITUDE, final int ZOOM, final String LOCALE, final boolean SMOOTH, final int WIDTH, final int HEIGHT, final int APP_WIDGET_ID, final String URL)
    {
        if (WIDTH != 0 && HEIGHT != 0 && BITMAP != null)
        {
            final byte[] BITMAP_BYTE_ARRAY = toByteArray(BITMAP);

            if (BITMAP_BYTE_ARRAY != null)
            {
                final String FILE_NAME = SecurityUtils.SHA1(URL);
                boolean isSuccess = false;
                FileOutputStream fos = null;

                try
                {
                    fos = getContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                    fos.write(BITMAP_BYTE_ARRAY);
                    isSuccess = true;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    isSuccess = false;
                }
                finally
                {
                    try
                    {
                        if (fos != null)
                        {
                            fos.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                if (isSuccess)
                {
                    sCache.insertRadar(FILE_NAME, URL, LATITUDE, LONGITUDE, ZOOM, LOCALE, SMOOTH, WIDTH, HEIGHT);
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    public static WeatherModel getWeatherModel(final double LATITUDE, final double LONGITUDE, final long TIME, final int DISTANCE, final String[] IMAGES_PREFIX_ARRAY, final boolean USE_PWS, final int APP_WIDGET_ID)
    {
        WeatherModel weatherModel = null;

        final String FILE_NAME = selectWeatherFilenameFromCache(LATITUDE, LONGITUDE, DISTANCE, TIME, IMAGES_PREFIX_ARRAY, USE_PWS);

        if (FILE_NAME != null)
        {
            final File FILE = FileUtils.getFileFromFilesDir(getContext(), FILE_NAME);

            if (FILE.exists())
            {
                // The buffer is sized from the file length, which is read as a long and cast to
                // int.
                byte[] byteArray = new byte[(int) FILE.length()];
                FileInputStream fis = null;

                try
                {
                    fis = getContext().openFileInput(FILE_NAME);
                    fis.read(byteArray, 0, byteArray.length);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // A failed read sets the buffer to null, so the parcel decoding below is
                    // skipped and null is returned.
                    byteArray = null;
                }
                finally
                {
                    try
                    {
                        if (fis != null)
                        {
                            fis.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                if (byteArray != null)
                {
                    try
                    {
                        final Parcel PARCEL = Parcel.obtain();
                        PARCEL.unmarshall(byteArray, 0, byteArray.length);
                        // Unmarshalling leaves the read position at the end of the data, so it is
                        // reset to 0 before the model is rebuilt from the start.
                        PARCEL.setDataPosition(0);
                        weatherModel = WeatherModel.CREATOR.createFromParcel(PARCEL);
                        PARCEL.recycle();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        weatherModel = null;
                    }
                }
            }
        }

        return weatherModel;
    }

    /**
     * A null model makes toByteArray throw inside its own try block and return null, so this call
     * stores nothing.
     */
    public static void putWeatherModel(final WeatherModel WEATHER_MODEL, final double LATITUDE, final double LONGITUDE, final String[] IMAGES_PREFIX_ARRAY, final boolean USE_PWS, final int APP_WIDGET_ID, final String URL)
    {
        final byte[] WEATHER_MODEL_BYTE_ARRAY = toByteArray(WEATHER_MODEL);

        if (WEATHER_MODEL_BYTE_ARRAY != null)
        {
            final String FILE_NAME = SecurityUtils.SHA1(URL);
            boolean isSuccess = false;
            FileOutputStream fos = null;

            try
            {
                fos = getContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                fos.write(WEATHER_MODEL_BYTE_ARRAY);
                isSuccess = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                isSuccess = false;
            }
            finally
            {
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            if (isSuccess)
            {
                // The conditions array is turned into a string with the same helper the getter
                // uses, so a later lookup with an equal array matches this row.
                sCache.insertWeather(FILE_NAME, URL, LATITUDE, LONGITUDE, getConditionsString(IMAGES_PREFIX_ARRAY), USE_PWS);
            }
        }
    }
    
    /**
     * Arrays.toString gives, for example, "[day, night]" for {"day", "night"}, and "null" for a
     * null array. Element order therefore matters when matching.
     */
    private static String getConditionsString(final String[] CONDITIONS_PREFIX_ARRAY)
    {
        final String CONDITIONS = Arrays.toString(CONDITIONS_PREFIX_ARRAY);

        return CONDITIONS;
    }
    
    //------------------------------------------------------------------------------------------------------------------
    public static void putLocationModel(final LocationModel LOCATION_MODEL, final double LATITUDE, final double LONGITUDE, final int APP_WIDGET_ID, final String URL)
    {
        final byte[] LOCATION_MODEL_BYTE_ARRAY = toByteArray(LOCATION_MODEL);

        if (LOCATION_MODEL_BYTE_ARRAY != null)
        {
            final String FILE_NAME = SecurityUtils.SHA1(URL);
            boolean isSuccess = false;
            FileOutputStream fos = null;

            try
            {
                fos = getContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                fos.write(LOCATION_MODEL_BYTE_ARRAY);
                isSuccess = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                isSuccess = false;
            }
            finally
            {
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            if (isSuccess)
            {
                sCache.insertLocation(FILE_NAME, URL, LATITUDE, LONGITUDE);
            }
        }
    }
    
    /**
     * The lookup filters by TIME and picks the nearest existing file closer than DISTANCE meters.
     * Reading and parcel decoding follow the same pattern as getWeatherModel.
     */
    public static LocationModel getLocationModel(final double LATITUDE, final double LONGITUDE, final int DISTANCE, final int APP_WIDGET_ID, final long TIME)
    {
        LocationModel locationModel = null;

        final String FILE_NAME = selectLocationFilenameFromCache(LATITUDE, LONGITUDE, DISTANCE, TIME);

        if (FILE_NAME != null)
        {
            final File FILE = FileUtils.getFileFromFilesDir(getContext(), FILE_NAME);

            if (FILE.exists())
            {
                byte[] byteArray = new byte[(int) FILE.length()];
                FileInputStream fis = null;

                try
                {
                    fis = getContext().openFileInput(FILE_NAME);
                    fis.read(byteArray, 0, byteArray.length);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    byteArray = null;
                }
                finally
                {
                    try
                    {
                        if (fis != null)
                        {
                            fis.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                if (byteArray != null)
                {
                    try
                    {
                        final Parcel PARCEL = Parcel.obtain();
                        PARCEL.unmarshall(byteArray, 0, byteArray.length);
                        PARCEL.setDataPosition(0);
                        locationModel = LocationModel.CREATOR.createFromParcel(PARCEL);
                        PARCEL.recycle();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        locationModel = null;
                    }
                }
            }
        }

        return locationModel;
    }

    //------------------------------------------------------------------------------------------------------------------
    private static byte[] toByteArray(final Bitmap BITMAP)
    {
        final byte[] BITMAP_BYTE_ARRAY;

        if (BITMAP == null)
        {
            BITMAP_BYTE_ARRAY = null;
        }
        else
        {
            final ByteArrayOutputStream STREAM = new ByteArrayOutputStream();
            BITMAP.compress(Bitmap.CompressFormat.PNG, 100, STREAM);
            BITMAP_BYTE_ARRAY = STREAM.toByteArray();

            try
            {
                // Closing a ByteArrayOutputStream has no effect. The catch only satisfies the
                // checked IOException.
                STREAM.close();
            }
            catch (final IOException e)
            {
                e.printStackTrace();
            }
        }

        return BITMAP_BYTE_ARRAY;
    }

    /**
     * Flattens a Parcelable into raw bytes. Any exception, including a null argument, is caught
     * and turns into a null result, which every caller treats as "skip".
     */
    private static byte[] toByteArray(final Parcelable PARCELABLE)
    {
        byte[] byteArray;

        try
        {
            final Parcel PARCEL = Parcel.obtain();
            PARCELABLE.writeToParcel(PARCEL, 0);
            PARCEL.setDataPosition(0);
            // marshall copies the whole parcel regardless of the current position, and the buffer
            // is recycled once the copy is made.
            byteArray = PARCEL.marshall();
            PARCEL.recycle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            byteArray = null;
        }

        return byteArray;
    }

    private static int getDistance(final double START_LATITUDE, final double START_LONGITUDE, final double END_LATITUDE, final double END_LONGITUDE)
    {
        final float[] RESULTS = { 0 };
        Location.distanceBetween(START_LATITUDE, START_LONGITUDE, END_LATITUDE, END_LONGITUDE, RESULTS);

        return (int) RESULTS[0];
    }

    private static String getStringFrom(final String[] STRING_ARRAY)
    {
        final String STRING_FROM_ARRAY;

        if (STRING_ARRAY == null)
        {
            STRING_FROM_ARRAY = "";
        }
        else
        {
            final StringBuilder STRING_BUILDER = new StringBuilder();

            for (final String STRING : STRING_ARRAY)
            {
                STRING_BUILDER.append(STRING);
                STRING_BUILDER.append(",");
            }

            STRING_FROM_ARRAY = STRING_BUILDER.toString();
        }

        return STRING_FROM_ARRAY;
    }

    //------------------------------------------------------------------------------------------------------------------
    public static WeatherModel loadWeatherModel(final int APP_WIDGET_ID)
    {
        WeatherModel weatherModel = null;
        // The file name depends only on the widget id, so each widget keeps exactly one such
        // model.
        final String FILE_NAME = "weather_model_" + APP_WIDGET_ID;
        final File FILE = new File(getContext().getFilesDir(), FILE_NAME);
        
        if (FILE.exists())
        {
            byte[] byteArray = new byte[(int) FILE.length()];
            FileInputStream fis = null;

            try
            {
                fis = getContext().openFileInput(FILE_NAME);
                fis.read(byteArray, 0, byteArray.length);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                byteArray = null;
            }
            finally
            {
                try
                {
                    if (fis != null)
                    {
                        fis.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            if (byteArray != null)
            {
                try
                {
                    final Parcel PARCEL = Parcel.obtain();
                    PARCEL.unmarshall(byteArray, 0, byteArray.length);
                    PARCEL.setDataPosition(0);
                    weatherModel = WeatherModel.CREATOR.createFromParcel(PARCEL);
                    PARCEL.recycle();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    weatherModel = null;
                }
            }
        }

        return weatherModel;
    }

    /**
     * Writes the model to the per-widget file, replacing any earlier one. A null model is ignored,
     * and write errors are only printed.
     */
    public static void saveWeatherModel(final WeatherModel WEATHER_MODEL, final int APP_WIDGET_ID)
    {
        if (WEATHER_MODEL != null)
        {
            // Parceling is done inline here rather than through toByteArray, so an exception while
            // writing the model is not caught by this method.
            final Parcel PARCEL = Parcel.obtain();
            WEATHER_MODEL.writeToParcel(PARCEL, 0);
            PARCEL.setDataPosition(0);
            final byte[] WEATHER_MODEL_BYTE_ARRAY = PARCEL.marshall();
            PARCEL.recycle();

            if (WEATHER_MODEL_BYTE_ARRAY != null)
            {
                final String FILE_NAME = "weather_model_" + APP_WIDGET_ID;
                FileOutputStream fos = null;

                try
                {
                    fos = getContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                    fos.write(WEATHER_MODEL_BYTE_ARRAY);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if (fos != null)
                        {
                            fos.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    public static WeatherModel getPWSWeatherModelShort(final long TIME, final String STATION_ID, final int APP_WIDGET_ID)
    {
        WeatherModel weatherModel = null;
        
        final SharedPreferences SHARED_PREFERENCES = getSharedPreferences();
        final long NOW = getNow();
        // The key pairs station and widget ids, so each station/widget pair has its own timestamp
        // and file. A value of -1 means no successful write was ever recorded.
        final long TIMESTAMP = SHARED_PREFERENCES.getLong("app_widget_pws_weather_model_short_timestamp_" + STATION_ID + "_" + APP_WIDGET_ID, -1);
        
        // The file is read when no timestamp exists, when TIME is 0 or negative (which disables
        // expiry), or when its age is at most TIME milliseconds.
        if (TIMESTAMP == -1 || TIME <= 0 || (NOW - TIMESTAMP) <= TIME)
        {
            final String FILE_NAME = "app_widget_pws_weather_model_short_filename_" + STATION_ID + "_" + APP_WIDGET_ID;
            
            if (FILE_NAME != null)
            {
                // The file is opened directly by its fixed name in the files directory, without
                // going through the SQLite index.
                final File FILE = new File(getContext().getFilesDir(), FILE_NAME);

                if (FILE.exists())
                {
                    byte[] byteArray = new byte[(int) FILE.length()];
                    FileInputStream fis = null;

                    try
                    {
                        fis = getContext().openFileInput(FILE_NAME);
                        fis.read(byteArray, 0, byteArray.length);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        byteArray = null;
                    }
                    finally
                    {
                        try
                        {
                            if (fis != null)
                            {
                                fis.close();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    if (byteArray != null)
                    {
                        try
                        {
                            final Parcel PARCEL = Parcel.obtain();
                            PARCEL.unmarshall(byteArray, 0, byteArray.length);
                            PARCEL.setDataPosition(0);
                            weatherModel = WeatherModel.CREATOR.createFromParcel(PARCEL);
                            PARCEL.recycle();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            weatherModel = null;
                        }
                    }
                }
            }
        }

        return weatherModel;
    }

    /**
     * Writes the station model to its fixed per-pair file. The timestamp is refreshed only when
     * the write succeeded, so a failed write never makes an old file look fresh.
     */
    public static void putPWSWeatherModelShort(final WeatherModel WEATHER_MODEL, final String STATION_ID, final int APP_WIDGET_ID)
    {
        final byte[] WEATHER_MODEL_BYTE_ARRAY = toByteArray(WEATHER_MODEL);

        if (WEATHER_MODEL_BYTE_ARRAY != null)
        {
            final String FILE_NAME = "app_widget_pws_weather_model_short_filename_" + STATION_ID + "_" + APP_WIDGET_ID;
            boolean isSuccess = false;
            FileOutputStream fos = null;

            try
            {
                fos = getContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                fos.write(WEATHER_MODEL_BYTE_ARRAY);
                isSuccess = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                isSuccess = false;
            }
            finally
            {
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            if (isSuccess)
            {
                final long NOW = getNow();
                final SharedPreferences.Editor SHARED_PREFERENCES_EDITOR = getSharedPreferencesEditor();
                SHARED_PREFERENCES_EDITOR.putLong("app_widget_pws_weather_model_short_timestamp_" + STATION_ID + "_" + APP_WIDGET_ID, NOW);
                // apply saves the new timestamp asynchronously, so this method returns without
                // waiting for the disk write.
                SHARED_PREFERENCES_EDITOR.apply();
            }
        }
    }
    
    //------------------------------------------------------------------------------------------------------------------
    public static void deleteOldCache()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked inside the thread, so a release that happens before the thread runs
                // makes the pruning a no-op.
                if (sCache != null)
                {
                    try
                    {
                        // Asks the index for files matching these arguments, then deletes each
                        // file on disk before removing the rows.
                        final AppWidgetCacheCursor CURSOR = sCache.selectUnusedFiles(11, "wunderground_weather");
                        
                        if (CURSOR != null)
                        {
                            final int COUNT = CURSOR.getCount();
                            
                            for (int i = 0 ; i < COUNT ; i++)
                            {
                                // The stored path is used as a full path here, unlike the getters,
                                // which resolve file names against the files directory.
                                final File FILE = new File(CURSOR.getPath());
                                
                                if (FILE.exists())
                                {
                                    FILE.delete();
                                }
                                
                                CURSOR.moveToNext();
                            }
                            
                            CURSOR.close();
                            
                            // Rows are deleted only when the cursor returned at least one entry,
                            // avoiding a pointless delete when nothing matched.
                            if (COUNT > 0)
                            {
                                sCache.deleteUnusedFiles(11, "wunderground_weather");
                            }
                        }
                    }
                    catch (final Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            } 
        }).start();
    }

    //------------------------------------------------------------------------------------------------------------------
    private static String selectWeatherFilenameFromCache(final double LATITUDE, final double LONGITUDE, final int DISTANCE, final long TIME, final String[] IMAGES_PREFIX_ARRAY, final boolean USE_PWS)
    {
        String filename = null;
        
        if (sCache != null)
        {
            // The same conditions-string conversion used at insert time is applied here so stored
            // and queried values compare equal.
            filename = selectClosestFilenameFromCache(sCache.selectWeather(LATITUDE, LONGITUDE, TIME, getConditionsString(IMAGES_PREFIX_ARRAY), USE_PWS), LATITUDE, LONGITUDE, DISTANCE);
        }
        
        return filename;
    }

    private static String selectLocationFilenameFromCache(final double LATITUDE, final double LONGITUDE, final int DISTANCE, final long TIME)
    {
        String filename = null;
        
        if (sCache != null)
        {
            filename = selectClosestFilenameFromCache(sCache.selectLocation(LATITUDE, LONGITUDE, TIME), LATITUDE, LONGITUDE, DISTANCE);
        }
        
        return filename;
    }

    private static String selectMapFilenameFromCache(final double LATITUDE, final double LONGITUDE, final int DISTANCE, final int ZOOM, final String LOCALE, final int WIDTH, final int HEIGHT, final String MAP_STYLE)
    {
        String filename = null;
        
        if (sCache != null)
        {
            filename = selectClosestFilenameFromCache(sCache.selectMap(LATITUDE, LONGITUDE, ZOOM, LOCALE, WIDTH, HEIGHT, MAP_STYLE), LATITUDE, LONGITUDE, DISTANCE);
        }
        
        return filename;
    }

    private static String selectRadarFilenameFromCache(final double LATITUDE, final double LONGITUDE, final int DISTANCE, final long TIME, final int ZOOM, final boolean SMOOTH, final int WIDTH, final int HEIGHT, final String LOCALE)
    {
        String filename = null;
        
        if (sCache != null)
        {
            filename = selectClosestFilenameFromCache(sCache.selectRadar(LATITUDE, LONGITUDE, TIME, ZOOM, LOCALE, SMOOTH, WIDTH, HEIGHT), LATITUDE, LONGITUDE, DISTANCE);
        }
        
        return filename;
    }

    /**
     * Scans every row, keeping the one with the smallest distance that is strictly below
     * givenDistance and whose file still exists. For example, with a limit of 5000 m and rows at
     * 3000 m and 1200 m, the 1200 m file is returned, while a row at exactly 5000 m is rejected.
     */
    private static String selectClosestFilenameFromCache(final AppWidgetCacheCursor CURSOR, final double LATITUDE, final double LONGITUDE, int givenDistance)
    {
        String givenFilename = null;
        
        // Expects a non-null cursor. This method closes it, so callers must not use the cursor
        // afterwards.
        final int COUNT = CURSOR.getCount();
        final float[] DISTANCE_RESULT = new float[] { 0 };
        
        for (int i = 0 ; i < COUNT ; i++)
        {
            final double LATITUDE_FROM_CACHE = CURSOR.getLatitude();
            final double LONGITUDE_FROM_CACHE = CURSOR.getLongitude();
            final String FILENAME_FROM_CACHE = CURSOR.getFilename();
            
            // Location.distanceBetween writes the distance in meters into slot 0 of the reused
            // result array. It is truncated to int before comparison.
            Location.distanceBetween(LATITUDE, LONGITUDE, LATITUDE_FROM_CACHE, LONGITUDE_FROM_CACHE, DISTANCE_RESULT);
            
            final int DISTANCE_FROM_CACHE = (int) DISTANCE_RESULT[0];
            
            if (DISTANCE_FROM_CACHE < givenDistance)
            {
                // A row whose file has vanished is skipped, so a closer but missing entry cannot
                // hide a farther one that still exists.
                if (FileUtils.isExists(getContext(), FILENAME_FROM_CACHE))
                {
                    // closer cached file exists - update min distance
                    givenDistance = DISTANCE_FROM_CACHE;
                    givenFilename = FILENAME_FROM_CACHE;
                }
            }
            
            CURSOR.moveToNext();
        }
        
        // Returns null when no row qualifies, which every get method treats as a cache miss.
        CURSOR.close();
        
        return givenFilename;
    }
}
