/*
 * Provides shared plumbing for complication providers: a background handler thread tied to
 * complication activation, a location permission check, tap intents, screen size lookups and an
 * error payload builder. Activation starts the thread and deactivation quits it; an update starts
 * one only if none exists. Work posted through run goes to that thread and is dropped when no
 * thread is running. setComplicationErrorMessage builds short text, long text or icon data with an
 * alert icon and a tap action that opens ComplicationProviderErrorActivity with the error code,
 * then pushes it through the ComplicationManager.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.DrawableRes;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.LauncherActivity;

public class CustomComplicationProviderService extends ComplicationProviderService {

    /**
     * True between the activation and deactivation callbacks.
     */
    protected boolean mIsActivated = false;

    /**
     * Both are null when no thread is running, and hasBackgroundThread requires both to be set.
     */
    protected HandlerThread mBackgroundHandlerThread;
    protected Handler mBackgroundHandler;

    @Override
    public void onComplicationActivated(int complicationId, int dataType, ComplicationManager complicationManager) {
        super.onComplicationActivated(complicationId, dataType, complicationManager);
        mIsActivated = true;

        // Creates background thread
        startBackgroundThread();
    }

    @Override
    public void onComplicationUpdate(int complicationId, int dataType, ComplicationManager complicationManager) {
        // Updates can arrive when no thread exists, for instance after deactivation has nulled the
        // fields, so one is started here; no complication data is built in this base method.
        if(!hasBackgroundThread()) {
            // Creates background thread
            startBackgroundThread();
        }
    }

    @Override
    public void onComplicationDeactivated(int complicationId) {
        super.onComplicationDeactivated(complicationId);
        mIsActivated = false;

        // Stops background thread
        quitSafelyBackgroundThread();
    }


    /**
     * Starts the background thread and its {@link Handler}.
     */
    protected void startBackgroundThread() {
        // The looper is ready once start has been called, because getLooper blocks until the
        // thread has prepared it.
        mBackgroundHandlerThread = new HandlerThread("ComplicationBackgroundThread");
        mBackgroundHandlerThread.start();
        mBackgroundHandler = new Handler(mBackgroundHandlerThread.getLooper());
    }

    protected boolean hasBackgroundThread() {
        return (mBackgroundHandlerThread != null && mBackgroundHandler != null);
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    protected void quitSafelyBackgroundThread() {
        if (mBackgroundHandler != null) {
            // Pending runnables are removed first, so quitting only lets a runnable that is
            // already running finish.
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler.getLooper().quitSafely();
            mBackgroundHandler = null;
        }
        if (mBackgroundHandlerThread != null) {
            // Quitting an already-quit looper has no effect; dropping the reference makes
            // hasBackgroundThread return false.
            mBackgroundHandlerThread.quitSafely();
            mBackgroundHandlerThread = null;
        }
    }

    /**
     * Sends {@link Runnable} to be executed on background thread.
     *
     * @param runnable
     */
    protected void run(Runnable runnable) {
        // Runnables posted while no thread is running are discarded without notice.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.post(runnable);
        }
    }

    protected boolean hasLocationPermissionGranted() {
        // Below Android M, permissions are granted at install, so the check passes; on later
        // versions either coarse or fine location is enough.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
               (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
               (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    protected PendingIntent getTapAction(int complicationId) {
        Intent launchApp = new Intent();
        launchApp.setClassName(getPackageName(), LauncherActivity.class.getName());
        launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent,
        // refreshed with this intent.
        return PendingIntent.getActivity(getApplicationContext(), 0, launchApp, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected PendingIntent getErrorTapAction(int complicationId, int errorCode) {
        // Extras don't make PendingIntents distinct, so with request code 0 all error taps share
        // one PendingIntent, and FLAG_UPDATE_CURRENT leaves it carrying the most recently set
        // error code.
        Intent launchApp = new Intent();
        launchApp.setClassName(getPackageName(), ComplicationProviderErrorActivity.class.getName());
        launchApp.putExtra(ComplicationProviderErrorActivity.ERROR_CODE_EXTRA, errorCode);
        launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(getApplicationContext(), 0, launchApp, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected int getScreenWidth() {
        // Reads the default display's metrics through the window service and returns the width in
        // pixels; getScreenHeight does the same for the height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    protected int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    protected void setComplicationErrorMessage(int complicationId, int dataType, ComplicationManager complicationManager,
                                                  String message, int errorCode) {
        ComplicationData.Builder dataBuilder = null;
        // Only short text, long text and icon types get data; any other type leaves the builder
        // null, so nothing is sent.
        switch(dataType) {
            case ComplicationData.TYPE_SHORT_TEXT: {
                dataBuilder = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT);
                // A null message leaves the text types with only the icon set.
                if(message != null) {
                    dataBuilder.setShortText(ComplicationText.plainText(message));
                }
                dataBuilder.setIcon(Icon.createWithResource(getApplicationContext(), getErrorIconResource()));
                break;
            }
            case ComplicationData.TYPE_LONG_TEXT: {
                dataBuilder = new ComplicationData.Builder(ComplicationData.TYPE_LONG_TEXT);
                if(message != null) {
                    dataBuilder.setLongText(ComplicationText.plainText(message));
                }
                dataBuilder.setIcon(Icon.createWithResource(getApplicationContext(), getErrorIconResource()));
                break;
            }
            case ComplicationData.TYPE_ICON: {
                dataBuilder = new ComplicationData.Builder(ComplicationData.TYPE_ICON);
                dataBuilder.setIcon(Icon.createWithResource(getApplicationContext(), getErrorIconResource()));
                break;
            }
            default:
                break;
        }
        if(dataBuilder != null) {
            // Attaches the error tap action, then replaces the complication's current data with
            // this payload.
            dataBuilder.setTapAction(getErrorTapAction(dataType, errorCode));
            ComplicationData complicationData = dataBuilder.build();
            complicationManager.updateComplicationData(complicationId, complicationData);
        }
    }

    @DrawableRes
    protected int getErrorIconResource() {
        return R.drawable.alert_circle_outline;
    }
}
