/*
 * Draws an extended-forecast app widget on a canvas: a top strip with the location, station id and
 * one current value (temperature, wind or pressure, picked by the top forecast chart type), the
 * active hourly weather view along the bottom, and an optional extended-weather column on the
 * left. The constructor stores the color style and forecast position and then runs create(), which
 * reads dimension resources, builds the child views and sizes the hourly or daily forecast from
 * the widget width. prepareSquareActiveView sets the typeface, colors and visibility of the child
 * views, and layoutSquareActiveView sizes and positions them. Drawing fills a vertical gradient
 * background and a black top frame. Settings and weather data updates go through the base class
 * and then on to the extended column.
 */
package mobi.cylerix.instaweather.watchface.appwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.widget.weather.ExtendedWeatherView;

/**
 * Overrides base hooks and reads base fields such as mWidth, mWidthCells, mMaxWidthCells,
 * mSettings and mShader directly.
 */
public class ExtendedForecastAppWidgetCanvasView extends AppWidgetCanvasView {
	private static final String TAG = ExtendedForecastAppWidgetCanvasView.class.getSimpleName ();
	
	/**
	 * Left-side column, built in create(), that gets every settings and data update; it is GONE
	 * with zero width unless the position is "left".
	 */
	private ExtendedWeatherView mExtendedWeatherView;
	
	/**
	 * Pixel sizes read from dimension resources in create() and truncated to int; the first six go
	 * to the ExtendedWeatherView constructor, the last to the hourly view's simple-view padding.
	 */
	private int app_widget_extended_forecast_big_text_size;
	private int app_widget_extended_forecast_medium_text_size;
	private int app_widget_extended_forecast_icon_size;
	private int app_widget_extended_forecast_wind_icon_size;
	private int app_widget_extended_forecast_wind_icon_radius;
	private int app_widget_extended_forecast_v_padding;
	private int app_widget_simple_view_v_padding;
	
	/**
	 * Scratch rectangle reused by layoutSquareActiveView to measure the city text, so a layout
	 * pass allocates no Rect.
	 */
	private Rect mTextBounds;
	
	/**
	 * Compared against "top" and "left"; null counts as top and not as left.
	 */
	private String mCurrentForecastPosition;
	
	public ExtendedForecastAppWidgetCanvasView
			(
					Context context,
					int current_screen_width,
					int current_screen_height,
					int activeScreenWidthCells,
					int current_screen_height_cells,
					int colorID,
					SettingsVO settingsVO,
					int max_screen_width_cells,
					int max_screen_height_cells,
					String currentForecastPosition,
					float background_color_transparency,
					String custom_location_name
			) 
	{
		super (
				context, 
				current_screen_width, 
				current_screen_height, 
				activeScreenWidthCells, 
				current_screen_height_cells, 
				settingsVO, 
				max_screen_width_cells, 
				max_screen_height_cells, 
				background_color_transparency, 
				custom_location_name);
		
		// colorID is not passed to the base constructor; it and the position are stored before
		// create() runs, because create() indexes BACKGROUND_COLORS with mColorStyle and sizes
		// views from the position.
		this.mColorStyle = colorID;
		mCurrentForecastPosition = currentForecastPosition;
		
		create ();
	}
	
	/**
	 * Icon set prefixes; create() also applies the same two strings directly to the hourly view.
	 */
	@Override
	protected String getWindIconSet () {
		return "svg_mini_small_";
	}
	
	@Override
	protected String getIconSet () {
		return "svg_material_";
	}
	
	@Override
	protected void drawViews (Canvas canvas) {
		// The black top frame is painted first, so whatever the base class draws next lands over
		// it.
		drawTopFrame (canvas, Color.BLACK, 0);
		super.drawViews (canvas);
	}
	
	@Override
	protected void create () {
		// Read first because createExtendedWeatherView, further down, passes these sizes to the
		// column's constructor.
		app_widget_extended_forecast_icon_size = (int) getResources ().getDimension (R.dimen.app_widget_extended_forecast_icon_size);
		app_widget_extended_forecast_big_text_size = (int) getResources ().getDimension (R.dimen.app_widget_extended_forecast_big_text_size);
		app_widget_extended_forecast_medium_text_size = (int) getResources ().getDimension (R.dimen.app_widget_extended_forecast_medium_text_size);
		app_widget_extended_forecast_wind_icon_size = (int) getResources ().getDimension (R.dimen.app_widget_extended_forecast_wind_icon_size);
		app_widget_extended_forecast_wind_icon_radius = (int) getResources ().getDimension (R.dimen.app_widget_extended_forecast_wind_icon_radius);
		app_widget_extended_forecast_v_padding = (int) getResources ().getDimension (R.dimen.app_widget_extended_forecast_v_padding);
		app_widget_simple_view_v_padding = (int) getResources ().getDimension (R.dimen.app_widget_simple_view_v_padding);
		
		createEmptyBackgroundBitmap ();
		
		//first call super.create
		super.create ();
		
		// Colors are parsed from the BACKGROUND_COLORS entry for mColorStyle; an index outside the
		// array throws here.
		setBackgroundColors (getColorsFromString (BACKGROUND_COLORS [mColorStyle]));
		
		createWeatherIconImageView ();
		// The typeface, size 28 and color given here are set again in prepareSquareActiveView,
		// which uses app_widget_weather_text_size instead.
		createWeatherTemperatureTextView (createRobotoCondensedTypeface (), 28, getTextColor ());
		
		createWindDirIconImageView ();
		createWindSpeedTextView (createRobotoCondensedTypeface (), 28, getTextColor ());
		
		createMSLPTextView ();
		createActiveHourlyWeatherView ();
		createExtendedWeatherView ();
		
		createCityTextView ();
		createStationIdTextView ();
		
		// forecast size grows with the widget width: 6..10 daily items, 6..12 hourly items
		if (isForecastPeriodDailyDynamic ()) {
			// Cells left after the extended column, compared with the same figure at maximum
			// width: with 4 of 5 cells and the forecast on top, 4/5*4 = 3.2 rounds to 3, giving 9
			// items; at full width the ratio is 1 and gives 10.
			int data_item_count = mWidthCells
					- getExtendedWeatherWidthCells () 
					+ 0;
			
			int min_data_item_count = mMaxWidthCells
					- getExtendedWeatherWidthCells () 
					+ 0;
			
			int delta = Math.round (data_item_count / (float)min_data_item_count * 4.0f);
			
			int active_daily_forecast_size = 6 + delta;
			
			// The floor of 6 only applies when delta is negative, which happens when mWidthCells
			// is below the column's cell width.
			if (active_daily_forecast_size < 6) {
				active_daily_forecast_size = 6;
			}
			mActiveHourlyWeatherView.setCustomMaxForecastSize (active_daily_forecast_size);
		} 
		else if (isForecastPeriodHourlyDynamic ()) {
			int data_item_count = mWidthCells
					- getExtendedWeatherWidthCells () 
					+ 0;
			
			int min_data_item_count = mMaxWidthCells
					- getExtendedWeatherWidthCells () 
					+ 0;
			
			// The same ratio scaled by 6: with 4 of 5 cells, 4/5*6 = 4.8 rounds to 5, giving 11
			// items; full width gives 12.
			int delta = Math.round (data_item_count / (float)min_data_item_count * 6.0f);
			
			int active_hourly_forecast_size = 6 + delta;
			if (active_hourly_forecast_size < 6) {
				active_hourly_forecast_size = 6;
			}
			mActiveHourlyWeatherView.setCustomMaxForecastSize (active_hourly_forecast_size);
		}
		// Applied in every forecast period mode, after any dynamic size has been set.
		mActiveHourlyWeatherView.setWeatherIconStyle ("svg_material_");
		mActiveHourlyWeatherView.setWindIconStyle ("svg_mini_small_");
		mActiveHourlyWeatherView.setWhiteColorStyle (isWhiteColorStyle ());
		mActiveHourlyWeatherView.setSimpleViewVPadding (app_widget_simple_view_v_padding);
		
		mTextBounds = new Rect ();
	}
	
	@Override
	public void onUpdateWatchFaceSettings (SettingsVO settingsVO) {
		super.onUpdateWatchFaceSettings (settingsVO);
		// The base class handles the settings first, then the extended column gets the same
		// object.
		mExtendedWeatherView.setSettings (settingsVO);
	}
	
	@Override
	public void onUpdateWatchFaceWeatherData (WeatherModel dataProvider) {
		super.onUpdateWatchFaceWeatherData (dataProvider);
		// Weather data follows the same path as settings: base class first, then the column.
		mExtendedWeatherView.setDataProvider (dataProvider);
	}
	
	protected void createExtendedWeatherView () {
		// Width in cells is 1 when the forecast sits on the left and 0 otherwise; this view
		// registers as the invalidate listener so the column can ask the widget to redraw.
		mExtendedWeatherView = new ExtendedWeatherView (getContext (), 
				getExtendedWeatherWidthCells (), mHeightCells,
				app_widget_extended_forecast_big_text_size,
				app_widget_extended_forecast_medium_text_size,
				app_widget_extended_forecast_icon_size,
				app_widget_extended_forecast_wind_icon_size,
				app_widget_extended_forecast_wind_icon_radius,
				app_widget_extended_forecast_v_padding);
		mExtendedWeatherView.setOnViewNeedToInvalidateListener (this);
		mExtendedWeatherView.setTextColor (getTextColor ());
		addView (mExtendedWeatherView);
	}
	
	/**
	 * Cells reserved for the left column, taken off both the current and the maximum width in the
	 * dynamic sizing in create().
	 */
	private int getExtendedWeatherWidthCells () {
		return (isCurrentForecastPositionLeft ()) ? 1 : 0;
	}
	
	@Override
	public void destroy () {
		super.destroy ();
	}
	
	@Override
	public String getName () {
		return "ExtendedForecastWatchface";
	}
	
	@Override
	protected void drawBackgroundColor (Canvas canvas) {
		// The gradient is rebuilt only when there is none or the colors are flagged dirty; it runs
		// from color 1 at the top to color 2 at the canvas height it was built with, clamped
		// beyond that.
		if (mShader == null || mIsBackgroundColorsDirty) {
			mShader = new LinearGradient (
					0, 0, 0, canvas.getHeight (), 
					mBackgroundColor_1, mBackgroundColor_2, 
					Shader.TileMode.CLAMP);
			mShaderPaint.setShader (mShader);
		}
		canvas.drawRect (0, 0, canvas.getWidth (), canvas.getHeight (), mShaderPaint);
	}
	
	@Override
	protected void prepareSquareActiveView () {
		// Temperature, dew point and simple temperature charts all count as temperature. Value
		// views hide at 2 cells wide or with the forecast on the left; the station id hides only
		// at 2 cells; the city never hides. With a chart type that no check matches, the
		// temperature, wind and pressure views all stay visible.
		boolean is_2cell_width = is2CellWidth (); 	
		boolean chart_type_temperature = isChartTypeTemperature ()
										|| isChartTypeDewPoint ()
										|| isChartTypeTemperature_Simple ();
		boolean chart_type_wind_speed = isChartTypeWindSpeed ();
		boolean chart_type_mslp = isChartTypeMSLP ();
		
		boolean is_forecast_on_left_position = isCurrentForecastPositionLeft ();
		
		// The extended column is GONE unless the position is exactly "left"; layout also gives it
		// zero width then.
		mExtendedWeatherView.setVisibility ((is_forecast_on_left_position) ? View.VISIBLE : View.GONE);
		
		TextView weather_temperature_textview  = getWeatherTemperatureTextView ();
		weather_temperature_textview.setTypeface (createRobotoCondensedTypeface ());
		setTextSizeInPX (weather_temperature_textview, app_widget_weather_text_size);
		weather_temperature_textview.setAlpha (1.f);
		weather_temperature_textview.setTextColor (getTextColor ());
		weather_temperature_textview.getPaint ().setAntiAlias (isTextAntiAliased ());
		
		if (is_forecast_on_left_position || is_2cell_width || chart_type_wind_speed || chart_type_mslp) {
			weather_temperature_textview.setVisibility (TextView.GONE);
		} else {
			weather_temperature_textview.setVisibility (TextView.VISIBLE);
		}
		
		TextView wind_speed_textview = getWindSpeedTextView ();
		wind_speed_textview.setTypeface (createRobotoCondensedTypeface ());
		setTextSizeInPX (wind_speed_textview, app_widget_weather_text_size);
		wind_speed_textview.setAlpha (1.f);
		wind_speed_textview.setTextColor (getTextColor ());
		wind_speed_textview.getPaint ().setAntiAlias (isTextAntiAliased ());
		if (is_forecast_on_left_position || is_2cell_width || chart_type_temperature || chart_type_mslp) {
			wind_speed_textview.setVisibility (TextView.GONE);
		} else {
			wind_speed_textview.setVisibility (TextView.VISIBLE);
		}
		
		TextView mslp_textview = getMSLPTextView ();
		mslp_textview.setTypeface (createRobotoCondensedTypeface ());
		setTextSizeInPX (mslp_textview, app_widget_weather_text_size);
		mslp_textview.setAlpha (1.f);
		mslp_textview.setTextColor (getTextColor ());
		mslp_textview.getPaint ().setAntiAlias (isTextAntiAliased ());
		
		if (is_forecast_on_left_position || is_2cell_width || chart_type_temperature || chart_type_wind_speed) {
			mslp_textview.setVisibility (TextView.GONE);
		} else {
			mslp_textview.setVisibility (TextView.VISIBLE);
		}
		
		TextView station_id_textview = getStationIdTextView ();
		station_id_textview.setVisibility (is_2cell_width ? View.GONE : View.VISIBLE);
		
		TextView city_textview = getCityTextView ();
		city_textview.setGravity (Gravity.RIGHT);
		city_textview.setTypeface (createRobotoCondensedTypeface ());
		city_textview.setTextColor (getTextColor ());
		city_textview.getPaint ().setAntiAlias (isTextAntiAliased ());
		setTextSizeInPX (city_textview, app_widget_current_location_text_size);

		ImageView weather_icon_imageview = getWeatherIconImageView ();
		weather_icon_imageview.setAlpha (1.f);
		weather_icon_imageview.setColorFilter (getTextColor ());
		if (is_forecast_on_left_position || is_2cell_width || chart_type_wind_speed || chart_type_mslp) {
			weather_icon_imageview.setVisibility (View.GONE);
		} else {
			weather_icon_imageview.setVisibility (View.VISIBLE);
		}
		
		ImageView wind_dir_icon_imageview = getWindDirIconImageView ();
		wind_dir_icon_imageview.setAlpha (1.f);
		wind_dir_icon_imageview.setColorFilter (getTextColor ());
		if (is_forecast_on_left_position || is_2cell_width || chart_type_temperature || chart_type_mslp) {
			wind_dir_icon_imageview.setVisibility (View.GONE);
		} else {
			wind_dir_icon_imageview.setVisibility (View.VISIBLE);
		}
		
		setMargin (getWindDirIconImageView (), 5, 8, 5, 0);
		setMargin (getWindSpeedTextView (), 0, 8, 5, 0);
		setMargin (getWeatherIconImageView (), 5, 8, 5, 0);
		setMargin (getWeatherTemperatureTextView (), 0, 8, 5, 0);
		setMargin (getMSLPTextView (), 0, 8, 5, 0);
		setMargin (getCityTextView (), 0, 8, 24, 0);
		setMargin (getStationIdTextView (), 24, 8, 5, 0);
		setMarginBottom (getActiveHourlyWeatherView (), 0);
	}

	@Override
	protected void layoutSquareActiveView () {
		boolean is_2cell_width = is2CellWidth (); 		
		mSettings.canShowWeatherStationId ();
		boolean chart_type_temperature = isChartTypeTemperature ()
										|| isChartTypeDewPoint ()
										|| isChartTypeTemperature_Simple ();
		
		boolean chart_type_wind_speed = isChartTypeWindSpeed ();
		boolean chart_type_mslp = isChartTypeMSLP ();
		
		boolean is_forecast_on_left_position = isCurrentForecastPositionLeft ();
		boolean is_forecast_on_top_position = isCurrentForecastPositionTop ();
		
		// Pixel width of one cell, e.g. 400 px over 4 cells gives 100; used only for the column's
		// 0.7-cell width.
		int cellWidth = (int)((float) mWidth / mWidthCells);
		
		// Width between the top frame's left and right bounds, shared by the top-strip views.
		int availableWidth = (mWidth - TOP_FRAME_BOUND_RIGHT_PX) - TOP_FRAME_BOUND_LEFT_PX;
		
		setViewSizePx (getWeatherIconImageView (), app_widget_weather_icon_size, app_widget_weather_icon_size);
		setViewSizePx (getWindDirIconImageView (), app_widget_wind_icon_size, app_widget_wind_icon_size);
		setViewSize (getWindSpeedTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setViewSize (getWeatherTemperatureTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setViewSize (getMSLPTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setViewSize (getStationIdTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int remainingWidth = availableWidth;
		
		// The city gets the width left after the active chart type's value views and the station
		// id; value views are subtracted only when the position counts as top, and at 2 cells wide
		// nothing is subtracted.
		if (!is_2cell_width) {
			
			if (is_forecast_on_top_position) {
				if (chart_type_temperature) {
					remainingWidth -= getViewWidth (getWeatherIconImageView ()) + getMarginRight (getWeatherIconImageView ());
					remainingWidth -= getViewWidth (getWeatherTemperatureTextView ()) + getMarginRight (getWeatherTemperatureTextView ());
				}
				else if (chart_type_wind_speed) {
					remainingWidth -= getViewWidth (getWindDirIconImageView ()) + getMarginRight (getWindDirIconImageView ());
					remainingWidth -= getViewWidth (getWindSpeedTextView ()) + getMarginRight (getWindSpeedTextView ());
				}
				else if (chart_type_mslp) {
					remainingWidth -= getViewWidth (getMSLPTextView ()) + getMarginRight (getMSLPTextView ());
				}
			}
			
			remainingWidth -= getViewWidth (getStationIdTextView ()) + getMarginRight (getStationIdTextView ());
		}
		
		String location = getCityText ();
		// The city view first gets the remaining width as a fixed size, which caps long names; if
		// the measured text is narrower it switches to wrap content, e.g. remaining 180 px and
		// text 120 px wide.
		setViewSizePx (getCityTextView (), remainingWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		getCityTextView ().getPaint ().getTextBounds (location, 0, location.length (), mTextBounds);
		if (mTextBounds.width () < remainingWidth) {
			setViewSizePx (getCityTextView (), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		alignParentLeft (getStationIdTextView ());
		alignParentTop (getStationIdTextView ());

		alignParentRight (getCityTextView ());
		alignParentTop (getCityTextView ());

		// A chain from the right edge: the city, then the active value text to its left, then its
		// icon to the left of that.
		if (chart_type_temperature) {
			alignToLeftOf (getWeatherTemperatureTextView (), getCityTextView ());
		} else if (chart_type_wind_speed) {
			alignToLeftOf (getWindSpeedTextView (), getCityTextView ());
		} else if (chart_type_mslp) {
			alignToLeftOf (getMSLPTextView (), getCityTextView ());
		}
		
		alignParentTop (getWeatherTemperatureTextView ());
		alignParentTop (getMSLPTextView ());
		
		// Wind speed is placed left of the city on every pass, not only for wind charts.
		alignToLeftOf (getWindSpeedTextView (), getCityTextView ());
		alignParentTop (getWindSpeedTextView ());
		
		alignToLeftOf (getWeatherIconImageView (), getWeatherTemperatureTextView ());
		alignParentTop (getWeatherIconImageView ());
		
		alignToLeftOf (getWindDirIconImageView (), getWindSpeedTextView ());
		alignParentTop (getWindDirIconImageView ());
		
		//correct y
		float o = (float) (TOP_FRAME_HEIGHT_PX >> 1);
		// Vertical centering in the top frame: each view's top is half the frame height minus half
		// its own height, and text views are raised by a further PADDING_2_DP; e.g. a 40 px frame
		// and a 24 px icon give y = 20 - 12 = 8.
		getWindDirIconImageView ().setY (o - getViewHeight (getWindDirIconImageView ()) * 0.5f);
		getWindSpeedTextView ().setY (o - getViewHeight (getWindSpeedTextView ()) * 0.5f - PADDING_2_DP);
		getWeatherIconImageView ().setY (o - getViewHeight (getWeatherIconImageView ()) * 0.5f);
		getWeatherTemperatureTextView ().setY (o - getViewHeight (getWeatherTemperatureTextView ()) * 0.5f - PADDING_2_DP);
		getMSLPTextView ().setY (o - getViewHeight (getMSLPTextView ()) * 0.5f - PADDING_2_DP);
		getCityTextView ().setY (o - getViewHeight (getCityTextView ()) * 0.5f - PADDING_2_DP);
		getStationIdTextView ().setY (o - getViewHeight (getStationIdTextView ()) * 0.5f - PADDING_2_DP);
		
		// The column takes 0.7 of a cell only when on the left, and spans the height below the top
		// frame.
		setViewSizePx (mExtendedWeatherView, (is_forecast_on_left_position) ? (int)(cellWidth * 0.7f) : 0, mHeight - TOP_FRAME_HEIGHT_PX);
		alignParentLeft (mExtendedWeatherView);
		alignParentBottom (mExtendedWeatherView);
		
		// The hourly view takes the width the column leaves and the full height minus 0.8 of the
		// frame, so its top reaches 20% of the frame height into the frame; e.g. 200 px high with
		// a 40 px frame gives 168 px, against 160 px for the column.
		setHourlyWeatherViewSizePx (getActiveHourlyWeatherView (), 
				mWidth - getViewWidth (mExtendedWeatherView), 
				(int)(mHeight - TOP_FRAME_HEIGHT_PX * 0.8f));
		alignToRightOf (getActiveHourlyWeatherView (), mExtendedWeatherView);
		alignParentBottom (getActiveHourlyWeatherView ());
		
	}
	
	private String getCityText () {
		// Null text becomes an empty string, so the getTextBounds call in layout always gets a
		// string.
		CharSequence text = getCityTextView ().getText ();
		if (text != null) {
			return text.toString ();
		}
		return "";
	}
	
	private boolean isChartTypeTemperature () {
		// Each chart predicate is an exact string match on the settings value; a value none of
		// them match selects no chart type.
		return mSettings.getActiveScreenTopForecastChartType ().equals ("temperature");
	}
	
	private boolean isChartTypeTemperature_Simple () {
		return mSettings.getActiveScreenTopForecastChartType ().equals ("temperature_simple");
	}
	
	private boolean isChartTypeDewPoint () {
		return mSettings.getActiveScreenTopForecastChartType ().equals ("dew_point");
	}
	
	private boolean isChartTypeWindSpeed () {
		return mSettings.getActiveScreenTopForecastChartType ().equals ("wind_speed");
	}

	private boolean isChartTypeMSLP () {
		return mSettings.getActiveScreenTopForecastChartType ().equals ("mslp");
	}
	
	private boolean isCurrentForecastPositionTop () {
		// A null position counts as top, so the top-strip width accounting applies; left needs an
		// exact "left".
		return (mCurrentForecastPosition == null) ? true : mCurrentForecastPosition.equals ("top");
	}
	
	private boolean isCurrentForecastPositionLeft () {
		return (mCurrentForecastPosition == null) ? false : mCurrentForecastPosition.equals ("left");
	}
	
}
