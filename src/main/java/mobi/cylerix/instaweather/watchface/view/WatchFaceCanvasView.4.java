package mobi.cylerix.instaweather.watchface.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.widget.radar.AnimatedRadarFrameView;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;
import mobi.cylerix.instaweather.watchface.widget.battery.BatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.complications.ComplicationView;

/**
 * Base class for canvas-based watch face implementation. It defines controls which receive
 * weather model and update watch face UI.
 */
public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate,
        IHeartRateMonitor, IWatchFace {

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
    protected AnimatedRadarFrameView mAnimatedRadarFrameView;
    protected Handler mAutoHideMessageHandler;
    protected Paint mColorPaint;
    protected SparseArray<ComplicationData> mComplicationDataSparseArray;
    protected SparseArray<ComplicationView> mComplicationViewSparseArray;

    protected String mCurrentStationId;

    protected BitmapDrawable mCustomLocationDrawable;
    protected Date mDate;
    protected float mDistancePx;
    protected Paint mDitheredBitmapPaint;
    protected FitnessVO mFitnessModel;
    protected boolean mIsTapLocked;
    protected LocationModel mLocationModel;
    protected BitmapDrawable mMyLocationDrawable;
    private Paint mNotificationPaint;
    private OnWatchFaceViewListener mOnWatchFaceViewListener;
    protected Rect mPeekCardPosition;
    protected BatteryLevelView mPhoneBatteryLevelView;
    protected Rect mRectDst;
    protected Rect mRectSrc;
    protected SettingsVO mSettings;
    protected Paint mShaderPaint;
    protected SimpleDateFormat mSimpleDateFormat;
    protected ArrayMap<Integer, int[]> mStyles;
    private Rect mTapRect;
    private Rect mTextBounds;
    protected Handler mUIThreadHandler;
    private Rect mViewRect;
    private ArrayList<View> mViews;
    protected BatteryLevelView mWearBatteryLevelView;
    protected WeatherModel mWeatherModel;
    protected int radar_animated_size;
    protected float radar_animated_text_size;

    protected boolean mIsWeatherDataDirty;

    protected boolean mIsLocationDataDirty;

    protected boolean mIsLayoutDirty;

    protected boolean mHasWeatherData;
    protected boolean mHasLocationData;
    protected float mWearBatteryStatus;
    protected float mPhoneBatteryStatus;
    protected int mBackgroundColor;
    protected int mBackgroundColor_1;
    protected int mBackgroundColor_2;
    protected boolean mIsInAmbientMode;
    protected boolean mIsInInteractiveMode;
    protected boolean mIsSetInterruptionFilterAll;
    protected boolean mIsSetInterruptionFilterNone;
    protected boolean mIsSetInterruptionFilterPriority;
    protected boolean mIsSetLowBitAmbient;
    protected boolean mIsSetBurnInProtection;
    protected boolean mIsVisible;
    protected boolean mIsRound;

    protected boolean mHasInsetBottom;

    protected int mInsetBottom;

    protected boolean mHasPeekCard;

    protected int mStyle;

    protected String mChartDataType;

    protected int mRadarAnimationFrame;

    protected boolean mIsWeatherBackgroundMode;
    protected boolean mIsPhotoBackgroundMode;
    protected String mWeatherBackgroundModeCondition;
    protected boolean mIsFitnessDataDirty;
    protected boolean mIsFitEnabled;
    protected boolean mIsOfflineMode;
    private String mFitDataType;
    private BroadcastReceiver mReceiver;

    public interface OnWatchFaceViewListener extends IViewNeedToInvalidate {

        public void onViewNeedToUpdateTime();
    }

    /**
     * Null models are ignored. A non-null model is always stored, but it is marked dirty only when
     * it is the first one, when any of the three epochs is strictly newer than the stored one, or
     * when the station changed. Only a dirty model triggers a relayout and an image reload.
     */
    @Override
    public void onUpdateWatchFaceWeatherData(WeatherModel model) {
        if (model != null) {
            boolean isWeatherDataDirty = mWeatherModel == null;
            if (mWeatherModel != null) {
                // Equal epochs count as the same data, so a repeated delivery does not rebuild
                // images.
                if (model.getCurrentObservationEpoch() > mWeatherModel.getCurrentObservationEpoch()
                        || model.getForecastDayEpoch() > mWeatherModel.getForecastDayEpoch()
                        || model.getHourlyForecastEpoch()
                        > mWeatherModel.getHourlyForecastEpoch()) {
                    isWeatherDataDirty = true;
                }
            }

            // A station change marks the data dirty even when no epoch advanced. This needs both a
            // known previous station and a non-null new one, so the first model or a model without
            // a station never trips it.
            if (mCurrentStationId != null
                    && model.getCurrentStation() != null
                    && !model.getCurrentStation().equals(mCurrentStationId)) {
                isWeatherDataDirty = true;
            }

            // The model is replaced even when nothing changed; only the rebuild is skipped.
            mWeatherModel = model;
            mHasWeatherData = true;

            if(mWeatherModel != null) {
                mCurrentStationId = mWeatherModel.getCurrentStation();
            }

            if (isWeatherDataDirty) {
                mIsWeatherDataDirty = true;
                mIsLayoutDirty = true;
                setImageResources();
            }

            // Alert failures are caught and printed so they cannot abort this method after the
            // model has been applied. The check runs for every non-null model, not only dirty
            // ones.
            try {
                if (mWeatherModel != null) {
                    //inform user if there's any severe weather alert
                    if (mSettings.canUseSevereAlertNotification()) {
                        if (mWeatherModel.getAlerts() != null) {
                            WearNotificationUtils.sendSevereAlertNotification(
                                    getContext(), mWeatherModel.getAlerts().getAlerts());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dirty flag is recomputed from false on each call. It becomes true for the first model,
     * for a changed goal, calories, distance, steps or duration, or for a changed fit data type. A
     * null model leaves the stored model as it was, with the flag cleared.
     */
    @Override
    public void onUpdateWatchFaceFitnessData(FitnessVO model) {
        mIsFitnessDataDirty = false;
        String fitDataType;
        if (model != null) {
            if (mFitnessModel != null) {
                if (model.hasGoal()) {
                    boolean showGoalMetMessage = false;

                    // A toast is shown only when the goal description changes or a goal appears
                    // for the first time. A changed goal value alone redraws without a toast.
                    if (mFitnessModel.hasGoal()) {
                        if (!model.getGoalDescription().equals(mFitnessModel.getGoalDescription())) {
                            mIsFitnessDataDirty = true;
                            showGoalMetMessage = true;
                        }

                        if (model.getCurrentGoalValue() != mFitnessModel.getCurrentGoalValue()) {
                            mIsFitnessDataDirty = true;
                        }
                    } else {
                        showGoalMetMessage = true;
                        mIsFitnessDataDirty = true;
                    }

                    if (showGoalMetMessage) {
                        showCenteredToast(model.getGoalDescription());
                    }
                }

                if (mFitnessModel.getCalories() != model.getCalories()) {
                    mIsFitnessDataDirty = true;
                }

                if (mFitnessModel.getDistance() != model.getDistance()) {
                    mIsFitnessDataDirty = true;
                }

                if (mFitnessModel.getSteps() != model.getSteps()) {
                    mIsFitnessDataDirty = true;
                }

                if (mFitnessModel.getActivityTotalDurationInMs() != model.getActivityTotalDurationInMs()) {
                    mIsFitnessDataDirty = true;
                }

                // Without settings the type falls back to "activity_total_duration". mFitDataType
                // starts null, so the first comparison made here always marks the data dirty.
                if (mIsFitEnabled) {
                    if (mSettings != null) {
                        fitDataType = mSettings.getFitDataType();
                    } else {
                        fitDataType = "activity_total_duration";
                    }

                    if (mFitDataType == null || !mFitDataType.equals(fitDataType)) {
                        mFitDataType = fitDataType;
                        mIsFitnessDataDirty = true;
                    }
                }
            } else {
                mIsFitnessDataDirty = true;
            }

            // These two faces redraw on every non-null fitness update, whether or not any value
            // changed.
            if (this instanceof FitGraphWatchFaceCanvasView
                    || this instanceof  DailyFitWatchFaceCanvasView) {
                mIsFitnessDataDirty = true;
            }

            // Stored only after the comparisons, which read the previous model.
            mFitnessModel = model;

            if (mIsFitnessDataDirty) {
                mIsLayoutDirty = true;
                setImageResources();
            }
        }
    }

    /**
     * Every non-null location marks location and layout dirty and reloads images. Weather is also
     * marked dirty, but only when both latitude and longitude differ from the previous location.
     */
    @Override
    public void onUpdateWatchFaceLocationData(LocationModel model) {
        if (model != null) {
            if (mLocationModel != null) {
                if (mLocationModel.getLatitude() != model.getLatitude()) {
                    if (mLocationModel.getLongitude() != model.getLongitude()) {
                        mIsWeatherDataDirty = true;
                    }
                }
            }

            mLocationModel = model;
            mHasLocationData = true;
            mIsLocationDataDirty = true;
            mIsLayoutDirty = true;
            setImageResources();
        }
    }

    @Override
    public void onWatchFaceMessage(String message, boolean shown) {
        setWatchFaceMessage(message, shown);
    }

    @Override
    public void onUpdateMapDistance(float distance) {
        mDistancePx = distance;
    }

    public void onRefreshComplete() {
        hidePleaseWaitMessage();
    }

    /**
     * The level is stored before the null-settings return, so onPeerConnected can replay it later.
     */
    @Override
    public void onRefreshMobileBatteryStatus(float batteryStatus) {
        mPhoneBatteryStatus = batteryStatus;

        if (mSettings == null) {
            return;
        }

        // The view is updated only in a mode whose setting allows it. Animation is off when saving
        // battery, with the custom animated radar, on round screens, or in active mode shown
        // during ambient.
        if ((mIsInInteractiveMode && mSettings != null && mSettings.canShowPhoneBatteryLevelOnActiveScreen()
                || mIsInAmbientMode && mSettings != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen())
                && mPhoneBatteryLevelView != null) {
            boolean canAnimate = !mSettings.canSaveBatteryLife();
            if (mSettings.canUseCustomAnimatedRadar()) {
                canAnimate = false;
            }

            if (mIsRound) {
                canAnimate = false;
            }

            if (isActiveModeInAmbientMode()) {
                canAnimate = false;
            }

            mPhoneBatteryLevelView.setCanAnimate(canAnimate);
            mPhoneBatteryLevelView.setBatteryLevel(mPhoneBatteryStatus);
        }
    }

    @Override
    public void onRefreshWearBatteryStatus(float batteryStatus) {
        mWearBatteryStatus = batteryStatus;

        // Same gating as the phone battery, without the radar rule. mSettings is read whenever
        // either mode flag is set.
        if ((mIsInInteractiveMode && mSettings.canShowBatteryLevelOnActiveScreen()
                || mIsInAmbientMode && mSettings.canShowBatteryLevelOnAmbientScreen())
                && mWearBatteryLevelView != null) {
            boolean canAnimate = !mSettings.canSaveBatteryLife();
            if (mIsRound) {
                canAnimate = false;
            }

            if (isActiveModeInAmbientMode()) {
                canAnimate = false;
            }

            mWearBatteryLevelView.setCanAnimate(canAnimate);
            mWearBatteryLevelView.setBatteryLevel(mWearBatteryStatus);
        }
    }

    @Override
    public void onPeerConnected() {
        // Replays the last stored phone level so the view refreshes after reconnecting.
        onRefreshMobileBatteryStatus(mPhoneBatteryStatus);
        mIsOfflineMode = false;
    }

    @Override
    public void onPeerDisconnected() {
        // The -1 is also stored in mPhoneBatteryStatus, so a later reconnect replays -1 until the
        // phone reports a new value.
        onRefreshMobileBatteryStatus(-1F);
        mIsOfflineMode = true;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * The frame is always stored, but the view is advanced only in interactive mode.
     */
    @Override
    public void onUpdateRadarAnimationFrame(int frame) {
        mRadarAnimationFrame = frame;
        if (mAnimatedRadarFrameView != null && mIsInInteractiveMode) {
            mAnimatedRadarFrameView.setAnimationFrame(mRadarAnimationFrame);
        }
    }

    public void setOnWatchFaceViewListener(OnWatchFaceViewListener onWatchFaceViewListener) {
        mOnWatchFaceViewListener = onWatchFaceViewListener;
    }

    public boolean isInAmbientMode() {
        return mIsInAmbientMode;
    }

    public boolean isSetInterruptionFilterAll() {
        return mIsSetInterruptionFilterAll;
    }

    public boolean isSetInterruptionFilterNone() {
        return mIsSetInterruptionFilterNone;
    }

    public boolean isSetInterruptionFilterPriority() {
        return mIsSetInterruptionFilterPriority;
    }

    public boolean isSetLowBitAmbient() {
        return mIsSetLowBitAmbient;
    }

    public boolean isSetBurnInProtection() {
        return mIsSetBurnInProtection;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public boolean isRound() {
        return mIsRound;
    }

    public boolean hasInsetBottom() {
        return mHasInsetBottom;
    }

    public int getInsetBottom()  {
        return mInsetBottom;
    }

    /**
     * The None interruption filter always hides the peek card, whatever mHasPeekCard holds.
     */
    public boolean hasPeekCard() {
        if (mIsSetInterruptionFilterNone) {
            return false;
        }

        return mHasPeekCard;
    }

    public Rect getPeekCardPosition() {
        return mPeekCardPosition;
    }

    /**
     * mUIThreadHandler is created in create(), so these posts need create() to have run first.
     */
    protected boolean postOnUiThreadDelayed(Runnable runnable, long delay) {
        return mUIThreadHandler.postDelayed(runnable, delay);
    }

    protected boolean postOnUiThread(Runnable runnable) {
        return mUIThreadHandler.post(runnable);
    }

    /**
     * Does nothing by default; getColorsForStyle reads whatever subclasses put in mStyles.
     */
    protected void createStyles() {
        // subclasses fill mStyles here
    }

    /**
     * Returns null for an index with no registered colors.
     */
    protected int[] getColorsForStyle(int index) {
        return mStyles.get(index);
    }

    /**
     * Loads dimensions, builds paints, handlers and receivers, and sets the background mode. Some
     * sizes are truncated with (int) and others are rounded: 12.7 px becomes 12 when cast and 13
     * when rounded. The float text sizes therefore hold whole pixel values.
     */
    protected void create() {
        lock_icon_size = (int) getResources().getDimension(R.dimen.lock_icon_size);

        default_ambient_screen_weather_station_name_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_weather_station_name_text_size);

        default_ambient_screen_current_weather_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_weather_text_size);

        default_ambient_screen_current_weather_icon_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_weather_icon_size);

        default_ambient_screen_current_date_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_date_text_size);

        default_ambient_screen_current_hour_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_hour_text_size);

        default_ambient_screen_current_location_text_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_location_text_size);

        default_ambient_screen_current_location_icon_size = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_location_icon_size);

        default_ambient_screen_current_hour_pos_y = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_hour_pos_y);

        default_ambient_screen_current_location_pos_y = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_current_location_pos_y);

        default_ambient_screen_date_weather_pos_y = (int) getResources()
                .getDimension(R.dimen.default_ambient_screen_date_weather_pos_y);

        google_fit_text_size = Math.round(getResources()
                .getDimension(R.dimen.google_fit_text_size));

        google_fit_size = (int) getResources()
                .getDimension(R.dimen.google_fit_size);

        google_fit_small_size = (int) getResources()
                .getDimension(R.dimen.google_fit_small_size);

        iw_hourly_forecast_chart_icon_size = (int) getResources()
                .getDimension(R.dimen.iw_hourly_forecast_chart_icon_size);

        iw_hourly_forecast_chart_values_text_size = Math.round(getResources()
                .getDimension(R.dimen.iw_hourly_forecast_chart_values_text_size));

        iw_hourly_forecast_chart_axis_text_size = Math.round(getResources()
                .getDimension(R.dimen.iw_hourly_forecast_chart_axis_text_size));

        radar_animated_size = Math.round(getResources()
                .getDimension(R.dimen.radar_animated_size));

        radar_animated_text_size = Math.round(getResources()
                .getDimension(R.dimen.radar_animated_text_size));

        battery_icon_size = Math.round(getResources()
                .getDimension(R.dimen.battery_icon_size));

        default_ambient_screen_battery_margin_top = Math.round(getResources()
                .getInteger(R.integer.default_ambient_screen_battery_margin_top));

        default_ambient_screen_chart_height_scale = Float.parseFloat(getString(R.string.default_ambient_screen_chart_height_scale));

        // Both arrays are sized to the complication ID count, so getComplicationsIds() must
        // already work when create() runs.
        mComplicationDataSparseArray = new SparseArray<>(getComplicationsIds().length);
        mComplicationViewSparseArray = new SparseArray<>(getComplicationsIds().length);

        mDitheredBitmapPaint = new Paint();
        mDitheredBitmapPaint.setFilterBitmap(true);
        mDitheredBitmapPaint.setDither(true);
        mDitheredBitmapPaint.setAntiAlias(false);

        mNotificationPaint = new Paint();
        mNotificationPaint.setStyle(Paint.Style.FILL);
        mNotificationPaint.setStrokeWidth(0);

        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.ShowPleaseWaitEvent.EVENT_SHOW"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.HeartRateMeasureNowEvent.EVENT_MEASURE"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.HeartRateStopMeasureEvent.EVENT_STOP"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.UpdateHeartRateMeasureIntervalEvent.EVENT_UPDATE"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.UpdateFitnessDataEvent.EVENT_UPDATE"));
        BroadcastManager.registerReceiver(mReceiver, new IntentFilter("mobi.cylerix.instaweather.watchface.events.TapLockUnlockEvent.EVENT_UNLOCK"));

        // Styles are built after the dimensions above are loaded, so subclasses filling mStyles
        // can use those sizes.
        createStyles();

        mIsTapLocked = WearSettings.isTapCommandLocked();
        mStyle = WearSettings.getStyle(getName());
        mChartDataType = WearSettings.getChartDataType(getName());

        mTapRect = new Rect();
        mViewRect = new Rect();
        mTextBounds = new Rect();

        final Context context = getContext();

        WearNotificationUtils.cancelGoogleFitEnablePromptNotification(context);
        WearNotificationUtils.cancelPhotoBackgroundMissingBitmapNotification(context);
        WearNotificationUtils.cancelBuySubscriptionNotification(context);
        WearNotificationUtils.cancelStartFreeTrialNotification(context);

        // Runs on every create(), so the version error notification is sent or cleared to match
        // the installed version.
        if (getInstalledGooglePlayServicesVersion() < getRequiredGooglePlayServicesVersion()) {
            WearNotificationUtils.sendGooglePlayVersionErrorNotification(context);
        } else {
            WearNotificationUtils.cancelGooglePlayVersionErrorNotification(context);
        }

        mUIThreadHandler = new Handler(Looper.getMainLooper());
        mAutoHideMessageHandler = new Handler(Looper.getMainLooper());

        mShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShaderPaint.setDither(true);

        mColorPaint = new Paint();
        mSimpleDateFormat = new SimpleDateFormat();
        mDate = new Date();

        mViews = new ArrayList<>();

        mRectSrc = new Rect(0, 0, 0, 0);
        mRectDst = new Rect(0, 0, 0, 0);

        // Style 0 selects the weather background and style 1 the photo background, and either one
        // forces a black base color. Faces without styles take their colors from settings under
        // this face's name.
        if (hasStyle()) {
            mIsWeatherBackgroundMode = mStyle == 0;
            mIsPhotoBackgroundMode = mStyle == 1;
            verifyBackgroundMode();
            if (mIsWeatherBackgroundMode || mIsPhotoBackgroundMode) {
                mBackgroundColor = Color.BLACK;
            }
            if (mIsPhotoBackgroundMode) {
                setPhotoBackgroundMode();
            }
        } else {
            int[] colors = WearSettings.getBackgroundColor(getName());
            setBackgroundColors(colors);
        }

        // Both location icons are rasterized at the ambient location icon size, which is loaded
        // above.
        mCustomLocationDrawable = new BitmapDrawable(getResources(), VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_action_location_on, default_ambient_screen_current_location_icon_size, default_ambient_screen_current_location_icon_size));
        mMyLocationDrawable = new BitmapDrawable(getResources(), VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_action_my_location, default_ambient_screen_current_location_icon_size, default_ambient_screen_current_location_icon_size));
    }

    /**
     * A null array falls back to getBackgroundColor(). Otherwise the values 0 and 1 act as mode
     * markers rather than colors. A single entry of 0 selects weather mode and 1 selects photo
     * mode. With two entries, both must match, so {0,0} means weather mode while {0,1} means
     * neither mode and keeps base color 0. Arrays of any other length leave the colors and modes
     * unchanged.
     */
    protected void setBackgroundColors(int[] colors) {
        if (colors == null) {
            mBackgroundColor = getBackgroundColor();
        } else {
            switch (colors.length) {
                case 1:
                    mBackgroundColor = colors[0];
                    mIsWeatherBackgroundMode = mBackgroundColor == 0;
                    mIsPhotoBackgroundMode = mBackgroundColor == 1;
                    break;
                case 2:
                    mBackgroundColor = colors[0];
                    mBackgroundColor_1 = colors[0];
                    mBackgroundColor_2 = colors[1];
                    mIsWeatherBackgroundMode = mBackgroundColor_1 == 0 && mBackgroundColor_2 == 0;
                    mIsPhotoBackgroundMode = mBackgroundColor_1 == 1 && mBackgroundColor_2 == 1;
                    break;
            }
        }

        verifyBackgroundMode();
        if (mIsWeatherBackgroundMode || mIsPhotoBackgroundMode) {
            mBackgroundColor = Color.BLACK;
        }

        setPhotoBackgroundMode();

        // Reset on every call, so no condition from the previous background carries over.
        mWeatherBackgroundModeCondition = null;
    }
}
