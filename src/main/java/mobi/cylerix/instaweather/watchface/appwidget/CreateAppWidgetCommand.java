/*
 * Renders one home-screen widget frame into a bitmap. It resolves a location from a stored custom
 * place, a recent device fix or a live request, then fetches weather, optional station readings, a
 * geocoded place, two static map layers and a radar overlay, consulting AppWidgetStorageCache
 * first unless caching is forced off. It stacks those layers on a canvas, lets a view chosen by
 * the effective widget name draw its overlay, and clips the corners to a rounded rectangle.
 * execute() drives the whole path and returns null on any failure, leaving isError() and
 * getErrorCode() for the caller, while getLatitude() and getLongitude() report the coordinates
 * used. All per-widget settings come from one SharedPreferences file named after the widget name
 * and id.
 */
package mobi.cylerix.instaweather.watchface.appwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.location.Location;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.TypedValue;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import mobi.cylerix.instaweather.watchface.MobileApp;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.appwidget.view.AppWidgetCanvasView;
import mobi.cylerix.instaweather.watchface.appwidget.view.CurrentForecastAppWidgetCanvasView;
import mobi.cylerix.instaweather.watchface.appwidget.view.ExtendedForecastAppWidgetCanvasView;
import mobi.cylerix.instaweather.watchface.appwidget.view.HourlyForecastAppWidgetCanvasView;
import mobi.cylerix.instaweather.watchface.appwidget.view.WeatherMapAppWidgetCanvasView;
import mobi.cylerix.instaweather.watchface.commands.GetFitnessDataCommand;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.ICommand;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.net.HTTPGetConnection;
import mobi.cylerix.instaweather.watchface.common.requests.GoogleMapsURLRequest;
import mobi.cylerix.instaweather.watchface.common.requests.WundergroundURLRequest;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.LocationUtils;
import mobi.cylerix.instaweather.watchface.common.utils.MercatorProjection;
import mobi.cylerix.instaweather.watchface.common.utils.NetworkUtils;
import mobi.cylerix.instaweather.watchface.common.utils.PermissionUtils;
import mobi.cylerix.instaweather.watchface.common.utils.RadarUtils;
import mobi.cylerix.instaweather.watchface.manager.CustomLocationManager;
import mobi.cylerix.instaweather.watchface.settings.AppWidgetSettings;
import mobi.cylerix.instaweather.watchface.utils.AppWidgetStorageCache;

import org.json.JSONObject;

/**
 * Command whose execute() yields the finished widget bitmap, or null together with mIsError and an
 * error code. release() frees the location manager if execute created one.
 */
public class CreateAppWidgetCommand implements ICommand<Bitmap> {

    /**
     * Provider string given to the Location built from the stored custom coordinates. It separates
     * that Location from fixes returned by location services, and no age check is applied to it.
     */
    public static final String CUSTOM_PROVIDER = "custom";

    private static final String TAG = CreateAppWidgetCommand.class.getName();

    public static final int KM = 1000;

    /**
     * Milliseconds in one minute. execute multiplies the update interval by it to get
     * mValidCacheTime; for example an interval of 20 with a subscription gives (20 - 5) * 60000 =
     * 900000 ms.
     */
    public static final long MINUTE = 60000;

    /**
     * One hour in nanoseconds: 3600 s * 1,000,000,000 = 3,600,000,000,000. isLocationAccurate
     * compares the elapsed-realtime age of a fix against it.
     */
    public static final long HOUR_IN_NANO_SECONDS = 3600000000000L;

    public static final String MAP_TYPE_DEFAULT = "default";

    /**
     * Type key for the labels layer. It goes to the image cache with the style string, so the
     * labels layer and the background layer of one location are stored and looked up as separate
     * entries.
     */
    public static final String MAP_TYPE_LABELS = "labels";

    /**
     * Type key for the background layer, kept apart in the cache from MAP_TYPE_LABELS for the same
     * coordinates and zoom.
     */
    public static final String MAP_TYPE_MAP = "map";

    //--- WEATHER MAP
    public static final String MAP_STYLE_MAP_SATELLITE = "&style=feature:landscape|visibility:simplified&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:administrative|visibility:off&maptype=satellite";

    /**
     * Background style for both terrain widgets, the map-terrain and radar-terrain names. Like
     * every MAP_STYLE_ string it starts with "&" and is passed whole as the styles argument of the
     * static map request and as part of the cache key.
     */
    public static final String MAP_STYLE_MAP_TERRAIN = "&style=feature:landscape|visibility:simplified&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:administrative|visibility:off&maptype=terrain";

    /**
     * Background style used by the plain weather map and by the WeatherRadar2 name. Its labels
     * layer is MAP_STYLE_BLACK_LABELS.
     */
    public static final String MAP_STYLE_MAP = "&style=feature:landscape|visibility:simplified&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:administrative|visibility:off&maptype=roadmap";

    //--- WEATHER RADAR
    public static final String MAP_STYLE_MAP_WHITE_ROAD = "&style=feature:all|element:geometry|color:0xffffff&style=feature:all|element:labels.icon|visibility:off&style=feature:landscape|element:geometry|lightness:30|saturation:30&style=feature:poi|element:geometry|saturation:20&style=feature:poi.attraction|element:labels.icon|visibility:off&style=feature:poi.park|element:geometry|lightness:20|saturation:-20&style=feature:road|element:geometrylightness:10|saturation:-30&style=feature:road|element:geometry.stroke|saturation:25|lightness:25&style=feature:road.highway|element:geometry.fill|visibility:on|color:0xa1a1a1&style=feature:road.highway|element:geometry.stroke|color:0x292929&style=feature:road.highway|element:labels.icon|visibility:simplified|hue:0x0006ff|saturation:-100|lightness:13|gamma:0.00feature:road.arterial|element:geometry.fill|visibility:on|color:0x686868&style=feature:road.arterial|element:geometry.stroke|visibility:off|color:0x8d8d8d&style=feature:road.local|element:geometry.fill|color:0xd0d0d0&style=feature:road.local|element:geometry.stroke|lightness:2|visibility:on|color:0x999898&style=feature:water|element:all|lightness:-20&style=feature:administrative|visibility:off";

    /**
     * Labels layer paired with MAP_STYLE_MAP_WHITE_ROAD for the white-road radar style. Each
     * background style below has a matching _LABELS string, and execute fetches the pair into two
     * bitmaps.
     */
    public static final String MAP_STYLE_MAP_WHITE_ROAD_LABELS = "&style=feature:all|element:labels.text.fill|gamma:0.01|lightness:20&style=feature:all|element:labels.text.stroke|saturation:-31|lightness:-33|weight:2|gamma:0.8&style=feature:administrative.locality|element:labels.text.fill|color:0x050505&style=feature:administrative.locality|element:labels.text.stroke|color:0xfef3f3|weight:3.01&style=feature:administrative.neighborhood|element:labels.text.fill|color:0x0a0a0a|visibility:off&style=feature:administrative.neighborhood|element:labels.text.stroke|color:0xfffbfb|weight:3.01|visibility:off&style=feature:road.highway|element:labels.text.fill|visibility:on|color:0x202020&style=feature:road.highway|element:labels.text.stroke|visibility:on|color:0xffffff&style=feature:road.arterial|element:labels.text.fill|visibility:on|color:0x353535|lightness:6&style=feature:road.arterial|element:labels.text.stroke|visibility:on|color:0xffffff|weight:3.45&style=feature:road.local|element:labels.text.fill|color:0x383838&style=feature:road.local|element:labels.text.stroke|color:0xfaf8f8&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative|element:geometry.fill|visibility:off";

    /**
     * Background style for the white-simple radar style; its labels partner follows.
     */
    public static final String MAP_STYLE_MAP_WHITE_SIMPLE = "&style=feature:all|element:geometry|color:0xffffff&style=feature:all|element:labels.icon|visibility:off&style=feature:landscape|element:geometry|lightness:30|saturation:30&style=feature:poi|element:geometry|saturation:20&style=feature:poi.park|element:geometry|lightness:20|saturation:-20&style=feature:road|element:geometry|lightness:10|saturation:-30&style=feature:road|element:geometry.stroke|saturation:25|lightness:25&style=feature:water|element:all|lightness:-20&style=feature:administrative|visibility:off";

    /**
     * Labels layer for the white-simple style. It turns off landscape, road, point-of-interest,
     * transit and water features so mostly text is left to draw over the radar.
     */
    public static final String MAP_STYLE_MAP_WHITE_SIMPLE_LABELS = "&style=feature:all|element:labels.text.fill|gamma:0.01|lightness:20&style=feature:all|element:labels.text.stroke|saturation:-31|lightness:-33|weight:2|gamma:0.8&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative|element:geometry.fill|visibility:off";

    /**
     * Background for the WeatherRadarWhite name. It is paired with MAP_STYLE_BLACK_LABELS, not
     * with a style-specific labels string.
     */
    public static final String MAP_STYLE_MAP_WHITE = "&style=feature:all|saturation:-100|lightness:0&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:administrative|visibility:off&maptype=roadmap";

    /**
     * Background for the midnight-commander style, which is matched by the name
     * WeatherMapMidnightComanderWatchface.
     */
    public static final String MAP_STYLE_MAP_MIDNIGHT_COMMANDER = "&style=feature:all|element:labels.text.fill|color:0xffffff&style=feature:all|element:labels.text.stroke|color:0x000000|lightness:13&style=feature:administrative|element:geometry.fill|color:0x000000&style=feature:administrative|element:geometry.stroke|color:0x144b53|lightness:14|weight:1.4&style=feature:landscape|element:all|color:0x08304b&style=feature:poi|element:geometry|color:0x0c4152|lightness:5&style=feature:road.highway|element:geometry.fill|color:0x000000&style=feature:road.highway|element:geometry.stroke|color:0x0b434f|lightness:25&style=feature:road.arterial|element:geometry.fill|color:0x000000&style=feature:road.arterial|element:geometry.stroke|color:0x0b3d51|lightness:16&style=feature:road.local|element:geometry|color:0x000000&style=feature:transit|element:all|color:0x146474&style=feature:water|element:all|color:0x021019&style=feature:administrative|visibility:off&maptype=roadmap";

    /**
     * Labels layer for the midnight-commander style, drawn above the radar overlay.
     */
    public static final String MAP_STYLE_MAP_MIDNIGHT_COMMANDER_LABELS = "&style=feature:all|element:labels.text.fill|color:0xffffff&style=feature:all|element:labels.text.stroke|color:0x000000|lightness:13&style=feature:administrative|element:geometry.fill|color:0x000000&style=feature:administrative|element:geometry.stroke|color:0x144b53|lightness:14|weight:1.4&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative.country|element:geometry.stroke|visibility:off&style=feature:administrative.province|element:geometry.stroke|visibility:off&maptype=roadmap";

    /**
     * Background for the light style.
     */
    public static final String MAP_STYLE_MAP_LIGHT = "&style=feature:administrative|element:labels.text.fill|color:0x444444&style=feature:landscape|element:all|color:0xf2f2f2&style=feature:poi|element:all|visibility:off&style=feature:poi|element:labels.text|visibility:off&style=feature:road|element:all|saturation:-100|lightness:45&style=feature:road.highway|element:all|visibility:simplified&style=feature:road.arterial|element:labels.icon|visibility:off&style=feature:transit|element:all|visibility:off&style=feature:water|element:all|color:0xdbdbdb|visibility:on&style=feature:administrative|visibility:off&maptype=roadmap";

    /**
     * Labels layer for the light style.
     */
    public static final String MAP_STYLE_MAP_LIGHT_LABELS = "&style=feature:administrative|element:labels.text.fill|color:0x444444&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative.country|element:geometry.stroke|visibility:off&style=feature:administrative.province|element:geometry.stroke|visibility:off";

    /**
     * Background for the dark style.
     */
    public static final String MAP_STYLE_MAP_DARK = "&style=feature:all|element:geometry.fill|color:0x404045&style=feature:all|element:labels.text.fill|color:0xffffff&style=feature:all|element:labels.icon|visibility:off&style=feature:administrative|element:all|invert_lightness:true|saturation:0|gamma:1.00|color:0x3d3e40|visibility:on&style=feature:administrative|element:geometry.fill|visibility:off&style=feature:administrative|element:labels.text.fill|color:0xffffff|lightness:-9&style=feature:administrative|element:labels.text.stroke|visibility:off&style=feature:administrative.neighborhood|element:all|visibility:off&style=feature:landscape|element:all|lightness:4|visibility:on|color:0x2a2f31&style=feature:poi|element:all|visibility:off&style=feature:road.highway|element:geometry|visibility:on|color:0x4b555a|lightness:0&style=feature:road.highway|element:geometry.stroke|lightness:0|gamma:0.67|weight:1&style=feature:road.highway|element:labels|visibility:on|saturation:-100|lightness:-13&style=feature:road.highway|element:labels.text|visibility:off&style=feature:road.highway|element:labels.text.stroke|visibility:off&style=feature:road.highway.controlled_access|element:geometry.fill|lightness:-8&style=feature:road.highway.controlled_access|element:geometry.stroke|weight:1.50&style=feature:road.arterial|element:geometry|visibility:on|weight:0.50|color:0x3d3e40&style=feature:road.arterial|element:labels|visibility:off&style=feature:road.arterial|element:labels.text.stroke|visibility:off&style=feature:road.arterial|element:labels.icon|visibility:off&style=feature:road.local|element:all|color:0x3d3e40|lightness:11&style=feature:road.local|element:geometry|weight:0.4&style=feature:administrative|visibility:off";

    /**
     * Labels layer for the dark style.
     */
    public static final String MAP_STYLE_MAP_DARK_LABELS = "&style=feature:administrative|element:labels.text.fill|color:0xffffff|lightness:-9&style=feature:administrative|element:labels.text.stroke|visibility:off&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative.country|element:geometry.stroke|visibility:off&style=feature:administrative.province|element:geometry.stroke|visibility:off";

    /**
     * Background for the tactical style.
     */
    public static final String MAP_STYLE_MAP_TACTICAL = "&style=feature:administrative|element:geometry.fill|color:0x000000&style=feature:administrative|element:geometry.stroke|color:0x144b53|lightness:14|weight:1.4&style=feature:administrative|element:labels.text|visibility:simplified|color:0xa1f7ff&style=feature:landscape|element:all|color:0x08304b&style=feature:poi|element:geometry|color:0x0c4152|lightness:5&style=feature:poi.attraction|element:labels|invert_lightness:true&style=feature:poi.attraction|element:labels.text|visibility:simplified|color:0xa1f7ff&style=feature:poi.park|element:labels|visibility:on|invert_lightness:true&style=feature:poi.park|element:labels.text|visibility:simplified|color:0xa1f7ff&style=feature:road|element:labels.text|color:0xa1f7ff&style=feature:road.highway|element:geometry.fill|color:0x000000&style=feature:road.highway|element:geometry.stroke|color:0x0b434f|lightness:25&style=feature:road.highway|element:labels|lightness:0|saturation:0|invert_lightness:true|visibility:simplified|hue:0x00e9ff&style=feature:road.highway|element:labels.text|visibility:simplified|color:0xa1f7ff&style=feature:road.highway.controlled_access|element:labels.text|color:0xa1f7ff&style=feature:road.arterial|element:geometry.fill|color:0x000000&style=feature:road.arterial|element:geometry.stroke|color:0x0b3d51|lightness:16&style=feature:road.arterial|element:labels|invert_lightness:true&style=feature:transit|element:all|color:0x146474&style=feature:water|element:all|color:0x021019&style=feature:road.local|element:geometry|color:0x000000&style=feature:road.local|element:labels|visibility:simplified|invert_lightness:true&style=feature:administrative|visibility:off";

    /**
     * Labels layer for the tactical style.
     */
    public static final String MAP_STYLE_MAP_TACTICAL_LABELS = "&style=feature:administrative|element:labels.text|visibility:simplified|color:0xa1f7ff&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative.country|element:geometry.stroke|visibility:off&style=feature:administrative.province|element:geometry.stroke|visibility:off";

    /**
     * Background for the blue style. Unlike most backgrounds it puts the maptype parameter first,
     * which the request receives unchanged.
     */
    public static final String MAP_STYLE_MAP_BLUE = "&maptype=roadmap&style=feature:administrative|element:labels.icon|color:0x336b87&style=feature:administrative.country|element:labels.icon|color:0x336b87&style=feature:administrative.province|element:labels.icon|color:0x336b87&style=feature:administrative.neighborhood|element:labels.icon|color:0x336b87&style=feature:administrative.land_parcel|element:labels.icon|color:0x336b87&style=feature:landscape|element:all|color:0xcccccc&style=feature:poi|element:all|visibility:off&style=feature:road|element:all|saturation:-100|lightness:45&style=feature:road|element:labels|color:0x336b87|visibility:on&style=feature:road|element:labels.icon|color:0x336b87&style=feature:road.highway|element:all|visibility:simplified|color:0xffffff&style=feature:road.highway|element:labels.icon|visibility:off&style=feature:road.highway.controlled_access|element:labels.icon|visibility:off&style=feature:road.arterial|element:labels.icon|visibility:off&style=feature:transit|element:all|visibility:off&style=feature:water|element:all|color:0x336b87|visibility:on&style=feature:administrative|visibility:off";

    /**
     * Labels layer for the blue style.
     */
    public static final String MAP_STYLE_MAP_BLUE_LABELS = "&style=feature:administrative|element:labels.text.fill|color:0x444444&style=feature:administrative.country|element:labels.text|color:0x336b87&style=feature:administrative.country|element:labels.text.fill|color:0xffffff&style=feature:administrative.province|element:labels.text|color:0x336b87&style=feature:administrative.province|element:labels.text.fill|color:0xffffff&style=feature:administrative.locality|element:labels.text|color:0x336b87&style=feature:administrative.locality|element:labels.text.fill|color:0xffffff&style=feature:administrative.neighborhood|element:labels.text|color:0x336b87&style=feature:administrative.neighborhood|element:labels.text.fill|color:0xffffff&style=feature:administrative.land_parcel|element:labels.text|color:0x336b87&style=feature:administrative.land_parcel|element:labels.text.fill|color:0xffffff&style=feature:road|element:labels.text|color:0xffffff&style=feature:road|element:labels.text.fill|color:0x336b87&style=feature:road.highway|element:labels.text.fill|color:0x336b87&style=feature:water|element:labels.text|color:0x336b87&style=feature:water|element:labels.text.fill|color:0xffffff&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative|element:geometry.fill|visibility:off";

    /**
     * Background for the boss-blue style. It has no maptype parameter, so the request builder's
     * own default applies.
     */
    public static final String MAP_STYLE_MAP_BOSS_BLUE = "&style=feature:all|element:labels.text.fill|color:0xffffff&style=feature:all|element:labels.text.stroke|color:0x3e606f|weight:2|gamma:0.84&style=feature:all|element:labels.icon|visibility:off&style=feature:administrative|element:geometry|weight:0.6&style=feature:landscape|element:geometry|color:0x0072b6&style=feature:poi|element:geometry|color:0x005b92|lightness:-20&style=feature:poi.park|element:geometry|color:0x0067a4|lightness:-10&style=feature:road|element:geometry|color:0x00456f|lightness:-39&style=feature:transit|element:geometry|color:0x0067a4|lightness:-10&style=feature:water|element:geometry|color:0x00395b|lightness:-50";

    /**
     * Labels layer for the boss-blue style.
     */
    public static final String MAP_STYLE_MAP_BOSS_BLUE_LABELS = "&style=feature:all|element:labels.text.fill|color:0xffffff&style=feature:all|element:labels.text.stroke|visibility:on|color:0x3e606f|weight:2|gamma:0.84&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative|element:geometry.fill|visibility:off&style=feature:administrative.country|color:0x000000&style=feature:administrative.province|color:0x000000";

    /**
     * Background for the red style.
     */
    public static final String MAP_STYLE_MAP_RED = "&style=feature:all|element:labels.icon|visibility:off&style=feature:administrative|element:geometry.fill|color:0xc9323b&style=feature:administrative|element:geometry.stroke|color:0xc9323b|weight:1.2&style=feature:administrative.locality|element:geometry.fill|lightness:-1&style=feature:landscape|element:geometry|color:0xc9323b&style=feature:poi|element:geometry|color:0x99282f&style=feature:road|element:geometry.stroke|visibility:off&style=feature:road.highway|element:geometry.fill|color:0x99282f&style=feature:road.highway.controlled_access|element:geometry.stroke|color:0x99282f&style=feature:road.arterial|element:geometry|color:0x99282f&style=feature:road.local|element:geometry|color:0x99282f&style=feature:transit|element:geometry|color:0x99282f&style=feature:water|element:geometry|color:0x090228&style=feature:administrative|visibility:off";

    /**
     * Labels layer for the red style.
     */
    public static final String MAP_STYLE_MAP_RED_LABELS = "&style=feature:all|element:labels.text.fill|color:0xffffff&style=feature:all|element:labels.text.stroke|visibility:off&style=feature:administrative.neighborhood|element:labels.text.fill|lightness:0|saturation:0&style=feature:administrative.neighborhood|element:labels.text.stroke|weight:0.01&style=feature:administrative.land_parcel|element:labels.text.stroke|weight:0.01&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative|element:geometry.fill|visibility:off";

    /**
     * Background for the purple style.
     */
    public static final String MAP_STYLE_MAP_PURPLE = "&style=feature:all|element:all|visibility:simplified|hue:0xbc00ff|saturation:0&style=feature:administrative|element:all|visibility:simplified&style=feature:administrative.country|element:labels|color:0xff0000&style=feature:landscape|element:all|color:0x3e114e|visibility:simplified&style=feature:landscape|element:labels|visibility:off|color:0xa02aca&style=feature:landscape.natural|element:all|visibility:simplified|color:0x2e093b&style=feature:landscape.natural|element:labels.text|color:0x9e1010|visibility:off&style=feature:landscape.natural.landcover|element:all|visibility:simplified|color:0x58176e&style=feature:poi|element:all|visibility:off&style=feature:poi.business|element:all|visibility:off&style=feature:road|element:all|saturation:-100|lightness:45&style=feature:road|element:geometry|visibility:simplified|color:0xa02aca&style=feature:road|element:labels|visibility:simplified&style=feature:road.highway|element:all|visibility:simplified&style=feature:road.highway|element:geometry|visibility:simplified|color:0xa02aca&style=feature:road.highway|element:labels|visibility:off|color:0xff0000&style=feature:road.highway|element:labels.text|color:0xa02aca|visibility:simplified&style=feature:road.arterial|element:geometry|color:0x6d2388&style=feature:road.arterial|element:labels.icon|visibility:off&style=feature:transit|element:all|visibility:off&style=feature:water|element:all|color:0xb7918f|visibility:on&style=feature:water|element:geometry|color:0x280b33&style=feature:water|element:labels|visibility:simplified|color:0xa02aca&style=feature:administrative|visibility:off";

    /**
     * Labels layer for the purple style.
     */
    public static final String MAP_STYLE_MAP_PURPLE_LABELS = "&style=feature:administrative|element:labels.text.fill|color:0xe8b8f9&style=feature:administrative.land_parcel|element:labels.text.fill|visibility:simplified&style=feature:landscape.natural|element:labels.text.fill|color:0xff0000&style=feature:landscape.natural.landcover|element:labels.text.fill|visibility:simplified&style=feature:road|element:labels.text.fill|color:0xd180ee&style=feature:road|element:labels.text.stroke|visibility:simplified&style=feature:road.highway|element:labels.text.fill|color:0xcc81e7|visibility:simplified&style=feature:road.highway|element:labels.text.stroke|visibility:simplified|hue:0xbc00ff&style=feature:road.arterial|element:labels.text.fill|color:0xc46ce3&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:water|visibility:off&style=feature:administrative|element:geometry.fill|visibility:off";
    //---

    //--- GREYSCALE
    public static final String MAP_STYLE_GREYSCALE = "&style=feature:all|element:all|hue:0x000000|saturation:-100|lightness:-50";
    //---

    //--- BLACK LABELS
    public static final String MAP_STYLE_BLACK_LABELS = "&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:administrative|visibility:on&style=feature:water|visibility:off&style=feature:administrative|element:geometry.fill|visibility:off&maptype=roadmap";

    /**
     * Background for the WeatherRadar name, paired with MAP_STYLE_WHITE_LABELS so light text shows
     * over the darkened map.
     */
    public static final String MAP_STYLE_MAP_BLACK = "&style=feature:all|saturation:-100|lightness:-80&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:administrative|visibility:off&maptype=roadmap";
    //---

    //--- WHITE LABELS
    public static final String MAP_STYLE_WHITE_LABELS = "&style=feature:landscape|visibility:off&style=feature:road|visibility:off&style=feature:poi|visibility:off&style=feature:transit|visibility:off&style=feature:administrative|visibility:simplified|lightness:100&style=feature:water|visibility:off&style=feature:administrative.country|element:geometry.stroke|visibility:on|lightness:100&style=feature:administrative.province|element:geometry.stroke|visibility:on|weight:0.2&style=feature:administrative|element:geometry.fill|visibility:off&maptype=roadmap";
    //---

    private static final long DEFAULT_VALID_CACHE_TIME = 1500000;

    /**
     * Distance tolerance passed to every cache lookup: map images, radar images, weather and
     * geocode. A cached entry stored within this distance of the current coordinates can be
     * reused. Nothing in execute changes it.
     */
    private static final int DEFAULT_VALID_CACHE_DISTANCE = 2000;

    /**
     * Context used for preferences, resources, network checks and the location manager.
     */
    private Context mContext;

    /**
     * Language for weather, geocode and map requests. The constructor may replace the value it was
     * given.
     */
    private String mLanguage;

    /**
     * Widget id. With mWidgetName it names the preferences file, and it keys every cache entry so
     * widgets do not share cached data.
     */
    private int mWidgetId;

    /**
     * When true, every fetch skips the cache read and goes to the network. Successful results are
     * still written back to the cache.
     */
    private boolean mIsForceDisableCache;

    /**
     * Created only when neither a custom place nor a recent last-known fix is available. It is
     * released inside execute once polling ends, and again by release().
     */
    private CustomLocationManager mCustomLocationManager;

    /**
     * Width of the output bitmap in pixels. Map and radar requests use half of it (mMapWidth >>
     * 1), and station marker positions are scaled back up by 2.
     */
    private int mMapWidth;

    /**
     * Height of the output bitmap. Like the width, it is halved for the network requests.
     */
    private int mMapHeight;

    /**
     * Measured width handed to the overlay view's constructor and to its layout call.
     */
    private int mWearableWidth;

    /**
     * Measured height handed to the overlay view's constructor and to its layout call.
     */
    private int mWearableHeight;

    /**
     * Map zoom read from the widget's settings in the constructor. The same value feeds map
     * requests, radar bounds and station marker projection, so the layers line up.
     */
    private int mZoom;

    /**
     * Cell counts stored here go unchanged to the overlay view constructor.
     */
    private int mWidthCells;

    private int mHeightCells;

    /**
     * Maximum cell counts, also forwarded unchanged to the overlay view constructor.
     */
    private int mMaxWidthCells;

    private int mMaxHeightCells;

    /**
     * Maximum cache age in milliseconds for radar, weather, geocode and station entries. execute
     * recomputes it from the update interval before any fetch.
     */
    private long mValidCacheTime = DEFAULT_VALID_CACHE_TIME;

    /**
     * Distance tolerance for cache reuse. It starts at DEFAULT_VALID_CACHE_DISTANCE and is not
     * changed afterwards.
     */
    private int mValidCacheDistance = DEFAULT_VALID_CACHE_DISTANCE;

    /**
     * Registered widget name. getWidgetName() may replace it for weather-map widgets, while the
     * preferences file name always uses this raw value.
     */
    private String mWidgetName;

    /**
     * Set to true on every failure path just before execute returns null. execute never sets it
     * back to false, so once set it stays true on the same instance.
     */
    private boolean mIsError = false;

    /**
     * Starts as ERROR_INTERNAL, becomes NO_ERROR when execute begins, and is overwritten with a
     * specific code on each failure, so a successful run leaves NO_ERROR.
     */
    private String mErrorCode = "ERROR_INTERNAL";

    /**
     * Coordinates of the last location execute resolved. They are set before any weather or map
     * fetch, so they are readable even when a later step fails. Both stay 0 until a location is
     * found.
     */
    private double mLatitude;
    private double mLongitude;

    /**
     * Stores the sizing, naming and cache parameters, reads the zoom and language choices, and
     * prepares the storage cache. No network or location work happens here; all of that is
     * deferred to execute.
     */
    public CreateAppWidgetCommand(
            Context context,
            int wearableWidth,
            int wearableHeight,
            int mapWidth,
            int mapHeight,
            String language,
            String widgetName,
            boolean isForceDisableCache,
            int widgetId,
            int widthCells,
            int heightCells,
            int maxWidthCells,
            int maxHeightCells) {
        mContext = context;
        mWidgetId = widgetId;
        mWearableWidth = wearableWidth;
        mWearableHeight = wearableHeight;
        mMapWidth = mapWidth;
        mMapHeight = mapHeight;
        mLanguage = language;
        mWidgetName = widgetName;
        mIsForceDisableCache = isForceDisableCache;
        mWidthCells = widthCells;
        mHeightCells = heightCells;
        mMaxWidthCells = maxWidthCells;
        mMaxHeightCells = maxHeightCells;

        // Must follow the mWidgetName and mWidgetId assignments, because getSharedPreferences
        // builds its file name from both fields.
        final SharedPreferences sharedPreferences = getSharedPreferences();
        mZoom = AppWidgetSettings.getMapZoom(sharedPreferences);

        // The English-language setting takes priority over the phone-language setting. If neither
        // is on, the language given to the constructor is kept.
        if (MobileSettings.canUseEnglishLanguage()) {
            mLanguage = Locale.ENGLISH.getLanguage();
        } else if (MobileSettings.canUsePhoneLanguage()) {
            mLanguage = MobileSettings.getPhoneLanguage();
        }

        // The cache is prepared with the context here, so the static AppWidgetStorageCache calls
        // in execute and the fetch helpers can run.
        AppWidgetStorageCache.initializeWithContext(mContext);
    }

    /**
     * Effective widget name used by every is...Watchface predicate. For a weather-map widget name,
     * the name comes from the stored map style through WeatherMapAppWidgetCanvasView.getName, so
     * one registered widget can act as any of the radar style names. Every call reads preferences
     * again.
     */
    private String getWidgetName() {
        String widgetName;
        if (WeatherMapAppWidgetCanvasView.isWeatherMapName(mWidgetName)) {
            widgetName = WeatherMapAppWidgetCanvasView.getName(AppWidgetSettings.getMapStyle(getSharedPreferences()));
        } else {
            widgetName = mWidgetName;
        }

        return widgetName;
    }

    /**
     * Opens this widget's own preferences file. For example, name HourlyForecastWatchface with id
     * 7 gives the file HourlyForecastWatchface_app_widget_7. Mode 0 is Context.MODE_PRIVATE.
     */
    protected SharedPreferences getSharedPreferences() {
        final Context context = getContext();
        final String fileName = mWidgetName + "_app_widget_" + mWidgetId;

        return context.getSharedPreferences(fileName, 0);
    }

    /**
     * Runs the full pipeline in a fixed order: cache lifetime, fitness, location, weather, station
     * list, optional station forecast, geocode, map layers, output bitmap, radar, compositing,
     * overlay view, rounded mask. Any failure sets mIsError and mErrorCode and returns null before
     * the later steps run. The call blocks on the network and sleeps while waiting for a location,
     * so it must not run on the UI thread.
     */
    @Override
    public Bitmap execute() throws Exception {
        final SharedPreferences sharedPreferences = getSharedPreferences();

        // Cleared at the start so a successful run reports NO_ERROR even when an earlier run on
        // this instance failed.
        mErrorCode = "NO_ERROR";

        // With a subscription, the cache lifetime is the update interval minus 5 minutes, never
        // below 1 minute. An interval of 30 gives 25 * 60000 = 1500000 ms, and an interval of 3
        // gives max(1, -2) = 1 minute. Without a subscription it is twice the interval minus 5, so
        // 30 gives 55 minutes.
        if (MobileSettings.hasSubscription()) {
            mValidCacheTime = Math.max(1, MobileSettings.getUpdateInterval() - 5) *
                    MINUTE;
        } else {
            mValidCacheTime = (MobileSettings.getUpdateInterval() * 2 - 5) *
                    MINUTE;
        }

        // Not final, because smoothing is turned off later when the weather data reports a
        // Canadian location.
        boolean isRadarSmoothing = AppWidgetSettings.getRadarSmoothing(sharedPreferences);
        final String radarType = AppWidgetSettings.getRadarType(sharedPreferences);
        // Transparency applied only to the map background layer. Radar, labels and the location
        // icon are always drawn fully opaque.
        final float alpha = AppWidgetSettings.getMapCustomTransparency(sharedPreferences);

        // Connectivity and provider states are read once here. They matter only if no custom place
        // or recent fix is found and a live location request is needed.
        boolean isOnline = NetworkUtils.isOnline(getContext());
        final boolean isGPSProviderEnabled = NetworkUtils.hasGPSProviderEnabled(getContext());
        final boolean isNetworkProviderEnabled = NetworkUtils.hasNetworkProviderEnabled(getContext());
        NetworkUtils.hasPassiveProviderEnabled(getContext());
        //--- FITNESS
        FitnessVO fitnessVO;
        // Fitness data is read only when fit is enabled and connected and canUseFitness allows it.
        // The fitness command is released right after its one execute call.
        if (MobileSettings.isFitEnabled() && MobileSettings.isFitConnected() && canUseFitness()) {
            GetFitnessDataCommand getFitnessDataCommand = new GetFitnessDataCommand(
                    getContext(),
                    getWidgetName());
            fitnessVO = getFitnessDataCommand.execute();
            getFitnessDataCommand.release();
        } else {
            fitnessVO = null;
        }
        //---

        //--- LOCATION
        Location currentLocation = null;
        // The stored custom place is used only when custom location is on and
        // CustomLocationVO.isCurrentLocation says the stored latitude, longitude and name do not
        // mean the device's own position. Otherwise the device location path runs.
        final boolean useCustomLocation = AppWidgetSettings.canUseCustomLocation(sharedPreferences);
        if (useCustomLocation && !CustomLocationVO.isCurrentLocation(
                AppWidgetSettings.getCustomLocationLatitude(
                        sharedPreferences),
                AppWidgetSettings.getCustomLocationLongitude(
                        sharedPreferences),
                AppWidgetSettings.getCustomLocationName(
                        sharedPreferences))) {
            // A Location built from settings carries no fix time, and this branch never calls
            // isLocationAccurate on it. A custom place therefore never expires.
            currentLocation = new Location(CUSTOM_PROVIDER);
            currentLocation.setLatitude(
                    AppWidgetSettings.getCustomLocationLatitude(
                            sharedPreferences));
            currentLocation.setLongitude(
                    AppWidgetSettings.getCustomLocationLongitude(
                            sharedPreferences));
        } else {
            // The permission check applies only to the device location path. A custom place works
            // without location permission.
            if (!PermissionUtils.hasPermissionLocation(mContext)) {
                mIsError = true;
                mErrorCode = "ERROR_NOT_GRANTED_LOCATION_PERMISSION";

                return null;
            }

            // A last-known fix older than one hour, or stamped ahead of the current elapsed time,
            // is dropped so the live request below can try for a fresh one.
            currentLocation = LocationUtils.getLastKnownLocation(getContext());
            if (!isLocationAccurate(currentLocation)) {
                currentLocation = null;
            }
        }

        // The checks run in a fixed order: network first, then at least one of the GPS and network
        // providers, then the live request. The first check that fails decides the reported error
        // code.
        if (currentLocation == null) {
            if (!isOnline) {
                mIsError = true;
                mErrorCode = "ERROR_NETWORK_REQUIRED";

                return null;
            }

            if (!isGPSProviderEnabled && !isNetworkProviderEnabled) {
                mIsError = true;
                mErrorCode = "ERROR_LOCATION_SERVICES_REQUIRED";

                return null;
            }

            if (currentLocation == null) {
                // A fresh manager is created for each run that needs it. blockingConnect waits for
                // the connection, and if it returns false the run goes straight to
                // NO_LAST_KNOWN_LOCATION.
                mCustomLocationManager = new CustomLocationManager(getContext());

                if (mCustomLocationManager.blockingConnect()) {
                    currentLocation = mCustomLocationManager.getLastLocation();
                    // The manager's cached last location gets the same one-hour age test as the
                    // system's last-known fix.
                    if (!isLocationAccurate(currentLocation)) {
                        currentLocation = null;
                    }

                    // Polls every 500 ms until a location arrives, the manager reports an error,
                    // or the counter passes 10. The counter rises before each sleep and is checked
                    // after it, so the worst case is 11 sleeps, about 5.5 seconds.
                    if (currentLocation == null &&
                            mCustomLocationManager.requestLocationUpdates()) {
                        int counter = 0;
                        while (!mCustomLocationManager.hasLocation()) {
                            ++counter;

                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException exception) {
                                // The interrupt flag is restored instead of swallowed, so the
                                // thread's owner can still see it. The loop keeps going until its
                                // own exit conditions are met.
                                Thread.currentThread().interrupt();
                            }

                            if (mCustomLocationManager.isError() || counter > 10) {
                                break;
                            }
                        }

                        // A location delivered by the update request is preferred. Otherwise the
                        // manager's last location is used, and on this path it is not checked for
                        // age again.
                        currentLocation = mCustomLocationManager.getLocation();
                        if (currentLocation == null) {
                            currentLocation = mCustomLocationManager.getLastLocation();
                        }
                    }

                    // The manager is released as soon as polling ends, because nothing later in
                    // execute needs it.
                    mCustomLocationManager.release();
                }

                if (currentLocation == null) {
                    mIsError = true;
                    mErrorCode = "NO_LAST_KNOWN_LOCATION";

                    return null;
                }
            }
        }
        //---

        final double latitude = currentLocation.getLatitude();
        final double longitude = currentLocation.getLongitude();
        mLatitude = latitude;
        mLongitude = longitude;

        //--- WEATHER DATA
        final boolean canUsePWS = AppWidgetSettings.getForecastCanUsePWS(getSharedPreferences());

        // The first weather request uses the resolved coordinates and may be served from cache
        // within mValidCacheTime and mValidCacheDistance.
        WeatherModel weatherModel = getWeatherModel(
                latitude,
                longitude,
                mLanguage,
                mIsForceDisableCache,
                canUsePWS,
                mWidgetId);

        // Falls back to the last model saved for this widget when the fetch failed or lacks an
        // hourly forecast. The saved copy only needs an hourly forecast and is not checked with
        // isValidWeatherData.
        if (weatherModel == null ||
                !weatherModel.isValidWeatherData() ||
                !weatherModel.hasHourlyForecast()) {
            weatherModel = AppWidgetStorageCache.loadWeatherModel(mWidgetId);
            if (weatherModel == null ||
                    !weatherModel.hasHourlyForecast()) {
                mIsError = true;
                mErrorCode = "ERROR_NO_WEATHER_FORECAST";

                return null;
            }
        }

        // Saved on every successful path, including when the model came from the fallback. This
        // keeps the latest usable forecast available for the next failed fetch.
        AppWidgetStorageCache.saveWeatherModel(weatherModel, mWidgetId);

        ArrayList<WeatherModel> pwsWeatherModels;
        // Station markers are fetched only for weather-map widget names with the station-on-map
        // setting. The half map size and the final 2 make the marker positions land in
        // output-bitmap pixels; see getWeatherStationDetailsFromList.
        if (WeatherMapAppWidgetCanvasView.isWeatherMapName(mWidgetName) &&
                AppWidgetSettings.hasPWSOnMap(sharedPreferences)) {
            pwsWeatherModels = getWeatherStationDetailsFromList(
                    AppWidgetSettings.getPWSOnMapList(sharedPreferences),
                    latitude,
                    longitude,
                    mLanguage,
                    mWidgetId,
                    mZoom,
                    mMapWidth >> 1,
                    mMapHeight >> 1,
                    mIsForceDisableCache,
                    2);
        } else {
            pwsWeatherModels = null;
        }

        // With a subscription, a custom station enabled and one selected, the forecast is replaced
        // by that station's own forecast, but only if the current model lists the station and it
        // is not already the current one. The replacement is fetched without the cache and after
        // the save above, so it is not stored. If that request returns null, the overlay gets no
        // weather data.
        if (MobileSettings.hasSubscription() &&
                AppWidgetSettings.isEnabledCustomPWS(sharedPreferences) &&
                AppWidgetSettings.hasSelectedPWS(sharedPreferences)) {
            final String pws = AppWidgetSettings.getSelectedPWS(sharedPreferences);
            if (weatherModel != null && weatherModel.hasPWS(pws) &&
                    !weatherModel.isCurrentStation(pws)) {
                weatherModel = getWeatherModel(
                        pws,
                        mLanguage);
            }
        }
        //---

        LocationModel locationModel;

        // Only the forecast-style widget names need a place name, so map and radar widgets skip
        // the geocode request.
        if (canUseLocation()) {
            //--- LOCATION DATA
            locationModel = getLocationModel(
                    latitude,
                    longitude,
                    mLanguage,
                    mIsForceDisableCache,
                    mWidgetId);
            //---
        } else {
            locationModel = null;
        }

        // When the weather data reports Canada as country code CAN or CA, radar smoothing is
        // turned off regardless of the widget setting. This must run before the radar request,
        // which reads isRadarSmoothing.
        if (weatherModel != null) {
            WundergroundWeatherVO wundergroundWeatherVO = weatherModel.getWundergroundWeather();
            if (wundergroundWeatherVO != null) {
                LocationVO locationVO = wundergroundWeatherVO.getLocation();
                if (locationVO != null) {
                    String countryISO3166 = locationVO.getCountryISO3166();
                    if (countryISO3166.equals("CAN") || countryISO3166.equals("CA")) {
                        isRadarSmoothing = false;
                    }
                }
            }
        }

        //--- MAP IMAGE
        Bitmap mapBackgroundImage = null;
        Bitmap mapLabelsImage = null;

        // Each branch fetches a background layer and a labels layer with a matching style pair for
        // the effective widget name. If either layer is missing, the run fails with NO_MAP_IMAGE.
        // A name matching no branch, such as a forecast widget, leaves both layers null, and
        // createWatchFaceBackground then draws nothing for them.
        if (isWeatherMapWatchface() || isWeatherRadar2Watchface()) {
            //--- GET WEATHER MAP MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER MAP LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_BLACK_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Plain weather map and WeatherRadar2 both use MAP_STYLE_MAP with black labels. Both
            // layers are required before drawing continues.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                if (mErrorCode == "NO_ERROR") {
                    mErrorCode = "NO_MAP_IMAGE";
                }

                return null;
            }
        } else if (isWeatherMapSatelliteWatchface()) {
            //--- GET WEATHER MAP SATELLITE MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_SATELLITE,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER MAP SATELLITE LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_WHITE_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Satellite map: satellite background with white labels. Missing either layer aborts
            // the run.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                if (mErrorCode == "NO_ERROR") {
                    mErrorCode = "NO_MAP_IMAGE";
                }

                return null;
            }
        } else if (isWeatherMapTerrainWatchface()) {
            //--- GET WEATHER MAP TERRAIN MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_TERRAIN,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER MAP TERRAIN LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_BLACK_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Terrain map: terrain background with black labels. Missing either layer aborts the
            // run.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                if (mErrorCode == "NO_ERROR") {
                    mErrorCode = "NO_MAP_IMAGE";
                }

                return null;
            }
        } else if (isWeatherRadarTerrainWatchface()) {
            //--- GET WEATHER RADAR TERRAIN MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_TERRAIN,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR TERRAIN LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_BLACK_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Radar over terrain uses the same style pair as the terrain map. The two names still
            // differ in which branch createWatchFaceBackground takes.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                if (mErrorCode == "NO_ERROR") {
                    mErrorCode = "NO_MAP_IMAGE";
                }

                return null;
            }
        } else if (isWeatherRadarSatelliteWatchface()) {
            //--- GET WEATHER RADAR SATELLITE MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_SATELLITE,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR SATELLITE LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_WHITE_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Radar over satellite uses the satellite map's style pair: satellite background with
            // white labels.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                if (mErrorCode == "NO_ERROR") {
                    mErrorCode = "NO_MAP_IMAGE";
                }

                return null;
            }
        } else if (isWeatherRadarWatchface()) {
            //--- GET WEATHER RADAR MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_BLACK,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_WHITE_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // WeatherRadar: darkened roadmap background with white labels. From here on the error
            // code is set unconditionally.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarWhiteWatchface()) {
            //--- GET WEATHER RADAR WHITE MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_WHITE,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR WHITE LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_BLACK_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // WeatherRadarWhite: grey roadmap background with black labels.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarMidnightCommanderWatchface()) {
            //--- GET WEATHER RADAR MIDNIGHT COMANDER MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_MIDNIGHT_COMMANDER,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR MIDNIGHT COMANDER LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_MIDNIGHT_COMMANDER_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Midnight-commander style with its own labels layer.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarLightWatchface()) {
            //--- GET WEATHER RADAR LIGHT MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_LIGHT,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR LIGHT LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_LIGHT_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Light style with its own labels layer.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarDarkWatchface()) {
            //--- GET WEATHER RADAR DARK MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_DARK,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR DARK LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_DARK_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Dark style with its own labels layer.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarTacticalWatchface()) {
            //--- GET WEATHER RADAR TACTICAL MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_TACTICAL,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR TACTICAL LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_TACTICAL_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Tactical style with its own labels layer.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarBlueWatchface()) {
            //--- GET WEATHER RADAR BLUE MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_BLUE,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR BLUE LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_BLUE_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Blue style with its own labels layer.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarBossBlueWatchface()) {
            //--- GET WEATHER RADAR BOSS BLUE MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_BOSS_BLUE,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR BOSS BLUE LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_BOSS_BLUE_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Boss-blue style with its own labels layer.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarRedWatchface()) {
            //--- GET WEATHER RADAR RED MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_RED,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR RED LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_RED_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Red style with its own labels layer.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarPurpleWatchface()) {
            //--- GET WEATHER RADAR PURPLE MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_PURPLE,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR PURPLE LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_PURPLE_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // Purple style with its own labels layer.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarWhiteRoadWatchface()) {
            //--- GET WEATHER RADAR WHITE ROAD MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_WHITE_ROAD,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR WHITE ROAD LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_WHITE_ROAD_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // White-road style with its own labels layer.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        } else if (isWeatherRadarWhiteSimpleWatchface()) {
            //--- GET WEATHER RADAR WHITE SIMPLE MAP IMAGE
            mapBackgroundImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_MAP,
                    MAP_STYLE_MAP_WHITE_SIMPLE,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            //--- GET WEATHER RADAR WHITE SIMPLE LABELS IMAGE
            mapLabelsImage = getGoogleMapsImage(
                    latitude,
                    longitude,
                    mZoom,
                    MAP_TYPE_LABELS,
                    MAP_STYLE_MAP_WHITE_SIMPLE_LABELS,
                    mIsForceDisableCache,
                    mMapWidth,
                    mMapHeight,
                    mWidgetId);

            // White-simple style with its own labels layer, the last style branch.
            if (mapBackgroundImage == null ||
                    mapLabelsImage == null) {
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";

                return null;
            }
        }
        //---

        //--- WATCHFACE
        Bitmap bitmapToDrawOn = null;

        // The output bitmap is full size in ARGB_8888, 4 bytes per pixel; 800 x 600 needs
        // 1,920,000 bytes. After an OutOfMemoryError it asks for garbage collection and tries once
        // more. A second failure leaves it null and is reported as ERROR_OUT_OF_MEMORY_ERROR.
        try {
            bitmapToDrawOn = Bitmap.createBitmap(mMapWidth, mMapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError outOfMemoryError) {
            System.gc();

            try {
                bitmapToDrawOn = Bitmap.createBitmap(mMapWidth, mMapHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError secondOutOfMemoryError) {

            }
        }

        if (bitmapToDrawOn == null) {
            mIsError = true;
            mErrorCode = "ERROR_OUT_OF_MEMORY_ERROR";

            return null;
        }

        // Radar is requested only for the map and radar names. A null radar image does not fail
        // the run; the background is simply drawn without it.
        Bitmap wundergroundRadarImage = null;
        if (isOneOfWeatherMapWatchface() || isOneOfWeatherRadarWatchface()) {
            if (canUseRadar()) {
                //--- WUNDERGROUND RADAR
                wundergroundRadarImage = getWundergroundRadarImage(
                        latitude,
                        longitude,
                        mZoom,
                        radarType,
                        isRadarSmoothing,
                        mIsForceDisableCache,
                        mMapWidth,
                        mMapHeight,
                        mWidgetId);
            }
            //---
        }

        //--- WEATHER IMAGE
        final Canvas canvas = new Canvas(bitmapToDrawOn);
        // The new bitmap is cleared to fully transparent before compositing, so areas no layer
        // covers stay see-through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Draws map background, radar, labels and location icon into bitmapToDrawOn through the
        // canvas. For forecast widget names it leaves the canvas untouched.
        createWatchFaceBackground(
                mMapWidth,
                mMapHeight,
                canvas,
                mapBackgroundImage,
                mapLabelsImage,
                wundergroundRadarImage,
                alpha);
        // The two map layers are recycled once they are composited, since only bitmapToDrawOn is
        // used after this.
        if (mapBackgroundImage != null) {
            mapBackgroundImage.recycle();
        }
        if (mapLabelsImage != null) {
            mapLabelsImage.recycle();
        }
        //---

        //--- OVERLAY
        final SettingsVO settingsVO = new SettingsVO();
        // Besides choosing the view, this call fills settingsVO from the widget's preferences. The
        // view receives it again through onUpdateWatchFaceSettings.
        final AppWidgetCanvasView appWidgetCanvasView = getAppWidgetCanvasView(
                mContext,
                mWearableWidth,
                mWearableHeight,
                settingsVO,
                mWidthCells,
                mHeightCells,
                mMaxWidthCells,
                mMaxHeightCells);
        // Only the hourly, extended, current-forecast and map or radar names get a view. For other
        // names the returned bitmap holds just the composited background.
        if (appWidgetCanvasView != null) {
            // The view gets the current wall-clock time in the device's default time zone.
            Time time = new Time();
            time.clear(TimeZone.getDefault().getID());
            time.setToNow();

            appWidgetCanvasView.onUpdateWatchFaceSettings(settingsVO);
            appWidgetCanvasView.onTimeChanged(time);

            // Each data set goes to the view only if it exists, so the view must cope with any of
            // them missing, including weather when a station request failed.
            if (weatherModel != null) {
                appWidgetCanvasView.onUpdateWatchFaceWeatherData(weatherModel);
            }

            if (pwsWeatherModels != null) {
                appWidgetCanvasView.onUpdateWatchFacePWSWeatherData(pwsWeatherModels);
            }

            if (locationModel != null) {
                appWidgetCanvasView.onUpdateWatchFaceLocationData(locationModel);
            }

            if (fitnessVO != null) {
                appWidgetCanvasView.onUpdateWatchFaceFitnessData(fitnessVO);
            }

            // The view receives the composited bitmap as its background before layout and draw.
            // After that the canvas is cleared, so the final pixels are whatever the view's draw
            // produces.
            appWidgetCanvasView.onUpdateWatchFaceBackground(
                    bitmapToDrawOn,
                    null,
                    appWidgetCanvasView.getName());
            // Layout uses the wearable measurement, not the map size, and must come after all data
            // updates so it can size the content they provide.
            appWidgetCanvasView.layout(
                    mWearableWidth,
                    mWearableHeight,
                    true);

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            appWidgetCanvasView.draw(canvas);
        }
        //---

        //--- ROUND MASK
        createRoundRectMask(
                canvas,
                bitmapToDrawOn,
                4);
        //---

        canvas.setBitmap(null);

        // The canvas has been detached from the bitmap, and the caller gets the finished,
        // corner-masked bitmap.
        return bitmapToDrawOn;
    }

    /**
     * Rounds the corners of the finished image in place. It paints a bitmap shader from a snapshot
     * of the image into a round rectangle the size of the canvas, after clearing, so pixels
     * outside the rounded corners become transparent. The radius is in dp; 4 dp at density 2.75 is
     * 11 px.
     */
    private void createRoundRectMask(
            Canvas canvas,
            Bitmap bitmap,
            int radius) {
        final float radiusInDP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getContext().getResources().getDisplayMetrics());
        final RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

        // The snapshot must be taken before the clear below, because the canvas draws into the
        // same bitmap. Bitmap.createBitmap on a mutable source returns a separate immutable
        // bitmap, which the shader reads from.
        final Bitmap shaderBitmap = Bitmap.createBitmap(bitmap);
        final Paint shaderBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP tiling repeats edge pixels outside the shader bitmap, but since the rectangle
        // matches the canvas size the shader never samples beyond it.
        shaderBitmapPaint.setShader(new BitmapShader(shaderBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRoundRect(rectF, radiusInDP, radiusInDP, shaderBitmapPaint);

        // The snapshot is only needed during the drawRoundRect call and is recycled right after.
        shaderBitmap.recycle();
    }

    /**
     * Draws the layers for the effective name in a fixed order: background at the custom alpha,
     * radar fully opaque, labels fully opaque, then the top band cleared, then the location icon.
     * Each layer is centred horizontally and starts at half the top frame height plus 16 px. Names
     * without a branch draw nothing.
     */
    private void createWatchFaceBackground(
            int mapWidth,
            int mapHeight,
            Canvas canvas,
            Bitmap mapBackgroundImage,
            Bitmap mapLabelsImage,
            Bitmap wundergroundRadarImage,
            float alpha) {
        Bitmap icon = null;
        // Half of the view's top frame height. For example, a frame height of 100 px gives 50, so
        // the layers start at y = 66.
        final int topFrameHeight = (int) (AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX * 0.5f);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This paint erases instead of painting. The drawRect calls use it to clear rows 0 to
        // TOP_FRAME_HEIGHT_PX, cutting any part of the map that lies above that line.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (isWeatherMapWatchface()) {
            // Horizontal centring: (mapWidth - imageWidth) >> 1. A 720 px canvas with a 700 px
            // image gives x = 10. If the image is wider, the offset goes negative and both edges
            // are cropped evenly.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            // Shift binds more loosely than minus, so the y offset is (mapHeight - iconHeight) >>
            // 1 plus the layer offset. With mapHeight 600, an icon 40 px high and an offset of 66,
            // the icon lands at y = 346, centred on the map centre, which is the resolved
            // location.
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherMapSatelliteWatchface()) {
            // The satellite map uses the same layering and offsets as the plain map; only the
            // layers fetched for it differ.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherMapTerrainWatchface()) {
            // Terrain map: same layer order, alpha only on the background.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarTerrainWatchface()) {
            // Radar over terrain: same layer order as the map branches.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarWatchface()) {
            // WeatherRadar: same compositing, darkened background under white labels.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarWhiteWatchface()) {
            // WeatherRadarWhite: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarMidnightCommanderWatchface()) {
            // Midnight-commander style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarLightWatchface()) {
            // Light style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarDarkWatchface()) {
            // Dark style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarTacticalWatchface()) {
            // Tactical style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarBlueWatchface()) {
            // Blue style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarBossBlueWatchface()) {
            // Boss-blue style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarRedWatchface()) {
            // Red style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarPurpleWatchface()) {
            // Purple style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarWhiteRoadWatchface()) {
            // White-road style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarWhiteSimpleWatchface()) {
            // White-simple style: same compositing steps.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        } else if (isWeatherRadarSatelliteWatchface() ||
                isWeatherRadar2Watchface()) {
            // Radar over satellite and WeatherRadar2 share this last branch. Both requested their
            // layers in execute, so neither layer is null here.
            canvas.drawBitmap(mapBackgroundImage, (mapWidth - mapBackgroundImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(alpha));
            if (wundergroundRadarImage != null) {
                canvas.drawBitmap(wundergroundRadarImage, (mapWidth - wundergroundRadarImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            }
            canvas.drawBitmap(mapLabelsImage, (mapWidth - mapLabelsImage.getWidth()) >> 1, topFrameHeight + 16, getPaint(1.0f));
            canvas.drawRect(0, 0, mapWidth, AppWidgetCanvasView.TOP_FRAME_HEIGHT_PX, paint);

            icon = getBitmapFromResource(R.drawable.weather_map_geolocation_icon);
            canvas.drawBitmap(icon, (mapWidth - icon.getWidth()) >> 1, (mapHeight - icon.getHeight() >> 1) + topFrameHeight + 16, getPaint(1.0f));
            icon.recycle();
        }

        if (icon != null) {
            icon.recycle();
        }
    }

    private boolean canUseFitness() {
        return false;
    }

    /**
     * Covers the same 18 names as the map and radar view branch, so radar is requested for every
     * widget that has map layers.
     */
    private boolean canUseRadar() {
        return isOneOfWeatherMapWatchface() || isOneOfWeatherRadarWatchface();
    }

    /**
     * Only the forecast-style names need a place name from geocoding. Map and radar names fall
     * outside this list.
     */
    private boolean canUseLocation() {
        return isHourlyForecastWatchface() || isMeteogramWatchface() || isDailyFitWatchface() || isInstaWeatherWatchface() ||
                isExtendedForecastWatchface() || isCurrentForecastWatchface();
    }

    /**
     * The age of a fix is measured on the elapsed-realtime clock, so changes to the wall clock do
     * not affect it. A fix 30 minutes old gives 1.8e12 ns and is accepted; 61 minutes gives about
     * 3.66e12 ns and is rejected, as is a negative age. A null location is always rejected.
     */
    private boolean isLocationAccurate(Location location) {
        boolean isLocationAccurate = false;

        if (location != null) {
            long nanosDiff = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();

            if (nanosDiff <= HOUR_IN_NANO_SECONDS && nanosDiff >= 0) {
                isLocationAccurate = true;
            }
        }

        return isLocationAccurate;
    }

    /**
     * Converts a 0..1 opacity to a paint alpha from 0 to 255, truncating and clamping. 0.5 gives
     * 127 (from 127.5), 1.2 gives 306 clamped to 255, and -0.1 gives -25 clamped to 0.
     */
    private int setAlpha(float alpha) {
        int alphaInt = (int) (alpha * 255.0f);
        if (alphaInt < 0) {
            alphaInt = 0;
        }
        if (alphaInt > 255) {
            alphaInt = 255;
        }

        return alphaInt;
    }

    /**
     * Works out the latitude and longitude box shown by the half-size map centred on the location
     * at this zoom. It then returns a cached radar image or builds a request for the chosen radar
     * type and loads it. The bounds come from the mMapWidth and mMapHeight fields, while the
     * mapWidth and mapHeight parameters only form the cache key.
     */
    private Bitmap getWundergroundRadarImage(
            double latitude,
            double longitude,
            int zoom,
            String radarType,
            boolean isRadarSmoothing,
            boolean isForceDisableCache,
            int mapWidth,
            int mapHeight,
            int widgetId) {
        // Request size is half the output bitmap, matching the static map requests so the radar
        // covers the same area as the map layers.
        final int width = mMapWidth >> 1;
        final int height = mMapHeight >> 1;
        Bitmap bitmap = null;

        //-- Get map area bounds
        MercatorProjection projection = new MercatorProjection();
        // The map centre in Mercator pixel space at this zoom. The corners are found by stepping
        // half the request size away from it, so with mMapWidth 800 the request width is 400 and
        // the left edge is centre.x - 200.
        PointF mapCenterPosition = projection.getPixelCoordinate(new LatLng(latitude, longitude), zoom);

        PointF topLeft = new PointF(
                mapCenterPosition.x - width / 2,
                mapCenterPosition.y - height / 2);
        PointF topRight = new PointF(
                mapCenterPosition.x + width / 2,
                mapCenterPosition.y - height / 2);
        PointF bottomRight = new PointF(
                mapCenterPosition.x + width / 2,
                mapCenterPosition.y + height / 2);

        // Corner pixels go back to world coordinates and then to latitude and longitude, which
        // gives the geographic edges of the request box.
        LatLng topLeftLatLng = projection.fromWorldPointToLatLng(
                new PointF(
                        (float) projection.toWorldCoordinate(topLeft.x, zoom),
                        (float) projection.toWorldCoordinate(topLeft.y, zoom)));
        projection.fromWorldPointToLatLng(
                new PointF(
                        (float) projection.toWorldCoordinate(topRight.x, zoom),
                        (float) projection.toWorldCoordinate(topRight.y, zoom)));
        LatLng bottomRightLatLng = projection.fromWorldPointToLatLng(
                new PointF(
                        (float) projection.toWorldCoordinate(bottomRight.x, zoom),
                        (float) projection.toWorldCoordinate(bottomRight.y, zoom)));

        // min and max put the box edges in order no matter which corner yields the larger value,
        // so bottom is at or below top and left is at or west of right.
        final double bottom = Math.min(topLeftLatLng.latitude, bottomRightLatLng.latitude);
        final double top = Math.max(topLeftLatLng.latitude, bottomRightLatLng.latitude);
        final double left = Math.min(topLeftLatLng.longitude, bottomRightLatLng.longitude);
        final double right = Math.max(topLeftLatLng.longitude, bottomRightLatLng.longitude);
        //--

        if (!isForceDisableCache) {
            // The cache lookup checks age, distance, zoom, radar type, smoothing and size, so
            // changing any of these settings forces a new download.
            bitmap = AppWidgetStorageCache.getWundergroundRadarImage(latitude, longitude, mValidCacheTime, mValidCacheDistance, zoom, radarType, isRadarSmoothing, mapWidth, mapHeight, widgetId);
            if (bitmap != null) {
                return bitmap;
            }
        }

        String imageURL = null;
        // Rain and single satellite types load as plain bitmaps. The combined rain and satellite
        // types come back as GIF bytes, and RadarUtils takes frame 0 from them. An unknown radar
        // type leaves both the URL and the bitmap null.
        if (radarType.equals("radar_rain")) {
            imageURL = WundergroundURLRequest.getWundergroundRainRadarImageURL(
                    width,
                    height,
                    bottom,
                    top,
                    left,
                    right,
                    isRadarSmoothing,
                    0);
            bitmap = NetworkUtils.loadBitmap(imageURL, null, 2);
        } else if (radarType.equals("radar_sattelite_infrared")) {
            imageURL = WundergroundURLRequest.getWundergroundSatelitteRadarImageURL(
                    width,
                    height,
                    bottom,
                    top,
                    left,
                    right,
                    "sat_ir4",
                    isRadarSmoothing,
                    0);
            bitmap = NetworkUtils.loadBitmap(imageURL, null, 2);
        } else if (radarType.equals("radar_sattelite_visible")) {
            imageURL = WundergroundURLRequest.getWundergroundSatelitteRadarImageURL(
                    width,
                    height,
                    bottom,
                    top,
                    left,
                    right,
                    "sat_vis",
                    isRadarSmoothing,
                    0);
            bitmap = NetworkUtils.loadBitmap(imageURL, null, 2);
        } else if (radarType.equals("radar_rain_sattelite_infrared")) {
            imageURL = WundergroundURLRequest.getWundergroundRainRadarAndSatelitteImageURL(
                    width,
                    height,
                    bottom,
                    top,
                    left,
                    right,
                    "sat_ir4",
                    isRadarSmoothing,
                    0);
            bitmap = RadarUtils.getBitmapFromGif(
                    NetworkUtils.loadByteArrayFromNetwork(imageURL),
                    0,
                    2);
        } else if (radarType.equals("radar_rain_sattelite_visible")) {
            imageURL = WundergroundURLRequest.getWundergroundRainRadarAndSatelitteImageURL(
                    width,
                    height,
                    bottom,
                    top,
                    left,
                    right,
                    "sat_vis",
                    isRadarSmoothing,
                    0);
            bitmap = RadarUtils.getBitmapFromGif(
                    NetworkUtils.loadByteArrayFromNetwork(imageURL),
                    0,
                    2);
        }

        // The outcome is handed to the cache with its URL on every path, including a null bitmap
        // after a failed download.
        AppWidgetStorageCache.putWundergroundRadarImage(bitmap, latitude, longitude, zoom, radarType, isRadarSmoothing, mapWidth, mapHeight, widgetId, imageURL);

        return bitmap;
    }

    /**
     * Returns one static map layer. The cache is checked by distance, zoom, layer type, style
     * string and size, with no age limit because mValidCacheTime is not passed. Otherwise the
     * layer is requested at half size, logged, loaded as a mutable bitmap and stored.
     */
    private Bitmap getGoogleMapsImage(
            double latitude,
            double longitude,
            int zoom,
            String type,
            String styles,
            boolean isForceDisableCache,
            int mapWidth,
            int mapHeight,
            int widgetId) {
        Bitmap bitmap;

        if (!isForceDisableCache) {
            bitmap = AppWidgetStorageCache.getGoogleMapsImage(latitude, longitude, mValidCacheDistance, zoom, type, styles, mapWidth, mapHeight, widgetId);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // Request size is half the output bitmap, and the trailing 2 is passed with it. The same
        // halving is used for radar bounds and station markers, so all layers describe the same
        // area.
        final String imageURL = GoogleMapsURLRequest.getGoogleMapsImageURL(
                mMapWidth >> 1,
                mMapHeight >> 1,
                latitude,
                longitude,
                mLanguage,
                zoom,
                styles,
                2);
        // Logged only when a network request is actually made; cache hits return before this
        // point.
        MobileApp.logEvent("GOOGLE_STATIC_MAPS_API", "APP_WIDGET:MAP", imageURL);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoded bitmap is mutable, as BitmapFactory.Options.inMutable requests.
        options.inMutable = true;
        bitmap = NetworkUtils.loadBitmap(imageURL, options);

        AppWidgetStorageCache.putGoogleMapsImage(bitmap, latitude, longitude, zoom, type, styles, mapWidth, mapHeight, widgetId, imageURL);

        return bitmap;
    }


    /**
     * Fetches the full forecast for coordinates. The cache must match the section list and the
     * station setting within the age and distance limits. A response is parsed and returned only
     * if isValidWeatherData holds, and only then is it cached. A missing or invalid response
     * returns null.
     */
    private WeatherModel getWeatherModel(
            double latitude,
            double longitude,
            String language,
            boolean isForceDisableCache,
            boolean canUsePWS,
            int widgetId) {
        // The section list is part of the cache key, so adding or removing a section makes earlier
        // cached entries miss.
        final String[] requestSections = new String[]{
                "conditions",
                "hourly",
                "geolookup",
                "astronomy",
                "forecast10day",
                "alerts"};
        WeatherModel weatherModel;

        if (!isForceDisableCache) {
            weatherModel = AppWidgetStorageCache.getWeatherModel(latitude, longitude, mValidCacheTime, mValidCacheDistance, requestSections, canUsePWS, widgetId);
            if (weatherModel != null) {
                return weatherModel;
            }
        }

        final String weatherUrlRequest = WundergroundURLRequest.getWeatherURLRequest(
                getContext(),
                latitude,
                longitude,
                language,
                requestSections,
                canUsePWS);

        final JSONObject response = HTTPGetConnection.loadBlockingJSON(getContext(), weatherUrlRequest);

        if (response != null) {
            weatherModel = new WeatherModel();
            weatherModel.initializeWithWunderground(response, -1);

            if (weatherModel.isValidWeatherData()) {
                //--- PUT TO CACHE STORAGE
                AppWidgetStorageCache.putWeatherModel(weatherModel, latitude, longitude, requestSections, canUsePWS, widgetId, weatherUrlRequest);

                return weatherModel;
            }
        }

        return null;
    }

    /**
     * Fetches the full forecast for one named station. It has no cache read or write, so every
     * call goes to the network. Only a response that passes isValidWeatherData is returned.
     */
    private WeatherModel getWeatherModel(
            String pws,
            String language) {
        final String[] requestSections = new String[]{
                "conditions",
                "hourly",
                "geolookup",
                "astronomy",
                "forecast10day",
                "alerts"};
        final String weatherUrlRequest = WundergroundURLRequest.getWeatherURLRequest(
                getContext(),
                pws,
                language,
                requestSections);
        final JSONObject response = HTTPGetConnection.loadBlockingJSON(getContext(), weatherUrlRequest);

        if (response != null) {
            final WeatherModel weatherModel = new WeatherModel();
            weatherModel.initializeWithWunderground(response, -1);

            if (weatherModel.isValidWeatherData()) {
                return weatherModel;
            }
        }

        return null;
    }

    /**
     * Fetches only current conditions for one station, enough to place and label a map marker.
     * getWeatherStationDetailsFromList does the caching around it.
     */
    private WeatherModel getPWSWeatherModelShort(
            String pws,
            String language) {
        final String[] requestSections = new String[]{"conditions"};
        final String weatherUrlRequest = WundergroundURLRequest.getWeatherURLRequest(getContext(), pws, language, requestSections);
        final JSONObject response = HTTPGetConnection.loadBlockingJSON(getContext(), weatherUrlRequest);

        if (response != null) {
            final WeatherModel weatherModel = new WeatherModel();
            weatherModel.initializeWithWunderground(response, -1);

            if (weatherModel.isValidWeatherData()) {
                return weatherModel;
            }
        }

        return null;
    }

    /**
     * Returns a geocoded place for the coordinates. It uses the cache within distance and age
     * limits unless caching is forced off, otherwise requests a geocode, logs it, and caches and
     * returns the result only if it has no errors. Anything else returns null.
     */
    private LocationModel getLocationModel(
            double latitude,
            double longitude,
            String language,
            boolean isForceDisableCache,
            int widgetId) {
        LocationModel locationModel;

        if (!isForceDisableCache) {
            locationModel = AppWidgetStorageCache.getLocationModel(latitude, longitude, mValidCacheDistance, widgetId, mValidCacheTime);
            if (locationModel != null) {
                return locationModel;
            }
        }

        final String locationUrlRequest = GoogleMapsURLRequest.getGoogleMapsGeocode(
                latitude,
                longitude,
                language);
        MobileApp.logEvent("GOOGLE_STATIC_MAPS_API", "APP_WIDGET:GEOCODE", locationUrlRequest);

        final JSONObject response = HTTPGetConnection.loadBlockingJSON(getContext(), locationUrlRequest);
        if (response != null) {
            locationModel = new LocationModel();
            locationModel.initializeWithGoogle(response);
            if (!locationModel.hasErrors()) {
                //--- PUT TO CACHE STORAGE
                AppWidgetStorageCache.putLocationModel(locationModel, latitude, longitude, widgetId, locationUrlRequest);

                return locationModel;
            }
        }

        return null;
    }

    /**
     * Safe to call when execute never created a manager. When one was created it has already been
     * released inside execute, and this releases it again.
     */
    @Override
    public void release() {
        if (mCustomLocationManager != null) {
            mCustomLocationManager.release();
        }
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Decodes a fresh bitmap on every call; the caller must recycle it.
     */
    private Bitmap getBitmapFromResource(int id) {
        return BitmapFactory.decodeResource(getContext().getResources(), id);
    }

    /**
     * Scales only when neither dimension already matches. A bitmap whose width matches but height
     * differs is returned unscaled. When scaling happens the original is recycled, so the caller
     * owns only the returned bitmap.
     */
    private Bitmap getScaledBitmapFromResource(
            int id,
            int width,
            int height) {
        Bitmap scaledBitmap;
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), id);

        if (bitmap != null && bitmap.getWidth() != width && bitmap.getHeight() != height) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
        } else {
            scaledBitmap = bitmap;
        }

        return scaledBitmap;
    }

    /**
     * A new anti-aliased paint on every call, with its alpha clamped by setAlpha, so each
     * drawBitmap gets its own opacity.
     */
    private Paint getPaint(float alpha) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(setAlpha(alpha));

        return paint;
    }

    /**
     * Each predicate compares the effective name from getWidgetName(), not the registered name,
     * with an exact case-sensitive string.
     */
    private boolean isHourlyForecastWatchface() {
        return getWidgetName().equals("HourlyForecastWatchface");
    }

    private boolean isExtendedForecastWatchface() {
        return getWidgetName().equals("ExtendedForecastWatchface");
    }

    private boolean isCurrentForecastWatchface() {
        return getWidgetName().equals("CurrentForecastWatchface");
    }

    private boolean isMeteogramWatchface() {
        return getWidgetName().equals("MeteogramWatchface");
    }

    private boolean isInstaWeatherWatchface() {
        return getWidgetName().equals("InstaWeatherWatchface");
    }

    private boolean isDailyFitWatchface() {
        return getWidgetName().equals("DailyFitWatchface");
    }

    private boolean isFitGraphWatchface() {
        return getWidgetName().equals("FitGraphWatchface");
    }

    private boolean isWeatherForecastWatchface() {
        return getWidgetName().equals("WeatherForecastWatchface");
    }

    private boolean isWeatherMapWatchface() {
        return getWidgetName().equals("WeatherMapWatchface");
    }

    private boolean isWeatherMapSatelliteWatchface() {
        return getWidgetName().equals("WeatherMapSatelliteWatchface");
    }

    private boolean isWeatherMapTerrainWatchface() {
        return getWidgetName().equals("WeatherMapTerrainWatchface");
    }

    private boolean isWeatherRadarWatchface() {
        return getWidgetName().equals("WeatherRadarWatchface");
    }

    private boolean isWeatherRadar2Watchface() {
        return getWidgetName().equals("WeatherRadar2Watchface");
    }

    private boolean isWeatherRadarWhiteWatchface() {
        return getWidgetName().equals("WeatherRadarWhiteWatchface");
    }

    /**
     * Despite the Radar in the method name, this matches the exact string
     * WeatherMapMidnightComanderWatchface, spelling included. The style predicates that follow
     * also compare WeatherMap names.
     */
    private boolean isWeatherRadarMidnightCommanderWatchface() {
        return getWidgetName().equals("WeatherMapMidnightComanderWatchface");
    }

    private boolean isWeatherRadarLightWatchface() {
        return getWidgetName().equals("WeatherMapLightWatchface");
    }

    private boolean isWeatherRadarDarkWatchface() {
        return getWidgetName().equals("WeatherMapDarkWatchface");
    }

    private boolean isWeatherRadarTacticalWatchface() {
        return getWidgetName().equals("WeatherMapTacticalWatchface");
    }

    private boolean isWeatherRadarBlueWatchface() {
        return getWidgetName().equals("WeatherMapBlueWatchface");
    }

    private boolean isWeatherRadarBossBlueWatchface() {
        return getWidgetName().equals("WeatherMapBossBlueWatchface");
    }

    private boolean isWeatherRadarRedWatchface() {
        return getWidgetName().equals("WeatherMapRedWatchface");
    }

    private boolean isWeatherRadarPurpleWatchface() {
        return getWidgetName().equals("WeatherMapPurpleWatchface");
    }

    private boolean isWeatherRadarWhiteRoadWatchface() {
        return getWidgetName().equals("WeatherMapWhiteRoadWatchface");
    }

    private boolean isWeatherRadarWhiteSimpleWatchface() {
        return getWidgetName().equals("WeatherMapWhiteSimpleWatchface");
    }

    private boolean isWeatherRadarSatelliteWatchface() {
        return getWidgetName().equals("WeatherRadarSatelliteWatchface");
    }

    private boolean isWeatherRadarTerrainWatchface() {
        return getWidgetName().equals("WeatherRadarTerrainWatchface");
    }

    private boolean isLCDWeatherWatchface() {
        return getWidgetName().equals("LCDWeatherWatchface");
    }

    private boolean isAnalogWeatherWatchface() {
        return getWidgetName().equals("AnalogWeatherWatchface");
    }

    private boolean isClassicWatchface() {
        return getWidgetName().equals("ClassicWatchface");
    }

    private boolean isBarChartForecastWatchface() {
        return getWidgetName().equals("BarChartForecastWatchface");
    }

    /**
     * The three weather-map names. Together with the radar group they select radar fetching and
     * the map view.
     */
    private boolean isOneOfWeatherMapWatchface() {
        return isWeatherMapTerrainWatchface() ||
                isWeatherMapSatelliteWatchface() ||
                isWeatherMapWatchface();
    }

    /**
     * Fifteen radar and map-style names. Any of them, or a weather-map name, gets map layers in
     * execute and a WeatherMapAppWidgetCanvasView overlay.
     */
    private boolean isOneOfWeatherRadarWatchface() {
        return isWeatherRadar2Watchface() ||
                isWeatherRadarSatelliteWatchface() ||
                isWeatherRadarTerrainWatchface() ||
                isWeatherRadarWatchface() ||
                isWeatherRadarWhiteWatchface() ||
                isWeatherRadarMidnightCommanderWatchface() ||
                isWeatherRadarLightWatchface() ||
                isWeatherRadarDarkWatchface() ||
                isWeatherRadarTacticalWatchface() ||
                isWeatherRadarBlueWatchface() ||
                isWeatherRadarBossBlueWatchface() ||
                isWeatherRadarRedWatchface() ||
                isWeatherRadarPurpleWatchface() ||
                isWeatherRadarWhiteRoadWatchface() ||
                isWeatherRadarWhiteSimpleWatchface();
    }

    /**
     * True once any execute on this instance has failed.
     */
    public boolean isError() {
        return mIsError;
    }

    /**
     * NO_ERROR after a successful execute, otherwise the code of the step that failed.
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * Latitude from the last resolution, or 0 if none has happened yet.
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Longitude from the last resolution, or 0 if none has happened yet.
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Fills the shared unit and time settings into settingsVO, then adds branch-specific settings
     * and builds the view for the effective name. Hourly, extended and current forecasts get their
     * own view types, and all 18 map and radar names share the map view. Any other name returns
     * null with settingsVO still filled with the common settings.
     */
    private AppWidgetCanvasView getAppWidgetCanvasView(
            Context context,
            int measuredWidth,
            int measuredHeight,
            SettingsVO settingsVO,
            int widthCells,
            int heightCells,
            int maxWidthCells,
            int maxHeightCells) {
        AppWidgetCanvasView appWidgetCanvasView = null;
        String placeCustomLocation;
        final SharedPreferences sharedPreferences = getSharedPreferences();
        settingsVO.setTimeFormat24h(AppWidgetSettings.isTimeFormat24h(sharedPreferences));
        settingsVO.setDistanceUnitsMetric(AppWidgetSettings.isDistanceUnitsMetric(sharedPreferences));
        settingsVO.setWindSpeedUnit(AppWidgetSettings.getWindSpeedUnit(sharedPreferences));
        settingsVO.setTemperatureUnitsMetric(AppWidgetSettings.isTemperatureUnitsMetric(sharedPreferences));
        // A custom place name is shown only when custom location is enabled; otherwise the view
        // gets null and presumably labels the place by other means.
        if (AppWidgetSettings.canUseCustomLocation(sharedPreferences)) {
            placeCustomLocation = AppWidgetSettings.getCustomLocationName(sharedPreferences);
        } else {
            placeCustomLocation = null;
        }

        // The name is trimmed, and an empty result or the literal GPS counts as no custom name.
        // For example, "  GPS " becomes null.
        if (placeCustomLocation != null) {
            placeCustomLocation = placeCustomLocation.trim();
            if (placeCustomLocation.equals("GPS") ||
                    placeCustomLocation.length() == 0) {
                placeCustomLocation = null;
            }
        }

        if (isHourlyForecastWatchface()) {
            settingsVO.setCanShowWeatherStationId(AppWidgetSettings.canShowWeatherStationId(sharedPreferences));
            settingsVO.setHourlyForecastPeriod(AppWidgetSettings.getForecastPeriod(sharedPreferences));
            settingsVO.setActiveScreenTopForecastChartType(AppWidgetSettings.getChartTypeTop(sharedPreferences));
            settingsVO.setActiveChartTypeBottom(AppWidgetSettings.getChartTypeBottom(sharedPreferences));
            settingsVO.setFitDataType(AppWidgetSettings.getFitDataType(sharedPreferences));
            appWidgetCanvasView = new HourlyForecastAppWidgetCanvasView(
                    context,
                    measuredWidth,
                    measuredHeight,
                    widthCells,
                    heightCells,
                    AppWidgetSettings.getHourlyForecastColorStyle(sharedPreferences),
                    settingsVO,
                    maxWidthCells,
                    maxHeightCells,
                    AppWidgetSettings.getCustomTransparency(sharedPreferences),
                    placeCustomLocation);
        } else if (isOneOfWeatherMapWatchface() || isOneOfWeatherRadarWatchface()) {
            // For map widgets the top chart type slot carries which station value to show on the
            // map, and zoom, radar type and smoothing are re-read from preferences. The Canadian
            // smoothing override in execute does not reach these settings.
            settingsVO.setActiveScreenTopForecastChartType(AppWidgetSettings.getWeatherStationOnMapDataType(sharedPreferences));
            settingsVO.setCanShowWeatherStationId(AppWidgetSettings.canShowWeatherStationId(sharedPreferences));
            settingsVO.setMapZoom(AppWidgetSettings.getMapZoom(sharedPreferences));
            settingsVO.setRadarType(AppWidgetSettings.getRadarType(sharedPreferences));
            settingsVO.setRadarSmoothing(AppWidgetSettings.getRadarSmoothing(sharedPreferences));
            settingsVO.setFitDataType(AppWidgetSettings.getFitDataType(sharedPreferences));
            appWidgetCanvasView = new WeatherMapAppWidgetCanvasView(
                    context,
                    measuredWidth,
                    measuredHeight,
                    widthCells,
                    heightCells,
                    AppWidgetSettings.getMapStyle(sharedPreferences),
                    settingsVO,
                    maxWidthCells,
                    maxHeightCells,
                    AppWidgetSettings.getHourlyForecastColorStyle(sharedPreferences),
                    AppWidgetSettings.getCustomTransparency(sharedPreferences),
                    placeCustomLocation);
        } else if (isExtendedForecastWatchface()) {
            // Same settings as the hourly branch, plus the current-forecast position, which only
            // this view type takes.
            settingsVO.setCanShowWeatherStationId(AppWidgetSettings.canShowWeatherStationId(sharedPreferences));
            settingsVO.setHourlyForecastPeriod(AppWidgetSettings.getForecastPeriod(sharedPreferences));
            settingsVO.setActiveScreenTopForecastChartType(AppWidgetSettings.getChartTypeTop(sharedPreferences));
            settingsVO.setActiveChartTypeBottom(AppWidgetSettings.getChartTypeBottom(sharedPreferences));
            settingsVO.setFitDataType(AppWidgetSettings.getFitDataType(sharedPreferences));
            appWidgetCanvasView = new ExtendedForecastAppWidgetCanvasView(
                    context,
                    measuredWidth,
                    measuredHeight,
                    widthCells,
                    heightCells,
                    AppWidgetSettings.getHourlyForecastColorStyle(sharedPreferences),
                    settingsVO,
                    maxWidthCells,
                    maxHeightCells,
                    AppWidgetSettings.getCurrentForecastPosition(sharedPreferences),
                    AppWidgetSettings.getCustomTransparency(sharedPreferences),
                    placeCustomLocation);
        } else if (isCurrentForecastWatchface()) {
            settingsVO.setCanShowWeatherStationId(AppWidgetSettings.canShowWeatherStationId(sharedPreferences));
            settingsVO.setHourlyForecastPeriod(AppWidgetSettings.getForecastPeriod(sharedPreferences));
            settingsVO.setActiveScreenTopForecastChartType(AppWidgetSettings.getChartTypeTop(sharedPreferences));
            settingsVO.setActiveChartTypeBottom(AppWidgetSettings.getChartTypeBottom(sharedPreferences));
            settingsVO.setFitDataType(AppWidgetSettings.getFitDataType(sharedPreferences));
            appWidgetCanvasView = new CurrentForecastAppWidgetCanvasView(
                    context,
                    measuredWidth,
                    measuredHeight,
                    widthCells,
                    heightCells,
                    AppWidgetSettings.getHourlyForecastColorStyle(sharedPreferences),
                    settingsVO,
                    maxWidthCells,
                    maxHeightCells,
                    AppWidgetSettings.getCustomTransparency(sharedPreferences),
                    placeCustomLocation);
        }

        return appWidgetCanvasView;
    }

    /**
     * Fetches current conditions for each listed station and computes each station's pixel
     * position on the output image. The position is its Mercator offset from the top-left of the
     * half-size map, times dpScale. An empty list returns null instead of an empty list.
     */
    private ArrayList<WeatherModel> getWeatherStationDetailsFromList(
            String[] pwsList,
            double latitude,
            double longitude,
            String language,
            int widgetId,
            int mapZoom,
            int mapWidth,
            int mapHeight,
            boolean isForceDisableCache,
            float dpScale) {
        final int pwsCount = pwsList.length;
        ArrayList<WeatherModel> pwsWeatherModelList = null;
        if (pwsCount > 0) {
            MercatorProjection projection = new MercatorProjection();
            final LatLng latLng = new LatLng(latitude, longitude);
            // Centre pixel at the same zoom as the map layers. The top-left corner is half the
            // given (already halved) size away from it.
            final PointF mapCenterPixel = projection.getPixelCoordinate(latLng, mapZoom);
            PointF topLeft = new PointF((mapCenterPixel.x - mapWidth / 2), (mapCenterPixel.y - mapHeight / 2));

            PointF topRight = new PointF((mapCenterPixel.x + mapWidth / 2), (mapCenterPixel.y - mapHeight / 2));

            PointF bottomLeft = new PointF((mapCenterPixel.x - mapWidth / 2), (mapCenterPixel.y + mapHeight / 2));

            PointF bottomRight = new PointF((mapCenterPixel.x + mapWidth / 2), (mapCenterPixel.y + mapHeight / 2));

            pwsWeatherModelList = new ArrayList<>(pwsCount);
            for (int i = 0; i < pwsCount; ++i) {
                WeatherModel weatherModel = null;
                String pws = pwsList[i];

                if (!isForceDisableCache) {
                    // Station entries are cached by age only, with no distance check, because a
                    // station has a fixed identity.
                    weatherModel = AppWidgetStorageCache.getPWSWeatherModelShort(mValidCacheTime, pws, widgetId);
                }

                if (weatherModel == null) {
                    // Only valid results are cached. An invalid but non-null result is still used
                    // for this run's marker.
                    weatherModel = getPWSWeatherModelShort(pws, language);
                    if (weatherModel != null && weatherModel.isValidWeatherData()) {
                        AppWidgetStorageCache.putPWSWeatherModelShort(weatherModel, pws, widgetId);
                    }
                }

                if (weatherModel != null) {
                    double weatherStationLatitude = weatherModel.getObservationLocationLatitude();
                    double weatherStationLongitude = weatherModel.getObservationLocationLongitude();
                    PointF weatherStationPixel = projection.getPixelCoordinate(new LatLng(weatherStationLatitude, weatherStationLongitude), mapZoom);

                    // Example: centre (1000, 1000) and a map width of 400 put topLeft.x at 800. A
                    // station at pixel x 950 becomes (950 - 800) * 2 = 300, a position on the
                    // full-size output bitmap.
                    weatherModel.setObservationLocationPosition((weatherStationPixel.x - topLeft.x) * dpScale, (weatherStationPixel.y - topLeft.y) * dpScale);
                }
                // Index i always equals the list's current size, so this appends. Failed stations
                // stay as null entries, keeping positions aligned with pwsList.
                pwsWeatherModelList.add(i, weatherModel);
            }
        }

        return pwsWeatherModelList;
    }
}
