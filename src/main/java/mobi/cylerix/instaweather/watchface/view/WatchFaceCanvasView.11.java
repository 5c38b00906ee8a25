package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.graphics.Palette;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.activity.DailyForecastActivity;
import mobi.cylerix.instaweather.watchface.activity.HourlyForecastActivity;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.SensorUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;
import mobi.cylerix.instaweather.watchface.interfaces.IWatchFace;
import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.HeartRateMonitor;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.tap.TapLockView;

public abstract class WatchFaceCanvasView
        implements IViewNeedToInvalidate, IHeartRateMonitor, IWatchFace {

    protected int mWidth;
    protected int mHeight;
    protected int mStyle;
    protected boolean mIsWeatherBackgroundMode;
    protected boolean mIsPhotoBackgroundMode;
    protected boolean mHasHeartRateSensor;
    protected boolean mCanUseHeartRateMonitor;
    protected boolean mIsApplication;
    protected long mHeartRateMeasureInterval;
    protected boolean mIsHeartRateMeasuringStarted;
    protected boolean mIsHeartRateSportModeMeasuringStarted;
    protected WeatherModel mWeatherModel;
    protected SettingsVO mSettings;
    protected Bitmap mBackgroundBitmap;
    protected FitnessView mFitnessView;
    protected int mHeartRateMeasureMode;
    protected HeartRateMonitor mHeartRateMonitor;
    protected HeartRateMonitorView mHeartRateMonitorView;
    protected int default_ambient_screen_current_hour_pos_y;
    protected int default_ambient_screen_current_location_pos_y;
    protected int default_ambient_screen_date_weather_pos_y;
    protected int default_ambient_screen_current_weather_icon_size;
    protected float default_ambient_screen_chart_height_scale;
    protected TextView mStationIdTextView;
    protected TextView mCityInAmbientTextView;
    protected ImageView mPremiumWatermarImageView;
    protected ImageView mAmbientAnalogClockHourImageView;
    protected ImageView mAmbientAnalogClockMinuteImageView;
    protected View[] mAmbientLayout;
    protected TapLockView mTapLockView;
    protected int battery_icon_size;
    protected int google_fit_size;
    protected int iw_hourly_forecast_chart_icon_size;
    protected final Handler mHeartRateMeasureHandler;

    @Override
    public boolean isPremiumWatchface() {
        return false;
    }

    public boolean isFreeTrialWatchface() {
        return false;
    }

    protected void layoutDefaultSquareAmbientView() {
        boolean useDigital = mSettings.canUseDigitalClockOnAmbientMode();
        boolean canShowStationId = mSettings.canShowWeatherStationId();
        boolean canShowWeather = mSettings.canShowCurrentWeatherOnAmbient();
        boolean canShowDate = mSettings.canShowCurrentDateOnAmbient();
        boolean canShowLocation = mSettings.canShowLocationInAmbientMode();

        // The location is shown by itself only when neither weather nor date is shown. This also
        // picks the clock position below.
        boolean canShowAmbOnlyLocation = canShowLocation && !(canShowWeather || canShowDate);
        boolean has_battery_on_ambient = mSettings.canShowBatteryLevelOnAmbientScreen()
                || mSettings.canShowPhoneBatteryLevelOnAmbientScreen();
        // The text is upper-cased in place, so it must already be set before layout. Doing it
        // twice gives the same result.
        getCurrentDateTextView().setText(getCurrentDateTextView().getText().toString().toUpperCase());
        setViewSizePx(getWeatherIconImageView(), default_ambient_screen_current_weather_icon_size,
                default_ambient_screen_current_weather_icon_size);
        setViewSize(getWeatherTemperatureTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (getDigitalClockAMPMTextView() != null) {
            setViewSize(getDigitalClockAMPMTextView(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (hasFitnessView()) {
            setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
            alignParentRight(mFitnessView);
            alignParentTop(mFitnessView);
        }
        if (hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();
            alignParentLeft(mHeartRateMonitorView);
            alignParentTop(mHeartRateMonitorView);
        }

        if (useDigital) {
            if (canShowWeather || canShowDate || canShowAmbOnlyLocation) {
                setY(getDigitalClockTextView(), default_ambient_screen_current_hour_pos_y);
            } else {
                // With nothing else on the ambient screen, the clock is centered in the top half:
                // (height / 2 - clockHeight) / 2. For example, (320 / 2 - 80) / 2 = 40. It then
                // moves down by one battery icon so it clears the battery row.
                setY(getDigitalClockTextView(),
                        (mHeight * 0.5f - getViewHeight(getDigitalClockTextView())) * 0.5f);
                if (has_battery_on_ambient) {
                    getDigitalClockTextView().setY(getDigitalClockTextView()
                            .getY() + battery_icon_size);
                }
            }
            alignCenterHorizontal(getDigitalClockTextView());

            // The weather and date row is centered vertically on the middle of the weather icon.
            // For example, pos 200 with a 48 px icon gives a center Y of 224.
            alignContainer(getCenterX(), Math.round(default_ambient_screen_date_weather_pos_y
                            + default_ambient_screen_current_weather_icon_size * 0.5f),
                    mAmbientLayout, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);

            if (mCityInAmbientTextView != null) {
                setViewSize(mCityInAmbientTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterHorizontal(mCityInAmbientTextView);
                if (canShowDate || canShowWeather) {
                    setY(mCityInAmbientTextView, default_ambient_screen_current_location_pos_y);
                } else {
                    setY(mCityInAmbientTextView, default_ambient_screen_date_weather_pos_y);
                }
            }

            if (mStationIdTextView != null) {
                setViewSize(mStationIdTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterHorizontal(mStationIdTextView);
                alignParentBottom(mStationIdTextView);
            }

            HourlyWeatherView hourlyWeatherView = getAmbientHourlyWeatherView();
            if (!canShowStationId) {
                // The chart height is the screen height times the scale, minus the icon size. For
                // example, 320 * 0.3 = 96, minus 24 gives a 72 px chart pinned to the bottom.
                setHourlyWeatherViewSizePx(hourlyWeatherView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (mHeight * default_ambient_screen_chart_height_scale)
                                - iw_hourly_forecast_chart_icon_size));
                alignParentBottom(hourlyWeatherView);
            } else {
                // This height depends on the station id view's Y, so the station id must be placed
                // at the bottom first, as above. It also requires mStationIdTextView to be
                // non-null whenever the station id setting is on.
                setHourlyWeatherViewSizePx(hourlyWeatherView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (mStationIdTextView.getY() - mHeight * default_ambient_screen_chart_height_scale)
                                - iw_hourly_forecast_chart_icon_size));
                alignAbove(hourlyWeatherView, getStationIdTextView());
            }
        } else {

            // In analog ambient mode, the icon and temperature run left to right from the left
            // edge, the date sits on the right, and all three are vertically centered.
            setMargin(getWeatherIconImageView(), 8, 0, 0, 0);
            setMargin(getWeatherTemperatureTextView(), 8, 0, 0, 0);
            setMargin(getCurrentDateTextView(), 0, 0, 8, 0);
            alignParentLeft(getWeatherIconImageView());
            alignCenterVertical(getWeatherIconImageView());
            alignToRightOf(getWeatherTemperatureTextView(), getWeatherIconImageView());
            alignCenterVertical(getWeatherTemperatureTextView());
            alignParentRight(getCurrentDateTextView());
            alignCenterVertical(getCurrentDateTextView());

            if (mCityInAmbientTextView != null) {
                setViewSize(mCityInAmbientTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterHorizontal(mCityInAmbientTextView);

                // The city line sits at the offset between the date/weather row and the clock
                // position.
                setY(mCityInAmbientTextView, default_ambient_screen_date_weather_pos_y
                        - default_ambient_screen_current_hour_pos_y);
            }

            if (mStationIdTextView != null) {
                setViewSize(mStationIdTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterHorizontal(mStationIdTextView);
                alignParentBottom(mStationIdTextView);
            }

            HourlyWeatherView hourlyWeatherView = getAmbientHourlyWeatherView();
            if (!canShowStationId) {
                setHourlyWeatherViewSizePx(hourlyWeatherView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (mHeight * default_ambient_screen_chart_height_scale)
                                - iw_hourly_forecast_chart_icon_size));
                alignParentBottom(hourlyWeatherView);
            } else {
                setHourlyWeatherViewSizePx(hourlyWeatherView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ((int) (mStationIdTextView.getY() - mHeight * default_ambient_screen_chart_height_scale)
                                - iw_hourly_forecast_chart_icon_size));
                alignAbove(hourlyWeatherView, getStationIdTextView());
            }
        }

        // The analog hands are placed only when the digital clock is off; both are centered on the
        // face.
        if (!useDigital) {
            if (mAmbientAnalogClockHourImageView != null) {
                setViewSize(mAmbientAnalogClockHourImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterInParent(mAmbientAnalogClockHourImageView);
            }

            if (mAmbientAnalogClockMinuteImageView != null) {
                setViewSize(mAmbientAnalogClockMinuteImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alignCenterInParent(mAmbientAnalogClockMinuteImageView);
            }
        }

        setViewSize(getWearBatteryLevelView(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // When only one battery is shown, it is centered at the top. When both are shown, they sit
        // side by side and meet at the center X, with the wear battery on the left and the phone
        // battery on the right. When neither is shown, they are not positioned here.
        if ((mSettings.canShowBatteryLevelOnAmbientScreen()
                && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen())) {
            alignParentTop(getWearBatteryLevelView());
            alignCenterHorizontal(getWearBatteryLevelView());
        } else if (!mSettings.canShowBatteryLevelOnAmbientScreen()
                && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            alignParentTop(getPhoneBatteryLevelView());
            alignCenterHorizontal(getPhoneBatteryLevelView());
        } else if (mSettings.canShowBatteryLevelOnAmbientScreen()
                && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            alignParentTop(getPhoneBatteryLevelView());
            alignParentTop(getWearBatteryLevelView());

            int centerX = getCenterX();
            getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
            getPhoneBatteryLevelView().setX(centerX);
        }
    }

    protected void setStyleValues(int[] resources) {

    }

    /**
     * Style 0 means weather background and style 1 means photo background. The two are exclusive,
     * and any other value turns both off.
     */
    protected void setStyle(int style) {
        mStyle = style;
        mIsWeatherBackgroundMode = (style == 0);
        mIsPhotoBackgroundMode = (style == 1);

        verifyBackgroundMode();
        setPhotoBackgroundMode();
    }

    /**
     * -1 means no style has been chosen.
     */
    protected boolean hasStyle() {
        return (mStyle != -1);
    }

    protected Bitmap getScaledBitmapFromResource(int resourceId, int width, int height,
                                                 BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);
        if ((bitmap != null) && (bitmap.getWidth() != width) && (bitmap.getHeight() != height)) {
            // The original decode is recycled once the scaled copy exists, so only the scaled
            // bitmap stays in memory.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = scaledBitmap;
        }
        return bitmap;
    }

    protected String getIconSet() {
        return "svg_mini_white_";

    }

    protected String getWindIconSet() {
        return "svg_meteogram_";
    }

    /**
     * The locale is the phone language tag when one is set, English when that option is chosen,
     * and the device default otherwise. For example, 13:05 formats as "13:05" in 24h mode and
     * "1:05 PM" in English 12h mode. The calendar's date is today; only the hour and minute
     * matter.
     */
    protected String getFormattedTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        SimpleDateFormat sdf;
        if (mSettings.canUsePhoneLanguage()) {
            String localeName = mSettings.getPhoneLanguage();
            if (localeName != null) {
                sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H:mm" : "h:mm a",
                        Locale.forLanguageTag(localeName));
            } else {
                sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H:mm" : "h:mm a");
            }
        } else if (mSettings.canUseEnglishLanguage()) {
            sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H:mm" : "h:mm a", Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H:mm" : "h:mm a");
        }

        return sdf.format(calendar.getTime());
    }

    /**
     * For example, hour 13 formats as "13" in 24h mode and "1PM" in English 12h mode. Minutes are
     * zeroed, and the locale is chosen as in getFormattedTime.
     */
    protected String getFormattedHour(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);

        SimpleDateFormat sdf;
        if (mSettings.canUsePhoneLanguage()) {
            String localeName = mSettings.getPhoneLanguage();
            if (localeName != null) {
                sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha",
                        Locale.forLanguageTag(localeName));
            } else {
                sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha");
            }
        } else if (mSettings.canUseEnglishLanguage()) {
            sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha", Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat(mSettings.isTimeFormat24h() ? "H" : "ha");
        }

        return sdf.format(calendar.getTime());
    }

    protected void createEmptyBackgroundBitmap() {
        // The previous bitmap is recycled before it is replaced, so its pixels are freed and not
        // just dropped.
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        // A 1x1 transparent-capable bitmap serves as an empty background.
        mBackgroundBitmap = Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
        setBackgroundImage(mBackgroundBitmap);
    }

    protected void createPremiumWatermarkView() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha and uses half the memory of ARGB_8888 for this full-face overlay.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        mPremiumWatermarImageView = createImageView();

        Bitmap bitmap = getScaledBitmapFromResource(R.drawable.watchface_go_premium_overlay,
                mWidth, mHeight, options);
        mPremiumWatermarImageView.setImageBitmap(bitmap);
        addView(mPremiumWatermarImageView);
    }

    /**
     * Non-premium faces are never blocked. A subscription always unblocks. Without one, a
     * free-trial face stays usable until its trial is finished, and any other premium face is
     * blocked.
     */
    protected void checkPremiumWatchface() {
        if (!isPremiumWatchface()) {
            return;
        }

        if (!mSettings.hasSubscription()) {
            if (isFreeTrialWatchface()) {
                if (WearSettings.isFreeTrialFinished(getName())) {
                    blockPremiumWatchface();
                } else {
                    unblockPremiumWatchface();
                }
            } else {
                blockPremiumWatchface();
            }
        } else {
            unblockPremiumWatchface();
        }
    }

    /**
     * The subscription notification is sent even when no watermark view exists. Only the overlay
     * toggle depends on the view.
     */
    protected void blockPremiumWatchface() {
        if (mPremiumWatermarImageView != null) {
            mPremiumWatermarImageView.setVisibility(View.VISIBLE);
            needToInvalidate();
        }
        WearNotificationUtils.sendBuySubscriptionNotification(getContext());
    }

    protected void unblockPremiumWatchface() {
        if (mPremiumWatermarImageView != null) {
            mPremiumWatermarImageView.setVisibility(View.GONE);
            needToInvalidate();
        }
        WearNotificationUtils.cancelBuySubscriptionNotification(getContext());
    }

    protected void layoutPremiumWatermark() {
        if (mPremiumWatermarImageView != null) {
            setViewSize(mPremiumWatermarImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            alignCenterInParent(mPremiumWatermarImageView);
        }
    }

    /**
     * Only the map and radar faces animate the radar on the interactive screen.
     */
    protected boolean canUseAnimatedRadarOnInteractiveScreen() {
        return ((this instanceof WeatherMapWatchFaceCanvasView)
                || (this instanceof WeatherRadarWatchFaceCanvasView));
    }

    protected void onPaletteGenerated(Palette palette) {

    }

    /**
     * Returns -1 when Google Play services is not installed or the lookup fails.
     */
    private int getInstalledGooglePlayServicesVersion() {
        int googlePlayServicesVersion = -1;
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            googlePlayServicesVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return googlePlayServicesVersion;
    }

    private int getRequiredGooglePlayServicesVersion() {
        return getResources().getInteger(R.integer.google_play_services_version);
    }

    /**
     * This is false when settings are not loaded yet, as well as when the view is absent or Fit is
     * disabled.
     */
    protected boolean hasFitnessView() {
        return ((mSettings != null) && (mFitnessView != null))
                && mSettings.isFitEnabled();
    }

    /**
     * The lock icon needs both the tap command and the icon setting enabled.
     */
    protected boolean hasTapLockView() {
        return ((mSettings != null) && (mTapLockView != null))
                && mSettings.canUseTapCommand()
                && mSettings.canShowTapLockIcon();
    }

    protected void updateSettingFromWearable(String name, String value) {
        Context context = getContext();

        // The value is packed as "name=value|<standalone key>=false". For example, name "a" and
        // value "b" give
        // "a=b|mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE=false". The same
        // flag is also sent as a boolean extra.
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append("=");
        builder.append(value);
        builder.append("|");
        builder.append("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE");
        builder.append("=");
        builder.append(String.valueOf(false));

        String serializedSettings = builder.toString();

        Intent intent = new Intent(context, WearWorkerIntentService.class);
        intent.setAction("intent_action_update_settings_from_wearable");
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_SERIALIZED_SETTINGS", serializedSettings);
        intent.putExtra("mobi.cylerix.instaweather.watchface.INTENT_EXTRA_IS_FROM_STANDALONE", false);
        context.stopService(intent);
        context.startService(intent);
    }

    /**
     * The background style code is 2 for the first group of faces, 3 for the second group, and 1
     * for every other face.
     */
    private int getForecastActivityStyle() {
        return ((this instanceof WeatherRadarWatchFaceCanvasView)
                || (this instanceof DailyFitWatchFaceCanvasView)
                || (this instanceof FitGraphWatchFaceCanvasView)
                || (this instanceof LCDWeatherWatchFaceCanvasView)
                || (this instanceof MeteogramWatchFaceCanvasView))
                ? 2
                : ((this instanceof WeatherMapWatchFaceCanvasView)
                || (this instanceof AnalogWeatherWatchFaceCanvasView)
                || (this instanceof BarChartForecastWatchFaceCanvasView))
                ? 3
                : 1;
    }

    private void startHourlyForecastActivity() {
        // Without weather data, no forecast screen is opened.
        if (mWeatherModel == null) {
            return;
        }

        Intent forecastIntent = new Intent(getContext(), HourlyForecastActivity.class);
        // A new task flag is required when starting an activity from a context that is not an
        // Activity.
        forecastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        forecastIntent.putExtra("WatchfaceActivity.INTENT_EXTRA_FORECAST_ACTIVITY_BACKGROUND_STYLE",
                getForecastActivityStyle());
        getContext().startActivity(forecastIntent);
    }

    private void startDailyForecastActivity() {
        if (mWeatherModel == null) {
            return;
        }

        Intent forecastIntent = new Intent(getContext(), DailyForecastActivity.class);
        forecastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        forecastIntent.putExtra("WatchfaceActivity.INTENT_EXTRA_FORECAST_ACTIVITY_BACKGROUND_STYLE",
                getForecastActivityStyle());
        getContext().startActivity(forecastIntent);
    }

    private void onHeartRateMeasureNowEvent() {
        startHeartRateMeasuring();
    }

    /**
     * Stopping clears both the running measurement and the scheduled one. It stores interval 0
     * (off) and synchronizes it so the setting matches, then records the collected data.
     */
    protected void onHeartRateStopMeasureEvent() {
        stopHeartRateMeasuring();
        stopDelayedHeartRateMeasuring();
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setMeasureCompleteState();
        }

        mSettings.setCustomHeartRateMeasureInterval(0);
        synchronizeSettings();

        insertHeartRateData();
    }

    /**
     * Measure modes: -1 and -2 measure continuously, 0 turns measuring off, and any positive value
     * is a repeat interval in minutes. The setting is written and synchronized only when it
     * differs, so repeating the same choice does not trigger another sync.
     */
    private void onUpdateHeartRateMeasureIntervalEvent(int measureMode) {
        if (mSettings.getCustomHeartRateMeasureInterval() != measureMode) {
            mSettings.setCustomHeartRateMeasureInterval(measureMode);
            synchronizeSettings();
        }

        mHeartRateMeasureMode = measureMode;
        if ((measureMode == -1)
                || (measureMode == -2)) {
            stopDelayedHeartRateMeasuring();
            startHeartRateContinuousMeasuring();
        } else if (measureMode == 0) {
            stopDelayedHeartRateMeasuring();
            stopHeartRateMeasuring();
            if (hasHeartRateMonitorView()) {
                mHeartRateMonitorView.setMeasureCompleteState();
            }
        } else {
            // This is captured before stopHeartRateMeasuring runs, so the check below reflects
            // whether a measurement was running when this call began, not after the stop.
            boolean wasHeartRateMeasuringStarted = mIsHeartRateSportModeMeasuringStarted
                    || mIsHeartRateMeasuringStarted;

            stopHeartRateMeasuring();
            if (hasHeartRateMonitorView()) {
                mHeartRateMonitorView.setMeasureCompleteState();
            }

            if (mCanUseHeartRateMonitor) {
                // The mode is a number of minutes, so 5 gives an interval of 300000 ms. The
                // pending measurement is only rescheduled when the interval actually changes;
                // picking the same interval again leaves the current countdown running.
                if (mHeartRateMeasureInterval != (measureMode * TimeUnit.MINUTES.toMillis(1))) {
                    mHeartRateMeasureInterval = measureMode * TimeUnit.MINUTES.toMillis(1);
                    startDelayedHeartRateMeasuring();
                }
            }

            // A one-off measurement starts right away only when none was already running, so the
            // new interval gets an immediate reading without restarting an active one.
            if (!wasHeartRateMeasuringStarted) {
                startHeartRateMeasuring();
            }
        }
    }

    /**
     * Either a normal or a sport-mode measurement counts as started.
     */
    protected boolean isHeartRateMeasuringStarted() {
        return mIsHeartRateSportModeMeasuringStarted || mIsHeartRateMeasuringStarted;
    }

    /**
     * Returns null when no monitor exists, which is the case whenever no heart rate sensor was
     * found.
     */
    protected byte[] getHeartMonitorHistory() {
        return (mHeartRateMonitor != null) ? mHeartRateMonitor.getHeartMonitorHistory() : null;
    }

    protected void startDelayedHeartRateMeasuring() {
        if (mHasHeartRateSensor && mCanUseHeartRateMonitor) {
            // Removing any pending message first keeps at most one scheduled measurement, so
            // rescheduling replaces it instead of stacking another. Without both the sensor and
            // permission to use the monitor, nothing is scheduled.
            mHeartRateMeasureHandler.removeMessages(1);
            mHeartRateMeasureHandler.sendEmptyMessageDelayed(1,
                    mHeartRateMeasureInterval);
        }
    }

    protected void stopDelayedHeartRateMeasuring() {
        mHeartRateMeasureHandler.removeMessages(1);
    }

    /**
     * This is always false in application mode. A failure while querying the sensor counts as no
     * sensor.
     */
    protected boolean hasHeartRateSensor() {
        boolean hasHeartRateSensor = false;
        // The heart rate sensor is not used on Asus ZenWatch devices
        if (!mIsApplication && !WearSettings.isAnyAsusZenWatch()) {
            try {
                hasHeartRateSensor = SensorUtils.hasSensorHeartRate(getContext());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return hasHeartRateSensor;
    }

    /**
     * The monitor is created only when a sensor exists and a context is available, and this view
     * receives its readings.
     */
    protected void createHeartRateMonitor() {
        if (mHasHeartRateSensor) {
            if (getContext() != null) {
                mHeartRateMonitor = new HeartRateMonitor(getContext());
                mHeartRateMonitor.setHeartRateMonitorListener(this);
                // Mode 10 measures once right away and also schedules the next measurement for the
                // stored interval.
                if (mHeartRateMeasureMode == 10) {
                    startHeartRateMeasuring();
                    startDelayedHeartRateMeasuring();
                }
            }
        }
    }
}
