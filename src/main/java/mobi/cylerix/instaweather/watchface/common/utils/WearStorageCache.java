/*
 * Caches weather and location models, map images and radar images on the device: payload bytes go
 * to files in the app's private files directory, and the matching metadata (save time,
 * coordinates, zoom, style, device shape, app mode) goes to one private SharedPreferences store.
 * Each put method writes the file first and records the metadata only if that write succeeded.
 * Each get method reads the metadata, returns null (or true, for the validity check) at the first
 * mismatch with the caller's request, and only then reads the file. All methods share one static
 * Context, so initializeWithContext must run before any other call. Models round-trip through
 * Parcel marshalling, bitmaps are stored as PNG, and radar frames share one set of unsuffixed
 * metadata keys while single radar images and map images use keys suffixed by flags or density.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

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
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;

/**
 * Holds no instance state: every member is static and works on the shared Context, the preferences
 * store and the files directory.
 */
public final class WearStorageCache {

    private static final String TAG = WearStorageCache.class.getName();
    /**
     * Null until initializeWithContext runs; every storage method dereferences it, so earlier
     * calls throw NullPointerException.
     */
    private static Context sContext;

    /**
     * Codes written under the device and application keys for round or square shape and watch face
     * or standalone mode; readers use -1 as the default for a missing key and reject the entry in
     * that case.
     */
    private static final int TYPE_UNKNOWN = -1;
    private static final int TYPE_ROUND = 1;
    private static final int TYPE_SQUARE = 2;
    private static final int TYPE_WATCHFACE = 3;
    private static final int TYPE_STANDALONE = 4;

    /**
     * Stores the given reference as is; a later call replaces it for all methods.
     */
    public static void initializeWithContext(Context context) {
        sContext = context;
    }

    /**
     * Lets callers check that storage calls will not fail on a null Context before using them.
     */
    public static boolean isInitializedWithContext() {
        return sContext != null;
    }

    private static Context getContext() {
        return sContext;
    }

    /**
     * Every metadata key of this class lives in this one store, named after the class's full name
     * and opened in private mode.
     */
    private static SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(WearStorageCache.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor; its changes become visible only after apply.
     */
    private static SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    /**
     * Wall-clock milliseconds since the epoch; the weather and radar methods stamp and age entries
     * with it, while the location and map methods use times supplied by the caller instead.
     */
    private static long getNow() {
        return new Date().getTime();
    }

    /**
     * Serializes the model's Parcel contents into raw bytes that the getters turn back into a
     * model with unmarshall, a rewind and the type's CREATOR; any exception yields null, and
     * callers then write nothing.
     */
    private static byte[] toByteArray(Parcelable parcelable) {
        byte[] bytes = null;
        try {
            Parcel parcel = Parcel.obtain();
            parcelable.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            bytes = parcel.marshall();
            parcel.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect; a null bitmap yields null.
     */
    private static byte[] toByteArray(Bitmap bitmap) {
        byte[] bytes = null;
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            bytes = byteArrayOutputStream.toByteArray();
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    // WEATHER

    public static void putWeatherModel(int flags, WeatherModel weatherModel, double latitude, double longitude, String[] iconResourceNames, boolean canUsePws) {
        // The file name is fixed, so each save replaces the one previous weather entry.
        String filename = "weather_model";
        byte[] bytes = toByteArray(weatherModel);
        if (bytes != null) {
            FileOutputStream fileOutputStream = null;
            boolean success = false;
            try {
                // openFileOutput without append mode replaces any existing file of that name in
                // the app's files directory.
                fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
                fileOutputStream.write(bytes);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Metadata is updated only after the write succeeded, so a failed write leaves the
            // previous metadata unchanged.
            if (success) {
                SharedPreferences.Editor editor = getSharedPreferencesEditor();
                // The save time comes from the clock, not from the caller, and the getter measures
                // age against it.
                editor.putLong("weather_model_timestamp", getNow());
                // Coordinates are kept as floats, so they are rounded to float precision; the
                // getters widen them back to double.
                editor.putFloat("weather_model_latitude", (float) latitude);
                editor.putFloat("weather_model_longitude", (float) longitude);
                editor.putString("weather_model_filename", filename);
                // The joined icon names act as a key that the getter must match exactly.
                editor.putString("weather_model_conditions", getStringFrom(iconResourceNames));
                editor.putBoolean("weather_model_can_use_pws", canUsePws);
                // apply updates the in-memory store at once and writes to disk in the background.
                editor.apply();
            }
        }
    }

    /**
     * Appends each element followed by a comma, for example {"clear","rain"} becomes
     * "clear,rain,"; a null array returns "" and an empty array also gives "", so the two compare
     * equal.
     */
    private static String getStringFrom(String[] iconResourceNames) {
        String iconResourceName = "";
        if (iconResourceNames == null) {
            return iconResourceName;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String string : iconResourceNames) {
            stringBuilder.append(string);
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the saved model only if every check passes, in this order: the PWS flag, the icon
     * names, the age, the distance and then the file read and parse; any failure returns null.
     */
    public static WeatherModel getWeatherModel(int flags, double latitude, double longitude, long maxPeriodMillis, int maxDistanceMeters, String[] iconResourceNames, boolean canUsePws) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        long now = getNow();
        long weatherModelTimestamp = sharedPreferences.getLong("weather_model_timestamp", -1l);
        double weatherModelLatitude = sharedPreferences.getFloat("weather_model_latitude", -1f);
        double weatherModelLongitude = sharedPreferences.getFloat("weather_model_longitude", -1f);
        String weatherModelIconResourceNames = sharedPreferences.getString("weather_model_conditions", null);
        // A missing entry reads as true here, but it is then rejected by the icon name check
        // because the names key is absent.
        boolean weatherModelCanUsePws = sharedPreferences.getBoolean("weather_model_can_use_pws", true);

        if (weatherModelCanUsePws != canUsePws) {
            return null;
        }

        // The comparison is exact on the joined text, so order and count matter: {"rain","clear"}
        // does not match an entry saved with {"clear","rain"}.
        if (weatherModelIconResourceNames == null || !weatherModelIconResourceNames.equals(getStringFrom(iconResourceNames))) {
            return null;
        }

        // A missing timestamp or a maxPeriodMillis of zero or less turns off the age limit; for
        // example, an entry saved at 10:00 and read at 10:45 with a 30-minute limit is 45 minutes
        // old and is rejected.
        if (weatherModelTimestamp != -1 && maxPeriodMillis > 0) {
            if (now - weatherModelTimestamp > maxPeriodMillis) {
                return null;
            }
        }

        // -1 marks a missing coordinate, so a stored value of exactly -1 also skips the distance
        // check; a maxDistanceMeters of zero or less turns the check off.
        if (weatherModelLatitude != -1 && weatherModelLongitude != -1) {
            if (maxDistanceMeters > 0) {
                int distance = getDistance(weatherModelLatitude, weatherModelLongitude, latitude, longitude);
                if (distance > maxDistanceMeters) {
                    return null;
                }
            }
        }
        // Null when no weather entry was ever saved, which ends the lookup with null.
        String filename = sharedPreferences.getString("weather_model_filename", null);

        if (filename != null) {
            File imageFile = new File(getContext().getFilesDir(), filename);
            if (imageFile.exists()) {
                FileInputStream fis = null;
                // The buffer is sized to the file's length cast to int, and the single read below
                // fills it.
                byte[] buffer = new byte[(int) imageFile.length()];
                try {
                    fis = getContext().openFileInput(filename);
                    fis.read(buffer, 0, buffer.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null buffer marks the failed read, so the parse step below is skipped.
                    buffer = null;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (buffer != null) {
                    try {
                        Parcel parcel = Parcel.obtain();
                        // Copies the bytes into the parcel; the rewind is needed so that CREATOR
                        // reads from the first byte instead of the end.
                        parcel.unmarshall(buffer, 0, buffer.length);
                        parcel.setDataPosition(0);
                        WeatherModel weatherModel = WeatherModel.CREATOR.createFromParcel(parcel);
                        parcel.recycle();
                        return weatherModel;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached when the file is missing, the read fails or parsing throws.
        return null;
    }

    // LOCATION

    public static void putLocationModel(LocationModel locationModel, double latitude, double longitude, long timestampInMilis) {
        // Fixed name, so only one location entry is kept.
        String filename = "location_model";
        byte[] bytes = toByteArray(locationModel);
        if (bytes != null) {
            FileOutputStream fileOutputStream = null;
            boolean success = false;
            try {
                fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
                fileOutputStream.write(bytes);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (success) {
                SharedPreferences.Editor editor = getSharedPreferencesEditor();
                // Unlike the weather entry, the save time comes from the caller and is compared
                // with the caller's time in the getter.
                editor.putLong("location_model_timestamp", timestampInMilis);
                editor.putFloat("location_model_latitude", (float) latitude);
                editor.putFloat("location_model_longitude", (float) longitude);
                editor.putString("location_model_filename", filename);
                editor.apply();
            }
        }
    }

    /**
     * Returns the saved model unless it is at least 30 days older than the caller's time or
     * farther than maxDistanceMeters, then reads and parses the file the same way as the weather
     * getter.
     */
    public static LocationModel getLocationModel(double latitude, double longitude, int maxDistanceMeters, long timestampInMilis) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        long locationModelTimestamp = sharedPreferences.getLong("location_model_timestamp", -1l);
        double locationModelLatitude = sharedPreferences.getFloat("location_model_latitude", -1f);
        double locationModelLongitude = sharedPreferences.getFloat("location_model_longitude", -1f);
        // 30 days is 2,592,000,000 ms; for example, an entry saved at T and requested at T plus 31
        // days is rejected. A missing timestamp reads as -1, so the difference is the caller's
        // time plus one and any epoch time beyond 30 days rejects it. A caller time earlier than
        // the saved one gives a negative difference, which passes.
        if ((timestampInMilis - locationModelTimestamp) >= TimeUnit.DAYS.toMillis(30)) {
            return null;
        }
        // Same -1 sentinel and zero-or-less switch-off as the weather distance check.
        if (locationModelLatitude != -1 && locationModelLongitude != -1) {
            if (maxDistanceMeters > 0) {
                int distance = getDistance(locationModelLatitude, locationModelLongitude, latitude, longitude);
                if (distance > maxDistanceMeters) {
                    return null;
                }
            }
        }
        String filename = sharedPreferences.getString("location_model_filename", null);
        if (filename != null) {
            File imageFile = new File(getContext().getFilesDir(), filename);
            if (imageFile.exists()) {
                // Same read, rewind and CREATOR sequence as the weather getter, using the
                // LocationModel CREATOR.
                FileInputStream fis = null;
                byte[] buffer = new byte[(int) imageFile.length()];
                try {
                    fis = getContext().openFileInput(filename);
                    fis.read(buffer, 0, buffer.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    buffer = null;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (buffer != null) {
                    try {
                        Parcel parcel = Parcel.obtain();
                        parcel.unmarshall(buffer, 0, buffer.length);
                        parcel.setDataPosition(0);
                        LocationModel locationModel = LocationModel.CREATOR.createFromParcel(parcel);
                        parcel.recycle();
                        return locationModel;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    // GOOGLE - MAPS

    public static void putGoogleMapsImage(Bitmap bitmap, double latitude, double longitude, int zoom, String screenDensity, String mapType, boolean isDeviceRound,
            boolean isApplicationStandalone, long timestampInMilis) {
        // With a null bitmap or failed encoding, nothing is written and the previous entry for
        // this density is kept.
        if (bitmap != null) {
            byte[] bytes = toByteArray(bitmap);
            if (bytes != null) {
                // One file per density string, for example "xhdpi" gives
                // "google_maps_image_xhdpi"; every metadata key carries the same suffix, so each
                // density is cached on its own.
                String filename = "google_maps_image_" + screenDensity;
                FileOutputStream fileOutputStream = null;
                boolean success = false;
                try {
                    fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
                    fileOutputStream.write(bytes);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (success) {
                    SharedPreferences.Editor editor = getSharedPreferencesEditor();
                    editor.putLong("google_maps_image_timestamp_" + screenDensity, timestampInMilis);
                    editor.putFloat("google_maps_image_latitude_" + screenDensity, (float) latitude);
                    editor.putFloat("google_maps_image_longitude_" + screenDensity, (float) longitude);
                    // Passing null to putString removes the key, so after a save with a null
                    // mapType the getter reads no style and returns no image.
                    editor.putString("google_maps_image_style_" + screenDensity, mapType);
                    editor.putInt("google_maps_image_zoom_" + screenDensity, zoom);
                    // Shape and mode are stored as codes that the getter compares with the
                    // caller's flags.
                    editor.putInt("google_maps_image_device_" + screenDensity, isDeviceRound ? TYPE_ROUND : TYPE_SQUARE);
                    editor.putInt("google_maps_image_application_" + screenDensity, isApplicationStandalone ? TYPE_STANDALONE : TYPE_WATCHFACE);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Decodes whatever file exists for the density without checking any metadata; returns null
     * when the file is missing or cannot be decoded, or when decoding runs out of memory.
     */
    public static Bitmap getLastGoogleMapsImage(String screenDensity) {
        Bitmap bitmap = null;
        File imageFile = new File(getContext().getFilesDir(), "google_maps_image_" + screenDensity);
        if (imageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Requests a mutable bitmap so the caller can draw on it.
            options.inMutable = true;
            try {
                bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Checks run in this order: 30-day age against the caller's time, device shape, app mode,
     * zoom, distance, and then style match before decoding. minDistanceMeters is used as the
     * largest distance allowed.
     */
    public static Bitmap getGoogleMapsImage(double latitude, double longitude, int minDistanceMeters, int zoom, String screenDensity, String mapType, boolean isDeviceRound,
            boolean isApplicationStandalone, long timestampInMilis) {
        SharedPreferences sharedPreferences = getSharedPreferences();

        double mapLatitude = sharedPreferences.getFloat("google_maps_image_latitude_" + screenDensity, -1f);
        double mapLongitude = sharedPreferences.getFloat("google_maps_image_longitude_" + screenDensity, -1f);
        int zoomLevel;
        String styleName;
        int deviceType;
        int applicationType;

        long mapTimestamp = sharedPreferences.getLong("google_maps_image_timestamp_" + screenDensity, -1l);
        // Same 30-day rule as the location getter, including rejection when no timestamp was ever
        // saved.
        if ((timestampInMilis - mapTimestamp) >= TimeUnit.DAYS.toMillis(30)) {
            return null;
        }
        deviceType = sharedPreferences.getInt("google_maps_image_device_" + screenDensity, -1);
        // A missing shape code means no map entry was saved for this density.
        if (deviceType == -1) {
            return null;
        }
        applicationType = sharedPreferences.getInt("google_maps_image_application_" + screenDensity, -1);
        if (applicationType == -1) {
            return null;
        }
        // For example, an image saved on a round device is rejected when the caller reports a
        // square device, and the reverse.
        if ((deviceType == TYPE_ROUND && !isDeviceRound) || (deviceType == TYPE_SQUARE && isDeviceRound)) {
            return null;
        }
        if ((applicationType == TYPE_STANDALONE && !isApplicationStandalone) || (applicationType == TYPE_WATCHFACE && isApplicationStandalone)) {
            return null;
        }
        styleName = sharedPreferences.getString("google_maps_image_style_" + screenDensity, null);
        // a style stored as the text "null" counts as no style
        if (styleName != null && styleName.equals("null")) {
            styleName = null;
        }
        zoomLevel = sharedPreferences.getInt("google_maps_image_zoom_" + screenDensity, -1);
        // A missing zoom (-1) passes; any other stored zoom must equal the requested one.
        if (zoomLevel != -1 && zoomLevel != zoom) {
            return null;
        }
        if (mapLatitude != -1 && mapLongitude != -1) {
            if (minDistanceMeters > 0) {
                int distance = getDistance(mapLatitude, mapLongitude, latitude, longitude);
                // For example, with minDistanceMeters 500 an image saved 800 m away is rejected,
                // while one 300 m away passes.
                if (distance > minDistanceMeters) {
                    return null;
                }
            }
        }
        File imageFile = new File(getContext().getFilesDir(), "google_maps_image_" + screenDensity);
        if (imageFile.exists()) {
            // The image is decoded only when both the stored style and mapType are non-null and
            // equal; if either is null, the method returns null even though every earlier check
            // passed.
            if (styleName != null && mapType != null) {
                if (!styleName.equals(mapType)) {
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                try {
                    // decodeFile returns null for an unreadable file; an out-of-memory error falls
                    // through to null.
                    return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // WUNDERGROUND - RADAR-IMAGE

    public static void putWundergroundRadarImage(int flags, Bitmap bitmap, double latitude, double longitude, int zoom, String type, boolean smooth, boolean isDeviceRound) {
        if (bitmap != null) {
            byte[] bytes = toByteArray(bitmap);
            if (bytes != null) {
                // One file per flags value, for example flags 2 gives
                // "wunderground_radar_image_2", and every metadata key carries the same suffix.
                String filename = "wunderground_radar_image_" + flags;
                FileOutputStream fileOutputStream = null;
                boolean success = false;
                try {
                    fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
                    fileOutputStream.write(bytes);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (success) {
                    SharedPreferences.Editor editor = getSharedPreferencesEditor();
                    // Stamped with the clock; the matching getter measures age against it.
                    editor.putLong("wunderground_radar_image_timestamp_" + flags, getNow());
                    editor.putFloat("wunderground_radar_image_latitude_" + flags, (float) latitude);
                    editor.putFloat("wunderground_radar_image_longitude_" + flags, (float) longitude);
                    editor.putString("wunderground_radar_image_filename_" + flags, filename);
                    editor.putInt("wunderground_radar_image_zoom_" + flags, zoom);
                    // The getter compares this type exactly; if the key is missing it reads
                    // "radar_rain".
                    editor.putString("wunderground_radar_image_type_" + flags, type);
                    editor.putBoolean("wunderground_radar_image_smooth_" + flags, smooth);
                    editor.putInt("wunderground_radar_image_device_" + flags, isDeviceRound ? TYPE_ROUND : TYPE_SQUARE);
                    editor.apply();
                }
            }
        }
    }

    // WUNDERGROUND - ANIMATED-RADAR-IMAGE

    public static void putWundergroundRadarFrameImage(Bitmap bitmap, double latitude, double longitude, int zoomLevel, String radarType, boolean smooth, boolean isDeviceRound, boolean isApplicationStandalone, int iteratorFrames) {
        // Writes one frame file per index, but the metadata keys have no suffix, so every call
        // overwrites them and they describe the last frame written.
        if (bitmap != null) {
            byte[] bytes = toByteArray(bitmap);
            if (bytes != null) {
                String filename = "wunderground_radar_image_" + iteratorFrames;
                FileOutputStream fileOutputStream = null;
                boolean success = false;
                try {
                    fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
                    fileOutputStream.write(bytes);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (success) {
                    SharedPreferences.Editor editor = getSharedPreferencesEditor();
                    // getWundergroundImageTimestamp and isNotValidWundergroundRadarImage read
                    // these unsuffixed keys.
                    editor.putLong("wunderground_radar_image_timestamp", getNow());
                    editor.putFloat("wunderground_radar_image_latitude", (float) latitude);
                    editor.putFloat("wunderground_radar_image_longitude", (float) longitude);
                    editor.putString("wunderground_radar_image_filename", filename);
                    editor.putInt("wunderground_radar_image_zoom", zoomLevel);
                    editor.putString("wunderground_radar_image_type", radarType);
                    editor.putBoolean("wunderground_radar_image_smooth", smooth);
                    editor.putInt("wunderground_radar_image_device", isDeviceRound ? TYPE_ROUND : TYPE_SQUARE);
                    editor.putInt("wunderground_radar_image_application", isApplicationStandalone ? TYPE_STANDALONE : TYPE_WATCHFACE);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Stores already-encoded bytes as given, with no bitmap conversion; null bytes write nothing.
     */
    public static void putWundergroundAnimatedRadarBytes(byte[] bytes, double latitude, double longitude, int zoom, String radarImageType, boolean radarImageSmooth, boolean isDeviceRound,
            boolean isApplicationStandalone) {
        if (bytes != null) {
            // Single fixed file, replaced on each successful save.
            String filename = "wunderground_animated_radar_image";
            FileOutputStream fileOutputStream = null;
            boolean success = false;
            try {
                fileOutputStream = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
                fileOutputStream.write(bytes);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (success) {
                SharedPreferences.Editor editor = getSharedPreferencesEditor();
                editor.putLong("wunderground_animated_radar_image_timestamp", getNow());
                editor.putFloat("wunderground_animated_radar_image_latitude", (float) latitude);
                editor.putFloat("wunderground_animated_radar_image_longitude", (float) longitude);
                editor.putString("wunderground_animated_radar_image_filename", filename);
                editor.putInt("wunderground_animated_radar_image_zoom", zoom);
                editor.putString("wunderground_animated_radar_image_type", radarImageType);
                editor.putBoolean("wunderground_animated_radar_image_smooth", radarImageSmooth);
                editor.putInt("wunderground_animated_radar_image_device", isDeviceRound ? TYPE_ROUND : TYPE_SQUARE);
                editor.putInt("wunderground_animated_radar_image_application", isApplicationStandalone ? TYPE_STANDALONE : TYPE_WATCHFACE);
                editor.apply();
            }
        }
    }

    /**
     * Time of the last frame write, or -1 if no frame metadata was ever saved.
     */
    public static long getWundergroundImageTimestamp() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getLong("wunderground_radar_image_timestamp", -1);
    }

    /**
     * Time of the last animated save, or -1 if none was ever saved.
     */
    public static long getWundergroundAnimatedRadarImageTimestamp() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getLong("wunderground_animated_radar_image_timestamp", -1);
    }

    /**
     * Decodes the frame file without checking metadata; returns null when the file is missing or
     * cannot be decoded, or on out of memory.
     */
    public static Bitmap getWundergroundRadarFrameImage(int iteratorFrames) {
        Bitmap bitmap = null;
        String filename = "wunderground_radar_image_" + iteratorFrames;
        if (filename != null) {
            File imageFile = new File(getContext().getFilesDir(), filename);
            if (imageFile.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the raw frame file bytes; the return inside try runs only after the finally block
     * has closed the stream, and any read failure gives null.
     */
    public static byte[] getWundergroundRadarFrameImageAsByteArray(int iteratorFrames) {
        String filename = "wunderground_radar_image_" + iteratorFrames;
        if (filename != null) {
            File imageFile = new File(getContext().getFilesDir(), filename);
            if (imageFile.exists()) {
                FileInputStream fis = null;
                byte[] buffer = new byte[(int) imageFile.length()];
                try {
                    fis = getContext().openFileInput(filename);
                    fis.read(buffer, 0, buffer.length);
                    return buffer;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks run in this order: device shape, smooth flag, type, zoom, age and distance, using
     * keys suffixed with flags; only if all pass is the matching file decoded.
     */
    public static Bitmap getWundergroundRadarImage(int flags, double latitude, double longitude, long maxPeriodMillis, int maxDistanceMeters, int zoom, String type, boolean smooth,
            boolean isDeviceRound) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        long now = getNow();

        long timestamp = sharedPreferences.getLong("wunderground_radar_image_timestamp_" + flags, -1);
        double radarImageLatitude = sharedPreferences.getFloat("wunderground_radar_image_latitude_" + flags, -1f);
        double radarImageLongitude = sharedPreferences.getFloat("wunderground_radar_image_longitude_" + flags, -1f);
        int radarImageZoomLevel = sharedPreferences.getInt("wunderground_radar_image_zoom_" + flags, -1);
        // This default only matters if the other keys exist, because a missing shape code already
        // returns null.
        String radarImageType = sharedPreferences.getString("wunderground_radar_image_type_" + flags, "radar_rain");
        boolean radarImageSmooth = sharedPreferences.getBoolean("wunderground_radar_image_smooth_" + flags, true);
        int deviceType = sharedPreferences.getInt("wunderground_radar_image_device_" + flags, -1);
        if (deviceType == -1) {
            return null;
        }
        if ((deviceType == TYPE_ROUND && !isDeviceRound) || (deviceType == TYPE_SQUARE && isDeviceRound)) {
            return null;
        }

        if (radarImageSmooth != smooth) {
            return null;
        }
        // A null requested type never matches, because equals on a non-null string returns false
        // for null.
        if (!radarImageType.equals(type)) {
            return null;
        }
        if (radarImageZoomLevel != -1 && radarImageZoomLevel != zoom) {
            return null;
        }
        if (timestamp != -1 && maxPeriodMillis > 0) {
            if (now - timestamp > maxPeriodMillis) {
                return null;
            }
        }
        if (radarImageLatitude != -1 && radarImageLongitude != -1) {
            if (maxDistanceMeters > 0) {
                int distance = getDistance(radarImageLatitude, radarImageLongitude, latitude, longitude);
                if (distance > maxDistanceMeters) {
                    return null;
                }
            }
        }
        // Same name the put method wrote for this flags value.
        String filename = "wunderground_radar_image_" + flags;

        if (filename != null) {
            File imageFile = new File(getContext().getFilesDir(), filename);
            if (imageFile.exists()) {
                try {
                    // decodeFile returns null for a file it cannot decode, and an out-of-memory
                    // error falls through to null.
                    return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Same checks as the per-flags radar getter plus the app mode check, applied to the animated
     * keys; returns the raw bytes instead of a decoded bitmap.
     */
    public static byte[] getWundergroundAnimatedRadarBytes(double latitude, double longitude, long maxPeriodMillis, int maxDistanceMeters, int zoomLevel, String imageType, boolean imageSmooth,
            boolean isDeviceRound, boolean isApplicationStandalone) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        long now = getNow();

        long timestamp = sharedPreferences.getLong("wunderground_animated_radar_image_timestamp", -1);
        double radarImageLatitude = sharedPreferences.getFloat("wunderground_animated_radar_image_latitude", -1f);
        double radarImageLongitude = sharedPreferences.getFloat("wunderground_animated_radar_image_longitude", -1f);
        int radarImageZoomLevel = sharedPreferences.getInt("wunderground_animated_radar_image_zoom", -1);
        String radarImageType = sharedPreferences.getString("wunderground_animated_radar_image_type", "radar_rain");
        boolean radarImageSmooth = sharedPreferences.getBoolean("wunderground_animated_radar_image_smooth", true);
        int deviceType = sharedPreferences.getInt("wunderground_animated_radar_image_device", -1);
        if (deviceType == -1) {
            return null;
        }
        int applicationType = sharedPreferences.getInt("wunderground_animated_radar_image_application", -1);
        if (applicationType == -1) {
            return null;
        }
        if ((deviceType == TYPE_ROUND && !isDeviceRound) || (deviceType == TYPE_SQUARE && isDeviceRound)) {
            return null;
        }
        if ((applicationType == TYPE_STANDALONE && !isApplicationStandalone) || (applicationType == TYPE_WATCHFACE && isApplicationStandalone)) {
            return null;
        }
        if (radarImageSmooth != imageSmooth) {
            return null;
        }
        if (!radarImageType.equals(imageType)) {
            return null;
        }
        if (radarImageZoomLevel != -1 && radarImageZoomLevel != zoomLevel) {
            return null;
        }
        if (timestamp != -1 && maxPeriodMillis > 0) {
            if (now - timestamp > maxPeriodMillis) {
                return null;
            }
        }
        if (radarImageLatitude != -1 && radarImageLongitude != -1) {
            if (maxDistanceMeters > 0) {
                int distance = getDistance(radarImageLatitude, radarImageLongitude, latitude, longitude);
                if (distance > maxDistanceMeters) {
                    return null;
                }
            }
        }
        String filename = "wunderground_animated_radar_image";
        if (filename != null) {
            File imageFile = new File(getContext().getFilesDir(), filename);
            if (imageFile.exists()) {
                FileInputStream fis = null;
                byte[] buffer = new byte[(int) imageFile.length()];
                try {
                    fis = getContext().openFileInput(filename);
                    fis.read(buffer, 0, buffer.length);
                    // The buffer is returned after the finally block closes the stream; a read
                    // failure falls through to null.
                    return buffer;
                } catch (Exception e) {
                    e.printStackTrace();
                    buffer = null;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true when the saved frame set does not fit the request and false only when every
     * check passes; it reads the unsuffixed keys written by putWundergroundRadarFrameImage and
     * does not check that any frame file exists.
     */
    public static boolean isNotValidWundergroundRadarImage(double latitude, double longitude, long maxPeriodMillis, int maxDistanceMeters, int zoomLevel, String radarImageType, boolean smooth,
            boolean isDeviceRound, boolean isApplicationStandalone) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        long now = getNow();

        long timestamp = sharedPreferences.getLong("wunderground_radar_image_timestamp", -1);
        double radarImageLatitude = sharedPreferences.getFloat("wunderground_radar_image_latitude", -1f);
        double radarImageLongitude = sharedPreferences.getFloat("wunderground_radar_image_longitude", -1f);
        int radarImageZoomLevel = sharedPreferences.getInt("wunderground_radar_image_zoom", -1);
        String type = sharedPreferences.getString("wunderground_radar_image_type", "radar_rain");
        boolean imageSmooth = sharedPreferences.getBoolean("wunderground_radar_image_smooth", true);
        int deviceType = sharedPreferences.getInt("wunderground_radar_image_device", -1);
        // Missing shape or mode metadata counts as invalid.
        if (deviceType == -1) {
            return true;
        }
        int applicationType = sharedPreferences.getInt("wunderground_radar_image_application", -1);
        if (applicationType == -1) {
            return true;
        }
        if ((deviceType == TYPE_ROUND && !isDeviceRound) || (deviceType == TYPE_SQUARE && isDeviceRound)) {
            return true;
        }
        if ((applicationType == TYPE_STANDALONE && !isApplicationStandalone) || (applicationType == TYPE_WATCHFACE && isApplicationStandalone)) {
            return true;
        }
        if (imageSmooth != smooth) {
            return true;
        }
        if (!type.equals(radarImageType)) {
            return true;
        }
        if (radarImageZoomLevel != -1 && radarImageZoomLevel != zoomLevel) {
            return true;
        }
        // A missing timestamp or a maxPeriodMillis of zero or less turns off the age check, as in
        // the other getters.
        if (timestamp != -1 && maxPeriodMillis > 0) {
            if (now - timestamp > maxPeriodMillis) {
                return true;
            }
        }
        if (radarImageLatitude != -1 && radarImageLongitude != -1) {
            if (maxDistanceMeters > 0) {
                int distance = getDistance(radarImageLatitude, radarImageLongitude, latitude, longitude);
                if (distance > maxDistanceMeters) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Location.distanceBetween writes the distance in meters into result[0]; the cast truncates,
     * so 1234.9 m becomes 1234.
     */
    private static int getDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        // One slot is enough because distanceBetween stores bearings only when the array has more
        // elements.
        float[] result = {
                0
        };
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, result);
        return (int) result[0];
    }

    /**
     * Deletes frame files 0 through iteratorMax inclusive, so iteratorMax 5 removes six files;
     * missing files are skipped and the shared frame metadata keys are left in place.
     */
    public static void deleteWundergroundRadarImages(int iteratorMax) {
        for (int iteratorFrames = 0; iteratorFrames <= iteratorMax; iteratorFrames++) {
            String filename = "wunderground_radar_image_" + iteratorFrames;
            if (filename != null) {
                File imageFile = new File(getContext().getFilesDir(), filename);
                if (imageFile.exists()) {
                    // The result of delete is ignored, so a file that cannot be removed stays
                    // without notice.
                    imageFile.delete();
                }
            }
        }
    }
}
