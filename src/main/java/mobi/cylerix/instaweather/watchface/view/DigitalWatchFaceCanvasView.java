/*
 * Draws a digital weather watch face as a tree of child views whose colors, text and positions are
 * all set in code. create reads dimensions, picks a color style and adds each child view, and
 * later children draw over earlier ones. setStyle and the prepare methods tint the views,
 * setImageResources fills them from the weather model, the chart view and the settings, and the
 * layout methods then place them for round or square screens. setTimeAndDate stores mCurrentTime,
 * which setImageResources and updateSunPosition read to choose between sunset and sunrise and to
 * place the sun on its arc. Taps on the sun area toggle that readout, and taps on the chart cycle
 * and save its data type.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.widget.RelativeLayout.LayoutParams;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.ForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastDayVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SunPhaseVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.typeface.CustomTypeface;
import mobi.cylerix.instaweather.watchface.widget.battery.LCDPhoneBatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.battery.LCDWearBatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.fitness.DigitalHeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.fitness.HeartRateMonitorView;
import mobi.cylerix.instaweather.watchface.widget.tap.DigitalTapLockView;
import mobi.cylerix.instaweather.watchface.widget.weather.PrileFenWeatherView;

/**
 * Implements the heart-rate listener interface because create registers this view with the monitor
 * through setHeartRateListener(this). onHeartRateZoneChange then swaps the zone image as new zones
 * arrive, and destroy removes the registration again.
 */
public class DigitalWatchFaceCanvasView extends WatchFaceCanvasView implements HeartRateMonitorView.IHeartRate {

    /**
     * Each style constant is the key into mStyles that getColorsForStyle looks up. Several entries
     * also reuse their own key as the background or value color, so the same int can serve as an
     * identifier and as a color.
     */
    public static final int STYLE_BASIC_DARK = -15392214;
    public static final int STYLE_BASIC_LIGHT = -3679270;
    public static final int STYLE_ORANGE_BRIGHT = -28672;
    public static final int STYLE_BLUE = -9515777;
    public static final int STYLE_RED_DARK = -326634;
    public static final int STYLE_GREEN = -16458752;
    public static final int STYLE_GREEN_DARK = -16458740;
    public static final int STYLE_BRIGHT_PINK = -2817915;
    public static final int STYLE_DARK_PINK = -41847;
    public static final int STYLE_DARK_BLUE = -16777165;

    /**
     * Both come from the current style array, index 2 for the value color and index 1 for the text
     * color. They are reassigned in create and setStyle, and the heart-rate callbacks read them
     * directly.
     */
    private int mValueColor, mTextColor;
    private ImageView mPathImageView, mCircleBelowSunImageView, mSunImageView, mBottomChinImageView, mHeartRateZoneImageView;
    private TextView mRightValueTextView, mRightLabelTextView;
    private TextView mLeftValueTextView, mLeftLabelTextView, mMiddleValueTextView, mMiddleLabelTextView;
    private TextView mSunsetOrSunriseLabelTextView, mSunsetOrSunriseHourTextView;
    private String mTemperatureTranslation, mWindTranslation, mDewPointTranslation, mPressureTranslation, mSunsetTranslation, mSunriseTranslation;
    private String mPopTranslation, mHumidityTranslation, mSkyTranslation, mQpfTranslation;
    /**
     * Pixel sizes and positions read once from dimension resources in create. The layout methods
     * use them as absolute coordinates and text sizes, so they do not change for the life of the
     * view.
     */
    private float iw_digital_current_hour_pos_y, iw_digital_current_date_pos_y, iw_digital_text_size_medium, iw_digital_chart_pos_y, iw_digital_sunset_sunrise_hour_bottom_pos_y, iw_digital_text_size_small;
    private float iw_digital_sun_path_pos_y, iw_digital_text_size_smallest, iw_digital_text_size_big, iw_digital_forecast_center_pos_y, iw_digital_current_hour_text_size;
    /**
     * Margins read from integer resources rather than dimensions and passed straight to setMargin
     * and setMarginBottom in the prepare methods.
     */
    private int iw_digital_battery_icon_margin, iw_digital_chin_bottom_margin, iw_digital_battery_percent_margin, iw_digital_battery_percent_bottom_margin;
    private int iw_digital_sunset_sunrise_icon_size, iw_digital_bottom_row_margin, iw_digital_icon_size_medium, iw_digital_icon_size_small, iw_digital_icon_size_big;
    /**
     * The two fit sizes are only read on square screens, so on round screens they keep their
     * default of zero. Only the square prepare and layout methods use them.
     */
    private int iw_digital_google_fit_size, iw_digital_google_fit_text_size, iw_digital_chart_height, iw_digital_chart_width, iw_digital_chart_text_size;
    /**
     * The battery image and percentage text views exist only on round screens, because create
     * builds them under mIsRound. Code that touches them without a null check runs only on round
     * paths.
     */
    private ImageView mWearBatteryLevelImageView, mPhoneBatteryLevelImageView, mHourWeatherIconImageView_2, mHourWeatherIconImageView_3;
    private TextView mWearBatteryLevelTextView, mPhoneBatteryLevelTextView, mChartLabelTextView, mChartValueTextView, mHourTemperatureTextView_2, mHourTemperatureTextView_3;
    /**
     * A copy of the last non-null time passed to setTimeAndDate. setImageResources, canShowSun and
     * updateSunPosition read it when sun phase data exists, so a time must have been set before
     * those calls.
     */
    private Calendar mCurrentTime;
    /**
     * Sunrise and sunset on the same calendar day as mCurrentTime. setImageResources rebuilds them
     * from the sun phase hours and minutes each time it finds sun phase data.
     */
    private Calendar mSunriseTime;
    private Calendar mSunsetTime;
    /**
     * The sun phase is kept so the tap toggle in switchSunsetOrSunriseView can format either time
     * without asking the weather model again.
     */
    private SunPhaseVO mSunPhase;
    /**
     * Starts at MODE_SUNSET_SUNRISE. switchSunsetOrSunriseView only checks for MODE_SUNSET, so the
     * start value toggles to sunset, just like sunrise does.
     */
    private int mSunsetSunriseMode = MODE_SUNSET_SUNRISE;
    private static final int MODE_SUNSET_SUNRISE = 0;
    private static final int MODE_SUNSET = 1;
    private static final int MODE_SUNRISE = 2;
    /**
     * A shared formatter built with Locale.ENGLISH in create. formatTimeAndDate applies a new
     * pattern before every format call, so no pattern is relied on between calls.
     */
    private SimpleDateFormat mDateFormat;
	private float iw_digital_battery_level_pos_x;
	/**
	 * Draws the chart for the selected data type. Its first and second data index values also
	 * choose which forecast entries fill the second and third forecast slots.
	 */
	private PrileFenWeatherView mChartWeatherView;

    @Override
    protected boolean hasHeartRateSensor(){
        return super.hasHeartRateSensor();
    }

    /**
     * Hands the screen shape, insets and low-bit flag to the base class, then builds every child
     * with create. All fields that create sets are therefore ready once construction returns.
     */
    public DigitalWatchFaceCanvasView(Context context, boolean isRound, int insetLeft, int insetRight, int insetBottom, boolean isLowBitRendering) {
        super(context, isRound, insetLeft, insetRight, insetBottom, isLowBitRendering);
        create();
    }

    @Override
    protected String getIconSet() {
        return "digital_";
    }

    /**
     * Detaches the heart-rate listener first so late callbacks no longer reach this view. It then
     * drops the time and sun phase references before the base class tears down the rest.
     */
    @Override
    public void destroy() {
        if(mHeartRateMonitorView != null)
            mHeartRateMonitorView.setHeartRateListener(null);

        mCurrentTime = null;
        mSunsetTime = null;
        mSunriseTime = null;
        mSunPhase = null;

        super.destroy();
    }

    @Override
    public void onRefreshMobileBatteryStatus(float batteryStatus) {
        // Square screens keep the base handling. Round screens also store the status and drive
        // this face's battery image and percentage text.
        if(!mIsRound) {
            super.onRefreshMobileBatteryStatus(batteryStatus);
        } else {
            mPhoneBatteryStatus = batteryStatus;

            if(mIsInInteractiveMode || isActiveModeInAmbientMode()) {
                // the active screen shows the level with the image view instead
                if(mPhoneBatteryLevelView != null) {
                    mPhoneBatteryLevelView.setCanAnimate(false);
                    mPhoneBatteryLevelView.setBatteryLevel(1.0f);
                }
            } else if(mIsInAmbientMode && mPhoneBatteryLevelView != null) {
                mPhoneBatteryLevelView.setCanAnimate(false);
                mPhoneBatteryLevelView.setBatteryLevel(mPhoneBatteryStatus);
            }

            // The status is a fraction: 0.57 becomes 57, the text reads "57%", and
            // getBatteryImageResource rounds down to the 50 image. The int cast truncates, so
            // 0.999 gives 99.
            int percentage = (int) (100.0f * batteryStatus);

            if(mPhoneBatteryLevelImageView != null)
                mPhoneBatteryLevelImageView.setImageResource(getBatteryImageResource(percentage));

            if(mPhoneBatteryLevelTextView != null) {
                // A negative status blanks the text. The image call above has already clamped the
                // same negative percentage to the 0 image.
                if(batteryStatus < 0.0f)
                    mPhoneBatteryLevelTextView.setText("");
                else
                    mPhoneBatteryLevelTextView.setText(percentage + "%");
            }
        }
    }

    @Override
    public void onRefreshWearBatteryStatus(float batteryStatus) {
        // Square screens delegate. Round screens mirror the phone logic: a full LCD view in active
        // states, the stored level in ambient, plus the image and percentage text.
        if(!mIsRound) {
            super.onRefreshWearBatteryStatus(batteryStatus);
        } else {
            mWearBatteryStatus = batteryStatus;

            if(mIsInInteractiveMode || isActiveModeInAmbientMode()) {
                // the active screen shows the level with the image view instead
                if(mWearBatteryLevelView != null) {
                    mWearBatteryLevelView.setCanAnimate(false);
                    mWearBatteryLevelView.setBatteryLevel(1.0f);
                }
            } else if(mIsInAmbientMode && mWearBatteryLevelView != null) {
                mWearBatteryLevelView.setCanAnimate(false);
                mWearBatteryLevelView.setBatteryLevel(mWearBatteryStatus);
            }

            // Same fraction-to-percent conversion as the phone path. For example, 0.34 shows "34%"
            // and selects the 30 image.
            int percentage = (int) (100.0f * batteryStatus);

            if(mWearBatteryLevelImageView != null)
                mWearBatteryLevelImageView.setImageResource(getBatteryImageResource(percentage));

            if(mWearBatteryLevelTextView != null)
                mWearBatteryLevelTextView.setText(percentage + "%");
        }
    }

    /**
     * The name that settings use for this face. onUpdateStyle and onUpdateChartDataType ignore
     * updates carrying any other set name, and the chart type is saved under it.
     */
    @Override
    public String getName() {
        return "DigitalWatchface";
    }

    /**
     * Returns false; this face fills its own three forecast slots in setImageResources.
     */
    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        return false;
    }

    @Override
    protected int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Each entry maps a style key to {background, text, value}, the order that setStyle and create
     * read as mColors[0], [1] and [2]. An unlisted style gives no entry, which create handles by
     * falling back to STYLE_BASIC_DARK.
     */
    @Override
    protected void createStyles() {
        mStyles = new ArrayMap<>();

        mStyles.put(STYLE_BASIC_DARK, new int[]{STYLE_BASIC_DARK, -2133929259, -3222827});
        mStyles.put(STYLE_BASIC_LIGHT, new int[]{STYLE_BASIC_LIGHT, Integer.MIN_VALUE, Color.BLACK});
        mStyles.put(STYLE_RED_DARK, new int[]{Color.BLACK, -2131033066, STYLE_RED_DARK});
        mStyles.put(STYLE_GREEN_DARK, new int[]{ Color.BLACK, -2147165172, STYLE_GREEN_DARK});
        mStyles.put(STYLE_GREEN, new int[]{ STYLE_GREEN_DARK, Integer.MIN_VALUE, Color.BLACK});
        mStyles.put(STYLE_ORANGE_BRIGHT , new int[]{ Color.BLACK, -2130735104, STYLE_ORANGE_BRIGHT});
        mStyles.put(STYLE_BLUE , new int[]{ Color.BLACK, -2140222209, STYLE_BLUE});
        mStyles.put(STYLE_DARK_PINK , new int[]{ -15527149, -2130748279, STYLE_DARK_PINK});
        mStyles.put(STYLE_BRIGHT_PINK , new int[]{ STYLE_BRIGHT_PINK, -2130706433, Color.WHITE });
        mStyles.put(STYLE_DARK_BLUE , new int[]{ STYLE_DARK_BLUE, -2138375425, -7668993});
    }

    @Override
    public void onUpdateStyle(int background, String setName) {
        if(setName.equals(getName())) {
            super.onUpdateStyle(background, setName);
            setStyle(background);
        }
    }

    @Override
    protected void setStyle(int style) {
        super.setStyle(style);

        // style 0 means the weather background
        mIsWeatherBackgroundMode = style == 0;

        if (mIsWeatherBackgroundMode)
            mCanDrawBackgroundImage = true;

        mColors = getColorsForStyle(style);
        mBackgroundColor = mColors[0];
        mTextColor = mColors[1];
        mValueColor = mColors[2];

        // The active-screen battery views and the tap lock take their tint from this field in the
        // prepare methods, so they follow the style's value color.
        mActiveScreenBatteryLevelColor = mValueColor;

        requestLayout();
        setImageResources();
    }

    @Override
    protected void setTimeAndDate(Time time) {
        if(time != null) {
            long millis = time.toMillis(true);

            mCurrentTime = Calendar.getInstance();
            mCurrentTime.setTimeInMillis(millis);
        }

        super.setTimeAndDate(time);
    }

    @Override
    protected void formatTimeAndDate(int hour, Date date) {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        final boolean is24 = mSettings.isTimeFormat24h();

        SimpleDateFormat sdf = mDateFormat;
        sdf.applyPattern(is24 ? "H:mm" : "h:mm");

        // In 24-hour format both display modes get the same text, and the separate AM/PM view is
        // cleared so no marker remains from a 12-hour setting.
        if (is24) {
            String time = sdf.format(date);

            if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
                if (mDigitalClockTextView != null)
                    mDigitalClockTextView.setText(time);
            } else if (mDigitalClockTextView != null)
                mDigitalClockTextView.setText(time);

            if (mDigitalClockAMPMTextView != null)
                mDigitalClockAMPMTextView.setText("");
        } else {
            if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
                if (mDigitalClockTextView != null) {
                    // For example, 3:07 PM gives "3:07PM". With the two-letter markers passed
                    // here, the last two characters (indices 4 to 6) get both spans, so the marker
                    // is drawn raised and smaller than the digits.
                    String time = sdf.format(date) + DateUtils.getAMPM(hour, "PM", "AM");

                    int length = time.length();

                    SpannableStringBuilder str = new SpannableStringBuilder(time);
                    str.setSpan(STYLE_SPAN_SUPERSCRIPT, length -2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, length -2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mDigitalClockTextView.setText(str);

                    // In active states the marker lives only inside the clock text, so the
                    // separate AM/PM view is emptied.
                    if (mDigitalClockAMPMTextView != null)
                        mDigitalClockAMPMTextView.setText("");
                }
            } else {
                if (mDigitalClockTextView != null) {
                    // Ambient mode builds the same spanned clock text, and it also writes the
                    // plain marker into the separate AM/PM view when that view exists.
                    String time = sdf.format(date) + DateUtils.getAMPM(hour, "PM", "AM");

                    int length = time.length();

                    SpannableStringBuilder str = new SpannableStringBuilder(time);
                    str.setSpan(STYLE_SPAN_SUPERSCRIPT, length -2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, length -2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mDigitalClockTextView.setText(str);
                }
                if (mDigitalClockAMPMTextView != null)
                    mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(hour, "PM", "AM"));
            }
        }

        if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
            if (mCurrentDateTextView != null) {
                // Active states show an upper-cased numeric month, such as "TUE 5-03". Ambient
                // uses the short month name, such as "Tue 5 Mar". The English locale fixes both
                // day and month names.
                sdf.applyPattern("EEE d-MM");

                String str = sdf.format(date).toUpperCase();
                mCurrentDateTextView.setText(str);
            }
        } else if (mCurrentDateTextView != null) {
            sdf.applyPattern("EEE d MMM");
            mCurrentDateTextView.setText(sdf.format(date));
        }
    }

    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        super.onUpdateWatchFaceSettings(settings);

        // Settings control visibility and battery placement in the prepare and layout methods, so
        // a new layout pass is requested after the base applies them.
        requestLayout();
    }

    @Override
    public void onHeartRateMeasureAborted() {
        super.onHeartRateMeasureAborted();

        // After the base handling, the monitor goes back to idle colors: the background color on
        // round screens without a bottom inset, or the text color on square screens. Round screens
        // with an inset, and active mode shown in ambient, are left unchanged.
        if(hasHeartRateMonitorView() && !isActiveModeInAmbientMode()){
            if(mIsRound){
                if(!hasInsetBottom()){
                    mHeartRateMonitorView.setTextColor(mBackgroundColor);
                    ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mBackgroundColor);
                }
            }
            else{
                mHeartRateMonitorView.setTextColor(mTextColor);
                ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mTextColor);
            }
        }
    }

    @Override
    protected void onHeartRateStopMeasureEvent() {
        super.onHeartRateStopMeasureEvent();

        // Applies the same idle recoloring as onHeartRateMeasureAborted once measuring stops.
        if(hasHeartRateMonitorView() && !isActiveModeInAmbientMode()){
            if(mIsRound){
                if(!hasInsetBottom()){
                    mHeartRateMonitorView.setTextColor(mBackgroundColor);
                    ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mBackgroundColor);
                }
            }
            else{
                mHeartRateMonitorView.setTextColor(mTextColor);
                ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mTextColor);
            }
        }
    }

    @Override
    public void onHeartRateMeasureCompleted() {
        super.onHeartRateMeasureCompleted();

        // Applies the same idle recoloring as onHeartRateMeasureAborted once a measurement
        // completes.
        if(hasHeartRateMonitorView() && !isActiveModeInAmbientMode()){
            if(mIsRound){
                if(!hasInsetBottom()){
                    mHeartRateMonitorView.setTextColor(mBackgroundColor);
                    ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mBackgroundColor);
                }
            }
            else{
                mHeartRateMonitorView.setTextColor(mTextColor);
                ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mTextColor);
            }
        }
    }

    @Override
    public void onHeartRateChanged(int bpm, int zone) {
        super.onHeartRateChanged(bpm, zone);

        // With a reading, the monitor takes the value color. Without one it keeps the idle color
        // for its screen shape, and round screens with a bottom inset stay untouched.
        if(hasHeartRateMonitorView() && !isActiveModeInAmbientMode()){
            if(mIsRound){
                if(!hasInsetBottom()){
                    if(!mHeartRateMonitorView.hasValue()){
                        mHeartRateMonitorView.setTextColor(mBackgroundColor);
                        ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mBackgroundColor);
                    }
                    else {
                        mHeartRateMonitorView.setTextColor(mValueColor);
                        ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mValueColor);
                    }
                }
            }
            else{
                if(!mHeartRateMonitorView.hasValue()){
                    mHeartRateMonitorView.setTextColor(mTextColor);
                    ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mTextColor);
                }
                else {
                    mHeartRateMonitorView.setTextColor(mValueColor);
                    ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mValueColor);
                }
            }
        }

        // Runs for every reading, even when no color changes, so the new value is laid out again.
        requestLayout();
    }

    @Override
    public void onUpdateChartDataType(String name, String setName) {
        super.onUpdateChartDataType(name, setName);

        // The view only refreshes its texts, forecast slots and layout when the update names this
        // face; the base call runs either way.
        if(setName.equals(getName())) {
            setImageResources();

            requestLayout();
        }
    }

    @Override
    protected void setImageResources() {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        final boolean isMetric = mSettings.isTemperatureUnitsMetric();
        // The dirty flag is read once at the start. The chart only receives the weather model
        // again when the flag marks the weather data as changed.
        final boolean isWeatherDataUpdateNeeded = mIsWeatherDataDirty;

        if(mChartWeatherView != null) {
            mChartWeatherView.setSettings(mSettings);
            mChartWeatherView.setChartDataType(mChartDataType);

            if (mWeatherModel != null && isWeatherDataUpdateNeeded)
                mChartWeatherView.setDataProvider(mWeatherModel);
        }

        if(mWeatherModel != null) {
            WundergroundWeatherVO weather = mWeatherModel.getWundergroundWeather();

            if(weather != null) {
                if(weather.hasSunPhase()) {
                    mSunPhase = weather.getSunPhase();

                    // Both times are set on today's date of mCurrentTime. For example, with
                    // sunrise at 6:30 and sunset at 19:45, at 12:00 the readout shows SUNSET
                    // 19:45, and at 21:00 or 5:00 it shows SUNRISE 6:30. Both bounds count as
                    // daytime.
                    long now = mCurrentTime.getTimeInMillis();

                    mSunsetTime = Calendar.getInstance();
                    mSunsetTime.setTimeInMillis(now);
                    mSunsetTime.set(Calendar.HOUR_OF_DAY, mSunPhase.getSunsetHour());
                    mSunsetTime.set(Calendar.MINUTE, mSunPhase.getSunsetMinute());

                    mSunriseTime = Calendar.getInstance();
                    mSunriseTime.setTimeInMillis(now);
                    mSunriseTime.set(Calendar.HOUR_OF_DAY, mSunPhase.getSunriseHour());
                    mSunriseTime.set(Calendar.MINUTE, mSunPhase.getSunriseMinute());

                    long sunriseTime = mSunriseTime.getTimeInMillis();
                    long sunsetTime = mSunsetTime.getTimeInMillis();

                    if (now >= sunriseTime && now <= sunsetTime) {
                        mSunsetSunriseMode = MODE_SUNSET;
                        mSunsetOrSunriseLabelTextView.setText(mSunsetTranslation);
                        mSunsetOrSunriseHourTextView.setText(getFormattedTime(mSunPhase.getSunsetHour(), mSunPhase.getSunsetMinute()));
                    } else {
                        mSunsetSunriseMode = MODE_SUNRISE;
                        mSunsetOrSunriseLabelTextView.setText(mSunriseTranslation);
                        mSunsetOrSunriseHourTextView.setText(getFormattedTime(mSunPhase.getSunriseHour(), mSunPhase.getSunriseMinute()));
                    }
                }
            }
        }

        // The base refresh runs after the sun texts and before the forecast slots. The main
        // temperature text and icon written below are therefore the last ones set in this call.
        super.setImageResources();

        // Both forecast branches need the chart's index values. The first and second index pick
        // the entries for slots two and three, from the daily list in 7-day mode or the hourly
        // list otherwise.
        if(mWeatherModel != null && mChartWeatherView.hasDataIndexValues()) {
            WundergroundWeatherVO weather = mWeatherModel.getWundergroundWeather();

            if(weather != null) {
                if (mChartWeatherView.isForecastPeriod7d()) {
                    ForecastVO forecast = weather.getForecast();

                    if(forecast != null) {
                        SimpleForecastVO simpleForecastVO = forecast.getSimpleForecast();

                        if(simpleForecastVO != null) {
                            ArrayList<SimpleForecastDayVO> simpleForecast = simpleForecastVO.getForecast();

                            if(simpleForecast != null) {
                                final int size = simpleForecast.size();
                                SimpleForecastDayVO hourForecast = null;

                                // current day
                                if (size >= 1)
                                    hourForecast = simpleForecast.get(0);

                                // Entry 0 fills the main slot with the day's high, in Celsius or
                                // Fahrenheit depending on the metric setting, followed by a degree
                                // sign.
                                if (hourForecast != null) {
                                    mWeatherTemperatureTextView.setText(String.valueOf(""
                                            + (isMetric ? hourForecast.getHighC() : hourForecast.getHighF()) + "\u00B0"));
                                    setWeatherIcon(getWeatherIconImageView(), "digital_", hourForecast.getParsedIcon());
                                }

                                // first day
                                int index = mChartWeatherView.getFirstDataIndexValue();
                                // An index of -1, or one past the end, leaves hourForecast on the
                                // previous entry, so the slot repeats it. For example, with 3 days
                                // and index 5, slot two shows day 0 again.
                                if (index != -1 && index < size)
                                    hourForecast = simpleForecast.get(index);

                                if (hourForecast != null) {
                                    mHourTemperatureTextView_2.setText(String.valueOf(""
                                            + (isMetric ? hourForecast.getHighC() : hourForecast.getHighF()) + "\u00B0"));
                                    setWeatherIcon(mHourWeatherIconImageView_2, "digital_", hourForecast.getParsedIcon());
                                }

                                // second day
                                index = mChartWeatherView.getSecondDataIndexValue();
                                // The second index uses the same rule, so an index out of range
                                // repeats whatever slot two used.
                                if (index != -1 && index < size)
                                    hourForecast = simpleForecast.get(index);

                                if (hourForecast != null) {
                                    mHourTemperatureTextView_3.setText(String.valueOf(""
                                            + (isMetric ? hourForecast.getHighC() : hourForecast.getHighF()) + "\u00B0"));
                                    setWeatherIcon(mHourWeatherIconImageView_3, "digital_", hourForecast.getParsedIcon());
                                }
                            }
                        }
                    }


                } else {
                    // The hourly path fills the same three slots using each hour's temperature in
                    // the selected units. Entry 0 is the current hour, and the chart indexes
                    // choose the other two.
                    HourlyForecastVO hourlyForecast = weather.getHourlyForecast();

                    if (hourlyForecast != null) {
                        if (hourlyForecast.hasForecast()) {
                            ArrayList<HourlyForecastHourVO> hourlyforecast = hourlyForecast.getForecast();
                            final int size = hourlyforecast.size();
                            HourlyForecastHourVO hourForecast = null;

                            // current hour
                            if (size >= 1)
                                hourForecast = hourlyforecast.get(0);

                            if (hourForecast != null) {
                                mWeatherTemperatureTextView.setText(String.valueOf(""
                                        + (isMetric ? hourForecast.getTempMetric() : hourForecast.getTempEnglish()) + "\u00B0"));
                                setWeatherIcon(getWeatherIconImageView(), "digital_", hourForecast.getParsedIcon());
                            }

                            // chart index
                            int index = mChartWeatherView.getFirstDataIndexValue();
                            // As in the daily path, an invalid index leaves the previous hourly
                            // entry in place for this slot.
                            if (index != -1 && index < size)
                                hourForecast = hourlyforecast.get(index);

                            if (hourForecast != null) {
                                mHourTemperatureTextView_2.setText(String.valueOf(""
                                        + (isMetric ? hourForecast.getTempMetric() : hourForecast.getTempEnglish()) + "\u00B0"));
                                setWeatherIcon(mHourWeatherIconImageView_2, "digital_", hourForecast.getParsedIcon());
                            }

                            // chart index
                            index = mChartWeatherView.getSecondDataIndexValue();
                            if (index != -1 && index < size)
                                hourForecast = hourlyforecast.get(index);

                            if (hourForecast != null) {
                                mHourTemperatureTextView_3.setText(String.valueOf(""
                                        + (isMetric ? hourForecast.getTempMetric() : hourForecast.getTempEnglish()) + "\u00B0"));
                                setWeatherIcon(mHourWeatherIconImageView_3, "digital_", hourForecast.getParsedIcon());
                            }
                        }
                    }
                }
            }
        }

        // The bottom row shows three readings that avoid the quantity the chart draws. A wind
        // chart gives dew point, POP and pressure; a dew point chart gives pressure, POP and wind;
        // a POP chart gives dew point, pressure and wind; any other type gives dew point, POP and
        // wind.
        if(mWeatherModel != null) {
            if (mChartWeatherView.isDataType_Wind()) {
                mLeftLabelTextView.setText(mDewPointTranslation);

                // Dew point is truncated by the int cast, so 12.8 shows "12°". A value the model
                // reports as not available shows "-" instead.
                final double dewPoint = mWeatherModel.getDewPoint(mSettings.isTemperatureUnitsMetric());
                if (!WeatherModel.isValueNotAvailable(dewPoint))
                    mLeftValueTextView.setText(String.valueOf((int)dewPoint) +  "\u00B0");
                else
                    mLeftValueTextView.setText("-");

                mMiddleLabelTextView.setText(mPopTranslation);

                final int pop = mWeatherModel.getPOP();
                if (!WeatherModel.isValueNotAvailable(pop))
                    mMiddleValueTextView.setText(String.valueOf(pop) + "%");
                else
                    mMiddleValueTextView.setText("-");

                // Metric pressure is truncated to an integer, so 1013.7 shows "1013". Imperial
                // pressure keeps the full double text, such as "29.92".
                final double pressure = mWeatherModel.getPressure(isMetric);
                if(!WeatherModel.isValueNotAvailable(pressure)) {
                    String value;
                    if(isMetric)
                        value = String.valueOf((int)pressure);
                    else
                        value = String.valueOf(pressure);
                    mRightValueTextView.setText(value);
                }
                else
                    mRightValueTextView.setText("-");

                mRightLabelTextView.setText(mPressureTranslation);
            }
            else
            if (mChartWeatherView.isDataType_DewPoint()) {
                // In the dew point chart, pressure moves to the left column and wind takes the
                // right column.
                mLeftLabelTextView.setText(mPressureTranslation);

                final double pressure = mWeatherModel.getPressure(isMetric);
                if(!WeatherModel.isValueNotAvailable(pressure)) {
                    String value;
                    if(isMetric)
                        value = String.valueOf((int)pressure);
                    else
                        value = String.valueOf(pressure);
                    mLeftValueTextView.setText(value);
                }
                else
                    mLeftValueTextView.setText("-");

                mMiddleLabelTextView.setText(mPopTranslation);

                final int pop = mWeatherModel.getPOP();
                if (!WeatherModel.isValueNotAvailable(pop))
                    mMiddleValueTextView.setText(String.valueOf(pop) + "%");
                else
                    mMiddleValueTextView.setText("-");

                // Wind speed uses the unit chosen in settings.
                String windSpeedUnit = mSettings.getWindSpeedUnit();
                final int windSpeed = mWeatherModel.getWindSpeed(windSpeedUnit);

                if(!WeatherModel.isValueNotAvailable(windSpeed)) {
                    mRightValueTextView.setText(String.valueOf(windSpeed));
                }
                else
                    mRightValueTextView.setText("-");

                // When the model gives a wind direction, it is upper-cased and appended to the
                // label, such as "WIND NW"; otherwise the label is just the wind text.
                if(mWeatherModel.getWindDirFromWindDegrees() != null)
                    mRightLabelTextView.setText(String.valueOf(mWindTranslation + " " + mWeatherModel.getWindDirFromWindDegrees().toUpperCase()));
                else
                    mRightLabelTextView.setText(String.valueOf(mWindTranslation));
            }
            else
            if (mChartWeatherView.isDataType_POP()) {
                // In the POP chart, pressure takes the middle column in place of POP.
                mLeftLabelTextView.setText(mDewPointTranslation);

                final double dewPoint = mWeatherModel.getDewPoint(mSettings.isTemperatureUnitsMetric());
                if (!WeatherModel.isValueNotAvailable(dewPoint))
                    mLeftValueTextView.setText(String.valueOf((int)dewPoint) +  "\u00B0");
                else
                    mLeftValueTextView.setText("-");

                mMiddleLabelTextView.setText(mPressureTranslation);

                final double pressure = mWeatherModel.getPressure(isMetric);
                if(!WeatherModel.isValueNotAvailable(pressure)) {
                    String value;
                    if(isMetric)
                        value = String.valueOf((int)pressure);
                    else
                        value = String.valueOf(pressure);
                    mMiddleValueTextView.setText(value);
                }
                else
                    mMiddleValueTextView.setText("-");

                String windSpeedUnit = mSettings.getWindSpeedUnit();
                final int windSpeed = mWeatherModel.getWindSpeed(windSpeedUnit);

                if(!WeatherModel.isValueNotAvailable(windSpeed)) {
                    mRightValueTextView.setText(String.valueOf(windSpeed));
                }
                else
                    mRightValueTextView.setText("-");

                if(mWeatherModel.getWindDirFromWindDegrees() != null)
                    mRightLabelTextView.setText(String.valueOf(mWindTranslation + " " + mWeatherModel.getWindDirFromWindDegrees().toUpperCase()));
                else
                    mRightLabelTextView.setText(String.valueOf(mWindTranslation));
            } else {
                // Every other chart type, including temperature, MSLP, humidity, sky and QPF, uses
                // dew point, POP and wind.
                mLeftLabelTextView.setText(mDewPointTranslation);

                final double dewPoint = mWeatherModel.getDewPoint(mSettings.isTemperatureUnitsMetric());
                if (!WeatherModel.isValueNotAvailable(dewPoint))
                    mLeftValueTextView.setText(String.valueOf((int)dewPoint) +  "\u00B0");
                else
                    mLeftValueTextView.setText("-");

                mMiddleLabelTextView.setText(mPopTranslation);

                final int pop = mWeatherModel.getPOP();
                if (!WeatherModel.isValueNotAvailable(pop))
                    mMiddleValueTextView.setText(String.valueOf(pop) + "%");
                else
                    mMiddleValueTextView.setText("-");

                String windSpeedUnit = mSettings.getWindSpeedUnit();
                final int windSpeed = mWeatherModel.getWindSpeed(windSpeedUnit);

                if(!WeatherModel.isValueNotAvailable(windSpeed)) {
                    mRightValueTextView.setText(String.valueOf(windSpeed));
                }
                else
                    mRightValueTextView.setText("-");

                if(mWeatherModel.getWindDirFromWindDegrees() != null)
                    mRightLabelTextView.setText(String.valueOf(mWindTranslation + " " + mWeatherModel.getWindDirFromWindDegrees().toUpperCase()));
                else
                    mRightLabelTextView.setText(String.valueOf(mWindTranslation));
            }
        }

        // Fills the label and value beside the chart for the selected data type. A type that
        // matches no branch leaves the previous texts in place.
        if(mWeatherModel != null) {
            if (mChartValueTextView != null) {
                if (mChartWeatherView != null) {
                    if (mChartWeatherView.isDataType_MSLP()) {
                        final double pressure = mWeatherModel.getPressure(isMetric);
                        if(!WeatherModel.isValueNotAvailable(pressure)) {
                            String value;
                            if(isMetric)
                                value = String.valueOf((int)pressure);
                            else
                                value = String.valueOf(pressure);
                            mChartValueTextView.setText(value);
                        }
                        else
                            mChartValueTextView.setText("-");
                        mChartLabelTextView.setText(mPressureTranslation);
                    }
                    else
                    if (mChartWeatherView.isDataType_DewPoint()) {
                        // The chart value rounds while the bottom row truncates, so a dew point of
                        // 12.8 shows "13°" here and "12°" below.
                        final double dewPoint = mWeatherModel.getDewPoint(isMetric);
                        if (!WeatherModel.isValueNotAvailable(dewPoint))
                            mChartValueTextView.setText(String.valueOf(Math.round(dewPoint)) + "\u00B0");
                        else
                            mChartValueTextView.setText("-");
                        mChartLabelTextView.setText(mDewPointTranslation);
                    }
                    else
                    if (mChartWeatherView.isDataType_Temperature()) {
                        // A temperature chart shows no side label or value; the forecast slots
                        // already carry temperatures.
                        mChartValueTextView.setText("");
                        mChartLabelTextView.setText("");
                    }
                    else
                    if (mChartWeatherView.isDataType_Wind()) {
                        final int value = mWeatherModel.getWindSpeed(mSettings.getWindSpeedUnit());
                        if (!WeatherModel.isValueNotAvailable(value))
                            mChartValueTextView.setText(String.valueOf(Math.round(value)));
                        else
                            mChartValueTextView.setText("-");
                        mChartLabelTextView.setText(mWindTranslation);
                    }
                    else
                    if (mChartWeatherView.isDataType_POP()) {
                        final int value = mWeatherModel.getPOP();
                        if (!WeatherModel.isValueNotAvailable(value))
                            mChartValueTextView.setText(value + "%");
                        else
                            mChartValueTextView.setText("-");
                        mChartLabelTextView.setText(mPopTranslation);
                    }
                    else
                    if (mChartWeatherView.isDataType_Humidity()) {
                        // Humidity is shown exactly as the model returns it, with no percent sign
                        // added here.
                        mChartValueTextView.setText(mWeatherModel.getHumidity());
                        mChartLabelTextView.setText(mHumidityTranslation);
                    }
                    else
                    if (mChartWeatherView.isDataType_Sky()) {
                        final int sky = mWeatherModel.getSky();
                        if (!WeatherModel.isValueNotAvailable(sky))
                            mChartValueTextView.setText(sky + "%");
                        else
                            mChartValueTextView.setText("-");
                        mChartLabelTextView.setText(mSkyTranslation);
                    }
                    else
                    if (mChartWeatherView.isDataType_QPF()) {
                        final double qpf = mWeatherModel.getQPF(isMetric);
                        if(!WeatherModel.isValueNotAvailable(qpf)) {
                            // Formats with one decimal in the default locale, so 0.27 shows "0.3",
                            // and some locales use a comma as the decimal mark.
                            String value = String.format("%.1f", qpf);
                            mChartValueTextView.setText(value);
                        }
                        else
                            mChartValueTextView.setText("-");
                        mChartLabelTextView.setText(mQpfTranslation);
                    }
                }
            }
        }

        // Everything below the clock is hidden in ambient and shown in interactive mode or active
        // mode shown in ambient.
        int visibility = GONE;

        if(isActiveModeInAmbientMode || mIsInInteractiveMode)
            visibility = VISIBLE;


        mRightValueTextView.setVisibility(visibility);
        mRightLabelTextView.setVisibility(visibility);
        mSunsetOrSunriseLabelTextView.setVisibility(visibility);
        mSunsetOrSunriseHourTextView.setVisibility(visibility);
        mLeftLabelTextView.setVisibility(visibility);
        mLeftValueTextView.setVisibility(visibility);
        mMiddleLabelTextView.setVisibility(visibility);
        mMiddleValueTextView.setVisibility(visibility);
        mChartLabelTextView.setVisibility(visibility);
        mChartValueTextView.setVisibility(visibility);
        mPathImageView.setVisibility(visibility);
        mCircleBelowSunImageView.setVisibility(visibility);

        if (mBottomChinImageView != null)
            mBottomChinImageView.setVisibility(visibility);

        mHourTemperatureTextView_2.setVisibility(visibility);
        mHourWeatherIconImageView_2.setVisibility(visibility);
        mHourTemperatureTextView_3.setVisibility(visibility);
        mHourWeatherIconImageView_3.setVisibility(visibility);
        mChartWeatherView.setVisibility(visibility);

        // The zone image only follows the shared visibility when settings allow the heart-rate
        // monitor; otherwise it stays hidden.
        if(hasHeartRateMonitorView()) {
            if (mSettings.canUseHeartRateMonitor())
                mHeartRateZoneImageView.setVisibility(visibility);
            else
                mHeartRateZoneImageView.setVisibility(GONE);
        }

        // In active states both LCD level views are shown. In ambient, each view follows its own
        // settings flag, and a shown view takes the numeric-value setting.
        if (mIsRound) {
            if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
                mPhoneBatteryLevelView.setVisibility(VISIBLE);
                mWearBatteryLevelView.setVisibility(VISIBLE);
            } else {
                if (mSettings.canShowBatteryLevelOnAmbientScreen()) {
                    mWearBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mWearBatteryLevelView.setVisibility(VISIBLE);
                } else
                    mWearBatteryLevelView.setVisibility(GONE);

                if (mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                    mPhoneBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
                    mPhoneBatteryLevelView.setVisibility(VISIBLE);
                } else
                    mPhoneBatteryLevelView.setVisibility(GONE);
            }

            // In active states the numeric value inside the LCD views is turned off. The separate
            // percentage text views carry the number there when the numeric setting is on.
            if (mWearBatteryLevelView != null) {
                if (isActiveModeInAmbientMode || mIsInInteractiveMode)
                    mWearBatteryLevelView.canShowNumericValue(false);
                else
                    mWearBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
            }

            if (mWearBatteryLevelTextView != null) {
                // The percentage texts are hidden in ambient. When neither the interactive nor the
                // ambient flag is set, they keep their last visibility.
                if (mIsInInteractiveMode || isActiveModeInAmbientMode()) {
                    mWearBatteryLevelTextView.setVisibility(mSettings.canShowNumericBatteryLevel() ? VISIBLE : GONE);
                } else if (mIsInAmbientMode)
                    mWearBatteryLevelTextView.setVisibility(GONE);
            }

            if (mPhoneBatteryLevelView != null) {
                if (isActiveModeInAmbientMode || mIsInInteractiveMode)
                    mPhoneBatteryLevelView.canShowNumericValue(false);
                else
                    mPhoneBatteryLevelView.canShowNumericValue(mSettings.canShowNumericBatteryLevel());
            }

            if (mPhoneBatteryLevelTextView != null) {
                if (mIsInInteractiveMode || isActiveModeInAmbientMode()) {
                    mPhoneBatteryLevelTextView.setVisibility(mSettings.canShowNumericBatteryLevel() ? VISIBLE : GONE);
                } else if (mIsInAmbientMode)
                    mPhoneBatteryLevelTextView.setVisibility(GONE);
            }

            // The mirrored battery images appear only in active states; ambient relies on the LCD
            // views.
            if (mWearBatteryLevelImageView != null) {
                if (mIsInInteractiveMode || isActiveModeInAmbientMode())
                    mWearBatteryLevelImageView.setVisibility(VISIBLE);
                else
                    mWearBatteryLevelImageView.setVisibility(GONE);
            }
            if (mPhoneBatteryLevelImageView != null) {
                if (mIsInInteractiveMode || isActiveModeInAmbientMode())
                    mPhoneBatteryLevelImageView.setVisibility(VISIBLE);
                else
                    mPhoneBatteryLevelImageView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void createHeartRateMonitorView(String direction, @ColorInt int tintcolor) {
        // Without a sensor the monitor is never created, so code in this class checks
        // hasHeartRateMonitorView before using it. The view starts hidden, and create adds it
        // after the battery, fitness and tap-lock views, so it draws over them.
        if(mHasHeartRateSensor) {

            // no animation on the Moto 360 with the 320px screen and the 30px bottom inset
            boolean canAnimate = !WearSettings.isMotorolaMoto360() || mWidth != 320 || mInsetBottom != 30;

            int iconSize = (int) getResources().getDimension(R.dimen.iw_digital_heart_rate_icon_size);
            float textSize = getResources().getDimension(R.dimen.iw_digital_heart_rate_text_size);

            mHeartRateMonitorView = new DigitalHeartRateMonitorView(getContext(), iconSize, textSize, direction, tintcolor);

            // Settings can be missing this early; in that case the maximum heart rate falls back
            // to the default computed by Constants.
            if(mSettings != null)
                mHeartRateMonitorView.setHRmax(mSettings.getHRmax());
            else
                mHeartRateMonitorView.setHRmax(Constants.calculateDefaultHRmax());

            mHeartRateMonitorView.setVisibility(GONE);

            // Lets the child ask this face to redraw when its content changes, the same hookup
            // that the battery and chart views get.
            mHeartRateMonitorView.setOnViewNeedToInvalidateListener(this);

            mHeartRateMonitorView.canAnimate(canAnimate);
            this.addView(mHeartRateMonitorView);

            setMargin(mHeartRateMonitorView, 4, 4, 4, 4);
        }
    }

    @Override
    protected void createPhoneBatteryLevelView(int numericValuePosition, @ColorInt int tintcolor) {
        // A repeated call replaces the old view: it is removed and destroyed first, so the views
        // never stack.
        if(mPhoneBatteryLevelView != null) {
            removeView(mPhoneBatteryLevelView);
            mPhoneBatteryLevelView.destroy();
        }

        // Width and height read the same dimension, so the battery icon area is square.
        int itemWidth = (int) getResources().getDimension(R.dimen.iw_lcd_weather_battery_icon_size);
        int itemHeight = (int) getResources().getDimension(R.dimen.iw_lcd_weather_battery_icon_size);
        int fontSize = (int) getResources().getDimension(R.dimen.battery_percent_text_size);

        mPhoneBatteryLevelView = new LCDPhoneBatteryLevelView(getContext(), itemWidth, itemHeight, fontSize);
        mPhoneBatteryLevelView.setTint(tintcolor);
        mPhoneBatteryLevelView.setOnViewNeedToInvalidateListener(this);
        mPhoneBatteryLevelView.setNumericValuePosition(numericValuePosition);

        addView(mPhoneBatteryLevelView);
    }

    @Override
    protected void createWearBatteryLevelWhiteView(int numericValuePosition) {
        // Same replacement rule as the phone view. This view gets no tint here; the prepare
        // methods tint it for each mode.
        if(mWearBatteryLevelView != null) {
            removeView(mWearBatteryLevelView);
            mWearBatteryLevelView.destroy();
        }

        int itemWidth = (int) getResources().getDimension(R.dimen.iw_lcd_weather_battery_icon_size);
        int itemHeight = (int) getResources().getDimension(R.dimen.iw_lcd_weather_battery_icon_size);
        int fontSize = (int) getResources().getDimension(R.dimen.battery_percent_text_size);

        mWearBatteryLevelView = new LCDWearBatteryLevelView(getContext(), itemWidth, itemHeight, fontSize);
        mWearBatteryLevelView.setOnViewNeedToInvalidateListener(this);
        mWearBatteryLevelView.setNumericValuePosition(numericValuePosition);

        addView(mWearBatteryLevelView);
    }

    @Override
    protected void createTapLockView() {
        // Starts hidden. Its locked or unlocked look follows mIsTapLocked at creation time.
        mTapLockView = new DigitalTapLockView(getContext());
        mTapLockView.setVisibility(GONE);
        mTapLockView.setState(mIsTapLocked);
        addView(mTapLockView);
        setMargin(mTapLockView, 4, 4, 4, 4);
    }

    @Override
    protected void create() {
        createEmptyBackgroundBitmap();

        iw_digital_current_hour_text_size = getResources().getDimension(R.dimen.iw_digital_current_hour_text_size);
        iw_digital_text_size_big = getResources().getDimension(R.dimen.iw_digital_text_size_big);
        iw_digital_text_size_medium = getResources().getDimension(R.dimen.iw_digital_text_size_medium);
        iw_digital_text_size_small = getResources().getDimension(R.dimen.iw_digital_text_size_small);
        iw_digital_text_size_smallest = getResources().getDimension(R.dimen.iw_digital_text_size_smallest);
        iw_digital_icon_size_big = (int)getResources().getDimension(R.dimen.iw_digital_icon_size_big);
        iw_digital_icon_size_medium = (int)getResources().getDimension(R.dimen.iw_digital_icon_size_medium);
        iw_digital_icon_size_small = (int)getResources().getDimension(R.dimen.iw_digital_icon_size_small);
        iw_digital_sunset_sunrise_icon_size = (int)getResources().getDimension(R.dimen.iw_digital_sunset_sunrise_icon_size);
        iw_digital_battery_icon_margin = getResources().getInteger(R.integer.iw_digital_battery_icon_margin);
        iw_digital_chin_bottom_margin = getResources().getInteger(R.integer.iw_digital_chin_bottom_margin);
        iw_digital_battery_percent_margin = getResources().getInteger(R.integer.iw_digital_battery_percent_margin);
        iw_digital_battery_percent_bottom_margin = getResources().getInteger(R.integer.iw_digital_battery_percent_bottom_margin);
        iw_digital_current_date_pos_y = (int) getResources().getDimension(R.dimen.iw_digital_current_date_pos_y);
        iw_digital_current_hour_pos_y = (int) getResources().getDimension(R.dimen.iw_digital_current_hour_pos_y);
        iw_digital_chart_pos_y = (int) getResources().getDimension(R.dimen.iw_digital_chart_pos_y);
        iw_digital_sunset_sunrise_hour_bottom_pos_y = (int) getResources().getDimension(R.dimen.iw_digital_sunset_sunrise_hour_bottom_pos_y);
        iw_digital_sun_path_pos_y = (int) getResources().getDimension(R.dimen.iw_digital_sun_path_pos_y);
        iw_digital_forecast_center_pos_y = (int) getResources().getDimension(R.dimen.iw_digital_forecast_center_pos_y);
        iw_digital_battery_level_pos_x = (int) getResources().getDimension(R.dimen.iw_digital_battery_level_pos_x);
        iw_digital_chart_width = (int) getResources().getDimension(R.dimen.iw_digital_chart_width);
        iw_digital_chart_height = (int) getResources().getDimension(R.dimen.iw_digital_chart_height);
        iw_digital_chart_text_size = (int) getResources().getDimension(R.dimen.iw_digital_chart_text_size);
        iw_digital_bottom_row_margin = getResources().getInteger(R.integer.iw_digital_bottom_row_margin);

        // The fit sizes are only needed by the square layout, so round screens skip reading them.
        if(!mIsRound) {
            iw_digital_google_fit_text_size = (int)getResources().getDimension(R.dimen.iw_digital_google_fit_text_size);
            iw_digital_google_fit_size = (int)getResources().getDimension(R.dimen.iw_digital_google_fit_size);
        }

        // Fixed English upper-case label texts. They are used by the bottom row, the chart side
        // label and the sunset/sunrise toggle.
        mTemperatureTranslation = "TEMPERATURE";
        mWindTranslation = "WIND";
        mDewPointTranslation = "DEW POINT";
        mPressureTranslation = "PRESSURE";
        mSunsetTranslation = "SUNSET";
        mSunriseTranslation = "SUNRISE";
        mPopTranslation = "POP";
        mHumidityTranslation = "HUMIDITY";
        mSkyTranslation = "CLOUD COVER";
        mQpfTranslation = "QPF";

        super.create();

        mDateFormat = new SimpleDateFormat("", Locale.ENGLISH);

        // -1 means no style has been chosen yet. A style missing from mStyles also falls back to
        // the basic dark colors below.
        if(mStyle == -1)
            mStyle = STYLE_BASIC_DARK;

        mColors = getColorsForStyle(mStyle);

        if(mColors == null)
            mColors = getColorsForStyle(STYLE_BASIC_DARK);

        mBackgroundColor = mColors[0];
        mTextColor = mColors[1];
        mValueColor = mColors[2];

        mActiveScreenBatteryLevelColor = mValueColor;

        // The chart is added first among this face's own views, so every later view draws on top
        // of it.
        mChartWeatherView = new PrileFenWeatherView(getContext(), iw_digital_chart_text_size);
        mChartWeatherView.setOnViewNeedToInvalidateListener(this);
        addView(mChartWeatherView);

        // The chin exists only on round screens. The round layout anchors the bottom row and the
        // heart-rate views to it.
        if(mIsRound) {
            mBottomChinImageView = createImageView();
            mBottomChinImageView.setImageResource(R.drawable.ic_iw_digital_bottom_chin);
            mBottomChinImageView.setVisibility(GONE);
            addView(mBottomChinImageView);
        }

        mPathImageView = createImageView();
        mPathImageView.setImageResource(R.drawable.ic_iw_digital_sun_path);
        mPathImageView.setVisibility(GONE);
        addView(mPathImageView);

        // The circle is added before the sun so it draws beneath it. It is tinted with the
        // background color and made PADDING_2_DP larger, so it masks the path line around the sun.
        mCircleBelowSunImageView = createImageView();
        mCircleBelowSunImageView.setImageResource(R.drawable.ic_iw_digital_circle);
        mCircleBelowSunImageView.setVisibility(GONE);
        addView(mCircleBelowSunImageView);

        mSunImageView = createImageView();
        mSunImageView.setImageResource(R.drawable.ic_iw_digital_icon_sun);
        mSunImageView.setVisibility(GONE);
        addView(mSunImageView);

        // Round screens add two battery images. Both start on the 0 image and stay hidden until a
        // refresh and the visibility rules show them.
        if(mIsRound) {
            mWearBatteryLevelImageView = createImageView();
            mWearBatteryLevelImageView.setImageResource(R.drawable.ic_iw_digital_battery_0);
            mWearBatteryLevelImageView.setVisibility(GONE);
            addView(mWearBatteryLevelImageView);

            mPhoneBatteryLevelImageView = createImageView();
            mPhoneBatteryLevelImageView.setImageResource(R.drawable.ic_iw_digital_battery_0);
            mPhoneBatteryLevelImageView.setVisibility(GONE);
            addView(mPhoneBatteryLevelImageView);
        }

        // Starting typefaces, sizes and colors for views the base class manages. The prepare
        // methods later replace these values for the clock, date and temperature views.
        createDigitalClockTextView(getDefaultValueTypeface(), 80, 0xFFDE544F);
        createCurrentDateTextView(getDefaultValueTypeface(), 24, 0xFF010101);
        createWindSpeedTextView(getDefaultValueTypeface(), 28, Color.WHITE);
        createWeatherIconImageView();
        createWeatherTemperatureTextView(getDefaultValueTypeface(), 28, Color.WHITE);
        createWearBatteryLevelWhiteView(2);
        createPhoneBatteryLevelView(2, Color.WHITE);
        createAmbientHourlyWeatherView();
        createStationIdTextView();
        createCityInAmbientTextView();
        createFitnessView();
        createTapLockView();

        createHeartRateMonitorView("right", Color.BLACK);

        // Only with a monitor present does the face register as its listener and add a zone image.
        // That image is squeezed to half width on square screens.
        if(hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTypeface(getDefaultValueTypeface());
            mHeartRateMonitorView.setHeartRateListener(this);

            mHeartRateZoneImageView = createImageView();
            mHeartRateZoneImageView.setImageResource(getHeartRateZoneImageResource(0));
            mHeartRateZoneImageView.setVisibility(GONE);
            if(!mIsRound)
                mHeartRateZoneImageView.setScaleX(0.5f);
            addView(mHeartRateZoneImageView);
        }

        // Base views for the radar timestamp and messages, then the base ambient layout, all added
        // before the bottom-row texts.
        createRadarDataTimestampTextView();
        createWatchfaceMessageTextView();
        createDefaultAmbientLayout();

        // Labels use the condensed bold face and values the square face. Sizes come from the
        // dimensions read above, and colors start white until the prepare methods tint them.
        mRightLabelTextView = createSingleLineTextView(getDefaultLabelTypeface(), iw_digital_text_size_smallest, Color.WHITE, false);
        mRightLabelTextView.setText(mWindTranslation);
        addView(mRightLabelTextView);

        mRightValueTextView = createSingleLineTextView(getDefaultLabelTypeface(), iw_digital_text_size_medium, Color.WHITE, false);
        addView(mRightValueTextView);

        mSunsetOrSunriseLabelTextView = createSingleLineTextView(getDefaultLabelTypeface(), iw_digital_text_size_smallest, Color.WHITE, false);
        addView(mSunsetOrSunriseLabelTextView);

        mSunsetOrSunriseHourTextView = createSingleLineTextView(getDefaultValueTypeface(), iw_digital_text_size_small, Color.WHITE, false);
        addView(mSunsetOrSunriseHourTextView);

        mLeftLabelTextView = createSingleLineTextView(getDefaultLabelTypeface(), iw_digital_text_size_smallest, Color.WHITE, false);
        mLeftLabelTextView.setText(mDewPointTranslation);
        addView(mLeftLabelTextView);

        mLeftValueTextView = createSingleLineTextView(getDefaultValueTypeface(), iw_digital_text_size_medium, Color.WHITE, false);
        addView(mLeftValueTextView);

        // Percentage texts for the round battery images; they start hidden and are shown by
        // setImageResources when the numeric setting is on.
        if(mIsRound) {
            mWearBatteryLevelTextView = createSingleLineTextView(getDefaultValueTypeface(), iw_digital_text_size_smallest, Color.WHITE, false);
            mWearBatteryLevelTextView.setVisibility(GONE);
            addView(mWearBatteryLevelTextView);

            mPhoneBatteryLevelTextView = createSingleLineTextView(getDefaultValueTypeface(), iw_digital_text_size_smallest, Color.WHITE, false);
            mPhoneBatteryLevelTextView.setVisibility(GONE);
            addView(mPhoneBatteryLevelTextView);
        }

        mMiddleLabelTextView = createSingleLineTextView(getDefaultLabelTypeface(), iw_digital_text_size_smallest, Color.WHITE, false);
        mMiddleLabelTextView.setText("POP");
        addView(mMiddleLabelTextView);

        mMiddleValueTextView = createSingleLineTextView(getDefaultValueTypeface(), iw_digital_text_size_medium, Color.WHITE, false);
        addView(mMiddleValueTextView);

        mChartLabelTextView = createSingleLineTextView(getDefaultLabelTypeface(), iw_digital_text_size_smallest, Color.WHITE, false);
        mChartLabelTextView.setText(mPressureTranslation);
        addView(mChartLabelTextView);

        mChartValueTextView = createSingleLineTextView(getDefaultValueTypeface(), iw_digital_text_size_medium, Color.WHITE, false);
        addView(mChartValueTextView);

        // The second and third forecast slots get larger text than the bottom row, matching the
        // main temperature view.
        mHourTemperatureTextView_2 = createSingleLineTextView(getDefaultValueTypeface(), iw_digital_text_size_big, Color.WHITE, false);
        addView(mHourTemperatureTextView_2);

        mHourTemperatureTextView_3 = createSingleLineTextView(getDefaultValueTypeface(), iw_digital_text_size_big, Color.WHITE, false);
        addView(mHourTemperatureTextView_3);

        // The forecast icons stay empty until setWeatherIcon fills them in setImageResources.
        mHourWeatherIconImageView_2 = createImageView();
        addView(mHourWeatherIconImageView_2);

        mHourWeatherIconImageView_3 = createImageView();
        addView(mHourWeatherIconImageView_3);
    }

    @Override
    protected void prepareRoundActiveView() {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        final int textColor = getAmbientTextColor();
        final boolean isCurrentHourVisible = isCurrentWeatherVisible();
        final boolean isCurrentDayVisible = isCurrentDateVisible();

        int value_color, label_color, bg_color;

        if (isActiveModeInAmbientMode){
            label_color = value_color = textColor;
            bg_color = 0xFF000000;
        } else {
            value_color = mValueColor;
            label_color = mTextColor;
            bg_color = mColors[0];
        }

        // The clock is always visible here. The date, the main temperature and the right value
        // follow the base visibility checks for date and weather.
        TextView textView = getDigitalClockTextView();
        textView.setVisibility(VISIBLE);
        textView.setTypeface(getDefaultValueTypeface());
        setTextSizeInPX(textView, iw_digital_current_hour_text_size);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.getPaint().setAntiAlias(isTextAntiAliased());
        textView.setTextColor(value_color);

        textView = getCurrentDateTextView();
        textView.setTypeface(getDefaultValueTypeface());
        setTextSizeInPX(textView, iw_digital_text_size_medium);
        textView.setVisibility(isCurrentDayVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());
        textView.setTextColor(value_color);

        textView = getWeatherTemperatureTextView();
        textView.setTypeface(getDefaultValueTypeface());
        setTextSizeInPX(textView, iw_digital_text_size_big);
        textView.setAlpha(1.0f);
        textView.setTextColor(value_color);
        textView.setVisibility(isCurrentHourVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());


        // Right value TextView
        textView = mRightValueTextView;
        textView.setTypeface(getDefaultValueTypeface());
        setTextSizeInPX(textView, iw_digital_text_size_medium);
        textView.setTextColor(value_color);
        textView.setAlpha(1.0f);
        textView.setVisibility(isCurrentHourVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Right label TextView
        textView = mRightLabelTextView;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // SunsetOrSunriseLabel TextView
        textView = mSunsetOrSunriseLabelTextView;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // SunsetOrSunrise hour TextView
        textView = mSunsetOrSunriseHourTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Left label TextView
        textView = mLeftLabelTextView;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Left value TextView
        textView = mLeftValueTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Phone battery TextView
        textView = mPhoneBatteryLevelTextView;
        // The round-only percentage texts and battery images are used without null checks; this
        // method runs for round screens, where create built them.
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Wear battery TextView
        textView = mWearBatteryLevelTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // MiddleLabel  TextView
        textView = mMiddleLabelTextView;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // MiddleValue TextView
        textView = mMiddleValueTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Chart label TextView
        textView = mChartLabelTextView;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Chart value TextView
        textView = mChartValueTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Hours forecast_2 TextView
        textView = mHourTemperatureTextView_2;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Hours forecast_3 TextView
        textView = mHourTemperatureTextView_3;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());


        ImageView imageView = getWeatherIconImageView();
        imageView.setAlpha(1.0f);
        imageView.setColorFilter(value_color);
        imageView.setVisibility(isCurrentHourVisible ? View.VISIBLE : View.GONE);

        mSunImageView.setColorFilter(value_color);

        // Tinting the circle with the background color lets it cover the sun path around the sun
        // icon.
        mCircleBelowSunImageView.setColorFilter(bg_color);

        imageView = mBottomChinImageView;
        // The chin takes the value color only when there is no bottom inset and the heart-rate
        // monitor is in use; otherwise it blends in with the background color.
        if(!hasInsetBottom()) {
            if (hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor())
                imageView.setColorFilter(value_color);
            else
                imageView.setColorFilter(bg_color);
        }
        else
            imageView.setColorFilter(bg_color);

        mHourWeatherIconImageView_2.setColorFilter(value_color);

        mHourWeatherIconImageView_3.setColorFilter(value_color);

        if(hasHeartRateMonitorView()) {
            mHeartRateZoneImageView.setColorFilter(value_color);
            setMarginBottom(mHeartRateZoneImageView, 1);
        }

        mPathImageView.setColorFilter(value_color);
        mWearBatteryLevelImageView.setColorFilter(value_color);
        mPhoneBatteryLevelImageView.setColorFilter(value_color);

        if(mChartWeatherView != null)
            mChartWeatherView.setTint(value_color);

        // Both LCD battery views use the value typeface. The wear view gets a left margin and the
        // phone view a right margin of the same size.
        this.getWearBatteryLevelView().setTypeface(getDefaultValueTypeface());
        this.getPhoneBatteryLevelView().setTypeface(getDefaultValueTypeface());
        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(1);

        setMargin(getWearBatteryLevelView(), iw_digital_battery_icon_margin, 0, 0, 0);
        setMargin(getPhoneBatteryLevelView(), 0, 0, iw_digital_battery_icon_margin, 0);

        if (getWearBatteryLevelView() != null)
            getWearBatteryLevelView().setTint(isActiveModeInAmbientMode ? textColor : mActiveScreenBatteryLevelColor);

        if (getPhoneBatteryLevelView() != null)
            getPhoneBatteryLevelView().setTint(isActiveModeInAmbientMode ? textColor : mActiveScreenBatteryLevelColor);


        // Mirrors the phone battery image horizontally, so it faces the wear image placed on the
        // opposite side of the screen.
        mPhoneBatteryLevelImageView.setScaleX(-1.0f);
        mWearBatteryLevelImageView.setVisibility(View.VISIBLE);
        mPhoneBatteryLevelImageView.setVisibility(View.VISIBLE);

        // On round screens the fitness view is a dashed arc without labels or units, colored like
        // the values. It fills the parent with no margin.
        if(hasFitnessView()){
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);

            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setCanDrawBackground(false);
            // The arc is 6 dp wide when the WearSettings device check is true, and 4 dp otherwise.
            mFitnessView.setStrokeWidthInDP(WearSettings.isMotorolaMoto360() ? 6.0f : 4.0f);
            mFitnessView.setCanDrawLabel(false);
            mFitnessView.setCanDrawUnit(false);
            mFitnessView.setDashedLineStyle(PADDING_5_DP);
            mFitnessView.setCanUseMultipleValues(false);
            mFitnessView.setColor(value_color);
            mFitnessView.setTextColor(value_color);

            setMargin(mFitnessView, 0, 0, 0, 0);
        }

        if(hasTapLockView())
            mTapLockView.setColorFilter(isActiveModeInAmbientMode ? textColor : mActiveScreenBatteryLevelColor);

        // Heart-rate colors: active mode in ambient uses the ambient color. With a bottom inset
        // the value color is used. Without an inset, the background color is used when there is no
        // value or measuring has stopped, and the value color otherwise.
        if(hasHeartRateMonitorView()) {
            if(!isActiveModeInAmbientMode) {
                if(!hasInsetBottom()){

                    if(!mHeartRateMonitorView.hasValue()){
                        mHeartRateMonitorView.setTextColor(bg_color);
                        ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(bg_color);
                    }
                    else
                    if(isHeartRateMeasuringStoped()){
                        mHeartRateMonitorView.setTextColor(bg_color);
                        ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(bg_color);
                    }
                    else {
                        mHeartRateMonitorView.setTextColor(value_color);
                        ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(value_color);
                    }
                }
                else {
                    mHeartRateMonitorView.setTextColor(value_color);
                    ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(value_color);
                }
            }
            else {
                mHeartRateMonitorView.setTextColor(textColor);
                ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(textColor);
            }
        }

        // The layout methods set these views' positions with X and Y, so their margins are reset
        // to zero to keep margins from adding to the offsets.
        setMargin(getWeatherTemperatureTextView(), 0, 0, 0, 0);
        setMargin(getWeatherIconImageView(), 0, 0, 0, 0);
        setMargin(this.mHourTemperatureTextView_2, 0, 0, 0, 0);
        setMargin(this.mHourTemperatureTextView_3, 0, 0, 0, 0);


        // In each bottom column the value sits 3 above its label, and the label sits the
        // bottom-row margin above its anchor.
        setMargin(this.mRightValueTextView, 0, 0, 0, 3);
        setMargin(this.mRightLabelTextView, 0, 0, 0, iw_digital_bottom_row_margin);
        setMargin(this.mLeftValueTextView, 0, 0, 0, 3);
        setMargin(this.mLeftLabelTextView, 0, 0, 0, iw_digital_bottom_row_margin);

        setMargin(this.mMiddleValueTextView, 0, 0, 0, 3);
        setMargin(this.mMiddleLabelTextView, 0, 0, 0, iw_digital_bottom_row_margin);
        setMarginBottom(this.mSunsetOrSunriseLabelTextView, 2);
        setMarginBottom(this.mBottomChinImageView, iw_digital_chin_bottom_margin);

        setMargin(this.mWearBatteryLevelTextView, iw_digital_battery_percent_margin, 0, 0, iw_digital_battery_percent_bottom_margin);
        setMargin(this.mPhoneBatteryLevelTextView, 0, 0, iw_digital_battery_percent_margin, iw_digital_battery_percent_bottom_margin);
    }

    @Override
    protected void prepareSquareActiveView() {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        final int textColor = getAmbientTextColor();
        final boolean isCurrentHourVisible = isCurrentWeatherVisible();
        final boolean isCurrentDayVisible = isCurrentDateVisible();

        int value_color, label_color, bg_color;

        if (isActiveModeInAmbientMode){
            value_color = textColor;
            label_color = textColor;
            bg_color = 0xFF000000;
        } else {
            label_color = mValueColor;
            value_color = mTextColor;
            bg_color = mColors[0];
        }

        TextView textView = getDigitalClockTextView();
        textView.setVisibility(VISIBLE);
        textView.setTypeface(getDefaultValueTypeface());
        setTextSizeInPX(textView, iw_digital_current_hour_text_size);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.getPaint().setAntiAlias(isTextAntiAliased());
        textView.setTextColor(label_color);

        textView = getCurrentDateTextView();
        textView.setTypeface(getDefaultValueTypeface());
        setTextSizeInPX(textView, iw_digital_text_size_medium);
        textView.setVisibility(isCurrentDayVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());
        textView.setTextColor(label_color);

        textView = getWeatherTemperatureTextView();
        textView.setTypeface(getDefaultValueTypeface());
        setTextSizeInPX(textView, iw_digital_text_size_big);
        textView.setAlpha(1.0f);
        textView.setTextColor(label_color);
        textView.setVisibility(isCurrentHourVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Right value TextView
        textView = mRightValueTextView;
        textView.setTypeface(getDefaultValueTypeface());
        setTextSizeInPX(textView, iw_digital_text_size_medium);
        textView.setTextColor(label_color);
        textView.setAlpha(1.0f);
        textView.setVisibility(isCurrentHourVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Right label TextView
        textView = mRightLabelTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // SunsetOrSunriseLabel TextView
        textView = mSunsetOrSunriseLabelTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // SunsetOrSunrise hour TextView
        textView = mSunsetOrSunriseHourTextView;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Left label TextView
        textView = mLeftLabelTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Left value TextView
        textView = mLeftValueTextView;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // MiddleLabel  TextView
        textView = mMiddleLabelTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // MiddleValue TextView
        textView = mMiddleValueTextView;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Chart label TextView
        textView = mChartLabelTextView;
        textView.setTextColor(value_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Chart value TextView
        textView = mChartValueTextView;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Hours forecast_2 TextView
        textView = mHourTemperatureTextView_2;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Hours forecast_3 TextView
        textView = mHourTemperatureTextView_3;
        textView.setTextColor(label_color);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        ImageView imageView = getWeatherIconImageView();
        imageView.setAlpha(1.0f);
        imageView.setColorFilter(label_color);
        // The main weather icon follows the same weather visibility check as the temperature text.
        imageView.setVisibility(isCurrentHourVisible ? View.VISIBLE : View.GONE);

        mSunImageView.setColorFilter(label_color);

        mCircleBelowSunImageView.setColorFilter(bg_color);

        mHourWeatherIconImageView_2.setColorFilter(label_color);

        mHourWeatherIconImageView_3.setColorFilter(label_color);

        if(hasHeartRateMonitorView()) {
            mHeartRateZoneImageView.setColorFilter(label_color);
            setMarginBottom(mHeartRateZoneImageView, 1);
        }

        mPathImageView.setColorFilter(label_color);

        if(mChartWeatherView != null)
            mChartWeatherView.setTint(label_color);

        // Battery views get the same typeface and numeric positions as on round screens, but with
        // margins on both their outer side and top, since the square layout places them in top
        // corners.
        this.getWearBatteryLevelView().setTypeface(getDefaultValueTypeface());
        this.getPhoneBatteryLevelView().setTypeface(getDefaultValueTypeface());
        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(1);

        setMargin(getWearBatteryLevelView(), iw_digital_battery_icon_margin, iw_digital_battery_icon_margin, 0, 0);
        setMargin(getPhoneBatteryLevelView(), 0, iw_digital_battery_icon_margin, iw_digital_battery_icon_margin, 0);

        if (getWearBatteryLevelView() != null)
            getWearBatteryLevelView().setTint(isActiveModeInAmbientMode ? textColor : mActiveScreenBatteryLevelColor);

        if (getPhoneBatteryLevelView() != null)
            getPhoneBatteryLevelView().setTint(isActiveModeInAmbientMode ? textColor : mActiveScreenBatteryLevelColor);

        if(hasFitnessView()){
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);

            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setCanDrawBackground(false);
            // On square screens the fitness view is a thin arc with a label drawn to its right in
            // the square typeface. Its interactive background uses the text color.
            mFitnessView.setStrokeWidthInDP(2.5f);
            mFitnessView.setTextTypeface(CustomTypeface.createSquare(getContext()));
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(false);
            mFitnessView.setCanUseMultipleValues(false);
            mFitnessView.setTextSize(iw_digital_google_fit_text_size);
            mFitnessView.setColor(label_color);
            mFitnessView.setTextColor(label_color);
            mFitnessView.setInteractiveModeBackgroundColor(value_color);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_RIGHT);
            mFitnessView.setHorizontalTextOffset(PADDING_2_DP);

            // The fitness view is inset from the left, top and right by the battery margin; the
            // square layout then aligns it to the bottom-left corner.
            setMargin(mFitnessView, iw_digital_battery_icon_margin, iw_digital_battery_icon_margin, iw_digital_battery_icon_margin, 0);
        }

        if(hasTapLockView())
            mTapLockView.setColorFilter(isActiveModeInAmbientMode ? textColor : mActiveScreenBatteryLevelColor);

        // Square heart-rate colors: idle, meaning no value or stopped, uses mTextColor. An active
        // reading uses label_color, which is the value color here. Active mode in ambient uses the
        // ambient color.
        if(hasHeartRateMonitorView()) {
            if(!isActiveModeInAmbientMode) {
                if(!mHeartRateMonitorView.hasValue()){
                    mHeartRateMonitorView.setTextColor(mTextColor);
                    ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mTextColor);
                }
                else
                if(isHeartRateMeasuringStoped()){
                    mHeartRateMonitorView.setTextColor(mTextColor);
                    ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(mTextColor);
                }
                else {
                    mHeartRateMonitorView.setTextColor(label_color);
                    ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(label_color);
                }
            }
            else {
                mHeartRateMonitorView.setTextColor(textColor);
                ((DigitalHeartRateMonitorView) mHeartRateMonitorView).setTint(textColor);
            }
        }

        setMargin(getWeatherTemperatureTextView(), 0, 0, 0, 0);
        setMargin(getWeatherIconImageView(), 0, 0, 0, 0);
        setMargin(this.mHourTemperatureTextView_2, 0, 0, 0, 0);
        setMargin(this.mHourTemperatureTextView_3, 0, 0, 0, 0);


        setMargin(this.mRightValueTextView, 0, 0, 0, 3);
        setMargin(this.mRightLabelTextView, 0, 0, 0, iw_digital_bottom_row_margin);
        setMargin(this.mLeftValueTextView, 0, 0, 0, 3);
        setMargin(this.mLeftLabelTextView, 0, 0, 0, iw_digital_bottom_row_margin);

        setMargin(this.mMiddleValueTextView, 0, 0, 0, 3);
        setMargin(this.mMiddleLabelTextView, 0, 0, 0, iw_digital_bottom_row_margin);

        setMarginBottom(this.mSunsetOrSunriseLabelTextView, 2);

        if(hasHeartRateMonitorView()) {
            // The heart-rate view is inset by the battery margin on every side, plus one extra on
            // the right.
            setMargin(mHeartRateMonitorView, iw_digital_battery_icon_margin, iw_digital_battery_icon_margin, iw_digital_battery_icon_margin + 1, iw_digital_battery_icon_margin);
        }
    }

    @Override
    protected void prepareRoundAmbientView() {
        if(hasFitnessView()){
            getFitnessView().setDefaultLineStyle();
        }

        mSunImageView.setVisibility(View.GONE);
        mCircleBelowSunImageView.setVisibility(View.GONE);
        mPhoneBatteryLevelImageView.setVisibility(View.GONE);
        mWearBatteryLevelImageView.setVisibility(View.GONE);
        mPhoneBatteryLevelTextView.setVisibility(View.GONE);
        mWearBatteryLevelTextView.setVisibility(View.GONE);

        prepareDefaultRoundAmbientView();

        if(getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
            getWearBatteryLevelView().setCanAnimate(false);
            getWearBatteryLevelView().setBatteryLevel(mWearBatteryStatus);
        }

        if(getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
            getPhoneBatteryLevelView().setCanAnimate(false);
            getPhoneBatteryLevelView().setBatteryLevel(mPhoneBatteryStatus);
        }
    }

    @Override
    protected void prepareSquareAmbientView() {
        mSunImageView.setVisibility(View.GONE);
        mCircleBelowSunImageView.setVisibility(View.GONE);

        prepareDefaultSquareAmbientView();

        if(getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen())
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);

        if(getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen())
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
    }

    @Override
    protected void layoutRoundActiveView() {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();

        TextView currentDateView = getCurrentDateTextView();
        setViewSize(currentDateView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView currentHourView = getDigitalClockTextView();
        setViewSize(currentHourView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setViewSize(getWearBatteryLevelView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setViewSize(getPhoneBatteryLevelView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView watchfaceMessageView = getWatchfaceMessageTextView();
        setViewSize(watchfaceMessageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView radarDataTimestampView = getRadarDataTimestampTextView();
        setViewSize(radarDataTimestampView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView weatherTemperatureView = getWeatherTemperatureTextView();
        setViewSize(weatherTemperatureView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView weatherIconView = getWeatherIconImageView();
        setViewSizePx(weatherIconView, iw_digital_icon_size_big, iw_digital_icon_size_big);

        // Chart
        setViewSizePx(mChartWeatherView, (int)iw_digital_chart_width, (int)iw_digital_chart_height);

        TextView rightValueView = mRightValueTextView;
        setViewSize(rightValueView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView hour_forecast_phoneBatteryLevel = mPhoneBatteryLevelImageView;
        setViewSize(hour_forecast_phoneBatteryLevel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView hour_forecast_watchBatteryLevel = mWearBatteryLevelImageView;
        setViewSize(hour_forecast_watchBatteryLevel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView sunImageView = mSunImageView;
        setViewSizePx(sunImageView, iw_digital_sunset_sunrise_icon_size, iw_digital_sunset_sunrise_icon_size);

        ImageView circleBelowSunImageView = mCircleBelowSunImageView;
        setViewSizePx(circleBelowSunImageView, iw_digital_sunset_sunrise_icon_size + PADDING_2_DP, iw_digital_sunset_sunrise_icon_size + PADDING_2_DP);

        ImageView pathView = mPathImageView;
        setViewSize(pathView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView bottomChinView = mBottomChinImageView;
        setViewSize(bottomChinView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView rightLabelIconView = mRightLabelTextView;
        setViewSize(rightLabelIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView sunsetLabelIconView = mSunsetOrSunriseLabelTextView;
        setViewSize(sunsetLabelIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView sunsetHourView = mSunsetOrSunriseHourTextView;
        setViewSize(sunsetHourView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView leftLabelIconView = mLeftLabelTextView;
        setViewSize(leftLabelIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView leftValueView = mLeftValueTextView;
        setViewSize(leftValueView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView wearBatteryTextView = mWearBatteryLevelTextView;
        setViewSize(wearBatteryTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView phoneBatteryTextView = mPhoneBatteryLevelTextView;
        setViewSize(phoneBatteryTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView middleLabelIconView = mMiddleLabelTextView;
        setViewSize(middleLabelIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView middleValueView = mMiddleValueTextView;
        setViewSize(middleValueView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView chartLabelView = mChartLabelTextView;
        setViewSize(chartLabelView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView chartValueView = mChartValueTextView;
        setViewSize(chartValueView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView forecast_2View = mHourTemperatureTextView_2;
        setViewSize(forecast_2View, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView forecast_2_icon = mHourWeatherIconImageView_2;
        setViewSizePx(forecast_2_icon, iw_digital_icon_size_big, iw_digital_icon_size_big);

        TextView forecast_3_View = mHourTemperatureTextView_3;
        setViewSize(forecast_3_View, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView forecast_3_icon = mHourWeatherIconImageView_3;
        setViewSizePx(forecast_3_icon, iw_digital_icon_size_big, iw_digital_icon_size_big);


        float tmp;


        setRadarDataTimestampGravity(Gravity.BOTTOM);
        alignCenterInParent(watchfaceMessageView);

        // Bottom chin
        alignCenterHorizontal(bottomChinView);
        // The chin is anchored to the bottom first, because the bottom row and the heart-rate
        // views are aligned to it later.
        alignParentBottom(bottomChinView);

        // Sunrise path
        alignCenterHorizontal(pathView);
        // The path's Y must be set before the sun is placed, because updateSunPosition takes its
        // arc radius as centerX minus this Y.
        setY(pathView, iw_digital_sun_path_pos_y);

        // Centers the label and hour as a pair. For example, with width 320, label 50, hour 40 and
        // a padding of 4, the label starts at (320 − 94) × 0.5 = 113 and the hour at 167.
        tmp = (int)((mWidth - (getViewWidth(sunsetLabelIconView) + PADDING_4_DP + getViewWidth(sunsetHourView))) * 0.5f);
        setX(sunsetLabelIconView, (int)tmp);

        tmp += getViewWidth(sunsetLabelIconView) + PADDING_4_DP;
        setX(sunsetHourView, (int)tmp);
        // The hour's bottom edge lands at the sunset/sunrise bottom dimension. The label is then
        // bottom-aligned to it, and the sun is placed along the path.
        setY(sunsetHourView, iw_digital_sunset_sunrise_hour_bottom_pos_y - getViewHeight(sunsetHourView));
        alignBottom(sunsetLabelIconView, sunsetHourView);


        // Sunset or Sunrise image
        updateSunPosition();

        // Current hour
        alignCenterHorizontal(currentHourView);
        // The clock and date are centered horizontally at fixed Y positions from the dimensions.
        setY(currentHourView, iw_digital_current_hour_pos_y);

        alignCenterHorizontal(currentDateView);
        setY(currentDateView, iw_digital_current_date_pos_y);

        // Hourly forecast
        tmp = (int)((mWidth - (getViewWidth(weatherIconView) + getViewWidth(weatherTemperatureView)) - (getViewWidth(forecast_2_icon) + getViewWidth(forecast_2View)) - (getViewWidth(forecast_3_icon) + getViewWidth(forecast_3_View)) - PADDING_4_DP - PADDING_4_DP)  * 0.5f);

        // Three icon-and-temperature pairs are centered as one row. For example, width 320, three
        // 60 px pairs and two 4 px gaps give a start of (320 − 180 − 8) × 0.5 = 66. Each pair is
        // centered vertically on the forecast center Y.
        setY(weatherTemperatureView, iw_digital_forecast_center_pos_y - getViewHeight(weatherTemperatureView) * 0.5f);
        weatherIconView.setY(weatherTemperatureView.getY() + (getViewHeight(weatherTemperatureView) - getViewHeight(weatherIconView)) * 0.5f);

        setX(weatherIconView, (int)tmp);
        alignToRightOf(weatherTemperatureView, weatherIconView);

        // ----------------------------------------------------------------------------------------------------------------------

        tmp += getViewWidth(weatherIconView) + getViewWidth(weatherTemperatureView) + PADDING_4_DP;

        // tmp has moved past the first pair and a gap, so the second icon starts there and its
        // temperature follows to the right.
        setY(forecast_2View, iw_digital_forecast_center_pos_y - getViewHeight(forecast_2View) * 0.5f);
        setX(forecast_2_icon, (int)tmp);
        forecast_2_icon.setY(forecast_2View.getY() + (getViewHeight(forecast_2View) - getViewHeight(forecast_2_icon)) * 0.5f);

        alignToRightOf(forecast_2View, forecast_2_icon);

        // ----------------------------------------------------------------------------------------------------------------------

        tmp += getViewWidth(forecast_2_icon) + getViewWidth(forecast_2View) + PADDING_4_DP;

        // The third pair continues from the second using the same step.
        setY(forecast_3_View, iw_digital_forecast_center_pos_y - getViewHeight(forecast_3_View) * 0.5f);
        setX(forecast_3_icon, (int)tmp);
        forecast_3_icon.setY(forecast_3_View.getY() + (getViewHeight(forecast_3_View) - getViewHeight(forecast_3_icon)) * 0.5f);

        alignToRightOf(forecast_3_View, forecast_3_icon);

        // Bottom right column
        float rightColumn_x = (int) (getCenterX() + getCenterX() * 0.4f);

        // The side columns sit 40% of the half-width from the center. For example, with centerX
        // 160 they are at 224 and 96. Each value and label is centered on its column, the label
        // sits above the chin, and the value sits above the label.
        setX(rightValueView, rightColumn_x - getViewWidth(rightValueView) *0.5f);
        alignAbove(rightLabelIconView, bottomChinView);
        setX(rightLabelIconView, rightColumn_x - getViewWidth(rightLabelIconView) *0.5f);
        alignAbove(rightValueView, rightLabelIconView);

        // Bottom left column
        float leftColumn_x = (int) (getCenterX() - getCenterX() * 0.4f);

        setX(leftValueView, leftColumn_x - getViewWidth(leftValueView) *0.5f);
        alignAbove(leftLabelIconView, bottomChinView);
        setX(leftLabelIconView, leftColumn_x - getViewWidth(leftLabelIconView) *0.5f);
        alignAbove(leftValueView, leftLabelIconView);

        // Bottom middle column
        setX(middleValueView, getCenterX() - getViewWidth(middleValueView) *0.5f);
        // The middle column uses the same stacking on the center line.
        alignAbove(middleLabelIconView, bottomChinView);
        setX(middleLabelIconView, getCenterX() - getViewWidth(middleLabelIconView) *0.5f);
        alignAbove(middleValueView, middleLabelIconView);

        // Chart
        float chartX = (int)((mWidth - (getViewWidth(mChartWeatherView) + PADDING_4_DP +
                Math.max(getViewWidth(chartLabelView), getViewWidth(chartValueView)))) * 0.5f);
        // The chart and its side texts are centered together. For example, width 320, chart 150,
        // wider side text 60 and padding 4 give chartX (320 − 214) × 0.5 = 53, and the chart then
        // starts at 53 + 60 + 4 = 117.
        setY(chartLabelView, iw_digital_chart_pos_y);

        // Chart left column
        if(getViewWidth(chartLabelView) > getViewWidth(chartValueView)) {
            // The wider of the label and value takes chartX. The narrower one is right-aligned to
            // it, and the value then goes below the label.
            setX(chartLabelView, chartX);
            alignRight(chartValueView, chartLabelView);
        } else {
            setX(chartValueView, chartX);
            alignRight(chartLabelView, chartValueView);
        }

        alignBelow(chartValueView, chartLabelView);

        setX(mChartWeatherView, chartX + (int)(Math.max(getViewWidth(chartLabelView), getViewWidth(chartValueView))
                + PADDING_4_DP));
        setY(mChartWeatherView, iw_digital_chart_pos_y);

        // Battery levels
        setX(mWearBatteryLevelImageView, iw_digital_battery_level_pos_x);
        // The wear image sits at the fixed left offset and is centered vertically. The phone image
        // is placed at the right edge and then shifted by its width less that offset, which
        // mirrors the wear image's spot.
        alignCenterVertical(mWearBatteryLevelImageView);

        alignCenterVertical(mPhoneBatteryLevelImageView);
        alignParentRight(mPhoneBatteryLevelImageView);
        setX(mPhoneBatteryLevelImageView, mPhoneBatteryLevelImageView.getX() + getViewWidth(mPhoneBatteryLevelImageView) - iw_digital_battery_level_pos_x);

        // The LCD views are bottom-aligned to the clock and then raised by their own height less
        // PADDING_4_DP, so they end just above the clock's bottom line.
        alignParentLeft(getWearBatteryLevelView());
        alignParentRight(getPhoneBatteryLevelView());
        alignBottom(getWearBatteryLevelView(), currentHourView);
        alignBottom(getPhoneBatteryLevelView(), currentHourView);

        getWearBatteryLevelView().setY(getWearBatteryLevelView().getY() - getViewHeight(getWearBatteryLevelView()) + PADDING_4_DP);
        getPhoneBatteryLevelView().setY(getPhoneBatteryLevelView().getY() - getViewHeight(getPhoneBatteryLevelView()) + PADDING_4_DP);

        // The percentage texts sit at the screen edges directly above their battery images.
        alignParentLeft(mWearBatteryLevelTextView);
        alignAbove(mWearBatteryLevelTextView, mWearBatteryLevelImageView);
        alignParentRight(mPhoneBatteryLevelTextView);
        alignAbove(mPhoneBatteryLevelTextView, mPhoneBatteryLevelImageView);

        if(hasTapLockView()) {
            // The date is shifted left by half the lock's width so the date and lock stay centered
            // together, and the lock is then placed to its right.
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            getCurrentDateTextView().setX(getCurrentDateTextView().getX() - getViewWidth(mTapLockView) * 0.5f);
            alignToRightOf(mTapLockView, getCurrentDateTextView());
            alignCenterVertical(mTapLockView, getCurrentDateTextView());
        }

        if(hasFitnessView()){
            // The fitness arc fills the whole face so it can follow the round edge.
            setViewSize(mFitnessView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            alignCenterInParent(mFitnessView);
        }

        if(hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {
            setHeartRateMonitorViewSize();

            // The heart-rate view is centered vertically on the chin and horizontally on the
            // screen. The zone image is centered above the chin.
            setY(mHeartRateMonitorView, mBottomChinImageView.getY() + (getViewHeight(mBottomChinImageView) - getViewHeight(mHeartRateMonitorView)) * 0.5f);
            alignCenterHorizontal(mHeartRateMonitorView);
            setViewSize(mHeartRateZoneImageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            alignCenterHorizontal(mHeartRateZoneImageView);
            alignAbove(mHeartRateZoneImageView, mBottomChinImageView);
        }
    }

    @Override
    protected void layoutSquareActiveView() {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();

        TextView currentDateView = getCurrentDateTextView();
        setViewSize(currentDateView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView currentHourView = getDigitalClockTextView();
        setViewSize(currentHourView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setViewSize(getWearBatteryLevelView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setViewSize(getPhoneBatteryLevelView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView watchfaceMessageView = getWatchfaceMessageTextView();
        setViewSize(watchfaceMessageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView radarDataTimestampView = getRadarDataTimestampTextView();
        setViewSize(radarDataTimestampView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView weatherTemperatureView = getWeatherTemperatureTextView();
        setViewSize(weatherTemperatureView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView weatherIconView = getWeatherIconImageView();
        setViewSizePx(weatherIconView, iw_digital_icon_size_big, iw_digital_icon_size_big);

        // CHART
        setViewSizePx(mChartWeatherView, (int)iw_digital_chart_width, (int)iw_digital_chart_height);
        TextView rightLabelIconView = mRightLabelTextView;
        setViewSize(rightLabelIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView sunsetLabelIconView = mSunsetOrSunriseLabelTextView;
        setViewSize(sunsetLabelIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView sunsetHourView = mSunsetOrSunriseHourTextView;
        setViewSize(sunsetHourView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Chart
        TextView chartLabelView = mChartLabelTextView;
        setViewSize(chartLabelView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView chartValueView = mChartValueTextView;
        setViewSize(chartValueView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView pathView = mPathImageView;
        setViewSize(pathView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView leftLabelIconView = mLeftLabelTextView;
        setViewSize(leftLabelIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView leftValueView = mLeftValueTextView;
        setViewSize(leftValueView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView middleLabelIconView = mMiddleLabelTextView;
        setViewSize(middleLabelIconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView middleValueView = mMiddleValueTextView;
        setViewSize(middleValueView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView rightValueView = mRightValueTextView;
        setViewSize(rightValueView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView hour_forecast_2_TemperatureView = mHourTemperatureTextView_2;
        setViewSize(hour_forecast_2_TemperatureView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView forecast_2_icon = mHourWeatherIconImageView_2;
        setViewSizePx(forecast_2_icon, iw_digital_icon_size_big, iw_digital_icon_size_big);

        TextView forecast_3_TemperatureView = mHourTemperatureTextView_3;
        setViewSize(forecast_3_TemperatureView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView forecast_3_icon = mHourWeatherIconImageView_3;
        setViewSizePx(forecast_3_icon, iw_digital_icon_size_big, iw_digital_icon_size_big);

        ImageView sunImageView = mSunImageView;
        setViewSizePx(sunImageView, iw_digital_sunset_sunrise_icon_size, iw_digital_sunset_sunrise_icon_size);

        ImageView circleBelowSunImageView = mCircleBelowSunImageView;
        setViewSizePx(circleBelowSunImageView, iw_digital_sunset_sunrise_icon_size + PADDING_2_DP, iw_digital_sunset_sunrise_icon_size + PADDING_2_DP);

        float tmp;


        setRadarDataTimestampGravity(Gravity.BOTTOM);
        alignCenterInParent(watchfaceMessageView);

        // Sunrise path
        alignCenterHorizontal(pathView);
        setY(pathView, iw_digital_sun_path_pos_y);

        tmp = (int)((mWidth - (getViewWidth(sunsetLabelIconView) + PADDING_4_DP + getViewWidth(sunsetHourView))) * 0.5f);
        setX(sunsetLabelIconView, (int)tmp);

        tmp += getViewWidth(sunsetLabelIconView) + PADDING_4_DP;
        setX(sunsetHourView, (int)tmp);
        setY(sunsetHourView, iw_digital_sunset_sunrise_hour_bottom_pos_y - getViewHeight(sunsetHourView));
        alignBottom(sunsetLabelIconView, sunsetHourView);

        // Sunset or Sunrise image
        updateSunPosition();

        // Current hour
        alignCenterHorizontal(currentHourView);
        setY(currentHourView, iw_digital_current_hour_pos_y);

        alignCenterHorizontal(currentDateView);
        setY(currentDateView, iw_digital_current_date_pos_y);

        // Bottom right column
        float rightColumn_x;

        // Current status
        tmp = (int)((mWidth - (getViewWidth(weatherIconView) + getViewWidth(weatherTemperatureView)) - (getViewWidth(forecast_2_icon) + getViewWidth(hour_forecast_2_TemperatureView)) - (getViewWidth(forecast_3_icon) + getViewWidth(forecast_3_TemperatureView)) - PADDING_4_DP - PADDING_4_DP)  * 0.5f);

        // The same three-pair forecast row as on round screens, centered on the forecast center Y.
        setY(weatherTemperatureView, iw_digital_forecast_center_pos_y - getViewHeight(weatherTemperatureView) * 0.5f);
        weatherIconView.setY(weatherTemperatureView.getY() + (getViewHeight(weatherTemperatureView) - getViewHeight(weatherIconView)) * 0.5f);

        setX(weatherIconView, (int)tmp);
        alignToRightOf(weatherTemperatureView, weatherIconView);

        // ----------------------------------------------------------------------------------------------------------------------

        tmp += getViewWidth(weatherIconView) + getViewWidth(weatherTemperatureView) + PADDING_4_DP;

        setY(hour_forecast_2_TemperatureView, iw_digital_forecast_center_pos_y - getViewHeight(hour_forecast_2_TemperatureView) * 0.5f);
        setX(forecast_2_icon, (int)tmp);
        forecast_2_icon.setY(hour_forecast_2_TemperatureView.getY() + (getViewHeight(hour_forecast_2_TemperatureView) - getViewHeight(forecast_2_icon)) * 0.5f);

        alignToRightOf(hour_forecast_2_TemperatureView, forecast_2_icon);

        // ----------------------------------------------------------------------------------------------------------------------

        tmp += getViewWidth(forecast_2_icon) + getViewWidth(hour_forecast_2_TemperatureView) + PADDING_4_DP;

        setY(forecast_3_TemperatureView, iw_digital_forecast_center_pos_y - getViewHeight(forecast_3_TemperatureView) * 0.5f);
        setX(forecast_3_icon, (int)tmp);
        forecast_3_icon.setY(forecast_3_TemperatureView.getY() + (getViewHeight(forecast_3_TemperatureView) - getViewHeight(forecast_3_icon)) * 0.5f);

        alignToRightOf(forecast_3_TemperatureView, forecast_3_icon);

        rightColumn_x = (int) (getCenterX() + getCenterX() * 0.4f);

        setX(rightValueView, rightColumn_x - getViewWidth(rightValueView) *0.5f);
        // The label's top is placed so its bottom sits the bottom-row margin above the screen
        // bottom. For example, height 320, margin 10 and label height 20 give Y 290. The value
        // then stacks above the label.
        setY(rightLabelIconView, mHeight - iw_digital_bottom_row_margin - getViewHeight(rightLabelIconView));
        setX(rightLabelIconView, rightColumn_x - getViewWidth(rightLabelIconView) *0.5f);
        alignAbove(rightValueView, rightLabelIconView);
        // END BOTTOM RIGHT COLUMN


        // LEFT COLUMN
        float leftColumn_x = (int) (getCenterX() - getCenterX() * 0.4f);

        // The left column mirrors the right at 60% of centerX.
        setX(leftValueView, leftColumn_x - getViewWidth(leftValueView) *0.5f);
        setY(leftLabelIconView, mHeight - iw_digital_bottom_row_margin - getViewHeight(leftLabelIconView));
        setX(leftLabelIconView, leftColumn_x - getViewWidth(leftLabelIconView) *0.5f);
        alignAbove(leftValueView, leftLabelIconView);
        // END LEFT COLUMN

        setX(middleValueView, getCenterX() - getViewWidth(middleValueView) *0.5f);
        // The middle column uses the same bottom anchoring on the center line.
        setY(middleLabelIconView, mHeight - iw_digital_bottom_row_margin - getViewHeight(middleLabelIconView));
        setX(middleLabelIconView, getCenterX() - getViewWidth(middleLabelIconView) *0.5f);
        alignAbove(middleValueView, middleLabelIconView);
       // END MIDDLE COLUMN

        // CHART
        float chartX = (int)((mWidth - (getViewWidth(mChartWeatherView) + PADDING_4_DP +
                Math.max(getViewWidth(chartLabelView), getViewWidth(chartValueView)))) * 0.5f);
        // The chart block uses the same centering and wider-text rule as on round screens.
        setY(chartLabelView, iw_digital_chart_pos_y);

        // Chart left column
        if(getViewWidth(chartLabelView) > getViewWidth(chartValueView)) {
            setX(chartLabelView, chartX);
            alignRight(chartValueView, chartLabelView);
        } else {
            setX(chartValueView, chartX);
            alignRight(chartLabelView, chartValueView);
        }

        alignBelow(chartValueView, chartLabelView);

        // Chart
        setX(mChartWeatherView, chartX + (int)(Math.max(getViewWidth(chartLabelView), getViewWidth(chartValueView))
                + PADDING_4_DP));
        setY(mChartWeatherView, iw_digital_chart_pos_y);
        // END CHART

            if(mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()){
                // Battery placement follows the two active-screen flags: wear only goes top-left,
                // phone only goes top-right, and both fill both corners. With neither flag set,
                // the views are not repositioned here.
                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
            }
            else
            if(!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()){
                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            }
            else
            if(mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()){
                alignParentLeft(getWearBatteryLevelView());
                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            }

        // Same date-and-lock centering as on round screens.
        if(hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            getCurrentDateTextView().setX(getCurrentDateTextView().getX() - getViewWidth(mTapLockView) * 0.5f);
            alignToRightOf(mTapLockView, getCurrentDateTextView());
            alignCenterVertical(mTapLockView, getCurrentDateTextView());
        }

        if(hasFitnessView()){
            // Fitness uses the square fit size read in create, in the bottom-left corner.
            setViewSizePx(mFitnessView, iw_digital_google_fit_size, iw_digital_google_fit_size);
            alignParentLeft(mFitnessView);
            alignParentBottom(mFitnessView);
        }

        // The heart-rate view goes to the bottom-right. The zone image is centered at the bottom
        // edge.
        if(hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {
            setHeartRateMonitorViewSize();

            alignParentBottom(mHeartRateMonitorView);
            alignParentRight(mHeartRateMonitorView);
            setViewSize(mHeartRateZoneImageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            alignCenterHorizontal(mHeartRateZoneImageView);
            alignParentBottom(mHeartRateZoneImageView);
        }
    }

    @Override
    protected void layoutRoundAmbientView() {
        // Round ambient uses the base default layout with no additions.
        layoutDefaultRoundAmbientView();
    }

    @Override
    protected void layoutSquareAmbientView() {
        // Square ambient uses the base default layout with no additions.
        layoutDefaultSquareAmbientView();

    }

    /**
     * True only when the chart is visible and the whole tap rectangle from getTapRect lies inside
     * the chart bounds widened by 2 on each side. Rect.contains(Rect) needs full containment, not
     * mere overlap.
     */
    private boolean isOnChartTap(int tapx, int tapy) {
        boolean result = false;

        Rect tapRect = getTapRect(tapx, tapy);

        View view = this.mChartWeatherView;

        if(view != null && view.getVisibility() == VISIBLE)
            result = getViewRect(view, 2, 2, 2, 2).contains(tapRect);

        return result;
    }

    /**
     * Checks the hour, label, sun and path views in that order and stops at the first hit. Hidden
     * views never match, so the area only responds in active states.
     */
    private boolean isOnSunsetOrSunriseTap(int tapx, int tapy) {
        boolean result = false;

        Rect tapRect = getTapRect(tapx, tapy);

        View sunsetHourView = mSunsetOrSunriseHourTextView;
        View sunsetLabelIconView = mSunsetOrSunriseLabelTextView;
        View sunImageView = mSunImageView;
        View pathView = mPathImageView;

        if(sunsetHourView != null && sunsetHourView.getVisibility() == VISIBLE)
            result = getViewRect(sunsetHourView, 2, 2, 2, 2).contains(tapRect);

        if(!result) {
            if (sunsetLabelIconView != null && sunsetLabelIconView.getVisibility() == VISIBLE)
                result = getViewRect(sunsetLabelIconView, 2, 2, 2, 2).contains(tapRect);
        }

        if(!result) {
            if (sunImageView != null && sunImageView.getVisibility() == VISIBLE)
                result = getViewRect(sunImageView, 2, 2, 2, 2).contains(tapRect);
        }

        if(!result) {
            if (pathView != null && pathView.getVisibility() == VISIBLE)
                result = getViewRect(pathView, 2, 2, 2, 2).contains(tapRect);
        }

        return result;
    }

    @Override
    protected boolean isOnBatteryTap(int tapx, int tapy) {
        boolean result;

        Rect tapRect = getTapRect(tapx, tapy);

        View textView = this.mWearBatteryLevelTextView;
        if(textView != null && textView.getVisibility() == VISIBLE && getViewRect(textView, 10, 10, 10, 10).contains(tapRect))
            result = true;
        else {
            View textView2 = this.mPhoneBatteryLevelTextView;
            if (textView2 != null && textView2.getVisibility() == VISIBLE && getViewRect(textView2, 10, 10, 10, 10).contains(tapRect))
                result = true;
            else {
                View imageView = this.mWearBatteryLevelImageView;
                if(imageView != null && imageView.getVisibility() == VISIBLE && getViewRect(imageView).contains(tapRect))
                    result = true;
                else {
                    View imageView2 = this.mPhoneBatteryLevelImageView;
                    if(imageView2 != null && imageView2.getVisibility() == VISIBLE && getViewRect(imageView2).contains(tapRect))
                        result = true;
                    else
                        result = super.isOnBatteryTap(tapx, tapy);
                }
            }
        }

        return result;
    }

    @Override
    public boolean onTapAllowed(int x, int y) {
        boolean result = true;

        if(!super.onTapAllowed(x, y)){
            if(mSettings != null && !mSettings.canUseTapCommandBackground())
                result = false;
            else
            if(mIsTapLocked)
                result = false;
            else
            if(isOnSunsetOrSunriseTap(x, y))
                result = true;
            else
            if(isOnChartTap(x, y))
                result = true;
        }

        return result;
    }

    @Override
    public boolean onTapCommand(int x, int y) {
        boolean result = true;

        if(isOnSunsetOrSunriseTap(x, y)) {
            onHandleOnSunsetOrSunriseTapCommand();
        } else
        if(isOnChartTap(x, y))
            onHandleOnChartTapCommand();
        else {
            if(!super.onTapCommand(x, y)) {
                if (mIsTapLocked)
                    result = false;
                else {
                    onHandleTapCommand(6);
                }
            }
            else
                result = false;
        }

        return result;
    }

    /**
     * A null type starts as temperature and is advanced in the same call, so the first tap shows
     * wind speed.
     */
    private void onHandleOnChartTapCommand() {
        if(mChartDataType == null)
            mChartDataType = "temperature";

        // Cycles temperature → wind_speed → dew_point → mslp → pop → humidity → sky → qpf →
        // temperature. A string outside this list stays as it is.
        if(mChartDataType.equals("temperature")) {
            mChartDataType = "wind_speed";
        } else
        if(mChartDataType.equals("wind_speed")) {
            mChartDataType = "dew_point";
        } else
        if(mChartDataType.equals("dew_point")) {
            mChartDataType = "mslp";
        }
        else
        if(mChartDataType.equals("mslp")) {
            mChartDataType = "pop";
        }
        else
        if(mChartDataType.equals("pop")) {
            mChartDataType = "humidity";
        }
        else
        if(mChartDataType.equals("humidity")) {
            mChartDataType = "sky";
        }
        else
        if(mChartDataType.equals("sky")) {
            mChartDataType = "qpf";
        }
        else
        if(mChartDataType.equals("qpf")) {
            mChartDataType = "temperature";
        }

        // Refreshes the views for the new type, saves it under this face's name, then shows the
        // translated type name in a centered toast.
        onUpdateChartDataType(mChartDataType, getName());
        WearSettings.setChartDataType(getName(), mChartDataType);
        showCenteredToast(getTranslatedChartType(mChartDataType));
    }

    private void onHandleOnSunsetOrSunriseTapCommand() {
        switchSunsetOrSunriseView();

        // The toggled text can change width, and the layout centers the label and hour as a pair,
        // so a new layout pass is needed.
        requestLayout();
    }

    private Typeface getDefaultValueTypeface() {
        // Builds the square typeface through CustomTypeface on each call.
        return CustomTypeface.createSquare(getContext());
    }

    private Typeface getDefaultLabelTypeface() {
        // Labels use the condensed bold typeface from CustomTypeface.
        return CustomTypeface.createDINProCondBold(getContext());
    }

    /**
     * Only the red dark and green dark style keys count as dark.
     */
    private boolean isStyleDark(int style) {
        boolean result = false;

        if(style == STYLE_RED_DARK)
            result = true;
        else if(style == STYLE_GREEN_DARK)
            result = true;

        return result;
    }

    /**
     * True when a weather model exists, both sun times are set, sunset is after sunrise, and the
     * current time lies between them inclusive.
     */
    private boolean canShowSun() {
        boolean result = false;

        if(mWeatherModel != null) {
            if(mSunsetTime != null && mSunriseTime != null) {
                long sunriseTime = mSunriseTime.getTimeInMillis();
                long sunsetTime = mSunsetTime.getTimeInMillis();
                long currentTime = mCurrentTime.getTimeInMillis();

                if(sunsetTime > sunriseTime) {
                   if(currentTime >= sunriseTime && currentTime <= sunsetTime)
                       result = true;
                }
            }
        }

        return result;
    }

    private void switchSunsetOrSunriseView() {
        // Flips between the two readouts. Without a stored sun phase the hour shows "-", and any
        // mode other than MODE_SUNSET switches to sunset.
        if(mSunsetSunriseMode == MODE_SUNSET) {
            mSunsetSunriseMode = MODE_SUNRISE;
            mSunsetOrSunriseLabelTextView.setText(mSunriseTranslation);

            if(mSunPhase != null)
                mSunsetOrSunriseHourTextView.setText(getFormattedTime(mSunPhase.getSunriseHour(), mSunPhase.getSunriseMinute()));
            else
                mSunsetOrSunriseHourTextView.setText("-");
        }
        else {
            mSunsetSunriseMode = MODE_SUNSET;
            mSunsetOrSunriseLabelTextView.setText(mSunsetTranslation);

            if(mSunPhase != null)
                mSunsetOrSunriseHourTextView.setText(getFormattedTime(mSunPhase.getSunsetHour(), mSunPhase.getSunsetMinute()));
            else
                mSunsetOrSunriseHourTextView.setText("-");
        }
    }

    /**
     * Places the sun on an arc centered on the screen center. Its radius is centerX minus the
     * path's Y, and the angle scales with the part of the day between sunrise and sunset that has
     * passed. Outside that span, or without sun times, the sun is hidden.
     */
    private void updateSunPosition() {
        boolean isSunOnPath = false;

        if(mWeatherModel != null) {
            if(mSunsetTime != null && mSunriseTime != null) {
                long currentTime = mCurrentTime.getTimeInMillis();
                long sunriseTime = mSunriseTime.getTimeInMillis();
                long sunsetTime = mSunsetTime.getTimeInMillis();

                float centerx = getCenterX();
                float centery = getCenterY();

                // While both centers are -1 the method returns before reaching the visibility
                // code, so the sun keeps whatever visibility it had.
                if (centerx == -1f && centery == -1f)
                    return;

                long startTime, endTime;

                // the sun moves along an arc of 68 degrees starting at 56 degrees
                int offset = 56;
                int sunPathAngle = 68;

                if(sunsetTime > sunriseTime) {
                    if (currentTime >= sunriseTime && currentTime <= sunsetTime) {
                        startTime = Math.min(sunriseTime, sunsetTime);
                        endTime = Math.max(sunriseTime, sunsetTime);

                        // For example, with sunrise at 6:00, sunset at 18:00 and the time 12:00,
                        // the fraction is 0.5, so step is 34 degrees.
                        double step = (double) (currentTime - startTime) / (endTime - startTime) * sunPathAngle;

                        // Subtracting 90 makes the angle run from −34 degrees at sunrise through 0
                        // at midday to +34 degrees at sunset.
                        double radians = Math.toRadians(step + offset - 90);

                        int height = mHeight;

                        // For example, centerX 160 and a path Y of 40 give a radius of 120.
                        float radius = centerx - mPathImageView.getY();

                        // At sunrise, sin(−34°) ≈ −0.559, so x ≈ 160 − 67 = 93. At midday sin is 0
                        // and x equals centerx, while y equals centery plus the full radius.
                        float x = (float) (centerx + radius * Math.sin(radians));
                        float y = (float) (Math.cos(radians) * radius + centery);

                        float oldx = mSunImageView.getX();
                        float oldy = mSunImageView.getY();

                        mSunImageView.setX(x - (getViewWidth(mSunImageView) >> 1));
                        // The Y is flipped against mHeight so larger y values move the sun up, and
                        // both coordinates are shifted by half the icon size so the icon's center
                        // lands on the point.
                        mSunImageView.setY(height - y - (getViewHeight(mSunImageView) >> 1));

                        // The circle is centered under the sun using the actual widths and heights
                        // of both views.
                        mCircleBelowSunImageView.setX(mSunImageView.getX() + (mSunImageView.getWidth() - mCircleBelowSunImageView.getWidth()) * 0.5f);
                        mCircleBelowSunImageView.setY(mSunImageView.getY() + (mSunImageView.getHeight() - mCircleBelowSunImageView.getHeight()) * 0.5f);

                        // A new layout pass is requested only when both X and Y have changed since
                        // the last placement.
                        if(oldx != mSunImageView.getX() && oldy != mSunImageView.getY())
                            requestLayout();

                        isSunOnPath = true;
                    }
                }
            }
        }

        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();

        // On the path, the sun shows in active mode in ambient and in interactive mode, and it is
        // hidden in plain ambient.
        if(isSunOnPath) {
            if(isActiveModeInAmbientMode)
                mSunImageView.setVisibility(VISIBLE);
            else
                mSunImageView.setVisibility(mIsInInteractiveMode ? VISIBLE : GONE);
        } else
            mSunImageView.setVisibility(GONE);
    }

    @DrawableRes
    private int getBatteryImageResource(int level){
        final Context ctx = getContext();

        int percentage = level - ((int)level % 10);

        if(percentage < 0)
            percentage = 0;
        if(percentage > 100)
            percentage = 100;

        return ctx.getResources().getIdentifier("ic_iw_digital_battery_" + percentage, "drawable", ctx.getPackageName());
    }

    @DrawableRes
    private int getHeartRateZoneImageResource(int zone){
        final Context ctx = getContext();

        int resid;

        if(!mIsRound) {
            resid = ctx.getResources().getIdentifier("ic_iw_digital_heart_rate_zone_rect_" + zone, "drawable", ctx.getPackageName());
        }
        else {
            resid = ctx.getResources().getIdentifier("ic_iw_digital_heart_rate_zone_round_" + zone, "drawable", ctx.getPackageName());
        }

        return resid;
    }

    @Override
    public void onHeartRateZoneChange(int zone) {
        if(mHeartRateZoneImageView != null)
            mHeartRateZoneImageView.setImageResource(getHeartRateZoneImageResource(zone));
    }

    /**
     * True only for multiples of 3 from 0 to 24 inclusive.
     */
    private boolean isValidHour(int hour) {
        boolean result = false;

        if(hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15 || hour == 18 || hour == 21 || hour == 24) {
            result = true;
        }

        return result;
    }

    /**
     * Lower-cases the formatted hour, notes whether it contains "am", and strips both markers. It
     * then appends "AM" or "PM" sized in pixels by span; text with neither marker is treated as
     * PM. For example, "7am" becomes "7" followed by the spanned "AM".
     */
    private CharSequence getFormattedHourSpan(int hour, int span) {
        SpannableString am = new SpannableString("AM");
        am.setSpan(new AbsoluteSizeSpan(span), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString pm = new SpannableString("PM");
        pm.setSpan(new AbsoluteSizeSpan(span), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        String text = getFormattedHour(hour).toLowerCase();

        boolean isAM = text.contains("am");
        text = text.replace("am", "").replace("pm", "");

        return TextUtils.concat(text, (isAM) ? am : pm);
    }
}
