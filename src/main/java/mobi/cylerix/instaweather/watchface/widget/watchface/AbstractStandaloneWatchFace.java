/*
 * Hosts one watch face canvas view inside a FrameLayout for the standalone app and relays incoming
 * data and state events to it. A subclass supplies that view through createWatchFaceCanvasView,
 * which runs when onCreateWatchFaceCanvasView is called. Until then most events are dropped, but
 * settings, weather, location, time and the bottom inset are kept in fields and replayed into the
 * view when it is created. A Watch is created with this view and follows window attachment, and
 * onTimeChanged copies each time into mTime for the view. Each onDraw lays out and paints the
 * view, and in standalone mode a gesture detector handles the dismiss overlay and opening
 * settings.
 */
package mobi.cylerix.instaweather.watchface.widget.watchface;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Process;
import android.support.v4.view.GestureDetectorCompat;
import android.support.wearable.view.DismissOverlayView;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.TimeZone;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.SettingsActivity;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IWatchFaceListener;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.interfaces.IApplicationWatchFace;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.Watch;
import mobi.cylerix.instaweather.watchface.view.WatchFaceCanvasView;

/**
 * Implements OnWatchFaceViewListener so the canvas view can ask this host to redraw or relayout; a
 * subclass only has to provide the view factory.
 */
public abstract class AbstractStandaloneWatchFace extends FrameLayout implements IApplicationWatchFace, WatchFaceCanvasView.OnWatchFaceViewListener {

    private static final String TAG = AbstractStandaloneWatchFace.class.getName();

    protected WatchFaceCanvasView mWatchFace;

    protected Watch mWatch;

    protected Time mTime;

    protected GestureDetectorCompat mGestureDetector;

    protected DismissOverlayView mDismissOverlayView;

    /**
     * Set once onFinishInflate has looked up the overlay; isStandaloneApp builds gestures only
     * after this is true.
     */
    protected boolean mIsInflated;

    protected boolean mIsInInteractiveMode;

    protected boolean mIsInAmbientMode;

    /**
     * Read only when the canvas view is created, so it must be set before
     * onCreateWatchFaceCanvasView to affect that view.
     */
    protected boolean mIsRoundWearDevice = false;

    protected boolean mIsStandaloneApp = false;

    /**
     * -1 until the first onDraw, so the first draw at any real size counts as a resize.
     */
    protected int mWidth = -1;

    protected int mHeight = -1;

    protected IWatchFaceListener mListener;

    protected LocationModel mLocationModel;

    protected WeatherModel mWeatherModel;

    protected SettingsVO mSettings;

    /**
     * Held here so a canvas view created later still receives the inset.
     */
    protected int mInsetBottom = 0;

    public AbstractStandaloneWatchFace(Context context) {
        super(context);
        initialize();
    }

    public AbstractStandaloneWatchFace(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AbstractStandaloneWatchFace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public boolean canShowPleaseWaitMessageAtStart() {
        // Without a canvas view nothing can allow the message, so the answer is false.
        if (mWatchFace != null) {

            return mWatchFace.canShowPleaseWaitMessageAtStart();

        } else {

            return false;
        }
    }

    protected void initialize() {

        // ViewGroups skip onDraw by default; without this the canvas view would never be painted.
        setWillNotDraw(false);

        mTime = new Time();

        // clear resets every field and binds mTime to the device's default zone, then setToNow
        // fills in the current time.
        mTime.clear(TimeZone.getDefault().getID());

        mTime.setToNow();

        mSettings = WearSettings.loadSettings();

        // Fall back to default settings when nothing is stored, so the view is first given a
        // non-null value.
        if (mSettings == null) {

            mSettings = new SettingsVO();
        }

        // Called from the constructor, so an override runs before the subclass's own field
        // initializers and may only rely on base fields such as mWatch.
        createWatch();
    }

    protected void createWatch() {

        // One-minute tick (60000 ms); subclasses that need a one-second tick override this.
        mWatch = new Watch(60000L, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();

        int height = canvas.getHeight();

        // Both dimensions must differ for resize to be true: from the initial -1 x -1 to 320 x 320
        // it is true, but from 320 x 320 to 320 x 290 only the height changes, so it is false.
        boolean resize = mWidth != width && mHeight != height;

        mWidth = width;
        mHeight = height;

        if (mWatchFace != null) {

            // Layout runs before every draw with the current canvas size, so the view always
            // paints for the present dimensions.
            mWatchFace.layout(width, height, resize);

            mWatchFace.draw(canvas);
        }
    }

    @Override
    public void setInsetBottom(int pixels) {

        // Only stored; it reaches the canvas view when the view is created.
        mInsetBottom = pixels;
    }

    @Override
    public void isRoundWearDevice(boolean edgeToEdge) {

        mIsRoundWearDevice = edgeToEdge;
    }

    @Override
    public void isStandaloneApp(boolean standalone) {

        mIsStandaloneApp = standalone;

        // The detector needs the overlay found in onFinishInflate; if this runs earlier, or the
        // layout has no overlay, no detector is made and touches go straight to child views.
        if (mIsInflated) {

            if (mIsStandaloneApp) {

                if (mDismissOverlayView != null) {

                    mGestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            // A visible overlay means a long press has already shown the close
                            // prompt.
                            final boolean isDismissed = mDismissOverlayView.getVisibility() == View.VISIBLE;
                            if (isDismissed) {
                                // pass the tap on to the dismiss overlay
                                final float x = e.getRawX();
                                final float y = e.getRawY();
                                // The raw screen point is measured against half this view's size:
                                // on a 320-pixel-wide view w is 160, so a tap within 80 pixels of
                                // that point counts as the close button.
                                final float w = getWidth() * 0.5f;
                                final float h = getHeight() * 0.5f;
                                float distance = PointF.length(x - w, y - h);
                                // The click goes to the overlay whether or not the close area was
                                // hit.
                                mDismissOverlayView.performClick();
                                // check if CLOSE button has been tapped
                                if (distance <= w * 0.5f) {
                                    // The close hint is turned off first, because the process ends
                                    // on the next line.
                                    WearSettings.setCanShowHowToCloseAppMessage(false);
                                    Process.killProcess(Process.myPid());
                                    return true;
                                }
                            }
                            // Returning true marks every down event as handled, so
                            // dispatchTouchEvent does not pass it on to child views.
                            return true;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            super.onLongPress(e);
                            // A long press only shows the overlay; closing needs a later tap
                            // inside it.
                            mDismissOverlayView.show();
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            final boolean isDismissed = mDismissOverlayView.getVisibility() == View.VISIBLE;
                            // Settings open only while the overlay is hidden, so a double tap on
                            // the close prompt does not launch them.
                            if (!isDismissed) {
                                final Intent intent = new Intent(getContext(), SettingsActivity.class);
                                // getName falls back to a fixed name per subclass when no canvas
                                // view exists yet.
                                intent.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME", getName());
                                intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", true);
                                getContext().startActivity(intent);
                            }
                            return true;
                        }
                    });

                    mGestureDetector.setIsLongpressEnabled(true);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            // The detector sees each event first; when it reports the event handled, the || skips
            // super, so child views do not receive it.
            boolean result = mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
            return result;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onCreateWatchFaceCanvasView(int primaryColor, int primaryDarkColor, int accentColor) {

        // The round flag is taken from mIsRoundWearDevice at this moment.
        mWatchFace = createWatchFaceCanvasView(getContext(), mIsRoundWearDevice, primaryColor, primaryDarkColor, accentColor);

        if (mWatchFace != null) {

            // The cached inset, settings, time, weather and location are replayed so a view
            // created after data arrived shows it at once; fitness, radar, battery and background
            // updates that came before this point were not stored.
            mWatchFace.setInsetBottom(mInsetBottom);

            mWatchFace.setOnWatchFaceViewListener(this);

            mWatchFace.onUpdateWatchFaceSettings(mSettings);

            mWatchFace.onTimeChanged(mTime);

            mWatchFace.onUpdateWatchFaceWeatherData(mWeatherModel);

            mWatchFace.onUpdateWatchFaceLocationData(mLocationModel);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Looked up from the root view, so the overlay can sit anywhere in the window's layout;
        // null if the layout has none.
        mDismissOverlayView = (DismissOverlayView) getRootView().findViewById(R.id.dismiss_overlay);

        if (mDismissOverlayView != null) {
            mDismissOverlayView.setId(R.id.dismiss_overlay);
        }

        mIsInflated = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The Watch is started and stopped with this view's attachment to a window.
        mWatch.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mWatch.onDetachedFromWindow();
    }

    @Override
    public void onViewNeedToUpdateTime() {

    }

    @Override
    public void onViewNeedToInvalidate() {

        // invalidate schedules onDraw, which lays out and repaints the canvas view.
        invalidate();
    }

    @Override
    public void onViewNeedToInvalidateData() {

    }

    @Override
    public void onViewNeedToLayout() {

        if (mWatchFace != null) {

            mWatchFace.requestLayout();
        }
    }

    @Override
    public void onRefreshComplete() {

        // This and the similar forwarders below only pass the call on; while no canvas view exists
        // the call is dropped.
        if (mWatchFace != null) {

            mWatchFace.onRefreshComplete();
        }
    }

    @Override
    public void onRefreshWearBatteryStatus(float level) {

        if (mWatchFace != null) {

            mWatchFace.onRefreshWearBatteryStatus(level);
        }
    }

    @Override
    public void onUpdateWatchFaceBackground(Bitmap background, Bitmap ambientBackground, String backgroundName) {

        if (mWatchFace != null) {

            mWatchFace.onUpdateWatchFaceBackground(background, ambientBackground, backgroundName);
        }
    }

    @Override
    public void onUpdateRadarAnimationFrame(int frame) {

        if (mWatchFace != null) {

            mWatchFace.onUpdateRadarAnimationFrame(frame);
        }
    }

    @Override
    public void onUpdateWatchFaceHasRadarData(RadarDataVO radarData) {

        if (mWatchFace != null) {

            mWatchFace.onUpdateWatchFaceHasRadarData(radarData);
        }
    }

    @Override
    public void onPhotoBackgroundChanged() {

        if (mWatchFace != null) {

            mWatchFace.onPhotoBackgroundChanged();
        }
    }

    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {

        // Kept even while there is no view, and even when null, so a view created later is given
        // the latest value.
        mSettings = settings;

        if (mWatchFace != null) {

            mWatchFace.onUpdateWatchFaceSettings(settings);
        }
    }

    @Override
    public void onRefreshMobileBatteryStatus(float level) {

        if (mWatchFace != null) {

            mWatchFace.onRefreshMobileBatteryStatus(level);
        }
    }

    @Override
    public void onUpdateWatchFaceWeatherData(WeatherModel weatherModel) {

        // Cached for the same reason as settings, to be replayed on view creation.
        mWeatherModel = weatherModel;

        if (mWatchFace != null) {

            mWatchFace.onUpdateWatchFaceWeatherData(weatherModel);
        }
    }

    @Override
    public void onUpdateWatchFaceFitnessData(FitnessVO fitnessDataVO) {

        if (mWatchFace != null) {

            mWatchFace.onUpdateWatchFaceFitnessData(fitnessDataVO);
        }
    }

    @Override
    public void onUpdateWatchFaceLocationData(LocationModel locationModel) {

        mLocationModel = locationModel;

        if (mWatchFace != null) {

            mWatchFace.onUpdateWatchFaceLocationData(locationModel);
        }
    }

    @Override
    public void onWatchFaceMessage(String message, boolean peek) {

        if (mWatchFace != null) {

            mWatchFace.onWatchFaceMessage(message, peek);
        }
    }

    @Override
    public void onUpdateMapDistance(float distance) {

        if (mWatchFace != null) {

            mWatchFace.onUpdateMapDistance(distance);
        }
    }

    @Override
    public void onPeerConnected() {

        if (mWatchFace != null) {

            mWatchFace.onPeerConnected();
        }
    }

    @Override
    public void onPeerDisconnected() {

        if (mWatchFace != null) {

            mWatchFace.onPeerDisconnected();
        }
    }

    @Override
    public void onTimeChanged(Calendar calendar) {

        // The listener hears every time change even before a view exists, while mTime is updated
        // only when a view will receive it.
        if (mListener != null) {

            mListener.onTimeChanged(calendar);
        }

        if (mWatchFace != null) {

            // One Time object is reused for each change; set converts the millis using mTime's
            // zone.
            mTime.set(calendar.getTimeInMillis());

            mWatchFace.onTimeChanged(mTime);
        }
    }

    @Override
    public void onActiveStateChanged(boolean active) {

        mIsInInteractiveMode = active;
        // The two flags are always opposite; the view only receives the ambient one.
        mIsInAmbientMode = !mIsInInteractiveMode;

        if (mWatchFace != null) {

            mWatchFace.onAmbientModeChanged(mIsInAmbientMode);
        }
    }

    @Override
    public boolean handleSecondsInDimMode() {

        return false;
    }

    @Override
    public boolean isPremiumWatchFace() {

        return false;
    }

    @Override
    public void setListener(IWatchFaceListener listener) {

        mListener = listener;
    }

    @Override
    public String getName() {

        // Once the canvas view exists its own name is used.
        if (mWatchFace != null) {

            return mWatchFace.getName();

        } else {

            // Before the view exists the name comes from the concrete class; each shown subclass
            // extends this class directly, so the order of these checks does not matter.
            if (this instanceof AnalogWeatherStandaloneWatchFace) {

                return "AnalogWeatherWatchface";

            } else if (this instanceof BarChartForecastStandaloneWatchFace) {

                return "BarChartForecastWatchface";

            } else if (this instanceof HourlyForecastStandaloneWatchFace) {

                return "HourlyForecastWatchface";

            } else if (this instanceof LCDWeatherStandaloneWatchFace) {

                return "LCDWeatherWatchface";

            } else if (this instanceof WeatherForecastStandaloneWatchFace) {

                return "WeatherForecastWatchface";

            } else if (this instanceof WeatherMapStandaloneWatchFace) {

                return "WeatherMapWatchface";

            } else if (this instanceof WeatherRadarStandaloneWatchFace) {

                return "WeatherRadarWatchface";

            } else if (this instanceof MeteogramStandaloneWatchFace) {

                return "MeteogramWatchface";

            } else if (this instanceof DailyFitStandaloneWatchFace) {

                return "DailyFitWatchface";

            } else if (this instanceof FitGraphStandaloneWatchFace) {

                return "FitGraphWatchface";

            } else if (this instanceof InstaWeatherStandaloneWatchFace) {

                return "InstaWeatherWatchface";
            }

        }

        // Any other subclass gets null until its view exists.
        return null;
    }

    /**
     * Called from onCreateWatchFaceCanvasView; if it returns null, events keep being dropped and
     * nothing is drawn.
     */
    protected abstract WatchFaceCanvasView createWatchFaceCanvasView(Context context, boolean round, int primaryColor, int primaryDarkColor, int accentColor);
}
