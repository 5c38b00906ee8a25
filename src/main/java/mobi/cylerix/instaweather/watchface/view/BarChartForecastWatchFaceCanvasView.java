/*
 * Renders a watch face with a vertical two-color gradient background in interactive mode, a
 * digital clock and date near the top, and a bar chart of the hourly forecast across the lower
 * part of the screen. Styles are keyed by ARGB ints; each key maps to a 19-entry color array.
 * create() and setStyle() copy the background entries of that array into fields, rebuild the
 * gradient shader, and reset battery tints. setImageResources() then passes the colors and any
 * fresh hourly forecast to the chart. The prepare*View methods set colors, fonts and visibility
 * for round or square screens in active or ambient state, and the layout*View methods then
 * position those views.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.widget.RelativeLayout.LayoutParams;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.ArrayMap;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.widget.weather.BarChartWeatherView;

/**
 * Fills the watch-face hooks of WatchFaceCanvasView. Each variant differs only in which of the
 * shared views it uses, how they are styled and where they sit.
 */
public class BarChartForecastWatchFaceCanvasView extends WatchFaceCanvasView {

    /**
     * These ARGB values act as style ids and as keys into mStyles. Style id 0 is not among them
     * and is handled in setStyle() as weather background mode.
     */
    public static final int STYLE_DARK = 0xFF80ADCF;
    public static final int STYLE_WARM = 0xFFDE544F;
    public static final int STYLE_COLD = 0xFF63CCA4;
    public static final int STYLE_FRESH = 0xFF73C253;

    /**
     * Rebuilt by setGradientShaderPaint() on each style change, because a LinearGradient keeps the
     * colors and stops it was built with.
     */
    private LinearGradient mShader;

    /**
     * Pixel dimensions read once in create(). The int fields truncate the resource float through a
     * cast, and the float fields keep the exact value.
     */
    private int iw_bar_chart_current_hour_text_size;
    private int iw_bar_chart_current_date_text_size;
    private int iw_bar_chart_forecast_icon_size;
    private float iw_bar_chart_forecast_temperature_text_size;
    /**
     * Top offset of the clock. layoutSquareActiveView() uses it as is, and layoutRoundActiveView()
     * adds PADDING_14_DP to it.
     */
    private float iw_bar_chart_current_hour_pos_y;
    private float iw_bar_chart_forecast_hour_text_size;

    /**
     * Built near the end of create(), after super.create(). setImageResources() and
     * isOnCurrentTemperatureTap() check it for null before use.
     */
    private BarChartWeatherView mBarChartWeatherView;

    /**
     * create() runs inside the constructor, so every dimension, color array and child view exists
     * as soon as construction returns.
     */
    public BarChartForecastWatchFaceCanvasView(Context context, boolean isRound, int chinSize, int width, int height, boolean isDimmingModeSupported) {
        super(context, isRound, chinSize, width, height, isDimmingModeSupported);

        create();
    }

    /**
     * Builds a vertical gradient from y=0 to mHeight with stops at the two position fractions. For
     * the warm style the stops are 64/255 ≈ 0.25 and 1.0, so the top quarter is solid color 1,
     * which then blends into color 2 at the bottom edge. CLAMP holds the end colors past the
     * range.
     */
    private void setGradientShaderPaint() {
        mShader = new LinearGradient(0, 0, 0, mHeight, new int[]{mBackgroundColor_1, mBackgroundColor_2}, new float[]{mBackgroundColorPosition_1, mBackgroundColorPosition_2}, Shader.TileMode.CLAMP);
        // drawBackgroundColor() paints with mShaderPaint, so the new gradient only shows up once
        // it is attached here.
        mShaderPaint.setShader(mShader);
    }

    @Override
    protected void drawBackgroundColor(Canvas canvas) {
        // Black is laid down first, so in non-interactive states the background stays plain black.
        // The gradient rectangle is drawn over it only when interactive.
        canvas.drawColor(Color.BLACK);

        if (mIsInInteractiveMode) {
            canvas.drawRect(0, 0, mWidth, mHeight, mShaderPaint);
        }
    }

    @Override
    protected void createStyles() {
        // Each array uses this layout: index 0 is the background, 1 the clock color, 2 the date
        // color, 3 to 14 unlabeled colors that reach the chart through setStyle(mColors, mStyle),
        // 15 and 16 the gradient colors, and 17 and 18 the gradient stops on a 0..255 scale.
        mStyles = new ArrayMap<>();

        // Warm set: reds and oranges for the chart entries, and a blue gradient that starts a
        // quarter of the way down.
        mStyles.put(
                STYLE_WARM,
                new int[]
                        {
                                0xFFFFFFFF,	// background when no background image
                                0xFFFFFFFF,	// 01 clock text color
                                0xFFFFFFFF,	// 02 current date text color
                                0xFFD86868,
                                0xFFBC6161,
                                0xFFEF7878,
                                0xFFD37363,
                                0xFFB76055,
                                0xFFEA846C,
                                0xFFDD9F62,
                                0xFFC4834E,
                                0xFFFFC56A,
                                0xFFE5A677,
                                0xFFC9916B,
                                0xFFFFD29C,
                                0xFF158CFF,	// 15 background color 1
                                0xFF6AC6FF,	// 16 background color 2
                                64,			// 17 background color position 1 (0..255)
                                255			// 18 background color position 2 (0..255)
                        }
        );

        // Cold set: teal and blue chart colors. The gradient is the same as the warm set.
        mStyles.put(
                STYLE_COLD,
                new int[]
                        {
                                0xFFFFFFFF,	// background when no background image
                                0xFFFFFFFF,	// 01 clock text color
                                0xFFFFFFFF,	// 02 current date text color
                                0xFF6BBFA7,
                                0xFF5EA58C,
                                0xFF91DBC7,
                                0xFF67BFBF,
                                0xFF5BAEED,
                                0xFF83E2E5,
                                0xFF75BFBB,
                                0xFF65A8A6,
                                0xFF99E1F2,
                                0xFF7DAEC9,
                                0xFF6F9DBC,
                                0xFF91C9E8,
                                0xFF158CFF,	// 15 background color 1
                                0xFF6AC6FF,	// 16 background color 2
                                64,			// 17 background color position 1 (0..255)
                                255			// 18 background color position 2 (0..255)
                        }
        );

        // Fresh set: green chart colors and a green gradient with stops at 0 and 255, so it blends
        // over the full height.
        mStyles.put(
                STYLE_FRESH,
                new int[]
                        {
                                0xFFFFFFFF,	// background when no background image
                                0xFFFFFFFF,	// 01 clock text color
                                0xFFFFFFFF,	// 02 current date text color
                                0xFF81BF58,
                                0xFF73A354,
                                0xFFA0ED6E,
                                0xFFB3C163,
                                0xFF93AA55,
                                0xFFC6E26F,
                                0xFFBAB985,
                                0xFF9DA54A,
                                0xFFD0D394,
                                0xFF7BC67D,
                                0xFF62AF62,
                                0xFF93E298,
                                0xFF85D06E,	// 15 background color 1
                                0xFFADC980,	// 16 background color 2
                                0,			// 17 background color position 1 (0..255)
                                255			// 18 background color position 2 (0..255)
                        }
        );

        // Dark set: the only one whose entry 0 is dark gray rather than white, with muted chart
        // colors and a navy-to-slate gradient.
        mStyles.put(
                STYLE_DARK,
                new int[]
                        {
                                0xFF2E2E2E,	// background when no background image
                                0xFFFFFFFF,	// 01 clock text color
                                0xFFFFFFFF,	// 02 current date text color
                                0xFF5B7989,
                                0xFF4A5B60,
                                0xFF7297AA,
                                0xFF4E676D,
                                0xFF3D4D51,
                                0xFF5C7987,
                                0xFF4D5F66,
                                0xFF454B4C,
                                0xFF5C727F,
                                0xFF48575B,
                                0xFF3F4C4F,
                                0xFF576A72,
                                0xFF082433,	// 15 background color 1
                                0xFF656C7D,	// 16 background color 2
                                0,			// 17 background color position 1 (0..255)
                                255			// 18 background color position 2 (0..255)
                        }
        );
    }

    /**
     * Runs after the base class has stored the style. This method derives all style-dependent
     * fields and must refresh the shader and the chart colors afterwards.
     */
    @Override
    protected void setStyle(int style) {
        super.setStyle(style);

        // Style 0 selects weather background mode and turns on background-image drawing. For any
        // other style, mCanDrawBackgroundImage is left as it was here.
        mIsWeatherBackgroundMode = style == 0;
        if (mIsWeatherBackgroundMode) {
            mCanDrawBackgroundImage = true;
        }

        mColors = getColorsForStyle(style);

        mBackgroundColor = mColors[0];
        mBackgroundColor_1 = mColors[15];
        mBackgroundColor_2 = mColors[16];
        // Stops are stored as 0..255 and scaled to the 0..1 fractions LinearGradient expects. For
        // example, 64 becomes 64/255f ≈ 0.251.
        mBackgroundColorPosition_1 = mColors[17] / 255f;
        mBackgroundColorPosition_2 = mColors[18] / 255f;

        // Must follow the field updates above, or the shader would keep the previous style's
        // colors.
        setGradientShaderPaint();

        updateBatteryStyle(style);

        // Called last so that the chart receives the mColors array just chosen.
        setImageResources();
    }

    /**
     * Both branches give the same result: white tints on both battery views and white stored in
     * mActiveScreenBatteryLevelColor. The prepare*ActiveView methods also reuse that field for the
     * tap-lock and heart-rate colors.
     */
    private void updateBatteryStyle(int style) {
        if (style == STYLE_DARK || style == 0) {
            if (getWearBatteryLevelView() != null) {
                getWearBatteryLevelView().setTint(Color.WHITE);
            }
            if (getPhoneBatteryLevelView() != null) {
                getPhoneBatteryLevelView().setTint(Color.WHITE);
            }

            mActiveScreenBatteryLevelColor = Color.WHITE;
        } else {
            if (getWearBatteryLevelView() != null) {
                getWearBatteryLevelView().setTint(Color.WHITE);
            }
            if (getPhoneBatteryLevelView() != null) {
                getPhoneBatteryLevelView().setTint(Color.WHITE);
            }

            mActiveScreenBatteryLevelColor = Color.WHITE;
        }
    }

    @Override
    public String getName() {
        // onUpdateStyle() compares incoming names against this string. Changing it stops this face
        // from reacting to style updates sent under the old name.
        return "BarChartForecastWatchface";
    }

    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        // Returning false keeps the base class from showing its own hourly forecast in the active
        // state.
        return false; // do not show hourly forecast on active state
    }

    @Override
    protected int getBackgroundColor() {
        // A fixed white that does not depend on the style. The style background lives in
        // mBackgroundColor instead.
        return 0xFFFFFFFF;
    }

    @Override
    public void onUpdateStyle(int style, String watchFaceName) {
        // A style update meant for another watch face is ignored. For this face, the base class
        // handles it first and setStyle() then recomputes the local colors.
        if (watchFaceName.equals(getName())) {
            super.onUpdateStyle(style, watchFaceName);
            setStyle(style);
        }
    }

    @Override
    protected void setImageResources() {
        // Settings and colors are pushed to the chart on every call, even when no new forecast is
        // available.
        if (mBarChartWeatherView != null) {
            mBarChartWeatherView.setSettings(mSettings);
            mBarChartWeatherView.setStyle(mColors, mStyle);
        }

        // A new data provider is set only when weather data exists, is marked dirty, and holds a
        // non-empty hourly forecast. In every other case the chart keeps whatever provider it had.
        if (mHasWeatherData) {
            if (mIsWeatherDataDirty) {
                final WundergroundWeatherVO weather = mWeatherModel.getWundergroundWeather();
                if (weather != null) {
                    final HourlyForecastVO hourlyForecast = weather.getHourlyForecast();
                    if (hourlyForecast != null && hourlyForecast.hasForecast()) {
                        if (mBarChartWeatherView != null) {
                            mBarChartWeatherView.setIsOfflineMode(mIsOfflineMode);
                            mBarChartWeatherView.setDataProvider(hourlyForecast);
                        }
                    }
                }
            }
        }

        // The base class runs after the chart update, so any base-class handling of the dirty flag
        // comes after this method has read it.
        super.setImageResources();
    }

    /**
     * Writes the clock and date text. The 12-hour text puts the AM/PM marker at the end and
     * shrinks it to a superscript: "9:05" plus "PM" gives "9:05PM", length 6, so both spans cover
     * indexes 4..6. The "- 2" assumes the marker is exactly two characters.
     */
    @Override
    protected void formatTimeAndDate(int hourOfDay, Date date) {
        // True when the active layout is being shown during ambient. That case gets the same rich
        // formatting as interactive mode.
        boolean is_ambient_for_draw_ambient_screen = isActiveModeInAmbientMode();

        boolean is_24_hour = mSettings.isTimeFormat24h();
        // Reuses the shared formatter. applyPattern() changes it in place, so the date pattern set
        // further down replaces the clock pattern, and any other code using mSimpleDateFormat has
        // to set its own pattern first.
        SimpleDateFormat sdf = mSimpleDateFormat;
        sdf.applyPattern(is_24_hour ? "H:mm" : "h:mm");
        if (!is_24_hour) {
            // Here the marker appears only inside the clock text, so the separate AM/PM view is
            // emptied to avoid showing it twice.
            if (mIsInInteractiveMode || is_ambient_for_draw_ambient_screen) {
                // show clock with AM/PM superscript, applying relative size
                if (mDigitalClockTextView != null) {
                    String current_hour_and_marker = sdf.format(date) + DateUtils.getAMPM(hourOfDay, "PM", "AM");
                    int hour_and_marker_size = current_hour_and_marker.length();

                    SpannableStringBuilder builder = new SpannableStringBuilder(current_hour_and_marker);
                    builder.setSpan(STYLE_SPAN_SUPERSCRIPT, hour_and_marker_size - 2, hour_and_marker_size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, hour_and_marker_size - 2, hour_and_marker_size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mDigitalClockTextView.setText(builder);

                    if (mDigitalClockAMPMTextView != null) {
                        mDigitalClockAMPMTextView.setText("");
                    }
                }
            } else {
                // show clock with AM/PM superscript and also fill the separate AM/PM text
                if (mDigitalClockTextView != null) {
                    // Builds the same inline superscript as the branch above. Unlike that branch,
                    // it also writes the marker into the separate AM/PM view when one exists.
                    String current_hour_and_marker = sdf.format(date) + DateUtils.getAMPM(hourOfDay, "PM", "AM");
                    int hour_and_marker_size = current_hour_and_marker.length();

                    SpannableStringBuilder builder = new SpannableStringBuilder(current_hour_and_marker);
                    builder.setSpan(STYLE_SPAN_SUPERSCRIPT, hour_and_marker_size - 2, hour_and_marker_size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, hour_and_marker_size - 2, hour_and_marker_size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mDigitalClockTextView.setText(builder);
                }
                if (mDigitalClockAMPMTextView != null) {
                    mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(hourOfDay, "PM", "AM"));
                }
            }
        } else {
            // do not show AM/PM text
            if (mIsInInteractiveMode || is_ambient_for_draw_ambient_screen) {
                if (mDigitalClockTextView != null) {
                    String current_hour = sdf.format(date);
                    mDigitalClockTextView.setText(current_hour);
                }
                if (mDigitalClockAMPMTextView != null) {
                    mDigitalClockAMPMTextView.setText("");
                }
            } else {
                if (mDigitalClockTextView != null) {
                    String current_hour = sdf.format(date);
                    mDigitalClockTextView.setText(current_hour);
                }
                if (mDigitalClockAMPMTextView != null) {
                    mDigitalClockAMPMTextView.setText("");
                }
            }
        }

        // In interactive or active-in-ambient state the date is uppercased, and the weekday up to
        // the first space is made bold. The other state shows the same pattern in plain case with
        // no spans.
        if (mIsInInteractiveMode || is_ambient_for_draw_ambient_screen) {
            if (mCurrentDateTextView != null) {
                // upper case date with bold day of week
                sdf.applyPattern("EEE d MMM");
                String day_of_week_and_date = sdf.format(date).toUpperCase();

                SpannableStringBuilder builder = new SpannableStringBuilder(day_of_week_and_date);
                // The bold span runs from 0 to the index of the first space, which covers the
                // weekday abbreviation produced by "EEE".
                builder.setSpan(STYLE_SPAN_BOLD, 0, day_of_week_and_date.indexOf(" "), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                mCurrentDateTextView.setText(builder);
            }
        } else {
            if (mCurrentDateTextView != null) {
                sdf.applyPattern("EEE d MMM");
                String day_of_week_and_date = sdf.format(date);
                mCurrentDateTextView.setText(day_of_week_and_date);
            }
        }
    }

    /**
     * The order matters here. Dimensions are read first, the empty background bitmap and the
     * common views follow, then the style fallback and gradient, then this face's own views, and
     * the battery tints come last, once the battery views exist.
     */
    @Override
    protected void create() {
        iw_bar_chart_current_hour_text_size = (int) getResources().getDimension(R.dimen.iw_bar_chart_current_hour_text_size);
        iw_bar_chart_current_date_text_size = (int) getResources().getDimension(R.dimen.iw_bar_chart_current_date_text_size);
        iw_bar_chart_forecast_icon_size = (int) getResources().getDimension(R.dimen.iw_bar_chart_forecast_icon_size);
        iw_bar_chart_forecast_temperature_text_size = getResources().getDimension(R.dimen.iw_bar_chart_forecast_temperature_text_size);
        iw_bar_chart_forecast_hour_text_size = getResources().getDimension(R.dimen.iw_bar_chart_forecast_hour_text_size);

        iw_bar_chart_current_hour_pos_y = getResources().getDimension(R.dimen.iw_bar_chart_current_hour_pos_y);

        createEmptyBackgroundBitmap(); // create empty background bitmap before creating custom views
        super.create(); // create common views

        // A stored style of -1 means none has been chosen, so warm becomes the default.
        if (mStyle == -1) {
            mStyle = STYLE_WARM;
        }
        if (mIsWeatherBackgroundMode) {
            mCanDrawBackgroundImage = true;
        }

        mColors = getColorsForStyle(mStyle);
        // If the stored style has no color array in mStyles, the code falls back to warm. This
        // ensures mColors is usable before indexes 0 and 15 to 18 are read.
        if (mColors == null) {
            mStyle = STYLE_WARM;
            mColors = getColorsForStyle(mStyle);
        }

        // Same derivation as in setStyle(), repeated because create() does not call setStyle().
        mBackgroundColor = mColors[0];
        mBackgroundColor_1 = mColors[15];
        mBackgroundColor_2 = mColors[16];
        mBackgroundColorPosition_1 = mColors[17] / 255f;
        mBackgroundColorPosition_2 = mColors[18] / 255f;

        setGradientShaderPaint();

        // create custom views

        final int FONT_SIZE_CLOCK = 60;
        // These start values are replaced later. prepareRoundActiveView() and
        // prepareSquareActiveView() set the clock's typeface, pixel size and color (mColors[1])
        // again.
        final int COLOR_CLOCK = 0xFFDE544F;
        createDigitalClockTextView(createRobotoLightTypeface(), FONT_SIZE_CLOCK, COLOR_CLOCK);

        final int FONT_SIZE_DATE = 24;
        // Near-black start color. The active prepare methods replace it with mColors[2] or the
        // ambient text color.
        final int COLOR_DAY_AND_DATE = 0xFF010101;
        createCurrentDateTextView(createRobotoRegularTypeface(), FONT_SIZE_DATE, COLOR_DAY_AND_DATE);

        // The weather icon and temperature views are created for the shared ambient layouts. Both
        // prepare*ActiveView methods hide them, because the chart shows the forecast.
        createWeatherIconImageView();
        final int FONT_SIZE_TEMPERATURE = 28;
        createWeatherTemperatureTextView(createRobotoCondensedTypeface(), FONT_SIZE_TEMPERATURE, Color.WHITE);

        createWearBatteryLevelWhiteView(mIsRound ? 1 : 2);
        createPhoneBatteryLevelView(2, Color.WHITE);

        createAmbientHourlyWeatherView();

        // Receives the icon, temperature and hour-label sizes read above. It is added as a child
        // so the layout helpers can size and place it.
        mBarChartWeatherView = new BarChartWeatherView(getContext(), iw_bar_chart_forecast_icon_size, iw_bar_chart_forecast_temperature_text_size, iw_bar_chart_forecast_hour_text_size);
        addView(mBarChartWeatherView);

        createStationIdTextView();
        createCityInAmbientTextView();

        createFitnessView();

        createTapLockView();
        createHeartRateMonitorView("right", Color.BLACK);

        createRadarDataTimestampTextView();
        createWatchfaceMessageTextView();

        createDefaultAmbientLayout();

        // On round screens the chart gets equal side padding, and the tap-lock view gets a left
        // margin. Square screens pad only the chart's right side.
        if (mIsRound) {
            final int PADDING_10_DP = 10;
            setPadding(mBarChartWeatherView, PADDING_10_DP, 0, PADDING_10_DP, 0);

            final int MARGIN_15_DP = 15;
            setMargin(mTapLockView, MARGIN_15_DP, 0, 0, 0);
        } else {
            setPadding(mBarChartWeatherView, 0, 0, 6, 0);
        }

        // update battery style
        updateBatteryStyle(mStyle);
    }

    /**
     * Prepares the round active screen. When the active layout is shown during ambient, every
     * text, tint and chart color switches to getAmbientTextColor(). Otherwise the style colors and
     * mActiveScreenBatteryLevelColor are used.
     */
    @Override
    protected void prepareRoundActiveView() {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        final int ambientTextColor = getAmbientTextColor();

        final boolean currentDateVisible = isCurrentDateVisible();

        // Puts a top gap of 8 between the date and the clock, which the date sits below in the
        // layout.
        setMargin(getCurrentDateTextView(), 0, 8, 0, 0);

        if (hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 0, 0, 0, 6);
            mHeartRateMonitorView.setTextAlign("right");
        }

        // The chart follows the same anti-alias setting as the text views.
        mBarChartWeatherView.setAntiAlias(isTextAntiAliased());

        final TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(VISIBLE);
        digitalClockTextView.setTypeface(createRobotoLightTypeface());
        setTextSizeInPX(digitalClockTextView, iw_bar_chart_current_hour_text_size);
        digitalClockTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());
        if (isActiveModeInAmbientMode) {
            digitalClockTextView.setTextColor(ambientTextColor);
        } else {
            digitalClockTextView.setTextColor(mColors[1]);
        }

        final TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoRegularTypeface());
        setTextSizeInPX(currentDateTextView, iw_bar_chart_current_date_text_size);
        // The date is hidden with GONE rather than INVISIBLE, so it takes up no layout space.
        currentDateTextView.setVisibility(currentDateVisible ? VISIBLE : GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());
        if (isActiveModeInAmbientMode) {
            currentDateTextView.setTextColor(ambientTextColor);
        } else {
            currentDateTextView.setTextColor(mColors[2]);
        }

        getWeatherIconImageView().setVisibility(GONE);

        getWeatherTemperatureTextView().setVisibility(GONE);

        // The chart gets the ambient color and mode before it becomes visible, so it never shows
        // colors left over from the previous state.
        if (isWeatherForecastVisible()) {
            mBarChartWeatherView.setAmbientTextColor(ambientTextColor);
            mBarChartWeatherView.onAmbientModeChanged(isActiveModeInAmbientMode);
            mBarChartWeatherView.setVisibility(VISIBLE);
        } else {
            mBarChartWeatherView.setVisibility(GONE);
        }

        // On round screens the two battery views take different numeric-value positions. Both get
        // the same top margin of 12.
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);
        setMargin(getWearBatteryLevelView(), 0, 12, 0, 0);
        setMargin(getPhoneBatteryLevelView(), 0, 12, 0, 0);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint((!isActiveModeInAmbientMode) ? mActiveScreenBatteryLevelColor: ambientTextColor);
        }
        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint((!isActiveModeInAmbientMode) ? mActiveScreenBatteryLevelColor: ambientTextColor);
        }

        // The round fitness ring is a bare arc: no background, label or unit, centered text, and a
        // stroke width that depends on a device check in WearSettings.
        if (hasFitnessView()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
            mFitnessView.setTextTypeface(RobotoFontFamily.createRobotoCondensed());
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setCanDrawBackground(false);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(WearSettings.isMotorolaMoto360() ? 6 : 4);
            mFitnessView.setTextSize(google_fit_text_size);
            // The unit text is 75% of the value text, rounded. For example, a text size of 20
            // gives a unit size of 15.
            mFitnessView.setUnitSize(Math.round(0.75f * google_fit_text_size));
            mFitnessView.setColor((!isActiveModeInAmbientMode) ? Color.WHITE: ambientTextColor);
            mFitnessView.setTextColor((!isActiveModeInAmbientMode) ? Color.WHITE: ambientTextColor);
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(false);
            mFitnessView.setCanDrawUnit(false);
            mFitnessView.setCanUseMultipleValues(true);
            setMargin(mFitnessView, 0, 0, 0, 0);
        }

        if (hasTapLockView()) {
            mTapLockView.setColorFilter((!isActiveModeInAmbientMode) ? mActiveScreenBatteryLevelColor: ambientTextColor);
        }

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor((!isActiveModeInAmbientMode) ? mActiveScreenBatteryLevelColor: ambientTextColor);
        }
    }

    /**
     * Same flow as the round version, with these differences: the heart-rate view gets a margin of
     * 6 on all sides, the clock can shrink, both battery views share position 2, and the fitness
     * view shows labels, units and a background when not in ambient.
     */
    @Override
    protected void prepareSquareActiveView() {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        final int ambientTextColor = getAmbientTextColor();

        final boolean currentDateVisible = isCurrentDateVisible();

        setMargin(getCurrentDateTextView(), 0, 8, 0, 0);

        if (hasHeartRateMonitorView()) {
            final int PADDING_6_DP = 6;
            setMargin(mHeartRateMonitorView, PADDING_6_DP, PADDING_6_DP, PADDING_6_DP, PADDING_6_DP);
            mHeartRateMonitorView.setTextAlign("right");
        }

        mBarChartWeatherView.setAntiAlias(isTextAntiAliased());

        final TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(VISIBLE);
        digitalClockTextView.setTypeface(createRobotoLightTypeface());
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());
        // With fitness enabled and 12-hour time, the clock is made 2 pixels smaller, for example
        // 40 becomes 38, to leave room for the inline AM/PM.
        if (mSettings.isFitEnabled()) {
            setTextSizeInPX(digitalClockTextView, mSettings.isTimeFormat24h() ? iw_bar_chart_current_hour_text_size : (iw_bar_chart_current_hour_text_size - 2));
        } else {
            setTextSizeInPX(digitalClockTextView, iw_bar_chart_current_hour_text_size);
        }
        digitalClockTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        if (isActiveModeInAmbientMode) {
            digitalClockTextView.setTextColor(ambientTextColor);
        } else {
            digitalClockTextView.setTextColor(mColors[1]);
        }

        final TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoRegularTypeface());
        setTextSizeInPX(currentDateTextView, iw_bar_chart_current_date_text_size);
        currentDateTextView.setVisibility(currentDateVisible ? VISIBLE : GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());
        if (isActiveModeInAmbientMode) {
            currentDateTextView.setTextColor(ambientTextColor);
        } else {
            currentDateTextView.setTextColor(mColors[2]);
        }

        getWeatherIconImageView().setVisibility(GONE);

        getWeatherTemperatureTextView().setVisibility(GONE);

        if (isWeatherForecastVisible()) {
            mBarChartWeatherView.setAmbientTextColor(ambientTextColor);
            mBarChartWeatherView.onAmbientModeChanged(isActiveModeInAmbientMode);
            mBarChartWeatherView.setVisibility(VISIBLE);
        } else {
            mBarChartWeatherView.setVisibility(GONE);
        }

        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(2);
        final int PADDING_6_DP = 6;
        setMargin(getWearBatteryLevelView(), PADDING_6_DP, PADDING_6_DP, 0, 0);
        setMargin(getPhoneBatteryLevelView(), PADDING_6_DP, PADDING_6_DP, 0, 0);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint((!isActiveModeInAmbientMode) ? mActiveScreenBatteryLevelColor: ambientTextColor);
        }
        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint((!isActiveModeInAmbientMode) ? mActiveScreenBatteryLevelColor: ambientTextColor);
        }

        if (hasFitnessView()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(4);
            mFitnessView.setTextSize(google_fit_text_size);
            mFitnessView.setUnitSize(Math.round(0.75f * google_fit_text_size));
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);
            mFitnessView.setCanUseMultipleValues(true);
            // The fitness background appears only in the full active state. In active-in-ambient
            // it is dropped and the text uses the ambient color.
            if (isActiveModeInAmbientMode) {
                mFitnessView.setCanDrawBackground(false);
                mFitnessView.setTextColor(ambientTextColor);
            } else {
                mFitnessView.setCanDrawBackground(true);
                mFitnessView.setTextColor(Color.WHITE);
            }
            setMargin(mFitnessView, 4, 4, 4, 4);
        }

        if (hasTapLockView()) {
            mTapLockView.setColorFilter((!isActiveModeInAmbientMode) ? mActiveScreenBatteryLevelColor: ambientTextColor);
        }

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor((!isActiveModeInAmbientMode) ? mActiveScreenBatteryLevelColor: ambientTextColor);
        }
    }

    /**
     * The chart is hidden before the shared ambient setup runs. Battery tints switch to the
     * ambient color only when settings allow each battery to show on the ambient screen; otherwise
     * their tint is left as it was.
     */
    @Override
    protected void prepareRoundAmbientView() {
        mBarChartWeatherView.setVisibility(GONE);

        prepareDefaultRoundAmbientView();

        if (getWearBatteryLevelView() != null) {
            if (mSettings.canShowBatteryLevelOnAmbientScreen()) {
                getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
            }
        }
        if (getPhoneBatteryLevelView() != null) {
            if (mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
            }
        }
    }

    /**
     * Square counterpart of the round ambient preparation, with the same order and the same
     * checks.
     */
    @Override
    protected void prepareSquareAmbientView() {
        mBarChartWeatherView.setVisibility(GONE);

        prepareDefaultSquareAmbientView();

        if (getWearBatteryLevelView() != null) {
            if (mSettings.canShowBatteryLevelOnAmbientScreen()) {
                getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
            }
        }
        if (getPhoneBatteryLevelView() != null) {
            if (mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
            }
        }
    }

    /**
     * Positions the round active screen: batteries at the top, the clock at a fixed offset, the
     * date under the clock, and the chart anchored to the bottom. Which battery settings apply
     * (active or ambient) depends on whether the active layout is being shown in ambient.
     */
    @Override
    protected void layoutRoundActiveView() {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();

        // Set sizes
        setViewSize(getCurrentDateTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Set gravity
        setRadarDataTimestampGravity(Gravity.BOTTOM);

        alignCenterInParent(getWatchfaceMessageTextView());

        if (!isActiveModeInAmbientMode) {
            // When only one battery is enabled, it is centered at the top. When both are enabled,
            // they sit side by side around the center. If neither is enabled, neither is
            // positioned here.
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());

            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());

            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

                // The wear view's right edge meets the phone view's left edge at the center. For
                // example, with centerX 160 and a wear width of 80, wear gets x=80 and phone gets
                // x=160.
                final int centerX = getCenterX();
                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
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

                final int centerX = getCenterX();
                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        }

        // Round screens push the clock down by an extra PADDING_14_DP beyond the configured
        // offset.
        setY(getDigitalClockTextView(), iw_bar_chart_current_hour_pos_y + PADDING_14_DP);
        alignCenterHorizontal(getDigitalClockTextView());

        alignBelow(getCurrentDateTextView(), getDigitalClockTextView());
        alignCenterHorizontal(getCurrentDateTextView());

        // The chart takes 60% of the screen height minus the bottom inset. For example, height 320
        // with an inset of 30 gives 192-30 = 162 px, and the int cast drops any fraction.
        setViewSizePx(mBarChartWeatherView, LayoutParams.MATCH_PARENT, (int) (mHeight * 0.6f - mInsetBottom));
        alignParentBottom(mBarChartWeatherView);
        alignCenterHorizontal(mBarChartWeatherView);

        if (hasTapLockView()) {
            // The lock icon follows the date: it sits to the date's right, centered on it
            // vertically.
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignToRightOf(mTapLockView, getCurrentDateTextView());
            alignCenterVertical(mTapLockView, getCurrentDateTextView());
        }

        if (hasFitnessView()) {
            // The round fitness view fills the whole parent and is centered.
            setViewSize(mFitnessView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            alignCenterInParent(mFitnessView);
        }

        // The heart-rate view is positioned only when it exists and the settings allow it.
        // Otherwise it keeps its earlier placement.
        if (hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {
            setHeartRateMonitorViewSize();
            alignCenterHorizontal(mHeartRateMonitorView);
            alignParentBottom(mHeartRateMonitorView);
        }
    }

    /**
     * Positions the square active screen. The heart rate goes bottom-left, the lock bottom-right
     * and fitness top-right at google_fit_size. The batteries sit at the top-left, stacked with
     * wear above phone when both show. The clock, date and chart follow.
     */
    @Override
    protected void layoutSquareActiveView() {
        final boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();

        // Set sizes
        setViewSize(getCurrentDateTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();
            alignParentLeft(mHeartRateMonitorView);
            alignParentBottom(mHeartRateMonitorView);
        }

        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            alignParentBottom(mTapLockView);
        }

        if (hasFitnessView()) {
            setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
            alignParentRight(mFitnessView);
            alignParentTop(mFitnessView);
        }

        // Set gravity
        setRadarDataTimestampGravity(Gravity.BOTTOM);

        alignCenterInParent(getWatchfaceMessageTextView());

        if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());

            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getWearBatteryLevelView());
                alignBelow(getPhoneBatteryLevelView(), getWearBatteryLevelView());
                alignParentLeft(getWearBatteryLevelView());
                alignParentLeft(getPhoneBatteryLevelView());
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());

            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentTop(getWearBatteryLevelView());
                alignBelow(getPhoneBatteryLevelView(), getWearBatteryLevelView());
                alignParentLeft(getWearBatteryLevelView());
                alignParentLeft(getPhoneBatteryLevelView());
            }
        }

        // Square screens use the configured offset directly, with no extra padding, unlike the
        // round layout.
        getDigitalClockTextView().setY(iw_bar_chart_current_hour_pos_y);
        alignCenterHorizontal(getDigitalClockTextView());

        alignBelow(getCurrentDateTextView(), getDigitalClockTextView());
        alignCenterHorizontal(getCurrentDateTextView());

        // Same chart sizing as the round layout: 60% of the height minus the bottom inset,
        // anchored to the bottom.
        setViewSizePx(mBarChartWeatherView, LayoutParams.MATCH_PARENT, (int) (mHeight * 0.6f - mInsetBottom));
        alignParentBottom(mBarChartWeatherView);
        alignCenterHorizontal(mBarChartWeatherView);
    }

    /**
     * Ambient layouts for both shapes use the shared default arrangement. The chart is already
     * GONE from the ambient prepare methods.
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
     * Treats a tap as a current-temperature tap only while the chart is visible and the whole tap
     * rectangle lies inside the chart's bounds. Rect.contains(Rect) needs full containment, so a
     * tap overlapping the chart's edge does not count.
     */
    @Override
    protected boolean isOnCurrentTemperatureTap(int x, int y) {
        final Rect touch_area = getTapRect(x, y);

        if (mBarChartWeatherView != null && mBarChartWeatherView.getVisibility() == VISIBLE) {
            Rect bar_chart_area = getViewRect(mBarChartWeatherView);
            if (bar_chart_area.contains(touch_area)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Allowed whenever the base class allows it. Otherwise it is refused if settings disable
     * background tap commands or taps are locked, and allowed in the remaining case. A null
     * mSettings skips the settings check.
     */
    @Override
    public boolean onTapAllowed(int x, int y) {
        if (!super.onTapAllowed(x, y)) {
            if (mSettings != null && !mSettings.canUseTapCommandBackground()) {
                return false;
            }
            if (mIsTapLocked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only when the base class did not handle the tap and taps are unlocked does this run command
     * 6 and return true. A tap the base class handled returns false here.
     */
    @Override
    public boolean onTapCommand(int x, int y) {
        if (!super.onTapCommand(x, y)) {
            if (!mIsTapLocked) {
                onHandleTapCommand(6);
                return true;
            }
        }
        return false;
    }
}
