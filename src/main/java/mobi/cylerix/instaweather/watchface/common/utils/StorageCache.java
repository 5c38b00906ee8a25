/*
 * Caches weather data, location data, map images and radar images between runs. Each entry is a
 * file in the app's private files directory that holds the payload. Alongside it,
 * SharedPreferences keys record when, where and for which settings the entry was saved. Put
 * methods turn the payload into bytes (Parcel bytes for models, PNG for bitmaps, raw bytes for the
 * animated radar), write the file, and only then record the parameters. Get methods read the
 * parameters back and return null at the first one that fails the caller's request, age limit or
 * distance limit; only then do they read the file. initializeWithContext must run first, because
 * every read and write goes through the one static Context.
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
 * Has no per-instance state: every method is static and works through the static Context, so all
 * callers in a process share one cache.
 */
public final class StorageCache {
    /** Static Fields */
    private static final String TAG = StorageCache.class.getName();

    /** Static context */
    private static Context sContext;

    /** Devices */
    private static final int TYPE_UNKNOWN = -1;
    /**
     * These device codes are stored with each image. TYPE_UNKNOWN (-1) is also the default read
     * back when no device key exists, and the getters treat that as a miss.
     */
    private static final int TYPE_ROUND = 1;
    private static final int TYPE_SQUARE = 2;

    /** Applications */
    private static final int TYPE_WATCHFACE = 3;
    /**
     * These application codes are kept apart from the device codes. A stored application code must
     * agree with the caller's it_is_standalone flag for a hit.
     */
    private static final int TYPE_STANDALONE = 4;

    /**
     * Must be called before any other storage method. The reference is held in a static field for
     * the life of the process and replaces any earlier one.
     */
    public static void initializeWithContext(final Context context) {
        sContext = context;
    }

    /**
     * Lets callers check whether initializeWithContext has run before they touch the cache.
     */
    public static boolean isInitializedWithContext() {
        return sContext != null;
    }

    /**
     * Returns null until initializeWithContext has run.
     */
    private static Context getContext() {
        return sContext;
    }

    /**
     * Opens the private preferences file named after TAG on each call, rather than keeping a
     * reference.
     */
    private static SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    /**
     * Returns wall-clock milliseconds. The weather and radar methods use it both as the save time
     * and as the reference for their age checks. The location and map image methods take now from
     * the caller instead.
     */
    private static long getNow() {
        return new Date().getTime();
    }

    /**
     * Marshals the model through its own writeToParcel into raw bytes. A null model or any
     * exception gives null, and the put methods then skip writing. Only the same model's CREATOR
     * can read the bytes back, which is what the get methods use.
     */
    private static byte[] toByteArray(Parcelable parcelable) {
        Parcel parcel;
        byte[] versionBytes = null;

        try {
            parcel = Parcel.obtain();
            parcelable.writeToParcel(parcel, 0 /* flags */);
            parcel.setDataPosition(0);
            versionBytes = parcel.marshall();
            parcel.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return versionBytes;
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value has no effect. Returns
     * null for a null bitmap.
     */
    private static byte[] toByteArray(Bitmap bitmap) {
        byte[] versionBytes = null;
        if (bitmap == null) {
            return versionBytes;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* quality */, bos);
        versionBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return versionBytes;
    }

    /** Weather Model */
    public static void putWeatherModel(
            final WeatherModel model,
            final double lat,
            final double lng,
            final String[] conditions, final boolean shouldUsePWS) {
        // Saves the model to the fixed file weather_model and overwrites the previous one, so only
        // one weather entry exists at a time.
        final byte[] bytes = toByteArray(model);

        // write file
        boolean error = false;
        if (bytes != null) {
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces the file content. If this throws, error is set and the
                // earlier metadata stays in place.
                fos = getContext().openFileOutput("weather_model", Context.MODE_PRIVATE);
                fos.write(bytes);
            } catch (final Exception e) {
                e.printStackTrace();
                error = true;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // write params
        if (bytes != null && !error) {
            // Metadata is written only after the file was written without error, so the timestamp
            // and parameters never advance for a failed write. apply updates the in-memory values
            // at once and saves to disk in the background.
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putLong("weather_model_timestamp", getNow());
            // Coordinates are stored as float, which keeps about seven significant digits. They
            // are widened back to double when read.
            editor.putFloat("weather_model_latitude", (float) lat);
            editor.putFloat("weather_model_longitude", (float) lng);
            editor.putString("weather_model_filename", "weather_model");
            // Conditions are flattened by getStringFrom, so getWeatherModel can compare them as
            // one string.
            editor.putString("weather_model_conditions", getStringFrom(conditions));
            // Stored so that getWeatherModel can reject an entry saved under a different value of
            // this flag.
            editor.putBoolean("weather_model_can_use_pws", shouldUsePWS);
            editor.apply();
        }
    }

    /**
     * Joins the entries, each followed by a comma; for example {"rain","wind"} becomes
     * "rain,wind,". Null and an empty array both give "", so they compare equal. A null element is
     * appended as the text "null".
     */
    private static String getStringFrom(String[] strings) {
        if (strings == null) {
            return "";
        }

        final StringBuilder stringBuilder = new StringBuilder();
        for (String string : strings) {
            stringBuilder.append(string);
            stringBuilder.append(",");
        }

        return stringBuilder.toString();
    }

    /**
     * Checks the flag, the conditions, the age and the distance in that order and returns null on
     * the first mismatch. Only then does it read and unmarshal the file.
     */
    public static WeatherModel getWeatherModel(
            final double lat,
            final double lng,
            final long validFor,
            final int validForDistance,
            final String[] conditions, boolean shouldUse) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        final long now = getNow();
        final long timestamp = sharedPreferences.getLong("weather_model_timestamp", -1);
        final double latitude = sharedPreferences.getFloat("weather_model_latitude", -1f);
        final double longitude = sharedPreferences.getFloat("weather_model_longitude", -1f);
        final String savedConditions = sharedPreferences.getString("weather_model_conditions", null);
        // Defaults to true, so with no saved entry and shouldUse false the lookup returns null at
        // once. With shouldUse true, the missing conditions key ends the lookup just below.
        final boolean savedUse = sharedPreferences.getBoolean("weather_model_can_use_pws", true);

        if (savedUse != shouldUse) {
            return null;
        }

        // conditions are different
        if (savedConditions == null || !savedConditions.equals(getStringFrom(conditions))) {
            // Reached when nothing was saved, since putWeatherModel always stores a non-null
            // string. Also reached when the joined request differs, for example "rain," against
            // "rain,wind,".
            return null;
        }

        // timestamp is over limit
        if (timestamp != -1 && validFor > 0 && (now - timestamp) > validFor) {
            // validFor is in milliseconds. Saved at 1,000,000 with now 1,700,000 and validFor
            // 600,000, the age is 700,000 > 600,000, so the entry misses. A validFor of zero or
            // less, or a missing timestamp, turns this check off.
            return null;
        }

        // distance is over validForDistance
        if (latitude != -1 && longitude != -1 && validForDistance > 0) {
            // getDistance gives whole meters. This check is skipped when validForDistance is zero
            // or less, or when no coordinates were saved (they read back as -1).
            if (getDistance(latitude, longitude, lat, lng) > validForDistance) {
                return null;
            }
        }

        // get file name
        final String fileName = sharedPreferences.getString("weather_model_filename", null);
        // The file name comes from the metadata. An entry whose metadata exists but whose file is
        // gone falls through to the final null.
        if (fileName != null) {
            final File file = new File(getContext().getFilesDir(), fileName);
            if (file.exists()) {
                // read file content to bytes
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream fis = null;
                try {
                    // The buffer is sized from the file length before the file is opened; a read
                    // error discards it, and the method then returns null.
                    fis = getContext().openFileInput(fileName);
                    fis.read(bytes, 0, bytes.length);
                } catch (final Exception e) {
                    e.printStackTrace();
                    bytes = null;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // build object
                if (bytes != null) {
                    try {
                        final Parcel parcel = Parcel.obtain();
                        parcel.unmarshall(bytes, 0, bytes.length);
                        // unmarshall leaves the read position at the end of the data, so it must
                        // be reset to 0 before CREATOR reads.
                        parcel.setDataPosition(0);
                        // Throws if the stored bytes don't fit the layout this model's CREATOR
                        // expects; the catch turns that into null.
                        final WeatherModel object = WeatherModel.CREATOR.createFromParcel(parcel);
                        parcel.recycle();
                        return object;
                    } catch (final Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }

        return null;
    }

    /** Location Model */
    public static void putLocationModel(
            final LocationModel model,
            final double lat,
            final double lng,
            final long now) {
        // Uses the same file-then-metadata sequence as putWeatherModel, with the fixed file
        // location_model. The save time is the caller's now, so it must come from the same clock
        // as the now later passed to getLocationModel.
        final byte[] bytes = toByteArray(model);

        // write file
        boolean error = false;
        if (bytes != null) {
            FileOutputStream fos = null;
            try {
                fos = getContext().openFileOutput("location_model", Context.MODE_PRIVATE);
                fos.write(bytes);
            } catch (final Exception e) {
                e.printStackTrace();
                error = true;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // write params
        if (bytes != null && !error) {
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putLong("location_model_timestamp", now);
            editor.putFloat("location_model_latitude", (float) lat);
            editor.putFloat("location_model_longitude", (float) lng);
            editor.putString("location_model_filename", "location_model");
            editor.apply();
        }
    }

    /**
     * Unlike the weather lookup, the age limit is fixed at 30 days and there is no flag or
     * conditions check. The distance check and file loading work as in getWeatherModel.
     */
    public static LocationModel getLocationModel(
            final double lat,
            final double lng,
            final int validForDistance,
            final long now) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        final long timestamp = sharedPreferences.getLong("location_model_timestamp", -1);
        final double latitude = sharedPreferences.getFloat("location_model_latitude", -1f);
        final double longitude = sharedPreferences.getFloat("location_model_longitude", -1f);

        // timestamp is over 30 days
        if ((now - timestamp) >= TimeUnit.DAYS.toMillis(30)) {
            // 30 days is 2,592,000,000 ms. A missing timestamp reads as -1, which makes the age
            // larger than that for any current epoch time, so an entry that was never saved misses
            // here. An entry exactly 30 days old also misses, because the test is >=.
            return null;
        }

        // distance is over validForDistance
        if (latitude != -1 && longitude != -1 && validForDistance > 0) {
            // Uses the same distance rule as getWeatherModel: whole meters, skipped when
            // validForDistance is zero or less or when no coordinates were saved.
            if (getDistance(latitude, longitude, lat, lng) > validForDistance) {
                return null;
            }
        }

        // get file name
        final String fileName = sharedPreferences.getString("location_model_filename", null);
        // Reading and rebuilding follow the same steps as getWeatherModel, with
        // LocationModel.CREATOR doing the rebuild.
        if (fileName != null) {
            final File file = new File(getContext().getFilesDir(), fileName);
            if (file.exists()) {
                // read file content to bytes
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream fis = null;
                try {
                    fis = getContext().openFileInput(fileName);
                    fis.read(bytes, 0, bytes.length);
                } catch (final Exception e) {
                    e.printStackTrace();
                    bytes = null;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // build object
                if (bytes != null) {
                    try {
                        final Parcel parcel = Parcel.obtain();
                        parcel.unmarshall(bytes, 0, bytes.length);
                        parcel.setDataPosition(0);
                        final LocationModel object = LocationModel.CREATOR.createFromParcel(parcel);
                        parcel.recycle();
                        return object;
                    } catch (final Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }

        return null;
    }

    /** Google Maps Image */
    public static void putGoogleMapsImage(
            final Bitmap googleMapsImage,
            final double lat,
            final double lng,
            final int zoom,
            final String attrs,
            final String style,
            final boolean it_is_round,
            final boolean it_is_standalone,
            final long now) {
        // Unlike the model puts, a null bitmap or a failed encoding returns before any file is
        // touched.
        if (googleMapsImage == null) {
            return;
        }

        final byte[] bytes = toByteArray(googleMapsImage);
        if (bytes == null) {
            return;
        }

        // write file
        final String fileName = "google_maps_image_" + attrs;
        boolean error = false;
        FileOutputStream fos = null;
        try {
            // attrs is appended to the file name and to every metadata key, so each attrs value
            // keeps its own independent entry. A null attrs becomes the text "null".
            fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(bytes);
        } catch (final Exception e) {
            e.printStackTrace();
            error = true;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // write params
        if (!error) {
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            // The save time is the caller's now; getGoogleMapsImage later compares it with its own
            // now against a 30-day limit.
            editor.putLong("google_maps_image_timestamp_" + attrs, now);
            editor.putFloat("google_maps_image_latitude_" + attrs, (float) lat);
            editor.putFloat("google_maps_image_longitude_" + attrs, (float) lng);
            // A null style removes the key, because putString with null acts as remove.
            // getGoogleMapsImage then reads the style as null and will not return the image.
            editor.putString("google_maps_image_style_" + attrs, style);
            editor.putInt("google_maps_image_zoom_" + attrs, zoom);
            // Device and application are stored as codes, so the getter can refuse an image saved
            // for another screen shape or app mode.
            editor.putInt("google_maps_image_device_" + attrs, it_is_round ? TYPE_ROUND : TYPE_SQUARE);
            editor.putInt("google_maps_image_application_" + attrs, it_is_standalone ? TYPE_STANDALONE : TYPE_WATCHFACE);
            editor.apply();
        }
    }

    /**
     * Returns whatever image file exists for attrs, with no age, place, zoom, style or device
     * check. Gives null when there is no file or decoding runs out of memory.
     */
    public static Bitmap getLastGoogleMapsImage(final String attrs) {
        // load bitmap from file
        Bitmap bitmap = null;
        final File file = new File(getContext().getFilesDir(), "google_maps_image_" + attrs);
        if (file.exists()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inMutable asks BitmapFactory for a bitmap the caller can draw on.
            options.inMutable = true;
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (final OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Checks age, device, application, zoom and distance from the metadata stored for attrs, then
     * checks style. The file is decoded only if every check passes.
     */
    public static Bitmap getGoogleMapsImage(
            final double lat,
            final double lng,
            final int validForDistance,
            final int zoom,
            final String attrs,
            final String style,
            final boolean it_is_round,
            final boolean it_is_standalone,
            final long now) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        final double latitude = sharedPreferences.getFloat("google_maps_image_latitude_" + attrs, -1f);
        final double longitude = sharedPreferences.getFloat("google_maps_image_longitude_" + attrs, -1f);
        final int zoomValue = sharedPreferences.getInt("google_maps_image_zoom_" + attrs, -1);
        String styleValue = sharedPreferences.getString("google_maps_image_style_" + attrs, null);
        final int deviceType = sharedPreferences.getInt("google_maps_image_device_" + attrs, TYPE_UNKNOWN);
        final int appType = sharedPreferences.getInt("google_maps_image_application_" + attrs, TYPE_UNKNOWN);

        // timestamp is over 30 days
        final long timestamp = sharedPreferences.getLong("google_maps_image_timestamp_" + attrs, -1);
        // Same 30-day rule as getLocationModel: a missing timestamp reads as -1 and misses.
        if ((now - timestamp) >= TimeUnit.DAYS.toMillis(30)) {
            return null;
        }

        // check device
        if (deviceType == TYPE_UNKNOWN) {
            // A missing device or application key reads as TYPE_UNKNOWN, which means there is no
            // complete entry for this attrs.
            return null;
        }

        // check app
        if (appType == TYPE_UNKNOWN) {
            return null;
        }

        // check device & app
        if ((deviceType == TYPE_ROUND && !it_is_round) || (deviceType == TYPE_SQUARE && it_is_round)) {
            // The stored shape must match: an image saved as TYPE_ROUND is refused for a square
            // request, and TYPE_SQUARE for a round one.
            return null;
        }
        if ((appType == TYPE_STANDALONE && !it_is_standalone) || (appType == TYPE_WATCHFACE && it_is_standalone)) {
            // The application mode must match the same way, between TYPE_STANDALONE and
            // TYPE_WATCHFACE.
            return null;
        }

        // check style & zoom
        if (styleValue != null && styleValue.equals("null")) {
            // The literal text "null" is treated like a missing style, so it can never match
            // below.
            styleValue = null;
        }
        if (zoomValue != -1 && zoomValue != zoom) {
            // A missing zoom (-1) skips this check. Otherwise the zooms must be equal; for
            // example, a saved 12 against a requested 13 misses.
            return null;
        }

        // distance is over validForDistance
        if (latitude != -1 && longitude != -1 && validForDistance > 0) {
            // Uses the same distance rule as the model getters, in whole meters.
            if (getDistance(latitude, longitude, lat, lng) > validForDistance) {
                return null;
            }
        }

        // load bitmap from file
        Bitmap bitmap = null;
        // Built the same way as in putGoogleMapsImage, so attrs must match exactly.
        final File file = new File(getContext().getFilesDir(), "google_maps_image_" + attrs);
        if (file.exists()) {
            // Style is checked only once the file is known to exist. Both the saved and the
            // requested style must be present and equal, so a null style on either side always
            // misses.
            if (styleValue == null || style == null) {
                return null;
            }

            if (!styleValue.equals(style)) {
                return null;
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            } catch (final OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        // Null when the file is absent or decoding failed.
        return bitmap;
    }

    /** Wunderground Radar Map Image (STATIC) */
    public static void putWundergroundRadarImage(
            final Bitmap wundergroundRadarImage,
            final double lat,
            final double lng,
            final int zoom,
            final String type,
            final boolean smooth,
            final boolean it_is_round,
            final boolean it_is_standalone) {
        // Writes the single static radar file wunderground_radar_image and overwrites any earlier
        // content.
        if (wundergroundRadarImage == null) {
            return;
        }

        final byte[] bytes = toByteArray(wundergroundRadarImage);
        if (bytes == null) {
            return;
        }

        // write file
        final String fileName = "wunderground_radar_image";
        boolean error = false;
        FileOutputStream fos = null;
        try {
            fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(bytes);
        } catch (final Exception e) {
            e.printStackTrace();
            error = true;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // write params
        if (!error) {
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            // These keys are shared with putWundergroundRadarFrameImage. Whichever of the two ran
            // last sets the timestamp and parameters that getWundergroundRadarImage and
            // isNotValidWundergroundRadarImage check.
            editor.putLong("wunderground_radar_image_timestamp", getNow());
            editor.putFloat("wunderground_radar_image_latitude", (float) lat);
            editor.putFloat("wunderground_radar_image_longitude", (float) lng);
            editor.putString("wunderground_radar_image_filename", fileName);
            editor.putInt("wunderground_radar_image_zoom", zoom);
            editor.putString("wunderground_radar_image_type", type);
            editor.putBoolean("wunderground_radar_image_smooth", smooth);
            editor.putInt("wunderground_radar_image_device", it_is_round ? TYPE_ROUND : TYPE_SQUARE);
            editor.putInt("wunderground_radar_image_application", it_is_standalone ? TYPE_STANDALONE : TYPE_WATCHFACE);
            editor.apply();
        }
    }

    /** Wunderground Radar Map Image (ANIMATED) × FRAME */
    public static void putWundergroundRadarFrameImage(
            final Bitmap wundergroundRadarImage,
            final double lat,
            final double lng,
            final int zoom,
            final String type,
            final boolean smooth,
            final boolean it_is_round,
            final boolean it_is_standalone,
            final int frame) {
        // Each frame gets its own file named by its index; for example, frame 3 goes to
        // wunderground_radar_image_3. All frames overwrite the same metadata keys as the static
        // image, so the last frame written sets the stored timestamp and filename.
        if (wundergroundRadarImage == null) {
            return;
        }

        final byte[] bytes = toByteArray(wundergroundRadarImage);
        if (bytes == null) {
            return;
        }

        // write file
        final String fileName = "wunderground_radar_image_" + frame;
        boolean error = false;
        FileOutputStream fos = null;
        try {
            fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(bytes);
        } catch (final Exception e) {
            e.printStackTrace();
            error = true;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // write params
        if (!error) {
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            // getNow here means getWundergroundImageTimestamp reports the time of the most recent
            // frame or static write.
            editor.putLong("wunderground_radar_image_timestamp", getNow());
            editor.putFloat("wunderground_radar_image_latitude", (float) lat);
            editor.putFloat("wunderground_radar_image_longitude", (float) lng);
            editor.putString("wunderground_radar_image_filename", fileName);
            editor.putInt("wunderground_radar_image_zoom", zoom);
            editor.putString("wunderground_radar_image_type", type);
            editor.putBoolean("wunderground_radar_image_smooth", smooth);
            editor.putInt("wunderground_radar_image_device", it_is_round ? TYPE_ROUND : TYPE_SQUARE);
            editor.putInt("wunderground_radar_image_application", it_is_standalone ? TYPE_STANDALONE : TYPE_WATCHFACE);
            editor.apply();
        }
    }

    /** Wunderground Radar Map Image (ANIMATED) */
    public static void putWundergroundAnimatedRadarBytes(
            final byte[] wundergroundAnimatedRadarImage,
            final double lat,
            final double lng,
            final int zoom,
            final String type,
            final boolean smooth,
            final boolean it_is_round,
            final boolean it_is_standalone) {
        // Stores already-encoded bytes as given, with no bitmap conversion, in the file
        // wunderground_animated_radar_image. Its metadata keys are separate from those of the
        // static and frame images.
        if (wundergroundAnimatedRadarImage == null) {
            return;
        }

        // write file
        final String fileName = "wunderground_animated_radar_image";
        boolean error = false;
        FileOutputStream fos = null;
        try {
            fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(wundergroundAnimatedRadarImage);
        } catch (final Exception e) {
            e.printStackTrace();
            error = true;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // write params
        if (!error) {
            final SharedPreferences.Editor editor = getSharedPreferencesEditor();
            editor.putLong("wunderground_animated_radar_image_timestamp", getNow());
            editor.putFloat("wunderground_animated_radar_image_latitude", (float) lat);
            editor.putFloat("wunderground_animated_radar_image_longitude", (float) lng);
            editor.putString("wunderground_animated_radar_image_filename", fileName);
            editor.putInt("wunderground_animated_radar_image_zoom", zoom);
            editor.putString("wunderground_animated_radar_image_type", type);
            editor.putBoolean("wunderground_animated_radar_image_smooth", smooth);
            editor.putInt("wunderground_animated_radar_image_device", it_is_round ? TYPE_ROUND : TYPE_SQUARE);
            editor.putInt("wunderground_animated_radar_image_application", it_is_standalone ? TYPE_STANDALONE : TYPE_WATCHFACE);
            editor.apply();
        }
    }

    /**
     * Returns -1 if neither the static image nor a frame was ever saved. Otherwise returns the
     * wall-clock ms of the latest such write.
     */
    public static long getWundergroundImageTimestamp() {
        return getSharedPreferences().getLong("wunderground_radar_image_timestamp", -1);
    }

    /**
     * Returns -1 until putWundergroundAnimatedRadarBytes has saved once.
     */
    public static long getWundergroundAnimatedRadarImageTimestamp() {
        return getSharedPreferences().getLong("wunderground_animated_radar_image_timestamp", -1);
    }

    /**
     * Returns the stored PNG bytes of one frame without any metadata check. Null when the frame
     * file is absent or reading fails.
     */
    public static byte[] getWundergroundRadarFrameImageAsByteArray(
            final int frame) {
        byte[] bytes = null;
        final String fileName = "wunderground_radar_image_" + frame;
        if (fileName != null) {
            final File file = new File(getContext().getFilesDir(), fileName);
            if (file.exists()) {
                // read file content to bytes
                bytes = new byte[(int) file.length()];
                FileInputStream fis = null;
                try {
                    fis = getContext().openFileInput(fileName);
                    fis.read(bytes, 0, bytes.length);
                } catch (final Exception e) {
                    e.printStackTrace();
                    bytes = null;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return bytes;
    }

    /**
     * Decodes one frame file without any metadata check and, unlike the map image getters, asks
     * for no mutable bitmap. Null when the file is absent or decoding runs out of memory.
     */
    public static Bitmap getWundergroundRadarFrameImage(
            final int frame) {
        Bitmap bitmap = null;

        final String fileName = "wunderground_radar_image_" + frame;
        if (fileName != null) {
            final File file = new File(getContext().getFilesDir(), fileName);
            if (file.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (final OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Checks the shared radar metadata in the order device, application, smooth, type, zoom, age,
     * distance, and only then decodes the static file.
     */
    public static Bitmap getWundergroundRadarImage(
            final double lat,
            final double lng,
            final long maxAge,
            final int validForDistance,
            final int at_zoom,
            final String with_type,
            final boolean with_smooth,
            final boolean it_is_round,
            final boolean it_is_standalone) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        // now is read once, so the age check in this call uses a single instant.
        final long now = getNow();
        final long timestamp = sharedPreferences.getLong("wunderground_radar_image_timestamp", -1);
        final double latitude = sharedPreferences.getFloat("wunderground_radar_image_latitude", -1f);
        final double longitude = sharedPreferences.getFloat("wunderground_radar_image_longitude", -1f);
        final int zoom = sharedPreferences.getInt("wunderground_radar_image_zoom", -1);
        // These defaults apply only when no write has happened yet. In that case the device check
        // below already returns null.
        final String type = sharedPreferences.getString("wunderground_radar_image_type", "radar_rain");
        final boolean smooth = sharedPreferences.getBoolean("wunderground_radar_image_smooth", true);
        final int deviceType = sharedPreferences.getInt("wunderground_radar_image_device", -1);
        final int appType = sharedPreferences.getInt("wunderground_radar_image_application", -1);

        // check device
        if (deviceType == TYPE_UNKNOWN) {
            return null;
        }

        // check app
        if (appType == TYPE_UNKNOWN) {
            return null;
        }

        // check device & app
        if ((deviceType == TYPE_ROUND && !it_is_round) || (deviceType == TYPE_SQUARE && it_is_round)) {
            return null;
        }
        if ((appType == TYPE_STANDALONE && !it_is_standalone) || (appType == TYPE_WATCHFACE && it_is_standalone)) {
            return null;
        }

        // smooth is different
        if (smooth != with_smooth) {
            return null;
        }

        // type is different
        if (!type.equals(with_type)) {
            // A null with_type always misses, since equals(null) is false.
            return null;
        }

        // zoom is different
        if (zoom != -1 && zoom != at_zoom) {
            // A missing zoom (-1) skips this check; otherwise at_zoom must equal the saved zoom.
            return null;
        }

        // timestamp is over maxAge
        if (timestamp != -1 && maxAge > 0 && (now - timestamp) > maxAge) {
            // maxAge is in ms. Saved at 5,000 with now 65,000 and maxAge 30,000, the age is
            // 60,000, so the image misses. A maxAge of zero or less, or a missing timestamp, skips
            // the check.
            return null;
        }

        // distance is over validForDistance
        if (latitude != -1 && longitude != -1 && validForDistance > 0) {
            if (getDistance(latitude, longitude, lat, lng) > validForDistance) {
                return null;
            }
        }

        // load bitmap from file
        final String fileName = "wunderground_radar_image";
        if (fileName != null) {
            final File file = new File(getContext().getFilesDir(), fileName);
            if (file.exists()) {
                try {
                    // Returns the decoded bitmap directly; decodeFile gives null for unreadable
                    // content, and running out of memory falls through to null.
                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (final OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Runs the same checks as getWundergroundRadarImage against the animated keys and returns the
     * file's raw bytes instead of a bitmap.
     */
    public static byte[] getWundergroundAnimatedRadarBytes(
            final double lat,
            final double lng,
            final long maxAge,
            final int validForDistance,
            final int at_zoom,
            final String with_type,
            final boolean with_smooth,
            final boolean it_is_round,
            final boolean it_is_standalone) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        final long now = getNow();
        final long timestamp = sharedPreferences.getLong("wunderground_animated_radar_image_timestamp", -1);
        final double latitude = sharedPreferences.getFloat("wunderground_animated_radar_image_latitude", -1f);
        final double longitude = sharedPreferences.getFloat("wunderground_animated_radar_image_longitude", -1f);
        final int zoom = sharedPreferences.getInt("wunderground_animated_radar_image_zoom", -1);
        final String type = sharedPreferences.getString("wunderground_animated_radar_image_type", "radar_rain");
        final boolean smooth = sharedPreferences.getBoolean("wunderground_animated_radar_image_smooth", true);
        final int deviceType = sharedPreferences.getInt("wunderground_animated_radar_image_device", -1);
        final int appType = sharedPreferences.getInt("wunderground_animated_radar_image_application", -1);

        // check device
        if (deviceType == TYPE_UNKNOWN) {
            return null;
        }

        // check app
        if (appType == TYPE_UNKNOWN) {
            return null;
        }

        // check device & app
        if ((deviceType == TYPE_ROUND && !it_is_round) || (deviceType == TYPE_SQUARE && it_is_round)) {
            return null;
        }
        if ((appType == TYPE_STANDALONE && !it_is_standalone) || (appType == TYPE_WATCHFACE && it_is_standalone)) {
            return null;
        }

        // smooth is different
        if (smooth != with_smooth) {
            return null;
        }

        // type is different
        if (!type.equals(with_type)) {
            return null;
        }

        // zoom is different
        if (zoom != -1 && zoom != at_zoom) {
            return null;
        }

        // timestamp is over maxAge
        if (timestamp != -1 && maxAge > 0 && (now - timestamp) > maxAge) {
            return null;
        }

        // distance is over validForDistance
        if (latitude != -1 && longitude != -1 && validForDistance > 0) {
            if (getDistance(latitude, longitude, lat, lng) > validForDistance) {
                return null;
            }
        }

        // read bytes from file
        final String fileName = "wunderground_animated_radar_image";
        if (fileName != null) {
            final File file = new File(getContext().getFilesDir(), fileName);
            if (file.exists()) {
                // The buffer is sized from the file length; a read error returns null.
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream fis = null;
                try {
                    fis = getContext().openFileInput(fileName);
                    fis.read(bytes, 0, bytes.length);
                } catch (final Exception e) {
                    e.printStackTrace();
                    bytes = null;
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return bytes;
            }
        }

        return null;
    }

    /**
     * Runs the same checks as getWundergroundRadarImage on the shared radar keys and returns true
     * on the first failure, without touching any file. A false result therefore doesn't prove the
     * image file exists or decodes.
     */
    public static boolean isNotValidWundergroundRadarImage(
            final double lat,
            final double lng,
            final long maxAge,
            final int validForDistance,
            final int at_zoom,
            final String with_type,
            final boolean with_smooth,
            final boolean it_is_round,
            final boolean it_is_standalone) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        final long now = getNow();
        final long timestamp = sharedPreferences.getLong("wunderground_radar_image_timestamp", -1);
        final double latitude = sharedPreferences.getFloat("wunderground_radar_image_latitude", -1f);
        final double longitude = sharedPreferences.getFloat("wunderground_radar_image_longitude", -1f);
        final int zoom = sharedPreferences.getInt("wunderground_radar_image_zoom", -1);
        final String type = sharedPreferences.getString("wunderground_radar_image_type", "radar_rain");
        final boolean smooth = sharedPreferences.getBoolean("wunderground_radar_image_smooth", true);
        final int deviceType = sharedPreferences.getInt("wunderground_radar_image_device", -1);
        final int appType = sharedPreferences.getInt("wunderground_radar_image_application", -1);

        // check device
        if (deviceType == TYPE_UNKNOWN) {
            return true;
        }

        // check app
        if (appType == TYPE_UNKNOWN) {
            return true;
        }

        // check device & app
        if ((deviceType == TYPE_ROUND && !it_is_round) || (deviceType == TYPE_SQUARE && it_is_round)) {
            return true;
        }
        if ((appType == TYPE_STANDALONE && !it_is_standalone) || (appType == TYPE_WATCHFACE && it_is_standalone)) {
            return true;
        }

        // smooth is different
        if (smooth != with_smooth) {
            return true;
        }

        // type is different
        if (!type.equals(with_type)) {
            return true;
        }

        // zoom is different
        if (zoom != -1 && zoom != at_zoom) {
            return true;
        }

        // timestamp is over maxAge
        if (timestamp != -1 && maxAge > 0 && (now - timestamp) > maxAge) {
            return true;
        }

        // distance is over validForDistance
        if (latitude != -1 && longitude != -1 && validForDistance > 0) {
            if (getDistance(latitude, longitude, lat, lng) > validForDistance) {
                return true;
            }
        }

        return false;
    }

    /** Helpers */
    private static int getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Location.distanceBetween writes the distance in meters into results[0]. The cast
        // truncates, so 1234.9 m becomes 1234, and a limit counts as exceeded only by a strictly
        // larger whole number.
        final float[] results = {0f};
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);

        return (int) results[0];
    }

    /**
     * Deletes frame files 0 through maxFrame inclusive; for example, maxFrame 5 removes up to six
     * files, and a negative maxFrame deletes nothing. The shared radar metadata keys and the
     * static image are left as they are, and the result of delete is not checked.
     */
    public static void deleteWundergroundRadarImages(final int maxFrame) {
        for (int i = 0; i <= maxFrame; i++) {
            final String fileName = "wunderground_radar_image_" + i;
            if (fileName != null) {
                final File file = new File(getContext().getFilesDir(), fileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
