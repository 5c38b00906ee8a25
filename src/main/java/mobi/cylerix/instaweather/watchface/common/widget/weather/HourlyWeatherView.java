/*
 * Renders a watch-face forecast chart onto a Canvas. It draws a top line for temperature, wind
 * speed, dew point or pressure, a bottom area for precipitation chance, humidity or sky, and
 * precipitation-amount bars. It also draws hour or weekday labels with icons and, for the "2d"
 * period, a side panel for the next two days. setDataProvider reads a WeatherModel into parallel
 * arrays sized to the chosen period, and draw turns those arrays into points and paths through
 * drawView, or drawViewSimple for the "temperature_simple" type. The setters keep boolean flags
 * derived from the period, chart-type and style strings and recompute paint colours from them;
 * then they either reload data or invalidate and turn off the drawing cache so the next draw
 * renders again. Settings and the ambient flags must be in place before setDataProvider, because
 * it reads the period, units, time format and wind unit while building the arrays.
 */
package mobi.cylerix.instaweather.watchface.common.widget.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

@SuppressWarnings("unused")
public class HourlyWeatherView extends CanvasView {

    /**
     * Gap in pixels between text rows, icons and the chart band. Every chart point gets it added
     * to its y, and the gridlines add it once more so they line up with the points.
     */
    private final int PADDING = toPxFromDp(4);
    private static final String DEGREE = "\u00B0";
    /**
     * Fractions of the view width that split the tap zones. With a 320 px wide view, x up to 80 is
     * a left tap and x from 240 is a right tap. The band strictly between them is split at half
     * the height into top and bottom chart-type taps.
     */
    private static final float TAP_PERIOD_LEFT_LIMIT = 0.25f;
    private static final float TAP_PERIOD_RIGHT_LIMIT = 0.75f;

    /**
     * Values accepted by setStyle. mStyle is compared against them by the isStyle* helpers, and
     * the background, axis bar, icon row and axis text colour are all chosen from those helpers.
     */
    public static final int STYLE_DIMMED = 1;
    public static final int STYLE_ACTIVE_BLACK = 2;
    public static final int STYLE_ACTIVE = 3;
    public static final int STYLE_HOURLY_FORECAST_WATCHFACE = 4;
    public static final int STYLE_HOURLY_FORECAST_WATCHFACE_NO_BOTTOM_BAR = 5;

    /**
     * Equals the 0 that drawView and drawViewSimple test mChartItemStep against. A zero step makes
     * the column width follow the view width instead of a fixed pixel step.
     */
    public static final int STEP_SIZE_DYNAMIC = 0;

    /**
     * Recorded only by setSize to notice a change; drawing reads getWidth and getHeight instead.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Set by setDataProvider, and true only when the matching list has at least two entries. draw
     * returns early when the flag for the current period's list is false.
     */
    private boolean mHasHourlyForecast = false;
    private boolean mHasForecast10Days = false;
    private boolean mIsUnitsMetric = true;
    /**
     * Chooses two quadTo pieces per step for the bottom area instead of one cubicTo; nothing in
     * this class changes it from true.
     */
    private boolean mUseQuadCurve = true;
    private boolean mIsTimeFormat24h = true;

    /**
     * Starts as STYLE_DIMMED, so until setStyle runs the view draws without the background
     * rectangle and without the bottom axis bar.
     */
    private int mStyle = STYLE_DIMMED;
    private boolean mIsRoundWearDevice;

    /**
     * Current forecast period key. The mIsForecastPeriod* flags are copies of comparisons against
     * it and must be recomputed whenever it changes, because the loading and drawing code reads
     * only the flags.
     */
    private String mForecastPeriod;
    /**
     * Column count used by the two dynamic periods. It is copied into mMaxForecastSize only when
     * updateCustomPeriod runs, which happens when the period changes in setSettings.
     */
    private int mCustomMaxForecastSize = 10;
    /**
     * Together with mItemsInPeriod, sets how many entries are loaded: mItemsInPeriod ×
     * mMaxForecastSize. The defaults 6 and 3 are the 12h values, matching the "12h" period that
     * initialize sets without calling updateCustomPeriod.
     */
    private int mMaxForecastSize = 6;
    /**
     * Length of every per-entry array built by setDataProvider, capped by the number of entries
     * the forecast actually has. It is 0 until a load succeeds, which makes draw return early.
     */
    private int mForecastSize;
    /**
     * Number of mShortPoints filled during the current drawView or drawViewSimple pass; the
     * top-line spline walks only these points.
     */
    private int mForecastShortSize;
    private int mItemsInPeriod = 3;
    /**
     * Cached results of the isForecastPeriod* checks. At most one is true, because each compares
     * mForecastPeriod with a different string.
     */
    private boolean mIsForecastPeriod6h = false;
    private boolean mIsForecastPeriod12h = false;
    private boolean mIsForecastPeriod24h = false;
    private boolean mIsForecastPeriod36h = false;
    private boolean mIsForecastPeriod2d = false;
    private boolean mIsForecastPeriod7d = false;
    private boolean mIsForecastPeriodHourlyDynamic = false;
    private boolean mIsForecastPeriodDailyDynamic = false;
    private boolean mHasPeekCard = false;
    private boolean mIsOfflineMode = false;

    /**
     * Screen modes set by setSpecialScreen; they choose paint styles, anti-aliasing and colours.
     * In drawView, low-bit also hides the bottom axis bar, and either flag hides the vertical drop
     * lines.
     */
    private boolean mIsSetBurnInProtection;
    private boolean mIsSetLowBitAmbient;
    /**
     * Used by setSettings to choose between the active and ambient forecast periods;
     * mIsInAmbientMode also hides the horizontal gridlines. Neither setter reloads anything, so
     * both must be set before setSettings for the period choice to follow.
     */
    private boolean mIsInAmbientMode = false;
    private boolean mIsActiveModeInAmbientMode = false;
    private boolean mIsPhotoBackgroundStyle = false;
    /**
     * Lets the dimmed style draw forecast icons above the values, as the watch-face styles do.
     */
    private boolean mCanShowForecastIconOnAmbient = false;
    /**
     * Pixel y positions of the 100 %, 50 % and 0 % gridlines. drawView recomputes them for every
     * entry and reads them after its point loop.
     */
    private int[] mHorizontalAxisPosY;

    /**
     * Chart type keys. As with the period, the boolean flags below are derived from them and
     * refreshed together in initialize and setChartType.
     */
    private String mTopChartType;
    private String mBottomChartType;

    private boolean mIsTopChartTypeNone;
    private boolean mIsTopChartTypeTemperature;
    private boolean mIsTopChartTypeTemperature_Simple;
    private boolean mIsTopChartTypeWindSpeed;
    private boolean mIsTopChartTypeDewPoint;
    private boolean mIsTopChartTypeMSLP;

    private boolean mIsBottomChartTypePOP;
    private boolean mIsBottomChartTypeNone;
    private boolean mIsBottomChartTypeHumidity;
    private boolean mIsBottomChartTypeSky;

    /**
     * Prefixes passed to WeatherIconUtils when icons are built. A change only shows after the next
     * setDataProvider, which recreates the bitmaps.
     */
    private String mWeatherIconStyle = "svg_mini_";
    private String mWindIconStyle = "svg_mini_";

    /**
     * Size of the first non-null icon of the last load, or -1 when none was found. The watch-face
     * styles shift the whole chart down by mIconHeight to make room for the icon row.
     */
    private int mIconWidth;
    private int mIconHeight;
    /**
     * High and low temperatures and weekday names of daily entries 1 and 2. They are filled only
     * for the 2d period and drawn in the side panel.
     */
    private int mAfterTommorowHighTemp;
    private int mAfterTommorowLowTemp;
    private int mTommorowHighTemp;
    private int mTommorowLowTemp;
    /**
     * Text measurements taken on the first labelled entry of each draw pass; they size the chart
     * band and the axis bar.
     */
    private float mAxisHeight;
    private float mAxisTextHeight;
    private float mTextHeight;
    private float mLowTemperatureTextHeight;
    private float mWhiteTextHeight;

    /**
     * Icons for labelled columns only. In hourly loads they are stored in the order found rather
     * than by entry index, and the label loops read them with their own running counter.
     */
    private Bitmap[] mIconValues;
    /**
     * Top-chart values per entry, in the units chosen in settings; for daily periods slot 0
     * repeats slot 1.
     */
    private float[] mValues;
    /**
     * Precipitation amounts per entry, filled for the pop bottom chart and for temperature_simple.
     * drawView scales them against mQpfMinValue..mQpfMaxValue.
     */
    private float[] mQpfValues;
    /**
     * Daily low temperatures. Only the daily branch of setDataProvider fills them, and they are
     * drawn below each point.
     */
    private float[] mTemperatureValues_2;
    /**
     * Bottom-chart percentages per entry (precipitation chance, humidity or sky). drawView divides
     * them by 100 to get the area height.
     */
    private int[] mChartValues;
    /**
     * Hour of day for hourly entries or day of month for daily ones; canDrawAxisLegend and the
     * sunrise/sunset check read it.
     */
    private int[] mAxisIntValues;
    /**
     * Axis label per entry. Any entry whose label is null gets no point in a draw pass.
     */
    private String[] mAxisNameValues;
    private String mAfterTommorowWeekdayName;
    private String mTommorowWeekdayName;
    /**
     * Range of the top-chart values after setDataProvider has lowered the minimum. drawView maps
     * each value to (v − min) / (max − min) of the band height.
     */
    private float mMinValue;
    private float mMaxValue;
    /**
     * Fixed scale for precipitation bars: 0 to 10 in metric and 0 to 0.5 in English units.
     */
    private float mQpfMinValue;
    private float mQpfMaxValue;

    /**
     * Inset applied to the top and bottom text rows of drawViewSimple only.
     */
    private int mSimpleViewVPadding = 0;
    /**
     * Set by setWhiteColorStyle. The wind and pressure top-line colours and the tinted wind icons
     * depend on it.
     */
    private boolean mIsWhiteColorStyle = false;

    /**
     * Paints are created once in initialize and changed by the setters. destroy sets most of them
     * to null, so setters that use them without a null check (setWhiteColorStyle, and
     * setChartType's text-size step) must not run after destroy.
     */
    private Paint mTextPaint;
    private Paint mWhiteTextPaint;
    private Paint mLowTemperatureWhiteTextPaint;
    private Paint mBlackTextPaint;
    private Paint mWhitePaint;
    private Paint mDarkGreyPaint;
    private Paint mBlackPaint;
    private Paint mBackgroundPaint;
    private Paint mAxisTextPaint;
    private Paint mAxisLinePaint;
    private Paint mHorizontalAxisLinePaint;
    private Paint mAxisWhiteLinePaint;
    private Paint mBottomChartPaint;
    private Paint mQpfChartPaint;
    private Paint mTopChartLinePaint;
    private Paint mTopChartLineStrokePaint;
    private Paint mBitmapPaint;
    /**
     * Shared path, reset before each figure in drawView: first the bottom area, then each
     * precipitation bar, then the top line.
     */
    private Path mPath;
    private Rect mTextBounds;
    /**
     * Where each entry's top-chart value sits. x is the column centre, except that the first entry
     * is pinned to 0 and the last to the right edge.
     */
    private PointF[] mPoints;
    /**
     * The first point, every labelled column's point and the last point. The top line is drawn as
     * a spline through only these.
     */
    private PointF[] mShortPoints;
    /**
     * Outline points of the bottom area, one per entry.
     */
    private PointF[] mBottomChartPoints;
    /**
     * Top of each precipitation bar; filled only for the pop bottom chart.
     */
    private PointF[] mBottomQpfChartPoints;
    /**
     * Scratch midpoint between two bottom-area points, reused so drawing does not allocate.
     */
    private PointF mMiddle;

    /**
     * Must be set before loading a wind-speed chart, because the wind unit comes from these
     * settings rather than from mIsUnitsMetric.
     */
    private SettingsVO mSettings;

    private HourlyForecastVO mHourlyForecast;
    private SimpleForecastVO mForecast10Days;
    private SunPhaseVO mSunPhase;

    /**
     * Built once in initialize at mSunsetSunriseIconSize and recycled only in destroy.
     */
    private Bitmap mSunriseBitmap;
    private Bitmap mSunsetBitmap;

    /**
     * Icons for the 2d side panel; releaseIcons recycles them before every load.
     */
    private Bitmap mTommorowWeatherIcon;
    private Bitmap mAfterTommorowWeatherIcon;

    /**
     * Sizes given to the constructor: icon side length, value and axis text sizes, and
     * sunrise/sunset icon side length.
     */
    private int mChartIconSize;
    private int mSunsetSunriseIconSize;
    private float mChartValuesTextSize;
    private float mChartValuesSmallTextSize;
    private float mChartAxisTextSize;
    /**
     * Fixed column width in pixels, or 0 (STEP_SIZE_DYNAMIC) to divide the available width by the
     * entry count.
     */
    private int mChartItemStep;

    /**
     * Last valid model. It is kept so setChartType and updateCustomPeriod can reload without the
     * caller. It becomes null after an invalid model, which makes draw return early.
     */
    private WeatherModel mWeatherModel;

    /**
     * Stores the sizes, then calls initialize, which builds paints and bitmaps from them. The
     * small value text is 80 % of the value text, so 20 px gives 16 px for low temperatures and
     * pressure values.
     */
    public HourlyWeatherView(Context context, int chartIconSize, float chartValuesTextSize, float chartAxisTextSize,
                             int sunsetSunriseIconSize, int chartItemStep) {
        super(context);

        mChartIconSize = chartIconSize;
        mSunsetSunriseIconSize = sunsetSunriseIconSize;
        mChartValuesTextSize = chartValuesTextSize;
        mChartValuesSmallTextSize = mChartValuesTextSize * 0.8f;
        mChartAxisTextSize = chartAxisTextSize;
        mChartItemStep = chartItemStep;

        initialize();
    }

    /**
     * Read only by drawViewSimple; no redraw is requested here.
     */
    public void setSimpleViewVPadding(int simpleViewVPadding) {
        mSimpleViewVPadding = simpleViewVPadding;
    }

    /**
     * Takes effect only through updateCustomPeriod, so it must be set before the dynamic period is
     * selected in setSettings. Setting it later while the period stays the same has no effect.
     */
    public void setCustomMaxForecastSize(int customMaxForecastSize) {
        mCustomMaxForecastSize = customMaxForecastSize;
    }

    /**
     * Applies from the next setDataProvider; icons already built keep the old style.
     */
    public void setWeatherIconStyle(String weatherIconStyle) {
        mWeatherIconStyle = weatherIconStyle;
    }

    public void setWindIconStyle(String windIconStyle) {
        mWindIconStyle = windIconStyle;
    }

    /**
     * Recycles every bitmap and drops the data and most paints. Afterwards draw returns early
     * because mWeatherModel is null.
     */
    @Override
    public void destroy() {
        super.destroy();

        // Must run while mIconValues still exists; it recycles the forecast icons and both
        // side-panel icons.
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

        mValues = null;
        mQpfValues = null;
        mTemperatureValues_2 = null;
        mAxisNameValues = null;
        mAxisIntValues = null;
        mChartValues = null;

        mPoints = null;
        mBottomChartPoints = null;
        mBottomQpfChartPoints = null;

        mPath = null;

        mMiddle = null;

        mTextBounds = null;

        mWhiteTextPaint = null;
        mTextPaint = null;
        mLowTemperatureWhiteTextPaint = null;
        mAxisTextPaint = null;
        mAxisLinePaint = null;
        mHorizontalAxisLinePaint = null;
        mAxisWhiteLinePaint = null;
        mTopChartLineStrokePaint = null;
        mTopChartLinePaint = null;
        mBottomChartPaint = null;
        mQpfChartPaint = null;

        mWeatherModel = null;
    }

    /**
     * Sets the default period "12h" and the chart types "temperature" over "pop", derives their
     * flags, then builds the paints and the sunrise and sunset bitmaps. The flags must be set
     * before the paints because the colour getters read them. At this point both screen-mode flags
     * are still false, so the normal colours are chosen.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void initialize() {
        super.initialize();

        // Three gridlines: top, middle and bottom of the chart band.
        mHorizontalAxisPosY = new int[3];

        mForecastPeriod = "12h";

        // Every period flag is recomputed, not just the new one, so no earlier flag stays true.
        mIsForecastPeriod6h = isForecastPeriod6h();
        mIsForecastPeriod12h = isForecastPeriod12h();
        mIsForecastPeriod24h = isForecastPeriod24h();
        mIsForecastPeriod36h = isForecastPeriod36h();
        mIsForecastPeriod2d = isForecastPeriod2d();
        mIsForecastPeriod7d = isForecastPeriod7d();
        mIsForecastPeriodDailyDynamic = isForecastPeriodDailyDynamic();
        mIsForecastPeriodHourlyDynamic = isForecastPeriodHourlyDynamic();

        mTopChartType = "temperature";
        mBottomChartType = "pop";

        mIsTopChartTypeNone = isTopChartTypeNone();
        mIsTopChartTypeTemperature = isTopChartTypeTemperature();
        mIsTopChartTypeTemperature_Simple = isTopChartTypeTemperature_Simple();
        mIsTopChartTypeWindSpeed = isTopChartTypeWindSpeed();
        mIsTopChartTypeDewPoint = isTopChartTypeDewPoint();
        mIsTopChartTypeMSLP = isTopChartTypeMSLP();

        mIsBottomChartTypePOP = isBottomChartTypePOP();
        mIsBottomChartTypeNone = isBottomChartTypeNone();
        mIsBottomChartTypeHumidity = isBottomChartTypeHumidity();
        mIsBottomChartTypeSky = isBottomChartTypeSky();

        // Reused by every text measurement so no Rect is allocated per call.
        mTextBounds = new Rect();

        mMiddle = new PointF();

        // Axis labels are centred on their column's x.
        mAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
        mAxisTextPaint.setTypeface(RobotoFontFamily.createRobotoLight());
        mAxisTextPaint.setTextSize(mChartAxisTextSize);
        mAxisTextPaint.setColor(-1118482);

        mDarkGreyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDarkGreyPaint.setStyle(Paint.Style.FILL);
        mDarkGreyPaint.setColor(-14539224);

        mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhitePaint.setAlpha(190);
        mWhitePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setColor(Color.WHITE);

        mBlackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlackPaint.setStyle(Paint.Style.FILL);
        mBlackPaint.setColor(1073741824);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(1610612736);

        // FILL_AND_STROKE with width 0 fills the closed bottom-area path. setSpecialScreen
        // switches it to an outline for low-bit and burn-in screens.
        mBottomChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomChartPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBottomChartPaint.setStrokeWidth(0.0f);
        mBottomChartPaint.setStrokeCap(Paint.Cap.SQUARE);
        mBottomChartPaint.setColor(getBottomChartPaintColor());

        // Base colour for precipitation bars; drawView replaces it for each bar based on the
        // amount.
        mQpfChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mQpfChartPaint.setStyle(Paint.Style.FILL);
        mQpfChartPaint.setStrokeWidth(0.0f);
        mQpfChartPaint.setColor(getQpfChartPaintColor());

        mAxisLinePaint = new Paint();
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStrokeWidth(toPxFromDp(1));
        mAxisLinePaint.setColor(1090519039);

        mHorizontalAxisLinePaint = new Paint();
        mHorizontalAxisLinePaint.setStyle(Paint.Style.STROKE);
        mHorizontalAxisLinePaint.setStrokeWidth(toPxFromDp(1));
        mHorizontalAxisLinePaint.setColor(352321535);

        mAxisWhiteLinePaint = new Paint();
        mAxisWhiteLinePaint.setStyle(Paint.Style.STROKE);
        mAxisWhiteLinePaint.setStrokeWidth(toPxFromDp(1));
        mAxisWhiteLinePaint.setColor(1090519039);

        mWhiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWhiteTextPaint.setTextAlign(Paint.Align.CENTER);
        mWhiteTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mWhiteTextPaint.setTextSize(mChartValuesTextSize);
        mWhiteTextPaint.setColor(Color.WHITE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mTextPaint.setTextSize(mChartValuesTextSize);
        mTextPaint.setColor(Color.WHITE);

        mLowTemperatureWhiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLowTemperatureWhiteTextPaint.setTextAlign(Paint.Align.CENTER);
        mLowTemperatureWhiteTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mLowTemperatureWhiteTextPaint.setTextSize(mChartValuesSmallTextSize);
        mLowTemperatureWhiteTextPaint.setColor(Color.WHITE);

        mBlackTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlackTextPaint.setTextAlign(Paint.Align.CENTER);
        mBlackTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mBlackTextPaint.setTextSize(mChartValuesTextSize);
        mBlackTextPaint.setColor(-12303292);

        // The top line is drawn twice: first with the 3 dp stroke paint, then with this 2 dp paint
        // over it. getTopChartLineStrokePaintColor returns the same colour as the line colour, so
        // the two paints differ only in width.
        mTopChartLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTopChartLinePaint.setStyle(Paint.Style.STROKE);
        mTopChartLinePaint.setStrokeWidth(toPxFromDp(2));
        mTopChartLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mTopChartLinePaint.setColor(getTopChartLinePaintColor());

        mTopChartLineStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTopChartLineStrokePaint.setStyle(Paint.Style.STROKE);
        mTopChartLineStrokePaint.setStrokeWidth(toPxFromDp(3));
        mTopChartLineStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mTopChartLineStrokePaint.setColor(getTopChartLineStrokePaintColor());

        // Left plain here. setBitmapPaintColor gives it a tint that is used only for wind icons in
        // white style.
        mBitmapPaint = new Paint();

        mPath = new Path();

        // Built once; the sun icons are the same for every load.
        mSunriseBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.svg_mini_weather_icon_sunrise, mSunsetSunriseIconSize, mSunsetSunriseIconSize);
        mSunsetBitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), R.drawable.svg_mini_weather_icon_sunset, mSunsetSunriseIconSize, mSunsetSunriseIconSize);

        // Pressure values use the smaller value text; setChartType makes the same choice whenever
        // the top type changes.
        if (mIsTopChartTypeMSLP) {
            setChartValueTextSize(mChartValuesSmallTextSize);
            setChartValueTextSize(mChartValuesSmallTextSize);
        } else {
            setChartValueTextSize(mChartValuesTextSize);
        }
    }
    
    /**
     * Tints any bitmap drawn with this paint. SRC_ATOP keeps the icon's shape and alpha but
     * replaces its colour, and the paint's own alpha is forced to 255 so the icon is not faded.
     */
    private void setBitmapPaintColor(int color) {
        mBitmapPaint.setColor(color);
        mBitmapPaint.setAlpha(255);
        mBitmapPaint.setColorFilter(new PorterDuffColorFilter(mBitmapPaint.getColor(), PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Full width of a precipitation bar for the current period. drawView uses half on each side of
     * the point, so 12h gives an 8 dp bar spanning 4 dp each way. It reads the period flags, so
     * they must be current.
     */
    private float getQpfChartPaintStrokeWidth() {
        if (mIsForecastPeriod6h) {
            return toPxFromDp(20);
        } else if (mIsForecastPeriod12h) {
            return toPxFromDp(8);
        } else if (mIsForecastPeriod24h) {
            return toPxFromDp(6);
        } else if (mIsForecastPeriod36h || mIsForecastPeriodHourlyDynamic) {
            return toPxFromDp(6);
        } else if (mIsForecastPeriod2d) {
            return toPxFromDp(7);
        } else if (mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic) {
            return toPxFromDp(16);
        } else {
            return toPxFromDp(6);
        }
    }
    
    /**
     * Base bar colour, checking photo background first, then burn-in, then low-bit. The per-amount
     * overload replaces it for each bar at draw time.
     */
    private int getQpfChartPaintColor() {
        if (mIsPhotoBackgroundStyle) {
            return -2135757838;
        }
        if (mIsSetBurnInProtection) {
            return -5592406;
        }
        if (mIsSetLowBitAmbient) {
            return Constants.CHART_TYPE_QPF_LOW_BIT_COLOR;
        }
        return -1087067428;
    }

    /**
     * Daily periods have no dew point or pressure values, because the daily branch of
     * setDataProvider fills mValues only for temperature and wind. In that case the top line and
     * value labels are skipped.
     */
    private boolean isChartSupported() {
        if ((mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic) &&
                (mIsTopChartTypeMSLP || mIsTopChartTypeDewPoint)) {
            return false;
        }
        return true;
    }
    
    /**
     * Measures the height of "0" at the new size. drawView measures again with the actual value
     * string on its first labelled entry.
     */
    private void setChartValueTextSize(float size) {
        mWhiteTextPaint.setTextSize(size);
        Rect rect = new Rect();
        mWhiteTextPaint.getTextBounds("0", 0, 1, rect);
        mWhiteTextHeight = rect.height();
    }

    /**
     * Bottom-area colour by chart type; the no-bottom-bar watch-face style is checked first, then
     * low-bit. A bottom type of "none" or anything unknown falls through to the last pair. The
     * colour depends on mStyle, but setStyle does not refresh it; setChartType and
     * setSpecialScreen do.
     */
    private int getBottomChartPaintColor() {
        if (mIsBottomChartTypePOP) {
            if (isStyleHourlyForecastWatchfaceNoBottomBar()) {
                return -1607161124;
            }
            if (!mIsSetLowBitAmbient) {
                return 1614064348;
            } else {
                return Constants.CHART_TYPE_POP_LOW_BIT_COLOR;
            }
        } else if (mIsBottomChartTypeHumidity) {
            if (isStyleHourlyForecastWatchfaceNoBottomBar()) {
                return -1600801585;
            }
            if (!mIsSetLowBitAmbient) {
                return -1080707889;
            } else {
                return Constants.CHART_TYPE_HUMIDITY_LOW_BIT_COLOR;
            }
        } else if (mIsBottomChartTypeSky) {
            if (isStyleHourlyForecastWatchfaceNoBottomBar()) {
                return -2130706433;
            }
            if (!mIsSetLowBitAmbient) {
                return -1073741825;
            } else {
                return Constants.CHART_TYPE_SKY_LOW_BIT_COLOR;
            }
        }
        
        if (!mIsSetLowBitAmbient) {
            return -1087067428;
        }
        
        return Constants.CHART_TYPE_POP_LOW_BIT_COLOR;
    }

    /**
     * Top-line colour. Temperature and dew point share one normal colour, while wind and pressure
     * switch to black in white style before the low-bit check. Other types fall back to the
     * temperature colours. setWhiteColorStyle does not reapply this, so the paints pick up a
     * white-style change on the next setChartType or setSpecialScreen.
     */
    private int getTopChartLinePaintColor() {
        if (mIsTopChartTypeTemperature) {
            if (!mIsSetLowBitAmbient) {
                return -50384;
            } else {
                return Constants.CHART_TYPE_TEMPERATURE_LOW_BIT_COLOR;
            }
        } else if (mIsTopChartTypeDewPoint) {
            if (!mIsSetLowBitAmbient) {
                return -50384;
            } else {
                return Constants.CHART_TYPE_DEW_POINT_LOW_BIT_COLOR;
            }
        } else if (mIsTopChartTypeWindSpeed) {
            if (mIsWhiteColorStyle) {
                return Color.BLACK;
            }
            if (!mIsSetLowBitAmbient) {
                return Color.WHITE;
            } else {
                return Constants.CHART_TYPE_WIND_SPEED_LOW_BIT_COLOR;
            }
        } else if (mIsTopChartTypeMSLP) {
            if (mIsWhiteColorStyle) {
                return Color.BLACK;
            }
            if (!mIsSetLowBitAmbient) {
                return Color.WHITE;
            } else {
                return Constants.CHART_TYPE_MSLP_LOW_BIT_COLOR;
            }
        }

        if (!mIsSetLowBitAmbient) {
            return -50384;
        } else {
            return Constants.CHART_TYPE_TEMPERATURE_LOW_BIT_COLOR;
        }
    }

    /**
     * Returns the same colour as getTopChartLinePaintColor in every case.
     */
    private int getTopChartLineStrokePaintColor() {
        if (mIsTopChartTypeTemperature) {
            if (!mIsSetLowBitAmbient) {
                return -50384;
            } else {
                return Constants.CHART_TYPE_TEMPERATURE_LOW_BIT_COLOR;
            }
        } else if (mIsTopChartTypeDewPoint) {
            if (!mIsSetLowBitAmbient) {
                return -50384;
            } else {
                return Constants.CHART_TYPE_DEW_POINT_LOW_BIT_COLOR;
            }
        } else if (mIsTopChartTypeWindSpeed) {
            if (mIsWhiteColorStyle) {
                return Color.BLACK;
            }
            if (!mIsSetLowBitAmbient) {
                return Color.WHITE;
            } else {
                return Constants.CHART_TYPE_WIND_SPEED_LOW_BIT_COLOR;
            }
        } else if (mIsTopChartTypeMSLP) {
            if (mIsWhiteColorStyle) {
                return Color.BLACK;
            }
            if (!mIsSetLowBitAmbient) {
                return Color.WHITE;
            } else {
                return Constants.CHART_TYPE_MSLP_LOW_BIT_COLOR;
            }
        }

        if (!mIsSetLowBitAmbient) {
            return -50384;
        } else {
            return Constants.CHART_TYPE_TEMPERATURE_LOW_BIT_COLOR;
        }
    }

    /**
     * A null argument leaves that side unchanged, and an equal string is a no-op. On a change it
     * recomputes the flags, the paint colours and, for the top type, the value text size. It then
     * reloads the stored model, because the loaded arrays depend on the chart types.
     */
    public void setChartType(String topChartType, String bottomChartType) {
        boolean needToUpdate = false;
        if (topChartType != null && !mTopChartType.equals(topChartType)) {
            mTopChartType = topChartType;

            mIsTopChartTypeNone = isTopChartTypeNone();
            mIsTopChartTypeTemperature = isTopChartTypeTemperature();
            mIsTopChartTypeTemperature_Simple = isTopChartTypeTemperature_Simple();
            mIsTopChartTypeWindSpeed = isTopChartTypeWindSpeed();
            mIsTopChartTypeDewPoint = isTopChartTypeDewPoint();
            mIsTopChartTypeMSLP = isTopChartTypeMSLP();

            if (mTopChartLinePaint != null) {
                mTopChartLinePaint.setColor(getTopChartLinePaintColor());
            }
            if (mTopChartLineStrokePaint != null) {
                mTopChartLineStrokePaint.setColor(getTopChartLineStrokePaintColor());
            }

            // Pressure values get the smaller text.
            if (mIsTopChartTypeMSLP) {
                setChartValueTextSize(mChartValuesSmallTextSize);
            } else {
                setChartValueTextSize(mChartValuesTextSize);
            }

            needToUpdate = true;
        }
        if (bottomChartType != null && !mBottomChartType.equals(bottomChartType)) {
            mBottomChartType = bottomChartType;

            mIsBottomChartTypeNone = isBottomChartTypeNone();
            mIsBottomChartTypePOP = isBottomChartTypePOP();
            mIsBottomChartTypeHumidity = isBottomChartTypeHumidity();
            mIsBottomChartTypeSky = isBottomChartTypeSky();

            if (mBottomChartPaint != null) {
                mBottomChartPaint.setColor(getBottomChartPaintColor());
            }

            needToUpdate = true;
        }

        // Without a stored model, the new types apply on the next setDataProvider.
        if (needToUpdate && mWeatherModel != null) {
            setDataProvider(mWeatherModel);
        }
    }

    /**
     * In ambient mode, or when active mode is shown in ambient, the ambient period applies. Without
     * a model, the period's sizes wait for the next setDataProvider call.
     */
    public void setSettings(SettingsVO settings) {
        mSettings = settings;

        if (mSettings != null) {
            boolean needToUpdate = false;

            // Changes to units, time format and icon-on-ambient only request a redraw. The arrays
            // keep their old units and labels until the next load, unless the period also changed,
            // in which case updateCustomPeriod reloads.
            boolean isTemperatureUnitsMetric = mSettings.isTemperatureUnitsMetric();
            boolean isTimeFormat24h = mSettings.isTimeFormat24h();
            boolean canShowForecastIconOnAmbient = mSettings.canShowForecastIconOnAmbient();

            if (mIsUnitsMetric != isTemperatureUnitsMetric) {
                mIsUnitsMetric = isTemperatureUnitsMetric;
                needToUpdate = true;
            }
            if (mIsTimeFormat24h != isTimeFormat24h) {
                mIsTimeFormat24h = isTimeFormat24h;
                needToUpdate = true;
            }
            if (mCanShowForecastIconOnAmbient != canShowForecastIconOnAmbient) {
                mCanShowForecastIconOnAmbient = canShowForecastIconOnAmbient;
                needToUpdate = true;
            }

            String forecastPeriod = null;
            if (!mIsInAmbientMode) {
                // Active Mode
                forecastPeriod = mSettings.getActiveForecastPeriod();
            } else {
                // Ambient Mode
                forecastPeriod = mSettings.getAmbientForecastPeriod();
            }
            // Active mode shown in ambient overrides the choice above and takes the ambient
            // period.
            if (mIsActiveModeInAmbientMode) {
                forecastPeriod = mSettings.getAmbientForecastPeriod();
            }

            // A null period keeps the current one; only a different string re-derives the flags
            // and sizes.
            if (forecastPeriod != null && !mForecastPeriod.equals(forecastPeriod)) {
                mForecastPeriod = forecastPeriod;

                mIsForecastPeriod6h = isForecastPeriod6h();
                mIsForecastPeriod12h = isForecastPeriod12h();
                mIsForecastPeriod24h = isForecastPeriod24h();
                mIsForecastPeriod36h = isForecastPeriod36h();
                mIsForecastPeriod2d = isForecastPeriod2d();
                mIsForecastPeriod7d = isForecastPeriod7d();
                mIsForecastPeriodDailyDynamic = isForecastPeriodDailyDynamic();
                mIsForecastPeriodHourlyDynamic = isForecastPeriodHourlyDynamic();

                // Must follow the flag updates, because it reads them to choose sizes; it also
                // reloads the stored model.
                updateCustomPeriod();

                needToUpdate = true;
            }

            // setDrawingCacheEnabled(false) makes draw render again instead of reusing the cached
            // image.
            if (needToUpdate) {
                requestLayout();
                viewNeedToInvalidate();
                setDrawingCacheEnabled(false);
            }
        }
    }

    /**
     * Maps the period to columns × entries per column: 6h 8 × 1, 12h 6 × 3, 24h 8 × 3, 2d 6 × 3,
     * 36h 12 × 3, 7d 9 × 1. So 24h loads up to 24 hourly entries and 36h up to 36. The dynamic
     * periods take mCustomMaxForecastSize columns with 3 hourly or 1 daily entry each. An unknown
     * period keeps the previous values.
     */
    private void updateCustomPeriod() {
        if (mIsForecastPeriod6h) {
            mMaxForecastSize = 8;
            mItemsInPeriod = 1;
        } else if (mIsForecastPeriod12h) {
            mMaxForecastSize = 6;
            mItemsInPeriod = 3;
        } else if (mIsForecastPeriod24h) {
            mMaxForecastSize = 8;
            mItemsInPeriod = 3;
        } else if (mIsForecastPeriod2d) {
            mMaxForecastSize = 6;
            mItemsInPeriod = 3;
        } else if (mIsForecastPeriod7d) {
            mMaxForecastSize = 9;
            mItemsInPeriod = 1;
        } else if (mIsForecastPeriod36h) {
            mMaxForecastSize = 12;
            mItemsInPeriod = 3;
        } else if (mIsForecastPeriodDailyDynamic) {
            mMaxForecastSize = mCustomMaxForecastSize;
            mItemsInPeriod = 1;
        } else if (mIsForecastPeriodHourlyDynamic) {
            mMaxForecastSize = mCustomMaxForecastSize;
            mItemsInPeriod = 3;
        }

        // Reloads so the arrays get the new size.
        if (mWeatherModel != null) {
            setDataProvider(mWeatherModel);
        }
    }

    /**
     * Gives the dimmed and both watch-face styles one axis text colour and the two active styles
     * another, with the same axis line colour for all. White style is reapplied afterwards,
     * because it sets these paints to black and the colours above would otherwise undo that. A
     * redraw is requested only when the style changed and hourly data exists.
     */
    public void setStyle(int style) {
        boolean needToUpdate = false;
        if (mStyle != style) {
            mStyle = style;
            needToUpdate = true;
        }
        if (isStyleActiveBlack() || isStyleActive() || isStyleHourlyForecastWatchface() || isStyleHourlyForecastWatchfaceNoBottomBar()) {
            if (isStyleHourlyForecastWatchface() || isStyleHourlyForecastWatchfaceNoBottomBar()) {
                if (mAxisTextPaint != null) {
                    mAxisTextPaint.setColor(-1118482);
                }
                if (mAxisLinePaint != null) {
                    mAxisLinePaint.setColor(1090519039);
                }
            } else {
                if (mAxisTextPaint != null && mAxisLinePaint != null) {
                    mAxisTextPaint.setColor(-13948117);
                    mAxisLinePaint.setColor(1090519039);
                }
            }
        } else if (isStyleDimmed()) {
            if (mAxisTextPaint != null && mAxisLinePaint != null) {
                mAxisTextPaint.setColor(-1118482);
                mAxisLinePaint.setColor(1090519039);
            }
        }
        if (mIsWhiteColorStyle) {
            setWhiteColorStyle(true);
        }

        if (needToUpdate && mHasHourlyForecast) {
            requestLayout();
            viewNeedToInvalidate();
            setDrawingCacheEnabled(false);
        }
    }

    /**
     * Loads the model into the per-entry arrays. Hourly periods, including 2d, read the hourly
     * list and daily periods read the daily list. The chart types choose which fields go into
     * mValues and mChartValues, and canDrawAxisLegend decides which columns get an icon. Must run
     * after setSettings, whose period, units, time format and wind unit it reads.
     */
    public void setDataProvider(WeatherModel model) {
        mWeatherModel = model;

        // An invalid model clears the stored model and both flags. The old arrays remain, but draw
        // returns early because mWeatherModel is null.
        if (model == null || !model.isValidWeatherData() || model.getWundergroundWeather() == null) {
            mWeatherModel = null;
            mHasHourlyForecast = false;
            mHasForecast10Days = false;
            return;
        }

        WundergroundWeatherVO weather = model.getWundergroundWeather();
        HourlyForecastVO vo = weather.getHourlyForecast();
        ForecastVO vo_2 = weather.getForecast();
        // At least two hourly entries are required, since the chart needs a line between points.
        if (vo == null || !vo.hasForecast()) {
            mHourlyForecast = null;
            mHasHourlyForecast = false;
        } else {
            mHasHourlyForecast = true;
            mHourlyForecast = vo;
            if (mHourlyForecast.getForecast().size() <= 1) {
                mHasHourlyForecast = false;
            }
        }
        if (vo_2 == null || vo_2.getSimpleForecast() == null || !vo_2.getSimpleForecast().hasForecast()) {
            mForecast10Days = null;
            mHasForecast10Days = false;
        } else {
            mHasForecast10Days = true;
            mForecast10Days = vo_2.getSimpleForecast();
            if (mForecast10Days.getForecast().size() <= 1) {
                mHasForecast10Days = false;
            }
        }
        // May be null; drawView then skips the sunrise and sunset icons.
        mSunPhase = weather.getSunPhase();

        // Old bitmaps are recycled before new ones are made, so no Bitmap from a previous load may
        // be drawn after this point.
        releaseIcons();

        // The 2d side panel shows daily entries 1 and 2, so it needs at least three daily entries.
        // With fewer, drawView does not draw the panel.
        if (mHasForecast10Days && mIsForecastPeriod2d && mForecast10Days.getForecast().size() >= 3) {
            SimpleForecastDayVO tommorowForecastVO = mForecast10Days.getForecast().get(1);
            SimpleForecastDayVO afterTommorowForecastVO = mForecast10Days.getForecast().get(2);

            mTommorowLowTemp = mIsUnitsMetric ? tommorowForecastVO.getLowC() : tommorowForecastVO.getLowF();
            mTommorowHighTemp = mIsUnitsMetric ? tommorowForecastVO.getHighC() : tommorowForecastVO.getHighF();
            mTommorowWeatherIcon = getWeatherIcon(tommorowForecastVO.getParsedIcon());
            mTommorowWeekdayName = tommorowForecastVO.getDateWeekdayShort();

            mAfterTommorowLowTemp = mIsUnitsMetric ? afterTommorowForecastVO.getLowC() : afterTommorowForecastVO.getLowF();
            mAfterTommorowHighTemp = mIsUnitsMetric ? afterTommorowForecastVO.getHighC() : afterTommorowForecastVO.getHighF();
            mAfterTommorowWeatherIcon = getWeatherIcon(afterTommorowForecastVO.getParsedIcon());
            mAfterTommorowWeekdayName = afterTommorowForecastVO.getDateWeekdayShort();
        }

        // Hourly branch, used for every hourly period. 2d also loads hourly entries here and draws
        // the daily panel beside them.
        if (mHasHourlyForecast && (mIsForecastPeriod6h || mIsForecastPeriod12h || mIsForecastPeriod24h || mIsForecastPeriod36h || mIsForecastPeriod2d || mIsForecastPeriodHourlyDynamic)) {
            int limit = mHourlyForecast.getForecast().size();
            // Example: 12h asks for 3 × 6 = 18 entries; with only 10 hourly entries available,
            // mForecastSize is 10.
            mForecastSize = Math.min(limit, mItemsInPeriod * mMaxForecastSize);
            mValues = new float[mForecastSize];
            mQpfValues = new float[mForecastSize];
            mChartValues = new int[mForecastSize];
            mAxisIntValues = new int[mForecastSize];
            mAxisNameValues = new String[mForecastSize];
            mPoints = new PointF[mForecastSize];
            mShortPoints = new PointF[mForecastSize];
            mBottomChartPoints = new PointF[mForecastSize];
            mBottomQpfChartPoints = new PointF[mForecastSize];
            mIconValues = new Bitmap[mForecastSize];
            // The PointF objects are made once per load and overwritten on every draw.
            for (int i = 0; i < mForecastSize; i++) {
                mPoints[i] = new PointF();
                mShortPoints[i] = new PointF();
                mBottomChartPoints[i] = new PointF();
                mBottomQpfChartPoints[i] = new PointF();
            }

            // tmpPeriod skips an entry whose hour equals the previous one, so a repeated hour does
            // not create a column. i_3 is the write index and can fall behind i when that happens.
            int tmpPeriod = -1;
            // Start values that the first real value replaces.
            mMinValue = Integer.MAX_VALUE;
            mMaxValue = -Integer.MAX_VALUE;
            mQpfMinValue = Float.MAX_VALUE;
            mQpfMaxValue = -Float.MAX_VALUE;
            mIconWidth = -1;
            mIconHeight = -1;
            int i_3 = 0;
            int iconIndex = 0;
            for (int i = 0; i < limit; i++) {
                HourlyForecastHourVO hourlyForecastVO = mHourlyForecast.getForecast().get(i);
                if (hourlyForecastVO != null) {
                    int FCTTIME_hour = hourlyForecastVO.getFCTTIME_hour();
                    if (tmpPeriod != FCTTIME_hour) {
                        tmpPeriod = FCTTIME_hour;

                        // Precipitation chance and amount are also loaded for temperature_simple,
                        // which shows them in drawViewSimple.
                        if (mIsBottomChartTypePOP || mIsTopChartTypeTemperature_Simple) {
                            int mChartValue = hourlyForecastVO.getPop();
                            // Chances under 5 % are stored as 0, so 3 % draws no area.
                            if (mChartValue < 5) {
                                mChartValue = 0;
                            }
                            mChartValues[i_3] = mChartValue;
                            float mQpfValue = mIsUnitsMetric ? (float)hourlyForecastVO.getQpfMetric() : (float)hourlyForecastVO.getQpfEnglish();
                            mQpfMinValue = 0.0f;
                            // The amount scale is fixed rather than taken from the data, so
                            // amounts of 10 and above (0.5 and above in English units) reach the
                            // full bar height.
                            mQpfMaxValue = mIsUnitsMetric ? 10.0f : 0.5f;
                            mQpfValues[i_3] = mQpfValue;
                        } else if (mIsBottomChartTypeHumidity) {
                            int mChartValue = hourlyForecastVO.getHumidity();
                            mChartValues[i_3] = mChartValue;
                        } else if (mIsBottomChartTypeSky) {
                            int mChartValue = hourlyForecastVO.getSky();
                            mChartValues[i_3] = mChartValue;
                        }

                        if (mIsTopChartTypeTemperature || mIsTopChartTypeTemperature_Simple) {
                            float mValue = mIsUnitsMetric ? hourlyForecastVO.getTempMetricFloat() : hourlyForecastVO.getTempEnglishFloat();
                            if (mValue > mMaxValue) {
                                mMaxValue = mValue;
                            }
                            if (mValue < mMinValue) {
                                mMinValue = mValue;
                            }
                            mValues[i_3] = mValue;
                        } else if (mIsTopChartTypeWindSpeed) {
                            // Requires mSettings to be set.
                            int mValue = hourlyForecastVO.getWindSpeed(mSettings.getWindSpeedUnit());
                            if (mValue > mMaxValue) {
                                mMaxValue = mValue;
                            }
                            if (mValue < mMinValue) {
                                mMinValue = mValue;
                            }
                            mValues[i_3] = mValue;
                        } else if (mIsTopChartTypeDewPoint) {
                            float mValue = mIsUnitsMetric ? hourlyForecastVO.getDewpointMetric() : hourlyForecastVO.getDewpointEnglish();
                            if (mValue > mMaxValue) {
                                mMaxValue = mValue;
                            }
                            if (mValue < mMinValue) {
                                mMinValue = mValue;
                            }
                            mValues[i_3] = mValue;
                        } else if (mIsTopChartTypeMSLP) {
                            float mValue = mIsUnitsMetric ? (float)hourlyForecastVO.getMslpMetric() : (float)hourlyForecastVO.getMslpEnglish();
                            if (mValue > mMaxValue) {
                                mMaxValue = mValue;
                            }
                            if (mValue < mMinValue) {
                                mMinValue = mValue;
                            }
                            mValues[i_3] = mValue;
                        }

                        // In 24h format the label is the bare hour. Otherwise DateUtils builds the
                        // 12-hour form, with "P" and "A" passed as the suffixes.
                        if (mIsTimeFormat24h) {
                            mAxisNameValues[i_3] = String.valueOf(FCTTIME_hour);
                        } else {
                            mAxisNameValues[i_3] = DateUtils.getHour12H(FCTTIME_hour, "P", "A");
                        }
                        // The raw hour is kept for the label rule and for matching the sunrise and
                        // sunset hours.
                        mAxisIntValues[i_3] = FCTTIME_hour;

                        // Only labelled columns get an icon, stored compactly at iconIndex.
                        // Pressure charts store null because no icon type is chosen for them.
                        if (canDrawAxisLegend(i)) {
                            Bitmap iconBitmap = null;
                            if (mIsTopChartTypeTemperature || mIsTopChartTypeTemperature_Simple) {
                                iconBitmap = getWeatherIcon(hourlyForecastVO.getParsedIcon());
                            } else if (mIsTopChartTypeDewPoint) {
                                iconBitmap = getWeatherIcon(hourlyForecastVO.getParsedIcon());
                            } else if (mIsTopChartTypeWindSpeed) {
                                iconBitmap = getWindIcon(hourlyForecastVO.getWindDirFromWindDegrees());
                            }
                            // The first icon found fixes mIconWidth and mIconHeight for layout;
                            // every icon is built with the same size argument.
                            if (iconBitmap != null && mIconWidth == -1 && mIconHeight == -1) {
                                mIconWidth = iconBitmap.getWidth();
                                mIconHeight = iconBitmap.getHeight();
                            }
                            mIconValues[iconIndex++] = iconBitmap;
                        }

                        // Stops once all mForecastSize slots are filled, even if more entries
                        // remain.
                        if (++i_3 >= mForecastSize) {
                            break;
                        }
                    }
                }
            }
            // Lowering the minimum keeps the lowest point above the band bottom and leaves a
            // non-zero range when all values are equal. Example: values 10..20 give a minimum of
            // 7, and 10 maps to (10 − 7) / 13 ≈ 0.23 of the band. English pressure drops by 0.05
            // instead.
            if (mIsTopChartTypeTemperature) {
                mMinValue -= 3.0f;
            } else if (mIsTopChartTypeDewPoint) {
                mMinValue -= 3.0f;
            } else if (mIsTopChartTypeWindSpeed) {
                mMinValue -= 3.0f;
            } else if (mIsTopChartTypeMSLP) {
                if (mIsUnitsMetric) {
                    mMinValue -= 3.0f;
                } else {
                    mMinValue -= 0.05;
                }
            }
            requestLayout();
            viewNeedToInvalidate();
            setDrawingCacheEnabled(false);
        } else if (mHasForecast10Days && (mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic)) {
            int limit = mForecast10Days.getForecast().size();
            mForecastSize = Math.min(limit, mItemsInPeriod * mMaxForecastSize);
            mValues = new float[mForecastSize];
            mQpfValues = new float[mForecastSize];
            mTemperatureValues_2 = new float[mForecastSize];
            mChartValues = new int[mForecastSize];
            mAxisIntValues = new int[mForecastSize];
            mAxisNameValues = new String[mForecastSize];
            mPoints = new PointF[mForecastSize];
            mShortPoints = new PointF[mForecastSize];
            mBottomChartPoints = new PointF[mForecastSize];
            mBottomQpfChartPoints = new PointF[mForecastSize];
            mIconValues = new Bitmap[mForecastSize];
            for (int i = 0; i < mForecastSize; i++) {
                mPoints[i] = new PointF();
                mShortPoints[i] = new PointF();
                mBottomChartPoints[i] = new PointF();
                mBottomQpfChartPoints[i] = new PointF();
            }

            // The precipitation scale is not reset here; it is set per entry below.
            mMinValue = Integer.MAX_VALUE;
            mMaxValue = -Integer.MAX_VALUE;
            mIconWidth = -1;
            mIconHeight = -1;
            int i_3 = 1;
            int iconIndex = 1;
            for (int i = 0; i < limit; i++) {
                SimpleForecastDayVO simpleForecastVO = mForecast10Days.getForecast().get(i);
                if (simpleForecastVO != null) {
                    if (mIsBottomChartTypePOP || mIsTopChartTypeTemperature_Simple) {
                        int mChartValue = simpleForecastVO.getPop();
                        if (mChartValue < 5) {
                            mChartValue = 0;
                        }
                        mChartValues[i_3] = mChartValue;
                        float mQpfValue = mIsUnitsMetric ? (float)simpleForecastVO.getQpfAlldayMm() : (float)simpleForecastVO.getQpfAlldayIn();
                        mQpfMinValue = 0.0f;
                        mQpfMaxValue = mIsUnitsMetric ? 10.0f : 0.5f;
                        mQpfValues[i_3] = mQpfValue;
                    } else if (mIsBottomChartTypeHumidity) {
                        int mChartValue = simpleForecastVO.getAveHumidity();
                        mChartValues[i_3] = mChartValue;
                    } else if (mIsBottomChartTypeSky) {
                        // Daily entries supply no sky value, so the sky area is flat at 0.
                        int mChartValue = 0;
                        mChartValues[i_3] = mChartValue;
                    }

                    if (mIsTopChartTypeTemperature || mIsTopChartTypeTemperature_Simple) {
                        float mValue = mIsUnitsMetric ? (float)simpleForecastVO.getHighC() : (float)simpleForecastVO.getHighF();
                        if (mValue > mMaxValue) {
                            mMaxValue = mValue;
                        }
                        if (mValue < mMinValue) {
                            mMinValue = mValue;
                        }
                        mValues[i_3] = mValue;

                        // Low temperatures go into a separate array, drawn under the
                        // high-temperature points.
                        float mValue_2 = mIsUnitsMetric ? (float)simpleForecastVO.getLowC() : simpleForecastVO.getLowF();
                        mTemperatureValues_2[i_3] = mValue_2;
                    } else if (mIsTopChartTypeWindSpeed) {
                        int mValue = simpleForecastVO.getAveWindSpeed(mSettings.getWindSpeedUnit());
                        if (mValue > mMaxValue) {
                            mMaxValue = mValue;
                        }
                        if (mValue < mMinValue) {
                            mMinValue = mValue;
                        }
                        mValues[i_3] = mValue;
                    }

                    mAxisNameValues[i_3] = String.valueOf(simpleForecastVO.getDateWeekdayShort());
                    mAxisIntValues[i_3] = simpleForecastVO.getDateDay();

                    // For daily periods every slot from 1 to mForecastSize − 2 is labelled. Icons
                    // therefore land at the same index as their entry, and the last slot gets
                    // none.
                    if (canDrawAxisLegend(i_3)) {
                        Bitmap iconBitmap = null;
                        if (mIsTopChartTypeTemperature || mIsTopChartTypeTemperature_Simple) {
                            iconBitmap = getWeatherIcon(simpleForecastVO.getParsedIcon());
                        } else if (mIsTopChartTypeWindSpeed) {
                            iconBitmap = getWindIcon(simpleForecastVO.getAveWindDir());
                        }
                        if (iconBitmap != null && mIconWidth == -1 && mIconHeight == -1) {
                            mIconWidth = iconBitmap.getWidth();
                            mIconHeight = iconBitmap.getHeight();
                        }
                        mIconValues[iconIndex++] = iconBitmap;
                    }

                    if (++i_3 >= mForecastSize) {
                        break;
                    }
                }
            }

            // Fills slot 0 with copies of slot 1 in every array the chart reads, so the pinned
            // first column shows the first day's values.
            if (!mIsBottomChartTypePOP && !mIsTopChartTypeTemperature_Simple) {
                if (mIsBottomChartTypeHumidity) {
                    mChartValues[0] = mChartValues[1];
                } else if (mIsBottomChartTypeSky) {
                    mChartValues[0] = mChartValues[1];
                }
            } else {
                mChartValues[0] = mChartValues[1];
                mQpfValues[0] = mQpfValues[1];
            }

            if (mIsTopChartTypeTemperature || mIsTopChartTypeTemperature_Simple) {
                mValues[0] = mValues[1];
                mTemperatureValues_2[0] = mTemperatureValues_2[1];
            } else if (mIsTopChartTypeWindSpeed) {
                mValues[0] = mValues[1];
            }

            mAxisNameValues[0] = mAxisNameValues[1];
            mAxisIntValues[0] = mAxisIntValues[1];

            mIconValues[0] = mIconValues[1];

            // Unlike the hourly branch, the minimum is lowered by 3 for every top type.
            mMinValue -= 3.0f;

            invalidate();
            requestLayout();
            setDrawingCacheEnabled(false);
        }
    }

    /**
     * Recycles every icon in mIconValues and clears the slots, then recycles the two side-panel
     * icons.
     */
    private void releaseIcons() {
        if (mIconValues != null) {
            for (int i = 0, j = mIconValues.length; i < j; i++) {
                Bitmap iconBitmap = mIconValues[i];
                if (iconBitmap != null) {
                    iconBitmap.recycle();
                }
                mIconValues[i] = null;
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
     * Resource id 0 means there is no icon for that code, so the result is null. Otherwise it is a
     * new square bitmap of mChartIconSize, which releaseIcons later recycles.
     */
    private Bitmap getWeatherIcon(String icon) {
        int iconResourceId = WeatherIconUtils.getWeatherIconImageResource(getContext(), mWeatherIconStyle, icon);
        return iconResourceId == 0 ? null : VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), iconResourceId, mChartIconSize, mChartIconSize);
    }

    /**
     * A null direction gives no icon.
     */
    private Bitmap getWindIcon(String wind_dir) {
        if (wind_dir != null) {
            int iconResourceId = WeatherIconUtils.getWindIconImageResource(getContext(), mWindIconStyle, wind_dir);
            return iconResourceId == 0 ? null : VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(), iconResourceId, mChartIconSize, mChartIconSize);
        }
        return null;
    }

    public boolean hasHourlyForecast() {
        return mHasHourlyForecast;
    }

    public boolean hasForecast10Days() {
        return mHasForecast10Days;
    }

    /**
     * Returns early when there is no model, no entries, or no list for the current period (hourly
     * data missing for an hourly period, daily data missing for a daily one). Otherwise it renders
     * either straight to the canvas or into mCanvasCache, then copies from the cache.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mWeatherModel == null || mIsDestroyed || mWeatherModel == null) {
            return;
        }

        if (mForecastSize == 0) {
            return;
        }

        if (!mHasHourlyForecast && (mIsForecastPeriod6h || mIsForecastPeriod12h || mIsForecastPeriod24h || mIsForecastPeriod36h || mIsForecastPeriod2d || mIsForecastPeriodHourlyDynamic)) {
            return;
        }
        if (!mHasForecast10Days && (mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic)) {
            return;
        }

        // A true result forces a fresh render even when caching is on.
        boolean clearCache = createCache(canvas.getWidth(), canvas.getHeight());

        // Cache path: the cached image is reused. If drawFromCache reports failure, the chart is
        // drawn directly.
        if (isDrawingCacheEnabled() && !clearCache) {
            long dt = System.currentTimeMillis();
            boolean r = drawFromCache(canvas);
            if (!r) {
                if (mIsTopChartTypeTemperature_Simple) {
                    drawViewSimple(canvas);
                } else {
                    drawView(canvas);
                }
            }
        } else {
            // Caching is off or the cache must be rebuilt. It switches caching back on, clears the
            // cache canvas, renders into it and copies it to the screen, so later frames can reuse
            // it.
            if (hasCache()) {
                long dt = System.currentTimeMillis();
                setDrawingCacheEnabled(true);

                clearCanvasCache();
                if (mIsTopChartTypeTemperature_Simple) {
                    drawViewSimple(mCanvasCache);
                } else {
                    drawView(mCanvasCache);
                }

                drawFromCache(canvas);
            } else {
                // No cache available: renders directly on every frame.
                if (mIsTopChartTypeTemperature_Simple) {
                    drawViewSimple(canvas);
                } else {
                    drawView(canvas);
                }
            }
        }
    }

    /**
     * Full chart layout. The first loop computes every point and the gridline positions, stopping
     * at the side-panel cut for 2d. The later passes draw gridlines, axis bar, side panel, bottom
     * area, precipitation bars, top spline, sun icons and value labels, in that order, so later
     * items paint over earlier ones.
     */
    protected void drawView(Canvas canvas) {
        boolean isStyleActiveBlack = isStyleActiveBlack();
        boolean isStyleActive = isStyleActive();
        boolean isStyleDimmed = isStyleDimmed();
        boolean isStyleHourlyForecastWatchface = isStyleHourlyForecastWatchface();
        boolean isStyleHourlyForecastWatchfaceNoBottomBar = isStyleHourlyForecastWatchfaceNoBottomBar();
        int viewWidth = getWidth();

        float x, y;
        // j bounds the drawing loops: hourly periods stop before the last entry, daily periods
        // draw all entries, and 2d replaces j with the cut index.
        int j = mForecastSize - 1;

        int size = 0;
        int period;
        // Column width. With step 0, a 320 px view without padding and 18 entries gives round(320
        // / 18) = 18 px.
        if (mChartItemStep == 0) {
            period = Math.round((viewWidth - getPaddingLeft() - getPaddingRight()) / (float)mForecastSize);
        } else {
            period = mChartItemStep;
        }

        // Half the bar width, applied on each side of the bar's x.
        float qpfStroke = getQpfChartPaintStrokeWidth() * 0.5f;

        x = getPaddingLeft();
        // x position where the 2d chart stops, -1 when it spans the whole width
        float f = -1.0f;
        if (isForecastPeriod7d() || isForecastPeriodDailyDynamic()) {
            j = mForecastSize;
        }

        // Every style other than dimmed and the two watch-face styles gets the full background
        // rectangle.
        if (!isStyleDimmed) {
            if (!isStyleHourlyForecastWatchface) {
                if (!isStyleHourlyForecastWatchfaceNoBottomBar) {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
                }
            }
        }

        float qpf = 0.0f;
        float qpfY = 0.0f;
        String topString = null;
        int pop = 0;
        int sky = 0;
        int i;
        i = 0;
        int height = -1;
        int humidity = 0;
        float temperature = 0.0f;
        int windSpeed = 0;
        float dewpoint = 0.0f;
        float mslp = 0.0f;
        mForecastShortSize = 0;
        for (i = 0; i < mForecastSize; i++) {
            float f_2;
            float f_3;

            if (mIsTopChartTypeTemperature) {
                temperature = mValues[i];
            } else if (mIsTopChartTypeDewPoint) {
                dewpoint = mValues[i];
            } else if (mIsTopChartTypeWindSpeed) {
                windSpeed = (int)mValues[i];
            } else if (mIsTopChartTypeMSLP) {
                mslp = mValues[i];
            }

            if (mIsBottomChartTypePOP) {
                pop = mChartValues[i];
                qpf = mQpfValues[i];
            } else if (mIsBottomChartTypeHumidity) {
                humidity = mChartValues[i];
            } else if (mIsBottomChartTypeSky) {
                sky = mChartValues[i];
            }

            // An entry without a label gets no new point in this pass; its PointF keeps the
            // coordinates from the previous draw.
            String bottomString = mAxisNameValues[i];
            if (bottomString == null) {
                continue;
            }

            // Measurements are taken once, on the first labelled entry, and fix the band height
            // for the whole pass.
            if (height == -1) {
                mAxisTextPaint.getTextBounds(bottomString, 0, bottomString.length(), mTextBounds);
                mAxisTextHeight = mTextBounds.height();
                mAxisHeight = mAxisTextHeight + 8f;

                // Only this string's height is used. For types other than temperature, temperature
                // is still 0 here, which gives "0.0°".
                topString = temperature + DEGREE;

                mLowTemperatureWhiteTextPaint.getTextBounds(topString, 0, topString.length(), mTextBounds);
                mLowTemperatureTextHeight = mTextBounds.height();
                mWhiteTextPaint.getTextBounds(topString, 0, topString.length(), mTextBounds);
                mWhiteTextHeight = mTextBounds.height();
                mTextPaint.getTextBounds(topString, 0, topString.length(), mTextBounds);
                mTextHeight = mTextBounds.height();
                // Band height is the view height minus the axis bar, one text row and two
                // paddings. Example: a 200 px view, 12 px axis text (20 px bar), 16 px value text
                // and 4 px padding give 200 − 20 − 16 − 8 = 156 px.
                height = (int)(getHeight() - mAxisHeight - mWhiteTextHeight - PADDING - PADDING);

                // The watch-face styles also reserve the icon row.
                if (isStyleHourlyForecastWatchface || isStyleHourlyForecastWatchfaceNoBottomBar) {
                    height -= mIconHeight;
                }
            }

            f_2 = f_3 = 0.0f;

            if (mIsBottomChartTypePOP) {
                f_3 = pop / 100.0f;
                // The amount is clamped to 0..1 of the fixed scale, and bars use at most 80 % of
                // the band. 5 of 10 metric gives 0.5, which puts the bar top 0.4 × band height
                // above the baseline.
                float qpfRatio = (qpf - mQpfMinValue) / (mQpfMaxValue - mQpfMinValue);
                if (qpfRatio < 0.0f) {
                    qpfRatio = 0.0f;
                }
                if (qpfRatio > 1.0f) {
                    qpfRatio = 1.0f;
                }

                // qpf low
                qpfY = mWhiteTextHeight + height + PADDING - (qpfRatio * (height * 0.8f));
            } else if (mIsBottomChartTypeHumidity) {
                f_3 = humidity / 100.0f;
            } else if (mIsBottomChartTypeSky) {
                f_3 = sky / 100.0f;
            }

            // Normalised value in 0..1 from the range set by setDataProvider. With the range
            // 7..20, a value of 15 gives 8 / 13 ≈ 0.62.
            if (mIsTopChartTypeTemperature) {
                f_2 = (temperature - mMinValue) / (mMaxValue - mMinValue);
            } else if (mIsTopChartTypeDewPoint) {
                f_2 = (dewpoint - mMinValue) / (mMaxValue - mMinValue);
            } else if (mIsTopChartTypeWindSpeed) {
                f_2 = (windSpeed - mMinValue) / (mMaxValue - mMinValue);
            } else if (mIsTopChartTypeMSLP) {
                f_2 = (mslp - mMinValue) / (mMaxValue - mMinValue);
            }

            // top low
            y = mWhiteTextHeight + height + PADDING - (f_2 * height);

            // bottom low
            float y_2 = mWhiteTextHeight + height + PADDING - (f_3 * height);

            // Gridlines at 100 %, 50 % and 0 % of the band, plus one PADDING, the same offset the
            // points receive below. The baseline is at mWhiteTextHeight + height + PADDING, and a
            // value of 1 reaches mWhiteTextHeight + PADDING.
            mHorizontalAxisPosY[0] = (int)(mWhiteTextHeight + height + PADDING - (1.0f * height)) + PADDING;
            mHorizontalAxisPosY[1] = (int)(mWhiteTextHeight + height + PADDING - (0.5f * height)) + PADDING;
            mHorizontalAxisPosY[2] = (int)(mWhiteTextHeight + height + PADDING - (0.0f * height)) + PADDING;

            if (isStyleHourlyForecastWatchface || isStyleHourlyForecastWatchfaceNoBottomBar) {
                mHorizontalAxisPosY[0] += mIconHeight;
                mHorizontalAxisPosY[1] += mIconHeight;
                mHorizontalAxisPosY[2] += mIconHeight;
            }

            // Watch-face styles push the chart down by the icon row height, leaving space above
            // each value for its icon.
            if (isStyleHourlyForecastWatchface || isStyleHourlyForecastWatchfaceNoBottomBar) {
                y_2 += mIconHeight;
                y += mIconHeight;

                // qpf low
                if (mIsBottomChartTypePOP) {
                    qpfY += mIconHeight;
                    if (qpfY < mWhiteTextHeight) {
                        qpfY = mWhiteTextHeight;
                    }
                }
            }

            // No point rises above the top text row.
            if (y_2 < mWhiteTextHeight) {
                y_2 = mWhiteTextHeight;
            }

            if (y < mWhiteTextHeight) {
                y = mWhiteTextHeight;
            }

            // Column centre, except that the first point is pinned to x 0 and the last to the
            // right edge, so the chart spans the full width. With 18 px columns and no padding,
            // entry 1 sits at 18 + 9 = 27.
            float paddingRight = x + (period >> 1);
            if (i == 0) {
                paddingRight = 0.0f;
            } else if (i == mForecastSize - 1) {
                paddingRight = viewWidth - getPaddingRight();
            }
            // The spline passes through the first, last and labelled points only; for hourly data
            // this is every third hour.
            if (i == 0 || canDrawAxisLegend(i) || i == mForecastSize - 1) {
                mShortPoints[size].x = paddingRight;
                mShortPoints[size++].y = PADDING + y;
                mForecastShortSize++;
            }

            mPoints[i].x = paddingRight;
            // top low
            mPoints[i].y = PADDING + y;

            mBottomChartPoints[i].x = paddingRight;
            // bottom low
            mBottomChartPoints[i].y = y_2 + PADDING;

            if (mIsBottomChartTypePOP) {
                mBottomQpfChartPoints[i].x = paddingRight;
                mBottomQpfChartPoints[i].y = PADDING + qpfY;
            }

            x += period;

            // For 2d the chart stops when x reaches 63 % of the width, or 55 % on a round device
            // in dimmed style, leaving the rest for the daily panel. f records that x and j that
            // entry. The spline gets a final point 2 dp left of the cut, either added here or made
            // by nudging the last labelled point.
            if (mIsForecastPeriod2d && x >= (mIsRoundWearDevice ?
                    (isStyleDimmed ? 0.55f * getWidth() : 0.63f * getWidth()) : 0.63f * getWidth())) {
                if (f == -1.0f) {
                    f = x;
                    j = i;
                    if (!canDrawAxisLegend(i)) {
                        mShortPoints[size].x = paddingRight - toPxFromDp(2);
                        mShortPoints[size++].y = PADDING + y;
                        mForecastShortSize++;
                    } else {
                        mShortPoints[mForecastShortSize - 1].x -= toPxFromDp(2);
                    }
                    break;
                }
            }
        }

        // Gridlines are skipped in ambient mode and end half a column before the 2d cut.
        if (!mIsInAmbientMode) {
            canvas.drawLine(0, mHorizontalAxisPosY[0], f == -1.0f ? getWidth() : f - (period >> 1), mHorizontalAxisPosY[0], mHorizontalAxisLinePaint);
            canvas.drawLine(0, mHorizontalAxisPosY[1], f == -1.0f ? getWidth() : f - (period >> 1), mHorizontalAxisPosY[1], mHorizontalAxisLinePaint);
            canvas.drawLine(0, mHorizontalAxisPosY[2], f == -1.0f ? getWidth() : f - (period >> 1), mHorizontalAxisPosY[2], mHorizontalAxisLinePaint);
        }

        // The axis label bar is painted for the two active styles and
        // STYLE_HOURLY_FORECAST_WATCHFACE, but not on low-bit screens; for 2d it ends at the cut.
        if (!mIsSetLowBitAmbient) {
            if (isStyleActiveBlack || isStyleActive || isStyleHourlyForecastWatchface) {
                if (mIsForecastPeriod2d) {
                    canvas.drawRect(0, getHeight() - mAxisHeight, f - (period >> 1), getHeight(), isStyleHourlyForecastWatchface ? mDarkGreyPaint : mWhitePaint);
                } else {
                    canvas.drawRect(0, getHeight() - mAxisHeight, viewWidth, getHeight(), isStyleHourlyForecastWatchface ? mDarkGreyPaint : mWhitePaint);
                }
            }
        }

        // Baseline of both chart areas, matching a value of 0 with its PADDING offset.
        int bottomY = (int) (mWhiteTextHeight + height + PADDING + PADDING);
        if (isStyleHourlyForecastWatchface || isStyleHourlyForecastWatchfaceNoBottomBar) {
            bottomY += mIconHeight;
        }

        // Daily side panel for 2d: two columns, each with icon, high, low and weekday, separated
        // by vertical lines. A round device gives each column 3.4 icon widths; otherwise the space
        // right of the cut is split in half.
        if (mHasForecast10Days && mIsForecastPeriod2d && mForecast10Days.getForecast().size() >= 3) {
            float xPosVertical = f - (period >> 1);
            canvas.drawLine(Math.round(xPosVertical), getHeight(), Math.round(xPosVertical), 0, mAxisWhiteLinePaint);

            float areaWidth;
            if (mIsRoundWearDevice) {
                areaWidth = 3.4f * (mTommorowWeatherIcon != null ? mTommorowWeatherIcon.getWidth() : mChartIconSize);
            } else {
                areaWidth = (getWidth() - xPosVertical) * 0.5f;
            }
            float tommorowCenterX = (areaWidth * 0.5f) + xPosVertical;

            int tommorowIconHeight = mTommorowWeatherIcon != null ? mTommorowWeatherIcon.getHeight() : mChartIconSize;
            // The stack of icon, three text rows and three paddings is centred vertically. A 200
            // px height, 40 px icon, 16 px text and 4 px padding give (200 − 40 − 48 − 12) / 2 =
            // 50. The icon is skipped when the stack does not fit.
            float tommorowTop = (getHeight() - tommorowIconHeight - (3f * mWhiteTextHeight) - PADDING * 3) * 0.5f;
            if (tommorowTop > 0 && mTommorowWeatherIcon != null) {
                canvas.drawBitmap(mTommorowWeatherIcon, xPosVertical + (areaWidth - mTommorowWeatherIcon.getWidth()) * 0.5f, tommorowTop, null);
            }
            // Each text row advances by one text height plus PADDING, and its baseline is placed
            // mTextHeight below the running top.
            tommorowTop += tommorowIconHeight + PADDING;
            canvas.drawText(mTommorowHighTemp + DEGREE, tommorowCenterX, tommorowTop + mTextHeight, mTextPaint);
            tommorowTop += mWhiteTextHeight + PADDING;
            canvas.drawText(mTommorowLowTemp + DEGREE, tommorowCenterX, tommorowTop + mTextHeight, mTextPaint);
            tommorowTop += mWhiteTextHeight + PADDING;
            canvas.drawText(mTommorowWeekdayName, tommorowCenterX, tommorowTop + mTextHeight, mTextPaint);

            // The second column starts at the first column's right edge.
            xPosVertical += areaWidth;
            canvas.drawLine(Math.round(xPosVertical), getHeight(), Math.round(xPosVertical), 0, mAxisWhiteLinePaint);

            float afterTommorowCenterX = (areaWidth * 0.5f) + xPosVertical;

            // Uses the first day's icon height so both columns start at the same y.
            float afterTommorowTop = (getHeight() - tommorowIconHeight - (3f * mWhiteTextHeight) - PADDING * 3) * 0.5f;
            if (afterTommorowTop > 0 && mAfterTommorowWeatherIcon != null) {
                canvas.drawBitmap(mAfterTommorowWeatherIcon, xPosVertical + (areaWidth - mAfterTommorowWeatherIcon.getWidth()) * 0.5f, afterTommorowTop, null);
            }
            afterTommorowTop += (mAfterTommorowWeatherIcon != null ? mAfterTommorowWeatherIcon.getHeight() : mChartIconSize) + PADDING;
            canvas.drawText(mAfterTommorowHighTemp + DEGREE, afterTommorowCenterX, afterTommorowTop + mTextHeight, mTextPaint);
            afterTommorowTop += mWhiteTextHeight + PADDING;
            canvas.drawText(mAfterTommorowLowTemp + DEGREE, afterTommorowCenterX, afterTommorowTop + mTextHeight, mTextPaint);
            afterTommorowTop += mWhiteTextHeight + PADDING;
            canvas.drawText(mAfterTommorowWeekdayName, afterTommorowCenterX, afterTommorowTop + mTextHeight, mTextPaint);
        }

        // Bottom area: a path through the bottom points, then straight down to the baseline, left
        // to the first x and back up; mBottomChartPaint fills or outlines it.
        PointF p1 = null, p3 = null, p4, p5 = null;
        mPath.reset();

        for (i = 0; i < mForecastSize; i++) {
            if (i >= j) {
                break;
            }

            p5 = mBottomChartPoints[i];

            // Draw Axis Text
            if (canDrawAxisLegend(i)) {
                String s = mAxisNameValues[i];
                if (s != null) {
                    // Axis labels sit centred inside the axis bar at the bottom of the view.
                    canvas.drawText(s, p5.x, getHeight() - ((mAxisHeight - mAxisTextHeight) * 0.5f), mAxisTextPaint);
                }
            }

            if (i == 0) {
                mPath.moveTo(p5.x, p5.y);
            } else if (i < (mIsForecastPeriod2d ? j : mForecastSize - 1)) {
                p3 = mBottomChartPoints[i + 1];
                mMiddle.x = (p5.x + p3.x) / 2.0f;
                mMiddle.y = (p5.y + p3.y) / 2.0f;

                if (mUseQuadCurve) {
                    mPath.quadTo((p5.x + mMiddle.x) / 2.0f, p5.y, mMiddle.x, mMiddle.y);
                    mPath.quadTo((mMiddle.x + p3.x) / 2.0f, p3.y, p3.x, p3.y);
                } else {
                    mPath.cubicTo(p5.x, p5.y, mMiddle.x, mMiddle.y, p3.x, p3.y);
                }
            }
        }

        p1 = mBottomChartPoints[0];
        // If no curve step ran (for example, with only two entries), the outline ends with a
        // straight line to the last point reached.
        if (p3 == null) {
            p3 = p5;
            mPath.lineTo(p3.x, p3.y);
        }
        mPath.lineTo(p3.x, bottomY);
        mPath.lineTo(p1.x, bottomY);
        mPath.lineTo(p1.x, p1.y);

        canvas.drawPath(mPath, mBottomChartPaint);

        // Precipitation bars, one per entry after the first. Each is a rectangle qpfStroke to
        // either side of the bar's x, from its top down to the baseline.
        if (mIsBottomChartTypePOP) {
            float bottomQpfY;
            float topQpfY;
            float qpfValue;

            for (i = 0; i < mForecastSize; i++) {
                if (i >= j) {
                    break;
                }

                if (i == 0) {
                    continue;
                }

                p5 = mBottomQpfChartPoints[i];

                // Draw QPF
                bottomQpfY = Math.max(bottomY, p5.y);
                topQpfY = Math.min(bottomY, p5.y);
                p1 = mBottomQpfChartPoints[i];
                // A zero amount puts the bar top on the baseline, so apart from the rounding of
                // bottomY there is no bar to draw.
                if (topQpfY < bottomQpfY) {
                    qpfValue = mQpfValues[i];
                    mPath.reset();
                    mPath.moveTo(p1.x - qpfStroke, bottomQpfY);
                    mPath.lineTo(p1.x - qpfStroke, topQpfY);
                    mPath.lineTo(p1.x + qpfStroke, topQpfY);
                    mPath.lineTo(p1.x + qpfStroke, bottomQpfY);
                    mPath.lineTo(p1.x - qpfStroke, bottomQpfY);
                    // Each bar takes its colour from its own amount.
                    mQpfChartPaint.setColor(getQpfChartPaintColor(qpfValue));
                    canvas.drawPath(mPath, mQpfChartPaint);
                }
            }
        }

        // Draw Temperature
        mPath.reset();

        // Top line. For each pair of adjacent short points the spline also uses the point before
        // and the point two ahead, repeating the end points at the edges. It is sampled in 40
        // steps through CardinalSplineUtils, and for 2d any sample at or past the cut is dropped.
        for (i = 0; i < mForecastShortSize; i++) {
            if (!isChartSupported()) {
                break;
            }

            if (i < mForecastShortSize - 1) {
                p5 = mShortPoints[i];

                if (mIsForecastPeriod2d && p5.x >= f) {
                    break;
                }

                if (i == 0) {
                    p1 = mShortPoints[i];
                } else {
                    p1 = mShortPoints[i - 1];
                }

                if (i == mForecastShortSize - 2) {
                    p4 = mShortPoints[i + 1];
                } else {
                    p4 = mShortPoints[i + 2];
                }

                p3 = mShortPoints[i + 1];

                for (int j_3 = 0; j_3 < 40; j_3++) {
                    // ease in out
                    float jx = CardinalSplineUtils.getCardinalSplinePoint(p1.x, p5.x, p3.x, p4.x, 40, j_3, "easeinout", 0.5f);
                    float jy = CardinalSplineUtils.getCardinalSplinePoint(p1.y, p5.y, p3.y, p4.y, 40, j_3, "easeinout", 0.5f);

                    if (mIsForecastPeriod2d && jx >= f) {
                        break;
                    }

                    if (i == 0 && j_3 == 0) {
                        mPath.moveTo(jx, jy);
                    } else {
                        mPath.lineTo(jx, jy);
                    }
                }
            }

            // Draw Axis Line
            if (!mIsSetLowBitAmbient && !mIsSetBurnInProtection && i != 0 && !mIsForecastPeriod7d && !mIsForecastPeriodDailyDynamic) {
                // Vertical drop line from each spline point after the first down to the baseline,
                // drawn only on normal screens and for hourly periods.
                canvas.drawLine(Math.round(p5.x), p5.y, Math.round(p5.x), p5.y < bottomY ? bottomY : p5.y, mAxisLinePaint);
            }
        }

        // Wider stroke first, thinner line on top.
        canvas.drawPath(mPath, mTopChartLineStrokePaint);
        canvas.drawPath(mPath, mTopChartLinePaint);

        int i_3 = 0;
        Paint paint = mWhiteTextPaint;
        // Value labels and icons. The icon counter starts at 1 for daily periods, where icons are
        // stored at their entry index, and at 0 for hourly ones, where they are stored compactly.
        for (i = 0, i_3 = (mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic) ? 1 : 0; i < mForecastSize; i++) {
            if (i >= j) {
                break;
            }

            p5 = mPoints[i];

            // Sunrise and sunset icons stand on the baseline at the matching hour, shifted right
            // by the minute share of a column: a sunrise at 6:30 with 18 px columns moves 9 px.
            if (mSunPhase != null && !mIsForecastPeriod7d && !mIsForecastPeriodDailyDynamic) {
                int sun_hour = mAxisIntValues[i];
                if (sun_hour == mSunPhase.getSunriseHour()) {
                    // sunrise
                    canvas.drawBitmap(mSunriseBitmap, p5.x - (mSunriseBitmap.getWidth() >> 1) + (mSunPhase.getSunriseMinute() / 60.0f) * period, bottomY - mSunriseBitmap.getHeight(), null);
                } else if (sun_hour == mSunPhase.getSunsetHour()) {
                    // sunset
                    canvas.drawBitmap(mSunsetBitmap, p5.x - (mSunsetBitmap.getWidth() >> 1) + (mSunPhase.getSunsetMinute() / 60.0f) * period, bottomY - mSunsetBitmap.getHeight(), null);
                }
            }

            if (canDrawAxisLegend(i) && isChartSupported()) {
                if (mIsTopChartTypeTemperature) {
                    topString = Math.round(mValues[i]) + DEGREE;
                } else if (mIsTopChartTypeDewPoint) {
                    topString = Math.round(mValues[i]) + DEGREE;
                } else if (mIsTopChartTypeWindSpeed) {
                    topString = String.valueOf(Math.round(mValues[i]));
                } else if (mIsTopChartTypeMSLP) {
                    // Metric pressure is truncated to a whole number; English pressure keeps the
                    // full float.
                    if (mIsUnitsMetric) {
                        topString = String.valueOf((int)mValues[i]);
                    } else {
                        topString = String.valueOf(mValues[i]);
                    }
                }

                // The watch-face styles, and dimmed when ambient icons are allowed, place an icon
                // above each value and use up one icon per labelled column.
                if (isStyleHourlyForecastWatchface || isStyleHourlyForecastWatchfaceNoBottomBar ||
                        (isStyleDimmed && mCanShowForecastIconOnAmbient)) {
                    Bitmap iconBitmap = mIconValues[i_3++];
                    // The icon top sits above the point by one text row, the icon height and three
                    // paddings, clamped to the top of the view.
                    float iconTop = p5.y - PADDING - PADDING - mWhiteTextHeight - mIconHeight - PADDING;
                    if (iconTop < 0) {
                        iconTop = 0;
                    }

                    if (iconBitmap != null) {
                        // In white style, wind icons are tinted through mBitmapPaint; weather
                        // icons keep their own colours.
                        if (mIsTopChartTypeWindSpeed && mIsWhiteColorStyle) {
                            canvas.drawBitmap(iconBitmap, p5.x - (mIconWidth >> 1), iconTop, mBitmapPaint);
                        } else {
                            canvas.drawBitmap(iconBitmap, p5.x - (mIconWidth >> 1), iconTop, null);
                        }
                    }
                    // The value text is centred in the gap between the icon's bottom and the
                    // point.
                    float fv_3 = (p5.y - (iconTop + mIconHeight));
                    canvas.drawText(topString, p5.x, iconTop + mIconHeight + (fv_3 * 0.5f) + (mWhiteTextHeight * 0.5f), paint);

                    // Daily temperature charts add the low temperature below the point, placed no
                    // lower than the baseline.
                    if ((mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic) && mIsTopChartTypeTemperature) {
                        float lowTemperatureY = p5.y + mLowTemperatureTextHeight + PADDING;
                        if (lowTemperatureY > bottomY) {
                            lowTemperatureY = bottomY;
                        }
                        topString = Math.round(mTemperatureValues_2[i]) + DEGREE;
                        canvas.drawText(topString, p5.x, lowTemperatureY, mLowTemperatureWhiteTextPaint);
                    }

                } else {
                    // Without icons, the value sits two paddings above its point.
                    canvas.drawText(topString, p5.x, p5.y - PADDING - PADDING, paint);

                    // Draw Low Temperature
                    if ((mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic) && mIsTopChartTypeTemperature) {
                        float lowTemperatureY = p5.y + mLowTemperatureTextHeight + PADDING;
                        if (lowTemperatureY > bottomY) {
                            lowTemperatureY = bottomY;
                        }
                        topString = Math.round(mTemperatureValues_2[i]) + DEGREE;
                        canvas.drawText(topString, p5.x, lowTemperatureY, mLowTemperatureWhiteTextPaint);
                    }
                }
            }
        }
    }

    /**
     * Column layout without lines, used for temperature_simple. Each labelled column shows the
     * value at the top and its icon in the middle. At the bottom it shows the low temperature for
     * daily periods, or the precipitation chance when that is at least 10 %. The first loop only
     * computes x positions and the 2d cut, in the same way as drawView.
     */
    protected void drawViewSimple(Canvas canvas) {
        boolean isStyleActiveBlack = isStyleActiveBlack();
        boolean isStyleActive = isStyleActive();
        boolean isStyleDimmed = isStyleDimmed();
        boolean isStyleHourlyForecastWatchface = isStyleHourlyForecastWatchface();
        boolean isStyleHourlyForecastWatchfaceNoBottomBar = isStyleHourlyForecastWatchfaceNoBottomBar();
        int viewWidth = getWidth();

        float x, y;
        int j = mForecastSize - 1;

        int size = 0;
        int period;
        if (mChartItemStep == 0) {
            period = Math.round((viewWidth - getPaddingLeft() - getPaddingRight()) / (float)mForecastSize);
        } else {
            period = mChartItemStep;
        }

        x = getPaddingLeft();
        // x position where the 2d chart stops, -1 when it spans the whole width
        float f = -1.0f;

        // Same background rule as drawView.
        if (!isStyleDimmed) {
            if (!isStyleHourlyForecastWatchface) {
                if (!isStyleHourlyForecastWatchfaceNoBottomBar) {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
                }
            }
        }

        String topString = null;
        int pop = 0;
        int i;
        i = 0;
        int height = -1;
        float temperature = 0.0f;
        mForecastShortSize = 0;
        for (i = 0; i < mForecastSize; i++) {

            if (mIsTopChartTypeTemperature_Simple) {
                temperature = mValues[i];

                pop = mChartValues[i];
                float qpf = mQpfValues[i];
            }

            String bottomString = mAxisNameValues[i];
            if (bottomString == null) {
                continue;
            }

            if (height == -1) {
                mAxisTextPaint.getTextBounds(bottomString, 0, bottomString.length(), mTextBounds);
                mAxisTextHeight = mTextBounds.height();
                mAxisHeight = mAxisTextHeight + 8f;

                topString = temperature + DEGREE;

                mLowTemperatureWhiteTextPaint.getTextBounds(topString, 0, topString.length(), mTextBounds);
                mLowTemperatureTextHeight = mTextBounds.height();
                mWhiteTextPaint.getTextBounds(topString, 0, topString.length(), mTextBounds);
                mWhiteTextHeight = mTextBounds.height();
                mTextPaint.getTextBounds(topString, 0, topString.length(), mTextBounds);
                mTextHeight = mTextBounds.height();
                // The whole view height is available here; no chart band is reserved.
                height = getHeight();
            }

            // All points share one y, so only their x positions matter.
            y = mWhiteTextHeight;

            float paddingRight = x + (period >> 1);
            if (i == 0) {
                paddingRight = 0.0f;
            } else if (i == mForecastSize - 1) {
                paddingRight = viewWidth - getPaddingRight();
            }
            if (i == 0 || canDrawAxisLegend(i) || i == mForecastSize - 1) {
                mShortPoints[size].x = paddingRight;
                mShortPoints[size++].y = y;
                mForecastShortSize++;
            }

            mPoints[i].x = paddingRight;
            // top low
            mPoints[i].y = y;

            x += period;

            // Same 2d cut as in drawView.
            if (mIsForecastPeriod2d && x >= (mIsRoundWearDevice ?
                    (isStyleDimmed ? 0.55f * getWidth() : 0.63f * getWidth()) : 0.63f * getWidth())) {
                if (f == -1.0f) {
                    f = x;
                    j = i;
                    if (!canDrawAxisLegend(i)) {
                        mShortPoints[size].x = paddingRight - toPxFromDp(2);
                        mShortPoints[size++].y = y;
                        mForecastShortSize++;
                    } else {
                        mShortPoints[mForecastShortSize - 1].x -= toPxFromDp(2);
                    }
                    break;
                }
            }
        }

        if (!mIsSetLowBitAmbient) {
            if (isStyleActiveBlack || isStyleActive || isStyleHourlyForecastWatchface) {
                if (mIsForecastPeriod2d) {
                    canvas.drawRect(0, getHeight() - mAxisHeight, f - (period >> 1), getHeight(), isStyleHourlyForecastWatchface ? mDarkGreyPaint : mWhitePaint);
                } else {
                    canvas.drawRect(0, getHeight() - mAxisHeight, viewWidth, getHeight(), isStyleHourlyForecastWatchface ? mDarkGreyPaint : mWhitePaint);
                }
            }
        }

        // Unlike drawView, the side panel here needs both icons.
        if (mHasForecast10Days && mIsForecastPeriod2d && mForecast10Days.getForecast().size() >= 3
                && mTommorowWeatherIcon != null && mAfterTommorowWeatherIcon != null) {
            float xPosVertical = f - (period >> 1);
            canvas.drawLine(Math.round(xPosVertical), getHeight(), Math.round(xPosVertical), 0, mAxisWhiteLinePaint);

            float areaWidth;
            if (mIsRoundWearDevice) {
                areaWidth = 3.4f * mTommorowWeatherIcon.getWidth();
            } else {
                areaWidth = (getWidth() - xPosVertical) * 0.5f;
            }
            float tommorowCenterX = (areaWidth * 0.5f) + xPosVertical;

            float tommorowTop = (getHeight() - mTommorowWeatherIcon.getHeight() - (3f * mWhiteTextHeight) - PADDING * 3) * 0.5f;
            if (tommorowTop > 0) {
                canvas.drawBitmap(mTommorowWeatherIcon, xPosVertical + (areaWidth - mTommorowWeatherIcon.getWidth()) * 0.5f, tommorowTop, null);
            }
            tommorowTop += mTommorowWeatherIcon.getHeight() + PADDING;
            canvas.drawText(mTommorowHighTemp + DEGREE, tommorowCenterX, tommorowTop + mTextHeight, mTextPaint);
            tommorowTop += mWhiteTextHeight + PADDING;
            canvas.drawText(mTommorowLowTemp + DEGREE, tommorowCenterX, tommorowTop + mTextHeight, mTextPaint);
            tommorowTop += mWhiteTextHeight + PADDING;
            canvas.drawText(mTommorowWeekdayName, tommorowCenterX, tommorowTop + mTextHeight, mTextPaint);

            xPosVertical += areaWidth;
            canvas.drawLine(Math.round(xPosVertical), getHeight(), Math.round(xPosVertical), 0, mAxisWhiteLinePaint);

            float afterTommorowCenterX = (areaWidth * 0.5f) + xPosVertical;

            float afterTommorowTop = (getHeight() - mTommorowWeatherIcon.getHeight() - (3f * mWhiteTextHeight) - PADDING * 3) * 0.5f;
            if (afterTommorowTop > 0) {
                canvas.drawBitmap(mAfterTommorowWeatherIcon, xPosVertical + (areaWidth - mAfterTommorowWeatherIcon.getWidth()) * 0.5f, afterTommorowTop, null);
            }
            afterTommorowTop += mAfterTommorowWeatherIcon.getHeight() + PADDING;
            canvas.drawText(mAfterTommorowHighTemp + DEGREE, afterTommorowCenterX, afterTommorowTop + mTextHeight, mTextPaint);
            afterTommorowTop += mWhiteTextHeight + PADDING;
            canvas.drawText(mAfterTommorowLowTemp + DEGREE, afterTommorowCenterX, afterTommorowTop + mTextHeight, mTextPaint);
            afterTommorowTop += mWhiteTextHeight + PADDING;
            canvas.drawText(mAfterTommorowWeekdayName, afterTommorowCenterX, afterTommorowTop + mTextHeight, mTextPaint);
        }

        PointF p5;

        int i_3 = 0;
        Paint paint = mWhiteTextPaint;
        // i_3 advances only when a column draws its icon block, following the order in which the
        // icons were stored.
        for (i = 0, i_3 = (mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic) ? 1 : 0; i < mForecastSize; i++) {
            if (i >= j) {
                break;
            }

            p5 = mPoints[i];

            // Draw Axis Text
            if (canDrawAxisLegend(i)) {
                // Axis labels are drawn for every labelled column, whatever the style.
                String s = mAxisNameValues[i];
                if (s != null) {
                    canvas.drawText(s, p5.x, getHeight() - ((mAxisHeight - mAxisTextHeight) * 0.5f), mAxisTextPaint);
                }

                // Passes for temperature_simple in both hourly and daily periods, because only dew
                // point and pressure are excluded.
                if (isChartSupported()) {
                    if (mIsTopChartTypeTemperature_Simple) {
                        topString = Math.round(mValues[i]) + DEGREE;
                    }

                    // Without a watch-face style or ambient icons, only the axis label is drawn.
                    if (isStyleHourlyForecastWatchface || isStyleHourlyForecastWatchfaceNoBottomBar ||
                            (isStyleDimmed && mCanShowForecastIconOnAmbient)) {
                        Bitmap iconBitmap = null;
                        // The bottom chart value here is the precipitation chance, which
                        // setDataProvider fills for temperature_simple. 10 % or more adds a
                        // percentage row.
                        int qyp = mChartValues[i];
                        boolean isTransparency = qyp >= 10;
                        boolean drawTemperature = (mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic) && mIsTopChartTypeTemperature_Simple;

                        // textY is the baseline of the top row and textY_2 of the bottom row, both
                        // moved inward by mSimpleViewVPadding.
                        int textY_2 =  (int)(getHeight() - mAxisTextHeight - mSimpleViewVPadding);
                        int textY =  (int)(mWhiteTextHeight + mSimpleViewVPadding);

                        float iconTop;
                        iconBitmap = mIconValues[i_3];

                        float lowTemperatureY = textY;

                        canvas.drawText(topString, p5.x, lowTemperatureY, paint);

                        if (drawTemperature) {
                            topString = Math.round(mTemperatureValues_2[i]) + DEGREE;
                            canvas.drawText(topString, p5.x, textY_2, mLowTemperatureWhiteTextPaint);
                        }

                        // Reserves the low text height when a bottom row is drawn; it is used only
                        // in the daily percentage layout.
                        int extra = 0;
                        if (drawTemperature || (!drawTemperature && isTransparency)) {
                            extra = (int)(mLowTemperatureTextHeight);
                        }

                        if (iconBitmap != null) {
                            if (!drawTemperature) {
                                // The icon is centred between the top text and the bottom row,
                                // minus the percentage row when that is shown. Example: a 200 px
                                // view, 12 px axis text, 16 px value text, no inset, a 40 px icon
                                // and no percentage give 16 + (188 − 16 − 40) / 2 = 82.
                                iconTop = lowTemperatureY + ((textY_2 - (isTransparency ? (mLowTemperatureTextHeight + PADDING_2_DP) : 0) - lowTemperatureY - mIconHeight) * 0.5f);
                                canvas.drawBitmap(iconBitmap, p5.x - (mIconWidth >> 1), iconTop, null);
                            } else {
                                if (isTransparency) {
                                    // Daily with a percentage: the icon, a PADDING_2_DP gap and
                                    // the percentage text are centred as one block between the top
                                    // row and the reserved low-temperature row.
                                    int iconArea = (int) (mIconHeight + PADDING_2_DP + mAxisTextHeight);
                                    iconTop = ((textY_2 - extra - textY) >> 1) + textY - (iconArea >> 1);
                                    canvas.drawBitmap(iconBitmap, p5.x - (mIconWidth >> 1), iconTop, null);
                                    topString = qyp + "%";
                                    canvas.drawText(topString, p5.x, iconTop + iconArea, mAxisTextPaint);
                                } else {
                                    iconTop = lowTemperatureY + ((textY_2 - (mLowTemperatureTextHeight + PADDING_2_DP) - lowTemperatureY - mIconHeight) * 0.5f);
                                    canvas.drawBitmap(iconBitmap, p5.x - (mIconWidth >> 1), iconTop, null);
                                }
                            }
                        }

                        // Hourly columns put the percentage in the bottom row.
                        if (isTransparency && !drawTemperature) {
                            topString = qyp + "%";
                            canvas.drawText(topString, p5.x, textY_2, mLowTemperatureWhiteTextPaint);
                        }

                        i_3++;
                    }
                }
            }
        }
    }

    /**
     * Bar colour by amount, in five bands: under 10, 10–15, 15–20, 20–30 and 30 or more in metric,
     * or split at 0.39, 0.59, 0.79 and 1.18 in English units. Burn-in and low-bit screens use one
     * colour for every bar, and photo backgrounds use their own set of five. Example: 12 metric
     * falls in the second band.
     */
    private int getQpfChartPaintColor(float qpf) {
        if (mIsSetBurnInProtection) {
            return -5592406;
        } else if (mIsSetLowBitAmbient) {
            return Constants.CHART_TYPE_QPF_LOW_BIT_COLOR;
        }
        if (mIsPhotoBackgroundStyle) {
            if (mIsUnitsMetric) {
                if (qpf < 10.0f) {
                    return -2147438865;
                } else if (qpf >= 10.0f && qpf < 15.0f) {
                    return -2137564963;
                } else if (qpf >= 15.0f && qpf < 20.0f) {
                    return -2134484771;
                } else if (qpf >= 20.0f && qpf < 30.0f) {
                    return -2132845362;
                } else {
                    return -2131284041;
                }
            } else {
                if (qpf < 0.39) {
                    return -2147438865;
                } else if (qpf >= 0.39 && qpf < 0.59) {
                    return -2137564963;
                } else if (qpf >= 0.59 && qpf < 0.79) {
                    return -2134484771;
                } else if (qpf >= 0.79 && qpf < 1.18) {
                    return -2132845362;
                } else {
                    return -2131284041;
                }
            }
        } else {
            if (mIsUnitsMetric) {
                if (qpf < 10.0f) {
                    return -1090474257;
                } else if (qpf >= 10.0f && qpf < 15.0f) {
                    return -1080600355;
                } else if (qpf >= 15.0f && qpf < 20.0f) {
                    return -1077520163;
                } else if (qpf >= 20.0f && qpf < 30.0f) {
                    return -1075880754;
                } else {
                    return -1074319433;
                }
            } else {
                if (qpf < 0.39) {
                    return -1090474257;
                } else if (qpf >= 0.39 && qpf < 0.59) {
                    return -1080600355;
                } else if (qpf >= 0.59 && qpf < 0.79) {
                    return -1077520163;
                } else if (qpf >= 0.79 && qpf < 1.18) {
                    return -1075880754;
                } else {
                    return -1074319433;
                }
            }
        }
    }

    /**
     * Decides whether column i gets a label, icon and value; the first and last columns never do.
     * 6h and the daily periods label every column in between, and the other hourly periods label
     * hours divisible by 3. A 12h chart starting at 14:00 is labelled at 15, 18, 21 and 0. It
     * reads mAxisIntValues, so slot i must already be filled.
     */
    private boolean canDrawAxisLegend(int i) {
        if (i == 0 || i >= mForecastSize - 1) {
            return false;
        }
        int k = mAxisIntValues[i];
        if (mIsForecastPeriod6h) {
            return true;
        } else if (mIsForecastPeriod12h || mIsForecastPeriod2d) {
            return (k == 0 || k == 3 || k == 6 || k == 9 || k == 12 || k == 15 || k == 18 || k == 21 || k == 24);
        } else if (mIsForecastPeriod24h || mIsForecastPeriod36h || mIsForecastPeriodHourlyDynamic) {
            return (k == 0 || k == 3 || k == 6 || k == 9 || k == 12 || k == 15 || k == 18 || k == 21 || k == 24);
        } else if (mIsForecastPeriod7d || mIsForecastPeriodDailyDynamic) {
            return true;
        }
        return false;
    }

    private boolean isStyleActiveBlack() {
        return mStyle == STYLE_ACTIVE_BLACK;
    }

    private boolean isStyleActive() {
        return mStyle == STYLE_ACTIVE;
    }

    private boolean isStyleDimmed() {
        return mStyle == STYLE_DIMMED;
    }

    private boolean isStyleHourlyForecastWatchface() {
        return mStyle == STYLE_HOURLY_FORECAST_WATCHFACE;
    }

    private boolean isStyleHourlyForecastWatchfaceNoBottomBar() {
        return mStyle == STYLE_HOURLY_FORECAST_WATCHFACE_NO_BOTTOM_BAR;
    }

    /**
     * Period checks compare the stored key exactly, so keys must match these strings.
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

    private boolean isForecastPeriodHourlyDynamic() {
        return mForecastPeriod.equals("hourly_dynamic");
    }

    private boolean isForecastPeriodDailyDynamic() {
        return mForecastPeriod.equals("daily_dynamic");
    }

    /**
     * Affects the 2d cut position and the side-panel column width on the next draw; no redraw is
     * requested.
     */
    public void setIsRoundWearDevice(boolean roundDevice) {
        mIsRoundWearDevice = roundDevice;
    }

    /**
     * Normal screens get anti-aliased filled shapes. Low-bit turns anti-aliasing off and outlines
     * the bottom area. Burn-in keeps anti-aliasing and outlines the bottom area (1 px) and the
     * bars. With both flags set, the low-bit settings win. The flags are stored before any colour
     * is computed because the colour getters read them, and a redraw is requested only when a flag
     * changed.
     */
    public void setSpecialScreen(boolean isSetLowBitAmbient, boolean isSetBurnInProtection) {
        boolean shouldUpdate = false;
        if (mIsSetLowBitAmbient != isSetLowBitAmbient || mIsSetBurnInProtection != isSetBurnInProtection) {
            shouldUpdate = true;
        }
        
        mIsSetLowBitAmbient = isSetLowBitAmbient;
        mIsSetBurnInProtection = isSetBurnInProtection;

        if (mBottomChartPaint != null) {
            mBottomChartPaint.setColor(getBottomChartPaintColor());
        }

        if (!mIsSetLowBitAmbient && !mIsSetBurnInProtection) {
            // Normal
            if (mBottomChartPaint != null) {
                mBottomChartPaint.setAntiAlias(true);
                mBottomChartPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mBottomChartPaint.setStrokeWidth(0.0f);
                mBottomChartPaint.setStrokeCap(Paint.Cap.SQUARE);
                mBottomChartPaint.setColor(getBottomChartPaintColor());
            }
            if (mQpfChartPaint != null) {
                mQpfChartPaint.setAntiAlias(true);
                mQpfChartPaint.setStyle(Paint.Style.FILL);
                mQpfChartPaint.setStrokeWidth(0.0f);
                mQpfChartPaint.setStrokeCap(Paint.Cap.SQUARE);
                mQpfChartPaint.setColor(getQpfChartPaintColor());
            }
            if (mTopChartLinePaint != null) {
                mTopChartLinePaint.setAntiAlias(true);
                mTopChartLinePaint.setStyle(Paint.Style.STROKE);
                mTopChartLinePaint.setStrokeWidth(toPxFromDp(2));
                mTopChartLinePaint.setStrokeCap(Paint.Cap.ROUND);
                mTopChartLinePaint.setColor(getTopChartLinePaintColor());
            }
            if (mTopChartLineStrokePaint != null) {
                mTopChartLineStrokePaint.setAntiAlias(true);
                mTopChartLineStrokePaint.setStyle(Paint.Style.STROKE);
                mTopChartLineStrokePaint.setStrokeWidth(toPxFromDp(3));
                mTopChartLineStrokePaint.setStrokeCap(Paint.Cap.ROUND);
                mTopChartLineStrokePaint.setColor(getTopChartLineStrokePaintColor());
            }
        } else if (mIsSetLowBitAmbient) {
            // Low-Bit
            if (mBottomChartPaint != null) {
                mBottomChartPaint.setAntiAlias(false);
                mBottomChartPaint.setStyle(Paint.Style.STROKE);
                mBottomChartPaint.setStrokeWidth(0.0f);
                mBottomChartPaint.setStrokeCap(Paint.Cap.SQUARE);
                mBottomChartPaint.setColor(getBottomChartPaintColor());
            }
            if (mQpfChartPaint != null) {
                mQpfChartPaint.setAntiAlias(false);
                mQpfChartPaint.setStyle(Paint.Style.FILL);
                mQpfChartPaint.setStrokeWidth(0.0f);
                mQpfChartPaint.setStrokeCap(Paint.Cap.SQUARE);
                mQpfChartPaint.setColor(getQpfChartPaintColor());
            }
            if (mTopChartLinePaint != null) {
                mTopChartLinePaint.setAntiAlias(false);
                mTopChartLinePaint.setStyle(Paint.Style.STROKE);
                mTopChartLinePaint.setStrokeWidth(toPxFromDp(2));
                mTopChartLinePaint.setStrokeCap(Paint.Cap.ROUND);
                mTopChartLinePaint.setColor(getTopChartLinePaintColor());
            }
            if (mTopChartLineStrokePaint != null) {
                mTopChartLineStrokePaint.setAntiAlias(false);
                mTopChartLineStrokePaint.setStyle(Paint.Style.STROKE);
                mTopChartLineStrokePaint.setStrokeWidth(toPxFromDp(3));
                mTopChartLineStrokePaint.setStrokeCap(Paint.Cap.ROUND);
                mTopChartLineStrokePaint.setColor(getTopChartLineStrokePaintColor());
            }
        } else if (mIsSetBurnInProtection) {
            // Burn-In
            if (mBottomChartPaint != null) {
                mBottomChartPaint.setAntiAlias(true);
                mBottomChartPaint.setStyle(Paint.Style.STROKE);
                mBottomChartPaint.setStrokeWidth(1);
                mBottomChartPaint.setStrokeCap(Paint.Cap.SQUARE);
                mBottomChartPaint.setColor(getBottomChartPaintColor());
            }
            if (mQpfChartPaint != null) {
                mQpfChartPaint.setAntiAlias(true);
                mQpfChartPaint.setStyle(Paint.Style.STROKE);
                mQpfChartPaint.setStrokeWidth(0.0f);
                mQpfChartPaint.setStrokeCap(Paint.Cap.SQUARE);
                mQpfChartPaint.setColor(getQpfChartPaintColor());
            }
            if (mTopChartLinePaint != null) {
                mTopChartLinePaint.setAntiAlias(true);
                mTopChartLinePaint.setStyle(Paint.Style.STROKE);
                mTopChartLinePaint.setStrokeWidth(toPxFromDp(2));
                mTopChartLinePaint.setStrokeCap(Paint.Cap.ROUND);
                mTopChartLinePaint.setColor(getTopChartLinePaintColor());
            }
            if (mTopChartLineStrokePaint != null) {
                mTopChartLineStrokePaint.setAntiAlias(true);
                mTopChartLineStrokePaint.setStyle(Paint.Style.STROKE);
                mTopChartLineStrokePaint.setStrokeWidth(toPxFromDp(3));
                mTopChartLineStrokePaint.setStrokeCap(Paint.Cap.ROUND);
                mTopChartLineStrokePaint.setColor(getTopChartLineStrokePaintColor());
            }
        }

        if (shouldUpdate) {
            viewNeedToInvalidate();
            setDrawingCacheEnabled(false);
        }
    }

    /**
     * Chart-type checks compare the stored string exactly; the cached flags are set from these.
     */
    protected boolean isTopChartTypeTemperature() {
        return mTopChartType.equals("temperature");
    }

    protected boolean isTopChartTypeTemperature_Simple() {
        return mTopChartType.equals("temperature_simple");
    }

    protected boolean isTopChartTypeNone() {
        return mTopChartType.equals("none");
    }

    protected boolean isTopChartTypeWindSpeed() {
        return mTopChartType.equals("wind_speed");
    }

    protected boolean isTopChartTypeDewPoint() {
        return mTopChartType.equals("dew_point");
    }

    protected boolean isTopChartTypeMSLP() {
        return mTopChartType.equals("mslp");
    }

    protected boolean isBottomChartTypePOP() {
        return mBottomChartType.equals("pop");
    }

    protected boolean isBottomChartTypeNone() {
        return mBottomChartType.equals("none");
    }

    protected boolean isBottomChartTypeHumidity() {
        return mBottomChartType.equals("humidity");
    }

    protected boolean isBottomChartTypeSky() {
        return mBottomChartType.equals("sky");
    }

    /**
     * Only drops the cached image; no invalidate is requested.
     */
    public void setHasPeekCard(boolean hasPeekCard) {
        if (mHasPeekCard != hasPeekCard) {
            mHasPeekCard = hasPeekCard;
            setDrawingCacheEnabled(false);
        }
    }

    /**
     * Records the size and, when data is loaded, forces a fresh render.
     */
    public void setSize(int width, int height) {
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;

            if (mWeatherModel != null) {
                viewNeedToInvalidate();
                setDrawingCacheEnabled(false);
            }
        }
    }

    public void setIsOfflineMode(boolean isOfflineMode) {
        mIsOfflineMode = isOfflineMode;
    }

    /**
     * Stored only. setSettings reads it to pick the period, so call this before setSettings.
     */
    public void setIsInAmbientMode(boolean isInAmbientMode) {
        mIsInAmbientMode = isInAmbientMode;
    }

    public void setIsActiveModeInAmbientMode(boolean isActiveModeInAmbientMode) {
        mIsActiveModeInAmbientMode = isActiveModeInAmbientMode;
    }

    /**
     * A tap in the middle half of the width and the upper half of the height. With a 320 × 200
     * view, that is 80 < x < 240 and y < 100.
     */
    public boolean isOnActiveChartTypeTopTap(float x, float y) {
        int left = (int)(getWidth() * TAP_PERIOD_LEFT_LIMIT);
        int right = (int)(getWidth() * TAP_PERIOD_RIGHT_LIMIT);
        if (x > left && x < right && y < (getHeight() >> 1)) {
            return true;
        }
        return false;
    }

    /**
     * Middle half of the width and lower half of the height: 100 ≤ y < 200 in the same view.
     */
    public boolean isOnActiveChartTypeBottomTap(float x, float y) {
        int left = (int)(getWidth() * TAP_PERIOD_LEFT_LIMIT);
        int right = (int)(getWidth() * TAP_PERIOD_RIGHT_LIMIT);
        int top = getHeight();
        if (x > left && x < right && y >= (top >> 1) && y < top) {
            return true;
        }
        return false;
    }

    /**
     * Left quarter, including its boundary; y is not checked.
     */
    public boolean isOnActiveCustomForecastPeriodLeftTap(float x, float y) {
        int left = (int)(getWidth() * TAP_PERIOD_LEFT_LIMIT);
        if (x <= left) {
            return true;
        }
        return false;
    }

    public boolean isOnActiveCustomForecastPeriodRightTap(float x, float y) {
        int right = (int)(getWidth() * TAP_PERIOD_RIGHT_LIMIT);
        if (x >= right) {
            return true;
        }
        return false;
    }

    /**
     * Changes only the base bar colour here; the per-bar colours read the flag at draw time.
     */
    public void setPhotoBackgroundStyle(boolean isPhotoBackgroundStyle) {
        if (mIsPhotoBackgroundStyle != isPhotoBackgroundStyle) {
            mIsPhotoBackgroundStyle = isPhotoBackgroundStyle;

            if (mQpfChartPaint != null) {
                mQpfChartPaint.setColor(getQpfChartPaintColor());
            }

            viewNeedToInvalidate();
            setDrawingCacheEnabled(false);
        }
    }

    /**
     * Switches anti-aliasing for every text paint; no redraw is requested.
     */
    public void isTextAntiAliased(boolean isTextAntiAliased) {
        if (mLowTemperatureWhiteTextPaint != null) {
            mLowTemperatureWhiteTextPaint.setAntiAlias(isTextAntiAliased);
        }
        if (mWhiteTextPaint != null) {
            mWhiteTextPaint.setAntiAlias(isTextAntiAliased);
        }
        if (mTextPaint != null) {
            mTextPaint.setAntiAlias(isTextAntiAliased);
        }
        if (mBlackTextPaint != null) {
            mBlackTextPaint.setAntiAlias(isTextAntiAliased);
        }
        if (mAxisTextPaint != null) {
            mAxisTextPaint.setAntiAlias(isTextAntiAliased);
        }
    }

    /**
     * Only true changes paints: text and lines turn black and wind icons are tinted black. Passing
     * false keeps the current colours; setStyle restores only the axis text and axis line colours.
     */
    public void setWhiteColorStyle(boolean isWhiteColorStyle) {
        mIsWhiteColorStyle = isWhiteColorStyle;
        if (isWhiteColorStyle) {
            mLowTemperatureWhiteTextPaint.setColor(Color.BLACK);
            mWhiteTextPaint.setColor(Color.BLACK);
            mTextPaint.setColor(Color.BLACK);
            mBlackTextPaint.setColor(Color.BLACK);
            mAxisTextPaint.setColor(Color.BLACK);
            mAxisLinePaint.setColor(Color.BLACK);
            mHorizontalAxisLinePaint.setColor(Color.BLACK);
            mAxisWhiteLinePaint.setColor(Color.BLACK);
            
            // Alpha is set after setColor, because setColor replaces the whole ARGB value
            // including alpha.
            mAxisLinePaint.setAlpha(40);
            mHorizontalAxisLinePaint.setAlpha(14);
            mAxisWhiteLinePaint.setAlpha(40);
            
            setBitmapPaintColor(Color.BLACK);
        }
    }
}
