/*
 * A canvas view that draws a two-day forecast, using entries 1 and 2 of the daily forecast list.
 * Each entry shows a weekday name, an icon and temperatures. setSettings fixes the temperature
 * units, and setDataProvider reads the model once. It caches the numbers, names and decoded icon
 * bitmaps in fields, then invalidates the view. draw only reads those fields, laying them out in
 * two rows split by a dashed line or in one row split at the centre, as mAlign chooses. destroy
 * recycles the bitmaps and drops the references.
 */
package mobi.cylerix.instaweather.watchface.widget.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.TypedValue;

import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.ForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastDayVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.view.CanvasView;

public class DaysForecastWeatherView extends CanvasView {

    /**
     * Degree sign (\u00b0)
     */
    private static final String DEGREE = "\u00b0";

    /**
     * Four dp in pixels, used as the gap around the centre point and line. Half of it separates
     * icons from text.
     */
    private final int PADDING = toPxFromDp(4);

    public static final int ALIGN_HORIZONTALLY = 1;
    public static final int ALIGN_VERTICALLY = 2;

    private boolean mHasHourlyForecast = false;
    private boolean mHasForecast10Days = false;

    private WeatherModel mWeatherModel;
    private HourlyForecastVO mHourlyForecast;
    private SimpleForecastVO mForecast10Days;

    // Tomorrow and the day after
    private String mTommorowWeekdayName;
    private int mTommorowLowTemp;
    private int mTommorowHighTemp;
    private Bitmap mTommorowWeatherIcon;
    private String mAfterTommorowWeekdayName;
    private int mAfterTommorowLowTemp;
    private int mAfterTommorowHighTemp;
    private Bitmap mAfterTommorowWeatherIcon;

    // Alignment
    private int mAlign = ALIGN_HORIZONTALLY;

    /**
     * Read from settings when setSettings is called. setDataProvider then uses it to pick Celsius
     * or Fahrenheit values.
     */
    private boolean mIsUnitsMetric;
    private boolean mIsTimeFormat24h;

    private SettingsVO mSettings;
    private Paint mTextPaint;
    private Paint mAxisLinePaint;
    /**
     * Height of one digit glyph, used as the line height for placing text baselines and centring
     * icons.
     */
    private int mTextHeight;

    public DaysForecastWeatherView(Context context) {
	super(context);
	initialize();
    }

    @Override
    public void destroy() {
	super.destroy();

	// Bitmaps are recycled here and not left to be collected, since they were decoded by this
	// view.
	releaseWeatherIcons();

	mHourlyForecast = null;
	mForecast10Days = null;
	mSettings = null;

	mTextPaint = null;
	mAxisLinePaint = null;

	mWeatherModel = null;
    }

    @Override
    protected void initialize() {
	super.initialize();

	mAxisLinePaint = new Paint();
	mAxisLinePaint.setPathEffect(new DashPathEffect(new float[] { 1f, 3f }, 0f));
	mAxisLinePaint.setStyle(Style.STROKE);
	mAxisLinePaint.setStrokeWidth(toPxFromDp(1));
	mAxisLinePaint.setColor(Color.WHITE);

	mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	mTextPaint.setTextAlign(Align.CENTER);
	mTextPaint.setTypeface(RobotoFontFamily.createRobotoLight());
	mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources()
		.getDisplayMetrics()));
	mTextPaint.setColor(Color.WHITE);

	Rect rect = new Rect();
	// Only the first character, a digit, is measured, so the height covers digit glyphs and not
	// the degree sign.
	mTextPaint.getTextBounds("999" + DEGREE, 0, 1, rect);
	mTextHeight = rect.height();
    }

    public void setSettings(SettingsVO settings) {
	mSettings = settings;
	// A null settings object leaves the earlier unit and time format flags as they were.
	if (mSettings != null) {
	    // Units are only applied when setDataProvider runs, so a change of units needs the data to
	    // be set again.
	    mIsUnitsMetric = mSettings.isTemperatureUnitsMetric();
	    mIsTimeFormat24h = mSettings.isTimeFormat24h();
	}
    }

    public void setDataProvider(WeatherModel weatherModel) {
	WundergroundWeatherVO weather;
	HourlyForecastVO hourlyForecast;
	ForecastVO forecast10Days;

	if ((weatherModel != null) && weatherModel.isValidWeatherData()
		&& (weatherModel.getWundergroundWeather() != null)) {
	    weather = weatherModel.getWundergroundWeather();
	    hourlyForecast = weather.getHourlyForecast();
	    forecast10Days = weather.getForecast();
	    mWeatherModel = weatherModel;
	} else {
	    mWeatherModel = null;
	    mHasHourlyForecast = false;
	    mHasForecast10Days = false;
	    return;
	}

	if ((hourlyForecast != null) && hourlyForecast.hasForecast()) {
	    mHasHourlyForecast = true;
	    mHourlyForecast = hourlyForecast;
	    // A forecast can report that it has data and still have an empty list, so the empty list
	    // also counts as having no hourly forecast.
	    if (mHourlyForecast.getForecast().size() == 0) {
		mHasHourlyForecast = false;
	    }
	} else {
	    mHourlyForecast = null;
	    mHasHourlyForecast = false;
	}

	if ((forecast10Days != null) && (forecast10Days.getSimpleForecast() != null)
		&& forecast10Days.getSimpleForecast().hasForecast()) {
	    mHasForecast10Days = true;
	    mForecast10Days = forecast10Days.getSimpleForecast();
	} else {
	    mForecast10Days = null;
	    mHasForecast10Days = false;
	}

	// The old icons are recycled before new ones are decoded, so each new data set does not leave
	// two bitmaps behind.
	releaseWeatherIcons();

	// At least three entries are needed because indices 1 and 2 are read. Index 0 is not shown.
	if ((mHasForecast10Days) && (mForecast10Days.getForecast().size() >= 3)) {
	    SimpleForecastDayVO tommorowForecast = mForecast10Days.getForecast().get(1);
	    SimpleForecastDayVO afterTommorowForecast = mForecast10Days.getForecast().get(2);

	    // A null entry leaves that day's cached fields from the previous data.
	    if (tommorowForecast != null) {
		mTommorowLowTemp = mIsUnitsMetric ? tommorowForecast.getLowC() : tommorowForecast.getLowF();
		mTommorowHighTemp = mIsUnitsMetric ? tommorowForecast.getHighC() : tommorowForecast.getHighF();
		mTommorowWeatherIcon = getWeatherIcon(tommorowForecast.getParsedIcon());
		mTommorowWeekdayName = tommorowForecast.getDateWeekdayShort();
	    }
	    if (afterTommorowForecast != null) {
		mAfterTommorowLowTemp = mIsUnitsMetric ? afterTommorowForecast.getLowC() : afterTommorowForecast
			.getLowF();
		mAfterTommorowHighTemp = mIsUnitsMetric ? afterTommorowForecast.getHighC() : afterTommorowForecast
			.getHighF();
		mAfterTommorowWeatherIcon = getWeatherIcon(afterTommorowForecast.getParsedIcon());
		mAfterTommorowWeekdayName = afterTommorowForecast.getDateWeekdayShort();
	    }
	}

	invalidate();
	requestLayout();
    }

    private void releaseWeatherIcons() {
	if (mTommorowWeatherIcon != null) {
	    mTommorowWeatherIcon.recycle();
	    mTommorowWeatherIcon = null;
	}
	if (mAfterTommorowWeatherIcon != null) {
	    mAfterTommorowWeatherIcon.recycle();
	    mAfterTommorowWeatherIcon = null;
	}
    }

    private Bitmap getWeatherIcon(String icon) {
	Resources resources = this.getContext().getResources();

	int drawableId = WeatherIconUtils.getWeatherIconImageResource(this.getContext(), "mini_", icon);
	// A resource id of 0 means no drawable matched the icon, and the caller then draws no bitmap
	// for that day.
	if (drawableId == 0) {
	    return null;
	}

	return BitmapFactory.decodeResource(resources, drawableId);
    }

    public boolean hasHourlyForecast() {
	return mHasHourlyForecast;
    }

    public boolean hasForecast10Days() {
	return mHasForecast10Days;
    }

    @Override
    public void draw(Canvas canvas) {
	super.draw(canvas);

	// Drawing stops after destroy, since the paints and data have been released.
	if (mIsDestroyed) {
	    return;
	}

	if (!mHasForecast10Days) {
	    return;
	}

	int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
	int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

	float startReferencePoint = getPaddingLeft();
	float endReferencePoint = getWidth() - getPaddingRight();
	float baseLineTop = getPaddingTop();
	float centralLinePoint = getWidth() >> 1;
	float centralHeightPoint = baseLineTop + (0.5f * contentHeight);

	if ((mHasForecast10Days) && (mForecast10Days.getForecast().size() >= 3)) {
	    // Both icons are assumed to share one size, so the size comes from whichever exists. With
	    // neither, the width and height are 0.
	    Bitmap sizeIcon = (mTommorowWeatherIcon != null) ? mTommorowWeatherIcon : mAfterTommorowWeatherIcon;
	    int iconWidth = (sizeIcon != null) ? sizeIcon.getWidth() : 0;
	    int iconHalfWidth = iconWidth >> 1;
	    int iconHeight = (sizeIcon != null) ? sizeIcon.getHeight() : 0;
	    // This offset centres the icon on the digit height, for example text 30 px and icon 20 px
	    // gives (30 - 20) / 2 = 5 px down from the text top.
	    float iconMarginTop = (mTextHeight - iconHeight) * 0.5f;

	    int maxTemperatureWidth;
	    int minTemperatureWidth, maxMinTemperatureWidth;
	    // Widest of the two low temperatures. maxMinTemperatureWidth holds the widest high
	    // temperature, and minTemperatureWidth the widest weekday name. Measuring the widest makes
	    // both days line up the same way.
	    maxTemperatureWidth = (int) Math.max(mTextPaint.measureText(mTommorowLowTemp + DEGREE),
		    mTextPaint.measureText(mAfterTommorowLowTemp + DEGREE));
	    maxMinTemperatureWidth = (int) Math.max(mTextPaint.measureText(mTommorowHighTemp + DEGREE),
		    mTextPaint.measureText(mAfterTommorowHighTemp + DEGREE));
	    minTemperatureWidth = (int) Math.max(mTextPaint.measureText(mTommorowWeekdayName),
		    mTextPaint.measureText(mAfterTommorowWeekdayName));

	    // The leftover width after the widest low temperature and weekday name is split into three
	    // gaps. For example 200 - 40 - 60 = 100 gives 100 / 3 = 33.3, rounded to 33.
	    int betweenSpace = Math.round((contentWidth - maxTemperatureWidth - minTemperatureWidth) / 3f);

	    int halfPadding = PADDING >> 1;

	    if (mAlign == ALIGN_VERTICALLY) {

		// Tomorrow
		float minTommorowForecastY = centralHeightPoint - PADDING - PADDING;
		// This is the top of the icon: the text baseline raised by the digit height, then moved
		// down by the centring offset.
		float textY = centralHeightPoint - PADDING - PADDING - mTextHeight + iconMarginTop;

		// The shared paint is reused for every string, so alignment and colour are set again
		// before each draw call.
		mTextPaint.setTextAlign(Align.LEFT);
		mTextPaint.setColor(Color.WHITE);
		// Tomorrow's row sits with its baseline two paddings above the centre line. Left to right
		// it has the weekday, the icon centred one gap after the widest name, the high temperature
		// centred one gap further, and the low temperature at the right edge.
		canvas.drawText(mTommorowWeekdayName, startReferencePoint, minTommorowForecastY, mTextPaint);

		mTextPaint.setTextAlign(Align.RIGHT);
		mTextPaint.setColor(0xff00202e);
		canvas.drawText(mTommorowLowTemp + DEGREE, endReferencePoint, minTommorowForecastY, mTextPaint);

		if (mTommorowWeatherIcon != null) {
		    canvas.drawBitmap(mTommorowWeatherIcon, startReferencePoint + minTemperatureWidth + betweenSpace
			    - iconHalfWidth, textY, null);
		}

		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setColor(Color.WHITE);
		canvas.drawText(mTommorowHighTemp + DEGREE, startReferencePoint + minTemperatureWidth + betweenSpace
			+ betweenSpace, minTommorowForecastY, mTextPaint);

		// Line
		canvas.drawLine(Math.round(startReferencePoint), Math.round(centralHeightPoint),
			Math.round(startReferencePoint + contentWidth), Math.round(centralHeightPoint), mAxisLinePaint);

		// After tomorrow
		float maxAfterTommorowForecastY = centralHeightPoint + PADDING + PADDING + mTextHeight;
		textY = centralHeightPoint + PADDING + PADDING + iconMarginTop;

		mTextPaint.setTextAlign(Align.LEFT);
		mTextPaint.setColor(Color.WHITE);
		canvas.drawText(mAfterTommorowWeekdayName, startReferencePoint, maxAfterTommorowForecastY, mTextPaint);

		mTextPaint.setTextAlign(Align.RIGHT);
		mTextPaint.setColor(0xff00202e);
		canvas.drawText(mAfterTommorowLowTemp + DEGREE, endReferencePoint, maxAfterTommorowForecastY, mTextPaint);

		if (mAfterTommorowWeatherIcon != null) {
		    canvas.drawBitmap(mAfterTommorowWeatherIcon, startReferencePoint + minTemperatureWidth + betweenSpace
			    - iconHalfWidth, textY, null);
		}

		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaint.setColor(Color.WHITE);
		canvas.drawText(mAfterTommorowHighTemp + DEGREE, startReferencePoint + minTemperatureWidth + betweenSpace
			+ betweenSpace, maxAfterTommorowForecastY, mTextPaint);
	    } else if (mAlign == ALIGN_HORIZONTALLY) {

		// Tomorrow
		float minTommorowForecastY = baseLineTop + mTextHeight;
		float textY = minTommorowForecastY - mTextHeight + iconMarginTop;
		// Tomorrow is laid out right to left from just left of the centre: the high temperature is
		// right-aligned first, then the icon, then the weekday name.
		float maxTommorowForecastX = centralLinePoint - PADDING;

		mTextPaint.setTextAlign(Align.RIGHT);
		mTextPaint.setColor(Color.WHITE);
		canvas.drawText(mTommorowHighTemp + DEGREE, maxTommorowForecastX, minTommorowForecastY, mTextPaint);

		// For example a right edge of 152 px, widest high temperature 30 px, icon 20 px and half
		// padding 4 px put the icon at 152 - 30 - 20 - 4 = 98 px. The weekday name then ends at 94
		// px.
		float tommorowIconX = maxTommorowForecastX - maxMinTemperatureWidth - iconWidth - halfPadding;
		if (mTommorowWeatherIcon != null) {
		    canvas.drawBitmap(mTommorowWeatherIcon, tommorowIconX, textY, null);
		}

		mTextPaint.setTextAlign(Align.RIGHT);
		mTextPaint.setColor(Color.WHITE);
		canvas.drawText(mTommorowWeekdayName, tommorowIconX - halfPadding, minTommorowForecastY, mTextPaint);

		// After tomorrow
		float maxAfterTommorowForecastX = centralLinePoint + PADDING;

		mTextPaint.setTextAlign(Align.LEFT);
		mTextPaint.setColor(Color.WHITE);
		canvas.drawText(mAfterTommorowWeekdayName, maxAfterTommorowForecastX, minTommorowForecastY, mTextPaint);

		float afterTommorowIconX = maxAfterTommorowForecastX + minTemperatureWidth + halfPadding;
		if (mAfterTommorowWeatherIcon != null) {
		    canvas.drawBitmap(mAfterTommorowWeatherIcon, afterTommorowIconX, textY, null);
		}

		mTextPaint.setTextAlign(Align.LEFT);
		mTextPaint.setColor(Color.WHITE);
		canvas.drawText(mAfterTommorowHighTemp + DEGREE, afterTommorowIconX + iconWidth + halfPadding,
			minTommorowForecastY, mTextPaint);
	    }
	}
    }
}
