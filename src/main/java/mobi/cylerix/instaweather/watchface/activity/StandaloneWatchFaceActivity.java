/*
 * Hosts a weather watch face view as a full-screen wearable activity and feeds it data from a
 * wearable API client, local broadcasts and stored settings. onCreate loads settings, builds a
 * WatchViewStub with the subclass layouts, registers one receiver for four event actions and sets
 * the refresh interval. onLayoutInflated finds the watch face view, pushes cached models, settings
 * and battery level into it, makes this activity its listener and connects the client when Play
 * Services are available. onConnected then sends a create-radar-watchface message on a worker
 * thread and may start a frame-by-frame radar animation loop. onTimeChanged, received through
 * IWatchFaceListener, drives the periodic refresh and a once-a-minute battery update from
 * mRefreshWatchfaceTimestamp and mRefreshBatteryLevelTimestamp.
 */
package mobi.cylerix.instaweather.watchface.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.WatchViewStub;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Calendar;
import java.util.Locale;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.client.WearableGoogleApiClient;
import mobi.cylerix.instaweather.watchface.commands.SendMessageCommand;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.aviation.MetarVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IWatchFaceListener;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.events.SettingsUpdatedEvent;
import mobi.cylerix.instaweather.watchface.interfaces.IApplicationWatchFace;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.WearAnalyticsUtils;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;

/**
 * Base class for all standalone activities
 */

public abstract class StandaloneWatchFaceActivity extends WearableActivity implements
        WatchViewStub.OnLayoutInflatedListener,
        View.OnApplyWindowInsetsListener,
        WearableGoogleApiClient.WearableClientListener,
        IWatchFaceListener {

    private static final String TAG = StandaloneWatchFaceActivity.class.getName();
    /**
     * Used for both the connection resolution and the connection error dialog, so onActivityResult
     * can reconnect when either returns RESULT_OK.
     */
    private static final int REQUEST_CODE_RESOLVE_CONNECTION_FAILED_ERROR = 1000;

    protected WatchViewStub mWatchViewStub;
    
    protected SettingsVO mSettings;

    protected Dialog mGPSErrorDialog;
    protected WearableGoogleApiClient mWearableGoogleApiClient;
    protected SendMessageCommand mCreateRadarWatchfaceCommand;
    protected Thread mCreateRadarWatchfaceThread;
    protected int mRefreshInterval = 30;                            // in minutes
    /**
     * Kept in step with mRefreshInterval. Every method that changes the interval recomputes this
     * value in milliseconds, and onTimeChanged compares elapsed time against it.
     */
    protected long mRefreshTimeout = mRefreshInterval * 60 * 1000;  // 30 minutes => 1800000 ms

    protected IApplicationWatchFace mWatchFace;
    
    /**
     * -1 means no tick seen yet; onTimeChanged stores the first elapsedRealtime value here and
     * measures the refresh interval from it.
     */
    protected long mRefreshWatchfaceTimestamp = -1;
    /**
     * Same -1 convention as above, but for the one-minute battery refresh; the first tick both
     * seeds it and refreshes the battery at once.
     */
    protected long mRefreshBatteryLevelTimestamp = -1;

    protected WeatherModel mWeatherModel;
    protected LocationModel mLocationModel;

    /**
     * Set only when a background and an overlay both arrive for the current watch face; once true,
     * creation errors no longer show a message on the face.
     */
    protected boolean mHasWatchFaceBackground = false;
    
    /**
     * Starts from WearSettings.isRoundWearDevice and is overwritten by onApplyWindowInsets before
     * the layout is passed to the watch face.
     */
    protected boolean mIsRound = false;
    /**
     * Not reassigned in this class. When true, onCreate keeps the screen on for a while, and the
     * value is sent both to the watch face and inside the create-radar message path.
     */
    protected boolean mIsStandaloneApp = true;
    protected boolean mIsInInteractiveMode = false;

    protected int mInsetBottom = 0;

    /**
     * Set from a settings event or by the periodic refresh, carried as the last segment of the
     * next create-radar message, then reset to false after that send attempt.
     */
    protected boolean mIsForceDisableCache = false;

    protected Bitmap mAnimationFrameBitmap;
    /**
     * Counts down from 5 to 0 and wraps back to 5; the worker thread in createAnimatedRadarFrame
     * both reads and decrements it.
     */
    protected int mCurrentAnimationFrame;

    /**
     * One step of the animation loop: starts a worker that loads the current frame, then calls
     * checkIfCanUseCustomAnimatedRadar, which posts this runnable again while animation is
     * allowed.
     */
    protected Runnable mCustomAnimatedRadarRunnable = new Runnable() {
        @Override
        public void run() {
            createAnimatedRadarFrame();
            checkIfCanUseCustomAnimatedRadar();
        }
    };

    protected Thread mCreateAnimatedRadarFrameThread;

    /**
     * Bound to the main looper so the frame worker thread can hand bitmaps to the view on the UI
     * thread.
     */
    protected Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Remembers which timeout mode was last chosen, so setSettings can reapply the same mode when
     * a non-subscription settings update arrives.
     */
    protected boolean mIsFastRefreshTimeout = false;

    /**
     * Created while the activity is being constructed, so it runs on that thread's looper; it
     * holds at most one pending animation step.
     */
    protected Handler mCustomAnimatedRadarHandler = new Handler();

    /**
     * Gate for the animation loop. Animation continues only when the radar type is rain and
     * canUseCustomAnimatedRadar allows it; every branch clears pending steps first, so repeated
     * calls never stack several posts. The next step waits 2000 ms when the counter is at 0 and
     * 1000 ms otherwise, which holds the loop longer around the wrap from frame 0 back to 5.
     */
    private void checkIfCanUseCustomAnimatedRadar() {
        if (!(mSettings.getRadarType().equals("radar_rain"))) {
            // Radar type not set to rain so stop animation if required
            mCustomAnimatedRadarHandler.removeCallbacksAndMessages(null);
        }
        else if (canUseCustomAnimatedRadar(StandaloneWatchFaceActivity.this)) {
            mCustomAnimatedRadarHandler.removeCallbacksAndMessages(null);
            mCustomAnimatedRadarHandler.postDelayed(
                    mCustomAnimatedRadarRunnable,
                    (mCurrentAnimationFrame == 0) ? 2000L : 1000L
            );
        }
        else {
            mCustomAnimatedRadarHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Dispatches by action string on the four actions registered in onCreate; view calls are
     * posted with runOnUiThread.
     */
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            // Looked up at receive time rather than read from mWatchFace, so it is null while the
            // layout is not inflated and the view updates are skipped.
            final IApplicationWatchFace watchFace = getWatchFace();

            if (action.equals("mobi.cylerix.instaweather.watchface.events.SettingsUpdatedEvent.EVENT_UPDATE")) {
                
                SettingsUpdatedEvent event = new SettingsUpdatedEvent(intent);

                final SettingsVO settings = event.getSettings();
                // setSettings reads the interval from the new settings, but its
                // checkIfCanUseCustomAnimatedRadar call and the timeout helpers read mSettings,
                // which still holds the previous value until the posted runnable below replaces
                // it.
                setSettings(settings);

                if(watchFace != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSettings = settings;
                            watchFace.onUpdateWatchFaceSettings(settings);
                            watchFace.onRefreshWearBatteryStatus(getWearBatteryStatus());
                        }
                    });
                }
                
                if(mWearableGoogleApiClient != null) {
                    
                    // The flag is copied from the event before refresh, so the create message that
                    // follows the refresh can carry it.
                    mIsForceDisableCache = event.isForceDisableCache();
                    mWearableGoogleApiClient.refresh();
                }

                // The event was only needed to read settings and the cache flag; it is disposed
                // once both are taken.
                event.dispose();
            }
            else if (action.equals("mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_CONNECTED")) {
                // The refresh after a peer connects runs only when the watch face view exists,
                // because it sits inside the posted runnable.
                if(watchFace != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            watchFace.onPeerConnected();
                            
                            if(mWearableGoogleApiClient != null) {
                                mWearableGoogleApiClient.refresh();
                            }
                        }
                    });
                }
            }
            else if (action.equals("mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_DISCONNECTED")) {
                if(watchFace != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            watchFace.onPeerDisconnected();
                        }
                    });
                }
            }
            else if(action.equals("mobi.cylerix.instaweather.watchface.events.KillStandaloneActivityEvent.EVENT_KILL")) {
                finish();
            }

        }
        
    };

    /**
     * Refresh interval for a settings change. With a subscription, the update interval is taken
     * from the settings; for example, 15 minutes gives 15 * 60 * 1000 = 900000 ms. Without one,
     * the current fast or default mode is reapplied. The 60L keeps the multiplication in long
     * arithmetic.
     */
    private void setSettings(SettingsVO settings) {
        checkIfCanUseCustomAnimatedRadar();
        if(settings.hasSubscription()) {
            if(mRefreshInterval != settings.getUpdateInterval()) {
                mRefreshInterval = settings.getUpdateInterval();
                mRefreshTimeout = mRefreshInterval * 60L * 1000;
            }
        }
        else {
            if (mIsFastRefreshTimeout) {
                setFastRefreshTimeout();
            } else {
                setDefaultRefreshTimeout();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts at the highest frame index because the loop counts down.
        mCurrentAnimationFrame = 5;

        if(mIsStandaloneApp) {
            // Keeps the screen on at launch, and the delayed runnable clears the flag after 5 * 60
            // * 1000 = 300000 ms.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }, 5 * 60 * 1000);
        }
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        // Settings must be loaded before inflation because onLayoutInflated sends mSettings to the
        // watch face, and setDefaultRefreshTimeout below reads it.
        loadSettings();

        mIsRound = WearSettings.isRoundWearDevice();
        
        mWatchViewStub = new WatchViewStub(this);
        mWatchViewStub.setRoundLayout(getRoundLayout());
        // On a round device the rectangular slot also gets the round layout, so the round layout
        // is used whichever one the stub picks.
        mWatchViewStub.setRectLayout(mIsRound ? getRoundLayout() : getRectLayout());
        mWatchViewStub.setLayoutParams(layoutParams);
        mWatchViewStub.setOnApplyWindowInsetsListener(this);
        mWatchViewStub.setOnLayoutInflatedListener(this);
        
        setContentView(mWatchViewStub);

        // The same receiver is registered for each action; onReceive tells them apart by the
        // action string.
        BroadcastManager.registerReceiver(
                mBroadcastReceiver,
                new IntentFilter("mobi.cylerix.instaweather.watchface.events.SettingsUpdatedEvent.EVENT_UPDATE")
        );

        BroadcastManager.registerReceiver(
                mBroadcastReceiver,
                new IntentFilter("mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_CONNECTED")
        );

        BroadcastManager.registerReceiver(
                mBroadcastReceiver,
                new IntentFilter("mobi.cylerix.instaweather.watchface.events.PeerConnectedEvent.EVENT_DISCONNECTED")
        );

        BroadcastManager.registerReceiver(
                mBroadcastReceiver,
                new IntentFilter("mobi.cylerix.instaweather.watchface.events.KillStandaloneActivityEvent.EVENT_KILL")
        );

        // Runs after loadSettings so that a stored subscription interval is applied from the
        // start.
        setDefaultRefreshTimeout();
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        // Forwards the inactive state to the view and records it, so a watch face inflated later
        // still gets the correct state in onLayoutInflated.
        if(mWatchFace != null) {
            mWatchFace.onActiveStateChanged(false);
        }
        
        mIsInInteractiveMode = false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        if(mWatchFace != null) {
            mWatchFace.onActiveStateChanged(true);
        }

        mIsInInteractiveMode = true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result is ignored, which leaves the client disconnected after
        // a cancelled resolution.
        if (requestCode == REQUEST_CODE_RESOLVE_CONNECTION_FAILED_ERROR && resultCode == RESULT_OK) {
            mWearableGoogleApiClient.connect();
        }
    }
    
    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

        // The real insets override the initial round guess. The bottom inset is stored so that
        // canvas sizing and the create message can add it to the screen height.
        mIsRound = insets.isRound();
        mInsetBottom = insets.getSystemWindowInsetBottom();

        mWatchViewStub.onApplyWindowInsets(insets);
        
        return insets;
    }
    
    @Override
    public void onLayoutInflated(WatchViewStub stub) {

        // The subclass layout must contain a view with id watchface that implements
        // IApplicationWatchFace; otherwise startup stops here with an AssertionError.
        mWatchFace = getWatchFace();
        
        if(mWatchFace == null) {
            throw new AssertionError("Layout must contain an " + IApplicationWatchFace.class.getSimpleName());
        }

        // Geometry and mode go in first, before cached data and canvas creation, so the view knows
        // its shape when it first lays out.
        mWatchFace.setInsetBottom(mInsetBottom);
        mWatchFace.isRoundWearDevice(mIsRound);
        mWatchFace.isStandaloneApp(mIsStandaloneApp);
        mWatchFace.onActiveStateChanged(mIsInInteractiveMode);

        // Models stored by earlier runs are shown at once, so the face has content before the
        // client delivers fresh data.
        WeatherModel weatherModel = WearSettings.loadWeatherModel();
        if(weatherModel != null) {
            mWatchFace.onUpdateWatchFaceWeatherData(weatherModel);
        }

        LocationModel locationModel = WearSettings.loadLocationModel();
        if(locationModel != null) {
            mWatchFace.onUpdateWatchFaceLocationData(locationModel);
        }

        FitnessVO fitnessModel = WearSettings.loadFitnessModel();
        if(fitnessModel != null) {
            mWatchFace.onUpdateWatchFaceFitnessData(fitnessModel);
        }

        // The height passed here includes the bottom inset, so the canvas covers the area under
        // the inset as well.
        mWatchFace.onCreateWatchFaceCanvasView(
                getScreenWidth(),
                getScreenHeightWithInsetBottom(),
                mInsetBottom
        );
        
        mWatchFace.onUpdateWatchFaceSettings(mSettings);
        mWatchFace.onRefreshWearBatteryStatus(getWearBatteryStatus());
        
        // The listener is attached only after the initial data is pushed, so callbacks from the
        // view reach an activity that is already set up.
        setWatchfaceListener();

        WearAnalyticsUtils.sendCreateWatchFaceAnalitycs(
                getApplicationContext(), 
                mWatchFace.getName(),
                mIsRound,
                Build.MANUFACTURER + " " + Build.MODEL
        );

        // When Play Services are unavailable no client is created; hasGooglePlayServices may show
        // a dialog instead.
        if(hasGooglePlayServices()) {
        
            mWearableGoogleApiClient = new WearableGoogleApiClient(getApplicationContext());
            mWearableGoogleApiClient.setListener(this);
            mWearableGoogleApiClient.connect();

        }

        if(WearSettings.canShowHowToCloseAppMessage()) {
            Toast toast = Toast.makeText(
                    getApplicationContext(),
                    Html.fromHtml(getString(R.string.standalone_mode_close_app_tip)), 
                    Toast.LENGTH_SHORT
            );
            
            // toast.getView can return null, in which case the message keeps its default gravity.
            TextView tv = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
            if( tv != null) {
                tv.setGravity(Gravity.CENTER);
            }
            
            toast.show();
        }
    }

    /**
     * Falls back to a fresh SettingsVO so later code can read mSettings without a null check.
     */
    protected void loadSettings() {
        mSettings = WearSettings.loadSettings();
        if(mSettings == null) {
            mSettings = new SettingsVO();
        }
    }

    private void setWatchfaceListener() {
        getWatchFace().setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Teardown order matters: workers and pending animation steps stop first, and the client
        // listener is detached before disconnect so no callbacks reach this activity afterwards.
        cancelSendMessageCreateRadarWatchface();

        cancelCreateAnimatedRadarFrame();

        if (mCustomAnimatedRadarHandler != null) {
            mCustomAnimatedRadarHandler.removeCallbacksAndMessages(null);
        }

        if(mWearableGoogleApiClient != null) {
            mWearableGoogleApiClient.setListener(null);
            mWearableGoogleApiClient.disconnect();
        }

        if(mWatchFace != null) {
            WearAnalyticsUtils.sendDestroyWatchFaceAnalitycs(
                    getApplicationContext(), 
                    mWatchFace.getName()
            );
        }

        BroadcastManager.unregisterReceiver(mBroadcastReceiver);
        
        if(mGPSErrorDialog != null) {
            mGPSErrorDialog.dismiss();
        }

        // Runnables already posted check mWatchFace against null, so clearing it here makes them
        // skip the view.
        mWatchFace = null;

        // Frees the last animation bitmap; the view was released above.
        if (mAnimationFrameBitmap != null) {
            mAnimationFrameBitmap.recycle();
            mAnimationFrameBitmap = null;
        }
    }

    /**
     * Looks the view up through the stub each time, so it returns null before inflation.
     */
    protected IApplicationWatchFace getWatchFace() {
        return (IApplicationWatchFace)mWatchViewStub.findViewById(R.id.watchface);
    }

    protected void setWatchFaceMessage(String message, boolean isError) {
        if(mWatchFace != null) {
            mWatchFace.onWatchFaceMessage(message, isError);
        }
    }

    protected void setWatchFaceMessage(String message) {
        if(mWatchFace != null) {
            mWatchFace.onWatchFaceMessage(message, false);
        }
    }

    /**
     * Default mode. With a subscription the interval comes from the settings; otherwise it is 30
     * minutes. It clears mIsFastRefreshTimeout so setSettings keeps this mode.
     */
    protected void setDefaultRefreshTimeout() {
        mIsFastRefreshTimeout = false;

        if(mSettings != null && mSettings.hasSubscription()) {
            mRefreshInterval = mSettings.getUpdateInterval();
            mRefreshTimeout = mRefreshInterval * 60L * 1000;
        }
        else {
            mRefreshInterval = 30;          // 30 minutes
            mRefreshTimeout = mRefreshInterval * 60 * 1000;  // 30 minutes => 1800000 ms
        }
    }

    /**
     * Fast mode, chosen when radar data is present. It uses the same interval sources as the
     * default mode and sets mIsFastRefreshTimeout so setSettings reapplies fast mode.
     */
    protected void setFastRefreshTimeout() {
        mIsFastRefreshTimeout = true;

        if (mSettings != null && mSettings.hasSubscription()) {
            mRefreshInterval = mSettings.getUpdateInterval();
            mRefreshTimeout = mRefreshInterval * 60L * 1000;
        } else {
            mRefreshInterval = 30;          // 30 minutes
            mRefreshTimeout = mRefreshInterval * 60 * 1000;  // 30 minutes => 1800000 ms
        }
    }

    protected void cancelCreateAnimatedRadarFrame() {
        // Interrupting only sets the flag. The worker checks it once, before loading the frame, so
        // a load already in progress still completes.
        if (mCreateAnimatedRadarFrameThread != null && !mCreateAnimatedRadarFrameThread.isInterrupted()) {
            mCreateAnimatedRadarFrameThread.interrupt();
        }
    }

    /**
     * Loads and shows one animation frame off the UI thread. The worker reads the counter, loads
     * that frame from WearSettings, posts it to the view when both the view and the bitmap exist,
     * then decrements the counter with a wrap, for example 5, 4, 3, 2, 1, 0, 5. The field holding
     * the thread is replaced on every call, so cancelCreateAnimatedRadarFrame reaches only the
     * latest worker.
     */
    protected void createAnimatedRadarFrame() {

        mCreateAnimatedRadarFrameThread = new Thread(new Runnable() {
            @Override
            public void run() {

                getWatchFace();

                if (mCreateAnimatedRadarFrameThread.isInterrupted()) {
                    return;
                }

                // The index is copied into a final local so the posted runnable reports the frame
                // that was actually loaded, even if the counter changes first.
                final int frameIndex = mCurrentAnimationFrame;
                mAnimationFrameBitmap = WearSettings.loadRadarAnimationFrame(frameIndex, null);

                if(mWatchFace != null && mAnimationFrameBitmap != null) {
                    mUIThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWatchFace != null) {
                                mWatchFace.onUpdateRadarAnimationFrame(frameIndex);
                                mWatchFace.onUpdateWatchFaceBackground(mAnimationFrameBitmap, null, mWatchFace.getName());
                            }
                        }
                    });
                }
                // The counter advances even when the load returned null, so a missing frame is
                // skipped rather than retried.
                mCurrentAnimationFrame--;
                if (mCurrentAnimationFrame < 0) {
                    mCurrentAnimationFrame = 5;
                }
            }
        });
        mCreateAnimatedRadarFrameThread.start();
    }

    /**
     * Stops both the sender thread and any command it created; it is called from onDestroy.
     */
    private void cancelSendMessageCreateRadarWatchface() {
        
        if(mCreateRadarWatchfaceThread != null) {
            mCreateRadarWatchfaceThread.interrupt();
        }

        if(mCreateRadarWatchfaceCommand != null) {
            mCreateRadarWatchfaceCommand.release();
        }
    }

    /**
     * Builds a create-radar-watchface message on a worker thread. With hypothetical values it
     * reads like /create-radar-watchface/454/484/en/Name/false/true/true/false: width, height plus
     * inset, language, watch face name, compass, round, standalone and no-cache. When the view is
     * not there yet, a client refresh is requested instead. The no-cache flag is reset after
     * execution even when execute throws, because the exception is caught.
     */
    private void sendMessageCreateWatchFace() {
        
        mCreateRadarWatchfaceThread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                
                IApplicationWatchFace watchFace = getWatchFace();
                
                if(watchFace == null) {                
                    mWearableGoogleApiClient.refresh();
                }
                else {
                    // Interruption is checked before building the command and again before
                    // executing it; an interrupt that comes after execute has started does not
                    // stop it.
                    if(mCreateRadarWatchfaceThread.isInterrupted()) {
                        return;
                    }

                    mCreateRadarWatchfaceCommand = new SendMessageCommand(
                            getApplicationContext(), 
                            "/create-radar-watchface" +
                                    "/" + getScreenWidth() +
                                    "/" + getScreenHeightWithInsetBottom() +
                                    "/" + getLanguage() +
                                    "/" + watchFace.getName() +
                                    "/" + hasCompassSensor() +
                                    "/" + mIsRound +
                                    "/" + mIsStandaloneApp +
                                    "/" + mIsForceDisableCache
                    );
                    
                    try {
                        if(mCreateRadarWatchfaceThread.isInterrupted()) {
                            return;
                        }
                        
                        mCreateRadarWatchfaceCommand.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    mIsForceDisableCache = false;
                }
                
            }
        });
        
        mCreateRadarWatchfaceThread.start();
        
    }

    /**
     * Two-letter language code of the default locale, sent in the create message.
     */
    private String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * For example, with a 290 px display height and a 30 px bottom inset, this returns 320.
     */
    private int getScreenHeightWithInsetBottom() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels + mInsetBottom;
    }
    
    /**
     * Timed refreshes always bypass the cache; the flag is consumed by the next create message.
     */
    private void onRefreshWatchface() {
        if(mWearableGoogleApiClient != null) {
            mIsForceDisableCache = true;
            mWearableGoogleApiClient.refresh();
        }
    }
    
    @Override
    public void onConnected() {
        // A new connection starts watch face creation and re-checks whether the radar animation
        // loop should run.
        sendMessageCreateWatchFace();
        checkIfCanUseCustomAnimatedRadar();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        
        // A resolvable failure starts the resolution flow and onActivityResult reconnects on
        // success. Otherwise a Play Services error dialog replaces any dialog already open.
        if(result.hasResolution()) {
            try {
                result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_CONNECTION_FAILED_ERROR);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
        else {
            
            if(mGPSErrorDialog != null) {
                mGPSErrorDialog.dismiss();
            }
            
            mGPSErrorDialog = GoogleApiAvailability.getInstance().getErrorDialog(
                    this, 
                    result.getErrorCode(), 
                    REQUEST_CODE_RESOLVE_CONNECTION_FAILED_ERROR
            );
            
            if(mGPSErrorDialog != null) {
                mGPSErrorDialog.show();
            }
        }
        
    }

    /**
     * Unlike the broadcast path, mSettings is replaced before setSettings runs, so the timeout
     * helpers and the animation check see the new settings.
     */
    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        mSettings = settings;
        setSettings(settings);
        if(mWatchFace != null) {
            mWatchFace.onUpdateWatchFaceSettings(settings);
            mWatchFace.onRefreshWearBatteryStatus(getWearBatteryStatus());
        }
        checkIfCanUseCustomAnimatedRadar();
    }


    @Override
    public void onUpdateMapDistance(float distanceInMeters) {
        if(mWatchFace != null) {
            mWatchFace.onUpdateMapDistance(distanceInMeters);
        }
    }

    @Override
    public void onPhotoBackgroundChanged() {
        if(mWatchFace != null) {
            mWatchFace.onPhotoBackgroundChanged();
        }
    }
    
    @Override
    public void onUpdateWatchFaceBackground(Bitmap background, Bitmap overlay, String watchFaceFeatures) {

        if(mWatchFace != null) {
            
            // The features string identifies which watch face the background was made for; if it
            // names another face, a refresh is requested and the animation check below is skipped.
            if(!watchFaceFeatures.equals(mWatchFace.getName())) {
                // background belongs to another watchface, refresh watchface
                mWearableGoogleApiClient.refresh();
                return;
            }

            mWatchFace.onUpdateWatchFaceBackground(background, overlay, watchFaceFeatures);
        
            // Only a complete background plus overlay counts; a partial one leaves error messages
            // visible.
            if(background != null && overlay != null) {
                mHasWatchFaceBackground = true;
            }
        }

        checkIfCanUseCustomAnimatedRadar();
    }

    @Override
    public void onUpdateWatchFaceWeatherData(WeatherModel weatherModel) {
        mWeatherModel = weatherModel;
        if(mWatchFace != null) {
            mWatchFace.onUpdateWatchFaceWeatherData(weatherModel);
        }
    }

    @Override
    public void onUpdateWatchFaceFitnessData(FitnessVO fitnessModel) {
        if(mWatchFace != null) {
            mWatchFace.onUpdateWatchFaceFitnessData(fitnessModel);
        }
    }

    @Override
    public void onUpdateWatchFaceLocationData(LocationModel locationModel) {
        mLocationModel = locationModel;
        if(mWatchFace != null) {
            mWatchFace.onUpdateWatchFaceLocationData(locationModel);
        }
    }
    
    @Override
    public void onUpdateWatchFaceHasRadarData(RadarDataVO radarVO) {
        if(mWatchFace != null) {
            mWatchFace.onUpdateWatchFaceHasRadarData(radarVO);
        }

        // Notification needs come first: the alert gets the last weather model, the settings and
        // whether this subclass may open the radar.
        WearNotificationUtils.sendRainSnowAlertNotification(
            getApplicationContext(), 
            radarVO, 
            mWeatherModel,
            mSettings, 
            canOpenRadarInStandAloneApp(this)
        );

        // Radar data switches to fast mode; a null or empty result returns to default mode.
        if(radarVO != null && radarVO.hasData()) {
            setFastRefreshTimeout();
        }
        else {
            setDefaultRefreshTimeout();
        }
    }

    @Override
    public void onRefreshMobileBatteryStatus(float batteryLevel) {
        if(mWatchFace != null) {
            mWatchFace.onRefreshMobileBatteryStatus(batteryLevel);
        }
    }

    @Override
    public void onRefreshComplete() {
        if(mWatchFace != null) {
            mWatchFace.onRefreshComplete();
        }
    }

    @Override
    public void onUpdateRadarAnimationFrame(int frameIndex) {
        if(mWatchFace != null) {
            mWatchFace.onUpdateRadarAnimationFrame(frameIndex);
        }
    }

    /**
     * Only these forecast-style subclasses allow a rain or snow alert to open the radar in the
     * standalone app.
     */
    private boolean canOpenRadarInStandAloneApp(StandaloneWatchFaceActivity activity) {

        return activity instanceof HourlyForecastWatchfaceActivity ||
                activity instanceof AnalogWeatherWatchfaceActivity ||
                activity instanceof BarChartForecastWatchfaceActivity ||
                activity instanceof LCDWeatherWatchfaceActivity ||
                activity instanceof WeatherForecastWatchfaceActivity;
    }

    /**
     * Requires both the settings switch and one of the four map or radar subclasses; the rain
     * radar-type check is done by the caller.
     */
    private boolean canUseCustomAnimatedRadar(StandaloneWatchFaceActivity activity) {

        if (mSettings.canUseCustomAnimatedRadar()) {
            return activity instanceof WeatherMapWatchfaceActivity ||
                    activity instanceof WeatherRadarWatchfaceActivity ||
                    activity instanceof WeatherRadar2WatchfaceActivity ||
                    activity instanceof WeatherRadarWhiteWatchfaceActivity;
        }
        return false;
    }

    @Override
    public void onUpdateMETAR(MetarVO metarVO) {
        WearNotificationUtils.sendMETARNotification(getApplicationContext(), metarVO, mSettings);
    }

    @Override
    public void onCreateWatchFaceStarted() {
        // With no please-wait support the message is cleared, so the face never shows a stale
        // message during creation.
        if(mWatchFace != null && mWatchFace.canShowPleaseWaitMessageAtStart()) {
            setWatchFaceMessage(getString(R.string.create_started));
        }
        else {
            setWatchFaceMessage(null);
        }
    }

    @Override
    public void onCreateWatchFaceCompletedWithSuccess() {
        WearNotificationUtils.cancelErrorNotification(getApplicationContext());
        setWatchFaceMessage(null);
    }
    
    @Override
    public void onCreateWatchFaceCompletedWithError(String errorMessage) {
        // Once a background is shown, creation errors are dropped. A null message falls back to
        // the generic failure text; otherwise the text appears on the face only when
        // sendErrorNotification returns true.
        if(!mHasWatchFaceBackground) {
            if(errorMessage != null) {
                boolean showWatchfaceError = WearNotificationUtils.sendErrorNotification(
                        getApplicationContext(), 
                        errorMessage
                );
                
                if(showWatchfaceError) {
                    setWatchFaceMessage(errorMessage, true);
                }
                
            }
            else {
                setWatchFaceMessage(getString(R.string.create_completed_failed), true);
            }
        }
    }
    
    @Override
    public void onCreateWatchFaceCompletedWithException(String errorMessage) {
        // Exceptions show only the generic create_error text, and only when there is no
        // background, a message exists and the notification helper returns true.
        if(!mHasWatchFaceBackground && errorMessage != null) {
            boolean showWatchfaceError = WearNotificationUtils.sendErrorNotification(
                    getApplicationContext(), 
                    errorMessage
            );

            if(showWatchfaceError) {
                setWatchFaceMessage(getString(R.string.create_error));
            }
        }
    }

    /**
     * Tick-driven scheduler that uses elapsedRealtime, so wall-clock changes do not affect it. The
     * first tick seeds both timestamps and refreshes the battery at once. With a 1800000 ms
     * timeout seeded at 100000, the watch face refresh fires on the first tick after 1900000. The
     * battery refreshes on the first tick more than 60000 ms after the last one.
     */
    @Override
    public void onTimeChanged(Calendar calendar) {

        long elapsedTime = SystemClock.elapsedRealtime();

        if (elapsedTime < 0) {
            return;
        }

        if (mRefreshWatchfaceTimestamp == -1l) {
            mRefreshWatchfaceTimestamp = elapsedTime;
        }

        if(mRefreshBatteryLevelTimestamp == -1l) {
            mRefreshBatteryLevelTimestamp = elapsedTime;
            onRefreshBatteryStatus();
        }

        if(elapsedTime > 0
                && mRefreshWatchfaceTimestamp > 0
                && (elapsedTime - mRefreshWatchfaceTimestamp) > mRefreshTimeout) {

            // The timestamp is reset before refreshing, so a slow refresh cannot trigger again on
            // the next tick.
            mRefreshWatchfaceTimestamp = elapsedTime;
            onRefreshWatchface();
        }

        if(elapsedTime > 0
                && mRefreshBatteryLevelTimestamp > 0
                && (elapsedTime - mRefreshBatteryLevelTimestamp) > 60 * 1000) {

            mRefreshBatteryLevelTimestamp = elapsedTime;
            onRefreshBatteryStatus();
        }
    }

    /**
     * Uses a fresh lookup, so it does nothing until the layout is inflated.
     */
    protected void onRefreshBatteryStatus() {
        IApplicationWatchFace watchFace = getWatchFace();
        if(watchFace != null) {
            watchFace.onRefreshWearBatteryStatus(getWearBatteryStatus());
        }
    }
    
    /**
     * Reported as false unless a subclass overrides it; the value goes into the create message.
     */
    protected boolean hasCompassSensor() {
        return false;
    }
    
    protected abstract int getRoundLayout();
    
    protected abstract int getRectLayout();

    public boolean isRound() {
        return mIsRound;
    }
    
    /**
     * Passing a null receiver returns the last battery-changed sticky intent without registering
     * anything. For example, level 45 and scale 100 give 0.45. A missing level with scale 100
     * gives -0.01, which is clamped to 0, and the result always lies between 0 and 1.
     */
    protected float getWearBatteryStatus() {
        
        float batteryPct = -1;
        
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = this.registerReceiver(null, ifilter);
        
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        
        batteryPct = level / (float) scale;
        
        if(batteryPct < 0) {
            batteryPct = 0;
        }
        
        if(batteryPct > 1) {
            batteryPct = 1;
        }
        
        return batteryPct;
    }
    
    /**
     * Returns true only when Play Services report SUCCESS. For a user-resolvable error it replaces
     * any open dialog with a new one and returns false; cancelling that dialog runs the check
     * again, which shows the dialog again while the error persists. Errors that are not resolvable
     * return false with no dialog.
     */
    protected boolean hasGooglePlayServices() {
        
        boolean result = false;
        
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {

                if(mGPSErrorDialog != null) {
                    mGPSErrorDialog.dismiss();
                }
                
                mGPSErrorDialog  = apiAvailability.getErrorDialog(
                        this, 
                        resultCode, 
                        -1,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                hasGooglePlayServices();
                            }
                        }
                );
                
                mGPSErrorDialog.show();
                
            }
        }
        else {
            result = true;
        }
        
        return result;
    }
    
}
