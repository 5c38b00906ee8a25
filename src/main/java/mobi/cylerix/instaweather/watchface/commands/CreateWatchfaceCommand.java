/*
 * Builds one watch-face update on the phone and sends it to the wearable as a single urgent data
 * item. execute resolves a location, which is either a custom setting, a last-known fix under an
 * hour old, or a fresh blocking fix. It then gathers weather, place, METAR and fitness data, and
 * reuses or downloads map, label and radar images, composing them into one background bitmap.
 * Radar pixels are counted into precipitation statistics before everything is packed into a
 * DataMap and put with up to three attempts. Fields carry state between steps: cache lifetimes,
 * the metres-per-pixel scale and radar timestamp set by the radar loaders, and the error flag and
 * code.
 */
package mobi.cylerix.instaweather.watchface.commands;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.MobileApp;
import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.data.CustomLocationVO;
import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.aviation.MetarVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.LocationVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.interfaces.ICommand;
import mobi.cylerix.instaweather.watchface.common.manager.BroadcastManager;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.net.HTTPGetConnection;
import mobi.cylerix.instaweather.watchface.common.requests.GoogleMapsURLRequest;
import mobi.cylerix.instaweather.watchface.common.requests.WundergroundURLRequest;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.common.utils.LocationUtils;
import mobi.cylerix.instaweather.watchface.common.utils.MercatorProjection;
import mobi.cylerix.instaweather.watchface.common.utils.NetworkUtils;
import mobi.cylerix.instaweather.watchface.common.utils.PermissionUtils;
import mobi.cylerix.instaweather.watchface.common.utils.RadarUtils;
import mobi.cylerix.instaweather.watchface.common.utils.StorageCache;
import mobi.cylerix.instaweather.watchface.events.WeatherModelUpdatedEvent;
import mobi.cylerix.instaweather.watchface.manager.CustomLocationManager;
import mobi.cylerix.instaweather.watchface.parser.AviationWeatherMETARXmlParser;
import mobi.cylerix.instaweather.watchface.requests.AviationWeatherURLRequest;
import mobi.cylerix.instaweather.watchface.utils.AssetUtils;
import mobi.cylerix.instaweather.watchface.utils.DataMapParcelableUtils;
import mobi.cylerix.instaweather.watchface.utils.NetworkLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-use command. The constructor only stores display geometry, zoom, language and the chosen
 * face name. execute does all the work and blocks on network requests, location polling and Play
 * services connections, so it belongs on a background thread. After execute returns false, isError
 * and getErrorCode describe why. release frees the location manager if execute created one.
 */
public class CreateWatchfaceCommand implements ICommand<Boolean> {

    public static final String CUSTOM_PROVIDER = "custom";

    private static final String TAG = CreateWatchfaceCommand.class.getName();

    /**
     * Static-map style parameters for the base layer. Landscape is simplified and roads, points of
     * interest, transit and administrative features are hidden, leaving landscape and water under
     * the radar. The satellite and terrain variants below differ only in the maptype parameter.
     */
    public static final String MAP_STYLE_MAP = "&style=feature:landscape|visibility:simplified"+
            "&style=feature:road|visibility:off" +
            "&style=feature:poi|visibility:off" +
            "&style=feature:transit|visibility:off" +
            "&style=feature:administrative|visibility:off" +
            "&maptype=roadmap";

    public static final String MAP_STYLE_MAP_SATELLITE = "&style=feature:landscape|visibility:simplified" +
            "&style=feature:road|visibility:off" +
            "&style=feature:poi|visibility:off" +
            "&style=feature:transit|visibility:off" +
            "&style=feature:administrative|visibility:off" +
            "&maptype=satellite";

    public static final String MAP_STYLE_MAP_TERRAIN = "&style=feature:landscape|visibility:simplified" +
            "&style=feature:road|visibility:off" +
            "&style=feature:poi|visibility:off" +
            "&style=feature:transit|visibility:off" +
            "&style=feature:administrative|visibility:off" +
            "&maptype=terrain";

    /**
     * Greyscale base layer darkened to lightness -80, with landscape and the other listed features
     * hidden. It is used by the plain radar face, whose labels come from the white label style.
     */
    public static final String MAP_STYLE_MAP_BLACK = "&style=feature:all|saturation:-100|lightness:-80" +
            "&style=feature:landscape|visibility:off" +
            "&style=feature:road|visibility:off" +
            "&style=feature:poi|visibility:off" +
            "&style=feature:transit|visibility:off" +
            "&style=feature:administrative|visibility:off" +
            "&maptype=roadmap";

    /**
     * Same as the black style but at lightness 0, giving a light grey base. It is used by the
     * white radar face together with the black label style.
     */
    public static final String MAP_STYLE_MAP_WHITE = "&style=feature:all|saturation:-100|lightness:0"+
            "&style=feature:landscape|visibility:off"+
            "&style=feature:road|visibility:off" +
            "&style=feature:poi|visibility:off" +
            "&style=feature:transit|visibility:off" +
            "&style=feature:administrative|visibility:off" +
            "&maptype=roadmap";

    /**
     * Label-only layer: landscape, roads, points of interest, transit and water are hidden and
     * administrative fills are off. Only borders and place names remain, and they are drawn over
     * the base map at full alpha.
     */
    public static final String MAP_STYLE_BLACK_LABELS = "&style=feature:landscape|visibility:off"+
            "&style=feature:road|visibility:off" +
            "&style=feature:poi|visibility:off" +
            "&style=feature:transit|visibility:off" +
            "&style=feature:administrative|visibility:on" +
            "&style=feature:water|visibility:off"+
            "&style=feature:administrative|element:geometry.fill|visibility:off" +
            "&maptype=roadmap";

    /**
     * White label layer for dark bases. Administrative text is lifted to lightness 100, country
     * strokes are shown white, and province strokes are thinned to weight 0.2. It is used for
     * satellite bases and the black radar face.
     */
    public static final String MAP_STYLE_WHITE_LABELS = "&style=feature:landscape|visibility:off"+
            "&style=feature:road|visibility:off" +
            "&style=feature:poi|visibility:off" +
            "&style=feature:transit|visibility:off" +
            "&style=feature:administrative|visibility:simplified|lightness:100" +
            "&style=feature:water|visibility:off"+
            "&style=feature:administrative.country|element:geometry.stroke|visibility:on|lightness:100" +
            "&style=feature:administrative.province|element:geometry.stroke|visibility:on|weight:0.2" +
            "&style=feature:administrative|element:geometry.fill|visibility:off" +
            "&maptype=roadmap";

    /**
     * Desaturates every element at lightness -50.
     */
    public static final String GREYSCALE_MAP_STYLE = "&style=feature:all|element:all|hue:0x000000|saturation:-100|lightness:-50";

    /**
     * Cache lifetime in milliseconds for weather and radar lookups. The default 1500000 ms is 25
     * minutes, and execute recomputes it from the update interval before any cache is read.
     */
    private long mValidCacheTime = 1500000L;
    /**
     * Distance threshold passed to every cache lookup. A cached image or model is reused only when
     * the current position is within this threshold of where it was stored.
     */
    private int mValidCacheDistance = 2000;

    public static final int KM = 1000;

    public static final long MINUTE = 60 * 1000L;
    /**
     * 1000 × 60000 × 60000 = 3.6e12 ns, which is one hour. isLocationAccurate compares the age of
     * a fix against it.
     */
    public static final long HOUR_IN_NANO_SECONDS = 1000 * MINUTE * MINUTE;

    /**
     * Created only when no usable last-known location exists. It is kept in a field so that
     * release can also release it.
     */
    private CustomLocationManager mCustomLocationManager;

    /**
     * Time of the radar image in use: the cache's stored time when the image came from cache,
     * otherwise the moment it was downloaded. It is passed into RadarDataVO.
     */
    private long mRadarDataTimestamp;
    /**
     * These two fields are written only by the two radar loaders. When neither loader runs they
     * stay 0, and a scale of 0.0 is sent to the wearable.
     */
    private int mMapWidthDistance;     //in meters
    private float mMap1PxTo1M;             //1px on map is mMap1PxTo1M meters

    /**
     * Every failure path in execute sets both fields before returning false. Callers read them
     * through isError and getErrorCode.
     */
    private boolean mIsError = false;
    private String mErrorCode = "ERROR_INTERNAL";

    private boolean mIsReleased = false;

    public static final String MAP_TYPE_DEFAULT = "default";
    public static final String MAP_TYPE_MAP = "map";
    public static final String MAP_TYPE_LABELS = "labels";

    /**
     * The wearable size is used to scale frame overlays. The map size is the size of every
     * downloaded image and of the composed bitmap.
     */
    private int mWearableWidth;
    private int mWearableHeight;
    private int mMapWidth;
    private int mMapHeight;
    private int mZoom;
    private float mBrightness;
    private boolean mIsRound;
    private boolean mIsStandalone;
    private boolean mIsForceDisableCache;

    private String mWatchFace;
    private String mLanguage;

    private Context mContext;

    /**
     * Stores the parameters without doing any work. The language argument is then replaced by
     * English or by the phone language when the settings allow it, and English takes precedence
     * when both are allowed.
     */
    public CreateWatchfaceCommand(Context context, int wearableWidth, int wearableHeight, int mapWidth, int mapHeight, String language, int zoom, String watchface, float brightness, boolean isRound, boolean isStandalone, boolean isForceDisableCache){
        mContext = context;

        mWearableWidth = wearableWidth;
        mWearableHeight = wearableHeight;
        mMapWidth = mapWidth;
        mMapHeight = mapHeight;
        mLanguage = language;
        mZoom = zoom;
        mWatchFace = watchface;
        mBrightness = brightness;
        mIsRound = isRound;
        mIsStandalone = isStandalone;
        mIsForceDisableCache = isForceDisableCache;

        if(MobileSettings.canUseEnglishLanguage()){
            mLanguage = Locale.ENGLISH.getLanguage();
        }else if(MobileSettings.canUsePhoneLanguage()){
            mLanguage = MobileSettings.getPhoneLanguage();
        }
    }

    @Override
    public Boolean execute() throws Exception {
        // Marks the run as error-free at the start; each failure path below overwrites this value
        // with its own code.
        mErrorCode = "NO_ERROR";

        // Cache lifetime is derived from the update interval, counted in minutes. With a
        // subscription it is the interval minus 5, but at least 1 (15 gives 10 min = 600000 ms).
        // Without one it is twice the interval minus 5 (15 gives 25 min = 1500000 ms).
        if(MobileSettings.hasSubscription()){
            mValidCacheTime = Math.max(1, (MobileSettings.getUpdateInterval() - 5)) * MINUTE;
        }else{
            mValidCacheTime = (MobileSettings.getUpdateInterval() * 2 - 5) * MINUTE;
        }

        boolean canUseWundergroundMapSmoothing = MobileSettings.getRadarSmoothing();
        String wundergroundMapMode = MobileSettings.getRadarType();

        // Connectivity and provider states are sampled once here. They later decide which
        // missing-location error is reported.
        boolean isOnline = NetworkUtils.isOnline(getContext());

        boolean hasGPSProviderEnabled = NetworkUtils.hasGPSProviderEnabled(getContext());
        boolean hasNetworkProviderEnabled = NetworkUtils.hasNetworkProviderEnabled(getContext());
        NetworkUtils.hasPassiveProviderEnabled(getContext());

        FitnessVO fitness = null;

        // Fitness data is fetched synchronously only when Fit is both enabled and connected.
        // Otherwise fitness stays null and no fitness entry is sent.
        if(MobileSettings.isFitEnabled() && MobileSettings.isFitConnected()){
            GetFitnessDataCommand fitnessDataCommand = new GetFitnessDataCommand(getContext(), mWatchFace);
            fitness = fitnessDataCommand.execute();
            fitnessDataCommand.release();
        }

        Location lastKnownLocation;

        // A custom location counts only when it is enabled and differs from the current-location
        // marker recognised by CustomLocationVO. Using it skips the permission check entirely.
        boolean isCustomLocation = MobileSettings.canUseCustomLocation() && !CustomLocationVO.isCurrentLocation(MobileSettings.getCustomLocationLatitude(), MobileSettings.getCustomLocationLongitude(), MobileSettings.getCustomLocationName());

        if(isCustomLocation){
            lastKnownLocation = new Location("custom");
            lastKnownLocation.setLatitude(MobileSettings.getCustomLocationLatitude());
            lastKnownLocation.setLongitude(MobileSettings.getCustomLocationLongitude());
        }else if(PermissionUtils.hasPermissionLocation(getContext())) {
            lastKnownLocation = LocationUtils.getLastKnownLocation(getContext());

            if(!isLocationAccurate(lastKnownLocation)){
                lastKnownLocation = null;
            }
        }else{
            mIsError = true;
            mErrorCode = "ERROR_NOT_GRANTED_LOCATION_PERMISSION";

            return false;
        }

        // Resolving a fresh fix needs the device to be online and either the GPS or the network
        // provider enabled. Each missing precondition returns its own error code.
        if(lastKnownLocation == null) {
            if(isOnline) {
                if(hasGPSProviderEnabled || hasNetworkProviderEnabled) {
                    if (lastKnownLocation == null) {
                        mCustomLocationManager = new CustomLocationManager(getContext());

                        // blockingConnect waits for the location client. Its last location is
                        // tried first and is held to the same one-hour age rule.
                        if (mCustomLocationManager.blockingConnect()) {
                            lastKnownLocation = mCustomLocationManager.getLastLocation();

                            if(!isLocationAccurate(lastKnownLocation)){
                                lastKnownLocation = null;
                            }

                            if (lastKnownLocation == null) {
                                // Polls every 500 ms. The loop ends only when the manager reports
                                // a location or an error.
                                if (mCustomLocationManager.requestLocationUpdates()) {
                                    while (!mCustomLocationManager.hasLocation()) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            // Restores the thread's interrupt flag so callers can
                                            // still see the interruption; the loop itself keeps
                                            // polling.
                                            Thread.currentThread().interrupt();
                                        }

                                        if (mCustomLocationManager.isError()) {
                                            break;
                                        }
                                    }

                                    lastKnownLocation = mCustomLocationManager.getLocation();
                                }
                            }

                            // Released on every path that connected, whether or not a fix was
                            // found.
                            mCustomLocationManager.release();
                        }

                        // Reached when connecting failed, when updates could not be requested, or
                        // when polling stopped on an error without a location.
                        if (lastKnownLocation == null) {
                            mIsError = true;
                            mErrorCode = "NO_LAST_KNOWN_LOCATION";

                            return false;
                        }
                    }
                }else {
                    mIsError = true;
                    mErrorCode = "ERROR_LOCATION_SERVICES_REQUIRED";

                    return false;
                }
            }else{
                mIsError = true;
                mErrorCode = "ERROR_NETWORK_REQUIRED";

                return false;
            }
        }

        // The resolved location is persisted before any download, so it is saved even if a later
        // step fails.
        MobileSettings.saveLastKnownLocation(lastKnownLocation);

        double latitude = lastKnownLocation.getLatitude();
        double longitude = lastKnownLocation.getLongitude();

        WeatherModel weatherModel;
        LocationModel locationModel = null;

        // Weather for the coordinates is saved and broadcast before the optional station swap
        // below. The saved copy therefore stays the location-based model even when a station model
        // is the one sent.
        weatherModel = getWeatherModel(latitude, longitude, mLanguage, mIsForceDisableCache, MobileSettings.getForecastCanUsePWS());

        MobileSettings.saveWeatherModel(weatherModel);

        BroadcastManager.sendBroadcast(new WeatherModelUpdatedEvent());

        // The station swap needs a subscription, custom-station use and a selected station. The
        // station must also be in the model and not already current, with a known distance (-1
        // means unknown) no greater than the allowed distance.
        if(MobileSettings.hasSubscription() && MobileSettings.isEnabledCustomPWS() && MobileSettings.hasSelectedPWS()){
            String selectedPWSId = MobileSettings.getSelectedPWS();

            if(weatherModel != null && weatherModel.hasPWS(selectedPWSId)){
                int stationDistance = weatherModel.getDistanceToStation(selectedPWSId, MobileSettings.isDistanceUnitsMetric());

                if(!weatherModel.isCurrentStation(selectedPWSId) && stationDistance != -1 && stationDistance <= MobileSettings.getAllowedDistanceToPWS()){
                    // The station model bypasses the cache. If its download fails, weatherModel
                    // becomes null and has_weather is sent as false.
                    WeatherModel pwsWeatherModel = getWeatherModel(selectedPWSId, mLanguage);

                    weatherModel = pwsWeatherModel;
                }
            }
        }

        // Reverse-geocoded place data is fetched only for faces that show it, or when ambient mode
        // shows the location.
        if(canUseLocation()) {
            locationModel = getLocationModel(latitude, longitude, mLanguage, mIsForceDisableCache);
        }

        MetarVO metarVO = null;

        // METAR comes from the custom ICAO code when the setting is on and a code is stored.
        // Otherwise it comes from the nearest station, with 6 passed as distanceInNM.
        if(MobileSettings.canUseMETAR()) {
            if(MobileSettings.canUseCustomICAO()){
                String icaoText = MobileSettings.getCustomICAO();

                if(icaoText == null) {
                    metarVO = getMetar(latitude, longitude, 6);
                }else{
                    metarVO = getMetar(icaoText);
                }
            }else {
                metarVO = getMetar(latitude, longitude, 6);
            }
        }

        if(weatherModel != null){
            WundergroundWeatherVO wundergroundWeather = weatherModel.getWundergroundWeather();

            if(wundergroundWeather != null){
                LocationVO locationVO = wundergroundWeather.getLocation();

                if(locationVO != null){
                    String countryISO3166 = locationVO.getCountryISO3166();

                    // Turning smoothing off here also changes the radar cache key and the radar
                    // URLs below, because the smoothing flag is passed to both.
                    if(countryISO3166.equals("CAN") || countryISO3166.equals("CA")){
                        canUseWundergroundMapSmoothing = false;   //no smoothing for Canada
                    }
                }
            }
        }

        Bitmap mapBitmap = null;
        Bitmap labelsBitmap = null;
        Bitmap wundergroundRadarBitmap;

        // Each map or radar face picks a base style and a label style, and both images are
        // required. A missing image aborts with NO_MAP_IMAGE. Faces outside this chain leave both
        // bitmaps null, and nothing is drawn for them in createWatchFaceBackground.
        if(isWeatherMapWatchface() || isWeatherRadar2Watchface()) {
            mapBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_MAP, MAP_STYLE_MAP, mIsRound, mIsStandalone, mIsForceDisableCache);
            labelsBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_LABELS, MAP_STYLE_BLACK_LABELS, mIsRound, mIsStandalone, mIsForceDisableCache);

            if ((mapBitmap == null) || (labelsBitmap == null)) {
                mIsError = true;

                if(mErrorCode == "NO_ERROR") {
                    mErrorCode = "NO_MAP_IMAGE";
                }

                return false;
            }
        }else if(isWeatherMapSatelliteWatchface()) {
            // The satellite base is paired with white labels, while the terrain and plain map
            // bases use black labels.
            mapBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_MAP, MAP_STYLE_MAP_SATELLITE, mIsRound, mIsStandalone, mIsForceDisableCache);
            labelsBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_LABELS, MAP_STYLE_WHITE_LABELS, mIsRound, mIsStandalone, mIsForceDisableCache);

            if ((mapBitmap == null) || (labelsBitmap == null)) {
                mIsError = true;

                if(mErrorCode == "NO_ERROR") {
                    mErrorCode = "NO_MAP_IMAGE";
                }
                return false;
            }
        }else if(isWeatherMapTerrainWatchface()){
            mapBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_MAP, MAP_STYLE_MAP_TERRAIN, mIsRound, mIsStandalone, mIsForceDisableCache);
            labelsBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_LABELS, MAP_STYLE_BLACK_LABELS, mIsRound, mIsStandalone, mIsForceDisableCache);

            if ((mapBitmap == null) || (labelsBitmap == null)) {
                mIsError = true;

                if(mErrorCode == "NO_ERROR") {
                    mErrorCode = "NO_MAP_IMAGE";
                }
                return false;
            }
        } else if(isWeatherRadarTerrainWatchface()){
            mapBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_MAP, MAP_STYLE_MAP_TERRAIN, mIsRound, mIsStandalone, mIsForceDisableCache);
            labelsBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_LABELS, MAP_STYLE_BLACK_LABELS, mIsRound, mIsStandalone, mIsForceDisableCache);

            if((mapBitmap == null) || (labelsBitmap == null)){
                mIsError = true;

                if(mErrorCode == "NO_ERROR"){
                    mErrorCode = "NO_MAP_IMAGE";
                }
                return false;
            }
        } else if(isWeatherRadarSatelliteWatchface()){
            mapBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_MAP, MAP_STYLE_MAP_SATELLITE, mIsRound, mIsStandalone, mIsForceDisableCache);
            labelsBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_LABELS, MAP_STYLE_WHITE_LABELS, mIsRound, mIsStandalone, mIsForceDisableCache);

            if((mapBitmap == null) || (labelsBitmap == null)){
                mIsError = true;

                if(mErrorCode == "NO_ERROR"){
                    mErrorCode = "NO_MAP_IMAGE";
                }
                return false;
            }
        } else if(isWeatherRadarWatchface()){
            // Black radar face: the darkened base with white labels. Unlike the branches above,
            // this branch overwrites the error code unconditionally.
            mapBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_MAP, MAP_STYLE_MAP_BLACK, mIsRound, mIsStandalone, mIsForceDisableCache);
            labelsBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_LABELS, MAP_STYLE_WHITE_LABELS, mIsRound, mIsStandalone, mIsForceDisableCache);

            if((mapBitmap == null) || (labelsBitmap == null)){
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";
                return false;
            }
        } else if(isWeatherRadarWhiteWatchface()){
            // White radar face: the light grey base with black labels.
            mapBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_MAP, MAP_STYLE_MAP_WHITE, mIsRound, mIsStandalone, mIsForceDisableCache);
            labelsBitmap = getGoogleMapsImage(latitude, longitude, mZoom, MAP_TYPE_LABELS, MAP_STYLE_BLACK_LABELS, mIsRound, mIsStandalone, mIsForceDisableCache);

            if((mapBitmap == null) || (labelsBitmap == null)){
                mIsError = true;
                mErrorCode = "NO_MAP_IMAGE";
                return false;
            }

        }

        Bitmap watchFaceBitmap = null;

        // The composed bitmap takes mapWidth × mapHeight × 4 bytes (400 × 400 gives 640000 bytes).
        // On OutOfMemoryError, a GC is requested and creation is retried once; a second failure
        // leaves the bitmap null.
        try {
            watchFaceBitmap = Bitmap.createBitmap(mMapWidth, mMapHeight, Bitmap.Config.ARGB_8888);
        }catch(OutOfMemoryError oome){
            System.gc();

            try {
                watchFaceBitmap = Bitmap.createBitmap(mMapWidth, mMapHeight, Bitmap.Config.ARGB_8888);
            }catch(OutOfMemoryError oome2){

            }
        }

        if (watchFaceBitmap == null) {
            mIsError = true;
            mErrorCode = "ERROR_OUT_OF_MEMORY_ERROR";

            return false;
        }

        Canvas watchFaceCanvas = new Canvas(watchFaceBitmap);

        //Create radar bitmap
        boolean needToDownloadWundergroundRadarImage = StorageCache.isNotValidWundergroundRadarImage(latitude, longitude, mValidCacheTime, mValidCacheDistance, mZoom, wundergroundMapMode, canUseWundergroundMapSmoothing, mIsRound, mIsStandalone);

        if(canUseCustomAnimatedRadar()){
            if(needToDownloadWundergroundRadarImage || mIsForceDisableCache){
                // Clears the six stored animation frames, so frames from an older animation are
                // not sent next to a new one.
                StorageCache.deleteWundergroundRadarImages(6);
            }

            // When frames decode, the animated loader draws each frame's full background onto
            // watchFaceCanvas. The canvas therefore holds a composed frame when the loader
            // returns.
            wundergroundRadarBitmap = getWundergroundAnimatedRadarImage(latitude, longitude, mZoom, wundergroundMapMode, canUseWundergroundMapSmoothing, mIsRound, mIsStandalone, needToDownloadWundergroundRadarImage || mIsForceDisableCache, 6, mapBitmap, labelsBitmap, watchFaceCanvas, watchFaceBitmap);
        }else {
            if(needToDownloadWundergroundRadarImage || mIsForceDisableCache){
                StorageCache.deleteWundergroundRadarImages(6);
            }

            // Static radar is loaded for map and radar faces, and also for any face when rain
            // alerts or dimmed-screen radar need radar pixels.
            if (canUseRadar()) {
                wundergroundRadarBitmap = getWundergroundRadarImage(latitude, longitude, mZoom, wundergroundMapMode, canUseWundergroundMapSmoothing, mIsRound, mIsStandalone, needToDownloadWundergroundRadarImage || mIsForceDisableCache);
            } else {
                wundergroundRadarBitmap = null;
            }
        }

        // Clears whatever the animated loader left on the canvas, then composes the final
        // background with the returned radar bitmap. A null radar bitmap draws the map layers
        // only.
        watchFaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        createWatchFaceBackground(mMapWidth, mMapHeight, watchFaceCanvas, mapBitmap, labelsBitmap, wundergroundRadarBitmap);

        //Parse radar data
        RadarDataVO radarDataVO = null;

        // Without a radar bitmap, an empty RadarDataVO is sent, and its hasData result feeds
        // has_radar_data.
        if(wundergroundRadarBitmap != null){
            radarDataVO = getRadarData(wundergroundRadarBitmap, mRadarDataTimestamp);
        } else {
            radarDataVO = new RadarDataVO();
        }

        android.graphics.Bitmap bitmap = watchFaceBitmap;

        // The composed bitmap becomes an Asset before it is recycled. The map and label bitmaps
        // are no longer needed once composition is done.
        Asset backgroundAsset = AssetUtils.createAssetFromBitmap(bitmap);

        if(bitmap != null){
            bitmap.recycle();
        }

        if(mapBitmap != null){
            mapBitmap.recycle();
        }

        if(labelsBitmap != null){
            labelsBitmap.recycle();
        }

        Asset radarAsset;

        if(wundergroundRadarBitmap != null){


            if(0 != Color.TRANSPARENT){
                mapBitmap.recycle();
            }

            // Dimmed-screen radar image: an opaque black base with the radar drawn at alpha 153
            // (0.6 × 255).
            Bitmap resizedBitmap = Bitmap.createBitmap(mMapWidth, mMapHeight, Bitmap.Config.ARGB_8888);
            Canvas resizedBitmapCanvas = new Canvas(resizedBitmap);
            resizedBitmapCanvas.drawARGB(255, 0, 0, 0);       //used in dimmed screen

            resizedBitmapCanvas.drawBitmap(wundergroundRadarBitmap, 0, 0, getPaint(0.6f));

            radarAsset = AssetUtils.createAssetFromBitmap(resizedBitmap);

            resizedBitmap.recycle();

            wundergroundRadarBitmap.recycle();
        }else {
            if(0 != Color.TRANSPARENT){
                mapBitmap.recycle();
            }

            // Without radar, the dimmed-screen image is plain opaque black.
            Bitmap resizedBitmap = Bitmap.createBitmap(mMapWidth, mMapHeight, Bitmap.Config.ARGB_8888);
            Canvas resizedBitmapCanvas = new Canvas(resizedBitmap);

            resizedBitmapCanvas.drawARGB(255,0,0,0);       //used in dimmed screen

            radarAsset = AssetUtils.createAssetFromBitmap(resizedBitmap);

            resizedBitmap.recycle();
        }

        //Send data to wearable
        PutDataMapRequest requestDataMapRequest = PutDataMapRequest.create("/image/radar");
        requestDataMapRequest.setUrgent();

        // The key strings below must match whatever reads this data item on the wearable, so
        // renaming one means changing the reader too.
        DataMap dataMap = requestDataMapRequest.getDataMap();
        dataMap.putString("watchface_name", mWatchFace);
        // Metres per map pixel from the radar loaders; for example, 40000 m across 400 px gives
        // 100.0.
        dataMap.putFloat("distance_1_px_to_1_m", mMap1PxTo1M);
        dataMap.putFloat("mobile_battery", getMobileBatteryStatus());

        // Every face not excluded in canSendBackgroundAssset receives the composed background,
        // including all map and radar faces.
        if((backgroundAsset != null) && canSendBackgroundAssset()) {
            dataMap.putAsset("background_asset", backgroundAsset);
        }

        if(MobileSettings.canShowRadarInDimmedScreen() && (radarAsset != null)) {
            dataMap.putAsset("radar_asset", radarAsset);
        }else{
            // An explicit null asset is stored when dimmed-screen radar is off or no radar asset
            // exists.
            dataMap.putAsset("radar_asset", null);
        }

        dataMap.putLong("timestamp", new Date().getTime()); //makes every sent data item different

        dataMap.putBoolean("has_radar_data", radarDataVO.hasData());
        DataMapParcelableUtils.putParcelable(dataMap, "radar_data", radarDataVO);
        DataMapParcelableUtils.putParcelable(dataMap, "settings_data", MobileSettings.toParcelable());

        // When no METAR was found, a MetarVO built from the custom ICAO code, which may be null,
        // is sent instead. The metar key is therefore always present.
        if(metarVO != null){
            DataMapParcelableUtils.putParcelable(dataMap, "metar", metarVO);
        }else{
            String icaoText = MobileSettings.getCustomICAO();
            DataMapParcelableUtils.putParcelable(dataMap, "metar", new MetarVO(icaoText));
        }

        // Missing or invalid weather is flagged with has_weather false, and no model entry is
        // written.
        if((weatherModel != null) && weatherModel.isValidWeatherData()){
            dataMap.putBoolean("has_weather", true);
            DataMapParcelableUtils.putParcelable(dataMap, "weather_model", weatherModel);
        }else{
            dataMap.putBoolean("has_weather", false);
        }

        if(fitness != null) {
            DataMapParcelableUtils.putParcelable(dataMap, "fitness_model", fitness);
        }

        if((locationModel != null) && !locationModel.hasErrors()) {
            dataMap.putBoolean("has_location", true);
            DataMapParcelableUtils.putParcelable(dataMap, "location_model", locationModel);
        }else{
            dataMap.putBoolean("has_location", false);
        }

        // Attaches each stored frame that exists as animated_radar_animation_frame_bytes_0 to _5.
        // Frames that are missing are simply absent keys.
        if(canUseCustomAnimatedRadar()){
            for(int i = 0; i < 6; i ++) {
                byte[] wundergroundRadarImageAsByteArray = StorageCache.getWundergroundRadarFrameImageAsByteArray(i);

                if (wundergroundRadarImageAsByteArray != null) {
                    dataMap.putAsset("animated_radar_animation_frame_bytes_" + i, Asset.createFromBytes(wundergroundRadarImageAsByteArray));
                }
            }
        }

        // Photo background applies only to faces that support it. photo_background_changed is sent
        // as true once after a change, because the stored flag is reset when it is reported.
        if(MobileSettings.hasPhotoBackground() && isPhotoBackgroundWatchface()){
            byte[] bitmapByteArrayPhotoBackground = MobileSettings.getPhotoBackground();

            if((bitmapByteArrayPhotoBackground != null) && (bitmapByteArrayPhotoBackground.length > 0)) {
                dataMap.putAsset("photo_background", Asset.createFromBytes(bitmapByteArrayPhotoBackground));

                if(MobileSettings.isPhotoBackgroundChanged()){
                    MobileSettings.resetIsPhotoBackgroundChanged();

                    dataMap.putBoolean("photo_background_changed", true);
                }else{
                    dataMap.putBoolean("photo_background_changed", false);
                }
            }else{
                dataMap.putBoolean("photo_background_changed", false);
            }
        }else{
            dataMap.putBoolean("photo_background_changed", false);
        }

        // A new Play services client with the Wearable API is built for each run. blockingConnect
        // waits up to one minute.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(Wearable.API)
                .build();

        ConnectionResult connectionResult = mGoogleApiClient.blockingConnect(1, TimeUnit.MINUTES);

        if (!connectionResult.isSuccess()) {
            mIsError = true;
            mErrorCode = "ERROR_GOOGLE_API_CLIENT";

            return false;
        }

        boolean isSable = false;

        PutDataRequest request = requestDataMapRequest.asPutDataRequest();
        request.setUrgent();

        // Up to three put attempts, each awaited for up to one minute. A non-success status
        // retries, while an exception stops at once with failure.
        for(int i = 0; i < 3; i++) {
            try {
                DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleApiClient, request).await(1, TimeUnit.MINUTES);

                if (result.getStatus().isSuccess()) {
                    isSable = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();

                isSable = false;
                break;
            }
        }

        // Disconnects whether or not the put succeeded, before the result is checked.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }

        if(!isSable) {
            mIsError = true;
            mErrorCode = "ERROR_WEARABLE_DATA_API";

            return false;
        }

        // Only a successful put reaches this line, so true is returned.
        return isSable;
    }

    /**
     * Draws the layered background for the current face onto canvas. The order is base map,
     * optional radar, then for map-style faces the map again at alpha 127 to soften the radar,
     * then labels, and finally centered icons and frame overlays. Every map and radar face needs
     * non-null map and label bitmaps; other faces draw nothing. It is called once per animation
     * frame and once more for the final image.
     */
    private void createWatchFaceBackground(int dstBitmapWidth, int dstBitmapHeight, Canvas canvas, Bitmap mapBitmap, Bitmap labelsBitmap, Bitmap radarBitmap){
        Canvas watchFaceCanvas = canvas;
        int resourceId;

        Bitmap tempBitmap = null;

        // Map and satellite-map faces: a square face gets the map frame overlay, a round face the
        // black round vignette.
        if(isWeatherMapWatchface() || isWeatherMapSatelliteWatchface()){
            if(!mIsRound) {
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                // Re-drawing the map at 0.5 (alpha 127) over the radar tones the radar down while
                // the map colours stay visible.
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(0.5f));
                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                resourceId = R.drawable.weather_map_geolocation_icon;
                tempBitmap = getBitmapFromResource(resourceId);

                // Subtraction binds tighter than >>, so (400 - 48) >> 1 = 176 places a 48 px icon
                // in the middle of a 400 px map.
                watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                tempBitmap.recycle();

                resourceId = R.drawable.weather_map_square_mapa_tarcza_1;

                // The overlay is scaled to the wearable size and centered on the map-sized canvas;
                // for example, a 480 px map with a 400 px wearable gives an offset of 40.
                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }else{
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(0.5f));

                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                resourceId = R.drawable.weather_map_geolocation_icon;
                tempBitmap = getBitmapFromResource(resourceId);

                watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                tempBitmap.recycle();

                resourceId = R.drawable.weather_radar_winieta_black_round;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }
        }else if(isWeatherMapTerrainWatchface()){
            // Terrain-map face: the same layering and overlays as the map faces above.
            if(!mIsRound) {
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(0.5f));
                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                resourceId = R.drawable.weather_map_geolocation_icon;
                tempBitmap = getBitmapFromResource(resourceId);

                watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                tempBitmap.recycle();

                resourceId = R.drawable.weather_map_square_mapa_tarcza_1;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }else{
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(0.5f));

                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                resourceId = R.drawable.weather_map_geolocation_icon;
                tempBitmap = getBitmapFromResource(resourceId);

                watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                tempBitmap.recycle();

                resourceId = R.drawable.weather_radar_winieta_black_round;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }
        } else if(isWeatherRadarWatchface()){
            // Plain radar face: the half-alpha map pass is skipped, so the radar stays at full
            // strength under the labels.
            if(!mIsRound) {
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                resourceId = R.drawable.weather_radar_square_winieta;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    // The square vignette is drawn at 0.9 brightness, which is alpha 229.
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(0.9f));
                    tempBitmap.recycle();
                }

                resourceId = R.drawable.weather_radar_square_tarcza;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }else{
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                // Round plain radar face: a white dial overlay followed by the black round
                // vignette.
                resourceId = R.drawable.radar_tarcza_biala_moto;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }

                resourceId = R.drawable.weather_radar_winieta_black_round;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }
        }else if(isWeatherRadarWhiteWatchface()){
            if(!mIsRound) {
                // The white radar face starts from an opaque white fill under the light base map.
                watchFaceCanvas.drawARGB(255, 255, 255, 255);
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                resourceId = R.drawable.weather_radar_square_white_winieta_biala;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }

                resourceId = R.drawable.weather_radar_square_white_tarcza_czarna;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }else{
                watchFaceCanvas.drawARGB(255, 255, 255, 255);

                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                resourceId = R.drawable.radar_tarcza_czarna_moto;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }

                resourceId = R.drawable.weather_radar_winieta_black_round;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }
        }else if(isWeatherRadar2Watchface() || isWeatherRadarSatelliteWatchface() || isWeatherRadarTerrainWatchface()){
            if(!mIsRound) {
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(0.5f));
                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                resourceId = R.drawable.weather_radar_square_tarcza_2;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }

                resourceId = R.drawable.weather_radar_2_square_mapa_tarcza_1;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }else{
                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(1.0f));

                if (radarBitmap != null) {
                    watchFaceCanvas.drawBitmap(radarBitmap, 0, 0, getPaint(1.0f));   //Radar image
                }

                watchFaceCanvas.drawBitmap(mapBitmap, 0, 0, getPaint(0.5f));

                watchFaceCanvas.drawBitmap(labelsBitmap, 0, 0, getPaint(1.0f));

                resourceId = R.drawable.radar_tarcza_czarna_moto;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }

                resourceId = R.drawable.weather_radar_winieta_black_round;

                tempBitmap = getScaledBitmapFromResource(resourceId, mWearableWidth, mWearableHeight);

                if (tempBitmap != null) {
                    watchFaceCanvas.drawBitmap(tempBitmap, dstBitmapWidth - tempBitmap.getWidth() >> 1, dstBitmapHeight - tempBitmap.getHeight() >> 1, getPaint(1.0f));
                    tempBitmap.recycle();
                }
            }
        }

        // tempBitmap still refers to the last overlay drawn in the chosen branch.
        if(tempBitmap != null){
            tempBitmap.recycle();
        }
    }

    /**
     * Animation is used only when it is enabled in the settings and the face is a map or radar
     * face.
     */
    private boolean canUseCustomAnimatedRadar(){
        return MobileSettings.canUseCustomAnimatedRadar() && (isOneOfWeatherMapWatchface() || isOneOfWeatherRadarWatchface());
    }

    /**
     * Radar is needed for map and radar faces, and for any face when rain alerts or dimmed-screen
     * radar are on.
     */
    private boolean canUseRadar(){
        return MobileSettings.canShowRainAlertNotification() || MobileSettings.canShowRadarInDimmedScreen() || isOneOfWeatherMapWatchface() || isOneOfWeatherRadarWatchface();
    }

    /**
     * Decides whether a reverse-geocoded place is fetched.
     */
    private boolean canUseLocation(){
        return isHourlyForecastWatchface() || isMeteogramWatchface() || isDailyFitWatchface() || isInstaWeatherWatchface() || MobileSettings.canShowLocationInAmbientMode();
    }

    /**
     * True for every face name not listed here, which includes all map and radar faces.
     */
    private boolean canSendBackgroundAssset(){
        return !isLCDWeatherWatchface() && !isHourlyForecastWatchface() && !isAnalogWeatherWatchface() && !isWeatherForecastWatchface() && !isBarChartForecastWatchface() && !isMeteogramWatchface() && !isDailyFitWatchface() && !isFitGraphWatchface() && !isInstaWeatherWatchface() && !isDigitalWatchface() && !isClassicWeatherWatchface();
    }

    /**
     * Judges a fix only by its age on the elapsed-realtime clock. It is accepted when 0 ≤ age ≤
     * one hour; null or future-stamped fixes fail. A 30-minute-old fix has an age of 1.8e12 ns and
     * passes.
     */
    private boolean isLocationAccurate(Location location){
        boolean isLocationAccurate = false;

        if(location != null){
            long deltaInNanoSeconds = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();

            isLocationAccurate = (deltaInNanoSeconds <= HOUR_IN_NANO_SECONDS && deltaInNanoSeconds >= 0L);
        }

        return isLocationAccurate;
    }

    /**
     * Converts a 0..1 brightness to a 0..255 alpha by truncating and clamping: 0.6 gives 153, 0.5
     * gives 127, 1.2 gives 255 and -0.1 gives 0.
     */
    private int setAlpha(float v) {
        int a = (int)(255.0f * v);

        if(a < 0){
            a = 0;
        }

        if(a > 255){
            a = 255;
        }

        return a;
    }

    /**
     * Classifies each scanned pixel as background, rain, mixed or frozen, with light, medium and
     * heavy levels. When any precipitation exists, it then searches rings around the centre for
     * the nearest pixel of each kind, scaled to metres by mMap1PxTo1M. Distances stay -1 for kinds
     * that are not found.
     */
    private RadarDataVO getRadarData(Bitmap bitmap, long timestamp){
        RadarDataVO radarDataVO;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight() - 26;     //bottom 26 px are not scanned
        // For a 400 × 400 image, h = 374 and cPx = 149600.
        int cPx = w * h;                            //number of map pixels

        int rainPixels = 0;
        int mixedPixels = 0;
        int frozenPixels = 0;
        int blackPixels = 0;

        int rainLightPixels = 0;
        int rainMediumPixels = 0;
        int rainHeavyPixels = 0;

        int mixedLightPixels = 0;
        int mixedMediumPixels = 0;
        int mixedHeavyPixels = 0;

        int frozenLightPixels = 0;
        int frozenMediumPixels = 0;
        int frozenHeavyPixels = 0;

        for(int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (RadarUtils.isBackgroundPixel(pixel)) {
                    //Background pixels
                    blackPixels++;
                } else {
                    // Channels are unpacked from the ARGB int: 0x80FF0000 gives a = 128, r = 255,
                    // g = 0 and b = 0.
                    int a = (pixel >> 24) & 0xff;
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;

                    // Tests run in this order and the first match wins, so a colour matching
                    // several RadarUtils ranges is counted once. Pixels that match none are
                    // counted as black.
                    if (RadarUtils.isRainLightPixel(a, r, g, b)) {
                        rainPixels++;
                        rainLightPixels++;
                    } else if (RadarUtils.isRainMediumPixel(a, r, g, b)) {
                        rainPixels++;
                        rainMediumPixels++;
                    } else if (RadarUtils.isRainHeavyPixel(a, r, g, b)) {
                        rainPixels++;
                        rainHeavyPixels++;
                    } else if (RadarUtils.isMixedLightPixel(a, r, g, b)) {
                        mixedPixels++;
                        mixedLightPixels++;
                    } else if (RadarUtils.isMixedMediumPixel(a, r, g, b)) {
                        mixedPixels++;
                        mixedMediumPixels++;
                    } else if (RadarUtils.isMixedHeavyPixel(a, r, g, b)) {
                        mixedPixels++;
                        mixedHeavyPixels++;
                    } else if (RadarUtils.isFrozenLightPixel(a, r, g, b)) {
                        frozenPixels++;
                        frozenLightPixels++;
                    } else if (RadarUtils.isFrozenMediumPixel(a, r, g, b)) {
                        frozenPixels++;
                        frozenMediumPixels++;
                    } else if (RadarUtils.isFrozenHeavyPixel(a, r, g, b)) {
                        frozenPixels++;
                        frozenHeavyPixels++;
                    } else {
                        blackPixels++;
                    }
                }
            }
        }

        float nearestRain = -1;
        float nearestMixed = -1;
        float nearestFrozen = -1;

        // possibility / cPx gives the covered share; for example, 7480 / 149600 = 0.05.
        int possibility = rainPixels + mixedPixels + frozenPixels;   //all precipitation pixels

        boolean hasRain = false;
        boolean hasMixed = false;
        boolean hasFrozen = false;

        if(possibility > 0){
            // The centre is (w/2, h/2), for example (200, 187) for a 400 × 374 scan. Rings grow
            // one pixel at a time up to w/2 = 200, and each ring is sampled at 720 angle values
            // (step 0.5 up to 360).
            int x1 = w >> 1;
            int y1 = h >> 1;

            int radius = w >> 1;
            float step = 0.5f;

            boolean reachedEdge = false;

            //search outwards from the center for the nearest precipitation of each kind
            for(int d = 0; d < radius; d++){
                for(float i = 0.0f; i < 360.0f; i += step) {
                    int x2 = x1 + (int)Math.round(Math.sin(i) * d);
                    int y2 = y1 + (int)Math.round(Math.cos(i) * d);

                    // Sample points are clamped into the scanned area, so rings larger than the
                    // shorter half-dimension read edge pixels.
                    if(x2 >= w) { x2 = w - 1; }
                    if(x2 < 0) { x2 = 0; }
                    if(y2 >= h) { y2 = h - 1; }
                    if(y2 < 0) { y2 = 0; }

                    int pixel = bitmap.getPixel(x2, y2);

                    // Each kind records only its first hit and is skipped when its total count is
                    // zero. Ring d converts to metres as d × mMap1PxTo1M; for example, 30 × 100.0
                    // = 3000 m.
                    if ((rainPixels > 0) && !hasRain && RadarUtils.isRainPixel(pixel)) {
                        hasRain = true;
                        nearestRain = d * mMap1PxTo1M;
                    }

                    if ((mixedPixels > 0) && !hasMixed && RadarUtils.isMixedPixel(pixel)) {
                        hasMixed = true;
                        nearestMixed = d * mMap1PxTo1M;
                    }

                    if ((frozenPixels > 0) && !hasFrozen && RadarUtils.isFrozenPixel(pixel)) {
                        hasFrozen = true;
                        nearestFrozen = d * mMap1PxTo1M;
                    }

                    if( (x2 >= w) || (y2 >= h)){
                        reachedEdge = true;

                        break;
                    }
                }

                if(reachedEdge) {
                    break;
                }
            }
        }

        // Totals go into the constructor, and the per-level splits are added by the three calls
        // that follow.
        radarDataVO = new RadarDataVO(nearestRain, nearestMixed, nearestFrozen, timestamp, cPx, possibility, rainPixels, mixedPixels, frozenPixels);
        radarDataVO.addRainDetails(rainLightPixels, rainMediumPixels, rainHeavyPixels);
        radarDataVO.addMixedDetails(mixedLightPixels, mixedMediumPixels, mixedHeavyPixels);
        radarDataVO.addFrozenDetails(frozenLightPixels, frozenMediumPixels, frozenHeavyPixels);

        return radarDataVO;
    }

    /**
     * Returns the static radar image for the visible map area. It comes from cache unless
     * isForceDisableCache is set; otherwise it is downloaded in the selected mode. The method also
     * sets the map width distance, the metres-per-pixel scale and the radar timestamp.
     */
    private Bitmap getWundergroundRadarImage(double latitude, double longitude, int zoom, String mapMode, boolean smoothing, boolean isRound, boolean isStandalone, boolean isForceDisableCache){
        Bitmap wundergroundRadarImage = null;

        MercatorProjection mercatorProjection = new MercatorProjection();
        // Projects the position to pixel coordinates at the zoom and offsets by half the map size.
        // pxCenter is the top-left corner, pxLC the top-right and pxLD the bottom-right; all three
        // are turned back into latitude and longitude.
        PointF pixelCoordinates = mercatorProjection.getPixelCoordinate(new LatLng(latitude, longitude), zoom);
        PointF pxCenter = new PointF(pixelCoordinates.x - (mMapWidth / 2), pixelCoordinates.y - (mMapHeight / 2));
        PointF pxLC = new PointF(pixelCoordinates.x + (mMapWidth / 2), pixelCoordinates.y - (mMapHeight / 2));
        PointF pxLD = new PointF(pixelCoordinates.x + (mMapWidth / 2), pixelCoordinates.y + (mMapHeight / 2));
        PointF worldPointA = new PointF((float)mercatorProjection.toWorldCoordinate(pxCenter.x, zoom), (float)mercatorProjection.toWorldCoordinate(pxCenter.y, zoom));
        PointF worldPointB = new PointF((float)mercatorProjection.toWorldCoordinate(pxLC.x, zoom), (float)mercatorProjection.toWorldCoordinate(pxLC.y, zoom));
        PointF worldPointC = new PointF((float)mercatorProjection.toWorldCoordinate(pxLD.x, zoom), (float)mercatorProjection.toWorldCoordinate(pxLD.y, zoom));

        LatLng centerGeoPoint = mercatorProjection.fromWorldPointToLatLng(worldPointA);
        LatLng latLCGeoPoint = mercatorProjection.fromWorldPointToLatLng(worldPointB);
        LatLng latLDGeoPoint = mercatorProjection.fromWorldPointToLatLng(worldPointC);

        // The bounding box comes from the top-left and bottom-right corners. minX and maxX hold
        // latitudes and minY and maxY hold longitudes, whichever corner is larger.
        double minX = Math.min(centerGeoPoint.latitude, latLDGeoPoint.latitude);
        double maxX = Math.max(centerGeoPoint.latitude, latLDGeoPoint.latitude);

        double minY = Math.min(centerGeoPoint.longitude, latLDGeoPoint.longitude);
        double maxY = Math.max(centerGeoPoint.longitude, latLDGeoPoint.longitude);

        // Width in metres along the top edge, divided by the pixel width, gives the scale; for
        // example, 40000 / 400 = 100.0 m per px. It is computed before the cache check, so it is
        // also set when the image comes from cache.
        mMapWidthDistance = getDistance(centerGeoPoint.latitude, centerGeoPoint.longitude, latLCGeoPoint.latitude, latLCGeoPoint.longitude);
        mMap1PxTo1M = (float)mMapWidthDistance / mMapWidth;

        if(!isForceDisableCache) {
            wundergroundRadarImage = StorageCache.getWundergroundRadarImage(latitude, longitude, mValidCacheTime, mValidCacheDistance, zoom, mapMode, smoothing, isRound, isStandalone);

            if (wundergroundRadarImage != null) {
                mRadarDataTimestamp = StorageCache.getWundergroundImageTimestamp();

                return wundergroundRadarImage;
            }
        }

        // An unknown mode leaves the image null. The two combined modes fetch a GIF and take its
        // first frame.
        if(mapMode.equals("radar_rain")) {   //Rain radar
            wundergroundRadarImage = NetworkUtils.loadBitmap(WundergroundURLRequest.getWundergroundRainRadarImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, smoothing, 0), null);
        } else if(mapMode.equals("radar_sattelite_infrared")) {     //Sattelite Infrared radar
            wundergroundRadarImage = NetworkUtils.loadBitmap(WundergroundURLRequest.getWundergroundSatelitteRadarImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, "sat_ir4", smoothing, 0), null);
        } else if(mapMode.equals("radar_sattelite_visible")) {     //Sattelite Visible radar
            wundergroundRadarImage = NetworkUtils.loadBitmap(WundergroundURLRequest.getWundergroundSatelitteRadarImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, "sat_vis", smoothing, 0), null);
        } else if(mapMode.equals("radar_rain_sattelite_infrared")) {     //Rain and sattelite infrared radar
            wundergroundRadarImage = RadarUtils.getBitmapFromGif(NetworkUtils.loadByteArrayFromNetwork(WundergroundURLRequest.getWundergroundRainRadarAndSatelitteImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, "sat_ir4", smoothing, 0)), 0);
        } else if(mapMode.equals("radar_rain_sattelite_visible")) {     //Rain and sattelite visible radar
            wundergroundRadarImage = RadarUtils.getBitmapFromGif(NetworkUtils.loadByteArrayFromNetwork(WundergroundURLRequest.getWundergroundRainRadarAndSatelitteImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, "sat_vis", smoothing, 0)), 0);
        }

        // Stored under the same key parts used for lookup, and the timestamp is set to now for a
        // downloaded image.
        StorageCache.putWundergroundRadarImage(wundergroundRadarImage, latitude, longitude, zoom, mapMode, smoothing, isRound, isStandalone);

        mRadarDataTimestamp = new Date().getTime();

        return wundergroundRadarImage;
    }

    /**
     * Loads a radar animation of numberOfImages frames from cached bytes or a download and renders
     * each frame. For every frame it composes the full watch-face background onto canvas and
     * stores it as a frame image. Returns the bitmap holding the last rendered radar frame, or
     * null when no usable animation was obtained.
     */
    private Bitmap getWundergroundAnimatedRadarImage(double latitude, double longitude, int zoom, String radarMapMode, boolean smoothing, boolean isRound, boolean isStandalone, boolean isForceDisableCache, int numberOfImages, Bitmap mapBitmap, Bitmap labelsBitmap, Canvas canvas, Bitmap watchFaceBitmap){
        Bitmap wundergroundRadarImage = null;
        Movie wundergroundRadarMovie = null;

        MercatorProjection mercatorProjection = new MercatorProjection();
        PointF pixelCoordinates = mercatorProjection.getPixelCoordinate(new LatLng(latitude, longitude), zoom);
        PointF pxCenter = new PointF(pixelCoordinates.x - (mMapWidth / 2), pixelCoordinates.y - (mMapHeight / 2));
        PointF pxLC = new PointF(pixelCoordinates.x + (mMapWidth / 2), pixelCoordinates.y - (mMapHeight / 2));
        PointF pxLD = new PointF(pixelCoordinates.x + (mMapWidth / 2), pixelCoordinates.y + (mMapHeight / 2));
        PointF worldPointA = new PointF((float)mercatorProjection.toWorldCoordinate(pxCenter.x, zoom), (float)mercatorProjection.toWorldCoordinate(pxCenter.y, zoom));
        PointF worldPointB = new PointF((float)mercatorProjection.toWorldCoordinate(pxLC.x, zoom), (float)mercatorProjection.toWorldCoordinate(pxLC.y, zoom));
        PointF worldPointC = new PointF((float)mercatorProjection.toWorldCoordinate(pxLD.x, zoom), (float)mercatorProjection.toWorldCoordinate(pxLD.y, zoom));

        LatLng centerGeoPoint = mercatorProjection.fromWorldPointToLatLng(worldPointA);
        LatLng latLCGeoPoint = mercatorProjection.fromWorldPointToLatLng(worldPointB);
        LatLng latLDGeoPoint = mercatorProjection.fromWorldPointToLatLng(worldPointC);

        double minX = Math.min(centerGeoPoint.latitude, latLDGeoPoint.latitude);
        double maxX = Math.max(centerGeoPoint.latitude, latLDGeoPoint.latitude);

        double minY = Math.min(centerGeoPoint.longitude, latLDGeoPoint.longitude);
        double maxY = Math.max(centerGeoPoint.longitude, latLDGeoPoint.longitude);

        mMapWidthDistance = getDistance(centerGeoPoint.latitude, centerGeoPoint.longitude, latLCGeoPoint.latitude, latLCGeoPoint.longitude);
        mMap1PxTo1M = (float)mMapWidthDistance / mMapWidth;

        // Keeps the cached timestamp instead of stamping the current time at the end.
        boolean wundergroundRadarMovieFoundedInCache = false;
        byte[] mWundergroundRadarAnimationData = null;

        if(!isForceDisableCache) {
            mWundergroundRadarAnimationData = StorageCache.getWundergroundAnimatedRadarBytes(latitude, longitude, mValidCacheTime, mValidCacheDistance, zoom, radarMapMode, smoothing, isRound, isStandalone);

            if (mWundergroundRadarAnimationData != null) {
                mRadarDataTimestamp = StorageCache.getWundergroundAnimatedRadarImageTimestamp();

                wundergroundRadarMovieFoundedInCache = true;
            }
        }

        // Mode strings match the static loader. An unknown mode leaves the data null, so nothing
        // is rendered.
        if(mWundergroundRadarAnimationData == null) {
            if (radarMapMode.equals("radar_rain")) {   //Rain radar
                mWundergroundRadarAnimationData = NetworkUtils.loadByteArrayFromNetwork(WundergroundURLRequest.getWundergroundAnimatedRainRadarImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, smoothing, numberOfImages));
            } else if (radarMapMode.equals("radar_rain_sattelite_infrared")) {     //Rain and sattelite infrared radar
                mWundergroundRadarAnimationData = NetworkUtils.loadByteArrayFromNetwork(WundergroundURLRequest.getWundergroundAnimatedRainRadarAndSatelitteImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, "sat_ir4", smoothing, numberOfImages));
            } else if (radarMapMode.equals("radar_rain_sattelite_visible")) {     //Rain and sattelite visible radar
                mWundergroundRadarAnimationData = NetworkUtils.loadByteArrayFromNetwork(WundergroundURLRequest.getWundergroundAnimatedRainRadarAndSatelitteImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, "sat_vis", smoothing, numberOfImages));
            } else if (radarMapMode.equals("radar_sattelite_infrared")) {     //Sattelite Infrared radar
                mWundergroundRadarAnimationData = NetworkUtils.loadByteArrayFromNetwork(WundergroundURLRequest.getWundergroundAnimatedSatelitteImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, "sat_ir4", smoothing, numberOfImages));
            } else if (radarMapMode.equals("radar_sattelite_visible")) {     //Sattelite Visible radar
                mWundergroundRadarAnimationData = NetworkUtils.loadByteArrayFromNetwork(WundergroundURLRequest.getWundergroundAnimatedSatelitteImageURL(mMapWidth, mMapHeight, minX, maxX, minY, maxY, "sat_vis", smoothing, numberOfImages));
            }
        }

        // The bytes are written back to the cache even when they were just read from it.
        if((mWundergroundRadarAnimationData != null) && (mWundergroundRadarAnimationData.length > 0)) {
            StorageCache.putWundergroundAnimatedRadarBytes(mWundergroundRadarAnimationData, latitude, longitude, zoom, radarMapMode, smoothing, isRound, isStandalone);

            wundergroundRadarMovie = Movie.decodeByteArray(mWundergroundRadarAnimationData, 0, mWundergroundRadarAnimationData.length);

            // A movie with zero width, height or duration is treated as undecodable, and the
            // method returns null.
            if ((wundergroundRadarMovie != null) && (wundergroundRadarMovie.width() != 0) && (wundergroundRadarMovie.height() != 0) && (wundergroundRadarMovie.duration() != 0)) {
                wundergroundRadarImage = Bitmap.createBitmap(wundergroundRadarMovie.width(), wundergroundRadarMovie.height(), Bitmap.Config.ARGB_8888);

                Canvas movieCanvas = new Canvas(wundergroundRadarImage);

                int currentInterval = 0;

                // Frames are sampled 275 ms apart; with 6 frames that is 0, 275, 550, 825, 1100
                // and 1375 ms. The same radar bitmap is reused for every frame.
                for (int i = 0; i < numberOfImages; i++) {
                    movieCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    wundergroundRadarMovie.setTime(currentInterval);
                    wundergroundRadarMovie.draw(movieCanvas, 0, 0);
                    currentInterval += 275;

                    // Only the last frame is also stored as the static radar image, which matches
                    // the bitmap this method returns.
                    if (i == (numberOfImages - 1)) {
                        StorageCache.putWundergroundRadarImage(wundergroundRadarImage, latitude, longitude, zoom, radarMapMode, smoothing, isRound, isStandalone);
                    }

                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    createWatchFaceBackground(mMapWidth, mMapHeight, canvas, mapBitmap, labelsBitmap, wundergroundRadarImage);

                    // Frames are stored in reverse slot order: i = 0 goes to slot 5 and i = 5 to
                    // slot 0. execute then attaches slots 0 to 5 by index.
                    StorageCache.putWundergroundRadarFrameImage(watchFaceBitmap, latitude, longitude, zoom, radarMapMode, smoothing, isRound, isStandalone, numberOfImages - i - 1);
                }
            }
        }

        if(!wundergroundRadarMovieFoundedInCache) {
            mRadarDataTimestamp = new Date().getTime();
        }

        return wundergroundRadarImage;
    }

    /**
     * Returns a base or label map image. It is reused from cache when one matches the position
     * within mValidCacheDistance, the zoom, type, style and face shape. Otherwise it is downloaded
     * as a mutable bitmap and stored in the cache.
     */
    private Bitmap getGoogleMapsImage(double latitude, double longitude, int zoom, String type, String styles, boolean isRound, boolean isStandalone, boolean isForceDisableCache){
        Bitmap bitmap = StorageCache.getGoogleMapsImage(latitude, longitude, mValidCacheDistance, zoom, type, styles, isRound, isStandalone, System.currentTimeMillis());

        if(bitmap == null) {
            String url = GoogleMapsURLRequest.getGoogleMapsImageURL(mMapWidth, mMapHeight, latitude, longitude, mLanguage, zoom, styles);

            // Each static maps request URL is logged through MobileApp.logEvent before the
            // download.
            MobileApp.logEvent("GOOGLE_STATIC_MAPS_API", "WATCH_FACE:MAP", url);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;

            bitmap = NetworkUtils.loadBitmap(url, options);

            StorageCache.putGoogleMapsImage(bitmap, latitude, longitude, zoom, type, styles, isRound, isStandalone, System.currentTimeMillis());
        }

        return bitmap;
    }

    /**
     * Requests conditions, hourly, geolookup, astronomy, 10-day forecast and alerts in one call. A
     * cache hit needs the same features and PWS flag. Only valid downloads are cached, and any
     * failure returns null.
     */
    private WeatherModel getWeatherModel(double latitude, double longitude, String language, boolean isForceDisableCache, boolean canUsePWS){
        String features[] = new String[]{"conditions", "hourly", "geolookup", "astronomy", "forecast10day", "alerts"};

        WeatherModel mWeatherModel;

        if(!isForceDisableCache) {
            mWeatherModel = StorageCache.getWeatherModel(latitude, longitude, mValidCacheTime, mValidCacheDistance, features, canUsePWS);

            if (mWeatherModel != null) {
                return mWeatherModel;
            }
        }

        String cityURLRequest = WundergroundURLRequest.getWeatherURLRequest(getContext(), latitude, longitude, language, features, canUsePWS);

        JSONObject jsonObject = HTTPGetConnection.loadBlockingJSON(getContext(), cityURLRequest);

        if(jsonObject != null){
            mWeatherModel = new WeatherModel();
            mWeatherModel.initializeWithWunderground(jsonObject, -1);

            if(mWeatherModel.isValidWeatherData()) {
                StorageCache.putWeatherModel(mWeatherModel, latitude, longitude, features, canUsePWS);

                return mWeatherModel;
            }
        }

        return null;
    }

    /**
     * Uses the same feature set for a single station. The result is always downloaded and never
     * cached, and null is returned when the request fails or the data is invalid.
     */
    private WeatherModel getWeatherModel(String pws, String language){
        String features[] = new String[]{"conditions", "hourly", "geolookup", "astronomy", "forecast10day", "alerts"};

        WeatherModel mWeatherModel;

        String cityURLRequest = WundergroundURLRequest.getWeatherURLRequest(getContext(), pws, language, features);

        JSONObject jsonObject = HTTPGetConnection.loadBlockingJSON(getContext(), cityURLRequest);

        if(jsonObject != null){
            mWeatherModel = new WeatherModel();
            mWeatherModel.initializeWithWunderground(jsonObject, -1);

            if(mWeatherModel.isValidWeatherData()) {
                return mWeatherModel;
            }
        }

        return null;
    }

    /**
     * Reverse-geocodes the position, reusing a cached model within mValidCacheDistance. A fresh
     * model is cached and returned only when it has no errors; otherwise null is returned.
     */
    private LocationModel getLocationModel(double latitude, double longitude, String language, boolean isForceDisableCache){
        LocationModel mLocationModel = StorageCache.getLocationModel(latitude, longitude, mValidCacheDistance, System.currentTimeMillis());

        if(mLocationModel == null) {
            String locationURLRequest = GoogleMapsURLRequest.getGoogleMapsGeocode(latitude, longitude, language);

            MobileApp.logEvent("GOOGLE_STATIC_MAPS_API", "WATCH_FACE:GEOCODE", locationURLRequest);

            JSONObject jsonObject = HTTPGetConnection.loadBlockingJSON(getContext(), locationURLRequest);

            if (jsonObject != null) {
                mLocationModel = new LocationModel();
                mLocationModel.initializeWithGoogle(jsonObject);

                if (!mLocationModel.hasErrors()) {
                    StorageCache.putLocationModel(mLocationModel, latitude, longitude, System.currentTimeMillis());

                    return mLocationModel;
                }
            }

            return null;
        }else{
            return mLocationModel;
        }
    }

    /**
     * Picks the METAR nearest to the position among the returned features, measured in metres by
     * Location.distanceBetween. Features without geometry or without exactly two coordinates are
     * skipped. Coordinates are read longitude first (index 0) and latitude second (index 1).
     * Returns null when nothing qualifies or parsing throws.
     */
    private MetarVO getMetar(double latitude, double longitude, int distanceInNM){
        String metarURLRequest = AviationWeatherURLRequest.getMetarURL(latitude, longitude, distanceInNM);

        JSONObject jsonObject = HTTPGetConnection.loadBlockingJSON(getContext(), metarURLRequest);

        MetarVO metarVO = null;
        float distance = Float.MAX_VALUE;
        float[] result = new float[]{0.0f};
        int metarIndex = -1;

        if((jsonObject != null) && jsonObject.has("features")){
            try {
                JSONArray jsonFeaturesArray = jsonObject.getJSONArray("features");

                if(jsonFeaturesArray != null){
                    int_foreach_metar:
                        for(int i = 0, length = jsonFeaturesArray.length(); i < length ; i ++){
                            JSONObject jsonMetar = jsonFeaturesArray.getJSONObject(i);

                            if(jsonMetar.has("geometry")){
                                JSONObject jsonGeometry = jsonMetar.getJSONObject("geometry");

                                if(jsonGeometry.has("coordinates")){
                                    JSONArray jsonCoordinatesArray = jsonGeometry.getJSONArray("coordinates");

                                    if(jsonCoordinatesArray.length() == 2){
                                        Location.distanceBetween(latitude, longitude, jsonCoordinatesArray.getDouble(1), jsonCoordinatesArray.getDouble(0), result);

                                        // Strict less-than keeps the first of equally distant
                                        // stations.
                                        if(result[0] < distance){
                                            metarIndex = i;
                                            distance = result[0];
                                        }
                                    }else{
                                        continue int_foreach_metar;
                                    }
                                }else{
                                    continue int_foreach_metar;
                                }
                            }else{
                                continue int_foreach_metar;
                            }
                        }

                    if(metarIndex != -1){
                        JSONObject jsonMetar = jsonFeaturesArray.getJSONObject(metarIndex);

                        return new MetarVO(jsonMetar);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return metarVO;
    }

    /**
     * Fetches METAR XML for one ICAO code and returns the first parsed report. Any exception or an
     * empty result gives null, and the stream is closed in finally.
     */
    private MetarVO getMetar(String icao){
        MetarVO metarVO = null;
        InputStream is = null;
        ArrayList<MetarVO> metarVOs = null;

        String metarURLRequest = AviationWeatherURLRequest.getMetarURL(icao);
        AviationWeatherMETARXmlParser parser = new AviationWeatherMETARXmlParser();

        try {
            OkHttpClient httpClient = new OkHttpClient();
            // FORCE_NETWORK bypasses the HTTP response cache, so every call asks the server for a
            // current report.
            Request request = new Request.Builder()
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .url(NetworkLoader.toURL(metarURLRequest))
                    .build();

            Response response = httpClient.newCall(request).execute();
            is = new BufferedInputStream(response.body().byteStream());

            metarVOs = parser.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if((metarVOs != null) && (metarVOs.size() != 0)){
            metarVO = metarVOs.get(0);
        }

        return metarVO;
    }

    /**
     * Marks the command released and releases the location manager if execute created one. execute
     * may already have released it.
     */
    @Override
    public void release(){
        mIsReleased = true;

        if(mCustomLocationManager != null){
            mCustomLocationManager.release();
        }
    }

    /**
     * Package-private so that PutDataItemStatusToast in this package can reach the context.
     */
    final Context getContext(){
        return mContext;
    }

    private Bitmap getBitmapFromResource(int resourceId){
        return BitmapFactory.decodeResource(getContext().getResources(), resourceId);
    }

    /**
     * Scales only when both the width and the height differ from the target. A 320 × 320 frame
     * becomes 400 × 400, but 400 × 320 is returned unscaled. The source bitmap is recycled after
     * scaling.
     */
    private Bitmap getScaledBitmapFromResource(int resourceId, int dstWidth, int dstHeight){
        Bitmap bitmap =  BitmapFactory.decodeResource(getContext().getResources(), resourceId);

        if((bitmap != null) && (bitmap.getWidth() != dstWidth) && (bitmap.getHeight() != dstHeight)){
            Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            bitmap.recycle();
            bitmap = tempBitmap;
        }

        return bitmap;
    }

    /**
     * Creates a new anti-aliased paint on each call, with the alpha taken from setAlpha.
     */
    private Paint getPaint(float brightness){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(setAlpha(brightness));

        return paint;
    }

    /**
     * Distance in metres from Location.distanceBetween, truncated to an int.
     */
    private int getDistance(double lat1, double lng1, double lat2, double lng2){
        float[] result = new float[]{0.0f};
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);

        return (int)result[0];
    }

    /**
     * The face checks compare mWatchFace exactly and case-sensitively, so it must be non-null
     * before any of them runs.
     */
    private boolean isHourlyForecastWatchface(){
        return mWatchFace.equals("HourlyForecastWatchface");
    }

    private boolean isMeteogramWatchface(){
        return mWatchFace.equals("MeteogramWatchface");
    }

    private boolean isInstaWeatherWatchface(){
        return mWatchFace.equals("InstaWeatherWatchface");
    }

    private boolean isDailyFitWatchface(){
        return mWatchFace.equals("DailyFitWatchface");
    }

    private boolean isFitGraphWatchface(){
        return mWatchFace.equals("FitGraphWatchface");
    }

    private boolean isWeatherForecastWatchface(){
        return mWatchFace.equals("WeatherForecastWatchface");
    }

    private boolean isWeatherMapWatchface(){
        return mWatchFace.equals("WeatherMapWatchface");
    }

    private boolean isWeatherMapSatelliteWatchface(){
        return mWatchFace.equals("WeatherMapSatelliteWatchface");
    }

    private boolean isWeatherMapTerrainWatchface(){
        return mWatchFace.equals("WeatherMapTerrainWatchface");
    }

    private boolean isWeatherRadarWatchface(){
        return mWatchFace.equals("WeatherRadarWatchface");
    }

    private boolean isWeatherRadar2Watchface(){
        return mWatchFace.equals("WeatherRadar2Watchface");
    }

    private boolean isWeatherRadarWhiteWatchface(){
        return mWatchFace.equals("WeatherRadarWhiteWatchface");
    }

    private boolean isWeatherRadarSatelliteWatchface(){
        return mWatchFace.equals("WeatherRadarSatelliteWatchface");
    }

    private boolean isWeatherRadarTerrainWatchface(){
        return mWatchFace.equals("WeatherRadarTerrainWatchface");
    }

    private boolean isLCDWeatherWatchface(){
        return mWatchFace.equals("LCDWeatherWatchface");
    }

    private boolean isDigitalWatchface(){
        return mWatchFace.equals("DigitalWatchface");
    }

    private boolean isAnalogWeatherWatchface(){
        return mWatchFace.equals("AnalogWeatherWatchface");
    }

    /**
     * The compared name is ClassicWatchface, not the method's own wording.
     */
    private boolean isClassicWeatherWatchface(){
        return mWatchFace.equals("ClassicWatchface");
    }

    private boolean isBarChartForecastWatchface(){
        return mWatchFace.equals("BarChartForecastWatchface");
    }

    /**
     * Faces that may receive the user's photo background.
     */
    private boolean isPhotoBackgroundWatchface(){
        return isDailyFitWatchface() || isFitGraphWatchface() || isHourlyForecastWatchface() || isWeatherForecastWatchface() || isInstaWeatherWatchface();
    }

    /**
     * The three map faces, used to gate radar loading and animation.
     */
    private boolean isOneOfWeatherMapWatchface(){
        return isWeatherMapTerrainWatchface() || isWeatherMapSatelliteWatchface() || isWeatherMapWatchface();
    }

    /**
     * The five radar faces, used to gate radar loading and animation.
     */
    private boolean isOneOfWeatherRadarWatchface(){
        return isWeatherRadar2Watchface() || isWeatherRadarSatelliteWatchface() || isWeatherRadarTerrainWatchface() || isWeatherRadarWatchface() || isWeatherRadarWhiteWatchface();
    }

    public boolean isError(){
        return mIsError;
    }

    public String getErrorCode(){
        return mErrorCode;
    }

    /**
     * Reads the sticky battery-changed broadcast by registering a null receiver, which returns the
     * last broadcast without staying registered. A level of 57 with scale 100 gives 0.57, clamped
     * to 0..1, and -1 is returned when no broadcast is available.
     */
    protected float getMobileBatteryStatus() {
        Intent batteryIntent = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if(batteryIntent == null){
            return -1.0f;
        }

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = level / (float) scale;

        if(batteryPct < 0.0f){
            batteryPct = 0.0f;
        }

        if(batteryPct > 1.0f){
            batteryPct = 1.0f;
        }

        return batteryPct;
    }
}
