/*
 * Draws a watch face that combines a digital clock, date, city and current weather with four daily
 * fitness figures (active duration, steps, calories, distance) and two nested arc rings, one fed
 * with today's data and one with yesterday's. create loads pixel sizes and positions from
 * resources, then builds every child view; the prepare*View methods then set fonts, colors and
 * anti-aliasing, and the layout*View methods size and place the views, with separate code for
 * round and square screens. The active style's color array, mColors, is shared by all these steps.
 * onUpdateStyle sets mIsFitnessDataDirty and then reaches setImageResources through setStyle, so
 * the fitness texts, the icon tints and the ring data are refreshed. Taps on a fitness icon or its
 * value are routed to their own tap commands before the base class sees them.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v7.graphics.Palette;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;

/**
 * Watch face view whose round and square screens share the same children but are laid out
 * differently: round puts the fitness figures in two centered rows, and square puts them in the
 * four corners.
 */
public class DailyFitWatchFaceCanvasView extends WatchFaceCanvasView {

    private static final String TAG = DailyFitWatchFaceCanvasView.class.getSimpleName ();

    /**
     * Style keys double as the background color of their style: opaque black is used as the key
     * for the dark style.
     */
    public static final int STYLE_DARK = Color.BLACK;
    /**
     * Color.WHITE is the int -1, so this key is -2; it stays distinct from the -1 that create
     * treats as "no style chosen".
     */
    public static final int STYLE_WHITE = Color.WHITE - 1;

    /**
     * Text sizes, icon sizes and ring stroke widths in pixels, read once in create from dimension
     * resources and truncated to int, except the fitness text size, which keeps its float value.
     */
    private int iw_daily_fit_current_hour_text_size;
    private int iw_daily_fit_current_date_text_size;
    private int iw_daily_fit_current_location_text_size;
    private int iw_daily_fit_weather_icon_size;
    private int iw_daily_fit_weather_text_size;
    private int iw_daily_fit_fit_icon_size;
    private int iw_daily_fit_am_pm_text_size;
    private int iw_daily_fit_today_thickness;
    private int iw_daily_fit_yesterday_thickness;
    private float iw_daily_fit_fit_text_size;

    /**
     * Vertical pixel positions of the clock, date, city, weather row and the two fitness rows,
     * passed to setY or alignContainer by the layout methods.
     */
    private int iw_daily_fit_current_hour_pos_y;
    private int iw_daily_fit_current_date_pos_y;
    private int iw_daily_fit_current_location_pos_y;
    private int iw_daily_fit_weather_pos_y;
    private int iw_daily_fit_data_top_pos_y;
    private int iw_daily_fit_data_bottom_pos_y;

    /**
     * Read with getInteger rather than getDimension, so this is a raw number that is used as the
     * top margin of both battery views on square screens.
     */
    private int iw_daily_fit_battery_pos_y;

    /**
     * Icons for the four fitness figures; each is tinted in setImageResources and the prepare
     * methods, with a highlight color when its data type is enabled in the settings.
     */
    private ImageView mDistanceImageView;
    private ImageView mCaloriesImageView;
    private ImageView mStepsImageView;
    private ImageView mDurationImageView;

    /**
     * Value texts for the four fitness figures; they show "-" whenever Fit is off or the model has
     * no value for that figure.
     */
    private TextView mDurationTextView;
    private TextView mStepsTextView;
    private TextView mCaloriesTextView;
    private TextView mDistanceTextView;

    /**
     * Inner arc ring fed with the yesterday data provider; it is nested inside mFitnessView, and
     * its size is derived from that view's width.
     */
    private FitnessView mYesterdayFitnessView;

    /**
     * -1 marks "no palette color yet"; drawBackgroundImage skips the tint while either end is -1.
     * Generated colors always carry alpha 96, so they can never equal -1, which is opaque white.
     */
    private int mGradientStartColor = -1;
    private int mGradientEndColor = -1;
    /**
     * Rebuilt on every tinted draw, because it spans the current canvas height.
     */
    private LinearGradient mGradientShader;

    /**
     * Views aligned as one row at the weather position: weather icon, temperature, wind direction
     * icon, wind speed.
     */
    private View[] mLayout;
    /**
     * Round-only row at the top data position: duration icon and text, then steps icon and text.
     * It stays null on square screens, where the figures sit in the corners instead.
     */
    private View[] mLayout_Top;
    /**
     * Round-only row at the bottom data position: calories icon and text, then distance icon and
     * text.
     */
    private View[] mLayout_Bottom;

    /**
     * Passes shape, size, style and low-bit flag to the base view, then builds all children
     * straight away, so every field is ready before the first layout pass.
     */
    public DailyFitWatchFaceCanvasView (Context context, boolean is_round, int width, int height, int style, boolean is_low_bit_ambient) {
        super (context, is_round, width, height, style, is_low_bit_ambient);
        create ();
    }

    @Override
    protected void createStyles () {
        // Each array is indexed by role as used in this class: [0] background, [1] main text and
        // icon color, [2] battery and tap-lock tint on the active screen, [3] background track of
        // the rings, [4] highlight for enabled Fit data types.
        mStyles = new ArrayMap<> ();
        // Default
        mStyles.put (STYLE_DARK, new int[]{STYLE_DARK, Color.WHITE, 0xFF959595, 0xFF434343, 0xFFFF571D});
        // Key 1 is a third style with a dark background whose secondary entries are lighter than
        // the default.
        mStyles.put (1, new int[]{STYLE_DARK, Color.WHITE, Color.WHITE, 0xFFDDDDDD, 0xFFFF571D});
        mStyles.put (STYLE_WHITE, new int[]{Color.WHITE, STYLE_DARK, 0xFF959595, 0xFFEFEFEF, 0xFFFF4116});
    }

    @Override
    protected void drawBackgroundColor (Canvas canvas) {
        if (!(mIsPhotoBackgroundMode && mPhotoBackgroundBitmap!=null) || mIsInAmbientMode) {
            super.drawBackgroundColor (canvas);
        }
    }

    @Override
    public void onUpdateWatchFaceSettings (SettingsVO settings) {
        super.onUpdateWatchFaceSettings (settings);
        // Google Fit
        if (settings != null) {
            if (!mSettings.isFitEnabled ()) {
                WearNotificationUtils.sendGoogleFitEnablePromptNotification (getContext ());
            } else {
                WearNotificationUtils.cancelGoogleFitEnablePromptNotification (getContext ());
            }
        }
    }

    @Override
    public void onUpdateStyle (int style, String watchFaceName) {
        if (watchFaceName.equals (getName ())) {
            super.onUpdateStyle (style, watchFaceName);
            mIsFitnessDataDirty = true;
            setStyle (style);
        }
    }

    @Override
    protected void setStyle (int style) {
        super.setStyle (style);
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode ();
        mColors = getColorsForStyle (style);
        mBackgroundColor = mColors[0];
        // The recycled bitmap's pixels are released, so the field is cleared at once; a recycled
        // bitmap can no longer be drawn.
        if (mBackgroundBitmap != null) {
            mBackgroundBitmap.recycle ();
            mBackgroundBitmap = null;
        }
        mActiveScreenBatteryLevelColor = mColors[2];
        // The battery and tap-lock views may not exist yet, so each is checked before tinting,
        // unlike in create, where they were just built.
        if (getWearBatteryLevelView () != null) {
            getWearBatteryLevelView ().setTint (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        }
        if (getPhoneBatteryLevelView () != null) {
            getPhoneBatteryLevelView ().setTint (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        }
        if (hasTapLockView ()) {
            mTapLockView.setColorFilter (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        }
        // A new layout is requested because style colors feed the prepare methods;
        // setImageResources then refreshes icons and figures with the new colors.
        requestLayout ();
        setImageResources ();
    }

    @Override
    protected String getIconSet () {
        return !mIsInInteractiveMode && !isActiveModeInAmbientMode () ? "svg_hipster_dimmed_" : "svg_fit_";
    }

    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState () {
        return false;
    }

    /**
     * Builds the inner ring as an arc without labels or units that can show several values, reads
     * yesterday's data, and is drawn at alpha 191 of 255 (about 75%) so it stays behind today's
     * ring. It must run after create has read iw_daily_fit_yesterday_thickness, or the stroke
     * width would be 0.
     */
    protected void createYesterdayFitnessView () {
        mYesterdayFitnessView = new FitnessView (getContext ());
        // The ring calls back into this view when it needs a redraw.
        mYesterdayFitnessView.setOnViewNeedToInvalidateListener (this);
        mYesterdayFitnessView.setStyle (FitnessView.STYLE_ARC);
        mYesterdayFitnessView.setStrokeWidth (iw_daily_fit_yesterday_thickness);
        mYesterdayFitnessView.setCanDrawLabel (false);
        mYesterdayFitnessView.setCanDrawUnit (false);
        mYesterdayFitnessView.setCanUseMultipleValues (true);
        mYesterdayFitnessView.setDataProviderType (FitnessView.DATA_PROVIDER_TYPE_YESTERDAY);
        mYesterdayFitnessView.setPaintAlpha (191);
        addView (mYesterdayFitnessView);
    }

    @Override
    protected void formatTimeAndDate (int mHours, Date mDate) {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode ();
        final boolean is24h = mSettings.isTimeFormat24h ();
        // mSimpleDateFormat is shared with the date step below, so the pattern is set again before
        // every format call.
        mSimpleDateFormat.applyPattern (is24h ? "H:mm" : "h:mm");
        // In 24-hour mode both the active and the ambient branch show the same unspanned text, and
        // the separate AM/PM view is always emptied.
        if (is24h) {
            final String formattedString = mSimpleDateFormat.format (mDate);
            if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
                if (mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText (formattedString);
                }
            } else {
                if (mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText (formattedString);
                }
            }
            if (mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView.setText ("");
            }
        } else {
            if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
                if (mDigitalClockTextView != null) {
                    if (!mIsRound) {
                        // Example: 3:07 in the afternoon gives "3:07" plus "PM" = "3:07PM", length
                        // 6, so both spans cover indices 4 to 6, the two AM/PM letters. This
                        // relies on getAMPM returning exactly two characters.
                        final String formattedString = mSimpleDateFormat.format (mDate) + DateUtils.getAMPM (mHours, "PM", "AM");
                        final int amPmLength = formattedString.length ();
                        final SpannableStringBuilder textBuilder = new SpannableStringBuilder (formattedString);
                        textBuilder.setSpan (STYLE_SPAN_SUPERSCRIPT, amPmLength - 2, amPmLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textBuilder.setSpan (STYLE_SPAN_RELATIVE_SIZE_04, amPmLength - 2, amPmLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mDigitalClockTextView.setText (textBuilder);
                        if (mDigitalClockAMPMTextView != null) {
                            mDigitalClockAMPMTextView.setText ("");
                        }
                    } else {
                        // Round screens keep the clock text plain and show AM/PM in the separate
                        // view, which layoutRoundActiveView aligns to the clock's right and
                        // bottom.
                        final String formattedString = mSimpleDateFormat.format (mDate);
                        mDigitalClockTextView.setText (formattedString);
                        if (mDigitalClockAMPMTextView != null) {
                            mDigitalClockAMPMTextView.setText (DateUtils.getAMPM (mHours, "PM", "AM"));
                        }
                    }
                }
            } else {
                // Ambient 12-hour text uses STYLE_SPAN_RELATIVE_SIZE_025 instead of
                // STYLE_SPAN_RELATIVE_SIZE_04, and still writes AM/PM into the separate view,
                // whose visibility setImageResources controls.
                if (mDigitalClockTextView != null) {
                    final String formattedString = mSimpleDateFormat.format (mDate) + DateUtils.getAMPM (mHours, "PM", "AM");
                    final int amPmLength = formattedString.length ();
                    final SpannableStringBuilder textBuilder = new SpannableStringBuilder (formattedString);
                    textBuilder.setSpan (STYLE_SPAN_SUPERSCRIPT, amPmLength - 2, amPmLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textBuilder.setSpan (STYLE_SPAN_RELATIVE_SIZE_025, amPmLength - 2, amPmLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDigitalClockTextView.setText (textBuilder);
                }
                if (mDigitalClockAMPMTextView != null) {
                    mDigitalClockAMPMTextView.setText (DateUtils.getAMPM (mHours, "PM", "AM"));
                }
            }
        }
        // The active date is upper-cased with the weekday in bold: "Mon 3 Feb" becomes "MON 3
        // FEB", and the bold span runs from 0 to the first space, index 3. Ambient dates keep the
        // formatter's case and get no span.
        if (mIsInInteractiveMode || isActiveModeInAmbientMode) {
            if (mCurrentDateTextView != null) {
                mSimpleDateFormat.applyPattern ("EEE d MMM");
                final String formattedString = mSimpleDateFormat.format (mDate).toUpperCase ();
                final SpannableStringBuilder textBuilder = new SpannableStringBuilder (formattedString);
                // indexOf finds the first space, so only the first word of the formatted date is
                // bold; the pattern puts the weekday there.
                textBuilder.setSpan (STYLE_SPAN_BOLD, 0, formattedString.indexOf (" "), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mCurrentDateTextView.setText (textBuilder);
            }
        } else {
            if (mCurrentDateTextView != null) {
                mSimpleDateFormat.applyPattern ("EEE d MMM");
                final String formattedString = mSimpleDateFormat.format (mDate);
                mCurrentDateTextView.setText (formattedString);
            }
        }
    }

    @Override
    protected void create () {
        Resources mResources = getResources ();
        iw_daily_fit_current_hour_text_size = (int) mResources.getDimension (R.dimen.iw_daily_fit_current_hour_text_size);
        iw_daily_fit_current_date_text_size = (int) mResources.getDimension (R.dimen.iw_daily_fit_current_date_text_size);
        iw_daily_fit_current_location_text_size = (int) mResources.getDimension (R.dimen.iw_daily_fit_current_location_text_size);
        iw_daily_fit_weather_icon_size = (int) mResources.getDimension (R.dimen.iw_daily_fit_weather_icon_size);
        iw_daily_fit_weather_text_size = (int) mResources.getDimension (R.dimen.iw_daily_fit_weather_text_size);
        iw_daily_fit_fit_icon_size = (int) mResources.getDimension (R.dimen.iw_daily_fit_fit_icon_size);
        iw_daily_fit_am_pm_text_size = (int) mResources.getDimension (R.dimen.iw_daily_fit_am_pm_text_size);
        iw_daily_fit_today_thickness = (int) mResources.getDimension (R.dimen.iw_daily_fit_today_thickness);
        iw_daily_fit_yesterday_thickness = (int) mResources.getDimension (R.dimen.iw_daily_fit_yesterday_thickness);
        iw_daily_fit_fit_text_size = mResources.getDimension (R.dimen.iw_daily_fit_fit_text_size);

        iw_daily_fit_current_hour_pos_y = (int) mResources.getDimension (R.dimen.iw_daily_fit_current_hour_pos_y);
        iw_daily_fit_current_date_pos_y = (int) mResources.getDimension (R.dimen.iw_daily_fit_current_date_pos_y);
        iw_daily_fit_current_location_pos_y = (int) mResources.getDimension (R.dimen.iw_daily_fit_current_location_pos_y);
        iw_daily_fit_weather_pos_y = (int) mResources.getDimension (R.dimen.iw_daily_fit_weather_pos_y);
        iw_daily_fit_data_top_pos_y = (int) mResources.getDimension (R.dimen.iw_daily_fit_data_top_pos_y);
        iw_daily_fit_data_bottom_pos_y = (int) mResources.getDimension (R.dimen.iw_daily_fit_data_bottom_pos_y);

        iw_daily_fit_battery_pos_y = mResources.getInteger (R.integer.iw_daily_fit_battery_pos_y);

        // Computed once before the base create runs, and then used for the tints at the end of
        // this method.
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode ();
        // Allows a palette to be taken from the background, which leads to onPaletteGenerated and
        // the gradient tint.
        mBackgroundCanGeneratePalette = true;
        createEmptyBackgroundBitmap ();
        super.create ();
        // -1 means no style was chosen, so the dark style is used; the null check below covers a
        // key that is missing from mStyles.
        if (mStyle == -1) {
            mStyle = STYLE_DARK;
        }
        mColors = getColorsForStyle (mStyle);
        if (mColors == null) {
            mColors = getColorsForStyle (STYLE_DARK);
        }
        mBackgroundColor = mColors[0];
        // The round branch also creates the separate AM/PM text view and passes 1 rather than 2 to
        // createWearBatteryLevelWhiteView; the square branch never creates the AM/PM view, so the
        // square code paths must not depend on it.
        if (mIsRound) {
            createWindDirIconImageView ();
            createWindSpeedTextView (createRobotoCondensedTypeface (), 28, Color.WHITE);
            createWeatherIconImageView ();
            createCityTextView ();
            createWeatherTemperatureTextView (createRobotoCondensedTypeface (), 28, Color.WHITE);
            createCurrentDateTextView (createRobotoCondensedTypeface (), 28, Color.WHITE);
            createDigitalClockTextView (createRobotoCondensedTypeface (), 60, Color.WHITE);
            createDigitalClockAMPMTextView (createRobotoCondensedTypeface (), 20, Color.WHITE);
            createWearBatteryLevelWhiteView (1);
            createPhoneBatteryLevelView (2, Color.WHITE);
            createAmbientHourlyWeatherView ();
            createStationIdTextView ();
            createCityInAmbientTextView ();
            createRadarDataTimestampTextView ();
            createWatchfaceMessageTextView ();
            setMargin (getWindDirIconImageView (), 8, 0, 4, 0);
            setMargin (getWeatherIconImageView (), 0, 0, 4, 0);
        } else {
            createWeatherIconImageView ();
            createWindDirIconImageView ();
            createCityTextView ();
            createWeatherTemperatureTextView (createRobotoCondensedTypeface (), 28, Color.WHITE);
            createWindSpeedTextView (createRobotoCondensedTypeface (), 28, Color.WHITE);
            createCurrentDateTextView (createRobotoCondensedTypeface (), 28, Color.WHITE);
            createDigitalClockTextView (createRobotoCondensedTypeface (), 60, Color.WHITE);
            createWearBatteryLevelWhiteView (2);
            createPhoneBatteryLevelView (2, Color.WHITE);
            createAmbientHourlyWeatherView ();
            createStationIdTextView ();
            createCityInAmbientTextView ();
            createRadarDataTimestampTextView ();
            createWatchfaceMessageTextView ();
            setMargin (getWindDirIconImageView (), 8, 0, 4, 0);
            setMargin (getWeatherIconImageView (), 0, 0, 4, 0);
        }
        // Row order here is the left-to-right order that alignContainer lays out at the weather
        // position.
        mLayout = new View[]{
                getWeatherIconImageView (),
                getWeatherTemperatureTextView (),
                getWindDirIconImageView (),
                getWindSpeedTextView ()
        };
        createDefaultAmbientLayout ();
        // Fitness values use the regular font on round screens and the bold one on square screens;
        // all four share the same size from resources.
        final Typeface fontMedium = mIsRound ? createRobotoRegularTypeface () : createRobotoRegularBoldTypeface ();
        mDurationTextView = createSingleLineTextView (fontMedium, iw_daily_fit_fit_text_size, Color.WHITE, false);
        addView (mDurationTextView);
        mStepsTextView = createSingleLineTextView (fontMedium, iw_daily_fit_fit_text_size, Color.WHITE, false);
        addView (mStepsTextView);
        mCaloriesTextView = createSingleLineTextView (fontMedium, iw_daily_fit_fit_text_size, Color.WHITE, false);
        addView (mCaloriesTextView);
        mDistanceTextView = createSingleLineTextView (fontMedium, iw_daily_fit_fit_text_size, Color.WHITE, false);
        addView (mDistanceTextView);
        mDistanceImageView = createImageView ();
        mDistanceImageView.setImageResource (R.drawable.ico_fit_distance);
        addView (mDistanceImageView);
        mCaloriesImageView = createImageView ();
        mCaloriesImageView.setImageResource (R.drawable.ico_fit_calories);
        addView (mCaloriesImageView);
        mStepsImageView = createImageView ();
        mStepsImageView.setImageResource (R.drawable.ico_fit_steps);
        addView (mStepsImageView);
        mDurationImageView = createImageView ();
        mDurationImageView.setImageResource (R.drawable.ico_fit_time);
        addView (mDurationImageView);
        // Square screens pad each corner figure away from its two nearest edges: left-hand views
        // get a left margin, right-hand ones a right margin, top ones a top margin and bottom ones
        // a bottom margin, to match the corner alignment in layoutSquareActiveView.
        if (!mIsRound) {
            setMargin (mDurationTextView, 5, 4, 0, 0);
            setMargin (mDurationImageView, 4, 2, 0, 0);
            setMargin (mStepsTextView, 0, 4, 5, 0);
            setMargin (mStepsImageView, 0, 2, 2, 0);
            setMargin (mCaloriesTextView, 5, 0, 0, 4);
            setMargin (mCaloriesImageView, 2, 0, 0, 0);
            setMargin (mDistanceTextView, 0, 0, 5, 4);
            setMargin (mDistanceImageView, 0, 0, 4, 0);
        } else {
            // On round screens only left margins are set: 4 before each value and 8 before the
            // steps and distance icons, which separates the two pairs inside each row.
            setMarginLeft (mDurationTextView, 4);
            setMarginLeft (mCaloriesTextView, 4);
            setMarginLeft (mStepsTextView, 4);
            setMarginLeft (mDistanceTextView, 4);
            setMarginLeft (mStepsImageView, 8);
            setMarginLeft (mDistanceImageView, 8);
            // The AM/PM view sits directly against the clock, so its margins are zeroed.
            setMargin (getDigitalClockAMPMTextView (), 0, 0, 0, 0);
            mLayout_Top = new View[]{
                    mDurationImageView,
                    mDurationTextView,
                    mStepsImageView,
                    mStepsTextView
            };
            mLayout_Bottom = new View[]{
                    mCaloriesImageView,
                    mCaloriesTextView,
                    mDistanceImageView,
                    mDistanceTextView
            };
        }
        // The yesterday ring is added before today's ring. If later children are drawn on top,
        // today's ring draws over it.
        createYesterdayFitnessView ();
        createFitnessView ();
        createTapLockView ();
        createHeartRateMonitorView (!mIsRound ? "right" : "bottom", STYLE_DARK);
        // Both branches give the lock icon the same right margin of 10.
        if (mIsRound) {
            setMarginRight (mTapLockView, 10);
        } else {
            setMarginRight (mTapLockView, 10);
        }
        // These calls assume the battery and lock views were created above; setStyle checks for
        // null because it can run at other times.
        mActiveScreenBatteryLevelColor = mColors[2];
        getWearBatteryLevelView ().setTint (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        getPhoneBatteryLevelView ().setTint (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        mTapLockView.setColorFilter (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
    }

    @Override
    protected int getBackgroundColor () {
        return mBackgroundColor;
    }

    @Override
    protected void onPaletteGenerated (Palette palette) {
        super.onPaletteGenerated (palette);
        final List<Palette.Swatch> swatches = palette.getSwatches ();
        if (swatches != null) {
            if (swatches.size () > 0) {
                Palette.Swatch swatchMax;
                swatchMax = swatches.get (0);
                if (swatchMax != null) {
                    // The magenta-like default is used only as a sentinel: getting it back means
                    // the palette has no dark vibrant swatch.
                    int gradientColor = palette.getDarkVibrantColor (0xFFFF00FF);
                    if (gradientColor == 0xFFFF00FF) {
                        gradientColor = swatchMax.getRgb ();
                    }
                    final int red = Color.red (gradientColor);
                    final int green = Color.green (gradientColor);
                    final int blue = Color.blue (gradientColor);
                    // Start and end get the same color, so the gradient draws as a flat tint at
                    // alpha 96 of 255, about 38% opacity.
                    mGradientStartColor = Color.argb (96, red, green, blue);
                    mGradientEndColor = Color.argb (96, red, green, blue);
                    mIsBackgroundColorsDirty = true;
                    needToInvalidate ();
                }
            }
        }
    }

    @Override
    protected void drawBackgroundImage (final Canvas canvas) {
        super.drawBackgroundImage (canvas);
        if ((mIsWeatherBackgroundMode || mIsPhotoBackgroundMode) && mIsInInteractiveMode) {
            if (mGradientStartColor != -1 && mGradientEndColor != -1) {
                // Example: on a 400 pixel canvas the gradient runs from y 0 to 400, and CLAMP
                // repeats the end color beyond those bounds.
                mGradientShader = new LinearGradient (0.0f, 0.0f, 0.0f, canvas.getHeight (), mGradientStartColor, mGradientEndColor, Shader.TileMode.CLAMP);
                mShaderPaint.setShader (mGradientShader);
                canvas.drawRect (0.0f, 0.0f, canvas.getWidth (), canvas.getHeight (), mShaderPaint);
            }
        }
    }

    @Override
    protected void setImageResources () {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode ();
        // The background image is drawn in interactive mode only when a photo background is on,
        // and always on the plain ambient screen.
        if (mIsInInteractiveMode) {
            mCanDrawBackgroundImage = mIsPhotoBackgroundMode;
        } else {
            mCanDrawBackgroundImage = true;
        }
        if (mYesterdayFitnessView != null) {
            // The yesterday ring and the four fitness texts are filled only when Fit is enabled;
            // otherwise all four show "-" and the ring is hidden.
            if (mSettings != null && mSettings.isFitEnabled ()) {
                mYesterdayFitnessView.setSettings (mSettings);
                // When the active layout is kept in ambient mode, the ring is told it is not in
                // ambient mode, so it keeps its active look.
                if (isActiveModeInAmbientMode) {
                    mYesterdayFitnessView.onAmbientModeChanged (false);
                } else {
                    mYesterdayFitnessView.onAmbientModeChanged (mIsInAmbientMode);
                }
                if (mFitnessModel != null) {
                    // Model values are copied into the texts only while mIsFitnessDataDirty is
                    // set, so a clean flag keeps the previous texts even if the model object
                    // changed.
                    if (mIsFitnessDataDirty) {
                        mYesterdayFitnessView.setDataProvider (mFitnessModel);
                        if (mFitnessModel.hasActivityTotalDuration ()) {
                            mDurationTextView.setText (mFitnessModel.getFormattedActivityTotalDurationInMin ());
                        } else {
                            mDurationTextView.setText ("-");
                        }
                        if (mFitnessModel.hasSteps ()) {
                            mStepsTextView.setText (String.valueOf (mFitnessModel.getSteps ()));
                        } else {
                            mStepsTextView.setText ("-");
                        }
                        if (mFitnessModel.hasCalories ()) {
                            mCaloriesTextView.setText (String.valueOf (mFitnessModel.getCalories ()));
                        } else {
                            mCaloriesTextView.setText ("-");
                        }
                        if (mFitnessModel.hasDistance ()) {
                            // Distance text follows the unit setting and uses the model's own
                            // metric or miles formatting.
                            mDistanceTextView.setText (mSettings.isDistanceUnitsMetric () ? mFitnessModel.getFormatedDistanceInMetric () : mFitnessModel.getFormatedDistanceInMiles ());
                        } else {
                            mDistanceTextView.setText ("-");
                        }
                    }
                }
                // The ring is shown in interactive mode or when the active layout is kept in
                // ambient mode, and gone on the plain ambient screen.
                if (isActiveModeInAmbientMode) {
                    mYesterdayFitnessView.setVisibility (View.VISIBLE);
                } else {
                    mYesterdayFitnessView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                }
            } else {
                mDurationTextView.setText ("-");
                mStepsTextView.setText ("-");
                mCaloriesTextView.setText ("-");
                mDistanceTextView.setText ("-");
                mYesterdayFitnessView.setVisibility (View.GONE);
            }
        }
        // Only round screens have the separate AM/PM view, so it is touched only here; it follows
        // the same visibility rule as the fitness views.
        if (mIsRound) {
            if (isActiveModeInAmbientMode) {
                getDigitalClockAMPMTextView ().setVisibility (View.VISIBLE);
            } else {
                getDigitalClockAMPMTextView ().setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            }
        }
        // All eight fitness icons and texts share one rule: visible in interactive mode or when
        // the active layout is kept in ambient mode, gone otherwise.
        if (isActiveModeInAmbientMode) {
            mDurationTextView.setVisibility (View.VISIBLE);
            mStepsTextView.setVisibility (View.VISIBLE);
            mCaloriesTextView.setVisibility (View.VISIBLE);
            mDistanceTextView.setVisibility (View.VISIBLE);
            mDistanceImageView.setVisibility (View.VISIBLE);
            mCaloriesImageView.setVisibility (View.VISIBLE);
            mStepsImageView.setVisibility (View.VISIBLE);
            mDurationImageView.setVisibility (View.VISIBLE);
        } else {
            mDurationTextView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            mStepsTextView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            mCaloriesTextView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            mDistanceTextView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            mDistanceImageView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            mCaloriesImageView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            mStepsImageView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            mDurationImageView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
        }
        // Icon tints change only while the dirty flag is set. An icon whose data type is enabled
        // in the settings gets the highlight color ([4], or mid-grey when the active layout is
        // kept in ambient mode), and the rest get the main color ([1], or white).
        if (mIsFitnessDataDirty) {
            final int color1;
            final int color2;
            if (isActiveModeInAmbientMode) {
                color1 = Color.WHITE;
                color2 = 0xFF777777;
            } else {
                color1 = mColors[1];
                color2 = mColors[4];
            }
            mDistanceImageView.setColorFilter (mSettings.hasFitDataType ("distance") ? color2 : color1);
            mCaloriesImageView.setColorFilter (mSettings.hasFitDataType ("calories") ? color2 : color1);
            mStepsImageView.setColorFilter (mSettings.hasFitDataType ("steps") ? color2 : color1);
            mDurationImageView.setColorFilter (mSettings.hasFitDataType ("activity_total_duration") ? color2 : color1);
            // Ring colors are refreshed here only when the same-active-mode option is off; when it
            // is on, the block below refreshes them on every call, dirty or not.
            if (!mCanUseSameActiveModeInAmbientMode) {
                if (hasFitnessView ()) {
                    mFitnessView.setIsLowBitAmbientMode (mIsSetLowBitAmbient);
                    mFitnessView.setIsActiveModeInAmbientMode (isActiveModeInAmbientMode);
                    mYesterdayFitnessView.setIsLowBitAmbientMode (mIsSetLowBitAmbient);
                    mYesterdayFitnessView.setIsActiveModeInAmbientMode (isActiveModeInAmbientMode);
                    mFitnessView.setColorUsingActivity ();
                    mYesterdayFitnessView.setColorUsingActivity ();
                }
            }
        }
        // This block does not check hasFitnessView, so with the option on it expects both rings to
        // exist.
        if (mCanUseSameActiveModeInAmbientMode) {
            mFitnessView.setIsLowBitAmbientMode (mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode (isActiveModeInAmbientMode);
            mYesterdayFitnessView.setIsLowBitAmbientMode (mIsSetLowBitAmbient);
            mYesterdayFitnessView.setIsActiveModeInAmbientMode (isActiveModeInAmbientMode);
            mFitnessView.setColorUsingActivity ();
            mYesterdayFitnessView.setColorUsingActivity ();
        }
        // In interactive mode today's ring colors are refreshed again on every call, whatever the
        // flags say.
        if (mIsInInteractiveMode) {
            if (hasFitnessView ()) {
                mFitnessView.setColorUsingActivity ();
            }
        }
        // The wind views follow the same visibility rule as the fitness views.
        if (mWindSpeedTextView != null) {
            if (isActiveModeInAmbientMode) {
                mWindSpeedTextView.setVisibility (View.VISIBLE);
            } else {
                mWindSpeedTextView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            }
        }
        if (mWindDirIconImageView != null) {
            if (isActiveModeInAmbientMode) {
                mWindDirIconImageView.setVisibility (View.VISIBLE);
            } else {
                mWindDirIconImageView.setVisibility (mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            }
        }
        // The base refresh runs here. The lines below it load the weather icons from this face's
        // icon sets and rewrite the city and temperature texts in this face's format.
        super.setImageResources ();
        if (mWeatherModel != null) {
            if (mWeatherIconImageView != null) {
                setWeatherIcon (mWeatherIconImageView, getIconSet (), mWeatherModel.getWeatherIcon ());
            }
        }
        if (mWeatherModel != null) {
            if (mWindDirIconImageView != null) {
                // The wind direction icon is reloaded only in interactive mode; in ambient mode it
                // keeps the last icon it was given.
                if (mIsInInteractiveMode) {
                    setWindDirIcon (mWindDirIconImageView, "svg_fit_", mWeatherModel.getWindDirFromWindDegrees ());
                }
            }
        }
        if (getCityTextView () != null) {
            // Reads the city text back, upper-cases and trims it, and writes it again, so whatever
            // the base class set is shown in capitals.
            getCityTextView ().setText (getCityTextView ().getText ().toString ().toUpperCase ().trim ());
        }
        if (mWeatherModel != null) {
            if (mWeatherTemperatureTextView != null) {
                // The temperature is cast to int before the "not available" check; an unavailable
                // value shows as "-" with a degree sign, and any other value as, for example, "21"
                // with a degree sign.
                final int temperature = (int) mWeatherModel.getTemperature (mSettings.isTemperatureUnitsMetric ());
                if (WeatherModel.isValueNotAvailable (temperature)) {
                    mWeatherTemperatureTextView.setText ("-\u00b0");
                } else {
                    mWeatherTemperatureTextView.setText (temperature + "\u00b0");
                }
            }
        }
        if (mWeatherModel != null) {
            if (mWindSpeedTextView != null) {
                final String unit = mSettings.getWindSpeedUnit ();
                final int windSpeed = mWeatherModel.getWindSpeed (unit);
                // An unavailable wind speed leaves the previous text in place instead of showing a
                // dash.
                if (!WeatherModel.isValueNotAvailable (windSpeed)) {
                    mWindSpeedTextView.setText (String.valueOf (windSpeed));
                }
            }
        }
    }

    @Override
    public void destroy () {
        super.destroy ();
    }

    @Override
    public String getName () {
        return "DailyFitWatchface";
    }

    @Override
    protected void prepareRoundActiveView () {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode ();
        final int textColorAmbient = getAmbientTextColor ();
        final boolean isWeatherVisible = isCurrentWeatherVisible ();
        final boolean isDateVisible = isCurrentDateVisible ();
        // On round screens the heart rate view sits on the left with its text below the icon.
        if (hasHeartRateMonitorView ()) {
            setMargin (mHeartRateMonitorView, 10, 0, 0, 0);
            mHeartRateMonitorView.setTextAlign ("bottom");
        }
        final int color1;
	    final int color2;
	    final int color3;
        if (isActiveModeInAmbientMode) {
            color1 = textColorAmbient;
            color2 = textColorAmbient;
            color3 = textColorAmbient;
        } else {
            color1 = mColors[1];
            color2 = mColors[3];
            color3 = mColors[4];
        }
        // Anti-aliasing follows isTextAntiAliased, so it can be switched off for low-bit ambient
        // screens.
        mDistanceTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        mCaloriesTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        mStepsTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        mDurationTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView mWeatherTextView = getWeatherTemperatureTextView ();
        mWeatherTextView.setTypeface (createRobotoRegularTypeface ());
        setTextSizeInPX (mWeatherTextView, iw_daily_fit_weather_text_size);
        mWeatherTextView.setAlpha (1.0f);
        mWeatherTextView.setTextColor (color1);
        // Weather texts and icons hide together when the current weather is set not to show, and
        // the date follows its own setting.
        mWeatherTextView.setVisibility (isWeatherVisible ? View.VISIBLE : View.GONE);
        mWeatherTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView mWindSpeedTextView = getWindSpeedTextView ();
        mWindSpeedTextView.setTypeface (createRobotoRegularTypeface ());
        setTextSizeInPX (mWindSpeedTextView, iw_daily_fit_weather_text_size);
        mWindSpeedTextView.setTextColor (color1);
        mWindSpeedTextView.setAlpha (1.0f);
        mWindSpeedTextView.setVisibility (isWeatherVisible ? View.VISIBLE : View.GONE);
        mWindSpeedTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView mDigitalClockTextView = getDigitalClockTextView ();
        mDigitalClockTextView.setVisibility (View.VISIBLE);
        mDigitalClockTextView.setGravity (Gravity.CENTER);
        mDigitalClockTextView.setTypeface (createRobotoRegularTypeface ());
        setTextSizeInPX (mDigitalClockTextView, iw_daily_fit_current_hour_text_size);
        mDigitalClockTextView.setTextColor (color1);
        mDigitalClockTextView.setAlpha (1.0f);
        mDigitalClockTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView digitalClockTextViewAMPM = getDigitalClockAMPMTextView ();
        // AM/PM text is left-aligned so it starts right at the clock's edge, where
        // layoutRoundActiveView places it.
        digitalClockTextViewAMPM.setGravity (Gravity.LEFT);
        digitalClockTextViewAMPM.setTypeface (createRobotoRegularTypeface ());
        setTextSizeInPX (digitalClockTextViewAMPM, iw_daily_fit_am_pm_text_size);
        digitalClockTextViewAMPM.setTextColor (color1);
        digitalClockTextViewAMPM.setAlpha (1.0f);
        digitalClockTextViewAMPM.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView mCurrentDateTextView = getCurrentDateTextView ();
        mCurrentDateTextView.setGravity (Gravity.CENTER);
        mCurrentDateTextView.setTypeface (createRobotoRegularBoldTypeface ());
        setTextSizeInPX (mCurrentDateTextView, iw_daily_fit_current_date_text_size);
        mCurrentDateTextView.setAlpha (1.0f);
        mCurrentDateTextView.setTextColor (color1);
        mCurrentDateTextView.setVisibility (isDateVisible ? View.VISIBLE : View.GONE);
        mCurrentDateTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView mCityTextView = getCityTextView ();
        mCityTextView.setGravity (Gravity.CENTER);
        mCityTextView.setTypeface (createRobotoLightTypeface ());
        setTextSizeInPX (mCityTextView, iw_daily_fit_current_location_text_size);
        mCityTextView.setTextColor (color1);
        mCityTextView.setAlpha (1.0f);
		mCityTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final ImageView mWeatherImageView = getWeatherIconImageView ();
        mWeatherImageView.setAlpha (1.0f);
        mWeatherImageView.setColorFilter (color1);
        mWeatherImageView.setVisibility (isWeatherVisible ? View.VISIBLE : View.GONE);
        final ImageView windDirIconImageView = getWindDirIconImageView ();
        windDirIconImageView.setColorFilter (color1);
        windDirIconImageView.setVisibility (isWeatherVisible ? View.VISIBLE : View.GONE);
        mDistanceTextView.setTextColor (color1);
        mCaloriesTextView.setTextColor (color1);
        mStepsTextView.setTextColor (color1);
        mDurationTextView.setTextColor (color1);
	    // Same enabled-type rule as setImageResources, but using color3, so a fresh prepare pass
	    // re-tints icons even when the dirty flag is clear.
	    mDistanceImageView.setColorFilter (mSettings.hasFitDataType ("distance") ? color3 : color1);
	    mCaloriesImageView.setColorFilter (mSettings.hasFitDataType ("calories") ? color3 : color1);
	    mStepsImageView.setColorFilter (mSettings.hasFitDataType ("steps") ? color3 : color1);
	    mDurationImageView.setColorFilter (mSettings.hasFitDataType ("activity_total_duration") ? color3 : color1);
        setMargin (getDigitalClockTextView (), 0, 0, 0, 0);
        setMargin (getCityTextView (), 0, 0, 0, 0);
        setMargin (getCurrentDateTextView (), 0, 0, 0, 0);
        setPadding (getCityTextView (), 0, 0, 0, 0);
        // Wear and phone batteries get numeric value positions 1 and 2; they are later placed side
        // by side when both are shown.
        getWearBatteryLevelView ().setNumericValuePosition (1);
        getPhoneBatteryLevelView ().setNumericValuePosition (2);
        setMargin (getWearBatteryLevelView (), 0, 0, 0, 10);
        setMargin (getPhoneBatteryLevelView (), 0, 0, 0, 10);
        if (getWearBatteryLevelView () != null) {
            getWearBatteryLevelView ().setTint (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : textColorAmbient);
        }
        if (getPhoneBatteryLevelView () != null) {
            getPhoneBatteryLevelView ().setTint (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : textColorAmbient);
        }
        // Both rings share the track color, but only today's ring gets its arc style and stroke
        // here; the yesterday ring was set up once in createYesterdayFitnessView.
        if (hasFitnessView ()) {
            mFitnessView.setStyle (FitnessView.STYLE_ARC);
            mFitnessView.setStrokeWidth (iw_daily_fit_today_thickness);
            mFitnessView.setCanDrawLabel (false);
            mFitnessView.setCanDrawUnit (false);
            mFitnessView.setCanUseMultipleValues (true);
            mFitnessView.setInteractiveModeBackgroundColor (color2);
            mYesterdayFitnessView.setInteractiveModeBackgroundColor (color2);
        }
        if (hasTapLockView ()) {
            mTapLockView.setColorFilter (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : textColorAmbient);
        }
        if (hasHeartRateMonitorView ()) {
            mHeartRateMonitorView.setTextColor (color1);
        }
    }

    @Override
    protected void prepareRoundAmbientView () {
        prepareDefaultRoundAmbientView ();
        if (getWearBatteryLevelView () != null && mSettings.canShowBatteryLevelOnAmbientScreen ()) {
            getWearBatteryLevelView ().setTint (mAmbientScreenBatteryLevelColor);
        }
        if (getPhoneBatteryLevelView () != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen ()) {
            getPhoneBatteryLevelView ().setTint (mAmbientScreenBatteryLevelColor);
        }
    }

    @Override
    protected void layoutRoundActiveView () {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode ();
        setViewSizePx (getWindDirIconImageView (), iw_daily_fit_weather_icon_size, iw_daily_fit_weather_icon_size);
        setViewSizePx (getWeatherIconImageView (), iw_daily_fit_weather_icon_size, iw_daily_fit_weather_icon_size);
        setViewSize (getWindSpeedTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getWeatherTemperatureTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getDigitalClockAMPMTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getWearBatteryLevelView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getPhoneBatteryLevelView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getWatchfaceMessageTextView (), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getRadarDataTimestampTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (mDistanceTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (mCaloriesTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (mStepsTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (mDurationTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSizePx (mDistanceImageView, iw_daily_fit_fit_icon_size, iw_daily_fit_fit_icon_size);
        setViewSizePx (mCaloriesImageView, iw_daily_fit_fit_icon_size, iw_daily_fit_fit_icon_size);
        setViewSizePx (mStepsImageView, iw_daily_fit_fit_icon_size, iw_daily_fit_fit_icon_size);
        setViewSizePx (mDurationImageView, iw_daily_fit_fit_icon_size, iw_daily_fit_fit_icon_size);
        setViewSizePx (getCurrentDateTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSizePx (getDigitalClockTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSizePx (getCityTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setRadarDataTimestampGravity (Gravity.CENTER);
        alignCenterInParent (getWatchfaceMessageTextView ());
        if (hasHeartRateMonitorView ()) {
            setHeartRateMonitorViewSize ();
            alignCenterVertical (mHeartRateMonitorView);
            // Moving the heart rate view right by both ring stroke widths keeps it inside the two
            // arcs. Example: margin 10, strokes 12 and 8 give x = 30.
            mHeartRateMonitorView.setX (getMarginLeft (mHeartRateMonitorView) + iw_daily_fit_today_thickness + iw_daily_fit_yesterday_thickness);
        }
        if (hasTapLockView ()) {
            setViewSizePx (mTapLockView, lock_icon_size, lock_icon_size);
            alignCenterVertical (mTapLockView);
            // Mirror of the heart rate offset on the right: x = width minus (icon width + right
            // margin + both strokes). Example: 400 - (24 + 10 + 12 + 8) = 346.
            mTapLockView.setX (mWidth - (getViewWidth (mTapLockView) + getMarginRight (mTapLockView) + iw_daily_fit_today_thickness + iw_daily_fit_yesterday_thickness));
        }
        if (hasFitnessView ()) {
            // Today's ring is the screen width minus PADDING_4_DP. The inner ring is that width
            // minus both strokes and PADDING_6_DP. Example: 396 - 12 - 8 - 6 = 370, so the
            // yesterday arc sits just inside today's.
            final int size = mWidth - PADDING_4_DP;
            setViewSizePx (mFitnessView, size, size);
            alignCenterInParent (mFitnessView);
            final int size2 = (int) (getViewWidth (mFitnessView) - mFitnessView.getStrokeWidth () - mYesterdayFitnessView.getStrokeWidth () - PADDING_6_DP);
            setViewSizePx (mYesterdayFitnessView, size2, size2);
            alignCenterInParent (mYesterdayFitnessView);
        }
        alignCenterHorizontal (getCurrentDateTextView ());
        setY (getCurrentDateTextView (), iw_daily_fit_current_date_pos_y);
        alignCenterHorizontal (getDigitalClockTextView ());
        setY (getDigitalClockTextView (), iw_daily_fit_current_hour_pos_y);
        // The city text is 88% of the screen width, 352 pixels on a 400 pixel screen, and
        // centered.
        setViewSizePx (getCityTextView (), (int) (mWidth * 0.88f), ViewGroup.LayoutParams.WRAP_CONTENT);
        alignCenterHorizontal (getCityTextView ());
        setY (getCityTextView (), iw_daily_fit_current_location_pos_y);
        // Each row is passed the horizontal center and its resource y; mLayout_Top and
        // mLayout_Bottom exist only on round screens, which is why these calls live only in the
        // round layout.
        alignContainer (getCenterX (), iw_daily_fit_weather_pos_y, mLayout, Gravity.CENTER_VERTICAL, 1);
        alignContainer (getCenterX (), iw_daily_fit_data_top_pos_y, mLayout_Top, Gravity.CENTER_VERTICAL, 1);
        alignContainer (getCenterX (), iw_daily_fit_data_bottom_pos_y, mLayout_Bottom, Gravity.CENTER_VERTICAL, 1);
        // Battery placement follows the active-screen settings, or the ambient ones when the
        // active layout is kept in ambient mode. With one battery it is centered above the clock.
        // With both, the wear view ends at the center and the phone view starts there. With
        // neither, no battery position changes.
        if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen () && !mSettings.canShowPhoneBatteryLevelOnActiveScreen ()) {
                alignAbove (getWearBatteryLevelView (), getDigitalClockTextView ());
                alignCenterHorizontal (getWearBatteryLevelView ());
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen () && mSettings.canShowPhoneBatteryLevelOnActiveScreen ()) {
                alignAbove (getPhoneBatteryLevelView (), getDigitalClockTextView ());
                alignCenterHorizontal (getPhoneBatteryLevelView ());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen () && mSettings.canShowPhoneBatteryLevelOnActiveScreen ()) {
                alignAbove (getPhoneBatteryLevelView (), getDigitalClockTextView ());
                alignAbove (getWearBatteryLevelView (), getDigitalClockTextView ());
                final int centerX = getCenterX ();
                getWearBatteryLevelView ().setX (centerX - getViewWidth (getWearBatteryLevelView ()));
                getPhoneBatteryLevelView ().setX (centerX);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen () && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen ()) {
                alignAbove (getWearBatteryLevelView (), getDigitalClockTextView ());
                alignCenterHorizontal (getWearBatteryLevelView ());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen () && mSettings.canShowPhoneBatteryLevelOnAmbientScreen ()) {
                alignAbove (getPhoneBatteryLevelView (), getDigitalClockTextView ());
                alignCenterHorizontal (getPhoneBatteryLevelView ());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen () && mSettings.canShowPhoneBatteryLevelOnAmbientScreen ()) {
                alignAbove (getPhoneBatteryLevelView (), getDigitalClockTextView ());
                alignAbove (getWearBatteryLevelView (), getDigitalClockTextView ());
                final int centerX = getCenterX ();
                getWearBatteryLevelView ().setX (centerX - getViewWidth (getWearBatteryLevelView ()));
                getPhoneBatteryLevelView ().setX (centerX);
            }
        }
        // The AM/PM text shares the clock's bottom edge and starts right after the clock text.
        alignBottom (getDigitalClockAMPMTextView(), getDigitalClockTextView());
        alignToRightOf (getDigitalClockAMPMTextView(), getDigitalClockTextView());
    }

    @Override
    protected void layoutRoundAmbientView () {
        layoutDefaultRoundAmbientView ();
    }

    @Override
    protected void prepareSquareActiveView () {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode ();
        final int textColorAmbient = getAmbientTextColor ();
        final boolean isWeatherVisible = isCurrentWeatherVisible ();
        final boolean isDateVisible = isCurrentDateVisible ();
        if (hasHeartRateMonitorView ()) {
            setMargin (mHeartRateMonitorView, 0, 0, 0, 20);
            mHeartRateMonitorView.setTextAlign ("right");
        }
	    final int color1;
	    final int color2;
	    final int color3;
        if (isActiveModeInAmbientMode) {
            color1 = textColorAmbient;
	        color2 = textColorAmbient;
            color3 = textColorAmbient;
        } else {
            color1 = mColors[1];
            color2 = mColors[3];
            color3 = mColors[4];
        }
        mDistanceTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        mCaloriesTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        mStepsTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        mDurationTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView mWeatherTextView = getWeatherTemperatureTextView ();
        mWeatherTextView.setTypeface (createRobotoRegularBoldTypeface ());
        setTextSizeInPX (mWeatherTextView, iw_daily_fit_weather_text_size);
        mWeatherTextView.setTextColor(color1);
        mWeatherTextView.setAlpha (1.0f);
        mWeatherTextView.setVisibility (isWeatherVisible ? View.VISIBLE : View.GONE);
        mWeatherTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView mWindSpeedTextView = getWindSpeedTextView ();
        mWindSpeedTextView.setTypeface (createRobotoRegularBoldTypeface ());
        setTextSizeInPX (mWindSpeedTextView, iw_daily_fit_weather_text_size);
        mWindSpeedTextView.setTextColor (color1);
        mWindSpeedTextView.setAlpha (1.0f);
        mWindSpeedTextView.setVisibility (isWeatherVisible ? View.VISIBLE : View.GONE);
        mWindSpeedTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView mDigitalClockTextView = getDigitalClockTextView ();
        mDigitalClockTextView.setVisibility (View.VISIBLE);
        mDigitalClockTextView.setGravity (Gravity.CENTER);
        mDigitalClockTextView.setTypeface (createRobotoRegularBoldTypeface ());
        setTextSizeInPX (mDigitalClockTextView, iw_daily_fit_current_hour_text_size);
        mDigitalClockTextView.setTextColor (color1);
        mDigitalClockTextView.setAlpha (1.0f);
        mDigitalClockTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView mCurrentDateTextView = getCurrentDateTextView ();
        mCurrentDateTextView.setTypeface (createRobotoRegularBoldTypeface ());
        setTextSizeInPX (mCurrentDateTextView, iw_daily_fit_current_date_text_size);
        mCurrentDateTextView.setTextColor (color1);
        mCurrentDateTextView.setAlpha (1.0f);
        mCurrentDateTextView.setVisibility (isDateVisible ? View.VISIBLE : View.GONE);
        mCurrentDateTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final TextView wfLocationTextView = getCityTextView ();
        wfLocationTextView.setGravity (Gravity.CENTER);
        wfLocationTextView.setTypeface (createRobotoRegularBoldTypeface ());
        setTextSizeInPX (wfLocationTextView, iw_daily_fit_current_location_text_size);
        wfLocationTextView.setTextColor (color1);
        wfLocationTextView.setAlpha (1.0f);
        wfLocationTextView.getPaint ().setAntiAlias (isTextAntiAliased ());
        final ImageView mWeatherImageView = getWeatherIconImageView ();
        mWeatherImageView.setAlpha (1.0f);
        mWeatherImageView.setColorFilter (color1);
        mWeatherImageView.setVisibility (isWeatherVisible ? View.VISIBLE : View.GONE);
        final ImageView windDirIconImageView = getWindDirIconImageView ();
        windDirIconImageView.setColorFilter (color1);
        windDirIconImageView.setVisibility (isWeatherVisible ? View.VISIBLE : View.GONE);
        mDistanceTextView.setTextColor (color1);
        mCaloriesTextView.setTextColor (color1);
        mStepsTextView.setTextColor (color1);
        mDurationTextView.setTextColor (color1);
        mDistanceImageView.setColorFilter (mSettings.hasFitDataType ("distance") ? color3 : color1);
        mCaloriesImageView.setColorFilter (mSettings.hasFitDataType ("calories") ? color3 : color1);
        mStepsImageView.setColorFilter (mSettings.hasFitDataType ("steps") ? color3 : color1);
        mDurationImageView.setColorFilter (mSettings.hasFitDataType ("activity_total_duration") ? color3 : color1);
        setMargin (getCurrentDateTextView (), 0, 0, 0, 0);
        setMarginTop (getDigitalClockTextView (), 0);
        setMarginTop (getCityTextView (), 0);
        getWearBatteryLevelView ().setNumericValuePosition (1);
        getPhoneBatteryLevelView ().setNumericValuePosition (2);
        // iw_daily_fit_battery_pos_y is used here as a top margin for both battery views, not as
        // an absolute y position.
        setMargin (getWearBatteryLevelView (), 6, iw_daily_fit_battery_pos_y, 0, 0);
        setMargin (getPhoneBatteryLevelView (), 6, iw_daily_fit_battery_pos_y, 0, 0);
        if (getWearBatteryLevelView () != null) {
            getWearBatteryLevelView ().setTint (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : textColorAmbient);
        }
        if (getPhoneBatteryLevelView () != null) {
            getPhoneBatteryLevelView ().setTint (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : textColorAmbient);
        }
        if (hasFitnessView ()) {
            mFitnessView.setStyle (FitnessView.STYLE_ARC);
            mFitnessView.setStrokeWidth (iw_daily_fit_today_thickness);
            mFitnessView.setCanDrawLabel (false);
            mFitnessView.setCanDrawUnit (false);
            mFitnessView.setCanUseMultipleValues (true);
            mFitnessView.setInteractiveModeBackgroundColor (color2);
            mYesterdayFitnessView.setInteractiveModeBackgroundColor (color2);
        }
        if (hasTapLockView ()) {
            mTapLockView.setColorFilter (!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : textColorAmbient);
        }
        if (hasHeartRateMonitorView ()) {
            mHeartRateMonitorView.setTextColor (color1);
        }
    }

    @Override
    protected void prepareSquareAmbientView () {
        prepareDefaultSquareAmbientView ();
        if (getWearBatteryLevelView () != null && mSettings.canShowBatteryLevelOnAmbientScreen ()) {
            getWearBatteryLevelView ().setTint (mAmbientScreenBatteryLevelColor);
        }
        if (getPhoneBatteryLevelView () != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen ()) {
            getPhoneBatteryLevelView ().setTint (mAmbientScreenBatteryLevelColor);
        }
    }

    @Override
    protected void layoutSquareActiveView () {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode ();
        setViewSizePx (getWeatherIconImageView (), iw_daily_fit_weather_icon_size, iw_daily_fit_weather_icon_size);
        setViewSizePx (getWindDirIconImageView (), iw_daily_fit_weather_icon_size, iw_daily_fit_weather_icon_size);
        setViewSize (getWeatherTemperatureTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getWindSpeedTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getCurrentDateTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getDigitalClockTextView (), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getWearBatteryLevelView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getPhoneBatteryLevelView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (mDistanceTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (mCaloriesTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (mStepsTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (mDurationTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSizePx (mDistanceImageView, iw_daily_fit_fit_icon_size, iw_daily_fit_fit_icon_size);
        setViewSizePx (mCaloriesImageView, iw_daily_fit_fit_icon_size, iw_daily_fit_fit_icon_size);
        setViewSizePx (mStepsImageView, iw_daily_fit_fit_icon_size, iw_daily_fit_fit_icon_size);
        setViewSizePx (mDurationImageView, iw_daily_fit_fit_icon_size, iw_daily_fit_fit_icon_size);
        // Top figures align to the top edge with icons below their text; bottom figures align to
        // the bottom edge with icons above their text, so each icon is nearer the center.
        alignParentLeft (mDurationTextView);
        alignParentTop (mDurationTextView);
        alignParentRight (mStepsTextView);
        alignParentTop (mStepsTextView);
        alignParentLeft (mCaloriesTextView);
        alignParentBottom (mCaloriesTextView);
        alignParentRight (mDistanceTextView);
        alignParentBottom (mDistanceTextView);
        alignParentLeft (mDurationImageView);
        alignBelow (mDurationImageView, mDurationTextView);
        alignParentRight (mStepsImageView);
        alignBelow (mStepsImageView, mStepsTextView);
        alignParentLeft (mCaloriesImageView);
        alignAbove (mCaloriesImageView, mCaloriesTextView);
        alignParentRight (mDistanceImageView);
        alignAbove (mDistanceImageView, mDistanceTextView);
        if (hasHeartRateMonitorView ()) {
            setHeartRateMonitorViewSize ();
            alignCenterHorizontal (mHeartRateMonitorView);
            // y = height minus (view height + bottom margin + both ring strokes) puts the heart
            // rate view near the bottom, inside both arcs. Example: 400 - (30 + 20 + 12 + 8) =
            // 330.
            mHeartRateMonitorView.setY (mHeight - (mHeartRateMonitorView.getHeight () + getMarginBottom (mHeartRateMonitorView) + iw_daily_fit_today_thickness + iw_daily_fit_yesterday_thickness));
        }
        if (hasTapLockView ()) {
            setViewSizePx (mTapLockView, lock_icon_size, lock_icon_size);
            alignCenterVertical (mTapLockView);
            mTapLockView.setX (mWidth - (getViewWidth (mTapLockView) + getMarginRight (mTapLockView) + iw_daily_fit_today_thickness + iw_daily_fit_yesterday_thickness));
        }
        if (hasFitnessView ()) {
            // Today's ring fills the whole view, and the yesterday ring size is derived from its
            // width in the same way as on round screens.
            setViewSize (mFitnessView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            alignCenterInParent (mFitnessView);
            final int size = (int) (getViewWidth (mFitnessView) - mFitnessView.getStrokeWidth () - mYesterdayFitnessView.getStrokeWidth () - PADDING_6_DP);
            setViewSizePx (mYesterdayFitnessView, size, size);
            alignCenterInParent (mYesterdayFitnessView);
        }
        setViewSize (getWatchfaceMessageTextView (), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize (getRadarDataTimestampTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setRadarDataTimestampGravity (Gravity.CENTER);
        alignCenterInParent (getWatchfaceMessageTextView ());
        // Battery rules match the round layout, but the views align to the top edge instead of
        // above the clock.
        if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen () && !mSettings.canShowPhoneBatteryLevelOnActiveScreen ()) {
                alignCenterHorizontal (getWearBatteryLevelView ());
                alignParentTop (getWearBatteryLevelView ());
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen () && mSettings.canShowPhoneBatteryLevelOnActiveScreen ()) {
                alignCenterHorizontal (getPhoneBatteryLevelView ());
                alignParentTop (getPhoneBatteryLevelView ());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen () && mSettings.canShowPhoneBatteryLevelOnActiveScreen ()) {
                alignParentTop (getPhoneBatteryLevelView ());
                alignParentTop (getWearBatteryLevelView ());
                getWearBatteryLevelView ().setX (getCenterX () - getViewWidth (getWearBatteryLevelView ()));
                getPhoneBatteryLevelView ().setX (getCenterX ());
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen () && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen ()) {
                alignCenterHorizontal (getWearBatteryLevelView ());
                alignParentTop (getWearBatteryLevelView ());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen () && mSettings.canShowPhoneBatteryLevelOnAmbientScreen ()) {
                alignCenterHorizontal (getPhoneBatteryLevelView ());
                alignParentTop (getPhoneBatteryLevelView ());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen () && mSettings.canShowPhoneBatteryLevelOnAmbientScreen ()) {
                alignParentTop (getPhoneBatteryLevelView ());
                alignParentTop (getWearBatteryLevelView ());
                getWearBatteryLevelView ().setX (getCenterX () - getViewWidth (getWearBatteryLevelView ()));
                getPhoneBatteryLevelView ().setX (getCenterX ());
            }
        }
        alignCenterHorizontal (getCurrentDateTextView ());
        setY (getCurrentDateTextView (), iw_daily_fit_current_date_pos_y);
        alignCenterHorizontal (getDigitalClockTextView ());
        setY (getDigitalClockTextView (), iw_daily_fit_current_hour_pos_y);
        setViewSizePx (getCityTextView (), (int) (mWidth * 0.88f), ViewGroup.LayoutParams.WRAP_CONTENT);
        alignCenterHorizontal (getCityTextView ());
        setY (getCityTextView (), iw_daily_fit_current_location_pos_y);
        // Square screens lay out only the weather row this way; the fitness figures were already
        // placed in the corners above.
        alignContainer (getCenterX (), iw_daily_fit_weather_pos_y, mLayout, Gravity.CENTER_VERTICAL, 1);
    }

    @Override
    protected void layoutSquareAmbientView () {
        layoutDefaultSquareAmbientView ();
    }

    /**
     * A tap counts as a duration tap when the tap rectangle lies fully inside the visible icon or
     * the visible value text. Hidden views, such as on the plain ambient screen, never match.
     */
    private boolean isOnGoogleFitDurationTap (int x, int y) {
        final Rect tappedRect = getTapRect (x, y);
        return (mDurationImageView != null && mDurationImageView.getVisibility () == View.VISIBLE && getViewRect (mDurationImageView).contains (tappedRect))
                || (mDurationTextView != null && mDurationTextView.getVisibility () == View.VISIBLE && getViewRect (mDurationTextView).contains (tappedRect));
    }

    /**
     * Same test as the duration check, applied to the distance icon and text.
     */
    private boolean isOnGoogleFitDistanceTap (int x, int y) {
        final Rect tappedRect = getTapRect (x, y);
        return (mDistanceImageView != null && mDistanceImageView.getVisibility () == View.VISIBLE && getViewRect (mDistanceImageView).contains (tappedRect))
                || (mDistanceTextView != null && mDistanceTextView.getVisibility () == View.VISIBLE && getViewRect (mDistanceTextView).contains (tappedRect));
    }

    /**
     * Same test as the duration check, applied to the calories icon and text.
     */
    private boolean isOnGoogleFitCaloriesTap (int x, int y) {
        final Rect tappedRect = getTapRect (x, y);
        return (mCaloriesImageView != null && mCaloriesImageView.getVisibility () == View.VISIBLE && getViewRect (mCaloriesImageView).contains (tappedRect))
                || (mCaloriesTextView != null && mCaloriesTextView.getVisibility () == View.VISIBLE && getViewRect (mCaloriesTextView).contains (tappedRect));
    }

    /**
     * Same test as the duration check, applied to the steps icon and text.
     */
    private boolean isOnGoogleFitStepsTap (int x, int y) {
        final Rect tappedRect = getTapRect (x, y);
        return (mStepsImageView != null && mStepsImageView.getVisibility () == View.VISIBLE && getViewRect (mStepsImageView).contains (tappedRect))
                || (mStepsTextView != null && mStepsTextView.getVisibility () == View.VISIBLE && getViewRect (mStepsTextView).contains (tappedRect));
    }

    @Override
    public boolean onTapAllowed (int x, int y) {
        if (!super.onTapAllowed (x, y)) {
            if (mIsTapLocked) {
                return false;
            } else if (mSettings != null && isOnLocationTap (x, y)) {
                return mSettings.hasSubscription () && mSettings.canUseCustomLocation ();
            } else if (isOnGoogleFitCaloriesTap (x, y) || isOnGoogleFitDistanceTap (x, y) || isOnGoogleFitStepsTap (x, y) || isOnGoogleFitDurationTap (x, y)) {
                return true;
            } else {
                return mSettings == null || mSettings.canUseTapCommandBackground ();
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean onTapCommand (int x, int y) {
        if (isOnGoogleFitCaloriesTap (x, y)) {
            onHandleTapCommand (12);
        } else if (isOnGoogleFitDistanceTap (x, y)) {
            onHandleTapCommand (13);
        } else if (isOnGoogleFitStepsTap (x, y)) {
            onHandleTapCommand (14);
        } else if (isOnGoogleFitDurationTap (x, y)) {
            onHandleTapCommand (15);
        } else if (!super.onTapCommand (x, y)) {
            if (mIsTapLocked) {
                return false;
            } else {
                onHandleTapCommand (6);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean isOnGoogleFitTap (int x, int y) {
        if (!mIsRound) {
            return super.isOnGoogleFitTap (x, y);
        } else {
            if (mFitnessView != null && mFitnessView.getVisibility () == View.VISIBLE) {
                // The distance is cast to int before the comparison, and the threshold is
                // truncated the same way.
                final int distance = (int) PointF.length (x - getCenterX (), y - getCenterY ());
                return distance >= (int) (getCenterX () * 0.75f);
            }
        }
        return false;
    }
}
