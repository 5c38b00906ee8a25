/*
 * Draws an app widget made of a solid-coloured band across the top, holding the current weather
 * readings, and one marker view per weather station placed at that station's point. An integer
 * style (1 to 18) picks the band colour, the accent colour given to the station markers, the name
 * reported for the widget, and whether it counts as a light style. The constructor stores the
 * style and then calls create(), which reads marker sizes, settles the style, derives the band
 * colour and builds the reading views. Each station data update discards all earlier markers and
 * builds new ones. Drawing paints the band, then the top frame, then the child views.
 */
package mobi.cylerix.instaweather.watchface.appwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PointF;
import android.graphics.Shader;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.widget.weather.WeatherStationOnMapView;

public class WeatherMapAppWidgetCanvasView extends AppWidgetCanvasView {

    /**
     * Style ids shared by the constructor, the colour and accent choosers, getName(int) and the
     * white-style checks; any value not listed here falls through to each chooser's default
     * branch.
     */
    public static final int STYLE_WEATHER_MAP_ROADMAP = 1;
    public static final int STYLE_WEATHER_MAP_SATELLITE = 2;
    public static final int STYLE_WEATHER_MAP_TERRAIN = 3;
    public static final int STYLE_WEATHER_RADAR = 4;
    public static final int STYLE_WEATHER_RADAR_WHITE = 5;
    public static final int STYLE_WEATHER_RADAR_2 = 6;
    public static final int STYLE_WEATHER_RADAR_SATELLITE = 7;
    public static final int STYLE_WEATHER_RADAR_TERRAIN = 8;
    public static final int STYLE_WEATHER_MAP_MIDNIGH_COMMANDER = 9;
    public static final int STYLE_WEATHER_MAP_LIGHT = 10;
    public static final int STYLE_WEATHER_MAP_DARK = 11;
    public static final int STYLE_WEATHER_MAP_TACTICAL = 12;
    public static final int STYLE_WEATHER_MAP_BLUE = 13;
    public static final int STYLE_WEATHER_MAP_RED = 14;
    public static final int STYLE_WEATHER_MAP_PURPLE = 15;
    public static final int STYLE_WEATHER_MAP_WHITE_ROAD = 16;
    public static final int STYLE_WEATHER_MAP_WHITE_SIMPLE = 17;
    public static final int STYLE_WEATHER_MAP_BOSS_BLUE = 18;
    private static final String TAG = WeatherMapAppWidgetCanvasView.class.getSimpleName();
    private final int mMapZoom;
    /**
     * Marker views from the last station update, at the same indexes as that update's list; an
     * index stays null where the list held a null entry.
     */
    private WeatherStationOnMapView[] mPWSViews;
    /**
     * Pixel sizes read from dimension resources in create() and handed to every station marker;
     * getDimension's float is truncated toward zero by the int cast.
     */
    private int app_widget_weather_map_weather_station_value_text_size;

    private int app_widget_weather_map_weather_station_wind_dir_icon_size;
    private int app_widget_weather_map_weather_station_wind_barbs_icon_size;

    public WeatherMapAppWidgetCanvasView(Context context, int screenWidthPx, int screenHeightPx,
                                         int widgetCellWidth, int widgetCellHeight, int style,
                                         SettingsVO settings, int maxWidthCells,
                                         int maxHeightCells, int colorStyle,
                                         float bgColorTransparency, String customLocationTitle) {
        // The style must be stored before create() runs, because create() keeps it unless
        // hasStyle() fails, and then derives the band colour from it.
        super(context, screenWidthPx, screenHeightPx, widgetCellWidth, widgetCellHeight, settings, maxWidthCells,
                maxHeightCells, bgColorTransparency, customLocationTitle);
        mStyle = style;
        mMapZoom = settings.getMapZoom();
        mColorStyle = colorStyle;
        create();
    }

    @Override
    protected String getWindIconSet() {
        return "svg_mini_";
    }

    protected void setColorFromStyle(int style) {
        // Builds a two-digit hex alpha from a transparency between 0 and 1; for example 0.5 gives
        // 127, or "7f", and 0.02 gives 5, which is padded to "05".
        String alphaNumbers = Integer.toHexString((int)(mBackgroundColorTransparency * 255));
        if (alphaNumbers.length() == 1) {
            alphaNumbers = "0" + alphaNumbers;
        }

        String colorStr = "#" + alphaNumbers;

        // Appends the six hex RGB digits for the current style to the alpha, so 0.5 on the
        // satellite style yields "#7f21402d"; terrain, radar satellite and radar terrain have no
        // branch of their own and take the final default.
        if (isWeatherMapRoadmapStyle()) {
            colorStr += "f1efeb";
        } else if (isWeatherMapSatelliteStyle()) {
            colorStr += "21402d";
        } else if (isWeatherMapMidnightCommanderStyle()) {
            colorStr += "09314b";
        } else if (isWeatherMapLightStyle()) {
            colorStr += "f1f1f1";
        } else if (isWeatherMapDarkStyle()) {
            colorStr += "2b3032";
        } else if (isWeatherMapTacticalStyle()) {
            colorStr += "09314b";
        } else if (isWeatherRadarStyle()  ||
                   isWeatherRadar2Style()    ) {
            colorStr += "000000";
        } else if (isWeatherRadarWhiteStyle()) {
            colorStr += "ffffff";
        } else if (isWeatherMapBlueStyle()) {
            colorStr += "cccccc";
        } else if (isWeatherMapRedStyle()) {
            colorStr += "c9323b";
        } else if (isWeatherMapPurpleStyle()) {
            colorStr += "3e114e";
        } else if (isWeatherMapWhiteRoadStyle()) {
            colorStr += "ffffff";
        } else if (isWeatherMapWhiteSimpleStyle()) {
            colorStr += "ffffff";
        } else if (isWeatherMapBossBlueStyle()) {
            colorStr += "0072b5";
        } else {
            // Other styles use the roadmap colour, the same default that create() falls back to.
            colorStr += "f1efeb";
        }

        // Both gradient colours get the same value, so the band drawn by drawBackgroundColor is
        // one flat colour.
        mBackgroundColor = Color.parseColor(colorStr);

        mBackgroundColor_1 = mBackgroundColor;
        mBackgroundColor_2 = mBackgroundColor;
    }

    @Override
    protected void create() {
        // Marker sizes are read here, once, so every marker built later in
        // onUpdateWatchFacePWSWeatherData gets the same sizes.
        super.create();

        app_widget_weather_map_weather_station_value_text_size = (int) getResources()
                .getDimension(R.dimen.app_widget_weather_map_weather_station_value_text_size);
        app_widget_weather_map_weather_station_wind_dir_icon_size = (int) getResources()
                .getDimension(R.dimen.app_widget_weather_map_weather_station_wind_dir_icon_size);
        app_widget_weather_map_weather_station_wind_barbs_icon_size = (int) getResources()
                .getDimension(R.dimen.app_widget_weather_map_weather_station_wind_barbs_icon_size);

        // Falls back to the roadmap style when hasStyle() reports none, which also makes the
        // colour and accent choosers take their roadmap branches.
        if (!hasStyle()) {
            mStyle = STYLE_WEATHER_MAP_ROADMAP;
        }

        mBackgroundColor = getBackgroundColor();
        // Sets mBackgroundColor and both gradient colours from mStyle and the transparency; this
        // runs before the views are built.
        setColorFromStyle(mStyle);

        createWeatherIconImageView();
        createWeatherTemperatureTextView(createRobotoCondensedTypeface(), 28, getTextColor());
        createWindDirIconImageView();
        createWindSpeedTextView(createRobotoCondensedTypeface(), 28, getTextColor());

        createStationIdTextView();
    }

    @Override
    public void onUpdateWatchFacePWSWeatherData(ArrayList<WeatherModel> weatherDataList) {
        // Clears the earlier markers first: each one is removed from the layout and its slot
        // nulled, so markers from an older update never pile up.
        super.onUpdateWatchFacePWSWeatherData(weatherDataList);

        if (mPWSViews != null) {
            final int viewsCount = mPWSViews.length;
            for (int i = 0; i < viewsCount; ++i) {
                removeView(mPWSViews[i]);
                mPWSViews[i] = null;
            }
            mPWSViews = null;
        }

        // A null list leaves no markers and mPWSViews null; an empty list gives a zero-length
        // array.
        if (weatherDataList != null) {
            int dataCount = weatherDataList.size();
            mPWSViews = new WeatherStationOnMapView[dataCount];

            // The array has one slot per list entry, so a null entry is skipped and its slot stays
            // null rather than shifting later markers down.
            for (int i = 0; i < dataCount; ++i) {
                WeatherModel weatherData = weatherDataList.get(i);
                if (weatherData == null) {
                    continue;
                }

                PointF stationPos = weatherData.getObservationLocationPosition();
                WeatherStationOnMapView pwsView = new WeatherStationOnMapView(getContext());
                pwsView.setAccentColor(getAccentColor());
                pwsView.setTextSize(app_widget_weather_map_weather_station_value_text_size);
                pwsView.setWindDirIconSize(app_widget_weather_map_weather_station_wind_dir_icon_size);
                pwsView.setWindBarbsIconSize(app_widget_weather_map_weather_station_wind_barbs_icon_size);
                // Every marker reports invalidation back to this view, and it gets the accent
                // colour for the current style.
                pwsView.setOnViewNeedToInvalidateListener(this);
                pwsView.setSettings(mSettings);
                pwsView.setDataProvider(weatherData);

                // The marker is sized to wrap its content before its width and height are read,
                // and is then centred on the station point; for a 40 by 20 marker at (100, 80) the
                // shifts by one bit give x = 100 - 20 = 80 and y = 80 - 10 = 70.
                setViewSize(pwsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                pwsView.setX(stationPos.x - (getViewWidth(pwsView) >> 1));
                pwsView.setY(stationPos.y - (getViewHeight(pwsView) >> 1));

                // Stations under the top frame are hidden
                if (stationPos.y < TOP_FRAME_HEIGHT_PX) {
                    // A marker whose station point lies above the bottom of the top band is still
                    // added and stored in the array, but set to GONE so it does not show under the
                    // readings.
                    pwsView.setVisibility(GONE);
                }

                addView(pwsView);
                mPWSViews[i] = pwsView;
            }
        }
    }

    @Override
    protected String getIconSet() {
        return "svg_material_";
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getName() {
        return "WeatherMapWatchface";
    }

    /**
     * Roadmap has no branch that returns and so falls to the default name below, as does any style
     * id not listed.
     */
    public static String getName(int style) {
        if (style == STYLE_WEATHER_MAP_ROADMAP) {
            // roadmap uses the default name
        } else if (style == STYLE_WEATHER_MAP_SATELLITE) {
            return "WeatherMapSatelliteWatchface";
        } else if (style == STYLE_WEATHER_MAP_TERRAIN) {
            return "WeatherMapTerrainWatchface";
        } else if (style == STYLE_WEATHER_RADAR) {
            return "WeatherRadarWatchface";
        } else if (style == STYLE_WEATHER_RADAR_WHITE) {
            return "WeatherRadarWhiteWatchface";
        } else if (style == STYLE_WEATHER_RADAR_2) {
            return "WeatherRadar2Watchface";
        } else if (style == STYLE_WEATHER_RADAR_SATELLITE) {
            return "WeatherRadarSatelliteWatchface";
        } else if (style == STYLE_WEATHER_RADAR_TERRAIN) {
            return "WeatherRadarTerrainWatchface";
        } else if (style == STYLE_WEATHER_MAP_MIDNIGH_COMMANDER) {
            return "WeatherMapMidnightComanderWatchface";
        } else if (style == STYLE_WEATHER_MAP_LIGHT) {
            return "WeatherMapLightWatchface";
        } else if (style == STYLE_WEATHER_MAP_DARK) {
            return "WeatherMapDarkWatchface";
        } else if (style == STYLE_WEATHER_MAP_TACTICAL) {
            return "WeatherMapTacticalWatchface";
        } else if (style == STYLE_WEATHER_MAP_BLUE) {
            return "WeatherMapBlueWatchface";
        } else if (style == STYLE_WEATHER_MAP_BOSS_BLUE) {
            return "WeatherMapBossBlueWatchface";
        } else if (style == STYLE_WEATHER_MAP_RED) {
            return "WeatherMapRedWatchface";
        } else if (style == STYLE_WEATHER_MAP_PURPLE) {
            return "WeatherMapPurpleWatchface";
        } else if (style == STYLE_WEATHER_MAP_WHITE_ROAD) {
            return "WeatherMapWhiteRoadWatchface";
        } else if (style == STYLE_WEATHER_MAP_WHITE_SIMPLE) {
            return "WeatherMapWhiteSimpleWatchface";
        }

        return "WeatherMapWatchface";
    }

    /**
     * Exact, case-sensitive match against the same set of names that getName(int) can return,
     * including the default; null gives false.
     */
    public static boolean isWeatherMapName(String name) {
        if (name != null) {
            if (name.equals("WeatherMapSatelliteWatchface")) {
                return true;
            } else if (name.equals("WeatherMapTerrainWatchface")) {
                return true;
            } else if (name.equals("WeatherRadarWatchface")) {
                return true;
            } else if (name.equals("WeatherRadarWhiteWatchface")) {
                return true;
            } else if (name.equals("WeatherRadar2Watchface")) {
                return true;
            } else if (name.equals("WeatherRadarSatelliteWatchface")) {
                return true;
            } else if (name.equals("WeatherRadarTerrainWatchface")) {
                return true;
            } else if (name.equals("WeatherMapWatchface")) {
                return true;
            } else if (name.equals("WeatherMapMidnightComanderWatchface")) {
                return true;
            } else if (name.equals("WeatherMapLightWatchface")) {
                return true;
            } else if (name.equals("WeatherMapDarkWatchface")) {
                return true;
            } else if (name.equals("WeatherMapTacticalWatchface")) {
                return true;
            } else if (name.equals("WeatherMapBlueWatchface")) {
                return true;
            } else if (name.equals("WeatherMapBossBlueWatchface")) {
                return true;
            } else if (name.equals("WeatherMapRedWatchface")) {
                return true;
            } else if (name.equals("WeatherMapPurpleWatchface")) {
                return true;
            } else if (name.equals("WeatherMapWhiteRoadWatchface")) {
                return true;
            } else if (name.equals("WeatherMapWhiteSimpleWatchface")) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected int getBackgroundColor() {
        // Transparent, so apart from the top band the widget does not paint its own background.
        return Color.TRANSPARENT;
    }

    @Override
    protected void drawViews(Canvas canvas) {
        // The frame is drawn before super.drawViews, so the child views are drawn over it.
        drawTopFrame(canvas, Color.BLACK, 0);
        super.drawViews(canvas);
    }

    @Override
    protected void drawBackgroundColor(Canvas canvas) {
        // The shader is only rebuilt when none exists or when the background colours are marked
        // dirty; its start and end colours are the same, so the fill is even.
        if (mShader == null || mIsBackgroundColorsDirty) {
            mShader = new LinearGradient(0, 0,
                                         0, TOP_FRAME_HEIGHT_PX,
                                         mBackgroundColor_1, mBackgroundColor_1,
                                         Shader.TileMode.CLAMP);

            mShaderPaint.setShader(mShader);
        }

        // Only the band from 0 to TOP_FRAME_HEIGHT_PX is filled, across the full canvas width; the
        // rest of the canvas is not touched here.
        canvas.drawRect(0, 0, canvas.getWidth(), TOP_FRAME_HEIGHT_PX, mShaderPaint);
    }

    @Override
    protected void prepareSquareActiveView() {
        // At two cells of width only the weather icon and temperature stay visible; wind speed,
        // wind direction and station id are set to GONE.
        final boolean is2CellWidth = is2CellWidth();

        TextView tempTextView = getWeatherTemperatureTextView();
        tempTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(tempTextView, app_widget_weather_text_size);
        tempTextView.setTextColor(getTextColor());
        tempTextView.setAlpha(1.0f);
        tempTextView.setVisibility(VISIBLE);
        tempTextView.getPaint().setAntiAlias(isTextAntiAliased());

        TextView windSpeedTextView = getWindSpeedTextView();
        windSpeedTextView.setTypeface(createRobotoCondensedTypeface());
        setTextSizeInPX(windSpeedTextView, app_widget_weather_text_size);
        windSpeedTextView.setAlpha(1.0f);
        windSpeedTextView.setTextColor(getTextColor());
        windSpeedTextView.getPaint().setAntiAlias(isTextAntiAliased());
        if (is2CellWidth) {
            windSpeedTextView.setVisibility(GONE);
        } else {
            windSpeedTextView.setVisibility(VISIBLE);
        }

        ImageView windDirIconImageView = getWindDirIconImageView();
        windDirIconImageView.setAlpha(1.0f);
        windDirIconImageView.setColorFilter(getTextColor());
        if (is2CellWidth) {
            windDirIconImageView.setVisibility(GONE);
        } else {
            windDirIconImageView.setVisibility(VISIBLE);
        }

        TextView mStationIdTextView = getStationIdTextView();
        mStationIdTextView.setVisibility(is2CellWidth ? GONE : VISIBLE);

        ImageView mWeatherIconImageView = getWeatherIconImageView();
        mWeatherIconImageView.setAlpha(1.0f);
        mWeatherIconImageView.setColorFilter(getTextColor());
        mWeatherIconImageView.setVisibility(VISIBLE);

        // These margins only take effect through the relative rules set in layoutSquareActiveView.
        setMargin(getWindDirIconImageView(), 5, 8, 5, 0);
        setMargin(getWindSpeedTextView(), 0, 8, 5, 0);
        setMargin(getWeatherIconImageView(), 5, 8, 5, 0);
        setMargin(getWeatherTemperatureTextView(), 0, 8, 24, 0);
        setMargin(getStationIdTextView(), 24, 8, 5, 0);
    }

    @Override
    protected void layoutSquareActiveView() {
        // Lays out a right-to-left chain: the temperature against the right edge, the weather icon
        // to its left, wind speed left of that, and the wind direction icon left of wind speed,
        // with the station id against the left edge.
        setViewSizePx(getWeatherIconImageView(), app_widget_weather_icon_size, app_widget_weather_icon_size);
        setViewSize(getWeatherTemperatureTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSizePx(getStationIdTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setViewSizePx(getWindDirIconImageView(), app_widget_wind_icon_size, app_widget_wind_icon_size);
        setViewSize(getWindSpeedTextView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        alignParentLeft(getStationIdTextView());
        alignParentTop(getStationIdTextView());

        alignParentRight(getWeatherTemperatureTextView());
        alignParentTop(getWeatherTemperatureTextView());

        alignToLeftOf(getWeatherIconImageView(), getWeatherTemperatureTextView());
        alignParentTop(getWeatherIconImageView());

        alignToLeftOf(getWindSpeedTextView(), getWeatherIconImageView());
        alignParentTop(getWindSpeedTextView());

        alignToLeftOf(getWindDirIconImageView(), getWindSpeedTextView());
        alignParentTop(getWindDirIconImageView());

        // Centres each view vertically in the top band; text views are raised a further
        // PADDING_2_DP. For example, with a 60 px band and a 24 px icon, the icon's y is 30 - 12 =
        // 18.
        final int centerY = TOP_FRAME_HEIGHT_PX >> 1;
        getWeatherIconImageView().setY(centerY - getViewHeight(getWeatherIconImageView()) * 0.5f);
        getWeatherTemperatureTextView().setY(centerY - getViewHeight(getWeatherTemperatureTextView()) * 0.5f - PADDING_2_DP);
        getStationIdTextView().setY(centerY - getViewHeight(getStationIdTextView()) * 0.5f - PADDING_2_DP);
        getWindDirIconImageView().setY(centerY - getViewHeight(getWindDirIconImageView()) * 0.5f);
        getWindSpeedTextView().setY(centerY - getViewHeight(getWindSpeedTextView()) * 0.5f - PADDING_2_DP);

        // Shrink the station id so it does not overlap the wind direction icon
        if (getStationIdTextView().getVisibility() == VISIBLE) {
            TextView stationIdTextView = getStationIdTextView();
            ImageView windDirIconImageView = getWindDirIconImageView();
            if (stationIdTextView.getX() + getViewWidth(stationIdTextView) > windDirIconImageView.getX()) {
                setViewSizePx(stationIdTextView, (int)(windDirIconImageView.getX() -
                        stationIdTextView.getX() - PADDING_5_DP), LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Light styles get dark grey or black and the darker ones white; every style not listed,
     * including purple, terrain and all radar styles, gets white.
     */
    private int getAccentColor() {
        if (isWeatherMapRoadmapStyle()) {
            return Color.DKGRAY;
        } else if (isWeatherMapSatelliteStyle()) {
            return Color.WHITE;
        } else if (isWeatherMapMidnightCommanderStyle()) {
            return Color.WHITE;
        } else if (isWeatherMapLightStyle()) {
            return Color.DKGRAY;
        } else if (isWeatherMapDarkStyle()) {
            return Color.WHITE;
        } else if (isWeatherMapTacticalStyle()) {
            return Color.WHITE;
        } else if (isWeatherMapBlueStyle()) {
            return Color.WHITE;
        } else if (isWeatherMapRedStyle()) {
            return Color.WHITE;
        } else if (isWeatherMapWhiteRoadStyle()) {
            return Color.BLACK;
        } else if (isWeatherMapWhiteSimpleStyle()) {
            return Color.DKGRAY;
        } else if (isWeatherMapBossBlueStyle()) {
            return Color.WHITE;
        }

        return Color.WHITE;
    }

    /**
     * Each predicate compares the current mStyle with one style id, and the colour and accent
     * choosers use them in order.
     */
    protected boolean isWeatherMapRoadmapStyle() {
        return mStyle == STYLE_WEATHER_MAP_ROADMAP;
    }

    protected boolean isWeatherMapSatelliteStyle() {
        return mStyle == STYLE_WEATHER_MAP_SATELLITE;
    }

    protected boolean isWeatherMapTerrainStyle() {
        return mStyle == STYLE_WEATHER_MAP_TERRAIN;
    }

    protected boolean isWeatherRadarStyle() {
        return mStyle == STYLE_WEATHER_RADAR;
    }

    protected boolean isWeatherRadarWhiteStyle() {
        return mStyle == STYLE_WEATHER_RADAR_WHITE;
    }

    protected boolean isWeatherRadar2Style() {
        return mStyle == STYLE_WEATHER_RADAR_2;
    }

    protected boolean isWeatherRadarSatelliteStyle() {
        return mStyle == STYLE_WEATHER_RADAR_SATELLITE;
    }

    protected boolean isWeatherRadarTerrainStyle() {
        return mStyle == STYLE_WEATHER_RADAR_TERRAIN;
    }

    protected boolean isWeatherMapMidnightCommanderStyle() {
        return mStyle == STYLE_WEATHER_MAP_MIDNIGH_COMMANDER;
    }

    protected boolean isWeatherMapLightStyle() {
        return mStyle == STYLE_WEATHER_MAP_LIGHT;
    }

    protected boolean isWeatherMapDarkStyle() {
        return mStyle == STYLE_WEATHER_MAP_DARK;
    }

    protected boolean isWeatherMapTacticalStyle() {
        return mStyle == STYLE_WEATHER_MAP_TACTICAL;
    }

    protected boolean isWeatherMapBlueStyle() {
        return mStyle == STYLE_WEATHER_MAP_BLUE;
    }

    protected boolean isWeatherMapBossBlueStyle() {
        return mStyle == STYLE_WEATHER_MAP_BOSS_BLUE;
    }

    protected boolean isWeatherMapRedStyle() {
        return mStyle == STYLE_WEATHER_MAP_RED;
    }

    protected boolean isWeatherMapPurpleStyle() {
        return mStyle == STYLE_WEATHER_MAP_PURPLE;
    }

    protected boolean isWeatherMapWhiteRoadStyle() {
        return mStyle == STYLE_WEATHER_MAP_WHITE_ROAD;
    }

    protected boolean isWeatherMapWhiteSimpleStyle() {
        return mStyle == STYLE_WEATHER_MAP_WHITE_SIMPLE;
    }

    /**
     * Static check for callers that have only a style id; it must list the same five styles as
     * isWhiteColorStyle below, or the two will give different answers.
     */
    public static boolean isWhiteMapStyle(int style) {
        return style == STYLE_WEATHER_MAP_ROADMAP ||
               style == STYLE_WEATHER_RADAR_WHITE ||
               style == STYLE_WEATHER_MAP_LIGHT ||
               style == STYLE_WEATHER_MAP_WHITE_ROAD ||
               style == STYLE_WEATHER_MAP_WHITE_SIMPLE;
    }

    @Override
    protected boolean isWhiteColorStyle() {
        // Same five light styles as isWhiteMapStyle, but tested against this view's current
        // mStyle, which may already have fallen back to roadmap in create().
        return (mStyle == STYLE_WEATHER_MAP_ROADMAP ||
                mStyle == STYLE_WEATHER_RADAR_WHITE ||
                mStyle == STYLE_WEATHER_MAP_LIGHT ||
                mStyle == STYLE_WEATHER_MAP_WHITE_ROAD ||
                mStyle == STYLE_WEATHER_MAP_WHITE_SIMPLE);
    }
}
