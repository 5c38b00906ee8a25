/*
 * Connects to the Wearable data layer through a GoogleApiClient and hands what the paired phone
 * sends to one WearableClientListener. connect registers this object as data and message listener
 * before connecting, and disconnect removes both before closing; refresh runs the two in turn. A
 * changed data item at the radar image path is read on a new background thread, its byte payloads
 * are stored through WearSettings, the decoded models are posted to the listener on the main
 * thread, and then the client disconnects itself. Messages on four task paths map to the
 * watch-face creation callbacks, also posted to the main thread.
 */
package mobi.cylerix.instaweather.watchface.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

import mobi.cylerix.instaweather.watchface.common.data.RadarDataVO;
import mobi.cylerix.instaweather.watchface.common.data.aviation.MetarVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.model.LocationModel;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.settings.WearSettings;
import mobi.cylerix.instaweather.watchface.utils.BitmapUtils;
import mobi.cylerix.instaweather.watchface.utils.DataMapParcelableUtils;

public class WearableGoogleApiClient implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener, MessageApi.MessageListener {

    private static final String TAG = WearableGoogleApiClient.class.getSimpleName();

    /**
     * Built once by the constructor; each method still checks it for null before use.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Bound to the main looper, so every data and message callback reaches the listener on the UI
     * thread, whatever thread the event arrived on.
     */
    private Handler mUIThreadHandler;
    /**
     * May be null or replaced at any time; each delivery checks it when it runs, so events handled
     * before setListener are dropped.
     */
    private WearableClientListener mListener;

    /**
     * Receiver of connection results, watch-face data updates and creation-task progress.
     */
    public interface WearableClientListener {

        void onConnected();

        void onConnectionFailed(ConnectionResult connectionResult);

        void onUpdateWatchFaceSettings(SettingsVO settingsVO);

        void onUpdateWatchFaceWeatherData(WeatherModel weatherData);

        void onUpdateWatchFaceLocationData(LocationModel locationData);

        void onUpdateWatchFaceHasRadarData(RadarDataVO hasRadarData);

        void onUpdateWatchFaceFitnessData(FitnessVO fitnessData);

        void onUpdateWatchFaceBackground(Bitmap background, Bitmap radarBitmap, String watchFaceName);

        void onUpdateRadarAnimationFrame(int position);

        void onUpdateMETAR(MetarVO metar);

        void onUpdateMapDistance(float distance);

        void onPhotoBackgroundChanged();

        void onCreateWatchFaceStarted();

        void onCreateWatchFaceCompletedWithSuccess();

        void onCreateWatchFaceCompletedWithError(String error);

        void onCreateWatchFaceCompletedWithException(String message);

        void onRefreshComplete();

        void onRefreshMobileBatteryStatus(float mobileBatteryLevelPct);
    }

    public WearableGoogleApiClient(Context context) {
        initialize(context);
    }

    private void initialize(Context context) {
        mUIThreadHandler = new Handler(Looper.getMainLooper());
        createGoogleApiClient(context);
    }

    public boolean isConnected() {
        // Reports false when there is no client rather than throwing.
        return mGoogleApiClient != null ? mGoogleApiClient.isConnected() : false;
    }

    public void setListener(WearableClientListener listener) {
        mListener = listener;
    }

    public void connect() {
        if(mGoogleApiClient != null) {
            // Listeners are attached before connecting and detached in disconnect, so each
            // connect/disconnect pair leaves the registrations balanced.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            Wearable.MessageApi.addListener(mGoogleApiClient, this);
            mGoogleApiClient.connect();
        }
    }

    public void disconnect() {
        if(mGoogleApiClient != null) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            Wearable.MessageApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Closes the session and opens a new one, re-registering both listeners so new data items are
     * delivered again.
     */
    public void refresh() {
        disconnect();
        connect();
    }

    private void createGoogleApiClient(Context context) {
        // This object is given as both connection callback and failure listener, so the two
        // overrides below receive the results of connect().
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The connection hint bundle is not passed on.
        if (mListener != null) {
            mListener.onConnected();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (mListener != null) {
            mListener.onConnectionFailed(connectionResult);
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {

        // A DataEventBuffer is only valid during this callback, so its events are frozen into a
        // standalone list before the worker thread reads them.
        final List<DataEvent> events = FreezableUtils.freezeIterable(dataEventBuffer);
        // One new thread per delivery, so asset loading and storage do not run on the callback's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0, size = events.size(); i < size; i++) {
                    DataEvent event = events.get(i);
                    // Deleted events are skipped, and changed items at any path other than
                    // /image/radar are ignored.
                    if (event.getType() == DataEvent.TYPE_CHANGED) {
                        DataItem dataMapItem = event.getDataItem();
                        if (dataMapItem.getUri().getPath().equals(
                                "/image/radar")) {
                            DataMap dataMap = DataMapItem.fromDataItem(dataMapItem).getDataMap();
                            final String watchFaceName = dataMap.getString("watchface_name");
                            final float distance = dataMap.getFloat("distance_1_px_to_1_m");
                            // Settings, radar and METAR parcelables are decoded here; weather,
                            // location and fitness are decoded later inside the posted runnable.
                            final SettingsVO settingsVO = DataMapParcelableUtils.getParcelable(
                                    dataMap, "settings_data", SettingsVO.CREATOR);
                            final RadarDataVO radarDataVO = DataMapParcelableUtils.getParcelable(
                                    dataMap, "radar_data", RadarDataVO.CREATOR);
                            final MetarVO metarVO = DataMapParcelableUtils.getParcelable(
                                    dataMap, "metar", MetarVO.CREATOR);
                            final Bitmap background = BitmapUtils.getBitmapFromAsset(mGoogleApiClient,
                                    dataMap.getAsset("background_asset"));
                            final Bitmap radarBitmap = BitmapUtils.getBitmapFromAsset(mGoogleApiClient,
                                    dataMap.getAsset("radar_asset"));
                            final boolean hasWeather = dataMap.getBoolean("has_weather");
                            final boolean hasLocation = dataMap.getBoolean("has_location");
                            final boolean hasPhotoBackgroundChanged = dataMap.getBoolean("photo_background_changed");
                            final float batteryMobile = dataMap.getFloat("mobile_battery");

                            // Up to six frames, keys suffixed 0 to 5; a frame whose asset is
                            // absent is simply not saved, so item with frames 0 and 1 only saves
                            // two slots.
                            for (int i2 = 0; i2 < 6; i2++) {
                                Asset asset = dataMap.getAsset("animated_radar_animation_frame_bytes_" + i2);
                                if (asset != null) {
                                    WearSettings.saveRadarAnimationFrame(i2, BitmapUtils.getBytesFromAsset(
                                            mGoogleApiClient, asset));
                                }
                            }

                            Asset asset = dataMap.getAsset("photo_background");
                            if (asset != null) {
                                WearSettings.storePhotoBackground(BitmapUtils.getBytesFromAsset(mGoogleApiClient, asset));
                            }

                            // The raw bytes under these keys are persisted alongside the decoded
                            // objects delivered below.
                            WearSettings.saveSettings(dataMap.getByteArray("settings_data"));
                            WearSettings.saveWeatherModel(dataMap.getByteArray("weather_model"));
                            WearSettings.saveLocationModel(dataMap.getByteArray("location_model"));
                            WearSettings.saveFitnessModel(dataMap.getByteArray("fitness_model"));

                            // All listener calls go in one posted runnable in a fixed order, so
                            // onRefreshComplete always follows the other updates of the same item.
                            mUIThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onUpdateWatchFaceSettings(settingsVO);
                                        mListener.onUpdateMapDistance(distance);
                                        mListener.onUpdateWatchFaceBackground(background, radarBitmap, watchFaceName);
                                        if (hasPhotoBackgroundChanged) {
                                            mListener.onPhotoBackgroundChanged();
                                        }
                                        // Weather and location are delivered only when their flags
                                        // are set, while fitness, radar, METAR and battery are
                                        // delivered every time.
                                        if(hasWeather) {
                                            mListener.onUpdateWatchFaceWeatherData(DataMapParcelableUtils.getParcelable(
                                                    dataMap, "weather_model", WeatherModel.CREATOR));
                                        }
                                        if(hasLocation) {
                                            mListener.onUpdateWatchFaceLocationData(DataMapParcelableUtils.getParcelable(
                                                    dataMap, "location_model", LocationModel.CREATOR));
                                        }
                                        mListener.onUpdateWatchFaceFitnessData(DataMapParcelableUtils.getParcelable(
                                                dataMap, "fitness_model", FitnessVO.CREATOR));
                                        mListener.onUpdateWatchFaceHasRadarData(radarDataVO);
                                        mListener.onUpdateMETAR(metarVO);
                                        mListener.onRefreshMobileBatteryStatus(batteryMobile);
                                        mListener.onRefreshComplete();
                                    }
                                }
                            });

                            // The session is closed after each handled radar item; connect or
                            // refresh is needed before further items arrive.
                            disconnect();
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        messageEvent.getSourceNodeId();
        // Only these four paths are acted on; any other path is ignored.
        if (path.equals("/task-started")) {
            mUIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onCreateWatchFaceStarted();
                    }
                }
            });
        }
        else if (path.equals("/task-completed-success")) {
            mUIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onCreateWatchFaceCompletedWithSuccess();
                    }
                }
            });
        }
        else if (path.equals("/task-completed-failed")) {
            // The payload is captured before posting; a null payload gives a null message,
            // otherwise the bytes are decoded with the platform default charset.
            final byte[] bytes = messageEvent.getData();
            mUIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    String error = null;
                    if(bytes != null) {
                        error = new String(bytes);
                    }
                    if (mListener != null) {
                        mListener.onCreateWatchFaceCompletedWithError(error);
                    }
                }
            });
        }
        else if (path.equals("/task-error")) {
            // Same decoding as the failed case, but reported through the exception callback.
            final byte[] bytes = messageEvent.getData();
            mUIThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    String error = null;
                    if(bytes != null) {
                        error = new String(bytes);
                    }
                    if (mListener != null) {
                        mListener.onCreateWatchFaceCompletedWithException(error);
                    }
                }
            });
        }
    }
}
