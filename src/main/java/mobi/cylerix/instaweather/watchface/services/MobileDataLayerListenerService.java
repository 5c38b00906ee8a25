/*
 * Receives Wearable Data Layer messages from the watch and acts on each one according to its
 * message path. Some paths carry their parameters as path segments. Others carry a payload:
 * settings bytes, a serialized exception, or a bar-separated info string. A few only open
 * MainActivity with an action string. Watch-face rendering, heart-rate inserts and fitness updates
 * each run on a freshly started thread, which reports back to the watch by creating a
 * SendMessageTask on a reply path, executing it, then releasing it. Nothing is handled unless
 * Google Play services reports success, both when the service is created and again for every
 * message.
 */
package mobi.cylerix.instaweather.watchface.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.apptentive.android.sdk.Apptentive;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.regex.Pattern;

import mobi.cylerix.instaweather.watchface.MobileApp;
import mobi.cylerix.instaweather.watchface.activity.MainActivity;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.commands.UpdateFitnessDataCommand;
import mobi.cylerix.instaweather.watchface.commands.InsertHeartRateSessionCommand;
import mobi.cylerix.instaweather.watchface.commands.CreateWatchfaceCommand;
import mobi.cylerix.instaweather.watchface.tasks.SendMessageTask;
import mobi.cylerix.instaweather.watchface.common.events.SettingsUpdatedFromWearableEvent;

public class MobileDataLayerListenerService extends WearableListenerService {

    /**
     * Helper Constants
     */
    private static final String TAG = MobileDataLayerListenerService.class.getName();


    /**
     * Helper objects
     */
    private Thread workerThread;
    private UpdateFitnessDataCommand fitnessWatchFaceTask;
    private CreateWatchfaceCommand watchFaceTask;

    /**
     * Default constructor
     */
    public MobileDataLayerListenerService() {
        super();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Service Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////
    // onCreate

    @Override
    public void onCreate() {
        super.onCreate();

        // This only shows the system error notification, and the service still starts.
        // onMessageReceived repeats the availability check, so messages are dropped without reply
        // while services are unavailable.
        if (!isPlayServicesAvailable()) {
            showPlayServicesErrorIfUnavailable();
        }
    }

    //////////////////////////////////////////
    // onDestroy

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        if (isPlayServicesAvailable()) {
            String messagePath = messageEvent.getPath();
            messageEvent.getSourceNodeId();

            // The path is matched with contains rather than equals because the parameters follow
            // the prefix as extra path segments.
            if (messagePath.contains("/create-radar-watchface/")) {

                String[] messagePathItems = messagePath.split("/");

                // The leading slash makes index 0 empty and index 1 the command name, so a full
                // path splits into exactly ten items. For
                // "/create-radar-watchface/320/290/5/T/true/false/true/false", items 2 and 3 give
                // width 320 and height 290, item 4 gives "5" days, item 5 gives task "T", and
                // items 7 to 9 give the Celsius, keep-screen-on and Facebook flags. Any other
                // count drops the message with no reply to the watch.
                if (messagePathItems.length == 10) {

                    // parseInt throws NumberFormatException on a non-numeric size, and that is not
                    // caught here, on the listener thread.
                    final int width = Integer.parseInt(messagePathItems[2]);
                    final int height = Integer.parseInt(messagePathItems[3]);
                    final String numberOfDays = messagePathItems[4];
                    final String task = messagePathItems[5];

                    // Parsed but not used
                    Boolean.parseBoolean(messagePathItems[6]);
                    final boolean isCelsiusFLAG = Boolean.parseBoolean(messagePathItems[7]);
                    final boolean keepScreenOnFLAG = Boolean.parseBoolean(messagePathItems[8]);
                    final boolean postToFacebookFLAG = Boolean.parseBoolean(messagePathItems[9]);

                    // Map zoom and brightness come from the phone's stored settings, not from the
                    // message. They are read here, before the worker starts, and captured by the
                    // runnable.
                    final int storedInt = MobileSettings.getMapZoom();
                    final float storedFloat = MobileSettings.getMapBrightness();

                    // The command gets the width and height twice: once as sent, and once with 55
                    // added to the height. For example, a height of 290 gives 345.
                    final int yp = height+55;

                    // The screen size is stored before the worker starts, so it is saved even if
                    // rendering later fails.
                    MobileSettings.setWearableScreenSize(width, height);

                    MobileApp.logEvent("watchface", "update", task);

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            // The runnable reads the shared workerThread field when it runs, so it
                            // tests whichever thread was assigned last. The fitness branch also
                            // reassigns that field.
                            if (!workerThread.isInterrupted()) {

                                // The watch is told the job has begun before the render starts. A
                                // failed send is only printed, and the render still goes ahead.
                                final SendMessageTask taskStartedWear = new SendMessageTask(getApplicationContext(), "/task-started");
                                try
                                {
                                    taskStartedWear.executeCommand();
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }
                                taskStartedWear.release();


                                final CreateWatchfaceCommand watchFaceTask = new CreateWatchfaceCommand(getApplicationContext(),
                                        width, height,
                                        width, yp,
                                        numberOfDays, storedInt, task, storedFloat,
                                        isCelsiusFLAG,
                                        keepScreenOnFLAG,
                                        postToFacebookFLAG);


                                boolean taskSuccessful = false;
                                boolean wearException = false;

                                String wearException_errorMessage = null;
                                try {

                                    // execute returns false for a handled failure. An exception is
                                    // instead reported to Crashlytics, and its toString text is
                                    // kept to send to the watch.
                                    taskSuccessful = watchFaceTask.execute();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    wearException = true;
                                    wearException_errorMessage = e.toString();
                                }


                                // Exactly one reply goes out per job: either /task-error with the
                                // exception text, or /task-completed-success or
                                // /task-completed-failed chosen by the returned boolean.
                                if (wearException) {

                                    final SendMessageTask taskErrorWear = new SendMessageTask(getApplicationContext(), "/task-error");
                                    if (wearException_errorMessage != null) {
                                        taskErrorWear.setBytes(wearException_errorMessage.getBytes());
                                    }
                                    try {
                                        taskErrorWear.executeCommand();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    taskErrorWear.release();


                                } else {


                                    final SendMessageTask taskCompletedWear = new SendMessageTask(getApplicationContext(), taskSuccessful ? "/task-completed-success" : "/task-completed-failed");

                                    // A failed result carries the command's error code as its
                                    // payload only when isError is set. Otherwise the failure
                                    // message is sent with no bytes.
                                    if (!taskSuccessful) {
                                        if (watchFaceTask.isError()) {
                                            taskCompletedWear.setBytes(watchFaceTask.getErrorCode().getBytes());
                                            MobileApp.logEvent("error", "create_watchface", watchFaceTask.getErrorCode());
                                        }
                                    }
                                    try {
                                        taskCompletedWear.executeCommand();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    taskCompletedWear.release();

                                }


                                // The command is released only after the reply has been sent,
                                // whichever branch ran.
                                if (watchFaceTask != null) {
                                    watchFaceTask.release();
                                }
                            }
                        }
                    };
                    // A new thread is started for every message. Overwriting the field drops the
                    // reference to any earlier worker, but that thread keeps running.
                    workerThread = new Thread(runnable);
                    workerThread.start();
                }

            } else if (messagePath.equals("/wear/wear_error")) {

                // The payload is a DataMap holding the serialized Throwable under "exception" and
                // the watch's build strings under board, fingerprint, model, manufacturer and
                // product.
                DataMap dataMap = DataMap.fromByteArray(messageEvent.getData());

                byte[] exceptionBytes = dataMap.getByteArray("exception");

                ByteArrayInputStream bis = new ByteArrayInputStream(exceptionBytes);
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(bis);
                    Throwable throwable = (Throwable) in.readObject();

                    // These keys are set before logException, so the logged watch exception
                    // carries the watch's device details.
                    Crashlytics.setBool("WEAR_EXCEPTION", true);

                    Crashlytics.setString("BOARD", dataMap.getString("board"));
                    Crashlytics.setString("FINGERPRINT", dataMap.getString("fingerprint"));
                    Crashlytics.setString("MODEL", dataMap.getString("model"));
                    Crashlytics.setString("MANUFACTURER", dataMap.getString("manufacturer"));
                    Crashlytics.setString("PRODUCT", dataMap.getString("product"));

                    Crashlytics.logException(throwable);

                }catch (IOException e) {
                    // If the read fails, the error is only printed and nothing reaches
                    // Crashlytics.
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (messagePath.equals("/create-watchface/")) {

                // The payload text is either "name" alone or
                // "name|playServicesVersion|model|isRound|sdkInt". It is decoded with the platform
                // default charset.
                byte[] data = messageEvent.getData();
                String watchFaceName = new String(data);

                String googlePlayServicesVersion = null;

                String wearableModel = null;
                String wearableIsRound = null;
                String sdkInt = null;
                if (watchFaceName != null && watchFaceName.indexOf("|") != -1) {

                    // split takes a regex, so the bar is quoted to make it a literal.
                    // "Face|9.8|M|true" gives four items and fills model and round. A fifth item
                    // adds the SDK level. With two or three items, only the name and Play services
                    // version are set.
                    String[] watchFaceNameArray = watchFaceName.split(Pattern.quote("|"));
                    watchFaceName = watchFaceNameArray[0];
                    googlePlayServicesVersion = watchFaceNameArray[1];
                    if (watchFaceNameArray.length == 4) {
                        wearableModel = watchFaceNameArray[2];
                        wearableIsRound = watchFaceNameArray[3];
                    } else if (watchFaceNameArray.length == 5) {
                        wearableModel = watchFaceNameArray[2];
                        wearableIsRound = watchFaceNameArray[3];
                        sdkInt = watchFaceNameArray[4];
                    }
                }

                MobileApp.logEvent("watchface", "create", watchFaceName);

                Apptentive.addCustomDeviceData("WATCH_FACE_NAME", watchFaceName);

                // This is called even when no model was sent, so a message carrying only the name
                // stores null.
                MobileSettings.setWearableModelName(wearableModel);

                // The model is logged only together with the round flag, never alone.
                if (wearableModel != null && wearableIsRound != null) {

                    MobileApp.logEvent("watch", "model", wearableModel);

                    MobileApp.logEvent("watch", "is_round", wearableIsRound);
                    Crashlytics.setString("WATCH_MODEL", wearableModel);

                    Crashlytics.setString("WATCH_IS_ROUND", wearableIsRound);
                    Apptentive.addCustomDeviceData("WATCH_MODEL", wearableModel);

                }

                if (sdkInt != null) {

                    MobileApp.logEvent("watch", "sdk", sdkInt);
                    Crashlytics.setString("WATCH_SDK", sdkInt);
                    Apptentive.addCustomDeviceData("WATCH_SDK_INT", sdkInt);

                }

                if (googlePlayServicesVersion != null) {

                    MobileApp.logEvent("GooglePlayServicesVersion", "wearable", googlePlayServicesVersion);
                    Apptentive.addCustomDeviceData("WATCH_GOOGLE_PLAY_SERVICES_VERSION", googlePlayServicesVersion);

                }

            } else if (messagePath.equals("/destroy-watchface/")) {

                byte[] data = messageEvent.getData();
                // The payload here is only the watch face name.
                String watchFaceName = new String(data);

                MobileApp.logEvent("watchface", "destroy", watchFaceName);

            } else if (messagePath.equals("/update-settings-from-wearable")) {

                byte[] data = messageEvent.getData();
                String settingsJson = new String(data);

                // The whole payload is decoded as one JSON string and passed on unchanged.
                MobileSettings.updateSettingsFromWearable(settingsJson);

            } else if (messagePath.equals("/buy-subscription/")) {

                // Each of these three paths opens MainActivity with an action string for it to act
                // on. NEW_TASK is required because a service has no activity task to start into.
                Context mAppContext = getApplicationContext();
                Intent intent = new Intent(mAppContext, MainActivity.class);
                intent.setAction("SettingsActivity.INTENT_ACTION_BUY_SUBSCRIPTION");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (messagePath.equals("/open-google-fit-settings/")) {

                Context mAppContext = getApplicationContext();
                Intent intent = new Intent(mAppContext, MainActivity.class);
                intent.setAction("SettingsActivity.INTENT_ACTION_OPEN_GOOGLE_FIT_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (messagePath.equals("/open-app-permissions-settings/")) {

                Context mAppContext = getApplicationContext();
                Intent intent = new Intent(mAppContext, MainActivity.class);
                intent.setAction("SettingsActivity.INTENT_ACTION_OPEN_APP_PERMISSIONS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (messagePath.equals("/settings-updated-quietly/")
                    || messagePath.equals("/settings-updated/")) {
                // Quiet and normal settings updates are handled identically here. The settings are
                // stored, and SettingsUpdatedFromWearableEvent is then broadcast to listeners on
                // the phone.
                SettingsVO settings = SettingsVO.fromBytes(messageEvent.getData());
                MobileSettings.synchronize(settings);
                BroadcastManager.sendBroadcast(new SettingsUpdatedFromWearableEvent());
            } else if (messagePath.equals("/force-refresh/")) {

                MobileSettings.dispatchOnSaved();

            } else if (messagePath.contains("/insert-heart-rate-data/")) {

                // With Fit disabled, the heart-rate payload is dropped and no reply is sent.
                if (MobileSettings.isFitEnabled()) {

                    final byte[] heartRateData = messageEvent.getData();

                    // The path has the form "/insert-heart-rate-data/start/end". Underscores in
                    // each time become spaces, so "10:00_AM" becomes "10:00 AM".
                    String[] messagePathItems = messagePath.split("/");

                    final String startTime = messagePathItems[2].replaceAll("_", " ");
                    final String endTime = messagePathItems[3].replaceAll("_", " ");

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {


                                InsertHeartRateSessionCommand heartRateInsertTask = new InsertHeartRateSessionCommand(getApplicationContext(),
                                        startTime, endTime,
                                        heartRateData);
                                int insertResponse = heartRateInsertTask.execute();
                                // A positive result is treated as an error code. Fit is switched
                                // off, so later heart-rate messages are dropped, and the code is
                                // sent to the watch as decimal text on /google-fit-error.
                                if (insertResponse > 0) {

                                    MobileSettings.setFitEnabled(false);

                                    SendMessageTask googleFitErrorWear = new SendMessageTask(getApplicationContext(), "/google-fit-error");
                                    googleFitErrorWear.setBytes(String.valueOf(insertResponse).getBytes());
                                    try {
                                        googleFitErrorWear.executeCommand();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    googleFitErrorWear.release();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // This thread is not stored in workerThread, so the other workers never check
                    // it.
                    Thread thread = new Thread(runnable);
                    thread.start();
                }
            } else if (messagePath.contains("/update-fitness-watchface/")) {

                // Item 2 of "/update-fitness-watchface/T" is the task name, "T" here.
                String[] messagePathItems = messagePath.split("/");
                final String task = messagePathItems[2];


                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {


                        // This makes the same shared-field check as the radar worker.
                        if (!workerThread.isInterrupted()) {

                            final UpdateFitnessDataCommand fitnessWatchFaceTask = new UpdateFitnessDataCommand(getApplicationContext(), task);

                            try {
                                // The result of execute is not used, and no reply goes to the
                                // watch. Only an exception is recorded.
                                fitnessWatchFaceTask.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }

                            if (fitnessWatchFaceTask != null) {
                                fitnessWatchFaceTask.release();
                            }

                        }
                    }
                };
                workerThread = new Thread(runnable);
                workerThread.start();

            } else if (messagePath.equals("/request-mobile-battery/")) {

                // The watch's phone-battery complication asks on this path and reads the level
                // from the JSON answer.
                SendMessageTask responseMobileBatteryWear = new SendMessageTask(getApplicationContext(), "/response-mobile-battery/");
                responseMobileBatteryWear.setBytes(("{\"batteryLevel\":" + getBatteryLevel() + "}").getBytes());
                try {
                    responseMobileBatteryWear.executeCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                responseMobileBatteryWear.release();
            }
        }
    }


    /**
     * The level comes from the sticky ACTION_BATTERY_CHANGED broadcast, read by registering a null
     * receiver so that nothing stays registered. It is level divided by scale, clamped to 0..1: 57
     * of 100 gives 0.57. It returns -1 when no broadcast is available.
     */
    private float getBatteryLevel() {

        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) return -1;
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryLevel = ((float) level / scale);

        if (batteryLevel < 0.0f) {
            batteryLevel = 0.0f;
        }

        if (batteryLevel > 1.0f) {
            batteryLevel = 1.0f;
        }

        return batteryLevel;
    }

    /**
     * This check gates every incoming message, not just service creation.
     */
    private boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Returns true when a notification was shown. The caller ignores the result.
     */
    private boolean showPlayServicesErrorIfUnavailable() {
        final GoogleApiAvailability GAA = GoogleApiAvailability.getInstance();
        final int googlePlayServicesAvailabilityResult = GAA.isGooglePlayServicesAvailable(this);
        if (googlePlayServicesAvailabilityResult != ConnectionResult.SUCCESS) {
            GAA.showErrorNotification(getApplicationContext(), googlePlayServicesAvailabilityResult);
            return true;
        }
        return false;
    }

}
