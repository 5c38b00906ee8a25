/*
 * Drives a canvas-drawn watch face view from system engine callbacks, a clock timer and events
 * from the phone-side client. The inner Engine creates the view once window insets are known. It
 * then connects a WearableGoogleApiClient, whose listener callbacks pass weather, location,
 * fitness, radar and background data on to the view. mUpdateTimeHandler ticks the clock and calls
 * needToRefresh, which compares elapsed-realtime timestamps to decide when to request new data,
 * battery level and fitness data. Background threads send commands to the phone and load radar
 * animation frames, posting their results back through mUIThreadHandler. onDestroy stops handlers,
 * threads, the wake lock and the client, then drops the shared state.
 */
package mobi.cylerix.instaweather.watchface.services.watchface;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.client.WearableGoogleApiClient;
import mobi.cylerix.instaweather.watchface.commands.SendMessageCommand;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.aviation.MetarVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.events.SettingsUpdatedEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateBackgroundColorEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateChartDataTypeEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateSettingsFromWearableEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateStyleEvent;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.WearAnalyticsUtils;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

/**
 * Subclasses must implement onCreateWatchFaceCanvasView. The other protected hooks, such as
 * onAmbientMode, onInteractiveMode, setDefaultComplications, hasCompassSensor, getWatchFaceStyle
 * and getInteractiveTimeUpdateRate, have defaults that subclasses may override.
 */
public abstract class CustomCanvasWatchFaceService extends CanvasWatchFaceService {

    private static final String TAG = CustomCanvasWatchFaceService.class.getSimpleName();

    /**
     * Message codes. Each code is sent to and handled by its own handler (mUpdateTimeHandler or
     * mRefreshWatchFaceHandler), so a handler ignores any other value.
     */
    protected static final int MSG_UPDATE_TIME = 0;
    protected static final int MSG_REFRESH_WATCHFACE = 1;

    /**
     * Holds the peek opacity mode last passed through setWatchFaceStyle. setSettings compares it
     * with the configured mode and rebuilds the style only when they differ. Being static, it is
     * shared by every instance in the process and outlives a single engine.
     */
    protected static int sWatchFaceStylePeekOpacityMode = WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE;

    protected boolean mIsInAmbientMode = false;

    /**
     * Set together in onInterruptionFilterChanged. At most one of them is true, and all three are
     * false for any other filter value.
     */
    protected boolean mIsSetInterruptionFilterAll = false;
    protected boolean mIsSetInterruptionFilterNone = false;
    protected boolean mIsSetInterruptionFilterPriority = false;

    /**
     * Copied from the engine properties bundle in onPropertiesChanged. Each defaults to false when
     * the bundle lacks the key.
     */
    protected boolean mIsSetLowBitAmbient = false;
    protected boolean mIsSetBurnInProtection = false;

    /**
     * Starts true and is updated by onVisibilityChanged. It gates the clock timer, the radar
     * animation loop and drawing in onDraw.
     */
    protected boolean mIsVisible = true;

    protected boolean mIsRound = false;
    /**
     * mHasPeekCard becomes true when the peek card rectangle has any non-zero position or size.
     */
    protected boolean mHasInsetBottom = false;
    protected boolean mHasPeekCard = false;

    /**
     * Bottom system window inset in pixels, from onApplyWindowInsets. It is added to the screen
     * height both for the view and for the create command.
     */
    protected int mInsetBottom = 0;
    /**
     * Guards the time zone receiver so that it is registered at most once and unregistered only
     * while registered.
     */
    protected boolean mHasRegisteredReceiver = false;

    /**
     * Created in Engine.onCreate and set to null in onDestroy. The receivers and handlers reuse
     * this one instance, updating it with setToNow before passing it to the view.
     */
    protected Time mTime;

    /**
     * On ACTION_TIMEZONE_CHANGED, clear() resets mTime to the zone named in the "time-zone" extra.
     * setToNow then recomputes the wall time in that zone before it is pushed to the view.
     */
    protected final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mTime.clear(intent.getStringExtra("time-zone"));
            mTime.setToNow();

            if (mWatchFace != null) {
                mWatchFace.onTimeChanged(mTime);
            }
        }
    };

    protected WatchFaceCanvasView mWatchFace;
    /**
     * Both stay -1 until the first onDraw, which records the canvas size.
     */
    protected int mWidth = -1;
    protected int mHeight = -1;

    protected boolean mIsStandaloneApp = false;
    /**
     * When true, the next create command carries true as its last path segment.
     * sendMessageCreateWatchFace resets it to false after each send attempt.
     */
    protected boolean mIsForceDisableCache = false;
    /**
     * Set once a background and an overlay have both arrived. After that, create errors no longer
     * show a message or notification.
     */
    protected boolean mHasWatchFaceBackground = false;

    /**
     * Elapsed-realtime milliseconds of the last data, battery and fitness refresh. -1 means not
     * yet seeded; the first needToRefresh call seeds all three.
     */
    protected long mRefreshWatchfaceTimestamp = -1;
    protected long mRefreshBatteryLevelTimestamp = -1;
    protected long mRefreshFitnessTimestamp = -1;

    // at start use default refresh interval
    protected int mRefreshInterval = 30;
    /**
     * Always derived as mRefreshInterval minutes times DateUtils.MINUTE_IN_MILLIS: 30 × 60000 =
     * 1800000 ms. Keep it in step with mRefreshInterval.
     */
    protected long mRefreshTimeout = 1800000L;
    /**
     * Computed once in onCreateEngine from the concrete service class. It is passed to the rain or
     * snow alert notification.
     */
    protected boolean mCanOpenRadarInStandAloneApp = false;
    /**
     * True from setKeepScreenOn until setKeepScreenOff. The ambient and visibility callbacks check
     * it so that they do not take a second wake lock while one is held.
     */
    protected boolean mIsKeepScreenOnEnabled = false;
    protected boolean mHasSubscription = false;

    /**
     * Seconds the screen is kept on. Callers use Math.max(3, value) * 1000, so 5 gives 5000 ms and
     * anything below 3 gives 3000 ms.
     */
    protected int mKeepScreenOnValue = 3;

    protected WearableGoogleApiClient mWearableGoogleApiClient;
    protected SettingsVO mSettings;
    protected PowerManager.WakeLock mWakeLock;
    protected LocationModel mLocationModel;
    protected WeatherModel mWeatherModel;
    protected RadarDataVO mRadarData;
    protected SendMessageCommand mCreateWatchFaceCommand;
    protected SendMessageCommand mUpdateFitnessWatchFaceCommand;

    /**
     * Each call that starts work replaces the matching field with a new Thread. The cancel methods
     * therefore interrupt only the most recently started thread.
     */
    protected Thread mCreateWatchFaceThread;
    protected Thread mCreateAnimatedRadarFrameThread;
    protected Thread mUpdateFitnessWatchFaceThread;

    /**
     * Created with new Handler(), so they post to the looper of the thread that constructs the
     * service.
     */
    protected Handler mCustomAnimatedRadarHandler = new Handler();
    protected Handler mKeepScreenHandler = new Handler();
    protected Handler mTapHandler;

    /**
     * Chooses whether setSettings calls setFastRefreshTimeout or setDefaultRefreshTimeout for
     * users without a subscription.
     */
    protected boolean mIsFastRefreshTimeout = false;
    /**
     * Set by refreshWatchFace and cleared by onRefreshComplete and by the create-completed
     * callbacks.
     */
    protected boolean mIsRefreshWatchFacePending = false;
    /**
     * Radar frame index. Engine.onCreate starts it at 5, and createAnimatedRadarFrame steps it
     * down and wraps it within 0..5.
     */
    protected int mCurrentAnimationFrame;
    protected Bitmap mAnimationFrameBitmap;
    /**
     * Counts TAP_TYPE_TAP events inside the current 150 ms tap window. The delayed tap runnable
     * reads it to tell a single tap from a double tap, then resets it.
     */
    protected int mTapCounter = 0;

    // interactive mode will update in minute rate by default
    protected long mInteractiveTimeUpdateRate;

    /**
     * Evaluated once when the class loads. onDraw uses it to add the bottom inset to the canvas
     * height.
     */
    protected static boolean IS_MOTOROLA_MOTO_360 = WearSettings.isMotorolaMoto360();

    /**
     * Default clock tick of 60000 ms. It is read only in onCreateEngine, so any later change of
     * rate must go through the two setters below.
     */
    protected long getInteractiveTimeUpdateRate() {
        return TimeUnit.MINUTES.toMillis(1);
    }

    /**
     * The new rate applies from the next rescheduled tick, because a message already queued keeps
     * its old delay. Call updateTimer to apply it at once.
     */
    protected void setInteractiveTimeUpdateRateToMinute() {
        mInteractiveTimeUpdateRate = TimeUnit.MINUTES.toMillis(1);
    }

    protected void setInteractiveTimeUpdateRateToSecond() {
        mInteractiveTimeUpdateRate = TimeUnit.SECONDS.toMillis(1);
    }

    protected CanvasWatchFaceService.Engine mEngine;

    /**
     * Self-rescheduling clock loop. Each MSG_UPDATE_TIME updates the time, runs the refresh
     * checks, redraws, and queues the next tick only while shouldTimerBeRunning holds. Once the
     * face is hidden or enters ambient mode, the loop stops until updateTimer restarts it.
     */
    protected final Handler mUpdateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_TIME:
                    if (mWatchFace != null && mTime != null) {
                        mTime.setToNow();
                        mWatchFace.onTimeChanged(mTime);
                    }
                    needToRefresh();

                    if (mEngine != null) {
                        mEngine.invalidate();
                    }

                    if (shouldTimerBeRunning()) {
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, mInteractiveTimeUpdateRate);
                    }
                    break;
            }
        }
    };

    /**
     * Periodic loop. Each MSG_REFRESH_WATCHFACE asks for a data refresh and queues the next
     * message mRefreshTimeout later; with 30 minutes that is every 1800000 ms.
     */
    protected final Handler mRefreshWatchFaceHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_REFRESH_WATCHFACE:
                    refreshWatchFace();
                    startRefreshWatchFace();
                    break;
            }
        }
    };

    /**
     * Removing the pending message first keeps at most one queued, so a repeated call restarts the
     * countdown instead of stacking extra refreshes.
     */
    protected void startRefreshWatchFace() {
        mRefreshWatchFaceHandler.removeMessages(MSG_REFRESH_WATCHFACE);
        mRefreshWatchFaceHandler.sendEmptyMessageDelayed(MSG_REFRESH_WATCHFACE, mRefreshTimeout);
    }

    protected void stopRefreshWatchFace() {
        mRefreshWatchFaceHandler.removeMessages(MSG_REFRESH_WATCHFACE);
    }

    /**
     * Stores the engine in mEngine so that the handlers, receivers and setWatchFaceStyle can
     * invalidate or restyle it from outside the inner class. The tick rate and the radar flag are
     * set before the engine is built.
     */
    @Override
    public CustomCanvasWatchFaceService.Engine onCreateEngine() {
        mInteractiveTimeUpdateRate = getInteractiveTimeUpdateRate();
        mCanOpenRadarInStandAloneApp = canOpenRadarInStandAloneApp(this);

        mEngine = new CustomCanvasWatchFaceService.Engine();
        return (CustomCanvasWatchFaceService.Engine) mEngine;
    }

    /**
     * Tears down in this order: pending radar and clock messages, the wake lock and its pending
     * off-runnables, the event receiver, the background commands, the client connection, and then
     * the view and the frame bitmap. Finally it drops the model, settings, engine and time
     * references. The time zone receiver is not handled here; the engine unregisters it when it
     * becomes invisible.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mCustomAnimatedRadarHandler != null) {
            mCustomAnimatedRadarHandler.removeCallbacksAndMessages(null);
        }
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
        setKeepScreenOff();
        unregisterCustomReceiver();
        cancelSendMessageCreateWatchFace();
        cancelCreateAnimatedRadarFrame();
        cancelUpdateFitnessWatchFace();

        if (mWearableGoogleApiClient != null) {
            mWearableGoogleApiClient.setListener(null);
            mWearableGoogleApiClient.disconnect();
        }

        if (mWatchFace != null) {
            WearAnalyticsUtils.sendDestroyWatchFaceAnalitycs(getApplicationContext(), mWatchFace.getName());

            mWatchFace.destroy();
            mWatchFace = null;
        }
        if (mAnimationFrameBitmap != null) {
            mAnimationFrameBitmap.recycle();
            mAnimationFrameBitmap = null;
        }

        mLocationModel = null;
        mWeatherModel = null;
        mSettings = null;
        mEngine = null;
        mTime = null;
        mWakeLock = null;
        mRadarData = null;
    }

    /**
     * The view maps the tap point to a complication id, and -1 means no complication was hit.
     * Otherwise the system provider chooser opens for that slot, with this service class as the
     * watch face component. The id also indexes getComplicationSupportedTypes, so ids must be
     * valid positions in that array.
     */
    protected void onDoubleTapCommand(int tapType, int x, int y, long eventTime) {
        int complicationId = mWatchFace.getTappedComplicationId(x, y);
        if (complicationId != -1) {
            Context context = getApplicationContext();
            context.startActivity(ComplicationHelperActivity.createProviderChooserHelperIntent(
                            context,
                            new ComponentName(context, getClass().getName()),
                            complicationId,
                            mWatchFace.getComplicationSupportedTypes()[complicationId]));
        }
    }

    /**
     * Called only from onApplyWindowInsets, while mWatchFace is still null. Width is the full
     * display width, and height is the display height plus the bottom inset.
     */
    protected abstract WatchFaceCanvasView onCreateWatchFaceCanvasView(final Context context, final WatchFaceCanvasView.OnWatchFaceViewListener listener, final boolean isRound, final int width, final int height, final int insetBottom);

    /**
     * Subclass hook. It runs after mIsInAmbientMode has been updated and before the view hears of
     * the change.
     */
    protected void onAmbientMode() {

    }

    protected void onInteractiveMode() {

    }

    /**
     * The field is set first, so the hook and shouldTimerBeRunning already see the new mode when
     * they run.
     */
    protected void setAmbientMode() {
        mIsInAmbientMode = true;
        onAmbientMode();

        if (mWatchFace != null) {
            mWatchFace.onAmbientModeChanged(mIsInAmbientMode);
        }
    }

    protected void setInteractiveMode() {
        mIsInAmbientMode = false;
        onInteractiveMode();

        if (mWatchFace != null) {
            mWatchFace.onAmbientModeChanged(mIsInAmbientMode);
        }
    }

    /**
     * Returns true only for the five listed service subclasses. Any other subclass gets false.
     */
    private boolean canOpenRadarInStandAloneApp(CustomCanvasWatchFaceService service) {
        boolean can = false;

        if (service instanceof HourlyForecastWatchFaceService) {
            can = true;

        } else if (service instanceof AnalogWeatherWatchFaceService) {
            can = true;

        } else if (service instanceof BarChartForecastWatchFaceService) {
            can = true;

        } else if (service instanceof LCDWeatherWatchFaceService) {
            can = true;

        } else if (service instanceof WeatherForecastWatchFaceService) {
            can = true;
        }

        return can;
    }

    /**
     * Requires both the settings flag and a map or radar service subclass. It reads mSettings
     * without a null check, so it must run only after loadSettings or a settings update has
     * assigned mSettings.
     */
    private boolean canUseCustomAnimatedRadar(CustomCanvasWatchFaceService service) {
        boolean can = false;

        if (mSettings.canUseCustomAnimatedRadar()) {
            if (service instanceof WeatherMapWatchFaceService) {
                can = true;

            } else if (service instanceof WeatherRadarWatchFaceService) {
                can = true;
            }
        }

        return can;
    }

    /**
     * Releases any existing lock before taking a new one, so at most one lock is held. The lock is
     * acquired without a timeout, which means it is freed only by setKeepScreenOff; the callers
     * schedule that call through mKeepScreenHandler.
     */
    protected void setKeepScreenOn() {
        mIsKeepScreenOnEnabled = true;

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            mWakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "WAKE_LOCK");
            mWakeLock.acquire();
        }
    }

    /**
     * Also clears every pending runnable on mKeepScreenHandler, so a scheduled turn-off cannot
     * fire after a later turn-on.
     */
    protected void setKeepScreenOff() {
        mIsKeepScreenOnEnabled = false;

        mKeepScreenHandler.removeCallbacksAndMessages(null);

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Records the subscription and keep-screen-on values, then re-evaluates the radar animation.
     * With a subscription, the refresh timeout comes from the settings interval, for example 15
     * minutes gives 900000 ms. Without one, the fast or default helper sets 30 minutes. Those
     * helpers read mSettings rather than this argument, so callers assign mSettings first, as all
     * callers here do.
     */
    protected void setSettings(SettingsVO settings) {
        mHasSubscription = settings.hasSubscription();
        mKeepScreenOnValue = settings.getKeepScreenOn();

        checkIfCanUseCustomAnimatedRadar();

        if (settings.hasSubscription()) {
            if (mRefreshInterval != settings.getUpdateInterval()) {
                mRefreshInterval = settings.getUpdateInterval();
                mRefreshTimeout = (mRefreshInterval * DateUtils.MINUTE_IN_MILLIS);
            }

        } else {
            if (mIsFastRefreshTimeout) {
                if (setFastRefreshTimeout()) {

                }
            } else {
                if (setDefaultRefreshTimeout()) {

                }
            }
        }

        // Rebuilds the style only when the configured peek opacity differs from the mode last
        // applied.
        if (sWatchFaceStylePeekOpacityMode != settings.getPeekCardOpacityMode()) {
            setWatchFaceStyle(getDefaultWatchFaceStyle(mIsRound));
        }
    }

    /**
     * Every branch first clears any pending radar step, so at most one is ever queued. A new step
     * is scheduled only while the face is visible, interactive and allowed to animate. Because the
     * runnable calls this method again after each frame, the animation keeps going for as long as
     * those conditions hold.
     */
    private void checkIfCanUseCustomAnimatedRadar() {
        if (!mIsVisible) {
            mCustomAnimatedRadarHandler.removeCallbacksAndMessages(null);

        } else if (mIsInAmbientMode) {
            mCustomAnimatedRadarHandler.removeCallbacksAndMessages(null);

        } else if (canUseCustomAnimatedRadar(this)) {
            mCustomAnimatedRadarHandler.removeCallbacksAndMessages(null);
            // Waits 2000 ms when mCurrentAnimationFrame is 0 and 1000 ms for any other frame.
            mCustomAnimatedRadarHandler.postDelayed(mCustomAnimatedRadarRunnable, (mCurrentAnimationFrame == 0) ? 2000 : 1000);

        } else {
            mCustomAnimatedRadarHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Records the opacity mode before applying the style, so that setSettings can later detect a
     * change. Before the engine exists, only the mode is recorded.
     */
    protected void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        sWatchFaceStylePeekOpacityMode = watchFaceStyle.getPeekOpacityMode();

        if (mEngine != null) {
            mEngine.setWatchFaceStyle(watchFaceStyle);
        }
    }

    /**
     * Called by onApplyWindowInsets, which skips setting a style when an override returns null.
     */
    protected WatchFaceStyle getWatchFaceStyle(boolean isRound) {
        return getDefaultWatchFaceStyle(isRound);
    }

    protected WatchFaceStyle getDefaultWatchFaceStyle(boolean isRound) {
        return getDefaultWatchFaceStyleBuilder(isRound).build();
    }

    /**
     * Defaults to the ambient builder's style; subclasses may override it.
     */
    protected WatchFaceStyle getAmbientWatchFaceStyle(boolean isRound) {
        return getDefaultAmbientWatchFaceStyle(isRound);
    }

    protected WatchFaceStyle getDefaultAmbientWatchFaceStyle(boolean isRound) {
        return getDefaultAmbientWatchFaceStyleBuilder(isRound).build();
    }

    /**
     * Protects the status bar and hotword indicator, uses short peek cards, and hides the system
     * time. Peek opacity comes from settings, or is opaque before settings load.
     * setAcceptsTapEvents(true) is what makes the system deliver onTapCommand.
     */
    protected WatchFaceStyle.Builder getDefaultWatchFaceStyleBuilder(boolean isRound) {
        WatchFaceStyle.Builder watchFaceWeatherStyleBuilder = new WatchFaceStyle.Builder(this);

        watchFaceWeatherStyleBuilder.setViewProtectionMode(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR);
        watchFaceWeatherStyleBuilder.setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT);

        if (mSettings != null) {
            watchFaceWeatherStyleBuilder.setPeekOpacityMode(mSettings.getPeekCardOpacityMode());
        } else {
            watchFaceWeatherStyleBuilder.setPeekOpacityMode(WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE);
        }

        watchFaceWeatherStyleBuilder.setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE);
        watchFaceWeatherStyleBuilder.setHotwordIndicatorGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        watchFaceWeatherStyleBuilder.setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE);
        watchFaceWeatherStyleBuilder.setShowSystemUiTime(false);
        watchFaceWeatherStyleBuilder.setAcceptsTapEvents(true);

        return watchFaceWeatherStyleBuilder;
    }

    /**
     * Differs from the interactive builder in two ways: the hotword indicator is centred, and the
     * status bar sits top-left on square screens and bottom-centre on round ones.
     */
    protected WatchFaceStyle.Builder getDefaultAmbientWatchFaceStyleBuilder(boolean isRound) {
        WatchFaceStyle.Builder watchFaceWeatherStyleBuilder = new WatchFaceStyle.Builder(this);

        watchFaceWeatherStyleBuilder.setViewProtectionMode(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR);
        watchFaceWeatherStyleBuilder.setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT);

        if (mSettings != null) {
            watchFaceWeatherStyleBuilder.setPeekOpacityMode(mSettings.getPeekCardOpacityMode());
        } else {
            watchFaceWeatherStyleBuilder.setPeekOpacityMode(WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE);
        }

        watchFaceWeatherStyleBuilder.setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE);
        watchFaceWeatherStyleBuilder.setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE);
        watchFaceWeatherStyleBuilder.setHotwordIndicatorGravity(Gravity.CENTER);

        if (!isRound) {
            watchFaceWeatherStyleBuilder.setStatusBarGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            watchFaceWeatherStyleBuilder.setStatusBarGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        watchFaceWeatherStyleBuilder.setShowSystemUiTime(false);
        watchFaceWeatherStyleBuilder.setAcceptsTapEvents(true);

        return watchFaceWeatherStyleBuilder;
    }

    /**
     * Hook called once, right after the view is created and its complications are made active.
     * Here it does nothing.
     */
    protected void setDefaultComplications(final CanvasWatchFaceService.Engine engine) {
    }

    protected boolean shouldTimerBeRunning() {
        return mIsVisible && !mIsInAmbientMode;
    }

    /**
     * Removes any queued tick and sends an immediate one when the timer should run. The time
     * therefore updates at once and the loop restarts at the current rate. When the timer should
     * not run, nothing stays queued.
     */
    protected void updateTimer() {
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);

        if (shouldTimerBeRunning()) {
            mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
        }
    }

    /**
     * This no-argument overload wraps the two-argument Context.registerReceiver call inside it.
     * The flag makes repeated calls harmless.
     */
    protected void registerReceiver() {
        if (mHasRegisteredReceiver) {
            return;
        }

        mHasRegisteredReceiver = true;

        final IntentFilter timeZoneIntentFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mTimeZoneReceiver, timeZoneIntentFilter);
    }

    /**
     * Mirrors registerReceiver. The flag stops the Context call from unregistering a receiver that
     * was never registered.
     */
    protected void unregisterReceiver() {
        if (!mHasRegisteredReceiver) {
            return;
        }

        mHasRegisteredReceiver = false;
        unregisterReceiver(mTimeZoneReceiver);
    }

    protected IWatchFace getWatchFace() {
        return mWatchFace;
    }

    /**
     * Returns whether the interval changed. With a subscription, the interval comes from settings;
     * otherwise it is 30 minutes. Example: no subscription and an interval already at 30 gives
     * false, with the timeout left at 1800000 ms.
     */
    protected boolean setDefaultRefreshTimeout() {
        boolean changed = true;
        mIsFastRefreshTimeout = false;

        if (mSettings != null && mSettings.hasSubscription()) {
            if (mRefreshInterval == mSettings.getUpdateInterval()) {
                changed = false;
            }

            mRefreshInterval = mSettings.getUpdateInterval();
            mRefreshTimeout = (mRefreshInterval * DateUtils.MINUTE_IN_MILLIS);

        } else {
            if (mRefreshInterval == 30) {
                changed = false;
            }

            mRefreshInterval = 30;
            mRefreshTimeout = (mRefreshInterval * DateUtils.MINUTE_IN_MILLIS);
        }

        return changed;
    }

    /**
     * Computes the interval exactly as setDefaultRefreshTimeout does. It differs only in setting
     * mIsFastRefreshTimeout to true, which makes setSettings pick this method on later updates.
     */
    protected boolean setFastRefreshTimeout() {
        boolean changed = true;
        mIsFastRefreshTimeout = true;

        if (mSettings != null && mSettings.hasSubscription()) {
            if (mRefreshInterval == mSettings.getUpdateInterval()) {
                changed = false;
            }

            mRefreshInterval = mSettings.getUpdateInterval();
            mRefreshTimeout = (mRefreshInterval * DateUtils.MINUTE_IN_MILLIS);

        } else {
            if (mRefreshInterval == 30) {
                changed = false;
            }

            mRefreshInterval = 30;
            mRefreshTimeout = (mRefreshInterval * DateUtils.MINUTE_IN_MILLIS);
        }

        return changed;
    }

    /**
     * Never leaves mSettings null: a new SettingsVO stands in when nothing is stored.
     */
    protected void loadSettings() {
        mSettings = WearSettings.loadSettings();

        if (mSettings == null) {
            mSettings = new SettingsVO();
        }
    }

    /**
     * Language code of the default locale, such as "en". It becomes one path segment of the create
     * command.
     */
    protected String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the default display's metrics on each call. The screen helpers differ only in which
     * dimension they return.
     */
    protected int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    protected int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    /**
     * Adds the bottom inset back to the reported height; for example, 290 px plus a 30 px inset
     * gives 320.
     */
    protected int getScreenHeightWithInsetBottom() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels + mInsetBottom;
    }

    /**
     * Sent as the compass segment of the create command. Subclasses with a compass can override
     * it.
     */
    protected boolean hasCompassSensor() {
        return false;
    }

    /**
     * One receiver is registered for seven actions, each with its own filter. The action strings
     * must match the comparisons in mBroadcastReceiver exactly. Engine.onCreate registers it, and
     * onDestroy removes all seven through unregisterCustomReceiver.
     */
    protected void registerCustomReceiver() {
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.SettingsUpdatedEvent.EVENT_UPDATE"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_CONNECTED"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_DISCONNECTED"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.UpdateBackgroundColorEvent.EVENT_UPDATE"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.UpdateStyleEvent.EVENT_UPDATE"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.UpdateChartDataTypeEvent.EVENT_UPDATE"));
        BroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.UpdateSettingsFromWearableEvent.EVENT_UPDATE"));
    }

    protected void unregisterCustomReceiver() {
        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The thread body checks its interrupt flag only before building the command and before
     * executing it. The interrupt therefore prevents a send that has not yet started, and
     * release() is then called on the command.
     */
    protected void cancelSendMessageCreateWatchFace() {
        if (mCreateWatchFaceThread != null && !mCreateWatchFaceThread.isInterrupted()) {
            mCreateWatchFaceThread.interrupt();
        }

        if (mCreateWatchFaceCommand != null) {
            mCreateWatchFaceCommand.release();
        }
    }

    protected void cancelUpdateFitnessWatchFace() {
        if (mUpdateFitnessWatchFaceThread != null && !mUpdateFitnessWatchFaceThread.isInterrupted()) {
            mUpdateFitnessWatchFaceThread.interrupt();
        }

        if (mUpdateFitnessWatchFaceCommand != null) {
            mUpdateFitnessWatchFaceCommand.release();
        }
    }

    /**
     * Each call starts a new thread that sends a path such as
     * "/create-radar-watchface/320/320/en/Name/false/true/false/false". The segments are width,
     * height with inset, language, view name, compass, round, standalone and cache bypass. The
     * phone's reply arrives later through the onCreateWatchFace listener callbacks.
     */
    protected void sendMessageCreateWatchFace() {
        mCreateWatchFaceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                IWatchFace watchFace = getWatchFace();

                if (watchFace != null && !mCreateWatchFaceThread.isInterrupted()) {
                    mCreateWatchFaceCommand = new SendMessageCommand(
                            getApplicationContext(),
                            "/create-radar-watchface/" +
                                    getScreenWidth() + "/" +
                                    getScreenHeightWithInsetBottom() + "/" +
                                    getLanguage() + "/" +
                                    watchFace.getName() + "/" +
                                    hasCompassSensor() + "/" +
                                    mIsRound + "/" +
                                    mIsStandaloneApp + "/" +
                                    mIsForceDisableCache);

                    try {
                        if (mCreateWatchFaceThread.isInterrupted()) {
                            return;
                        }

                        mCreateWatchFaceCommand.execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The exception is caught above, so this runs after both success and failure.
                    // A cache bypass therefore applies to at most one send.
                    mIsForceDisableCache = false;
                }
            }
        });
        mCreateWatchFaceThread.start();
    }

    /**
     * Interrupting only stops a thread that has not yet passed its single flag check.
     */
    protected void cancelCreateAnimatedRadarFrame() {
        if (mCreateAnimatedRadarFrameThread != null && !mCreateAnimatedRadarFrameThread.isInterrupted()) {
            mCreateAnimatedRadarFrameThread.interrupt();
        }
    }

    /**
     * Loads the bitmap for the current frame on a new thread, then posts the frame number and the
     * bitmap to the view on the main looper. The counter then steps down and wraps, so the frame
     * numbers run through 5, 4, 3, 2, 1, 0 and then 5 again.
     */
    protected void createAnimatedRadarFrame() {
        mCreateAnimatedRadarFrameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mCreateAnimatedRadarFrameThread.isInterrupted()) {
                    // The index is copied so that the posted runnable reports the frame that was
                    // actually loaded, even after the counter has moved on.
                    final int frameNumber = mCurrentAnimationFrame;
                    mAnimationFrameBitmap = WearSettings.loadRadarAnimationFrame(frameNumber, null);

                    if (mWatchFace != null && mAnimationFrameBitmap != null) {
                        mUIThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWatchFace != null) {
                                    mWatchFace.onUpdateRadarAnimationFrame(frameNumber);
                                    mWatchFace.onUpdateWatchFaceBackground(mAnimationFrameBitmap, null, mWatchFace.getName());
                                }
                            }
                        });
                    }

                    // frames are played backwards, wrapping around to the last one
                    mCurrentAnimationFrame--;
                    if (mCurrentAnimationFrame < 0) {
                        mCurrentAnimationFrame = 5;
                    }
                }
            }
        });
        mCreateAnimatedRadarFrameThread.start();
    }

    /**
     * Bound to the main looper explicitly. Background threads and the event receiver use it to
     * hand view updates to the main thread.
     */
    protected Handler mUIThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * One step of the radar animation: build a frame, then decide whether to schedule the next
     * one.
     */
    protected Runnable mCustomAnimatedRadarRunnable = new Runnable() {
        @Override
        public void run() {
            createAnimatedRadarFrame();
            checkIfCanUseCustomAnimatedRadar();
        }
    };

    /**
     * Does nothing until onApplyWindowInsets has created the client. For subscribers, the next
     * create command bypasses the cache.
     */
    protected void refreshWatchFace() {
        if (mWearableGoogleApiClient != null) {
            if (mHasSubscription) {
                mIsForceDisableCache = true;
            }

            mIsRefreshWatchFacePending = true;
            mWearableGoogleApiClient.refresh();
        }
    }

    /**
     * Reads mSettings without a null check. When fitness is enabled, it sends
     * "/update-fitness-watchface/" followed by the view name on a new thread, with the same
     * interrupt checks as the create command.
     */
    protected void refreshFitness() {
        if (mSettings.isFitEnabled()) {
            mUpdateFitnessWatchFaceThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    IWatchFace watchFace = getWatchFace();
                    if (watchFace != null && !mUpdateFitnessWatchFaceThread.isInterrupted()) {
                        mUpdateFitnessWatchFaceCommand = new SendMessageCommand(
                                getApplicationContext(),
                                "/update-fitness-watchface/" +
                                        watchFace.getName());

                        try {
                            if (mUpdateFitnessWatchFaceThread.isInterrupted()) {
                                return;
                            }

                            mUpdateFitnessWatchFaceCommand.execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mUpdateFitnessWatchFaceThread.start();
        }
    }

    protected void refreshBatteryStatus() {
        IWatchFace watchFace = getWatchFace();

        if (watchFace != null) {
            watchFace.onRefreshWearBatteryStatus(getWearBatteryStatus());
        }
    }

    /**
     * Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
     * registering anything. The result is level divided by scale, clamped to 0..1; for example, 45
     * of 100 gives 0.45. It returns -1 when no such intent exists.
     */
    protected float getWearBatteryStatus() {
        Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return -1.0f;
        }

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float percentage = (level / (float) scale);

        // sanity check
        if (percentage < 0.0f) {
            percentage = 0.0f;
        }

        if (percentage > 1.0f) {
            percentage = 1.0f;
        }

        return percentage;
    }

    /**
     * Runs on every clock tick and on onTimeTick. The first call seeds all three timestamps and
     * reads the battery at once. Later calls fire each task at the first tick where strictly more
     * than its threshold has passed. The thresholds are mRefreshTimeout for data (for example
     * 1800000 ms), 60000 ms for battery and 300000 ms for fitness. Each firing resets only its own
     * timestamp.
     */
    protected void needToRefresh() {
        long milis = SystemClock.elapsedRealtime();

        if (milis < 0) {
            return;
        }

        if (mRefreshWatchfaceTimestamp == -1) {
            mRefreshWatchfaceTimestamp = milis;
        }

        if (mRefreshBatteryLevelTimestamp == -1) {
            mRefreshBatteryLevelTimestamp = milis;
            refreshBatteryStatus();
        }

        if (mRefreshFitnessTimestamp == -1) {
            mRefreshFitnessTimestamp = milis;
        }

        if (milis > 0 && mRefreshWatchfaceTimestamp > 0 && (milis - mRefreshWatchfaceTimestamp) > mRefreshTimeout) {
            mRefreshWatchfaceTimestamp = milis;
            refreshWatchFace();
        }

        if (milis > 0 && mRefreshBatteryLevelTimestamp > 0 && (milis - mRefreshBatteryLevelTimestamp) > 60000L) {
            mRefreshBatteryLevelTimestamp = milis;
            refreshBatteryStatus();
        }

        if (milis > 0 && mRefreshFitnessTimestamp > 0 && (milis - mRefreshFitnessTimestamp) > 300000L) {
            mRefreshFitnessTimestamp = milis;
            refreshFitness();
        }
    }

    /**
     * Dispatches on the action string. The settings, peer and view-update branches hand their work
     * for the view to mUIThreadHandler.
     */
    protected final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventActionName = intent.getAction();

            final IWatchFace watchFace = getWatchFace();

            if (eventActionName.equals("mobi.cylerix.instaweather.watchface.events.SettingsUpdatedEvent.EVENT_UPDATE")) {
                final SettingsUpdatedEvent event = new SettingsUpdatedEvent(intent);

                final SettingsVO settings = event.getSettings();
                // Settings are applied here straight away, so that the timeout and radar state
                // change before the posted view update runs.
                mSettings = settings;
                setSettings(settings);

                if (watchFace != null) {
                    mUIThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Settings are set again on the UI thread together with the view
                            // update, so drawing sees them together.
                            mSettings = settings;
                            watchFace.onUpdateWatchFaceSettings(settings);
                            watchFace.onRefreshWearBatteryStatus(getWearBatteryStatus());

                            if (mEngine != null) {
                                mEngine.invalidate();
                            }
                        }
                    });
                }

                // The event's cache flag is used by the next create command. The refresh asks the
                // client for fresh data.
                mIsForceDisableCache = event.isForceDisableCache();
                mWearableGoogleApiClient.refresh();

                // Disposed only after every value the posted runnable needs has been copied into
                // locals.
                event.dispose();

            } else if (eventActionName.equals("mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_CONNECTED")) {
                if (watchFace != null) {
                    // Both the view notification and the refresh request run on the main thread.
                    mUIThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            watchFace.onPeerConnected();
                            refreshWatchFace();
                        }
                    });
                }

            } else if (eventActionName.equals("mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_DISCONNECTED")) {
                if (watchFace != null) {
                    mUIThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            watchFace.onPeerDisconnected();
                        }
                    });
                }

            } else if (eventActionName.equals("mobi.cylerix.instaweather.watchface.events.UpdateBackgroundColorEvent.EVENT_UPDATE")) {
                // Colour, style and chart events carry the target watch face name along with their
                // data, and the view receives both.
                final UpdateBackgroundColorEvent event = new UpdateBackgroundColorEvent(intent);

                final int[] colors = event.getColors();
                final String watchFaceName = event.getWatchFaceName();

                mUIThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        watchFace.onUpdateBackgroundColor(colors, watchFaceName);
                    }
                });

            } else if (eventActionName.equals("mobi.cylerix.instaweather.watchface.events.UpdateStyleEvent.EVENT_UPDATE")) {
                final UpdateStyleEvent event = new UpdateStyleEvent(intent);

                final int style = event.getStyle();
                final String watchFaceName = event.getWatchFaceName();

                mUIThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        watchFace.onUpdateStyle(style, watchFaceName);
                    }
                });

            } else if (eventActionName.equals("mobi.cylerix.instaweather.watchface.events.UpdateChartDataTypeEvent.EVENT_UPDATE")) {
                final UpdateChartDataTypeEvent event = new UpdateChartDataTypeEvent(intent);

                final String dataType = event.getDataType();
                final String watchFaceName = event.getWatchFaceName();

                mUIThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        watchFace.onUpdateChartDataType(dataType, watchFaceName);
                    }
                });

            } else if (eventActionName.equals("mobi.cylerix.instaweather.watchface.events.UpdateSettingsFromWearableEvent.EVENT_UPDATE")) {
                final UpdateSettingsFromWearableEvent event = new UpdateSettingsFromWearableEvent(intent);
                String eventName = event.getKey();

                // Only these two keys show the creation-started message; any other key from this
                // event is ignored here.
                if (eventName.equals("setMapZoom") || eventName.equals("setRadarType")) {
                    setWatchFaceMessage(getString(R.string.create_started));
                }
            }
        }
    };

    /**
     * Callers pass null to clear the current message. The one-argument overload below always shows
     * the message without an alert.
     */
    protected void setWatchFaceMessage(String message, boolean showAlert) {
        IWatchFace watchFace = getWatchFace();

        if (watchFace != null) {
            watchFace.onWatchFaceMessage(message, showAlert);
        }
    }

    protected void setWatchFaceMessage(String message) {
        IWatchFace watchFace = getWatchFace();

        if (watchFace != null) {
            watchFace.onWatchFaceMessage(message, false);
        }
    }

    /**
     * Both the client listener and the view listener, so phone data, view requests and system
     * callbacks all arrive through this one engine.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements WearableGoogleApiClient.WearableClientListener, WatchFaceCanvasView.OnWatchFaceViewListener {

        /**
         * Runs before any view exists, so it prepares only state. It registers the event receiver,
         * loads and applies the settings, sets the radar frame to its starting value of 5, and
         * creates mTime in the default zone. onVisibilityChanged and onApplyWindowInsets rely on
         * mTime being set here.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            mTapHandler = new Handler();
            mIsRefreshWatchFacePending = false;
            mCurrentAnimationFrame = 5;

            registerCustomReceiver();

            loadSettings();
            setSettings(mSettings);

            mTime = new Time();
            mTime.clear(TimeZone.getDefault().getID());
            mTime.setToNow();
        }

        /**
         * Assumes the view already exists, then forwards the data and redraws.
         */
        @Override
        public void onComplicationDataUpdate(int complicationId, ComplicationData complicationData) {
            super.onComplicationDataUpdate(complicationId, complicationData);

            mWatchFace.onComplicationDataUpdate(complicationId, complicationData);
            invalidate();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Implements tap debouncing. Every event restarts a 150 ms runnable, and each TAP_TYPE_TAP
         * increments mTapCounter before that runnable runs. Example: two taps 100 ms apart leave
         * the counter at 2, so 150 ms after the second tap the double-tap path opens the
         * complication chooser. A single tap takes the single-tap path. A touch cancel clears both
         * the counter and the runnable.
         */
        @Override
        public void onTapCommand(final int tapType, final int x, final int y, final long eventTime) {
            super.onTapCommand(tapType, x, y, eventTime);

            if (mWatchFace == null) {
                return;
            }

            if (mSettings != null && !mSettings.canUseTapCommand()) {
                mWatchFace.hideTapVisualFeedback();
                return;
            }

            mTapHandler.removeCallbacksAndMessages(null);
            mTapHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTapCounter >= 2) {
                        onDoubleTapCommand(tapType, x, y, eventTime);

                    } else {
                        onSingleTapCommand(tapType, x, y, eventTime);
                    }

                    mTapCounter = 0;
                }
            }, 150);

            switch (tapType) {
                case TAP_TYPE_TOUCH:
                    if (mWatchFace.onTapAllowed(x, y)) {
                        if (mSettings != null && mSettings.canUseTapCommandVisualFeedback()) {
                            mWatchFace.showTapAllowedVisualFeedback(x, y);
                        }

                    } else {
                        if (mSettings != null && mSettings.canUseTapCommandVisualFeedback()) {
                            mWatchFace.showTapNotAllowedVisualFeedback(x, y);
                        }
                    }
                    break;

                case TAP_TYPE_TAP:
                    mTapCounter++;
                    mWatchFace.hideTapVisualFeedback();
                    break;

                case TAP_TYPE_TOUCH_CANCEL:
                    mTapCounter = 0;
                    mTapHandler.removeCallbacksAndMessages(null);
                    mWatchFace.hideTapVisualFeedback();
                    break;
            }
        }

        /**
         * Forwards the tap only when the view accepts that point.
         */
        protected void onSingleTapCommand(int tapType, int x, int y, long eventTime) {
            if (mWatchFace.onTapAllowed(x, y)) {
                mWatchFace.onTapCommand(x, y);
            }
        }

        /**
         * sizeChanged is true only when both the width and the height differ from the previous
         * draw. When IS_MOTOROLA_MOTO_360 is set, the height gains the bottom inset unless the
         * canvas is 320 px tall; for example, 290 plus 30 gives 320. The view is laid out and
         * drawn on every frame while visible.
         */
        @Override
        public void onDraw(Canvas canvas, Rect watchFaceRect) {
            super.onDraw(canvas, watchFaceRect);

            int width = canvas.getWidth();
            int height = canvas.getHeight();
            boolean sizeChanged = mWidth != width && mHeight != height;

            mWidth = width;

            if (IS_MOTOROLA_MOTO_360) {
                if (height == 320) {
                    mHeight = height;
                } else {
                    mHeight = height + mInsetBottom;
                }

            } else {
                mHeight = height;
            }

            if (mWatchFace != null && mIsVisible) {
                mWatchFace.layout(mWidth, mHeight, sizeChanged);
                mWatchFace.draw(canvas);
            }
        }

        /**
         * Subscribers get the screen held on for max(3, mKeepScreenOnValue) seconds on leaving
         * ambient mode, and the lock is dropped on entering it. For every user, the battery, the
         * redraw, the clock timer and the radar loop are then re-evaluated for the new mode.
         */
        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);

            if (inAmbientMode) {
                if (!mHasSubscription) {
                    setAmbientMode();

                } else {
                    if (mIsKeepScreenOnEnabled) {
                        setKeepScreenOff();
                    }

                    setAmbientMode();
                }

            } else {
                if (!mHasSubscription) {
                    setInteractiveMode();

                } else {
                    setInteractiveMode();

                    if (!mIsKeepScreenOnEnabled) {
                        setKeepScreenOn();

                        mKeepScreenHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setKeepScreenOff();
                            }
                        }, Math.max(3, mKeepScreenOnValue) * 1000);
                    }
                }
            }

            refreshBatteryStatus();

            if (mEngine != null) {
                mEngine.invalidate();
            }

            updateTimer();
            checkIfCanUseCustomAnimatedRadar();
        }

        /**
         * Each filter value sets exactly one flag when it matches NONE, ALL or PRIORITY.
         */
        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);

            mIsSetInterruptionFilterNone = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);
            mIsSetInterruptionFilterAll = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_ALL);
            mIsSetInterruptionFilterPriority = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_PRIORITY);

            if (mWatchFace != null) {
                mWatchFace.onInterruptionFilterChanged(interruptionFilter);
            }
        }

        @Override
        public void onPeekCardPositionUpdate(Rect rect) {
            super.onPeekCardPositionUpdate(rect);

            // An all-zero rectangle means no card is shown; any non-zero value means a card is
            // present.
            mHasPeekCard = (rect.left != 0 || rect.top != 0 || rect.width() != 0 || rect.height() != 0);

            if (mWatchFace != null) {
                mWatchFace.onPeekCardPositionUpdate(rect);
            }
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);

            mIsSetLowBitAmbient = properties.getBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
            mIsSetBurnInProtection = properties.getBoolean(WatchFaceService.PROPERTY_BURN_IN_PROTECTION, false);

            if (mWatchFace != null) {
                mWatchFace.onPropertiesChanged(mIsSetLowBitAmbient, mIsSetBurnInProtection);
            }
        }

        /**
         * The system calls this once a minute, including in ambient mode, where the clock timer is
         * stopped. That keeps needToRefresh running while ambient. The view is dereferenced before
         * the null check below, so the view must exist by the first tick.
         */
        @Override
        public void onTimeTick() {
            super.onTimeTick();

            mWatchFace.onTimeTick();

            if (mTime != null && mWatchFace != null) {
                mTime.setToNow();
                mWatchFace.onTimeChanged(mTime);
            }

            needToRefresh();
            invalidate();
        }

        /**
         * On becoming visible, it registers the time zone receiver and resyncs mTime to the
         * current default zone, since zone changes while hidden were not received. It then puts
         * the view back into interactive mode. Subscribers also get the timed keep-screen-on. The
         * battery, timer, redraw and radar loop are updated for both states.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            mIsVisible = visible;

            if (mIsVisible) {
                registerReceiver();

                mTime.clear(TimeZone.getDefault()
                        .getID());
                mTime.setToNow();

                if (mWatchFace != null) {
                    mWatchFace.onTimeChanged(mTime);
                    setInteractiveMode();
                }

            } else {
                unregisterReceiver();
            }

            if (mWatchFace != null) {
                mWatchFace.onVisibilityChanged(visible);
            }

            if (mHasSubscription) {
                if (visible) {
                    if (!mIsKeepScreenOnEnabled) {
                        setKeepScreenOn();

                        mKeepScreenHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setKeepScreenOff();
                            }
                        }, Math.max(3, mKeepScreenOnValue) * 1000);
                    }

                } else {
                    setKeepScreenOff();
                }
            }

            refreshBatteryStatus();

            updateTimer();
            invalidate();

            checkIfCanUseCustomAnimatedRadar();
        }

        /**
         * This is where the view is created, because the screen shape and inset are known only
         * here; the null check means it happens once. The new view is seeded from persisted
         * weather, location and fitness models so it can draw before the client delivers data. The
         * client then connects, and onConnected sends the create command.
         */
        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

            mIsRound = insets.isRound();
            mInsetBottom = insets.getSystemWindowInsetBottom();
            mHasInsetBottom = mInsetBottom > 0;

            WatchFaceStyle watchFaceStyle = getWatchFaceStyle(mIsRound);
            if (watchFaceStyle != null) {
                setWatchFaceStyle(watchFaceStyle);
            }

            if (mWatchFace == null) {
                mWatchFace = onCreateWatchFaceCanvasView(
                        getApplicationContext(),
                        this,
                        mIsRound,
                        getScreenWidth(),
                        getScreenHeightWithInsetBottom(),
                        mInsetBottom);
                mWatchFace.createTapVisualFeedbackView();
                mWatchFace.setInsetBottom(mInsetBottom);
                mWatchFace.onPeekCardPositionUpdate(getPeekCardPosition());
                mWatchFace.onUpdateWatchFaceSettings(mSettings);
                mWatchFace.onTimeChanged(mTime);

                WeatherModel weatherModel = WearSettings.loadWeatherModel();
                if (weatherModel != null) {
                    mWatchFace.onUpdateWatchFaceWeatherData(weatherModel);
                }

                LocationModel locationModel = WearSettings.loadLocationModel();
                if (locationModel != null) {
                    mWatchFace.onUpdateWatchFaceLocationData(locationModel);
                }

                FitnessVO fitnessVO = WearSettings.loadFitnessModel();
                if (fitnessVO != null) {
                    mWatchFace.onUpdateWatchFaceFitnessData(fitnessVO);
                }

                final int[] complicationsIds = mWatchFace.getComplicationsIds();
                if (complicationsIds.length > 0) {
                    setActiveComplications(complicationsIds);
                }

                setDefaultComplications(this);

                mWearableGoogleApiClient = new WearableGoogleApiClient(getApplicationContext());
                mWearableGoogleApiClient.setListener(this);
                mWearableGoogleApiClient.connect();

                WearAnalyticsUtils.sendCreateWatchFaceAnalitycs(
                        getApplicationContext(),
                        getWatchFace().getName(),
                        mIsRound,
                        Build.MANUFACTURER + " " + Build.MODEL);

                refreshBatteryStatus();
                setDefaultRefreshTimeout();
            }
        }

        /**
         * Called by the view to request a redraw through the engine.
         */
        @Override
        public void onViewNeedToInvalidate() {
            invalidate();
        }

        @Override
        public void onViewNeedToLayout() {
            if (mWatchFace != null) {
                mWatchFace.requestLayout();
            }
        }

        /**
         * Shows the creation-started message and asks the client for fresh data.
         */
        @Override
        public void onViewNeedToInvalidateData() {
            setWatchFaceMessage(getString(R.string.create_started));
            refreshWatchFace();
        }

        @Override
        public void onViewNeedToUpdateTime() {
            if (mWatchFace != null && mTime != null) {
                mTime.setToNow();
                mWatchFace.onTimeChanged(mTime);
            }
        }

        /**
         * Once connected, asks the phone to build the watch face and resumes the radar animation
         * if it is allowed.
         */
        @Override
        public void onConnected() {
            sendMessageCreateWatchFace();
            checkIfCanUseCustomAnimatedRadar();
        }

        /**
         * No action is taken on a failed connection; nothing here retries.
         */
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
        }

        /**
         * Null settings are ignored. mSettings is assigned before setSettings because the
         * refresh-timeout helpers read the field.
         */
        @Override
        public void onUpdateWatchFaceSettings(final SettingsVO settings) {
            if (settings != null) {
                mSettings = settings;

                if (mWatchFace != null) {
                    mWatchFace.onUpdateWatchFaceSettings(settings);
                }

                setSettings(settings);
                refreshBatteryStatus();
                onViewNeedToInvalidate();
            }
        }

        @Override
        public void onUpdateMapDistance(float distance) {
            if (mWatchFace != null) {
                mWatchFace.onUpdateMapDistance(distance);
            }
        }

        @Override
        public void onPhotoBackgroundChanged() {
            if (mWatchFace != null) {
                mWatchFace.onPhotoBackgroundChanged();
            }
        }

        /**
         * A background meant for a different watch face is dropped and triggers another refresh.
         * mHasWatchFaceBackground becomes true only when both the background and the overlay are
         * non-null.
         */
        @Override
        public void onUpdateWatchFaceBackground(Bitmap background, Bitmap overlay, String watchFaceName) {
            if (mWatchFace != null) {
                if (!watchFaceName.equals(mWatchFace.getName())) {
                    mWearableGoogleApiClient.refresh();
                    return;
                }

                mWatchFace.onUpdateWatchFaceBackground(background, overlay, watchFaceName);

                if (background != null && overlay != null) {
                    mHasWatchFaceBackground = true;
                }
            }

            checkIfCanUseCustomAnimatedRadar();
        }

        @Override
        public void onRefreshMobileBatteryStatus(float percentage) {
            if (mWatchFace != null) {
                mWatchFace.onRefreshMobileBatteryStatus(percentage);
            }
        }

        /**
         * Clears the pending flag set by refreshWatchFace.
         */
        @Override
        public void onRefreshComplete() {
            mIsRefreshWatchFacePending = false;

            if (mWatchFace != null) {
                mWatchFace.onRefreshComplete();
            }
        }

        @Override
        public void onUpdateWatchFaceWeatherData(WeatherModel weatherModel) {
            // update watch face with weather data
            mWeatherModel = weatherModel;

            if (mWatchFace != null) {
                mWatchFace.onUpdateWatchFaceWeatherData(weatherModel);
            }
        }

        @Override
        public void onUpdateWatchFaceFitnessData(FitnessVO fitnessVO) {
            // update watch face with fitness data
            if (mWatchFace != null) {
                mWatchFace.onUpdateWatchFaceFitnessData(fitnessVO);
            }
        }

        @Override
        public void onUpdateWatchFaceLocationData(LocationModel locationModel) {
            // update watch face with location data
            mLocationModel = locationModel;

            if (mWatchFace != null) {
                mWatchFace.onUpdateWatchFaceLocationData(locationModel);
            }
        }

        /**
         * Null radar data is ignored. The alert notification uses the last weather model and
         * settings received. Radar data with content switches to the fast refresh timeout, and
         * other data switches back to the default.
         */
        @Override
        public void onUpdateWatchFaceHasRadarData(RadarDataVO radarDataVO) {
            if (radarDataVO != null) {
                mRadarData = radarDataVO;

                if (mWatchFace != null) {
                    mWatchFace.onUpdateWatchFaceHasRadarData(radarDataVO);
                }

                WearNotificationUtils.sendRainSnowAlertNotification(
                        getApplicationContext(),
                        radarDataVO,
                        mWeatherModel, mSettings,
                        mCanOpenRadarInStandAloneApp);

                if (radarDataVO != null && radarDataVO.hasData()) {
                    if (setFastRefreshTimeout()) {

                    }

                } else {
                    if (setDefaultRefreshTimeout()) {

                    }
                }
            }
        }

        /**
         * Passes the METAR data and current settings to the notification helper.
         */
        @Override
        public void onUpdateMETAR(MetarVO metarVO) {
            WearNotificationUtils.sendMETARNotification(getApplicationContext(), metarVO, mSettings);
        }

        @Override
        public void onUpdateRadarAnimationFrame(int frameNumber) {
            if (mWatchFace != null) {
                mWatchFace.onUpdateRadarAnimationFrame(frameNumber);
            }
        }

        /**
         * Shows the waiting message only when the view allows it, and otherwise clears the
         * message. A failure in the view or the string lookup also clears it.
         */
        @Override
        public void onCreateWatchFaceStarted() {
            try {
                if (mWatchFace != null) {
                    if (mWatchFace.canShowPleaseWaitMessageAtStart()) {
                        setWatchFaceMessage(getString(R.string.create_started));

                    } else {
                        setWatchFaceMessage(null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                setWatchFaceMessage(null);
            }
        }

        /**
         * Clears the pending flag, removes any earlier error notification and clears the on-screen
         * message.
         */
        @Override
        public void onCreateWatchFaceCompletedWithSuccess() {
            mIsRefreshWatchFacePending = false;

            WearNotificationUtils.cancelErrorNotification(getApplicationContext());
            setWatchFaceMessage(null);
        }

        /**
         * Once a background is shown, errors are silent. A non-null error is shown as an alert
         * only when sending the notification returns true. A null error shows the generic failure
         * text.
         */
        @Override
        public void onCreateWatchFaceCompletedWithError(String error) {
            mIsRefreshWatchFacePending = false;

            if (mHasWatchFaceBackground) {
                return;
            }

            if (error != null) {
                if (WearNotificationUtils.sendErrorNotification(getApplicationContext(), error)) {
                    setWatchFaceMessage(error, true);
                }

            } else {
                setWatchFaceMessage(getString(R.string.create_completed_failed), true);
            }
        }

        /**
         * Like the error case, but it shows the create_error text only when the notification is
         * sent, and it shows nothing for a null exception.
         */
        @Override
        public void onCreateWatchFaceCompletedWithException(String exception) {
            mIsRefreshWatchFacePending = false;

            if (mHasWatchFaceBackground) {
                return;
            }

            if (exception != null) {
                if (WearNotificationUtils.sendErrorNotification(getApplicationContext(), exception)) {
                    setWatchFaceMessage(getString(R.string.create_error));
                }
            }
        }
    }
}
