/*
 * Draws a current-weather app widget onto a canvas: a top frame holding a city label and a
 * station-ID label, with a CurrentWeatherView filling the area below it. create picks a dimension
 * set by widget cell size, builds the background and colours, then adds the child views. Settings
 * and weather updates go through the base class first and are then forwarded to the weather view.
 * prepareSquareActiveView sets label visibility and styling, layoutSquareActiveView sizes and
 * positions the labels and the weather view, and drawViews paints the top frame before the base
 * class draws the rest.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.widget.weather.CurrentWeatherView;

public class CurrentForecastAppWidgetCanvasView extends AppWidgetCanvasView {

    private static final String TAG = CurrentForecastAppWidgetCanvasView.class.getSimpleName();

    /**
     * Pixel sizes truncated from getDimension, filled in create and read only by
     * createCurrentWeatherView, so changing them later does not resize an existing weather view.
     */
    private int app_widget_current_forecast_icon_size;
    private int app_widget_current_forecast_big_text_size;
    private int app_widget_current_forecast_medium_text_size;
    private int app_widget_current_forecast_wind_icon_size;
    private int app_widget_current_forecast_wind_icon_radius;
    private int app_widget_current_forecast_v_padding;
    private CurrentWeatherView mCurrentWeatherView;

    /**
     * Scratch rectangle reused by layoutSquareActiveView to measure the city text; it is allocated
     * at the end of create, so layout must not run before create.
     */
    private Rect mTextBounds;

    public CurrentForecastAppWidgetCanvasView(Context context, int width, int height,
                                              int widthCells, int heightCells, int colorStyle,
                                              SettingsVO settings, int maxWidthCells, int maxHeightCells,
                                              float backgroundColorTransparency, String customLocationName) {
        super(context, width, height, widthCells, heightCells, settings, maxWidthCells, maxHeightCells,
                backgroundColorTransparency, customLocationName);

        // The super constructor does not receive colorStyle, so it is stored here before create()
        // runs, because create indexes BACKGROUND_COLORS with it.
        mColorStyle = colorStyle;
        create();
    }

    @Override
    protected String getIconSet() {
        // Prefix of the icon set this widget uses, supplied through the base class's getIconSet
        // hook.
        return "svg_mini_small_";
    }

    @Override
    protected void drawViews(Canvas canvas) {
        // The frame is painted first so that everything super.drawViews paints afterwards lands on
        // top of it.
        drawTopFrame(canvas, Color.BLACK, 0.0f);

        super.drawViews(canvas);
    }

    @Override
    protected void create() {
        // Only a widget one cell wide and one cell tall uses the single-cell dimension set; any
        // other size, such as one wide by two tall, gets the default dimensions.
        if (is1CellWidth() && is1CellHeight()) {
            app_widget_current_forecast_icon_size = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_icon_size_1_cell_width_and_height);
            app_widget_current_forecast_big_text_size = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_big_text_size_1_cell_width_and_height);
            app_widget_current_forecast_medium_text_size = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_medium_text_size_1_cell_width_and_height);
            app_widget_current_forecast_wind_icon_size = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_wind_icon_size_1_cell_width_and_height);
            app_widget_current_forecast_wind_icon_radius = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_wind_icon_radius_1_cell_width_and_height);
            app_widget_current_forecast_v_padding = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_v_padding_1_cell_width_and_height);
        } else {
            app_widget_current_forecast_icon_size = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_icon_size);
            app_widget_current_forecast_big_text_size = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_big_text_size);
            app_widget_current_forecast_medium_text_size = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_medium_text_size);
            app_widget_current_forecast_wind_icon_size = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_wind_icon_size);
            app_widget_current_forecast_wind_icon_radius = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_wind_icon_radius);
            app_widget_current_forecast_v_padding = (int) getResources().getDimension(R.dimen.app_widget_current_forecast_v_padding);
        }

        // The dimension fields above must be set before createCurrentWeatherView, whose
        // constructor reads them; the background colours come from the style stored by the
        // constructor.
        createEmptyBackgroundBitmap();
        super.create();

        setBackgroundColors(getColorsFromString(BACKGROUND_COLORS[mColorStyle]));
        createCurrentWeatherView();
        createCityTextView();
        createStationIdTextView();

        mTextBounds = new Rect();
    }

    @Override
    public void onUpdateWatchFaceSettings(SettingsVO settings) {
        super.onUpdateWatchFaceSettings(settings);

        // The base class applies the settings first; the weather view keeps its own copy and needs
        // this call to follow changes.
        mCurrentWeatherView.setSettings(settings);
    }

    @Override
    public void onUpdateWatchFaceWeatherData(WeatherModel weatherData) {
        super.onUpdateWatchFaceWeatherData(weatherData);

        // The weather view gets the same model after the base class has handled it.
        mCurrentWeatherView.setDataProvider(weatherData);
    }

    protected void createCurrentWeatherView() {
        mCurrentWeatherView = new CurrentWeatherView(getContext(), mWidthCells, mHeightCells,
                app_widget_current_forecast_big_text_size, app_widget_current_forecast_medium_text_size,
                app_widget_current_forecast_icon_size, app_widget_current_forecast_wind_icon_size,
                app_widget_current_forecast_wind_icon_radius, app_widget_current_forecast_v_padding);
        // Registering this view lets the child ask for this canvas to be redrawn when its content
        // changes.
        mCurrentWeatherView.setOnViewNeedToInvalidateListener(this);

        // The text colour is set once at creation; later colour changes reach this view only if
        // something calls setTextColor again.
        mCurrentWeatherView.setTextColor(getTextColor());
        addView(mCurrentWeatherView);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getName() {
        return "CurrentForecastWatchface";
    }

    @Override
    protected void drawBackgroundColor(Canvas canvas) {
        // The gradient is cached and rebuilt only when missing or when the colours are marked
        // dirty, so a canvas height change alone keeps the old gradient length. It runs vertically
        // from colour 1 at y=0 to colour 2 at the canvas height, and CLAMP repeats the edge
        // colours beyond that.
        if (mShader == null || mIsBackgroundColorsDirty) {
            mShader = new LinearGradient(0, 0, 0, canvas.getHeight(), mBackgroundColor_1,
                    mBackgroundColor_2, Shader.TileMode.CLAMP);

            mShaderPaint.setShader(mShader);
        }

        // Fills the whole canvas, so the gradient is the bottom layer under the frame and the
        // children.
        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), mShaderPaint);
    }

    @Override
    protected void prepareSquareActiveView() {
        // Determine card size
        boolean is1CellHeight = is1CellHeight();
        boolean is2CellHeight = is2CellHeight();
        boolean is1CellWidth = is1CellWidth();
        boolean is2CellWidth = is2CellWidth();

        boolean isTemperatureChart = mSettings.getActiveScreenTopForecastChartType().equals("temperature");
        boolean isDewPointChart = mSettings.getActiveScreenTopForecastChartType().equals("dew_point");
        boolean isWindSpeedChart = mSettings.getActiveScreenTopForecastChartType().equals("wind_speed");
        boolean isMSLPChart = mSettings.getActiveScreenTopForecastChartType().equals("mslp");
        boolean canShowStationID = mSettings.canShowWeatherStationId();

        // Station ID
        TextView stationIdTextView = getStationIdTextView();
        // The station ID is hidden for 1- and 2-cell widths. A 2-cell widget with a short city
        // name shows it again and switches to the short name; for example, width 2 plus a short
        // name gives VISIBLE.
        stationIdTextView.setVisibility(is1CellWidth || is2CellWidth ? View.GONE : View.VISIBLE);
        if (is2CellWidth && hasShortCityName()) {
            stationIdTextView.setVisibility(View.VISIBLE);
            setShortCityName();
        }

        // City name
        TextView cityTextView = getCityTextView();
        // City styling is applied again on every prepare pass, so text colour and anti-aliasing
        // follow the current settings.
        cityTextView.setGravity(Gravity.RIGHT);
        cityTextView.setTypeface(createRobotoCondensedTypeface());
        cityTextView.setTextColor(getTextColor());
        cityTextView.getPaint().setAntiAlias(isTextAntiAliased());
        setTextSizeInPX(cityTextView, app_widget_current_location_text_size);
        // The city label is hidden only at 1-cell width, unless a short name exists, in which case
        // it is shown with the short name.
        cityTextView.setVisibility(is1CellWidth ? View.GONE : View.VISIBLE);
        if (is1CellWidth && hasShortCityName()) {
            cityTextView.setVisibility(View.VISIBLE);
            setShortCityName();
        }

        // Margins are reapplied on each prepare pass; layoutSquareActiveView reads the station
        // ID's right margin when it computes the city width.
        setMargin(getCityTextView(), 0, 8, 24, 0);
        setMargin(getStationIdTextView(), 24, 8, 5, 0);
    }

    @Override
    protected void layoutSquareActiveView() {
        boolean is1CellWidth = is1CellWidth();
        boolean is2CellWidth = is2CellWidth();
        boolean is3CellWidth = is3CellWidth();
        boolean canShowStationID = mSettings.canShowWeatherStationId();
        boolean isTemperatureChart = mSettings.getActiveScreenTopForecastChartType().equals("temperature");
        boolean isDewPointChart = mSettings.getActiveScreenTopForecastChartType().equals("dew_point");
        boolean isWindSpeedChart = mSettings.getActiveScreenTopForecastChartType().equals("wind_speed");
        boolean isMSLPChart = mSettings.getActiveScreenTopForecastChartType().equals("mslp");

        // Width available inside the top frame's side bounds, e.g. mWidth 300 with bounds 10 and
        // 10 gives 280.
        int maxWidth = mWidth - TOP_FRAME_BOUND_RIGHT_PX - TOP_FRAME_BOUND_LEFT_PX;

        // Station ID wraps its content; the city name gets the remaining width
        setViewSize(getStationIdTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // From 3 cells wide upward, the station ID sits on the same row, so its measured width
        // plus right margin is taken off, e.g. 280 - (60 + 5) = 215.
        if (!is1CellWidth && !is2CellWidth) {
            maxWidth -= getViewWidth(getStationIdTextView()) + getMarginRight(getStationIdTextView());
        }
        String cityText = getCityText();
        // The city label first gets a fixed width of maxWidth and its text is measured. If the
        // text fits, or a short name is shown on a 1- or 2-cell widget, the label shrinks to wrap
        // its content. Otherwise it stays capped at maxWidth.
        setViewSizePx(getCityTextView(), maxWidth, LayoutParams.WRAP_CONTENT);
        getCityTextView().getPaint().getTextBounds(cityText, 0, cityText.length(), mTextBounds);
        if (mTextBounds.width() < maxWidth || (hasShortCityName() && (is1CellWidth || is2CellWidth))) {
            setViewSizePx(getCityTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        alignParentLeft(getStationIdTextView());
        alignParentTop(getStationIdTextView());

        // City name
        alignParentTop(getCityTextView());
        // Only a 1-cell-wide widget showing a short name centres the city; every other case pins
        // it to the right.
        if (is1CellWidth && hasShortCityName()) {
            alignCenterHorizontal(getCityTextView());
        } else {
            alignParentRight(getCityTextView());
        }

        // Vertically center the labels in the top frame
        int frameCenterY = TOP_FRAME_HEIGHT_PX >> 1;

        getCityTextView().setY(frameCenterY - getViewHeight(getCityTextView()) * 0.5f - PADDING_2_DP);

        getStationIdTextView().setY(frameCenterY - getViewHeight(getStationIdTextView()) * 0.5f - PADDING_2_DP);

        // Current forecast match parent
        setViewSizePx(mCurrentWeatherView, LayoutParams.MATCH_PARENT, mHeight - TOP_FRAME_HEIGHT_PX);
        alignParentLeft(mCurrentWeatherView);
        alignParentBottom(mCurrentWeatherView);
    }

    /**
     * A null text becomes an empty string, so the getTextBounds call in layout always gets a
     * non-null string.
     */
    private String getCityText() {
        CharSequence text = getCityTextView().getText();
        return (text != null) ? text.toString() : "";
    }

    /**
     * Each chart-type check calls equals on the setting value, so that value must be non-null or
     * the check throws.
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
