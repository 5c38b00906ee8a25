/*
 * Builds a watch face that shows a fitness graph, a headline activity value and a per-activity
 * breakdown, together with the clock, date, weather, battery, tap lock and heart rate views.
 * create() reads pixel sizes from resources, creates every child view for a round or square screen
 * and picks the first color array. setImageResources() copies the shared fitness model into the
 * graph, the headline text and the mActivitiesLayout row. The prepare and layout overrides then
 * color, size and place those views for the active screen. Colors come from the per-style arrays
 * in mStyles. A palette-derived translucent overlay can cover photo or weather backgrounds, and
 * taps on the visible graph send their own command.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.graphics.Palette;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessActivityVO;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitGraphView;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.WearNotificationUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class FitGraphWatchFaceCanvasView extends WatchFaceCanvasView {

    /**
     * Style ids used as keys in mStyles; setStyle and create() pass one of them to
     * getColorsForStyle to get that style's color array.
     */
    public static final int STYLE_PAPER_WHITE = 0xffeeeeee;
    public static final int STYLE_DARK = 0xff000000;

    private static final String TAG = FitGraphWatchFaceCanvasView.class.getSimpleName();

    /**
     * Width-to-height ratio of the graph on round screens: the scaled width is divided by it, e.g.
     * a 400 px wide round screen gives 360 px wide and (int)(360 / 2.45) = 146 px tall.
     */
    private static final float FIT_GRAPH_PROPORTION_ROUND = 2.45f;
    private static final float FIT_GRAPH_PROPORTION_RECT = 2.45f;
    /**
     * Share of mWidth the graph spans. Round screens use 0.9 and square ones the full width, so a
     * 320 px square screen gives a 320 x (int)(320 / 2.45) = 320 x 130 px graph.
     */
    private static final float FIT_GRAPH_SCALE_ROUND = 0.9f;
    private static final float FIT_GRAPH_SCALE_RECT = 1.0f;

    /**
     * Pixel sizes read once from dimension resources at the start of create(), before any child
     * view exists, and reused by every prepare and layout pass. Icon sizes are truncated to int
     * because setViewSizePx takes whole pixels.
     */
    private float iw_fit_graph_current_hour_text_size;
    private float iw_fit_graph_current_date_text_size;
    private int iw_fit_graph_activity_icon_size;
    private float iw_fit_graph_activity_text_size;
    private float iw_fit_graph_chart_axis_text_size;
    /**
     * Sizes for the per-activity breakdown row, as opposed to the headline icon and value above.
     */
    private int iw_fit_graph_segment_icon_size;
    private float iw_fit_graph_segment_text_size;
    /**
     * Sizes shared by the weather icon, wind icon, temperature and wind speed views in both screen
     * shapes.
     */
    private int iw_fit_graph_weather_icon_size;
    private float iw_fit_graph_weather_text_size;

    /**
     * Set in create() from the WearSettings device check or mHasInsetBottom. When true,
     * prepareRoundActiveView lowers the battery views' bottom margin from 6 to 1.
     */
    private boolean mHasFlatTire;

    /**
     * WHITE means no palette color has arrived yet. drawBackgroundImage draws the overlay only
     * after onPaletteGenerated has replaced both values.
     */
    private int mGradientStartColor = Color.WHITE;
    private int mGradientEndColor = Color.WHITE;
    /**
     * Rebuilt on each overlay draw so that it spans the current canvas height, then installed on
     * mShaderPaint.
     */
    private LinearGradient mGradientShader;
    /**
     * Weather row views, passed as one group to alignContainer in this order: icon, temperature,
     * wind direction, wind speed.
     */
    private View[] mLayout;

    /**
     * Rebuilt in setImageResources from the selected breakdown list. Slot 2i holds the icon and
     * slot 2i+1 the value for list entry i. A pair stays null when its entry matches none of the
     * four activity kinds, and the visibility loop and alignContainer receive the array as is.
     */
    private View[] mActivitiesLayout;
    /**
     * Headline fitness value such as "42 min" or "5230 steps", shown as a pair with
     * mActivityIconImageView.
     */
    private TextView mActivityValueTextView;
    private ImageView mActivityIconImageView;
    /**
     * Headline pair, icon then value, aligned as one group below the date.
     */
    private View[] mActivityLayout;
    /**
     * Each activity kind owns one reusable icon and value view. They are created hidden and shown
     * only while they are referenced from mActivitiesLayout.
     */
    private ImageView mActivityWalkingImageView;
    private TextView mActivityWalkingTextView;
    private ImageView mActivityRunningImageView;
    private TextView mActivityRunningTextView;
    private ImageView mActivityBikingImageView;
    private TextView mActivityBikingTextView;
    private ImageView mActivityUnknownImageView;
    private TextView mActivityUnknownTextView;
    
    /**
     * Chart fed from mFitnessModel. It receives the whole color array in create() and setStyle,
     * and this view is registered as its invalidate listener.
     */
    private FitGraphView mFitGraphView;

    /**
     * Hands the display and tap sizes to the base class and then builds the whole view tree
     * through create().
     */
    public FitGraphWatchFaceCanvasView(Context context, boolean isInMuteMode, int squareSize, int minTapArea, int minDoubleTapArea, boolean isRound) {
        super(context, isInMuteMode, squareSize, minTapArea, minDoubleTapArea, isRound);

        // create() runs after super(...) because it reads resources and base fields such as
        // mIsRound and mStyle.
        create();
    }

    @Override
    protected void createStyles() {
        // Every style maps to an 8-color array read by index. Index 0 is the background, 1 the
        // main text and icon tint, 2 the date text, 3 the clock text and 4 the battery and tap
        // lock tint on the active screen. The full array is also handed to FitGraphView.
        mStyles = new ArrayMap<>();

        // white background, black text
        mStyles.put(STYLE_PAPER_WHITE, new int[]
                {
                        0xffffffff,
                        0xff191919,
                        0xff8c8c8c,
                        0xff191919,
                        0xffaaaaaa,
                        0xffdddddd,
                        0xffff4116,
                        0xffa0a0a0,
                }
        );

        // black background, white text
        mStyles.put(STYLE_DARK, new int[]
                {
                        0xff000000,
                        0xffefefef,
                        0xff777777,
                        0xffefefef,
                        0xff555555,
                        0xff434343,
                        0xffff4116,
                        0xffd0d0d0,
                }
        );

        // A third color array under key 1: black background, with indices 1 to 4 and 7 all set to
        // the same light color.
        mStyles.put(1, new int[]
                {
                        0xff000000,
                        0xffefefef,
                        0xffefefef,
                        0xffefefef,
                        0xffefefef,
                        0xffdddddd,
                        0xffff4116,
                        0xffefefef,
                }
        );
    }

    /**
     * Derives the overlay tint from a generated palette. It acts only when the swatch list is
     * non-empty and its first entry is non-null; otherwise the previous colors stay.
     */
    @Override
    protected void onPaletteGenerated(Palette p) {
        super.onPaletteGenerated(p);

        final List<Palette.Swatch> swatches = p.getSwatches();

        if(swatches != null) {
            final int swatchesLen = swatches.size();

            if(swatchesLen > 0) {
                final Palette.Swatch sw = swatches.get(0);

                if(sw != null) {
                    // MAGENTA is passed as the default, so getting it back means the palette has
                    // no dark vibrant color. In that case the first swatch's color is used
                    // instead.
                    int color = p.getDarkVibrantColor(Color.MAGENTA);

                    if (color == Color.MAGENTA) {
                        // If it is not working, use first color from generated palette.
                        color = sw.getRgb();
                    }

                    // Only the RGB channels are kept. Alpha is forced to 96 of 255, about 38
                    // percent, so the overlay is translucent. Both gradient ends get the same
                    // color, so the drawn gradient is a flat tint.
                    final int r = Color.red(color);
                    final int g = Color.green(color);
                    final int b = Color.blue(color);

                    mGradientStartColor = Color.argb(96, r, g, b);
                    mGradientEndColor = Color.argb(96, r, g, b);

                    // Marks background colors stale and requests a redraw so that
                    // drawBackgroundImage picks up the new tint.
                    mIsBackgroundColorsDirty = true;
                    needToInvalidate();
                }
            }
        }
    }

    /**
     * Draws the base background first. Then, only for weather or photo backgrounds in interactive
     * mode, it covers the whole canvas with the palette tint.
     */
    @Override
    protected void drawBackgroundImage(Canvas canvas) {
        super.drawBackgroundImage(canvas);

        if(mIsWeatherBackgroundMode || mIsPhotoBackgroundMode) {
            if(mIsInInteractiveMode) { // interactive
                // Skipped until onPaletteGenerated has replaced the WHITE defaults, so no white
                // wash is drawn over the image before a palette exists.
                if (mGradientStartColor != Color.WHITE && mGradientEndColor != Color.WHITE) {
                    // Vertical gradient from the top to the bottom of the current canvas. CLAMP
                    // repeats the end colors outside that range.
                    mGradientShader = new LinearGradient(0, 0, 0, canvas.getHeight(), mGradientStartColor, mGradientEndColor, Shader.TileMode.CLAMP);

                    mShaderPaint.setShader(mGradientShader);
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mShaderPaint);
                }
            }
        }
    }

    /**
     * After the base class applies the settings, it posts the prompt notification for enabling
     * fitness when fitness is off and cancels it when fitness is on. The check reads mSettings
     * rather than the settings argument, and nothing happens when the argument is null.
     */
    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        super.onUpdateWatchFaceSettings(settings);

        if(settings != null) {
            if (!mSettings.isFitEnabled()) {
                WearNotificationUtils.sendGoogleFitEnablePromptNotification(getContext());
            } else {
                WearNotificationUtils.cancelGoogleFitEnablePromptNotification(getContext());
            }
        }
    }

    /**
     * Style updates addressed to another watch face are ignored by comparing watchFace with
     * getName().
     */
    @Override
    public void onUpdateStyle(int style, String watchFace) {
        if(watchFace.equals(getName())) {
            super.onUpdateStyle(style, watchFace);

            // Marking the fitness data dirty makes setImageResources, reached through setStyle,
            // reload the graph data and recolor the headline icon with the new palette.
            mIsFitnessDataDirty = true; // force to update fitness data
            setStyle(style);
        }
    }

    /**
     * Swaps in the color array for the chosen style and pushes it to the graph, background and
     * tinted views. In ambient state the tints are WHITE instead of the style's index 4 color.
     */
    @Override
    protected void setStyle(int style) {
        super.setStyle(style);

        final boolean isInAmbientMode = isActiveModeInAmbientMode();

        mColors = getColorsForStyle(style);
        // Index 0 of the new array becomes the color returned by getBackgroundColor().
        mBackgroundColor = mColors[0];

        if(mFitGraphView != null) {
            mFitGraphView.setColors(mColors);
        }

        mActiveScreenBatteryLevelColor = mColors[4];

        if(getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(!isInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        }

        if(getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(!isInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        }

        if(hasTapLockView()) {
            mTapLockView.setColorFilter(!isInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        }

        if(hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(!isInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        }

        // Requests a new layout, then reapplies the visibility, icons and tints that depend on
        // mColors.
        requestLayout();
        setImageResources();
    }

    /**
     * Weather icon set prefix: the dimmed set when the face is neither interactive nor in the
     * active-ambient state, otherwise the fit set.
     */
    @Override
    protected String getIconSet() {
        return !mIsInInteractiveMode && !isActiveModeInAmbientMode() ? "svg_hipster_dimmed_" : "svg_fit_";
    }

    /**
     * This face never shows the hourly forecast in its active state.
     */
    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        return false;
    }

    /**
     * Creates the graph with the axis text size read in create(), so it can only run after those
     * dimension reads. Horizontal spacing is set to 4.
     */
    protected void createFitGraphView() {
        mFitGraphView = new FitGraphView(getContext(), iw_fit_graph_chart_axis_text_size);
        mFitGraphView.setOnViewNeedToInvalidateListener(this);
        mFitGraphView.setHSpace(4);
        addView(mFitGraphView);
    }

    /**
     * Writes the clock and date texts. 24-hour mode uses "H:mm". 12-hour mode uses "h:mm" and
     * appends the two-letter suffix from DateUtils.getAMPM as a superscript. The suffix uses
     * STYLE_SPAN_RELATIVE_SIZE_025 when neither interactive nor ambient, and
     * STYLE_SPAN_RELATIVE_SIZE_04 otherwise.
     */
    @Override
    protected void formatTimeAndDate(int hour, Date date) {
        final boolean isInAmbientMode = isActiveModeInAmbientMode();
        final boolean is24hEnabled = mSettings.isTimeFormat24h();

        final String patternTime = is24hEnabled ? "H:mm" : "h:mm";
        // mSimpleDateFormat is reused for the date below, so a pattern is applied before every
        // format call.
        mSimpleDateFormat.applyPattern(patternTime);

        if(is24hEnabled) {
            final String formatedTime = mSimpleDateFormat.format(date);

            if(!mIsInInteractiveMode && !isInAmbientMode) { // interactive mode OFF
                if(mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText(formatedTime);
                }
            } else { // interactive mode ON
                if(mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText(formatedTime);
                }
            }

            // 24-hour time has no suffix, so the separate AM/PM view is blanked.
            if(mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView.setText("");
            }
        } else {

            if(!mIsInInteractiveMode && !isInAmbientMode) { // interactive mode OFF
                if(mDigitalClockTextView != null) {
                    // For example, "3:07" plus a two-letter suffix gives a 6-character string, and
                    // both spans then cover indices 4 to 6.
                    String formatedTime = mSimpleDateFormat.format(date) +
                            DateUtils.getAMPM(hour, "PM", "AM");

                    final int formatedTimeTextLength = formatedTime.length();

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatedTime);
                    // The range length-2 to length requires the suffix to be exactly two
                    // characters. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
                    // the span.
                    spannableStringBuilder.setSpan(STYLE_SPAN_SUPERSCRIPT, formatedTimeTextLength - 2, formatedTimeTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, formatedTimeTextLength - 2, formatedTimeTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDigitalClockTextView.setText(spannableStringBuilder);
                }

                // In this state the suffix is also written to the separate AM/PM view, in addition
                // to the inline superscript.
                if(mDigitalClockAMPMTextView != null) {
                    String formatedAMPM = DateUtils.getAMPM(hour, "PM", "AM");
                    mDigitalClockAMPMTextView.setText(formatedAMPM);
                }
            } else { // interactive mode ON
                if(mDigitalClockTextView != null) {
                    String formatedTime = mSimpleDateFormat.format(date) +
                            DateUtils.getAMPM(hour, "PM", "AM");

                    final int formatedTimeTextLength = formatedTime.length();

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatedTime);
                    spannableStringBuilder.setSpan(STYLE_SPAN_SUPERSCRIPT, formatedTimeTextLength - 2, formatedTimeTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(STYLE_SPAN_RELATIVE_SIZE_04, formatedTimeTextLength - 2, formatedTimeTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDigitalClockTextView.setText(spannableStringBuilder);

                    // In the interactive or ambient state only the inline suffix is shown, and the
                    // separate AM/PM view is cleared.
                    if(mDigitalClockAMPMTextView != null) {
                        final String formatedAmPm = "";
                        mDigitalClockAMPMTextView.setText(formatedAmPm);
                    }
                }
            }
        }

        if(!mIsInInteractiveMode && !isInAmbientMode) { // interactive mode OFF
            if(mCurrentDateTextView != null) {
                // Plain date text such as "Mon 5 Jan".
                mSimpleDateFormat.applyPattern("EEE d MMM");

                final String formatedDateText = mSimpleDateFormat.format(date);
                mCurrentDateTextView.setText(formatedDateText);
            }
        } else { // interactive mode ON
            if(mCurrentDateTextView != null) {
                mSimpleDateFormat.applyPattern("EEE d MMM");

                // Upper-cased, and the weekday up to the first space is bolded, e.g. "MON 5 JAN"
                // with "MON" in bold.
                final String formatedDateText = mSimpleDateFormat.format(date).toUpperCase();

                // The pattern contains a literal space, so indexOf finds one and the span end is
                // never -1.
                final int indexOf = formatedDateText.indexOf(" ");

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatedDateText);
                spannableStringBuilder.setSpan(STYLE_SPAN_BOLD, 0, indexOf, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                mCurrentDateTextView.setText(spannableStringBuilder);
            }
        }
    }

    /**
     * Marks this face as premium; isFreeTrialWatchface below also reports it as available on
     * trial.
     */
    @Override
    public boolean isPremiumWatchface() {
        return true;
    }

    @Override
    public boolean isFreeTrialWatchface() {
        return true;
    }

    /**
     * Builds the view tree once. Dimensions are read first because createFitGraphView and the
     * activity text views use them. Colors are resolved before the battery and graph tints are
     * applied, and the headline group is assembled once its two views exist.
     */
    @Override
    protected void create() {
        iw_fit_graph_current_hour_text_size = getResources().getDimension(R.dimen.iw_fit_graph_current_hour_text_size);

        iw_fit_graph_current_date_text_size = getResources().getDimension(R.dimen.iw_fit_graph_current_date_text_size);

        iw_fit_graph_activity_icon_size = (int)getResources().getDimension(R.dimen.iw_fit_graph_activity_icon_size);

        iw_fit_graph_activity_text_size = getResources().getDimension(R.dimen.iw_fit_graph_activity_text_size);

        iw_fit_graph_chart_axis_text_size = getResources().getDimension(R.dimen.iw_fit_graph_chart_axis_text_size);

        iw_fit_graph_segment_icon_size = (int)getResources().getDimension(R.dimen.iw_fit_graph_segment_icon_size);

        iw_fit_graph_segment_text_size = getResources().getDimension(R.dimen.iw_fit_graph_segment_text_size);

        iw_fit_graph_weather_icon_size = (int)getResources().getDimension(R.dimen.iw_fit_graph_weather_icon_size);

        iw_fit_graph_weather_text_size = getResources().getDimension(R.dimen.iw_fit_graph_weather_text_size);

        // Ambient state is read once here, and the tints at the end of create() use this value.
        final boolean isInAmbientMode = isActiveModeInAmbientMode();

        // enable palette during creating member views
        mBackgroundCanGeneratePalette = true;

        // Base setup runs after the palette flag is set. mHasInsetBottom, mStyle and mIsRound are
        // read after this call.
        super.create();

        mHasFlatTire = WearSettings.isMotorolaMoto360() || mHasInsetBottom;

        // -1 means no style has been chosen yet, so the dark style becomes the default.
        if(mStyle == -1) {
            mStyle = STYLE_DARK;
        }

        mColors = getColorsForStyle(mStyle);

        // Falls back to the dark colors when the stored style key has no entry in mStyles, so
        // mColors[0] below is never read from null.
        if(mColors == null) {
            mColors = getColorsForStyle(STYLE_DARK);
        }

        mBackgroundColor = mColors[0];

        // Initial text sizes passed to the create helpers. The prepare methods later replace the
        // weather, date and clock sizes with the resource pixel sizes through setTextSizeInPX.
        final int weatherTextSize = 28;
        final int dateTextSize = 28;
        final int clockTextSize = 60;

        // Both screen shapes create the same views, except that only the square branch creates the
        // city view and the wear battery view gets argument 1 on round screens and 2 on square
        // ones.
        if(mIsRound) {
            createWindDirIconImageView();
            createWindSpeedTextView(createRobotoCondensedTypeface(), weatherTextSize, Color.WHITE);
            createWeatherIconImageView();
            createWeatherTemperatureTextView(createRobotoCondensedTypeface(), weatherTextSize, Color.WHITE);
            createCurrentDateTextView(createRobotoLightTypeface(), dateTextSize, Color.WHITE);
            createDigitalClockTextView(createRobotoCondensedTypeface(), clockTextSize, Color.WHITE);
            createWearBatteryLevelWhiteView(1);
            createPhoneBatteryLevelView(2, Color.WHITE);
            createAmbientHourlyWeatherView();
            createFitGraphView();

            createStationIdTextView();
            createCityInAmbientTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();

            // The weather row gets the same margins and the same view order in both branches.
            setMargin(getWindDirIconImageView(), 8, 0, 4, 0);
            setMargin(getWeatherIconImageView(), 0, 0, 4, 0);

            mLayout = new View[]{
                    getWeatherIconImageView(),
                    getWeatherTemperatureTextView(),
                    getWindDirIconImageView(),
                    getWindSpeedTextView()
            };
        } else { // squared / rectangular screen

            createWeatherIconImageView();
            createWindDirIconImageView();
            createCityTextView();
            createWeatherTemperatureTextView(createRobotoCondensedTypeface(), weatherTextSize, Color.WHITE);
            createWindSpeedTextView(createRobotoCondensedTypeface(), weatherTextSize, Color.WHITE);
            createCurrentDateTextView(createRobotoLightTypeface(), dateTextSize, Color.WHITE);
            createDigitalClockTextView(createRobotoCondensedTypeface(), clockTextSize, Color.WHITE);
            createWearBatteryLevelWhiteView(2);
            createPhoneBatteryLevelView(2, Color.WHITE);
            createAmbientHourlyWeatherView();
            createFitGraphView();

            createStationIdTextView();
            createCityInAmbientTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();

            setMargin(getWindDirIconImageView(), 8, 0, 4, 0);
            setMargin(getWeatherIconImageView(), 0, 0, 4, 0);

            mLayout = new View[]{
                    getWeatherIconImageView(),
                    getWeatherTemperatureTextView(),
                    getWindDirIconImageView(),
                    getWindSpeedTextView()
            };
        }

        // Activity views are shared by both screen shapes. The breakdown icons and texts start
        // GONE and appear only after setImageResources places them in mActivitiesLayout.
        mActivityValueTextView = createSingleLineTextView(createRobotoCondensedTypeface(), iw_fit_graph_activity_text_size, Color.WHITE, false);
        addView(mActivityValueTextView);

        mActivityWalkingImageView = createImageView();
        mActivityWalkingImageView.setVisibility(View.GONE);
        mActivityWalkingImageView.setImageResource(R.drawable.ico_fit_walking);
        addView(mActivityWalkingImageView);

        mActivityRunningImageView = createImageView();
        mActivityRunningImageView.setVisibility(View.GONE);
        mActivityRunningImageView.setImageResource(R.drawable.ico_fit_running);
        addView(mActivityRunningImageView);

        mActivityBikingImageView = createImageView();
        mActivityBikingImageView.setVisibility(View.GONE);
        mActivityBikingImageView.setImageResource(R.drawable.ico_fit_cycling);
        addView(mActivityBikingImageView);

        mActivityUnknownImageView = createImageView();
        mActivityUnknownImageView.setVisibility(View.GONE);
        mActivityUnknownImageView.setImageResource(R.drawable.ico_fit_unknown);
        addView(mActivityUnknownImageView);

        // Headline icon. Its drawable is picked in setImageResources from the selected fitness
        // data type.
        mActivityIconImageView = createImageView();
        addView(mActivityIconImageView);

        mActivityBikingTextView = createSingleLineTextView(createRobotoCondensedTypeface(), iw_fit_graph_segment_text_size, Color.WHITE, false);
        mActivityBikingTextView.setVisibility(View.GONE);
        addView(mActivityBikingTextView);

        mActivityWalkingTextView = createSingleLineTextView(createRobotoCondensedTypeface(), iw_fit_graph_segment_text_size, Color.WHITE, false);
        mActivityWalkingTextView.setVisibility(View.GONE);
        addView(mActivityWalkingTextView);

        mActivityRunningTextView = createSingleLineTextView(createRobotoCondensedTypeface(), iw_fit_graph_segment_text_size, Color.WHITE, false);
        mActivityRunningTextView.setVisibility(View.GONE);
        addView(mActivityRunningTextView);

        mActivityUnknownTextView = createSingleLineTextView(createRobotoCondensedTypeface(), iw_fit_graph_segment_text_size, Color.WHITE, false);
        mActivityUnknownTextView.setVisibility(View.GONE);
        addView(mActivityUnknownTextView);

        setMargin(mActivityValueTextView, 4, 0, 0, 0);
        setMargin(mActivityBikingTextView, 4, 0, 4, 0);
        setMargin(mActivityWalkingTextView, 4, 0, 4, 0);
        setMargin(mActivityRunningTextView, 4, 0, 4, 0);
        setMargin(mActivityUnknownTextView, 4, 0, 4, 0);

        createDefaultAmbientLayout();
        createFitnessView();
        createTapLockView();
        // Heart rate view is created with "bottom" alignment on round screens and "right" on
        // square ones, matching the setTextAlign calls in the prepare methods.
        createHeartRateMonitorView(mIsRound ? "bottom" : "right", Color.BLACK);

        // Extra margins for the tap lock view and the graph, applied on round screens only.
        if(mIsRound) {
            setMargin(mTapLockView, 0, 35, 40, 0);
            setMargin(mFitGraphView,0, 6, 0, 0);
        }

        if(mFitGraphView != null) {
            mFitGraphView.setColors(mColors);
        }

        // Index 4 of the palette tints the battery views and tap lock view on the active screen.
        // In ambient state they use WHITE here.
        mActiveScreenBatteryLevelColor = mColors[4];

        // These views were created earlier in this method, so unlike in setStyle they are used
        // without null checks.
        getWearBatteryLevelView().setTint(!isInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);
        getPhoneBatteryLevelView().setTint(!isInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);

        mTapLockView.setColorFilter(!isInAmbientMode ? mActiveScreenBatteryLevelColor : Color.WHITE);

        // Icon first, then value: alignContainer receives the headline pair in this order.
        mActivityLayout = new View[] {
                mActivityIconImageView,
                mActivityValueTextView
        };

        createPremiumWatermarkView();
    }

    /**
     * Background fill is index 0 of the current style's color array, as set in create() and
     * setStyle.
     */
    @Override
    protected int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Refreshes the child views from the current state in fixed steps. It sets the background
     * image policy and the graph settings, then the headline and breakdown (only when the data is
     * dirty and a model exists). It then sets visibility and tints per mode, runs the base
     * refresh, and finally reapplies the weather icons with this face's set.
     */
    @Override
    protected void setImageResources() {
        final boolean isInAmbientMode = isActiveModeInAmbientMode();

        // When interactive, the background image is drawn only for photo backgrounds; otherwise it
        // is always drawn.
        if(mIsInInteractiveMode) { // interactive mode ON
            mCanDrawBackgroundImage = mIsPhotoBackgroundMode;
        } else { // interactive mode OFF
            mCanDrawBackgroundImage = true;
        }

        // Graph settings are refreshed on every call, while its data provider and the texts are
        // reloaded only when mIsFitnessDataDirty is set.
        if(mSettings.isFitEnabled()) {
            mFitGraphView.isTextAntiAliased(isTextAntiAliased());
            mFitGraphView.setIsLowBitAmbient(mIsSetLowBitAmbient);
            mFitGraphView.setIsActiveModeInAmbientMode(isInAmbientMode);
            mFitGraphView.setSettings(mSettings);

            if(mIsFitnessDataDirty && mFitnessModel != null) {
                mFitGraphView.setDataProvider(mFitnessModel);

                // Headline priority is duration, steps, calories, distance. The first type that is
                // selected in settings and present in the model wins, e.g. steps selected and
                // available gives "5230 steps". If none matches, the text is "-".
                if(mSettings.hasFitDataType("activity_total_duration") && mFitnessModel.hasActivityTotalDuration()) {
                    mActivityValueTextView.setText(mFitnessModel.getActivityTotalDurationInMin() + " min");
                } else if(mSettings.hasFitDataType("steps") && mFitnessModel.hasSteps()) {
                    mActivityValueTextView.setText(mFitnessModel.getSteps() + " steps");
                } else if(mSettings.hasFitDataType("calories") && mFitnessModel.hasCalories()) {
                    mActivityValueTextView.setText(mFitnessModel.getCalories() + " kcal");
                } else if(mSettings.hasFitDataType("distance") && mFitnessModel.hasDistance()) {
                    // Units follow the settings: the metric string gets " km", otherwise the miles
                    // string gets " mile".
                    mActivityValueTextView.setText(mSettings.isDistanceUnitsMetric() ? mFitnessModel.getFormatedDistanceInMetric() + " km" : mFitnessModel.getFormatedDistanceInMiles() + " mile");
                } else {
                    mActivityValueTextView.setText("-");
                }

                // The breakdown uses its own priority (duration, calories, distance, steps) and
                // checks only the settings, not the model's has* methods. A null or empty list
                // leaves mActivitiesLayout as it was.
                if(mSettings.hasFitDataType("activity_total_duration")) {
                    final ArrayList<FitnessActivityVO> durationsByActivity = mFitnessModel.getDurationByActivity();

                    if(durationsByActivity != null) {
                        final int size = durationsByActivity.size();

                        if(size > 0) {
                            // Two slots per list entry, filled in list order. j advances by 2 even
                            // when an entry matches no kind, which leaves that pair null.
                            mActivitiesLayout = new View[size * 2];
                            int j = 0;

                            for (int i = 0; i < size; i++) {
                                final FitnessActivityVO activityListElementVO = durationsByActivity.get(i);

                                // Every kind has a single view pair. A list with two entries of
                                // the same kind puts that pair in two slots, and its text keeps
                                // the later value.
                                if (activityListElementVO.isWalking()) {
                                    mActivitiesLayout[j] = mActivityWalkingImageView;
                                    mActivitiesLayout[j + 1] = mActivityWalkingTextView;

                                    // Duration is shown in whole minutes with no unit suffix,
                                    // unlike the headline.
                                    mActivityWalkingTextView.setText(String.valueOf(activityListElementVO.getValueAsDurationInMin()));
                                } else if (activityListElementVO.isRunning()) {
                                    mActivitiesLayout[j] = mActivityRunningImageView;
                                    mActivitiesLayout[j + 1] = mActivityRunningTextView;

                                    mActivityRunningTextView.setText(String.valueOf(activityListElementVO.getValueAsDurationInMin()));
                                } else if (activityListElementVO.isBiking()) {
                                    mActivitiesLayout[j] = mActivityBikingImageView;
                                    mActivitiesLayout[j + 1] = mActivityBikingTextView;

                                    mActivityBikingTextView.setText(String.valueOf(activityListElementVO.getValueAsDurationInMin()));
                                } else if (activityListElementVO.isOther()) {
                                    mActivitiesLayout[j] = mActivityUnknownImageView;
                                    mActivitiesLayout[j + 1] = mActivityUnknownTextView;

                                    mActivityUnknownTextView.setText(String.valueOf(activityListElementVO.getValueAsDurationInMin()));
                                }

                                j += 2;
                            }
                        }
                    }
                } else if(mSettings.hasFitDataType("calories")) {
                    final ArrayList<FitnessActivityVO> caloriesByActivity = mFitnessModel.getCaloriesByActivity();

                    if(caloriesByActivity != null) {
                        final int size = caloriesByActivity.size();

                        if (size > 0) {
                            mActivitiesLayout = new View[size * 2];
                            int j = 0;

                            for (int i = 0; i < size; i++) {
                                final FitnessActivityVO activityListElementVO = caloriesByActivity.get(i);

                                if (activityListElementVO.isWalking()) {
                                    mActivitiesLayout[j] = mActivityWalkingImageView;
                                    mActivitiesLayout[j + 1] = mActivityWalkingTextView;

                                    // The value is truncated toward zero by the int cast, e.g.
                                    // 87.9 kcal shows "87".
                                    mActivityWalkingTextView.setText(String.valueOf((int)activityListElementVO.getValue()));
                                } else if (activityListElementVO.isRunning()) {
                                    mActivitiesLayout[j] = mActivityRunningImageView;
                                    mActivitiesLayout[j + 1] = mActivityRunningTextView;

                                    mActivityRunningTextView.setText(String.valueOf((int)activityListElementVO.getValue()));
                                } else if (activityListElementVO.isBiking()) {
                                    mActivitiesLayout[j] = mActivityBikingImageView;
                                    mActivitiesLayout[j + 1] = mActivityBikingTextView;

                                    mActivityBikingTextView.setText(String.valueOf((int)activityListElementVO.getValue()));
                                } else if (activityListElementVO.isOther()) {
                                    mActivitiesLayout[j] = mActivityUnknownImageView;
                                    mActivitiesLayout[j + 1] = mActivityUnknownTextView;

                                    mActivityUnknownTextView.setText(String.valueOf((int)activityListElementVO.getValue()));
                                }

                                j += 2;
                            }
                        }
                    }
                } else if(mSettings.hasFitDataType("distance")) {
                    final ArrayList<FitnessActivityVO> distanceByActivity = mFitnessModel.getDistanceByActivity();

                    if(distanceByActivity != null) {
                        final int size = distanceByActivity.size();

                        if (size > 0) {
                            mActivitiesLayout = new View[size * 2];
                            int j = 0;

                            // The unit choice is read once and applies to every entry of the list.
                            final boolean isMetricUnits = mSettings.isDistanceUnitsMetric();

                            for (int i = 0; i < size; i++) {
                                final FitnessActivityVO activityListElementVO = distanceByActivity.get(i);

                                if (activityListElementVO.isWalking()) {
                                    mActivitiesLayout[j] = mActivityWalkingImageView;
                                    mActivitiesLayout[j + 1] = mActivityWalkingTextView;

                                    // Shows the formatted distance string only; no unit label is
                                    // added per activity.
                                    mActivityWalkingTextView.setText(String.valueOf(isMetricUnits ? activityListElementVO.getFormatedDistanceInMetric() : activityListElementVO.getFormatedDistanceInMiles()));
                                } else if (activityListElementVO.isRunning()) {
                                    mActivitiesLayout[j] = mActivityRunningImageView;
                                    mActivitiesLayout[j + 1] = mActivityRunningTextView;

                                    mActivityRunningTextView.setText(String.valueOf(isMetricUnits ? activityListElementVO.getFormatedDistanceInMetric() : activityListElementVO.getFormatedDistanceInMiles()));
                                } else if (activityListElementVO.isBiking()) {
                                    mActivitiesLayout[j] = mActivityBikingImageView;
                                    mActivitiesLayout[j + 1] = mActivityBikingTextView;

                                    mActivityBikingTextView.setText(String.valueOf(isMetricUnits ? activityListElementVO.getFormatedDistanceInMetric() : activityListElementVO.getFormatedDistanceInMiles()));
                                } else if (activityListElementVO.isOther()) {
                                    mActivitiesLayout[j] = mActivityUnknownImageView;
                                    mActivitiesLayout[j + 1] = mActivityUnknownTextView;

                                    mActivityUnknownTextView.setText(String.valueOf(isMetricUnits ? activityListElementVO.getFormatedDistanceInMetric() : activityListElementVO.getFormatedDistanceInMiles()));
                                }

                                j += 2;
                            }
                        }
                    }
                } else if(mSettings.hasFitDataType("steps")) {
                    final ArrayList<FitnessActivityVO> stepsByActivity = mFitnessModel.getStepsByActivity();

                    if(stepsByActivity != null) {
                        final int size = stepsByActivity.size();

                        if(size > 0) {
                            mActivitiesLayout = new View[size * 2];
                            int j = 0;

                            for (int i = 0; i < size; i++) {
                                final FitnessActivityVO activityListElementVO = stepsByActivity.get(i);

                                if (activityListElementVO.isWalking()) {
                                    mActivitiesLayout[j] = mActivityWalkingImageView;
                                    mActivitiesLayout[j + 1] = mActivityWalkingTextView;

                                    // Steps are cast to int before display, so any fraction is
                                    // dropped.
                                    mActivityWalkingTextView.setText(String.valueOf((int) activityListElementVO.getValue()));
                                } else if (activityListElementVO.isRunning()) {
                                    mActivitiesLayout[j] = mActivityRunningImageView;
                                    mActivitiesLayout[j + 1] = mActivityRunningTextView;

                                    mActivityRunningTextView.setText(String.valueOf((int) activityListElementVO.getValue()));
                                } else if (activityListElementVO.isBiking()) {
                                    mActivitiesLayout[j] = mActivityBikingImageView;
                                    mActivitiesLayout[j + 1] = mActivityBikingTextView;

                                    mActivityBikingTextView.setText(String.valueOf((int) activityListElementVO.getValue()));
                                } else if (activityListElementVO.isOther()) {
                                    mActivitiesLayout[j] = mActivityUnknownImageView;
                                    mActivitiesLayout[j + 1] = mActivityUnknownTextView;

                                    mActivityUnknownTextView.setText(String.valueOf((int) activityListElementVO.getValue()));
                                }

                                j += 2;
                            }
                        }
                    }
                }
            }
        } else { // fit is disabled
            // With fitness disabled, only the headline text changes to "-"; the graph and the
            // breakdown are not touched.
            mActivityValueTextView.setText("-");
        }

        // In ambient state the fitness views stay visible and the activity icons get fixed ambient
        // colors, with the low-bit variants when low-bit ambient is set. Otherwise the fitness
        // views show only in interactive mode and the icon tints are cleared.
        if(isInAmbientMode) { // ambient mode ON
            mFitGraphView.setVisibility(View.VISIBLE);
            mActivityValueTextView.setVisibility(View.VISIBLE);
            mActivityIconImageView.setVisibility(View.VISIBLE);

            mActivityWalkingImageView.setColorFilter(mIsSetLowBitAmbient ? Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING : Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING);

            mActivityRunningImageView.setColorFilter(mIsSetLowBitAmbient ? Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_RUNNING : Constants.FIT_AMBIENT_COLOR_ACTIVITY_RUNNING);

            mActivityBikingImageView.setColorFilter(mIsSetLowBitAmbient ? Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_BIKING : Constants.FIT_AMBIENT_COLOR_ACTIVITY_BIKING);

            mActivityUnknownImageView.setColorFilter(mIsSetLowBitAmbient ? Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN : Constants.FIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN);
        } else {
            mFitGraphView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            mActivityValueTextView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            mActivityIconImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);

            mActivityWalkingImageView.clearColorFilter();

            mActivityRunningImageView.clearColorFilter();

            mActivityBikingImageView.clearColorFilter();

            mActivityUnknownImageView.clearColorFilter();
        }

        // Headline icon priority is distance, calories, steps, duration. If no type is selected,
        // the previous drawable stays and only its tint is updated.
        if(mIsFitnessDataDirty) {
            // WHITE in ambient state, otherwise the style's main text color at index 1.
            final int color = isInAmbientMode ? Color.WHITE : mColors[1];

            if(mSettings.hasFitDataType("distance")) {
                mActivityIconImageView.setImageResource(R.drawable.ico_fit_distance);
            } else if(mSettings.hasFitDataType("calories")) {
                mActivityIconImageView.setImageResource(R.drawable.ico_fit_calories);
            } else if(mSettings.hasFitDataType("steps")) {
                mActivityIconImageView.setImageResource(R.drawable.ico_fit_steps);
            } else if(mSettings.hasFitDataType("activity_total_duration")) {
                mActivityIconImageView.setImageResource(R.drawable.ico_fit_time);
            }

            mActivityIconImageView.setColorFilter(color);
        }

        // Hides all eight breakdown views first, then shows only those referenced by the current
        // layout, so kinds missing from the current list stay hidden.
        if(mActivitiesLayout != null) {
            mActivityWalkingImageView.setVisibility(View.GONE);
            mActivityRunningImageView.setVisibility(View.GONE);
            mActivityBikingImageView.setVisibility(View.GONE);
            mActivityUnknownImageView.setVisibility(View.GONE);

            mActivityBikingTextView.setVisibility(View.GONE);
            mActivityWalkingTextView.setVisibility(View.GONE);
            mActivityRunningTextView.setVisibility(View.GONE);
            mActivityUnknownTextView.setVisibility(View.GONE);

            // Null slots from unmatched entries are skipped. Shown views follow the same rule as
            // the graph: visible in ambient state, otherwise only in interactive mode.
            for(View view : mActivitiesLayout) {
                if(view != null) {
                    if(isInAmbientMode) { // ambient mode ON
                        view.setVisibility(View.VISIBLE);
                    } else { // ambient mode OFF
                        view.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }

        // Wind views follow the same visibility rule as the fitness views: shown in ambient and
        // interactive states, hidden otherwise.
        if(mWindSpeedTextView != null) {
            if (isInAmbientMode) { // ambient mode ON
                mWindSpeedTextView.setVisibility(View.VISIBLE);
            } else {
                mWindSpeedTextView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            }
        }

        if(mWindDirIconImageView != null) {
            if(isInAmbientMode) { // ambient mode ON
                mWindDirIconImageView.setVisibility(View.VISIBLE);
            } else { // ambient mode OFF
                mWindDirIconImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            }
        }

        // The base refresh runs after the fitness views are configured and before this face's
        // weather icons are applied.
        super.setImageResources();

        // The weather icon is set again with getIconSet(), so the prefix chosen by this class is
        // the one shown after the base refresh.
        if(mWeatherModel != null && mWeatherIconImageView != null) {
            setWeatherIcon(mWeatherIconImageView, getIconSet(), mWeatherModel.getWeatherIcon());
        }

        // The wind direction icon switches to the fit set only in interactive mode.
        if(mWeatherModel != null && mWindDirIconImageView != null && mIsInInteractiveMode) {
            setWindDirIcon(mWindDirIconImageView, "svg_fit_", mWeatherModel.getWindDirFromWindDegrees());
        }

        // City text is upper-cased in place after the base refresh. Within create(), only the
        // square branch creates the city view.
        if(getCityTextView() != null) {
            getCityTextView().setText(getCityTextView().getText().toString().toUpperCase());
        }
    }

    /**
     * Adds nothing beyond the base teardown.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Identity compared in onUpdateStyle, so changing this string stops style updates from
     * reaching this face.
     */
    @Override
    public String getName() {
        return "FitGraphWatchface";
    }

    /**
     * Applies fonts, pixel text sizes, colors, visibility and anti-aliasing to the round
     * active-screen views. In ambient state every text uses getAmbientTextColor(); otherwise text,
     * date and clock use palette indices 1, 2 and 3.
     */
    @Override
    protected void prepareRoundActiveView() {
        final boolean isInAmbientMode = isActiveModeInAmbientMode();
        final int ambientTextColor = getAmbientTextColor();

        final boolean isWeatherVisible = isCurrentWeatherVisible();
        final boolean isCurrentDateVisible = isCurrentDateVisible();

        setMargin(getCurrentDateTextView(), 0, 4, 0, 0);

        // Round screens align the heart rate text to the bottom, with its own margins.
        if(hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 40, 35, 4, 4);
            mHeartRateMonitorView.setTextAlign("bottom");
        }

        final int text_color, current_date_text_color, digital_clock_text_color;

        if(isInAmbientMode) {
            current_date_text_color = text_color = digital_clock_text_color = ambientTextColor;
        } else {
            text_color = mColors[1];
            current_date_text_color = mColors[2];
            digital_clock_text_color = mColors[3];
        }

        // The breakdown and headline texts follow isTextAntiAliased() on every pass, like the
        // other text views below.
        mActivityWalkingTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mActivityRunningTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mActivityBikingTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mActivityUnknownTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mActivityValueTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // The resource pixel sizes replace the fixed sizes given at creation. The temperature is
        // hidden when current weather is not visible.
        TextView weatherTemperatureTextView = getWeatherTemperatureTextView();
        weatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(weatherTemperatureTextView, iw_fit_graph_weather_text_size);
        weatherTemperatureTextView.setAlpha(1);
        weatherTemperatureTextView.setTextColor(text_color);
        weatherTemperatureTextView.setVisibility(isWeatherVisible ? View.VISIBLE : View.GONE);
        weatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // The clock is always visible and centered in its full-width box.
        TextView textView = getDigitalClockTextView();
        textView.setVisibility(View.VISIBLE);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(textView, iw_fit_graph_current_hour_text_size);
        textView.setTextColor(digital_clock_text_color);
        textView.setAlpha(1);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        textView = getCurrentDateTextView();
        textView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(textView, iw_fit_graph_current_date_text_size);
        textView.setAlpha(1);
        textView.setTextColor(current_date_text_color);
        textView.setVisibility(isCurrentDateVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // Weather and wind icons are tinted with the main text color and hidden together with the
        // temperature when weather is not visible.
        ImageView imageView = getWeatherIconImageView();
        imageView.setAlpha(1);
        imageView.setColorFilter(text_color);
        imageView.setVisibility(isWeatherVisible ? View.VISIBLE : View.GONE);

        imageView = getWindDirIconImageView();
        imageView.setAlpha(1);
        imageView.setColorFilter(text_color);
        imageView.setVisibility(isWeatherVisible ? View.VISIBLE : View.GONE);

        textView = getWindSpeedTextView();
        textView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(textView, iw_fit_graph_weather_text_size);
        textView.setTextColor(text_color);
        textView.setAlpha(1);
        textView.setVisibility(isWeatherVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        // All breakdown texts, the headline value and the headline icon share the main text color.
        mActivityBikingTextView.setTextColor(text_color);
        mActivityWalkingTextView.setTextColor(text_color);
        mActivityRunningTextView.setTextColor(text_color);
        mActivityUnknownTextView.setTextColor(text_color);
        mActivityValueTextView.setTextColor(text_color);
        mActivityIconImageView.setColorFilter(text_color);

        // The battery views' bottom margin drops from 6 to 1 when mHasFlatTire is set.
        if(mHasFlatTire) {
            setMarginBottom(getWearBatteryLevelView(), 1);
            setMarginBottom(getPhoneBatteryLevelView(), 1);
        } else {
            setMarginBottom(getWearBatteryLevelView(), 6);
            setMarginBottom(getPhoneBatteryLevelView(), 6);
        }

        setMargin(getDigitalClockTextView(), 0, 0, 0, 0);
        setPadding(getDigitalClockTextView(), 0, 4, 0, 0);

        // Numeric value positions: 1 for wear and 2 for phone on round screens; the square version
        // swaps them.
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);

        // Ambient state tints with getAmbientTextColor() here, whereas setStyle and create() use
        // WHITE.
        if(getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(!isInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }

        if(getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(!isInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }

        if(hasTapLockView()) {
            mTapLockView.setColorFilter(!isInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }

        // The heart rate text uses the main text color here, replacing the index 4 tint set in
        // setStyle.
        if(hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(text_color);
        }
    }

    /**
     * Applies the default round ambient preparation, then gives each battery view the ambient
     * battery color only when settings allow it on the ambient screen.
     */
    @Override
    protected void prepareRoundAmbientView() {
        prepareDefaultRoundAmbientView();

        if(getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }

        if(getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
    }

    /**
     * Places the round active views from top to bottom: clock, date, headline row one icon size
     * below the date, graph below the headline value, weather row above the bottom battery views,
     * and the breakdown row midway between graph and weather row.
     */
    @Override
    protected void layoutRoundActiveView() {
        final boolean isInAmbientMode = isActiveModeInAmbientMode();
        final boolean isWeatherVisible = isCurrentWeatherVisible();

        // For example, a 400 px wide screen gives a 360 x 146 px graph.
        final int graphSize = (int)(mWidth * FIT_GRAPH_SCALE_ROUND);

        final int graphHeight = (int)(graphSize / FIT_GRAPH_PROPORTION_ROUND);

        setViewSizePx(getWindDirIconImageView(), iw_fit_graph_weather_icon_size, iw_fit_graph_weather_icon_size);

        setViewSizePx(getWeatherIconImageView(), iw_fit_graph_weather_icon_size, iw_fit_graph_weather_icon_size);

        setViewSize(getWindSpeedTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getWeatherTemperatureTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), MATCH_PARENT, WRAP_CONTENT);

        setViewSize(getWearBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);

        setViewSizePx(mActivityWalkingImageView, iw_fit_graph_segment_icon_size, iw_fit_graph_segment_icon_size);
        setViewSizePx(mActivityBikingImageView, iw_fit_graph_segment_icon_size, iw_fit_graph_segment_icon_size);
        setViewSizePx(mActivityRunningImageView, iw_fit_graph_segment_icon_size, iw_fit_graph_segment_icon_size);
        setViewSizePx(mActivityUnknownImageView, iw_fit_graph_segment_icon_size, iw_fit_graph_segment_icon_size);

        setViewSize(mActivityBikingTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mActivityWalkingTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mActivityRunningTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mActivityUnknownTextView, WRAP_CONTENT, WRAP_CONTENT);

        setViewSizePx(mActivityIconImageView, iw_fit_graph_activity_icon_size, iw_fit_graph_activity_icon_size);

        setViewSize(mActivityValueTextView, WRAP_CONTENT, WRAP_CONTENT);

        setViewSize(getWatchfaceMessageTextView(), MATCH_PARENT, WRAP_CONTENT);

        setViewSize(getRadarDataTimestampTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setRadarDataTimestampGravity(Gravity.CENTER);

        alignCenterInParent(getWatchfaceMessageTextView());

        // Bottom reference for the breakdown row when weather is hidden. It starts at the screen
        // height minus the bottom inset and becomes the top of the battery view when one is shown.
        float weatherLayoutY = mHeight - mInsetBottom;

        // The four cases are wear battery only, phone battery only, both, or none. Ambient and
        // active states read different settings but place the views the same way.
        if(isInAmbientMode) { // ambient view
            if(mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentBottom(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
                weatherLayoutY = getWearBatteryLevelView().getY();

                // The row's y is the battery top minus half a weather icon height, e.g. a battery
                // top of 370 and a 24 px icon give 370 - 12 = 358.
                if(isWeatherVisible)
                    alignContainer(getCenterX(), getWearBatteryLevelView().getY() - 0.5f * getViewHeight(mWeatherIconImageView), mLayout, Gravity.CENTER_VERTICAL, 1);
            } else if(!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentBottom(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
                weatherLayoutY = getPhoneBatteryLevelView().getY();

                if(isWeatherVisible)
                    alignContainer(getCenterX(), getPhoneBatteryLevelView().getY() - 0.5f * getViewHeight(mWeatherIconImageView), mLayout, Gravity.CENTER_VERTICAL, 1);
            } else if(mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentBottom(getPhoneBatteryLevelView());
                alignParentBottom(getWearBatteryLevelView());
                weatherLayoutY = getWearBatteryLevelView().getY();

                // With both battery views they sit at the bottom side by side and meet at the
                // center: wear ends at center x and phone starts there.
                final int xCenter = getCenterX();

                getWearBatteryLevelView().setX(xCenter - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(xCenter);

                if(isWeatherVisible)
                    alignContainer(getCenterX(), getWearBatteryLevelView().getY() - 0.5f * getViewHeight(mWeatherIconImageView), mLayout, Gravity.CENTER_VERTICAL, 1);
            } else {
                // Without battery views, the row's y is the inset bottom minus one icon height
                // minus PADDING_2_DP.
                if(isWeatherVisible)
                    alignContainer(getCenterX(), mHeight - mInsetBottom - getViewHeight(mWeatherIconImageView) - PADDING_2_DP, mLayout, Gravity.CENTER_VERTICAL, 1);
            }
        } else { // active view
            if(mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentBottom(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
                weatherLayoutY = getWearBatteryLevelView().getY();

                if(isWeatherVisible)
                    alignContainer(getCenterX(), getWearBatteryLevelView().getY() - 0.5f * getViewHeight(mWeatherIconImageView), mLayout, Gravity.CENTER_VERTICAL, 1);
            } else if(!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentBottom(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
                weatherLayoutY = getPhoneBatteryLevelView().getY();

                if(isWeatherVisible)
                    alignContainer(getCenterX(), getPhoneBatteryLevelView().getY() - 0.5f * getViewHeight(mWeatherIconImageView), mLayout, Gravity.CENTER_VERTICAL, 1);
            } else if(mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentBottom(getPhoneBatteryLevelView());
                alignParentBottom(getWearBatteryLevelView());
                weatherLayoutY = getWearBatteryLevelView().getY();

                final int xCenter = getCenterX();

                getWearBatteryLevelView().setX(xCenter - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(xCenter);

                if(isWeatherVisible)
                    alignContainer(getCenterX(), getWearBatteryLevelView().getY() - 0.5f * getViewHeight(mWeatherIconImageView), mLayout, Gravity.CENTER_VERTICAL, 1);
            } else {
                if(isWeatherVisible)
                    alignContainer(getCenterX(), mHeight - mInsetBottom - getViewHeight(mWeatherIconImageView) - PADDING_2_DP, mLayout, Gravity.CENTER_VERTICAL, 1);
            }
        }

        //----------------------------------------
        // almost center section
        //----------------------------------------

        alignParentTop(getDigitalClockTextView());
        // The clock spans the full width, so centering it horizontally only matters if its width
        // differs from the parent's.
        alignCenterHorizontal(getDigitalClockTextView());

        alignCenterHorizontal(getCurrentDateTextView());
        alignBelow(getCurrentDateTextView(), getDigitalClockTextView());

        // Headline row y is the date's bottom plus one activity icon size, e.g. a date at 120 with
        // height 30 and a 24 px icon gives 174.
        final float activityLayoutY = getCurrentDateTextView().getY() + getViewHeight(getCurrentDateTextView()) + iw_fit_graph_activity_icon_size;

        alignContainer(getCenterX(), activityLayoutY, mActivityLayout, Gravity.CENTER_VERTICAL, 1);

        // The graph is sized first, then centered and placed below the headline value text.
        setViewSizePx(mFitGraphView, graphSize, graphHeight);
        alignCenterHorizontal(mFitGraphView);
        alignBelow(mFitGraphView, mActivityValueTextView);

        if(mActivitiesLayout != null) {
            // a is the graph's bottom edge. The breakdown row goes at the midpoint of a and b plus
            // PADDING_2_DP, e.g. a = 300 and b = 360 give 330 + PADDING_2_DP.
            float a = mFitGraphView.getY() + graphHeight;
            float b;

            if(isWeatherVisible) {
                // The weather row was aligned earlier in this method, so the temperature's y is
                // already current here.
                b = mWeatherTemperatureTextView.getY();
            } else {
                b = weatherLayoutY;
            }

            // center the activities row between the graph bottom and the weather row
            alignContainer(getCenterX(), PADDING_2_DP + (a + (b - a) * 0.5f), mActivitiesLayout, Gravity.CENTER_VERTICAL, 1);
        }

        layoutPremiumWatermark();

        // On round screens the heart rate view sits at the top left and the tap lock icon at the
        // top right.
        if(hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();

            alignParentLeft(mHeartRateMonitorView);
            alignParentTop(mHeartRateMonitorView);
        }

        if(hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);

            alignParentRight(mTapLockView);
            alignParentTop(mTapLockView);
        }
    }

    /**
     * Round ambient layout is the shared default.
     */
    @Override
    protected void layoutRoundAmbientView() {
        layoutDefaultRoundAmbientView();
    }

    /**
     * Same styling as the round version, with three differences: the heart rate text is aligned to
     * the right, the battery views get full margins instead of bottom margins, and the numeric
     * value positions are swapped.
     */
    @Override
    protected void prepareSquareActiveView() {
        final boolean isInAmbientMode = isActiveModeInAmbientMode();
        final int ambientTextColor = getAmbientTextColor();

        final boolean isWeatherVisible = isCurrentWeatherVisible();
        final boolean isCurrentDateVisible = isCurrentDateVisible();

        setMargin(getCurrentDateTextView(), 0, 4, 0, 0);

        if(hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 4, 22, 4, 4);
            mHeartRateMonitorView.setTextAlign("right");
        }

        final int text_color, current_date_text_color, digital_clock_text_color;

        if(isInAmbientMode) {
            current_date_text_color = text_color = digital_clock_text_color = ambientTextColor;
        } else {
            text_color = mColors[1];
            current_date_text_color = mColors[2];
            digital_clock_text_color = mColors[3];
        }

        mActivityWalkingTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mActivityRunningTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mActivityBikingTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mActivityUnknownTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mActivityValueTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView weatherTemperatureTextView = getWeatherTemperatureTextView();
        weatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(weatherTemperatureTextView, iw_fit_graph_weather_text_size);
        weatherTemperatureTextView.setAlpha(1);
        weatherTemperatureTextView.setTextColor(text_color);
        weatherTemperatureTextView.setVisibility(isWeatherVisible ? View.VISIBLE : View.GONE);
        weatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView textView = getDigitalClockTextView();
        textView.setVisibility(View.VISIBLE);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(textView, iw_fit_graph_current_hour_text_size);
        textView.setTextColor(digital_clock_text_color);
        textView.setAlpha(1);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        textView = getCurrentDateTextView();
        textView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(textView, iw_fit_graph_current_date_text_size);
        textView.setAlpha(1);
        textView.setTextColor(current_date_text_color);
        textView.setVisibility(isCurrentDateVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        ImageView imageView = getWeatherIconImageView();
        imageView.setAlpha(1);
        imageView.setColorFilter(text_color);
        imageView.setVisibility(isWeatherVisible ? View.VISIBLE : View.GONE);

        imageView = getWindDirIconImageView();
        imageView.setAlpha(1);
        imageView.setColorFilter(text_color);
        imageView.setVisibility(isWeatherVisible ? View.VISIBLE : View.GONE);

        textView = getWindSpeedTextView();
        textView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(textView, iw_fit_graph_weather_text_size);
        textView.setTextColor(text_color);
        textView.setAlpha(1);
        textView.setVisibility(isWeatherVisible ? View.VISIBLE : View.GONE);
        textView.getPaint().setAntiAlias(isTextAntiAliased());

        mActivityBikingTextView.setTextColor(text_color);
        mActivityWalkingTextView.setTextColor(text_color);
        mActivityRunningTextView.setTextColor(text_color);
        mActivityUnknownTextView.setTextColor(text_color);
        mActivityValueTextView.setTextColor(text_color);
        mActivityIconImageView.setColorFilter(text_color);

        setMargin(getDigitalClockTextView(), 0, 0, 0, 0);
        setPadding(getDigitalClockTextView(), 0, 4, 0, 0);

        // Square screens put wear at position 2 and phone at position 1, the reverse of round
        // screens.
        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(1);

        setMargin(getWearBatteryLevelView(), 6, 4, 6, 0);
        setMargin(getPhoneBatteryLevelView(), 6, 4, 6, 0);

        if(getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(!isInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }

        if(getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(!isInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }

        if(hasTapLockView()) {
            mTapLockView.setColorFilter(!isInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }

        if(hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(text_color);
        }
    }

    /**
     * Applies the default square ambient preparation, then tints each battery view with the
     * ambient battery color only when settings allow it on the ambient screen.
     */
    @Override
    protected void prepareSquareAmbientView() {
        prepareDefaultSquareAmbientView();

        if(getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }

        if(getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
    }

    /**
     * Square layout: wear battery at the top left, phone battery at the top right, clock and date
     * at the top center, then the headline row and a full-width graph. The weather row is anchored
     * to the bottom edge, and the breakdown row sits midway between the graph and the weather row.
     */
    @Override
    protected void layoutSquareActiveView() {
        isActiveModeInAmbientMode();

        // With scale 1.0 the graph is as wide as the view, e.g. 320 px wide gives 130 px tall.
        final int graphSize = (int)(mWidth * FIT_GRAPH_SCALE_RECT);

        final int graphHeight = (int)(graphSize / FIT_GRAPH_PROPORTION_RECT);

        setViewSizePx(getWindDirIconImageView(), iw_fit_graph_weather_icon_size, iw_fit_graph_weather_icon_size);

        setViewSizePx(getWeatherIconImageView(), iw_fit_graph_weather_icon_size, iw_fit_graph_weather_icon_size);

        setViewSize(getWindSpeedTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getWeatherTemperatureTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), MATCH_PARENT, WRAP_CONTENT);

        setViewSize(getWearBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);

        setViewSizePx(mActivityWalkingImageView, iw_fit_graph_segment_icon_size, iw_fit_graph_segment_icon_size);
        setViewSizePx(mActivityBikingImageView, iw_fit_graph_segment_icon_size, iw_fit_graph_segment_icon_size);
        setViewSizePx(mActivityRunningImageView, iw_fit_graph_segment_icon_size, iw_fit_graph_segment_icon_size);
        setViewSizePx(mActivityUnknownImageView, iw_fit_graph_segment_icon_size, iw_fit_graph_segment_icon_size);

        setViewSize(mActivityBikingTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mActivityWalkingTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mActivityRunningTextView, WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(mActivityUnknownTextView, WRAP_CONTENT, WRAP_CONTENT);

        setViewSizePx(mActivityIconImageView, iw_fit_graph_activity_icon_size, iw_fit_graph_activity_icon_size);

        setViewSize(mActivityValueTextView, WRAP_CONTENT, WRAP_CONTENT);

        setViewSize(getWatchfaceMessageTextView(), MATCH_PARENT, WRAP_CONTENT);

        setViewSize(getRadarDataTimestampTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setRadarDataTimestampGravity(Gravity.CENTER);

        alignCenterInParent(getWatchfaceMessageTextView());

        //----------------------------------------

        alignParentTop(getWearBatteryLevelView());
        alignParentLeft(getWearBatteryLevelView());

        alignParentTop(getPhoneBatteryLevelView());
        alignParentRight(getPhoneBatteryLevelView());

        //----------------------------------------
        // almost center section
        //----------------------------------------

        alignParentTop(getDigitalClockTextView());
        alignCenterHorizontal(getDigitalClockTextView());

        alignCenterHorizontal(getCurrentDateTextView());
        alignBelow(getCurrentDateTextView(), getDigitalClockTextView());

        final float activityLayoutY = getCurrentDateTextView().getY() + getViewHeight(getCurrentDateTextView()) + iw_fit_graph_activity_icon_size;

        alignContainer(getCenterX(), activityLayoutY, mActivityLayout, Gravity.CENTER_VERTICAL, 1);

        //---

        setViewSizePx(mFitGraphView, graphSize, graphHeight);
        alignCenterHorizontal(mFitGraphView);
        alignBelow(mFitGraphView, mActivityValueTextView);

        // Weather row y is the height minus the temperature height minus PADDING_2_DP. Unlike the
        // round layout, it ignores mInsetBottom, since the battery views are at the top here.
        alignContainer(getCenterX(), mHeight - getViewHeight(mWeatherTemperatureTextView) - PADDING_2_DP, mLayout, Gravity.CENTER_VERTICAL, 1);

        if(mActivitiesLayout != null) {
            float a = mFitGraphView.getY() + graphHeight;
            // The weather row was aligned just above, so its current y is used; this layout reads
            // it without checking weather visibility.
            float b = mWeatherTemperatureTextView.getY();

            // center the activities row between the graph bottom and the weather row
            alignContainer(getCenterX(), PADDING_2_DP + (a + (b - a) * 0.5f), mActivitiesLayout, Gravity.CENTER_VERTICAL, 1);
        }

        layoutPremiumWatermark();

        // On square screens the heart rate view sits at the top right and the tap lock icon at the
        // bottom right.
        if(hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();

            alignParentRight(mHeartRateMonitorView);
            alignParentTop(mHeartRateMonitorView);
        }

        if(hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);

            alignParentRight(mTapLockView);
            alignParentBottom(mTapLockView);
        }
    }

    @Override
    protected void layoutSquareAmbientView() {
        layoutDefaultSquareAmbientView();
    }

    // ----------------------------------------------------------------------------------------------------------------------------

    private boolean isOnFitGraphTap(int x, int y) {
        // True only when the whole tap rectangle around (x, y) lies inside the visible graph's
        // bounds, so a tap whose rectangle crosses the graph's edge does not count.
        final Rect tapRect = getTapRect(x, y);

        View view = mFitGraphView;
        return view != null && view.getVisibility() == View.VISIBLE && getViewRect(view).contains(tapRect);
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onTapAllowed(int x, int y) {
        // The base decision wins when it allows the tap. Otherwise a locked face refuses, a graph
        // tap is allowed, and any other tap is allowed when settings are missing or permit
        // background tap commands.
        boolean result = super.onTapAllowed(x, y);

        if(!result) {
            if (mIsTapLocked) {
                result = false;
            } else {
                if (!isOnFitGraphTap(x, y)) {
                    if (mSettings == null || mSettings.canUseTapCommandBackground()) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    // ----------------------------------------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onTapCommand(int x, int y) {
        // Runs only when the base class did not consume the tap. An unlocked face sends command 11
        // for a graph tap and command 6 for any other tap and reports the tap as handled; a locked
        // face returns false.
        boolean result = super.onTapCommand(x, y);

        if(!result) {
            if(!mIsTapLocked) {
                if(isOnFitGraphTap(x, y)) {
                    onHandleTapCommand(11);
                    result = true;
                } else {
                    onHandleTapCommand(6);
                    result =  true;
                }
            }
        }

        return result;
    }

}
