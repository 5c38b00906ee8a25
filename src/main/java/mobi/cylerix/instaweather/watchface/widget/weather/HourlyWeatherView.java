/*
 * Draws a forecast chart on a canvas. A smoothed line shows the top series (temperature, dew point
 * or wind speed) over a filled area for the bottom series (precipitation chance, humidity or sky),
 * with hour or weekday labels along a bottom strip, value labels, per-point icons and
 * sunrise/sunset markers. setSettings and setChartType choose the period and the series, then
 * rebuild data through setDataProvider. setDataProvider fills parallel per-point arrays from
 * either the hourly forecast or the ten-day forecast. draw lays those arrays out as point arrays
 * and paints them. canDrawAxisLegend decides, from the period flags and the stored hour, which
 * points get labels and icons. For the "2d" period, the hourly chart is cut off partway across and
 * two day panels fill the rest.
 */
package mobi.cylerix.instaweather.watchface.widget.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.TypedValue;

import mobi.cylerix.instaweather.watchface.R;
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
import mobi.cylerix.instaweather.watchface.utils.CardinalSplineUtils;
import mobi.cylerix.instaweather.watchface.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.view.CanvasView;

public class HourlyWeatherView extends CanvasView {
	/**
	 * Appended to temperature and dew point labels and to the day-panel highs and lows, never to
	 * wind speed.
	 */
	private static final String DEGREE = "\u00B0";
	
	/**
	 * Compared against mStyle by the isStyle helpers. DIMMED draws no backdrop and light axis
	 * text. ACTIVE and ACTIVE_BLACK draw a translucent backdrop, a light strip under the labels
	 * and dark axis text. HOURLY_FORECAST_WATCHFACE draws a dark grey strip and puts an icon above
	 * each value label.
	 */
	public static final int STYLE_DIMMED = 1;
	public static final int STYLE_ACTIVE_BLACK = 2;
	public static final int STYLE_ACTIVE = 3;
	public static final int STYLE_HOURLY_FORECAST_WATCHFACE = 4;

	/**
	 * Four dp in pixels, used as the vertical gap between value text, chart, baseline and the axis
	 * strip.
	 */
	private final int PADDING = toPxFromDp(4);
	/**
	 * Kept only while it has at least one entry; mHasHourlyForecast is false otherwise, and draw
	 * refuses to paint the hourly periods without it.
	 */
	private HourlyForecastVO mHourlyForecast;
	private SimpleForecastVO mForecast10Days;
	private boolean mHasHourlyForecast = false;
	private boolean mHasForecast10Days = false;
	private boolean mIsRoundWearDevice;
	private boolean mIsSetLowBitAmbient;
	private boolean mIsSetBurnInProtection;
	private SunPhaseVO mSunPhase;
	private SettingsVO mSettings;
	private WeatherModel mWeatherModel;
	private boolean mIsTimeFormat24h;
	private boolean mIsUnitsMetric;
	/**
	 * One of the strings tested by the isForecastPeriod helpers. The matching boolean flags below
	 * are cached from it and must be recomputed whenever it changes.
	 */
	private String mForecastPeriod;
	private String mTopChartType;
	private String mBottomChartType;
	private boolean mIsTopChartTypeTemperature;
	private boolean mIsTopChartTypeWindSpeed;
	private boolean mIsTopChartTypeDewPoint;
	private boolean mIsBottomChartTypePOP;
	private boolean mIsBottomChartTypeHumidity;
	private boolean mIsBottomChartTypeSky;
	private boolean mUseQuadCurve = true;
	/**
	 * Measured in draw at the first point that has a label, then reused for every later point in
	 * that pass.
	 */
	private float mAxisTextHeight;
	private float mTextHeight;
	private float mLowTemperatureTextHeight;
	/**
	 * Range of the top series. After loading, the minimum is lowered by 3 so the lowest value sits
	 * above the baseline instead of on it.
	 */
	private float mMinValue;
	private float mMaxValue;
	/**
	 * Top-series value per point. In the 7d period with temperature, mTemperatureValues_2 holds
	 * the matching daily lows.
	 */
	private float[] mValues;
	private float[] mTemperatureValues_2;
	/**
	 * Bottom-series value per point, read in draw as a percentage (value / 100). Precipitation
	 * chances below 5 are stored as 0.
	 */
	private int[] mChartValues;
	/**
	 * Hour of day (0-23) for hourly periods, or day of month for 7d. Matched against sunrise and
	 * sunset hours and read by canDrawAxisLegend.
	 */
	private int[] mAxisIntValues;
	private String[] mAxisNameValues;
	/**
	 * Holds only the icons of labelled points, packed from index 0. mIconWidth and mIconHeight
	 * come from the first non-null icon and stay -1 if there is none.
	 */
	private Bitmap[] mIconValues;
	private int mIconWidth;
	private int mIconHeight;
	/**
	 * mForecastSize is the number of chart points. mForecastShortSize counts the entries of
	 * mShortPoints filled in the current draw pass.
	 */
	private int mForecastSize;
	private int mForecastShortSize;
	private Bitmap mSunriseBitmap;
	private Bitmap mSunsetBitmap;
	// 2d
	private Bitmap mTommorowWeatherIcon;
	private Bitmap mAfterTommorowWeatherIcon;
	private String mTommorowWeekdayName;
	private String mAfterTommorowWeekdayName;
	private int mTommorowLowTemp;
	private int mTommorowHighTemp;
	private int mAfterTommorowLowTemp;
	private int mAfterTommorowHighTemp;
	// style
	private int mStyle = STYLE_DIMMED;
	/**
	 * mPoints holds top-chart positions. mShortPoints holds the subset (first, labelled and last
	 * points) that the spline passes through. mBottomChartPoints holds positions for the filled
	 * area. All are reused across draws.
	 */
	private PointF[] mPoints;
	private PointF[] mShortPoints;
	private PointF[] mBottomChartPoints;
	/**
	 * Scratch midpoint reused on every curve step of the filled area, so draw allocates no points.
	 */
	private PointF mMiddle;
	private Path mPath;
	private Rect mTextBounds;
	private Paint mDarkGreyPaint;
	private Paint mWhitePaint;
	private Paint mBlackPaint;
	private Paint mBackgroundPaint;
	private Paint mBottomChartPaint;
	private Paint mAxisLinePaint;
	private Paint mAxisWhiteLinePaint;
	private Paint mWhiteTextPaint;
	private Paint mLowTemperatureWhiteTextPaint;
	private Paint mBlackTextPaint;
	private Paint mAxisTextPaint;
	private Paint mTopChartLinePaint;
	private Paint mTopChartLineStrokePaint;
	// forecast
	private boolean mIsForecastPeriod6h = false;
	private boolean mIsForecastPeriod12h = false;
	private boolean mIsForecastPeriod24h = false;
	private boolean mIsForecastPeriod36h = false;
	private boolean mIsForecastPeriod2d = false;
	private boolean mIsForecastPeriod7d = false;
	/**
	 * mMaxForecastSize times mItemsInPeriod caps the number of points. The defaults give 6 × 3 =
	 * 18 hourly points for the default "12h" period. "36h" has no case in updateCustomPeriod and
	 * keeps whatever caps were set last.
	 */
	private int mMaxForecastSize = 6; //12h
	private int mItemsInPeriod = 3;
	
	/**
	 * Builds the paints and defaults right away, so the setters may be called as soon as the view
	 * exists.
	 */
	public HourlyWeatherView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * Releases icon bitmaps and both sun bitmaps and drops data and paints. The null checks on
	 * paints in the setters exist because of this; draw tests mIsDestroyed before touching any of
	 * it.
	 */
	@Override
	public void destroy() {
		super.destroy();
		releaseIcons();
		if(mSunriseBitmap != null) {
			mSunriseBitmap.recycle();
			mSunriseBitmap = null;
		}
		if(mSunsetBitmap != null) {
			mSunsetBitmap.recycle();
			mSunsetBitmap = null;
		}
		mHourlyForecast = null;
		mForecast10Days = null;
		mSettings = null;
		mValues = null;
		mTemperatureValues_2 = null;
		mAxisNameValues = null;
		mAxisIntValues = null;
		mChartValues = null;
		mPoints = null;
		mBottomChartPoints = null;
		mPath = null;
		mMiddle = null;
		mTextBounds = null;
		mWhiteTextPaint = null;
		mLowTemperatureWhiteTextPaint = null;
		mAxisTextPaint = null;
		mAxisLinePaint = null;
		mAxisWhiteLinePaint = null;
		mTopChartLineStrokePaint = null;
		mTopChartLinePaint = null;
		mBottomChartPaint = null;
		mWeatherModel = null;
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		// forecast
		mForecastPeriod = "12h";
		mIsForecastPeriod6h = isForecastPeriod6h();
		mIsForecastPeriod12h = isForecastPeriod12h();
		mIsForecastPeriod24h = isForecastPeriod24h();
		mIsForecastPeriod36h = isForecastPeriod36h();
		mIsForecastPeriod2d = isForecastPeriod2d();
		mIsForecastPeriod7d = isForecastPeriod7d();
		mTopChartType = "temperature";
		mBottomChartType = "pop";
		mIsTopChartTypeTemperature = isTopChartTypeTemperature();
		mIsTopChartTypeWindSpeed = isTopChartTypeWindSpeed();
		mIsTopChartTypeDewPoint = isTopChartTypeDewPoint();
		mIsBottomChartTypePOP = isBottomChartTypePOP();
		mIsBottomChartTypeHumidity = isBottomChartTypeHumidity();
		mIsBottomChartTypeSky = isBottomChartTypeSky();
		mTextBounds = new Rect();
		mMiddle = new PointF();
		// paints
		mAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
		mAxisTextPaint.setTypeface(RobotoFontFamily.createRobotoLight());
		// Sizes are given in sp and scaled by the display metrics, so text follows the user's font
		// scale.
		mAxisTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		mAxisTextPaint.setColor(Color.parseColor("#eeeeee"));
		mDarkGreyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDarkGreyPaint.setStyle(Paint.Style.FILL);
		mDarkGreyPaint.setColor(Color.parseColor("#222628"));
		mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mWhitePaint.setAlpha(190);
		mWhitePaint.setStyle(Paint.Style.FILL);
		mWhitePaint.setColor(Color.WHITE);
		mBlackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBlackPaint.setStyle(Paint.Style.FILL);
		mBlackPaint.setColor(1<<30);
		mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mBackgroundPaint.setColor(0x60000000);
		mBottomChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBottomChartPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mBottomChartPaint.setStrokeWidth(0);
		mBottomChartPaint.setStrokeCap(Paint.Cap.SQUARE);
		mBottomChartPaint.setColor(getBottomChartPaintColor());
		mAxisLinePaint = new Paint();
		mAxisLinePaint.setStyle(Paint.Style.STROKE);
		mAxisLinePaint.setStrokeWidth(toPxFromDp(1));
		// The axis line shares the axis text colour; setStyle keeps the two in step, except in the
		// hourly-watchface style, which gives lines their own grey.
		mAxisLinePaint.setColor(mAxisTextPaint.getColor());
		mAxisWhiteLinePaint = new Paint();
		mAxisWhiteLinePaint.setStyle(Paint.Style.STROKE);
		mAxisWhiteLinePaint.setStrokeWidth(toPxFromDp(1));
		mAxisWhiteLinePaint.setColor(Color.WHITE);
		mWhiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mWhiteTextPaint.setTextAlign(Paint.Align.CENTER);
		mWhiteTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
		mWhiteTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		mWhiteTextPaint.setColor(Color.WHITE);
		mLowTemperatureWhiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLowTemperatureWhiteTextPaint.setTextAlign(Paint.Align.CENTER);
		mLowTemperatureWhiteTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
		mLowTemperatureWhiteTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
		mLowTemperatureWhiteTextPaint.setColor(Color.WHITE);
		mBlackTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBlackTextPaint.setTextAlign(Paint.Align.CENTER);
		mBlackTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
		mBlackTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		mBlackTextPaint.setColor(Color.DKGRAY);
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
		mPath = new Path();
		// Decoded once per view and recycled only in destroy; draw places them on the baseline at
		// the matching hour.
		mSunriseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hourly_forecast_sunrise_icon);
		mSunsetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hourly_forecast_sunset_icon);
	}

	/**
	 * Fill colour for the bottom area, chosen by the bottom type flags. An unknown type gets the
	 * same colour as "pop".
	 */
	private int getBottomChartPaintColor() {
		if(mIsBottomChartTypePOP) {
			return 0xbf34aadc;
		} else if(mIsBottomChartTypeHumidity) {
			return 0xbf95b4cf;
		} else if(mIsBottomChartTypeSky) {
			return 0xbf008aff;
		} else {
			return 0xbf34aadc;
		}
	}
	
	/**
	 * Colour of the thin top line. Only wind speed differs; temperature, dew point and unknown
	 * types share one colour.
	 */
	private int getTopChartLinePaintColor() {
		if(mIsTopChartTypeTemperature) {
			return 0xffff3b30;
		} else if(mIsTopChartTypeDewPoint) {
			return 0xffff3b30;
		} else if(mIsTopChartTypeWindSpeed) {
			return 0xff19d5fd;
		} else {
			return 0xffff3b30;
		}
	}
	
	/**
	 * Colour of the wider line drawn beneath the thin one to give it an outline; it follows the
	 * same choice as getTopChartLinePaintColor.
	 */
	private int getTopChartLineStrokePaintColor() {
		if(mIsTopChartTypeTemperature) {
			return 0xfff03b30;
		} else if(mIsTopChartTypeDewPoint) {
			return 0xfff03b30;
		} else if(mIsTopChartTypeWindSpeed) {
			return 0xf019d5fd;
		} else {
			return 0xfff03b30;
		}
	}

	/**
	 * A null argument leaves that side unchanged, and so does a value equal to the current one. A
	 * real change recomputes that side's flags and recolours its paints. Data is reloaded only if
	 * a model is held, because the series stored in mValues and mChartValues depend on the type.
	 */
	public void setChartType(String topChartType, String bottomChartType) {
		boolean needInitData = false;
		if(topChartType != null && !mTopChartType.equals(topChartType)) {
			mTopChartType = topChartType;
			mIsTopChartTypeTemperature = isTopChartTypeTemperature();
			mIsTopChartTypeWindSpeed = isTopChartTypeWindSpeed();
			mIsTopChartTypeDewPoint = isTopChartTypeDewPoint();
			if(mTopChartLinePaint != null) {
				mTopChartLinePaint.setColor(getTopChartLinePaintColor());
			}
			if(mTopChartLineStrokePaint != null) {
				mTopChartLineStrokePaint.setColor(getTopChartLineStrokePaintColor());
			}
			needInitData = true;
		}
		if(bottomChartType != null && !mBottomChartType.equals(bottomChartType)) {
			mBottomChartType = bottomChartType;
			mIsBottomChartTypePOP = isBottomChartTypePOP();
			mIsBottomChartTypeHumidity = isBottomChartTypeHumidity();
			mIsBottomChartTypeSky = isBottomChartTypeSky();
			if(mBottomChartPaint != null) {
				mBottomChartPaint.setColor(getBottomChartPaintColor());
			}
			needInitData = true;
		}
		if(needInitData && mWeatherModel != null) {
			setDataProvider(mWeatherModel);
		}
	}
	
	/**
	 * A null settings object changes nothing, so the previous units, time format and period remain
	 * in force.
	 */
	public void setSettings(SettingsVO settings) {
		mSettings = settings;
		if(mSettings != null) {
			// Units and time format are read only inside setDataProvider, so changing them here
			// alone does not alter the values already loaded.
			mIsUnitsMetric = mSettings.isTemperatureUnitsMetric(); // Metric:true, English:false
			mIsTimeFormat24h = mSettings.isTimeFormat24h();
			String newForecastPeriod = mSettings.getHourlyForecastPeriod();
			// A new period recomputes the flags and sizes. Data is rebuilt only when an hourly
			// forecast is already loaded; otherwise the next setDataProvider call uses them.
			if(newForecastPeriod != null && newForecastPeriod != mForecastPeriod) {
				mForecastPeriod = newForecastPeriod;
				mIsForecastPeriod6h = isForecastPeriod6h();
				mIsForecastPeriod12h = isForecastPeriod12h();
				mIsForecastPeriod24h = isForecastPeriod24h();
				mIsForecastPeriod36h = isForecastPeriod36h();
				mIsForecastPeriod2d = isForecastPeriod2d();
				mIsForecastPeriod7d = isForecastPeriod7d();
				updateCustomPeriod();
			}
		}
	}
	
	/**
	 * Sets the point cap per period: 6h gives 8 × 1 = 8 hours, 12h and 2d give 6 × 3 = 18 hours,
	 * 24h gives 8 × 3 = 24 hours, and 7d gives 8 × 1 = 8 days.
	 */
	private void updateCustomPeriod() {
		if(mIsForecastPeriod6h) {
			mMaxForecastSize = 8;
			mItemsInPeriod = 1;
		} else if(mIsForecastPeriod12h) {
			mMaxForecastSize = 6;
			mItemsInPeriod = 3;
		} else if(mIsForecastPeriod24h) {
			mMaxForecastSize = 8;
			mItemsInPeriod = 3;
		} else if(mIsForecastPeriod2d) {
			mMaxForecastSize = 6;
			mItemsInPeriod = 3;
		} else if(mIsForecastPeriod7d) {
			mMaxForecastSize = 8;
			mItemsInPeriod = 1;
		}
		if(mHasHourlyForecast && mWeatherModel != null) {
			setDataProvider(mWeatherModel);
		}
	}
	
	/**
	 * Changes only the axis paint colours; the backdrop and strip are chosen from mStyle in draw.
	 * Layout and redraw are requested only when hourly data is loaded.
	 */
	public void setStyle(int style) {
		mStyle = style;
		if(isStyleActiveBlack() || isStyleActive() || isStyleHourlyForecastWatchface()) {
			if(!isStyleHourlyForecastWatchface()) {
				if(mAxisTextPaint != null && mAxisLinePaint != null) {
					mAxisTextPaint.setColor(0xff2b2b2b);
					mAxisLinePaint.setColor(mAxisTextPaint.getColor());
				}
			} else {
				if(mAxisTextPaint != null) {
					mAxisTextPaint.setColor(0xffeeeeee);
				}
				if(mAxisLinePaint != null) {
					mAxisLinePaint.setColor(0xff4a4a4a);
				}
			}
		} else if(isStyleDimmed() && mAxisTextPaint != null && mAxisLinePaint != null) {
			mAxisTextPaint.setColor(0xffeeeeee);
			mAxisLinePaint.setColor(mAxisTextPaint.getColor());
		}
		if(mHasHourlyForecast) {
			requestLayout();
			viewNeedToInvalidate();
		}
	}
	
	/**
	 * Reads the model into the per-point arrays. A missing or invalid model clears the model and
	 * both flags and returns early; the old arrays stay, but draw stops at its null-model check.
	 * Hourly periods use the hourly list, "7d" uses the ten-day list, and "2d" also fills the two
	 * day panels. mSettings must be set before this call when the top series is wind speed.
	 */
	public void setDataProvider(WeatherModel weatherModel) {
		mWeatherModel = weatherModel;
		if(mWeatherModel == null || !mWeatherModel.isValidWeatherData() || mWeatherModel.getWundergroundWeather() == null) {
			mWeatherModel = null;
			mHasHourlyForecast = false;
			mHasForecast10Days = false;
			return;
		}
		WundergroundWeatherVO weather = mWeatherModel.getWundergroundWeather();
		HourlyForecastVO hourlyForecast = weather.getHourlyForecast();
		ForecastVO forecast = weather.getForecast();
		int size = 0;
		if(hourlyForecast != null && hourlyForecast.hasForecast()) {
			mHasHourlyForecast = true;
			mHourlyForecast = hourlyForecast;
			if(mHourlyForecast.getForecast().size() == 0) {
				mHasHourlyForecast = false;
			}
		} else {
			mHourlyForecast = null;
			mHasHourlyForecast = false;
		}
		if(forecast != null && forecast.getSimpleForecast() != null && forecast.getSimpleForecast().hasForecast()) {
			mHasForecast10Days = true;
			mForecast10Days = forecast.getSimpleForecast();
		} else {
			mForecast10Days = null;
			mHasForecast10Days = false;
		}
		mSunPhase = weather.getSunPhase();
		// Old icons are recycled before new ones are decoded, so each load owns a fresh set and
		// earlier bitmaps are not leaked.
		releaseIcons();
		// The day panels use the second and third entries of the ten-day list, so at least three
		// entries are required. Their values follow the current units.
		if(mHasForecast10Days && mIsForecastPeriod2d && mForecast10Days.getForecast().size() >= 3) {
			SimpleForecastDayVO td1 = (SimpleForecastDayVO) mForecast10Days.getForecast().get(1);
			SimpleForecastDayVO td2 = (SimpleForecastDayVO) mForecast10Days.getForecast().get(2);
			mTommorowLowTemp = mIsUnitsMetric ? td1.getLowC() : td1.getLowF();
			mTommorowHighTemp = mIsUnitsMetric ? td1.getHighC() : td1.getHighF();
			mTommorowWeatherIcon = getWeatherIcon(td1.getParsedIcon());
			mTommorowWeekdayName = td1.getDateWeekdayShort();
			mAfterTommorowLowTemp = mIsUnitsMetric ? td2.getLowC() : td2.getLowF();
			mAfterTommorowHighTemp = mIsUnitsMetric ? td2.getHighC() : td2.getHighF();
			mAfterTommorowWeatherIcon = getWeatherIcon(td2.getParsedIcon());
			mAfterTommorowWeekdayName = td2.getDateWeekdayShort();
		}
		// Hourly branch. It runs for every hourly period, including "2d", whose chart is later
		// clipped in draw.
		if(mHasHourlyForecast && (mIsForecastPeriod6h || mIsForecastPeriod12h || mIsForecastPeriod24h || mIsForecastPeriod36h || mIsForecastPeriod2d)) {
			size = mHourlyForecast.getForecast().size();
			// For example, 12h with 40 hourly entries gives min(40, 6 × 3) = 18 points; with only
			// 10 entries it gives 10.
			mForecastSize = Math.min(size, mItemsInPeriod * mMaxForecastSize);
			mValues = new float[mForecastSize];
			mChartValues = new int[mForecastSize];
			mAxisIntValues = new int[mForecastSize];
			mAxisNameValues = new String[mForecastSize];
			mPoints = new PointF[mForecastSize];
			mShortPoints = new PointF[mForecastSize];
			mBottomChartPoints = new PointF[mForecastSize];
			mIconValues = new Bitmap[mForecastSize];
			for(int i = 0; i < mForecastSize; i++) {
				mPoints[i] = new PointF();
				mShortPoints[i] = new PointF();
				mBottomChartPoints[i] = new PointF();
			}
			// combineHour holds the previous entry's hour. An entry whose hour equals it is
			// skipped, so consecutive duplicates collapse into one point. It is also updated after
			// null entries.
			int hour = -1;
			mMinValue = Integer.MAX_VALUE;
			mMaxValue = Integer.MIN_VALUE;
			mIconWidth = -1;
			mIconHeight = -1;
			int j = 0;
			int iconIndex = 0;
			int combineHour = -1;
			Bitmap icon;
			for(int i = 0; i < size; i++) {
				HourlyForecastHourVO hourVO = (HourlyForecastHourVO) mHourlyForecast.getForecast().get(i);
				if(hourVO != null) {
					hour = hourVO.getFCTTIME_hour();
					if(combineHour != hour) {
						if(mIsBottomChartTypePOP) {
							int pop = hourVO.getPop();
							// Chances under 5 are flattened to 0 so the filled area does not show
							// a thin sliver for them.
							if(pop < 5) {
								pop = 0;
							}
							mChartValues[j] = pop;
						} else if(mIsBottomChartTypeHumidity) {
							int humidity = hourVO.getHumidity();
							mChartValues[j] = humidity;
						} else if(mIsBottomChartTypeSky) {
							int sky = hourVO.getSky();
							mChartValues[j] = sky;
						}
						if(mIsTopChartTypeTemperature) {
							float temperature = mIsUnitsMetric ? hourVO.getTempMetricFloat() : hourVO.getTempEnglishFloat();
							if(temperature > mMaxValue) {
								mMaxValue = temperature;
							}
							if(temperature < mMinValue) {
								mMinValue = temperature;
							}
							mValues[j] = temperature;
						} else if(mIsTopChartTypeWindSpeed) {
							// Speed arrives as an int in the unit chosen in settings; it
							// dereferences mSettings, hence the ordering rule on setDataProvider.
							int speed = hourVO.getWindSpeed(mSettings.getWindSpeedUnit());
							if(speed > mMaxValue) {
								mMaxValue = speed;
							}
							if(speed < mMinValue) {
								mMinValue = speed;
							}
							mValues[j] = speed;
						} else if(mIsTopChartTypeDewPoint) {
							float temperature = mIsUnitsMetric ? hourVO.getDewpointMetric() : hourVO.getDewpointEnglish();
							if(temperature > mMaxValue) {
								mMaxValue = temperature;
							}
							if(temperature < mMinValue) {
								mMinValue = temperature;
							}
							mValues[j] = temperature;
						}
						if(mIsTimeFormat24h) {
							mAxisNameValues[j] = String.valueOf(hour);
						} else {
							// 12-hour labels take the hour mod 12 plus A or P. For example, 13
							// gives "1P", 12 gives "0P", which becomes "12P", and 0 gives "0A",
							// which becomes "12A".
							String period = (hour % 12) + (hour >= 12 ? "P" : "A");
							if(period.equals("0P")) {
								period = "12P";
							}
							if(period.equals("0A")) {
								period = "12A";
							}
							mAxisNameValues[j] = period;
						}
						mAxisIntValues[j] = hour;
						// Icons are decoded only for points that will be labelled and are packed
						// at iconIndex; draw reads them back with its own counter in the same
						// order.
						if(canDrawAxisLegend(i)) {
							if(mIsTopChartTypeTemperature) {
								icon = getWeatherIcon(hourVO.getParsedIcon());
							} else if(mIsTopChartTypeDewPoint) {
								icon = getWeatherIcon(hourVO.getParsedIcon());
							} else if(mIsTopChartTypeWindSpeed) {
								icon = getWindIcon(hourVO.getWindDirFromWindDegrees());
							} else {
								icon = null;
							}
							// Every icon is laid out using the size of the first non-null one.
							if((icon != null) && (mIconWidth == -1) && (mIconHeight == -1)){
								mIconWidth = icon.getWidth();
								mIconHeight = icon.getHeight();
							}
							mIconValues[iconIndex++] = icon;
						}
						// Stops once mForecastSize distinct hours are stored. If skipped or null
						// entries leave slots unfilled, their names stay null and draw passes over
						// them.
						if(++j >= mForecastSize) {
							break;
						}
					}
				}
				combineHour = hour;
			}
			// For example, a range of 10 to 20 becomes 7 to 20, so a value of 10 plots at 3 / 13 ≈
			// 0.23 of the chart height rather than at 0.
			if(mIsTopChartTypeTemperature) {
				mMinValue -= 3;
			} else if(mIsTopChartTypeDewPoint) {
				mMinValue -= 3;
			} else if(mIsTopChartTypeWindSpeed) {
				mMinValue -= 3;
			}
			requestLayout();
			viewNeedToInvalidate();
		} else if(mHasForecast10Days && mIsForecastPeriod7d) {
			size = mForecast10Days.getForecast().size();
			mForecastSize = Math.min(size, mItemsInPeriod * mMaxForecastSize);
			mValues = new float[mForecastSize];
			mTemperatureValues_2 = new float[mForecastSize];
			mChartValues = new int[mForecastSize];
			mAxisIntValues = new int[mForecastSize];
			mAxisNameValues = new String[mForecastSize];
			mPoints = new PointF[mForecastSize];
			mShortPoints = new PointF[mForecastSize];
			mBottomChartPoints = new PointF[mForecastSize];
			mIconValues = new Bitmap[mForecastSize];
			for(int i = 0; i < mForecastSize; i++) {
				mPoints[i] = new PointF();
				mShortPoints[i] = new PointF();
				mBottomChartPoints[i] = new PointF();
			}
			mMinValue = Integer.MAX_VALUE;
			mMaxValue = Integer.MIN_VALUE;
			mIconWidth = -1;
			mIconHeight = -1;
			int j = 0;
			int iconIndex = 0;
			Bitmap icon;
			for(int i = 0; i < size; i++) {
				SimpleForecastDayVO dayVO = (SimpleForecastDayVO) mForecast10Days.getForecast().get(i);
				if(dayVO != null) {
					if(mIsBottomChartTypePOP) {
						int pop = dayVO.getPop();
						if(pop < 5) {
							pop = 0;
						}
						mChartValues[j] = pop;
					} else if(mIsBottomChartTypeHumidity) {
						int humidity = dayVO.getAveHumidity();
						mChartValues[j] = humidity;
					} else if(mIsBottomChartTypeSky) {
						mChartValues[j] = 0;
					}
					if(mIsTopChartTypeTemperature) {
						float temperature = mIsUnitsMetric ? dayVO.getHighC() : dayVO.getHighF();
						if(temperature > mMaxValue) {
							mMaxValue = temperature;
						}
						if(temperature < mMinValue) {
							mMinValue = temperature;
						}
						mValues[j] = temperature;
						mTemperatureValues_2[j] = mIsUnitsMetric ? dayVO.getLowC() : dayVO.getLowF();
					} else if(mIsTopChartTypeWindSpeed) {
						int speed = dayVO.getAveWindSpeed(mSettings.getWindSpeedUnit());
						if(speed > mMaxValue) {
							mMaxValue = speed;
						}
						if(speed < mMinValue) {
							mMinValue = speed;
						}
						mValues[j] = speed;
					} 
					mAxisNameValues[j] = String.valueOf(dayVO.getDateWeekdayShort());
					// Day of month. draw skips the sunrise and sunset markers for 7d, so these
					// numbers are never compared with hours.
					mAxisIntValues[j] = dayVO.getDateDay();
					if(canDrawAxisLegend(i)) {
						if(mIsTopChartTypeTemperature) {
							icon = getWeatherIcon(dayVO.getParsedIcon());
						} else if(mIsTopChartTypeWindSpeed) {
							icon = getWindIcon(dayVO.getAveWindDir());
						} else {
							icon = null;
						}
						if((icon != null) && (mIconWidth == -1) && (mIconHeight == -1)){
							mIconWidth = icon.getWidth();
							mIconHeight = icon.getHeight();
						}
						mIconValues[iconIndex++] = icon;
					}
					if(++j >= mForecastSize) {
						break;
					}
				}
			}
			// Unlike the hourly branch, this applies the -3 offset whatever the top type is.
			mMinValue -= 3;
			invalidate();
			requestLayout();
		}
	}
	
	/**
	 * Recycles and clears every slot but keeps the array itself, so the next load replaces it.
	 * Also recycles both day-panel icons.
	 */
	private void releaseIcons() {
		if(mIconValues != null) {
			int size = mIconValues.length; 
			for(int i = 0; i < size; i++) {
				Bitmap bitmap = mIconValues[i];
				if(bitmap != null) {
					bitmap.recycle();
				}
				mIconValues[i] = null;
			}
		}
		if(mTommorowWeatherIcon != null) {
			mTommorowWeatherIcon.recycle();
			mTommorowWeatherIcon = null;
		}
		if(mAfterTommorowWeatherIcon != null) {
			mAfterTommorowWeatherIcon.recycle();
			mAfterTommorowWeatherIcon = null;
		}
	}
	
	/**
	 * Looks up a "mini_"-prefixed drawable for the icon name through WeatherIconUtils; a resource
	 * id of 0 means no match and yields null. Each call decodes a new bitmap owned by this view
	 * and later recycled in releaseIcons.
	 */
	private Bitmap getWeatherIcon(String name) {
		Resources res = getContext().getResources();
		int resId = WeatherIconUtils.getWeatherIconImageResource(getContext(), "mini_", name);
		if(resId == 0) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		return bitmap;
	}
	
	/**
	 * A null direction yields no icon. The name is lowercased before the lookup, which otherwise
	 * matches getWeatherIcon.
	 */
	private Bitmap getWindIcon(String name) {
		if(name == null) {
			return null;
		}
		Resources res = getContext().getResources();
		int resId = WeatherIconUtils.getWindIconImageResource(getContext(), "mini_", name.toLowerCase());
		if(resId == 0) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		return bitmap;
	}
	
	public boolean hasHourlyForecast() {
		return mHasHourlyForecast;
	}
	
	public boolean hasForecast10Days() {
		return mHasForecast10Days;
	}

	/**
	 * Runs in three passes. The first lays out point positions and, for "2d", finds the cut-off.
	 * The next paints backdrop, day panels, filled area and spline. The last draws sun markers,
	 * labels, icons and values. Each early return leaves only what super.draw painted.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(mIsDestroyed) {
			return;
		}
		if(mWeatherModel == null) {
			return;
		}
		if(mForecastSize == 0) {
			return;
		}
		if(!mHasHourlyForecast && (mIsForecastPeriod6h || mIsForecastPeriod12h || mIsForecastPeriod24h || mIsForecastPeriod36h || mIsForecastPeriod2d)) {
			return;
		}
		if(!mHasForecast10Days && mIsForecastPeriod7d) {
			return;
		}
		boolean isActiveBlack = isStyleActiveBlack();
		boolean isActive = isStyleActive();
		boolean isDimmed = isStyleDimmed();
		boolean isHourlyForecast = isStyleHourlyForecastWatchface();
		int canvasWidth = getWidth();
		int canvasHeight = getHeight();
		// Width per point. For example, 300 px with no padding and 18 points gives round(16.67) =
		// 17 px.
		int interval = Math.round(((float)(canvasWidth - getPaddingLeft() - getPaddingRight()))/mForecastSize);
		float startX = (float) getPaddingLeft();
		// The later loops stop before this index. It is the last point unless the "2d" cut-off
		// moves it earlier.
		int lastAxisIndex = mForecastSize - 1;
		if(!isDimmed && !isHourlyForecast) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
		}
		float centerX;
		mForecastShortSize = 0;
		float value = 0;
		float value2 = 0;
		int windValue = 0;
		int drawIndex = 0;
		float chartValue = 0;
		float chartValue2 = 0;
		int chartXScale = 0;
		Bitmap containerIcon = null;
		String text = null;
		float textArcY = 0;
		float textArcX = 0;
		// -1 marks that text heights and chart height have not yet been measured in this pass.
		int watchFaceHeight = -1;
		// Layout loop. It ends either past the last point or at the "2d" cut-off, after which
		// startX holds the x where the chart stops.
		for (int i = 0; ; i++) {
			if(i >= mForecastSize) {
				// no cut-off point
				startX = -1;
				break;
			}
			// Only the variable for the active series is refreshed. The others keep their earlier
			// value and are not read for this series.
			if(mIsTopChartTypeTemperature) {
				value = mValues[i];
			} else if(mIsTopChartTypeDewPoint) {
				value2 = mValues[i];
			} else if(mIsTopChartTypeWindSpeed) {
				windValue = (int) mValues[i];
			}
			if(mIsBottomChartTypePOP) {
				chartValue = mChartValues[i];
			} else if(mIsBottomChartTypeHumidity) {
				chartValue2 = mChartValues[i];
			} else if(mIsBottomChartTypeSky) {
				chartXScale = mChartValues[i];
			}
			String name = mAxisNameValues[i];
			// Unfilled slots are skipped without moving startX, so their points keep old
			// coordinates.
			if(name == null) {
				continue;
			}
			if(watchFaceHeight == -1) {
				// axis text height
				mWhiteTextPaint.getTextBounds(name, 0, name.length(), mTextBounds);
				mAxisTextHeight = mTextBounds.height();
				// value text bounds
				text = value + DEGREE;
				mLowTemperatureWhiteTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
				mLowTemperatureTextHeight = mTextBounds.height();
				mWhiteTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
				mTextHeight = mTextBounds.height();
				// Chart height is the canvas height minus axis text, value text and two paddings.
				// For example, 200 − 14 − 14 − 4 − 4 = 164; the hourly-watchface style also gives
				// up the icon height.
				watchFaceHeight = (int)(canvasHeight - mAxisTextHeight - mTextHeight - PADDING - PADDING);
				if(isHourlyForecast) {
					watchFaceHeight -= mIconHeight;
				}
			}
			float chartPercent = 0;
			float temperature = 0;
			if(mIsBottomChartTypePOP) {
				chartPercent = ((float)chartValue) / 100;
			} else if(mIsBottomChartTypeHumidity) {
				chartPercent = ((float)chartValue2) / 100;
			} else if(mIsBottomChartTypeSky){
				chartPercent = ((float)chartXScale) / 100;
			}
			if(mIsTopChartTypeTemperature) {
				// Normalises the value to 0..1 over the adjusted range. For example, with a
				// minimum of 7 and a maximum of 20, a value of 15 gives 8 / 13 ≈ 0.62.
				temperature = (value - mMinValue) / (mMaxValue - mMinValue);
			} else if(mIsTopChartTypeDewPoint) {
				temperature = (value2 - mMinValue) / (mMaxValue - mMinValue);
			} else if(mIsTopChartTypeWindSpeed) {
				temperature = (windValue - mMinValue) / (mMaxValue - mMinValue);
			}
			float offsetY = chartPercent * watchFaceHeight;
			float offsetY_2 = temperature * watchFaceHeight;
			// Screen y grows downward, so the scaled offset is subtracted from the baseline. Both
			// y values are then clamped so points never rise into the value-text row.
			float startY = mTextHeight + watchFaceHeight + PADDING - offsetY_2;
			float startY_2 = mTextHeight + watchFaceHeight + PADDING - offsetY; // from bottom
			if(isHourlyForecast) {
				startY += mIconHeight;
				startY_2 += mIconHeight;
			}
			if(startY_2 < mTextHeight) {
				startY_2 = mTextHeight;
			}
			if(startY < mTextHeight) {
				startY = mTextHeight;
			}
			// A point normally sits mid-slot, but the first is pinned to x = 0 and the last to the
			// right padding edge, so both charts span the full width.
			centerX = startX + (interval >> 1);
			if (i == 0) {
				centerX = 0;
			} else if(i == mForecastSize - 1) {
				centerX = canvasWidth - getPaddingRight();
			}
			// The spline passes only through the first point, the labelled points and the last
			// point.
			if((i == 0) || canDrawAxisLegend(i) || (i == mForecastSize - 1)) {
				mShortPoints[drawIndex].x = centerX;
				mShortPoints[drawIndex++].y = startY + PADDING;
				mForecastShortSize++;
			}
			mPoints[i].x = centerX;
			mPoints[i].y = startY + PADDING;
			mBottomChartPoints[i].x = centerX;
			mBottomChartPoints[i].y = startY_2 + PADDING;
			startX += interval;
			// For "2d", layout stops once startX passes 63% of the width (55% on a round device in
			// the dimmed style). An unlabelled point there becomes a spline end 2 dp to the left;
			// otherwise the last spline point is nudged 2 dp left.
			if(mIsForecastPeriod2d) {
				float offsetScaleX = mIsRoundWearDevice ? ((isDimmed ? .55f : .63f) * getWidth()) : (.63f*getWidth());
				if(startX >= offsetScaleX) {
					if(!canDrawAxisLegend(i)) {
						mShortPoints[drawIndex].x = centerX - toPxFromDp(2);
						mShortPoints[drawIndex++].y = startY + PADDING;
						mForecastShortSize++;
					} else {
						mShortPoints[mForecastShortSize - 1].x -= toPxFromDp(2);
					}
					lastAxisIndex = i;
					break;
				}
			}
		}
		// Strip behind the axis labels. For "2d" it ends half a slot past the cut-off point
		// instead of spanning the canvas.
		if(isActiveBlack || isActive || isHourlyForecast) {
			if(mIsForecastPeriod2d) {
				canvas.drawRect(0, getHeight() - mAxisTextHeight, (lastAxisIndex*interval)+(interval*0.5f), getHeight(), isHourlyForecast ? mDarkGreyPaint : mWhitePaint);
			} else {
				canvas.drawRect(0, getHeight() - mAxisTextHeight, canvasWidth, getHeight(), isHourlyForecast ? mDarkGreyPaint : mWhitePaint);
			}
		}
		// Baseline shared by the filled area, the drop lines, the sun markers and the clamp on 7d
		// low labels.
		int bottomY = (int) (mTextHeight + watchFaceHeight + PADDING + PADDING);
		if(isHourlyForecast) {
			bottomY += mIconHeight;
		}
		// Day panels sit right of the cut-off, divided by vertical white lines. Each stacks an
		// icon, the high, the low and the weekday, centred vertically as a block of one icon plus
		// three text rows and three paddings.
		if(mHasForecast10Days && mIsForecastPeriod2d && mForecast10Days.getForecast().size() >= 3
				&& mTommorowWeatherIcon != null && mAfterTommorowWeatherIcon != null) {
			float offsetX2d = (startX - (interval >> 1));
			int offsetX = Math.round(offsetX2d);
			canvas.drawLine(offsetX, canvasHeight, offsetX, 0, mAxisWhiteLinePaint);
			// On a round device each panel is 3.4 icon widths wide; otherwise the width left of
			// the canvas is split in half.
			float sectionWidth =  mIsRoundWearDevice ? mTommorowWeatherIcon.getWidth()*3.4f : (canvasWidth - offsetX2d) * 0.5f;
			float centerX2d = offsetX2d + sectionWidth * 0.5f;
			float offsetY = (canvasHeight - mTommorowWeatherIcon.getHeight() - (mTextHeight * 3) - (PADDING * 3)) * 0.5f;
			canvas.drawBitmap(mTommorowWeatherIcon, offsetX2d + ((sectionWidth - mTommorowWeatherIcon.getWidth()) * 0.5f), offsetY, null);
			offsetY += mTommorowWeatherIcon.getHeight();
			offsetY += PADDING;
			centerX = centerX2d;
			canvas.drawText(mTommorowHighTemp + DEGREE, centerX, offsetY + mTextHeight, mWhiteTextPaint);
			offsetY += mTextHeight;
			offsetY += PADDING;
			canvas.drawText(mTommorowLowTemp + DEGREE, centerX, offsetY + mTextHeight, mWhiteTextPaint);
			offsetY += mTextHeight;
			offsetY += PADDING;
			canvas.drawText(mTommorowWeekdayName, centerX, offsetY + mTextHeight, mWhiteTextPaint);
			offsetX2d += sectionWidth;
			offsetX = Math.round(offsetX2d);
			canvas.drawLine(offsetX, canvasHeight, offsetX, 0, mAxisWhiteLinePaint);
			centerX = offsetX2d + sectionWidth * 0.5f;
			offsetY = (canvasHeight - mTommorowWeatherIcon.getHeight() - (mTextHeight * 3) - (PADDING * 3)) * 0.5f;
			canvas.drawBitmap(mAfterTommorowWeatherIcon, offsetX2d + ((sectionWidth - mAfterTommorowWeatherIcon.getWidth()) * 0.5f), offsetY, null);
			offsetY += mAfterTommorowWeatherIcon.getHeight();
			offsetY += PADDING;
			canvas.drawText(mAfterTommorowHighTemp + DEGREE, centerX, offsetY + mTextHeight, mWhiteTextPaint);
			offsetY += mTextHeight;
			offsetY += PADDING;
			canvas.drawText(mAfterTommorowLowTemp + DEGREE, centerX, offsetY + mTextHeight, mWhiteTextPaint);
			offsetY += mTextHeight;
			offsetY += PADDING;
			canvas.drawText(mAfterTommorowWeekdayName, centerX, offsetY + mTextHeight, mWhiteTextPaint);
		}
		// draw big chart
		mPath.reset();
		PointF next = null;
		PointF point;
		for (int i = 0; i < mForecastSize; i++) {
			if(i >= lastAxisIndex) {
				break;
			}
			point = mBottomChartPoints[i];
			if(canDrawAxisLegend(i)) {
				// Axis labels are drawn only at labelled points, with the baseline lifted by half
				// the descent so descenders stay on the canvas.
				canvas.drawText(mAxisNameValues[i], point.x, getHeight() - mAxisTextPaint.descent()/2.0f, mAxisTextPaint);
			}
			if(i == 0) {
				mPath.moveTo(point.x, point.y);
			} else if(i < (mIsForecastPeriod2d ? lastAxisIndex : mForecastSize - 1)) {
				next = mBottomChartPoints[i + 1];
				mMiddle.x = (point.x + next.x) / 2;
				mMiddle.y = (point.y + next.y) / 2;
				if(mUseQuadCurve) {
					mPath.quadTo((point.x + mMiddle.x) / 2, point.y, mMiddle.x, mMiddle.y);
					mPath.quadTo((mMiddle.x + next.x) / 2, next.y, next.x, next.y);
				} else {
					mPath.cubicTo(point.x, point.y, mMiddle.x, mMiddle.y, next.x, next.y);
				}
			}
		}
		// Closes the curve straight down to the baseline, back to the first point's x and up to
		// its start, and fills the result.
		PointF first = mBottomChartPoints[0];
		mPath.lineTo(next.x, bottomY);
		mPath.lineTo(first.x, bottomY);
		mPath.lineTo(first.x, first.y);
		canvas.drawPath(mPath, mBottomChartPaint);
		// draw fake short curve
		mPath.reset();
		PointF previousPointShort;
		PointF pointShort = null;
		for (int i = 0; i < mForecastShortSize; i++) {
			if(i < (mForecastShortSize - 1)) { // not the last point
				pointShort = mShortPoints[i];
				if(mIsForecastPeriod2d) {
					if(pointShort.x >= startX) {
						break;
					}
				}
				previousPointShort = i==0 ? mShortPoints[i] : mShortPoints[i-1];
				final PointF pointShort_plus_2 = (i == (mForecastShortSize - 2)) ? mShortPoints[i+1] : mShortPoints[i+2];
				final PointF pointShort_plus_1 = mShortPoints[i+1];
				for (int d = 0; d  < 40; d++) {
					float scaleX = CardinalSplineUtils.getCardinalSplinePoint(previousPointShort.x, pointShort.x, pointShort_plus_1.x, pointShort_plus_2.x, 40, d, "easeinout", 0.5f);
					float scaleY = CardinalSplineUtils.getCardinalSplinePoint(previousPointShort.y, pointShort.y, pointShort_plus_1.y, pointShort_plus_2.y, 40, d, "easeinout", 0.5f);
					if(mIsForecastPeriod2d) {
						if(scaleX >= startX) {
							break;
						}
					}
					if(i == 0 && d == 0) {
						mPath.moveTo(scaleX, scaleY);
					} else {
						mPath.lineTo(scaleX, scaleY);
					}
				}
			}
			// A vertical drop line from each short point to the baseline. It is skipped for the
			// first point, on low-bit or burn-in screens, and for 7d.
			if((!mIsSetLowBitAmbient && !mIsSetBurnInProtection) && i != 0 && !mIsForecastPeriod7d) {
				canvas.drawLine(Math.round(pointShort.x), pointShort.y, Math.round(pointShort.x), pointShort.y < bottomY ? bottomY : pointShort.y, mAxisLinePaint);
			}
		}
		// The wider stroke paint goes first and the 2 dp line on top, which outlines the line.
		canvas.drawPath(mPath, mTopChartLineStrokePaint);
		canvas.drawPath(mPath, mTopChartLinePaint);
		// draw text
		drawIndex = 0;
		float scale = (float) interval;
		Bitmap sunIcon;
		Paint textPaint = mWhiteTextPaint;
		for (int i = 0; i < mForecastSize && i < lastAxisIndex; i++) {
			point = mPoints[i];
			// A sun icon is drawn at the point whose hour matches sunrise or sunset, shifted right
			// by the minute fraction of a slot. For example, 6:30 with a 17 px slot adds 8.5 px.
			if(mSunPhase != null && !mIsForecastPeriod7d) {
				int intValue = mAxisIntValues[i];
				if(intValue == mSunPhase.getSunriseHour()) {
					sunIcon = mSunriseBitmap;
					canvas.drawBitmap(sunIcon, point.x-(sunIcon.getWidth()>>1) + ((((float)mSunPhase.getSunriseMinute()/60) * scale)),  bottomY - sunIcon.getHeight(), null);
				} else if(intValue == mSunPhase.getSunsetHour()) {
					sunIcon = mSunsetBitmap;
					canvas.drawBitmap(sunIcon, point.x-(sunIcon.getWidth()>>1) + ((((float)mSunPhase.getSunsetMinute()/60) * scale)),  bottomY - sunIcon.getHeight(), null);
				}
			} 
			// Value labels only at labelled points. Temperature and dew point are rounded and get
			// a degree sign; wind speed is rounded without one.
			if(canDrawAxisLegend(i)) {
				if(mIsTopChartTypeTemperature) {
					text = Math.round(mValues[i]) + DEGREE;
				} else if(mIsTopChartTypeDewPoint) {
					text = Math.round(mValues[i]) + DEGREE;
				} else if(mIsTopChartTypeWindSpeed) {
					text = String.valueOf(Math.round(mValues[i]));
				}
				if(isHourlyForecast) { 
					// The separate counter matches the packed order in which setDataProvider
					// stored icons for labelled points.
					containerIcon = mIconValues[drawIndex++];
					// Places the icon above the value text, both above the point, clamped to the
					// top of the canvas. The text is then centred between the icon's bottom and
					// the point.
					textArcY = point.y - PADDING - PADDING - mTextHeight - mIconHeight - PADDING;
					if (textArcY < 0) textArcY = 0;
					if(containerIcon != null) {
						canvas.drawBitmap(containerIcon, point.x - (mIconWidth >> 1), textArcY, null);
					}
					float offsetY = point.y - (textArcY + mIconHeight);
					textArcX = point.x;
					canvas.drawText(text, textArcX, textArcY + mIconHeight + (offsetY * 0.5f) + (mTextHeight * 0.5f), textPaint);
					if(mIsForecastPeriod7d) {
						if(mIsTopChartTypeTemperature) {
							// In 7d the daily low is written under the high point and clamped so
							// it does not drop below the baseline.
							offsetY = point.y + mLowTemperatureTextHeight + PADDING;
							if (offsetY > bottomY) offsetY = bottomY;
							text = Math.round(mTemperatureValues_2[i]) + DEGREE;
							canvas.drawText(text, point.x, offsetY, mLowTemperatureWhiteTextPaint);
						}
					}
				} else {
					canvas.drawText(text, point.x, point.y - PADDING - PADDING, textPaint);
					if(mIsForecastPeriod7d) {
						if(mIsTopChartTypeTemperature) {
							float offsetY = point.y + mLowTemperatureTextHeight + PADDING;
							if (offsetY > bottomY) offsetY = bottomY;
							text = Math.round(mTemperatureValues_2[i]) + DEGREE;
							canvas.drawText(text, point.x, offsetY, mLowTemperatureWhiteTextPaint);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Never labels the first or last point. 6h and 7d label every other point; 12h, 2d and 24h
	 * label only hours divisible by 3; 36h and unknown periods label none.
	 */
	private boolean canDrawAxisLegend(int i) {
		if(i == 0 || i >= mForecastSize - 1) {
			return false;
		}
		final int intTime = mAxisIntValues[i];
		boolean result = false;
		if(mIsForecastPeriod6h) {
			// every hour
			result = true;
		} else if(mIsForecastPeriod12h || mIsForecastPeriod2d) {
			// 3h
			result = (intTime == 0 || intTime == 3 || intTime == 6 || intTime == 9 || intTime == 12 
					|| intTime == 15 || intTime == 18 || intTime == 21 || intTime == 24);
		} else if(mIsForecastPeriod24h) {
			// 3h
			result = (intTime == 0 || intTime == 3 || intTime == 6 || intTime == 9 || intTime == 12 
					|| intTime == 15 || intTime == 18 || intTime == 21 || intTime == 24);
		} else if(mIsForecastPeriod7d) {
			result = true;
		}
		return result;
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

	/**
	 * Read only in draw, where it changes the "2d" cut-off and day-panel width; setting it does
	 * not redraw.
	 */
	public void setIsRoundWearDevice(boolean isRoundWearDevice) {
		mIsRoundWearDevice = isRoundWearDevice;
	}

	/**
	 * Low-bit mode turns off anti-aliasing and makes the line and area solid white. Burn-in mode
	 * keeps anti-aliasing but draws the area as a 1 px white outline. Low-bit wins when both are
	 * set, and neither restores the type colours. Nothing is redrawn here; draw also reads both
	 * flags to drop the vertical lines.
	 */
	public void setSpecialScreen(boolean isSetLowBitAmbient, boolean isSetBurnInProtection) {
		mIsSetLowBitAmbient = isSetLowBitAmbient;
		mIsSetBurnInProtection = isSetBurnInProtection;
		if(mIsSetLowBitAmbient || mIsSetBurnInProtection) {
			if(mIsSetLowBitAmbient) {
				if(mBottomChartPaint != null) {
					mBottomChartPaint.setAntiAlias(false);
					mBottomChartPaint.setStyle(Paint.Style.FILL_AND_STROKE);
					mBottomChartPaint.setStrokeWidth(0);
					mBottomChartPaint.setStrokeCap(Paint.Cap.SQUARE);
					mBottomChartPaint.setColor(Color.WHITE);
				}
				if(mTopChartLinePaint != null) {
					mTopChartLinePaint.setAntiAlias(false);
					mTopChartLinePaint.setStyle(Paint.Style.STROKE);
					mTopChartLinePaint.setStrokeWidth(toPxFromDp(2));
					mTopChartLinePaint.setStrokeCap(Paint.Cap.ROUND);
					mTopChartLinePaint.setColor(Color.WHITE);
				}
				if(mTopChartLineStrokePaint != null) {
					mTopChartLineStrokePaint.setAntiAlias(false);
					mTopChartLineStrokePaint.setStyle(Paint.Style.STROKE);
					mTopChartLineStrokePaint.setStrokeWidth(toPxFromDp(3));
					mTopChartLineStrokePaint.setStrokeCap(Paint.Cap.ROUND);
					mTopChartLineStrokePaint.setColor(Color.WHITE);
				}
			} else if(mIsSetBurnInProtection) {
				if(mBottomChartPaint != null) {
					mBottomChartPaint.setAntiAlias(true);
					mBottomChartPaint.setStyle(Paint.Style.STROKE);
					mBottomChartPaint.setStrokeWidth(1);
					mBottomChartPaint.setStrokeCap(Paint.Cap.SQUARE);
					mBottomChartPaint.setColor(Color.WHITE);
				}
				if(mTopChartLinePaint != null) {
					mTopChartLinePaint.setAntiAlias(true);
					mTopChartLinePaint.setStyle(Paint.Style.STROKE);
					mTopChartLinePaint.setStrokeWidth(toPxFromDp(2));
					mTopChartLinePaint.setStrokeCap(Paint.Cap.ROUND);
					mTopChartLinePaint.setColor(Color.WHITE);
				}
				if(mTopChartLineStrokePaint != null) {
					mTopChartLineStrokePaint.setAntiAlias(true);
					mTopChartLineStrokePaint.setStyle(Paint.Style.STROKE);
					mTopChartLineStrokePaint.setStrokeWidth(toPxFromDp(3));
					mTopChartLineStrokePaint.setStrokeCap(Paint.Cap.ROUND);
					mTopChartLineStrokePaint.setColor(Color.WHITE);
				}
			}
		} else {
			if(mBottomChartPaint != null) {
				mBottomChartPaint.setAntiAlias(true);
				mBottomChartPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				mBottomChartPaint.setStrokeWidth(0);
				mBottomChartPaint.setStrokeCap(Paint.Cap.SQUARE);
				mBottomChartPaint.setColor(getBottomChartPaintColor());
			}
			if(mTopChartLinePaint != null) {
				mTopChartLinePaint.setAntiAlias(true);
				mTopChartLinePaint.setStyle(Paint.Style.STROKE);
				mTopChartLinePaint.setStrokeWidth(toPxFromDp(2));
				mTopChartLinePaint.setStrokeCap(Paint.Cap.ROUND);
				mTopChartLinePaint.setColor(getTopChartLinePaintColor());
			}
			if(mTopChartLineStrokePaint != null) {
				mTopChartLineStrokePaint.setAntiAlias(true);
				mTopChartLineStrokePaint.setStyle(Paint.Style.STROKE);
				mTopChartLineStrokePaint.setStrokeWidth(toPxFromDp(3));
				mTopChartLineStrokePaint.setStrokeCap(Paint.Cap.ROUND);
				mTopChartLineStrokePaint.setColor(getTopChartLineStrokePaintColor());
			}
		}
	}
	
	/**
	 * Exact string matches. An unknown type leaves all three top flags false, so no top values are
	 * loaded and the colour helpers use their fallback.
	 */
	protected boolean isTopChartTypeTemperature() {
		return mTopChartType.equals("temperature");
	}

	protected boolean isTopChartTypeWindSpeed() {
		return mTopChartType.equals("wind_speed");
	}

	protected boolean isTopChartTypeDewPoint() {
		return mTopChartType.equals("dew_point");
	}
	
	/**
	 * Same exact-match rule for the bottom series; with an unknown type, mChartValues stays zero
	 * and the filled area lies on the baseline.
	 */
	protected boolean isBottomChartTypePOP() {
		return mBottomChartType.equals("pop");
	}
	
	protected boolean isBottomChartTypeHumidity() {
		return mBottomChartType.equals("humidity");
	}
	
	protected boolean isBottomChartTypeSky(){
		return mBottomChartType.equals("sky");
	}
	
}
