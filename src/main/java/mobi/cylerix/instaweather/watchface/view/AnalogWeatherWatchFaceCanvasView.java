/*
 * Draws an analog weather watch face from child views placed over the base canvas view: hands with
 * shadows, a date row, and three hourly forecast slots. create() loads dimensions, picks the
 * style's six colours and adds every child view in drawing order. setStyle() and
 * onPaletteGenerated() later replace those colours, and the prepare*View() methods copy the
 * current colours and visibilities onto the children before the layout*View() methods size and
 * place them. setImageResources() fills the slots from the hourly forecast, setTimeAndDate() fills
 * the date row and turns the hands, and the tap tests route taps on those views.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.graphics.Palette;
import android.support.wearable.complications.ComplicationData;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.widget.complications.ComplicationView;

/**
 * The overrides in this class read and write state inherited from WatchFaceCanvasView, such as
 * mSettings, mStyle, mColors, mIsRound and the base child views. The fields declared below hold
 * only this face's own colours, pixel dimensions and extra child views.
 */
public class AnalogWeatherWatchFaceCanvasView
        extends WatchFaceCanvasView {

    // ============================================================================================
    // CONST
    // ============================================================================================

    private static final int BATTERY_LEVEL_TEXT_POSITION = 1;
    /**
     * Numeric-value position given to the phone battery view on round screens. The wear battery
     * view, and both views on square screens, use BATTERY_LEVEL_TEXT_POSITION instead.
     */
    private static final int ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION = 2;

    // ============================================================================================
    // VARS
    // ============================================================================================

    // TEXT COLOR

    private int mDateColor;
    /**
     * Colours of the left, middle and right forecast slots in active mode. They come from indexes
     * 2, 3 and 4 of the style's array, and all three are overwritten with the first palette
     * swatch's body text colour when a palette arrives.
     */
    private int mForecastColor_1;
    private int mForecastColor_2;
    private int mForecastColor_3;
    /**
     * Tints the day number and the hands, and at creation the hour, temperature and icon views
     * too. It comes from index 1 of the style's array and may be replaced by the palette's vibrant
     * colours.
     */
    private int mAccentTextColor; // COLOR_CHANGE_ON_WEATHER_CONDITION_CHANGE

    // VIEWS

    private TextView mWeekdayNameTextView;
    /**
     * The weekday and month names sit left and right of the day number, and all three take the
     * day's Y position during layout.
     */
    private TextView mMonthNameTextView;
    private TextView mDayTextView;

    /**
     * Slots are numbered left to right. Slot 1 is laid out left of centre, slot 2 on the centre
     * line and slot 3 to the right, and setImageResources() fills them in that order from the
     * forecast list.
     */
    private TextView mHourTextView_1;
    private TextView mHourTextView_2;
    private TextView mHourTextView_3;

    /**
     * Temperature text per slot: the metric or English value followed by a degree sign.
     */
    private TextView mHourTemperatureTextView_1;
    private TextView mHourTemperatureTextView_2;
    private TextView mHourTemperatureTextView_3;
    /**
     * Weather icon per slot, tinted through setColorFilter with the slot's colour and sized to a
     * square of iw_analog_weather_forecast_icon_size pixels.
     */
    private ImageView mHourWeatherIconImageView_1;
    private ImageView mHourWeatherIconImageView_2;
    private ImageView mHourWeatherIconImageView_3;

    //ANALOG CLOCK
    private ImageView mAnalogClockHourShadowImageView;
    /**
     * Shadow copies of the three hands. updateAnalogClock gives them the hand's rotation, layout
     * centres them like the hands and then moves them down by 2, and the prepare methods show or
     * hide them together with their hand.
     */
    private ImageView mAnalogClockMinuteShadowImageView;
    private ImageView mAnalogClockSecondShadowImageView;

    // SPACES
   
	private float iw_analog_weather_current_date_text_size;
	/**
	 * Read once in create() through getDimension, so these hold pixel values for the current
	 * screen density. The *_pos_y values are absolute Y positions used by both active layout
	 * methods.
	 */
	private float iw_analog_weather_forecast_temperature_text_size;
	private float iw_analog_weather_forecast_hour_text_size;
    private float iw_analog_weather_current_date_pos_y;
    private float iw_analog_weather_forecast_icon_pos_y;
    private float iw_analog_weather_forecast_temperature_pos_y;
    private float iw_analog_weather_forecast_hour_pos_y;
    /**
     * Icon edge length in pixels, truncated to int from the float dimension. Layout also uses it
     * to turn the icon's centre Y into a top Y.
     */
    private int iw_analog_weather_forecast_icon_size;

    // ============================================================================================
    // CONSTRUCTOR
    // ============================================================================================

    public AnalogWeatherWatchFaceCanvasView(Context service,
                                            boolean isRoundScreen,
                                            int watchfaceIndex,
                                            int pageNumber,
                                            int wearDeviceType,
                                            boolean isLowBitAmbient) {

        super(service,
                isRoundScreen,
                watchfaceIndex,
                pageNumber,
                wearDeviceType,
                isLowBitAmbient);

        // create() runs here, after this class's field initialisation has finished, so the
        // dimensions, colours and views it stores are not reset to default values afterwards.
        create();
    }

    // ============================================================================================

    // STYLES
    
    public static final int STYLE_RED_AND_BLACK   = -837319; // SPACE_STYLE
    /**
     * These ints are also the keys of mStyles. For every key except 0 and STYLE_RED_AND_BLACK, the
     * key is also the accent colour at index 1 of its array.
     */
    public static final int STYLE_RED             = -2939612;
    public static final int STYLE_PINK            = -1499806;
    public static final int STYLE_PURPLE          = -6608976;
    public static final int STYLE_DEEP_PURPLE     = -10077514;
    public static final int STYLE_INDIGO          = -12693324;
    public static final int STYLE_BLUE            = -14641678;
    public static final int STYLE_LIGHT_BLUE      = -16602892;
    public static final int STYLE_TEAL            = -16673401;
    public static final int STYLE_GREEN           = -11817137;
    public static final int STYLE_LIGHT_GREEN     = -7683767;
    public static final int STYLE_ORANGE          = -26880;
    public static final int STYLE_DEEP_ORANGE     = -174559;
    public static final int STYLE_BROWN           = -8891322;
    public static final int STYLE_BLUE_GREY       = -10519414;
    /**
     * STYLE_MINT and the five constants after it, together with STYLE_RED_AND_BLACK, are the
     * styles isStyleDark() reports as dark. Dark styles get white battery views and a white active
     * tint.
     */
    public static final int STYLE_MINT            = -15087718; // SPACE_STYLE
    public static final int STYLE_YELLOW          = -11776;
    public static final int STYLE_LIME            = -4593875;
    public static final int STYLE_DARK_ORANGE     = -1543645;
    public static final int STYLE_DARK_PINK       = -769167;
    public static final int STYLE_DARK_BLUE       = -9448961;

    // ============================================================================================
    // STYLES
    // ============================================================================================

    @Override
    protected void createStyles() {

        // BACKGROUND COLOR
        // COLOR ACCENT - TEXT COLOR
        // FORECAST COLOR_1
        // FORECAST COLOR_2
        // FORECAST COLOR_3
        // DATE COLOR

        mStyles = new ArrayMap<>();
        // Key 0 has no STYLE_ constant. setStyle() treats style 0 as the weather-background mode,
        // and the battery views are white for it, as for the dark styles.
        mStyles.put(0, new int[]{-10066330, -2939612, -1, -1, -1, -1});
        // The fourteen styles from STYLE_RED to STYLE_BLUE_GREY share the same background,
        // forecast and date values and differ only in the accent at index 1.
        mStyles.put(STYLE_RED, new int[]{-1, STYLE_RED, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_PINK, new int[]{-1, STYLE_PINK, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_PURPLE, new int[]{-1, STYLE_PURPLE, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_DEEP_PURPLE, new int[]{-1, STYLE_DEEP_PURPLE, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_INDIGO, new int[]{-1, STYLE_INDIGO, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_BLUE, new int[]{-1, STYLE_BLUE, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_LIGHT_BLUE, new int[]{-1, STYLE_LIGHT_BLUE, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_TEAL, new int[]{-1, STYLE_TEAL, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_GREEN, new int[]{-1, STYLE_GREEN, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_LIGHT_GREEN, new int[]{-1, STYLE_LIGHT_GREEN, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_ORANGE, new int[]{-1, STYLE_ORANGE, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_DEEP_ORANGE, new int[]{-1, STYLE_DEEP_ORANGE, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_BROWN, new int[]{-1, STYLE_BROWN, -14145496, -10526881, -7105645, -16777216});
        mStyles.put(STYLE_BLUE_GREY, new int[]{-1, STYLE_BLUE_GREY, -14145496, -10526881, -7105645, -16777216});
        // The six styles from STYLE_MINT to STYLE_DARK_BLUE also share one background, forecast
        // and date set and vary only the accent. isStyleDark() lists exactly these six plus
        // STYLE_RED_AND_BLACK.
        mStyles.put(STYLE_MINT, new int[]{-13816531, STYLE_MINT, -1, -3487030, -6908266, -1});
        mStyles.put(STYLE_YELLOW, new int[]{-13816531, STYLE_YELLOW, -1, -3487030, -6908266, -1});
        mStyles.put(STYLE_LIME, new int[]{-13816531, STYLE_LIME, -1, -3487030, -6908266, -1});
        mStyles.put(STYLE_DARK_ORANGE, new int[]{-13816531, STYLE_DARK_ORANGE, -1, -3487030, -6908266, -1});
        mStyles.put(STYLE_DARK_PINK, new int[]{-13816531, STYLE_DARK_PINK, -1, -3487030, -6908266, -1});
        mStyles.put(STYLE_DARK_BLUE, new int[]{-13816531, STYLE_DARK_BLUE, -1, -3487030, -6908266, -1});
        // STYLE_RED_AND_BLACK is the one entry whose background, not its accent, equals its style
        // value. Its forecast and date colours also differ from both shared sets.
        mStyles.put(STYLE_RED_AND_BLACK, new int[]{-837319, -16777216, -1, -209459, -418660, -1});
    }

    /**
     * Style changes arrive with a watch face name. Only calls naming this face, as returned by
     * getName(), are applied, so other faces' style choices leave this one unchanged.
     */
    @Override
    public void onUpdateStyle(int style, String watchfaceName) {

        // watchfaceName is dereferenced directly, so callers must pass a non-null name.
        if (watchfaceName.equals(getName())) {

            super.onUpdateStyle(style, watchfaceName);
            setStyle(style);
        }
    }

    /**
     * Applies a style chosen at run time. It sets the weather-background flag, reloads the six
     * colours, rebuilds the battery views in the matching tint, resets their margins, and finally
     * refreshes images and the forecast through setImageResources().
     */
    @Override
    protected void setStyle(int style) {

        super.setStyle(style);

        // SPACE_BACKGROUND_IMAGE
        mIsWeatherBackgroundMode = (style == 0);

        // This branch only turns background drawing on. For the other styles the flag is left
        // alone here, and setImageResources() at the end sets it from the interactive state.
        if (mIsWeatherBackgroundMode) {
            mCanDrawBackgroundImage = true;
        }

        // STYLE COLORS

        mColors = getColorsForStyle(style);
        // Uses the same index order as the arrays in createStyles(). create() makes the same six
        // assignments, so both places must change together if the order changes.
        mBackgroundColor = mColors[0]; // background color
        mAccentTextColor = mColors[1]; // COLOR_CHANGE_ON_WEATHER_CONDITION_CHANGE
        mForecastColor_1 = mColors[2]; // forecast color 1
        mForecastColor_2 = mColors[3]; // forecast color 2
        mForecastColor_3 = mColors[4]; // forecast color 3
        mDateColor = mColors[5]; // date color

        // BATTERY LEVEL COLOR
        
        if (isStyleDark(style) || style == 0) {

            // Dark styles and style 0 get white battery views and white as the active tint for
            // complications, fitness, tap lock and heart rate; the other styles get black. For
            // example, STYLE_TEAL is not dark, so it takes the black branch.
            createWearBatteryLevelWhiteView(BATTERY_LEVEL_TEXT_POSITION);
            createPhoneBatteryLevelView(mIsRound ? ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION : BATTERY_LEVEL_TEXT_POSITION, Color.WHITE);
            mActiveScreenBatteryLevelColor = Color.WHITE;
        }
        else {

            createWearBatteryLevelBlackView(BATTERY_LEVEL_TEXT_POSITION);
            createPhoneBatteryLevelView(mIsRound ? ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION : BATTERY_LEVEL_TEXT_POSITION, Color.BLACK);
            mActiveScreenBatteryLevelColor = Color.BLACK;
        }
        
         // BATTERY LEVEL MARGIN  
         
        if ( mIsRound ) {

            // These margin values match the ones prepareRoundActiveView() and
            // prepareSquareActiveView() set again on every preparation, so a change must be made
            // in both places.
            setMargin(getWearBatteryLevelView(), 0, 12, 0, 0);
            setMargin(getPhoneBatteryLevelView(), 0, 12, 0, 0);
        } 
        else {

            setMargin(getWearBatteryLevelView(), 0, 6, 6, 0);
            setMargin(getPhoneBatteryLevelView(), 0, 6, 6, 0);
        }  
     
        // Asks for a new layout pass because the battery views were just recreated and given new
        // margins.
        requestLayout();

        // SPACE_BACKGROUND_IMAGE

        setImageResources();
    }

    /**
     * Derives the accent, date and forecast colours from a palette of the background image.
     * Nothing changes when the palette has no swatches or its first swatch is null.
     */
    @Override
    protected void onPaletteGenerated(Palette palette) {

        super.onPaletteGenerated(palette);

        // getSwatches() is checked for null and for an empty list before the first swatch is read.
        List<Palette.Swatch> swatches = palette.getSwatches();

        if (swatches != null && swatches.size() > 0) {

            // Only the first swatch is used, for the date colour and all three forecast colours,
            // so after a palette the three slots share one colour in active mode.
            Palette.Swatch swatch = swatches.get(0);

            if (swatch != null) {

                // COLOR_CHANGE_ON_WEATHER_CONDITION_CHANGE
                mAccentTextColor = palette.getVibrantColor(Color.MAGENTA);
                // MAGENTA serves as the not-found default in this chain: the vibrant colour is
                // tried first, then the light vibrant colour, and white is used when neither gives
                // a colour.
                if (mAccentTextColor == Color.MAGENTA) mAccentTextColor = palette.getLightVibrantColor(Color.MAGENTA);
                // Ends the fallback chain with white as the accent when neither vibrant lookup
                // found a colour.
                if (mAccentTextColor == Color.MAGENTA) mAccentTextColor = Color.WHITE;

                // DATE COLOR
                mDateColor = swatch.getTitleTextColor();

                // FORECAST COLOR_1
                mForecastColor_1 = swatch.getBodyTextColor();

                // FORECAST COLOR_2
                mForecastColor_2 = swatch.getBodyTextColor();

                // FORECAST COLOR_3
                mForecastColor_3 = swatch.getBodyTextColor();

                // requestLayout() asks for a new pass. The colour fields themselves reach the
                // views only when the prepare*ActiveView methods copy them over.
                requestLayout();
            }
        }
    }

    // ANALOG CLOCK
    @Override
    protected void updateAnalogClock(Time time) {

        // The shadows copy the hands' rotation after the base call, so they match whatever angle
        // it has just set. Moving these lines above the base call would copy the previous angles.
        super.updateAnalogClock(time);

        mAnalogClockHourShadowImageView.setRotation(mAnalogClockHourImageView.getRotation());
        mAnalogClockMinuteShadowImageView.setRotation(mAnalogClockMinuteImageView.getRotation());
        mAnalogClockSecondShadowImageView.setRotation(mAnalogClockSecondImageView.getRotation());
    }

    /**
     * Returns index 0 of the current style's colours, stored by create() and setStyle().
     */
    @Override
    protected int getBackgroundColor() {

        return mBackgroundColor;
    }

    /**
     * Returning false keeps the base hourly forecast out of active mode. This face shows its own
     * three slots there, while the base ambient hourly view is still created in create().
     */
    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {

        return false;
    }

    /**
     * onUpdateStyle() compares incoming names with this string, so it must equal the name that
     * style updates are sent with.
     */
    @Override
    public String getName() {

        return "AnalogWeatherWatchface";
    }

    // ============================================================================================
    // CREATE
    // ============================================================================================

    // SET SPACES
    
    @Override
    protected void create() {
    	
    	 // getDimension gives density-scaled pixels. These values must be loaded before any view
    	 // below is created, because the date and forecast text sizes are passed in from them.
    	 iw_analog_weather_current_date_text_size = getResources().getDimension(R.dimen.iw_analog_weather_current_date_text_size );
    	 iw_analog_weather_forecast_temperature_text_size = getResources().getDimension(R.dimen.iw_analog_weather_forecast_temperature_text_size);
    	 iw_analog_weather_forecast_hour_text_size = getResources().getDimension(R.dimen.iw_analog_weather_forecast_hour_text_size);
         iw_analog_weather_current_date_pos_y = getResources().getDimension(R.dimen.iw_analog_weather_current_date_pos_y);
         iw_analog_weather_forecast_icon_pos_y = getResources().getDimension(R.dimen.iw_analog_weather_forecast_icon_pos_y);
         iw_analog_weather_forecast_temperature_pos_y = getResources().getDimension(R.dimen.iw_analog_weather_forecast_temperature_pos_y);
         iw_analog_weather_forecast_hour_pos_y = getResources().getDimension(R.dimen.iw_analog_weather_forecast_hour_pos_y); 
         // The int cast truncates; for example, 37.8 px becomes 37.
         iw_analog_weather_forecast_icon_size = (int) (getResources().getDimension( R.dimen.iw_analog_weather_forecast_icon_size ));

    	// ANALOG CLOCK - EMPTY BACKGROUND BITMAP
    	
        mBackgroundCanGeneratePalette = false;

        // Both steps run before super.create(), so they are already in place during the base
        // setup. Palette generation is switched off because the background bitmap made here is
        // empty.
        createEmptyBackgroundBitmap();

        // mStyle is read only after the base create. A value of -1 means no style has been chosen,
        // and STYLE_RED is used instead.
        super.create();

        // DEFAULT STYLE
        if (mStyle == -1) mStyle = STYLE_RED;

        // SPACE_BACKGROUND_IMAGE
        if (mIsWeatherBackgroundMode) mCanDrawBackgroundImage = true;

        // SPACE_BACKGROUND_IMAGE
        mColors = getColorsForStyle(mStyle);

        // When getColorsForStyle gives null, STYLE_RED's colours are used, while mStyle keeps its
        // own value.
        if (mColors == null) mColors = getColorsForStyle(STYLE_RED);

        // Uses the same index order as setStyle() and createStyles().
        mBackgroundColor = mColors[0]; // background color
        mAccentTextColor = mColors[1]; // COLOR_CHANGE_ON_WEATHER_CONDITION_CHANGE
        mForecastColor_1 = mColors[2]; // forecast color 1
        mForecastColor_2 = mColors[3]; // forecast color 2
        mForecastColor_3 = mColors[4]; // forecast color 3
        mDateColor = mColors[5]; // date color

        // COMPLICATIONS

        ComplicationView mComplicationViewWeather;

        // The first complication created. The note above getComplicationsIds() gives it id 0, the
        // slot that accepts only large images.
        mComplicationViewWeather = createComplicationView();
        addComplicationView(mComplicationViewWeather);

        setMargin(mComplicationViewWeather, 0, 0, 0, 0);

        // DIGITAL CLOCK
        
        createDigitalClockTextView(createRobotoLightTypeface(), 60, 0xffde544f);

        // CURRENT DATE

        createCurrentDateTextView(createRobotoRegularTypeface(), 24, 0xff010101);

        // BATTERY LEVEL

        if (isStyleDark(mStyle) || mStyle == 0) {

            createWearBatteryLevelWhiteView(BATTERY_LEVEL_TEXT_POSITION);
            createPhoneBatteryLevelView(mIsRound ? ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION : BATTERY_LEVEL_TEXT_POSITION, Color.WHITE);
            mActiveScreenBatteryLevelColor = Color.WHITE;
        }
        else {

            createWearBatteryLevelBlackView(BATTERY_LEVEL_TEXT_POSITION);
            createPhoneBatteryLevelView(mIsRound ? ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION : BATTERY_LEVEL_TEXT_POSITION, Color.BLACK);
            mActiveScreenBatteryLevelColor = Color.BLACK;
        }

        // WEATHER ICON

        createWeatherIconImageView();
        
        // TEMPERATURE
        
        createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, Color.WHITE);
  
		// WEEKDAY NAME - OUTSIDE TEMP_STAT_GROUP - NEED INDEPENDENT POSITION Y
		
		mWeekdayNameTextView = createSingleLineTextView(this.createRobotoCondensedBoldTypeface(), iw_analog_weather_current_date_text_size, mDateColor, false);
		// The weekday and month names start in the date colour, while the day number uses the
		// accent. The prepare methods later recolour all three.
		mWeekdayNameTextView.setGravity(Gravity.CENTER);
		this.addView( mWeekdayNameTextView );
		
		// MONTH NAME - OUTSIDE TEMP_STAT_GROUP - NEED INDEPENDENT POSITION Y

		mMonthNameTextView = createSingleLineTextView(this.createRobotoCondensedTypeface(), iw_analog_weather_current_date_text_size, mDateColor, false);
		mMonthNameTextView.setGravity(Gravity.CENTER);
		this.addView( mMonthNameTextView );
		
		// DAY - OUTSIDE TEMP_STAT_GROUP - NEED INDEPENDENT POSITION Y

		mDayTextView = createSingleLineTextView(this.createRobotoCondensedBoldTypeface(), iw_analog_weather_current_date_text_size, mAccentTextColor, false);
        // The day number takes the accent so that it matches the hands, which the
        // prepare*ActiveView methods also tint with the accent.
        mDayTextView.setGravity(Gravity.CENTER);
		this.addView( mDayTextView );
		
        // HOUR - OUTSIDE TEMP_STAT_GROUP - NEED INDEPENDENT POSITION Y
		
        mHourTextView_1 = createSingleLineTextView(this.createRobotoCondensedTypeface(), iw_analog_weather_forecast_hour_text_size, mAccentTextColor, false);
        // Horizontal centring inside each hour view matters because layout places the view by its
        // measured width, with half the width on each side of the slot's X.
        mHourTextView_1.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addView(mHourTextView_1);

        mHourTextView_2 = createSingleLineTextView(this.createRobotoCondensedTypeface(), iw_analog_weather_forecast_hour_text_size, mAccentTextColor, false);
        mHourTextView_2.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addView(mHourTextView_2);

        mHourTextView_3 = createSingleLineTextView(this.createRobotoCondensedTypeface(), iw_analog_weather_forecast_hour_text_size, mAccentTextColor, false);
        mHourTextView_3.setGravity(Gravity.CENTER_HORIZONTAL);
        this.addView(mHourTextView_3);

        // TEMPERATURE
        
        mHourTemperatureTextView_1 = createSingleLineTextView(this.createRobotoCondensedBoldTypeface(), iw_analog_weather_forecast_temperature_text_size, mAccentTextColor, false );
        // Temperatures use the bold condensed typeface and no gravity. Layout centres each one on
        // its slot's X from its measured width.
        this.addView(mHourTemperatureTextView_1);

        mHourTemperatureTextView_2 = createSingleLineTextView(this.createRobotoCondensedBoldTypeface(), iw_analog_weather_forecast_temperature_text_size, mAccentTextColor, false );
        this.addView(mHourTemperatureTextView_2);

        mHourTemperatureTextView_3 = createSingleLineTextView(this.createRobotoCondensedBoldTypeface(), iw_analog_weather_forecast_temperature_text_size, mAccentTextColor, false );
        this.addView(mHourTemperatureTextView_3);

        // ICON
        
        mHourWeatherIconImageView_1 = createImageView();
        // This is only the initial tint. The prepare*ActiveView methods re-tint each icon with its
        // slot colour or with the ambient colour.
        mHourWeatherIconImageView_1.setColorFilter(mAccentTextColor);
        this.addView(mHourWeatherIconImageView_1);

        mHourWeatherIconImageView_2 = createImageView();
        mHourWeatherIconImageView_2.setColorFilter(mAccentTextColor);
        this.addView(mHourWeatherIconImageView_2);

        mHourWeatherIconImageView_3 = createImageView();
        mHourWeatherIconImageView_3.setColorFilter(mAccentTextColor);
        this.addView(mHourWeatherIconImageView_3);

        // HOURLY FORECAST AMBIENT

        createAmbientHourlyWeatherView();

        // FITNESS

        createFitnessView();

        // HEART RATE MONITOR

        createHeartRateMonitorView("right", Color.BLACK);

        // COMPLICATIONS

        ComplicationView mComplicationViewSteps;

        // The second complication, id 1, accepts ranged value, text, icon and small-image types.
        // Layout sizes it through setComplicationSize(1) and pins it to one side.
        mComplicationViewSteps = createComplicationView();
        addComplicationView(mComplicationViewSteps);

        setMargin(mComplicationViewSteps, 25, 0, 25, 0);

        // ANALOG CLOCK
        
        // HOUR HAND SHADOW
        mAnalogClockHourShadowImageView = createAnalogClockImageView(R.drawable.analog_weather_wskaz_godz_shadow);
        // Each shadow is added to the group before the matching hand's create call runs, so the
        // shadow gets the lower child index. ViewGroup draws children in index order by default,
        // so keep this order when adding views.
        this.addView( mAnalogClockHourShadowImageView );
        // HOUR HAND
        this.createAnalogClockHourImageView(R.drawable.analog_weather_wskaz_godz);

        // MINUTE HAND SHADOW
        mAnalogClockMinuteShadowImageView = createAnalogClockImageView(R.drawable.analog_weather_wskaz_min_shadow);
        this.addView( mAnalogClockMinuteShadowImageView );
        // MINUTE HAND
        this.createAnalogClockMinuteImageView(R.drawable.analog_weather_wskaz_min);  
    
        // SECOND HAND SHADOW
        mAnalogClockSecondShadowImageView = createAnalogClockImageView(R.drawable.analog_weather_wskaz_sek_shadow);
        this.addView( mAnalogClockSecondShadowImageView );
        // SECOND HAND
        this.createAnalogClockSecondImageView(R.drawable.analog_weather_wskaz_sek);
        
        // METAR STATION ID

        createStationIdTextView();

        // CITY IN AMBIENT

        createCityInAmbientTextView();

        // TAP LOCK
       
        createTapLockView();
        
        // RADAR DATA TIMESTAMP
      
        createRadarDataTimestampTextView();
        
        // WATCHFACE MESSAGE
        createWatchfaceMessageTextView();
        
        // DEFAULT AMBIENT LAYOUT
        createDefaultAmbientLayout();
        
		// CHANGE MARGINS. VERTICAL ALIGNMENT
        setMarginTop(mHourTemperatureTextView_1, -4);
        // Negative top margins pull the temperature text up by 4 and the hour text up by 6. They
        // are set last, once every view exists.
        setMarginTop(mHourTemperatureTextView_2, -4);
        setMarginTop(mHourTemperatureTextView_3, -4);
            
        setMarginTop(mHourTextView_1, -6);
        setMarginTop(mHourTextView_2, -6);
        setMarginTop(mHourTextView_3, -6);
    }

    /**
     * Refreshes the date row and the hands on each time update.
     */
    @Override
    protected void setTimeAndDate(Time time) {

        // The base call runs first; mDate is formatted below only after it returns.
        super.setTimeAndDate(time);

        // A null time leaves the date row and the hands as they were.
        if (time != null) {

            // MONTH

            mSimpleDateFormat.applyPattern("MMM");

            // mSimpleDateFormat is shared, so each field applies its own pattern just before
            // formatting. "MMM" gives the short month name in the formatter's locale, upper-cased
            // here.
            mMonthNameTextView.setText(mSimpleDateFormat.format(mDate).toUpperCase());

            // WEEKDAY NAME

            mSimpleDateFormat.applyPattern("EEE");

            // "EEE" gives the short weekday name, upper-cased the same way.
            mWeekdayNameTextView.setText(mSimpleDateFormat.format(mDate).toUpperCase());

            // DAY

            mSimpleDateFormat.applyPattern("dd");

            // "dd" pads to two digits, so the 5th shows as 05.
            mDayTextView.setText(mSimpleDateFormat.format(mDate));

            // ANALOG CLOCK

            this.updateAnalogClock( time );
        }
    }

    /**
     * Decides whether the background image is drawn and hides the second hand when saving battery.
     * When new weather data has arrived, it fills the three forecast slots before the base class
     * refreshes its own images.
     */
    @Override
    protected void setImageResources() {

        // SPACE_BACKGROUND_IMAGE - BACKGROUND WITH WEATHER DESIGN

        if (!mIsWeatherBackgroundMode) {

            // NO BACKGROUND IMAGE IN INTERACTIVE MODE

            if (mIsInInteractiveMode) mCanDrawBackgroundImage = false;
            else mCanDrawBackgroundImage = true;
        }
        else {

            // Weather-background mode draws the background in both states; the other styles draw
            // it only outside interactive mode.
            mCanDrawBackgroundImage = true;
        }

        // The temperature unit is read once and used for all three slots.
        boolean isMetric = Boolean.valueOf(mSettings.isTemperatureUnitsMetric());

        // Battery saving removes the second hand with GONE. Its shadow is handled separately in
        // the prepare*ActiveView methods.
        if (mSettings.canSaveBatteryLife()) getAnalogClockSecondImageView().setVisibility(View.GONE);
        else getAnalogClockSecondImageView().setVisibility(View.VISIBLE);

        // FORECAST

        if (mHasWeatherData && mIsWeatherDataDirty) {

            // This runs only when weather data exists and is marked dirty; otherwise the slots
            // keep their previous text and icons.
            WundergroundWeatherVO wunderground = mWeatherModel.getWundergroundWeather();

            if (wunderground != null) {

                HourlyForecastVO hourlyForecastVO = wunderground.getHourlyForecast();

                // hasForecast() guards the list read. A null forecast object or an empty forecast
                // leaves the slots as they were.
                if (hourlyForecastVO != null && hourlyForecastVO.hasForecast()) {

                    ArrayList<HourlyForecastHourVO> forecastList = hourlyForecastVO.getForecast();

                    // index walks the whole list, while index2 counts the slots filled so far,
                    // from 0 to 2.
                    int count = forecastList.size();
                    int index2 = 0;

                    // For example, entries for hours 14 to 21 give hour 15 to slot 1, hour 18 to
                    // slot 2 and hour 21 to slot 3, then stop. With only one valid hour in the
                    // list, slots 2 and 3 keep their earlier contents.
                    for (int index = 0; index < count; index++) {

                        HourlyForecastHourVO hourlyForecastHourVO = forecastList.get(index);

                        if (hourlyForecastHourVO != null) {

                            // FORECAST HOUR

                            int hour = hourlyForecastHourVO.getFCTTIME_hour();

                            // Only hours accepted by isValidHour fill a slot, so on an hourly list
                            // the slots step three hours apart.
                            if (isValidHour(hour)) {

                                // index2 picks the slot: 0 for the left slot, 1 for the middle and
                                // 2 for the right.
                                if (index2 == 0) {

                                    // The AM/PM suffix is three quarters of the hour text size in
                                    // pixels, truncated. For example, a 20 px hour text gets a 15
                                    // px suffix.
                                    mHourTextView_1.setText(getFormattedHourSpan(hour, (int) (mHourTextView_1.getTextSize() * 0.75f)));

                                    // Shows the metric or English value plus a degree sign,
                                    // following the unit read above.
                                    mHourTemperatureTextView_1.setText((isMetric ? hourlyForecastHourVO.getTempMetric() : hourlyForecastHourVO.getTempEnglish()) + "\u00B0");

                                    // FORECAST ICON
                                    setWeatherIcon(mHourWeatherIconImageView_1, "svg_mini_white_", hourlyForecastHourVO.getParsedIcon());
                                }
                                else if (index2 == 1) {

                                    mHourTextView_2.setText(getFormattedHourSpan(hour, (int) (mHourTextView_2.getTextSize() * 0.75f)));

                                    mHourTemperatureTextView_2.setText((isMetric ? hourlyForecastHourVO.getTempMetric() : hourlyForecastHourVO.getTempEnglish()) + "\u00B0");

                                    // FORECAST ICON
                                    setWeatherIcon(mHourWeatherIconImageView_2, "svg_mini_white_", hourlyForecastHourVO.getParsedIcon());
                                }
                                else if (index2 == 2) {

                                    mHourTextView_3.setText(getFormattedHourSpan(hour, (int) (mHourTextView_3.getTextSize() * 0.75f)));

                                    mHourTemperatureTextView_3.setText((isMetric ? hourlyForecastHourVO.getTempMetric() : hourlyForecastHourVO.getTempEnglish()) + "\u00B0");

                                    // FORECAST ICON
                                    setWeatherIcon(mHourWeatherIconImageView_3, "svg_mini_white_", hourlyForecastHourVO.getParsedIcon());
                                }

                                // index2 advances only for a valid hour, so null entries and
                                // off-hour entries do not use up a slot.
                                index2++;
                            }

                            // Leaves the loop as soon as the third slot is filled, so later list
                            // entries are never read.
                            if (index2 == 3) break;
                        }
                    }
                }
            }
        }

        // The base refresh runs last, after this face's slots are filled and the background flag
        // is set.
        super.setImageResources();
    }

    /**
     * Builds the hour label from getFormattedHour(): the number followed by a smaller "AM" or
     * "PM". For example, "3PM" becomes "3pm", which contains no "am", so both letter pairs are
     * stripped and "3" plus the PM span is returned.
     */
    private CharSequence getFormattedHourSpan(int hour, int textSize) {

        // AbsoluteSizeSpan with an int takes pixels. SPAN_INCLUSIVE_INCLUSIVE over 0 to 2 covers
        // both letters of the suffix.
        SpannableString spanAM = new SpannableString("AM");
        spanAM.setSpan(new AbsoluteSizeSpan(textSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString spanPM = new SpannableString("PM");
        spanPM.setSpan(new AbsoluteSizeSpan(textSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Lower-casing lets a single check handle "AM", "am" and mixed case alike.
        String formattedHour = getFormattedHour(hour).toLowerCase();

        // Text without "am" gets the PM suffix.
        boolean isAM = formattedHour.contains("am");

        // TextUtils.concat keeps the suffix's size span while joining it to the plain hour text.
        return TextUtils.concat(formattedHour.replace("am", "").replace("pm", ""), isAM ? spanAM : spanPM);
    }

    // ============================================================================================
    // ACTIVE / AMBIENT
    // ============================================================================================

    // ============================================================================================
    // ROUND ACTIVE
    // ============================================================================================

    @Override
    protected void prepareRoundActiveView() {

        // AMBIENT SCREEN
        
        boolean isInAmbientTempInteractiveMode = isActiveModeInAmbientMode();
        // When active mode is shown from ambient, most text and tints below use this ambient
        // colour instead of the style colours.
        int ambientColor = getAmbientTextColor();

        // ANTI-ALIAS

        boolean isTextAntiAliased = isTextAntiAliased();

        // COMPLICATIONS

        setComplicationsVisibility(View.VISIBLE);
        // All complications are shown, anti-aliased like the text, and tinted with the ambient
        // colour or the active battery colour chosen by setStyle().
        setComplicationsAntiAlias(isTextAntiAliased);
        setComplicationsTintColor(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);

        // IN AMBIENT MODE HIDE PART OF THE COMPLICATIONS

        if (isInAmbientTempInteractiveMode) {

            // Complications 8 and 7 are hidden again after the global VISIBLE call above. This
            // must come after that call, because the global call would otherwise undo it.
            setComplicationsVisibility(View.GONE, 8);
            setComplicationsVisibility(View.GONE, 7);
        }

        // HEART RATE

        if (hasHeartRateMonitorView()) {

            // Round screens inset the heart rate view on two sides only; the square preparation
            // uses 6 on all four.
            setMargin(mHeartRateMonitorView, 0, 0, 36, 6);
            mHeartRateMonitorView.setTextAlign("right");
        }

        // HIDE

        getDigitalClockTextView().setVisibility(View.GONE);
        // The base digital clock, base date, current icon and temperature exist but stay hidden in
        // active mode. This face shows hands, its own date row and its slots instead.
        getCurrentDateTextView().setVisibility(View.GONE);
        getWeatherIconImageView().setVisibility(View.GONE);
        getWeatherTemperatureTextView().setVisibility(View.GONE);

        // ANTI-ALIAS

        mWeekdayNameTextView.getPaint().setAntiAlias(isTextAntiAliased);
        // Each text view of this face follows the same isTextAntiAliased() value as the
        // complications.
        mMonthNameTextView.getPaint().setAntiAlias(isTextAntiAliased);
        mDayTextView.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTextView_1.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTextView_2.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTextView_3.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTemperatureTextView_1.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTemperatureTextView_2.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTemperatureTextView_3.getPaint().setAntiAlias(isTextAntiAliased);

        // SHOW/HIDE DATE

        boolean showDate = isCurrentDateVisible();

        // The three date views follow the current-date setting together, so the row is shown or
        // hidden as a unit.
        mWeekdayNameTextView.setVisibility(showDate ? View.VISIBLE : View.GONE);
        mMonthNameTextView.setVisibility(showDate ? View.VISIBLE : View.GONE);
        mDayTextView.setVisibility(showDate ? View.VISIBLE : View.GONE);

        // SHOW ANALOG CLOCK HANDS AND SHADOWS

        getAnalogClockHourImageView().setVisibility(View.VISIBLE);
        getAnalogClockMinuteImageView().setVisibility(View.VISIBLE);

        // The hour and minute hands and their shadows are shown in both active branches. Only the
        // second hand and its shadow depend on the mode.
        mAnalogClockHourShadowImageView.setVisibility(View.VISIBLE);
        mAnalogClockMinuteShadowImageView.setVisibility(View.VISIBLE);

        if (isInAmbientTempInteractiveMode) {

            getAnalogClockSecondImageView().setVisibility(View.GONE);
            mAnalogClockSecondShadowImageView.setVisibility(View.GONE);
        }
        else {

            // Outside the ambient-shown state, battery saving hides the second hand and its shadow
            // together.
            getAnalogClockSecondImageView().setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
            mAnalogClockSecondShadowImageView.setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
        }

        // COLORS

        if (isInAmbientTempInteractiveMode) {

            // BLACK ACCENT IS SHOWN DARK GREY

            if (mAccentTextColor == Color.BLACK) {

                // In the ambient-shown state only the day number and the hands keep the accent,
                // with a black accent replaced by DKGRAY.
                mDayTextView.setTextColor(Color.DKGRAY);
                getAnalogClockHourImageView().setColorFilter(Color.DKGRAY);
                getAnalogClockMinuteImageView().setColorFilter(Color.DKGRAY);
                getAnalogClockSecondImageView().setColorFilter(Color.DKGRAY);
            }
            else {

                mDayTextView.setTextColor(mAccentTextColor);
                getAnalogClockHourImageView().setColorFilter(mAccentTextColor);
                getAnalogClockMinuteImageView().setColorFilter(mAccentTextColor);
                getAnalogClockSecondImageView().setColorFilter(mAccentTextColor);
            }

            // The forecast slots and the weekday and month names all take the ambient colour.
            mHourTextView_1.setTextColor(ambientColor);
            mHourTemperatureTextView_1.setTextColor(ambientColor);
            mHourWeatherIconImageView_1.setColorFilter(ambientColor);

            mHourTextView_2.setTextColor(ambientColor);
            mHourTemperatureTextView_2.setTextColor(ambientColor);
            mHourWeatherIconImageView_2.setColorFilter(ambientColor);

            mHourTextView_3.setTextColor(ambientColor);
            mHourTemperatureTextView_3.setTextColor(ambientColor);
            mHourWeatherIconImageView_3.setColorFilter(ambientColor);

            mWeekdayNameTextView.setTextColor(ambientColor);
            mMonthNameTextView.setTextColor(ambientColor);

            // The ambient forecast setting decides whether all nine slot views are shown in the
            // ambient-shown state.
            if (mSettings.canShowForecastOnAmbient()) {

                mHourTextView_1.setVisibility(View.VISIBLE);
                mHourTemperatureTextView_1.setVisibility(View.VISIBLE);
                mHourWeatherIconImageView_1.setVisibility(View.VISIBLE);

                mHourTextView_2.setVisibility(View.VISIBLE);
                mHourTemperatureTextView_2.setVisibility(View.VISIBLE);
                mHourWeatherIconImageView_2.setVisibility(View.VISIBLE);

                mHourTextView_3.setVisibility(View.VISIBLE);
                mHourTemperatureTextView_3.setVisibility(View.VISIBLE);
                mHourWeatherIconImageView_3.setVisibility(View.VISIBLE);

            }
            else {

                mHourTextView_1.setVisibility(View.GONE);
                mHourTemperatureTextView_1.setVisibility(View.GONE);
                mHourWeatherIconImageView_1.setVisibility(View.GONE);

                mHourTextView_2.setVisibility(View.GONE);
                mHourTemperatureTextView_2.setVisibility(View.GONE);
                mHourWeatherIconImageView_2.setVisibility(View.GONE);

                mHourTextView_3.setVisibility(View.GONE);
                mHourTemperatureTextView_3.setVisibility(View.GONE);
                mHourWeatherIconImageView_3.setVisibility(View.GONE);
            }
        }
        else {

            // COLOR_CHANGE_ON_WEATHER_CONDITION_CHANGE

            mDayTextView.setTextColor(mAccentTextColor);
            // Active colours: the accent for the day number and hands, each slot's forecast colour
            // for its three views, and the date colour for the two names.
            getAnalogClockHourImageView().setColorFilter(mAccentTextColor);
            getAnalogClockMinuteImageView().setColorFilter(mAccentTextColor);
            getAnalogClockSecondImageView().setColorFilter(mAccentTextColor);

            mHourTextView_1.setTextColor(mForecastColor_1);
            mHourTemperatureTextView_1.setTextColor(mForecastColor_1);
            mHourWeatherIconImageView_1.setColorFilter(mForecastColor_1);

            mHourTextView_2.setTextColor(mForecastColor_2);
            mHourTemperatureTextView_2.setTextColor(mForecastColor_2);
            mHourWeatherIconImageView_2.setColorFilter(mForecastColor_2);

            mHourTextView_3.setTextColor(mForecastColor_3);
            mHourTemperatureTextView_3.setTextColor(mForecastColor_3);
            mHourWeatherIconImageView_3.setColorFilter(mForecastColor_3);

            mWeekdayNameTextView.setTextColor(mDateColor);
            mMonthNameTextView.setTextColor(mDateColor);

            // In plain active mode the slots are shown whatever the ambient forecast setting is.
            mHourTextView_1.setVisibility(View.VISIBLE);
            mHourTemperatureTextView_1.setVisibility(View.VISIBLE);
            mHourWeatherIconImageView_1.setVisibility(View.VISIBLE);

            mHourTextView_2.setVisibility(View.VISIBLE);
            mHourTemperatureTextView_2.setVisibility(View.VISIBLE);
            mHourWeatherIconImageView_2.setVisibility(View.VISIBLE);

            mHourTextView_3.setVisibility(View.VISIBLE);
            mHourTemperatureTextView_3.setVisibility(View.VISIBLE);
            mHourWeatherIconImageView_3.setVisibility(View.VISIBLE);
        }

        // BATTERY LEVEL

        getWearBatteryLevelView().setNumericValuePosition(BATTERY_LEVEL_TEXT_POSITION);
        getPhoneBatteryLevelView().setNumericValuePosition(ROUND_PHONE_BATTERY_LEVEL_TEXT_POSITION);

        // WEAR BATTERY LEVEL POSITION IN ROUND SCREEN

        setMargin(getWearBatteryLevelView(), 0, 12, 0, 0);
        // These margins match the round values set in setStyle().
        setMargin(getPhoneBatteryLevelView(), 0, 12, 0, 0);

        // The battery tint follows the same ambient-or-active choice as the complications.
        if (getWearBatteryLevelView() != null)
            getWearBatteryLevelView().setTint(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);
        if (getPhoneBatteryLevelView() != null)
            getPhoneBatteryLevelView().setTint(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);

        // FITNESS

        if (hasFitnessView()) {

            // The fitness view draws arcs with centred text, colours from activity, and shows
            // labels, units and multiple values.
            mFitnessView.isTextAntiAliased(isTextAntiAliased);
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isInAmbientTempInteractiveMode);
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(4f);
            mFitnessView.setTextSize(google_fit_text_size);
            // The unit size is three quarters of the text size, rounded; for example, 16 px text
            // gives a 12 px unit.
            mFitnessView.setUnitSize(Math.round(google_fit_text_size * 0.75f));
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);
            mFitnessView.setCanUseMultipleValues(true);
            mFitnessView.setTextColor(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);

            // Round screens give the fitness view a margin of 8 on every side; square screens use
            // 4.
            setMargin(mFitnessView, 8, 8, 8, 8);
        }

        // TAP LOCK

        if (hasTapLockView()) {

            // The tap lock and heart rate views take the same ambient-or-active tint as the
            // battery views.
            mTapLockView.setColorFilter(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);
        }

        // HEART RATE MONITOR

        if (hasHeartRateMonitorView()) {

            mHeartRateMonitorView.setTextColor(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);
        }
    }

    // ============================================================================================
    // SQUARE ACTIVE
    // ============================================================================================

    @Override
    protected void prepareSquareActiveView() {

        // AMBIENT SCREEN

        boolean isInAmbientTempInteractiveMode = isActiveModeInAmbientMode();
        // Does the same preparation as prepareRoundActiveView(). The differences are the heart
        // rate margins, the battery numeric position and margins, and a fitness margin of 4.
        int ambientColor = getAmbientTextColor();

        // ANTI-ALIAS

        boolean isTextAntiAliased = isTextAntiAliased();

        // COMPLICATIONS

        setComplicationsVisibility(View.VISIBLE);
        setComplicationsAntiAlias(isTextAntiAliased);
        setComplicationsTintColor(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);

        // IN AMBIENT MODE HIDE PART OF THE COMPLICATIONS

        if (isInAmbientTempInteractiveMode) {

            setComplicationsVisibility(View.GONE, 8);
            setComplicationsVisibility(View.GONE, 7);
        }

        // HEART RATE

        if (hasHeartRateMonitorView()) {

            // Square screens use a margin of 6 on every side for the heart rate view.
            setMargin(mHeartRateMonitorView, 6, 6, 6, 6);
            mHeartRateMonitorView.setTextAlign("right");
        }

        // HIDE

        getDigitalClockTextView().setVisibility(View.GONE);
        getCurrentDateTextView().setVisibility(View.GONE);
        getWeatherIconImageView().setVisibility(View.GONE);
        getWeatherTemperatureTextView().setVisibility(View.GONE);

        // ANTI-ALIAS

        mWeekdayNameTextView.getPaint().setAntiAlias(isTextAntiAliased);
        mMonthNameTextView.getPaint().setAntiAlias(isTextAntiAliased);
        mDayTextView.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTextView_1.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTextView_2.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTextView_3.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTemperatureTextView_1.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTemperatureTextView_2.getPaint().setAntiAlias(isTextAntiAliased);
        mHourTemperatureTextView_3.getPaint().setAntiAlias(isTextAntiAliased);

        // SHOW/HIDE DATE

        boolean showDate = isCurrentDateVisible();

        mWeekdayNameTextView.setVisibility(showDate ? View.VISIBLE : View.GONE);
        mMonthNameTextView.setVisibility(showDate ? View.VISIBLE : View.GONE);
        mDayTextView.setVisibility(showDate ? View.VISIBLE : View.GONE);

        // SHOW ANALOG CLOCK HANDS AND SHADOWS

        getAnalogClockHourImageView().setVisibility(View.VISIBLE);
        getAnalogClockMinuteImageView().setVisibility(View.VISIBLE);

        mAnalogClockHourShadowImageView.setVisibility(View.VISIBLE);
        mAnalogClockMinuteShadowImageView.setVisibility(View.VISIBLE);

        if (isInAmbientTempInteractiveMode) {

            getAnalogClockSecondImageView().setVisibility(View.GONE);
            mAnalogClockSecondShadowImageView.setVisibility(View.GONE);
        }
        else {

            getAnalogClockSecondImageView().setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
            mAnalogClockSecondShadowImageView.setVisibility(mSettings.canSaveBatteryLife() ? View.GONE : View.VISIBLE);
        }

        // COLORS

        if (isInAmbientTempInteractiveMode) {

            // BLACK ACCENT IS SHOWN DARK GREY

            if (mAccentTextColor == Color.BLACK) {

                mDayTextView.setTextColor(Color.DKGRAY);
                getAnalogClockHourImageView().setColorFilter(Color.DKGRAY);
                getAnalogClockMinuteImageView().setColorFilter(Color.DKGRAY);
                getAnalogClockSecondImageView().setColorFilter(Color.DKGRAY);
            }
            else {

                mDayTextView.setTextColor(mAccentTextColor);
                getAnalogClockHourImageView().setColorFilter(mAccentTextColor);
                getAnalogClockMinuteImageView().setColorFilter(mAccentTextColor);
                getAnalogClockSecondImageView().setColorFilter(mAccentTextColor);
            }

            mHourTextView_1.setTextColor(ambientColor);
            mHourTemperatureTextView_1.setTextColor(ambientColor);
            mHourWeatherIconImageView_1.setColorFilter(ambientColor);

            mHourTextView_2.setTextColor(ambientColor);
            mHourTemperatureTextView_2.setTextColor(ambientColor);
            mHourWeatherIconImageView_2.setColorFilter(ambientColor);

            mHourTextView_3.setTextColor(ambientColor);
            mHourTemperatureTextView_3.setTextColor(ambientColor);
            mHourWeatherIconImageView_3.setColorFilter(ambientColor);

            mWeekdayNameTextView.setTextColor(ambientColor);
            mMonthNameTextView.setTextColor(ambientColor);

            if (mSettings.canShowForecastOnAmbient()) {

                mHourTextView_1.setVisibility(View.VISIBLE);
                mHourTemperatureTextView_1.setVisibility(View.VISIBLE);
                mHourWeatherIconImageView_1.setVisibility(View.VISIBLE);

                mHourTextView_2.setVisibility(View.VISIBLE);
                mHourTemperatureTextView_2.setVisibility(View.VISIBLE);
                mHourWeatherIconImageView_2.setVisibility(View.VISIBLE);

                mHourTextView_3.setVisibility(View.VISIBLE);
                mHourTemperatureTextView_3.setVisibility(View.VISIBLE);
                mHourWeatherIconImageView_3.setVisibility(View.VISIBLE);

            }
            else {

                mHourTextView_1.setVisibility(View.GONE);
                mHourTemperatureTextView_1.setVisibility(View.GONE);
                mHourWeatherIconImageView_1.setVisibility(View.GONE);

                mHourTextView_2.setVisibility(View.GONE);
                mHourTemperatureTextView_2.setVisibility(View.GONE);
                mHourWeatherIconImageView_2.setVisibility(View.GONE);

                mHourTextView_3.setVisibility(View.GONE);
                mHourTemperatureTextView_3.setVisibility(View.GONE);
                mHourWeatherIconImageView_3.setVisibility(View.GONE);
            }
        }
        else {

            // COLOR_CHANGE_ON_WEATHER_CONDITION_CHANGE

            mDayTextView.setTextColor(mAccentTextColor);
            getAnalogClockHourImageView().setColorFilter(mAccentTextColor);
            getAnalogClockMinuteImageView().setColorFilter(mAccentTextColor);
            getAnalogClockSecondImageView().setColorFilter(mAccentTextColor);

            mHourTextView_1.setTextColor(mForecastColor_1);
            mHourTemperatureTextView_1.setTextColor(mForecastColor_1);
            mHourWeatherIconImageView_1.setColorFilter(mForecastColor_1);

            mHourTextView_2.setTextColor(mForecastColor_2);
            mHourTemperatureTextView_2.setTextColor(mForecastColor_2);
            mHourWeatherIconImageView_2.setColorFilter(mForecastColor_2);

            mHourTextView_3.setTextColor(mForecastColor_3);
            mHourTemperatureTextView_3.setTextColor(mForecastColor_3);
            mHourWeatherIconImageView_3.setColorFilter(mForecastColor_3);

            mWeekdayNameTextView.setTextColor(mDateColor);
            mMonthNameTextView.setTextColor(mDateColor);

            mHourTextView_1.setVisibility(View.VISIBLE);
            mHourTemperatureTextView_1.setVisibility(View.VISIBLE);
            mHourWeatherIconImageView_1.setVisibility(View.VISIBLE);

            mHourTextView_2.setVisibility(View.VISIBLE);
            mHourTemperatureTextView_2.setVisibility(View.VISIBLE);
            mHourWeatherIconImageView_2.setVisibility(View.VISIBLE);

            mHourTextView_3.setVisibility(View.VISIBLE);
            mHourTemperatureTextView_3.setVisibility(View.VISIBLE);
            mHourWeatherIconImageView_3.setVisibility(View.VISIBLE);
        }

        // BATTERY LEVEL

        getWearBatteryLevelView().setNumericValuePosition(BATTERY_LEVEL_TEXT_POSITION);
        // Square screens use one numeric position for both battery views.
        getPhoneBatteryLevelView().setNumericValuePosition(BATTERY_LEVEL_TEXT_POSITION);

        // BATTERY LEVEL POSITION IN SQUARE SCREEN

        setMargin(getWearBatteryLevelView(), 0, 6, 6, 0);
        // These margins match the square values set in setStyle().
        setMargin(getPhoneBatteryLevelView(), 0, 6, 6, 0);

        if (getWearBatteryLevelView() != null)
            getWearBatteryLevelView().setTint(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);
        if (getPhoneBatteryLevelView() != null)
            getPhoneBatteryLevelView().setTint(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);

        // FITNESS

        if (hasFitnessView()) {

            mFitnessView.isTextAntiAliased(isTextAntiAliased);
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isInAmbientTempInteractiveMode);
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(4f);
            mFitnessView.setTextSize(google_fit_text_size);
            mFitnessView.setUnitSize(Math.round(google_fit_text_size * 0.75f));
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(true);
            mFitnessView.setCanUseMultipleValues(true);
            mFitnessView.setTextColor(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);

            // Square screens use the smaller fitness margin of 4 per side.
            setMargin(mFitnessView, 4, 4, 4, 4);
        }

        // TAP LOCK

        if (hasTapLockView()) {

            mTapLockView.setColorFilter(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);
        }

        // HEART RATE MONITOR

        if (hasHeartRateMonitorView()) {

            mHeartRateMonitorView.setTextColor(isInAmbientTempInteractiveMode ? ambientColor : mActiveScreenBatteryLevelColor);
        }
    }

    // ============================================================================================
    // ROUND AMBIENT
    // ============================================================================================

    @Override
    protected void prepareRoundAmbientView() {

        // Hides complications 8 and 7 as the ambient-shown active view does, then hides every view
        // of this face, hands and shadows included, before the default ambient view takes over.
        setComplicationsVisibility(View.VISIBLE);
        setComplicationsVisibility(View.GONE, 8);
        setComplicationsVisibility(View.GONE, 7);
        setComplicationsAntiAlias(isTextAntiAliased());

        // HIDE DATE

        mWeekdayNameTextView.setVisibility(View.GONE);
        // The date row is removed from ambient whatever the current-date setting is.
        mMonthNameTextView.setVisibility(View.GONE);
        mDayTextView.setVisibility(View.GONE);

        // FORECAST VISIBILITY

        mHourTextView_1.setVisibility(View.GONE);
        // All nine slot views are hidden here regardless of the ambient forecast setting, which
        // only applies in the ambient-shown active view.
        mHourTextView_2.setVisibility(View.GONE);
        mHourTextView_3.setVisibility(View.GONE);

        mHourTemperatureTextView_1.setVisibility(View.GONE);
        mHourTemperatureTextView_2.setVisibility(View.GONE);
        mHourTemperatureTextView_3.setVisibility(View.GONE);

        mHourWeatherIconImageView_1.setVisibility(View.GONE);
        mHourWeatherIconImageView_2.setVisibility(View.GONE);
        mHourWeatherIconImageView_3.setVisibility(View.GONE);

        // HIDE ANALOG CLOCK HANDS AND SHADOWS

        getAnalogClockHourImageView().setVisibility(View.GONE);
        // The hands and their shadows are all GONE, leaving the time to the default ambient view.
        getAnalogClockMinuteImageView().setVisibility(View.GONE);
        getAnalogClockSecondImageView().setVisibility(View.GONE);

        mAnalogClockHourShadowImageView.setVisibility(View.GONE);
        mAnalogClockMinuteShadowImageView.setVisibility(View.GONE);
        mAnalogClockSecondShadowImageView.setVisibility(View.GONE);

        // The default ambient preparation runs after this face's own views are hidden.
        prepareDefaultRoundAmbientView();

        // BATTERY LEVEL

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen())
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        // Each battery view is tinted only when its ambient setting is on and the view exists;
        // nothing here hides it when the setting is off.
        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen())
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
    }

    // ============================================================================================
    // SQUARE AMBIENT
    // ============================================================================================

    @Override
    protected void prepareSquareAmbientView() {

        // Square ambient repeats the round steps and ends in the square default ambient view.
        setComplicationsVisibility(View.VISIBLE);
        setComplicationsVisibility(View.GONE, 8);
        setComplicationsVisibility(View.GONE, 7);
        setComplicationsAntiAlias(isTextAntiAliased());

        // HIDE DATE

        mWeekdayNameTextView.setVisibility(View.GONE);
        mMonthNameTextView.setVisibility(View.GONE);
        mDayTextView.setVisibility(View.GONE);

        // FORECAST VISIBILITY

        mHourTextView_1.setVisibility(View.GONE);
        mHourTextView_2.setVisibility(View.GONE);
        mHourTextView_3.setVisibility(View.GONE);

        mHourTemperatureTextView_1.setVisibility(View.GONE);
        mHourTemperatureTextView_2.setVisibility(View.GONE);
        mHourTemperatureTextView_3.setVisibility(View.GONE);

        mHourWeatherIconImageView_1.setVisibility(View.GONE);
        mHourWeatherIconImageView_2.setVisibility(View.GONE);
        mHourWeatherIconImageView_3.setVisibility(View.GONE);

        // HIDE ANALOG CLOCK HANDS AND SHADOWS

        getAnalogClockHourImageView().setVisibility(View.GONE);
        getAnalogClockMinuteImageView().setVisibility(View.GONE);
        getAnalogClockSecondImageView().setVisibility(View.GONE);

        mAnalogClockHourShadowImageView.setVisibility(View.GONE);
        mAnalogClockMinuteShadowImageView.setVisibility(View.GONE);
        mAnalogClockSecondShadowImageView.setVisibility(View.GONE);

        // Hands the screen to the default square ambient view once this face's views are hidden.
        prepareDefaultSquareAmbientView();

        // BATTERY LEVEL

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen())
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen())
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
    }

    // ============================================================================================
    // LAYOUT
    // ============================================================================================

    // ============================================================================================
    // ROUND ACTIVE
    // ============================================================================================

    @Override
    protected void layoutRoundActiveView() {

        // Sizes every view, then places them. The ambient-shown flag only decides whether the
        // active-screen or ambient-screen battery settings are read.
        boolean isInAmbientTempInteractiveMode = isActiveModeInAmbientMode();

        // VIEW SIZES

        setViewSize(getCurrentDateTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The clock and message take the full width; the other views wrap their content.
        setViewSize(getDigitalClockTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // ALL COMPLICATIONS
        setComplicationSize(0);
        // Complication 0 keeps the placement setComplicationSize gives it. Complication 1 is
        // centred vertically against the right edge here, and against the left edge on square
        // screens.
        ComplicationView complication = setComplicationSize(1);
        alignCenterVertical(complication);
        alignParentRight(complication);

        // DATE
        setViewSize(mWeekdayNameTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mMonthNameTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mDayTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // HOUR
        setViewSize(mHourTextView_1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mHourTextView_2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mHourTextView_3, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // TEMPERATURE
        setViewSize(mHourTemperatureTextView_1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mHourTemperatureTextView_2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mHourTemperatureTextView_3, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // WEATHER ICON
        setViewSizePx(mHourWeatherIconImageView_1, iw_analog_weather_forecast_icon_size, iw_analog_weather_forecast_icon_size);
        // Icons get a fixed square size in pixels, so their width is known for the centring below.
        setViewSizePx(mHourWeatherIconImageView_2, iw_analog_weather_forecast_icon_size, iw_analog_weather_forecast_icon_size);
        setViewSizePx(mHourWeatherIconImageView_3, iw_analog_weather_forecast_icon_size, iw_analog_weather_forecast_icon_size);

        // ANALOG CLOCK HANDS
        setViewSize(getAnalogClockHourImageView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getAnalogClockMinuteImageView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getAnalogClockSecondImageView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setViewSize(mAnalogClockHourShadowImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mAnalogClockMinuteShadowImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mAnalogClockSecondShadowImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // HEART RATE MONITOR

        if (hasHeartRateMonitorView()) {

            // With a bottom inset, the heart rate view moves to the right middle; without one, it
            // sits at bottom centre.
            if (mHasInsetBottom) {

                setHeartRateMonitorViewSize();

                alignCenterVertical(mHeartRateMonitorView);
                alignParentRight(mHeartRateMonitorView);

            }
            else {

                setHeartRateMonitorViewSize();

                alignCenterHorizontal(mHeartRateMonitorView);
                alignParentBottom(mHeartRateMonitorView);
            }
        }

        // TAP LOCK

        if (hasTapLockView()) {

            // The tap lock is a lock_icon_size square at the right edge, centred vertically.
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            alignCenterVertical(mTapLockView);
        }

        // GOOGLE FIT SIZE

        if (hasFitnessView()) {

            // The fitness view is a google_fit_size square at the left edge, centred vertically.
            setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
            alignParentLeft(mFitnessView);
            alignCenterVertical(mFitnessView);
        }

        // RADAR DATA TIMESTAMP
        setRadarDataTimestampGravity(Gravity.BOTTOM);

        // WATCHFACE MESSAGE
        alignCenterInParent(getWatchfaceMessageTextView());

        // BATTERY LEVEL

        if (!isInAmbientTempInteractiveMode) {

            // Placement depends on which battery views are enabled. With neither enabled, both
            // views keep their previous position.
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            }
            else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentTop(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
            }
            else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

                // With both enabled, the wear battery ends at the centre line and the phone
                // battery starts there. For example, a centre of 160 and a 50 px wear view put the
                // wear view at x 110 and the phone view at x 160.
                int centerX = getCenterX();

                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        }
        else {

            // Same three cases as above, read from the ambient-screen settings.
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {

                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            }
            else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {

                alignParentTop(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
            }
            else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {

                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

                int centerX = getCenterX();

                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        }

        // DAY OF THE MONTH - CENTER HORIZONTALLY
        
        alignCenterHorizontal(mDayTextView);
        // The day number is placed first, because the weekday and month names are aligned to it
        // and copy its Y. Moving this step after them would use the day's old position.
        setY(mDayTextView, iw_analog_weather_current_date_pos_y);

        // WEEKDAY NAME
        
        alignToLeftOf(mWeekdayNameTextView, mDayTextView);
        // The weekday name sits directly left of the day number on the same Y.
        mWeekdayNameTextView.setY(mDayTextView.getY());

        // MONTH NAME
        
        alignToRightOf(mMonthNameTextView, mDayTextView);
        // The month name sits directly right of the day number on the same Y.
        mMonthNameTextView.setY(mDayTextView.getY());

        // WEATHER ICON - CENTER HORIZONTALLY ( FOR ALL WEATHER )

        alignCenterHorizontal(mHourWeatherIconImageView_2);
		// icon_pos_y is the icon's centre. For example, a pos_y of 100 with a 24 px icon gives a
		// top of 88.
		mHourWeatherIconImageView_1.setY(Math.round(iw_analog_weather_forecast_icon_pos_y - (iw_analog_weather_forecast_icon_size * 0.5f)));
        // Slots 2 and 3 copy slot 1's Y, so the icon row stays level. Slot 1 must be set first.
        mHourWeatherIconImageView_2.setY(mHourWeatherIconImageView_1.getY());
        mHourWeatherIconImageView_3.setY(mHourWeatherIconImageView_1.getY());

        // TEMPERATURE - Y

        setY(mHourTemperatureTextView_1, iw_analog_weather_forecast_temperature_pos_y);
        
        // The temperatures copy slot 1's Y the same way, after setY on slot 1.
        mHourTemperatureTextView_2.setY(mHourTemperatureTextView_1.getY());
        mHourTemperatureTextView_3.setY(mHourTemperatureTextView_1.getY());

        // HOUR - Y

        setY(mHourTextView_1, iw_analog_weather_forecast_hour_pos_y);
        
        // The hour labels also copy slot 1's Y after it is set.
        mHourTextView_2.setY(mHourTextView_1.getY());
        mHourTextView_3.setY(mHourTextView_1.getY());

        // FORECAST - X

        // 3 ELEMENTS FORECAST LAYOUT

        // CENTER

        mHourTemperatureTextView_2.setX((getCenterX()) - (getViewWidth(mHourTemperatureTextView_2 ) >> 1));
        // Middle slot: x is the centre minus half the width. For example, a 30 px temperature at
        // centre 160 starts at 145; >> 1 halves the width and rounds down.
        mHourTextView_2.setX((getCenterX()) - (getViewWidth(mHourTextView_2) >> 1));

        // RIGHT

        float pos_x = (getCenterX() + PADDING_20_DP + PADDING_20_DP ); 
        
        // The side slots are centred on the centre plus or minus twice PADDING_20_DP. With
        // PADDING_20_DP at 20 px and a centre of 160, slot 3 centres on 200.
        mHourWeatherIconImageView_3.setX(pos_x - ( getViewWidth(mHourWeatherIconImageView_3) >> 1) );
        mHourTemperatureTextView_3.setX(pos_x - (getViewWidth(mHourTemperatureTextView_3) >> 1));
        mHourTextView_3.setX(pos_x - (getViewWidth(mHourTextView_3) >> 1));  

        // LEFT
        
        pos_x = (getCenterX() - (PADDING_20_DP + PADDING_20_DP)); 
         
        // The same offset to the left: with the same numbers, slot 1 centres on 120.
        mHourWeatherIconImageView_1.setX(pos_x - ( getViewWidth(mHourWeatherIconImageView_1) >> 1) );
        mHourTemperatureTextView_1.setX(pos_x - (getViewWidth(mHourTemperatureTextView_1) >> 1));
        mHourTextView_1.setX(pos_x - (getViewWidth(mHourTextView_1) >> 1));  
        
        // ANALOG CLOCK - CENTER HANDS
    	
        alignCenterInParent(getAnalogClockHourImageView());
        // Hands and shadows are all centred on the parent, so their rotations turn about the same
        // point.
        alignCenterInParent(getAnalogClockMinuteImageView());
		alignCenterInParent(getAnalogClockSecondImageView());
        alignCenterInParent(mAnalogClockHourShadowImageView);
        alignCenterInParent(mAnalogClockMinuteShadowImageView);
		alignCenterInParent(mAnalogClockSecondShadowImageView);
        
        // ANALOG CLOCK SHADOW
		offsetYBy(mAnalogClockHourShadowImageView, 2);
		// The shadows are then moved down by 2, after centring, so they sit just below their
		// hands; centring afterwards would undo the offset.
		offsetYBy(mAnalogClockMinuteShadowImageView, 2);
		offsetYBy(mAnalogClockSecondShadowImageView, 2);
    }

    // ============================================================================================
    // SQUARE ACTIVE
    // ============================================================================================

    @Override
    protected void layoutSquareActiveView() {

        // Follows the round layout except for the complication side and the heart rate, tap lock,
        // fitness and battery placement.
        boolean isInAmbientTempInteractiveMode = isActiveModeInAmbientMode();

        // VIEW SIZES

        setViewSize(getCurrentDateTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setViewSize(getDigitalClockTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // ALL COMPLICATIONS
        setComplicationSize(0);
        ComplicationView complication = setComplicationSize(1);
        alignCenterVertical(complication);
        // Square screens pin complication 1 to the left edge, centred vertically.
        alignParentLeft(complication);

        // DATE
        setViewSize(mWeekdayNameTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mMonthNameTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mDayTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // HOUR
        setViewSize(mHourTextView_1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mHourTextView_2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mHourTextView_3, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // TEMPERATURE
        setViewSize(mHourTemperatureTextView_1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mHourTemperatureTextView_2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mHourTemperatureTextView_3, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // WEATHER ICON
        setViewSizePx(mHourWeatherIconImageView_1, iw_analog_weather_forecast_icon_size, iw_analog_weather_forecast_icon_size);
        setViewSizePx(mHourWeatherIconImageView_2, iw_analog_weather_forecast_icon_size, iw_analog_weather_forecast_icon_size);
        setViewSizePx(mHourWeatherIconImageView_3, iw_analog_weather_forecast_icon_size, iw_analog_weather_forecast_icon_size);

        // ANALOG CLOCK HANDS
        setViewSize(getAnalogClockHourImageView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getAnalogClockMinuteImageView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(getAnalogClockSecondImageView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setViewSize(mAnalogClockHourShadowImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setViewSize(mAnalogClockMinuteShadowImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setViewSize(mAnalogClockSecondShadowImageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // HEART RATE MONITOR

        if (hasHeartRateMonitorView()) {

            // Square screens put the heart rate view at the bottom left, with no inset check.
            setHeartRateMonitorViewSize();

            alignParentBottom(mHeartRateMonitorView);
            alignParentLeft(mHeartRateMonitorView);
        }

        // TAP LOCK

        if (hasTapLockView()) {

            // Square screens put the tap lock at the bottom right.
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            alignParentBottom(mTapLockView);
        }

        // GOOGLE FIT SIZE

        if (hasFitnessView()) {

            // Square screens put the fitness view at the top left.
            setViewSizePx(mFitnessView, google_fit_size, google_fit_size);
            alignParentLeft(mFitnessView);
            alignParentTop(mFitnessView);
        }

        // RADAR DATA TIMESTAMP
        
        setRadarDataTimestampGravity(Gravity.BOTTOM);

        // WATCHFACE MESSAGE
        
        alignCenterInParent(getWatchfaceMessageTextView());

        // BATTERY LEVEL

        if (!isInAmbientTempInteractiveMode) {

            // Square screens keep the battery views at the top right: a single view is aligned to
            // the right edge and the top.
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentRight(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
            }
            else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            }
            else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {

                // With both enabled, the wear view takes the top right corner and the phone view
                // is placed directly to its left.
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                alignParentRight(getWearBatteryLevelView());

                alignToLeftOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());
            }
        }
        else {

            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {

                alignParentRight(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
            }
            else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {

                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            }
            else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {

                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                alignParentRight(getWearBatteryLevelView());

                alignToLeftOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());
            }
        }

        // DAY OF THE MONTH - CENTER HORIZONTALLY
        
        alignCenterHorizontal(mDayTextView);
        // As in the round layout, the day number is placed before the names that copy its Y.
        setY(mDayTextView, iw_analog_weather_current_date_pos_y);

        // WEEKDAY NAME
        
        alignToLeftOf(mWeekdayNameTextView, mDayTextView);
        mWeekdayNameTextView.setY(mDayTextView.getY());

        // MONTH NAME
        
        alignToRightOf(mMonthNameTextView, mDayTextView);
        mMonthNameTextView.setY(mDayTextView.getY());

        // WEATHER ICON - CENTER HORIZONTALLY ( FOR ALL WEATHER )

        alignCenterHorizontal(mHourWeatherIconImageView_2);
		// Same centre-to-top conversion as in the round layout.
		mHourWeatherIconImageView_1.setY(Math.round(iw_analog_weather_forecast_icon_pos_y - (iw_analog_weather_forecast_icon_size * 0.5f)));
        mHourWeatherIconImageView_2.setY(mHourWeatherIconImageView_1.getY());
        mHourWeatherIconImageView_3.setY(mHourWeatherIconImageView_1.getY());

        // TEMPERATURE - Y

        setY(mHourTemperatureTextView_1, iw_analog_weather_forecast_temperature_pos_y);
        
        mHourTemperatureTextView_2.setY(mHourTemperatureTextView_1.getY());
        mHourTemperatureTextView_3.setY(mHourTemperatureTextView_1.getY());

        // HOUR - Y

        setY(mHourTextView_1, iw_analog_weather_forecast_hour_pos_y);
        
        mHourTextView_2.setY(mHourTextView_1.getY());
        mHourTextView_3.setY(mHourTextView_1.getY());

        // FORECAST - X

        // 3 ELEMENTS FORECAST LAYOUT

        // CENTER

        mHourTemperatureTextView_2.setX((getCenterX()) - (getViewWidth(mHourTemperatureTextView_2 ) >> 1));
        mHourTextView_2.setX((getCenterX()) - (getViewWidth(mHourTextView_2) >> 1));

        // RIGHT

        float pos_x = (getCenterX() + PADDING_20_DP + PADDING_20_DP ); 
        
        // The right slot is centred twice PADDING_20_DP right of the centre.
        mHourWeatherIconImageView_3.setX(pos_x - ( getViewWidth(mHourWeatherIconImageView_3) >> 1) );
        mHourTemperatureTextView_3.setX(pos_x - (getViewWidth(mHourTemperatureTextView_3) >> 1));
        mHourTextView_3.setX(pos_x - (getViewWidth(mHourTextView_3) >> 1));  

        // LEFT
        
        pos_x = (getCenterX() - (PADDING_20_DP + PADDING_20_DP)); 
         
        // The left slot is centred the same distance left of the centre.
        mHourWeatherIconImageView_1.setX(pos_x - ( getViewWidth(mHourWeatherIconImageView_1) >> 1) );
        mHourTemperatureTextView_1.setX(pos_x - (getViewWidth(mHourTemperatureTextView_1) >> 1));
        mHourTextView_1.setX(pos_x - (getViewWidth(mHourTextView_1) >> 1));  
        
        // ANALOG CLOCK - CENTER HANDS
    	
        alignCenterInParent(getAnalogClockHourImageView());
        alignCenterInParent(getAnalogClockMinuteImageView());
		alignCenterInParent(getAnalogClockSecondImageView());
        alignCenterInParent(mAnalogClockHourShadowImageView);
        alignCenterInParent(mAnalogClockMinuteShadowImageView);
		alignCenterInParent(mAnalogClockSecondShadowImageView);
        
        // ANALOG CLOCK SHADOW
		
		offsetYBy(mAnalogClockHourShadowImageView, 2);
		offsetYBy(mAnalogClockMinuteShadowImageView, 2);
		offsetYBy(mAnalogClockSecondShadowImageView, 2);
    }

    // ============================================================================================
    // ROUND AMBIENT
    // ============================================================================================

    @Override
    protected void layoutRoundAmbientView() {

        // DEFAULT ROUND AMBIENT LAYOUT
        layoutDefaultRoundAmbientView();
    }

    // ============================================================================================
    // SQUARE AMBIENT
    // ============================================================================================

    @Override
    protected void layoutSquareAmbientView() {

        // DEFAULT SQUARE AMBIENT LAYOUT
        layoutDefaultSquareAmbientView();
    }

    /**
     * Accepts multiples of three from 0 to 24. For example, 15 passes and 16 fails.
     */
    private boolean isValidHour(int hour) {
        return (hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15 || hour == 18 || hour == 21 || hour == 24);
    }

    // ============================================================================================

    // STYLE

    // ============================================================================================

    private boolean isStyleDark(int style) {

        // Lists the dark styles. Style 0 is not in the list, and callers check it separately.
        return (style == STYLE_MINT ||
                style == STYLE_YELLOW ||
                style == STYLE_LIME ||
                style == STYLE_DARK_ORANGE ||
                style == STYLE_DARK_PINK ||
                style == STYLE_DARK_BLUE ||
                style == STYLE_RED_AND_BLACK);
    }

    // ============================================================================================

	// TAP COMMANDS
		
	// ============================================================================================
  
	@Override
	protected boolean isOnCurrentTemperatureTap(int x, int y) {
		
		// Returns true when the tap area lies entirely inside any visible temperature, icon or
		// hour view. Slots hidden with GONE never match.
		boolean result = false;
			
		// Rect.contains(Rect) is true only when tapRect lies fully inside the view's rectangle, so
		// a tap area that straddles a view's edge does not count.
		Rect tapRect = getTapRect( x, y );
		
		// DEFINED TAP FOR ALL WEATHER
		
		if ( mHourTemperatureTextView_1 != null && mHourTemperatureTextView_1.getVisibility() == View.VISIBLE && getViewRect( mHourTemperatureTextView_1 ).contains( tapRect ) ) result = true;
		else if ( mHourTemperatureTextView_2 != null && mHourTemperatureTextView_2.getVisibility() == View.VISIBLE && getViewRect( mHourTemperatureTextView_2 ).contains( tapRect ) ) result = true;
		else if ( mHourTemperatureTextView_3 != null && mHourTemperatureTextView_3.getVisibility() == View.VISIBLE && getViewRect( mHourTemperatureTextView_3 ).contains( tapRect ) ) result = true;
		else if ( mHourWeatherIconImageView_1 != null && mHourWeatherIconImageView_1.getVisibility() == View.VISIBLE && getViewRect( mHourWeatherIconImageView_1 ).contains( tapRect ) ) result = true;
		else if ( mHourWeatherIconImageView_2 != null && mHourWeatherIconImageView_2.getVisibility() == View.VISIBLE && getViewRect( mHourWeatherIconImageView_2 ).contains( tapRect ) ) result = true;
		else if ( mHourWeatherIconImageView_3 != null && mHourWeatherIconImageView_3.getVisibility() == View.VISIBLE && getViewRect( mHourWeatherIconImageView_3 ).contains( tapRect ) ) result = true;
		else if ( mHourTextView_1 != null && mHourTextView_1.getVisibility() == View.VISIBLE && getViewRect( mHourTextView_1 ).contains( tapRect ) ) result = true;
		else if ( mHourTextView_2 != null && mHourTextView_2.getVisibility() == View.VISIBLE && getViewRect( mHourTextView_2 ).contains( tapRect ) ) result = true;
		else if ( mHourTextView_3 != null && mHourTextView_3.getVisibility() == View.VISIBLE && getViewRect( mHourTextView_3 ).contains( tapRect ) ) result = true;
		
		return result;
	}
	
	@Override
	protected boolean isOnCurrentDateTap(int x, int y) {
		
		// Applies the same visibility and containment test to the three date views.
		boolean result = false;

		Rect tapRect = getTapRect( x, y );
	
		if ( mWeekdayNameTextView != null && mWeekdayNameTextView.getVisibility() == View.VISIBLE && getViewRect( mWeekdayNameTextView ).contains( tapRect ) ) result = true;
		else if ( mMonthNameTextView != null && mMonthNameTextView.getVisibility() == View.VISIBLE && getViewRect( mMonthNameTextView ).contains( tapRect ) ) result = true;
		else if ( mDayTextView != null && mDayTextView.getVisibility() == View.VISIBLE && getViewRect( mDayTextView ).contains( tapRect ) ) result = true;
		
		return result;
	}
		
    @Override
    public boolean onTapAllowed(int tapX, int tapY) {

        // The base decision comes first. Only when the base refuses does this face allow a
        // background tap, unless background tap commands are disabled or the face is tap-locked.
        boolean result = super.onTapAllowed(tapX, tapY);

        if (!result) {

            // A null mSettings skips the setting check and leaves only the lock check.
            if (mSettings != null && !mSettings.canUseTapCommandBackground()) result = false;
            else if (mIsTapLocked) result = false;
            else result = true;
        }

        return result;
    }

    @Override
    public boolean onTapCommand(int tapX, int tapY) {

        // The base class handles the tap first. A tap it leaves unhandled on an unlocked face runs
        // command 6 and is reported as handled.
        boolean result = super.onTapCommand(tapX, tapY);

        if (!result) {

            if (!mIsTapLocked) {

                onHandleTapCommand(6);
                result = true;
            }
        }

        return result;
    }

    // COMPLICATIONS

    // id - unique identifier for complication view e.g. mComplicationViewSteps = 1, mComplicationViewWeather = 0

    @Override
    public int[] getComplicationsIds() {

        // Ids must stay in the same order as the rows of getComplicationSupportedTypes(), whose
        // rows are indexed by id.
        return new int[]{0, 1};
    }

    @Override
    public int[][] getComplicationSupportedTypes() {

        // Row 0 accepts only large images. Row 1 accepts ranged value, short text, long text, icon
        // and small image.
        return new int[][]{
                {ComplicationData.TYPE_LARGE_IMAGE}, // 0
                {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_LONG_TEXT, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SMALL_IMAGE} // 1
        };
    }

    /**
     * Static copy of the ids, readable without an instance. It must stay equal to
     * getComplicationsIds().
     */
    public static int[] getStaticComplicationsIds() {

        return new int[]{0, 1};
    }

    /**
     * Static copy of the supported types. It must stay equal to getComplicationSupportedTypes().
     */
    public static int[][] getStaticComplicationSupportedTypes() {

        return new int[][]{
                {ComplicationData.TYPE_LARGE_IMAGE}, // 0
                {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_SHORT_TEXT, ComplicationData.TYPE_LONG_TEXT, ComplicationData.TYPE_ICON, ComplicationData.TYPE_SMALL_IMAGE} // 1
        };
    }
}
