/*
 * Builds and draws a weather-forecast watch face: a digital clock and date at the top, sunrise and
 * sunset labels, a sun or star icon placed on an arc by the time of day, a white band holding a
 * weather message and a row of max, min and rain-chance values, and a days-forecast strip below.
 * The constructor runs create(), which reads pixel sizes, calls super.create() and builds the
 * child views. setTimeAndDate stores the current instant, and setImageResources turns the weather
 * model into text and into same-day sunrise and sunset times. The prepare methods style the views
 * and choose which views form the centred row (mLayout), and the layout methods position them and
 * call updateSunPosition. updateSunPosition sets the sun and star flags, which the next
 * setImageResources reads to decide which label gets which time; draw then paints the background,
 * the band and the child views.
 */
package mobi.cylerix.instaweather.watchface.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SunPhaseVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;

/**
 * Weather Forecast WatchFace View for Canvas usage
 */
public class WeatherForecastWatchFaceCanvasView extends WatchFaceCanvasView {

    // log
    private static final String TAG = WeatherForecastWatchFaceCanvasView.class.getSimpleName();

    // colors
    public static final String[] BACKGROUND_COLORS = {

            "#ff2095f2",
            "#00000000",
            "#00000001",
            "#fff34135",
            "#ffe91d62",
            "#ff9b27b0",
            "#ff663ab6",
            "#ff3e50b4",
            "#ff02a8f4",
            "#ff019587",
            "#ff4baf4f",
            "#ff8ac149",
            "#ffff9700",
            "#fffd5621",
            "#ff785446",
            "#ff5f7c8a",
            "#ff202020",
    };

    // date
    private Calendar mCurrentTime;
    /**
     * Sunset and sunrise on the calendar day of mCurrentTime, rebuilt by setImageResources from
     * the sun phase data. Both are null when there is no weather model or no sun phase, and
     * updateSunPosition then hides the sun and the star.
     */
    private Calendar mSunsetTime;
    private Calendar mSunriseTime;

    // layout
    private ImageView mTrajectoryImageView;
    /**
     * Day and night markers on the arc: updateSunPosition moves one of them along the trajectory
     * and is the only code that makes either visible.
     */
    private ImageView mSunImageView;
    private ImageView mStarImageView;

    /**
     * Icons of the weather row, laid out left to right as max, min, rain chance by the mLayout
     * arrays; they are tinted black on the white band or with the ambient colour in ambient active
     * mode.
     */
    private ImageView mMinTempImageView;
    private ImageView mMaxTempImageView;
    private ImageView mPOPImageView;

    /**
     * Labels at the left and right ends of the arc; the left one is mSunriseTextView
     * (alignParentLeft) and the right one mSunsetTextView (alignParentRight), even while their
     * texts are swapped at night.
     */
    private TextView mSunsetTextView;
    private TextView mSunriseTextView;

    /**
     * Values of the weather row and the message line; the message line holds the rounded
     * temperature in bold followed by the weather description.
     */
    private TextView mWeatherMinTemperatureTextView;
    private TextView mWeatherMaxTemperatureTextView;
    private TextView mWeatherPOPTextView;
    private TextView mWeatherMessageTextView;

    // sun location
    private boolean mCanShowSun;
    /**
     * Written only by create (both false) and by updateSunPosition, which never sets both true.
     * setImageResources reads them to fill the sunrise and sunset labels, so the labels follow the
     * result of the previous layout pass, and until the first pass sets one flag the labels get no
     * text.
     */
    private boolean mCanShowStar;

    // layout
    private View[] mLayout;

    // layout size
    // text size
    private float iw_weather_forecast_current_hour_text_size;
    /**
     * Text sizes in pixels from getDimension; they are passed to the text view factories and to
     * setTextSizeInPX, and cast to int where the base class factories take an int.
     */
    private float iw_weather_forecast_current_date_text_size;

    private float iw_weather_forecast_sunset_sunrise_text_size;
    /**
     * Int icon sizes are getDimension results truncated toward zero, for example 23.6 px becomes
     * 23 px, and are used as exact pixel sizes through setViewSizePx.
     */
    private int iw_weather_forecast_sunset_sunrise_icon_size;

    private float iw_weather_forecast_weather_conditions_text_size;

    private int iw_weather_forecast_weather_icon_size;
    private float iw_weather_forecast_weather_text_size;

    private int iw_weather_forecast_icon_size;
    private float iw_weather_forecast_text_size;

    // lines
    private float iw_weather_forecast_current_hour_pos_y;

    /**
     * Top edge and height of the white band painted in draw; the square layout also uses their sum
     * to centre the days forecast in the space under the band.
     */
    private float iw_weather_forecast_rect_pos_y;
    private float iw_weather_forecast_rect_height;

    /**
     * Row 1 is the centre line of the weather message, row 2 the centre line of the mLayout row,
     * and daily_pos_y the centre line of the round days forecast when current weather is shown.
     */
    private float iw_weather_forecast_row_1_pos_y;
    private float iw_weather_forecast_row_2_pos_y;
    private float iw_weather_forecast_daily_pos_y;

    /**
     * Read as a plain integer, not a dimension, and passed as the top margin of both battery views
     * in every prepare method.
     */
    private int iw_weather_forecast_battery_pos_y;

    /**
     * WatchFaceView Constructor
     */
    public WeatherForecastWatchFaceCanvasView(
            Context context,
            boolean isRound,
            int chinSize,
            int displayWidth,
            int displayHeight,
            boolean isInAmbientMode
    ) {
        // create() runs right after the base constructor, so every view field in this class is set
        // before any other method of this class can use it.
        super(context, isRound, chinSize, displayWidth, displayHeight, isInAmbientMode);
        create();
    }

    /**
     * Can show hourly forecast on WatchFace active state
     */
    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        // Hourly forecast is never offered on the active screen of this face; only the ambient
        // hourly view is created.
        return false;
    }

    /**
     * Set time and date
     */
    @Override
    protected void setTimeAndDate(Time time) {
        // A null time keeps the previous mCurrentTime but is still passed to the base class.
        if (time != null) {
            // toMillis(true) computes the instant ignoring the isDst field of the Time object.
            long timeInMillis = time.toMillis(true);

            // A new Calendar in the default time zone on every call; the sunrise and sunset
            // calendars are copied from it, so all three share that zone and the same day.
            mCurrentTime = Calendar.getInstance();
            mCurrentTime.setTimeInMillis(timeInMillis);
        }

        super.setTimeAndDate(time);
    }

    /**
     * Format time and date
     */
    @Override
    protected void formatTimeAndDate(int hours, Date now) {
        // Builds the clock and date text for three states: interactive, ambient active, and plain
        // ambient.
        boolean isInActiveModeInAmbientMode = isActiveModeInAmbientMode();
        boolean isTimeFormat24h = mSettings.isTimeFormat24h();

        // The shared formatter is switched to the date pattern further down, so the time pattern
        // has to be applied again on every call; otherwise the clock would be formatted as a date
        // on the next tick.
        SimpleDateFormat simpleDateFormat = mSimpleDateFormat;
        // H and h give no leading zero, so nine o'clock formats as "9:05" in both modes.
        simpleDateFormat.applyPattern(isTimeFormat24h ? "H:mm" : "h:mm");

        if (isTimeFormat24h) {
            // 24h

            String time = simpleDateFormat.format(now);

            if (mIsInInteractiveMode || isInActiveModeInAmbientMode) {
                // interactive and active mode
                if (mDigitalClockTextView != null) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(time);
                    // Bold from the start up to the colon, for example "14:05" bolds "14"; flags
                    // 18 are passed as the span flags.
                    builder.setSpan(STYLE_SPAN_BOLD, 0, time.indexOf(":"), 18);

                    mDigitalClockTextView.setText(builder);
                }
            } else {
                // ambient mode
                if (mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText(time);
                }
            }

            // pm/am
            if (mDigitalClockAMPMTextView != null) {
                // The 24 hour clock has no suffix, so the separate AM/PM view is cleared.
                mDigitalClockAMPMTextView.setText("");
            }
        } else {
            // 12h

            if (mIsInInteractiveMode || isInActiveModeInAmbientMode) {
                // interactive and active mode

                if (mDigitalClockTextView != null) {
                    // For hours 15 and now 15:05 this gives "3:05PM", length 6; the spans run from
                    // 4 to 6 and cover "PM" only because both suffixes passed to getAMPM are two
                    // characters long.
                    String time = simpleDateFormat.format(now) + DateUtils.getAMPM(hours, "PM", "AM");
                    int amPmIndex = time.length();

                    SpannableStringBuilder builder = new SpannableStringBuilder(time);
                    builder.setSpan(STYLE_SPAN_BOLD, 0, time.indexOf(":"), 18);
                    // Superscript and quarter size make the suffix a small raised mark after the
                    // minutes.
                    builder.setSpan(STYLE_SPAN_SUPERSCRIPT, amPmIndex - 2, amPmIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, amPmIndex - 2, amPmIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mDigitalClockTextView.setText(builder);

                    // pm/am
                    if (mDigitalClockAMPMTextView != null) {
                        // In the active 12 hour states the suffix is already inside the clock
                        // text, so the separate view stays empty.
                        mDigitalClockAMPMTextView.setText("");
                    }
                }
            } else {
                // ambient mode

                if (mDigitalClockTextView != null) {
                    // Plain ambient keeps the small raised suffix but drops the bold hours.
                    String time = simpleDateFormat.format(now) + DateUtils.getAMPM(hours, "PM", "AM");
                    int amPmIndex = time.length();

                    SpannableStringBuilder builder = new SpannableStringBuilder(time);
                    builder.setSpan(STYLE_SPAN_SUPERSCRIPT, amPmIndex - 2, amPmIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, amPmIndex - 2, amPmIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mDigitalClockTextView.setText(builder);
                }

                // pm/am
                if (mDigitalClockAMPMTextView != null) {
                    // Plain ambient also writes the suffix into the separate AM/PM view, so it is
                    // set in both places when both views exist.
                    mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(hours, "PM", "AM"));
                }
            }
        }

        if (mIsInInteractiveMode || isInActiveModeInAmbientMode) {
            // interactive and active mode
            if (mCurrentDateTextView != null) {
                // "EEE d MMM" formats, for example, "Tue 5 Mar"; the first space is at index 3 and
                // the last at 5, so the bold span 3..5 covers " 5", the day number.
                simpleDateFormat.applyPattern("EEE d MMM");
                String date = simpleDateFormat.format(now);
                // If the formatted date has no space, indexOf returns -1 and setSpan throws; the
                // catch then shows the date without bold.
                try {
                    SpannableStringBuilder builder = new SpannableStringBuilder(date);
                    builder.setSpan(STYLE_SPAN_BOLD, date.indexOf(" "), date.lastIndexOf(" "), 18);

                    mCurrentDateTextView.setText(builder);
                } catch (Exception e) {
                    e.printStackTrace();
                    mCurrentDateTextView.setText(date);
                }
            }
        } else {
            // ambient mode
            if (mCurrentDateTextView != null) {
                // Plain ambient shows the same date pattern with no styling.
                simpleDateFormat.applyPattern("EEE d MMM");

                String date = simpleDateFormat.format(now);
                mCurrentDateTextView.setText(date);
            }
        }
    }

    /**
     * Set image resources
     */
    @Override
    protected void setImageResources() {
        // Visibility has three cases: interactive shows the trajectory and both sun labels, with
        // the weather row and message only when current weather is enabled; ambient active hides
        // the trajectory and labels but keeps the same weather rule; plain ambient hides all of
        // them. Text is then filled from the weather model whatever the visibility.
        boolean canShowCurrentWeather = isCurrentWeatherVisible();

        // interactive mode or ambient active mode or default ambient mode
        if (mIsInInteractiveMode) {
            // interactive mode
            mTrajectoryImageView.setVisibility(View.VISIBLE);

            mSunsetTextView.setVisibility(View.VISIBLE);
            mSunriseTextView.setVisibility(View.VISIBLE);

            mMinTempImageView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            mMaxTempImageView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            mPOPImageView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);

            mWeatherMinTemperatureTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            mWeatherMaxTemperatureTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            mWeatherPOPTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);

            mWeatherMessageTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        } else if (isActiveModeInAmbientMode()) {
            // ambient active mode
            mTrajectoryImageView.setVisibility(View.GONE);

            mSunsetTextView.setVisibility(View.GONE);
            mSunriseTextView.setVisibility(View.GONE);

            mMinTempImageView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            mMaxTempImageView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            mPOPImageView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);

            mWeatherMinTemperatureTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            mWeatherMaxTemperatureTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            mWeatherPOPTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);

            mWeatherMessageTextView.setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
        } else {
            // default ambient mode
            mTrajectoryImageView.setVisibility(View.GONE);

            mSunsetTextView.setVisibility(View.GONE);
            mSunriseTextView.setVisibility(View.GONE);

            // Plain ambient ignores the current-weather setting and hides the whole weather row.
            mMinTempImageView.setVisibility(View.GONE);
            mMaxTempImageView.setVisibility(View.GONE);
            mPOPImageView.setVisibility(View.GONE);

            mWeatherMinTemperatureTextView.setVisibility(View.GONE);
            mWeatherMaxTemperatureTextView.setVisibility(View.GONE);
            mWeatherPOPTextView.setVisibility(View.GONE);

            mWeatherMessageTextView.setVisibility(View.GONE);
        }

        // With no weather model the views keep their earlier text and only the sun times are
        // cleared.
        if (mWeatherModel != null) {
            // The cast truncates toward zero: 21.7 shows as 21 and -3.6 as -3; the not-available
            // check is applied to the truncated value.
            int value = (int) mWeatherModel.getTemperature(mSettings.isTemperatureUnitsMetric());
            String formattedTemperatureValue;
            if (WeatherModel.isValueNotAvailable(value)) {
                // Placeholder shown when the model reports the temperature as not available.
                formattedTemperatureValue = "-\u00B0";
            } else {
                formattedTemperatureValue = value + "\u00B0";
            }

            mWeatherTemperatureTextView.setText(formattedTemperatureValue);
            setWeatherIcon(mWeatherIconImageView, getIconSet(), mWeatherModel.getWeatherIcon());

            // weather conditions
            String weatherConditionsText = formattedTemperatureValue + " " + mWeatherModel.getWeather();
            // For 21 and "Cloudy" the message is "21° Cloudy"; the bold span length is that of
            // "21°", 3 characters.
            SpannableStringBuilder builder = new SpannableStringBuilder(weatherConditionsText);
            builder.setSpan(STYLE_SPAN_BOLD, 0, formattedTemperatureValue.length(), 18);

            mWeatherMessageTextView.setText(builder);

            WundergroundWeatherVO wundergroundWeatherVO = mWeatherModel.getWundergroundWeather();
            // Sun times are rebuilt only when the wunderground data carries a sun phase; otherwise
            // both are set to null below.
            if (wundergroundWeatherVO != null && wundergroundWeatherVO.hasSunPhase()) {
                SunPhaseVO sunPhase = wundergroundWeatherVO.getSunPhase();

                // The sunset calendar copies the current instant and overwrites hour and minute
                // only, so seconds and milliseconds stay those of now: at 14:37:12 a 19:05 sunset
                // becomes 19:05:12 today. mCurrentTime is read here without a check, so
                // setTimeAndDate must have stored a time first.
                mSunsetTime = Calendar.getInstance();
                mSunsetTime.setTimeInMillis(mCurrentTime.getTimeInMillis());
                mSunsetTime.set(Calendar.HOUR_OF_DAY, sunPhase.getSunsetHour());
                mSunsetTime.set(Calendar.MINUTE, sunPhase.getSunsetMinute());

                // Sunrise is built the same way on the same day, so for a normal day it is earlier
                // than sunset and updateSunPosition can test the day case with plain comparisons.
                mSunriseTime = Calendar.getInstance();
                mSunriseTime.setTimeInMillis(mCurrentTime.getTimeInMillis());
                mSunriseTime.set(Calendar.HOUR_OF_DAY, sunPhase.getSunriseHour());
                mSunriseTime.set(Calendar.MINUTE, sunPhase.getSunriseMinute());

                // Which label gets which time depends on the flags from the previous
                // updateSunPosition; when neither flag is set both labels keep their old text.
                if (mCanShowSun) {
                    mSunsetTextView.setText(getFormattedTime(sunPhase.getSunsetHour(), sunPhase.getSunsetMinute()));
                    mSunriseTextView.setText(getFormattedTime(sunPhase.getSunriseHour(), sunPhase.getSunriseMinute()));
                } else if (mCanShowStar) {
                    // At night the left view shows sunset and the right view sunrise, matching the
                    // direction the star travels.
                    mSunriseTextView.setText(getFormattedTime(sunPhase.getSunsetHour(), sunPhase.getSunsetMinute()));
                    mSunsetTextView.setText(getFormattedTime(sunPhase.getSunriseHour(), sunPhase.getSunriseMinute()));
                }
            } else {
                // Null sun times make updateSunPosition clear both flags and hide both icons.
                mSunsetTime = null;
                mSunriseTime = null;
            }

            // Min and max use the same truncating cast and the same "-°" placeholder as the
            // current temperature.
            int min = (int) mWeatherModel.getTemperatureMin(mSettings.isTemperatureUnitsMetric());
            if (WeatherModel.isValueNotAvailable(min)) {
                mWeatherMinTemperatureTextView.setText("-\u00B0");
            } else {
                mWeatherMinTemperatureTextView.setText(min + "\u00B0");
            }

            int max = (int) mWeatherModel.getTemperatureMax(mSettings.isTemperatureUnitsMetric());
            if (WeatherModel.isValueNotAvailable(max)) {
                mWeatherMaxTemperatureTextView.setText("-\u00B0");
            } else {
                mWeatherMaxTemperatureTextView.setText(max + "\u00B0");
            }

            // Rain chance is already an int, so it is shown as is, or as "-%" when not available.
            int pop = mWeatherModel.getPOP();
            if (WeatherModel.isValueNotAvailable(pop)) {
                mWeatherPOPTextView.setText("-%");
            } else {
                mWeatherPOPTextView.setText(pop + "%");
            }
        } else {
            mSunsetTime = null;
            mSunriseTime = null;
        }

        // ambient mode
        if (mIsInAmbientMode) {
            // ambient active mode
            if (isActiveModeInAmbientMode()) {
                // Both ambient branches hide the sun and star here; only updateSunPosition shows
                // them, and only in interactive mode.
                mSunImageView.setVisibility(View.GONE);
                mStarImageView.setVisibility(View.GONE);
            } else {
                mSunImageView.setVisibility(View.GONE);
                mStarImageView.setVisibility(View.GONE);
            }
        }

        // super
        super.setImageResources();
    }

    /**
     * On update background color
     */
    @Override
    public void onUpdateBackgroundColor(int[] colorSet, String colorSource) {
        // The base class applies the new colours first, then all text and icons are refilled so
        // they match them.
        super.onUpdateBackgroundColor(colorSet, colorSource);
        setImageResources();
    }

    /**
     * Create
     */
    @Override
    protected void create() {
        // layout
        Resources resources = getResources();

        // text size
        iw_weather_forecast_current_hour_text_size = resources.getDimension(R.dimen.iw_weather_forecast_current_hour_text_size);
        // All pixel values are read before super.create() and before any view is built, because
        // the factories below take these sizes.
        iw_weather_forecast_current_date_text_size = resources.getDimension(R.dimen.iw_weather_forecast_current_date_text_size);

        iw_weather_forecast_sunset_sunrise_text_size = resources.getDimension(R.dimen.iw_weather_forecast_sunset_sunrise_text_size);
        iw_weather_forecast_sunset_sunrise_icon_size = (int) resources.getDimension(R.dimen.iw_weather_forecast_sunset_sunrise_icon_size);

        iw_weather_forecast_weather_conditions_text_size = resources.getDimension(R.dimen.iw_weather_forecast_weather_conditions_text_size);
        iw_weather_forecast_weather_icon_size = (int) resources.getDimension(R.dimen.iw_weather_forecast_weather_icon_size);
        iw_weather_forecast_weather_text_size = resources.getDimension(R.dimen.iw_weather_forecast_weather_text_size);

        iw_weather_forecast_icon_size = (int) resources.getDimension(R.dimen.iw_weather_forecast_icon_size);
        iw_weather_forecast_text_size = resources.getDimension(R.dimen.iw_weather_forecast_text_size);

        // lines
        iw_weather_forecast_current_hour_pos_y = resources.getDimension(R.dimen.iw_weather_forecast_current_hour_pos_y);

        iw_weather_forecast_rect_pos_y = resources.getDimension(R.dimen.iw_weather_forecast_rect_pos_y);
        iw_weather_forecast_rect_height = resources.getDimension(R.dimen.iw_weather_forecast_rect_height);

        iw_weather_forecast_row_1_pos_y = resources.getDimension(R.dimen.iw_weather_forecast_row_1_pos_y);
        iw_weather_forecast_row_2_pos_y = resources.getDimension(R.dimen.iw_weather_forecast_row_2_pos_y);
        iw_weather_forecast_daily_pos_y = resources.getDimension(R.dimen.iw_weather_forecast_daily_pos_y);

        // This one comes from an integer resource, unlike the dimensions above, so it is not
        // scaled by getDimension.
        iw_weather_forecast_battery_pos_y = resources.getInteger(R.integer.iw_weather_forecast_battery_pos_y);

        // super
        super.create();

        // can show sun
        mCanShowSun = false;
        // Both flags start false, so the sun and star stay hidden and the sun labels get no text
        // until a layout pass runs updateSunPosition.
        mCanShowStar = false;

        // trajectory
        mTrajectoryImageView = createImageView();
        // The trajectory bitmap is scaled to the full face size and later laid out to match the
        // parent and centred, so the arc used by updateSunPosition lines up with it.
        mTrajectoryImageView.setImageBitmap(getScaledBitmapFromResource(R.drawable.weather_forecast_trajectory, mWidth, mHeight, null));
        addView(mTrajectoryImageView);

        // sun
        mSunImageView = createImageView();
        // Sun and star start hidden; updateSunPosition decides visibility after positioning.
        mSunImageView.setImageResource(R.drawable.svg_mini_weather_icon_day_1);
        mSunImageView.setVisibility(View.GONE);
        addView(mSunImageView);

        // stars
        mStarImageView = createImageView();
        mStarImageView.setImageResource(R.drawable.weather_forecast_stars);
        mStarImageView.setVisibility(View.GONE);
        addView(mStarImageView);

        // min
        mMinTempImageView = createImageView();
        mMinTempImageView.setImageResource(R.drawable.weather_forecast_condition_icon_min);
        // Margins set the gaps in the row max, min, rain chance: the max icon has a right margin
        // only, the other two icons have both sides.
        setMarginRight(mMinTempImageView, 4);
        setMarginLeft(mMinTempImageView, 4);
        addView(mMinTempImageView);

        // max
        mMaxTempImageView = createImageView();
        mMaxTempImageView.setImageResource(R.drawable.weather_forecast_condition_icon_max);
        setMarginRight(mMaxTempImageView, 4);
        addView(mMaxTempImageView);

        // pop
        mPOPImageView = createImageView();
        mPOPImageView.setImageResource(R.drawable.weather_forecast_condition_icon_pop);
        setMarginRight(mPOPImageView, 4);
        setMarginLeft(mPOPImageView, 4);
        addView(mPOPImageView);

        // min temperature
        mWeatherMinTemperatureTextView = createSingleLineTextView(createRobotoCondensedLightTypeface(), iw_weather_forecast_weather_text_size, Color.BLACK, false);
        addView(mWeatherMinTemperatureTextView);

        // max temperature
        mWeatherMaxTemperatureTextView = createSingleLineTextView(createRobotoCondensedLightTypeface(), iw_weather_forecast_weather_text_size, Color.BLACK, false);
        addView(mWeatherMaxTemperatureTextView);

        // pop
        mWeatherPOPTextView = createSingleLineTextView(createRobotoCondensedLightTypeface(), iw_weather_forecast_weather_text_size, Color.BLACK, false);
        addView(mWeatherPOPTextView);

        // sunset time
        mSunsetTextView = createSingleLineTextView(createRobotoCondensedLightTypeface(), iw_weather_forecast_sunset_sunrise_text_size, Color.WHITE, false);
        addView(mSunsetTextView);

        // sunrise time
        mSunriseTextView = createSingleLineTextView(createRobotoCondensedLightTypeface(), iw_weather_forecast_sunset_sunrise_text_size, Color.WHITE, false);
        addView(mSunriseTextView);

        // weather conditions
        mWeatherMessageTextView = createSingleLineTextView(createRobotoCondensedLightTypeface(), iw_weather_forecast_weather_conditions_text_size, Color.BLACK, false);
        // Centred text within a parent-wide view, since the layout methods give it MATCH_PARENT
        // width.
        mWeatherMessageTextView.setGravity(Gravity.CENTER);
        setMargin(mWeatherMessageTextView, 2, 10, 2, 4);
        addView(mWeatherMessageTextView);

        // round
        if (mIsRound) {
            // Round and square create the same shared views; round passes 1 to
            // createWearBatteryLevelWhiteView where square passes 2, and only round adds the side
            // margins and hourly padding below.
            createWeatherIconImageView();
            createWeatherTemperatureTextView(createRobotoCondensedTypeface(), (int) iw_weather_forecast_weather_text_size, Color.WHITE);
            createCurrentDateTextView(createRobotoLightTypeface(), (int) iw_weather_forecast_current_date_text_size, Color.WHITE);
            createDigitalClockTextView(createRobotoCondensedTypeface(), (int) iw_weather_forecast_current_hour_text_size, Color.WHITE);
            createWearBatteryLevelWhiteView(1);
            createPhoneBatteryLevelView(2, Color.WHITE);
            createAmbientHourlyWeatherView();
            createDaysForecastWeatherView(iw_weather_forecast_text_size, iw_weather_forecast_icon_size);
            createStationIdTextView();
            createCityInAmbientTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();

            // On round screens the sunrise label is pushed in from the left edge and the sunset
            // label from the right edge.
            setMargin(mSunriseTextView, 15, 0, 0, 0);
            setMargin(mSunsetTextView, 0, 0, 15, 0);

            setMargin(getWeatherIconImageView(), 4, 0, 4, 0);
            setPadding(getAmbientHourlyWeatherView(), 15, 0, 15, 0);
        } else {
            createWeatherIconImageView();
            createWeatherTemperatureTextView(createRobotoCondensedTypeface(), (int) iw_weather_forecast_weather_text_size, Color.WHITE);
            createCurrentDateTextView(createRobotoLightTypeface(), (int) iw_weather_forecast_current_date_text_size, Color.WHITE);
            createDigitalClockTextView(createRobotoCondensedTypeface(), (int) iw_weather_forecast_current_hour_text_size, Color.WHITE);
            createWearBatteryLevelWhiteView(2);
            createPhoneBatteryLevelView(2, Color.WHITE);
            createAmbientHourlyWeatherView();
            createDaysForecastWeatherView(iw_weather_forecast_text_size, iw_weather_forecast_icon_size);
            createStationIdTextView();
            createCityInAmbientTextView();
            createRadarDataTimestampTextView();
            createWatchfaceMessageTextView();
        }

        // Fitness and tap-lock views are created for both shapes; the layout methods use
        // mFitnessView in their no-weather branch without checking hasFitnessView.
        createFitnessView();
        createTapLockView();

        createHeartRateMonitorView("right", Color.WHITE);

        if (mIsRound) {
            // Round only: extra right and bottom margin for the tap lock, which is placed above
            // the sunset label.
            setMargin(mTapLockView, 0, 0, 24, 4);
        }

        // layout
        createCurrentWeatherLayout();

        // ambient layout
        createDefaultAmbientLayout();
    }

    /**
     * Default row, set at the end of create; alignContainer centres this array on row 2 in array
     * order, left to right.
     */
    private void createCurrentWeatherLayout() {
        mLayout = new View[]{
                mMaxTempImageView,
                mWeatherMaxTemperatureTextView,
                mMinTempImageView,
                mWeatherMinTemperatureTextView,
                mPOPImageView,
                mWeatherPOPTextView
        };
    }

    /**
     * Same row with the fitness view added last, at the right end; layout then shifts every member
     * left by half the fitness text width.
     */
    private void createCurrentWeatherAndFitLayout() {
        mLayout = new View[]{
                mMaxTempImageView,
                mWeatherMaxTemperatureTextView,
                mMinTempImageView,
                mWeatherMinTemperatureTextView,
                mPOPImageView,
                mWeatherPOPTextView,
                mFitnessView
        };
    }

    /**
     * Row holding only the fitness view, used when fitness is shown but current weather is not.
     */
    private void createFitLayout() {
        mLayout = new View[]{
                mFitnessView
        };
    }

    /**
     * An empty row, so alignContainer and the offset loop in the layout methods have nothing to
     * move.
     */
    private void createEmptyLayout() {
        mLayout = new View[]{};
    }

    /**
     * Draw
     */
    @Override
    public void draw(Canvas canvas) {
        // draw background
        boolean isBackgroundColorMode = !mIsWeatherBackgroundMode && !mIsPhotoBackgroundMode;
        // Colour is needed unless the chosen background mode already has its bitmap: weather mode
        // with a null weather bitmap still gets the plain colour.
        boolean drawBackgroundColor = !((mIsWeatherBackgroundMode && mWeatherBackgroundBitmap != null) || (mIsPhotoBackgroundMode && mPhotoBackgroundBitmap != null));

        // Ambient mode always paints the colour first; interactive mode paints it only when no
        // background bitmap will cover it.
        if (!mIsInAmbientMode ? drawBackgroundColor : true) {
            drawBackgroundColor(canvas);
        }

        // ambient and interactive
        if (
                mIsInAmbientMode ||
                        (
                                mIsInInteractiveMode &&
                                        (
                                                (mIsWeatherBackgroundMode && mWeatherBackgroundBitmap != null) ||
                                                        (mIsPhotoBackgroundMode && mPhotoBackgroundBitmap != null)
                                        )
                        )
                ) {
            // draw background image
            drawBackgroundImage(canvas);
        }

        // white band behind the current weather
        if (
                mIsInInteractiveMode &&
                        isCurrentWeatherVisible()
                ) {

            // White band across the full width from rect_pos_y to rect_pos_y plus rect_height,
            // drawn only in interactive mode with current weather shown; the last argument is 1 in
            // plain colour mode and 0.8 when a weather or photo background mode is set.
            drawRect(
                    canvas,
                    0,
                    (int) iw_weather_forecast_rect_pos_y,
                    mWidth,
                    (int) (iw_weather_forecast_rect_pos_y + iw_weather_forecast_rect_height),
                    0xffffff,
                    isBackgroundColorMode ? 1f : 0.8f
            );

        }

        // draw views
        drawViews(canvas);
    }

    /**
     * Destroy
     */
    @Override
    public void destroy() {
        // No resources of its own to release; cleanup is left to the base class.
        super.destroy();
    }

    /**
     * Get name
     */
    @Override
    public String getName() {
        // Constant identifier returned to the base class for this face.
        return "WeatherForecastWatchface";
    }

    /**
     * Get background color
     */
    @Override
    protected int getBackgroundColor() {
        // Same colour as the first entry of BACKGROUND_COLORS.
        return 0xff2095f2;
    }

    /**
     * Prepare round active view
     */
    @Override
    protected void prepareRoundActiveView() {
        // layout
        boolean activeModeInAmbientMode = isActiveModeInAmbientMode();
        // Styles the round active screen and picks mLayout, which layoutRoundActiveView then
        // centres and shifts; nothing is positioned here, only margins, colours, sizes and
        // visibility.
        int ambientTextColor = getAmbientTextColor();
        boolean canShowWeatherForecast = isWeatherForecastVisible();
        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();

        if (hasHeartRateMonitorView()) {
            // Round margins keep the heart-rate view clear of the curved edge before it is placed
            // above the sunrise label.
            setMargin(mHeartRateMonitorView, 24, 55, 4, 4);
            mHeartRateMonitorView.setTextAlign("right"); // align right
        }

        // Anti-aliasing follows isTextAntiAliased for every text view this class owns.
        mWeatherMinTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mWeatherMaxTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mWeatherPOPTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mSunsetTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mSunriseTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mWeatherMessageTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // ambient mode
        if (activeModeInAmbientMode) {
            // enable ambient active mode
            mWeatherMinTemperatureTextView.setTextColor(ambientTextColor);
            mWeatherMaxTemperatureTextView.setTextColor(ambientTextColor);
            mWeatherPOPTextView.setTextColor(ambientTextColor);
            mWeatherMessageTextView.setTextColor(ambientTextColor);
            mSunsetTextView.setTextColor(ambientTextColor);
            mSunriseTextView.setTextColor(ambientTextColor);
            // Ambient active tints all text and row icons with the ambient colour; otherwise row
            // text and icons are black for the white band and sun labels white.
            mMinTempImageView.setColorFilter(ambientTextColor);
            mMaxTempImageView.setColorFilter(ambientTextColor);
            mPOPImageView.setColorFilter(ambientTextColor);
        } else {
            mWeatherMinTemperatureTextView.setTextColor(Color.BLACK);
            mWeatherMaxTemperatureTextView.setTextColor(Color.BLACK);
            mWeatherPOPTextView.setTextColor(Color.BLACK);
            mWeatherMessageTextView.setTextColor(Color.BLACK);
            mSunsetTextView.setTextColor(Color.WHITE);
            mSunriseTextView.setTextColor(Color.WHITE);
            mMinTempImageView.setColorFilter(Color.BLACK);
            mMaxTempImageView.setColorFilter(Color.BLACK);
            mPOPImageView.setColorFilter(Color.BLACK);
        }

        // days forecast
        mDaysForecastWeatherView.isTextAntiAliased(isTextAntiAliased());
        // Anti-alias and low-bit flags are passed on every call, while ambient colour and mode are
        // set only when the forecast is visible.
        mDaysForecastWeatherView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);

        if (canShowWeatherForecast) {
            mDaysForecastWeatherView.setIsActiveModeInAmbientMode(activeModeInAmbientMode);
            mDaysForecastWeatherView.setAmbientTextColor(ambientTextColor);
            mDaysForecastWeatherView.setVisibility(View.VISIBLE);
        } else {
            mDaysForecastWeatherView.setVisibility(View.GONE);
        }

        // weather temperature
        TextView weatherTextView = getWeatherTemperatureTextView();
        // The big temperature view is restyled but hidden below; the message line already carries
        // the temperature.
        weatherTextView.setTypeface(createRobotoCondensedLightTypeface());
        setTextSizeInPX(weatherTextView, iw_weather_forecast_weather_text_size);
        weatherTextView.setAlpha(1f);
        weatherTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // time
        TextView digitalClockTextView = getDigitalClockTextView();
        // Clock is forced visible on every call with the same font, size and full alpha, so styles
        // left by the ambient prepare are overwritten.
        digitalClockTextView.setVisibility(View.VISIBLE);
        digitalClockTextView.setGravity(Gravity.CENTER);
        digitalClockTextView.setTypeface(createRobotoCondensedLightTypeface());
        setTextSizeInPX(digitalClockTextView, iw_weather_forecast_current_hour_text_size);
        digitalClockTextView.setAlpha(1f);
        digitalClockTextView.setTextColor(activeModeInAmbientMode ? ambientTextColor : Color.WHITE);
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // current date
        TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedLightTypeface());
        setTextSizeInPX(currentDateTextView, iw_weather_forecast_current_date_text_size);
        currentDateTextView.setAlpha(1f);

        currentDateTextView.setTextColor(activeModeInAmbientMode ? ambientTextColor : Color.WHITE);
        // Date visibility follows the current-date setting; layout still aligns other views below
        // it when hidden.
        currentDateTextView.setVisibility(canShowCurrentDate ? View.VISIBLE : View.GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // icon
        ImageView weatherIconImageView = getWeatherIconImageView();
        weatherIconImageView.setAlpha(1f);

        // hide
        getWeatherTemperatureTextView().setVisibility(View.GONE);
        // Icon and big temperature are hidden on the active screen; the days forecast and message
        // line show the weather instead.
        getWeatherIconImageView().setVisibility(View.GONE);

        setMarginBottom(getAmbientHourlyWeatherView(), 0);
        setMargin(getCurrentDateTextView(), 0, 6, 0, 0);

        setMargin(getDaysForecastWeatherView(), 0, 10, 0, 10);
        setPadding(getDigitalClockTextView(), 10, 0, 10, 2);

        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);

        // Both battery views get the same top margin; horizontal placement is done in
        // layoutRoundActiveView.
        setMargin(getWearBatteryLevelView(), 0, iw_weather_forecast_battery_pos_y, 0, 2);
        setMargin(getPhoneBatteryLevelView(), 0, iw_weather_forecast_battery_pos_y, 0, 2);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(activeModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(activeModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        // Fitness text uses the same size as the max temperature text so it matches the row it can
        // be appended to.
        if (isFitVisible()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(activeModeInAmbientMode);
            mFitnessView.setTextTypeface(createRobotoCondensedLightTypeface());

            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setHorizontalTextOffset(PADDING_4_DP);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_RIGHT);

            mFitnessView.setStrokeWidthInDP(2f);
            mFitnessView.setTextSize((int) mWeatherMaxTemperatureTextView.getTextSize());
            mFitnessView.setColorUsingActivity();

            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(false);

            if (activeModeInAmbientMode) {
                mFitnessView.setTextColor(ambientTextColor);
            } else {
                // Black when it sits in the row on the white band, white when it stands alone over
                // the background.
                mFitnessView.setTextColor(canShowCurrentWeather ? Color.BLACK : Color.WHITE);
            }

            mFitnessView.setCanUseMultipleValues(true);

            setMargin(mFitnessView, 6, 0, 0, 0);
        }

        // Layout choice: fitness joins the row when the view exists and the setting for the
        // current screen allows it; current weather decides whether the weather views are
        // included. Example: active screen, fitness allowed, current weather off gives the
        // fitness-only row.
        if (activeModeInAmbientMode == false) {
            if (hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen()) {
                if (canShowCurrentWeather) {
                    createCurrentWeatherAndFitLayout();
                } else {
                    createFitLayout();
                }
            } else {
                if (canShowCurrentWeather) {
                    createCurrentWeatherLayout();
                } else {
                    createEmptyLayout();
                }
            }
        } else {
            if (hasFitnessView() && mSettings.canShowGoogleFitOnAmbientScreen()) {
                if (canShowCurrentWeather) {
                    createCurrentWeatherAndFitLayout();
                } else {
                    createFitLayout();
                }
            } else {
                if (canShowCurrentWeather) {
                    createCurrentWeatherLayout();
                } else {
                    createEmptyLayout();
                }
            }
        }

        if (hasHeartRateMonitorView()) {
            // Heart-rate text uses the active battery colour outside ambient active mode.
            mHeartRateMonitorView.setTextColor(activeModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }
    }

    /**
     * Prepare round ambient view
     */
    @Override
    protected void prepareRoundAmbientView() {
        // Round ambient reuses the default ambient preparation, then tints each battery view only
        // if its ambient setting is on.
        prepareDefaultRoundAmbientView();

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }

        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
    }

    /**
     * Layout round active view
     */
    @Override
    protected void layoutRoundActiveView() {
        // Positions the round active screen. Sizes are set first because the alignment helpers and
        // updateSunPosition read view widths and heights; updateSunPosition runs after the sun
        // labels are placed.
        boolean activeModeInAmbientMode = isActiveModeInAmbientMode();
        boolean canShowWeatherForecast = isWeatherForecastVisible();
        boolean canShowCurrentWeather = isCurrentWeatherVisible();

        // force measure
        setViewSize(getWeatherIconImageView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWeatherTemperatureTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getDaysForecastWeatherView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The trajectory fills the face and is centred, so its arc shares the centre used by
        // updateSunPosition.
        setViewSize(mTrajectoryImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Sun and star have fixed pixel sizes so their halves can be subtracted when centring them
        // on the arc.
        setViewSizePx(mStarImageView, iw_weather_forecast_sunset_sunrise_icon_size, iw_weather_forecast_sunset_sunrise_icon_size);
        setViewSizePx(mSunImageView, iw_weather_forecast_sunset_sunrise_icon_size, iw_weather_forecast_sunset_sunrise_icon_size);

        setViewSizePx(mMinTempImageView, iw_weather_forecast_icon_size, iw_weather_forecast_icon_size);
        setViewSizePx(mMaxTempImageView, iw_weather_forecast_icon_size, iw_weather_forecast_icon_size);
        setViewSizePx(mPOPImageView, iw_weather_forecast_icon_size, iw_weather_forecast_icon_size);

        setViewSize(mWeatherMinTemperatureTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(mWeatherMaxTemperatureTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(mWeatherPOPTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(mSunsetTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(mSunriseTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setViewSize(mWeatherMessageTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (hasFitnessView()) {
            // Fixed 12 by 12 size through setViewSize; its text is drawn to the right, so text
            // width enters the offsets below.
            setViewSize(mFitnessView, 12, 12);
        }

        // align
        setRadarDataTimestampGravity(Gravity.CENTER);

        // align
        alignCenterInParent(mTrajectoryImageView);
        alignCenterInParent(getWatchfaceMessageTextView());

        // top
        setY(getDigitalClockTextView(), iw_weather_forecast_current_hour_pos_y);
        // Clock top is fixed at current_hour_pos_y and centred horizontally.
        alignCenterHorizontal(getDigitalClockTextView());

        if (activeModeInAmbientMode == false) {
            // One battery view is centred at the top. With both, the wear view ends at the centre
            // line and the phone view starts there: centre x 200 and wear width 60 put the wear
            // view at 140 and the phone view at 200. With neither, nothing is moved.
            if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen() == false) {
                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() == false && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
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

            // Ambient active uses the same placement driven by the ambient battery settings.
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen() == false) {
                alignParentTop(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() == false && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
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

        // bottom
        alignContainer(getCenterX(), mHeight - mInsetBottom - toPxFromDp(10), mAmbientLayout, Gravity.CENTER_VERTICAL, 1);

        // After the ambient row is centred 10 dp above the bottom inset, the date is centred under
        // the clock.
        alignCenterHorizontal(getCurrentDateTextView());
        alignBelow(getCurrentDateTextView(), getDigitalClockTextView());

        alignCenterHorizontal(mWeatherMessageTextView);
        // Message centred vertically on row 1: row 1 at 150 px and height 30 px give a top of 135
        // px.
        setY(mWeatherMessageTextView, iw_weather_forecast_row_1_pos_y - getViewHeight(mWeatherMessageTextView) * 0.5f);

        // The chosen mLayout row is centred on row 2 around the face centre x.
        alignContainer(getCenterX(), iw_weather_forecast_row_2_pos_y, mLayout, Gravity.CENTER_VERTICAL, 1);

        // With current weather, the days forecast is centred on daily_pos_y; without it, it moves
        // up to sit right under the date.
        if (canShowCurrentWeather) {
            int rectHeight = (int) (iw_weather_forecast_rect_pos_y + iw_weather_forecast_rect_height);

            alignCenterHorizontal(getDaysForecastWeatherView());

            getDaysForecastWeatherView().setY(
                    iw_weather_forecast_daily_pos_y - getViewHeight(getDaysForecastWeatherView()) * 0.5f
            );
        } else {
            alignCenterHorizontal(getDaysForecastWeatherView());
            alignBelow(getDaysForecastWeatherView(), getCurrentDateTextView());
        }

        // The sunrise label is put under the date and then raised by its own height, so its bottom
        // lines up with the date's bottom: date bottom 120 and height 20 give a top of 100.
        alignParentLeft(mSunriseTextView);
        alignBelow(mSunriseTextView, getCurrentDateTextView());
        mSunriseTextView.setY(mSunriseTextView.getY() - getViewHeight(mSunriseTextView));

        alignParentRight(mSunsetTextView);
        // Sunset label at the right edge on the same line as the sunrise label.
        mSunsetTextView.setY(mSunriseTextView.getY());

        // Row shift to the left, zero unless fitness is appended to the weather row.
        int fitOffsetX = 0;

        if (canShowCurrentWeather) {
            if (activeModeInAmbientMode == false) {
                if (hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen()) {
                    mFitnessView.setY(mFitnessView.getY() + 2);

                    // Half the fitness text width, floored by the shift: 41 px of text gives 20
                    // px. Fitness is also moved down 2 px.
                    fitOffsetX = mFitnessView.getTextWidth() >> 1;
                }
            } else {
                if (hasFitnessView() && mSettings.canShowGoogleFitOnAmbientScreen()) {
                    mFitnessView.setY(mFitnessView.getY() + 2);

                    fitOffsetX = mFitnessView.getTextWidth() >> 1;
                }
            }

            // Every member of mLayout moves by the same amount, so spacing inside the row is kept;
            // the empty row makes this loop a no-op.
            for (View view : mLayout) {
                view.setX(view.getX() - fitOffsetX);
            }
        } else {
            // Without current weather the fitness view is bottom-centred and moved left by half of
            // width minus text width: width 40 and text 20 move it 10 px left; it is then lifted
            // by 4 dp.
            alignParentBottom(mFitnessView);
            alignCenterHorizontal(mFitnessView);

            mFitnessView.setX(mFitnessView.getX() - ((getViewWidth(mFitnessView) - mFitnessView.getTextWidth()) * 0.5f));
            mFitnessView.setY(mFitnessView.getY() - PADDING_4_DP);
        }

        // Runs after all sizes are set because it reads the sun and star sizes and the face
        // centre.
        updateSunPosition();

        if (hasHeartRateMonitorView()) {
            // Heart-rate view sits at the left edge above the sunrise label, and the tap lock at
            // the right edge above the sunset label.
            setHeartRateMonitorViewSize();

            alignParentLeft(mHeartRateMonitorView);
            alignAbove(mHeartRateMonitorView, mSunriseTextView);
        }

        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);

            alignParentRight(mTapLockView);
            alignAbove(mTapLockView, mSunsetTextView);
        }
    }

    /**
     * Layout round ambient view
     */
    @Override
    protected void layoutRoundAmbientView() {
        // Round ambient uses the default layout with no additions.
        layoutDefaultRoundAmbientView();
    }

    /**
     * Prepare square active view
     */
    @Override
    protected void prepareSquareActiveView() {
        // layout
        boolean activeModeInAmbientMode = isActiveModeInAmbientMode();
        // Square preparation matches the round one except for the heart-rate margins, the swapped
        // battery numeric positions and margins, and the sun label margins below.
        int ambientTextColor = getAmbientTextColor();
        boolean canShowWeatherForecast = isWeatherForecastVisible();
        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();

        if (hasHeartRateMonitorView()) {
            // Square margins for the heart-rate view, which layout places at the top left.
            setMargin(mHeartRateMonitorView, 6, 6, 4, 4);
            mHeartRateMonitorView.setTextAlign("right"); // align right
        }

        mWeatherMinTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mWeatherMaxTemperatureTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mWeatherPOPTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mSunsetTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mSunriseTextView.getPaint().setAntiAlias(isTextAntiAliased());
        mWeatherMessageTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // ambient mode
        if (activeModeInAmbientMode) {
            // enable ambient active mode
            mWeatherMinTemperatureTextView.setTextColor(ambientTextColor);
            mWeatherMaxTemperatureTextView.setTextColor(ambientTextColor);
            mWeatherPOPTextView.setTextColor(ambientTextColor);
            mWeatherMessageTextView.setTextColor(ambientTextColor);
            mSunsetTextView.setTextColor(ambientTextColor);
            mSunriseTextView.setTextColor(ambientTextColor);
            // Ambient active tints text and row icons with the ambient colour; otherwise row text
            // and icons are black and sun labels white.
            mMinTempImageView.setColorFilter(ambientTextColor);
            mMaxTempImageView.setColorFilter(ambientTextColor);
            mPOPImageView.setColorFilter(ambientTextColor);
        } else {
            mWeatherMinTemperatureTextView.setTextColor(Color.BLACK);
            mWeatherMaxTemperatureTextView.setTextColor(Color.BLACK);
            mWeatherPOPTextView.setTextColor(Color.BLACK);
            mWeatherMessageTextView.setTextColor(Color.BLACK);
            mSunsetTextView.setTextColor(Color.WHITE);
            mSunriseTextView.setTextColor(Color.WHITE);
            mMinTempImageView.setColorFilter(Color.BLACK);
            mMaxTempImageView.setColorFilter(Color.BLACK);
            mPOPImageView.setColorFilter(Color.BLACK);
        }

        // days forecast
        mDaysForecastWeatherView.isTextAntiAliased(isTextAntiAliased());
        // As on round, ambient colour and mode are passed to the forecast only when it is visible.
        mDaysForecastWeatherView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);

        if (canShowWeatherForecast) {
            mDaysForecastWeatherView.setIsActiveModeInAmbientMode(activeModeInAmbientMode);
            mDaysForecastWeatherView.setAmbientTextColor(ambientTextColor);
            mDaysForecastWeatherView.setVisibility(View.VISIBLE);
        } else {
            mDaysForecastWeatherView.setVisibility(View.GONE);
        }

        // time
        TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(View.VISIBLE);
        digitalClockTextView.setGravity(Gravity.CENTER);
        digitalClockTextView.setTypeface(createRobotoCondensedLightTypeface());
        setTextSizeInPX(digitalClockTextView, iw_weather_forecast_current_hour_text_size);
        digitalClockTextView.setAlpha(1f);
        // Clock colour follows the ambient colour in ambient active mode and is white otherwise.
        digitalClockTextView.setTextColor(activeModeInAmbientMode ? ambientTextColor : Color.WHITE);
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // current date
        TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedLightTypeface());
        setTextSizeInPX(currentDateTextView, iw_weather_forecast_current_date_text_size);
        currentDateTextView.setAlpha(1f);

        currentDateTextView.setTextColor(activeModeInAmbientMode ? ambientTextColor : Color.WHITE);
        // Date visibility follows the current-date setting.
        currentDateTextView.setVisibility(canShowCurrentDate ? View.VISIBLE : View.GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // icon
        ImageView weatherIconImageView = getWeatherIconImageView();
        weatherIconImageView.setAlpha(1f);

        setMarginBottom(getAmbientHourlyWeatherView(), 0);

        // hide
        getWeatherTemperatureTextView().setVisibility(View.GONE);
        // Big temperature and weather icon are hidden, as on round.
        getWeatherIconImageView().setVisibility(View.GONE);
        setPadding(getDigitalClockTextView(), 10, 0, 10, 2);
        setMargin(getCurrentDateTextView(), 0, 6, 0, 0);
        setMargin(getDaysForecastWeatherView(), 0, 10, 0, 10);

        boolean isTimeFormat24h = mSettings.isTimeFormat24h();

        // The sun labels sit 14 from the edges with the 24 hour format and 4 with the 12 hour
        // format.
        setMarginLeft(mSunriseTextView, isTimeFormat24h ? 14 : 4);
        setMarginRight(mSunsetTextView, isTimeFormat24h ? 14 : 4);

        // Numeric positions are swapped from the round face: 2 for the wear view, 1 for the phone
        // view.
        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(1);

        // The wear view gets a left margin and the phone view margins on both sides; both share
        // the top margin from resources.
        setMargin(getWearBatteryLevelView(), 6, iw_weather_forecast_battery_pos_y, 0, 0);
        setMargin(getPhoneBatteryLevelView(), 6, iw_weather_forecast_battery_pos_y, 6, 0);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(activeModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        if (getPhoneBatteryLevelView() != null) {
            getPhoneBatteryLevelView().setTint(activeModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        // Fitness styling matches the round face, with text on the right offset by 4 dp.
        if (isFitVisible()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(activeModeInAmbientMode);
            mFitnessView.setTextTypeface(createRobotoCondensedLightTypeface());

            mFitnessView.setStyle(FitnessView.STYLE_ARC);

            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_RIGHT);
            mFitnessView.setHorizontalTextOffset(PADDING_4_DP);

            mFitnessView.setStrokeWidthInDP(2f);
            mFitnessView.setTextSize((int) mWeatherMaxTemperatureTextView.getTextSize());
            mFitnessView.setColorUsingActivity();

            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(false);

            if (activeModeInAmbientMode) {
                mFitnessView.setTextColor(ambientTextColor);
            } else {
                // Black on the band with current weather, white over the background without it.
                mFitnessView.setTextColor(canShowCurrentWeather ? Color.BLACK : Color.WHITE);
            }

            mFitnessView.setCanUseMultipleValues(true);

            setMargin(mFitnessView, 6, 0, 0, 0);
        }

        // Same row selection as the round face, based on the screen mode, the fitness settings and
        // current-weather visibility.
        if (activeModeInAmbientMode == false) {
            if (hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen()) {
                if (canShowCurrentWeather) {
                    createCurrentWeatherAndFitLayout();
                } else {
                    createFitLayout();
                }
            } else {
                if (canShowCurrentWeather) {
                    createCurrentWeatherLayout();
                } else {
                    createEmptyLayout();
                }
            }
        } else {
            if (hasFitnessView() && mSettings.canShowGoogleFitOnAmbientScreen()) {
                if (canShowCurrentWeather) {
                    createCurrentWeatherAndFitLayout();
                } else {
                    createFitLayout();
                }
            } else {
                if (canShowCurrentWeather) {
                    createCurrentWeatherLayout();
                } else {
                    createEmptyLayout();
                }
            }
        }

        if (hasHeartRateMonitorView()) {
            // Heart-rate text uses the active battery colour outside ambient active mode.
            mHeartRateMonitorView.setTextColor(activeModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }
    }

    /**
     * Prepare square ambient view
     */
    @Override
    protected void prepareSquareAmbientView() {
        // Square ambient reuses the default preparation, then tints the battery views allowed on
        // the ambient screen.
        prepareDefaultSquareAmbientView();

        if (getWearBatteryLevelView() != null && mSettings.canShowBatteryLevelOnAmbientScreen()) {
            getWearBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }

        if (getPhoneBatteryLevelView() != null && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
            getPhoneBatteryLevelView().setTint(mAmbientScreenBatteryLevelColor);
        }
    }

    /**
     * Layout square active view
     */
    @Override
    protected void layoutSquareActiveView() {
        // Positions the square active screen: sizes first, then corners, clock and date, message
        // and row, days forecast, sun labels, fitness, and finally the sun or star.
        boolean activeModeInAmbientMode = isActiveModeInAmbientMode();
        boolean canShowWeatherForecast = isWeatherForecastVisible();
        boolean canShowCurrentWeather = isCurrentWeatherVisible();

        // force measure
        setViewSize(getWeatherIconImageView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWeatherTemperatureTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getDaysForecastWeatherView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getWatchfaceMessageTextView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setViewSize(mTrajectoryImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setViewSizePx(mStarImageView, iw_weather_forecast_sunset_sunrise_icon_size, iw_weather_forecast_sunset_sunrise_icon_size);
        setViewSizePx(mSunImageView, iw_weather_forecast_sunset_sunrise_icon_size, iw_weather_forecast_sunset_sunrise_icon_size);

        setViewSizePx(mMinTempImageView, iw_weather_forecast_icon_size, iw_weather_forecast_icon_size);
        setViewSizePx(mMaxTempImageView, iw_weather_forecast_icon_size, iw_weather_forecast_icon_size);
        setViewSizePx(mPOPImageView, iw_weather_forecast_icon_size, iw_weather_forecast_icon_size);

        setViewSize(mWeatherMinTemperatureTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(mWeatherMaxTemperatureTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(mWeatherPOPTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(mSunsetTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSize(mSunriseTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setViewSize(mWeatherMessageTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Square screens put the tap lock in the bottom-right corner rather than above the sunset
        // label.
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            alignParentBottom(mTapLockView);
        }

        if (hasFitnessView()) {
            setViewSize(mFitnessView, 12, 12);
        }

        // align
        setRadarDataTimestampGravity(Gravity.CENTER);

        // align
        alignCenterInParent(getWatchfaceMessageTextView());
        // Trajectory and message are centred in the face.
        alignCenterInParent(mTrajectoryImageView);

        // top
        setY(getDigitalClockTextView(), iw_weather_forecast_current_hour_pos_y);
        // Clock at the fixed top line, centred horizontally.
        alignCenterHorizontal(getDigitalClockTextView());

        // Batteries go to the top corners, wear on the left and phone on the right, either alone
        // or both; the settings for the current screen mode decide.
        if (activeModeInAmbientMode == false) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen() == false) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() == false && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen() == false) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() == false && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());

                alignParentRight(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
            }
        }

        // Heart-rate view sits at the left, below the wear battery when that battery is shown on
        // this screen, otherwise at the top.
        if (hasHeartRateMonitorView()) {
            if (activeModeInAmbientMode == false) {
                if (mSettings.canShowBatteryLevelOnActiveScreen()) {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignBelow(mHeartRateMonitorView, getWearBatteryLevelView());
                } else {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignParentTop(mHeartRateMonitorView);
                }
            } else {
                if (mSettings.canShowBatteryLevelOnAmbientScreen()) {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignBelow(mHeartRateMonitorView, getWearBatteryLevelView());
                } else {
                    setHeartRateMonitorViewSize();
                    alignParentLeft(mHeartRateMonitorView);
                    alignParentTop(mHeartRateMonitorView);
                }
            }
        }

        // bottom
        alignContainer(getCenterX(), mHeight - mInsetBottom - toPxFromDp(10), mAmbientLayout, Gravity.CENTER_VERTICAL, 1);

        // Date centred under the clock, after the ambient row is centred 10 dp above the bottom
        // inset.
        alignCenterHorizontal(getCurrentDateTextView());
        alignBelow(getCurrentDateTextView(), getDigitalClockTextView());

        alignCenterHorizontal(mWeatherMessageTextView);
        // Message centred on row 1, as on round.
        setY(mWeatherMessageTextView, iw_weather_forecast_row_1_pos_y - getViewHeight(mWeatherMessageTextView) * 0.5f);

        // Weather row centred on row 2.
        alignContainer(getCenterX(), iw_weather_forecast_row_2_pos_y, mLayout, Gravity.CENTER_VERTICAL, 1);

        if (canShowCurrentWeather) {
            // Bottom of the white band; the forecast is centred between it and the bottom of the
            // face.
            int rectHeight = (int) (iw_weather_forecast_rect_pos_y + iw_weather_forecast_rect_height);

            // Height 400, band bottom 250 and forecast height 40 give 75 plus 230, a top of 305
            // and a centre of 325, halfway between 250 and 400.
            alignCenterHorizontal(getDaysForecastWeatherView());

            // centered in the space below the rectangle
            getDaysForecastWeatherView().setY(
                    (mHeight - rectHeight) * 0.5f + (rectHeight - getViewHeight(getDaysForecastWeatherView()) * 0.5f)
            );
        } else {
            alignCenterHorizontal(getDaysForecastWeatherView());
            alignBelow(getDaysForecastWeatherView(), getCurrentDateTextView());
        }

        // Sunrise label bottom-aligned with the date at the left edge, sunset label at the right
        // on the same line.
        alignParentLeft(mSunriseTextView);
        alignBelow(mSunriseTextView, getCurrentDateTextView());
        mSunriseTextView.setY(mSunriseTextView.getY() - getViewHeight(mSunriseTextView));

        alignParentRight(mSunsetTextView);
        mSunsetTextView.setY(mSunriseTextView.getY());

        // Row shift to the left, as in the round layout.
        int fitOffsetX = 0;

        if (canShowCurrentWeather) {
            if (activeModeInAmbientMode == false) {
                if (hasFitnessView() && mSettings.canShowGoogleFitOnActiveScreen()) {
                    mFitnessView.setY(mFitnessView.getY() + 2);

                    // Half the fitness text width centres the row plus the trailing text; fitness
                    // is nudged down 2 px.
                    fitOffsetX = mFitnessView.getTextWidth() >> 1;
                }
            } else {
                if (hasFitnessView() && mSettings.canShowGoogleFitOnAmbientScreen()) {
                    mFitnessView.setY(mFitnessView.getY() + 2);

                    fitOffsetX = mFitnessView.getTextWidth() >> 1;
                }
            }

            // The whole row moves as one so inner spacing is kept.
            for (View view : mLayout) {
                view.setX(view.getX() - fitOffsetX);
            }
        } else {
            // Without current weather the fitness view goes to the bottom-right corner, left by
            // its text width plus 8 dp, and up by 4 dp.
            alignParentBottom(mFitnessView);
            alignParentRight(mFitnessView);

            mFitnessView.setX(mFitnessView.getX() - mFitnessView.getTextWidth() - PADDING_8_DP);
            mFitnessView.setY(mFitnessView.getY() - PADDING_4_DP);
        }

        // Sun placement comes last because it needs the final view sizes.
        updateSunPosition();
    }

    /**
     * Layout square ambient view
     */
    @Override
    protected void layoutSquareAmbientView() {
        layoutDefaultSquareAmbientView();
    }

    /**
     * Update sun position
     */
    private void updateSunPosition() {
        // Places the sun on the day arc or the star on the night arc around the face centre, then
        // sets visibility. All three times are needed: sun times are null when there is no sun
        // phase, so both flags are cleared and both icons hidden.
        if (mWeatherModel != null && mSunsetTime != null && mSunriseTime != null) {
            long sunriseTimeInMillis = mSunriseTime.getTimeInMillis();
            long sunsetTimeInMillis = mSunsetTime.getTimeInMillis();
            // mCurrentTime is read unchecked; it is set whenever the sun times exist, since they
            // are copied from it.
            long currentTimeInMillis = mCurrentTime.getTimeInMillis();

            float cx = getCenterX();
            float cy = getCenterY();

            // When both centre coordinates are -1 the flags are cleared and the method returns
            // before the visibility block, so the icons keep their current visibility.
            if (cx == -1 && cy == -1) {
                mCanShowSun = false;
                mCanShowStar = false;
                return;
            }

            // Day case: sunset after sunrise and now between them, inclusive at both ends.
            if (sunsetTimeInMillis > sunriseTimeInMillis &&
                    currentTimeInMillis >= sunriseTimeInMillis &&
                    currentTimeInMillis <= sunsetTimeInMillis) {
                // sun

                long offset = Math.min(sunriseTimeInMillis, sunsetTimeInMillis);
                // Time since sunrise, since the smaller of the two is sunrise here.
                long travelTime = currentTimeInMillis - offset;
                // Day length: sunrise 06:00 and sunset 18:00 give 12 hours.
                long totalTime = Math.max(sunriseTimeInMillis, sunsetTimeInMillis) - offset;

                // Ratio runs from 0 at sunrise to 1 at sunset; at 12:00 in the example it is 0.5.
                double ratio = travelTime / (double) totalTime;
                // Angle from -90 at sunrise through 0 at midday to 90 at sunset.
                double degrees = ratio * 180 - 90;
                double radians = Math.toRadians(degrees);

                int _mHeight = mHeight;
                // The radius is 92% of the centre x for both axes. With cx = cy = 200, sunrise
                // puts x at 16 and y at 200, and midday puts x at 200 and y at 384.
                float realCX = (float) (cx + (cx * 0.92f) * Math.sin(radians));
                float realCY = (float) (cy + (cx * 0.92f) * Math.cos(radians));

                float lastX = mSunImageView.getX();
                float lastY = mSunImageView.getY();

                mSunImageView.setX(realCX - (getViewWidth(mSunImageView) >> 1));
                // y is measured upward from the bottom, so it is flipped to screen y: height 400
                // and a midday y of 384 give a centre at 16, minus half the icon height.
                mSunImageView.setY(_mHeight - realCY - (getViewHeight(mSunImageView) >> 1));

                // Layout is requested only when both coordinates changed; a move along one axis
                // alone does not request it.
                if (lastX != mSunImageView.getX() && lastY != mSunImageView.getY()) {
                    requestLayout();
                }

                // Day result; the next setImageResources writes sunset into the right label and
                // sunrise into the left.
                mCanShowSun = true;
                mCanShowStar = false;
            } else {
                // Night branch. The ratio is measured backwards from sunset, wrapping across
                // midnight: ratio = (sunset - now) / (next sunrise - sunset), from 0 at sunset to
                // -1 at the next sunrise. At sunset this gives -90 degrees and the left end, which
                // is the side where the sunrise label sits. That is why setImageResources swaps
                // the two labels while the star is shown. If sunrise equals sunset, totalTime is 0
                // and the double division yields NaN or Infinity rather than throwing.
                long dayMillis = 24L * 60 * 60 * 1000;
                long offset = sunsetTimeInMillis;
                // Double modulo keeps the difference in 0 to one day even when now is before
                // sunset. Sunset 19:00 and sunrise 06:00 on the same day: at 23:00 travel is -4 h,
                // and at 03:00 the raw -16 h becomes 8 h and travel -8 h.
                long travelTime = -(((currentTimeInMillis - offset) % dayMillis + dayMillis) % dayMillis);
                // totalTime is the length of the night, from sunset to the next sunrise.
                long totalTime = ((sunriseTimeInMillis - offset) % dayMillis + dayMillis) % dayMillis;

                // With an 11 hour night, 23:00 gives ratio -0.36 and about -155 degrees, and 03:00
                // gives -0.73 and about -221 degrees.
                double ratio = travelTime / (double) totalTime;
                double degrees = ratio * 180 - 90;
                double radians = Math.toRadians(degrees);

                int _mHeight = mHeight;
                // x uses the same 92% radius as the day arc; at -180 degrees the sine is near 0,
                // so the star is at the centre x.
                float realCX = (float) (cx + (cx * 0.92f) * Math.sin(radians));
                // The angle runs from -90 through -180 to -270 degrees, where the cosine is not
                // positive, so subtracting it keeps the star on the half circle above the centre.
                float realCY = (float) (cy - (cx * 0.92f) * Math.cos(radians));

                float lastX = mStarImageView.getX();
                float lastY = mStarImageView.getY();

                mStarImageView.setX(realCX - (getViewWidth(mStarImageView) >> 1));
                // Same flip to screen y as the sun.
                mStarImageView.setY(_mHeight - realCY - (getViewHeight(mStarImageView) >> 1));

                if (lastX != mStarImageView.getX() && lastY != mStarImageView.getY()) {
                    requestLayout();
                }

                mCanShowSun = false;
                // Night result; the next setImageResources puts the sunset time in the left label.
                mCanShowStar = true;
            }
        } else {
            mCanShowSun = false;
            mCanShowStar = false;
        }

        // Visibility is applied after positioning, so a hidden icon still keeps its last position.
        boolean activeModeInAmbientMode = isActiveModeInAmbientMode();

        if (mCanShowSun) {
            // In ambient active mode the icon is tinted with the ambient colour and kept hidden;
            // otherwise the tint is cleared and the icon shows only in interactive mode.
            if (activeModeInAmbientMode) {
                mSunImageView.setColorFilter(getAmbientTextColor());
                mSunImageView.setVisibility(View.GONE);
            } else {
                mSunImageView.clearColorFilter();
                mSunImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            }

            mStarImageView.setVisibility(View.GONE);
        } else if (mCanShowStar) {
            // Night shows only the star, under the same ambient and interactive rules as the sun.
            mSunImageView.setVisibility(View.GONE);

            if (activeModeInAmbientMode) {
                mStarImageView.setColorFilter(getAmbientTextColor());
                mStarImageView.setVisibility(View.GONE);
            } else {
                mStarImageView.clearColorFilter();
                mStarImageView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            }
        } else {
            // Neither flag set: both hidden.
            mSunImageView.setVisibility(View.GONE);
            mStarImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Is tap on current date
     */
    @Override
    protected boolean isOnCurrentDateTap(int x, int y) {
        // A tap counts as on the date when the tap rectangle around the point lies fully inside
        // the visible date view.
        Rect tapRect = getTapRect(x, y);

        View currentDateView = getCurrentDateTextView();
        if (currentDateView != null && currentDateView.getVisibility() == View.VISIBLE) {
            if (getViewRect(currentDateView).contains(tapRect)) {
                return true;
            }
        }

        // A tap at or below the bottom of the visible max-temperature icon also counts: icon top
        // 250 and height 24 make any y of 274 or more return true.
        View maxTempImageView = this.mMaxTempImageView;
        if (maxTempImageView != null && maxTempImageView.getVisibility() == View.VISIBLE) {
            float posY = maxTempImageView.getY();
            if (y >= posY + getViewHeight(maxTempImageView)) {
                return true;
            }
        }

        return false;
    }

    /**
     * On tap allowed
     */
    @Override
    public boolean onTapAllowed(int x, int y) {
        // Base class acceptance wins, even while tap-locked.
        if (super.onTapAllowed(x, y)) {
            return true;
        }

        // A locked face blocks the background tap this class adds.
        if (mIsTapLocked) {
            return false;
        }

        if (mSettings != null) {
            // The background tap is allowed only when the setting permits it; with no settings
            // object it is allowed.
            if (!mSettings.canUseTapCommandBackground()) {
                return false;
            }
        }

        return true;
    }

    /**
     * On tap command
     */
    @Override
    public boolean onTapCommand(int x, int y) {
        // When the base class returns true this returns false and runs no command of its own.
        if (super.onTapCommand(x, y)) {
            return false;
        }

        // Locked taps are ignored and reported as not handled.
        if (mIsTapLocked) {
            return false;
        }

        // Any other tap runs command 10 through the shared handler and is reported as handled.
        onHandleTapCommand(10);
        return true;
    }
}
