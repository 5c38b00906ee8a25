/*
 * Draws a two-panel meteogram: one panel sits above a central strip of hour or weekday labels and
 * one below it. Each panel combines a smoothed line (temperature, wind speed, dew point or
 * pressure) with a filled area (precipitation chance, humidity or sky), and the upper panel can
 * add precipitation bars. setDataProvider reads hourly entries, or daily ones for the 7d period,
 * from the WeatherModel into per-slot arrays, value ranges and icon bitmaps. draw then copies a
 * cached image or runs drawView, which maps those arrays to screen points and paints them.
 * Chart-type and period keys are cached as boolean flags, and any change that alters the arrays
 * calls setDataProvider again.
 */
package mobi.cylerix.instaweather.watchface.common.widget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.ForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastDayVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SunPhaseVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.CardinalSplineUtils;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

/**
 * Naming used throughout: the suffix _Top or _Bottom picks the upper or lower panel, while
 * TopChart means a panel's line and BottomChart its filled area, so mBottomChartPaint_Top fills
 * the area of the upper panel. setDataProvider builds the data arrays and drawView reads them.
 * drawView also writes point positions and measured heights back into fields that later draws and
 * the tap tests read.
 */
public class MeteogramWeatherView extends CanvasView {
    /**
     * Default value of mStyle. setStyle stores other values and redraws only while hourly data is
     * present.
     */
    public static final int STYLE_HOURLY_FORECAST_WATCHFACE = 4;

    /**
     * Degree sign appended to rounded temperature and dew-point labels, to the high and low values
     * of the 2d day columns and to the 7d low-temperature labels.
     */
    private static final String DEGREE = "\u00B0";

    /**
     * Fractions of the view width that split it into three tap zones. An x at or below a quarter
     * of the width is the left zone, an x at or above three quarters is the right zone, and the
     * open band between them is the chart-type zone. With a width of 400 px the limits are 100 and
     * 300.
     */
    private final static float TAP_PERIOD_LEFT_LIMIT = 0.25f;
    private final static float TAP_PERIOD_RIGHT_LIMIT = 1 - TAP_PERIOD_LEFT_LIMIT;

    /**
     * Spacing unit for drawView. Multiples of it (3× and 4×) are taken off the panel height so
     * that labels and icons drawn above a line point stay on screen.
     */
    private final int PADDING = toPxFromDp(4);
    /**
     * Width of both line-chart strokes. The guide lines in the lower panel stop half of this width
     * above a point, so they end at the edge of the stroke.
     */
    private final int CHART_STROKE_WIDTH = toPxFromDp(3);

    /**
     * Data provider fields
     */
    private WeatherModel mWeatherModel;
    /**
     * Hourly data from the last pass. mHasHourlyForecast is false when the data is missing or has
     * one hour or fewer; in the second case the object itself is still stored.
     */
    private HourlyForecastVO mHourlyForecast;
    private boolean mHasHourlyForecast = false;
    /**
     * Daily data, kept under the same rule: fewer than two days clears the flag. It feeds the 7d
     * charts and the two side columns of the 2d layout.
     */
    private SimpleForecastVO mForecast10Days;
    private boolean mHasForecast10Days = false;
    /**
     * Chooses how the filled areas are smoothed: two quadTo pieces per step when true, one cubicTo
     * per step otherwise. No method here assigns it.
     */
    private boolean mUseQuadCurve = true;

    /**
     * Flag used to indicate view style
     */
    private int mStyle = STYLE_HOURLY_FORECAST_WATCHFACE;

    /**
     * Settings
     */
    private SettingsVO mSettings;
    /**
     * Cached from the settings by setSettings. setDataProvider uses these to pick metric or
     * English getters and the 24h or 12h label form, so values already in the arrays keep the
     * units they were read with until setDataProvider runs again.
     */
    private boolean mIsUnitsMetric;
    private boolean mIsTimeFormat24h;
    /**
     * Starts as "icon" so that the first comparison in setSettings has a non-null old value. A
     * change forces a rebuild because wind icons are turned into bitmaps when the data is read.
     */
    private String mWindDirIndicatorType;
    /**
     * Period key, compared exactly against "6h", "12h", "24h", "36h", "2d" and "7d". The six flags
     * below cache those comparisons and must be recomputed whenever the key changes.
     */
    private String mForecastPeriod = "12h";

    /**
     * The slot cap is mMaxForecastSize × mItemsInPeriod. The defaults 6 and 3 give 18 slots, the
     * same values updateCustomPeriod sets for 12h, which is the default period.
     */
    private int mMaxForecastSize = 6;
    private int mItemsInPeriod = 3;
    private boolean mIsForecastPeriod6h = false;
    private boolean mIsForecastPeriod12h = false;
    private boolean mIsForecastPeriod24h = false;
    private boolean mIsForecastPeriod36h = false;
    private boolean mIsForecastPeriod2d = false;
    private boolean mIsForecastPeriod7d = false;
    private boolean mIsOfflineMode = false;

    /**
     * Chart type
     */
    private String mTopChartType_Top;
    private String mBottomChartType_Top;
    private String mTopChartType_Bottom;
    private String mBottomChartType_Bottom;
    private boolean mIsTopChartTypeNone_Top;
    private boolean mIsTopChartTypeTemperature_Top;
    private boolean mIsTopChartTypeWindSpeed_Top;
    private boolean mIsTopChartTypeDewPoint_Top;
    private boolean mIsTopChartTypeMSLP_Top;
    private boolean mIsBottomChartTypeNone_Top;
    private boolean mIsBottomChartTypePOP_Top;
    private boolean mIsBottomChartTypeHumidity_Top;
    private boolean mIsBottomChartTypeSky_Top;
    private boolean mIsTopChartTypeNone_Bottom;
    private boolean mIsTopChartTypeTemperature_Bottom;
    private boolean mIsTopChartTypeWindSpeed_Bottom;
    private boolean mIsTopChartTypeDewPoint_Bottom;
    private boolean mIsTopChartTypeMSLP_Bottom;
    private boolean mIsBottomChartTypeNone_Bottom;
    private boolean mIsBottomChartTypePOP_Bottom;
    private boolean mIsBottomChartTypeHumidity_Bottom;
    private boolean mIsBottomChartTypeSky_Bottom;

    /**
     * Top chart
     */
    private float mValues_Top[];
    private float mMinValue_Top;
    private float mMaxValue_Top;
    /**
     * Precipitation-amount range that scales the bars. It is fixed at 0–10 in metric and 0–0.5 in
     * English units once a precipitation-chance slot is read. Otherwise it keeps its start values,
     * which drawView does not read.
     */
    private float mQpfMinValue;
    private float mQpfMaxValue;
    /**
     * Daily low temperatures. They are filled only in 7d mode, next to the highs in mValues_Top,
     * and drawn as a second, smaller label.
     */
    private float mTemperatureValues_2_Top[];

    /**
     * Number of valid entries in mShortPoints_Top or mShortPoints_Bottom. drawView counts it from
     * zero again for each panel, so it describes whichever panel was laid out last.
     */
    private int mForecastShortSize;

    /**
     * mPoints_Top holds a point for every slot. mShortPoints_Top holds only the spline knots: the
     * first slot, the labelled slots, the last slot and, in 2d, a cut point. setDataProvider
     * allocates every PointF, so drawView only overwrites coordinates.
     */
    private PointF[] mPoints_Top;
    private PointF[] mShortPoints_Top;
    /**
     * Top edge of the filled area for each slot, and top of each precipitation bar for each slot.
     */
    private PointF[] mBottomChartPoints_Top;
    private PointF[] mBottomQpfChartPoints;

    /**
     * Lower-panel versions of the fields above. setDataProvider widens their range at both ends.
     */
    private float mMinValue_Bottom;
    private float mMaxValue_Bottom;
    private float mValues_Bottom[];
    private float mTemperatureValues_2_Bottom[];
    private PointF[] mPoints_Bottom;
    private PointF[] mShortPoints_Bottom;
    private PointF[] mBottomChartPoints_Bottom;

    /**
     * Chart
     */
    private int mTemperatureChartColor;
    private int mDewPointChartColor;
    private int mWindSpeedChartColor;
    private int mPopChartColor;
    private int mHumidityChartColor;
    private int mSkyChartColor;
    private int mWindIconColor;
    private int mMSLPChartColor;
    /**
     * Precipitation-bar colour used until setColors replaces it with colors[16].
     */
    private int mQPFChartColor = 0xBF34AADC;
    /**
     * Number of slots built by the last successful data pass. draw returns early while it is 0.
     */
    private int mForecastSize;
    private boolean mIsInAmbientMode = false;
    private boolean mIsRoundWearDevice;
    private boolean mIsSetLowBitAmbient;
    private boolean mIsSetBurnInProtection;
    /**
     * When true, setSettings reads the ambient forecast period instead of the active one.
     */
    private boolean mIsActiveModeInAmbientMode = false;

    /**
     * Box
     */
    private int mAxisHeight;
    private float mAxisTextHeight;
    private float mTextHeight;
    private float mTextHeight_Top;
    private float mTextHeight_Bottom;
    /**
     * Height of a sample string in the low-temperature paint. It places the 7d low label next to
     * its point.
     */
    private float mLowTemperatureTextHeight;

    /**
     * Legend names.
     */
    private String[] mAxisNameValues;

    /**
     * Legend hours or days.
     */
    private int[] mAxisIntValues;

    /**
     * Vector resources sizes.
     */
    private int mIconSize;
    private int mIconWidth;
    private int mIconHeight;

    /**
     * Chart values.
     */
    private int mChartValues_Top[];
    private int mChartValues_Bottom[];

    /**
     * Text sizes
     */
    private float mValuesSmallTextSize;
    private float mValuesTextSize;
    private float mAxisTextSize;

    /**
     * Preallocation
     */
    private Bitmap[] mIconValues_Top;
    private Bitmap[] mIconValues_Bottom;

    /**
     * Icon, weekday and high and low values for the next two days, shown in side columns in 2d
     * mode. They are filled only when at least three daily entries exist.
     */
    private Bitmap mTommorowWeatherIcon;
    private Bitmap mAfterTommorowWeatherIcon;
    private String mTommorowWeekdayName;
    private String mAfterTommorowWeekdayName;
    private int mTommorowHighTemp;
    private int mTommorowLowTemp;
    private int mAfterTommorowHighTemp;
    private int mAfterTommorowLowTemp;

    /**
     * Precipitation amount for each slot, in mm or in. It is read only when the upper area chart
     * shows precipitation chance.
     */
    private float[] mQpfValues;
    /**
     * Sun phase from the last data pass. It may be null, and drawView then draws no sunrise or
     * sunset icons.
     */
    private SunPhaseVO mSunPhase;
    private Bitmap mSunriseBitmap;
    private Bitmap mSunsetBitmap;
    /**
     * Resource-name prefix passed to WeatherIconUtils for weather icons. setIconSet changes it and
     * rebuilds the icons.
     */
    private String mIconSet;

    /**
     * Paints
     */
    private Paint mAxisTextPaint;
    private Paint mBackgroundPaint;
    private Paint mTopChartLinePaint_Top;
    private Paint mTopChartLinePaint_Bottom;
    private Paint mValueTextPaint_Top;
    private Paint mValueTextPaint_Bottom;
    private Paint mLowTemperatureWhiteTextPaint;
    private Paint mTextPaint;
    private Paint mAxisLinePaint;
    private Paint mWindIconPaint;
    private Paint mBottomChartPaint_Top;
    private Paint mBottomChartPaint_Bottom;
    private Paint mQpfChartPaint;

    /**
     * Additional
     */
    private Rect mTextBounds;
    private PointF mMiddle;
    private Path mPath;

    /**
     * The sizes are stored before initialize runs, because the paints it creates read them. The
     * small size is 80% of the value size, so 20 px gives 16 px; it is used for pressure labels
     * and 7d low temperatures.
     */
    public MeteogramWeatherView(Context context, int iconSize, float valuesTextSize, float axisTextSize) {
        super(context);

        mIconSize = iconSize;
        mValuesTextSize = valuesTextSize;
        mValuesSmallTextSize = mValuesTextSize * 0.8f;
        mAxisTextSize = axisTextSize;

        initialize();
    }

    /**
     * After the base destroy, recycles every icon and the sunrise and sunset bitmaps, then nulls
     * the data, arrays and paints. setColors and drawView dereference the paints without checks,
     * so they need a view that has not gone through this method.
     */
    @Override
    public void destroy() {
        super.destroy();

        releaseIcons();

        if (mSunriseBitmap != null) {
            mSunriseBitmap.recycle();
            mSunriseBitmap = null;
        }
        if (mSunsetBitmap != null) {
            mSunsetBitmap.recycle();
            mSunsetBitmap = null;
        }

        mHourlyForecast = null;
        mForecast10Days = null;
        mSettings = null;

        mValues_Top = null;
        mTemperatureValues_2_Top = null;
        mTemperatureValues_2_Bottom = null;
        mAxisNameValues = null;
        mAxisIntValues = null;
        mChartValues_Top = null;
        mChartValues_Bottom = null;
        mPoints_Top = null;
        mPoints_Bottom = null;
        mBottomChartPoints_Top = null;
        mBottomChartPoints_Bottom = null;
        mPath = null;
        mMiddle = null;
        mTextBounds = null;

        mValueTextPaint_Top = null;
        mTextPaint = null;
        mValueTextPaint_Bottom = null;
        mLowTemperatureWhiteTextPaint = null;
        mAxisTextPaint = null;
        mAxisLinePaint = null;
        mWindIconPaint = null;
        mTopChartLinePaint_Top = null;
        mBottomChartPaint_Top = null;
        mTopChartLinePaint_Bottom = null;
        mBottomChartPaint_Bottom = null;

        mWeatherModel = null;

        mBottomQpfChartPoints = null;
        mQpfChartPaint = null;
        mQpfValues = null;
    }

    /**
     * Sets the default configuration: 12h period, temperature over precipitation chance in the
     * upper panel, and wind speed over sky in the lower panel. It derives every flag from that,
     * then builds the paints, which depend on the flags. Apart from the precipitation bars, paint
     * colours stay at the Paint default until setColors runs.
     */
    @Override
    protected void initialize() {
        super.initialize();

        /**
         * Fields
         */
        mIconSet = "svg_mini_";
        mWindDirIndicatorType = "icon";
        mForecastPeriod = "12h";

        // The flags must exist before getQpfChartPaintStrokeWidth runs below, because the bar
        // width is chosen from them.
        mIsForecastPeriod6h = isForecastPeriod6h();
        mIsForecastPeriod12h = isForecastPeriod12h();
        mIsForecastPeriod24h = isForecastPeriod24h();
        mIsForecastPeriod36h = isForecastPeriod36h();
        mIsForecastPeriod2d = isForecastPeriod2d();
        mIsForecastPeriod7d = isForecastPeriod7d();

        mTopChartType_Top = "temperature";
        mBottomChartType_Top = "pop";
        mTopChartType_Bottom = "wind_speed";
        mBottomChartType_Bottom = "sky";

        // These chart flags are read at the end of this method to choose each panel's value text
        // size.
        mIsTopChartTypeNone_Top = isTopChartTypeNone_Top();
        mIsTopChartTypeTemperature_Top = isTopChartTypeTemperature_Top();
        mIsTopChartTypeWindSpeed_Top = isTopChartTypeWindSpeed_Top();
        mIsTopChartTypeDewPoint_Top = isTopChartTypeDewPoint_Top();
        mIsTopChartTypeMSLP_Top = isTopChartTypeMSLP_Top();

        mIsBottomChartTypePOP_Top = isBottomChartTypePOP_Top();
        mIsBottomChartTypeNone_Top = isBottomChartTypeNone_Top();
        mIsBottomChartTypeHumidity_Top = isBottomChartTypeHumidity_Top();
        mIsBottomChartTypeSky_Top = isBottomChartTypeSky_Top();

        mIsTopChartTypeNone_Bottom = isTopChartTypeNone_Bottom();
        mIsTopChartTypeTemperature_Bottom = isTopChartTypeTemperature_Bottom();
        mIsTopChartTypeWindSpeed_Bottom = isTopChartTypeWindSpeed_Bottom();
        mIsTopChartTypeDewPoint_Bottom = isTopChartTypeDewPoint_Bottom();
        mIsTopChartTypeMSLP_Bottom = isTopChartTypeMSLP_Bottom();

        mIsBottomChartTypePOP_Bottom = isBottomChartTypePOP_Bottom();
        mIsBottomChartTypeNone_Bottom = isBottomChartTypeNone_Bottom();
        mIsBottomChartTypeHumidity_Bottom = isBottomChartTypeHumidity_Bottom();
        mIsBottomChartTypeSky_Bottom = isBottomChartTypeSky_Bottom();

        /**
         * Allocations
         */
        mTextBounds = new Rect();
        mMiddle = new PointF();

        /**
         * Paints
         */
        mAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
        mAxisTextPaint.setTypeface(RobotoFontFamily.createRobotoLight());
        mAxisTextPaint.setTextSize(mAxisTextSize);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        // Area fill paints. FILL_AND_STROKE with width 0 fills the shape; setSpecialScreen
        // switches them to outlines in low-bit and burn-in modes.
        mBottomChartPaint_Top = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomChartPaint_Top.setStyle(Paint.Style.FILL_AND_STROKE);
        mBottomChartPaint_Top.setStrokeWidth(0);
        mBottomChartPaint_Top.setStrokeCap(Paint.Cap.SQUARE);

        mBottomChartPaint_Bottom = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomChartPaint_Bottom.setStyle(Paint.Style.FILL_AND_STROKE);
        mBottomChartPaint_Bottom.setStrokeWidth(0);
        mBottomChartPaint_Bottom.setStrokeCap(Paint.Cap.SQUARE);

        mAxisLinePaint = new Paint();
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStrokeWidth(toPxFromDp(1));

        // Bars are drawn as vertical path segments, so the stroke width is the bar width. BUTT
        // caps end each bar exactly at its end points. The width depends on the period, from 6 to
        // 20 dp.
        mQpfChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mQpfChartPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mQpfChartPaint.setStrokeWidth(getQpfChartPaintStrokeWidth());
        mQpfChartPaint.setStrokeCap(Paint.Cap.BUTT);
        mQpfChartPaint.setStrokeJoin(Paint.Join.MITER);
        mQpfChartPaint.setStrokeMiter(0f);
        mQpfChartPaint.setColor(getQpfChartPaintColor());

        // Used only for wind icons. setColors gives it a tint filter unless the wind icon colour
        // is -1.
        mWindIconPaint = new Paint();

        mValueTextPaint_Top = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueTextPaint_Top.setTextAlign(Paint.Align.CENTER);
        mValueTextPaint_Top.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mValueTextPaint_Top.setTextSize(mValuesTextSize);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mTextPaint.setTextSize(mValuesTextSize);

        mValueTextPaint_Bottom = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueTextPaint_Bottom.setTextAlign(Paint.Align.CENTER);
        mValueTextPaint_Bottom.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mValueTextPaint_Bottom.setTextSize(mValuesTextSize);

        // Smaller paint for 7d low-temperature labels.
        mLowTemperatureWhiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLowTemperatureWhiteTextPaint.setTextAlign(Paint.Align.CENTER);
        mLowTemperatureWhiteTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mLowTemperatureWhiteTextPaint.setTextSize(mValuesSmallTextSize);

        // Line-chart paints with round caps. setSpecialScreen can later switch antialiasing off
        // and choose their colours again.
        mTopChartLinePaint_Top = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTopChartLinePaint_Top.setStyle(Paint.Style.STROKE);
        mTopChartLinePaint_Top.setStrokeWidth(CHART_STROKE_WIDTH);
        mTopChartLinePaint_Top.setStrokeCap(Paint.Cap.ROUND);

        mTopChartLinePaint_Bottom = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTopChartLinePaint_Bottom.setStyle(Paint.Style.STROKE);
        mTopChartLinePaint_Bottom.setStrokeWidth(CHART_STROKE_WIDTH);
        mTopChartLinePaint_Bottom.setStrokeCap(Paint.Cap.ROUND);

        /**
         * Path
         */
        mPath = new Path();

        // Sunrise and sunset bitmaps are made once here, at the square icon size, and kept until
        // destroy; releaseIcons does not touch them.
        mSunriseBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(),
                R.drawable.svg_mini_weather_icon_sunrise, mIconSize, mIconSize);
        mSunsetBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(),
                R.drawable.svg_mini_weather_icon_sunset, mIconSize, mIconSize);

        // Pressure lines get the smaller value text and the other types the normal size.
        // setChartType repeats the same choice when a type changes.
        if (mIsTopChartTypeMSLP_Top == true) {
            setChartValueTextSize_Top(mValuesSmallTextSize);
        } else {
            setChartValueTextSize_Top(mValuesTextSize);
        }
        if (mIsTopChartTypeMSLP_Bottom == true) {
            setChartValueTextSize_Bottom(mValuesSmallTextSize);
        } else {
            setChartValueTextSize_Bottom(mValuesTextSize);
        }
    }

    /**
     * Bar width by period, where the first matching flag wins: 6h 20 dp, 12h 8 dp, 24h and 36h 6
     * dp, 2d 7 dp, 7d 18 dp, and 6 dp when no flag matches.
     */
    private float getQpfChartPaintStrokeWidth() {
        if (mIsForecastPeriod6h == true) {
            return toPxFromDp(20);
        } else if (mIsForecastPeriod12h == true) {
            return toPxFromDp(8);
        } else if (mIsForecastPeriod24h == true) {
            return toPxFromDp(6);
        } else if (mIsForecastPeriod36h == true) {
            return toPxFromDp(6);
        } else if (mIsForecastPeriod2d == true) {
            return toPxFromDp(7);
        } else if (mIsForecastPeriod7d == true) {
            return toPxFromDp(18);
        } else {
            return toPxFromDp(6);
        }
    }

    /**
     * Bar colour used by initialize: the normal colour, or the low-bit constant if low-bit ambient
     * was already set.
     */
    private int getQpfChartPaintColor() {
        return (mIsSetLowBitAmbient == false) ?
                mQPFChartColor : Constants.CHART_TYPE_QPF_LOW_BIT_COLOR;
    }

    /**
     * Sets the value text size of the upper panel and measures the height of "0" into
     * mTextHeight_Top for layout. drawView later overwrites that height with the height of a
     * sample label.
     */
    private void setChartValueTextSize_Top(float value) {
        mValueTextPaint_Top.setTextSize(value);
        Rect r = new Rect();
        mValueTextPaint_Top.getTextBounds("0", 0, 1, r);
        mTextHeight_Top = r.height();
    }

    /**
     * Lower-panel version of setChartValueTextSize_Top.
     */
    private void setChartValueTextSize_Bottom(float value) {
        mValueTextPaint_Bottom.setTextSize(value);
        Rect r = new Rect();
        mValueTextPaint_Bottom.getTextBounds("0", 0, 1, r);
        mTextHeight_Bottom = r.height();
    }

    /**
     * The first matching area type picks the colour. "none" or an unknown key falls back to the
     * precipitation-chance colour. In low-bit ambient each type maps to its fixed constant
     * instead.
     */
    private int getBottomChartPaintColor_Top() {
        if (mIsBottomChartTypePOP_Top == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mPopChartColor : Constants.CHART_TYPE_POP_LOW_BIT_COLOR;
        } else if (mIsBottomChartTypeHumidity_Top == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mHumidityChartColor : Constants.CHART_TYPE_HUMIDITY_LOW_BIT_COLOR;
        } else if (mIsBottomChartTypeSky_Top == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mSkyChartColor : Constants.CHART_TYPE_SKY_LOW_BIT_COLOR;
        }

        return (mIsSetLowBitAmbient == false) ?
                mPopChartColor : Constants.CHART_TYPE_POP_LOW_BIT_COLOR;
    }

    /**
     * Same scheme for the line, checked in the order temperature, dew point, pressure, wind speed,
     * with the temperature colour as fallback.
     */
    private int getTopChartLinePaintColor_Top() {
        if (mIsTopChartTypeTemperature_Top == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mTemperatureChartColor : Constants.CHART_TYPE_TEMPERATURE_LOW_BIT_COLOR;
        } else if (mIsTopChartTypeDewPoint_Top == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mDewPointChartColor : Constants.CHART_TYPE_DEW_POINT_LOW_BIT_COLOR;
        } else if (mIsTopChartTypeMSLP_Top == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mMSLPChartColor : Constants.CHART_TYPE_MSLP_LOW_BIT_COLOR;
        } else if (mIsTopChartTypeWindSpeed_Top == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mWindSpeedChartColor : Constants.CHART_TYPE_WIND_SPEED_LOW_BIT_COLOR;
        }

        return (mIsSetLowBitAmbient == false) ?
                mTemperatureChartColor : Constants.CHART_TYPE_TEMPERATURE_LOW_BIT_COLOR;
    }

    /**
     * Lower-panel version of getBottomChartPaintColor_Top.
     */
    private int getBottomChartPaintColor_Bottom() {
        if (mIsBottomChartTypePOP_Bottom == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mPopChartColor : Constants.CHART_TYPE_POP_LOW_BIT_COLOR;
        } else if (mIsBottomChartTypeHumidity_Bottom == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mHumidityChartColor : Constants.CHART_TYPE_HUMIDITY_LOW_BIT_COLOR;
        } else if (mIsBottomChartTypeSky_Bottom == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mSkyChartColor : Constants.CHART_TYPE_SKY_LOW_BIT_COLOR;
        }

        return (mIsSetLowBitAmbient == false) ?
                mPopChartColor : Constants.CHART_TYPE_POP_LOW_BIT_COLOR;
    }

    /**
     * Lower-panel version of getTopChartLinePaintColor_Top.
     */
    private int getTopChartLinePaintColor_Bottom() {
        if (mIsTopChartTypeTemperature_Bottom == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mTemperatureChartColor : Constants.CHART_TYPE_TEMPERATURE_LOW_BIT_COLOR;
        } else if (mIsTopChartTypeDewPoint_Bottom == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mDewPointChartColor : Constants.CHART_TYPE_DEW_POINT_LOW_BIT_COLOR;
        } else if (mIsTopChartTypeMSLP_Bottom == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mMSLPChartColor : Constants.CHART_TYPE_MSLP_LOW_BIT_COLOR;
        } else if (mIsTopChartTypeWindSpeed_Bottom == true) {
            return (mIsSetLowBitAmbient == false) ?
                    mWindSpeedChartColor : Constants.CHART_TYPE_WIND_SPEED_LOW_BIT_COLOR;
        }

        return (mIsSetLowBitAmbient == false) ?
                mTemperatureChartColor : Constants.CHART_TYPE_TEMPERATURE_LOW_BIT_COLOR;
    }

    /**
     * Each argument replaces one of the four type keys; null, or a key equal to the current one,
     * leaves that chart unchanged. For each change the matching flags and paint colour are
     * recomputed. The arrays hold values of the old types, so with a model present a change resets
     * the value text sizes and rebuilds everything through setDataProvider. Without a model only
     * the flags and colours change.
     */
    public void setChartType(String top_1, String bottom_1, String top_2, String bottom_2) {

        boolean refreshData = false;

        /**
         * Top
         */
        if (top_1 != null && mTopChartType_Top.equals(top_1) == false) {
            mTopChartType_Top = top_1;

            mIsTopChartTypeNone_Top = isTopChartTypeNone_Top();
            mIsTopChartTypeTemperature_Top = isTopChartTypeTemperature_Top();
            mIsTopChartTypeWindSpeed_Top = isTopChartTypeWindSpeed_Top();
            mIsTopChartTypeDewPoint_Top = isTopChartTypeDewPoint_Top();
            mIsTopChartTypeMSLP_Top = isTopChartTypeMSLP_Top();

            if (mTopChartLinePaint_Top != null) {
                mTopChartLinePaint_Top.setColor(getTopChartLinePaintColor_Top());
            }

            refreshData = true;
        }
        if (bottom_1 != null && mBottomChartType_Top.equals(bottom_1) == false) {
            mBottomChartType_Top = bottom_1;

            mIsBottomChartTypeNone_Top = isBottomChartTypeNone_Top();
            mIsBottomChartTypePOP_Top = isBottomChartTypePOP_Top();
            mIsBottomChartTypeHumidity_Top = isBottomChartTypeHumidity_Top();
            mIsBottomChartTypeSky_Top = isBottomChartTypeSky_Top();

            if (mBottomChartPaint_Top != null) {
                mBottomChartPaint_Top.setColor(getBottomChartPaintColor_Top());
            }

            refreshData = true;
        }

        /**
         * Bottom
         */
        if (top_2 != null && mTopChartType_Bottom.equals(top_2) == false) {
            mTopChartType_Bottom = top_2;

            mIsTopChartTypeNone_Bottom = isTopChartTypeNone_Bottom();
            mIsTopChartTypeTemperature_Bottom = isTopChartTypeTemperature_Bottom();
            mIsTopChartTypeWindSpeed_Bottom = isTopChartTypeWindSpeed_Bottom();
            mIsTopChartTypeDewPoint_Bottom = isTopChartTypeDewPoint_Bottom();
            mIsTopChartTypeMSLP_Bottom = isTopChartTypeMSLP_Bottom();

            if (mTopChartLinePaint_Bottom != null) {
                mTopChartLinePaint_Bottom.setColor(getTopChartLinePaintColor_Bottom());
            }

            refreshData = true;
        }
        if (bottom_2 != null && mBottomChartType_Bottom.equals(bottom_2) == false) {
            mBottomChartType_Bottom = bottom_2;

            mIsBottomChartTypeNone_Bottom = isBottomChartTypeNone_Bottom();
            mIsBottomChartTypePOP_Bottom = isBottomChartTypePOP_Bottom();
            mIsBottomChartTypeHumidity_Bottom = isBottomChartTypeHumidity_Bottom();
            mIsBottomChartTypeSky_Bottom = isBottomChartTypeSky_Bottom();

            if (mBottomChartPaint_Bottom != null) {
                mBottomChartPaint_Bottom.setColor(getBottomChartPaintColor_Bottom());
            }

            refreshData = true;
        }

        /**
         * Refresh data if needed
         */
        if (refreshData == true && mWeatherModel != null) {
            if (mIsTopChartTypeMSLP_Top == true) {
                setChartValueTextSize_Top(mValuesSmallTextSize);
            } else {
                setChartValueTextSize_Top(mValuesTextSize);
            }
            if (mIsTopChartTypeMSLP_Bottom == true) {
                setChartValueTextSize_Bottom(mValuesSmallTextSize);
            } else {
                setChartValueTextSize_Bottom(mValuesTextSize);
            }

            setDataProvider(mWeatherModel);
        }
    }

    /**
     * Copies the units, time format, wind indicator type and forecast period out of the settings.
     * A new wind indicator type needs a full rebuild because wind icons are bitmaps made at data
     * time. Unit and time-format changes alone only request layout and a redraw. Null settings are
     * stored and nothing else happens.
     */
    public void setSettings(SettingsVO settings) {
        mSettings = settings;

        if (mSettings != null) {
            boolean isUnitsMetric = mSettings.isTemperatureUnitsMetric();
            boolean isTimeFormat24h = mSettings.isTimeFormat24h();
            String windDirIndicatorType = mSettings.getWindDirIndicatorType();

            boolean refreshData = false;
            boolean refreshView = false;

            // A change counts only when both the old and the new type are non-null.
            if (mWindDirIndicatorType != null && windDirIndicatorType != null &&
                    mWindDirIndicatorType.equals(windDirIndicatorType) == false) {
                mWindDirIndicatorType = windDirIndicatorType;
                refreshData = true;
                refreshView = true;
            }

            if (mIsUnitsMetric != isUnitsMetric) {
                mIsUnitsMetric = isUnitsMetric;
                refreshView = true;
            }
            if (mIsTimeFormat24h != isTimeFormat24h) {
                mIsTimeFormat24h = isTimeFormat24h;
                refreshView = true;
            }

            // The ambient period key replaces the active one while mIsActiveModeInAmbientMode is
            // set, so the caller must set that flag before calling this method.
            String value = mSettings.getActiveForecastPeriod();
            if (mIsActiveModeInAmbientMode == true) {
                value = mSettings.getAmbientForecastPeriod();
            }

            // A new period is applied only while a model is present. updateCustomPeriod changes
            // the slot cap and already rebuilds the data, so when the wind type changes in the
            // same call, setDataProvider runs twice.
            if (mWeatherModel != null && value != null &&
                    value.equals(mForecastPeriod) == false) {
                mForecastPeriod = value;

                mIsForecastPeriod6h = isForecastPeriod6h();
                mIsForecastPeriod12h = isForecastPeriod12h();
                mIsForecastPeriod24h = isForecastPeriod24h();
                mIsForecastPeriod36h = isForecastPeriod36h();
                mIsForecastPeriod2d = isForecastPeriod2d();
                mIsForecastPeriod7d = isForecastPeriod7d();

                if (mQpfChartPaint != null) {
                    mQpfChartPaint.setStrokeWidth(getQpfChartPaintStrokeWidth());
                }

                updateCustomPeriod();

                refreshView = true;
            }

            // Without a rebuild, the cache is turned off so that the next draw renders again
            // instead of copying the old image.
            if (refreshView == true) {
                if (refreshData == true) {
                    setDataProvider(mWeatherModel);
                } else {
                    requestLayout();

                    viewNeedToInvalidate();
                    setDrawingCacheEnabled(false);
                }
            }
        }
    }

    /**
     * Slot cap per period, as max size × items per period: 6h 8×1 = 8, 12h 6×3 = 18, 24h 8×3 = 24,
     * 2d 6×3 = 18, 7d 9×1 = 9, 36h 18×3 = 54. An unknown key keeps the previous values. The cap
     * only limits the slot count: with 30 hourly entries and 24h, 24 slots are built. Without a
     * model the method does nothing.
     */
    private void updateCustomPeriod() {
        if (mWeatherModel != null) {
            if (mIsForecastPeriod6h == true) {
                mMaxForecastSize = 8;
                mItemsInPeriod = 1;
            } else if (mIsForecastPeriod12h == true) {
                mMaxForecastSize = 6;
                mItemsInPeriod = 3;
            } else if (mIsForecastPeriod24h == true) {
                mMaxForecastSize = 8;
                mItemsInPeriod = 3;
            } else if (mIsForecastPeriod2d == true) {
                mMaxForecastSize = 6;
                mItemsInPeriod = 3;
            } else if (mIsForecastPeriod7d == true) {
                mMaxForecastSize = 9;
                mItemsInPeriod = 1;
            } else if (mIsForecastPeriod36h == true) {
                mMaxForecastSize = 18;
                mItemsInPeriod = 3;
            }

            setDataProvider(mWeatherModel);
        }
    }

    /**
     * Stores the style. Layout, redraw and cache reset follow only while hourly data is present.
     */
    public void setStyle(int style) {
        mStyle = style;

        if (mHasHourlyForecast == true) {
            requestLayout();

            viewNeedToInvalidate();
            setDrawingCacheEnabled(false);
        }
    }

    /**
     * Rebuilds every per-slot array from the model. Hourly entries feed every period except 7d,
     * and daily entries feed 7d. In both cases the arrays are sized to the slot count and the
     * ranges get a margin. A null or invalid model, or one without Wunderground data, clears the
     * model and both flags. When the current period has no matching data, neither branch runs and
     * the previous arrays stay.
     */
    public void setDataProvider(WeatherModel model) {
        mWeatherModel = model;

        if (model != null && model.isValidWeatherData() == true && model.getWundergroundWeather() != null) {
            WundergroundWeatherVO result = model.getWundergroundWeather();
            HourlyForecastVO hourlyForecast = result.getHourlyForecast();
            ForecastVO forecast = result.getForecast();

            // hasForecast() is checked before the list is read. A missing hourly block clears both
            // the reference and the flag.
            if (hourlyForecast != null && hourlyForecast.hasForecast() == true) {
                mHasHourlyForecast = true;
                mHourlyForecast = hourlyForecast;
                // Don't show chart with only one hour
                int size = mHourlyForecast.getForecast().size();
                if (size <= 1) {
                    mHasHourlyForecast = false;
                }
            } else {
                mHourlyForecast = null;
                mHasHourlyForecast = false;
            }
            if (forecast != null && forecast.getSimpleForecast() != null &&
                    forecast.getSimpleForecast().hasForecast() == true) {
                mHasForecast10Days = true;
                mForecast10Days = forecast.getSimpleForecast();
                // Don't show chart with only one day
                int size = mForecast10Days.getForecast().size();
                if (size <= 1) {
                    mHasForecast10Days = false;
                }
            } else {
                mForecast10Days = null;
                mHasForecast10Days = false;
            }

            // Read whenever the model is valid, even if no chart branch runs below.
            mSunPhase = result.getSunPhase();

            // Old icons are recycled before new ones are made, including the two 2d day icons.
            releaseIcons();

            // The 2d side columns need three daily entries: index 1 is tomorrow and index 2 the
            // day after, while index 0 is not used. High and low values follow the unit setting at
            // this moment.
            if (mHasForecast10Days == true && mIsForecastPeriod2d == true &&
                    mForecast10Days.getForecast().size() >= 3) {
                SimpleForecastDayVO tomorrowForecast = (SimpleForecastDayVO) mForecast10Days.getForecast().get(1);
                SimpleForecastDayVO afterTomorrowForecast = (SimpleForecastDayVO) mForecast10Days.getForecast().get(2);

                mTommorowLowTemp = mIsUnitsMetric ? tomorrowForecast.getLowC() : tomorrowForecast.getLowF();
                mTommorowHighTemp = mIsUnitsMetric ? tomorrowForecast.getHighC() : tomorrowForecast.getHighF();

                mTommorowWeatherIcon = getWeatherIcon(tomorrowForecast.getParsedIcon());
                mTommorowWeekdayName = tomorrowForecast.getDateWeekdayShort();

                mAfterTommorowLowTemp = mIsUnitsMetric ? afterTomorrowForecast.getLowC() : afterTomorrowForecast.getLowF();
                mAfterTommorowHighTemp = mIsUnitsMetric ? afterTomorrowForecast.getHighC() : afterTomorrowForecast.getHighF();

                mAfterTommorowWeatherIcon = getWeatherIcon(afterTomorrowForecast.getParsedIcon());
                mAfterTommorowWeekdayName = afterTomorrowForecast.getDateWeekdayShort();
            }

            // Hourly branch: the period is 6h, 12h, 24h, 36h or 2d, and at least two hourly
            // entries exist.
            if (mHasHourlyForecast == true && (mIsForecastPeriod6h == true ||
                    mIsForecastPeriod12h == true ||
                    mIsForecastPeriod24h == true ||
                    mIsForecastPeriod36h == true ||
                    mIsForecastPeriod2d == true)) {
                final int size = mHourlyForecast.getForecast().size();
                // The slot count is the smaller of the entry count and the cap, so 40 entries with
                // 12h give min(40, 18) = 18 slots.
                mForecastSize = Math.min(size, mMaxForecastSize * mItemsInPeriod);

                // Every per-slot array is reallocated at the new size, and each PointF is created
                // here once, so drawView only writes coordinates. The 7d low-temperature arrays
                // are not touched in this branch.
                mAxisIntValues = new int[mForecastSize];
                mAxisNameValues = new String[mForecastSize];

                mQpfValues = new float[mForecastSize];

                mValues_Top = new float[mForecastSize];
                mChartValues_Top = new int[mForecastSize];
                mPoints_Top = new PointF[mForecastSize];
                mShortPoints_Top = new PointF[mForecastSize];
                mBottomChartPoints_Top = new PointF[mForecastSize];
                mIconValues_Top = new Bitmap[mForecastSize];

                mValues_Bottom = new float[mForecastSize];
                mChartValues_Bottom = new int[mForecastSize];
                mPoints_Bottom = new PointF[mForecastSize];
                mBottomQpfChartPoints = new PointF[mForecastSize];
                mShortPoints_Bottom = new PointF[mForecastSize];
                mBottomChartPoints_Bottom = new PointF[mForecastSize];
                mIconValues_Bottom = new Bitmap[mForecastSize];

                for (int i = 0; i < mForecastSize; i++) {
                    mPoints_Top[i] = new PointF();
                    mShortPoints_Top[i] = new PointF();
                    mBottomChartPoints_Top[i] = new PointF();
                    mBottomQpfChartPoints[i] = new PointF();

                    mPoints_Bottom[i] = new PointF();
                    mShortPoints_Bottom[i] = new PointF();
                    mBottomChartPoints_Bottom[i] = new PointF();
                }

                // Starting at the integer extremes makes the first value read become both the
                // minimum and the maximum.
                mMinValue_Top = Integer.MAX_VALUE;
                mMaxValue_Top = Integer.MIN_VALUE;

                mMinValue_Bottom = Integer.MAX_VALUE;
                mMaxValue_Bottom = Integer.MIN_VALUE;

                mQpfMinValue = Float.MAX_VALUE;
                mQpfMaxValue = -Float.MAX_VALUE;

                // tempHour holds the hour of the last accepted entry; j counts filled slots and k
                // counts labelled slots. Duplicate and null entries are skipped, so j can fall
                // behind the source index i, and slots beyond the last filled one keep null
                // labels.
                int hour;
                int tempHour = -1;

                int j = 0;
                int k = 0;
                for (int i = 0; i < size; i++) {
                    HourlyForecastHourVO hourOfForecast = (HourlyForecastHourVO) mHourlyForecast.getForecast().get(i);
                    if (hourOfForecast != null) {
                        hour = hourOfForecast.getFCTTIME_hour();

                        // Skip repeated hours
                        if (tempHour != hour) {
                            // Top - Bottom chart - POP
                            if (mIsBottomChartTypePOP_Top == true) {
                                int value = hourOfForecast.getPop();
                                // Chances below 5 are shown as none: 3 becomes 0, while 5 stays 5.
                                mChartValues_Top[j] = (value < 5) ? 0 : value;

                                // Precipitation amount in mm or in, stored per slot for the bars.
                                // The bar range is fixed rather than taken from the data, so
                                // larger amounts clamp at full height in drawView.
                                float value2 = mIsUnitsMetric ? (float) hourOfForecast.getQpfMetric() : (float) hourOfForecast.getQpfEnglish();

                                mQpfMinValue = 0f;
                                mQpfMaxValue = (mIsUnitsMetric == true) ? 10f : 0.5f;
                                mQpfValues[j] = value2;
                            }
                            // Humidity
                            else if (mIsBottomChartTypeHumidity_Top == true) {
                                int value = hourOfForecast.getHumidity();
                                mChartValues_Top[j] = value;
                            }
                            // Sky
                            else if (mIsBottomChartTypeSky_Top == true) {
                                int value = hourOfForecast.getSky();
                                mChartValues_Top[j] = value;
                            }

                            // Top - Top chart - Temperature
                            if (mIsTopChartTypeTemperature_Top == true) {
                                // Each line type tracks its own running minimum and maximum, which
                                // set the panel's vertical scale.
                                float value = mIsUnitsMetric ? hourOfForecast.getTempMetricFloat() : hourOfForecast.getTempEnglishFloat();
                                if (value > mMaxValue_Top) {
                                    mMaxValue_Top = value;
                                }
                                if (value < mMinValue_Top) {
                                    mMinValue_Top = value;
                                }

                                mValues_Top[j] = value;
                            }
                            // Wind Speed
                            else if (mIsTopChartTypeWindSpeed_Top == true) {
                                // Wind speed uses the unit chosen in the settings, so mSettings
                                // must be set before a wind chart is built.
                                int value = hourOfForecast.getWindSpeed(mSettings.getWindSpeedUnit());
                                if (value > mMaxValue_Top) {
                                    mMaxValue_Top = value;
                                }
                                if (value < mMinValue_Top) {
                                    mMinValue_Top = value;
                                }

                                mValues_Top[j] = value;
                            }
                            // Dew point
                            else if (mIsTopChartTypeDewPoint_Top == true) {
                                float value = mIsUnitsMetric ? hourOfForecast.getDewpointMetric() : hourOfForecast.getDewpointEnglish();
                                if (value > mMaxValue_Top) {
                                    mMaxValue_Top = value;
                                }
                                if (value < mMinValue_Top) {
                                    mMinValue_Top = value;
                                }

                                mValues_Top[j] = value;
                            }
                            // MSLP
                            else if (mIsTopChartTypeMSLP_Top == true) {
                                // Pressure is narrowed to float. English values keep their
                                // decimals and are later printed as a full float string.
                                float value = (float) (mIsUnitsMetric ? hourOfForecast.getMslpMetric() : hourOfForecast.getMslpEnglish());

                                if (value > mMaxValue_Top) {
                                    mMaxValue_Top = value;
                                }
                                if (value < mMinValue_Top) {
                                    mMinValue_Top = value;
                                }

                                mValues_Top[j] = value;
                            }

                            // Bottom - Bottom chart - POP
                            if (mIsBottomChartTypePOP_Bottom == true) {
                                int value = hourOfForecast.getPop();
                                mChartValues_Bottom[j] = (value < 5) ? 0 : value;
                            }
                            // Humidity
                            else if (mIsBottomChartTypeHumidity_Bottom == true) {
                                int value = hourOfForecast.getHumidity();
                                mChartValues_Bottom[j] = value;
                            }
                            // Sky
                            else if (mIsBottomChartTypeSky_Bottom == true) {
                                int value = hourOfForecast.getSky();
                                mChartValues_Bottom[j] = value;
                            }

                            // Bottom - Top chart - Temperature
                            if (mIsTopChartTypeTemperature_Bottom == true) {
                                float value = mIsUnitsMetric ? hourOfForecast.getTempMetricFloat() : hourOfForecast.getTempEnglishFloat();
                                if (value > mMaxValue_Bottom) {
                                    mMaxValue_Bottom = value;
                                }
                                if (value < mMinValue_Bottom) {
                                    mMinValue_Bottom = value;
                                }

                                mValues_Bottom[j] = value;
                            }
                            // Wind Speed
                            else if (mIsTopChartTypeWindSpeed_Bottom == true) {
                                int value = hourOfForecast.getWindSpeed(mSettings.getWindSpeedUnit());
                                if (value > mMaxValue_Bottom) {
                                    mMaxValue_Bottom = value;
                                }
                                if (value < mMinValue_Bottom) {
                                    mMinValue_Bottom = value;
                                }

                                mValues_Bottom[j] = value;
                            }
                            // Dew point
                            else if (mIsTopChartTypeDewPoint_Bottom == true) {
                                float value = mIsUnitsMetric ? hourOfForecast.getDewpointMetric() : hourOfForecast.getDewpointEnglish();
                                if (value > mMaxValue_Bottom) {
                                    mMaxValue_Bottom = value;
                                }
                                if (value < mMinValue_Bottom) {
                                    mMinValue_Bottom = value;
                                }

                                mValues_Bottom[j] = value;
                            }
                            // MSLP
                            else if (mIsTopChartTypeMSLP_Bottom == true) {
                                float value = (float) (mIsUnitsMetric ? hourOfForecast.getMslpMetric() : hourOfForecast.getMslpEnglish());

                                if (value > mMaxValue_Bottom) {
                                    mMaxValue_Bottom = value;
                                }
                                if (value < mMinValue_Bottom) {
                                    mMinValue_Bottom = value;
                                }

                                mValues_Bottom[j] = value;
                            }

                            // In 24h format the axis text is the bare hour, so 15 gives "15".
                            // Otherwise DateUtils builds the 12h form with "P" and "A" markers.
                            // mAxisIntValues keeps the raw hour for the label and sunrise tests.
                            if (mIsTimeFormat24h == true) {
                                mAxisNameValues[j] = "" + hour;
                            } else {
                                mAxisNameValues[j] = DateUtils.getHour12H(hour, "P", "A");
                            }
                            mAxisIntValues[j] = hour;

                            // Icons are made only for labelled slots and stored at index k.
                            // Temperature and dew point get the condition icon, wind speed gets a
                            // direction icon, and pressure gets none.
                            if (canDrawAxisLegend(i) == true) {
                                // Top
                                Bitmap bitmap = null;
                                if (mIsTopChartTypeTemperature_Top == true) {
                                    bitmap = getWeatherIcon(hourOfForecast.getParsedIcon());
                                } else if (mIsTopChartTypeDewPoint_Top == true) {
                                    bitmap = getWeatherIcon(hourOfForecast.getParsedIcon());
                                } else if (mIsTopChartTypeWindSpeed_Top == true) {
                                    bitmap = getWindIcon(hourOfForecast.getWindDirFromWindDegrees());
                                }
                                mIconValues_Top[k] = bitmap;

                                // Bottom
                                bitmap = null;
                                if (mIsTopChartTypeTemperature_Bottom == true) {
                                    bitmap = getWeatherIcon(hourOfForecast.getParsedIcon());
                                } else if (mIsTopChartTypeDewPoint_Bottom == true) {
                                    bitmap = getWeatherIcon(hourOfForecast.getParsedIcon());
                                } else if (mIsTopChartTypeWindSpeed_Bottom == true) {
                                    bitmap = getWindIcon(hourOfForecast.getWindDirFromWindDegrees());
                                }
                                mIconValues_Bottom[k] = bitmap;
                                k++;

                                // bitmap now holds the lower-panel icon, so the recorded icon size
                                // follows the lower panel's chart type.
                                if (bitmap != null) {
                                    mIconWidth = bitmap.getWidth();
                                    mIconHeight = bitmap.getHeight();
                                }
                            }

                            j++;
                            // Stops as soon as every slot is filled, even if source entries
                            // remain.
                            if (j >= mForecastSize) {
                                break;
                            }

                            tempHour = hour;
                        }
                    }
                }

                // Upper-panel margin: only the minimum drops, by 3 units or by 0.05 for English
                // pressure. The lowest point therefore sits above the axis, while the highest
                // reaches the top of the drawable band. Temperatures from 10 to 20 give the range
                // 7 to 20, and 10 maps to 3/13 ≈ 0.23 of the band height.
                if (mIsTopChartTypeTemperature_Top == true) {
                    mMinValue_Top = mMinValue_Top - 3.0f;
                } else if (mIsTopChartTypeDewPoint_Top == true) {
                    mMinValue_Top = mMinValue_Top - 3.0f;
                } else if (mIsTopChartTypeWindSpeed_Top == true) {
                    mMinValue_Top = mMinValue_Top - 3.0f;
                } else if (mIsTopChartTypeMSLP_Top == true) {
                    if (mIsUnitsMetric == true) {
                        mMinValue_Top = mMinValue_Top - 3.0f;
                    } else {
                        mMinValue_Top = (float) (mMinValue_Top - 0.05);
                    }
                }

                // Lower-panel margin on both ends, so neither extreme touches the axis strip or
                // the bottom edge: values from 10 to 20 give the range 7 to 23.
                if (mIsTopChartTypeTemperature_Bottom == true) {
                    mMaxValue_Bottom = mMaxValue_Bottom + 3.0f;
                    mMinValue_Bottom = mMinValue_Bottom - 3.0f;
                } else if (mIsTopChartTypeDewPoint_Bottom == true) {
                    mMaxValue_Bottom = mMaxValue_Bottom + 3.0f;
                    mMinValue_Bottom = mMinValue_Bottom - 3.0f;
                } else if (mIsTopChartTypeWindSpeed_Bottom == true) {
                    mMaxValue_Bottom = mMaxValue_Bottom + 3.0f;
                    mMinValue_Bottom = mMinValue_Bottom - 3.0f;
                } else if (mIsTopChartTypeMSLP_Bottom == true) {
                    if (mIsUnitsMetric == true) {
                        mMaxValue_Bottom = mMaxValue_Bottom + 3.0f;
                        mMinValue_Bottom = mMinValue_Bottom - 3.0f;
                    } else {
                        mMaxValue_Bottom = (float) (mMaxValue_Bottom + 0.05);
                        mMinValue_Bottom = (float) (mMinValue_Bottom - 0.05);
                    }
                }

                // Turning the cache off makes the next draw render into it again instead of
                // copying the old image.
                requestLayout();

                viewNeedToInvalidate();
                setDrawingCacheEnabled(false);
            } else if (mHasForecast10Days == true && mIsForecastPeriod7d == true) {
                final int size = mForecast10Days.getForecast().size();
                mForecastSize = Math.min(size, mMaxForecastSize * mItemsInPeriod);

                mAxisIntValues = new int[mForecastSize];
                mAxisNameValues = new String[mForecastSize];

                mQpfValues = new float[mForecastSize];

                mValues_Top = new float[mForecastSize];
                mTemperatureValues_2_Top = new float[mForecastSize];
                mChartValues_Top = new int[mForecastSize];
                mPoints_Top = new PointF[mForecastSize];
                mBottomQpfChartPoints = new PointF[mForecastSize];
                mShortPoints_Top = new PointF[mForecastSize];
                mBottomChartPoints_Top = new PointF[mForecastSize];
                mIconValues_Top = new Bitmap[mForecastSize];

                mValues_Bottom = new float[mForecastSize];
                mTemperatureValues_2_Bottom = new float[mForecastSize];
                mChartValues_Bottom = new int[mForecastSize];
                mPoints_Bottom = new PointF[mForecastSize];
                mShortPoints_Bottom = new PointF[mForecastSize];
                mBottomChartPoints_Bottom = new PointF[mForecastSize];
                mIconValues_Bottom = new Bitmap[mForecastSize];

                for (int i = 0; i < mForecastSize; i++) {
                    mPoints_Top[i] = new PointF();
                    mShortPoints_Top[i] = new PointF();
                    mBottomChartPoints_Top[i] = new PointF();
                    mBottomQpfChartPoints[i] = new PointF();

                    mPoints_Bottom[i] = new PointF();
                    mShortPoints_Bottom[i] = new PointF();
                    mBottomChartPoints_Bottom[i] = new PointF();
                }

                mMinValue_Top = Integer.MAX_VALUE;
                mMaxValue_Top = Integer.MIN_VALUE;

                mQpfMinValue = Float.MAX_VALUE;
                mQpfMaxValue = -Float.MAX_VALUE;

                mMinValue_Bottom = Integer.MAX_VALUE;
                mMaxValue_Bottom = Integer.MIN_VALUE;

                // Index 0 is filled from index 1 after the loop
                int j = 1;
                // k also starts at 1, because the icon arrays use the same shifted layout and
                // entry 0 is copied after the loop.
                int k = 1;
                for (int i = 0; i < size; i++) {
                    SimpleForecastDayVO day = (SimpleForecastDayVO) mForecast10Days.getForecast().get(i);

                    // A null day is skipped without using a slot.
                    if (day == null) {
                        continue;
                    }

                    // Top - POP
                    if (mIsBottomChartTypePOP_Top == true) {
                        int value = day.getPop();
                        mChartValues_Top[j] = (value < 5) ? 0 : value;

                        float value2 = mIsUnitsMetric ? (float) day.getQpfAlldayMm() : (float) day.getQpfAlldayIn();

                        mQpfMinValue = 0f;
                        mQpfMaxValue = (mIsUnitsMetric == true) ? 10f : 0.5f;
                        mQpfValues[j] = value2;
                    }
                    // Humidity
                    else if (mIsBottomChartTypeHumidity_Top == true) {
                        int value = day.getAveHumidity();
                        mChartValues_Top[j] = value;
                    }
                    // Sky
                    else if (mIsBottomChartTypeSky_Top == true) {
                        // The daily branch reads no sky value, so the sky area stays flat at 0.
                        mChartValues_Top[j] = 0;
                    }

                    // Temperature
                    if (mIsTopChartTypeTemperature_Top == true) {
                        // The line shows daily highs. The same day's low goes into the parallel
                        // array for the second label.
                        float value = mIsUnitsMetric ? day.getHighC() : day.getHighF();
                        if (value > mMaxValue_Top) {
                            mMaxValue_Top = value;
                        }
                        if (value < mMinValue_Top) {
                            mMinValue_Top = value;
                        }

                        mValues_Top[j] = value;
                        mTemperatureValues_2_Top[j] = mIsUnitsMetric ? (float) day.getLowC() : (float) day.getLowF();
                    }
                    // Wind Speed
                    else if (mIsTopChartTypeWindSpeed_Top == true) {
                        // Average daily wind speed in the unit from the settings. Dew point and
                        // pressure have no daily branch, and isChartSupported_Top hides them in
                        // 7d.
                        int value = day.getAveWindSpeed(mSettings.getWindSpeedUnit());
                        if (value > mMaxValue_Top) {
                            mMaxValue_Top = value;
                        }
                        if (value < mMinValue_Top) {
                            mMinValue_Top = value;
                        }

                        mValues_Top[j] = value;
                    }

                    // Bottom
                    if (mIsBottomChartTypePOP_Bottom == true) {
                        int value = day.getPop();
                        mChartValues_Bottom[j] = (value < 5) ? 0 : value;
                    }
                    // Humidity
                    else if (mIsBottomChartTypeHumidity_Bottom == true) {
                        int value = day.getAveHumidity();
                        mChartValues_Bottom[j] = value;
                    }
                    // Sky
                    else if (mIsBottomChartTypeSky_Bottom == true) {
                        mChartValues_Bottom[j] = 0;
                    }

                    // Temperature
                    if (mIsTopChartTypeTemperature_Bottom == true) {
                        float value = mIsUnitsMetric ? day.getHighC() : day.getHighF();
                        if (value > mMaxValue_Bottom) {
                            mMaxValue_Bottom = value;
                        }
                        if (value < mMinValue_Bottom) {
                            mMinValue_Bottom = value;
                        }

                        mValues_Bottom[j] = value;
                        mTemperatureValues_2_Bottom[j] = mIsUnitsMetric ? (float) day.getLowC() : (float) day.getLowF();
                    }
                    // Wind Speed
                    else if (mIsTopChartTypeWindSpeed_Bottom == true) {
                        int value = day.getAveWindSpeed(mSettings.getWindSpeedUnit());
                        if (value > mMaxValue_Bottom) {
                            mMaxValue_Bottom = value;
                        }
                        if (value < mMinValue_Bottom) {
                            mMinValue_Bottom = value;
                        }

                        mValues_Bottom[j] = value;
                    }

                    // The label is the short weekday, and the int array gets the day of month.
                    mAxisNameValues[j] = "" + day.getDateWeekdayShort();
                    mAxisIntValues[j] = day.getDateDay();

                    // In 7d, canDrawAxisLegend is true for every slot except the first and the
                    // last, so every inner day gets an icon and a value.
                    if (canDrawAxisLegend(i) == true) {
                        // Top
                        Bitmap bitmap = null;
                        if (mIsTopChartTypeTemperature_Top == true) {
                            bitmap = getWeatherIcon(day.getParsedIcon());
                        } else if (mIsTopChartTypeWindSpeed_Top == true) {
                            bitmap = getWindIcon(day.getAveWindDir());
                        }
                        mIconValues_Top[k] = bitmap;

                        // Bottom
                        bitmap = null;
                        if (mIsTopChartTypeTemperature_Bottom == true) {
                            bitmap = getWeatherIcon(day.getParsedIcon());
                        } else if (mIsTopChartTypeWindSpeed_Bottom == true) {
                            bitmap = getWindIcon(day.getAveWindDir());
                        }
                        mIconValues_Bottom[k] = bitmap;
                        k++;

                        if (bitmap != null) {
                            mIconWidth = bitmap.getWidth();
                            mIconHeight = bitmap.getHeight();
                        }
                    }

                    j++;
                    if (j >= mForecastSize) {
                        break;
                    }
                }

                // Slot 0 copies slot 1, so the curve begins flat from the left edge, where
                // drawView places the first point, rather than from zeros.
                if (mIsBottomChartTypePOP_Top == true) {
                    mChartValues_Top[0] = mChartValues_Top[1];
                    mQpfValues[0] = mQpfValues[1];
                } else if (mIsBottomChartTypeHumidity_Top == true) {
                    mChartValues_Top[0] = mChartValues_Top[1];
                } else if (mIsBottomChartTypeSky_Top == true) {
                    mChartValues_Top[0] = mChartValues_Top[1];
                }

                if (mIsTopChartTypeTemperature_Top == true) {
                    mValues_Top[0] = mValues_Top[1];
                    mTemperatureValues_2_Top[0] = mTemperatureValues_2_Top[1];
                } else if (mIsTopChartTypeWindSpeed_Top == true) {
                    mValues_Top[0] = mValues_Top[1];
                }

                if (mIsBottomChartTypePOP_Bottom == true) {
                    mChartValues_Bottom[0] = mChartValues_Bottom[1];
                } else if (mIsBottomChartTypeHumidity_Bottom == true) {
                    mChartValues_Bottom[0] = mChartValues_Bottom[1];
                } else if (mIsBottomChartTypeSky_Bottom == true) {
                    mChartValues_Bottom[0] = mChartValues_Bottom[1];
                }

                if (mIsTopChartTypeTemperature_Bottom == true) {
                    mValues_Bottom[0] = mValues_Bottom[1];
                    mTemperatureValues_2_Bottom[0] = mTemperatureValues_2_Bottom[1];
                } else if (mIsTopChartTypeWindSpeed_Bottom == true) {
                    mValues_Bottom[0] = mValues_Bottom[1];
                }

                // Labels and day numbers are copied as well. The label of slot 0 is never drawn,
                // because canDrawAxisLegend rejects index 0.
                mAxisNameValues[0] = mAxisNameValues[1];
                mAxisIntValues[0] = mAxisIntValues[1];

                mIconValues_Top[0] = mIconValues_Top[1];
                mIconValues_Bottom[0] = mIconValues_Bottom[1];

                // Same margins as the hourly branch: the upper minimum drops by 3, and the lower
                // range grows by 3 at each end.
                mMinValue_Top = mMinValue_Top - 3.0f;
                mMaxValue_Bottom = mMaxValue_Bottom + 3.0f;
                mMinValue_Bottom = mMinValue_Bottom - 3.0f;

                invalidate();

                requestLayout();

                setDrawingCacheEnabled(false);
            }
        } else {
            // Without usable data the model is dropped, so draw returns before it reads the old
            // arrays.
            mWeatherModel = null;
            mHasHourlyForecast = false;
            mHasForecast10Days = false;
        }
    }

    /**
     * Recycles and clears every icon entry but keeps the arrays themselves, then recycles the two
     * 2d day icons.
     */
    private void releaseIcons() {
        /**
         * First
         */
        if (mIconValues_Top != null) {
            for (int i = 0, size = mIconValues_Top.length; i < size; i++) {
                if (mIconValues_Top[i] != null) {
                    mIconValues_Top[i].recycle();
                }
                mIconValues_Top[i] = null;
            }
        }
        /**
         * Second
         */
        if (mIconValues_Bottom != null) {
            for (int i = 0, size = mIconValues_Bottom.length; i < size; i++) {
                if (mIconValues_Bottom[i] != null) {
                    mIconValues_Bottom[i].recycle();
                }
                mIconValues_Bottom[i] = null;
            }
        }

        if (mTommorowWeatherIcon != null) {
            mTommorowWeatherIcon.recycle();
            mTommorowWeatherIcon = null;
        }

        if (mAfterTommorowWeatherIcon != null) {
            mAfterTommorowWeatherIcon.recycle();
            mAfterTommorowWeatherIcon = null;
        }
    }

    /**
     * Looks up the icon resource by prefix and condition name. Resource id 0 means no match; that
     * gives null, and the slot has no icon.
     */
    private Bitmap getWeatherIcon(String name) {
        int res = WeatherIconUtils.getWeatherIconImageResource(getContext(), mIconSet, name);

        return res == 0 ? null : VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), res, mIconSize, mIconSize);
    }

    /**
     * With the icon indicator type, builds a square direction icon from the "svg_meteogram_" set.
     * With the letter type, builds the "svg_letter_" drawable scaled to 80% of the icon size in
     * height, so 40 px gives 32 px. Any other type, a null name or missing settings give null.
     */
    private Bitmap getWindIcon(String name) {
        if (name != null && mSettings != null) {
            if (mSettings.isWindDirIndicatorTypeIcon() == true) {
                int res = WeatherIconUtils.getWindIconImageResource(getContext(),
                        "svg_meteogram_", name);

                return res == 0 ? null : VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), res,
                        mIconSize, mIconSize);
            }

            else if (mSettings.isWindDirIndicatorTypeLetter() == true) {
                int res = WeatherIconUtils.getWindIconImageResource(getContext(),
                        "svg_letter_", name);

                return res == 0 ? null : VectorDrawableUtils.getBitmapFromVectorDrawableScaledToHeight(getContext(), res,
                        (int) (mIconSize * 0.8f));
            }
        }

        return null;
    }

    /**
     * True only when the last data pass found at least two hourly entries.
     */
    public boolean hasHourlyForecast() {
        return mHasHourlyForecast;
    }

    public boolean hasForecast10Days() {
        return mHasForecast10Days;
    }

    /**
     * Colour array layout: 0 strip background, 2 axis text, 3 value and summary text, 4 axis and
     * guide lines. Then 5 to 10 are temperature, dew point, wind speed, precipitation chance,
     * humidity and sky, 14 the wind icon tint, 15 pressure and 16 precipitation bars. The array
     * needs at least 17 entries. Line and area paints get their colour through the type getters,
     * which also apply the low-bit constants.
     */
    public void setColors(int[] colors) {
        mTemperatureChartColor = colors[5];
        mDewPointChartColor = colors[6];
        mWindSpeedChartColor = colors[7];
        mPopChartColor = colors[8];
        mHumidityChartColor = colors[9];
        mSkyChartColor = colors[10];
        mWindIconColor = colors[14];
        mMSLPChartColor = colors[15];
        mQPFChartColor = colors[16];

        mBackgroundPaint.setColor(colors[0]);
        mAxisTextPaint.setColor(colors[2]);
        mTextPaint.setColor(colors[3]);
        mValueTextPaint_Top.setColor(colors[3]);
        mValueTextPaint_Bottom.setColor(colors[3]);
        mLowTemperatureWhiteTextPaint.setColor(colors[3]);
        mAxisLinePaint.setColor(colors[4]);

        mQpfChartPaint.setColor(colors[16]);

        mTopChartLinePaint_Top.setColor(getTopChartLinePaintColor_Top());
        mBottomChartPaint_Top.setColor(getBottomChartPaintColor_Top());

        mTopChartLinePaint_Bottom.setColor(getTopChartLinePaintColor_Bottom());
        mBottomChartPaint_Bottom.setColor(getBottomChartPaintColor_Bottom());

        // -1 means untinted: the paint keeps its earlier filter, and drawView draws wind icons
        // with no paint at all.
        if (mWindIconColor != -1) {
            mWindIconPaint.setColor(mWindIconColor);
            mWindIconPaint.setColorFilter(new PorterDuffColorFilter(mWindIconColor, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Turning the cache off makes the next draw repaint with the new colours.
     */
    public void updateColorStyle(int[] colors) {
        setColors(colors);

        setDrawingCacheEnabled(false);
    }

    /**
     * Draws nothing after destroy, without a model, with zero slots, or when the period's data
     * source is missing: hourly periods need hourly data and 7d needs daily data. Otherwise the
     * image comes from the cache when caching is enabled and createCache reports no update. If a
     * cache exists but needs updating, the view is rendered fresh into mCanvasCache first; if
     * there is no cache, drawView draws straight to the canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mIsDestroyed == true) {
            return;
        }

        if (mWeatherModel == null) {
            return;
        }

        if (mForecastSize == 0) {
            return;
        }

        if (mHasHourlyForecast == true || (mIsForecastPeriod6h == false &&
                mIsForecastPeriod12h == false && mIsForecastPeriod24h == false &&
                mIsForecastPeriod36h == false && mIsForecastPeriod2d == false)) {
            if (mHasForecast10Days == true || mIsForecastPeriod7d == false) {
                boolean isNeedToUpdate = createCache(canvas.getWidth(), canvas.getHeight());

                if (isDrawingCacheEnabled() == true && isNeedToUpdate == false) {
                    System.currentTimeMillis();
                    // When copying from the cache fails, the view is drawn directly instead.
                    if (drawFromCache(canvas) == false) {
                        drawView(canvas);
                    }
                } else if (hasCache() == true) {
                    // Enables the cache, renders into the cleared cache canvas and copies it out.
                    // Later draws reuse that image until something turns the cache off.
                    System.currentTimeMillis();
                    setDrawingCacheEnabled(true);
                    clearCanvasCache();
                    drawView(mCanvasCache);
                    drawFromCache(canvas);
                } else {
                    drawView(canvas);
                }
            }
        }
    }

    /**
     * Lays out and paints both panels. The upper panel runs from the top down to startY = height/2
     * − axisHeight/2. The axis strip runs from startY to startY + mAxisHeight, and the lower panel
     * from there to the bottom. In 2d the charts stop at 63% of the width and two day columns fill
     * the rest. Each panel draws its area, then the bars (upper panel only), then the line, then
     * icons and values.
     */
    protected void drawView(Canvas canvas) {
        final int count = mForecastSize;
        boolean is2d = mIsForecastPeriod2d;

        // E is the column width: the usable width divided by the slot count, rounded, so 320 px
        // and 18 slots give round(17.8) = 18 px. Each slot's x is the centre of its column, except
        // the first and the last, which are placed at the edges.
        int width = getWidth();
        float centerY = getHeight() >> 1;

        // Initialization
        final int E = Math.round((float) (width - getPaddingLeft() - getPaddingRight()) / count);

        final float HALF_STROKE = mQpfChartPaint.getStrokeWidth() * 0.5f;

        float startX = getPaddingLeft();
        int lastIndex = count - 1;
        // lastX_All stays -1 unless the 2d cut happens. It then holds the x where the upper charts
        // end, and lastIndex holds the slot at which they stop.
        float lastX_All = -1f;

        mForecastShortSize = 0;

        int chartValue = 0;
        float dewValue = 0f;
        float mslpValue = 0f;
        float centerChartY = 0f;
        int windValue = 0;
        float chartValue_Qpf = 0f;
        float centerChartY_Qpf = 0f;
        // startY = -1 marks that text has not been measured yet. The first labelled slot measures
        // it and sets startY.
        int startY = -1;
        String value = null;
        float tempValue = 0f;

        // Top - point positions
        for (int i = 0; i < count; i++) {
            // Only the variable for the panel's line type is updated. The others keep old values,
            // which are not read.
            if (mIsTopChartTypeTemperature_Top == true) {
                tempValue = mValues_Top[i];
            } else if (mIsTopChartTypeDewPoint_Top == true) {
                dewValue = mValues_Top[i];
            } else if (mIsTopChartTypeWindSpeed_Top == true) {
                windValue = (int) mValues_Top[i];
            } else if (mIsTopChartTypeMSLP_Top == true) {
                mslpValue = mValues_Top[i];
            }

            if (mIsBottomChartTypePOP_Top == true) {
                chartValue = mChartValues_Top[i];
                chartValue_Qpf = mQpfValues[i];
            } else if (mIsBottomChartTypeHumidity_Top == true) {
                chartValue = mChartValues_Top[i];
            } else if (mIsBottomChartTypeSky_Top == true) {
                chartValue = mChartValues_Top[i];
            }

            String axisName = mAxisNameValues[i];
            if (axisName != null) {
                // Measuring happens once, on the first slot with a label. The sample is the slot
                // value plus a degree sign, such as "12.5°". Only its height matters, and it
                // replaces the heights set by setChartValueTextSize_Top and _Bottom.
                if (startY == -1) {
                    mAxisTextPaint.getTextBounds(axisName, 0, axisName.length(), mTextBounds);
                    mAxisTextHeight = mTextBounds.height();
                    mAxisHeight = (int) (mAxisTextHeight + toPxFromDp(4));

                    value = "" + tempValue + DEGREE;
                    mLowTemperatureWhiteTextPaint.getTextBounds(value, 0, value.length(), mTextBounds);
                    mLowTemperatureTextHeight = mTextBounds.height();

                    mValueTextPaint_Top.getTextBounds(value, 0, value.length(), mTextBounds);
                    mTextHeight_Top = mTextBounds.height();

                    mTextPaint.getTextBounds(value, 0, value.length(), mTextBounds);
                    mTextHeight = mTextBounds.height();

                    mValueTextPaint_Bottom.getTextBounds(value, 0, value.length(), mTextBounds);
                    mTextHeight_Bottom = mTextBounds.height();

                    // Upper-panel baseline: with height 320 and a 20 px strip, startY = 160 − 10 =
                    // 150.
                    startY = (getHeight() >> 1) - (mAxisHeight >> 1);
                }

                float percent;
                if (mIsBottomChartTypePOP_Top == true) {
                    percent = chartValue / 100.0f;

                    // Bar height as a fraction of the fixed range, clamped to 0–1: in metric 2.5
                    // mm gives 0.25 and 14 mm gives 1. The bar top lies that fraction of the way
                    // from the baseline up towards the value text line.
                    float qpfPercent = (chartValue_Qpf - mQpfMinValue) / (mQpfMaxValue - mQpfMinValue);
                    if (qpfPercent < 0) {
                        qpfPercent = 0;
                    }
                    if (qpfPercent > 1.0f) {
                        qpfPercent = 1.0f;
                    }

                    centerChartY_Qpf = startY - qpfPercent * (startY - mTextHeight_Top - PADDING * 3);
                } else if (mIsBottomChartTypeHumidity_Top == true) {
                    percent = chartValue / 100.0f;
                } else if (mIsBottomChartTypeSky_Top == true) {
                    percent = chartValue / 100.0f;
                } else {
                    percent = 0f;
                }

                // A line point is its fraction of the range times the band above the baseline that
                // leaves room for icon, value text and four paddings. With startY 150, icon 30,
                // text 12 and PADDING 4 the band is 92 px. A 10° reading in the range 7–20 then
                // sits 3/13 × 92 ≈ 21 px above the baseline, at y ≈ 129.
                if (mIsTopChartTypeTemperature_Top == true) {
                    centerChartY = startY - (tempValue - mMinValue_Top) / (mMaxValue_Top - mMinValue_Top)
                            * (startY - mIconHeight - mTextHeight_Top - PADDING * 4);
                } else if (mIsTopChartTypeDewPoint_Top == true) {
                    centerChartY = startY - (dewValue - mMinValue_Top) / (mMaxValue_Top - mMinValue_Top)
                            * (startY - mIconHeight - mTextHeight_Top - PADDING * 4);
                } else if (mIsTopChartTypeWindSpeed_Top == true) {
                    // Wind icons are centred on the point, so only half an icon (at least three
                    // paddings) is reserved. Pressure has no icon and reserves only its text and
                    // paddings.
                    centerChartY = startY - (windValue - mMinValue_Top) / (mMaxValue_Top - mMinValue_Top)
                            * (startY - mTextHeight_Top - Math.max(mIconHeight >> 1, PADDING * 3));
                } else if (mIsTopChartTypeMSLP_Top == true) {
                    centerChartY = startY - (mslpValue - mMinValue_Top) / (mMaxValue_Top - mMinValue_Top)
                            * (startY - mTextHeight_Top - PADDING * 3);
                }

                // The area uses at most the lower half of the upper panel: 100% rises to startY/2,
                // and 40% with startY 150 reaches 150 − 30 = 120.
                float bottomChartY = startY - percent * (startY * 0.5f);

                // Center
                float centerX = (E >> 1) + startX;

                // Placing the first and last slots at the edges makes the curves span the full
                // width.
                if (i == 0) {
                    centerX = 0;
                } else if (i == count - 1) {
                    centerX = width - getPaddingRight();
                }

                // Only these slots become spline knots, so the line passes exactly through the
                // labelled values and is interpolated between them.
                if (i == 0 || canDrawAxisLegend(i) == true || i == count - 1) {
                    mShortPoints_Top[mForecastShortSize].x = centerX;
                    mShortPoints_Top[mForecastShortSize].y = centerChartY;
                    mForecastShortSize++;
                }

                mPoints_Top[i].x = centerX;
                mPoints_Top[i].y = centerChartY;

                mBottomChartPoints_Top[i].x = centerX;
                mBottomChartPoints_Top[i].y = bottomChartY;

                if (mIsBottomChartTypePOP_Top == true) {
                    mBottomQpfChartPoints[i].x = centerX;
                    mBottomQpfChartPoints[i].y = centerChartY_Qpf;
                }

                startX = startX + E;

                // In 2d mode the chart ends at 63% of the width, the rest shows the next days
                if (is2d == true && startX >= (mIsRoundWearDevice ?
                        (getWidth() * 0.63f) : (getWidth() * 0.63f)) && lastX_All == -1) {
                    // At the 2d cut, either an extra knot 2 dp left of the current point ends the
                    // spline, or the last labelled knot moves 2 dp left. The loop then stops, so
                    // later slots get no new positions in this pass.
                    if (canDrawAxisLegend(i) == false) {
                        mShortPoints_Top[mForecastShortSize].x = centerX - toPxFromDp(2);
                        mShortPoints_Top[mForecastShortSize].y = centerChartY;
                        mForecastShortSize++;
                    } else {
                        mShortPoints_Top[mForecastShortSize - 1].x -= toPxFromDp(2);
                    }
                    lastX_All = startX;
                    lastIndex = i;
                    break;
                }
            }
        }

        // Axis
        if (is2d == false && mIsSetLowBitAmbient == false) {
            // The strip background spans the full width except in 2d, where it stops at the
            // divider. It is left out in low-bit ambient.
            canvas.drawRect(0, centerY - (mAxisHeight >> 1), getWidth(),
                    centerY + (mAxisHeight >> 1), mBackgroundPaint);
        }

        // The 2d side columns need three daily entries, as in setDataProvider.
        if (mHasForecast10Days == true && mIsForecastPeriod2d == true &&
                mForecast10Days.getForecast().size() >= 3) {
            // lastX_All minus half a column is the centre x of the slot where the cut happened,
            // and the first divider line is drawn there.
            float dividerX = lastX_All - (E >> 1);
            canvas.drawLine(Math.round(dividerX), getHeight(), Math.round(dividerX), 0, mAxisLinePaint);
            if (is2d == true && mIsSetLowBitAmbient == false) {
                canvas.drawRect(0, centerY - (mAxisHeight >> 1), dividerX,
                        centerY + (mAxisHeight >> 1), mBackgroundPaint);
            }

            float sideAll;
            // Column width is 3.4 icon sizes each on round screens; otherwise each column takes
            // half the space right of the divider. A 320 px wide square screen with the divider at
            // 200 gives two 60 px columns.
            if (mIsRoundWearDevice == true) {
                sideAll = (3.4f * mIconSize);
            } else {
                sideAll = (getWidth() - dividerX) * 0.5f;
            }
            float centerX_temp = dividerX + sideAll * 0.5f;
            // Vertical start that centres the icon, three text lines and three paddings: with
            // height 320, icon 40, text 12 and PADDING 4, (320 − 40 − 36 − 12) / 2 = 116.
            float sideY = (getHeight() - mIconSize - (mTextHeight_Top * 3) - (PADDING * 3)) * 0.5f;
            if (mTommorowWeatherIcon != null) {
                // The icon is centred in its column. Each text baseline adds mTextHeight to the
                // top of its line.
                canvas.drawBitmap(mTommorowWeatherIcon, dividerX + ((sideAll - mTommorowWeatherIcon.getWidth()) * 0.5f), sideY, null);
            }
            sideY = sideY + mIconSize + PADDING;
            canvas.drawText(mTommorowHighTemp + DEGREE, centerX_temp, sideY + mTextHeight, mTextPaint);
            sideY = sideY + mTextHeight_Top + PADDING;
            canvas.drawText(mTommorowLowTemp + DEGREE, centerX_temp, sideY + mTextHeight, mTextPaint);
            sideY = sideY + mTextHeight_Top + PADDING;
            canvas.drawText(mTommorowWeekdayName, centerX_temp, sideY + mTextHeight, mTextPaint);

            // The second column starts at the right edge of the first and gets its own divider
            // line.
            dividerX += sideAll;
            canvas.drawLine(Math.round(dividerX), getHeight(), Math.round(dividerX), 0, mAxisLinePaint);
            centerX_temp = dividerX + sideAll * 0.5f;
            sideY = (getHeight() - mIconSize - (mTextHeight_Top * 3) - (PADDING * 3)) * 0.5f;
            if (mAfterTommorowWeatherIcon != null) {
                canvas.drawBitmap(mAfterTommorowWeatherIcon, dividerX + ((sideAll - mAfterTommorowWeatherIcon.getWidth()) * 0.5f), sideY, null);
            }
            sideY = sideY + mIconSize + PADDING;
            canvas.drawText(mAfterTommorowHighTemp + DEGREE, centerX_temp, sideY + mTextHeight, mTextPaint);
            sideY = sideY + mTextHeight_Top + PADDING;
            canvas.drawText(mAfterTommorowLowTemp + DEGREE, centerX_temp, sideY + mTextHeight, mTextPaint);
            sideY = sideY + mTextHeight_Top + PADDING;
            canvas.drawText(mAfterTommorowWeekdayName, centerX_temp, sideY + mTextHeight, mTextPaint);
        }

        PointF point = null;
        PointF point2 = null;

        // Area path: after moving to slot 0, each step i adds two quadratic pieces, one to the
        // midpoint of slots i and i+1 and one on to slot i+1. Their control points lie at the
        // height of each end, so the outline flattens around every sample.
        mPath.reset();

        // Top - bottom chart (filled)
        for (int i = 0; i < count && i < lastIndex; i++) {
            point = mBottomChartPoints_Top[i];

            // Axis labels are drawn here, at the labelled slots. The baseline is moved down half a
            // text height so the text is vertically centred on the strip.
            if (canDrawAxisLegend(i) == true) {
                // Draw axis label
                canvas.drawText(mAxisNameValues[i], point.x, ((int) mAxisTextHeight >> 1) + centerY, mAxisTextPaint);
            }

            if (i == 0) {
                mPath.moveTo(point.x, point.y);
            } else if (i < (is2d == true ? lastIndex : count - 1)) {
                point2 = mBottomChartPoints_Top[i + 1];
                mMiddle.x = (point.x + point2.x) / 2;
                mMiddle.y = (point.y + point2.y) / 2;

                if (mUseQuadCurve == true) {
                    mPath.quadTo((point.x + mMiddle.x) / 2, point.y, mMiddle.x, mMiddle.y);
                    mPath.quadTo((mMiddle.x + point2.x) / 2, point2.y, point2.x, point2.y);
                } else {
                    mPath.cubicTo(point.x, point.y, mMiddle.x, mMiddle.y, point2.x, point2.y);
                }
            }
        }

        // Closes the area: down to the baseline 1 px left of the last point, back along the
        // baseline to the first x, then up to the first point.
        PointF pointFirst = mBottomChartPoints_Top[0];

        // point2 is null when no curve step ran, for example with two slots; the last visited
        // point is used then.
        mPath.lineTo(point2 != null ? point2.x - 1 : point.x - 1, startY);
        mPath.lineTo(pointFirst.x, startY);
        mPath.lineTo(pointFirst.x, pointFirst.y);

        canvas.drawPath(mPath, mBottomChartPaint_Top);

        // Top - precipitation bars
        if (mIsBottomChartTypePOP_Top == true) {
            // The bars reuse mPath as separate vertical segments and skip slot 0 at the left edge.
            // A zero amount gives equal ends and no segment.
            mPath.reset();

            for (int i = 0; i < count && i < lastIndex; i++) {
                if (i == 0) {
                    continue;
                }

                point = mBottomQpfChartPoints[i];

                float maxY = Math.max(startY, point.y);
                float minY = Math.min(startY, point.y);

                if (minY < maxY) {
                    mPath.moveTo(point.x, maxY);
                    mPath.lineTo(point.x, minY);
                }
            }

            canvas.drawPath(mPath, mQpfChartPaint);
        }

        // Top - top chart (line)
        mPath.reset();

        // Upper line: between each pair of neighbouring knots, 40 samples come from
        // CardinalSplineUtils with tension 0.5, using the knots before and after as outer control
        // points. At the ends the endpoint itself replaces the missing neighbour. In 2d, sampling
        // stops at lastX_All.
        PointF point1 = null;
        for (int i = 0; i < mForecastShortSize && isChartSupported_Top() == true; i++) {
            if (i < mForecastShortSize - 1) {
                PointF cp1;
                PointF cp2;

                point1 = mShortPoints_Top[i];
                if (is2d == true && point1.x >= lastX_All) {
                    break;
                }
                if (i == 0) {
                    cp1 = mShortPoints_Top[i];
                } else {
                    cp1 = mShortPoints_Top[i - 1];
                }
                if (i == mForecastShortSize - 2) {
                    cp2 = mShortPoints_Top[i + 1];
                } else {
                    cp2 = mShortPoints_Top[i + 2];
                }
                PointF next = mShortPoints_Top[i + 1];

                for (int j = 0; j < 40; j++) {
                    float x = CardinalSplineUtils.getCardinalSplinePoint(cp1.x, point1.x,
                            next.x, cp2.x, 40, j, "easeinout", 0.5f);
                    float y = CardinalSplineUtils.getCardinalSplinePoint(cp1.y, point1.y,
                            next.y, cp2.y, 40, j, "easeinout", 0.5f);

                    if (is2d == true && x >= lastX_All) {
                        break;
                    }
                    if (i == 0 && j == 0) {
                        mPath.moveTo(x, y);
                    } else {
                        mPath.lineTo(x, y);
                    }
                }
            }

            // Vertical guide lines run from the current knot down to the baseline, with zero
            // length when the point is already below it. They are left out in 7d, in low-bit
            // ambient and with burn-in protection.
            if (mIsSetLowBitAmbient == false && mIsSetBurnInProtection == false) {
                if (i != 0 && mIsForecastPeriod7d == false) {
                    // Draw vertical lines under points on graph
                    canvas.drawLine(Math.round(point1.x), point1.y, Math.round(point1.x),
                            (point1.y < startY) ? startY : point1.y, mAxisLinePaint);
                }
            }
        }

        canvas.drawPath(mPath, mTopChartLinePaint_Top);

        Paint paint = mValueTextPaint_Top;

        // Draw text
        int iconIndex = 0;
        // Icons and values for the upper panel, limited to slots before lastIndex.
        for (int j = 0; j < count && j < lastIndex; j++) {
            point = mPoints_Top[j];

            if (mSunPhase != null && mIsForecastPeriod7d == false) {
                // Sunrise and sunset icons stand on the baseline at the slot whose hour matches.
                // They shift right by the minutes as a fraction of a column, so 6:30 moves half a
                // column, E/2.
                int hourOfGraph = mAxisIntValues[j];
                // Draw sunrise
                if (hourOfGraph == mSunPhase.getSunriseHour()) {
                    canvas.drawBitmap(mSunriseBitmap,
                            point.x - (mSunriseBitmap.getWidth() >> 1) + mSunPhase.getSunriseMinute() / 60.0f * E,
                            startY - mSunriseBitmap.getHeight(), null);
                }
                // Draw sunset
                else if (hourOfGraph == mSunPhase.getSunsetHour()) {
                    canvas.drawBitmap(mSunsetBitmap,
                            point.x - (mSunsetBitmap.getWidth() >> 1) + mSunPhase.getSunsetMinute() / 60.0f * E,
                            startY - mSunsetBitmap.getHeight(), null);
                }
            }

            if (canDrawAxisLegend(j) == true) {
                // Temperature, dew point and wind values are rounded, so 12.6 gives "13°".
                // Pressure is cut to an int in metric and printed as the full float in English
                // units.
                if (mIsTopChartTypeTemperature_Top == true) {
                    value = Math.round(mValues_Top[j]) + DEGREE;
                } else if (mIsTopChartTypeDewPoint_Top == true) {
                    value = Math.round(mValues_Top[j]) + DEGREE;
                } else if (mIsTopChartTypeWindSpeed_Top == true) {
                    value = String.valueOf(Math.round(mValues_Top[j]));
                } else if (mIsTopChartTypeMSLP_Top == true) {
                    value = mIsUnitsMetric ? String.valueOf((int) mValues_Top[j]) : String.valueOf(mValues_Top[j]);
                }

                // iconIndex moves on only at labelled slots, in step with how setDataProvider
                // filled the icon arrays with k.
                Bitmap b = mIconValues_Top[iconIndex];
                // The value text sits three paddings above the point, and a weather icon goes
                // above the text with one padding between. A wind icon is instead centred on the
                // point and tinted by mWindIconPaint.
                float textY = point.y - (PADDING * 3);
                if (b != null) {
                    if (mIsTopChartTypeWindSpeed_Top == true) {
                        canvas.drawBitmap(b, (int) (point.x - (b.getWidth() >> 1)), (int) (point.y - (b.getHeight() >> 1)),
                                mWindIconColor == -1 ? null : mWindIconPaint);
                    } else {
                        canvas.drawBitmap(b, (int) (point.x - (b.getWidth() >> 1)), (int) (textY - mTextHeight_Top - b.getHeight() - PADDING),
                                null);
                    }
                }

                // In 7d, dew-point and pressure charts draw no value text.
                if (isChartSupported_Top() == true) {
                    canvas.drawText(value, point.x, textY, paint);
                }

                if (mIsForecastPeriod7d == true && mIsTopChartTypeTemperature_Top == true) {
                    // The 7d low sits one text height plus a padding below the high's point,
                    // clamped so it never drops below the baseline.
                    float lowY = point.y + mLowTemperatureTextHeight + PADDING;
                    if (lowY > startY) {
                        lowY = startY;
                    }

                    value = Math.round(mTemperatureValues_2_Top[j]) + DEGREE;
                    canvas.drawText(value, point.x, lowY, mLowTemperatureWhiteTextPaint);
                }

                iconIndex++;
            }
        }

        // Bottom - point positions
        startX = getPaddingLeft();
        // The lower panel repeats the layout pass with its own cut state. mForecastShortSize is
        // reset and reused for this panel's knots.
        int lastIndex_Bottom = count - 1;
        float lastX_Bottom = -1f;

        mForecastShortSize = 0;

        int chartValue_Bottom = 0;
        dewValue = 0f;
        windValue = 0;
        tempValue = 0f;

        for (int i = 0; i < count; i++) {
            if (mIsTopChartTypeTemperature_Bottom == true) {
                tempValue = mValues_Bottom[i];
            } else if (mIsTopChartTypeDewPoint_Bottom == true) {
                dewValue = mValues_Bottom[i];
            } else if (mIsTopChartTypeWindSpeed_Bottom == true) {
                windValue = (int) mValues_Bottom[i];
            } else if (mIsTopChartTypeMSLP_Bottom == true) {
                mslpValue = mValues_Bottom[i];
            }

            if (mIsBottomChartTypePOP_Bottom == true) {
                chartValue_Bottom = mChartValues_Bottom[i];
            } else if (mIsBottomChartTypeHumidity_Bottom == true) {
                chartValue_Bottom = mChartValues_Bottom[i];
            } else if (mIsBottomChartTypeSky_Bottom == true) {
                chartValue_Bottom = mChartValues_Bottom[i];
            }

            if (mAxisNameValues[i] != null) {
                float percent = mIsBottomChartTypePOP_Bottom ? chartValue_Bottom / 100.0f
                        : mIsBottomChartTypeHumidity_Bottom ? chartValue_Bottom / 100.0f
                        : mIsBottomChartTypeSky_Bottom ? chartValue_Bottom / 100.0f : 0f;

                // The lower panel is mirrored: the maximum sits on the lower edge of the axis
                // strip and the minimum at the bottom of the view. With startY 150 and a 20 px
                // strip, ratio 1 gives y = 170 and ratio 0 gives y = 320.
                if (mIsTopChartTypeTemperature_Bottom == true) {
                    float ratio = (tempValue - mMinValue_Bottom) / (mMaxValue_Bottom - mMinValue_Bottom);
                    centerChartY = mAxisHeight + startY + (1.0f - ratio) * startY;
                } else if (mIsTopChartTypeDewPoint_Bottom == true) {
                    float ratio = (dewValue - mMinValue_Bottom) / (mMaxValue_Bottom - mMinValue_Bottom);
                    centerChartY = mAxisHeight + startY + (1.0f - ratio) * startY;
                } else if (mIsTopChartTypeWindSpeed_Bottom == true) {
                    // Wind leaves room for half an icon (at least three paddings) and for the text
                    // below the point. Pressure is lifted by one text height.
                    float ratio = (windValue - mMinValue_Bottom) / (mMaxValue_Bottom - mMinValue_Bottom);
                    centerChartY = mAxisHeight + startY
                            + (1.0f - ratio) * (startY - Math.max(mIconHeight >> 1, PADDING * 3) - mTextHeight_Bottom);
                } else if (mIsTopChartTypeMSLP_Bottom == true) {
                    centerChartY = (1.0f - (mslpValue - mMinValue_Bottom) / (mMaxValue_Bottom - mMinValue_Bottom)) * startY
                            + (mAxisHeight + startY) - mTextHeight_Bottom;
                }

                // The lower area grows downward from the axis strip by up to half a panel: 60%
                // with startY 150 reaches 170 + 45 = 215.
                float bottomChartY = mAxisHeight + startY + percent * (startY * 0.5f);

                // Center
                float centerX = (E >> 1) + startX;

                if (i == 0) {
                    centerX = 0;
                } else if (i == count - 1) {
                    centerX = width - getPaddingRight();
                }

                if (i == 0 || canDrawAxisLegend(i) == true || i == count - 1) {
                    mShortPoints_Bottom[mForecastShortSize].x = centerX;
                    mShortPoints_Bottom[mForecastShortSize].y = centerChartY;
                    mForecastShortSize++;
                }

                mPoints_Bottom[i].x = centerX;
                mPoints_Bottom[i].y = centerChartY;

                mBottomChartPoints_Bottom[i].x = centerX;
                mBottomChartPoints_Bottom[i].y = bottomChartY;

                startX = startX + E;

                // Same 2d cut as in the upper panel. The loop breaks at the first cut, so no check
                // on the stored x is needed.
                if (is2d == true && startX >= (mIsRoundWearDevice ?
                        (getWidth() * 0.63f) : (getWidth() * 0.63f))) {
                    if (canDrawAxisLegend(i) == false) {
                        mShortPoints_Bottom[mForecastShortSize].x = centerX - toPxFromDp(2);
                        mShortPoints_Bottom[mForecastShortSize].y = centerChartY;
                        mForecastShortSize++;
                    } else {
                        mShortPoints_Bottom[mForecastShortSize - 1].x -= toPxFromDp(2);
                    }
                    lastX_Bottom = startX;
                    lastIndex_Bottom = i;
                    break;
                }
            }
        }

        // Baseline for the lower charts: one pixel above the strip's lower edge, so the area and
        // the guide lines start at the strip.
        int bottomStartY = mAxisHeight + startY - 1;

        mPath.reset();

        // Bottom - bottom chart (filled)
        point2 = null;
        // Same quadratic outline as the upper area, drawn downward from the axis.
        for (int i = 0; i < count && i < lastIndex_Bottom; i++) {
            point = mBottomChartPoints_Bottom[i];

            if (i == 0) {
                mPath.moveTo(point.x, point.y);
            } else if (i < (is2d == true ? lastIndex_Bottom : count - 1)) {
                point2 = mBottomChartPoints_Bottom[i + 1];
                mMiddle.x = (point.x + point2.x) / 2;
                mMiddle.y = (point.y + point2.y) / 2;

                if (mUseQuadCurve == true) {
                    mPath.quadTo((point.x + mMiddle.x) / 2, point.y, mMiddle.x, mMiddle.y);
                    mPath.quadTo((mMiddle.x + point2.x) / 2, point2.y, point2.x, point2.y);
                } else {
                    mPath.cubicTo(point.x, point.y, mMiddle.x, mMiddle.y, point2.x, point2.y);
                }
            }
        }
        pointFirst = mBottomChartPoints_Bottom[0];

        mPath.lineTo(point2 != null ? point2.x - 1 : point.x - 1, bottomStartY);
        mPath.lineTo(pointFirst.x, bottomStartY);
        mPath.lineTo(pointFirst.x, pointFirst.y);

        canvas.drawPath(mPath, mBottomChartPaint_Bottom);

        // Bottom - top chart (line)
        mPath.reset();

        point1 = null;
        // Same cardinal spline as the upper line, using this panel's knots and cut position.
        for (int i = 0; i < mForecastShortSize && isChartSupported_Bottom() == true; i++) {
            if (i < mForecastShortSize - 1) {
                PointF cp1;
                PointF cp2;

                point1 = mShortPoints_Bottom[i];
                if (is2d == true && point1.x >= lastX_Bottom) {
                    break;
                }
                if (i == 0) {
                    cp1 = mShortPoints_Bottom[i];
                } else {
                    cp1 = mShortPoints_Bottom[i - 1];
                }
                if (i == mForecastShortSize - 2) {
                    cp2 = mShortPoints_Bottom[i + 1];
                } else {
                    cp2 = mShortPoints_Bottom[i + 2];
                }
                PointF next = mShortPoints_Bottom[i + 1];

                for (int j = 0; j < 40; j++) {
                    float x = CardinalSplineUtils.getCardinalSplinePoint(cp1.x, point1.x,
                            next.x, cp2.x, 40, j, "easeinout", 0.5f);
                    float y = CardinalSplineUtils.getCardinalSplinePoint(cp1.y, point1.y,
                            next.y, cp2.y, 40, j, "easeinout", 0.5f);

                    if (is2d == true && x >= lastX_Bottom) {
                        break;
                    }
                    if (i == 0 && j == 0) {
                        mPath.moveTo(x, y);
                    } else {
                        mPath.lineTo(x, y);
                    }
                }
            }

            if (mIsSetLowBitAmbient == false && mIsSetBurnInProtection == false) {
                // Guide lines run from the baseline down to the point and stop half a stroke width
                // short of it, so they end at the edge of the line.
                if (i != 0 && mIsForecastPeriod7d == false) {
                    // Draw vertical lines under points on graph
                    canvas.drawLine(Math.round(point1.x), bottomStartY, Math.round(point1.x),
                            point1.y - (CHART_STROKE_WIDTH >> 1), mAxisLinePaint);
                }
            }
        }

        canvas.drawPath(mPath, mTopChartLinePaint_Bottom);

        paint = mValueTextPaint_Bottom;

        // Draw text
        iconIndex = 0;
        String valueBottom = null;
        for (int j = 0; j < count && j < lastIndex_Bottom; j++) {
            point = mPoints_Bottom[j];

            if (canDrawAxisLegend(j) == true) {
                if (mIsTopChartTypeTemperature_Bottom == true) {
                    valueBottom = Math.round(mValues_Bottom[j]) + DEGREE;
                } else if (mIsTopChartTypeDewPoint_Bottom == true) {
                    valueBottom = Math.round(mValues_Bottom[j]) + DEGREE;
                } else if (mIsTopChartTypeWindSpeed_Bottom == true) {
                    valueBottom = String.valueOf(Math.round(mValues_Bottom[j]));
                } else if (mIsTopChartTypeMSLP_Bottom == true) {
                    valueBottom = mIsUnitsMetric ? String.valueOf((int) mValues_Bottom[j]) : String.valueOf(mValues_Bottom[j]);
                }

                // Icons sit three paddings below the point. For temperature and dew point the
                // value text goes below the icon, using mIconHeight for the gap. Wind and pressure
                // put the text right at iconY, since wind icons are centred on the point instead.
                Bitmap b = mIconValues_Bottom[iconIndex];
                float topStartY = point.y;

                float iconY = PADDING * 3 + topStartY;
                if (b != null) {
                    if (mIsTopChartTypeWindSpeed_Bottom == true) {
                        canvas.drawBitmap(b, (int) (point.x - (b.getWidth() >> 1)), (int) (point.y - (b.getHeight() >> 1)),
                                mWindIconColor == -1 ? null : mWindIconPaint);
                    } else {
                        canvas.drawBitmap(b, (int) (point.x - (b.getWidth() >> 1)), (int) (iconY), null);
                    }
                }

                if (isChartSupported_Bottom() == true) {
                    if (mIsTopChartTypeWindSpeed_Bottom == false && mIsTopChartTypeMSLP_Bottom == false) {
                        canvas.drawText(valueBottom, point.x, mIconHeight + iconY + mTextHeight_Bottom + PADDING, paint);
                    } else {
                        canvas.drawText(valueBottom, point.x, mTextHeight_Bottom + iconY, paint);
                    }
                }

                if (mIsForecastPeriod7d == true && mIsTopChartTypeTemperature_Bottom == true) {
                    // The 7d low goes one text height above the high's point. It is clamped to at
                    // least one text height below the baseline, so it stays clear of the axis
                    // strip.
                    float lowY = point.y - mLowTemperatureTextHeight;
                    if (lowY < bottomStartY + mLowTemperatureTextHeight) {
                        lowY = bottomStartY + mLowTemperatureTextHeight;
                    }

                    valueBottom = Math.round(mTemperatureValues_2_Bottom[j]) + DEGREE;
                    canvas.drawText(valueBottom, point.x, lowY, mLowTemperatureWhiteTextPaint);
                }

                iconIndex++;
            }
        }
    }

    /**
     * Slot 0 and the last slot never get a label, icon or value. Inner slots get them when the
     * period is 6h or 7d. For 12h, 2d, 24h and 36h they get them only when the hour is a multiple
     * of three from 0 to 24, so 15 passes and 16 fails. With an unknown period key, no slot
     * qualifies.
     */
    private boolean canDrawAxisLegend(int index) {
        if (index == 0 || index >= mForecastSize - 1) {
            return false;
        }

        int hour = mAxisIntValues[index];

        // Hourly periods other than 6h show legends only every 3 hours
        return !(mIsForecastPeriod6h == false &&
                (mIsForecastPeriod12h == false && mIsForecastPeriod2d == false ||
                        (hour != 0 && hour != 3 && hour != 6 && hour != 9 && hour != 12 &&
                                hour != 15 && hour != 18 && hour != 21 && hour != 24)) &&
                (mIsForecastPeriod24h == false && mIsForecastPeriod36h == false ||
                        (hour != 0 && hour != 3 && hour != 6 && hour != 9 && hour != 12 &&
                                hour != 15 && hour != 18 && hour != 21 && hour != 24)) &&
                mIsForecastPeriod7d == false);
    }

    /**
     * Exact, case-sensitive comparisons of the period key. The results are cached in the
     * mIsForecastPeriod flags.
     */
    private boolean isForecastPeriod6h() {
        return mForecastPeriod.equals("6h");
    }

    private boolean isForecastPeriod12h() {
        return mForecastPeriod.equals("12h");
    }

    private boolean isForecastPeriod24h() {
        return mForecastPeriod.equals("24h");
    }

    private boolean isForecastPeriod36h() {
        return mForecastPeriod.equals("36h");
    }

    private boolean isForecastPeriod2d() {
        return mForecastPeriod.equals("2d");
    }

    private boolean isForecastPeriod7d() {
        return mForecastPeriod.equals("7d");
    }

    public void setIsRoundWearDevice(boolean value) {
        mIsRoundWearDevice = value;
    }

    /**
     * Text paints lose antialiasing in low-bit ambient. Chart paints have three setups: normal
     * (antialiased, filled areas), low-bit (no antialiasing, areas outlined with hairline width 0)
     * and burn-in protection (antialiased, areas outlined 1 px wide). When both flags are set,
     * low-bit wins. Colours are chosen again each time because low-bit mode maps them to fixed
     * constants.
     */
    public void setSpecialScreen(boolean isSetLowBitAmbient, boolean isSetBurnInProtection) {
        mIsSetLowBitAmbient = isSetLowBitAmbient;
        mIsSetBurnInProtection = isSetBurnInProtection;

        if (mLowTemperatureWhiteTextPaint != null) {
            mLowTemperatureWhiteTextPaint.setAntiAlias(mIsSetLowBitAmbient == false);
        }
        if (mTextPaint != null) {
            mTextPaint.setAntiAlias(mIsSetLowBitAmbient == false);
        }
        if (mAxisTextPaint != null) {
            mAxisTextPaint.setAntiAlias(mIsSetLowBitAmbient == false);
        }
        if (mValueTextPaint_Top != null) {
            mValueTextPaint_Top.setAntiAlias(mIsSetLowBitAmbient == false);
        }
        if (mValueTextPaint_Bottom != null) {
            mValueTextPaint_Bottom.setAntiAlias(mIsSetLowBitAmbient == false);
        }

        if (mIsSetLowBitAmbient == false && mIsSetBurnInProtection == false) {
            if (mBottomChartPaint_Top != null) {
                mBottomChartPaint_Top.setAntiAlias(true);
                mBottomChartPaint_Top.setStyle(Paint.Style.FILL_AND_STROKE);
                mBottomChartPaint_Top.setStrokeWidth(0);
                mBottomChartPaint_Top.setStrokeCap(Paint.Cap.SQUARE);

                mBottomChartPaint_Top.setColor(getBottomChartPaintColor_Top());
            }

            if (mTopChartLinePaint_Top != null) {
                mTopChartLinePaint_Top.setAntiAlias(true);
                mTopChartLinePaint_Top.setStyle(Paint.Style.STROKE);
                mTopChartLinePaint_Top.setStrokeWidth(CHART_STROKE_WIDTH);
                mTopChartLinePaint_Top.setStrokeCap(Paint.Cap.ROUND);

                mTopChartLinePaint_Top.setColor(getTopChartLinePaintColor_Top());
            }

            if (mBottomChartPaint_Bottom != null) {
                mBottomChartPaint_Bottom.setAntiAlias(true);
                mBottomChartPaint_Bottom.setStyle(Paint.Style.FILL_AND_STROKE);
                mBottomChartPaint_Bottom.setStrokeWidth(0);
                mBottomChartPaint_Bottom.setStrokeCap(Paint.Cap.SQUARE);

                mBottomChartPaint_Bottom.setColor(getBottomChartPaintColor_Bottom());
            }

            if (mTopChartLinePaint_Bottom != null) {
                mTopChartLinePaint_Bottom.setAntiAlias(true);
                mTopChartLinePaint_Bottom.setStyle(Paint.Style.STROKE);
                mTopChartLinePaint_Bottom.setStrokeWidth(CHART_STROKE_WIDTH);
                mTopChartLinePaint_Bottom.setStrokeCap(Paint.Cap.ROUND);

                mTopChartLinePaint_Bottom.setColor(getTopChartLinePaintColor_Bottom());
            }
        } else if (mIsSetLowBitAmbient == true) {
            if (mBottomChartPaint_Top != null) {
                mBottomChartPaint_Top.setAntiAlias(false);
                mBottomChartPaint_Top.setStyle(Paint.Style.STROKE);
                mBottomChartPaint_Top.setStrokeWidth(0);
                mBottomChartPaint_Top.setStrokeCap(Paint.Cap.SQUARE);

                mBottomChartPaint_Top.setColor(getBottomChartPaintColor_Top());
            }

            if (mTopChartLinePaint_Top != null) {
                mTopChartLinePaint_Top.setAntiAlias(false);
                mTopChartLinePaint_Top.setStyle(Paint.Style.STROKE);
                mTopChartLinePaint_Top.setStrokeWidth(CHART_STROKE_WIDTH);
                mTopChartLinePaint_Top.setStrokeCap(Paint.Cap.ROUND);

                mTopChartLinePaint_Top.setColor(getTopChartLinePaintColor_Top());
            }

            if (mBottomChartPaint_Bottom != null) {
                mBottomChartPaint_Bottom.setAntiAlias(false);
                mBottomChartPaint_Bottom.setStyle(Paint.Style.STROKE);
                mBottomChartPaint_Bottom.setStrokeWidth(0);
                mBottomChartPaint_Bottom.setStrokeCap(Paint.Cap.SQUARE);

                mBottomChartPaint_Bottom.setColor(getBottomChartPaintColor_Bottom());
            }

            if (mTopChartLinePaint_Bottom != null) {
                mTopChartLinePaint_Bottom.setAntiAlias(false);
                mTopChartLinePaint_Bottom.setStyle(Paint.Style.STROKE);
                mTopChartLinePaint_Bottom.setStrokeWidth(CHART_STROKE_WIDTH);
                mTopChartLinePaint_Bottom.setStrokeCap(Paint.Cap.ROUND);

                mTopChartLinePaint_Bottom.setColor(getTopChartLinePaintColor_Bottom());
            }
        } else if (mIsSetBurnInProtection == true) {
            if (mBottomChartPaint_Top != null) {
                mBottomChartPaint_Top.setAntiAlias(true);
                mBottomChartPaint_Top.setStyle(Paint.Style.STROKE);
                mBottomChartPaint_Top.setStrokeWidth(1);
                mBottomChartPaint_Top.setStrokeCap(Paint.Cap.SQUARE);

                mBottomChartPaint_Top.setColor(getBottomChartPaintColor_Top());
            }

            if (mTopChartLinePaint_Top != null) {
                mTopChartLinePaint_Top.setAntiAlias(true);
                mTopChartLinePaint_Top.setStyle(Paint.Style.STROKE);
                mTopChartLinePaint_Top.setStrokeWidth(CHART_STROKE_WIDTH);
                mTopChartLinePaint_Top.setStrokeCap(Paint.Cap.ROUND);

                mTopChartLinePaint_Top.setColor(getTopChartLinePaintColor_Top());
            }

            if (mBottomChartPaint_Bottom != null) {
                mBottomChartPaint_Bottom.setAntiAlias(true);
                mBottomChartPaint_Bottom.setStyle(Paint.Style.STROKE);
                mBottomChartPaint_Bottom.setStrokeWidth(1);
                mBottomChartPaint_Bottom.setStrokeCap(Paint.Cap.SQUARE);

                mBottomChartPaint_Bottom.setColor(getBottomChartPaintColor_Bottom());
            }

            if (mTopChartLinePaint_Bottom != null) {
                mTopChartLinePaint_Bottom.setAntiAlias(true);
                mTopChartLinePaint_Bottom.setStyle(Paint.Style.STROKE);
                mTopChartLinePaint_Bottom.setStrokeWidth(CHART_STROKE_WIDTH);
                mTopChartLinePaint_Bottom.setStrokeCap(Paint.Cap.ROUND);

                mTopChartLinePaint_Bottom.setColor(getTopChartLinePaintColor_Bottom());
            }
        }
    }

    /**
     * Each predicate compares one stored type key with a fixed string. initialize and setChartType
     * cache the results in the matching flags.
     */
    protected boolean isTopChartTypeTemperature_Top() {
        return mTopChartType_Top.equals("temperature");
    }

    protected boolean isTopChartTypeNone_Top() {
        return mTopChartType_Top.equals("none");
    }

    protected boolean isTopChartTypeWindSpeed_Top() {
        return mTopChartType_Top.equals("wind_speed");
    }

    protected boolean isTopChartTypeDewPoint_Top() {
        return mTopChartType_Top.equals("dew_point");
    }

    protected boolean isTopChartTypeMSLP_Top() {
        return mTopChartType_Top.equals("mslp");
    }

    protected boolean isBottomChartTypePOP_Top() {
        return mBottomChartType_Top.equals("pop");
    }

    protected boolean isBottomChartTypeNone_Top() {
        return mBottomChartType_Top.equals("none");
    }

    protected boolean isBottomChartTypeHumidity_Top() {
        return mBottomChartType_Top.equals("humidity");
    }

    protected boolean isBottomChartTypeSky_Top() {
        return mBottomChartType_Top.equals("sky");
    }

    protected boolean isTopChartTypeTemperature_Bottom() {
        return mTopChartType_Bottom.equals("temperature");
    }

    protected boolean isTopChartTypeNone_Bottom() {
        return mTopChartType_Bottom.equals("none");
    }

    protected boolean isTopChartTypeWindSpeed_Bottom() {
        return mTopChartType_Bottom.equals("wind_speed");
    }

    protected boolean isTopChartTypeDewPoint_Bottom() {
        return mTopChartType_Bottom.equals("dew_point");
    }

    protected boolean isTopChartTypeMSLP_Bottom() {
        return mTopChartType_Bottom.equals("mslp");
    }

    protected boolean isBottomChartTypePOP_Bottom() {
        return mBottomChartType_Bottom.equals("pop");
    }

    protected boolean isBottomChartTypeNone_Bottom() {
        return mBottomChartType_Bottom.equals("none");
    }

    protected boolean isBottomChartTypeHumidity_Bottom() {
        return mBottomChartType_Bottom.equals("humidity");
    }

    protected boolean isBottomChartTypeSky_Bottom() {
        return mBottomChartType_Bottom.equals("sky");
    }

    /**
     * Rebuilds the data so icons are loaded again with the new prefix. With no model, this clears
     * the data flags.
     */
    public void setIconSet(String iconSet) {
        mIconSet = iconSet;

        setDataProvider(mWeatherModel);
    }

    /**
     * Outside 7d every line type is drawn. In 7d, dew point and pressure are hidden, because the
     * daily branch reads no values for them.
     */
    private boolean isChartSupported_Top() {
        if (mIsForecastPeriod7d == false) {
            return true;
        } else if (mIsTopChartTypeMSLP_Top == true || mIsTopChartTypeDewPoint_Top == true) {
            return false;
        }

        return true;
    }

    /**
     * Lower-panel version of isChartSupported_Top.
     */
    private boolean isChartSupported_Bottom() {
        if (mIsForecastPeriod7d == false) {
            return true;
        } else if (mIsTopChartTypeMSLP_Bottom || mIsTopChartTypeDewPoint_Bottom == true) {
            return false;
        }

        return true;
    }

    public void setIsOfflineMode(boolean value) {
        mIsOfflineMode = value;
    }

    /**
     * True inside the middle band of the width, bounds excluded. y is not checked.
     */
    public boolean isOnActiveChartTypeTap(float x, float y) {
        int left = (int) (getWidth() * TAP_PERIOD_LEFT_LIMIT);
        int right = (int) (getWidth() * TAP_PERIOD_RIGHT_LIMIT);

        boolean result = (x > left && x < right);

        return result;
    }

    /**
     * Middle band and the upper half of the upper panel. With height 320 and a 20 px strip the
     * panel height is 150, so y must be below 75. mAxisHeight comes from the last drawView.
     */
    public boolean isOnActiveChartTypeTopTap_Top(float x, float y) {
        int left = (int) (getWidth() * TAP_PERIOD_LEFT_LIMIT);
        int right = (int) (getWidth() * TAP_PERIOD_RIGHT_LIMIT);

        int topChartHeight = (getHeight() >> 1) - (mAxisHeight >> 1);

        boolean result = (x > left && x < right) &&
                (y < topChartHeight >> 1);

        return result;
    }

    /**
     * Middle band and the lower half of the upper panel, which with the numbers above is 75 ≤ y <
     * 150.
     */
    public boolean isOnActiveChartTypeTap_Top(float x, float y) {
        int left = (int) (getWidth() * TAP_PERIOD_LEFT_LIMIT);
        int right = (int) (getWidth() * TAP_PERIOD_RIGHT_LIMIT);

        int topChartHeight = (getHeight() >> 1) - (mAxisHeight >> 1);

        boolean result = (x > left && x < right) &&
                (y >= topChartHeight >> 1 && y < topChartHeight);

        return result;
    }

    /**
     * Computes the same band as isOnActiveChartTypeTap_Top: 75 ≤ y < 150 in the example above.
     */
    public boolean isOnActiveChartTypeBottomTap_Top(float x, float y) {
        int left = (int) (getWidth() * TAP_PERIOD_LEFT_LIMIT);
        int right = (int) (getWidth() * TAP_PERIOD_RIGHT_LIMIT);

        int bottomChartHeight = (getHeight() >> 1) - (mAxisHeight >> 1);

        boolean result = (x > left && x < right) &&
                (y >= bottomChartHeight >> 1 && y < bottomChartHeight);

        return result;
    }

    /**
     * The left zone includes its limit, so at width 400 the point x = 100 counts here and not in
     * the middle band.
     */
    public boolean isOnActiveCustomForecastPeriodLeftTap(float x, float y) {
        int limit = (int) (getWidth() * TAP_PERIOD_LEFT_LIMIT);

        return (x <= limit);
    }

    /**
     * The right zone likewise includes its limit, x = 300 at width 400.
     */
    public boolean isOnActiveCustomForecastPeriodRightTap(float x, float y) {
        int limit = (int) (getWidth() * TAP_PERIOD_RIGHT_LIMIT);

        return (x >= limit);
    }

    public void setIsInAmbientMode(boolean value) {
        mIsInAmbientMode = value;
    }

    /**
     * Takes effect on the next setSettings call, which then reads the ambient forecast period.
     */
    public void setIsActiveModeInAmbientMode(boolean value) {
        mIsActiveModeInAmbientMode = value;
    }
}
