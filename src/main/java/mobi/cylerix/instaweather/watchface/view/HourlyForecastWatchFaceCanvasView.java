/*
 * Draws an hourly-forecast watch face on a canvas-backed view by overriding the creation, prepare,
 * layout, draw and tap hooks of WatchFaceCanvasView. create() builds the child views once; the
 * prepare methods then style them for the active or ambient state, and the layout methods place
 * them, sizing the hourly forecast view to fill the gap between the city label and the date or
 * temperature below it. formatTimeAndDate writes the clock and date text. drawBackgroundColor and
 * drawBackgroundImage paint a vertical gradient above the date line and black below it, and
 * onPaletteGenerated feeds colors taken from a background image into that gradient. onTapCommand
 * turns taps on the forecast chart or the fitness view into numbered commands.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.graphics.Palette;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.common.widget.weather.HourlyWeatherView;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

public class HourlyForecastWatchFaceCanvasView extends WatchFaceCanvasView {

    private static final String TAG = HourlyForecastWatchFaceCanvasView.class.getSimpleName();

    /**
     * Pixel dimensions read from resources in create(). Every prepare and layout method reads
     * them, so create() must run before any of those methods.
     */
    private int iw_hourly_forecast_weather_icon_size;
    private float iw_hourly_forecast_weather_text_size;
    private float iw_hourly_forecast_current_hour_text_size;
    private float iw_hourly_forecast_current_location_text_size;
    private float iw_hourly_forecast_current_date_text_size;
    private float iw_hourly_forecast_current_hour_pos_y;
    /**
     * Read as a resource integer rather than a dimension, and passed as the top margin of both
     * battery views in the prepare methods.
     */
    private int iw_hourly_forecast_battery_pos_y;


    /**
     * Background-color gradient for drawBackgroundColor. It is rebuilt only while it is null or
     * the background colors are marked dirty, so it is not allocated on every frame.
     */
    private LinearGradient mShader;


    /**
     * Color.WHITE is 0xFFFFFFFF, which is -1 as a Java int. drawBackgroundImage skips its overlay
     * while either color is -1, so no overlay is drawn until onPaletteGenerated replaces these
     * values. The colors it writes have alpha 0 or 128, so they can never equal -1.
     */
    private int mGradientStartColor = Color.WHITE;
    private int mGradientEndColor = Color.WHITE;

    /**
     * Overlay gradient built in drawBackgroundImage from the palette colors. It spans from the top
     * of the screen, or from just above the hourly view, down to the date line.
     */
    private LinearGradient mGradientShader;


    /**
     * Each entry holds a start and an end color separated by a comma. The first pair matches the
     * defaults that create() applies when mBackgroundColor_1 or mBackgroundColor_2 is unset.
     */
    public static final String[] BACKGROUND_COLORS = new String[]{
        "#FF0071b5,#FF00080c",
        "#00000000,#00000000", //Photo
        "#00000001,#00000001", //Weather
        "#FF636464,#FF000000",
        "#FF9429b0,#FF5e31af",
        "#FF02a8f3,#FF3b54b7",
        "#FF00bbd3,#FF00988d",
        "#FFc7da39,#FF4bae4f",
        "#FFfe9700,#FFf44831",
        "#FF000000,#FF000000",
    };

    /**
     * Recomputed in create() from the WearSettings device check and mHasInsetBottom, so the
     * constructor's hasFlatTire argument reaches only the superclass. When true, the bottom gap of
     * the round layout shrinks from 20dp to 10dp.
     */
    private boolean mHasFlatTire;

    public HourlyForecastWatchFaceCanvasView(Context context, boolean hasAntiAliasedCorners, int width, int height, int screenPaddingBottom, boolean hasFlatTire) {
        super(context, hasAntiAliasedCorners, width, height, screenPaddingBottom, hasFlatTire);

        // Runs after the superclass constructor and this class's field initializers, so the values
        // create() assigns are not overwritten by those initializers.
        create();
    }

    /**
     * Always true, so the superclass treats this face as one that shows the hourly forecast in the
     * active state.
     */
    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        return true;
    }

    @Override
    public void onUpdateBackgroundColor(int[] integers, String backgroundStyle) {
        // The superclass updates the background mode flags first, and the lines below read those
        // flags.
        super.onUpdateBackgroundColor(integers, backgroundStyle);

        if (mActiveHourlyWeatherView != null) {
            // The forecast view switches to its photo style for both photo and weather
            // backgrounds, because both put an image behind the chart instead of a plain gradient.
            mActiveHourlyWeatherView.setPhotoBackgroundStyle(mIsPhotoBackgroundMode || mIsWeatherBackgroundMode);
        }

        setImageResources();
    }

    @Override
    protected String getIconSet() {
        // Fixed icon-set string handed to the superclass for this face's weather icons.
        return "svg_mini_";
    }

    @Override
    protected void create() {

        // Dimensions are read before super.create(), so every field that a later prepare or layout
        // step uses already holds its value.
        Resources resources = getResources();

        iw_hourly_forecast_current_hour_text_size = resources.getDimension(R.dimen.iw_hourly_forecast_current_hour_text_size);
        iw_hourly_forecast_current_date_text_size = resources.getDimension(R.dimen.iw_hourly_forecast_current_date_text_size);
        iw_hourly_forecast_current_location_text_size = resources.getDimension(R.dimen.iw_hourly_forecast_current_location_text_size);
        iw_hourly_forecast_weather_icon_size = (int) resources.getDimension(R.dimen.iw_hourly_forecast_weather_icon_size);
        iw_hourly_forecast_weather_text_size = resources.getDimension(R.dimen.iw_hourly_forecast_weather_text_size);
        iw_hourly_forecast_current_hour_pos_y = resources.getDimension(R.dimen.iw_hourly_forecast_current_hour_pos_y);
        iw_hourly_forecast_battery_pos_y = resources.getInteger(R.integer.iw_hourly_forecast_battery_pos_y);

        // Both flags are set before super.create() so the base setup sees them.
        // mBackgroundCanGeneratePalette lets the background produce the palette handled in
        // onPaletteGenerated.
        mCanHandleOnGoogleFitTap = false;

        mBackgroundCanGeneratePalette = true;

        createEmptyBackgroundBitmap();

        super.create();

        // Computed after super.create() because it depends on mHasInsetBottom.
        mHasFlatTire = WearSettings.isMotorolaMoto360() || mHasInsetBottom;

        // A value of -1 is treated as unset, and each unset color falls back to the first
        // BACKGROUND_COLORS pair.
        if (mBackgroundColor_1 == -1) {
            mBackgroundColor_1 = 0xFF0071b5;
        }

        if (mBackgroundColor_2 == -1) {
            mBackgroundColor_2 = 0xFF00080c;
        }

        // Round and square screens create the same views. They differ only in the argument to
        // createWearBatteryLevelView and in the extra margins and padding set on round screens for
        // the weather icon and both hourly views.
        if (mIsRound) {
            createWeatherIconImageView();
            createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, Color.WHITE);
            createCurrentDateTextView(createRobotoLightTypeface(), 28, Color.WHITE);
            createDigitalClockTextView(createRobotoCondensedTypeface(), 60, Color.WHITE);
            createWearBatteryLevelWhiteView(1);
            createPhoneBatteryLevelView(2, Color.WHITE);
            createAmbientHourlyWeatherView();
            createActiveHourlyWeatherView();
            createCityTextView();
            createCityInAmbientTextView();
            createStationIdTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();

            setMargin(getCityTextView(), 0, 8, 0, 8);
            setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
            setPadding(getAmbientHourlyWeatherView(), 15, 0, 15, 0);
            setPadding(getActiveHourlyWeatherView(), 15, 0, 15, 0);
        } else {
            createWeatherIconImageView();
            createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, Color.WHITE);
            createCurrentDateTextView(createRobotoLightTypeface(), 28, Color.WHITE);
            createDigitalClockTextView(createRobotoCondensedTypeface(), 60, Color.WHITE);
            createWearBatteryLevelWhiteView(2);
            createPhoneBatteryLevelView(2, Color.WHITE);
            createAmbientHourlyWeatherView();
            createActiveHourlyWeatherView();
            createCityTextView();
            createCityInAmbientTextView();
            createStationIdTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();

            setMargin(getCityTextView(), 0, 8, 0, 8);
        }

        // The default ambient layout is built here once. The prepare methods rebuild it later
        // according to which of weather and date are visible.
        createDefaultAmbientLayout();
        createFitnessView();
        createTapLockView();
        createHeartRateMonitorView("right", Color.WHITE);

        // On round screens the tap lock gets a top and right inset. On square screens only its
        // bottom margin is cleared, because the square layout pins it to the bottom-right corner.
        if (!mIsRound) {
            setMarginBottom(mTapLockView, 0);
        } else {
            setMargin(mTapLockView, 0, 60, 24, 0);
        }
    }

    /**
     * Fills the clock, the AM/PM label and the date for the given time. The same mSimpleDateFormat
     * formats both the time and the date, so its pattern is reapplied before each use.
     */
    @Override
    protected void formatTimeAndDate(int hours, Date now) {

        boolean isAmbientModeOnActiveScreen = isActiveModeInAmbientMode();

        boolean is24HourFormat = mSettings.isTimeFormat24h();

        mSimpleDateFormat.applyPattern(is24HourFormat ? "H:mm" : "h:mm");

        // In 24-hour mode the clock text is the same in every state. Clearing the separate AM/PM
        // view keeps a stale suffix from a previous 12-hour update from showing.
        if (is24HourFormat) {

            String value = mSimpleDateFormat.format(now);

            if (mIsInInteractiveMode || isAmbientModeOnActiveScreen) {

                if (mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText(value);
                }

            } else {
                if (mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText(value);
                }
            }

            if (mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView.setText("");
            }
        } else {

            // In 12-hour mode the suffix is appended to the time, and its last two characters are
            // styled as a superscript with a smaller relative size. For example, if the suffix is
            // "PM", "2:05PM" has length 6 and the spans cover indices 4 to 6. This assumes the
            // suffix from DateUtils.getAMPM is two characters long.
            if (mIsInInteractiveMode || isAmbientModeOnActiveScreen) {
                if (mDigitalClockTextView != null) {
                    String value = mSimpleDateFormat.format(now) + DateUtils.getAMPM(hours, "PM", "AM");

                    int indexOfPM = value.length();

                    Spannable spannable = new SpannableStringBuilder(value);
                    spannable.setSpan(STYLE_SPAN_SUPERSCRIPT, indexOfPM - 2, indexOfPM, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(STYLE_SPAN_RELATIVE_SIZE_04, indexOfPM - 2, indexOfPM, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mDigitalClockTextView.setText(spannable);

                    if (mDigitalClockAMPMTextView != null) {
                        mDigitalClockAMPMTextView.setText("");
                    }
                }
            } else {
                // Ambient state uses a different relative-size span on the suffix and also writes
                // the suffix into the separate AM/PM view, which the interactive branch leaves
                // empty.
                if (mDigitalClockTextView != null) {
                    String value = mSimpleDateFormat.format(now) + DateUtils.getAMPM(hours, "PM", "AM");

                    int indexOfPM = value.length();

                    Spannable spannable = new SpannableStringBuilder(value);
                    spannable.setSpan(STYLE_SPAN_SUPERSCRIPT, indexOfPM - 2, indexOfPM, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, indexOfPM - 2, indexOfPM, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mDigitalClockTextView.setText(spannable);
                }

                if (mDigitalClockAMPMTextView != null) {
                    String value = DateUtils.getAMPM(hours, "PM", "AM");
                    mDigitalClockAMPMTextView.setText(value);
                }
            }
        }

        if (mIsInInteractiveMode || isAmbientModeOnActiveScreen) {

            if (mCurrentDateTextView != null) {
                // Round screens drop the weekday. The text is uppercased, and everything before
                // the first space is made bold, so "5 MAR" bolds "5" and "TUE 5 MAR" bolds "TUE".
                // Both patterns contain a space, so indexOf never returns -1 here.
                mSimpleDateFormat.applyPattern(mIsRound ? "d MMM" : "EEE d MMM");
                String value = mSimpleDateFormat.format(now).toUpperCase();
                Spannable spannable = new SpannableStringBuilder(value);
                spannable.setSpan(STYLE_SPAN_BOLD, 0, value.indexOf(" "), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mCurrentDateTextView.setText(spannable);
            }

        } else {
            if (mCurrentDateTextView != null) {
                // Ambient date text always uses the weekday pattern, keeps its case and gets no
                // bold span.
                mSimpleDateFormat.applyPattern("EEE d MMM");
                String value = mSimpleDateFormat.format(now);
                mCurrentDateTextView.setText(value);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getName() {
        return "HourlyForecastWatchface";
    }

    @Override
    protected void onPaletteGenerated(Palette palette) {
        super.onPaletteGenerated(palette);

        List<Palette.Swatch> swatches = palette.getSwatches();

        if (swatches != null && swatches.size() > 0) {
            Palette.Swatch swatch = swatches.get(0);

            if (swatch != null) {
                // Color.MAGENTA serves as a sentinel meaning the palette has no dark vibrant
                // color. In that case the first swatch's RGB value is used instead.
                int darkColor = palette.getDarkVibrantColor(Color.MAGENTA);
                if (darkColor == Color.MAGENTA) {
                    darkColor = swatch.getRgb();
                }

                int red = Color.red(darkColor);
                int green = Color.green(darkColor);
                int blue = Color.blue(darkColor);

                // Only the alpha differs between the two ends: the gradient fades from fully
                // transparent at the top to alpha 128 at the date line. Marking the colors dirty
                // and invalidating makes the next draw pick them up.
                mGradientStartColor = Color.argb(0, red, green, blue);
                mGradientEndColor = Color.argb(128, red, green, blue);
                mIsBackgroundColorsDirty = true;
                needToInvalidate();
            }
        }
    }

    @Override
    protected void drawBackgroundImage(Canvas canvas) {
        super.drawBackgroundImage(canvas);

        // The overlay is drawn only in interactive mode with a photo or weather background, and
        // only once the palette colors have replaced the initial -1 values.
        if ((mIsWeatherBackgroundMode || mIsPhotoBackgroundMode) && mIsInInteractiveMode) {
            if (mGradientStartColor != -1 && mGradientEndColor != -1) {

                // With a photo, the gradient covers the whole area from the top of the screen to
                // the date line. With a weather background it starts 10dp above the hourly
                // forecast view, so the chart gets a darker backdrop.
                if (mIsPhotoBackgroundMode) {
                    mGradientShader = new LinearGradient(0, 0, 0, getCurrentDateTextView().getY(), mGradientStartColor, mGradientEndColor, Shader.TileMode.CLAMP);
                } else {
                    mGradientShader = new LinearGradient(0, getActiveHourlyWeatherView().getY() - PADDING_10_DP, 0, getCurrentDateTextView().getY(), mGradientStartColor, mGradientEndColor, Shader.TileMode.CLAMP);
                }
                // mShaderPaint is also used by drawBackgroundColor, so this call replaces the
                // shader that drawBackgroundColor installed.
                mShaderPaint.setShader(mGradientShader);

                // Created on first use and then reused. It fills the area below the date line with
                // black.
                if (mBackgroundModePaint == null) {
                    mBackgroundModePaint = new Paint();
                    mBackgroundModePaint.setColor(Color.BLACK);
                }

                canvas.drawRect(0, getCurrentDateTextView().getY(), canvas.getWidth(), mHeight, mBackgroundModePaint);

                if (mIsPhotoBackgroundMode) {
                    canvas.drawRect(0, 0, canvas.getWidth(), getCurrentDateTextView().getY(), mShaderPaint);
                } else {
                    canvas.drawRect(0, getActiveHourlyWeatherView().getY() - PADDING_10_DP, canvas.getWidth(), getCurrentDateTextView().getY(), mShaderPaint);
                }
            }
        }
    }

    private Paint mBackgroundModePaint;

    @Override
    protected void drawBackgroundColor(Canvas canvas) {
        // The gradient runs vertically over the full canvas height, from mBackgroundColor_1 at the
        // top to mBackgroundColor_2 at the bottom.
        if (mShader == null || mIsBackgroundColorsDirty) {
            mShader = new LinearGradient(0, 0, 0, canvas.getHeight(), mBackgroundColor_1, mBackgroundColor_2, Shader.TileMode.CLAMP);
            mShaderPaint.setShader(mShader);
        }

        // The canvas is first filled black. In interactive mode the gradient then covers only the
        // area from the top down to the date line, so everything below that line stays black.
        // Ambient mode is left all black.
        canvas.drawColor(Color.BLACK);

        if (mIsInInteractiveMode) {
            if (mIsRound) {
                canvas.drawRect(0, 0, canvas.getWidth(), getCurrentDateTextView().getY(), mShaderPaint);
            } else {
                canvas.drawRect(0, 0, canvas.getWidth(), getCurrentDateTextView().getY(), mShaderPaint);
            }
        }
    }

    @Override
    protected void prepareRoundActiveView() {

        boolean isAmbientModeOnActiveScreen = isActiveModeInAmbientMode();

        int ambientModeTextColor = getAmbientTextColor();

        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();

        setMargin(getCurrentDateTextView(), 0, 0, 0, 0);

        if (hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 24, 60, 4, 4);
            mHeartRateMonitorView.setTextAlign("right");
        }

        // Rebuilds the ambient container to match what is visible. When neither weather nor date
        // is visible, no branch runs and the container built earlier is kept.
        if (canShowCurrentWeather && canShowCurrentDate) {
            createDefaultAmbientLayout();
        } else if (!canShowCurrentWeather && canShowCurrentDate) {
            createDateAmbientLayout();
        } else if (canShowCurrentWeather && !canShowCurrentDate) {
            createWeatherAmbientLayout();
        }

        TextView currentWeatherTemperatureTextView = getWeatherTemperatureTextView();
        currentWeatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(currentWeatherTemperatureTextView, iw_hourly_forecast_weather_text_size);
        currentWeatherTemperatureTextView.setAlpha(1f);
        currentWeatherTemperatureTextView.setTextColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        currentWeatherTemperatureTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        currentWeatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(View.VISIBLE);
        digitalClockTextView.setGravity(Gravity.CENTER);
        digitalClockTextView.setTypeface(createRobotoLightTypeface());
        setTextSizeInPX(digitalClockTextView, iw_hourly_forecast_current_hour_text_size);
        digitalClockTextView.setAlpha(1f);
        digitalClockTextView.setTextColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(currentDateTextView, iw_hourly_forecast_current_date_text_size);
        currentDateTextView.setAlpha(1f);
        currentDateTextView.setTextColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        currentDateTextView.setVisibility(canShowCurrentDate ? View.VISIBLE : View.GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView cityTextView = getCityTextView();
        cityTextView.setTextColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        cityTextView.getPaint().setAntiAlias(isTextAntiAliased());

        setTextSizeInPX(cityTextView, iw_hourly_forecast_current_location_text_size);

        ImageView weatherIconImageView = getWeatherIconImageView();
        weatherIconImageView.setAlpha(1f);     // Same alpha in both ambient and active
        weatherIconImageView.setColorFilter(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        weatherIconImageView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
        setMarginBottom(getActiveHourlyWeatherView(), 0);
        setPadding(getDigitalClockTextView(), 10, 0, 10, 2);

        // On round screens the watch and phone battery views use different numeric value
        // positions, and both get the same top margin from resources.
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);
        setMargin(getWearBatteryLevelView(), 0, iw_hourly_forecast_battery_pos_y, 0, 0);
        setMargin(getPhoneBatteryLevelView(), 0, iw_hourly_forecast_battery_pos_y, 0, 0);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(!isAmbientModeOnActiveScreen ? mActiveScreenBatteryLevelColor : ambientModeTextColor);
        }

        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(!isAmbientModeOnActiveScreen ? mActiveScreenBatteryLevelColor : ambientModeTextColor);
        }

        // Round fitness styling draws an arc with centered text and no label, unit or background.
        // The stroke is 6dp when the WearSettings device check is true and 4dp otherwise. The unit
        // size is three quarters of the text size, so a text size of 20 gives round(15.0) = 15.
        if (hasFitnessView()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isAmbientModeOnActiveScreen);
            mFitnessView.setTextTypeface(RobotoFontFamily.createRobotoCondensed());
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setCanDrawBackground(false);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(WearSettings.isMotorolaMoto360() ? 6f : 4f);
            mFitnessView.setTextSize(google_fit_text_size);
            mFitnessView.setUnitSize(Math.round(google_fit_text_size * .75f));
            mFitnessView.setColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
            mFitnessView.setTextColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(false);
            mFitnessView.setCanDrawUnit(false);
            mFitnessView.setCanUseMultipleValues(true);
            setMargin(mFitnessView, 0, 0, 0, 0);
        }

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(!isAmbientModeOnActiveScreen ? mActiveScreenBatteryLevelColor : ambientModeTextColor);
        }
    }

    @Override
    protected void prepareRoundAmbientView() {

        prepareDefaultRoundAmbientView();

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }

        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
    }

    @Override
    protected void layoutRoundActiveView() {

        boolean isAmbientModeOnActiveScreen = isActiveModeInAmbientMode();

        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();
        isLocationVisible();

        // Weather icon
        setViewSizePx(getWeatherIconImageView(), iw_hourly_forecast_weather_icon_size, iw_hourly_forecast_weather_icon_size); // Same size in active and ambient
        // The values -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT layout constants.
        setViewSize(getWeatherTemperatureTextView(), -2, -2);
        setViewSize(getCurrentDateTextView(), -2, -2);
        setViewSize(getDigitalClockTextView(), -1, -2);
        setViewSize(getWearBatteryLevelView(), -2, -2);
        setViewSize(getPhoneBatteryLevelView(), -2, -2);
        setViewSize(getWatchfaceMessageTextView(), -1, -2);
        setViewSize(getRadarDataTimestampTextView(), -2, -2);
        setViewSize(getCityTextView(), -1, -2);

        String forecastPeriod;

        // Reads the forecast period for the current state and falls back to "3" when the setting
        // is null, so the equals calls below never see null.
        if (isActiveModeInAmbientMode()) {
            if (mSettings.getAmbientForecastPeriod() != null) {
                forecastPeriod = mSettings.getAmbientForecastPeriod();
            } else {
                forecastPeriod = "3";
            }
        } else {
            if (mSettings.getActiveForecastPeriod() != null) {
                forecastPeriod = mSettings.getActiveForecastPeriod();
            } else {
                forecastPeriod = "3";
            }
        }

        if (forecastPeriod.equals("2d")) {
            setRadarDataTimestampGravity(Gravity.CENTER);
            alignCenterInParent(getWatchfaceMessageTextView());
        } else {
            setRadarDataTimestampGravity(Gravity.CENTER);
            alignCenterInParent(getWatchfaceMessageTextView());
        }

        // On round screens the clock sits 14dp lower than the configured position. The square
        // layout uses the position unchanged.
        setY(getDigitalClockTextView(), iw_hourly_forecast_current_hour_pos_y + PADDING_14_DP);

        alignCenterHorizontal(getDigitalClockTextView());
        alignCenterHorizontal(getCityTextView());
        alignBelow(getCityTextView(), getDigitalClockTextView());

        // The ambient container is centered horizontally and vertically on a point 10dp (with a
        // flat bottom) or 20dp above the bottom inset. For example, with a height of 320px, an
        // inset of 30px and 10dp equal to 20px, the point is at y = 270.
        alignContainer(getCenterX(), mHeight - mInsetBottom - (mHasFlatTire ? toPxFromDp(10) : toPxFromDp(20)), mAmbientLayout, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);

        // With one battery view enabled, it is centered at the top. With both enabled, they meet
        // at the center line: the watch view ends at centerX and the phone view starts there. For
        // example, with centerX 160 and a watch view 50px wide, the x positions are 110 and 160.
        // With neither enabled, nothing is moved.
        if (!isAmbientModeOnActiveScreen) {

            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());

            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentTop(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());

            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentTop(getWearBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());

                int centerX = getCenterX();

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

                alignParentTop(getWearBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());

                int centerX = getCenterX();

                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        }

        // The forecast height is the vertical gap between the city label and the date, or the
        // temperature if the date is hidden. The "2d" period uses a fixed width 40px narrower than
        // the screen; other periods use MATCH_PARENT.
        if (canShowCurrentDate) {
            setHourlyWeatherViewSizePx(getActiveHourlyWeatherView(), forecastPeriod.equals("2d") ? mWidth - 40 : -1, (int) (distanceBetweenViewsInY(getCityTextView(), getCurrentDateTextView())));
            alignAbove(getActiveHourlyWeatherView(), getCurrentDateTextView());
        } else if (canShowCurrentWeather) {
            setHourlyWeatherViewSizePx(getActiveHourlyWeatherView(), forecastPeriod.equals("2d") ? mWidth - 40 : -1, (int) (distanceBetweenViewsInY(getCityTextView(), getWeatherTemperatureTextView())));
            alignAbove(getActiveHourlyWeatherView(), getWeatherTemperatureTextView());
        } else {
            // With both date and weather hidden, the view is sized to run from the bottom of the
            // city label to bottomY. It is aligned to the parent's bottom and then moved up by
            // mHeight - bottomY, so its bottom edge lands on bottomY. For example, with mHeight
            // 320 and bottomY 270, it moves up 50px.
            float bottomY = (mHeight - mInsetBottom - (mHasFlatTire ? toPxFromDp(10) : toPxFromDp(20)));

            setHourlyWeatherViewSizePx(getActiveHourlyWeatherView(), forecastPeriod.equals("2d") ? mWidth - 40 : -1, (int) (bottomY - (getCityTextView().getY() + getViewHeight(getCityTextView()))));
            alignParentBottom(getActiveHourlyWeatherView());

            getActiveHourlyWeatherView().setY(getActiveHourlyWeatherView().getY() - (mHeight - bottomY));
        }

        // The narrower "2d" chart is centered; the full-width chart is pinned to the left.
        if (forecastPeriod.equals("2d")) {
            alignCenterHorizontal(getActiveHourlyWeatherView());
        } else {
            alignParentLeft(getActiveHourlyWeatherView());
        }

        if (hasFitnessView()) {
            // The round fitness view spans the whole screen so its arc can follow the rim, which
            // is also where isOnGoogleFitTap looks for taps.
            setViewSize(mFitnessView, -1, -1);
            alignCenterInParent(mFitnessView);
        }

        if (hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();

            alignParentLeft(mHeartRateMonitorView);
            alignParentTop(mHeartRateMonitorView);
        }

        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size); // Same size in active and ambient
            alignParentRight(mTapLockView);
            alignParentTop(mTapLockView);
        }
    }

    @Override
    protected void layoutRoundAmbientView() {
        layoutDefaultRoundAmbientView();
    }

    @Override
    protected void prepareSquareActiveView() {

        boolean isAmbientModeOnActiveScreen = isActiveModeInAmbientMode();

        int ambientModeTextColor = getAmbientTextColor();

        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();

        setMargin(getCurrentDateTextView(), 0, 0, 0, 0);

        if (hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 6, 6, 0, 0);
            mHeartRateMonitorView.setTextAlign("right");
        }

        if (canShowCurrentWeather && canShowCurrentDate) {
            createDefaultAmbientLayout();
        } else if (!canShowCurrentWeather && canShowCurrentDate) {
            createDateAmbientLayout();
        } else if (canShowCurrentWeather && !canShowCurrentDate) {
            createWeatherAmbientLayout();
        }

        TextView currentWeatherTemperatureTextView = getWeatherTemperatureTextView();
        currentWeatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(currentWeatherTemperatureTextView, iw_hourly_forecast_weather_text_size);
        currentWeatherTemperatureTextView.setAlpha(1f);
        currentWeatherTemperatureTextView.setTextColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        currentWeatherTemperatureTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        currentWeatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(View.VISIBLE);
        digitalClockTextView.setGravity(Gravity.CENTER);
        digitalClockTextView.setTypeface(createRobotoLightTypeface());
        digitalClockTextView.setTextColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());
        setTextSizeInPX(digitalClockTextView, iw_hourly_forecast_current_hour_text_size);
        digitalClockTextView.setAlpha(1f);

        TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(currentDateTextView, iw_hourly_forecast_current_date_text_size);
        currentDateTextView.setAlpha(1f);
        currentDateTextView.setTextColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        currentDateTextView.setVisibility(canShowCurrentDate ? View.VISIBLE : View.GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView cityTextView = getCityTextView();
        cityTextView.setTextColor(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        cityTextView.getPaint().setAntiAlias(isTextAntiAliased());

        setTextSizeInPX(cityTextView, iw_hourly_forecast_current_location_text_size);

        ImageView weatherIconImageView = getWeatherIconImageView();
        weatherIconImageView.setAlpha(1f);     // Same alpha in both ambient and active
        weatherIconImageView.setColorFilter(!isAmbientModeOnActiveScreen ? Color.WHITE : ambientModeTextColor);
        weatherIconImageView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
        setMarginBottom(getActiveHourlyWeatherView(), 0);
        setPadding(getDigitalClockTextView(), 10, 0, 10, 2);

        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(2);
        setMargin(getWearBatteryLevelView(), 6, iw_hourly_forecast_battery_pos_y, 0, 0);
        setMargin(getPhoneBatteryLevelView(), 6, iw_hourly_forecast_battery_pos_y, 0, 0);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(!isAmbientModeOnActiveScreen ? mActiveScreenBatteryLevelColor : ambientModeTextColor);
        }

        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(!isAmbientModeOnActiveScreen ? mActiveScreenBatteryLevelColor : ambientModeTextColor);
        }

        if (hasFitnessView()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isAmbientModeOnActiveScreen);
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(4f);
            mFitnessView.setTextSize(google_fit_text_size);
            mFitnessView.setUnitSize(Math.round(google_fit_text_size * .75f));
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);
            mFitnessView.setTextColor(!isAmbientModeOnActiveScreen ? mActiveScreenBatteryLevelColor : ambientModeTextColor);
            mFitnessView.setCanUseMultipleValues(true);
            setMargin(mFitnessView, 4, 4, 4, 4);
        }

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(!isAmbientModeOnActiveScreen ? mActiveScreenBatteryLevelColor : ambientModeTextColor);
        }
    }

    @Override
    protected void prepareSquareAmbientView() {

        // Uses the shared default square ambient styling, then tints each battery view only if its
        // ambient display setting is on.
        prepareDefaultSquareAmbientView();

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }

        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
    }

    @Override
    protected void layoutSquareActiveView() {

        boolean isAmbientModeOnActiveScreen = isActiveModeInAmbientMode();

        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();

        // Weather icon
        setViewSizePx(getWeatherIconImageView(), iw_hourly_forecast_weather_icon_size, iw_hourly_forecast_weather_icon_size); // Same size in active and ambient
        setViewSize(getWeatherTemperatureTextView(), -2, -2);
        setViewSize(getCurrentDateTextView(), -2, -2);
        setViewSize(getDigitalClockTextView(), -1, -2);
        setViewSize(getWearBatteryLevelView(), -2, -2);
        setViewSize(getPhoneBatteryLevelView(), -2, -2);
        setViewSize(getWatchfaceMessageTextView(), -1, -2);
        setViewSize(getRadarDataTimestampTextView(), -2, -2);
        setViewSize(getCityTextView(), -1, -2);

        if (hasFitnessView()) {
            setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
            alignParentRight(mFitnessView);
            alignParentTop(mFitnessView);
        }

        setRadarDataTimestampGravity(Gravity.CENTER);
        alignCenterInParent(getWatchfaceMessageTextView());

        setY(getDigitalClockTextView(), iw_hourly_forecast_current_hour_pos_y);

        alignCenterHorizontal(getDigitalClockTextView());
        alignCenterHorizontal(getCityTextView());
        alignBelow(getCityTextView(), getDigitalClockTextView());

        // The ambient container is always centered 10dp above the bottom inset, whatever the
        // flat-bottom flag says.
        alignContainer(getCenterX(), mHeight - mInsetBottom - toPxFromDp(10), mAmbientLayout, Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL);

        if (canShowCurrentDate) {
            setHourlyWeatherViewSizePx(getActiveHourlyWeatherView(), -1, (int) (distanceBetweenViewsInY(getCityTextView(), getCurrentDateTextView())));
            alignAbove(getActiveHourlyWeatherView(), getCurrentDateTextView());
        } else if (canShowCurrentWeather) {
            setHourlyWeatherViewSizePx(getActiveHourlyWeatherView(), -1, (int) (distanceBetweenViewsInY(getCityTextView(), getWeatherTemperatureTextView())));
            alignAbove(getActiveHourlyWeatherView(), getWeatherTemperatureTextView());
        } else {
            // With both date and weather hidden, the forecast runs from the bottom of the city
            // label to the bottom of the screen, with no inset deducted.
            setHourlyWeatherViewSizePx(getActiveHourlyWeatherView(), -1, (int) (mHeight - (getCityTextView().getY() + getViewHeight(getCityTextView()))));
            alignParentBottom(getActiveHourlyWeatherView());
        }

        // The battery views stack from the top-left corner. With both enabled, the phone view sits
        // to the right of the watch view. The heart-rate view goes below the watch view, or below
        // the phone view if only that is shown, or takes the top-left corner when no battery view
        // is shown.
        if (!isAmbientModeOnActiveScreen) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

                if (hasHeartRateMonitorView()) {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignBelow(mHeartRateMonitorView, getWearBatteryLevelView());
                }
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentLeft(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());

                if (hasHeartRateMonitorView()) {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignBelow(mHeartRateMonitorView, getPhoneBatteryLevelView());
                }
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

                alignParentLeft(getWearBatteryLevelView());
                alignToRightOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());

                if (hasHeartRateMonitorView()) {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignBelow(mHeartRateMonitorView, getWearBatteryLevelView());
                }
            } else if (hasHeartRateMonitorView()) {
                setHeartRateMonitorViewSize();
                alignParentLeft(mHeartRateMonitorView);
                alignParentTop(mHeartRateMonitorView);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {

                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

                if (hasHeartRateMonitorView()) {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignBelow(mHeartRateMonitorView, getWearBatteryLevelView());
                }
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {

                alignParentLeft(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());

                if (hasHeartRateMonitorView()) {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignBelow(mHeartRateMonitorView, getPhoneBatteryLevelView());
                }
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {

                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

                alignParentLeft(getWearBatteryLevelView());
                alignToRightOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());

                if (hasHeartRateMonitorView()) {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignBelow(mHeartRateMonitorView, getWearBatteryLevelView());
                }
            } else if (hasHeartRateMonitorView()) {
                setHeartRateMonitorViewSize();
                alignParentLeft(mHeartRateMonitorView);
                alignParentTop(mHeartRateMonitorView);
            }
        }

        // On square screens the tap lock sits in the bottom-right corner, clear of the fitness
        // view in the top-right.
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size); // Same size in active and ambient
            alignParentRight(mTapLockView);
            alignParentBottom(mTapLockView);
        }
    }

    @Override
    protected void layoutSquareAmbientView() {
        layoutDefaultSquareAmbientView();
    }

    /**
     * True only when the whole tap rectangle from getTapRect lies inside the visible forecast
     * view's rectangle. A tap that straddles its edge does not count.
     */
    protected boolean isOnActiveHourlyWeatherTap(int x, int y) {
        Rect tapArea = getTapRect(x, y);
        View activeHourlyWeatherView = getActiveHourlyWeatherView();
        return activeHourlyWeatherView != null && activeHourlyWeatherView.getVisibility() == View.VISIBLE && getViewRect(activeHourlyWeatherView).contains(tapArea);
    }

    /**
     * The tap is converted to coordinates local to the forecast view before the hit test, by
     * subtracting the view's position. For example, a tap at (150, 200) on a view at (15, 120) is
     * tested at (135, 80). The three helpers below use the same conversion.
     */
    protected boolean isOnActiveChartTypeTopTap(int x, int y) {
        HourlyWeatherView activeHourlyWeatherView = getActiveHourlyWeatherView();
        return activeHourlyWeatherView != null && activeHourlyWeatherView.getVisibility() == View.VISIBLE && activeHourlyWeatherView.isOnActiveChartTypeTopTap(x - activeHourlyWeatherView.getX(), y - activeHourlyWeatherView.getY());
    }

    protected boolean isOnActiveChartTypeBottomTap(int x, int y) {
        HourlyWeatherView activeHourlyWeatherView = getActiveHourlyWeatherView();
        return activeHourlyWeatherView != null && activeHourlyWeatherView.getVisibility() == View.VISIBLE && activeHourlyWeatherView.isOnActiveChartTypeBottomTap(x - activeHourlyWeatherView.getX(), y - activeHourlyWeatherView.getY());
    }

    protected boolean isOnActiveCustomForecastPeriodLeftTap(int x, int y) {
        HourlyWeatherView activeHourlyWeatherView = getActiveHourlyWeatherView();
        return activeHourlyWeatherView != null && activeHourlyWeatherView.getVisibility() == View.VISIBLE && activeHourlyWeatherView.isOnActiveCustomForecastPeriodLeftTap(x - activeHourlyWeatherView.getX(), y - activeHourlyWeatherView.getY());
    }

    protected boolean isOnActiveCustomForecastPeriodRightTap(int x, int y) {
        HourlyWeatherView activeHourlyWeatherView = getActiveHourlyWeatherView();
        return activeHourlyWeatherView != null && activeHourlyWeatherView.getVisibility() == View.VISIBLE && activeHourlyWeatherView.isOnActiveCustomForecastPeriodRightTap(x - activeHourlyWeatherView.getX(), y - activeHourlyWeatherView.getY());
    }

    @Override
    public boolean onTapAllowed(int x, int y) {

        if (!super.onTapAllowed(x, y)) {

            if (mIsTapLocked) {
                return false;
            }

            if (mSettings != null && isOnLocationTap(x, y)) {
                return mSettings.hasSubscription() && mSettings.canUseCustomLocation();
            }

            if (!isOnActiveHourlyWeatherTap(x, y) && mSettings != null && !mSettings.canUseTapCommandBackground()) {
                return false;
            }

        }

        return true;
    }

    @Override
    public boolean onTapCommand(int x, int y) {

        if (!super.onTapCommand(x, y)) {

            if (mIsTapLocked) {
                return false;
            }

            if (isOnActiveHourlyWeatherTap(x, y)) {

                if (isOnActiveChartTypeTopTap(x, y)) {
                    onHandleTapCommand(7);
                    return true;
                } else if (isOnActiveChartTypeBottomTap(x, y)) {
                    onHandleTapCommand(8);
                    return true;
                } else if (isOnActiveCustomForecastPeriodLeftTap(x, y)) {
                    onHandleTapCommand(9);
                    return true;
                } else if (isOnActiveCustomForecastPeriodRightTap(x, y)) {
                    onHandleTapCommand(19);
                    return true;
                }
            } else if (isOnGoogleFitTap(x, y)) {
                onHandleTapCommand(11);
                return true;
            }

            // Reached by any unlocked tap not matched above, including a tap inside the forecast
            // view that misses all four controls. It sends command 10 and the method then returns
            // false.
            onHandleTapCommand(10);
        }

        return false;
    }

    @Override
    protected boolean isOnGoogleFitTap(int x, int y) {
        if (!mIsRound) {
            return super.isOnGoogleFitTap(x, y);
        } else {
            // On round screens the fitness arc runs along the outer rim
            return mFitnessView != null && mFitnessView.getVisibility() == View.VISIBLE && ((int) PointF.length(x - getCenterX(), y - getCenterY()) >= (int) (getCenterX() * 0.75f));
        }
    }
}
