/*
 * Draws a radar-style watch face: digital time, date, current weather, wind indicator, animated
 * radar frame, battery levels, and fitness and heart-rate widgets over a composed background
 * bitmap. It comes in five visual variants chosen by the integer mStyle, and each variant has its
 * own round and square arrangement. create() loads pixel dimensions, resolves mStyle from stored
 * settings or a default, builds the child views with per-style colours and drawables, and renders
 * the background. The prepare methods then set fonts, colours, visibility and tints for active or
 * ambient presentation, and the layout methods position the views. onUpdateStyle and
 * onUpdateWatchFaceSettings recolour an existing face, and both end by recomputing the wind
 * indicator tint, which depends on style and settings together. mStyle and
 * mActiveScreenBatteryLevelColor are written in create or onUpdateStyle and are read by every
 * later prepare, layout and tint decision.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;

/**
 * Most methods split the five styles into groups. Style 1 and style 2 each get their own branch.
 * Style 5 always shares style 3's branch. Style 4 shares style 3's branch in prepare, layout and
 * background code, but gets its own branch in create and onUpdateStyle, where it takes style 1's
 * white battery and line colours.
 */
public class WeatherRadarWatchFaceCanvasView extends WatchFaceCanvasView {
    private static final String TAG = WeatherRadarWatchFaceCanvasView.class.getSimpleName();

    /**
     * Values stored in mStyle and tested by the is*Style predicates below; each predicate matches
     * exactly one of these constants. create() falls back to STYLE_WEATHER_RADAR when no style is
     * stored, and getName() also returns style 1's name for any value outside 1 to 5.
     */
    public static final int STYLE_WEATHER_RADAR = 1;
    public static final int STYLE_WEATHER_RADAR_WHITE = 2;
    public static final int STYLE_WEATHER_RADAR_2 = 3;
    public static final int STYLE_WEATHER_RADAR_SATELLITE = 4;
    public static final int STYLE_WEATHER_RADAR_TERRAIN = 5;

    /**
     * Only assigned for round screens in create(); square screens keep the default false.
     * layoutRoundActiveView reads it to decide how far the hourly forecast sits above the bottom
     * edge: 10 dp when true, 20 dp when false.
     */
    private boolean mHasFlatTire;

    /**
     * Sizes and vertical positions in pixels, filled once by create() from dimension resources, so
     * they follow the device density. Only the icon size is truncated to an int; the rest stay
     * float because setTextSizeInPX, setY and alignContainer take the float values directly.
     */
    private float iw_weather_radar_hour_text_size;
    private float iw_weather_radar_am_pm_text_size;
    private float iw_weather_radar_date_text_size;
    private float iw_weather_radar_weather_text_size;
    private float iw_weather_radar_hour_pos_y;
    private float iw_weather_radar_row_pos_y;
    private int iw_weather_radar_weather_icon_size;

    /**
     * create() runs inside the constructor, so every child view, style and background bitmap built
     * there exists as soon as construction returns.
     */
    public WeatherRadarWatchFaceCanvasView(final Context context, final boolean isRound, int width, int height, int insetBottom, boolean isLowBitAmbient) {
        super(context, isRound, width, height, insetBottom, isLowBitAmbient);
        create();
    }

    /**
     * Re-applies colours, battery views, radar line drawable and background for the current style.
     * It only acts for the channel name "WeatherRadarWatchface"; any other name leaves the face
     * untouched, and the superclass method is not called either. chanelName must be non-null,
     * because equals is called on it.
     */
    public void onUpdateStyle(int style, String chanelName) {
        if (chanelName.equals("WeatherRadarWatchface")) {
            // The branches below all read mStyle through the is*Style predicates, so they see
            // whatever value this call leaves there.
            super.onUpdateStyle(style, chanelName);
            // Round branches never touch the AM/PM view, because create() only builds that view
            // for square screens; on round screens getDigitalClockAMPMTextView() has nothing
            // behind it.
            if (mIsRound) {
                if (isWeatherRadarStyle()) {
                    // round weather-radar
                    createWearBatteryLevelWhiteView( 1);

                    // White battery views go with style 1, whose getBackgroundColor() is black.
                    // The white, 2 and terrain branches switch to black battery views and black
                    // text colour to match their white background.
                    createPhoneBatteryLevelView( 2, Color.WHITE);

                    createRadarLineImageView(R.drawable.weather_radar_round_kreska);

                    // Every round style uses white for temperature, date and clock here, whatever
                    // the background colour. The colour shown in active mode is set again per mode
                    // in prepareRoundActiveView.
                    getWeatherTemperatureTextView().setTextColor(Color.WHITE);
                    getCurrentDateTextView().setTextColor(Color.WHITE);
                    getDigitalClockTextView().setTextColor(Color.WHITE);

                    // Clearing the filter removes any tint left on the shared weather icon by a
                    // previous style. For example, switching from square white, which sets a black
                    // filter, back to style 1 would otherwise keep the icon black.
                    getWeatherIconImageView().clearColorFilter();
                    // These margins are the same values prepareRoundActiveView applies to the
                    // battery views, so the face looks the same before and after the next prepare
                    // pass.
                    setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
                    setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);

                    // Later tints for the batteries, the tap lock and the heart-rate text in
                    // active mode all read this field, so it must be set in every style branch. A
                    // style that matched no branch would keep the previous value.
                    mActiveScreenBatteryLevelColor = Color.WHITE;
                } else if (isWeatherRadarWhiteStyle()) {
                    // round weather-radar white
                    createWearBatteryLevelBlackView( 1);

                    createPhoneBatteryLevelView( 2, Color.BLACK);

                    // Round white shares the line drawable used by styles 3, 4 and 5; only style 1
                    // uses the round-specific line drawable.
                    createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                    getWeatherTemperatureTextView().setTextColor(Color.WHITE);
                    getCurrentDateTextView().setTextColor(Color.WHITE);
                    getDigitalClockTextView().setTextColor(Color.WHITE);

                    getWeatherIconImageView().clearColorFilter();

                    setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
                    setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);

                    mActiveScreenBatteryLevelColor = Color.BLACK;
                } else if (isWeatherRadar2Style() || isWeatherRadarTerrainStyle()) {
                    // round weather-radar 2
                    createWearBatteryLevelBlackView( 1);

                    createPhoneBatteryLevelView( 2, Color.BLACK);

                    createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                    getWeatherTemperatureTextView().setTextColor(Color.WHITE);
                    getCurrentDateTextView().setTextColor(Color.WHITE);
                    getDigitalClockTextView().setTextColor(Color.WHITE);

                    getWeatherIconImageView().clearColorFilter();

                    setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
                    setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);

                    mActiveScreenBatteryLevelColor = Color.BLACK;
                } else if (isWeatherRadarSatelliteStyle()) {
                    createWearBatteryLevelWhiteView(1);

                    createPhoneBatteryLevelView(2, Color.WHITE);

                    createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                    getWeatherTemperatureTextView().setTextColor(Color.WHITE);
                    getCurrentDateTextView().setTextColor(Color.WHITE);
                    getDigitalClockTextView().setTextColor(Color.WHITE);

                    getWeatherIconImageView().clearColorFilter();

                    setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
                    setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);

                    mActiveScreenBatteryLevelColor = Color.WHITE;
                }
            } else {
                // Square branches also colour the AM/PM view, which create() builds only for
                // square screens. They use margins 6, 0, 0, 6 for the batteries, matching
                // prepareSquareActiveView.
                if (isWeatherRadarStyle()) {
                    // square weather-radar
                    createWearBatteryLevelWhiteView( 2);

                    createPhoneBatteryLevelView( 2, Color.WHITE);

                    createRadarLineImageView(R.drawable.weather_radar_square_kreska);

                    getWeatherTemperatureTextView().setTextColor(Color.WHITE);
                    getCurrentDateTextView().setTextColor(Color.WHITE);
                    getDigitalClockTextView().setTextColor(Color.WHITE);
                    getDigitalClockAMPMTextView().setTextColor(Color.WHITE);

                    getWeatherIconImageView().clearColorFilter();

                    setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
                    setMargin(getPhoneBatteryLevelView(), 6, 0, 0, 6);

                    mActiveScreenBatteryLevelColor = Color.WHITE;
                } else if (isWeatherRadarWhiteStyle()) {
                    // square weather-radar white
                    createWearBatteryLevelBlackView( 2);

                    createPhoneBatteryLevelView( 2, Color.BLACK);

                    // Square white is the only style with its own line drawable on square screens.
                    // Styles 3, 4 and 5 share the drawable the round white style uses.
                    createRadarLineImageView(R.drawable.weather_radar_square_white_kreska_czarna);

                    getWeatherTemperatureTextView().setTextColor(Color.WHITE);
                    getCurrentDateTextView().setTextColor(Color.WHITE);
                    getDigitalClockTextView().setTextColor(Color.WHITE);
                    getDigitalClockAMPMTextView().setTextColor(Color.WHITE);

                    // Square white is the one branch that tints the weather icon black instead of
                    // clearing its filter, so the light icon set stays visible on the white
                    // background.
                    getWeatherIconImageView().setColorFilter(Color.BLACK);

                    setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
                    setMargin(getPhoneBatteryLevelView(), 6, 0, 0, 6);

                    mActiveScreenBatteryLevelColor = Color.BLACK;
                } else if (isWeatherRadar2Style() || isWeatherRadarTerrainStyle()) {
                    // square weather-radar 2
                    createWearBatteryLevelBlackView( 2);

                    createPhoneBatteryLevelView( 2, Color.BLACK);

                    createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                    // Styles 3 and 5 on square screens colour the temperature and date with a
                    // fixed ARGB colour int, while the clock and AM/PM stay white. The same int is
                    // used in create() and in prepareSquareActiveView.
                    getWeatherTemperatureTextView().setTextColor(-2233238);
                    getCurrentDateTextView().setTextColor(-2233238);
                    getDigitalClockTextView().setTextColor(Color.WHITE);
                    getDigitalClockAMPMTextView().setTextColor(Color.WHITE);

                    getWeatherIconImageView().clearColorFilter();

                    setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
                    setMargin(getPhoneBatteryLevelView(), 6, 0, 0, 6);

                    mActiveScreenBatteryLevelColor = Color.BLACK;
                } else if (isWeatherRadarSatelliteStyle()) {
                    // square weather-satellite
                    createWearBatteryLevelWhiteView( 2);

                    createPhoneBatteryLevelView( 2, Color.WHITE);

                    createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                    getWeatherTemperatureTextView().setTextColor(-2233238);
                    getCurrentDateTextView().setTextColor(-2233238);
                    getDigitalClockTextView().setTextColor(Color.WHITE);
                    getDigitalClockAMPMTextView().setTextColor(Color.WHITE);

                    getWeatherIconImageView().clearColorFilter();

                    setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
                    setMargin(getPhoneBatteryLevelView(), 6, 0, 0, 6);

                    mActiveScreenBatteryLevelColor = Color.WHITE;
                }
            }

            // Fitness colours depend on the mode. In ambient-styled active mode every style gets
            // white text on the same background colour value. In plain active mode the
            // white-background styles (2, 3 and 5) switch to black text and a different background
            // value.
            if (hasFitnessView()) {
                if (isActiveModeInAmbientMode()) {
                    // ambient style
                    if (isWeatherRadarStyle()) {
                        mFitnessView.setTextColor(Color.WHITE);
                        mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    } else if (isWeatherRadarWhiteStyle()) {
                        mFitnessView.setTextColor(Color.WHITE);
                        mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    } else if (isWeatherRadarSatelliteStyle()) {
                        mFitnessView.setTextColor(Color.WHITE);
                        mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    }else if (isWeatherRadar2Style()|| isWeatherRadarTerrainStyle()) {
                        mFitnessView.setTextColor(Color.WHITE);
                        mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    }
                } else {
                    // active style
                    if (isWeatherRadarStyle()) {
                        mFitnessView.setTextColor(Color.WHITE);
                        mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    } else if (isWeatherRadarWhiteStyle()) {
                        mFitnessView.setTextColor(Color.BLACK);
                        mFitnessView.setInteractiveModeBackgroundColor(1073741824);
                    } else if (isWeatherRadarSatelliteStyle()) {
                        mFitnessView.setTextColor(Color.WHITE);
                        mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    } else if (isWeatherRadar2Style() || isWeatherRadarTerrainStyle()) {
                        mFitnessView.setTextColor(Color.BLACK);
                        mFitnessView.setInteractiveModeBackgroundColor(1073741824);
                    }
                }
            }
            // The wind indicator tint depends on the style just applied, so it is recomputed here
            // rather than left to the next prepare pass.
            updateWindIndicatorStyle();
            // The old bitmap is recycled before it is replaced, which frees its pixel memory at
            // once instead of waiting for garbage collection. The field is nulled so no reference
            // to a recycled bitmap remains here.
            if (mBackgroundImage != null) {
                mBackgroundImage.recycle();
                mBackgroundImage = null;
            }
            // createBitmapBackground returns null when mStyle matches none of its branches, so the
            // background image may be null after this call.
            setBackgroundImage(createBitmapBackground());

            // requestLayout, then invalidation, then a data refresh, so the recreated views are
            // measured, redrawn and refilled with current values in that order.
            mBackgroundColor = getBackgroundColor();
            requestLayout();
            needToInvalidate();
            onViewNeedToInvalidateData();
        }
    }
    /**
     * Settings can change the radar type or the wind indicator flag, and both feed the tint chosen
     * in updateWindIndicatorStyle. The tint is therefore recomputed after the superclass has
     * handled the new settings.
     */
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        super.onUpdateWatchFaceSettings( settings);
        updateWindIndicatorStyle();
    }
    /**
     * Picks the colour filter for the wind indicator. For style 1, the radar type
     * "radar_sattelite_infrared" with the wind indicator enabled gives red. Otherwise the tint is
     * getWindIndicatorColor() in active mode, or the ambient text colour in ambient-styled active
     * mode. For example, style 3 in active mode gets a black filter. Nothing happens when the
     * indicator view does not exist.
     */
    private void updateWindIndicatorStyle() {
        if (isWeatherRadarStyle()) {
            // Checking mSettings and getRadarType() for null first keeps the equals call from
            // throwing. The comparison is exact and case-sensitive, so any other spelling of the
            // radar type falls through to the normal colours.
            if (mSettings != null && mSettings.getRadarType() != null && mSettings.getRadarType().equals("radar_sattelite_infrared") && mSettings.canShowWindIndicator()) {
                if (getWindIndicatorImageView() != null) {
                    getWindIndicatorImageView().setColorFilter(Color.RED);
                }
            } else {
                if (getWindIndicatorImageView() != null) {
                    // The ambient text colour is used when the active face is drawn in ambient
                    // style, so the indicator follows the same palette as the other text.
                    if (!isActiveModeInAmbientMode()) {
                        getWindIndicatorImageView().setColorFilter(getWindIndicatorColor());
                    } else {
                        getWindIndicatorImageView().setColorFilter(getAmbientTextColor());
                    }
                }
            }
        } else {
            if (getWindIndicatorImageView() != null) {
                if (!isActiveModeInAmbientMode()) {
                    getWindIndicatorImageView().setColorFilter(getWindIndicatorColor());
                } else {
                    getWindIndicatorImageView().setColorFilter(getAmbientTextColor());
                }
            }
        }
    }

    /**
     * Only delegates to the superclass; no style-specific work happens here.
     */
    protected void setStyle(int style) {
        super.setStyle(style);
    }

    /**
     * Maps mStyle to a face name, and any value outside the five styles gets style 1's name.
     * onUpdateStyle only reacts to the first of these names, and create() reads the stored style
     * under that same key.
     */
    public String getName() {
        if (isWeatherRadarStyle()) {
            return "WeatherRadarWatchface";
        } else if (isWeatherRadarWhiteStyle()) {
            return "WeatherRadarWhiteWatchface";
        } else if (isWeatherRadar2Style()) {
            return "WeatherRadar2Watchface";
        } else if (isWeatherRadarSatelliteStyle()) {
            return "WeatherRadarSatelliteWatchface";
        } else if (isWeatherRadarTerrainStyle()) {
            return "WeatherRadarTerrainWatchface";
        }

        return "WeatherRadarWatchface";
    }

    /**
     * Every style uses the same icon-set prefix; colour differences for the weather icon come from
     * colour filters instead.
     */
    protected String getIconSet() {
        return "svg_mini_white_";
    }
    /**
     * White for styles 1 and 4, black otherwise. This matches getWindIndicatorColor and is the
     * opposite of getBackgroundColor for styles 1, 2, 3 and 5.
     */
    protected String getWindIndicatorStyle() {
        return isWeatherRadarStyle() || isWeatherRadarSatelliteStyle() ? "white" : "black";
    }

    protected int getWindIndicatorColor() {
        return isWeatherRadarStyle() || isWeatherRadarSatelliteStyle() ? Color.WHITE : Color.BLACK;
    }

    /**
     * Only round screens show the hourly forecast in active state. create() builds the active
     * hourly view only in the round branches.
     */
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        return mIsRound;
    }

    /**
     * Order matters. The dimension fields are read first. Then the superclass create runs. Then
     * mStyle is resolved, because every following branch tests it. Then the style-specific views
     * are created, followed by the shared views, and finally the background, which also depends on
     * mStyle.
     */
    protected void create() {
        iw_weather_radar_hour_text_size = getResources().getDimension(R.dimen.iw_weather_radar_hour_text_size);
        iw_weather_radar_am_pm_text_size = getResources().getDimension(R.dimen.iw_weather_radar_am_pm_text_size);
        iw_weather_radar_date_text_size = getResources().getDimension(R.dimen.iw_weather_radar_date_text_size);
        iw_weather_radar_weather_text_size = getResources().getDimension(R.dimen.iw_weather_radar_weather_text_size);

        // Truncating cuts off any fractional pixel. For example, a resource size of 37.5 px gives
        // 37, used as both width and height of the weather icon.
        iw_weather_radar_weather_icon_size = (int) getResources().getDimension(R.dimen.iw_weather_radar_weather_icon_size);

        iw_weather_radar_hour_pos_y = getResources().getDimension(R.dimen.iw_weather_radar_hour_pos_y);
        iw_weather_radar_row_pos_y = getResources().getDimension(R.dimen.iw_weather_radar_row_pos_y);

        super.create();
        // A two-step fallback: an already set style is kept, a stored setting under the style 1
        // name comes next, and STYLE_WEATHER_RADAR is the final default.
        if (!hasStyle()) {
            mStyle = WearSettings.getStyle("WeatherRadarWatchface");
        }
        if (!hasStyle()) {
            mStyle = STYLE_WEATHER_RADAR;
        }
        // Computed after mStyle is resolved, so it reflects the stored or default style: white for
        // styles 2, 3 and 5, black for the rest.
        mBackgroundColor = getBackgroundColor();

        if (mIsRound) {
            // WearSettings supplies a device check. A bottom inset also counts, so any round
            // screen with a cut-off lower edge gets the smaller 10 dp forecast offset in layout.
            mHasFlatTire = WearSettings.isMotorolaMoto360() || mHasInsetBottom;

            // Every round branch creates both ambient and active hourly views, the clock
            // background drawable with padding 10, 0, 10, 0, and the same icon margins and hourly
            // paddings. The branches differ only in line drawable, battery view colour and
            // mActiveScreenBatteryLevelColor.
            if (isWeatherRadarStyle()) {
                // round weather-radar
                createRadarLineImageView(R.drawable.weather_radar_round_kreska);

                createWeatherIconImageView();
                // Temperature and clock use the condensed typeface and the date uses the light
                // typeface, all at size 28 in white. prepareRoundActiveView later replaces the
                // sizes with the pixel dimensions read above and switches the date to the
                // condensed face.
                createWeatherTemperatureTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);

                createCurrentDateTextView( createRobotoLightTypeface(), 28, Color.WHITE);

                createDigitalClockTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);

                createWearBatteryLevelWhiteView( 1);
                createPhoneBatteryLevelView( 2, Color.WHITE);
                createAmbientHourlyWeatherView();
                createActiveHourlyWeatherView();
                createWindIndicatorImageView();
                // radar_animated_text_size and radar_animated_size come from the base view; layout
                // methods reuse radar_animated_size to size the frame as a square.
                createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
                createStationIdTextView();
                createCityInAmbientTextView();
                createRadarDataTimestampTextView();
                createWatchfaceMessageTextView();

                // This drawable becomes the clock background in prepareRoundActiveView, so it must
                // exist before any round prepare pass runs.
                createDigitalClockBackgroundDrawable(10, 0, 10, 0);
                setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
                setPadding(getAmbientHourlyWeatherView(), 15, 0, 15, 0);
                setPadding(getActiveHourlyWeatherView(), 15, 0, 15, 0);

                mActiveScreenBatteryLevelColor = Color.WHITE;
            } else if (isWeatherRadarWhiteStyle()) {
                // round weather-radar white
                createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                createWeatherIconImageView();
                createWeatherTemperatureTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);

                createCurrentDateTextView( createRobotoLightTypeface(), 28, Color.WHITE);

                createDigitalClockTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);

                createWearBatteryLevelBlackView( 1);
                createPhoneBatteryLevelView( 2, Color.BLACK);
                createAmbientHourlyWeatherView();
                createActiveHourlyWeatherView();
                createWindIndicatorImageView();
                createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
                createStationIdTextView();
                createCityInAmbientTextView();
                createRadarDataTimestampTextView();
                createWatchfaceMessageTextView();

                createDigitalClockBackgroundDrawable(10, 0, 10, 0);
                setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
                setPadding(getAmbientHourlyWeatherView(), 15, 0, 15, 0);
                setPadding(getActiveHourlyWeatherView(), 15, 0, 15, 0);

                mActiveScreenBatteryLevelColor = Color.BLACK;
            } else if (isWeatherRadar2Style() || isWeatherRadarTerrainStyle()) {
                // round weather-radar 2
                createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                createWeatherIconImageView();
                createWeatherTemperatureTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);

                createCurrentDateTextView( createRobotoLightTypeface(), 28, Color.WHITE);

                createDigitalClockTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);

                createWearBatteryLevelBlackView( 1);
                createPhoneBatteryLevelView( 2, Color.BLACK);
                createAmbientHourlyWeatherView();
                createActiveHourlyWeatherView();
                createWindIndicatorImageView();
                createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
                createStationIdTextView();
                createCityInAmbientTextView();
                createRadarDataTimestampTextView();
                createWatchfaceMessageTextView();

                createDigitalClockBackgroundDrawable(10, 0, 10, 0);
                setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
                setPadding(getAmbientHourlyWeatherView(), 15, 0, 15, 0);
                setPadding(getActiveHourlyWeatherView(), 15, 0, 15, 0);

                mActiveScreenBatteryLevelColor = Color.BLACK;
            } else if (isWeatherRadarSatelliteStyle()) {
                createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                createWeatherIconImageView();
                createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, Color.WHITE);

                createCurrentDateTextView(createRobotoLightTypeface(), 28, Color.WHITE);

                createDigitalClockTextView(createRobotoCondensedTypeface(), 28, Color.WHITE);

                createWearBatteryLevelWhiteView( 1);
                createPhoneBatteryLevelView(2, Color.WHITE);
                createAmbientHourlyWeatherView();
                createActiveHourlyWeatherView();
                createWindIndicatorImageView();
                createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
                createStationIdTextView();
                createCityInAmbientTextView();
                createRadarDataTimestampTextView();
                createWatchfaceMessageTextView();

                createDigitalClockBackgroundDrawable(10, 0, 10, 0);
                setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
                setPadding(getAmbientHourlyWeatherView(), 15, 0, 15, 0);
                setPadding(getActiveHourlyWeatherView(), 15, 0, 15, 0);

                mActiveScreenBatteryLevelColor = Color.WHITE;
            }

        } else {
            // Square branches create the AM/PM view at size 14 and no active hourly view. This
            // keeps them in line with canShowHourlyForecastOnWatchFaceActiveState returning false
            // for square screens.
            if (isWeatherRadarStyle()) {
                // square weather-radar
                createRadarLineImageView(R.drawable.weather_radar_square_kreska);

                createWeatherIconImageView();
                createWeatherTemperatureTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);

                createCurrentDateTextView( createRobotoLightTypeface(), 28, Color.WHITE);

                createDigitalClockTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);
                createDigitalClockAMPMTextView(createRobotoCondensedTypeface(), 14, Color.WHITE);

                // The wear battery uses position argument 2 here, the same value
                // prepareSquareActiveView sets as its numeric value position.
                createWearBatteryLevelWhiteView( 2);

                createPhoneBatteryLevelView( 2, Color.WHITE);
                createAmbientHourlyWeatherView();
                createWindIndicatorImageView();
                createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
                createStationIdTextView();
                createCityInAmbientTextView();
                createRadarDataTimestampTextView();
                createWatchfaceMessageTextView();

                mActiveScreenBatteryLevelColor = Color.WHITE;
            } else if (isWeatherRadarWhiteStyle()) {
                // square weather-radar white
                createRadarLineImageView(R.drawable.weather_radar_square_white_kreska_czarna);

                createWeatherIconImageView();
                createWeatherTemperatureTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);

                createCurrentDateTextView( createRobotoLightTypeface(), 28, Color.WHITE);

                createDigitalClockTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);
                createDigitalClockAMPMTextView( createRobotoCondensedTypeface(), 14, Color.WHITE);

                createWearBatteryLevelBlackView( 2);

                createPhoneBatteryLevelView( 2, Color.BLACK);
                createAmbientHourlyWeatherView();
                createWindIndicatorImageView();
                createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
                createStationIdTextView();
                createCityInAmbientTextView();
                createRadarDataTimestampTextView();
                createWatchfaceMessageTextView();

                mActiveScreenBatteryLevelColor = Color.BLACK;
            } else if (isWeatherRadar2Style() || isWeatherRadarTerrainStyle()) {
                // square weather-radar 2
                createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                createWeatherIconImageView();
                // Styles 3 and 5 start with the fixed colour int for temperature and date, while
                // the clock and AM/PM are white. onUpdateStyle and prepareSquareActiveView reapply
                // the same split.
                createWeatherTemperatureTextView( createRobotoCondensedTypeface(), 28, -2233238);

                createCurrentDateTextView( createRobotoLightTypeface(), 28, -2233238);

                createDigitalClockTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);
                createDigitalClockAMPMTextView( createRobotoCondensedTypeface(), 14, Color.WHITE);

                createWearBatteryLevelBlackView( 2);

                createPhoneBatteryLevelView( 2, Color.BLACK);
                createAmbientHourlyWeatherView();
                createWindIndicatorImageView();
                createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
                createStationIdTextView();
                createCityInAmbientTextView();
                createRadarDataTimestampTextView();
                createWatchfaceMessageTextView();

                mActiveScreenBatteryLevelColor = Color.BLACK;
            } else if (isWeatherRadarSatelliteStyle()) {
                // square weather-satellite
                createRadarLineImageView(R.drawable.weather_radar_square_kreska_2);

                createWeatherIconImageView();
                createWeatherTemperatureTextView( createRobotoCondensedTypeface(), 28, -2233238);

                createCurrentDateTextView( createRobotoLightTypeface(), 28, -2233238);

                createDigitalClockTextView( createRobotoCondensedTypeface(), 28, Color.WHITE);
                createDigitalClockAMPMTextView( createRobotoCondensedTypeface(), 14, Color.WHITE);

                createWearBatteryLevelWhiteView( 2);

                createPhoneBatteryLevelView( 2, Color.WHITE);
                createAmbientHourlyWeatherView();
                createWindIndicatorImageView();
                createAnimatedRadarFrameView(radar_animated_text_size, radar_animated_size);
                createStationIdTextView();
                createCityInAmbientTextView();
                createRadarDataTimestampTextView();
                createWatchfaceMessageTextView();

                mActiveScreenBatteryLevelColor = Color.WHITE;
            }
        }
        // Shared views are created after the style branches for every style and shape. The
        // heart-rate monitor view is created with "right" and black, and the prepare methods later
        // override its colour.
        createDefaultAmbientLayout();
        createFitnessView();
        createTapLockView();
        createHeartRateMonitorView("right", Color.BLACK);

        // Only round screens move the tap lock inward with margins. Square layout places it at the
        // bottom centre instead.
        if (mIsRound) {
            setMargin(mTapLockView, 0, 30, 42, 0);
        }

        // The background is built last, once mStyle is final, because createBitmapBackground picks
        // its drawables from the style.
        setBackgroundImage(createBitmapBackground());
    }

    /**
     * Fills the clock, AM/PM and date views. mSimpleDateFormat is shared and changed by
     * applyPattern, so each format call must follow its own pattern change. The time is formatted
     * before the date pattern replaces it. Every view access is null-checked because round screens
     * have no AM/PM view.
     */
    protected void formatTimeAndDate(int hour, Date date) {
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        boolean is24h = mSettings.isTimeFormat24h();

        // "H:mm" gives 24-hour time without a leading zero on the hour, for example "13:05".
        // "h:mm" gives 12-hour time, for example "1:05".
        mSimpleDateFormat.applyPattern(is24h ? "H:mm" : "h:mm");
        if (is24h) {
            if (mDigitalClockTextView != null)
                mDigitalClockTextView.setText(mSimpleDateFormat.format(date));
            if (mDigitalClockAMPMTextView != null)
                mDigitalClockAMPMTextView.setText("");
        } else {
            // Outside interactive mode, and when not in ambient-styled active mode, the suffix
            // from DateUtils.getAMPM is added to the time. The last two characters get a
            // superscript span and a relative-size span.
            if (!mIsInInteractiveMode && !isActiveModeInAmbientMode) {
                if (mDigitalClockTextView != null) {
                    String digitalClockString = mSimpleDateFormat.format(date) + DateUtils.getAMPM(hour, "PM", "AM");
                    // Worked example: "1:05" plus a two-character suffix gives a 6-character
                    // string, so both spans cover indices 4 to 6, exactly the suffix. A suffix of
                    // any other length would put the spans on the wrong characters.
                    int digitalClockStringLength = digitalClockString.length();
                    SpannableStringBuilder mSpannableDigitalClockString = new SpannableStringBuilder(digitalClockString);
                    mSpannableDigitalClockString.setSpan(STYLE_SPAN_SUPERSCRIPT, digitalClockStringLength - 2, digitalClockStringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannableDigitalClockString.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, digitalClockStringLength - 2, digitalClockStringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDigitalClockTextView.setText(mSpannableDigitalClockString);
                }
                if (mDigitalClockAMPMTextView != null)
                    mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(hour, "PM", "AM"));
            } else {
                // Round screens in interactive or ambient-styled mode keep the suffix inline but
                // use the larger relative-size span. They clear the AM/PM view.
                if (mIsRound) {
                    if (mDigitalClockTextView != null) {
                        String digitalClockString = mSimpleDateFormat.format(date) + DateUtils.getAMPM(hour, "PM", "AM");
                        int digitalClockStringLength = digitalClockString.length();
                        SpannableStringBuilder mSpannableDigitalClockString = new SpannableStringBuilder(digitalClockString);
                        mSpannableDigitalClockString.setSpan(STYLE_SPAN_SUPERSCRIPT, digitalClockStringLength - 2, digitalClockStringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mSpannableDigitalClockString.setSpan(STYLE_SPAN_RELATIVE_SIZE_04, digitalClockStringLength - 2, digitalClockStringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mDigitalClockTextView.setText(mSpannableDigitalClockString);
                    }
                    if (mDigitalClockAMPMTextView != null)
                        mDigitalClockAMPMTextView.setText("");
                } else {
                    // Square screens in interactive or ambient-styled mode show the bare time and
                    // put the suffix into the separate AM/PM view, which layoutSquareActiveView
                    // positions next to the clock.
                    if (mDigitalClockTextView != null)
                        mDigitalClockTextView.setText(mSimpleDateFormat.format(date));
                    if (mDigitalClockAMPMTextView != null)
                        mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(hour, "PM", "AM"));
                }
            }
        }
        // The full date "EEE d MMM" is used outside interactive and ambient-styled modes, for
        // example a weekday, day and month such as "Tue 5 Mar". Day and month names follow the
        // formatter's locale.
        if (!mIsInInteractiveMode && !isActiveModeInAmbientMode) {   // show full date
            mSimpleDateFormat.applyPattern("EEE d MMM");

            if (mCurrentDateTextView != null)
                mCurrentDateTextView.setText(mSimpleDateFormat.format(date));
        } else {
            if (mIsRound) {
                // Round screens show month first and upper-case it, so 5 March becomes something
                // like "MAR 5". toUpperCase uses the default locale.
                mSimpleDateFormat.applyPattern("MMM d");

                if (mCurrentDateTextView != null)
                    mCurrentDateTextView.setText(mSimpleDateFormat.format(date).toUpperCase());
            } else {
                // Square screens show day first, for example "5 Mar", without case change.
                mSimpleDateFormat.applyPattern("d MMM");

                if (mCurrentDateTextView != null)
                    mCurrentDateTextView.setText(mSimpleDateFormat.format(date));
            }
        }
    }

    /**
     * Only delegates to the superclass; the background bitmap is not recycled here.
     */
    public void destroy() {
        super.destroy();
    }


    /**
     * White for styles 2, 3 and 5. Black for style 1, style 4 and any unknown value. onUpdateStyle
     * and create store this in mBackgroundColor.
     */
    protected int getBackgroundColor() {
        return isWeatherRadarWhiteStyle() || isWeatherRadar2Style() || isWeatherRadarTerrainStyle() ? Color.WHITE : Color.BLACK;
    }

    /**
     * Sets fonts, pixel sizes, colours and visibility of the round active face. In active mode
     * text is white; in ambient-styled active mode it takes the ambient text colour. It then
     * configures batteries, fitness, tap lock and heart rate, and finishes with the wind tint. All
     * three style branches set the same values, so round faces look alike here and differ through
     * background and line drawable.
     */
    protected void prepareRoundActiveView() {
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        int ambientTextColor = getAmbientTextColor();
        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();

        // The date margin is reset to zero on every pass, so margins set by another layout do not
        // carry over.
        setMargin(getCurrentDateTextView(), 0, 0, 0, 0);

        if (hasHeartRateMonitorView()) {
            setMargin(mHeartRateMonitorView, 8, 4, 4, 8);
            mHeartRateMonitorView.setTextAlign("right");
        }

        // The ambient layout container is rebuilt to match what is visible. When both weather and
        // date are hidden, none of the three builders runs and the previous container stays.
        if (canShowCurrentWeather && canShowCurrentDate) {
            createDefaultAmbientLayout();
        } else if (!canShowCurrentWeather && canShowCurrentDate) {
            createDateAmbientLayout();
        } else if (canShowCurrentWeather && !canShowCurrentDate) {
            createWeatherAmbientLayout();
        }

        if (isWeatherRadarStyle()) {
            TextView mWeatherTemperatureTextView = getWeatherTemperatureTextView();
            // Text sizes come from the pixel dimensions read in create(), replacing the size 28
            // used when the views were created.
            mWeatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
            setTextSizeInPX(mWeatherTemperatureTextView, iw_weather_radar_weather_text_size);

            // Alpha is forced to full opacity on each pass, so any alpha left from an earlier pass
            // does not carry over into this mode.
            mWeatherTemperatureTextView.setAlpha(1f);
            mWeatherTemperatureTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mWeatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mDigitalClockTextView = getDigitalClockTextView();
            mDigitalClockTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            mDigitalClockTextView.setVisibility(View.VISIBLE);
            mDigitalClockTextView.setTypeface(createRobotoCondensedTypeface());
            setTextSizeInPX(mDigitalClockTextView, iw_weather_radar_hour_text_size);

            mDigitalClockTextView.setAlpha(1f);
            mDigitalClockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mDigitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mCurrentDateTextView = getCurrentDateTextView();
            mCurrentDateTextView.setTypeface(createRobotoCondensedTypeface());
            setTextSizeInPX(mCurrentDateTextView, iw_weather_radar_date_text_size);

            mCurrentDateTextView.setAlpha(1f);
            mCurrentDateTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mCurrentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

            ImageView mWeatherIconImageView = getWeatherIconImageView();
            mWeatherIconImageView.setAlpha(1f);
            mWeatherIconImageView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);

            setMarginBottom(getActiveHourlyWeatherView(), 0);
            // The clock is pushed 46 down from its top, and the background drawable built in
            // create() is put behind it.
            setMarginTop(mDigitalClockTextView, 46);
            mDigitalClockTextView.setBackground(getDigitalClockBackgroundDrawable());
        } else if (isWeatherRadarWhiteStyle()) {
            TextView mWeatherTemperatureTextView = getWeatherTemperatureTextView();

            mWeatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
            setTextSizeInPX( mWeatherTemperatureTextView, iw_weather_radar_weather_text_size);

            mWeatherTemperatureTextView.setAlpha(1f);
            mWeatherTemperatureTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mWeatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mDigitalClockTextView = getDigitalClockTextView();
            mDigitalClockTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            mDigitalClockTextView.setVisibility(View.VISIBLE);
            mDigitalClockTextView.setTypeface(createRobotoCondensedTypeface());

            setTextSizeInPX( mDigitalClockTextView, iw_weather_radar_hour_text_size);
            mDigitalClockTextView.setAlpha(1f);
            mDigitalClockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mDigitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mCurrentDateTextView = getCurrentDateTextView();
            mCurrentDateTextView.setTypeface(createRobotoCondensedTypeface());
            setTextSizeInPX( mCurrentDateTextView, iw_weather_radar_date_text_size);

            mCurrentDateTextView.setAlpha(1f);
            mCurrentDateTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mCurrentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

            ImageView mWeatherIconImageView = getWeatherIconImageView();
            mWeatherIconImageView.setAlpha(1f);
            mWeatherIconImageView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);

            setMarginBottom(getActiveHourlyWeatherView(), 0);
            setMarginTop(mDigitalClockTextView, 46);
            mDigitalClockTextView.setBackground(getDigitalClockBackgroundDrawable());
        } else if (isWeatherRadar2Style() || isWeatherRadarSatelliteStyle() || isWeatherRadarTerrainStyle()) {
            TextView mWeatherTemperatureTextView = getWeatherTemperatureTextView();
            mWeatherTemperatureTextView.setTypeface(createRobotoCondensedTypeface());
            setTextSizeInPX( mWeatherTemperatureTextView, iw_weather_radar_weather_text_size);

            mWeatherTemperatureTextView.setAlpha(1f);
            mWeatherTemperatureTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mWeatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mDigitalClockTextView = getDigitalClockTextView();
            mDigitalClockTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            mDigitalClockTextView.setVisibility(View.VISIBLE);
            mDigitalClockTextView.setTypeface(createRobotoCondensedTypeface());
            setTextSizeInPX( mDigitalClockTextView, iw_weather_radar_hour_text_size);

            mDigitalClockTextView.setAlpha(1f);
            mDigitalClockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mDigitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mCurrentDateTextView = getCurrentDateTextView();
            mCurrentDateTextView.setTypeface(createRobotoCondensedTypeface());
            setTextSizeInPX( mCurrentDateTextView, iw_weather_radar_date_text_size);

            mCurrentDateTextView.setAlpha(1f);
            mCurrentDateTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mCurrentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

            ImageView mWeatherIconImageView = getWeatherIconImageView();
            mWeatherIconImageView.setAlpha(1f);
            mWeatherIconImageView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);

            setMarginBottom(getActiveHourlyWeatherView(), 0);
            setMarginTop( mDigitalClockTextView, 46);
            mDigitalClockTextView.setBackground( getDigitalClockBackgroundDrawable());
        }

        // Weather icon and temperature follow isCurrentWeatherVisible, and the date follows
        // isCurrentDateVisible. The clock is always shown.
        getWeatherIconImageView().setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        getWeatherTemperatureTextView().setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        getDigitalClockTextView().setVisibility(View.VISIBLE);
        getCurrentDateTextView().setVisibility(canShowCurrentDate ? View.VISIBLE : View.GONE);
        // Normal active mode reads the active-screen battery settings; ambient-styled active mode
        // reads the ambient-screen settings. layoutRoundActiveView repeats the same split to place
        // the batteries.
        if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen()) {
                getWearBatteryLevelView().setVisibility(View.VISIBLE);
            } else {
                getWearBatteryLevelView().setVisibility(View.GONE);
            }
            if (mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                getPhoneBatteryLevelView().setVisibility(View.VISIBLE);
            } else {
                getPhoneBatteryLevelView().setVisibility(View.GONE);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen()) {
                getWearBatteryLevelView().setVisibility(View.VISIBLE);
            } else {
                getWearBatteryLevelView().setVisibility(View.GONE);
            }
            if (mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                getPhoneBatteryLevelView().setVisibility(View.VISIBLE);
            } else {
                getPhoneBatteryLevelView().setVisibility(View.GONE);
            }
        }
        // The ambient hourly strip is always hidden in this active view. The active strip is only
        // switched on when forecasts on active are enabled.
        if (getAmbientHourlyWeatherView() != null) {
            getAmbientHourlyWeatherView().setVisibility(View.GONE);
        }
        if (getActiveHourlyWeatherView() != null && mSettings.canShowForecastOnActive()) {
            getActiveHourlyWeatherView().setVisibility(View.VISIBLE);
        }
        if (mSettings.canShowWindIndicator()) {
            getWindIndicatorImageView().setVisibility(View.VISIBLE);
        }
        // The animated radar frame gets 8 on every side when it exists; layout sets its size and
        // right-centred gravity.
        if (getAnimatedRadarFrameView() != null) {
            setMargin(getAnimatedRadarFrameView(), 8, 8, 8, 8);
        }

        // The background image is allowed to be drawn in every prepare path, active and ambient
        // alike.
        mCanDrawBackgroundImage = true;
        // Round positions are 1 for wear and 2 for phone. These match the arguments passed when
        // the battery views were created. All four style branches below then set the same margins.
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);
        if (isWeatherRadarStyle()) {
            setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
            setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);
        } else if (isWeatherRadarWhiteStyle()) {
            setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
            setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);
        } else if (isWeatherRadar2Style() || isWeatherRadarTerrainStyle()) {
            setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
            setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);
        } else if (isWeatherRadarSatelliteStyle()) {
            setMargin(getWearBatteryLevelView(), 0, 10, 0, 2);
            setMargin(getPhoneBatteryLevelView(), 0, 10, 0, 2);
        }

        // Active mode tints with mActiveScreenBatteryLevelColor from create or onUpdateStyle;
        // ambient-styled mode uses the ambient text colour.
        if (getWearBatteryLevelView() != null)
            getWearBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        if (getPhoneBatteryLevelView() != null)
            getPhoneBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);

        // The fitness view gets an arc style with centred text and a 4 dp stroke.
        // Math.round(google_fit_text_size * 0.75f) sets the unit size; for example, a text size of
        // 18 gives 13.5, rounded to 14.
        if (hasFitnessView()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(4f);
            mFitnessView.setTextSize(google_fit_text_size);
            mFitnessView.setUnitSize(Math.round(google_fit_text_size * 0.75f));
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);
            mFitnessView.setCanUseMultipleValues(true);

            // In ambient-styled mode the fitness view draws no background and uses the ambient
            // text colour in every style. In active mode it draws a background: black text on
            // white for styles 2, 3 and 5, and white text on black for styles 1 and 4.
            if (isActiveModeInAmbientMode) {
                mFitnessView.setCanDrawBackground(false);
                if (isWeatherRadarStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                } else if (isWeatherRadarWhiteStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                } else if (isWeatherRadarSatelliteStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                }else if (isWeatherRadar2Style()|| isWeatherRadarTerrainStyle()) {
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                }
            } else {
                mFitnessView.setCanDrawBackground(true);
                if (isWeatherRadarStyle()) {
                    mFitnessView.setTextColor(Color.WHITE);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    mFitnessView.setBackgroundColor(Color.BLACK);
                } else if (isWeatherRadarWhiteStyle()) {
                    mFitnessView.setTextColor(Color.BLACK);
                    mFitnessView.setInteractiveModeBackgroundColor(1073741824);
                    mFitnessView.setBackgroundColor(Color.WHITE);
                } else if (isWeatherRadarSatelliteStyle()) {
                    mFitnessView.setTextColor(Color.WHITE);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    mFitnessView.setBackgroundColor(Color.BLACK);
                } else if (isWeatherRadar2Style()|| isWeatherRadarTerrainStyle()) {
                    mFitnessView.setTextColor(Color.BLACK);
                    mFitnessView.setInteractiveModeBackgroundColor(1073741824);
                    mFitnessView.setBackgroundColor(Color.WHITE);
                }
            }
            setMargin(mFitnessView, 8, 4, 4, 4);
        }
        if (hasTapLockView()) {
            // The tap lock and heart-rate text share the battery colour in active mode, so all
            // small indicators match the style's foreground colour.
            mTapLockView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        // The wind tint is applied last. It uses the same ambient or active decision as the
        // colours above.
        updateWindIndicatorStyle();
    }

    /**
     * Uses the superclass default ambient preparation, keeps the background image drawable, and
     * tints each battery with the ambient battery colour, but only when that battery is enabled
     * for the ambient screen.
     */
    protected void prepareRoundAmbientView() {
        prepareDefaultRoundAmbientView();
        mCanDrawBackgroundImage = true;

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen())
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen())
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
    }

    /**
     * Positions the round active face. The clock is sized, placed at the configured Y and centred
     * horizontally. Then, in every style branch alike, the message, wind indicator and radar line
     * are centred, the ambient container is aligned at the row Y, and the hourly forecast is
     * placed. Batteries, animated frame, fitness, heart rate and tap lock follow.
     */
    protected void layoutRoundActiveView() {
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        boolean canShowForecastOnActive = mSettings.canShowForecastOnActive();

        setViewSize( getDigitalClockTextView(), -2, -2);
        setY( getDigitalClockTextView(), iw_weather_radar_hour_pos_y);

        alignCenterHorizontal( getDigitalClockTextView());
        if (isWeatherRadarStyle()) {
            setViewSizePx( getWeatherIconImageView(), iw_weather_radar_weather_icon_size, iw_weather_radar_weather_icon_size);
            setViewSize( getWeatherTemperatureTextView(), -2, -2);
            setViewSize( getCurrentDateTextView(), -2, -2);
            setViewSize( getWearBatteryLevelView(), -2, -2);
            setViewSize( getPhoneBatteryLevelView(), -2, -2);
            setViewSize( getActiveHourlyWeatherView(), -1, 60);
            setViewSize( getWindIndicatorImageView(), -2, -2);
            setViewSize( getWatchfaceMessageTextView(), -1, -2);
            setViewSize( getRadarDataTimestampTextView(), -2, -2);
            setViewSize( getRadarLineImageView(), -2, -1);

            setRadarDataTimestampGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            alignCenterInParent( getWatchfaceMessageTextView());
            // Both wind indicator types are centred the same way; any other type leaves the
            // indicator where it was.
            if (mSettings.isWindIndicatorType_WindArrow()) {
                alignCenterInParent( getWindIndicatorImageView());
            } else if (mSettings.isWindIndicatorType_WindBar()) {
                alignCenterInParent( getWindIndicatorImageView());
            }
            alignCenterInParent( getRadarLineImageView());

            // The container holding weather and date is centred horizontally on getCenterX() at
            // the row position from resources, with vertical centring.
            alignContainer(getCenterX(), iw_weather_radar_row_pos_y, mAmbientLayout, Gravity.CENTER_VERTICAL, 1);

            // The hourly forecast sits above the date when the date is visible, otherwise above
            // the temperature, and otherwise near the bottom edge.
            if (isCurrentDateVisible()) {
                alignAbove( getActiveHourlyWeatherView(), getCurrentDateTextView());
            } else if (isCurrentWeatherVisible()) {
                alignAbove( getActiveHourlyWeatherView(), getWeatherTemperatureTextView());
            } else {
                // Worked example: mHeight 400, mInsetBottom 30 and a flat tire with 10 dp equal to
                // 20 px gives y = 350. After bottom alignment the strip is raised by mHeight - y =
                // 50 px, which is the inset plus the 10 dp gap.
                float y = mHeight - mInsetBottom - (mHasFlatTire ? toPxFromDp(10) : toPxFromDp(20));
                alignParentBottom( getActiveHourlyWeatherView());
                getActiveHourlyWeatherView().setY(getActiveHourlyWeatherView().getY() - (mHeight - y));
            }
        }  else if (isWeatherRadarWhiteStyle()) {
            setViewSizePx( getWeatherIconImageView(), iw_weather_radar_weather_icon_size, iw_weather_radar_weather_icon_size);
            setViewSize( getWeatherTemperatureTextView(), -2, -2);
            setViewSize( getCurrentDateTextView(), -2, -2);
            setViewSize( getWearBatteryLevelView(), -2, -2);
            setViewSize( getPhoneBatteryLevelView(), -2, -2);
            setViewSize( getActiveHourlyWeatherView(), -1, 60);
            setViewSize( getWindIndicatorImageView(), -2, -2);
            setViewSize( getWatchfaceMessageTextView(), -1, -2);
            setViewSize( getRadarDataTimestampTextView(), -2, -2);
            setViewSize( getRadarLineImageView(), -2, -1);

            setRadarDataTimestampGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            alignCenterInParent( getWatchfaceMessageTextView());
            if (mSettings.isWindIndicatorType_WindArrow()) {
                alignCenterInParent( getWindIndicatorImageView());
            } else if (mSettings.isWindIndicatorType_WindBar()) {
                alignCenterInParent( getWindIndicatorImageView());
            }
            alignCenterInParent( getRadarLineImageView());

            alignContainer(getCenterX(), iw_weather_radar_row_pos_y, mAmbientLayout, Gravity.CENTER_VERTICAL, 1);

            if (isCurrentDateVisible()) {
                alignAbove( getActiveHourlyWeatherView(), getCurrentDateTextView());
            } else if (isCurrentWeatherVisible()) {
                alignAbove( getActiveHourlyWeatherView(), getWeatherTemperatureTextView());
            } else {
                float y = mHeight - mInsetBottom - (mHasFlatTire ? toPxFromDp(10) : toPxFromDp(20));
                alignParentBottom( getActiveHourlyWeatherView());
                getActiveHourlyWeatherView().setY(getActiveHourlyWeatherView().getY() - (mHeight - y));
            }
        } else if (isWeatherRadar2Style() || isWeatherRadarSatelliteStyle() || isWeatherRadarTerrainStyle()) {
            setViewSizePx( getWeatherIconImageView(), iw_weather_radar_weather_icon_size, iw_weather_radar_weather_icon_size);
            setViewSize( getWeatherTemperatureTextView(), -2, -2);
            setViewSize( getCurrentDateTextView(), -2, -2);
            setViewSize( getWearBatteryLevelView(), -2, -2);
            setViewSize( getPhoneBatteryLevelView(), -2, -2);
            setViewSize( getActiveHourlyWeatherView(), -1, 60);
            setViewSize( getWindIndicatorImageView(), -2, -2);
            setViewSize( getWatchfaceMessageTextView(), -1, -2);
            setViewSize( getRadarDataTimestampTextView(), -2, -2);
            setViewSize( getRadarLineImageView(), -2, -1);

            setRadarDataTimestampGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            alignCenterInParent( getWatchfaceMessageTextView());
            if (mSettings.isWindIndicatorType_WindArrow()) {
                alignCenterInParent( getWindIndicatorImageView());
            } else if (mSettings.isWindIndicatorType_WindBar()) {
                alignCenterInParent( getWindIndicatorImageView());
            }
            alignCenterInParent( getRadarLineImageView());

            alignContainer(getCenterX(), iw_weather_radar_row_pos_y, mAmbientLayout, Gravity.CENTER_VERTICAL, 1);

            if (isCurrentDateVisible()) {
                alignAbove( getActiveHourlyWeatherView(), getCurrentDateTextView());
            } else if (isCurrentWeatherVisible()) {
                alignAbove( getActiveHourlyWeatherView(), getWeatherTemperatureTextView());
            } else {
                float y = mHeight - mInsetBottom - (mHasFlatTire ? toPxFromDp(10) : toPxFromDp(20));
                alignParentBottom( getActiveHourlyWeatherView());
                getActiveHourlyWeatherView().setY(getActiveHourlyWeatherView().getY() - (mHeight - y));
            }
        }

        // One visible battery is centred above the clock. With both visible, they sit side by side
        // and meet at the centre. For example, centerX 200 and a wear view 60 wide give the wear
        // view x 140 and the phone view x 200. With neither enabled, no position is set.
        if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignAbove( getWearBatteryLevelView(), getDigitalClockTextView());
                alignCenterHorizontal( getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignAbove( getPhoneBatteryLevelView(), getDigitalClockTextView());
                alignCenterHorizontal( getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignAbove( getWearBatteryLevelView(), getDigitalClockTextView());
                alignAbove( getPhoneBatteryLevelView(), getDigitalClockTextView());
                int centerX = getCenterX();
                getWearBatteryLevelView().setX(centerX - getViewWidth( getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignAbove( getWearBatteryLevelView(), getDigitalClockTextView());
                alignCenterHorizontal( getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignAbove( getPhoneBatteryLevelView(), getDigitalClockTextView());
                alignCenterHorizontal( getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignAbove( getWearBatteryLevelView(), getDigitalClockTextView());
                alignAbove( getPhoneBatteryLevelView(), getDigitalClockTextView());
                int centerX = getCenterX();
                getWearBatteryLevelView().setX(centerX - getViewWidth( getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        }

        // The animated radar frame is sized as a radar_animated_size square and anchored right and
        // vertically centred.
        if (getAnimatedRadarFrameView() != null) {
            setViewSizePx( getAnimatedRadarFrameView(), radar_animated_size, radar_animated_size);
            setAnimatedRadarFrameGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }

        // When both fitness and heart rate are enabled, fitness takes the left-centre spot. The
        // heart-rate view then either sits centred above the date when forecasts are off, or moves
        // to the left beside the clock.
        if (hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen() && hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {
            setViewSizePx( mFitnessView, google_fit_size, google_fit_size);
            alignParentLeft( mFitnessView);
            alignCenterVertical( mFitnessView);

            setHeartRateMonitorViewSize();
            if (!canShowForecastOnActive) {
                setMargin(mHeartRateMonitorView, 8, 4, 4, 8);
                alignCenterHorizontal( mHeartRateMonitorView);
                alignAbove( mHeartRateMonitorView, mCurrentDateTextView);
            } else {
                setMargin( mHeartRateMonitorView, 42, 30, 0, 0);
                alignParentLeft( mHeartRateMonitorView);
                // This vertically centres the heart-rate view on the clock. For example, clock Y
                // 100, clock height 80 and monitor height 30 give 100 + 25, plus PADDING_2_DP.
                mHeartRateMonitorView.setY(getDigitalClockTextView().getY() + (getViewHeight( getDigitalClockTextView()) - getViewHeight( mHeartRateMonitorView)) * 0.5f + PADDING_2_DP);
            }
        } else if (hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen()) {
            setViewSizePx( mFitnessView, google_fit_size, google_fit_size);
            alignParentLeft( mFitnessView);
            alignCenterVertical( mFitnessView);
        } else if (hasHeartRateMonitorView() && mSettings.canUseHeartRateMonitor()) {
            setHeartRateMonitorViewSize();
            alignCenterVertical( mHeartRateMonitorView);
            alignParentLeft( mHeartRateMonitorView);
        }

        // The tap lock sits at the right edge, vertically centred on the clock with the same
        // formula the heart-rate view uses.
        if (hasTapLockView()) {
            setViewSizePx( mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight( mTapLockView);
            mTapLockView.setY(getDigitalClockTextView().getY() + (getViewHeight( getDigitalClockTextView()) - getViewHeight( mTapLockView)) * 0.5f + PADDING_2_DP);
        }
    }

    /**
     * Round ambient layout is the superclass default with no style-specific changes.
     */
    protected void layoutRoundAmbientView() {
        layoutDefaultRoundAmbientView();
    }

    /**
     * Square counterpart of prepareRoundActiveView. Here the styles really differ. Style 1 uses
     * white text. Style 2 uses black text with a white date. Styles 3, 4 and 5 use the fixed
     * colour int for temperature and date and white for the clock. Styles 1 and 2 hide the date
     * completely, while the third group follows isCurrentDateVisible.
     */
    protected void prepareSquareActiveView() {
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        int ambientTextColor = getAmbientTextColor();
        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();

        setMargin( getCurrentDateTextView(), 0, 0, 0, 0);
        if (hasHeartRateMonitorView()) {
            setMargin( mHeartRateMonitorView, 9, 8, 4, 4);
            mHeartRateMonitorView.setTextAlign("right");
        }

        if (isWeatherRadarStyle()) {
            TextView mWeatherTemperatureTextView = getWeatherTemperatureTextView();
            mWeatherTemperatureTextView.setTypeface( createRobotoCondensedTypeface());
            setTextSizeInPX( mWeatherTemperatureTextView, iw_weather_radar_weather_text_size);

            mWeatherTemperatureTextView.setAlpha(1f);
            mWeatherTemperatureTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mWeatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mDigitalClockTextView = getDigitalClockTextView();
            mDigitalClockTextView.setVisibility(View.VISIBLE);
            mDigitalClockTextView.setTypeface( createRobotoCondensedTypeface());
            setTextSizeInPX( mDigitalClockTextView, iw_weather_radar_hour_text_size);

            mDigitalClockTextView.setAlpha(1f);
            mDigitalClockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mDigitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

            // The AM/PM view is used without a null check, which relies on create() building it
            // for every square style.
            TextView mDigitalClockAMPMTextView = getDigitalClockAMPMTextView();
            mDigitalClockAMPMTextView.setTypeface( createRobotoCondensedTypeface());
            setTextSizeInPX( mDigitalClockAMPMTextView, iw_weather_radar_am_pm_text_size);

            mDigitalClockAMPMTextView.setAlpha(1f);
            mDigitalClockAMPMTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mDigitalClockAMPMTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mCurrentDateTextView = getCurrentDateTextView();
            mCurrentDateTextView.setAlpha(1f);
            mCurrentDateTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mCurrentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

            ImageView mWeatherIconImageView = getWeatherIconImageView();
            mWeatherIconImageView.setAlpha(1f);
            mWeatherIconImageView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);

            // The date is set to GONE here whatever isCurrentDateVisible says, because the style 1
            // square arrangement has no place for it. Style 2 does the same.
            getDigitalClockAMPMTextView().setVisibility(View.VISIBLE);
            getCurrentDateTextView().setVisibility(View.GONE);

            setMargin( getDigitalClockAMPMTextView(), 0, 4, 1, 0);
            setMargin( getWeatherIconImageView(), 0, 0, 8, 8);
            setMargin( getWeatherTemperatureTextView(), 9, 5, 0, 0);
            setMargin( getDigitalClockTextView(), 0, 4, 5, 0);

        } else if (isWeatherRadarWhiteStyle()) {
            TextView mWeatherTemperatureTextView = getWeatherTemperatureTextView();

            mWeatherTemperatureTextView.setTypeface( createRobotoCondensedTypeface());
            setTextSizeInPX( mWeatherTemperatureTextView, iw_weather_radar_weather_text_size);

            mWeatherTemperatureTextView.setAlpha(1f);
            // Square white draws clock, temperature, AM/PM and icon in black, because its
            // background colour is white.
            mWeatherTemperatureTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.BLACK);
            mWeatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mDigitalClockTextView = getDigitalClockTextView();
            mDigitalClockTextView.setVisibility(View.VISIBLE);
            mDigitalClockTextView.setTypeface( createRobotoCondensedTypeface());
            setTextSizeInPX( mDigitalClockTextView, iw_weather_radar_hour_text_size);

            mDigitalClockTextView.setAlpha(1f);
            mDigitalClockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.BLACK);
            mDigitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mDigitalClockAMPMTextView = getDigitalClockAMPMTextView();
            mDigitalClockAMPMTextView.setTypeface( createRobotoCondensedTypeface());
            setTextSizeInPX( mDigitalClockAMPMTextView, iw_weather_radar_am_pm_text_size);

            mDigitalClockAMPMTextView.setAlpha(1f);
            mDigitalClockAMPMTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.BLACK);
            mDigitalClockAMPMTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mCurrentDateTextView = getCurrentDateTextView();

            mCurrentDateTextView.setAlpha(1f);
            mCurrentDateTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mCurrentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

            ImageView mWeatherIconImageView = getWeatherIconImageView();
            mWeatherIconImageView.setAlpha(1f);
            mWeatherIconImageView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : Color.BLACK);

            getDigitalClockAMPMTextView().setVisibility(View.VISIBLE);
            getCurrentDateTextView().setVisibility(View.GONE);

            setMargin( getDigitalClockAMPMTextView(), 0, 4, 1, 0);
            setMargin( getWeatherIconImageView(), 0, 0, 8, 8);
            setMargin( getWeatherTemperatureTextView(), 9, 5, 0, 0);
            setMargin( getDigitalClockTextView(), 0, 4, 5, 0);

        } else if (isWeatherRadar2Style() || isWeatherRadarSatelliteStyle() || isWeatherRadarTerrainStyle()) {
            TextView mWeatherTemperatureTextView = getWeatherTemperatureTextView();
            mWeatherTemperatureTextView.setTypeface( createRobotoCondensedTypeface());
            setTextSizeInPX( mWeatherTemperatureTextView, iw_weather_radar_weather_text_size);

            mWeatherTemperatureTextView.setAlpha(1f);
            mWeatherTemperatureTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : -2233238);
            mWeatherTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mDigitalClockTextView = getDigitalClockTextView();
            mDigitalClockTextView.setVisibility(View.VISIBLE);
            mDigitalClockTextView.setTypeface( createRobotoCondensedTypeface());
            setTextSizeInPX( mDigitalClockTextView, iw_weather_radar_hour_text_size);

            mDigitalClockTextView.setAlpha(1f);
            mDigitalClockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mDigitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mDigitalClockAMPMTextView = getDigitalClockAMPMTextView();
            mDigitalClockAMPMTextView.setTypeface( createRobotoCondensedTypeface());
            setTextSizeInPX( mDigitalClockAMPMTextView, iw_weather_radar_am_pm_text_size);

            mDigitalClockAMPMTextView.setAlpha(1f);
            mDigitalClockAMPMTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);
            mDigitalClockAMPMTextView.getPaint().setAntiAlias(isTextAntiAliased());

            TextView mCurrentDateTextView = getCurrentDateTextView();
            mCurrentDateTextView.setTypeface( createRobotoCondensedTypeface());

            mCurrentDateTextView.setAlpha(1f);
            setTextSizeInPX( mCurrentDateTextView, iw_weather_radar_date_text_size);
            mCurrentDateTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : -2233238);
            mCurrentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

            ImageView mWeatherIconImageView = getWeatherIconImageView();
            mWeatherIconImageView.setAlpha(1f);
            mWeatherIconImageView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : Color.WHITE);

            getDigitalClockAMPMTextView().setVisibility(View.VISIBLE);
            // Only this style group shows the date on square screens, on a top row with icon,
            // temperature, clock and AM/PM. The margins below set the gaps along that row.
            getCurrentDateTextView().setVisibility(canShowCurrentDate ? View.VISIBLE : View.GONE);

            setMargin( getDigitalClockAMPMTextView(), 2, 3, 0, 0);
            setMargin( getWeatherIconImageView(), 10, 3, 0, 0);
            setMargin( getWeatherTemperatureTextView(), 2, 0, 0, 0);
            setMargin( getDigitalClockTextView(), 0, -1, 0, 0);
            setMargin( getCurrentDateTextView(), 0, 0, 10, 0);
        }

        getWeatherIconImageView().setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        getWeatherTemperatureTextView().setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        getDigitalClockTextView().setVisibility(View.VISIBLE);
        // The AM/PM view is already made visible by every style branch above. In 24-hour mode
        // formatTimeAndDate gives it empty text, so it takes space but shows nothing.
        if (!mSettings.isTimeFormat24h()) {
            getDigitalClockAMPMTextView().setVisibility(View.VISIBLE);
        }
        if (mSettings.canShowWindIndicator()) {
            getWindIndicatorImageView().setVisibility(View.VISIBLE);
        }
        if (getAnimatedRadarFrameView() != null) {
            setMargin(getAnimatedRadarFrameView(), 8, 8, 8, 8);
        }

        mCanDrawBackgroundImage = true;
        // Square screens use position 2 for both batteries, matching the creation arguments. The
        // margins match onUpdateStyle's square branches.
        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(2);
        if (isWeatherRadarStyle()) {
            setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
            setMargin(getPhoneBatteryLevelView(), 6, 0, 0, 6);
        } else if (isWeatherRadarWhiteStyle()) {
            setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
            setMargin(getPhoneBatteryLevelView(), 6, 0, 0, 6);
        } else if (isWeatherRadar2Style() || isWeatherRadarTerrainStyle()) {
            setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
            setMargin(getPhoneBatteryLevelView(), 6, 0, 0, 6);
        } else if (isWeatherRadarSatelliteStyle()) {
            setMargin(getWearBatteryLevelView(), 6, 0, 0, 6);
            setMargin(getPhoneBatteryLevelView(), 6, 0, 0, 6);
        }

        if (getWearBatteryLevelView() != null)
            getWearBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);
        if (getPhoneBatteryLevelView() != null)
            getPhoneBatteryLevelView().setTint(!isActiveModeInAmbientMode ? mActiveScreenBatteryLevelColor : ambientTextColor);

        if (hasFitnessView()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(4f);
            mFitnessView.setTextSize(google_fit_text_size);
            mFitnessView.setUnitSize(Math.round(google_fit_text_size * 0.75f));
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);
            mFitnessView.setCanUseMultipleValues(true);

            // The infrared radar type gives style 1 red fitness text in both modes. getRadarType()
            // is dereferenced directly here, so this path expects settings with a non-null radar
            // type, unlike the guarded check in updateWindIndicatorStyle.
            if (!isActiveModeInAmbientMode) {
                mFitnessView.setCanDrawBackground(true);
                if (isWeatherRadarStyle()) {
                    if (mSettings.getRadarType().equals("radar_sattelite_infrared"))
                        mFitnessView.setTextColor(Color.RED);
                    else
                        mFitnessView.setTextColor(Color.WHITE);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    mFitnessView.setBackgroundColor(Color.BLACK);
                } else if (isWeatherRadarWhiteStyle()) {
                    mFitnessView.setTextColor(Color.BLACK);
                    mFitnessView.setInteractiveModeBackgroundColor(1073741824);
                    mFitnessView.setBackgroundColor(Color.WHITE);
                } else if (isWeatherRadarSatelliteStyle()) {
                    mFitnessView.setTextColor(Color.WHITE);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                    mFitnessView.setBackgroundColor(Color.BLACK);
                } else if (isWeatherRadar2Style() || isWeatherRadarTerrainStyle()) {
                    mFitnessView.setTextColor(Color.BLACK);
                    mFitnessView.setInteractiveModeBackgroundColor(1073741824);
                    mFitnessView.setBackgroundColor(Color.WHITE);
                }
            } else {
                mFitnessView.setCanDrawBackground(false);
                if (isWeatherRadarStyle()) {
                    if (mSettings.getRadarType().equals("radar_sattelite_infrared"))
                        mFitnessView.setTextColor(Color.RED);
                    else
                        mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                } else {
                    // In ambient-styled mode every style other than style 1 uses the ambient text
                    // colour and the same background value. The fitness background itself is
                    // switched off above.
                    mFitnessView.setTextColor(ambientTextColor);
                    mFitnessView.setInteractiveModeBackgroundColor(1627389951);
                }
            }
            setMargin( mFitnessView, 8, 8, 8, 8);
        }

        if (hasTapLockView()) {
            mTapLockView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        updateWindIndicatorStyle();
    }

    /**
     * Square version of prepareRoundAmbientView: the default ambient setup, then battery tints
     * applied only to batteries enabled for the ambient screen.
     */
    protected void prepareSquareAmbientView() {
        prepareDefaultSquareAmbientView();
        mCanDrawBackgroundImage = true;

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen())
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen())
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
    }

    /**
     * Positions the square active face. Styles 1 and 2 use the corners: temperature at top-left,
     * clock at top-right with AM/PM under it, and the icon at bottom-right. Styles 3, 4 and 5 put
     * icon, temperature, centred clock, AM/PM and date on the top row. Batteries, frame, fitness,
     * tap lock and heart rate follow.
     */
    protected void layoutSquareActiveView() {
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();

        if (isWeatherRadarStyle()) {
            setViewSizePx( getWeatherIconImageView(), iw_weather_radar_weather_icon_size, iw_weather_radar_weather_icon_size);
            setViewSize( getWeatherTemperatureTextView(), -2, -2);
            setViewSize( getCurrentDateTextView(), -2, -2);
            setViewSize( getDigitalClockTextView(), -2, -2);
            setViewSize( getDigitalClockAMPMTextView(), -2, -2);
            setViewSize( getWearBatteryLevelView(), -2, -2);
            setViewSize( getPhoneBatteryLevelView(), -2, -2);
            setViewSize( getWindIndicatorImageView(), -2, -2);
            setViewSize( getWatchfaceMessageTextView(), -1, -2);
            setViewSize( getRadarDataTimestampTextView(), -2, -2);
            setViewSize( getRadarLineImageView(), -2, -1);

            setRadarDataTimestampGravity(Gravity.BOTTOM);

            alignCenterInParent( getWatchfaceMessageTextView());
            if (mSettings.isWindIndicatorType_WindArrow()) {
                alignCenterInParent( getWindIndicatorImageView());
            } else if (mSettings.isWindIndicatorType_WindBar()) {
                alignCenterInParent( getWindIndicatorImageView());
            }
            alignCenterInParent( getRadarLineImageView());

            alignParentLeft( getWeatherTemperatureTextView());
            alignParentTop( getWeatherTemperatureTextView());

            alignParentRight( getWeatherIconImageView());
            alignParentBottom( getWeatherIconImageView());

            alignParentRight( getDigitalClockTextView());
            alignParentTop( getDigitalClockTextView());

            alignRight( getDigitalClockAMPMTextView(), getDigitalClockTextView());
            alignBelow( getDigitalClockAMPMTextView(), getDigitalClockTextView());
        } else if (isWeatherRadarWhiteStyle()) {
            setViewSizePx( getWeatherIconImageView(), iw_weather_radar_weather_icon_size, iw_weather_radar_weather_icon_size);
            setViewSize( getWeatherTemperatureTextView(), -2, -2);
            setViewSize( getCurrentDateTextView(), -2, -2);
            setViewSize( getDigitalClockTextView(), -2, -2);
            setViewSize( getDigitalClockAMPMTextView(), -2, -2);
            setViewSize( getWearBatteryLevelView(), -2, -2);
            setViewSize( getPhoneBatteryLevelView(), -2, -2);
            setViewSize( getWindIndicatorImageView(), -2, -2);
            setViewSize( getWatchfaceMessageTextView(), -1, -2);
            setViewSize( getRadarDataTimestampTextView(), -2, -2);
            setViewSize( getRadarLineImageView(), -2, -1);

            setRadarDataTimestampGravity(Gravity.BOTTOM);

            alignCenterInParent( getWatchfaceMessageTextView());
            if (mSettings.isWindIndicatorType_WindArrow()) {
                alignCenterInParent( getWindIndicatorImageView());
            } else if (mSettings.isWindIndicatorType_WindBar()) {
                alignCenterInParent( getWindIndicatorImageView());
            }
            alignCenterInParent( getRadarLineImageView());

            alignParentLeft( getWeatherTemperatureTextView());
            alignParentTop( getWeatherTemperatureTextView());

            alignParentRight( getWeatherIconImageView());
            alignParentBottom( getWeatherIconImageView());

            alignParentRight( getDigitalClockTextView());
            alignParentTop( getDigitalClockTextView());

            alignRight( getDigitalClockAMPMTextView(), getDigitalClockTextView());
            alignBelow( getDigitalClockAMPMTextView(), getDigitalClockTextView());
        } else if (isWeatherRadar2Style() || isWeatherRadarSatelliteStyle() || isWeatherRadarTerrainStyle()) {
            setViewSizePx( getWeatherIconImageView(), iw_weather_radar_weather_icon_size, iw_weather_radar_weather_icon_size);
            setViewSize( getWeatherTemperatureTextView(), -2, -2);
            setViewSize( getCurrentDateTextView(), -2, -2);
            setViewSize( getDigitalClockTextView(), -2, -2);
            setViewSize( getDigitalClockAMPMTextView(), -2, -2);
            setViewSize( getWearBatteryLevelView(), -2, -2);
            setViewSize( getPhoneBatteryLevelView(), -2, -2);
            setViewSize( getWindIndicatorImageView(), -2, -2);
            setViewSize( getWatchfaceMessageTextView(), -1, -2);
            setViewSize( getRadarDataTimestampTextView(), -2, -2);
            setViewSize( getRadarLineImageView(), -2, -1);

            setRadarDataTimestampGravity(Gravity.BOTTOM);

            alignCenterInParent( getWatchfaceMessageTextView());
            if (mSettings.isWindIndicatorType_WindArrow()) {
                alignCenterInParent( getWindIndicatorImageView());
            } else if (mSettings.isWindIndicatorType_WindBar()) {
                alignCenterInParent( getWindIndicatorImageView());
            }
            alignCenterInParent( getRadarLineImageView());

            alignParentLeft( getWeatherIconImageView());
            alignParentTop( getWeatherIconImageView());

            alignToRightOf( getWeatherTemperatureTextView(), getWeatherIconImageView());
            alignParentTop( getWeatherTemperatureTextView());

            alignCenterHorizontal( getDigitalClockTextView());
            alignParentTop( getDigitalClockTextView());

            // AM/PM is placed right of the clock and top-aligned with it, so it reads as a raised
            // suffix next to the hour.
            alignToRightOf( getDigitalClockAMPMTextView(), getDigitalClockTextView());
            alignTop( getDigitalClockAMPMTextView(), getDigitalClockTextView());

            alignParentRight( getCurrentDateTextView());
            alignParentTop( getCurrentDateTextView());
        }

        // Batteries go to the bottom-left corner. When both are enabled the phone battery stacks
        // above the wear battery. With neither enabled nothing is placed.
        if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft( getWearBatteryLevelView());
                alignParentBottom( getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft( getPhoneBatteryLevelView());
                alignParentBottom( getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft( getWearBatteryLevelView());
                alignParentBottom( getWearBatteryLevelView());

                alignParentLeft( getPhoneBatteryLevelView());
                alignAbove( getPhoneBatteryLevelView(), getWearBatteryLevelView());
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft( getWearBatteryLevelView());
                alignParentBottom( getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft( getPhoneBatteryLevelView());
                alignParentBottom( getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft( getWearBatteryLevelView());
                alignParentBottom( getWearBatteryLevelView());

                alignParentLeft( getPhoneBatteryLevelView());
                alignAbove( getPhoneBatteryLevelView(), getWearBatteryLevelView());
            }
        }

        if (getAnimatedRadarFrameView() != null) {
            setViewSizePx( getAnimatedRadarFrameView(), radar_animated_size, radar_animated_size);
            setAnimatedRadarFrameGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        // On square screens fitness is placed whenever the view exists, without checking the
        // active-screen fitness setting that the round layout checks.
        if (hasFitnessView()) {
            setViewSizePx( mFitnessView, google_fit_size, google_fit_size);
            alignParentLeft( mFitnessView);
            alignCenterVertical( mFitnessView);
        }
        if (hasTapLockView()) {
            setViewSizePx( mTapLockView, lock_icon_size, lock_icon_size);
            alignCenterHorizontal( mTapLockView);
            alignParentBottom( mTapLockView);
        }
        // The heart-rate view goes on the left edge, below the temperature when weather is
        // visible, otherwise at the top. It is only set against the temperature, which sits at the
        // left in styles 1 and 2.
        if (hasHeartRateMonitorView()) {
            setHeartRateMonitorViewSize();
            alignParentLeft( mHeartRateMonitorView);
            if (isCurrentWeatherVisible()) {
                alignBelow( mHeartRateMonitorView, mWeatherTemperatureTextView);
            } else {
                alignParentTop( mHeartRateMonitorView);
            }
        }
    }
    /**
     * Square ambient layout is the superclass default with no style-specific changes.
     */
    protected void layoutSquareAmbientView() {
        layoutDefaultSquareAmbientView();
    }

    /**
     * Exact comparison with the constant. Exactly one predicate is true for styles 1 to 5, and all
     * are false for any other value.
     */
    protected boolean isWeatherRadarStyle() {
        return mStyle == STYLE_WEATHER_RADAR;
    }

    protected boolean isWeatherRadarWhiteStyle() {
        return mStyle == STYLE_WEATHER_RADAR_WHITE;
    }

    protected boolean isWeatherRadar2Style() {
        return mStyle == STYLE_WEATHER_RADAR_2;
    }

    protected boolean isWeatherRadarSatelliteStyle() {
        return mStyle == STYLE_WEATHER_RADAR_SATELLITE;
    }

    protected boolean isWeatherRadarTerrainStyle() {
        return mStyle == STYLE_WEATHER_RADAR_TERRAIN;
    }

    /**
     * Builds the background by rasterising a base vector drawable at full view size in RGB_565,
     * then drawing a second drawable over it. The overlay is rasterised in ARGB_8888 so its
     * transparency survives. Styles 3, 4 and 5 share one pair per shape, and round white shares
     * its base with them. Returns null for an unknown style.
     */
    private Bitmap createBitmapBackground() {
        Bitmap mBackground = null;
        if (isWeatherRadarStyle()) {
            if (!mIsRound) {
                // RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888. For a 400 by
                // 400 face the kept base takes 320,000 bytes, while the overlay briefly takes
                // 640,000.
                mBackground = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_square_winieta, mWidth, mHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(mBackground);
                Bitmap overlay = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_square_tarcza, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                // The overlay can be null, so drawing is skipped then and the plain base is
                // returned. Once drawn, the overlay is recycled at once, since only the composed
                // base is kept.
                if (overlay != null) {
                    canvas.drawBitmap(overlay, 0, 0, null);
                    overlay.recycle();
                }
                // Detaching the bitmap leaves the temporary canvas with no reference to the bitmap
                // that is returned and later drawn.
                canvas.setBitmap(null);
            } else {
                mBackground = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.radar_tarcza_biala_moto, mWidth, mHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(mBackground);
                Bitmap overlay = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_winieta_black_round, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                if (overlay != null) {
                    canvas.drawBitmap(overlay, 0, 0, null);
                    overlay.recycle();
                }
                canvas.setBitmap(null);
            }
        } else if (isWeatherRadarWhiteStyle()) {
            if (!mIsRound) {
                mBackground = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_square_white_winieta_biala, mWidth, mHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(mBackground);
                Bitmap overlay = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_square_white_tarcza_czarna, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                if (overlay != null) {
                    canvas.drawBitmap(overlay, 0, 0, null);
                    overlay.recycle();
                }
                canvas.setBitmap(null);
            } else {
                mBackground = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.radar_tarcza_czarna_moto, mWidth, mHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(mBackground);
                Bitmap overlay = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_winieta_black_round, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                if (overlay != null) {
                    canvas.drawBitmap(overlay, 0, 0, null);
                    overlay.recycle();
                }
                canvas.setBitmap(null);
            }
        } else if (isWeatherRadar2Style() || isWeatherRadarSatelliteStyle() || isWeatherRadarTerrainStyle()) {
            if (!mIsRound) {
                mBackground = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_square_tarcza_2, mWidth, mHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(mBackground);
                Bitmap overlay = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_2_square_mapa_tarcza_1, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                if (overlay != null) {
                    canvas.drawBitmap(overlay, 0, 0, null);
                    overlay.recycle();
                }
                canvas.setBitmap(null);
            } else {
                mBackground = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.radar_tarcza_czarna_moto, mWidth, mHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(mBackground);
                Bitmap overlay = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.weather_radar_winieta_black_round, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                if (overlay != null) {
                    canvas.drawBitmap(overlay, 0, 0, null);
                    overlay.recycle();
                }
                canvas.setBitmap(null);
            }
        }
        return mBackground;
    }

    /**
     * A tap is allowed when the superclass allows it or when the tap lock is off; only a locked
     * face with a refusing superclass blocks it.
     */
    public boolean onTapAllowed(int x, int y) {
        return super.onTapAllowed(x, y) || !mIsTapLocked;
    }

    /**
     * The superclass gets the tap first. If it declines and the face is not tap-locked, command 17
     * is dispatched and true is returned. In every other case the result is false.
     */
    public boolean onTapCommand( int x, int y) {
        boolean handled = false;
        if (!super.onTapCommand( x, y)) {
            if (!mIsTapLocked) {
                onHandleTapCommand( 17);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Starts from the superclass answer and forces true while mBackgroundBitmap is still null.
     * mIsForceToShowPleaseWaitMessage works as a one-shot: it returns true once and is cleared, so
     * the next call falls back to the normal rule.
     */
    public boolean canShowPleaseWaitMessageAtStart() {
        boolean canShowPleaseWaitMessageAtStart = super.canShowPleaseWaitMessageAtStart();
        if (mBackgroundBitmap == null) {
            canShowPleaseWaitMessageAtStart = true;
        }
        if (mIsForceToShowPleaseWaitMessage) {
            mIsForceToShowPleaseWaitMessage = false;
            return true;
        }
        return canShowPleaseWaitMessageAtStart;
    }
}
