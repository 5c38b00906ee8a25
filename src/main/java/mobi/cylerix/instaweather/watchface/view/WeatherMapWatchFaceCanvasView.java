/*
 * Builds a watch face that draws a vector-drawable background bitmap and places a digital clock,
 * date, weather icon and temperature, battery levels, fitness arc, heart rate, lock icon, radar
 * frame and wind indicator over it, extending WatchFaceCanvasView. The constructor passes screen
 * shape, size and style to the base class and then runs create(). create() reads pixel dimensions,
 * settles mStyle, builds the child views for a round or square screen and renders the background.
 * The prepare methods set typefaces, colors and visibility, and the layout methods size and place
 * the views. onUpdateStyle rebuilds the style-dependent views and the background, and
 * formatTimeAndDate fills the clock and date text through the shared mSimpleDateFormat, resetting
 * its pattern before every format.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

/**
 * Style values 1 to 3 are kept in the inherited mStyle field, and every color choice in this class
 * branches on the three isWeatherMap...Style predicates. A value outside 1 to 3 therefore takes
 * the non-satellite side of each two-way choice and matches no branch of the three-way fitness
 * color chains.
 */
public class WeatherMapWatchFaceCanvasView extends WatchFaceCanvasView {
    private static final String TAG = WeatherMapWatchFaceCanvasView.class.getSimpleName();

    /**
     * Possible values of mStyle. create() falls back to ROADMAP when neither the constructor nor
     * the stored setting gives a style that hasStyle() accepts.
     */
    public static final int STYLE_WEATHER_MAP_ROADMAP = 1;
    public static final int STYLE_WEATHER_MAP_SATELLITE = 2;
    public static final int STYLE_WEATHER_MAP_TERRAIN = 3;

    /**
     * Pixel sizes and positions read from dimension resources at the start of create(), before
     * super.create() runs. The prepare and layout methods read them and never write them.
     */
    private float iw_weather_map_hour_text_size;
    private float iw_weather_map_am_pm_text_size;
    private float iw_weather_map_date_text_size;
    private float iw_weather_map_weather_text_size;
    /**
     * Kept as an int because setViewSizePx takes whole pixels. The cast truncates, so a dimension
     * of 40.8 becomes 40.
     */
    private int iw_weather_map_weather_icon_size;
    /**
     * Absolute y for the clock, applied with setY in layoutRoundActiveView, and the y about which
     * the ambient container is centered on round screens.
     */
    private float iw_weather_map_hour_pos_y;
    private float iw_weather_map_row_pos_y;
    /**
     * True on round screens when WearSettings reports the matching device or the screen has a
     * bottom inset. It stays false on square screens because only the round branch of create()
     * assigns it.
     */
    private boolean mHasFlatTire;

    /**
     * Only forwards to the base constructor and then calls create(). The style argument can be
     * replaced inside create() when hasStyle() reports none.
     */
    public WeatherMapWatchFaceCanvasView(Context context,
                                         boolean isRound,
                                         int width, int height,
                                         int style,
                                         boolean hasInsetBottom) {
        super(context, isRound, width, height, style, hasInsetBottom);
        create();
    }

    @Override
    public void onUpdateStyle(int style, String name) {
        // Both values are read before super.onUpdateStyle runs, so the fitness colors below use
        // the ambient state and color as they stood before the base class applied the new style.
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        int ambientTextColor = getAmbientTextColor();
        // Acts only for this exact name. Any other name leaves views, colors and background
        // untouched, and a null name would throw here because equals is called on it.
        if (name.equals("WeatherMapWatchface")) {
            super.onUpdateStyle(style, name);
            // Recreates both battery views in the white or black variant for the new style. It
            // also stores that color in mActiveScreenBatteryLevelColor, which the prepare methods
            // use as the active tint for the battery, lock and heart-rate views.
            if (isWeatherMapSatelliteStyle()) {
                createWearBatteryLevelWhiteView(mIsRound ? 1 : 2);
                createPhoneBatteryLevelView(2, Color.WHITE);
                mActiveScreenBatteryLevelColor = Color.WHITE;
            } else {
                createWearBatteryLevelBlackView(mIsRound ? 1 : 2);
                createPhoneBatteryLevelView(2, Color.BLACK);
                mActiveScreenBatteryLevelColor = Color.BLACK;
            }
            // These margins repeat the ones prepareRoundActiveView and prepareSquareActiveView
            // apply, so the recreated battery views are already placed like the old ones.
            if (mIsRound) {
                setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
                setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);
            } else {
                setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
                setMargin(getPhoneBatteryLevelView(), 6, 0, 6, 6);
            }
            // In the ambient-active state all three styles get the ambient text color. In the
            // normal state, satellite gets white text and roadmap and terrain get black, the same
            // colors the prepare methods use.
            if (hasFitnessView()) {
                if (isActiveModeInAmbientMode) {
                    if (isWeatherMapRoadmapStyle()) {
                        mFitnessView.setTextColor(ambientTextColor);
                        mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                    } else if (isWeatherMapSatelliteStyle()) {
                        mFitnessView.setTextColor(ambientTextColor);
                        mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                    } else if (isWeatherMapTerrainStyle()) {
                        mFitnessView.setTextColor(ambientTextColor);
                        mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                    }
                } else {
                    if (isWeatherMapRoadmapStyle()) {
                        mFitnessView.setTextColor(Color.BLACK);
                        mFitnessView.setInteractiveModeBackgroundColor(0x40000000);
                    } else if (isWeatherMapSatelliteStyle()) {
                        mFitnessView.setTextColor(Color.WHITE);
                        mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                    } else if (isWeatherMapTerrainStyle()) {
                        mFitnessView.setTextColor(Color.BLACK);
                        mFitnessView.setInteractiveModeBackgroundColor(0x40000000);
                    }
                }
                setMargin(mFitnessView, 8, 4, 4, 4);
            }
            // recycle() frees the old bitmap's pixel memory right away instead of waiting for
            // garbage collection. Nulling the field keeps the recycled bitmap from being handed on
            // before setBackgroundImage replaces it.
            if (mBackgroundImage != null) {
                mBackgroundImage.recycle();
                mBackgroundImage = null;
            }
            // The background and its color are refreshed before requestLayout and the invalidation
            // calls, so the next layout and draw already use the new style's colors.
            setBackgroundImage(createBitmapBackground());
            mBackgroundColor = getBackgroundColor();
            requestLayout();
            needToInvalidate();
            onViewNeedToInvalidateData();
        }
    }

    @Override
    protected String getWindIndicatorStyle() {
        // Key for the wind indicator graphics: "white" only for satellite, "black" for every other
        // mStyle value. It is paired with getWindIndicatorColor below, which makes the same split.
        return (isWeatherMapSatelliteStyle() ? "white" : "black");
    }

    @Override
    protected int getWindIndicatorColor() {
        return (isWeatherMapSatelliteStyle() ? Color.WHITE : Color.BLACK);
    }

    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        // The active hourly forecast is offered only on round screens, which matches create():
        // only its round branch builds the active hourly view.
        return mIsRound;
    }

    @Override
    protected void create() {

        // Dimensions are read before super.create() so the fields are set before any base-class
        // setup it runs.
        iw_weather_map_hour_text_size = getResources().getDimension(R.dimen.iw_weather_map_hour_text_size);
        iw_weather_map_am_pm_text_size = getResources().getDimension(R.dimen.iw_weather_map_am_pm_text_size);
        iw_weather_map_date_text_size = getResources().getDimension(R.dimen.iw_weather_map_date_text_size);
        iw_weather_map_weather_text_size = getResources().getDimension(R.dimen.iw_weather_map_weather_text_size);
        iw_weather_map_weather_icon_size = (int) getResources().getDimension(R.dimen.iw_weather_map_weather_icon_size);
        iw_weather_map_hour_pos_y = getResources().getDimension(R.dimen.iw_weather_map_hour_pos_y);
        iw_weather_map_row_pos_y = getResources().getDimension(R.dimen.iw_weather_map_row_pos_y);

        super.create();

        // Style fallback chain: the constructor value, then the stored "WeatherMapWatchface"
        // setting, then ROADMAP. Each step runs only while hasStyle() still reports none.
        if (!hasStyle()) {
            mStyle = WearSettings.getStyle("WeatherMapWatchface");
        }
        if (!hasStyle()) {
            mStyle = STYLE_WEATHER_MAP_ROADMAP;
        }
        // Computed after the style is settled: white for roadmap and terrain, and black for
        // satellite or any other value.
        mBackgroundColor = getBackgroundColor();
        // Round screens get the active hourly view and a clock background drawable. Square screens
        // instead get a separate AM/PM text view, which formatTimeAndDate fills and the square
        // prepare and layout methods style and place.
        if (mIsRound) {
            mHasFlatTire = WearSettings.isMotorolaMoto360() || mHasInsetBottom;

            createWeatherIconImageView();

            // The size 28 and the white color are starting values only. The prepare methods later
            // replace the typeface, set the text size in pixels from the dimension fields, and set
            // the color per state.
            createWeatherTemperatureTextView(
                    createRobotoCondensedTypeface(),
                    28,
                    Color.WHITE);

            createCurrentDateTextView(
                    createRobotoLightTypeface(),
                    28,
                    Color.WHITE);

            createDigitalClockTextView(
                    createRobotoCondensedTypeface(),
                    28,
                    Color.WHITE);

            if (isWeatherMapSatelliteStyle()) {
                // Inside the round branch !mIsRound is false, so this passes 1. The identical
                // expression in the square branch always passes 2, the same values onUpdateStyle
                // uses.
                createWearBatteryLevelWhiteView(!mIsRound ? 2 : 1);
                createPhoneBatteryLevelView(2, Color.WHITE);
                mActiveScreenBatteryLevelColor = Color.WHITE;
            } else {
                createWearBatteryLevelBlackView(!mIsRound ? 2 : 1);
                createPhoneBatteryLevelView(2, Color.BLACK);
                mActiveScreenBatteryLevelColor = Color.BLACK;
            }
            createAmbientHourlyWeatherView();
            createActiveHourlyWeatherView();
            createWindIndicatorImageView();
            // The radar frame is created from the inherited radar_animated_* values. Each layout
            // method later sizes it to a radar_animated_size square.
            createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
            createStationIdTextView();
            createCityInAmbientTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();

            setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
            // Horizontal padding on both hourly views keeps their content inset from the edges on
            // the round screen.
            setPadding(getAmbientHourlyWeatherView(), 15, 0, 15, 0);
            setPadding(getActiveHourlyWeatherView(), 15, 0, 15, 0);

            // Created only for round screens. prepareRoundActiveView installs it as the clock's
            // background, while the square prepare never touches the clock background.
            createDigitalClockBackgroundDrawable(10, 0, 10, 0);
        } else {
            createWeatherIconImageView();

            createWeatherTemperatureTextView(
                    createRobotoCondensedTypeface(),
                    28,
                    Color.WHITE);

            createCurrentDateTextView(
                    createRobotoLightTypeface(),
                    28,
                    Color.WHITE);

            createDigitalClockTextView(
                    createRobotoCondensedTypeface(),
                    28,
                    Color.WHITE);

            // Only square screens get this separate AM/PM view. On round screens formatTimeAndDate
            // appends the AM/PM suffix to the clock text as a superscript span.
            createDigitalClockAMPMTextView(
                    createRobotoCondensedTypeface(),
                    14,
                    Color.WHITE);

            if (isWeatherMapSatelliteStyle()) {
                createWearBatteryLevelWhiteView(!mIsRound ? 2 : 1);
                createPhoneBatteryLevelView(2 , Color.WHITE);
                mActiveScreenBatteryLevelColor = Color.WHITE;
            } else {
                createWearBatteryLevelBlackView(!mIsRound ? 2 : 1);
                createPhoneBatteryLevelView(2, Color.BLACK);
                mActiveScreenBatteryLevelColor = Color.BLACK;
            }
            createAmbientHourlyWeatherView();
            createWindIndicatorImageView();
            createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
            createStationIdTextView();
            createCityInAmbientTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();
        }
        // Shared by both shapes. The heart-rate position string matches the one each prepare
        // method passes to setTextAlign: "right" on round and "bottom" on square.
        createDefaultAmbientLayout();
        createFitnessView();
        createTapLockView();
        createHeartRateMonitorView((!mIsRound ? "bottom" : "right"), Color.BLACK);
        if (mIsRound) {
            // The lock view's margin is set only on round screens. On square screens
            // layoutSquareActiveView centers it at the bottom edge without a margin from here.
            setMargin(mTapLockView, 0, 30, 42, 0);
        }
        // The first background is rendered last, after mIsRound and mStyle are final.
        // createBitmapBackground reads mIsRound, mWidth and mHeight.
        setBackgroundImage(createBitmapBackground());
    }

    @Override
    protected String getIconSet() {
        // The same white icon prefix is used for every style. The prepare methods tint the icon
        // view with a color filter instead of switching icon sets.
        return "svg_mini_white_";
    }

    @Override
    protected void formatTimeAndDate(int value, Date date) {
        // value is used only as the argument to DateUtils.getAMPM, which picks "PM" or "AM". The
        // shared mSimpleDateFormat gets a new pattern before each format and is left holding the
        // date pattern when this method returns.
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        boolean isTwentyFourHour = mSettings.isTimeFormat24h();
        SimpleDateFormat sdf = mSimpleDateFormat;
        sdf.applyPattern(isTwentyFourHour ? "H:mm" : "h:mm");
        // In 24-hour mode the clock shows, for example, "14:05" with no suffix, and the AM/PM
        // view, if there is one, is cleared.
        if (isTwentyFourHour) {
            if (mDigitalClockTextView != null) {
                mDigitalClockTextView.setText(sdf.format(date));
            }
            if (mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView.setText("");
            }
        } else {
            // In 12-hour mode the first branch covers the state where the screen is neither
            // interactive nor active-in-ambient. The else branch covers the other states, split by
            // screen shape.
            if (!mIsInInteractiveMode && !isActiveModeInAmbientMode) {
                if (mDigitalClockTextView != null) {
                    // Worked example: "2:05" plus "PM" gives "2:05PM", length 6, so both spans
                    // cover indices 4 to 6, the suffix. The span range assumes getAMPM returns
                    // exactly two characters.
                    String string = sdf.format(date) + DateUtils.getAMPM(value, "PM", "AM");
                    int length = string.length();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(string);
                    ssb.setSpan(STYLE_SPAN_SUPERSCRIPT, length-2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, length-2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDigitalClockTextView.setText(ssb);
                }
                // Square screens also have the separate AM/PM view, and in this state it receives
                // the bare suffix too.
                if (mDigitalClockAMPMTextView != null) {
                    mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(value, "PM", "AM"));
                }
            } else {
                // Square screens keep the clock text plain and put the suffix into the separate
                // AM/PM view. Round screens have no such view, so they superscript the suffix
                // inside the clock text.
                if (!mIsRound) {
                    if (mDigitalClockTextView != null) {
                        mDigitalClockTextView.setText(sdf.format(date));
                    }
                    if (mDigitalClockAMPMTextView != null) {
                        mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(value, "PM", "AM"));
                    }
                } else {
                    if (mDigitalClockTextView != null) {
                        String string = sdf.format(date) + DateUtils.getAMPM(value, "PM", "AM");
                        int length = string.length();
                        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
                        // Same span range as the first 12-hour branch, but with
                        // STYLE_SPAN_RELATIVE_SIZE_04 instead of the _025 span.
                        ssb.setSpan(STYLE_SPAN_SUPERSCRIPT, length-2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(STYLE_SPAN_RELATIVE_SIZE_04, length-2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mDigitalClockTextView.setText(ssb);
                    }
                    if (mDigitalClockAMPMTextView != null) {
                        // Round screens create no AM/PM view, so this null check normally skips
                        // the call.
                        mDigitalClockAMPMTextView.setText("");
                    }
                }
            }
        }

        // The date uses the same state test as the clock. For example, it shows "Tue 3 Mar" in the
        // first state, "MAR 3" upper-cased on round screens otherwise, and "3 Mar" on square
        // screens. Day and month names follow the formatter's locale.
        if (!mIsInInteractiveMode && !isActiveModeInAmbientMode) {
            sdf.applyPattern("EEE d MMM");
            if (mCurrentDateTextView != null) {
                mCurrentDateTextView.setText(sdf.format(date));
            }
        } else {
            if (mIsRound) {
                sdf.applyPattern("MMM d");
                if (mCurrentDateTextView != null) {
                    mCurrentDateTextView.setText(sdf.format(date).toUpperCase());
                }
            } else {
                sdf.applyPattern("d MMM");
                if (mCurrentDateTextView != null) {
                    mCurrentDateTextView.setText(sdf.format(date));
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getName() {
        // Satellite and terrain get their own names. Roadmap and any other value fall back to
        // "WeatherMapWatchface", the same key create() passes to WearSettings.getStyle.
        return (isWeatherMapSatelliteStyle() ? "WeatherMapSatelliteWatchface" :
                isWeatherMapTerrainStyle() ? "WeatherMapTerrainWatchface" :
                        "WeatherMapWatchface"
        );
    }

    @Override
    protected int getBackgroundColor() {
        // White only when the style is roadmap or terrain. Satellite, and any value outside 1 to
        // 3, gives black, because the second test fails for unknown values.
        return (!isWeatherMapSatelliteStyle() && (isWeatherMapTerrainStyle() || isWeatherMapRoadmapStyle()) ? Color.WHITE :
                Color.BLACK
        );
    }

    @Override
    protected void prepareRoundActiveView() {

        // Sets typefaces, pixel text sizes, colors, visibility and margins for the round active
        // screen, and leaves sizes and positions to layoutRoundActiveView. Text is white in the
        // normal state, and every element takes getAmbientTextColor() in the ambient-active state.
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        int ambientTextColor = getAmbientTextColor();

        boolean canDisplayWeatherOnActiveScreen = isCurrentWeatherVisible();
        boolean canDisplayDateOnActiveScreen = isCurrentDateVisible();

        setMargin(getCurrentDateTextView(), 0, 0, 0, 0);
        if (hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 8, 4, 4, 8);
            mHeartRateMonitorView.setTextAlign("right");
        }
        // Picks the ambient container layout from which of weather and date are visible. When
        // neither is visible, no branch runs and the container keeps the layout from before this
        // call.
        if (canDisplayWeatherOnActiveScreen && canDisplayDateOnActiveScreen) {
            createDefaultAmbientLayout();
        } else if (!canDisplayWeatherOnActiveScreen && canDisplayDateOnActiveScreen) {
            createDateAmbientLayout();
        } else if (canDisplayWeatherOnActiveScreen && !canDisplayDateOnActiveScreen) {
            createWeatherAmbientLayout();
        }

        TextView weatherTemperatureTextView = getWeatherTemperatureTextView();
        weatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(weatherTemperatureTextView, iw_weather_map_weather_text_size);
        weatherTemperatureTextView.setAlpha(1.0f);
        weatherTemperatureTextView.setTextColor(!isActiveModeInAmbientMode ? Color.WHITE : ambientTextColor);
        // GONE rather than INVISIBLE, so a hidden temperature takes no room in the container that
        // holds it.
        weatherTemperatureTextView.setVisibility(canDisplayWeatherOnActiveScreen ? View.VISIBLE : View.GONE);
        // Anti-aliasing is set directly on the text paint from isTextAntiAliased(), and each text
        // view here gets the same treatment.
        weatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView digitalClockTextView = getDigitalClockTextView();
        // Centering the text inside the clock view keeps the digits in the middle of the rounded
        // background drawable set further down.
        digitalClockTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        digitalClockTextView.setVisibility(View.VISIBLE);
        digitalClockTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(digitalClockTextView, iw_weather_map_hour_text_size);
        digitalClockTextView.setAlpha(1.0f);
        digitalClockTextView.setTextColor(!isActiveModeInAmbientMode ? Color.WHITE : ambientTextColor);
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(currentDateTextView, iw_weather_map_date_text_size);
        currentDateTextView.setAlpha(1.0f);
        currentDateTextView.setTextColor(!isActiveModeInAmbientMode ? Color.WHITE : ambientTextColor);
        currentDateTextView.setVisibility(canDisplayDateOnActiveScreen ? View.VISIBLE : View.GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        ImageView weatherIconImageView = getWeatherIconImageView();
        weatherIconImageView.setAlpha(1.0f);
        weatherIconImageView.setColorFilter(!isActiveModeInAmbientMode ? Color.WHITE : ambientTextColor);
        weatherIconImageView.setVisibility(canDisplayWeatherOnActiveScreen ? View.VISIBLE : View.GONE);

        setMarginBottom(getActiveHourlyWeatherView(), 0);
        // The top margin is set here, but layoutRoundActiveView also places the clock with setY at
        // iw_weather_map_hour_pos_y.
        setMarginTop(getDigitalClockTextView(), 46);

        // Only round screens create this drawable in create(), which is why only the round prepare
        // sets it.
        getDigitalClockTextView().setBackground(getDigitalClockBackgroundDrawable());
        if (getAnimatedRadarFrameView() != null) {
            setMargin(getAnimatedRadarFrameView(), 8, 8, 8, 8);
        }

        // Numeric value positions are 1 for wear and 2 for phone on round screens. The square
        // prepare uses the opposite pair, 2 and 1.
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);

        setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
        setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);
        if (getWearBatteryLevelView() != null) {
            // The active tint is mActiveScreenBatteryLevelColor, which is white for satellite and
            // black otherwise, as stored by create() or onUpdateStyle.
            getWearBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }
        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }

        if (hasFitnessView()) {
            // Fitness arc setup, the same as in the square prepare. The unit size is 75 percent of
            // the text size, rounded: a text size of 22 gives 16.5, which rounds to 17.
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(4.0f);
            mFitnessView.setTextSize(google_fit_text_size);
            mFitnessView.setUnitSize(Math.round(google_fit_text_size * 0.75f));
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);

            mFitnessView.setCanUseMultipleValues(true);
            if (isActiveModeInAmbientMode) {
                // No background is drawn in the ambient-active state. In the normal state it is
                // drawn: black behind white text for satellite, white behind black text for
                // roadmap and terrain.
                mFitnessView.setCanDrawBackground(false);
                if (isWeatherMapRoadmapStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                } else if (isWeatherMapSatelliteStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                } else if (isWeatherMapTerrainStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                }
            } else {
                mFitnessView.setCanDrawBackground(true);
                if (isWeatherMapRoadmapStyle()) {
                    mFitnessView.setTextColor(Color.BLACK);
                    mFitnessView.setInteractiveModeBackgroundColor(0x40000000);
                    mFitnessView.setBackgroundColor(Color.WHITE);
                } else if (isWeatherMapSatelliteStyle()) {
                    mFitnessView.setTextColor(Color.WHITE);
                    mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                    mFitnessView.setBackgroundColor(Color.BLACK);
                } else if (isWeatherMapTerrainStyle()) {
                    mFitnessView.setTextColor(Color.BLACK);
                    mFitnessView.setInteractiveModeBackgroundColor(0x40000000);
                    mFitnessView.setBackgroundColor(Color.WHITE);
                }
            }
            // The margin is applied whether or not a style branch above matched.
            setMargin(mFitnessView, 8, 4, 4, 4);
        }
        if (hasTapLockView()) {
            // The lock icon and the heart-rate text reuse the battery tint, so they switch between
            // white and black with the style.
            mTapLockView.setColorFilter(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }
        if (getWindIndicatorImageView() != null) {
            // getWindIndicatorColor() gives the style's color only in the normal state. In the
            // ambient-active state the indicator takes the ambient text color like everything
            // else.
            if (isActiveModeInAmbientMode) {
                getWindIndicatorImageView().setColorFilter(ambientTextColor);
            } else {
                getWindIndicatorImageView().setColorFilter(getWindIndicatorColor());
            }
        }
    }

    @Override
    protected void prepareRoundAmbientView() {
        // After the default ambient preparation, each battery view is retinted with
        // mAmbientScreenBatteryLevelColor, but only when its ambient-screen setting is on.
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

        // Sizes views first, then positions them. Several positions are computed from getY and
        // getViewHeight of the clock, so the clock is sized and placed before the views aligned to
        // it.
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        boolean canShowForecastOnActive = mSettings.canShowForecastOnActive();

        setViewSizePx(getWeatherIconImageView(), iw_weather_map_weather_icon_size, iw_weather_map_weather_icon_size);
        setViewSize(getWeatherTemperatureTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setViewSize(getWearBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The hourly row spans the width at a fixed height of 60, passed through setViewSize
        // rather than the pixel variant.
        setViewSize(getActiveHourlyWeatherView(), ViewGroup.LayoutParams.MATCH_PARENT, 60);

        setViewSize(getWindIndicatorImageView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setViewSize(getRadarDataTimestampTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The clock gets an absolute y from the dimension resource and is then centered
        // horizontally. The battery, heart-rate and lock views are aligned to this position.
        setY(getDigitalClockTextView(), iw_weather_map_hour_pos_y);
        alignCenterHorizontal(getDigitalClockTextView());

        if (!isActiveModeInAmbientMode) {
            // Fitness and heart-rate placement checks the active-screen Google Fit setting in this
            // branch and the ambient one in the else branch. The heart-rate checks are the same in
            // both branches.
            if (hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen() && hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {
                setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
                alignParentLeft(mFitnessView);
                alignCenterVertical(mFitnessView);

                setHeartRateMonitorViewSize();

                // Without the forecast row, the heart-rate view is centered above the date. With
                // the forecast row, it moves to the left edge and is vertically centered on the
                // clock.
                if (!canShowForecastOnActive) {
                    setMargin(mHeartRateMonitorView, 8, 4, 4, 8);
                    alignCenterHorizontal(mHeartRateMonitorView);
                    alignAbove(mHeartRateMonitorView, mCurrentDateTextView);
                } else {
                    setMargin(mHeartRateMonitorView, 42, 30, 0, 0);
                    alignParentLeft(mHeartRateMonitorView);
                    // Centers the view on the clock vertically. For example, with the clock at y
                    // 100 and 60 tall and the heart-rate view 20 tall, y becomes 100 + (60 - 20) *
                    // 0.5 + PADDING_2_DP, which is 120 + PADDING_2_DP.
                    mHeartRateMonitorView.setY(getDigitalClockTextView().getY() + ((getViewHeight(getDigitalClockTextView()) - getViewHeight(mHeartRateMonitorView)) * 0.5f) + PADDING_2_DP);
                }
            } else if (hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen()) {
                setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
                alignParentLeft(mFitnessView);
                alignCenterVertical(mFitnessView);
            } else if (hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {
                setHeartRateMonitorViewSize();
                alignCenterVertical(mHeartRateMonitorView);
                alignParentLeft(mHeartRateMonitorView);
            }
        } else {
            if (hasFitnessView() && mSettings.canShowGoogleFitOnAmbientScreen() && hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {
                setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
                alignParentLeft(mFitnessView);
                alignCenterVertical(mFitnessView);

                setHeartRateMonitorViewSize();

                if (!canShowForecastOnActive) {
                    setMargin(mHeartRateMonitorView, 8, 4, 4, 8);
                    alignCenterHorizontal(mHeartRateMonitorView);
                    alignAbove(mHeartRateMonitorView, mCurrentDateTextView);
                } else {
                    setMargin(mHeartRateMonitorView, 42, 30, 0, 0);
                    alignParentLeft(mHeartRateMonitorView);
                    mHeartRateMonitorView.setY(getDigitalClockTextView().getY() + ((getViewHeight(getDigitalClockTextView()) - getViewHeight(mHeartRateMonitorView)) * 0.5f) + PADDING_2_DP);
                }
            } else if (hasFitnessView() && mSettings.canShowGoogleFitOnAmbientScreen()) {
                setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
                alignParentLeft(mFitnessView);
                alignCenterVertical(mFitnessView);
            } else if (hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {
                setHeartRateMonitorViewSize();
                alignCenterVertical(mHeartRateMonitorView);
                alignParentLeft(mHeartRateMonitorView);
            }
        }
        if (getAnimatedRadarFrameView() != null) {
            setViewSizePx(getAnimatedRadarFrameView(), radar_animated_size, radar_animated_size);
            setAnimatedRadarFrameGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        setRadarDataTimestampGravity(Gravity.CENTER);
        alignCenterInParent(getWatchfaceMessageTextView());

        // Arrow and bar indicators are both centered in the parent. Any other indicator type
        // leaves the view's position unchanged.
        if (mSettings.isWindIndicatorType_WindArrow()) {
            alignCenterInParent(getWindIndicatorImageView());
        } else if (mSettings.isWindIndicatorType_WindBar()) {
            alignCenterInParent(getWindIndicatorImageView());
        }

        // battery level
        if (!isActiveModeInAmbientMode) {
            // With a single battery shown, it is centered above the clock. With both shown, they
            // sit side by side and meet at the screen's center x: a center of 200 and a wear view
            // 50 wide put wear at x 150 and phone at x 200. With neither, nothing is moved.
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignAbove(getWearBatteryLevelView(), getDigitalClockTextView());
                alignCenterHorizontal(getWearBatteryLevelView());

            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignAbove(getPhoneBatteryLevelView(), getDigitalClockTextView());
                alignCenterHorizontal(getPhoneBatteryLevelView());

            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignAbove(getWearBatteryLevelView(), getDigitalClockTextView());
                alignAbove(getPhoneBatteryLevelView(), getDigitalClockTextView());
                int centerX = getCenterX();
                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignAbove(getWearBatteryLevelView(), getDigitalClockTextView());
                alignCenterHorizontal(getWearBatteryLevelView());

            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignAbove(getPhoneBatteryLevelView(), getDigitalClockTextView());
                alignCenterHorizontal(getPhoneBatteryLevelView());

            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignAbove(getWearBatteryLevelView(), getDigitalClockTextView());
                alignAbove(getPhoneBatteryLevelView(), getDigitalClockTextView());
                int centerX = getCenterX();
                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        }

        // Centers the ambient container horizontally on getCenterX() and vertically on
        // iw_weather_map_row_pos_y.
        alignContainer(getCenterX(), iw_weather_map_row_pos_y, mAmbientLayout, Gravity.CENTER_VERTICAL, 1);

        // The hourly row sits above the date if it is visible, otherwise above the temperature.
        // With neither visible, it is pinned to the bottom and then raised by mHeight -
        // iw_weather_map_row_pos_y, for example 400 - 250 = 150.
        if (isCurrentDateVisible()) {
            alignAbove(getActiveHourlyWeatherView(), getCurrentDateTextView());
        } else if (isCurrentWeatherVisible()) {
            alignAbove(getActiveHourlyWeatherView(), getWeatherTemperatureTextView());
        } else {
            alignParentBottom(getActiveHourlyWeatherView());
            getActiveHourlyWeatherView().setY(getActiveHourlyWeatherView().getY() - (mHeight - iw_weather_map_row_pos_y));
        }

        // The lock icon goes on the right edge, vertically centered on the clock with the same
        // formula the heart-rate view uses on the left.
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            mTapLockView.setY(getDigitalClockTextView().getY() + ((getViewHeight(getDigitalClockTextView()) - getViewHeight(mTapLockView)) * 0.5f) + PADDING_2_DP);
        }
    }

    @Override
    protected void layoutRoundAmbientView() {
        // The round ambient layout is entirely the base class's default.
        layoutDefaultRoundAmbientView();
    }

    @Override
    protected void prepareSquareActiveView() {
        // Square counterpart of prepareRoundActiveView. In the normal state, temperature and date
        // use the fixed color 0xFFDDEC6A instead of white, and the AM/PM view is always made
        // visible.
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        int ambientTextColor = getAmbientTextColor();

        boolean canDisplayWeatherOnActiveScreen = isCurrentWeatherVisible();
        boolean canDisplayDateOnActiveScreen = isCurrentDateVisible();

        if (hasHeartRateMonitorView()) {
            // The heart-rate, radar and fitness views all get the same margin on square screens,
            // so they line up at the same inset.
            setMargin(mHeartRateMonitorView, 4, 26, 4, 4);
            mHeartRateMonitorView.setTextAlign("bottom");
        }

        TextView weatherTemperatureTextView = getWeatherTemperatureTextView();
        weatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(weatherTemperatureTextView, iw_weather_map_weather_text_size);
        weatherTemperatureTextView.setTextColor(!isActiveModeInAmbientMode ? 0xFFDDEC6A : ambientTextColor);
        weatherTemperatureTextView.setAlpha(1.0f);
        weatherTemperatureTextView.setVisibility(canDisplayWeatherOnActiveScreen ? View.VISIBLE : View.GONE);
        weatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(View.VISIBLE);
        digitalClockTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(digitalClockTextView, iw_weather_map_hour_text_size);
        digitalClockTextView.setAlpha(1.0f);
        digitalClockTextView.setTextColor(!isActiveModeInAmbientMode ? Color.WHITE : ambientTextColor);
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView digitalClockAMPMTextView = getDigitalClockAMPMTextView();
        digitalClockAMPMTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(digitalClockAMPMTextView, iw_weather_map_am_pm_text_size);
        digitalClockAMPMTextView.setAlpha(1.0f);
        digitalClockAMPMTextView.setTextColor(!isActiveModeInAmbientMode ? Color.WHITE : ambientTextColor);
        digitalClockAMPMTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedTypeface());
        currentDateTextView.setAlpha(1.0f);
        setTextSizeInPX(currentDateTextView, iw_weather_map_date_text_size);
        currentDateTextView.setTextColor(!isActiveModeInAmbientMode ? 0xFFDDEC6A : ambientTextColor);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        ImageView weatherIconImageView = getWeatherIconImageView();
        weatherIconImageView.setAlpha(1.0f);
        weatherIconImageView.setColorFilter(!isActiveModeInAmbientMode ? Color.WHITE : ambientTextColor);
        weatherIconImageView.setVisibility(canDisplayWeatherOnActiveScreen ? View.VISIBLE : View.GONE);

        getDigitalClockAMPMTextView().setVisibility(View.VISIBLE);
        getCurrentDateTextView().setVisibility(canDisplayDateOnActiveScreen ? View.VISIBLE : View.GONE);

        // Small margins chain the AM/PM view, icon and temperature after their anchors, which
        // layoutSquareActiveView sets with alignToRightOf.
        setMargin(getDigitalClockAMPMTextView(), 2, 3, 0, 0);
        setMargin(getWeatherIconImageView(), 10, 3, 0, 0);
        setMargin(getWeatherTemperatureTextView(), 4, 1, 0, 0);

        setMargin(getDigitalClockTextView(), 0, -1, 0, 0);
        setMargin(getCurrentDateTextView(), 0, 1, 10, 0);

        if (getAnimatedRadarFrameView() != null) {
            setMargin(getAnimatedRadarFrameView(), 4, 26, 4, 4);
        }

        // The reverse of the round pair, with wear at 2 and phone at 1, matching the bottom-left
        // and bottom-right corners the square layout uses.
        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(1);

        setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
        setMargin(getPhoneBatteryLevelView(), 6, 0, 6, 6);

        if (getWearBatteryLevelView() != null) {
            // The active tint is the style's battery color, and the ambient-active state uses the
            // ambient text color, as on round screens.
            getWearBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }
        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }

        if (hasFitnessView()) {
            // The fitness setup repeats the round one, including a unit size of Math.round(text
            // size * 0.75f). Only the margin at the end differs.
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(4.0f);
            mFitnessView.setTextSize(google_fit_text_size);
            mFitnessView.setUnitSize(Math.round(google_fit_text_size * 0.75f));
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);

            mFitnessView.setCanUseMultipleValues(true);
            if (isActiveModeInAmbientMode) {
                mFitnessView.setCanDrawBackground(false);
                if (isWeatherMapRoadmapStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                } else if (isWeatherMapSatelliteStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                } else if (isWeatherMapTerrainStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                }
            } else {
                mFitnessView.setCanDrawBackground(true);
                if (isWeatherMapRoadmapStyle()) {
                    mFitnessView.setTextColor(Color.BLACK);
                    mFitnessView.setInteractiveModeBackgroundColor(0x40000000);
                    mFitnessView.setBackgroundColor(Color.WHITE);
                } else if (isWeatherMapSatelliteStyle()) {
                    mFitnessView.setTextColor(Color.WHITE);
                    mFitnessView.setInteractiveModeBackgroundColor(0x60FFFFFF);
                    mFitnessView.setBackgroundColor(Color.BLACK);
                } else if (isWeatherMapTerrainStyle()) {
                    mFitnessView.setTextColor(Color.BLACK);
                    mFitnessView.setInteractiveModeBackgroundColor(0x40000000);
                    mFitnessView.setBackgroundColor(Color.WHITE);
                }
            }
            setMargin(mFitnessView, 4, 26, 4, 4);
        }
        if (hasTapLockView()) {
            // The lock, heart-rate and wind indicator colors follow the same rules as in
            // prepareRoundActiveView.
            mTapLockView.setColorFilter(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        }
        if (getWindIndicatorImageView() != null) {
            if (isActiveModeInAmbientMode) {
                getWindIndicatorImageView().setColorFilter(ambientTextColor);
            } else {
                getWindIndicatorImageView().setColorFilter(getWindIndicatorColor());
            }
        }
    }

    @Override
    protected void prepareSquareAmbientView() {
        // After the default square ambient preparation, battery views are retinted for ambient
        // only when their ambient-screen settings are on.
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
        // Pins the views to the edges: fitness and weather at the top left, clock at the top
        // center with AM/PM to its right, date at the top right, radar at the top right, and
        // batteries in the bottom corners. The lock goes at the bottom center and heart rate at
        // the middle of the right edge.
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        if (hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {

        }
        setViewSizePx(getWeatherIconImageView(), iw_weather_map_weather_icon_size, iw_weather_map_weather_icon_size);
        setViewSize(getWeatherTemperatureTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getDigitalClockAMPMTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setViewSize(getWearBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setViewSize(getWindIndicatorImageView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (hasFitnessView()) {
            setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
            alignParentLeft(mFitnessView);
            alignParentTop(mFitnessView);
        }
        if (getAnimatedRadarFrameView() != null) {
            setViewSizePx(getAnimatedRadarFrameView(), radar_animated_size, radar_animated_size);
            setAnimatedRadarFrameGravity(Gravity.RIGHT | Gravity.TOP);
        }

        // On square screens the radar timestamp uses bottom gravity, while the round layout
        // centers it.
        setRadarDataTimestampGravity(Gravity.BOTTOM);
        alignCenterInParent(getWatchfaceMessageTextView());

        if (mSettings.isWindIndicatorType_WindArrow()) {
            alignCenterInParent(getWindIndicatorImageView());
        } else if (mSettings.isWindIndicatorType_WindBar()) {
            alignCenterInParent(getWindIndicatorImageView());
        }
        alignParentLeft(getWeatherIconImageView());
        alignParentTop(getWeatherIconImageView());

        // The temperature is placed to the right of the icon, and the icon is then moved
        // vertically to center on it. For example, with the temperature at y 0 and 40 tall and the
        // icon 24 tall, the icon's y is 8 + PADDING_2_DP.
        alignToRightOf(getWeatherTemperatureTextView(), getWeatherIconImageView());
        alignParentTop(getWeatherTemperatureTextView());
        getWeatherIconImageView().setY(getWeatherTemperatureTextView().getY() + ((getViewHeight(getWeatherTemperatureTextView()) - getViewHeight(getWeatherIconImageView())) * 0.5f) + PADDING_2_DP);

        alignCenterHorizontal(getDigitalClockTextView());
        alignParentTop(getDigitalClockTextView());

        alignToRightOf(getDigitalClockAMPMTextView(), getDigitalClockTextView());
        // The AM/PM view shares the clock's top edge, so the smaller suffix lines up with the top
        // of the digits.
        alignTop(getDigitalClockAMPMTextView(), getDigitalClockTextView());

        alignParentRight(getCurrentDateTextView());
        alignParentTop(getCurrentDateTextView());

        // battery level
        if (!isActiveModeInAmbientMode) {
            // The wear battery goes to the bottom-left corner and the phone battery to the
            // bottom-right, each only when its setting for the current state is on. With both off,
            // neither view is moved.
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentBottom(getWearBatteryLevelView());

            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentRight(getPhoneBatteryLevelView());
                alignParentBottom(getPhoneBatteryLevelView());

            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentBottom(getWearBatteryLevelView());
                alignParentRight(getPhoneBatteryLevelView());
                alignParentBottom(getPhoneBatteryLevelView());
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentBottom(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentRight(getPhoneBatteryLevelView());
                alignParentBottom(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentBottom(getWearBatteryLevelView());
                alignParentRight(getPhoneBatteryLevelView());
                alignParentBottom(getPhoneBatteryLevelView());
            }
        }
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignCenterHorizontal(mTapLockView);
            alignParentBottom(mTapLockView);
        }
        // The heart-rate view is placed whenever it exists, whether or not
        // canUseHeartRateMonitor() is on.
        if (hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();
            alignParentRight(mHeartRateMonitorView);
            alignCenterVertical(mHeartRateMonitorView);
        }
    }

    @Override
    protected void layoutSquareAmbientView() {
        // The square ambient layout is entirely the base class's default.
        layoutDefaultSquareAmbientView();
    }

    /**
     * For mStyle values 1 to 3, exactly one of these three predicates is true. For any other
     * value, none of them is.
     */
    protected boolean isWeatherMapRoadmapStyle () {
        return (mStyle == STYLE_WEATHER_MAP_ROADMAP);
    }

    protected boolean isWeatherMapSatelliteStyle () {
        return (mStyle == STYLE_WEATHER_MAP_SATELLITE);
    }

    protected boolean isWeatherMapTerrainStyle () {
        return (mStyle == STYLE_WEATHER_MAP_TERRAIN);
    }

    /**
     * Renders a vector drawable into a full-screen mWidth by mHeight bitmap in RGB_565, which uses
     * 16 bits per pixel and has no alpha channel. Round and square screens use different
     * drawables.
     */
    private Bitmap createBitmapBackground() {
        return (!mIsRound ? VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_map_square_mapa_tarcza_1, mWidth, mHeight, Bitmap.Config.RGB_565) :
                VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_winieta_black_round, mWidth, mHeight, Bitmap.Config.RGB_565));
    }

    @Override
    public boolean onTapAllowed(int tapType, int tapArgument) {
        // A tap is allowed when the base class allows it or when taps are not locked. With the
        // lock off, every tap type passes.
        return super.onTapAllowed(tapType, tapArgument) || !mIsTapLocked;
    }

    @Override
    public boolean onTapCommand(int tapType, int tapArgument) {
        // The base class gets the first chance to handle the tap. Only when it declines and taps
        // are unlocked does this dispatch onHandleTapCommand(17). The return value reports only
        // whether this override dispatched the tap itself.
        boolean returnValue = false;
        if (!super.onTapCommand(tapType, tapArgument)) {
            if (!mIsTapLocked) {
                onHandleTapCommand(17);
                returnValue = true;
            }
        }
        return returnValue;
    }

    @Override
    public boolean canShowPleaseWaitMessageAtStart() {
        // The message is shown when the base class asks for it or while mBackgroundBitmap is still
        // null. It is also shown once after mIsForceToShowPleaseWaitMessage was set, because that
        // flag is cleared here and a forced request is used up by the first call.
        boolean canShowPleaseWaitMessage = super.canShowPleaseWaitMessageAtStart();
        if (mBackgroundBitmap == null) {
            canShowPleaseWaitMessage = true;
        }
        if (mIsForceToShowPleaseWaitMessage) {
            mIsForceToShowPleaseWaitMessage = false;
            canShowPleaseWaitMessage = true;
        }
        return canShowPleaseWaitMessage;
    }

}
