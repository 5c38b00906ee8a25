/*
 * Draws one weather-station marker for a map. The marker is a square view holding a circular badge
 * that shows a single reading, chosen by the active top-forecast chart type in the settings, and
 * tinted from a colour scale. A wind arrow or wind-barb icon may circle the badge. setSettings
 * must run before setDataProvider, which reads the model, builds the label, picks the fill colour,
 * rasterises the icon and computes the square size that onMeasure reports. drawView paints from
 * that cached state, so setTextSize and the icon-size setters should be called before
 * setDataProvider. destroy recycles the icon and nulls the paints, after which the view cannot
 * draw again.
 */
package mobi.cylerix.instaweather.watchface.common.widget.weather;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import mobi.cylerix.instaweather.watchface.common.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

public class WeatherStationOnMapView extends CanvasView {

    private SettingsVO mSettings;
    /**
     * Colour of the outer ring and of the icon tint. It stays opaque black until setAccentColor is
     * called.
     */
    private int mAccentColor = 0xff000000;

    private Paint mTextPaint;
    private Paint mPaint;
    private Paint mDashedPaint;
    private DisplayMetrics mMetrics;
    private WeatherModel mModel;
    /**
     * Label to draw. When no branch of setDataProvider produces a value it stays null, which makes
     * the view 0×0 and skips all drawing.
     */
    private String mStringValue;
    /**
     * Fill of the inner disc, from one of the colour-scale methods or a fixed value.
     */
    private int mPaintColorValue;
    /**
     * Bounds of the last measured text, reused by drawView to centre the label vertically.
     */
    private Rect mBounds;
    /**
     * Pixel size for the wind arrow bitmap. It is read only inside setDataProvider, so set it
     * before that call.
     */
    private int mWindDirIconSize;
    private Bitmap mWindDirIcon;
    private int mWindDegrees;
    private Matrix mMatrix;
    /**
     * Pixel size for the wind-barb bitmap, read only inside setDataProvider like the arrow size.
     */
    private int mWindBarbsIconSize;
    private Paint mBitmapPaint;
    private boolean mHasWindValue;
    /**
     * True when mWindDirIcon holds a barb rather than an arrow, which changes how drawView places
     * and rotates it.
     */
    private boolean mIsWindBarbsIcon;

    /**
     * Square side in pixels, computed by setDataProvider and reported as-is by onMeasure.
     */
    private int mHeight;
    private int mWidth;

    public WeatherStationOnMapView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Only the icon paint is recoloured here; the rings pick up the new colour on the next draw.
     */
    public void setAccentColor(int accentColor) {
        mAccentColor = accentColor;
        setBitmapPaintColor(mAccentColor);
    }

    @Override
    protected void initialize() {
        super.initialize();

        mMetrics = getResources().getDisplayMetrics();
        mMatrix = new Matrix();
        mBounds = new Rect();

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Align.CENTER);
        mTextPaint.setTextSize(toPxFromDP(16f));

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mDashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDashedPaint.setColor(Color.WHITE);
        mDashedPaint.setStyle(Style.STROKE);
        mDashedPaint.setPathEffect(new DashPathEffect(new float[] {8, 8}, 0));

        mBitmapPaint = new Paint();
        mBitmapPaint.setFilterBitmap(true);
        setBitmapPaintColor(Color.BLACK);
    }

    /**
     * SRC_ATOP replaces the colour of the icon's opaque pixels while keeping its shape, so every
     * icon takes on this single colour. The alpha is forced to 255 so the filter colour is never
     * partly transparent.
     */
    private void setBitmapPaintColor(int color) {
        mBitmapPaint.setColor(color);
        mBitmapPaint.setAlpha(255);
        mBitmapPaint.setColorFilter(new PorterDuffColorFilter(mBitmapPaint.getColor(), Mode.SRC_ATOP));
    }

    @Override
    public void destroy() {
        super.destroy();

        // The paints and bounds are nulled, so any later call to setDataProvider or draw would
        // fail; the view must not be reused.
        mMetrics = null;
        mModel = null;
        mSettings = null;
        mTextPaint = null;
        mPaint = null;
        mDashedPaint = null;
        mStringValue = null;
        mBounds = null;
        mMatrix = null;
        mBitmapPaint = null;

        if (mWindDirIcon != null) {
            mWindDirIcon.recycle();
            mWindDirIcon = null;
        }
    }

    /**
     * Runs the branch for the active chart type, then measures the label and any icon to get a
     * square size.
     */
    public void setDataProvider(WeatherModel model) {

        mModel = model;
        // mSettings is dereferenced directly, so setSettings must have been called first.
        boolean useMetricsValues = mSettings.isTemperatureUnitsMetric();
        String windSpeedUnit = mSettings.getWindSpeedUnit();

        mStringValue = null;
        mHasWindValue = false;
        mIsWindBarbsIcon = false;

        // The previous bitmap is recycled before a new one may be created, so only one icon bitmap
        // is held at a time.
        if (mWindDirIcon != null) {
            mWindDirIcon.recycle();
            mWindDirIcon = null;
        }

        // With no settings or no chart type, both temperature checks return true, so this branch
        // runs and wind barbs are added further down.
        if (isDataType_Temperature() || isDataType_TemperatureAndWindSpeed()) {

            mWindDegrees = mModel.getWindDegrees();
            mHasWindValue = mModel.hasWindValue();

            double temperature = mModel.getTemperature(useMetricsValues);

            if (!WeatherModel.isValueNotAvailable(temperature)) {
                // Math.round yields a long, so 21.6 becomes "22" with no decimal part.
                mStringValue = String.valueOf(Math.round(temperature));
            }

            // The colour always comes from the Celsius value, so the scale stays the same
            // whichever display unit is chosen.
            mPaintColorValue = getTemperatureColorValue(mModel.getTemperature(true));

        } else if (isDataType_Wind()) {

            int windSpeed = mModel.getWindSpeed(windSpeedUnit);
            int gust = mModel.getWindGust(windSpeedUnit);

            mWindDegrees = mModel.getWindDegrees();
            mHasWindValue = mModel.hasWindValue();

            // Gust is appended only when it exceeds the speed: speed 10 with gust 15 gives
            // "10»15", while gust 8 gives "10".
            if (!WeatherModel.isValueNotAvailable(windSpeed)) {
                if (WeatherModel.isValueNotAvailable(gust)) {
                    mStringValue = String.valueOf(windSpeed);
                } else {
                    if (gust > windSpeed) {
                        mStringValue = String.valueOf(windSpeed) + "»" + String.valueOf(gust);
                    } else {
                        mStringValue = String.valueOf(windSpeed);
                    }
                }
            } 

            // Without a wind value, "-" replaces whatever was built above.
            if (!mHasWindValue) {
                mStringValue = "-";
            }

            // always use mph values for the colour scale
            mPaintColorValue = getWindSpeedColorValue(mModel.getWindSpeed("mph"));

        } else if (isDataType_DewPoint()) {

            double dewPoint = mModel.getDewPoint(useMetricsValues);

            if (!WeatherModel.isValueNotAvailable(dewPoint)) {
                mStringValue = String.valueOf(Math.round(dewPoint));
            }

            mPaintColorValue = getTemperatureColorValue(mModel.getDewPoint(true));

        } else if (isDataType_MSLP()) {

            double pressure = mModel.getPressure();

            if (!WeatherModel.isValueNotAvailable(pressure)) {
                mStringValue = String.valueOf(Math.round(pressure));
            }

            mPaintColorValue = getMSLPColorValue(mModel.getPressure());

        } else if (isDataType_TideHeight()) {

            if (mModel.hasTide()) {
                // The label is the maximum height from the tide summary stats, printed with
                // String.valueOf and not rounded.
                mStringValue = String.valueOf(mModel.getTide().getTideSummaryStatsVO().getMaxHeight());
            } else {
                mStringValue = "-";
            }

            // Because drawView applies setAlpha after setColor, this is painted as black at 80%
            // opacity.
            mPaintColorValue = Color.BLACK;

        } else if (isDataType_Precipitation()) {

            double precip = mModel.getPrecip();

            if (!WeatherModel.isValueNotAvailable(precip)) {
                mStringValue = String.valueOf(Math.round(precip));
            } else {
                // Unavailable precipitation is shown as "0" rather than leaving the view empty.
                mStringValue = "0";
            }

            mPaintColorValue = getPrecipitationColorValue(mModel.getPrecip());
        }

        if (mStringValue != null) {
            // Adds room around the text. For example, text 24px wide and 17px tall at density 2
            // (16px padding) gives 40 by 33 before the final squaring.
            int padding = toPxFromDP(8f);
            mWidth = (int) mTextPaint.measureText(mStringValue) + padding;
            mTextPaint.getTextBounds(mStringValue, 0, mStringValue.length(), mBounds);
            mHeight = mBounds.height() + padding;

            // The "-" placeholder is sized as if it were "0", so empty wind and tide badges match
            // the size of one-digit readings.
            if (isDataType_Wind() && !mHasWindValue) {
                mWidth = (int) mTextPaint.measureText("0") + padding;
                mTextPaint.getTextBounds("0", 0, "0".length(), mBounds);
                mHeight = mBounds.height() + padding;
            } else if (isDataType_TideHeight() && !mModel.hasTide()) {
                mWidth = (int) mTextPaint.measureText("0") + padding;
                mTextPaint.getTextBounds("0", 0, "0".length(), mBounds);
                mHeight = mBounds.height() + padding;
            }

            // The wind chart gets a direction arrow, and the combined temperature-and-wind chart
            // gets a barb chosen from the speed in knots.
            if ((isDataType_TemperatureAndWindSpeed() || isDataType_Wind()) && mHasWindValue) {

                if (isDataType_Wind()) {
                    mWindDirIcon = getWindDirIcon("svg_meteogram_", mModel.getWindDirFromWindDegrees(), mWindDirIconSize);
                } else {
                    mIsWindBarbsIcon = true;
                    mWindDirIcon = getWindSpeedBarbsIcon(mModel.getWindSpeed("kts"), mWindBarbsIconSize);
                }

                if (mWindDirIcon != null) {
                    // Two icon heights are added so the icon fits on both sides of the disc. For
                    // example, max(40,33)=40 plus 2×12 gives 64.
                    mWidth = (int) (Math.max(mWidth, mHeight) + 2f * mWindDirIcon.getHeight());
                }
            }

            // Forces a square so that centerX can serve as the disc radius in drawView.
            mWidth = Math.max(mWidth, mHeight);
            mHeight = mWidth;
        } else {
            mWidth = 0;
            mHeight = 0;
        }
    }

    /**
     * Returns 0 for every input, which drawView then paints as black at 80% opacity.
     */
    private int getPrecipitationColorValue(double precipInMMH) {

        return 0;
    }

    private int getMSLPColorValue(double valueInHPA) {

        return 0;
    }

    /**
     * Buckets the speed in 5-knot steps with the lower bound included. For example, 17 kts falls
     * in [15,20) and picks ic_wind_knots_15; anything under 5 is calm, and 65 or more uses the
     * last icon.
     */
    private Bitmap getWindSpeedBarbsIcon(int valueInKTS, int sizeInPx) {

        int windspeedBarbsIconId;

        if (valueInKTS < 5) {
            windspeedBarbsIconId = R.drawable.ic_wind_calm;
        } else if (valueInKTS >= 5 && valueInKTS < 10) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_5;
        } else if (valueInKTS >= 10 && valueInKTS < 15) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_10;
        } else if (valueInKTS >= 15 && valueInKTS < 20) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_15;
        } else if (valueInKTS >= 20 && valueInKTS < 25) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_20;
        } else if (valueInKTS >= 25 && valueInKTS < 30) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_25;
        } else if (valueInKTS >= 30 && valueInKTS < 35) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_30;
        } else if (valueInKTS >= 35 && valueInKTS < 40) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_35;
        } else if (valueInKTS >= 40 && valueInKTS < 45) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_40;
        } else if (valueInKTS >= 45 && valueInKTS < 50) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_45;
        } else if (valueInKTS >= 50 && valueInKTS < 55) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_50;
        } else if (valueInKTS >= 55 && valueInKTS < 60) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_55;
        } else if (valueInKTS >= 60 && valueInKTS < 65) {
            windspeedBarbsIconId = R.drawable.ic_wind_knots_60;
        } else { // 65 kts and more
            windspeedBarbsIconId = R.drawable.ic_wind_knots_65;
        }

        return VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), windspeedBarbsIconId, sizeInPx, sizeInPx);
    }

    /**
     * Each band covers its upper bound. For example, 20 mph is above 18 and at most 23, so it gets
     * the band that begins just above 18; 2 or below, negatives included, gets the first colour.
     */
    private int getWindSpeedColorValue(int valueInMph) {

        if (valueInMph <= 2) {
            return 0xffcdcdcd;
        } else if (valueInMph > 2 && valueInMph <= 6) {
            return 0xff9fe1e0;
        } else if (valueInMph > 6 && valueInMph <= 9) {
            return 0xff00d8ea;
        } else if (valueInMph > 9 && valueInMph <= 12) {
            return 0xff00c4db;
        } else if (valueInMph > 12 && valueInMph <= 15) {
            return 0xff00b6be;
        } else if (valueInMph > 15 && valueInMph <= 18) {
            return 0xff00ba9f;
        } else if (valueInMph > 18 && valueInMph <= 23) {
            return 0xff8bc92f;
        } else if (valueInMph > 23 && valueInMph <= 30) {
            return 0xffead400;
        } else if (valueInMph > 30 && valueInMph <= 35) {
            return 0xfff7c200;
        } else if (valueInMph > 35 && valueInMph <= 40) {
            return 0xfff69e00;
        } else if (valueInMph > 40 && valueInMph <= 45) {
            return 0xffd63700;
        } else if (valueInMph > 45 && valueInMph <= 50) {
            return 0xffcc1c00;
        } else if (valueInMph > 50 && valueInMph <= 60) {
            return 0xffcf1f3f;
        } else if (valueInMph > 60 && valueInMph <= 70) {
            return 0xffd82468;
        } else if (valueInMph > 70 && valueInMph <= 74) {
            return 0xffd82469;
        } else { // >  74 mph
            return 0xffdf2986;
        }
    }

    /**
     * Blends linearly within 10-degree bands using ArgbEvaluator, with the fraction taken as the
     * distance above the band's lower edge divided by 10. For example, 15°C gives (15-10)/10 =
     * 0.5, halfway between the two colours of the 10–20 band. Values at or below -50 and above 50
     * get fixed colours.
     */
    private int getTemperatureColorValue(double valueInC) {
        
        if (valueInC <= -50) {
            return 0xffd10073;
        } else if (valueInC > -50 && valueInC <= -40) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (-50))/10f, 0xffd10073, 0xffbc0d89);
        } else if (valueInC > -40 && valueInC <= -30) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (-40))/10f, 0xffbc0d89, 0xff6e56a5);
        } else if (valueInC > -30 && valueInC <= -20) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (-30))/10f, 0xff6e56a5, 0xff0083b7);
        } else if (valueInC > -20 && valueInC <= -10) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (-20))/10f, 0xff0083b7, 0xff00adca);
        } else if (valueInC > -10 && valueInC <= 0) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (-10))/10f, 0xff00adca, 0xff00d0d2);
        } else if (valueInC > 0 && valueInC <= 10) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (0))/10f, 0xff00d0d2, 0xff00bc6d);
        } else if (valueInC > 10 && valueInC <= 20) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (10))/10f, 0xff00bc6d, 0xffffd516);
        } else if (valueInC > 20 && valueInC <= 30) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (20))/10f, 0xffffd516, 0xffea403e);
        } else if (valueInC > 30 && valueInC <= 40) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (30))/10f, 0xffea403e, 0xffd10049);
        } else if (valueInC > 40 && valueInC <= 50) {
            return (int) new ArgbEvaluator().evaluate((float)(valueInC - (40))/10f, 0xffd10049, 0xffd10048);
        } else { // above 50
            return 0xffffe8e8;
        }
    }

    public void setSettings(SettingsVO settings) {
        mSettings = settings;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        drawView(canvas);
    }

    /**
     * Three layouts: wind types with a value (accent ring, tinted disc, rotated icon), wind types
     * without a value (full disc with a dashed ring), and every other type (accent ring and tinted
     * disc).
     */
    private void drawView(Canvas canvas) {

        if (mStringValue != null) {
            // Halving with a right shift; since the view is square, centerX also equals the
            // largest radius that fits.
            int centerX = (int) (getWidth()>>1);
            int centerY = (int) (getHeight()>>1);
            // PADDING_2_DP is inherited from CanvasView and sets the accent ring's thickness
            // around the disc.
            int padding = PADDING_2_DP;

            if (isDataType_Wind() || isDataType_TemperatureAndWindSpeed()) {
                if (mHasWindValue) {
                    if (mWindDirIcon != null) {
                        mPaint.setColor(mAccentColor);
                        mPaint.setAlpha(255);
                        // The disc is shrunk by one icon height to leave a band for the icon. With
                        // a 64px view and a 12px icon, the inner radius is 32-12=20 and the accent
                        // ring extends padding beyond it.
                        canvas.drawCircle(centerX, centerY, padding + (centerX - mWindDirIcon.getHeight()), mPaint);
                        mPaint.setColor(mPaintColorValue);
                        mPaint.setAlpha((int) (255f * 0.8f));
                        canvas.drawCircle(centerX, centerY, centerX - mWindDirIcon.getHeight(), mPaint);

                        // A barb starts at the top and is rotated by the wind degrees. An arrow
                        // starts near the bottom and is rotated by degrees+180, which brings it to
                        // the same angle measured from the top; both rotate about the centre.
                        if (mIsWindBarbsIcon) {
                            mMatrix.setTranslate((int) (centerX - (mWindDirIcon.getWidth()>>1)), 0);
                            mMatrix.postRotate(mWindDegrees, centerX, centerY);
                        } else {
                            mMatrix.setTranslate((int) (centerX - (mWindDirIcon.getWidth()>>1)), mHeight - (int) (1.25f * mWindDirIcon.getHeight()));
                            mMatrix.postRotate(mWindDegrees + 180, centerX, centerY);
                        }

                        canvas.drawBitmap(mWindDirIcon, mMatrix, mBitmapPaint);
                    }

                    // drawText takes a baseline, so moving down by half the glyph height centres
                    // the label vertically.
                    canvas.drawText(mStringValue, centerX, (int) (centerY + 0.5f * mBounds.height()), mTextPaint);
                } else {
                    mPaint.setColor(mPaintColorValue);
                    mPaint.setAlpha((int) (255f * 0.8f));
                    // Here the disc takes the full radius, because no icon band is reserved
                    // without a wind value.
                    canvas.drawCircle(centerX, centerY, centerX, mPaint);

                    mDashedPaint.setColor(mAccentColor);
                    mDashedPaint.setStrokeWidth(padding);
                    // The radius sits half a stroke outside the disc, so the dashed stroke's inner
                    // edge meets the disc's edge.
                    canvas.drawCircle(centerX, centerY, (padding>>1) + centerX, mDashedPaint);

                    canvas.drawText(mStringValue, centerX, centerY + toPxFromDp(6), mTextPaint);
                }
            } else {
                // Non-wind types draw the accent ring padding beyond the half-width, with the
                // tinted disc filling the full half-width inside it.
                mPaint.setColor(mAccentColor);
                mPaint.setAlpha(255);
                canvas.drawCircle(centerX, centerY, padding + centerX, mPaint);

                mPaint.setColor(mPaintColorValue);
                mPaint.setAlpha((int) (255f * 0.8f));
                canvas.drawCircle(centerX, centerY, centerX, mPaint);

                canvas.drawText(mStringValue, centerX, (int) (centerY + 0.5f * mBounds.height()), mTextPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measure specs are ignored; the size always comes from the last setDataProvider call
        // and is 0×0 when there is no label.
        setMeasuredDimension(mWidth, mHeight);

        viewNeedToLayout();
    }

    private int toPxFromDP(float inDp) {
        // The result is truncated by the int cast. For example, 16dp at density 1.5 gives exactly
        // 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inDp, mMetrics);
    }

    private boolean isDataType_Temperature() {
        // Returns true when no chart type is configured, like isDataType_TemperatureAndWindSpeed;
        // the other type checks return false in that case.
        return (mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null) ?
                mSettings.getActiveScreenTopForecastChartType().equals("temperature") : true;
    }

    private boolean isDataType_TemperatureAndWindSpeed() {
        return (mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null) ?
                mSettings.getActiveScreenTopForecastChartType().equals("temperature_and_wind_speed") : true;
    }

    private boolean isDataType_Wind() {
        return (mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null) ?
                mSettings.getActiveScreenTopForecastChartType().equals("wind_speed") : false;
    }

    private boolean isDataType_DewPoint() {
        return (mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null) ?
                mSettings.getActiveScreenTopForecastChartType().equals("dew_point") : false;
    }

    private boolean isDataType_MSLP() {
        return (mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null) ?
                mSettings.getActiveScreenTopForecastChartType().equals("mslp") : false;
    }

    private boolean isDataType_TideHeight() {
        return (mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null) ?
                mSettings.getActiveScreenTopForecastChartType().equals("tide_height") : false;
    }

    private boolean isDataType_Precipitation() {
        return (mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null) ?
                mSettings.getActiveScreenTopForecastChartType().equals("precipitation") : false;
    }

    /**
     * The direction-specific resource id is only checked for being positive. The bitmap returned
     * is always the same arrow drawable, and its direction comes from the matrix rotation in
     * drawView.
     */
    private Bitmap getWindDirIcon(String iconName, String windDir, int sizeInPx) {

        int imDirIconId = WeatherIconUtils.getWindIconImageResource(getContext(), iconName, windDir);

        if (imDirIconId > 0) {
            return VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.app_widget_pws_wind_arrow, sizeInPx, sizeInPx);
        } else {
            return null;
        }
    }

    /**
     * Affects text measurement only from the next setDataProvider call on, though the text is
     * drawn at the new size at once.
     */
    public void setTextSize(int textSize) {
        mTextPaint.setTextSize(textSize);
    }

    public void setWindDirIconSize(int value) {
        mWindDirIconSize = value;
    }

    public void setWindBarbsIconSize(int value) {
        mWindBarbsIconSize = value;
    }
}
