/*
 * Persists the watch app's state in three places: small flags and per-item values in a
 * SharedPreferences file named after this class, free-trial state in a separate preferences file,
 * and raw byte blobs as private files in the app's files directory. initializeWithContext must run
 * first, because it stores the Context that nearly every method dereferences and copies the saved
 * flags into static fields through load(). Setters for those flags update the static field and
 * then call save(), which rewrites all of them. The blob loaders read a whole file, unmarshal it
 * into a Parcel and rebuild the model through its CREATOR. Failures are mostly printed and turned
 * into a null result.
 */
package mobi.cylerix.instaweather.watchface.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;

/**
 * Every member is static, so all callers in the process share one copy of this state.
 */
public final class WearSettings {
    /**
     * Set only by initializeWithContext; the file and preference methods call methods on it, so
     * calling them before initialization throws a NullPointerException, except in loadSettings,
     * which checks for null, and getVersion, which catches the exception.
     */
    private static Context sContext;
    /**
     * Cleared lazily by isRainAlertNotificationMutedForToday once the calendar day of the mute
     * timestamp has passed.
     */
    private static boolean sIsRainAlertNotificationMutedForToday = false;
    /**
     * Holds only the most recently marked identification; wasSevereNotificationSend matches
     * against it with contains.
     */
    private static String sLastSevereNotificationSend;
    /**
     * Holds only the most recently marked identification; wasMETARNotificationSend matches against
     * it with exact equality.
     */
    private static String sLastMETARNotificationSend;
    private static boolean sIsTapCommandLocked = false;
    /**
     * Epoch milliseconds of the moment muting was switched on, or -1 when no mute is recorded;
     * isSameDay treats -1 as a different day.
     */
    private static long sRainAlertNotificationMutedForTodayTimestamp = -1;
    public static final String WEATHER_MAP_WATCHFACE_ACTIVITY = "mobi.cylerix.instaweather.watchface.activity.WeatherMapWatchfaceActivity";
    public static final String WEATHER_RADAR_WATCHFACE_ACTIVITY = "mobi.cylerix.instaweather.watchface.activity.WeatherRadarWatchfaceActivity";
    public static final String WEATHER_RADAR_2_WATCHFACE_ACTIVITY = "mobi.cylerix.instaweather.watchface.activity.WeatherRadar2WatchfaceActivity";
    public static final String WEATHER_RADAR_WHITE_WATCHFACE_ACTIVITY = "mobi.cylerix.instaweather.watchface.activity.WeatherRadarWhiteWatchfaceActivity";
    /**
     * Initial value used until load() replaces it with the stored one.
     */
    private static String sDefaultWatchfaceActivity = WEATHER_RADAR_WATCHFACE_ACTIVITY;
    private static boolean sCanShowHowToCloseAppMessage = true;

    public static boolean isTapCommandLocked() {
        return sIsTapCommandLocked;
    }

    /**
     * Saves only when the value actually changes, so repeated calls with the same value cause no
     * preference writes.
     */
    public static void setIsTapCommandLocked(boolean isLocked) {
        if (sIsTapCommandLocked != isLocked) {
            sIsTapCommandLocked = isLocked;

            // save() rewrites every persisted field, not only this one.
            save();
        }
    }

    /**
     * The values loaded here overwrite the field initializers, so those defaults only apply until
     * this runs.
     */
    public static void initializeWithContext(Context context) {
        sContext = context;

        load();
    }

    private static Context getContext() {
        return sContext;
    }

    /**
     * Returns the installed versionCode, or -1 when the package lookup throws for any reason,
     * including a missing Context.
     */
    public static int getVersion() {
        PackageInfo packageInfo = null;

        try {
            packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (Exception e) {
        }

        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    /**
     * Each frame index gets its own private file: frame 3 is written to radar_animation_frame_3,
     * and MODE_PRIVATE replaces any earlier content. Null bytes do nothing, and write errors are
     * printed and swallowed, so the caller cannot tell whether the frame was stored.
     */
    public static void saveRadarAnimationFrame(int frame, byte[] bytes) {
        if (bytes != null) {
            String path = "radar_animation_frame_" + frame;

            FileOutputStream outputStream = null;

            try {
                outputStream = getContext().openFileOutput(path, Context.MODE_PRIVATE);
                outputStream.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file handle even when openFileOutput succeeded
                // but write threw.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uses one fixed file name, so each call replaces the previously stored photo.
     */
    public static void storePhotoBackground(byte[] bytes) {
        if (bytes != null) {
            String path = "photo_background";

            FileOutputStream outputStream = null;

            try {
                outputStream = getContext().openFileOutput(path, Context.MODE_PRIVATE);
                outputStream.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null when no photo file exists or decoding throws. The bitmap is decoded as mutable
     * so callers can draw onto it.
     */
    public static Bitmap getPhotoBackground(int width, int height) {
        Bitmap bitmap = null;

        String path = "photo_background";

        if (path != null) {
            File file = new File(getContext().getFilesDir(), path);

            if (file.exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inMutable = true;

                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                    // Returns the decoded bitmap unchanged when decoding produced nothing or
                    // either dimension already matches the request. Scaling happens only when
                    // neither width nor height matches.
                    if (bitmap == null || bitmap.getWidth() == width || bitmap.getHeight() == height) {
                        return bitmap;
                    }

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    // The unscaled source is recycled after the copy is made, so only the scaled
                    // bitmap keeps pixel memory.
                    bitmap.recycle();
                    bitmap = scaledBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            }
        }

        return bitmap;
    }

    /**
     * With a non-null bitmap, the frame is decoded into that bitmap's memory through inBitmap
     * instead of a new allocation. The result is null when the frame file is missing or the decode
     * runs out of memory. Only OutOfMemoryError is caught here; any other throwable from decoding
     * reaches the caller.
     */
    public static Bitmap loadRadarAnimationFrame(int frame, Bitmap bitmap) {
        Bitmap buffer = null;

        String path = "radar_animation_frame_" + frame;

        if (path != null) {
            File file = new File(getContext().getFilesDir(), path);

            if (file.exists()) {
                try {
                    if (bitmap == null) {
                        buffer = BitmapFactory.decodeFile(file.getAbsolutePath());
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Reusing a bitmap through inBitmap requires a mutable decode.
                        options.inMutable = true;
                        options.inBitmap = bitmap;
                        buffer = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer;
    }

    /**
     * The bytes are expected to be a marshalled Parcel, because loadWeatherModel rebuilds the
     * model by unmarshalling this file.
     */
    public static void saveWeatherModel(byte[] bytes) {
        if (bytes != null) {
            String path = "weather_model";

            FileOutputStream outputStream = null;

            try {
                outputStream = getContext().openFileOutput(path, Context.MODE_PRIVATE);
                outputStream.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads the whole file into memory, unmarshals it into a Parcel, rewinds it and rebuilds the
     * model through WeatherModel.CREATOR. Returns null when the file is absent, reading throws or
     * parsing throws.
     */
    public static WeatherModel loadWeatherModel() {
        WeatherModel weatherModel = null;

        String path = "weather_model";

        File file = new File(getContext().getFilesDir(), path);

        if (file.exists()) {
            byte[] bytes = null;

            FileInputStream inputStream = null;

            try {
                // The buffer is sized from the file length and is read in a single call.
                bytes = new byte[(int) file.length()];
                inputStream = getContext().openFileInput(path);
                inputStream.read(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (bytes != null) {
                try {
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    // unmarshall leaves the read position at the end of the data, so it must be
                    // reset to 0 before CREATOR reads fields; otherwise nothing would be read from
                    // the start.
                    parcel.setDataPosition(0);
                    weatherModel = WeatherModel.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    weatherModel = null;
                }
            }
        }

        return weatherModel;
    }

    /**
     * Same write pattern as saveWeatherModel; the bytes are read back by loadLocationModel as a
     * Parcel.
     */
    public static void saveLocationModel(byte[] bytes) {
        if (bytes != null) {
            String path = "location_model";

            FileOutputStream outputStream = null;

            try {
                outputStream = getContext().openFileOutput(path, Context.MODE_PRIVATE);
                outputStream.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same read-unmarshal-rebuild sequence as loadWeatherModel, using LocationModel.CREATOR; null
     * on a missing file or any read or parse exception.
     */
    public static LocationModel loadLocationModel() {
        LocationModel locationModel = null;

        String path = "location_model";

        File file = new File(getContext().getFilesDir(), path);

        if (file.exists()) {
            byte[] bytes = null;

            FileInputStream inputStream = null;

            try {
                bytes = new byte[(int) file.length()];
                inputStream = getContext().openFileInput(path);
                inputStream.read(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (bytes != null) {
                try {
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    locationModel = LocationModel.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    locationModel = null;
                }
            }
        }

        return locationModel;
    }

    /**
     * Stores a marshalled fitness Parcel that loadFitnessModel rebuilds with FitnessVO.CREATOR.
     */
    public static void saveFitnessModel(byte[] bytes) {
        if (bytes != null) {
            String path = "fitness_model";

            FileOutputStream outputStream = null;

            try {
                outputStream = getContext().openFileOutput(path, Context.MODE_PRIVATE);
                outputStream.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same read-unmarshal-rebuild sequence as loadWeatherModel; null when the file is absent or
     * reading or parsing throws.
     */
    public static FitnessVO loadFitnessModel() {
        FitnessVO fitnessVO = null;

        String path = "fitness_model";

        File file = new File(getContext().getFilesDir(), path);

        if (file.exists()) {
            byte[] bytes = null;

            FileInputStream inputStream = null;

            try {
                bytes = new byte[(int) file.length()];
                inputStream = getContext().openFileInput(path);
                inputStream.read(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
                bytes = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (bytes != null) {
                try {
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    fitnessVO = FitnessVO.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    fitnessVO = null;
                }
            }
        }

        return fitnessVO;
    }

    /**
     * Stores a marshalled settings Parcel in the private file named settings, replacing earlier
     * content.
     */
    public static void saveSettings(byte[] bytes) {
        if (bytes != null) {
            String path = "settings";

            FileOutputStream outputStream = null;

            try {
                outputStream = getContext().openFileOutput(path, Context.MODE_PRIVATE);
                outputStream.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null when no Context has been set or no settings file exists. Exceptions from
     * unmarshalling or SettingsVO.CREATOR are not caught here and propagate to the caller.
     */
    public static SettingsVO loadSettings() {
        SettingsVO settingsVO = null;

        String path = "settings";

        if (getContext() != null) {
            File file = new File(getContext().getFilesDir(), path);

            if (file.exists()) {
                byte[] bytes = null;

                FileInputStream inputStream = null;

                try {
                    // Buffer sized from the file length; a read failure sets bytes to null so
                    // parsing is skipped.
                    bytes = new byte[(int) file.length()];
                    inputStream = getContext().openFileInput(path);
                    inputStream.read(bytes, 0, bytes.length);
                } catch (Exception e) {
                    e.printStackTrace();
                    bytes = null;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (bytes != null) {
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    settingsVO = SettingsVO.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                }
            }
        }

        return settingsVO;
    }

    /**
     * A mute left over from an earlier day is reset to false in memory only; it is written back
     * the next time save() runs. For example, muted at 23:50 and checked at 00:05 the next day,
     * isSameDay returns false and the method returns false.
     */
    public static boolean isRainAlertNotificationMutedForToday() {
        if (sIsRainAlertNotificationMutedForToday && !isSameDay()) {
            sIsRainAlertNotificationMutedForToday = false;
        }

        return sIsRainAlertNotificationMutedForToday;
    }

    /**
     * Records the moment of muting, or -1 when unmuting, so that isSameDay compares against the
     * day the mute began.
     */
    public static void setIsRainAlertNotificationMutedForToday(boolean isMuted) {
        if (sIsRainAlertNotificationMutedForToday != isMuted) {
            sIsRainAlertNotificationMutedForToday = isMuted;

            if (sIsRainAlertNotificationMutedForToday) {
                sRainAlertNotificationMutedForTodayTimestamp = new Date().getTime();
            } else {
                sRainAlertNotificationMutedForTodayTimestamp = -1;
            }

            save();
        }
    }

    /**
     * Also saves when the current value is null. Storing null is allowed;
     * getDefaultWatchfaceActivity then falls back to the radar activity.
     */
    public static void setDefaultWatchfaceActivity(String defaultWatchfaceActivity) {
        if (sDefaultWatchfaceActivity == null || !sDefaultWatchfaceActivity.equals(defaultWatchfaceActivity)) {
            sDefaultWatchfaceActivity = defaultWatchfaceActivity;

            save();
        }
    }

    /**
     * Writes only this one key with commit, which is synchronous, whereas save() rewrites all keys
     * with the asynchronous apply.
     */
    public static void setCanShowHowToCloseAppMessage(boolean canShow) {
        if (sCanShowHowToCloseAppMessage != canShow) {
            sCanShowHowToCloseAppMessage = canShow;

            SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
            editor.putBoolean("sCanShowHowToCloseAppMessage", sCanShowHowToCloseAppMessage);
            editor.commit();
        }
    }

    public static String getDefaultWatchfaceActivity() {
        return sDefaultWatchfaceActivity != null ? sDefaultWatchfaceActivity : WEATHER_RADAR_WATCHFACE_ACTIVITY;
    }

    /**
     * The preferences file is named after this class's fully qualified name and holds both the
     * flags written by save() and the per-identification keys.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(
                WearSettings.class.getName(),
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Free-trial keys live in their own preferences file, so they are kept apart from the main
     * settings file.
     */
    private static SharedPreferences getFreeTrialSharedPreferences(Context context) {
        return context.getSharedPreferences(
                "free_trial_settings",
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getFreeTrialSharedPreferencesEditor(Context context) {
        return getFreeTrialSharedPreferences(context).edit();
    }

    /**
     * The default values here match the field initializers, so a fresh install ends up with the
     * same state as before initialization.
     */
    private static void load() {
        SharedPreferences sharedPreferences = getSharedPreferences(getContext());

        sIsTapCommandLocked = sharedPreferences.getBoolean("sIsTapCommandLocked", false);
        sIsRainAlertNotificationMutedForToday = sharedPreferences.getBoolean("sIsRainAlertNotificationMutedForToday", false);
        sCanShowHowToCloseAppMessage = sharedPreferences.getBoolean("sCanShowHowToCloseAppMessage", true);
        sRainAlertNotificationMutedForTodayTimestamp = sharedPreferences.getLong("sRainAlertNotificationMutedForTodayTimestamp", -1);
        sDefaultWatchfaceActivity = sharedPreferences.getString("sDefaultWatchfaceActivity", WEATHER_RADAR_WATCHFACE_ACTIVITY);
        sLastMETARNotificationSend = sharedPreferences.getString("sLastMETARNotificationSend", null);
        sLastSevereNotificationSend = sharedPreferences.getString("sLastSevereNotificationSend", null);
    }

    /**
     * All seven keys are rewritten from the current static fields on every call, so any change
     * also persists in-memory updates such as a lazily cleared mute flag. apply returns before the
     * disk write completes.
     */
    private static void save() {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
        editor.putBoolean("sIsTapCommandLocked", sIsTapCommandLocked);
        editor.putBoolean("sIsRainAlertNotificationMutedForToday", sIsRainAlertNotificationMutedForToday);
        editor.putBoolean("sCanShowHowToCloseAppMessage", sCanShowHowToCloseAppMessage);
        editor.putLong("sRainAlertNotificationMutedForTodayTimestamp", sRainAlertNotificationMutedForTodayTimestamp);
        editor.putString("sDefaultWatchfaceActivity", sDefaultWatchfaceActivity);
        editor.putString("sLastMETARNotificationSend", sLastMETARNotificationSend);
        editor.putString("sLastSevereNotificationSend", sLastSevereNotificationSend);
        editor.apply();
    }

    /**
     * Builds a debug string from three of the fields: the mute flag, its timestamp and the default
     * activity.
     */
    private static String _toString() {
        return "WearSettings [ isRainAlertNotificationMutedForToday=" + sIsRainAlertNotificationMutedForToday +
                ", rainAlertNotificationMutedForTodayTimestamp=" + sRainAlertNotificationMutedForTodayTimestamp +
                ", defaultWatchfaceActivity=" + sDefaultWatchfaceActivity + " ]";
    }

    /**
     * Compares day of month, month and year of now against the mute timestamp in the default time
     * zone. A timestamp of -1 always yields false, so a mute flag without a timestamp is cleared
     * on the next check.
     */
    private static boolean isSameDay() {
        if (sRainAlertNotificationMutedForTodayTimestamp != -1) {
            Calendar currentCalendar = Calendar.getInstance();

            int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
            int currentMonth = currentCalendar.get(Calendar.MONTH);
            int currentYear = currentCalendar.get(Calendar.YEAR);

            Calendar oldCalendar = Calendar.getInstance();
            oldCalendar.setTimeInMillis(sRainAlertNotificationMutedForTodayTimestamp);

            int oldDay = oldCalendar.get(Calendar.DAY_OF_MONTH);
            int oldMonth = oldCalendar.get(Calendar.MONTH);
            int oldYear = oldCalendar.get(Calendar.YEAR);

            return (currentDay == oldDay &&
                    currentMonth == oldMonth &&
                    currentYear == oldYear);
        } else {
            return false;
        }
    }

    /**
     * Jest to zegarek ASUS ZenWatch 1.
     * @return true jesli Asus ZenWatch 1.
     */
    public static boolean isAsusZenWatch() {
        // Matches either the manufacturer together with the exact short model name, or a single
        // combined model string, both compared exactly.
        return (Build.MANUFACTURER.equals("ASUS") && Build.MODEL.equals("ZenWatch")) ||
                (Build.MODEL.equals("ASUS ZenWatch"));
    }

    public static boolean isAnyAsusZenWatch() {
        // Uses contains instead of equals, so any model string that includes the base name also
        // matches, not only the first model.
        return (Build.MANUFACTURER.equals("ASUS") && Build.MODEL.contains("ZenWatch")) ||
                (Build.MODEL.contains("ASUS ZenWatch"));
    }

    /**
     * Jest to zegarek Sony SmartWatch 3.
     * @return true jesli Sony SW 3.
     */
    public static boolean isSonySmartWatch3() {
        return Build.MANUFACTURER.equals("Sony") && Build.MODEL.equals("SmartWatch 3");
    }

    /**
     * Jest to zegarek Moto 360.
     * @return true jesli Moto 360.
     */
    public static boolean isMotorolaMoto360() {
        return Build.MANUFACTURER.equals("Motorola") && Build.MODEL.equals("Moto 360");
    }

    public static boolean isAnyMoto360() {
        // Uses contains on the model, so every model string that includes the base name matches
        // for this manufacturer.
        return Build.MANUFACTURER.equals("Motorola") && Build.MODEL.contains("Moto 360");
    }

    /**
     * Jest to zegarek LG G Watch R.
     * @return true jesli LG G Watch R.
     */
    public static boolean isLGGWatchR() {
        return Build.MANUFACTURER.equals("LGE") && Build.MODEL.equals("G Watch R");
    }

    /**
     * Jest to zegarek LG Watch Urbane.
     * @return true jesli LG Watch Urbane.
     */
    public static boolean isLGWatchUrbane() {
        return Build.MANUFACTURER.equals("LGE") && Build.MODEL.equals("LG Watch Urbane");
    }

    /**
     * Jest to zegarek LG G Watch.
     * @return true jesli LG G Watch.
     */
    public static boolean isLGGWatch() {
        return Build.MANUFACTURER.equals("LGE") && Build.MODEL.equals("G Watch");
    }

    /**
     * Jest to zegarek Huawei Watch.
     * @return true jesli Huawei Watch.
     */
    public static boolean isHuaweiWatch() {
        return Build.MANUFACTURER.equals("HUAWEI") && Build.MODEL.equals("HUAWEI WATCH");
    }

    public static boolean isRoundWearDevice() {
        // Returns true only for the four exact-model checks; variants that match only isAnyMoto360
        // or isAnyAsusZenWatch are not counted.
        return isMotorolaMoto360() || isLGGWatchR() || isLGWatchUrbane() || isHuaweiWatch();
    }

    /**
     * Joins the colors with commas under the key identification + "_colors": {-16777216, -1} is
     * stored as "-16777216,-1". An empty array writes nothing and leaves any earlier value in
     * place, and a null array throws.
     */
    public static void setBackgroundColor(String identification, int[] colors) {
        if (colors.length != 0) {
            SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0, len = colors.length; i < len; i++) {
                stringBuilder.append(colors[i]);

                if (i < len - 1) {
                    stringBuilder.append(",");
                }
            }

            editor.putString(identification + "_colors", stringBuilder.toString());
            editor.apply();
        }
    }

    /**
     * Returns null when nothing is stored. A string without a comma gives a one-element array, and
     * otherwise the first two comma-separated values are parsed, so "10,20" gives {10, 20}. A
     * value that is not an integer throws NumberFormatException.
     */
    public static int[] getBackgroundColor(String identification) {
        int[] colors = null;

        SharedPreferences sharedPreferences = getSharedPreferences(getContext());

        String string = sharedPreferences.getString(identification + "_colors", null);
        if (string != null) {
            if (string.indexOf(",") == -1) {
                colors = new int[]{Integer.parseInt(string)};
            } else {
                String[] split = string.split(Pattern.quote(","));
                colors = new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])};
            }
        }

        return colors;
    }

    /**
     * Stored per identification under identification + "_customFitDataIndex";
     * getCustomFitDataIndex falls back to 0.
     */
    public static void setCustomFitDataIndex(String identification, int customFitDataIndex) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
        editor.putInt(identification + "_customFitDataIndex", customFitDataIndex);
        editor.apply();
    }

    public static int getCustomFitDataIndex(String identification) {
        return getSharedPreferences(getContext()).getInt(identification + "_customFitDataIndex", 0);
    }

    /**
     * The value passed in is stored under identification + "_style"; getStyle returns -1 when no
     * value has been saved.
     */
    public static void setStyle(String identification, int customFitDataIndex) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
        editor.putInt(identification + "_style", customFitDataIndex);
        editor.apply();
    }

    public static int getStyle(String identification) {
        return getSharedPreferences(getContext()).getInt(identification + "_style", -1);
    }

    public static void setChartDataType(String identification, String type) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
        editor.putString(identification + "_chart_data_type", type);
        editor.apply();
    }

    /**
     * Falls back to "temperature" when no chart type has been stored for this identification.
     */
    public static String getChartDataType(String identification) {
        return getSharedPreferences(getContext()).getString(identification + "_chart_data_type", "temperature");
    }

    public static boolean canShowHowToCloseAppMessage() {
        return sCanShowHowToCloseAppMessage;
    }

    /**
     * Uses contains, so an identification that is a substring of the stored one also counts: with
     * "abc123" stored, "123" returns true.
     */
    public static boolean wasSevereNotificationSend(String identification) {
        if (sLastSevereNotificationSend == null) {
            return false;
        }

        return sLastSevereNotificationSend.contains(identification);
    }

    /**
     * Replaces the previously stored identification, so only the latest one is remembered. Only
     * this key is written.
     */
    public static void markSevereNotificationAsSend(String identification) {
        sLastSevereNotificationSend = identification;
        SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
        editor.putString("sLastSevereNotificationSend", sLastSevereNotificationSend);
        editor.apply();
    }

    /**
     * Exact equality against the single stored identification; false when nothing has been marked
     * yet.
     */
    public static boolean wasMETARNotificationSend(String identification) {
        if (sLastMETARNotificationSend == null) {
            return false;
        }

        return sLastMETARNotificationSend.equals(identification);
    }

    public static void markMETARNotificationAsSend(String identification) {
        sLastMETARNotificationSend = identification;
        SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
        editor.putString("sLastMETARNotificationSend", sLastMETARNotificationSend);
        editor.apply();
    }

    /**
     * A null identification always reads as not started.
     */
    public static boolean isFreeTrialStarted(String identification) {
        if (identification != null) {
            SharedPreferences sharedPreferences = getFreeTrialSharedPreferences(getContext());

            return sharedPreferences.getBoolean("isFreeTrialStarted_" + identification, false);
        } else {
            return false;
        }
    }

    /**
     * A trial counts as finished when its finished flag is set, or when a start timestamp exists
     * and at least 24 hours have passed. In the second case the flag is persisted, so later calls
     * return early. Started at T and checked at T plus 86,400,000 ms, the difference reaches the
     * threshold and the method returns true. A trial that never started has timestamp -1 and
     * returns false.
     */
    public static boolean isFreeTrialFinished(String identification) {
        if (identification != null) {
            SharedPreferences sharedPreferences = getFreeTrialSharedPreferences(getContext());

            if (sharedPreferences.getBoolean("isFreeTrialFinished_" + identification, false)) {
                return true;
            } else {
                long freeTrialStartTimestamp = sharedPreferences.getLong("freeTrialStarted_" + identification + "_timestamp", -1);
                // The difference is also computed for -1, but the condition below discards it
                // unless a start timestamp exists.
                long difference = System.currentTimeMillis() - freeTrialStartTimestamp;
                if (freeTrialStartTimestamp != -1 && difference >= TimeUnit.HOURS.toMillis(24)) {
                    setFreeTrialFinished(identification);
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Calling this again overwrites the start timestamp, which restarts the 24-hour window unless
     * the finished flag is already set.
     */
    public static void setFreeTrialStarted(String identification) {
        if (identification != null) {
            SharedPreferences.Editor editor = getFreeTrialSharedPreferencesEditor(getContext());
            editor.putBoolean("isFreeTrialStarted_" + identification, true);
            editor.putLong("freeTrialStarted_" + identification + "_timestamp", System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * Once set, the finished flag is never cleared by any method here, so a finished trial stays
     * finished even if setFreeTrialStarted runs again.
     */
    private static void setFreeTrialFinished(String identification) {
        if (identification != null) {
            SharedPreferences.Editor editor = getFreeTrialSharedPreferencesEditor(getContext());
            editor.putBoolean("isFreeTrialFinished_" + identification, true);
            editor.apply();
        }
    }
}
