/*
 * Runs once on a background thread: it finds the device's location, builds a screen-sized bitmap
 * holding a radar or satellite image centred on that spot, and hands it to the listener. Location
 * comes from the last known fix, then from a CustomLocationManager connection, and last from
 * polling live updates. The image is read from WearStorageCache when a fresh enough, near enough
 * copy exists; otherwise it is downloaded and stored. Every exit path calls destroy(), so the
 * instance drops its context, manager and listener after one run.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.runnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.support.wearable.complications.ComplicationManager;

import com.google.android.gms.maps.model.LatLng;

import mobi.cylerix.instaweather.watchface.common.requests.WundergroundURLRequest;
import mobi.cylerix.instaweather.watchface.common.utils.LocationUtils;
import mobi.cylerix.instaweather.watchface.common.utils.MercatorProjection;
import mobi.cylerix.instaweather.watchface.common.utils.NetworkUtils;
import mobi.cylerix.instaweather.watchface.common.utils.PermissionUtils;
import mobi.cylerix.instaweather.watchface.common.utils.RadarUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WearStorageCache;
import mobi.cylerix.instaweather.watchface.manager.CustomLocationManager;
import mobi.cylerix.instaweather.watchface.services.complications.provider.IRadarComplication;
import mobi.cylerix.instaweather.watchface.services.complications.provider.radar.RadarComplicationProviderSettings;
import mobi.cylerix.instaweather.watchface.services.complications.provider.radar.RadarComplicationSettingsVO;

public class RadarComplicationRunnable implements Runnable {
    private static final String TAG = "RCR";

    public static final int KM = 1000;
    public static final long MINUTE = 60 * 1000;

    private final int mScreenWidth;
    private final int mScreenHeight;
    private final boolean mIsRound;

    private Context mContext;
    private final int mId;
    private final int mType;
    private ComplicationManager mManager;
    private IRadarComplication mListener;
    /**
     * 25 minutes in milliseconds (1,500,000), given to the cache lookup as the age limit for a
     * stored image.
     */
    private final long mValidCacheTime = 25 * MINUTE;
    /**
     * 2 × KM = 2000, given to the cache lookup as the distance limit for a stored image.
     */
    private final int mValidCacheDistance = 2 * KM;

    public RadarComplicationRunnable(Context context, int id, int type, ComplicationManager manager, IRadarComplication listener, int screenWidth, int screenHeight, boolean isRound) {
        mContext = context;
        mId = id;
        mType = type;
        mManager = manager;
        mListener = listener;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mIsRound = isRound;
    }

    @Override
    public void run() {
        // Without location permission it reports code 1 and stops before any location or network
        // work.
        if (!PermissionUtils.hasPermissionLocation(mContext)) {
            if (mListener != null) {
                mListener.onRadarComplicationBackgroundTaskError(mId, mType, mManager, 1);
            }
            destroy();
            return;
        }

        double latitude, longitude;

        // The cheapest source is tried first; the manager is built only when no last known
        // location exists.
        Location location = LocationUtils.getLastKnownLocation(mContext);
        if (location == null) {
            CustomLocationManager locationManager = new CustomLocationManager(mContext);
            if (locationManager.blockingConnect()) {
                location = locationManager.getLastLocation();

                // The manager's own last location is null too, so it asks for updates and waits
                // for one.
                if (location == null) {
                    boolean success = locationManager.requestLocationUpdates();
                    if (success) {
                        // Poll until a location arrives or the manager reports an error
                        while (true) {
                            if (locationManager.hasLocation()) {
                                break;
                            } else {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                            if (locationManager.isError()) {
                                break;
                            }
                        }

                        location = locationManager.getLocation();
                    }
                }
                // The manager is released only on the path where blockingConnect() succeeded, the
                // one path that created a connection.
                locationManager.release();
            }
        }

        // Every source failed, so it reports code 2 and stops.
        if (location == null) {
            if (mListener != null) {
                mListener.onRadarComplicationBackgroundTaskError(mId, mType, mManager, 2);
            }
            destroy();
            return;
        }

        latitude = location.getLatitude();
        longitude = location.getLongitude();

        // Per-complication settings, looked up by mId, supply the zoom, image type and smoothing
        // flag.
        RadarComplicationSettingsVO settings = RadarComplicationProviderSettings.getSettings(mContext, mId);

        // Blank ARGB_8888 bitmap at screen size; if no radar image is obtained, the listener still
        // receives this empty bitmap.
        Bitmap bitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
        Bitmap radarBitmap = getWundergroundRadarImage(mId, mScreenWidth, mScreenHeight, latitude, longitude, settings.getRadarZoom(), settings.getRadarType(), settings.getRadarSmoothing(), mIsRound);

        Canvas canvas = new Canvas(bitmap);

        if (radarBitmap != null) {
            canvas.drawBitmap(radarBitmap, 0, 0, null);
            // The pixels are now on the output bitmap, so the downloaded bitmap's memory is freed
            // at once.
            radarBitmap.recycle();
        }

        if (mListener != null) {
            mListener.onRadarComplicationBackgroundTaskComplete(mId, mType, mManager, bitmap);
        }

        destroy();
    }

    private void destroy() {
        mContext = null;
        mManager = null;
        mListener = null;
    }

    private Bitmap getWundergroundRadarImage(int id, int width, int height, double latitude, double longitude, int zoom, String type, boolean smoothing, boolean isRound) {
        MercatorProjection projection = new MercatorProjection();

        PointF centerWorldCoord = projection.getPixelCoordinate(new LatLng(latitude, longitude), zoom);

        // Corners lie half a screen from the centre in pixel space at this zoom, e.g. centre x
        // 1000 with width 400 gives left 800 and right 1200; integer division makes width 391 span
        // 390.
        PointF topLeftWorldCoord = new PointF(centerWorldCoord.x - width / 2, centerWorldCoord.y - height / 2);
        PointF topRightWorldCoord = new PointF(centerWorldCoord.x + width / 2, centerWorldCoord.y - height / 2);
        PointF bottomRightWorldCoord = new PointF(centerWorldCoord.x + width / 2, centerWorldCoord.y + height / 2);

        // The corner's pixel coordinates are turned back into world coordinates at this zoom, then
        // into latitude and longitude.
        LatLng topLeftLatLng = projection.fromWorldPointToLatLng(new PointF((float) projection.toWorldCoordinate(topLeftWorldCoord.x, zoom), (float) projection.toWorldCoordinate(topLeftWorldCoord.y, zoom)));
        LatLng topRightLatLng = projection.fromWorldPointToLatLng(new PointF((float) projection.toWorldCoordinate(topRightWorldCoord.x, zoom), (float) projection.toWorldCoordinate(topRightWorldCoord.y, zoom)));
        LatLng bottomRightLatLng = projection.fromWorldPointToLatLng(new PointF((float) projection.toWorldCoordinate(bottomRightWorldCoord.x, zoom), (float) projection.toWorldCoordinate(bottomRightWorldCoord.y, zoom)));

        // Min/max give a bounding box that does not depend on which corner has the larger latitude
        // or longitude.
        double minLatitude = Math.min(topLeftLatLng.latitude, bottomRightLatLng.latitude);
        double maxLatitude = Math.max(topLeftLatLng.latitude, bottomRightLatLng.latitude);
        double minLongitude = Math.min(topLeftLatLng.longitude, bottomRightLatLng.longitude);
        double maxLongitude = Math.max(topLeftLatLng.longitude, bottomRightLatLng.longitude);

        // The cache is checked with the true centre, not the box; a null result means a miss and
        // leads to a download.
        Bitmap bitmap = WearStorageCache.getWundergroundRadarImage(id, latitude, longitude, mValidCacheTime, mValidCacheDistance, zoom, type, smoothing, isRound);

        if (bitmap == null) {

            // The type string picks the request; a type that matches none of these leaves bitmap
            // null, and null is returned.
            if (type.equals("radar_rain")) {
                bitmap = NetworkUtils.loadBitmap(WundergroundURLRequest.getWundergroundRainRadarImageURL(width, height, minLatitude, maxLatitude, minLongitude, maxLongitude, smoothing, 0), null);
            } else if (type.equals("radar_sattelite_infrared")) {
                bitmap = NetworkUtils.loadBitmap(WundergroundURLRequest.getWundergroundSatelitteRadarImageURL(width, height, minLatitude, maxLatitude, minLongitude, maxLongitude, "sat_ir4", smoothing, 0), null);
            } else if (type.equals("radar_sattelite_visible")) {
                bitmap = NetworkUtils.loadBitmap(WundergroundURLRequest.getWundergroundSatelitteRadarImageURL(width, height, minLatitude, maxLatitude, minLongitude, maxLongitude, "sat_vis", smoothing, 0), null);
            } else if (type.equals("radar_rain_sattelite_infrared")) {
                // Combined rain-and-satellite types are fetched as raw bytes and decoded with
                // RadarUtils.getBitmapFromGif, passing 0.
                bitmap = RadarUtils.getBitmapFromGif(NetworkUtils.loadByteArrayFromNetwork(WundergroundURLRequest.getWundergroundRainRadarAndSatelitteImageURL(width, height, minLatitude, maxLatitude, minLongitude, maxLongitude, "sat_ir4", smoothing, 0)), 0);
            } else if (type.equals("radar_rain_sattelite_visible")) {
                bitmap = RadarUtils.getBitmapFromGif(NetworkUtils.loadByteArrayFromNetwork(WundergroundURLRequest.getWundergroundRainRadarAndSatelitteImageURL(width, height, minLatitude, maxLatitude, minLongitude, maxLongitude, "sat_vis", smoothing, 0)), 0);
            }

            // The result is stored under the centre coordinates and the same zoom, type, smoothing
            // and shape, so later lookups compare against the same values.
            WearStorageCache.putWundergroundRadarImage(id, bitmap, latitude, longitude, zoom, type, smoothing, isRound);
        }

        return bitmap;
    }
}
