/*
 * Renders one weather reading on a canvas as a large value with a smaller unit beside it, plus an
 * icon. The reading is chosen by the settings' top chart type: temperature (also used when no type
 * is set), wind speed, dew point or sea-level pressure. setSettings must run before
 * setDataProvider, which reads the model once into display strings and an icon bitmap; draw then
 * only lays out that cached state. Wind is drawn as a compass circle with a rotated arrow above
 * the value, while the other types stack the icon above the value. One text paint and one bounds
 * rect are shared by all measurements, so every measurement depends on the text size set just
 * before it.
 */
package mobi.cylerix.instaweather.watchface.common.widget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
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

public class ExtendedWeatherView extends CanvasView {

    /**
     * Used by toPxFromDP, so it must be assigned in initialize before any dp conversion.
     */
    private DisplayMetrics mMetrics;
    private int mPadding;

    private WeatherModel mModel;
    private SettingsVO mSettings;

    /**
     * Display strings are reset to "-" by setDataProvider whenever a value is missing.
     */
    private String mTemperatureStringValue = "";
    private String mDewPointStringValue = "";
    private String mMSLPStringValue = "";
    private String mWindSpeedStringValue = "";
    private String mWindGustStringValue = "";
    private String mWindDirStringValue = "";
    private String mPrimaryStringValue = "";
    private String mSecondaryStringValue = "";
    private String mPrimaryUnitStringValue = "";
    private String mSecondaryUnitStringValue = "";

    /**
     * When false, the wind branch shows dashes and builds no arrow bitmap, so drawView skips the
     * compass.
     */
    private boolean mHasWindValue;
    private int mWindDegrees;

    private Paint mTextPaint;
    private Paint mPaint;

    /**
     * Scratch rect reused by every text measurement; its content is only valid right after the
     * measuring call.
     */
    private Rect mTextBounds;
    private Paint mBitmapPaint;
    private Matrix mMatrix;
    /**
     * Owned bitmap: recycled before being replaced and in destroy; null means drawView lays out
     * text only.
     */
    private Bitmap mWeatherIcon;
    private int mTextColor;

    private int mIconSize;
    private int mWindArrowIconSize;
    private int mWidthCells;
    private int mHeightCells;
    private int mTextSizeBig;
    private int mTextSizeMedium;
    private int mWindIconRadius;
    private int mVPadding;

    /**
     * Sizes are stored before initialize() because initialize reads mTextSizeMedium to set the
     * starting text size.
     */
    public ExtendedWeatherView(Context context, int widthCells, int heightCells, int textSize1, int textSize2, int iconSize, int windArrowIconSize, int windIconRadius, int vPadding) {
        super(context);

        mWidthCells = widthCells;
        mHeightCells = heightCells;
        mTextSizeBig = textSize1;
        mTextSizeMedium = textSize2;
        mIconSize = iconSize;
        mWindArrowIconSize = windArrowIconSize;
        mWindIconRadius = windIconRadius;
        mVPadding = vPadding;

        initialize();
    }

    /**
     * The alpha is set after setColor because setColor also overwrites alpha; this keeps the
     * circle stroke at 80 of 255 in the new color.
     */
    public void setTextColor(int color) {
        mTextColor = color;
        mTextPaint.setColor(color);
        mPaint.setColor(color);
        mPaint.setAlpha(80);
        setBitmapPaintColor(color);
    }

    @Override
    protected void initialize() {
        super.initialize();

        mMetrics = getResources().getDisplayMetrics();
        mPadding = toPxFromDP(6);

        // initialize text paint class
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSizeMedium);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(toPxFromDP(2));
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(80);

        mBitmapPaint = new Paint();
        mTextBounds = new Rect();
        mMatrix = new Matrix();
        setBitmapPaintColor(Color.WHITE);
    }

    /**
     * SRC_ATOP paints the given color over every non-transparent pixel and keeps the bitmap's
     * alpha, so an icon drawn with this paint shows as a solid silhouette in that color. Alpha is
     * forced to 255 so the filter color is opaque.
     */
    private void setBitmapPaintColor(int color) {
        mBitmapPaint.setColor(color);
        mBitmapPaint.setAlpha(255);
        mBitmapPaint.setColorFilter(new PorterDuffColorFilter(mBitmapPaint.getColor(), PorterDuff.Mode.SRC_ATOP));
    }

    private void setTextSize(int valueInPx) {
        if (mTextPaint != null) {
            mTextPaint.setTextSize(valueInPx);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        mMetrics = null;
        mModel = null;
        mSettings = null;
        mTextPaint = null;
        mPaint = null;
        mTemperatureStringValue = null;
        mWindSpeedStringValue = null;
        mWindGustStringValue = null;
        mWindDirStringValue = null;
        mDewPointStringValue = null;
        mMSLPStringValue = null;
        mTextBounds = null;
        mBitmapPaint = null;

        if (mWeatherIcon != null) {
            mWeatherIcon.recycle();
            mWeatherIcon = null;
        }
    }

    /**
     * Requires mSettings, which is read directly here. Recycles the previous icon, fills all top
     * values with "-" placeholders, then fills the branch that matches the top chart type and
     * copies its value and unit into the primary fields that drawView reads.
     */
    public void setDataProvider(WeatherModel model) {
        mModel = model;

        boolean metric = mSettings.isTemperatureUnitsMetric();
        String windSpeedUnit = mSettings.getWindSpeedUnit();

        mHasWindValue = false;

        if (mWeatherIcon != null) {
            mWeatherIcon.recycle();
            mWeatherIcon = null;
        }

        mTemperatureStringValue = "-";
        mWindSpeedStringValue = "-";
        mWindGustStringValue = "-";
        mWindDirStringValue = "-";
        mDewPointStringValue = "-";
        mMSLPStringValue = "-";

        if (isDataType_Temperature() || isDataType_Temperature_Simple()) {
            double temperature = mModel.getTemperature(metric);
            String unit = metric ? "\u00B0C" : "\u00B0F";

            if (!WeatherModel.isValueNotAvailable(temperature)) {
                // Math.round gives a whole number, for example 21.6 becomes "22".
                mTemperatureStringValue = String.valueOf(Math.round(temperature));
            }

            mWeatherIcon = getWeatherIcon("svg_material_", mModel.getWeatherIcon(), mIconSize);
            mPrimaryStringValue = mTemperatureStringValue;
            mPrimaryUnitStringValue = unit;

        } else if (isDataType_Wind()) {
            int windSpeed = mModel.getWindSpeed(windSpeedUnit);
            int windGust = mModel.getWindGust(windSpeedUnit);
            mWindDegrees = mModel.getWindDegrees();
            mHasWindValue = mModel.hasWindValue();

            mWindDirStringValue = mModel.getWindDirFromWindDegrees();

            mWindSpeedStringValue = "-";
            mWindGustStringValue = "-";

            if (!WeatherModel.isValueNotAvailable(windSpeed)) {
                mWindSpeedStringValue = String.valueOf(windSpeed);
            }
            if (!WeatherModel.isValueNotAvailable(windGust)) {
                mWindGustStringValue = String.valueOf(windGust);
            }

            // Combines speed and gust into a range only when the gust is larger: speed 12 with
            // gust 18 gives "12-18", while gust 10 or a missing gust gives "12".
            if (!WeatherModel.isValueNotAvailable(windSpeed)) {
                if (WeatherModel.isValueNotAvailable(windGust)) {
                    mWindSpeedStringValue = String.valueOf(windSpeed);
                } else if (windGust > windSpeed) {
                    mWindSpeedStringValue = String.valueOf(windSpeed + "-" + windGust);
                } else {
                    mWindSpeedStringValue = String.valueOf(windSpeed);
                }
            }

            if (!mHasWindValue) {
                mWindSpeedStringValue = "-";
                mWindGustStringValue = "-";
                mWindDirStringValue = "-";
            } else {
                mWeatherIcon = getWindDirIcon(mWindArrowIconSize);
            }

            mPrimaryStringValue = mWindSpeedStringValue;
            mPrimaryUnitStringValue = windSpeedUnit;

        } else if (isDataType_DewPoint()) {
            double dewPoint = mModel.getDewPoint(metric);
            String unit = metric ? "\u00B0C" : "\u00B0F";

            if (!WeatherModel.isValueNotAvailable(dewPoint)) {
                mDewPointStringValue = String.valueOf(Math.round(dewPoint));
            }

            mWeatherIcon = getWeatherIcon("svg_material_", mModel.getWeatherIcon(), mIconSize);
            mPrimaryStringValue = mDewPointStringValue;
            mPrimaryUnitStringValue = unit;

        } else if (isDataType_MSLP()) {
            double pressure = mModel.getPressure(metric);
            String unit = metric ? "mb" : "in";

            if (!WeatherModel.isValueNotAvailable(pressure)) {
                // Metric pressure is shown with no decimals (1013.4 gives "1013"). Imperial
                // pressure uses the full double text.
                mMSLPStringValue = metric ? String.format("%.0f", pressure) : String.valueOf(pressure);
            }

            int icon;
            if (mModel.isPressureTrendSteady()) {
                icon = R.drawable.pressure_stable;
            } else if (mModel.isPressureTrendFalling()) {
                icon = R.drawable.pressure_falling;
            } else {
                icon = R.drawable.pressure_rising;
            }
            mWeatherIcon = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), icon, mIconSize, mIconSize);

            // The arrow angle always comes from the millibar value, whatever the display units
            // are. Pressure is clamped to 950..1050 and mapped to 0..1, then to a rotation from
            // -135 to +135 degrees. For example, 1013 mb gives alpha 0.63 and a rotation of 0.63 *
            // 270 - 135 = 35.1 degrees.
            double pressureInMb = mModel.getPressure(true);
            if (pressureInMb < 950) {
                pressureInMb = 950;
            }
            if (pressureInMb > 1050) {
                pressureInMb = 1050;
            }
            float alpha = (float) (pressureInMb - 950) / 100;

            Bitmap arrowBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.pressure_arrow, mIconSize, mIconSize);
            Matrix matrix = new Matrix();
            // The arrow is rotated about its own center, then shifted so its center lands on the
            // center of the trend icon.
            matrix.preRotate(alpha * 270 - 135, arrowBitmap.getWidth() >> 1, arrowBitmap.getHeight() >> 1);
            matrix.postTranslate((mWeatherIcon.getWidth() - arrowBitmap.getWidth()) >> 1, (mWeatherIcon.getHeight() - arrowBitmap.getHeight()) >> 1);
            // The arrow is painted into the trend icon itself, so the cached bitmap already holds
            // the combined gauge. The canvas is then detached from the bitmap.
            Canvas canvas = new Canvas(mWeatherIcon);
            canvas.drawBitmap(arrowBitmap, matrix, null);
            arrowBitmap.recycle();
            canvas.setBitmap(null);

            mPrimaryStringValue = mMSLPStringValue;
            mPrimaryUnitStringValue = unit;
        }

        // add subtitle
        mSecondaryStringValue = "";
        mSecondaryUnitStringValue = "";

        if (isDataType_POP()) {
            mSecondaryStringValue = mModel.getPOP() + "%";
            mSecondaryUnitStringValue = " POP";
        } else if (isDataType_Humidity()) {
            mSecondaryStringValue = mModel.getHumidity();
            mSecondaryUnitStringValue = " RH";
        } else if (isDataType_Sky()) {
            mSecondaryStringValue = mModel.getCloudCover() + "%";
            mSecondaryUnitStringValue = " CC";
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
     * Text align is set to LEFT on every pass because the wind branch switches it to CENTER for
     * the direction label.
     */
    private void drawView(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int cx = (w >> 1);
        int cy = (h >> 1);
        boolean hasIcon = mWeatherIcon != null;

        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // big primary value label
        if (isDataType_Wind()) {

            // Wind layout anchors the value to the bottom edge, which leaves the upper area for
            // the compass.
            int textBaseline = h - mPadding - mVPadding;

            // fit primary value text into the available width
            fitTextSize(mTextSizeBig, mPrimaryStringValue, mPrimaryUnitStringValue, (int) (0.6f * w));
            int textWidth = getTextWidth(mPrimaryStringValue);
            int textHeight = getTextHeight(mPrimaryStringValue);
            canvas.drawText(mPrimaryStringValue, (w - textWidth) >> 1, textBaseline, mTextPaint);

            // primary unit
            setTextSize(getUnitTextSize(mTextPaint.getTextSize()));
            // The unit is drawn at 55% of the current size, to the right of the centered value.
            // Its y is shifted so the top of the unit lines up with the top of the value: baseline
            // - valueHeight + unitHeight.
            canvas.drawText(mPrimaryUnitStringValue, cx + (textWidth >> 1) + PADDING_2_DP, textBaseline - textHeight + getTextHeight(mPrimaryUnitStringValue), mTextPaint);

            if (hasIcon) {
                // Center of the compass, placed midway in the space above the value text.
                int y = ((h - textHeight - toPxFromDp(4)) >> 1) - mVPadding;

                // draw wind dir circle
                canvas.drawCircle(cx, y, mWindIconRadius, mPaint);

                // reset text size
                setTextSize(mTextSizeMedium);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mWindDirStringValue, cx, y + (getTextHeight(mWindDirStringValue) >> 1), mTextPaint);

                // draw wind arrow icon
                mMatrix.setTranslate(cx - (mWeatherIcon.getWidth() >> 1), y + mWindIconRadius - (mWeatherIcon.getHeight() >> 1));
                mMatrix.postRotate(mWindDegrees + 180, cx, y);
                canvas.drawBitmap(mWeatherIcon, mMatrix, mBitmapPaint);
            }

        } else {

            // calculate primary value bounds, no dynamic font resizing here
            setTextSize(mTextSizeBig);
            int textWidth = getTextWidth(mPrimaryStringValue);
            int textHeight = getTextHeight(mPrimaryStringValue);
            // Starts as the top of the centered icon-plus-text block, lifted by mVPadding. For h =
            // 200, text 40, icon 60 and mVPadding 10: (200 - 110) / 2 - 10 = 35. The icon is drawn
            // at 35, the baseline moves by 70 to 105, then by 40 to 145.
            int textBaseline = ((h - (textHeight + (hasIcon ? getWeatherIconHeight() : 0) + mVPadding)) >> 1) - mVPadding;
            if (hasIcon) {
                // Only the pressure gauge is tinted with the text color; weather icons keep their
                // own colors.
                canvas.drawBitmap(mWeatherIcon, (w - getWeatherIconWidth()) >> 1, textBaseline, isDataType_MSLP() ? mBitmapPaint : null);
                textBaseline += (mVPadding + getWeatherIconHeight());
            }
            textBaseline += textHeight;
            canvas.drawText(mPrimaryStringValue, (w - textWidth) >> 1, textBaseline, mTextPaint);

            // primary unit
            setTextSize(getUnitTextSize(mTextPaint.getTextSize()));
            canvas.drawText(mPrimaryUnitStringValue, cx + (textWidth >> 1) + PADDING_2_DP, textBaseline - textHeight + getTextHeight(mPrimaryUnitStringValue), mTextPaint);
        }
    }

    // utility methods

    private void fitTextSize(int textSize, String text, String unit, int textMaxWidth) {
        int size = textSize;
        int units;
        int dates;
        do {
            setTextSize(getUnitTextSize(size));
            units = getTextWidth(unit);
            setTextSize(size);
            dates = getTextWidth(text);
            if (dates > textMaxWidth - units) {
                size --;
            }
            if (size <= 0) {
                setTextSize(textSize);
                break;
            }
        } while (dates > textMaxWidth - units);
    }

    /**
     * The unit is 55% of the value size, truncated. For example, 40 px gives 22 px.
     */
    private int getUnitTextSize(float size) {
        return (int) (0.55f * size);
    }

    private int toPxFromDP(float valueInDP) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDP, mMetrics);
    }

    private int getWeatherIconWidth() {
        return mWeatherIcon == null ? 0 : mWeatherIcon.getWidth();
    }

    private int getWeatherIconHeight() {
        return mWeatherIcon == null ? 0 : mWeatherIcon.getHeight();
    }

    private boolean is1CellWidth() {
        return mWidthCells == 1;
    }

    private boolean is1CellHeight() {
        return mHeightCells == 1;
    }

    private boolean isDataType_Temperature() {
        // Unlike the other type checks, this one returns true when settings or the type are
        // missing, which makes temperature the default reading.
        return mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null ? mSettings.getActiveScreenTopForecastChartType().equals("temperature") : true;
    }

    private boolean isDataType_Temperature_Simple() {
        return mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null ? mSettings.getActiveScreenTopForecastChartType().equals("temperature_simple") : false;
    }

    private boolean isDataType_Wind() {
        return mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null ? mSettings.getActiveScreenTopForecastChartType().equals("wind_speed") : false;
    }

    private boolean isDataType_DewPoint() {
        return mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null ? mSettings.getActiveScreenTopForecastChartType().equals("dew_point") : false;
    }

    private boolean isDataType_MSLP() {
        return mSettings != null && mSettings.getActiveScreenTopForecastChartType() != null ? mSettings.getActiveScreenTopForecastChartType().equals("mslp") : false;
    }

    /**
     * The bottom chart type checks select the subtitle and are independent of the top type.
     */
    private boolean isDataType_POP() {
        return mSettings != null && mSettings.getActiveScreenBottomForecastChartType() != null ? mSettings.getActiveScreenBottomForecastChartType().equals("pop") : false;
    }

    private boolean isDataType_Humidity() {
        return mSettings != null && mSettings.getActiveScreenBottomForecastChartType() != null ? mSettings.getActiveScreenBottomForecastChartType().equals("humidity") : false;
    }

    private boolean isDataType_Sky() {
        return mSettings != null && mSettings.getActiveScreenBottomForecastChartType() != null ? mSettings.getActiveScreenBottomForecastChartType().equals("sky") : false;
    }

    private boolean isDataType_None() {
        return mSettings != null && mSettings.getActiveScreenBottomForecastChartType() != null ? mSettings.getActiveScreenBottomForecastChartType().equals("none") : false;
    }

    /**
     * The arrow is square, sizeInPx on each side, and is drawn from a vector resource.
     */
    private Bitmap getWindDirIcon(int sizeInPx) {
        return VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.app_widget_pws_wind_arrow, sizeInPx, sizeInPx);
    }

    /**
     * Looks up the icon for the model's icon code in the given resource prefix. If no resource
     * matches, it falls back to the prefix's no-data drawable by name. It returns null when
     * neither exists, so drawView then lays out text with no icon.
     */
    private Bitmap getWeatherIcon(String folder, String data, int sizeInPx) {
        int resId = WeatherIconUtils.getWeatherIconImageResource(getContext(), folder, data);

        // in case we do not find we try no_data icon
        if (resId <= 0) {
            resId = getContext().getResources().getIdentifier(folder + "weather_icon_no_data", "drawable", getContext().getPackageName());
        }

        Bitmap bmp = null;
        if (resId > 0) {
            bmp = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), resId, sizeInPx, sizeInPx);
        }

        return bmp;
    }

    /**
     * Measures with the paint's current size, so callers set the size first. The result is the
     * tight ink width, not the advance width.
     */
    private int getTextWidth(String text) {
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        return mTextBounds.width();
    }

    private int getTextHeight(String text) {
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        return mTextBounds.height();
    }

    private Rect getTextBounds(String text) {
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        return mTextBounds;
    }
}
