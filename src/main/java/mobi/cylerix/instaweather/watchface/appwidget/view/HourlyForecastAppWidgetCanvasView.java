/*
 * Draws a home-screen app widget with an hourly forecast chart under a black top frame. The top
 * frame holds a readout (temperature, wind speed or pressure), a city name and a station id. The
 * constructor stores the colour style and then calls create(), which builds the background, the
 * child views and the chart's forecast length. prepareSquareActiveView() styles each view and
 * shows or hides it based on the widget width and the chart-type setting. layoutSquareActiveView()
 * gives the city name whatever width the visible readouts leave, centres the top-row views
 * vertically in the frame, and gives the chart the rest of the height.
 */
package mobi.cylerix.instaweather.watchface.appwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;

public class HourlyForecastAppWidgetCanvasView extends AppWidgetCanvasView {
	
	private static final String TAG = HourlyForecastAppWidgetCanvasView.class.getSimpleName();
	
	/**
	 * Reusable scratch rectangle for measuring the city text. It is allocated at the end of
	 * create(), so layout has to run after create().
	 */
	private Rect mTextBounds;
	
	public HourlyForecastAppWidgetCanvasView(final Context context, int width, int height, int widthCells, int heightCells, int colorStyle, SettingsVO settings, int maxWidthCells, int maxHeightCells, float backgroundColorTransparency, String customLocationName) {
		super(context, width, height, widthCells, heightCells, settings, maxWidthCells, maxHeightCells, backgroundColorTransparency, customLocationName);
		
		// Set before create() because create() uses it as the index into BACKGROUND_COLORS.
		mColorStyle = colorStyle;

		create();
	}
	
	@Override
	protected String getWindIconSet() {
		return "svg_mini_small_";
	}
	
	@Override
	protected String getIconSet() {
		return "svg_material_";
	}
	
	@Override
	protected void drawViews(final Canvas canvas) {
		
		// The frame is painted before delegating, so anything the superclass draws afterwards
		// lands on top of it.
		drawTopFrame(canvas, 0xFF000000, 0.0f);
		
		super.drawViews(canvas);
	}
	
	@Override
	protected void create() {
		
		createEmptyBackgroundBitmap();
		
		super.create();
		
		// mColorStyle must be a valid index into BACKGROUND_COLORS, or this throws
		// ArrayIndexOutOfBoundsException.
		setBackgroundColors(getColorsFromString(BACKGROUND_COLORS[mColorStyle]));
		
		createActiveHourlyWeatherView();
		
		createWeatherIconImageView();
		createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, getTextColor());
		
		createWindDirIconImageView();
		createWindSpeedTextView(createRobotoCondensedTypeface(), 28, getTextColor());
		
		createCityTextView();
		createStationIdTextView();
		createMSLPTextView();
		
		// The forecast length grows linearly with the widget's width beyond two cells. For
		// example, with 3 of 5 cells: (1/3)*4 = 1.33, which rounds to 1, plus 6 gives 7 hours. A
		// 2-cell widget gets 6, and a full-width widget gets 10.
		if (isForecastPeriodDailyDynamic()) {
			int hourCount = Math.round((float) (mWidthCells-2) / (mMaxWidthCells-2) * 4.0f) + 6;
        	mActiveHourlyWeatherView.setCustomMaxForecastSize(hourCount);
        }
        else if (isForecastPeriodHourlyDynamic()) {
        	// Same scaling with a larger span: a full-width widget gets 6+6 = 12, and 3 of 5 cells
        	// gives round(2.0)+6 = 8.
        	int hourCount = Math.round((float) (mWidthCells-2) / (mMaxWidthCells-2) * 6.0f) + 6;
        	mActiveHourlyWeatherView.setCustomMaxForecastSize(hourCount);
        }
		// These style strings match the ones returned by getIconSet() and getWindIconSet().
		mActiveHourlyWeatherView.setWeatherIconStyle("svg_material_");
		mActiveHourlyWeatherView.setWindIconStyle("svg_mini_small_");
		
		mTextBounds = new Rect();
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	@Override
	public String getName() {
		return "HourlyForecastWatchface";
	}
	
	@Override
	protected void drawBackgroundColor(final Canvas canvas) {
		
		// The gradient is rebuilt only when it is missing or the colours are marked dirty. It runs
		// vertically from mBackgroundColor_1 to mBackgroundColor_2 over the canvas height measured
		// at build time, and CLAMP extends the end colours beyond that range.
		if (mShader == null || mIsBackgroundColorsDirty) {
			mShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas.getHeight(), mBackgroundColor_1, mBackgroundColor_2, Shader.TileMode.CLAMP);
			mShaderPaint.setShader(mShader);
		}
		canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), mShaderPaint);
	}
	
	@Override
	protected void prepareSquareActiveView() {
		
		// A 2-cell widget has no room for readouts or the station id.
		boolean is2CellWidth = is2CellWidth();
		
		// Dew point charts are treated exactly like temperature charts.
		boolean chartTypeTemperature = isChartTypeTemperature() || isChartTypeDewPoint();
		boolean chartTypeWindSpeed = isChartTypeWindSpeed();
		boolean chartTypeMSLP = isChartTypeMSLP();
		
		// Each readout is shown only if the chart type is not one of the other two readouts'
		// types. If the setting matches none of the three types, all three readouts are visible.
		boolean canShowTemperature = !is2CellWidth && !chartTypeWindSpeed && !chartTypeMSLP;
		boolean canShowWindSpeed = !is2CellWidth && !chartTypeTemperature && !chartTypeMSLP;
		boolean canShowMSLP = !is2CellWidth && !chartTypeTemperature && !chartTypeWindSpeed;
		
		//
		// temperature
		TextView temperature = getWeatherTemperatureTextView();
		temperature.setTypeface(createRobotoCondensedTypeface());
		setTextSizeInPX(temperature, app_widget_weather_text_size);
		temperature.setAlpha(1.0f);
		temperature.setTextColor(getTextColor());
		
		// Anti-aliasing follows the setting and is applied to the view's own paint.
		temperature.getPaint().setAntiAlias(isTextAntiAliased());
		
		if (!canShowTemperature) temperature.setVisibility(View.GONE);
		else temperature.setVisibility(View.VISIBLE);
		
		//
		// wind speed
		TextView windSpeed = getWindSpeedTextView();
		windSpeed.setTypeface(createRobotoCondensedTypeface());
		setTextSizeInPX(windSpeed, app_widget_weather_text_size);
		windSpeed.setAlpha(1.0f);
		windSpeed.setTextColor(getTextColor());
		
		windSpeed.getPaint().setAntiAlias(isTextAntiAliased());
		
		if (!canShowWindSpeed) windSpeed.setVisibility(View.GONE);
		else windSpeed.setVisibility(View.VISIBLE);
		
		//
		// MSLP
		TextView mslp = getMSLPTextView();
		mslp.setTypeface(createRobotoCondensedTypeface());
		setTextSizeInPX(mslp, app_widget_weather_text_size);
		mslp.setAlpha(1.0f);
		mslp.setTextColor(getTextColor());
		
		mslp.getPaint().setAntiAlias(isTextAntiAliased());
		
		if (!canShowMSLP) mslp.setVisibility(View.GONE);
		else mslp.setVisibility(View.VISIBLE);
		
		//
		// PWS ID
		TextView id = getStationIdTextView();
		// The station id depends only on width, not on chart type.
		if (is2CellWidth) id.setVisibility(View.GONE);
		else id.setVisibility(View.VISIBLE);
		
		//
		// city name
		TextView city = getCityTextView();
		// Right gravity keeps the name against the right edge when its view is wider than the
		// text.
		city.setGravity(Gravity.RIGHT);
		city.setTypeface(createRobotoCondensedTypeface());
		city.setTextColor(getTextColor());
		
		city.getPaint().setAntiAlias(isTextAntiAliased());
		setTextSizeInPX(city, app_widget_current_location_text_size);
		
		//
		// weather icon
		ImageView weatherIcon = getWeatherIconImageView();
		weatherIcon.setAlpha(1.0f);
		// Icons are tinted with the same colour as the text.
		weatherIcon.setColorFilter(getTextColor());
		if (!canShowTemperature) weatherIcon.setVisibility(View.GONE);
		else weatherIcon.setVisibility(View.VISIBLE);
		
		//
		// wind icon
		ImageView windIcon = getWindDirIconImageView();
		windIcon.setAlpha(1.0f);
		windIcon.setColorFilter(getTextColor());
		if (!canShowWindSpeed) windIcon.setVisibility(View.GONE);
		else windIcon.setVisibility(View.VISIBLE);
		
		//
		// margins
		setMargin(getWindDirIconImageView(), 5, 8, 5, 0);
		setMargin(getWindSpeedTextView(), 0, 8, 5, 0);
		
		setMargin(getWeatherIconImageView(), 5, 8, 5, 0);
		setMargin(getWeatherTemperatureTextView(), 0, 8, 5, 0);
		
		setMargin(getMSLPTextView(), 0, 8, 5, 0);
		
		setMargin(getCityTextView(), 0, 8, 24, 0); // margin from right
		setMargin(getStationIdTextView(), 24, 8, 5, 0); // margin from left
		
		// active hourly weather
		setMarginBottom(getActiveHourlyWeatherView(), 0);
	}
	
	@Override
	protected void layoutSquareActiveView() {
		
		boolean is2CellWidth = is2CellWidth();
		mSettings.canShowWeatherStationId();
		
		boolean chartTypeTemperature = isChartTypeTemperature() || isChartTypeDewPoint();
		boolean chartTypeWindSpeed = isChartTypeWindSpeed();
		boolean chartTypeMSLP = isChartTypeMSLP();
		
		//
		// resize view
		int cityWantedWidth = mWidth - TOP_FRAME_BOUND_RIGHT_PX - TOP_FRAME_BOUND_LEFT_PX;
		
		// Fixed sizes and wrap-content are set before the widths below are read, so the
		// subtraction uses these sizes.
		setViewSizePx(getWeatherIconImageView(), app_widget_weather_icon_size, app_widget_weather_icon_size);
		setViewSizePx(getWindDirIconImageView(), app_widget_wind_icon_size, app_widget_wind_icon_size);
		
		setViewSize(getWindSpeedTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setViewSize(getWeatherTemperatureTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setViewSize(getStationIdTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setViewSize(getMSLPTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		if (!is2CellWidth) {
			
			if (chartTypeTemperature) {
				cityWantedWidth -= getViewWidth(getWeatherIconImageView());
				cityWantedWidth -= getMarginRight(getWeatherIconImageView());
				
				cityWantedWidth -= getViewWidth(getWeatherTemperatureTextView());
				cityWantedWidth -= getMarginRight(getWeatherTemperatureTextView());
			}
			else if (chartTypeWindSpeed) {
				cityWantedWidth -= getViewWidth(getWindDirIconImageView());
				cityWantedWidth -= getMarginRight(getWindDirIconImageView());
				
				cityWantedWidth -= getViewWidth(getWindSpeedTextView());
				cityWantedWidth -= getMarginRight(getWindSpeedTextView());
			}
			else if (chartTypeMSLP) {
				cityWantedWidth -= getViewWidth(getMSLPTextView());
				cityWantedWidth -= getMarginRight(getMSLPTextView());
			}
			cityWantedWidth -= getViewWidth(getStationIdTextView());
			cityWantedWidth -= getMarginRight(getStationIdTextView());
		}
		
		String cityString = getCityText();
		// The city view is first capped at the leftover width. If the measured text fits, it
		// switches to wrap-content so the view hugs the text; otherwise the cap remains and the
		// text is limited to that width.
		setViewSizePx(getCityTextView(), cityWantedWidth, LayoutParams.WRAP_CONTENT);
		// The measurement uses the text size and typeface set in prepareSquareActiveView(), so
		// that method must run first.
		getCityTextView().getPaint().getTextBounds(cityString, 0, cityString.length(), mTextBounds);
		if (mTextBounds.width() < cityWantedWidth) {
			setViewSizePx(getCityTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		// ID
		alignParentLeft(getStationIdTextView());
		alignParentTop(getStationIdTextView());
		
		// city
		alignParentRight(getCityTextView());
		alignParentTop(getCityTextView());
		
		// temperature
		if (chartTypeTemperature)
			alignToLeftOf(getWeatherTemperatureTextView(), getCityTextView());
		else if (chartTypeWindSpeed)
			alignToLeftOf(getWindSpeedTextView(), getCityTextView());
		else if (chartTypeMSLP)
			alignToLeftOf(getMSLPTextView(), getCityTextView());
		
		alignParentTop(getWeatherTemperatureTextView());
		
		alignParentTop(getMSLPTextView());
		// Wind speed is anchored left of the city for every chart type, in addition to the branch
		// above.
		alignToLeftOf(getWindSpeedTextView(), getCityTextView());
		alignParentTop(getWindSpeedTextView());
		
		// weather icon
		alignToLeftOf(getWeatherIconImageView(), getWeatherTemperatureTextView());
		alignParentTop(getWeatherIconImageView());
		
		alignToLeftOf(getWindDirIconImageView(), getWindSpeedTextView());
		alignParentTop(getWindDirIconImageView());
		
		// set vertical position
		int yOffset = TOP_FRAME_HEIGHT_PX >> 1;
		
		getWindDirIconImageView().setY(yOffset - getViewHeight(getWindDirIconImageView()) * 0.5f);
		getWindSpeedTextView().setY(yOffset - getViewHeight(getWindSpeedTextView()) * 0.5f - PADDING_2_DP);
		getWeatherIconImageView().setY(yOffset - getViewHeight(getWeatherIconImageView()) * 0.5f);
		getWeatherTemperatureTextView().setY(yOffset - getViewHeight(getWeatherTemperatureTextView()) * 0.5f - PADDING_2_DP);
		getCityTextView().setY(yOffset - getViewHeight(getCityTextView()) * 0.5f - PADDING_2_DP);
		getStationIdTextView().setY(yOffset - getViewHeight(getStationIdTextView()) * 0.5f - PADDING_2_DP);
		getMSLPTextView().setY(yOffset - getViewHeight(getMSLPTextView()) * 0.5f - PADDING_2_DP);
		
		// The chart spans the full width and all height below the top frame.
		setHourlyWeatherViewSizePx(getActiveHourlyWeatherView(), LayoutParams.MATCH_PARENT, mHeight - TOP_FRAME_HEIGHT_PX);
		alignParentBottom(getActiveHourlyWeatherView());
	}
	
	/**
	 * Returns an empty string instead of null, so getTextBounds() gets a valid string.
	 */
	private String getCityText() {
		CharSequence cityCS = getCityTextView().getText();
		return cityCS != null ? cityCS.toString() : "";
	}
	
	/**
	 * Each chart-type check is an exact, case-sensitive match against the stored setting string.
	 */
	private boolean isChartTypeTemperature() {
		return mSettings.getActiveScreenTopForecastChartType().equals("temperature");
	}
	
	private boolean isChartTypeDewPoint() {
		return mSettings.getActiveScreenTopForecastChartType().equals("dew_point");
	}
	
	private boolean isChartTypeWindSpeed() {
		return mSettings.getActiveScreenTopForecastChartType().equals("wind_speed");
	}
	
	private boolean isChartTypeMSLP() {
		return mSettings.getActiveScreenTopForecastChartType().equals("mslp");
	}
}
