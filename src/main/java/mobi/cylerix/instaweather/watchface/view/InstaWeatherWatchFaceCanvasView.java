/*
 * Builds a Wear OS watch face on top of WatchFaceCanvasView, with a digital clock, date, battery,
 * fitness, heart-rate and tap-lock views, plus one of four weather skins picked by mStyle. The
 * base class drives the flow: it calls create() once, then the prepare*View and layout*View
 * methods for round or square, active or ambient screens, and setImageResources() when the weather
 * or location data is marked dirty. Skins 1 to 3 put their weather text into a single multi-line
 * text block, while skin 4 uses the base temperature and city views. A colour taken from the
 * background photo's Palette tints the photo with a translucent overlay in interactive mode.
 */
package mobi.cylerix.instaweather.watchface.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.Shader;
import android.support.v7.graphics.Palette;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.widget.fitness.FitnessView;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.typeface.CustomTypeface;

/**
 * Overrides only the hooks this face needs; its shared state (mStyle, the dirty flags, the
 * settings and the weather and location models) lives in the base class. The skin tests below all
 * compare mStyle with the SKIN_ ids, so a style value outside them leaves every skin branch
 * unused.
 */
public class InstaWeatherWatchFaceCanvasView extends WatchFaceCanvasView {

    private static final String TAG = InstaWeatherWatchFaceCanvasView.class.getSimpleName();

    /**
     * Style ids stored in mStyle and used as the keys of mStyles. They are public and not final,
     * so a change from outside alters what the isSkin_ checks match.
     */
    public static int SKIN_1 = 10;
    public static int SKIN_2 = 11;
    public static int SKIN_3 = 12;
    public static int SKIN_4 = 13;
    /**
     * Set in create() from a WearSettings device check or the base bottom inset; when true, the
     * round layout drops the bottom margin of both battery views from 10 to 0.
     */
    private boolean mHasFlatTire;
    /**
     * Text sizes below come from dimension resources in create(), so they are already in pixels
     * and are passed to setTextSizeInPX or AbsoluteSizeSpan with dip set to false.
     */
    private float iw_insta_weather_current_hour_text_size;
    private float iw_insta_weather_current_date_text_size;

    private float iw_insta_weather_skin_1_big_text_size;
    private float iw_insta_weather_skin_1_small_text_size;

    private float iw_insta_weather_skin_2_text_size;
    /**
     * Side of the square weather icon in skin 2, truncated to whole pixels when read.
     */
    private int iw_insta_weather_skin_2_icon_size;

    private float iw_insta_weather_skin_3_text_size;
    private float iw_insta_weather_skin_4_temperature_text_size;
    private float iw_insta_weather_skin_4_location_text_size;

    /**
     * WHITE is the value before any palette arrives; a derived colour always has alpha 0x60, so it
     * can never equal opaque WHITE, and drawBackgroundImage relies on that to tell whether a
     * palette has been applied yet.
     */
    private int mGradientStartColor = Color.WHITE;
    private int mGradientEndColor = Color.WHITE;
    /**
     * Rebuilt on every overlay draw because its end point depends on the canvas height.
     */
    private LinearGradient mGradientShader;
    /**
     * Holds the weather text for skins 1 to 3; skin 4 clears and hides it.
     */
    private TextView mTextBlockTextView;

    /**
     * create() runs only after the base constructor has finished, so the base fields it reads
     * (such as mIsRound and mHasInsetBottom) already exist.
     */
    public InstaWeatherWatchFaceCanvasView(Context context, boolean isRound, int width, int height, int windowInsetBottom, boolean canEnableLowBitAmbient) {
        super(context, isRound, width, height, windowInsetBottom, canEnableLowBitAmbient);
        create();
    }

    /**
     * Registers the four skin ids as the available styles; the values are null, so only the keys
     * matter here.
     */
    @Override
    protected void createStyles() {
        mStyles = new ArrayMap<>();
        mStyles.put(SKIN_1, null);
        mStyles.put(SKIN_2, null);
        mStyles.put(SKIN_3, null);
        mStyles.put(SKIN_4, null);
    }

    /**
     * Picks one colour from the generated palette for the photo overlay, then marks the background
     * dirty and asks for a redraw.
     */
    @Override
    protected void onPaletteGenerated(Palette palette) {
        super.onPaletteGenerated(palette);
        List<Palette.Swatch> swatches = palette.getSwatches();
        // An empty or null swatch list leaves the previous overlay colours in place.
        if (swatches != null && swatches.size() > 0) {
            Palette.Swatch swatch = swatches.get(0);
            if (swatch != null) {
                // The magenta constant is passed as the default and compared right after, so it
                // acts only as a marker for "no dark vibrant colour"; in that case the first
                // swatch's colour is used instead.
                int rgbColor = palette.getDarkVibrantColor(0xFFFF00FF);
                if (rgbColor == 0xFFFF00FF) {
                    rgbColor = swatch.getRgb();
                }
                // The alpha of the chosen colour is dropped and replaced with 0x60 (96 of 255,
                // about 38 percent opacity); start and end are equal, so the gradient paints an
                // even tint.
                int r = Color.red(rgbColor);
                int g = Color.green(rgbColor);
                int b = Color.blue(rgbColor);
                mGradientStartColor = Color.argb(0x60, r, g, b);
                mGradientEndColor = Color.argb(0x60, r, g, b);
                mIsBackgroundColorsDirty = true;
                needToInvalidate();
            }
        }
    }

    /**
     * The base fill is always black; any photo and overlay are drawn over it in
     * drawBackgroundImage.
     */
    @Override
    protected void drawBackgroundColor(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
    }

    /**
     * Draws the base image first and then the overlay, so the tint lies over the photo and not
     * under it.
     */
    @Override
    protected void drawBackgroundImage(Canvas canvas) {
        super.drawBackgroundImage(canvas);
        // The overlay appears only for a photo or weather background, in interactive mode, and
        // after onPaletteGenerated has replaced the WHITE start and end colours.
        if ((mIsWeatherBackgroundMode || mIsPhotoBackgroundMode) && mIsInInteractiveMode && mGradientStartColor != Color.WHITE && mGradientEndColor != Color.WHITE) {
            // A vertical gradient from the top to the canvas height, with CLAMP tiling for
            // anything outside that range.
            mGradientShader = new LinearGradient(0, 0, 0, canvas.getHeight(), mGradientStartColor, mGradientEndColor, Shader.TileMode.CLAMP);
            mShaderPaint.setShader(mGradientShader);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mShaderPaint);
        }
    }

    /**
     * Style updates are broadcast with a face name, and only those naming this face are applied.
     */
    @Override
    public void onUpdateStyle(int style, String watchfaceName) {
        if (watchfaceName.equals(getName())) {
            super.onUpdateStyle(style, watchfaceName);
            // Both data flags are set so that setImageResources rebuilds the text block for the
            // new skin instead of keeping the previous skin's text.
            mIsWeatherDataDirty = true;
            mIsLocationDataDirty = true;
            mBackgroundColor = Color.BLACK;
            // Rebuilds the text first, then requests layout and a redraw, so the new layout
            // measures the new content.
            setImageResources();
            requestLayout();
            needToInvalidate();
        }
    }

    /**
     * Same refresh sequence as onUpdateStyle, minus the name check and the black background reset.
     */
    @Override
    protected void setStyle(int style) {
        super.setStyle(style);
        mIsWeatherDataDirty = true;
        mIsLocationDataDirty = true;
        setImageResources();
        requestLayout();
        needToInvalidate();
    }

    @Override
    protected String getIconSet() {
        if (mIsInInteractiveMode) {
        }
        return "svg_hipster_dimmed_";
    }

    /**
     * Always false, so this face never shows the hourly forecast in its active state.
     */
    @Override
    protected boolean canShowHourlyForecastOnWatchFaceActiveState() {
        return false;
    }

    /**
     * Writes the time into the clock view and the date into the date view; the time pattern
     * depends on the 24-hour setting and the date styling depends on the display mode.
     */
    @Override
    protected void formatTimeAndDate(int currentHour, Date currentDate) {

        // True when the active layout is shown while in ambient mode; together with
        // mIsInInteractiveMode it selects the styled branches below.
        boolean isLowBit = isActiveModeInAmbientMode();
        boolean timeFormat24h = mSettings.isTimeFormat24h();
        // The shared formatter from the base class is re-patterned here, first for the time and
        // later for the date, so the time must be formatted before the pattern changes.
        SimpleDateFormat sdf = mSimpleDateFormat;
        sdf.applyPattern(timeFormat24h ? "H:mm" : "h:mm");
        // In 24-hour mode the plain "H:mm" text is shown and the separate AM/PM view is cleared.
        if (timeFormat24h) {
            String timeString = sdf.format(currentDate);
            if (!mIsInInteractiveMode && !isLowBit) {
                if (mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText(timeString);
                }
            } else {
                if (mDigitalClockTextView != null) {
                    mDigitalClockTextView.setText(timeString);
                }
            }
            if (mDigitalClockAMPMTextView != null) {
                mDigitalClockAMPMTextView.setText("");
            }
        } else {
            // In 12-hour mode the "PM" or "AM" marker is appended to the time and styled as a
            // small superscript.
            if (!mIsInInteractiveMode && !isLowBit) {
                if (mDigitalClockTextView != null) {
                    // With the two-letter markers passed here, the last two characters are the
                    // suffix: for a time of 3:07 PM the text is "3:07PM", its length is 6, and the
                    // spans cover indexes 4 to 6.
                    String timeString = sdf.format(currentDate) + DateUtils.getAMPM(currentHour, "PM", "AM");
                    int startIndex = timeString.length() - 2;
                    int endIndex = timeString.length();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(timeString);
                    ssb.setSpan(STYLE_SPAN_SUPERSCRIPT, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(STYLE_SPAN_RELATIVE_SIZE_025, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDigitalClockTextView.setText(ssb);
                }
                // In this branch the marker is also written to the separate AM/PM view, on top of
                // the inline superscript.
                if (mDigitalClockAMPMTextView != null) {
                    mDigitalClockAMPMTextView.setText(DateUtils.getAMPM(currentHour, "PM", "AM"));
                }
            } else {
                // Same inline suffix as above, but with the 0.4 relative size span instead of
                // 0.25, and the separate AM/PM view is cleared so the marker is not shown twice.
                if (mDigitalClockTextView != null) {
                    String timeString = sdf.format(currentDate) + DateUtils.getAMPM(currentHour, "PM", "AM");
                    int startIndex = timeString.length() - 2;
                    int endIndex = timeString.length();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(timeString);
                    ssb.setSpan(STYLE_SPAN_SUPERSCRIPT, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(STYLE_SPAN_RELATIVE_SIZE_04, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mDigitalClockTextView.setText(ssb);
                    if (mDigitalClockAMPMTextView != null) {
                        mDigitalClockAMPMTextView.setText("");
                    }
                }
            }
        }
        // The date uses the pattern "EEE d MMM": plain text in one branch, and upper case with the
        // weekday part in bold in the other.
        if (!mIsInInteractiveMode && !isLowBit) {
            if (mCurrentDateTextView != null) {
                sdf.applyPattern("EEE d MMM");
                mCurrentDateTextView.setText(sdf.format(currentDate));
            }
        } else {
            if (mCurrentDateTextView != null) {
                sdf.applyPattern("EEE d MMM");
                String dateText = sdf.format(currentDate).toUpperCase();
                SpannableStringBuilder ssb = new SpannableStringBuilder(dateText);
                // The bold span runs from the start to the first space, so it covers only the
                // abbreviated weekday.
                ssb.setSpan(STYLE_SPAN_BOLD, 0, dateText.indexOf(" "), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mCurrentDateTextView.setText(ssb);
            }
        }
    }

    /**
     * Sets up this face once: it reads the pixel sizes, runs the base setup, selects photo
     * background mode, creates all child views in one fixed order and applies the first margins.
     */
    @Override
    protected void create() {

        // The dimensions are read before super.create(), so these fields already hold values when
        // the base setup and the view creation below run.
        iw_insta_weather_current_hour_text_size = getResources().getDimension(R.dimen.iw_insta_weather_current_hour_text_size);
        iw_insta_weather_current_date_text_size = getResources().getDimension(R.dimen.iw_insta_weather_current_date_text_size);

        iw_insta_weather_skin_1_big_text_size = getResources().getDimension(R.dimen.iw_insta_weather_skin_1_big_text_size);
        iw_insta_weather_skin_1_small_text_size = getResources().getDimension(R.dimen.iw_insta_weather_skin_1_small_text_size);

        iw_insta_weather_skin_2_text_size = getResources().getDimension(R.dimen.iw_insta_weather_skin_2_text_size);
        iw_insta_weather_skin_2_icon_size = (int)getResources().getDimension(R.dimen.iw_insta_weather_skin_2_icon_size);

        iw_insta_weather_skin_3_text_size = getResources().getDimension(R.dimen.iw_insta_weather_skin_3_text_size);

        iw_insta_weather_skin_4_temperature_text_size = getResources().getDimension(R.dimen.iw_insta_weather_skin_4_temperature_text_size);
        iw_insta_weather_skin_4_location_text_size = getResources().getDimension(R.dimen.iw_insta_weather_skin_4_location_text_size);

        super.create();

        // Set after super.create() because mHasInsetBottom is read from the base class.
        mHasFlatTire = WearSettings.isMotorolaMoto360() || mHasInsetBottom;

        // Photo mode is forced on and weather mode off, and palette generation is enabled so
        // onPaletteGenerated can tint the photo.
        mBackgroundCanGeneratePalette = true;
        mIsPhotoBackgroundMode = true;
        mIsWeatherBackgroundMode = false;
        setPhotoBackgroundMode();

        // A style of -1 falls back to skin 1, so a face without a saved style starts on the
        // text-block skin.
        if (mStyle == -1) {
            mStyle = SKIN_1;
        }

        // The base views are created first; the numbers passed to the create calls are sizes and
        // positions as the base helpers define them.
        createWeatherIconImageView();
        createCityTextView();
        createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, 0xFFFFFFFF);
        createCurrentDateTextView(createRobotoLightTypeface(), 28, 0xFFFFFFFF);
        createDigitalClockTextView(createRobotoCondensedTypeface(), 60, 0xFFFFFFFF);
        createWearBatteryLevelWhiteView(mIsRound ? 1 : 2);
        createPhoneBatteryLevelView(2, 0xFFFFFFFF);
        createAmbientHourlyWeatherView();
        createStationIdTextView();
        createCityInAmbientTextView();
        createRadarDataTimestampTextView();
        // create block text view
        mTextBlockTextView = createMultiLineTextView(createRobotoCondensedBoldTypeface(), 26, 0xFFFFFFFF);
        addView(mTextBlockTextView);
        createDefaultAmbientLayout();
        createFitnessView();
        createTapLockView();
        createHeartRateMonitorView("right", 0xFFFFFFFF);
        createWatchfaceMessageTextView();

        // On round screens the tap-lock view gets its own margins and the text block gets none; on
        // square screens the text block gets 8 on every side.
        if (mIsRound) {
            setMargin(mTapLockView, 0, 30, 48, 0);
            setMargin(mTextBlockTextView, 0, 0, 0, 0);
        } else {
            setMargin(mTextBlockTextView, 8, 8, 8, 8);
        }
    }

    /**
     * Always black, matching drawBackgroundColor and the reset in onUpdateStyle.
     */
    @Override
    protected int getBackgroundColor() {
        return Color.BLACK;
    }

    /**
     * Rebuilds the skin text when the weather is dirty and a model exists, then lets the base
     * refresh its views and fixes up what each skin needs after that, and finally sets the text
     * block's visibility.
     */
    @Override
    protected void setImageResources() {

        // Nothing is rebuilt without a weather model, so the text block keeps its earlier content
        // until data arrives.
        if (mIsWeatherDataDirty && mWeatherModel != null) {
            try {
                // Skin 1 stacks big values under small labels: temperature, then the feels-like
                // label and value, wind label and value, humidity label and value, and finally the
                // city and country.
                if (isSkin_1()) {
                    int smallTextSize = (int)iw_insta_weather_skin_1_small_text_size;
                    int bigTextSize = (int)iw_insta_weather_skin_1_big_text_size;

                    SpannableStringBuilder sb = new SpannableStringBuilder();

                    if (mIsWeatherDataDirty) {
                        // The temperature is truncated to an int; a value the model reports as
                        // unavailable is shown as "-" with the unit, for example "-°C" in metric.
                        int temperature = (int)mWeatherModel.getTemperature(mSettings.isTemperatureUnitsMetric());
                        if (WeatherModel.isValueNotAvailable(temperature)) {
                            sb.append("-°" + (mSettings.isTemperatureUnitsMetric() ? "C" : "F") + "\n", new AbsoluteSizeSpan(bigTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            String temperatureString = temperature + "°" + (mSettings.isTemperatureUnitsMetric() ? "C" : "F");
                            sb.append(temperatureString + "\n", new AbsoluteSizeSpan(bigTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        sb.append(getString(R.string.feels_like) + "\n", new AbsoluteSizeSpan(smallTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int feelsLike = mWeatherModel.getFeelsLike(mSettings.isTemperatureUnitsMetric());
                        if (WeatherModel.isValueNotAvailable(feelsLike)) {
                            sb.append("-°" + (mSettings.isTemperatureUnitsMetric() ? "C" : "F") + "\n", new AbsoluteSizeSpan(bigTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            String temperatureString = feelsLike + "°" + (mSettings.isTemperatureUnitsMetric() ? "C" : "F");
                            sb.append(temperatureString + "\n", new AbsoluteSizeSpan(bigTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        sb.append(getString(R.string.wind).toUpperCase() + "\n", new AbsoluteSizeSpan(smallTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The wind unit from settings is used both to ask the model for the speed
                        // and as the printed suffix, so a speed of 12 with unit "km/h" prints
                        // "12km/h".
                        String windUnit = mSettings.getWindSpeedUnit();
                        int wind = mWeatherModel.getWindSpeed(windUnit);
                        if (!WeatherModel.isValueNotAvailable(wind)) {
                            sb.append(wind + windUnit + "\n", new AbsoluteSizeSpan(bigTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            sb.append("-" + windUnit + "\n", new AbsoluteSizeSpan(bigTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        sb.append(getString(R.string.humidity).toUpperCase() + "\n", new AbsoluteSizeSpan(smallTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(mWeatherModel.getHumidity(), new AbsoluteSizeSpan(bigTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // The location model's city is used when one exists; otherwise the weather
                    // model's own city is used.
                    if (mLocationModel != null) {
                        sb.append("\n" + mLocationModel.getCityAndCountry().toUpperCase(), new AbsoluteSizeSpan(smallTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        sb.append("\n" + mWeatherModel.getCityAndCountry().toUpperCase(), new AbsoluteSizeSpan(smallTextSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // A negative extra spacing and a 0.8 multiplier pull the mixed-size lines
                    // closer together.
                    mTextBlockTextView.setLineSpacing(-3.0f, 0.8f);
                    mTextBlockTextView.setText(sb);

                } else if (isSkin_2()) {
                    int textSize = (int)iw_insta_weather_skin_2_text_size;

                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    if (mIsWeatherDataDirty) {

                        if (mLocationModel != null) {
                            sb.append(mLocationModel.getCityAndCountryCode() + "\n", new AbsoluteSizeSpan(textSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            sb.append(mWeatherModel.getCityAndCountryCode() + "\n", new AbsoluteSizeSpan(textSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        sb.append(mWeatherModel.getWeather() + "\n", new AbsoluteSizeSpan(textSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                

                        int temperature = (int)mWeatherModel.getTemperature(mSettings.isTemperatureUnitsMetric());
                        int feelsLike = mWeatherModel.getFeelsLike(mSettings.isTemperatureUnitsMetric());

                        // An unavailable value becomes "-" before the unit; for example 21 metric
                        // gives "21°C".
                        String temperatureText = (WeatherModel.isValueNotAvailable(temperature) ? "-" : "" + temperature) + "°" + (mSettings.isTemperatureUnitsMetric() ? "C" : "F");
                        String feelsLikeText = (WeatherModel.isValueNotAvailable(feelsLike) ? "-" : "" + feelsLike) + "°" + (mSettings.isTemperatureUnitsMetric() ? "C" : "F");

                        // The feels-like part is added only when it differs from the temperature:
                        // with 21 and 19 the line is "21°C", the feels_like string in lower case,
                        // then "19°C"; with 21 and 21 it is only "21°C".
                        if (temperature != feelsLike) {
                            sb.append(temperatureText + " " + getString(R.string.feels_like).toLowerCase() + " " + feelsLikeText, new AbsoluteSizeSpan(textSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            sb.append(temperatureText, new AbsoluteSizeSpan(textSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    mTextBlockTextView.setLineSpacing(0.0f, 0.9f);
                    mTextBlockTextView.setText(sb);

                } else if (isSkin_3()) {

                    int textSize = (int)iw_insta_weather_skin_3_text_size;

                    SpannableStringBuilder sb = new SpannableStringBuilder();

                    if (mIsWeatherDataDirty) {
                        sb.append(mWeatherModel.getFctText(mSettings.isTemperatureUnitsMetric()).toUpperCase(), new AbsoluteSizeSpan(textSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                
                    }

                    if (mLocationModel != null) {
                        sb.append("\n" + mLocationModel.getCityAndCountry().toUpperCase(), new AbsoluteSizeSpan(textSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        sb.append("\n" + mWeatherModel.getCityAndCountry().toUpperCase(), new AbsoluteSizeSpan(textSize, false), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    mTextBlockTextView.setLineSpacing(-3.0f, 0.8f);
                    mTextBlockTextView.setText(sb);

                } else if (isSkin_4()) {
                    mTextBlockTextView.setText("");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // The flag is read before the base call, so the skin 4 branch below acts on its value as
        // it stood on entry, whatever the base call does to the flag.
        boolean wasWeatherDirty = mIsWeatherDataDirty;
        // The base refresh runs after the text block is built; the skin fixes below come after it
        // so that they change what the base has just set.
        super.setImageResources();

        // Skin 2 sets its own weather icon through getIconSet(), so the icon always uses this
        // face's icon set.
        if (isSkin_2()) {

            if (mWeatherModel != null && getWeatherIconImageView() != null) {
                setWeatherIcon(getWeatherIconImageView(), getIconSet(), mWeatherModel.getWeatherIcon());
            }

        } else if (isSkin_4()) {

            // Skin 4 upper-cases whatever city text the base has just set.
            if (getCityTextView() != null) {
                getCityTextView().setText(getCityTextView().getText().toString().toUpperCase());
            }
            // Skin 4 shows the temperature as a bare number with a degree sign and no unit letter,
            // for example "21°", or "-°" when unavailable.
            if (wasWeatherDirty && mWeatherModel != null && mWeatherTemperatureTextView != null) {
                int temperature = (int)mWeatherModel.getTemperature(mSettings.isTemperatureUnitsMetric());
                if (WeatherModel.isValueNotAvailable(temperature)) {
                    mWeatherTemperatureTextView.setText("-°");
                } else {
                    mWeatherTemperatureTextView.setText(temperature + "°");
                }
            }
        }

        // The text block is visible in active-in-ambient mode and in interactive mode, and gone
        // otherwise.
        if (mTextBlockTextView != null) {
            if (isActiveModeInAmbientMode()) {
                mTextBlockTextView.setVisibility(View.VISIBLE);
            } else {
                mTextBlockTextView.setVisibility(mIsInInteractiveMode ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Adds nothing to the base teardown.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * This string is compared with the name passed to onUpdateStyle, so changing it changes which
     * updates this face accepts.
     */
    @Override
    public String getName() {
        return "InstaWeatherWatchface";
    }
 
    /**
     * Styles the round active screen: clock and date centred at the top in white (or the ambient
     * colour), battery and fitness tints, then the per-skin visibility, fonts and margins.
     */
    @Override
    protected void prepareRoundActiveView() {

        // The ambient flag and colour are read once, and each colour below uses the ambient colour
        // in active-in-ambient mode and a fixed or settings colour otherwise.
        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        int ambientTextColor = getAmbientTextColor();
        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextAlign("right");
        }

        int textColor = isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF;
        mTextBlockTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(View.VISIBLE);
        digitalClockTextView.setGravity(Gravity.CENTER);
        digitalClockTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(digitalClockTextView, iw_insta_weather_current_hour_text_size);
        digitalClockTextView.setTextColor(textColor);
        digitalClockTextView.setAlpha(1.0f);
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(currentDateTextView, iw_insta_weather_current_date_text_size);
        currentDateTextView.setTextColor(textColor);
        currentDateTextView.setAlpha(1.0f);
        currentDateTextView.setVisibility(canShowCurrentDate ? View.VISIBLE : View.GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        // The icon is tinted with a colour filter, so its drawable shows as a single colour.
        ImageView weatherImageView = getWeatherIconImageView();
        weatherImageView.setAlpha(1.0f);
        weatherImageView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF);

        // These calls come before the null checks below, so both battery views must exist by this
        // point.
        getWearBatteryLevelView().setNumericValuePosition(1);
        getPhoneBatteryLevelView().setNumericValuePosition(2);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        if (getPhoneBatteryLevelView() != null) {    
            getPhoneBatteryLevelView().setTint(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        // The round fitness view is a centred arc with centred text and no labels or units; its
        // stroke is 6 dp when the WearSettings device check is true and 4 dp otherwise.
        if (hasFitnessView()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
            mFitnessView.setTextTypeface(RobotoFontFamily.createRobotoCondensed());
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setCanDrawBackground(false);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_CENTER);
            mFitnessView.setStrokeWidthInDP(WearSettings.isMotorolaMoto360() ? 6f : 4f);
            mFitnessView.setTextSize(google_fit_text_size);
            // The unit size is three quarters of the text size, rounded: a text size of 20 gives a
            // unit size of 15.
            mFitnessView.setUnitSize(Math.round(0.75f * google_fit_text_size));
            mFitnessView.setColor(isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF);
            mFitnessView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF);
            mFitnessView.setCanDrawLabel(false);
            mFitnessView.setCanDrawUnit(false);
            mFitnessView.setCanUseMultipleValues(true);
            mFitnessView.setInteractiveModeBackgroundColor(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
            mFitnessView.setColorUsingActivity();
            setMargin(mFitnessView, 0, 0, 0, 0);
        }

        // Battery views sit flush with the bottom edge when mHasFlatTire is true and 10 up from it
        // otherwise.
        if (mHasFlatTire) {
            setMarginBottom(getWearBatteryLevelView(), 0);
            setMarginBottom(getPhoneBatteryLevelView(), 0);
        } else {
            setMarginBottom(getWearBatteryLevelView(), 10);
            setMarginBottom(getPhoneBatteryLevelView(), 10);
        }

        setMargin(getDigitalClockTextView(), 0, 6, 0, 0);
        setPadding(getDigitalClockTextView(), 0, 4, 0, 0);
        setMargin(getCurrentDateTextView(), 0, 4, 0, 0);
        setMargin(getCityTextView(), 0, 10, 0, 0);

        // Skin 1 hides the icon, city and temperature views and shows only the centred text block
        // in a slightly translucent white.
        if (isSkin_1()) {
            getWeatherIconImageView().setVisibility(View.GONE);
            getCityTextView().setVisibility(View.GONE);
            getWeatherTemperatureTextView().setVisibility(View.GONE);
            mTextBlockTextView.setGravity(Gravity.CENTER);
            mTextBlockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : 0xE0FFFFFF);
            mTextBlockTextView.setTypeface(CustomTypeface.createDINProCondBold(getContext()));
            setMargin(getWeatherIconImageView(), 0, 0, 0, 0);
            setMargin(mTextBlockTextView, 0, 0, 0, 0);                
        } else if (isSkin_2()) {
            getWeatherIconImageView().setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            getCityTextView().setVisibility(View.GONE);
            getWeatherTemperatureTextView().setVisibility(View.GONE);
            mTextBlockTextView.setGravity(Gravity.LEFT);
            mTextBlockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF);
            mTextBlockTextView.setTypeface(CustomTypeface.createDINProCondMedium(getContext()));
            setMarginLeft(getWeatherIconImageView(), 10);
            setMarginLeft(mTextBlockTextView, 10);
            // This call follows setMarginLeft on the same view, so the all-zero margins are the
            // ones that remain.
            setMargin(mTextBlockTextView, 0, 0, 0, 0);
        } else if (isSkin_3()) {
            getWeatherIconImageView().setVisibility(View.GONE);
            getCityTextView().setVisibility(View.GONE);
            getWeatherTemperatureTextView().setVisibility(View.GONE);
            mTextBlockTextView.setGravity(Gravity.CENTER);
            mTextBlockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF);
            mTextBlockTextView.setTypeface(CustomTypeface.createDINProCondBold(getContext()));
            setMargin(getWeatherIconImageView(), 0, 0, 0, 0);
            setMargin(mTextBlockTextView, 6, 0, 6, 0);
        } else if (isSkin_4()) {

            TextView tv = getWeatherTemperatureTextView();
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(createRobotoRegularBoldTypeface());
            setTextSizeInPX(tv, iw_insta_weather_skin_4_temperature_text_size);
            tv.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : 0x80FFCC00);
            tv.setAlpha(1.0f);
            tv.getPaint().setAntiAlias(isTextAntiAliased());

            tv = getCityTextView();
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(createRobotoRegularBoldTypeface());
            setTextSizeInPX(tv, iw_insta_weather_skin_4_location_text_size);
            tv.setTextColor(textColor);
            tv.setLetterSpacing(0.1f);
            tv.setAlpha(1.0f);
            tv.getPaint().setAntiAlias(isTextAntiAliased());

            getWeatherIconImageView().setVisibility(View.GONE);
            mTextBlockTextView.setVisibility(View.GONE);
            // The city and temperature follow the location and current-weather visibility settings
            // instead of always showing.
            getCityTextView().setVisibility(isLocationVisible() ? View.VISIBLE : View.GONE);
            getWeatherTemperatureTextView().setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);

            setMargin(getWeatherIconImageView(), 0, 0, 0, 0);    
            setMargin(mTextBlockTextView, 0, 0, 0, 0);
        }

        // The heart-rate text follows the battery colour, so both use the same tint.
        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }
    }

    /**
     * Starts from the default round ambient setup and re-tints each battery view only when the
     * settings allow it on the ambient screen.
     */
    @Override
    protected void prepareRoundAmbientView() {
        super.prepareDefaultRoundAmbientView();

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
     * Positions the round active views: the skin block in the middle, the clock and date stacked
     * at the top centre, batteries at the bottom, and the tap lock at the top right.
     */
    @Override
    protected void layoutRoundActiveView() {

        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();

        setViewSize(getWeatherTemperatureTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getCityTextView(), WRAP_CONTENT, WRAP_CONTENT);

        // Skin 1 centres the full-width text block and nudges it down by 4; the heart-rate view
        // sits at the right edge, centred vertically.
        if (isSkin_1()) {
            setViewSize(mTextBlockTextView, MATCH_PARENT, WRAP_CONTENT);
            alignCenterInParent(mTextBlockTextView);
            offsetYBy(mTextBlockTextView, 4);
            if (hasHeartRateMonitorView()) {
                setMargin(mHeartRateMonitorView, 4, 4, 8, 4);
                setHeartRateMonitorViewSize();
                alignParentRight(mHeartRateMonitorView);
                alignCenterVertical(mHeartRateMonitorView);
            }
        } else if (isSkin_2()) {
            setViewSizePx(getWeatherIconImageView(), iw_insta_weather_skin_2_icon_size, iw_insta_weather_skin_2_icon_size);
            alignParentLeft(getWeatherIconImageView());
            alignToRightOf(mTextBlockTextView, getWeatherIconImageView());
            // The text is shifted right by the icon's left margin so both keep the same gap from
            // what is to their left.
            mTextBlockTextView.setX(mTextBlockTextView.getX() + getMarginLeft(getWeatherIconImageView()));
            // The width is whatever is left to the right: with mWidth 320 and a text X of 100, the
            // block gets 220.
            setViewSizePx(mTextBlockTextView, (int)(mWidth - mTextBlockTextView.getX()), WRAP_CONTENT);
            alignCenterVertical(mTextBlockTextView);
            // Centres the icon on the text block vertically: with the text at Y 120 and 80 high
            // and an icon 48 high, the icon goes to 120 + (80 - 48) * 0.5 = 136.
            getWeatherIconImageView().setY(mTextBlockTextView.getY() + (getViewHeight(mTextBlockTextView) - getViewHeight(getWeatherIconImageView())) * 0.5f);
            // The heart-rate view is centred horizontally just above the battery row: above the
            // wear battery when it shows (alone or with the phone battery), above the phone
            // battery when only that one shows, and at the bottom edge when neither shows.
            if (hasHeartRateMonitorView()) {
                setMargin(mHeartRateMonitorView, 4, 4, 4, 6);
                setHeartRateMonitorViewSize();
                alignCenterHorizontal(mHeartRateMonitorView);
                // Active mode reads the active-screen battery settings, and active-in-ambient mode
                // reads the ambient-screen ones, matching the battery placement further down.
                if (!isActiveModeInAmbientMode) {
                    if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                        alignAbove(mHeartRateMonitorView, getPhoneBatteryLevelView());
                    } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else {
                        alignParentBottom(mHeartRateMonitorView);
                    }
                } else {
                    if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                        alignAbove(mHeartRateMonitorView, getPhoneBatteryLevelView());
                    } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else {
                        alignParentBottom(mHeartRateMonitorView);
                    }
                }
            }
        } else if (isSkin_3()) {
            setViewSize(mTextBlockTextView, MATCH_PARENT, WRAP_CONTENT);
            alignCenterInParent(mTextBlockTextView);
            if (hasHeartRateMonitorView()) {
                setMargin(mHeartRateMonitorView, 4, 4, 4, 6);
                setHeartRateMonitorViewSize();
                alignCenterHorizontal(mHeartRateMonitorView);
                if (!isActiveModeInAmbientMode) {
                    if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                        alignAbove(mHeartRateMonitorView, getPhoneBatteryLevelView());
                    } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else {
                        alignParentBottom(mHeartRateMonitorView);
                    }
                } else {
                    if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                        alignAbove(mHeartRateMonitorView, getPhoneBatteryLevelView());
                    } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else {
                        alignParentBottom(mHeartRateMonitorView);
                    }
                }
            }
        } else if (isSkin_4()) {

            // Skin 4 centres the temperature, lifts it by 10, and hangs the city centred beneath
            // it.
            alignCenterInParent(getWeatherTemperatureTextView());
            offsetYBy(getWeatherTemperatureTextView(), -10);
            alignBelow(getCityTextView(), getWeatherTemperatureTextView());
            alignCenterHorizontal(getCityTextView());

            if (hasHeartRateMonitorView()) {
                setMargin(mHeartRateMonitorView, 4, 4, 4, 6);
                setHeartRateMonitorViewSize();
                alignCenterHorizontal(mHeartRateMonitorView);
                if (!isActiveModeInAmbientMode) {
                    if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                        alignAbove(mHeartRateMonitorView, getPhoneBatteryLevelView());
                    } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else {
                        alignParentBottom(mHeartRateMonitorView);
                    }
                } else {
                    if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                        alignAbove(mHeartRateMonitorView, getPhoneBatteryLevelView());
                    } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                        alignAbove(mHeartRateMonitorView, getWearBatteryLevelView());
                    } else {
                        alignParentBottom(mHeartRateMonitorView);
                    }
                }
            }
        }
        // The round fitness view fills the face and is centred, so its arc runs around the whole
        // screen.
        if (hasFitnessView()) {
            setViewSize(mFitnessView, MATCH_PARENT, MATCH_PARENT);
            alignCenterInParent(mFitnessView);
        }
        setViewSize(getWatchfaceMessageTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setRadarDataTimestampGravity(Gravity.CENTER);
        alignCenterInParent(getWatchfaceMessageTextView());
        alignParentTop(getDigitalClockTextView());
        alignCenterHorizontal(getDigitalClockTextView());
        alignCenterHorizontal(getCurrentDateTextView());
        alignBelow(getCurrentDateTextView(), getDigitalClockTextView());
        // With one battery shown it is centred at the bottom; with both, the wear battery ends at
        // the centre and the phone battery starts there; with neither, no battery alignment is
        // applied.
        if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentBottom(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentBottom(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentBottom(getPhoneBatteryLevelView());
                alignParentBottom(getWearBatteryLevelView());
                // For example, with centerX 160 and a wear battery 50 wide, the wear view goes to
                // X 110 and the phone view to X 160.
                int centerX = getCenterX();
                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentBottom(getWearBatteryLevelView());
                alignCenterHorizontal(getWearBatteryLevelView());
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentBottom(getPhoneBatteryLevelView());
                alignCenterHorizontal(getPhoneBatteryLevelView());
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentBottom(getPhoneBatteryLevelView());
                alignParentBottom(getWearBatteryLevelView());
                int centerX = getCenterX();
                getWearBatteryLevelView().setX(centerX - getViewWidth(getWearBatteryLevelView()));
                getPhoneBatteryLevelView().setX(centerX);
            }
        }
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            alignParentTop(mTapLockView);
        }
    }

    /**
     * The round ambient layout is the base default.
     */
    @Override
    protected void layoutRoundAmbientView() {
        layoutDefaultRoundAmbientView();
    }

    /**
     * Styles the square active screen: the clock and date are right-aligned at the top right, the
     * batteries and fitness view share the top left, and the per-skin views are styled at the
     * bottom.
     */
    @Override
    protected void prepareSquareActiveView() {

        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();
        int ambientTextColor = getAmbientTextColor();
        boolean canShowCurrentWeather = isCurrentWeatherVisible();
        boolean canShowCurrentDate = isCurrentDateVisible();

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextAlign("right");
        }

        int textColor = isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF;
        mTextBlockTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView digitalClockTextView = getDigitalClockTextView();
        digitalClockTextView.setVisibility(View.VISIBLE);
        digitalClockTextView.setGravity(Gravity.RIGHT);
        digitalClockTextView.setTypeface(createRobotoCondensedTypeface());
        digitalClockTextView.getPaint().setAntiAlias(isTextAntiAliased());
        // The clock shrinks to 85 percent only when the fitness view, both batteries, numeric
        // battery levels and the 12-hour format are all in use for the current mode, leaving room
        // on the top row; for example, 60 px becomes 51.
        if (!isActiveModeInAmbientMode) {
            if (hasFitnessView() && mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen() && mSettings.canShowNumericBatteryLevel() && !mSettings.isTimeFormat24h()) {
                setTextSizeInPX(digitalClockTextView, Math.round(iw_insta_weather_current_hour_text_size * 0.85f));
            } else {
                setTextSizeInPX(digitalClockTextView, iw_insta_weather_current_hour_text_size);
            }
        } else {
            if (hasFitnessView() && mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen() && mSettings.canShowNumericBatteryLevel() && !mSettings.isTimeFormat24h()) {
                setTextSizeInPX(digitalClockTextView, Math.round(iw_insta_weather_current_hour_text_size * 0.85f));
            } else {
                setTextSizeInPX(digitalClockTextView, iw_insta_weather_current_hour_text_size);
            }
        }
        digitalClockTextView.setTextColor(textColor);
        digitalClockTextView.setAlpha(1.0f);

        TextView currentDateTextView = getCurrentDateTextView();
        currentDateTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(currentDateTextView, iw_insta_weather_current_date_text_size);
        currentDateTextView.setTextColor(textColor);
        currentDateTextView.setAlpha(1.0f);
        currentDateTextView.setVisibility(canShowCurrentDate ? View.VISIBLE : View.GONE);
        currentDateTextView.getPaint().setAntiAlias(isTextAntiAliased());

        ImageView weatherImageView = getWeatherIconImageView();
        weatherImageView.setAlpha(1.0f);
        weatherImageView.setColorFilter(isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF);

        // Both battery views put their numeric value at position 2 on square screens, and the
        // round layout gives the wear battery position 1.
        getWearBatteryLevelView().setNumericValuePosition(2);
        getPhoneBatteryLevelView().setNumericValuePosition(2);

        setMargin(getWearBatteryLevelView(), 6, 6, 0, 0);
        setMargin(getPhoneBatteryLevelView(), 6, 6, 0, 0);

        if (getWearBatteryLevelView() != null) {
            getWearBatteryLevelView().setTint(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        if (getPhoneBatteryLevelView() != null) {    
            getPhoneBatteryLevelView().setTint(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }

        // The square fitness view is an arc with text to the right, offset by 3 dp, with a 2 dp
        // stroke and labels drawn.
        if (hasFitnessView()) {
            mFitnessView.isTextAntiAliased(isTextAntiAliased());
            mFitnessView.setIsLowBitAmbientMode(mIsSetLowBitAmbient);
            mFitnessView.setIsActiveModeInAmbientMode(isActiveModeInAmbientMode);
            mFitnessView.setTextTypeface(RobotoFontFamily.createRobotoCondensed());
            mFitnessView.setStyle(FitnessView.STYLE_ARC);
            mFitnessView.setTextPosition(FitnessView.TEXT_POSITION_RIGHT);
            mFitnessView.setHorizontalTextOffset(toPxFromDp(3));
            mFitnessView.setStrokeWidthInDP(2f);
            mFitnessView.setTextSize(google_fit_text_size);
            mFitnessView.setUnitSize(Math.round(0.75f * google_fit_text_size));
            mFitnessView.setInteractiveModeBackgroundColor(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
            mFitnessView.setColorUsingActivity();
            mFitnessView.setCanDrawLabel(true);
            mFitnessView.setCanDrawUnit(false);
            mFitnessView.setColor(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
            mFitnessView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
            mFitnessView.setCanUseMultipleValues(true);
            setMargin(mFitnessView, 6, 6, 0, 0);
        }
        setMargin(getDigitalClockTextView(), 0, 6, 6, 0);
        setMargin(getCurrentDateTextView(), 0, 4, 6, 0);
        setMargin(getCityTextView(), 0, 10, 0, 0);
        // Skins 1 to 3 set only colours, fonts and visibility here; their positions come from
        // layoutSquareActiveView.
        if (isSkin_1()) {
            getWeatherIconImageView().setVisibility(View.GONE);
            getCityTextView().setVisibility(View.GONE);
            getWeatherTemperatureTextView().setVisibility(View.GONE);
            mTextBlockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : 0xE0FFFFFF);
            mTextBlockTextView.setTypeface(CustomTypeface.createDINProCondBold(getContext()));
            setMargin(getWeatherIconImageView(), 0, 0, 0, 0);
        } else if (isSkin_2()) {
            getWeatherIconImageView().setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);
            getCityTextView().setVisibility(View.GONE);
            getWeatherTemperatureTextView().setVisibility(View.GONE);
            mTextBlockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF);
            mTextBlockTextView.setTypeface(CustomTypeface.createDINProCondMedium(getContext()));
            setMargin(getWeatherIconImageView(), 8, 0, 0, 0);
        } else if (isSkin_3()) {
            getWeatherIconImageView().setVisibility(View.GONE);
            getCityTextView().setVisibility(View.GONE);
            getWeatherTemperatureTextView().setVisibility(View.GONE);
            mTextBlockTextView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : 0xFFFFFFFF);
            mTextBlockTextView.setTypeface(CustomTypeface.createDINProCondBold(getContext()));
            setMargin(getWeatherIconImageView(), 0, 0, 0, 0);
        } else if (isSkin_4()) {

            TextView tv = getWeatherTemperatureTextView();
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(createRobotoRegularBoldTypeface());
            setTextSizeInPX(tv, iw_insta_weather_skin_4_temperature_text_size);
            tv.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : 0x80FFCC00);
            tv.setAlpha(1.0f);
            tv.getPaint().setAntiAlias(isTextAntiAliased());

            tv = getCityTextView();
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(createRobotoRegularBoldTypeface());
            setTextSizeInPX(tv, iw_insta_weather_skin_4_location_text_size);
            tv.setTextColor(textColor);
            tv.setLetterSpacing(0.1f);
            tv.setAlpha(1.0f);
            tv.getPaint().setAntiAlias(isTextAntiAliased());

            getWeatherIconImageView().setVisibility(View.GONE);
            mTextBlockTextView.setVisibility(View.GONE);
            getCityTextView().setVisibility(isLocationVisible() ? View.VISIBLE : View.GONE);
            getWeatherTemperatureTextView().setVisibility(canShowCurrentWeather ? View.VISIBLE : View.GONE);

            setMargin(getWeatherIconImageView(), 0, 0, 0, 0);    
        }

        if (hasHeartRateMonitorView()) {
            mHeartRateMonitorView.setTextColor(isActiveModeInAmbientMode ? ambientTextColor : mActiveScreenBatteryLevelColor);
        }
    }

    /**
     * Starts from the default square ambient setup and re-tints each battery view only when the
     * settings allow it on the ambient screen.
     */
    @Override
    protected void prepareSquareAmbientView() {
        super.prepareDefaultSquareAmbientView();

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
     * Positions the square active views: the skin block near the bottom, the clock and date at the
     * top right, batteries and fitness in a row at the top left, and the tap lock under the date.
     */
    @Override
    protected void layoutSquareActiveView() {

        boolean isActiveModeInAmbientMode = isActiveModeInAmbientMode();

        setViewSize(getWeatherTemperatureTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getCurrentDateTextView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getDigitalClockTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getWearBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getPhoneBatteryLevelView(), WRAP_CONTENT, WRAP_CONTENT);
        setViewSize(getCityTextView(), WRAP_CONTENT, WRAP_CONTENT);

        // Skin 1 puts the full-width text block at the bottom left and the heart-rate view at the
        // bottom right.
        if (isSkin_1()) {
            setViewSize(mTextBlockTextView, MATCH_PARENT, WRAP_CONTENT);
            alignParentLeft(mTextBlockTextView);
            alignParentBottom(mTextBlockTextView);
            if (hasHeartRateMonitorView()) {
                setMargin(mHeartRateMonitorView, 4, 4, 4, 4);
                setHeartRateMonitorViewSize();
                alignParentRight(mHeartRateMonitorView);
                alignParentBottom(mHeartRateMonitorView);
            }
        } else if (isSkin_2()) {
            setViewSizePx(getWeatherIconImageView(), iw_insta_weather_skin_2_icon_size, iw_insta_weather_skin_2_icon_size);
            setViewSize(mTextBlockTextView, MATCH_PARENT, WRAP_CONTENT);
            alignParentLeft(getWeatherIconImageView());
            alignToRightOf(mTextBlockTextView, getWeatherIconImageView());
            if (hasHeartRateMonitorView()) {
                setMargin(mHeartRateMonitorView, 4, 4, 4, 4);
                setHeartRateMonitorViewSize();
                alignParentRight(mHeartRateMonitorView);
                alignParentBottom(mHeartRateMonitorView);
                alignAbove(mTextBlockTextView, mHeartRateMonitorView);
            } else {
                alignParentBottom(mTextBlockTextView);
            }
            // Runs after the text block has been placed vertically so the icon is centred on its
            // final Y, using the same half-difference rule as the round layout.
            getWeatherIconImageView().setY(mTextBlockTextView.getY() + (getViewHeight(mTextBlockTextView) - getViewHeight(getWeatherIconImageView())) * 0.5f);
        } else if (isSkin_3()) {
            setViewSize(mTextBlockTextView, MATCH_PARENT, WRAP_CONTENT);
            alignParentLeft(mTextBlockTextView);
            if (hasHeartRateMonitorView()) {
                setMargin(mHeartRateMonitorView, 4, 4, 4, 4);
                setHeartRateMonitorViewSize();
                alignParentRight(mHeartRateMonitorView);
                alignParentBottom(mHeartRateMonitorView);
                alignAbove(mTextBlockTextView, mHeartRateMonitorView);
            } else {
                alignParentBottom(mTextBlockTextView);
            }
        } else if (isSkin_4()) {

            alignCenterInParent(getWeatherTemperatureTextView());
            alignBelow(getCityTextView(), getWeatherTemperatureTextView());
            alignCenterHorizontal(getCityTextView());

            if (hasHeartRateMonitorView()) {
                setMargin(mHeartRateMonitorView, 4, 4, 4, 4);
                setHeartRateMonitorViewSize();
                alignParentRight(mHeartRateMonitorView);
                alignParentBottom(mHeartRateMonitorView);
            }
        }
        // The square fitness view is sized 14 by 14 through setViewSize and placed in the top row
        // below.
        if (hasFitnessView()) {
            setViewSize(mFitnessView, 14, 14);
        }
        setViewSize(getWatchfaceMessageTextView(), MATCH_PARENT, WRAP_CONTENT);
        setViewSize(getRadarDataTimestampTextView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setRadarDataTimestampGravity(Gravity.CENTER);
        alignCenterInParent(getWatchfaceMessageTextView());
        alignParentTop(getDigitalClockTextView());
        alignParentRight(getDigitalClockTextView());
        alignParentRight(getCurrentDateTextView());
        alignBelow(getCurrentDateTextView(), getDigitalClockTextView());
        // The top row is filled from the left edge: wear battery, then phone battery, then the
        // fitness view, skipping any that are not shown; with no battery shown, the fitness view
        // takes the top-left corner itself.
        if (!isActiveModeInAmbientMode) {
            if (mSettings.canShowBatteryLevelOnActiveScreen() && !mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                if (hasFitnessView()) {
                    alignToRightOf(mFitnessView, getWearBatteryLevelView());
                    alignParentTop(mFitnessView);
                }
            } else if (!mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentLeft(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
                if (hasFitnessView()) {
                    alignToRightOf(mFitnessView, getPhoneBatteryLevelView());
                    alignParentTop(mFitnessView);
                }
            } else if (mSettings.canShowBatteryLevelOnActiveScreen() && mSettings.canShowPhoneBatteryLevelOnActiveScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                alignParentLeft(getWearBatteryLevelView());
                alignToRightOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());
                if (hasFitnessView()) {
                    alignToRightOf(mFitnessView, getPhoneBatteryLevelView());
                    alignParentTop(mFitnessView);
                }
            } else if (hasFitnessView()) {
                alignParentLeft(mFitnessView);
                alignParentTop(mFitnessView);
            }
        } else {
            if (mSettings.canShowBatteryLevelOnAmbientScreen() && !mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft(getWearBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                if (hasFitnessView()) {
                    alignToRightOf(mFitnessView, getWearBatteryLevelView());
                    alignParentTop(mFitnessView);
                }
            } else if (!mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentLeft(getPhoneBatteryLevelView());
                alignParentTop(getPhoneBatteryLevelView());
                if (hasFitnessView()) {
                    alignToRightOf(mFitnessView, getPhoneBatteryLevelView());
                    alignParentTop(mFitnessView);
                }
            } else if (mSettings.canShowBatteryLevelOnAmbientScreen() && mSettings.canShowPhoneBatteryLevelOnAmbientScreen()) {
                alignParentTop(getPhoneBatteryLevelView());
                alignParentTop(getWearBatteryLevelView());
                alignParentLeft(getWearBatteryLevelView());
                alignToRightOf(getPhoneBatteryLevelView(), getWearBatteryLevelView());
                if (hasFitnessView()) {
                    alignToRightOf(mFitnessView, getPhoneBatteryLevelView());
                    alignParentTop(mFitnessView);
                }
            } else if (hasFitnessView()) {
                alignParentLeft(mFitnessView);
                alignParentTop(mFitnessView);
            }
        }
        // The tap lock sits at the right edge under the date, since the clock and date already use
        // the top right corner.
        if (hasTapLockView()) {
            setViewSizePx(mTapLockView, lock_icon_size, lock_icon_size);
            alignParentRight(mTapLockView);
            alignBelow(mTapLockView, getCurrentDateTextView());
        }
    }

    /**
     * The square ambient layout is the base default.
     */
    @Override
    protected void layoutSquareAmbientView() {
        layoutDefaultSquareAmbientView();
    }

    private boolean isSkin_1() {
        return mStyle == SKIN_1;
    }

    private boolean isSkin_2() {
        return mStyle == SKIN_2;
    }

    private boolean isSkin_3() {
        return mStyle == SKIN_3;
    }

    private boolean isSkin_4() {
        return mStyle == SKIN_4;
    }

    /**
     * Allows a tap when the base allows it; otherwise it refuses while tap-locked or when settings
     * forbid background tap commands, and allows it in every other case, including when mSettings
     * is null.
     */
    @Override
    public boolean onTapAllowed(int tapType, int tapCount) {
        if (super.onTapAllowed(tapType, tapCount)) {
            return true;
        }
        if (mIsTapLocked) {
            return false;
        }
        if (mSettings != null) {
            if (!mSettings.canUseTapCommandBackground()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs command 6 only when the base did not handle the tap and the face is not tap-locked, and
     * returns true only in that case.
     */
    @Override
    public boolean onTapCommand(int tapType, int tapCount) {
        if (!super.onTapCommand(tapType, tapCount) && !mIsTapLocked) {
            onHandleTapCommand(6);
            return true;
        }
        return false;
    }

    /**
     * On round screens a tap counts as a fitness tap only when the fitness view is visible and the
     * tap is at least three quarters of centerX away from the centre; square screens use the base
     * test.
     */
    @Override
    protected boolean isOnGoogleFitTap(int x, int y) {
        if (mIsRound) {
            if (mFitnessView == null || mFitnessView.getVisibility() != View.VISIBLE) return false;
            // Both sides are truncated to ints before comparing: with centerX 160 the threshold is
            // 120, so a tap at (300, 160) with the centre at (160, 160) is 140 away and counts.
            return ((int)PointF.length(x - getCenterX(), y - getCenterY()) >= (int)(getCenterX() * 0.75f));
        } else {
            return super.isOnGoogleFitTap(x, y);
        }
    }

}
