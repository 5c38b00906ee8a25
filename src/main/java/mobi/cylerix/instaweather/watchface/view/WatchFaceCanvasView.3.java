package mobi.cylerix.instaweather.watchface.view;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.TapUnlockConfirmationActivity;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.HeartRateMonitor;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapLockView;

public abstract class WatchFaceCanvasView implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {

    protected SettingsVO mSettings;
    protected Bitmap mBackgroundBitmap;
    protected Bitmap mRadarBitmap;
    protected Bitmap mRadarLowBitBitmap;
    protected Time mTime;
    protected SimpleDateFormat mSimpleDateFormat;
    protected ImageView mAmbientAnalogClockHourImageView;
    protected ImageView mAmbientAnalogClockMinuteImageView;
    protected WeatherModel mWeatherModel;
    protected RadarDataVO mRadarData;
    protected FitnessVO mFitnessModel;
    protected HeartRateMonitor mHeartRateMonitor;
    protected HeartRateMonitorView mHeartRateMonitorView;
    protected int mStyle;
    protected boolean mIsWeatherBackgroundMode;
    protected boolean mIsPhotoBackgroundMode;
    protected boolean mHasRadarData;
    protected boolean mIsBackgroundColorsDirty;
    protected boolean mIsLayoutDirty;
    protected boolean mIsWeatherDataDirty;
    protected boolean mIsTapLocked;
    protected boolean mHasHeartRateSensor;
    protected boolean mIsFitEnabled;
    protected boolean mCanUseHeartRateMonitor;
    protected boolean mIsFitnessDataDirty;
    protected boolean mCanUseSameActiveModeInAmbientMode;
    protected TapLockView mTapLockView;
    private boolean mCanUseDigitalClockOnAmbientMode;
    private boolean mIsTimeFormat24h;
    private boolean mIsTemperatureUnitsMetric;
    private boolean mCanShowHourlyForecastActive;
    private String mWindSpeedUnit;
    private String mCustomLocationName;
    private boolean mCanUseCustomLocation;
    private Toast mToast;
    protected String mChartDataType;

    protected boolean mCanHandleOnGoogleFitTap;

    protected void onTapCommandTapLock() {
        if (mTapLockView != null) {
            // Unlocking goes through a confirmation activity. NEW_TASK is required because the
            // context here is not an activity. Locking happens directly and is persisted.
            if (mTapLockView.isLocked()) {
                Intent tapCommandIntent = new Intent(getContext(), TapUnlockConfirmationActivity.class);
                tapCommandIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(tapCommandIntent);
            } else {
                mTapLockView.changeState();
                mIsTapLocked = mTapLockView.isLocked();
                WearSettings.setIsTapCommandLocked(mIsTapLocked);
                needToInvalidate();
            }
        }
    }

    protected void showCenteredToast(String message) {
        // Cancel any previous toast so repeated taps don't queue messages behind each other.
        if (mToast != null) {
            mToast.cancel();
        }

        // Missing settings are treated as tooltips enabled; a null message shows nothing beyond
        // cancelling the previous toast.
        if ((mSettings == null || mSettings.canUseTapCommandTooltip()) && message != null) {
            mToast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
            TextView v = (TextView) mToast.getView().findViewById(android.R.id.message);
            if (v != null) {
                v.setGravity(Gravity.CENTER);
            }
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    private void iterateThroughActiveChartType() {
        mSettings.iterateThroughActiveChartTypeTop();
        String l_top = mSettings.getActiveScreenTopForecastChartType();
        String l_bottom = mSettings.getActiveForecastPeriod();

        // Pairs the bottom chart with the newly selected top chart. A top type not listed here
        // leaves the bottom chart unchanged.
        if (l_bottom.equals("7d")) {
            if (l_top.equals("temperature")) {
                mSettings.setActiveChartTypeBottom("pop");
            } else if (l_top.equals("wind_speed")) {
                mSettings.setActiveChartTypeBottom("humidity");
            }
        } else {
            if (l_top.equals("temperature")) {
                mSettings.setActiveChartTypeBottom("pop");
            } else if (l_top.equals("wind_speed")) {
                mSettings.setActiveChartTypeBottom("sky");
            } else if (l_top.equals("dew_point")) {
                mSettings.setActiveChartTypeBottom("humidity");
            } else if (l_top.equals("mslp")) {
                mSettings.setActiveChartTypeBottom("sky");
            }
        }


        showCenteredToast(getTranslatedChartType(mSettings.getActiveScreenTopForecastChartType()) + "\n" +
                getTranslatedChartType(mSettings.getActiveScreenBottomForecastChartType()));
    }

    private void iterateThroughActiveChartTypeOnMeteogram() {
        mSettings.iterateThroughActiveChartTypeOnMeteogram();
        String l_top = mSettings.getActiveScreenTopForecastChartType();
        String l_bottom_top = mSettings.getMeteogramBottomTopForecastChartType();

        String l_bottom = mSettings.getActiveForecastPeriod();

        // For the 7d period the bottom charts are fixed; otherwise the bottom chart follows the
        // top chart, and the meteogram's lowest chart is always "sky".
        if (l_bottom.equals("7d")) {
            mSettings.setActiveChartTypeBottom("pop");
            mSettings.setMeteogramBottomBottomForecastChartType("humidity");

        } else {
            if (l_top.equals("temperature")) {
                mSettings.setActiveChartTypeBottom("pop");
            } else if (l_top.equals("dew_point")) {
                mSettings.setActiveChartTypeBottom("humidity");
            } else {
                mSettings.setActiveChartTypeBottom("pop");
            }

            if (l_bottom_top.equals("wind_speed")) {
                mSettings.setMeteogramBottomBottomForecastChartType("sky");
            } else if (l_bottom_top.equals("mslp")) {
                mSettings.setMeteogramBottomBottomForecastChartType("sky");
            } else {
                mSettings.setMeteogramBottomBottomForecastChartType("sky");
            }
        }

        showCenteredToast(getTranslatedChartType(mSettings.getActiveScreenTopForecastChartType()) + "\n" +
                getTranslatedChartType(mSettings.getActiveScreenBottomForecastChartType()) + "\n" +
                getTranslatedChartType(mSettings.getMeteogramBottomBottomForecastChartType()) + "\n" +
                getTranslatedChartType(mSettings.getMeteogramBottomTopForecastChartType()));
    }

    /**
     * Unknown types are returned as given. The type must not be null.
     */
    protected String getTranslatedChartType(String type) {
        if (type.equals("sky")) {
            type = getString(R.string.pref_forecast_entry_value_cloud_cover);
        } else if (type.equals("wind_speed")) {
            type = getString(R.string.wind);
        } else if (type.equals("temperature")) {
            type = getString(R.string.pref_title_temperature_measurement_units_system);
        } else if (type.equals("none")) {
            type = getString(R.string.pref_forecast_entry_value_none);
        } else if (type.equals("dew_point")) {
            type = getString(R.string.pref_forecast_entry_value_dew_point);
        } else if (type.equals("humidity")) {
            type = getString(R.string.pref_forecast_entry_value_humidity);
        } else if (type.equals("mslp")) {
            type = getString(R.string.pref_forecast_entry_value_mslp);
        } else if (type.equals("pop")) {
            type = getString(R.string.precipitation);
        } else if (type.equals("qpf")) {
            type = getString(R.string.pref_forecast_entry_value_qpf);
        }


        return type;
    }


    /**
     * Saves locally first, then sends the same bytes to the worker service under the quiet
     * settings-changed action. Does nothing without settings.
     */
    private void synchronizeSettings() {
        if (mSettings != null) {
            byte[] binarySettings = mSettings.toBytes();
            WearSettings.saveSettings(binarySettings);
            Context c = getContext();
            Intent intent = new Intent(c, WearWorkerIntentService.class);
            intent.setAction("INTENT_ACTION_SETTINGS_CHANGED_QUIETLY");
            intent.putExtra("INTENT_EXTRA_SETTINGS_CHANGED_QUIETLY", binarySettings);
            c.startService(intent);
        }
    }


    /**
     * Gets current color position based on color pair
     *
     * @param array       array with color pairs
     * @param colorValues color pair
     * @return current color position
     */
    private int getColorIndexPosition(String[] array, final int[] colorValues) {
        // No match, null colorValues, or a pair count other than 1 or 2 all yield 0, the same as a
        // match at the first entry.
        int result = 0;

        if (colorValues != null) {
            int size = array.length;
            int valuesCount = colorValues.length;
            for (int i = 0; i < size; i++) {
                String color = array[i];
                if (valuesCount == 1) {
                    // A single colour matches only entries without a comma, and a pair matches
                    // only "first,second" entries. Color.parseColor throws
                    // IllegalArgumentException on an unparseable entry.
                    if (color.indexOf(",") == -1 && Color.parseColor(color) == colorValues[0]) {
                        return i;
                    }
                } else if (valuesCount == 2) {
                    if (color.indexOf(",") != -1) {
                        String[] colors = color.split(Pattern.quote(","));
                        if (Color.parseColor(colors[0]) == colorValues[0] && Color.parseColor(colors[1]) == colorValues[1]) {
                            return i;
                        }
                    }
                }
            }
        }

        return result;
    }


    public boolean canShowPleaseWaitMessageAtStart() {
        //returns true while the required data has not been loaded yet
        boolean canShow = false;
        // With fit enabled the message stays until both fitness and weather data have arrived.
        if (mSettings != null ? mSettings.isFitEnabled() : false) {
            canShow = mFitnessModel == null || mWeatherModel == null;
        } else {
            canShow = mWeatherModel == null;
        }
        return canShow;
    }

    @Override
    public void onViewNeedToInvalidate() {
        needToInvalidate();
    }

    @Override
    public void onViewNeedToInvalidateData() {
        needToInvalidateData();
    }

    @Override
    public void onViewNeedToLayout() {
        needToLayout();
    }

    /**
     * Handles fitness heart rate monitor
     */
    protected long mHeartRateMeasureInterval;
    protected boolean mIsHeartRateMeasuringStarted;
    protected boolean mIsHeartRateSportModeMeasuringStarted;
    protected int mHeartRateMeasureMode;

    @Override
    public boolean onTapCommand(int x, int y) {

        int complicationID = -1;
        // Order sets priority: complications first, then the lock toggle, and only while unlocked
        // the remaining regions. Returns true only when a tap was handled.
        if ((complicationID = getTappedComplicationId(x, y)) != -1) {
            //single complication was tapped
            onComplicationTap(complicationID);
        } else if (isOnTapLockTap(x, y)) {
            //the user wants to lock/unlock TapCommand
            onHandleTapCommand(22);
        } else if (mIsTapLocked) {
            //TapCommand is locked so ignore the command
            return false;
        } else if (isOnHeartRateTap(x, y)) {
            onHandleTapCommand(23);
        } else if (isOnBatteryTap(x, y)) {
            onHandleTapCommand(1);
        } else if (isOnLocationTap(x, y)) {
            onHandleTapCommand(3);
        } else if (isOnCurrentDateTap(x, y)) {
            onHandleTapCommand(18);
        } else if (isOnDigitalClockTap(x, y)) {
            onHandleTapCommand(2);
        } else if (mCanHandleOnGoogleFitTap && isOnGoogleFitTap(x, y)) {
            onHandleTapCommand(11);
        } else if (isOnCurrentTemperatureTap(x, y)) {
            onHandleTapCommand(4);
        } else if (isOnCurrentWindSpeedTap(x, y)) {
            onHandleTapCommand(5);
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean onTapAllowed(int x, int y) {
        boolean result = false;


        //user wants to change state of tap lock -- it has got maximum priority
        if (isOnTapLockTap(x, y)) {
            if (mSettings != null && mSettings.canUseTapCommand()) {
                // While locked, a tap on the lock returns at once so unlocking stays possible.
                // While unlocked the result is only provisional and can be overwritten by an
                // overlapping region below.
                if (mIsTapLocked) {
                    return true;
                } else {
                    result = true;
                }
            }
        }


        // When locked, every region other than the lock is refused.
        if (mIsTapLocked) {
            result = false;
        } else if (isOnBatteryTap(x, y)) {
            result = true;
        } else if (isOnDigitalClockTap(x, y)) {
            result = true;
        } else if (isOnLocationTap(x, y)) {
            result = false;
            // Location taps are allowed only with a subscription and custom location enabled.
            if (mSettings != null && mSettings.hasSubscription() && mSettings.canUseCustomLocation()) {
                result = true;
            }
        } else if (isOnCurrentTemperatureTap(x, y)) {
            result = true;
        } else if (isOnCurrentWindSpeedTap(x, y)) {
            result = true;
        } else if (isOnGoogleFitTap(x, y)) {
            result = true;
        } else if (isOnCurrentDateTap(x, y)) {
            result = true;
        } else if (isOnHeartRateTap(x, y)) {
            result = true;
        }


        return result;
    }

    @Override
    public void onUpdateBackgroundColor(final int[] colorValues, String watchFaceName) {
        // The update is ignored unless it targets this face's name.
        if (watchFaceName.equals(getName())) {
            setBackgroundColors(colorValues);
            mIsBackgroundColorsDirty = true;
            needToInvalidate();
        }
    }

    @Override
    public void onUpdateStyle(final int style, String watchFaceName) {
        // Applied regardless of watchFaceName.
        mStyle = style;
    }

    @Override
    public void onUpdateChartDataType(String chartDataType, String watchFaceName) {
        mChartDataType = chartDataType;
    }

    @Override
    public void onTimeTick() {
        // Forwarded only when a monitor exists, its use is allowed, and the device has a
        // heart-rate sensor.
        if (mHeartRateMonitor != null && mCanUseHeartRateMonitor && mHasHeartRateSensor) {
            mHeartRateMonitor.onTimeTick();
        }
    }

    @Override
    public void onTimeChanged(Time time) {
        mTime = time;

        // The free-trial state is re-checked on every time change.
        if (isFreeTrialWatchface()) {
            checkPremiumWatchface();
        }

        setRadarDataTimestamp();
        setTimeAndDate(mTime);
        requestLayout();
        needToInvalidate();
    }

    @Override
    public void onUpdateWatchFaceBackground(final Bitmap backgroundBitmap, Bitmap radarBitmap, String watchFaceName) {
        // A null name applies the update to every face; otherwise only the face whose name matches
        // takes it.
        if (watchFaceName == null || watchFaceName.equals(getName())) {
            // Photo and weather background modes manage their own image, so a pushed background
            // bitmap is ignored in either mode.
            if (backgroundBitmap != null && !mIsPhotoBackgroundMode && !mIsWeatherBackgroundMode) {
                // The old bitmap is recycled before being replaced, so the caller must pass a
                // different object from the one currently held. This view takes ownership of the
                // new bitmap.
                if (this.mBackgroundBitmap != null) {
                    this.mBackgroundBitmap.recycle();
                }
                this.mBackgroundBitmap = backgroundBitmap;
            }

            if (radarBitmap != null) {
                if (mRadarBitmap != null) {
                    mRadarBitmap.recycle();
                }
                mRadarBitmap = radarBitmap;
                createRadarLowBit(radarBitmap);
            }

            setBackgroundImageResources();
        }
    }

    /**
     * The low-bit copy is allocated once from the first radar bitmap's size and reused on later
     * calls. RGB_565 has no alpha channel.
     */
    private Bitmap createRadarLowBit(Bitmap bitmap) {
        if (mRadarLowBitBitmap == null) {
            mRadarLowBitBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        }

        final Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(false);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(getColorMatrix());

        paint.setColorFilter(f);
        Canvas canvas = new Canvas(mRadarLowBitBitmap);
        // Fill with black first so transparent radar pixels come out black rather than as leftover
        // content from the previous radar frame.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
        // Detach the canvas from the bitmap so it holds no reference once drawing is done.
        canvas.setBitmap(null);
        return mRadarLowBitBitmap;
    }


    /**
     * Each colour channel c becomes 255*c - 14280, clamped to 0..255, so the cut is at 56: c <= 56
     * gives 0 and c = 57 gives 14535 - 14280 = 255. Every channel ends fully off or fully on, and
     * alpha passes through unchanged.
     */
    private ColorMatrix getColorMatrix() {
        ColorMatrix cm = new ColorMatrix();

        //Here you can decide which color values will be retained
        ColorMatrix filter = new ColorMatrix(new float[]{
                255, 0, 0, 0, -14280,
                0, 255, 0, 0, -14280,
                0, 0, 255, 0, -14280,
                0, 0, 0, 1, 0
        });

        // Concatenating onto an identity matrix leaves the result equal to the filter itself.
        cm.postConcat(filter);
        return cm;
    }

    @Override
    public void onPhotoBackgroundChanged() {
        setPhotoBackgroundMode();
    }

    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        boolean needToUpdateWeatherAfterSetNewSettings = false;
        boolean needToUpdateFitnessDataAndRelayout = false;

        // Changes are only compared when both the old and new settings exist, so the first
        // settings received never mark weather data dirty.
        if (mSettings != null && settings != null) {
            //compare previous settings with the new ones

            if (mIsTimeFormat24h != settings.isTimeFormat24h()) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            if (mIsTemperatureUnitsMetric != settings.isTemperatureUnitsMetric()) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            if (mCanShowHourlyForecastActive != settings.canShowForecastOnActive()) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            if (mCanUseCustomLocation != settings.canUseCustomLocation()) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            // A unit change is only detected when both the old and new units are non-null.
            if (mWindSpeedUnit != null && settings.getWindSpeedUnit() != null && !settings.getWindSpeedUnit().equals(mWindSpeedUnit)) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            // A location name change only matters while custom location is enabled; a first
            // non-null name also counts as a change.
            if (settings.canUseCustomLocation() && settings.getCustomLocationName() != null &&
                    (mCustomLocationName == null || (!settings.getCustomLocationName().equals(mCustomLocationName)))) {
                needToUpdateWeatherAfterSetNewSettings = true;
            }

            if (mCanUseHeartRateMonitor != settings.canUseHeartRateMonitor()) {
                mCanUseHeartRateMonitor = settings.canUseHeartRateMonitor();
                if (mCanUseHeartRateMonitor) {
                    createHeartRateMonitor();
                } else {
                    releaseHeartRateMonitor();
                }
            }

            // The setting is in minutes and is converted to milliseconds here, e.g. 5 gives 300000
            // ms. The values -1, -2 and 0 are handled as modes below, before this product is used.
            long timeInterval = settings.getCustomHeartRateMeasureInterval() * TimeUnit.MINUTES.toMillis(1);

            if (settings.getCustomHeartRateMeasureInterval() == -1 ||
                    settings.getCustomHeartRateMeasureInterval() == -2) {

                // The raw setting is kept in mHeartRateMeasureMode, so continuous measuring
                // restarts only when the mode actually changes, including a switch between -1 and
                // -2.
                if (mHeartRateMeasureMode != settings.getCustomHeartRateMeasureInterval()) {
                    stopDelayedHeartRateMeasuring();
                    //switch to continuous measuring
                    startHeartRateContinuousMeasuring();
                }

                mHeartRateMeasureInterval = settings.getCustomHeartRateMeasureInterval();
            } else if (settings.getCustomHeartRateMeasureInterval() == 0) {
                //user disabled measuring heart rate
                stopDelayedHeartRateMeasuring();
                stopHeartRateMeasuring();
                if (hasHeartRateMonitorView()) {
                    mHeartRateMonitorView.setMeasureCompleteState();
                }
                mHeartRateMeasureInterval = settings.getCustomHeartRateMeasureInterval();
            } else {

                boolean isMeasuringHeartRate = mIsHeartRateSportModeMeasuringStarted ||
                        mIsHeartRateMeasuringStarted;

                //there is a new heart rate interval and we can use heart rate monitor with new interval
                if (timeInterval < 0) {
                    //check if new time interval is lower than zero - then use default
                    timeInterval = TimeUnit.MINUTES.toMillis(1) * 10;
                }

                // For the -1, -2 and 0 modes the raw setting is stored in
                // mHeartRateMeasureInterval, but here it holds milliseconds. Coming back from a
                // mode therefore always counts as a change and restarts the schedule.
                if (mCanUseHeartRateMonitor && mHeartRateMeasureInterval != timeInterval) {
                    //check if new interval is not equal to the previous
                    mHeartRateMeasureInterval = timeInterval;

                    stopHeartRateMeasuring();
                    if (hasHeartRateMonitorView()) {
                        mHeartRateMonitorView.setMeasureCompleteState();
                    }

                    startDelayedHeartRateMeasuring();

                    // Start an immediate measurement only when none (normal or sport mode) was
                    // already running, so a measurement in progress isn't started twice.
                    if (!isMeasuringHeartRate) {
                        startHeartRateMeasuring();
                    }
                }
            }

            mHeartRateMeasureMode = settings.getCustomHeartRateMeasureInterval();
        }

        if (!mCanUseHeartRateMonitor) {
            stopDelayedHeartRateMeasuring();
        }

        mSettings = settings;
        mCanUseSameActiveModeInAmbientMode = mSettings.canUseSameActiveModeInAmbientMode();

        if (mHeartRateMonitorView != null) {
            mHeartRateMonitorView.setCanUseSameActiveModeInAmbientMode(mCanUseSameActiveModeInAmbientMode);
            mHeartRateMonitorView.setHRmax(mSettings.getHRmax());
        }

        if (mHeartRateMonitor != null) {
            mHeartRateMonitor.setCanVibrate(mSettings.getHeartRateCanVibrateOnComplete());
        }


        if (isFreeTrialWatchface() && !mSettings.hasSubscription() && getName() != null && !WearSettings.isFreeTrialStarted(getName()) && !WearSettings.isFreeTrialFinished(getName())) {
            //start free trial
            WearSettings.setFreeTrialStarted(getName());
            WearNotificationUtils.sendStartFreeTrialNotification(getContext());
        }


        mCanUseDigitalClockOnAmbientMode = mSettings.canUseDigitalClockOnAmbientMode();

        // Analog hand views are created once with the default drawables and reused afterwards.
        // Digital mode only hides them.
        if (!mCanUseDigitalClockOnAmbientMode) {
            //user wants to use analog clock mode -> select default images

            //make sure that default images are already loaded in layout

            if (mAmbientAnalogClockHourImageView == null) {
                createAmbientAnalogClockHourImageView(R.drawable.analog_clock_ambient_hour_normal);
            }

            if (mAmbientAnalogClockMinuteImageView == null) {
                createAmbientAnalogClockMinuteImageView(R.drawable.analog_clock_ambient_minute_normal);
            }
        } else {
            //user wants to use digital clock mode

            //make sure that images are gone
            if (mAmbientAnalogClockHourImageView != null) {
                mAmbientAnalogClockHourImageView.setVisibility(View.GONE);
            }
            if (mAmbientAnalogClockMinuteImageView != null) {
                mAmbientAnalogClockMinuteImageView.setVisibility(View.GONE);
            }
        }


        mIsTimeFormat24h = mSettings.isTimeFormat24h();
        mIsTemperatureUnitsMetric = mSettings.isTemperatureUnitsMetric();
        mCanShowHourlyForecastActive = mSettings.canShowForecastOnActive();
        mWindSpeedUnit = mSettings.getWindSpeedUnit();
        mCustomLocationName = mSettings.getCustomLocationName();
        mCanUseCustomLocation = mSettings.canUseCustomLocation();

        // The date format locale comes from the phone language tag, English, or the device
        // default, in that order of preference.
        if (mSettings.canUsePhoneLanguage()) {
            String language = mSettings.getPhoneLanguage();
            if (language != null) {
                mSimpleDateFormat = new SimpleDateFormat("", Locale.forLanguageTag(language));
            } else {
                //no phone language tag, fall back to the default locale
                mSimpleDateFormat = new SimpleDateFormat();
            }
        } else if (mSettings.canUseEnglishLanguage()) {
            mSimpleDateFormat = new SimpleDateFormat("", Locale.ENGLISH);
        } else {
            mSimpleDateFormat = new SimpleDateFormat();
        }

        boolean newIsFitEnabled = mSettings.isFitEnabled();
        if (mIsFitEnabled != newIsFitEnabled) {

            //mIsFitEnabled is not complete check but it gives us information that fit was disabled before change
            if (!mIsFitEnabled && newIsFitEnabled) {
                needToUpdateFitnessDataAndRelayout = true;
            }

            //set new state
            mIsFitEnabled = newIsFitEnabled;
        }

        if (needToUpdateFitnessDataAndRelayout) {
            mIsFitnessDataDirty = true;
            mIsLayoutDirty = true;
        }

        setTimeAndDate(mTime);

        if (needToUpdateWeatherAfterSetNewSettings) {
            mIsWeatherDataDirty = true;
        }

        // With tap commands on but the lock icon hidden, taps are forced unlocked.
        if (mSettings.canUseTapCommand() && !mSettings.canShowTapLockIcon()) {
            unlockTapLock();
        }

        requestLayout();
        needToInvalidate();
        needToUpdateTime();

        checkPremiumWatchface();

        setImageResources();
    }


    @Override
    public void onUpdateWatchFaceHasRadarData(RadarDataVO data) {
        if (data != null) {
            mRadarData = data;
            // Null data keeps the previous radar data. Settings must already be set, since the
            // radar type is read from them.
            mHasRadarData = data.hasData() && mSettings.isRainRadarType();
            setRadarDataTimestamp();
        }
    }

}
