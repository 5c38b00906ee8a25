/*
 * Builds and lays out a weather watch face styled as a segmented LCD panel: three calendar labels,
 * a current temperature with its icon, two forecast slots, a sunrise/sunset row, battery gauges,
 * an optional fitness arc and analog hands over a shape-specific background bitmap. create() reads
 * pixel dimensions, resolves the style's four colors and builds every child view; setTimeAndDate()
 * and setImageResources() then fill in text and icons. The prepare*View() methods set visibility,
 * colors and fonts for each screen shape and mode, and the layout*View() methods position the
 * views. The four color fields, the cached fitness flags and the background bitmap are shared
 * between these steps. Each temperature view is paired with a "ghost" view that holds the same
 * number of '8' characters in a faint color at the same position.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Spannable;
import android.text.SpannableString;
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

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SunPhaseVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.typeface.CustomTypeface;
import mobi.cylerix.instaweather.watchface.widget.battery.LCDPhoneBatteryLevelView;
import mobi.cylerix.instaweather.watchface.widget.battery.LCDWearBatteryLevelView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class LCDWeatherWatchFaceCanvasView extends WatchFaceCanvasView {
    /**
     * Each style constant is both the key into mStyles and the first entry (background color) of
     * its own color array, so a style id doubles as its background color.
     */
    public static final int STYLE_ORANGE = 0xFFFF5D38;
    public static final int STYLE_GLOW   = 0xFFD9FBBF;
    public static final int STYLE_LCD    = 0xFFC4CFBE;
    public static final int STYLE_HULK   = 0xFF1C3D01;
    public static final int STYLE_INVERSED   = 0xFF000000;
    /**
     * Prepended to one-digit temperatures by getFormattedTemperature() so they take two character
     * cells; getGhostString() turns it into '8' like any other non-degree character.
     */
    private static final String CHAR_BLANK_SPACE = "~";
    private static final int BATTERY_FRAMES = 24;

    /**
     * Pixel sizes and positions read once in create() from dimension resources and rounded to
     * whole pixels, including those held in float fields; the layout and prepare methods pass them
     * to setTextSizeInPX(), setViewSizePx() and setY().
     */
    private float iw_lcd_weather_current_date_text_size;
    private float iw_lcd_weather_fit_text_size;
    private float iw_lcd_weather_fit_unit_text_size;
    private float iw_lcd_weather_current_temperature_text_size;
    private float iw_lcd_weather_forecast_hour_text_size;
    private float iw_lcd_weather_forecast_temperature_text_size;
    private float iw_lcd_weather_sunset_sunrise_text_size;
    private int iw_lcd_weather_current_weather_icon_size;
    private int iw_lcd_weather_forecast_icon_size;
    private int iw_lcd_weather_sunset_sunrise_icon_width;
    private int iw_lcd_weather_sunset_sunrise_icon_height;
    private int iw_lcd_weather_battery_icon_size;
    /**
     * Absolute Y coordinates in pixels; the layout methods use them as fixed rows rather than
     * positions computed from neighbouring views.
     */
    private float iw_lcd_weather_temperature_pos_y;
    private float iw_lcd_weather_temperature_1_pos_y;
    private float iw_lcd_weather_temperature_2_pos_y;
    private float iw_lcd_weather_hour_1_pos_y;
    private float iw_lcd_weather_hour_2_pos_y;
    private float iw_lcd_weather_sunset_sunrise_pos_y;
    private float iw_lcd_weather_battery_icon_pos_y;

    /**
     * Weekday, month and day labels, each with its own nine-patch background so that
     * prepare*ActiveView() can detach and reattach it per mode.
     */
    private TextView mWeekdayNameTextView;
    private TextView mMonthNameTextView;
    private TextView mDayTextView;
    private NinePatchDrawable mWeekdayNameTextViewBackgroundDrawable;
    private NinePatchDrawable mMonthNameTextViewBackgroundDrawable;
    private NinePatchDrawable mDayTextViewBackgroundDrawable;
    /**
     * The ghost views show a string of '8' characters in the ghost color at the exact position of
     * their partner views, so a faint '8' sits behind each real character.
     */
    private TextView mSunriseTextView;
    private TextView mSunsetTextView;
    private TextView mTemperatureGhostTextView;
    private TextView mHourTextView_1;
    private TextView mHourTemperatureGhostTextView_1;
    private TextView mHourTemperatureTextView_1;
    private TextView mHourTextView_2;
    private TextView mHourTemperatureGhostTextView_2;
    private TextView mHourTemperatureTextView_2;
    private ImageView mCurrentWeatherIconImageView;
    private ImageView mHourWeatherIconImageView_1;
    private ImageView mHourWeatherIconImageView_2;
    private ImageView mSunsetSunriseIconImageView;
    /**
     * Plate bitmap rendered at full screen size in create(); drawBackgroundImage() draws it only
     * in active-in-ambient mode, and destroy() recycles it.
     */
    private Bitmap mClockPlateAmbientBitmap;
    private Paint mAmbientBitmapPaint;

    /**
     * Cached copies of the two fitness settings; onUpdateWatchFaceSettings() compares them with
     * new settings to decide whether the background bitmap must be rebuilt.
     */
    private boolean mIsFitEnabled = false;
    private boolean mCanShowGoogleFitOnActiveScreen = true;
    /**
     * Colors of the selected style, in the order of the style arrays: background, text, ghost,
     * ghost hour text. Ambient rendering uses local substitutes and leaves these fields unchanged.
     */
    private int mLCDBackgroundColor;
    private int mLCDTextColor;
    private int mLCDGhostColor;
    private int mLCDGhostHourTextColor;

    public LCDWeatherWatchFaceCanvasView(
            Context context,
            boolean isRound,
            int width,
            int height,
            int phoneId,
            boolean isUriSyncEnabled
    ) {
        // create() runs after the superclass constructor returns, which is after this class's
        // field initializers have run, so the default fitness flags are in place before create()
        // may replace them.
        super(context, isRound, width, height, phoneId, isUriSyncEnabled);
        create();
    }

    /**
     * Registers the five style color sets keyed by style id. Every array has exactly four entries
     * in the order background, text, ghost, ghost hour text; setStyle() and create() read them by
     * index 0 to 3, so a new style must keep that order and length.
     */
    @Override
    protected void createStyles() {
        // Each entry: background, text, ghost, ghost hour text
        mStyles = new ArrayMap<>();
        mStyles.put(STYLE_LCD, new int[]{
                STYLE_LCD,
                STYLE_INVERSED,
                0x40949C88,
                0xFF80877C
        });
        mStyles.put(STYLE_GLOW, new int[]{
                STYLE_GLOW,
                STYLE_INVERSED,
                0x40ADC898,
                0xFF8EA27F
        });
        // The inversed style has a dark background and light text, unlike the others, which pair a
        // light background with STYLE_INVERSED as text color (the hulk style excepted).
        mStyles.put(STYLE_INVERSED, new int[]{
                STYLE_INVERSED,
                0xFF88FFFF,
                0x80162A2A,
                0xFF325959
        });
        mStyles.put(STYLE_ORANGE, new int[]{
                STYLE_ORANGE,
                STYLE_INVERSED,
                0x40CC4A2C,
                0xFFA23E2E
        });
        mStyles.put(STYLE_HULK, new int[]{
                STYLE_HULK,
                0xFF51EE04,
                0x40266001,
                0xFF35781D
        });
    }

    @Override
    public void onUpdateStyle(int styleId, String styleName) {
        // Style updates carry a face name; only those naming this face (the string from getName())
        // are applied, and others are ignored.
        if (styleName.equals(getName())) {
            super.onUpdateStyle(styleId, styleName);

            setStyle(styleId);
        }
    }

    /**
     * Copies the style's four colors into the fields, then reruns setImageResources() to refresh
     * weather text and icons; later prepare*ActiveView() calls apply the new colors to the views.
     */
    @Override
    protected void setStyle(int styleId) {
        super.setStyle(styleId);

        mColors = getColorsForStyle(styleId);
        mBackgroundColor = mColors[0];
        mLCDBackgroundColor = mColors[0];
        mLCDTextColor = mColors[1];
        mLCDGhostColor = mColors[2];
        mLCDGhostHourTextColor = mColors[3];

        setImageResources();
    }

    /**
     * Returns the LCD background of the active style instead of any color held by the superclass.
     */
    @Override
    protected int getBackgroundColor() {
        return mLCDBackgroundColor;
    }

    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        return false;
    }

    /**
     * This string is matched against the style name in onUpdateStyle().
     */
    @Override
    public String getName() {
        return "LCDWeatherWatchface";
    }

    /**
     * Replaces any existing phone battery view: the old one is removed from the hierarchy and
     * destroyed before a square one sized by the battery icon dimension is created, so repeated
     * calls leave exactly one such child.
     */
    @Override
    protected void createPhoneBatteryLevelView(int numericValuePosition, int style) {
        if (mPhoneBatteryLevelView != null) {
            removeView(mPhoneBatteryLevelView);
            mPhoneBatteryLevelView.destroy();
        }

        int numTextSize = (int) getResources().getDimension(R.dimen.battery_percent_text_size);
        mPhoneBatteryLevelView = new LCDPhoneBatteryLevelView(
                getContext(),
                iw_lcd_weather_battery_icon_size,
                iw_lcd_weather_battery_icon_size,
                numTextSize);
        // The initial tint is later overwritten by prepare*ActiveView(), which chooses white or
        // the ambient text color per mode.
        mPhoneBatteryLevelView.setTint(style);
        mPhoneBatteryLevelView.setOnViewNeedToInvalidateListener(this);
        mPhoneBatteryLevelView.setNumericValuePosition(numericValuePosition);

        addView(mPhoneBatteryLevelView);
    }

    /**
     * Same replace-then-create sequence as the phone gauge, but no tint is set here;
     * prepare*ActiveView() tints it.
     */
    @Override
    protected void createWearBatteryLevelWhiteView(int numericValuePosition) {
        if (mWearBatteryLevelView != null) {
            removeView(mWearBatteryLevelView);
            mWearBatteryLevelView.destroy();
        }

        int numTextSize = (int) getResources().getDimension(R.dimen.battery_percent_text_size);
        mWearBatteryLevelView = new LCDWearBatteryLevelView(
                getContext(),
                iw_lcd_weather_battery_icon_size,
                iw_lcd_weather_battery_icon_size,
                numTextSize);
        mWearBatteryLevelView.setOnViewNeedToInvalidateListener(this);
        mWearBatteryLevelView.setNumericValuePosition(numericValuePosition);

        addView(mWearBatteryLevelView);
    }

    @Override
    protected void create() {
        // Each dimension is rounded to a whole pixel, so for example a 13.6 px size becomes 14
        // even though the field is a float.
        iw_lcd_weather_current_date_text_size = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_current_date_text_size));
        iw_lcd_weather_fit_text_size = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_fit_text_size));
        iw_lcd_weather_fit_unit_text_size = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_fit_unit_text_size));
        iw_lcd_weather_current_temperature_text_size = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_current_temperature_text_size));
        iw_lcd_weather_current_weather_icon_size = (int) getResources().getDimension(R.dimen.iw_lcd_weather_current_weather_icon_size);
        iw_lcd_weather_forecast_hour_text_size = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_forecast_hour_text_size));
        iw_lcd_weather_forecast_icon_size = (int) getResources().getDimension(R.dimen.iw_lcd_weather_forecast_icon_size);
        iw_lcd_weather_forecast_temperature_text_size = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_forecast_temperature_text_size));
        iw_lcd_weather_sunset_sunrise_text_size = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_sunset_sunrise_text_size));
        iw_lcd_weather_sunset_sunrise_icon_width = (int) getResources().getDimension(R.dimen.iw_lcd_weather_sunset_sunrise_icon_width);
        iw_lcd_weather_sunset_sunrise_icon_height = (int) getResources().getDimension(R.dimen.iw_lcd_weather_sunset_sunrise_icon_height);
        iw_lcd_weather_battery_icon_size = (int) getResources().getDimension(R.dimen.iw_lcd_weather_battery_icon_size);
        iw_lcd_weather_hour_1_pos_y = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_hour_1_pos_y));
        iw_lcd_weather_hour_2_pos_y = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_hour_2_pos_y));
        iw_lcd_weather_sunset_sunrise_pos_y = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_sunset_sunrise_pos_y));
        iw_lcd_weather_temperature_pos_y = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_temperature_pos_y));
        iw_lcd_weather_temperature_1_pos_y = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_temperature_1_pos_y));
        iw_lcd_weather_temperature_2_pos_y = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_temperature_2_pos_y));
        iw_lcd_weather_battery_icon_pos_y = (int) Math.round(getResources().getDimension(R.dimen.iw_lcd_weather_battery_icon_pos_y));

        // The pixel dimensions above are read before the superclass create step runs.
        super.create();

        mAmbientBitmapPaint = new Paint();
        mAmbientBitmapPaint.setFilterBitmap(true);

        // The ambient plate is rendered at the full view size, matching the round or square screen
        // shape, so drawBackgroundImage() can draw it at origin 0,0 without scaling.
        mClockPlateAmbientBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(
                getContext(),
                mIsRound ? R.drawable.lcd_weather_plate_round_ambient : R.drawable.lcd_weather_plate_square_ambient,
                mWidth,
                mHeight);

        // Default
        if (mStyle == -1) {
            mStyle = STYLE_LCD;
        }
        mColors = getColorsForStyle(mStyle);
        // Fallback for an unknown style
        if (mColors == null) {
            mColors = getColorsForStyle(STYLE_LCD);
        }
        mBackgroundColor = mColors[0];
        mLCDBackgroundColor = mColors[0];
        mLCDTextColor = mColors[1];
        mLCDGhostColor = mColors[2];
        mLCDGhostHourTextColor = mColors[3];

        // These shared base views get fixed fonts and colors here; prepare*ActiveView() later
        // hides the digital clock, date text and weather icon and restyles the temperature view
        // with the LCD font and style colors.
        createDigitalClockTextView(createRobotoLightTypeface(), 60, 0xFFDE544F);
        createCurrentDateTextView(createRobotoRegularTypeface(), 24, 0xFF010001);
        createWeatherIconImageView();

        // The current-temperature ghost is created and added just before the call that creates the
        // temperature view, and it uses the same font and size as the temperature view so the
        // ghost '8's line up with the real digits.
        mTemperatureGhostTextView = createSingleLineTextView(CustomTypeface.createDigitalDismay(getContext()),
                iw_lcd_weather_current_temperature_text_size,
                mLCDGhostColor,
                false);
        addView(mTemperatureGhostTextView);

        createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, 0xFFFFFFFF);

        // Three separate calls from the same resource, one per calendar label; each label keeps
        // its own drawable field.
        mWeekdayNameTextViewBackgroundDrawable = createNinePatchDrawable(R.drawable.lcd_weather_calendar_dark, 4, 1, 4, 1);
        mMonthNameTextViewBackgroundDrawable = createNinePatchDrawable(R.drawable.lcd_weather_calendar_dark, 4, 1, 4, 1);
        mDayTextViewBackgroundDrawable = createNinePatchDrawable(R.drawable.lcd_weather_calendar_dark, 4, 1, 4, 1);

        // The calendar labels are centered, white, single-line text on the calendar drawable;
        // their size and margins are reset in create() and prepare*ActiveView().
        mWeekdayNameTextView = createSingleLineTextView(CustomTypeface.createBebasNeueRegular(getContext()),
                iw_lcd_weather_current_date_text_size, 0xFFFFFFFF, false);
        mWeekdayNameTextView.setGravity(Gravity.CENTER);
        mWeekdayNameTextView.setBackground(mWeekdayNameTextViewBackgroundDrawable);
        addView(mWeekdayNameTextView);

        mMonthNameTextView = createSingleLineTextView(CustomTypeface.createBebasNeueRegular(getContext()),
                iw_lcd_weather_current_date_text_size, 0xFFFFFFFF, false);
        mMonthNameTextView.setGravity(Gravity.CENTER);
        mMonthNameTextView.setBackground(mMonthNameTextViewBackgroundDrawable);
        addView(mMonthNameTextView);

        mDayTextView = createSingleLineTextView(CustomTypeface.createBebasNeueRegular(getContext()),
                iw_lcd_weather_current_date_text_size, 0xFFFFFFFF, false);
        mDayTextView.setGravity(Gravity.CENTER);
        mDayTextView.setBackground(mDayTextViewBackgroundDrawable);
        addView(mDayTextView);

        // Sunrise and sunset times share the LCD text color and size; setImageResources() fills
        // them with the spans built by getFormattedTimeSpan().
        mSunriseTextView = createSingleLineTextView(CustomTypeface.createDigitalDismay(getContext()),
                iw_lcd_weather_sunset_sunrise_text_size, mLCDTextColor, false);
        addView(mSunriseTextView);
        mSunsetTextView = createSingleLineTextView(CustomTypeface.createDigitalDismay(getContext()),
                iw_lcd_weather_sunset_sunrise_text_size, mLCDTextColor, false);
        addView(mSunsetTextView);

        // Hour labels are drawn inverted: text in the LCD background color on a block of the ghost
        // hour color. prepare*ActiveView() swaps this to plain text without a block in
        // active-in-ambient mode.
        mHourTextView_1 = createSingleLineTextView(CustomTypeface.createBebasNeueRegular(getContext()),
                iw_lcd_weather_forecast_hour_text_size, mLCDBackgroundColor, false);
        mHourTextView_1.setGravity(Gravity.CENTER_HORIZONTAL);
        mHourTextView_1.setBackgroundColor(mLCDGhostHourTextColor);
        addView(mHourTextView_1);
        mHourTextView_2 = createSingleLineTextView(CustomTypeface.createBebasNeueRegular(getContext()),
                iw_lcd_weather_forecast_hour_text_size, mLCDBackgroundColor, false);
        mHourTextView_2.setGravity(Gravity.CENTER_HORIZONTAL);
        mHourTextView_2.setBackgroundColor(mLCDGhostHourTextColor);
        addView(mHourTextView_2);

        // Each ghost is added before its real temperature view; with equal elevation a later child
        // draws above an earlier one, so the real digits appear on top of the '8's.
        mHourTemperatureGhostTextView_1 = createSingleLineTextView(CustomTypeface.createDigitalDismay(getContext()),
                iw_lcd_weather_forecast_temperature_text_size, mLCDGhostColor, false);
        addView(mHourTemperatureGhostTextView_1);

        mHourTemperatureTextView_1 = createSingleLineTextView(CustomTypeface.createDigitalDismay(getContext()),
                iw_lcd_weather_forecast_temperature_text_size, mLCDTextColor, false);
        addView(mHourTemperatureTextView_1);
        mHourTemperatureGhostTextView_2 = createSingleLineTextView(CustomTypeface.createDigitalDismay(getContext()),
                iw_lcd_weather_forecast_temperature_text_size, mLCDGhostColor, false);
        addView(mHourTemperatureGhostTextView_2);
        mHourTemperatureTextView_2 = createSingleLineTextView(CustomTypeface.createDigitalDismay(getContext()),
                iw_lcd_weather_forecast_temperature_text_size, mLCDTextColor, false);
        addView(mHourTemperatureTextView_2);

        // Icons are tinted to the text color via a color filter, so each icon's drawn pixels take
        // that color; prepare*ActiveView() re-tints them per mode.
        mCurrentWeatherIconImageView = createImageView();
        mCurrentWeatherIconImageView.setColorFilter(mLCDTextColor);
        addView(mCurrentWeatherIconImageView);
        mHourWeatherIconImageView_1 = createImageView();
        mHourWeatherIconImageView_1.setColorFilter(mLCDTextColor);
        addView(mHourWeatherIconImageView_1);
        mHourWeatherIconImageView_2 = createImageView();
        mHourWeatherIconImageView_2.setColorFilter(mLCDTextColor);
        addView(mHourWeatherIconImageView_2);

        mSunsetSunriseIconImageView = createImageView();
        mSunsetSunriseIconImageView.setImageResource(R.drawable.lcd_sunset_sunrise_icon);
        mSunsetSunriseIconImageView.setColorFilter(mLCDTextColor);
        addView(mSunsetSunriseIconImageView);

        // The phone gauge shows its number at position 2 and the wear gauge at position 1;
        // prepare*ActiveView() sets the same values again each time it runs.
        createPhoneBatteryLevelView(2, 0xFFFFFFFF);
        createWearBatteryLevelWhiteView(1);

        createAmbientHourlyWeatherView();
        createFitnessView();
        createTapLockView();
        createHeartRateMonitorView("right", 0xFFFFFFFF);

        // Analog clock
        createAnalogClockHourImageView(R.drawable.lcd_weather_wskaz_godz);
        createAnalogClockMinuteImageView(R.drawable.lcd_weather_wskaz_min);
        createAnalogClockSecondImageView(R.drawable.lcd_weather_wskaz_sek);
        // Analog clock (ambient)
        mAnalogClockAmbientHourImageView = createClockImageView(R.drawable.lcd_weather_wskaz_godz_ambient);
        mAnalogClockAmbientMinuteImageView = createClockImageView(R.drawable.lcd_weather_wskaz_min_ambient);

        createStationIdTextView();
        createCityInAmbientTextView();
        createRadarDataTimestampTextView();
        createWatchfaceMessageTextView();

        createDefaultAmbientLayout();

        // Padding in the hour labels gives the inverted color block a margin around the hour text.
        setPadding(mHourTextView_1, 3, 1, 3, 0);
        setPadding(mHourTextView_2, 3, 1, 3, 0);

        // Hour weather
        setMarginLeft(mHourTemperatureTextView_1, 4);
        setMarginLeft(mHourTemperatureTextView_2, 4);
        setMarginLeft(mHourTemperatureGhostTextView_1, 4);
        setMarginLeft(mHourTemperatureGhostTextView_2, 4);
        setMarginLeft(mHourWeatherIconImageView_1, 4);
        setMarginLeft(mHourWeatherIconImageView_2, 4);

        // Shape-specific margins for the calendar labels and the tap lock icon. The month margin
        // and round weekday margin set here are overwritten later by prepareRoundActiveView() and
        // the layout methods.
        if (mIsRound) {
            setMargin(mWeekdayNameTextView, 40, 0, 0, 0);
            setMargin(mMonthNameTextView, 0, 0, 40, 0);
            setMargin(mDayTextView, 0, 0, 2, 0);
            setMargin(mTapLockView, 0, 50, 48, 0);
        } else {
            setMargin(mMonthNameTextView, 0, 0, 25, 0);
            setMargin(mDayTextView, 0, 0, 2, 0);
            setMargin(mTapLockView, 0, 0, 10, 16);

            setMarginRight(mSunriseTextView, 4);
            setMarginLeft(mSunsetTextView, 4);
        }

        // Builds the first background bitmap from the current settings; createAndSetBitmap() reads
        // mSettings itself, so it does not depend on the flags set just below.
        createAndSetBitmap();

        // With no settings the flag defaults stay (fitness off, allowed on active screen), and
        // createAndSetBitmap() above already chose the variant without fitness.
        if (mSettings != null) {
            mIsFitEnabled = mSettings.isFitEnabled();
            mCanShowGoogleFitOnActiveScreen = mSettings.canShowGoogleFitOnActiveScreen();
        }
    }

    /**
     * After the superclass teardown the plate bitmap is recycled and cleared; the isRecycled()
     * check in drawBackgroundImage() keeps a later draw from touching it.
     */
    @Override
    public void destroy() {
        super.destroy();

        if (mClockPlateAmbientBitmap != null) {
            mClockPlateAmbientBitmap.recycle();
            mClockPlateAmbientBitmap = null;
        }
    }

    /**
     * Rebuilds the background only when one of the two cached fitness flags differs from the new
     * settings, since those two values select which background resource is loaded.
     */
    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        super.onUpdateWatchFaceSettings(settings);

        if (settings != null && (mIsFitEnabled != settings.isFitEnabled() || mCanShowGoogleFitOnActiveScreen != settings.canShowGoogleFitOnActiveScreen())) {
            mIsFitEnabled = mSettings.isFitEnabled();
            mCanShowGoogleFitOnActiveScreen = settings.canShowGoogleFitOnActiveScreen();

            createAndSetBitmap();
        }
    }

    /**
     * Picks the background variant with a fitness area only when fitness is enabled and allowed on
     * the active screen; with null settings it uses the plain variant. The old bitmap is recycled
     * before being replaced.
     */
    private void createAndSetBitmap() {
        boolean showFitnessView = false;
        if (mSettings != null) {
            showFitnessView = mSettings.isFitEnabled() && mSettings.canShowGoogleFitOnActiveScreen();
        }

        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle();
        }

        if (mIsRound) {
            mBackgroundBitmap = getScaledBitmapFromResource(
                    !showFitnessView ? R.drawable.lcd_weather_bg_round : R.drawable.lcd_weather_bg_round_with_fit,
                    mWidth,
                    mHeight,
                    null);
        } else {
            mBackgroundBitmap = getScaledBitmapFromResource(
                    !showFitnessView ? R.drawable.lcd_weather_bg_square : R.drawable.lcd_weather_bg_square_with_fit,
                    mWidth,
                    mHeight,
                    null);
        }

        // In ambient mode the new bitmap is only stored; it is not set as the background image.
        if (!mIsInAmbientMode) {
            setBackgroundImage(mBackgroundBitmap);
        }
    }

    /**
     * After the normal background, active-in-ambient mode adds the plate bitmap tinted with the
     * ambient text color. SRC_ATOP keeps the plate's own alpha and replaces its color, so only its
     * drawn shapes take the tint.
     */
    @Override
    protected void drawBackgroundImage(Canvas canvas) {
        super.drawBackgroundImage(canvas);

        if (isActiveModeInAmbientMode() && mClockPlateAmbientBitmap != null && !mClockPlateAmbientBitmap.isRecycled()) {
            try{
                // A new color filter is built on every draw, so a change of ambient text color
                // shows on the next frame with no extra state.
                mAmbientBitmapPaint.setColorFilter(new PorterDuffColorFilter(getAmbientTextColor(), PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(mClockPlateAmbientBitmap, 0.0F, 0.0F, mAmbientBitmapPaint);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the three calendar labels from mDate using the shared mSimpleDateFormat, then turns
     * the analog hands. Null time leaves labels and hands unchanged.
     */
    @Override
    protected void setTimeAndDate(Time time) {
        super.setTimeAndDate(time);

        if (time != null) {
            // applyPattern() mutates the shared formatter, so after this method its pattern is
            // "dd"; any other code using it must apply its own pattern first.
            SimpleDateFormat sdf = this.mSimpleDateFormat;
            sdf.applyPattern("MMM");
            String month = sdf.format(mDate).toUpperCase();
            // Month abbreviations longer than three characters are cut to three so the month label
            // width stays fixed, e.g. a four-letter abbreviation keeps its first three letters.
            month = (month != null) && (month.length() > 3) ? month.substring(0, 3) : month;
            mMonthNameTextView.setText(month);

            sdf.applyPattern("EEE");
            mWeekdayNameTextView.setText(sdf.format(mDate).toUpperCase());

            sdf.applyPattern("dd");
            mDayTextView.setText(sdf.format(mDate));

            updateAnalogClock(time);
        }
    }

    /**
     * Outside active-in-ambient mode the superclass turns the hands; otherwise only the ambient
     * hour and minute hands are rotated, in whole degrees.
     */
    @Override
    protected void updateAnalogClock(Time time) {
        if (!isActiveModeInAmbientMode()) {
            super.updateAnalogClock(time);
        } else {
            int hour = time.hour % 12;
            int minutes = time.minute;
            // The hour hand moves 30 degrees per hour plus 0.5 per minute; at 14:45 the hour is 2,
            // giving 60 + 22.5 = 82.5, truncated to 82, and the minute hand gets 45 × 6 = 270.
            int deg0 = (int) (hour * 30 + 0.5f * minutes);
            int deg1 = minutes * 6;

            if (mAnalogClockAmbientHourImageView != null) {
                mAnalogClockAmbientHourImageView.setRotation((float) deg0);
            }
            if (mAnalogClockAmbientMinuteImageView != null) {
                mAnalogClockAmbientMinuteImageView.setRotation((float) deg1);
            }
        }
    }

    /**
     * Refreshes the current temperature ghost, sunrise and sunset spans and the two forecast slots
     * only when a weather model exists and its data is marked dirty, then runs the superclass step
     * and finally resets the text of the shared temperature view.
     */
    @Override
    protected void setImageResources() {
        boolean isMetric = mSettings.isTemperatureUnitsMetric();

        if (mWeatherModel != null && mIsWeatherDataDirty) {
            setWeatherIcon(mCurrentWeatherIconImageView, "svg_mini_white_", mWeatherModel.getWeatherIcon());

            WundergroundWeatherVO weather = mWeatherModel.getWundergroundWeather();
            if (weather != null) {
                // The ghost is built from the padded temperature with minus allowed: -12 becomes
                // "-12°" and then "-88°", while 7 becomes "~7°" and then "88°".
                mTemperatureGhostTextView.setText(
                        getGhostString(getFormattedTemperature((int) mWeatherModel.getTemperature(mSettings.isTemperatureUnitsMetric())) + "°",
                                true));

                if (weather.hasSunPhase()) {
                    SunPhaseVO sunPhase = weather.getSunPhase();

                    // The am/pm suffix is drawn at 75% of the time text size, e.g. a 40 px label
                    // gives a 30 px suffix.
                    mSunriseTextView.setText(getFormattedTimeSpan(sunPhase.getSunriseHour(),
                            sunPhase.getSunriseMinute(),
                            (int) (mSunriseTextView.getTextSize() * 0.75f)));
                    mSunsetTextView.setText(getFormattedTimeSpan(sunPhase.getSunsetHour(),
                            sunPhase.getSunsetMinute(),
                            (int) (mSunsetTextView.getTextSize() * 0.75f)));
                }

                // Walks the hourly forecast and fills slot 1 then slot 2 with the first two
                // entries whose hour passes isValidHour(), skipping null entries. With fewer than
                // two matches the unfilled slots keep their earlier text, which may be empty.
                HourlyForecastVO hourlyForecast = weather.getHourlyForecast();
                if (hourlyForecast != null && hourlyForecast.hasForecast()) {
                    ArrayList<HourlyForecastHourVO> forecast = hourlyForecast.getForecast();
                    HourlyForecastHourVO hour;
                    int index = 0;
                    for (int i = 0, count = forecast.size(); i < count; i++) {
                        hour = forecast.get(i);
                        if (hour != null) {
                            int hour_int = hour.getFCTTIME_hour();

                            if (isValidHour(hour_int)) {
                                if (index == 0) {
                                    mHourTextView_1.setText(getFormattedHour(hour_int));
                                    mHourTemperatureTextView_1.setText(
                                            getFormattedTemperature(isMetric ? hour.getTempMetric() : hour.getTempEnglish()) + "°");
                                    // The forecast ghost is built from the text just set, with
                                    // minus turned into '8': "-3°" gives "88°", and "~7°" also
                                    // gives "88°".
                                    mHourTemperatureGhostTextView_1.setText(getGhostString(mHourTemperatureTextView_1.getText(), false));
                                    setWeatherIcon(mHourWeatherIconImageView_1, "svg_mini_white_", hour.getParsedIcon());
                                } else if (index == 1) {
                                    mHourTextView_2.setText(getFormattedHour(hour_int));
                                    mHourTemperatureTextView_2.setText(
                                            getFormattedTemperature(isMetric ? hour.getTempMetric() : hour.getTempEnglish()) + "°");
                                    mHourTemperatureGhostTextView_2.setText(getGhostString(mHourTemperatureTextView_2.getText(), false));
                                    setWeatherIcon(mHourWeatherIconImageView_2, "svg_mini_white_", hour.getParsedIcon());
                                }
                                index++;
                            }

                            // Stops the scan once both slots are filled; entries after the second
                            // match are never read.
                            if (index == 2) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Runs after the slot updates and before the temperature text is set below, so the text
        // written below is the value left in the shared temperature view after this method
        // returns.
        super.setImageResources();

        // Interactive and active-in-ambient screens use the padded LCD temperature format
        if (mIsInInteractiveMode ||
                isActiveModeInAmbientMode()) {
            if (mWeatherModel != null && mWeatherTemperatureTextView != null) {
                int temp = (int) mWeatherModel.getTemperature(mSettings.isTemperatureUnitsMetric());

                mWeatherTemperatureTextView.setText(getFormattedTemperature(temp) + "°");
            }
        } else {
            if (mWeatherModel != null && mWeatherTemperatureTextView != null) {
                int temp = (int) mWeatherModel.getTemperature(mSettings.isTemperatureUnitsMetric());
                if (WeatherModel.isValueNotAvailable(temp)) {
                    mWeatherTemperatureTextView.setText("-" + "°");
                } else {
                    mWeatherTemperatureTextView.setText(temp + "°");
                }
            }
        }
    }

    /**
     * In 24-hour mode returns the lowercased time unchanged. Otherwise it strips spaces and the
     * am/pm marker and appends a two-letter span drawn at suffixTextSize pixels: "6:12 PM" becomes
     * "6:12" followed by a smaller "pm".
     */
    private CharSequence getFormattedTimeSpan(int hour, int minute, int suffixTextSize) {
        String time = getFormattedTime(hour, minute).toLowerCase();
        CharSequence ret;

        if (mSettings.isTimeFormat24h()) {
            ret = time;
        } else {
            SpannableString am = new SpannableString("am");
            am.setSpan(new AbsoluteSizeSpan(suffixTextSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableString pm = new SpannableString("pm");
            pm.setSpan(new AbsoluteSizeSpan(suffixTextSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // Any time string without "am" gets the pm suffix.
            boolean isAm = time.contains("am");
            CharSequence timeSpan = TextUtils
                    .concat(time.replace(" ", "").replace("am", "").replace("pm", ""), !isAm ? pm : am);

            ret = timeSpan;
        }

        return ret;
    }

    /**
     * Unavailable values become "-", 0 to 9 get the blank-space character in front ("~5"), and any
     * other value, including negatives, is printed as is ("-3", "23").
     */
    private String getFormattedTemperature(int temp) {
        String ret = WeatherModel.isValueNotAvailable(temp) ? "-" : temp >= 0 && temp <= 9 ? CHAR_BLANK_SPACE + temp : String.valueOf(temp);

        return ret;
    }

    /**
     * Maps each character to '8' except the degree sign, which is kept. A minus is kept only when
     * minus is allowed, it is the first character and the text is exactly four characters long,
     * i.e. a two-digit negative with degree sign: "-12°" gives "-88°", while "-5°" gives "88°" and
     * "-°" gives "8°".
     */
    private String getGhostString(CharSequence text, boolean allowMinusChar) {
        StringBuilder builder = new StringBuilder();

        String sCharacter, sGhostChar = "8";

        for (int i = 0, length = text.length(); i < length; i++) {
            sCharacter = String.valueOf(text.charAt(i));
            if (sCharacter.equals("°")) {
                builder.append("°");
            } else {
                if (sCharacter.equals("-")) {
                    if (allowMinusChar) {
                        if (i == 0 && length == 4) {
                            builder.append("-");
                        } else {
                            builder.append(sGhostChar);
                        }
                    } else {
                        builder.append(sGhostChar);
                    }
                } else {
                    builder.append(sGhostChar);
                }
            }
        }

        return builder.toString();
    }

    /**
     * Prepares the round face for the active screen, both fully awake and in active-in-ambient
     * mode: it sets visibility from the date, current weather and forecast switches, picks the LCD
     * or ambient color set, restyles the temperature, calendar and fitness views, and sets the
     * tint of the battery gauges and heart-rate text.
     */
    @Override
    protected void prepareRoundActiveView() {
        boolean isAmbient  = isActiveModeInAmbientMode();
        int     styleColor = getAmbientTextColor();

        boolean isWeatherForecastVisible = isWeatherForecastVisible();
        boolean isCurrentWeatherVisible = isCurrentWeatherVisible();
        boolean isCurrentDateVisible = isCurrentDateVisible();

        // HeartRateMonitor
        if (hasHeartRateMonitorView()) {
            // The heart-rate view gets even 4-unit margins and right-aligned text;
            // layoutRoundActiveView() later places it above the month label.
            setMargin(mHeartRateMonitorView, 4, 4, 4, 4);
            mHeartRateMonitorView.setTextAlign("right");
        }

        // Battery
        getWearBatteryLevelView().setNumericValuePosition(1);
        // Gauge number positions are reapplied on every prepare, matching those set in create().
        getPhoneBatteryLevelView().setNumericValuePosition(2);

        // Both battery gauges get the same margins, with a larger top margin on the round face
        // than on the square one.
        setMargin(getPhoneBatteryLevelView(), 6, 24, 6, 0);
        setMargin(getWearBatteryLevelView(), 6, 24, 6, 0);

        // Current time, date
        getDigitalClockTextView().setVisibility(View.GONE);
        getCurrentDateTextView().setVisibility(View.GONE);
        getWeatherIconImageView().setVisibility(View.GONE); // not used

        // Antialiasing follows isTextAntiAliased() on every LCD text view and is reapplied on each
        // prepare, so a change in that value shows after the next prepare.
        mWeekdayNameTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mMonthNameTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mDayTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mSunriseTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mSunsetTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTextView_1.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTextView_2.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTemperatureTextView_1.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTemperatureTextView_2.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTemperatureGhostTextView_1.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTemperatureGhostTextView_2.getPaint().setAntiAlias(isTextAntiAliased());
        mTemperatureGhostTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // Weather date
        mWeekdayNameTextView.setVisibility(isCurrentDateVisible ? View.VISIBLE : View.GONE);
        mMonthNameTextView.setVisibility(isCurrentDateVisible ? View.VISIBLE : View.GONE);
        mDayTextView.setVisibility(isCurrentDateVisible ? View.VISIBLE : View.GONE);

        // Weather sunset/sunrise
        mSunriseTextView.setVisibility(isAmbient ? View.GONE : View.VISIBLE);
        mSunsetTextView.setVisibility(isAmbient ? View.GONE : View.VISIBLE);

        // Current weather temperature
        if (isAmbient) {
            mTemperatureGhostTextView.setVisibility(View.GONE);
            mHourTemperatureGhostTextView_1.setVisibility(View.GONE);
            mHourTemperatureGhostTextView_2.setVisibility(View.GONE);
        } else {
            mTemperatureGhostTextView.setVisibility(isCurrentWeatherVisible ? View.VISIBLE : View.GONE);
            mHourTemperatureGhostTextView_1.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
            mHourTemperatureGhostTextView_2.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
        }

        mSunsetSunriseIconImageView.setVisibility(isAmbient ? View.GONE : View.VISIBLE);
        getWeatherTemperatureTextView().setVisibility(isCurrentWeatherVisible ? View.VISIBLE : View.GONE);
        mCurrentWeatherIconImageView.setVisibility(isCurrentWeatherVisible ? View.VISIBLE : View.GONE);

        // Hour weather
        if (isWeatherForecastVisible) {
            mHourTextView_1.setVisibility(mHourTextView_1.getText().length() == 0 ? View.GONE : View.VISIBLE);
            mHourTextView_2.setVisibility(mHourTextView_2.getText().length() == 0 ? View.GONE : View.VISIBLE);
        } else {
            mHourTextView_1.setVisibility(View.GONE);
            mHourTextView_2.setVisibility(View.GONE);
        }
        mHourTemperatureTextView_1.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
        mHourTemperatureTextView_2.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
        mHourWeatherIconImageView_1.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
        mHourWeatherIconImageView_2.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);

        // Calendar label backgrounds are removed in active-in-ambient mode and restored from the
        // stored drawables otherwise.
        mWeekdayNameTextView.setBackground(!isAmbient ? mWeekdayNameTextViewBackgroundDrawable : null);
        mMonthNameTextView.setBackground(!isAmbient ? mMonthNameTextViewBackgroundDrawable : null);
        mDayTextView.setBackground(!isAmbient ? mDayTextViewBackgroundDrawable : null);

        // Gauges are white in active mode and take the ambient text color in active-in-ambient
        // mode.
        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(isAmbient ? styleColor : 0xFFFFFFFF);
        }
        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(isAmbient ? styleColor : 0xFFFFFFFF);
        }

        // Only one pair of hour and minute hands is visible at a time: the ambient pair in
        // active-in-ambient mode, the normal pair otherwise.
        if (isAmbient) {
            getAnalogClockHourImageView().setVisibility(View.GONE);
            getAnalogClockMinuteImageView().setVisibility(View.GONE);
            mAnalogClockAmbientHourImageView.setVisibility(View.VISIBLE);
            mAnalogClockAmbientMinuteImageView.setVisibility(View.VISIBLE);
        } else {
            getAnalogClockHourImageView().setVisibility(View.VISIBLE);
            getAnalogClockMinuteImageView().setVisibility(View.VISIBLE);
            mAnalogClockAmbientHourImageView.setVisibility(View.GONE);
            mAnalogClockAmbientMinuteImageView.setVisibility(View.GONE);
        }

        if (isAmbient) {
            getAnalogClockSecondImageView().setVisibility(View.GONE);
        } else {
            getAnalogClockSecondImageView().setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
        }

        int ghostHourTextColor;
        int textColor;
        int backgroundColor;
        int ghostColor;

        // Active-in-ambient mode uses a fixed black background, the ambient text color for text
        // and hour text, and a fixed grey ghost; active mode takes all four from the style fields.
        if (isAmbient) {
            backgroundColor = 0xFF000000;
            textColor = styleColor;
            ghostColor = 0xFF505050;
            ghostHourTextColor = styleColor;
        } else {
            backgroundColor = mLCDBackgroundColor;
            textColor = mLCDTextColor;
            ghostColor = mLCDGhostColor;
            ghostHourTextColor = mLCDGhostHourTextColor;
        }

        // Current date
        mWeekdayNameTextView.setTextColor(0xFFFFFFFF);
        mMonthNameTextView.setTextColor(0xFFFFFFFF);
        mDayTextView.setTextColor(0xFFFFFFFF);

        // Current temp
        TextView view = getWeatherTemperatureTextView();
        view.setTypeface(CustomTypeface.createDigitalDismay(getContext()));
        setTextSizeInPX(view, iw_lcd_weather_current_temperature_text_size);
        view.setTextColor(textColor);
        view.setAlpha(1.0f);
        view.getPaint().setAntiAlias(isTextAntiAliased());

        mSunriseTextView.setTextColor(textColor);
        mSunsetTextView.setTextColor(textColor);
        // In active-in-ambient mode the hour labels lose their color block and use the text color;
        // in active mode the text takes the background color over a ghost-hour-color block.
        if (isAmbient) {
            mHourTextView_1.setTextColor(textColor);
            mHourTextView_2.setTextColor(textColor);
            mHourTextView_1.setBackground(null);
            mHourTextView_2.setBackground(null);
        } else {
            mHourTextView_1.setTextColor(backgroundColor);
            mHourTextView_2.setTextColor(backgroundColor);
            mHourTextView_1.setBackgroundColor(ghostHourTextColor);
            mHourTextView_2.setBackgroundColor(ghostHourTextColor);
        }

        mTemperatureGhostTextView.setTextColor(ghostColor);
        mHourTemperatureGhostTextView_1.setTextColor(ghostColor);
        mHourTemperatureGhostTextView_2.setTextColor(ghostColor);

        mHourTemperatureTextView_1.setTextColor(textColor);
        mHourTemperatureTextView_2.setTextColor(textColor);

        mCurrentWeatherIconImageView.setColorFilter(textColor);
        mHourWeatherIconImageView_1.setColorFilter(textColor);
        mHourWeatherIconImageView_2.setColorFilter(textColor);
        mSunsetSunriseIconImageView.setColorFilter(textColor);

        // Google Fit.
        if (hasFitnessView()) {
            mFitnessView.setTextTypeface(CustomTypeface.createDigitalDismay(getContext()));
            mFitnessView.setUnitTypeface(CustomTypeface.createBebasNeueRegular(getContext()));
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setUnitPosition(FitnessView.TEXT_POSITION_BOTTOM);
            mFitnessView.setStrokeWidthInDP(5.0f);
            mFitnessView.setTextSize(iw_lcd_weather_fit_text_size);
            mFitnessView.setUnitSize(iw_lcd_weather_fit_unit_text_size);
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);
            mFitnessView.setCanUseGhostEffect(!isAmbient);
            mFitnessView.setGhostColor(ghostColor);
            mFitnessView.setColor(textColor);
            mFitnessView.setTextColor(textColor);
            mFitnessView.setCanUseMultipleValues(false);
            mFitnessView.isTextAntiAliased(isTextAntiAliased());

            // The fitness view's margins are cleared because layoutRoundActiveView() places it
            // with absolute X and Y.
            setMargin(mFitnessView, 0 , 0, 0, 0);

            // With fitness the calendar labels use the same size as without it, and the month
            // margin becomes 25 instead of 40, the round value set in create().
            setTextSizeInPX(mWeekdayNameTextView, iw_lcd_weather_current_date_text_size * 1.0f);
            setTextSizeInPX(mMonthNameTextView, iw_lcd_weather_current_date_text_size * 1.0f);
            setTextSizeInPX(mDayTextView, iw_lcd_weather_current_date_text_size * 1.0f);
            setMargin(mMonthNameTextView, 0, 0, 25, 0);
        } else {
            setTextSizeInPX(mWeekdayNameTextView, iw_lcd_weather_current_date_text_size);
            setTextSizeInPX(mMonthNameTextView, iw_lcd_weather_current_date_text_size);
            setTextSizeInPX(mDayTextView, iw_lcd_weather_current_date_text_size);
            setMargin(mMonthNameTextView, 0, 0, 40, 0);
        }

        // The heart-rate text uses the active-screen battery level color in active mode and the
        // ambient text color in active-in-ambient mode.
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(!isAmbient ? mActiveScreenBatteryLevelColor : styleColor);
        }

    }

    /**
     * Square counterpart of prepareRoundActiveView(): the same visibility and color rules, with a
     * smaller battery top margin, a text-color tint on the tap lock icon, and no change to the
     * month label margin.
     */
    @Override
    protected void prepareSquareActiveView() {
        boolean isAmbient  = isActiveModeInAmbientMode();

        boolean isWeatherForecastVisible = isWeatherForecastVisible();
        boolean isCurrentWeatherVisible = isCurrentWeatherVisible();
        boolean isCurrentDateVisible = isCurrentDateVisible();

        // HeartRateMonitor
        if (hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 4, 4, 4, 4);
            mHeartRateMonitorView.setTextAlign("right");
        }

        int styleColor = getAmbientTextColor();

        // Battery
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);

        setMargin(getPhoneBatteryLevelView(), 6, 20, 6, 0);
        setMargin(getWearBatteryLevelView(), 6, 20, 6, 0);

        // Current time, date
        getDigitalClockTextView().setVisibility(View.GONE);
        getCurrentDateTextView().setVisibility(View.GONE);
        getWeatherIconImageView().setVisibility(View.GONE); // not used

        // Weather date
        mWeekdayNameTextView.setVisibility(isCurrentDateVisible ? View.VISIBLE : View.GONE);
        mMonthNameTextView.setVisibility(isCurrentDateVisible ? View.VISIBLE : View.GONE);
        mDayTextView.setVisibility(isCurrentDateVisible ? View.VISIBLE : View.GONE);

        // Weather sunset/sunrise
        mSunriseTextView.setVisibility(isAmbient ? View.GONE : View.VISIBLE);
        mSunsetTextView.setVisibility(isAmbient ? View.GONE : View.VISIBLE);

        mWeekdayNameTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mMonthNameTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mDayTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mSunriseTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mSunsetTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTextView_1.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTextView_2.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTemperatureTextView_1.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTemperatureTextView_2.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTemperatureGhostTextView_1.getPaint().setAntiAlias(isTextAntiAliased());
        mHourTemperatureGhostTextView_2.getPaint().setAntiAlias(isTextAntiAliased());
        mTemperatureGhostTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // Current weather temperature
        if (isAmbient) {
            mTemperatureGhostTextView.setVisibility(View.GONE);
            mHourTemperatureGhostTextView_1.setVisibility(View.GONE);
            mHourTemperatureGhostTextView_2.setVisibility(View.GONE);
        } else {
            mTemperatureGhostTextView.setVisibility(isCurrentWeatherVisible ? View.VISIBLE : View.GONE);
            mHourTemperatureGhostTextView_1.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
            mHourTemperatureGhostTextView_2.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
        }

        mSunsetSunriseIconImageView.setVisibility(isAmbient ? View.GONE : View.VISIBLE);
        getWeatherTemperatureTextView().setVisibility(isCurrentWeatherVisible ? View.VISIBLE : View.GONE);
        mCurrentWeatherIconImageView.setVisibility(isCurrentWeatherVisible ? View.VISIBLE : View.GONE);


        // Hour weather
        if (isWeatherForecastVisible) {
            mHourTextView_1.setVisibility(mHourTextView_1.getText().length() == 0 ? View.GONE : View.VISIBLE);
            mHourTextView_2.setVisibility(mHourTextView_2.getText().length() == 0 ? View.GONE : View.VISIBLE);
        } else {
            mHourTextView_1.setVisibility(View.GONE);
            mHourTextView_2.setVisibility(View.GONE);
        }
        mHourTemperatureTextView_1.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
        mHourTemperatureTextView_2.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
        mHourWeatherIconImageView_1.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);
        mHourWeatherIconImageView_2.setVisibility(isWeatherForecastVisible ? View.VISIBLE : View.GONE);

        mWeekdayNameTextView.setBackground(!isAmbient ? mWeekdayNameTextViewBackgroundDrawable : null);
        mMonthNameTextView.setBackground(!isAmbient ? mMonthNameTextViewBackgroundDrawable : null);
        mDayTextView.setBackground(!isAmbient ? mDayTextViewBackgroundDrawable : null);

        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(isAmbient ? styleColor : 0xFFFFFFFF);
        }
        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(isAmbient ? styleColor : 0xFFFFFFFF);
        }

        if (isAmbient) {
            getAnalogClockHourImageView().setVisibility(View.GONE);
            getAnalogClockMinuteImageView().setVisibility(View.GONE);
            mAnalogClockAmbientHourImageView.setVisibility(View.VISIBLE);
            mAnalogClockAmbientMinuteImageView.setVisibility(View.VISIBLE);
        } else {
            getAnalogClockHourImageView().setVisibility(View.VISIBLE);
            getAnalogClockMinuteImageView().setVisibility(View.VISIBLE);
            mAnalogClockAmbientHourImageView.setVisibility(View.GONE);
            mAnalogClockAmbientMinuteImageView.setVisibility(View.GONE);
        }

        if (isAmbient) {
            getAnalogClockSecondImageView().setVisibility(View.GONE);
        } else {
            getAnalogClockSecondImageView().setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
        }

        int ghostHourTextColor;
        int textColor;
        int backgroundColor;
        int ghostColor;

        if (isAmbient) {
            backgroundColor = 0xFF000000;
            textColor = styleColor;
            ghostColor = 0xFF505050;
            ghostHourTextColor = styleColor;
        } else {
            backgroundColor = mLCDBackgroundColor;
            textColor = mLCDTextColor;
            ghostColor = mLCDGhostColor;
            ghostHourTextColor = mLCDGhostHourTextColor;
        }

        // Current date
        mWeekdayNameTextView.setTextColor(0xFFFFFFFF);
        mMonthNameTextView.setTextColor(0xFFFFFFFF);
        mDayTextView.setTextColor(0xFFFFFFFF);

        // Current temp
        TextView view = getWeatherTemperatureTextView();
        view.setTypeface(CustomTypeface.createDigitalDismay(getContext()));
        setTextSizeInPX(view, iw_lcd_weather_current_temperature_text_size);
        view.setTextColor(textColor);
        view.setAlpha(1.0f);
        view.getPaint().setAntiAlias(isTextAntiAliased());

        mSunriseTextView.setTextColor(textColor);
        mSunsetTextView.setTextColor(textColor);
        if (isAmbient) {
            mHourTextView_1.setTextColor(textColor);
            mHourTextView_2.setTextColor(textColor);
            mHourTextView_1.setBackground(null);
            mHourTextView_2.setBackground(null);
        } else {
            mHourTextView_1.setTextColor(backgroundColor);
            mHourTextView_2.setTextColor(backgroundColor);
            mHourTextView_1.setBackgroundColor(ghostHourTextColor);
            mHourTextView_2.setBackgroundColor(ghostHourTextColor);
        }

        mTemperatureGhostTextView.setTextColor(ghostColor);
        mHourTemperatureGhostTextView_1.setTextColor(ghostColor);
        mHourTemperatureGhostTextView_2.setTextColor(ghostColor);

        mHourTemperatureTextView_1.setTextColor(textColor);
        mHourTemperatureTextView_2.setTextColor(textColor);

        mCurrentWeatherIconImageView.setColorFilter(textColor);
        mHourWeatherIconImageView_1.setColorFilter(textColor);
        mHourWeatherIconImageView_2.setColorFilter(textColor);
        mSunsetSunriseIconImageView.setColorFilter(textColor);

        // Only the square face tints the tap lock icon; the round one leaves its color unchanged.
        if (hasTapLockView()) {
            mTapLockView.setColorFilter(textColor);
        }

        // Google Fit.
        if (hasFitnessView()) {
            mFitnessView.setTextTypeface(CustomTypeface.createDigitalDismay(getContext()));
            mFitnessView.setUnitTypeface(CustomTypeface.createBebasNeueRegular(getContext()));
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setUnitPosition(FitnessView.TEXT_POSITION_BOTTOM);
            mFitnessView.setStrokeWidthInDP(5.0f);
            mFitnessView.setTextSize(iw_lcd_weather_fit_text_size);
            mFitnessView.setUnitSize(iw_lcd_weather_fit_unit_text_size);
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);
            mFitnessView.setCanUseGhostEffect(!isAmbient);
            mFitnessView.setGhostColor(ghostColor);
            mFitnessView.setColor(textColor);
            mFitnessView.setTextColor(textColor);
            mFitnessView.setCanUseMultipleValues(false);
            mFitnessView.isTextAntiAliased(isTextAntiAliased());

            setMargin(mFitnessView, 0 , 0, 0, 0);

            // Both branches give the calendar labels the same size on the square face, as on the
            // round one.
            setTextSizeInPX(mWeekdayNameTextView, iw_lcd_weather_current_date_text_size * 1.0f);
            setTextSizeInPX(mMonthNameTextView, iw_lcd_weather_current_date_text_size * 1.0f);
            setTextSizeInPX(mDayTextView, iw_lcd_weather_current_date_text_size * 1.0f);
        } else {
            setTextSizeInPX(mWeekdayNameTextView, iw_lcd_weather_current_date_text_size);
            setTextSizeInPX(mMonthNameTextView, iw_lcd_weather_current_date_text_size);
            setTextSizeInPX(mDayTextView, iw_lcd_weather_current_date_text_size);
        }

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(!isAmbient ? mActiveScreenBatteryLevelColor : styleColor);
        }
    }

    /**
     * For the plain round ambient screen, every LCD-specific view and all analog hands are hidden
     * before the shared default ambient preparation runs, so only default ambient content remains.
     */
    @Override
    protected void prepareRoundAmbientView() {
        setMarginTop(getPhoneBatteryLevelView(), 10);

        mWeekdayNameTextView.setVisibility(View.GONE);
        mMonthNameTextView.setVisibility(View.GONE);
        mDayTextView.setVisibility(View.GONE);
        mSunriseTextView.setVisibility(View.GONE);
        mSunsetTextView.setVisibility(View.GONE);
        mHourTextView_1.setVisibility(View.GONE);
        mHourTextView_2.setVisibility(View.GONE);
        mTemperatureGhostTextView.setVisibility(View.GONE);
        mHourTemperatureGhostTextView_1.setVisibility(View.GONE);
        mHourTemperatureGhostTextView_2.setVisibility(View.GONE);
        mHourTemperatureTextView_1.setVisibility(View.GONE);
        mHourTemperatureTextView_2.setVisibility(View.GONE);
        mCurrentWeatherIconImageView.setVisibility(View.GONE);
        mHourWeatherIconImageView_1.setVisibility(View.GONE);
        mHourWeatherIconImageView_2.setVisibility(View.GONE);
        mSunsetSunriseIconImageView.setVisibility(View.GONE);
        getAnalogClockHourImageView().setVisibility(View.GONE);
        getAnalogClockMinuteImageView().setVisibility(View.GONE);
        getAnalogClockSecondImageView().setVisibility(View.GONE);
        mAnalogClockAmbientHourImageView.setVisibility(View.GONE);
        mAnalogClockAmbientMinuteImageView.setVisibility(View.GONE);

        prepareDefaultRoundAmbientView();
    }

    /**
     * Square counterpart of prepareRoundAmbientView(), differing only in setting all the phone
     * gauge's margins rather than just its top margin.
     */
    @Override
    protected void prepareSquareAmbientView() {
        setMargin(getPhoneBatteryLevelView(), 6, 6, 6, 0);

        mWeekdayNameTextView.setVisibility(View.GONE);
        mMonthNameTextView.setVisibility(View.GONE);
        mDayTextView.setVisibility(View.GONE);
        mSunriseTextView.setVisibility(View.GONE);
        mSunsetTextView.setVisibility(View.GONE);
        mHourTextView_1.setVisibility(View.GONE);
        mHourTextView_2.setVisibility(View.GONE);
        mTemperatureGhostTextView.setVisibility(View.GONE);
        mHourTemperatureGhostTextView_1.setVisibility(View.GONE);
        mHourTemperatureGhostTextView_2.setVisibility(View.GONE);
        mHourTemperatureTextView_1.setVisibility(View.GONE);
        mHourTemperatureTextView_2.setVisibility(View.GONE);
        mCurrentWeatherIconImageView.setVisibility(View.GONE);
        mHourWeatherIconImageView_1.setVisibility(View.GONE);
        mHourWeatherIconImageView_2.setVisibility(View.GONE);
        mSunsetSunriseIconImageView.setVisibility(View.GONE);
        getAnalogClockHourImageView().setVisibility(View.GONE);
        getAnalogClockMinuteImageView().setVisibility(View.GONE);
        getAnalogClockSecondImageView().setVisibility(View.GONE);
        mAnalogClockAmbientHourImageView.setVisibility(View.GONE);
        mAnalogClockAmbientMinuteImageView.setVisibility(View.GONE);

        prepareDefaultSquareAmbientView();
    }

    /**
     * Positions every view of the round active screen. The order matters: forecast rows are built
     * left to right from each hour label, the current weather icon takes its Y from the second
     * forecast icon, and ghost views copy positions only after their partners are placed.
     */
    @Override
    protected void layoutRoundActiveView() {
        boolean isAmbient = isActiveModeInAmbientMode();

        // The return value of this call is not used; the calendar labels are placed regardless of
        // their visibility.
        isCurrentDateVisible();

        setViewSize(getCurrentDateTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getWeatherTemperatureTextView(), WRAP_CONTENT, WRAP_CONTENT);

        setViewSize(mWeekdayNameTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mMonthNameTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mDayTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mSunriseTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mSunsetTextView, WRAP_CONTENT, WRAP_CONTENT);

        setViewSize(mHourTextView_1, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTextView_2, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mTemperatureGhostTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTemperatureGhostTextView_1, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTemperatureGhostTextView_2, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTemperatureTextView_1, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTemperatureTextView_2, WRAP_CONTENT, WRAP_CONTENT);

        setViewSizePx(mCurrentWeatherIconImageView, iw_lcd_weather_current_weather_icon_size, iw_lcd_weather_current_weather_icon_size);
        setViewSizePx(mHourWeatherIconImageView_1, iw_lcd_weather_forecast_icon_size, iw_lcd_weather_forecast_icon_size);
        setViewSizePx(mHourWeatherIconImageView_2, iw_lcd_weather_forecast_icon_size, iw_lcd_weather_forecast_icon_size);

        setViewSizePx(mSunsetSunriseIconImageView, iw_lcd_weather_sunset_sunrise_icon_width, iw_lcd_weather_sunset_sunrise_icon_height);

        setViewSize(getPhoneBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);

        setViewSize(getAnalogClockHourImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getAnalogClockMinuteImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getAnalogClockSecondImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockAmbientHourImageView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockAmbientMinuteImageView, WRAP_CONTENT, WRAP_CONTENT);

        // Both hour labels get the wider of the two widths, so the forecast icons chained to their
        // right edges start at the same X and the two rows stay aligned.
        int maxWidth = Math.max(getViewWidth(mHourTextView_1), getViewWidth(mHourTextView_2));
        setViewSizePx(mHourTextView_1, maxWidth, WRAP_CONTENT);
        setViewSizePx(mHourTextView_2, maxWidth, WRAP_CONTENT);

        setRadarDataTimestampGravity(Gravity.TOP);

        alignCenterInParent(getWatchfaceMessageTextView());

        // Without a fitness view the weekday label sits at the left edge with a 25-unit margin;
        // with one it moves next to the day label on the right, leaving room for the fitness arc.
        if (!hasFitnessView()) {
            setMargin(mWeekdayNameTextView, 25, 0, 0, 0);
            alignParentLeft(mWeekdayNameTextView);
            alignCenterVertical(mWeekdayNameTextView);
        } else {
            setMargin(mWeekdayNameTextView, 0, 0, 2, 0);
            alignToLeftOf(mWeekdayNameTextView, mDayTextView);
            alignCenterVertical(mWeekdayNameTextView);
        }

        // Month is pinned to the right edge and the day label to its left, all on the vertical
        // center line.
        alignParentRight(mMonthNameTextView);
        alignCenterVertical(mMonthNameTextView);

        alignToLeftOf(mDayTextView, mMonthNameTextView);
        alignCenterVertical(mDayTextView);

        // Sunrise ends 2 dp left of the center line and sunset starts 2 dp right of it, so the
        // pair is split evenly around the center whatever their widths.
        mSunriseTextView.setX((float) getCenterX() - PADDING_2_DP - (float)getViewWidth(mSunriseTextView));
        mSunriseTextView.setY(iw_lcd_weather_sunset_sunrise_pos_y);

        mSunsetTextView.setX((float) getCenterX() + PADDING_2_DP);
        mSunsetTextView.setY(mSunriseTextView.getY());

        // The temperature's Y comes from its own dimension, while its X follows the chain label,
        // icon, temperature set below.
        mHourTemperatureTextView_1.setY(iw_lcd_weather_temperature_1_pos_y);

        mHourTextView_1.setX((float) getCenterX() + PADDING_5_DP);
        mHourTextView_1.setY(iw_lcd_weather_hour_1_pos_y);

        alignToRightOf(mHourWeatherIconImageView_1, mHourTextView_1);
        // The icon is vertically centered on its hour label: a 20 px label at Y 100 with a 16 px
        // icon gives 100 + (20 - 16) × 0.5 = 102.
        mHourWeatherIconImageView_1.setY(Math.round(mHourTextView_1.getY() + (getViewHeight(mHourTextView_1) - getViewHeight(mHourWeatherIconImageView_1)) * 0.5f));

        alignToRightOf(mHourTemperatureTextView_1, mHourWeatherIconImageView_1);

        mHourTemperatureTextView_2.setY(iw_lcd_weather_temperature_2_pos_y);

        // The second hour label reuses the first label's X, so both forecast rows start at the
        // same X.
        mHourTextView_2.setX(mHourTextView_1.getX());
        mHourTextView_2.setY(iw_lcd_weather_hour_2_pos_y);

        alignToRightOf(mHourWeatherIconImageView_2, mHourTextView_2);
        mHourWeatherIconImageView_2.setY(Math.round(mHourTextView_2.getY() + (getViewHeight(mHourTextView_2) - getViewHeight(mHourWeatherIconImageView_2)) * 0.5f));
        alignToRightOf(mHourTemperatureTextView_2, mHourWeatherIconImageView_2);

        alignCenterHorizontal(mSunsetSunriseIconImageView);
        alignBelow(mSunsetSunriseIconImageView, mSunriseTextView);
        // The sunrise/sunset icon is centered under the sunrise text and raised by 2, or by 5 when
        // the screen has a bottom inset.
        offsetYBy(mSunsetSunriseIconImageView, !mHasInsetBottom ? -2 : -5);

        // The current temperature's right edge lands on the center line, so longer values grow to
        // the left.
        getWeatherTemperatureTextView().setX((float) getCenterX() - getViewWidth(getWeatherTemperatureTextView()));
        getWeatherTemperatureTextView().setY(iw_lcd_weather_temperature_pos_y);

        // The current weather icon is aligned right with the temperature, moved 3 left, and
        // vertically centered on the second forecast icon, which must already be placed.
        alignRight(mCurrentWeatherIconImageView, getWeatherTemperatureTextView());
        offsetXBy(mCurrentWeatherIconImageView, -3);
        mCurrentWeatherIconImageView.setY(Math.round(mHourWeatherIconImageView_2.getY() + (getViewHeight(mHourWeatherIconImageView_2) - getViewHeight(mCurrentWeatherIconImageView)) * 0.5f));

        alignCenterInParent(getAnalogClockHourImageView());
        alignCenterInParent(getAnalogClockMinuteImageView());
        alignCenterInParent(getAnalogClockSecondImageView());
        alignCenterInParent(mAnalogClockAmbientHourImageView);
        alignCenterInParent(mAnalogClockAmbientMinuteImageView);

        // When only the wear gauge or only the phone gauge is enabled for the current mode, that
        // gauge is centered at the battery row; when both are, wear ends and phone starts at the
        // center X. With neither enabled, the gauges are not moved.
        if (!isAmbient) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                getWearBatteryLevelView().setY(iw_lcd_weather_battery_icon_pos_y);
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                getPhoneBatteryLevelView().setY(iw_lcd_weather_battery_icon_pos_y);
                alignCenterHorizontal(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                getPhoneBatteryLevelView().setY(iw_lcd_weather_battery_icon_pos_y);
                getWearBatteryLevelView().setY(iw_lcd_weather_battery_icon_pos_y);
                int x = getCenterX();
                getWearBatteryLevelView().setX((float) x - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX((float) x);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                getWearBatteryLevelView().setY(iw_lcd_weather_battery_icon_pos_y);
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                getPhoneBatteryLevelView().setY(iw_lcd_weather_battery_icon_pos_y);
                alignCenterHorizontal(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                getPhoneBatteryLevelView().setY(iw_lcd_weather_battery_icon_pos_y);
                getWearBatteryLevelView().setY(iw_lcd_weather_battery_icon_pos_y);
                int x = getCenterX();
                getWearBatteryLevelView().setX((float) x - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX((float) x);
            }
        }

        // Ghosts copy the final X and Y of their partners, so any change to a partner's position
        // must come before these lines.
        mTemperatureGhostTextView.setX(getWeatherTemperatureTextView().getX());
        mTemperatureGhostTextView.setY(getWeatherTemperatureTextView().getY());

        mHourTemperatureGhostTextView_1.setX(mHourTemperatureTextView_1.getX());
        mHourTemperatureGhostTextView_1.setY(mHourTemperatureTextView_1.getY());

        mHourTemperatureGhostTextView_2.setX(mHourTemperatureTextView_2.getX());
        mHourTemperatureGhostTextView_2.setY(mHourTemperatureTextView_2.getY());

        // Google Fit.
        if (hasFitnessView()) {
            // The fitness view is placed by screen fractions: for a 320 px wide screen and a view
            // measuring 50, X = 0.27291667 × 320 − 25 ≈ 62.3.
            setViewSize(mFitnessView, 50, 50);
            mFitnessView.setX((0.27291667f * mWidth) - getViewWidth(mFitnessView) * 0.5f);
            mFitnessView.setY((0.43541667f * mHeight) - getViewHeight(mFitnessView) * 0.5f+1f);
        }

        // The heart-rate view is right-aligned with the month label and placed just above it.
        if (hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();
            alignRight(mHeartRateMonitorView, mMonthNameTextView);
            alignAbove(mHeartRateMonitorView, mMonthNameTextView);
        }

        // On the round face the tap lock icon sits in the top-right corner.
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            alignParentTop(mTapLockView);
        }
    }

    /**
     * Square counterpart of layoutRoundActiveView(), with the sunrise/sunset row built around a
     * centered icon, battery gauges along the top edge, a smaller fitness view and the tap lock
     * icon on the sunrise row.
     */
    @Override
    protected void layoutSquareActiveView() {
        boolean isAmbient = isActiveModeInAmbientMode();

        isCurrentDateVisible();

        setViewSize(getCurrentDateTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getWeatherTemperatureTextView(), WRAP_CONTENT, WRAP_CONTENT);

        setViewSize(mWeekdayNameTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mMonthNameTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mDayTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mSunriseTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mSunsetTextView, WRAP_CONTENT, WRAP_CONTENT);

        setViewSize(mHourTextView_1, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTextView_2, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mTemperatureGhostTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTemperatureGhostTextView_1, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTemperatureGhostTextView_2, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTemperatureTextView_1, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mHourTemperatureTextView_2, WRAP_CONTENT, WRAP_CONTENT);

        setViewSizePx(mCurrentWeatherIconImageView, iw_lcd_weather_current_weather_icon_size, iw_lcd_weather_current_weather_icon_size);
        setViewSizePx(mHourWeatherIconImageView_1, iw_lcd_weather_forecast_icon_size, iw_lcd_weather_forecast_icon_size);
        setViewSizePx(mHourWeatherIconImageView_2, iw_lcd_weather_forecast_icon_size, iw_lcd_weather_forecast_icon_size);

        setViewSizePx(mSunsetSunriseIconImageView, iw_lcd_weather_sunset_sunrise_icon_width, iw_lcd_weather_sunset_sunrise_icon_height);

        setViewSize(getPhoneBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);

        setViewSize(getAnalogClockHourImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getAnalogClockMinuteImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getAnalogClockSecondImageView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockAmbientHourImageView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mAnalogClockAmbientMinuteImageView, WRAP_CONTENT, WRAP_CONTENT);

        int maxWidth = Math.max(getViewWidth(mHourTextView_1), getViewWidth(mHourTextView_2));
        setViewSizePx(mHourTextView_1, maxWidth, WRAP_CONTENT);
        setViewSizePx(mHourTextView_2, maxWidth, WRAP_CONTENT);

        setRadarDataTimestampGravity(Gravity.TOP);

        alignCenterInParent(getWatchfaceMessageTextView());

        if (!hasFitnessView()) {
            setMargin(mWeekdayNameTextView, 25, 0, 0, 0);
            alignParentLeft(mWeekdayNameTextView);
            alignCenterVertical(mWeekdayNameTextView);
        } else {
            setMargin(mWeekdayNameTextView, 0, 0, 2, 0);
            alignToLeftOf(mWeekdayNameTextView, mDayTextView);
            alignCenterVertical(mWeekdayNameTextView);
        }

        alignParentRight(mMonthNameTextView);
        alignCenterVertical(mMonthNameTextView);

        alignToLeftOf(mDayTextView, mMonthNameTextView);
        alignCenterVertical(mDayTextView);

        mHourTemperatureTextView_1.setY(iw_lcd_weather_temperature_1_pos_y);

        mHourTextView_1.setX((float) getCenterX() + PADDING_5_DP);
        mHourTextView_1.setY(iw_lcd_weather_hour_1_pos_y);

        alignToRightOf(mHourWeatherIconImageView_1, mHourTextView_1);
        mHourWeatherIconImageView_1.setY(Math.round(mHourTextView_1.getY() + (getViewHeight(mHourTextView_1) - getViewHeight(mHourWeatherIconImageView_1)) * 0.5f));
        alignToRightOf(mHourTemperatureTextView_1, mHourWeatherIconImageView_1);

        mHourTemperatureTextView_2.setY(iw_lcd_weather_temperature_2_pos_y);

        mHourTextView_2.setX(mHourTextView_1.getX());
        mHourTextView_2.setY(iw_lcd_weather_hour_2_pos_y);

        alignToRightOf(mHourWeatherIconImageView_2, mHourTextView_2);
        mHourWeatherIconImageView_2.setY(Math.round(mHourTextView_2.getY() + (getViewHeight(mHourTextView_2) - getViewHeight(mHourWeatherIconImageView_2)) * 0.5f));
        alignToRightOf(mHourTemperatureTextView_2, mHourWeatherIconImageView_2);

        // Sunset shares the sunrise Y; X for both comes from the icon placed next.
        mSunriseTextView.setY(iw_lcd_weather_sunset_sunrise_pos_y);
        mSunsetTextView.setY(mSunriseTextView.getY());

        // The icon is centered horizontally and vertically on the sunrise text, then sunrise is
        // put on its left and sunset on its right, so the times sit on either side of the icon.
        alignCenterHorizontal(mSunsetSunriseIconImageView);
        mSunsetSunriseIconImageView.setY(Math.round(mSunriseTextView.getY() + (getViewHeight(mSunriseTextView) - getViewHeight(mSunsetSunriseIconImageView)) * 0.5f));
        alignToLeftOf(mSunriseTextView, mSunsetSunriseIconImageView);
        alignToRightOf(mSunsetTextView, mSunsetSunriseIconImageView);

        getWeatherTemperatureTextView().setX((float) getCenterX() - getViewWidth(getWeatherTemperatureTextView()));
        getWeatherTemperatureTextView().setY(iw_lcd_weather_temperature_pos_y);

        alignRight(mCurrentWeatherIconImageView, getWeatherTemperatureTextView());
        offsetXBy(mCurrentWeatherIconImageView, -3);
        mCurrentWeatherIconImageView.setY(Math.round(mHourWeatherIconImageView_2.getY() + (getViewHeight(mHourWeatherIconImageView_2) - getViewHeight(mCurrentWeatherIconImageView)) * 0.5f));

        alignCenterInParent(getAnalogClockHourImageView());
        alignCenterInParent(getAnalogClockMinuteImageView());
        alignCenterInParent(getAnalogClockSecondImageView());
        alignCenterInParent(mAnalogClockAmbientHourImageView);
        alignCenterInParent(mAnalogClockAmbientMinuteImageView);

        // Same gauge choices as on the round face, but the chosen gauges are aligned to the top
        // edge instead of a fixed Y row.
        if (!isAmbient) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                int x = getCenterX();
                getWearBatteryLevelView().setX((float) x - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX((float) x);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                int x = getCenterX();
                getWearBatteryLevelView().setX((float) x - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX((float) x);
            }
        }

        mTemperatureGhostTextView.setX(getWeatherTemperatureTextView().getX());
        mTemperatureGhostTextView.setY(getWeatherTemperatureTextView().getY());

        mHourTemperatureGhostTextView_1.setX(mHourTemperatureTextView_1.getX());
        mHourTemperatureGhostTextView_1.setY(mHourTemperatureTextView_1.getY());

        mHourTemperatureGhostTextView_2.setX(mHourTemperatureTextView_2.getX());
        mHourTemperatureGhostTextView_2.setY(mHourTemperatureTextView_2.getY());

        // Google Fit.
        if (hasFitnessView()) {
            // Smaller fitness view than on the round face, placed by its own screen fractions;
            // with a 320 px height and a view measuring 40, Y = 0.434375 × 320 − 20 + 1 = 120.
            setViewSize(mFitnessView, 40, 40);
            mFitnessView.setX((0.25625f * mWidth) - getViewWidth(mFitnessView) * 0.5f);
            mFitnessView.setY((0.434375f * mHeight) - getViewHeight(mFitnessView) * 0.5f+1f);
        }

        if (hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();
            alignRight(mHeartRateMonitorView, mMonthNameTextView);
            alignAbove(mHeartRateMonitorView, mMonthNameTextView);
        }

        // The tap lock icon is aligned right, and then setY() places it vertically centered on the
        // sunrise row.
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            alignParentBottom(mTapLockView);
            mTapLockView.setY(mSunriseTextView.getY() + (getViewHeight(mSunriseTextView) - getViewHeight(mTapLockView)) * 0.5f);
        }
    }

    /**
     * The ambient layouts use the default layouts unchanged, since prepare*AmbientView() has
     * hidden every view specific to this face.
     */
    @Override
    protected void layoutRoundAmbientView() {
        layoutDefaultRoundAmbientView();
    }

    @Override
    protected void layoutSquareAmbientView() {
        layoutDefaultSquareAmbientView();
    }

    /**
     * Accepts only hours that are multiples of three from 0 to 24, so setImageResources() fills
     * its two forecast slots from entries at these hours, e.g. 15 and 18, skipping hours such as
     * 16.
     */
    private boolean isValidHour(int hour) {
        return hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15
                || hour == 18 || hour == 21 || hour == 24;
    }

    /**
     * A tap counts as a date tap when the whole tap rectangle lies inside the bounds of a visible
     * weekday, month or day label; null or hidden labels are skipped.
     */
    @Override
    protected boolean isOnCurrentDateTap(int x, int y) {
        Rect tapRect = getTapRect(x, y);
        boolean ret;

        if ((mWeekdayNameTextView != null && mWeekdayNameTextView.getVisibility() == View.VISIBLE && getViewRect(mWeekdayNameTextView).contains(tapRect)) ||
                (mMonthNameTextView != null && mMonthNameTextView.getVisibility() == View.VISIBLE && getViewRect(mMonthNameTextView).contains(tapRect)) ||
                (mDayTextView != null && mDayTextView.getVisibility() == View.VISIBLE && getViewRect(mDayTextView).contains(tapRect))) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Taps the superclass allows are always allowed. Otherwise a tap is refused while tap-locked
     * or when settings exist and background tap commands are off; with null settings it is
     * allowed.
     */
    @Override
    public boolean onTapAllowed(int x, int y) {
        boolean allowTap = false;

        if (!super.onTapAllowed(x, y)) {

            if (mIsTapLocked) {
                allowTap = false;
            } else {
                if (mSettings != null && !mSettings.canUseTapCommandBackground()) {
                    allowTap = false;
                } else {
                    allowTap = true;
                }
            }
        } else {
            allowTap = true;
        }

        return allowTap;
    }

    /**
     * When the superclass does not handle the tap and taps are not locked, command 6 is run and
     * the tap counts as handled.
     */
    @Override
    public boolean onTapCommand(int x, int y) {
        boolean isTapHandled = false;

        if (!super.onTapCommand(x, y) && !mIsTapLocked) {
            onHandleTapCommand(6);
            isTapHandled = true;
        }

        return isTapHandled;
    }

    /**
     * Renders the vector resource scaled to the view height, displays it stretched (FIT_XY) with
     * filtering and dithering on the layer paint, and adds it hidden; callers must make it
     * visible, as prepare*ActiveView() does for the ambient hands.
     */
    protected ImageView createClockImageView(int resId) {
        Bitmap  bitmap;
        Paint   paint;
        ImageView view;

        bitmap = VectorDrawableUtils.getBitmapFromVectorDrawableScaledToHeight(
                getContext(),
                resId,
                mHeight);

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);

        view = new ImageView(getContext());
        view.setLayerPaint(paint);
        view.setImageBitmap(bitmap);
        view.setAdjustViewBounds(false);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setVisibility(View.GONE);
        view.setLayoutParams(createDefaultLayoutParams());
        addView(view);

        return view;
    }
}
