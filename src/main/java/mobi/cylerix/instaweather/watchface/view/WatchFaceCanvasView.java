package mobi.cylerix.instaweather.watchface.view;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.complications.ComplicationData;
import android.text.format.Time;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.radar.AnimatedRadarFrameView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.DaysForecastWeatherView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;
import mobi.cylerix.instaweather.watchface.events.UpdateFitnessDataEvent;
import mobi.cylerix.instaweather.watchface.events.UpdateHeartRateMeasureIntervalEvent;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.utils.HeartRateMonitor;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.complications.ComplicationView;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapLockView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapVisualFeedbackView;

/**
 * Base for the watch face views. It holds the layout state, the cached paints and rects, and the
 * data models. It also relays tap hit-testing, broadcast events and the heart rate schedule to the
 * subclasses.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {

    public static final int STYLE_WEATHER_BACKGROUND = 0;
    public static final int STYLE_PHOTO_BACKGROUND = 1;
    /**
     * Four complication slots, numbered 0 to 3.
     */
    public static final int COMPLICATION_ID_1 = 0;
    public static final int COMPLICATION_ID_2 = 1;
    public static final int COMPLICATION_ID_3 = 2;
    public static final int COMPLICATION_ID_4 = 3;
    /**
     * These keep the same values as View.VISIBLE, View.INVISIBLE and View.GONE, so they can be
     * compared with getVisibility() directly.
     */
    protected static final int VISIBLE = 0;
    protected static final int INVISIBLE = 4;
    protected static final int GONE = 8;
    protected static final int MSG_HEART_RATE_MEASURE = 1;
    protected static final String BUCKET_HDPI = "hdpi";
    protected static final String BUCKET_280DPI = "280dpi";
    protected static final String BUCKET_TV = "tv";
    protected static final String DEGREE = "\u00B0";
    protected static final String WIND_INDICATOR_STYLE_BLACK = "black";
    protected static final String WIND_INDICATOR_STYLE_WHITE = "white";
    private static final String TAG = WatchFaceCanvasView.class.getSimpleName();
    protected static final int TAP_TOLERANCE = toPxFromDp(20);
    protected static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    protected static final int PADDING_1_DP = toPxFromDp(1);
    protected static final int PADDING_2_DP = toPxFromDp(2);
    protected static final int PADDING_4_DP = toPxFromDp(4);
    protected static final int PADDING_5_DP = toPxFromDp(5);
    protected static final int PADDING_6_DP = toPxFromDp(6);
    protected static final int PADDING_8_DP = toPxFromDp(8);
    protected static final int PADDING_10_DP = toPxFromDp(10);
    protected static final int PADDING_14_DP = toPxFromDp(14);
    protected static final int PADDING_20_DP = toPxFromDp(20);
    protected static final int PADDING_22_DP = toPxFromDp(22);
    protected static final int PADDING_24_DP = toPxFromDp(24);
    protected static final int WIND_BAR_ICON_SIZE = toPxFromDp(40);
    /**
     * These span objects are static and shared by every instance. A span object marks only one
     * range within a single Spannable, so setting it on the same text a second time moves it
     * rather than adding another range.
     */
    protected static final StyleSpan STYLE_SPAN_BOLD = new StyleSpan(Typeface.BOLD);
    protected static final SuperscriptSpan STYLE_SPAN_SUPERSCRIPT = new SuperscriptSpan();
    protected static final RelativeSizeSpan STYLE_SPAN_RELATIVE_SIZE_04 = new RelativeSizeSpan(0.4f);
    protected static final RelativeSizeSpan STYLE_SPAN_RELATIVE_SIZE_025 = new RelativeSizeSpan(0.25f);
    /**
     * These keep the same values as ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
     */
    protected final int MATCH_PARENT = -1;
    protected final int WRAP_CONTENT = -2;
    protected final int BACKGROUND_COLOR_WHITE = Color.WHITE;
    protected final int BACKGROUND_COLOR_BLACK = Color.BLACK;

    // dimensions
    protected int battery_icon_size;
    protected int default_ambient_screen_battery_margin_top;
    protected float default_ambient_screen_chart_height_scale;
    protected float default_ambient_screen_current_date_text_size;
    protected int default_ambient_screen_current_hour_pos_y;
    protected float default_ambient_screen_current_hour_text_size;
    protected int default_ambient_screen_current_location_icon_size;
    protected int default_ambient_screen_current_location_pos_y;
    protected float default_ambient_screen_current_location_text_size;
    protected int default_ambient_screen_current_weather_icon_size;
    protected float default_ambient_screen_current_weather_text_size;
    protected int default_ambient_screen_date_weather_pos_y;
    protected float default_ambient_screen_weather_station_name_text_size;
    protected int google_fit_size;
    protected int google_fit_small_size;
    protected float google_fit_text_size;
    protected float iw_hourly_forecast_chart_axis_text_size;
    protected int iw_hourly_forecast_chart_icon_size;
    protected float iw_hourly_forecast_chart_values_text_size;
    protected int lock_icon_size;
    protected int radar_animated_size;
    protected float radar_animated_text_size;

    protected boolean mIsInAmbientMode = false;
    protected boolean mIsInInteractiveMode = true;
    protected boolean mIsSetInterruptionFilterAll = false;
    protected boolean mIsSetInterruptionFilterNone = false;
    protected boolean mIsSetInterruptionFilterPriority = false;
    protected boolean mIsSetLowBitAmbient = false;
    protected boolean mIsSetBurnInProtection = false;
    protected Paint   mDitheredBitmapPaint;
    protected Paint   mShaderPaint;
    protected Paint   mColorPaint;
    private Paint mNotificationPaint;
    protected Rect    mRectDst;
    protected Rect    mRectSrc;
    private Rect mTextBounds;
    private Rect mViewRect;
    protected ArrayMap<Integer, int[]> mStyles;
    protected int[] mColors;
    protected Context mContext;
    /**
     * The -1 values are placeholders that the constructor always overwrites.
     */
    protected int mWidth = -1;
    protected int mHeight = -1;
    protected boolean mIsRound = false;
    protected int mCenterX = -1;
    protected int mCenterY = -1;
    protected boolean mHasInsetBottom = false;
    protected int mInsetBottom = 0;
    protected Rect mPeekCardPosition;
    protected boolean mHasPeekCard = false;
    protected boolean mIsVisible = true;
    protected boolean mIsApplication = false;
    /**
     * -1 matches neither STYLE_WEATHER_BACKGROUND nor STYLE_PHOTO_BACKGROUND, so no style counts
     * as chosen until one is set.
     */
    protected int mStyle = -1;
    protected String mChartDataType = null;
    protected float mDistancePx;

    protected boolean mIsWeatherDataDirty = false;
    protected boolean mIsLocationDataDirty = false;
    protected boolean mIsLayoutDirty = false;
    protected boolean mHasWeatherData = false;
    protected boolean mHasRadarData = false;
    protected boolean mHasLocationData = false;

    private ArrayList<View> mViews;
    protected View[] mAmbientLayout;
    protected Bitmap mBackgroundBitmap;
    protected Bitmap mBackgroundImage;
    protected Bitmap mWeatherBackgroundBitmap;
    /**
     * 0 equals VISIBLE.
     */
    protected int mBackgroundImageVisibility = 0;
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
     */
    protected int mBackgroundColor = -1;
    protected int mBackgroundColor_1 = -1;
    protected int mBackgroundColor_2 = -1;
    protected float mBackgroundColorPosition_1 = 0.0f;
    protected float mBackgroundColorPosition_2 = 1.0f;
    protected boolean mIsBackgroundColorsDirty = false;
    protected boolean mCanDrawBackgroundImage = true;
    protected boolean mCanDrawBackgroundColor = true;
    protected BitmapFactory.Options mWeatherBackgroundOptions;
    protected boolean mIsWeatherBackgroundMode = false;
    protected boolean mIsPhotoBackgroundMode = false;
    protected String mWeatherBackgroundModeCondition = null;

    protected boolean mIsDestroyed = false;

    protected RadarDataVO mRadarData;

    protected boolean mBackgroundCanGeneratePalette = false;
    protected LocationModel mLocationModel;
    protected TextView mCityTextView;
    protected BitmapDrawable mMyLocationDrawable;
    protected BitmapDrawable mCustomLocationDrawable;
    protected TextView mCityInAmbientTextView;

    protected WeatherModel mWeatherModel;
    protected TextView mWeatherTemperatureTextView;
    protected ImageView mWeatherIconImageView;
    protected TextView mCurrentDateTextView;
    protected TextView mDigitalClockTextView;
    protected TextView mDigitalClockAMPMTextView;
    protected NinePatchDrawable mDigitalClockBackgroundDrawable;
    protected TextView mWatchfaceMessageTextView;
    protected TapLockView mTapLockView;
    protected boolean mIsTapLocked;
    protected TapVisualFeedbackView mTapVisualFeedbackView;
    private Rect mTapRect;

    protected ImageView mAnalogClockHourImageView;
    protected ImageView mAnalogClockMinuteImageView;
    protected ImageView mAnalogClockSecondImageView;
    protected ImageView mAnalogClockAmbientHourImageView;
    protected ImageView mAnalogClockAmbientMinuteImageView;
    protected ImageView mAmbientAnalogClockHourImageView;
    protected ImageView mAmbientAnalogClockMinuteImageView;

    protected BatteryLevelView mWearBatteryLevelView;
    protected BatteryLevelView mPhoneBatteryLevelView;
    protected float mWearBatteryStatus = 1.0f;
    protected float mPhoneBatteryStatus = 1.0f;
    protected int mActiveScreenBatteryLevelColor = -1;
    protected int mAmbientScreenBatteryLevelColor = -1;

    protected ImageView mWindIndicatorImageView;
    protected ImageView mWindDirIconImageView;
    protected TextView mWindSpeedTextView;

    protected Date mDate;
    protected ValueAnimator mWindAnimation;
    /**
     * Durations here are in milliseconds, as ValueAnimator expects.
     */
    protected final int WIND_ANIMATION_DURATION = 1000;

    protected FitnessVO mFitnessModel;
    protected Bitmap mPhotoBackgroundBitmap;
    protected SettingsVO mSettings;

    protected HeartRateMonitor mHeartRateMonitor;

    // charts
    protected HourlyWeatherView mActiveHourlyWeatherView;
    protected HourlyWeatherView mAmbientHourlyWeatherView;
    protected DaysForecastWeatherView mDaysForecastWeatherView;
    protected ImageView mRadarLineImageView;

    protected TextView mRadarDataTimestampTextView;
    protected long mKeepRadarTimestampVisibleFor = 3000L;
    protected int mRadarAnimationFrame = 0;
    protected Bitmap mRadarBitmap;
    protected Bitmap mRadarLowBitBitmap;
    protected ImageView mPremiumWatermarImageView;

    protected AnimatedRadarFrameView mAnimatedRadarFrameView;

    protected Handler mAutoHideMessageHandler;

    protected FitnessView mFitnessView;

    protected Handler mUIThreadHandler;

    protected HeartRateMonitorView mHeartRateMonitorView;
    protected boolean mIsFitnessDataDirty = false;
    protected boolean mIsFitEnabled = false;
    protected boolean mIsOfflineMode = false;

    protected ValueAnimator mRotateRadarLineAnimation;
    protected final int RADAR_LINE_ANIMATION_DURATION = 6000;
    protected String mCurrentStationId;

    protected TextView mPressureTextView;
    protected TextView mStationIdTextView;

    protected Time mTime;
    protected SimpleDateFormat mSimpleDateFormat;

    protected boolean mCanUseHeartRateMonitor = false;
    protected boolean mCanUseSameActiveModeInAmbientMode = false;
    private boolean mCanUseDigitalClockOnAmbientMode = true;
    protected boolean mHasHeartRateSensor = false;
    private boolean mIsTimeFormat24h = true;
    private boolean mIsTemperatureUnitsMetric = true;
    private boolean mCanShowHourlyForecastActive = false;
    private String mWindSpeedUnit = "km/h";
    private Toast mToast;
    private String mVibrateTimestamp;
    private String mCustomLocationName = null;
    private boolean mCanUseCustomLocation = false;

    // complications
    protected SparseArray<ComplicationData> mComplicationDataSparseArray;
    protected SparseArray<ComplicationView> mComplicationViewSparseArray;

    private String mFitDataType = null;
    protected boolean mCanHandleOnGoogleFitTap = true;
    protected boolean mIsForceToShowPleaseWaitMessage = false;

    private int mComplicationViewIndex = 0;

    /**
     * A listener that can both request a redraw and ask for the displayed time to be refreshed.
     */
    public interface OnWatchFaceViewListener extends IViewNeedToInvalidate {
        void onViewNeedToUpdateTime();
    }
    private OnWatchFaceViewListener mOnWatchFaceViewListener;

    /**
     * This dispatches on the action string alone. A null intent, a null action or an unknown
     * action is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String event = intent.getAction();
                if (event.equals("mobi.cylerix.instaweather.watchface.events.ShowPleaseWaitEvent.EVENT_SHOW")) {
                    // The flag is set before the call, so it is already true while the message is
                    // being shown.
                    mIsForceToShowPleaseWaitMessage = true;
                    showPleaseWaitMessage();

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.HeartRateMeasureNowEvent.EVENT_MEASURE")) {
                    onHeartRateMeasureNowEvent();

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.HeartRateStopMeasureEvent.EVENT_STOP")) {
                    onHeartRateStopMeasureEvent();

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.UpdateHeartRateMeasureIntervalEvent.EVENT_UPDATE")) {
                    UpdateHeartRateMeasureIntervalEvent intervalEvent = new UpdateHeartRateMeasureIntervalEvent(intent);
                    onUpdateHeartRateMeasureIntervalEvent(intervalEvent.getInterval());

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.UpdateFitnessDataEvent.EVENT_UPDATE")) {
                    // The model is read out before dispose() is called, and only that returned
                    // reference is passed on.
                    UpdateFitnessDataEvent updateFitnessDataEvent = new UpdateFitnessDataEvent(intent);
                    FitnessVO fitnessModel = updateFitnessDataEvent.getFitnessModel();
                    updateFitnessDataEvent.dispose();

                    onUpdateWatchFaceFitnessData(fitnessModel);

                } else if (event.equals("mobi.cylerix.instaweather.watchface.events.TapLockUnlockEvent.EVENT_UNLOCK")) {
                    unlockTapLock();
                }
            }
        }
    };

    /**
     * 10 × 60 000 ms = 600 000 ms between scheduled measurements.
     */
    protected long mHeartRateMeasureInterval = 10 * TimeUnit.MINUTES.toMillis(1); // 10 minutes
    protected boolean mIsHeartRateMeasuringStarted = false;
    protected boolean mIsHeartRateSportModeMeasuringStarted = false;
    protected int mHeartRateMeasureMode = 10;

    /**
     * new Handler() binds to the Looper of the thread running the constructor. An instance must
     * therefore be created on a thread that has a Looper, such as the main thread, or construction
     * throws.
     */
    protected final Handler mHeartRateMeasureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HEART_RATE_MEASURE:
                    // Each measure message both starts a measurement and queues the next one. Once
                    // the first message is posted, the cycle repeats on its own at
                    // mHeartRateMeasureInterval.
                    startHeartRateMeasuring();

                    // schedule the next measurement
                    startDelayedHeartRateMeasuring();
                    break;
                // All other message codes are dropped.
                default:
                    break;
            }
        }
    };

    public WatchFaceCanvasView(Context context, boolean isRound, int width, int height, int insetBottom, boolean isApplication) {
        mContext = context;
        mIsRound = isRound;
        mWidth = width;
        mHeight = height;
        mInsetBottom = insetBottom;
        // Only a strictly positive inset counts. Zero or a negative value leaves mHasInsetBottom
        // false.
        mHasInsetBottom = mInsetBottom > 0;
        mIsApplication = isApplication;

        // This is called from the constructor. An override runs before the subclass's own field
        // initializers have run.
        mHasHeartRateSensor = hasHeartRateSensor();

        // Integer halving rounds down. For example, a width of 320 gives 160 and a width of 321
        // also gives 160. The centre is fixed here and is not recomputed if the size changes
        // later.
        mCenterX = (mWidth >> 1);
        mCenterY = (mHeight >> 1);
    }

    public void createTapVisualFeedbackView() {
        mTapVisualFeedbackView = new TapVisualFeedbackView(getContext());
        // Registering this lets the feedback view ask the watch face to redraw while it animates.
        mTapVisualFeedbackView.setOnViewNeedToInvalidateListener(this);
        addView(mTapVisualFeedbackView);
        // 80 dp square. The show methods centre the view on the tap point using this size.
        setViewSizePx(mTapVisualFeedbackView, toPxFromDp(80), toPxFromDp(80));
    }

    public void showTapAllowedVisualFeedback(int x, int y) {
        if (mTapVisualFeedbackView != null) {
            // This centres the view on the tap point. For example, with x = 200 and a 160 px wide
            // view, setX gets 120. Near the screen edge the result can be negative.
            mTapVisualFeedbackView.setX(x - (getViewWidth(mTapVisualFeedbackView) >> 1));
            mTapVisualFeedbackView.setY(y - (getViewHeight(mTapVisualFeedbackView) >> 1));
            mTapVisualFeedbackView.showTapAllowedVisualFeedback();
        }
    }

    public void showTapNotAllowedVisualFeedback(int x, int y) {
        if (mTapVisualFeedbackView != null) {
            mTapVisualFeedbackView.setX(x - (getViewWidth(mTapVisualFeedbackView) >> 1));
            mTapVisualFeedbackView.setY(y - (getViewHeight(mTapVisualFeedbackView) >> 1));
            mTapVisualFeedbackView.showTapNotAllowedVisualFeedback();
        }
    }

    public void hideTapVisualFeedback() {
        if (mTapVisualFeedbackView != null) {
            mTapVisualFeedbackView.hideTapVisualFeedback();
        }
    }

    /**
     * The phone battery is tested first, so when both rects cover the tap, the wear battery is
     * never checked. Only views that are exactly VISIBLE can be hit; INVISIBLE and GONE views
     * never match.
     */
    protected boolean isOnBatteryTap(int x, int y) {
        boolean isOnBatteryTap = false;

        Rect tapRect = getTapRect(x, y);

        // the phone battery is checked first, the wear battery only when the phone battery was not hit
        View batteryView = getPhoneBatteryLevelView();
        if (batteryView != null && batteryView.getVisibility() == View.VISIBLE
                && getViewRect(batteryView, 18, 18, 18, 18).contains(tapRect)) {
            isOnBatteryTap = true;
        }

        else {
            batteryView = getWearBatteryLevelView();
            if (batteryView != null && batteryView.getVisibility() == View.VISIBLE) {
                isOnBatteryTap = getViewRect(batteryView, 18, 18, 18, 18).contains(tapRect);
            }
        }

        return isOnBatteryTap;
    }

    /**
     * The fitness view is taken from the field directly and not through a getter. A null,
     * INVISIBLE or GONE view always yields false.
     */
    protected boolean isOnGoogleFitTap(int x, int y) {
        boolean isOnGoogleFitTap = false;

        Rect tapRect = getTapRect(x, y);

        View fitnessView = mFitnessView;
        if (fitnessView != null && fitnessView.getVisibility() == View.VISIBLE) {
            isOnGoogleFitTap = getViewRect(fitnessView, 10, 10, 10, 10).contains(tapRect);
        }

        return isOnGoogleFitTap;
    }

    /**
     * No extra values are passed to getViewRect here, unlike the battery and fitness checks. The
     * full tap rect must fall within the clock view's rect as getViewRect returns it.
     */
    protected boolean isOnDigitalClockTap(int x, int y) {
        boolean isOnDigitalClockTap = false;

        Rect tapRect = getTapRect(x, y);

        View digitalClockTextView = getDigitalClockTextView();
        if (digitalClockTextView != null && digitalClockTextView.getVisibility() == View.VISIBLE) {
            isOnDigitalClockTap = getViewRect(digitalClockTextView).contains(tapRect);
        }

        return isOnDigitalClockTap;
    }
}
