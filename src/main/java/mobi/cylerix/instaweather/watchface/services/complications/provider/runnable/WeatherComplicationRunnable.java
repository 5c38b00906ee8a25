/*
 * Runs once on a background thread: it finds the device's location, gets weather for it, and
 * reports either the model plus the complication's settings or an error code to the listener.
 * Location is found the same way as in the radar task: last known fix, then a
 * CustomLocationManager connection, then polling for updates. Weather comes from WearStorageCache
 * within the age and distance limits given to the constructor, or else from a Wunderground JSON
 * request that is parsed, checked and cached. Every exit path calls destroy(), so the instance
 * drops its references after one run.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.runnable;

import android.content.Context;
import android.location.Location;
import android.support.wearable.complications.ComplicationManager;

import java.util.Locale;

import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.net.HTTPGetConnection;
import mobi.cylerix.instaweather.watchface.common.requests.WundergroundURLRequest;
import mobi.cylerix.instaweather.watchface.common.utils.LocationUtils;
import mobi.cylerix.instaweather.watchface.common.utils.PermissionUtils;
import mobi.cylerix.instaweather.watchface.common.utils.WearStorageCache;
import mobi.cylerix.instaweather.watchface.manager.CustomLocationManager;
import mobi.cylerix.instaweather.watchface.services.complications.provider.IWeatherComplication;
import mobi.cylerix.instaweather.watchface.services.complications.provider.weather.WeatherComplicationProviderSettings;
import mobi.cylerix.instaweather.watchface.services.complications.provider.weather.WeatherComplicationSettingsVO;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherComplicationRunnable implements Runnable {
    private static final String TAG = WeatherComplicationRunnable.class.getSimpleName();

    private Context mContext;
    private int mId;
    private int mType;
    private ComplicationManager mManager;
    private IWeatherComplication mListener;
    /**
     * Age and distance limits for a cached weather model, supplied by the caller rather than fixed
     * as in the radar task.
     */
    private long mValidCacheTime;
    private int mValidCacheDistance;

    public WeatherComplicationRunnable(Context context, int id, int type, ComplicationManager manager, IWeatherComplication listener, long validCacheTime, int validCacheDistance) {
        mContext = context;
        mId = id;
        mType = type;
        mManager = manager;
        mListener = listener;
        mValidCacheTime = validCacheTime;
        mValidCacheDistance = validCacheDistance;
    }

    @Override
    public void run() {
        // Settings are read before the permission check but used only on success, where they go to
        // the listener with the model.
        WeatherComplicationSettingsVO settings = WeatherComplicationProviderSettings.getSettings(mContext, mId);
        // The default locale's language code goes into the request URL.
        String language = Locale.getDefault().getLanguage();

        // Missing location permission reports code 1 before any location or network work.
        if (!PermissionUtils.hasPermissionLocation(mContext)) {
            if (mListener != null) {
                mListener.onWeatherComplicationBackgroundTaskError(mId, mType, mManager, 1);
            }
            destroy();
            return;
        }

        double latitude, longitude;

        Location location = LocationUtils.getLastKnownLocation(mContext);
        if (location == null) {
            CustomLocationManager locationManager = new CustomLocationManager(mContext);
            if (locationManager.blockingConnect()) {
                location = locationManager.getLastLocation();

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
                // Release happens only when blockingConnect() succeeded.
                locationManager.release();
            }
        }

        // No location from any source reports code 2.
        if (location == null) {
            if (mListener != null) {
                mListener.onWeatherComplicationBackgroundTaskError(mId, mType, mManager, 2);
            }
            destroy();
            return;
        }

        latitude = location.getLatitude();
        longitude = location.getLongitude();

        WeatherModel weatherModel = getWeatherModel(mId, latitude, longitude, language, true);

        // A null model, from a failed download, parse or validity check, reports code 3.
        if (weatherModel == null) {
            if (mListener != null) {
                mListener.onWeatherComplicationBackgroundTaskError(mId, mType, mManager, 3);
            }
            destroy();
            return;
        }

        if (mListener != null) {
            mListener.onWeatherComplicationBackgroundTaskComplete(mId, mType, mManager, weatherModel, settings);
        }
        destroy();
    }

    private void destroy() {
        mContext = null;
        mManager = null;
        mListener = null;
    }

    private WeatherModel getWeatherModel(int id, double latitude, double longitude, String language, boolean network) {
        WeatherModel weatherModel = null;

        // The same feature list is passed to both the cache lookup and the URL, so a cached model
        // is matched by the features it was fetched with.
        String[] weatherFeatures = new String[]{"conditions", "hourly"};
        weatherModel = WearStorageCache.getWeatherModel(id, latitude, longitude, mValidCacheTime, mValidCacheDistance, weatherFeatures, network);
        if (weatherModel == null) {
            String url = WundergroundURLRequest.getWeatherURLRequest(mContext, latitude, longitude, language, weatherFeatures, network);
            JSONObject weatherJSON = loadJSON(mContext, url);

            if (weatherJSON != null) {
                weatherModel = new WeatherModel();
                weatherModel.initializeWithWunderground(weatherJSON, -1);
                // Only data that passes the validity check is cached; invalid data becomes null,
                // so the caller reports code 3.
                if (weatherModel.isValidWeatherData()) {
                    WearStorageCache.putWeatherModel(id, weatherModel, latitude, longitude, weatherFeatures, network);
                } else {
                    weatherModel = null;
                }
            }
        }

        return weatherModel;
    }

    private JSONObject loadJSON(Context context, String requestString) {
        // Exceptions from execute() are printed and swallowed; whether the request succeeded is
        // then read from isError().
        HTTPGetConnection conn = new HTTPGetConnection(requestString, true);
        try {
            conn.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonString = conn.isError() ? null : conn.getResponse();

        JSONObject resultJSONObject = null;
        try {
            // A failed request or JSON that cannot be parsed both give null, which the caller
            // treats as no data.
            resultJSONObject = jsonString != null ? new JSONObject(jsonString) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultJSONObject;
    }
}
