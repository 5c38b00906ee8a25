/*
 * Composes one frame of a radar animation for a wearable watch face and sends it through the
 * Wearable Data API. execute takes three cached images from StorageCache: the base map, the label
 * layer and the radar image for the current frame index. It layers them on a canvas with masks
 * chosen by watch face and screen shape, then builds two assets: the composed background and a
 * radar-only image on black. Both go into one data item at "/image/animated-radar", together with
 * the watch face name and the frame index. The frame index is a static counter shared by all
 * instances, and release disconnects whatever API client the command holds.
 */
package mobi.cylerix.instaweather.watchface.commands;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import mobi.cylerix.instaweather.watchface.common.interfaces.ICommand;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;
import mobi.cylerix.instaweather.watchface.utils.AssetUtils;
import mobi.cylerix.instaweather.watchface.utils.StorageCache;

public class CreateAnimatedRadarFrameCommand
    implements ICommand<Boolean> {

    private static final String TAG = CreateAnimatedRadarFrameCommand.class.getName();

    /**
     * Keys passed to StorageCache.getLastGoogleMapsImage to fetch the base map layer and the
     * separate label layer that is drawn above the radar.
     */
    public static final String MAP_TYPE_MAP = "map";
    public static final String MAP_TYPE_LABELS = "labels";

    /**
     * Failure state read through isError and getErrorCode after execute; execute sets mIsError to
     * true on each failure path and never sets it back to false.
     */
    private boolean mIsError = false;
    private String mErrorCode = "ERROR_INTERNAL";

    private Context mContext;
    private GoogleApiClient mGoogleApiClient;

    /**
     * The wearable size is the target size for overlays scaled by getScaledBitmapFromResource; the
     * map size is the size of both output bitmaps.
     */
    private int mWearableWidth;
    private int mWearableHeight;
    private int mMapWidth;
    private int mMapHeight;

    /**
     * Watch face name: it selects the layering branch in execute, decides whether the background
     * asset is sent, and is copied into the data item. It must be non-null, since every
     * is...Watchface check calls equals on it.
     */
    private String mWatchface;

    private boolean mIsRound;

    /**
     * Frame index shared by every instance; it counts down 6, 5, ..., 0 and then wraps back to 6,
     * giving a seven-frame cycle.
     */
    private static int sAnimationFrame = 6;

    /**
     * Only the context, client, the four sizes, watchface and isRound are stored; the other
     * parameters are not read by this class.
     */
    public CreateAnimatedRadarFrameCommand(Context context, GoogleApiClient googleApiClient,
                                           int wearableWidth, int wearableHeight,
                                           int mapWidth, int mapHeight,
                                           String mapProvider, int zoom, String watchface, float zoomLevel,
                                           boolean isRound,
                                           boolean showLabels, boolean showRadarMap) {
        mContext = context;
        mGoogleApiClient = googleApiClient;

        mWearableWidth = wearableWidth;
        mWearableHeight = wearableHeight;
        mMapWidth = mapWidth;
        mMapHeight = mapHeight;

        mWatchface = watchface;

        mIsRound = isRound;
    }

    @Override
    public Boolean execute() {
        // Refuses to run while MobileSettings reports that frame creation is in progress; this
        // method does not set that flag itself.
        if(MobileSettings.isCreatingAnimatedRadarFrames()) {
            mErrorCode = "ERROR_CREATE_ANIMATED_RADAR_FRAMES_IN_PROGRESS";
            mIsError = true;
            return Boolean.FALSE;
        }

        // default error code
        mErrorCode = "NO_ERROR";

        // The index is captured before the decrement below, so the data item carries the frame
        // that was actually drawn. Example: with sAnimationFrame at 2, frame 2 is loaded and sent,
        // and the next call uses 1.
        int animationFrame = sAnimationFrame;

        // All three layers are required. A missing one returns false before the counter is
        // decremented, so the same frame is tried again on the next call.
        Bitmap mapImage = StorageCache.getLastGoogleMapsImage(CreateAnimatedRadarFrameCommand.MAP_TYPE_MAP);
        if(mapImage == null) {
            mErrorCode = "NO_MAP_IMAGE";
            mIsError = true;
            return Boolean.FALSE;
        }
        Bitmap labels = StorageCache.getLastGoogleMapsImage(CreateAnimatedRadarFrameCommand.MAP_TYPE_LABELS);
        if(labels == null) {
            mErrorCode = "NO_MAP_IMAGE";
            mIsError = true;
            return Boolean.FALSE;
        }

        // getWunderGroundRadarFrameImage
        Bitmap wundergroundRadarFrameImage = StorageCache.getWundergroundRadarFrameImage(sAnimationFrame);
        if(wundergroundRadarFrameImage == null) {
            mErrorCode = "ERROR_NO_RADAR_IMAGE";
            mIsError = true;
            return Boolean.FALSE;
        }

        // combine image
        final Bitmap preview = Bitmap.createBitmap(mMapWidth, mMapHeight, Bitmap.Config.ARGB_8888);
        // Wrap example: with sAnimationFrame at 0, frame 0 is sent, the counter becomes -1 and is
        // reset to 6.
        --sAnimationFrame;
        if(sAnimationFrame < 0) {
            sAnimationFrame = 6;
        }

        Canvas canvas = new Canvas(preview);

        // draw map
        if(isWeatherMapWatchface() || isWeatherMapTerrainWatchface() || isWeatherMapSatelliteWatchface()) {
            if(!mIsRound) {
                // Layers are drawn at the origin without scaling, so each cached image is expected
                // to match the map size already; larger ones are clipped and smaller ones leave
                // transparent edges.
                canvas.drawBitmap(mapImage, 0, 0, getPaint(1));
                if(wundergroundRadarFrameImage != null) {
                    canvas.drawBitmap(wundergroundRadarFrameImage, 0, 0, getPaint(1));
                }
                canvas.drawBitmap(mapImage, 0, 0, getPaint(0.5f));
                canvas.drawBitmap(labels, 0, 0, getPaint(1));

                // This first overlay is decoded at its native size rather than scaled to the
                // wearable size.
                Bitmap mask = getBitmapFromResource(2130837698);
                // Shift binds looser than subtraction, so this is (preview width - mask width) /
                // 2, which centers the mask. Example: preview 320 and mask 280 give 20. A mask
                // wider than the preview gives a negative offset, such as -40 >> 1 = -20, and is
                // cropped evenly on both sides.
                canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                // Each overlay is recycled right after drawing, because the canvas has already
                // copied its pixels into preview.
                mask.recycle();

                mask = getScaledBitmapFromResource(2130837700, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }
            }
            else {
                canvas.drawBitmap(mapImage, 0, 0, getPaint(1));
                if(wundergroundRadarFrameImage != null) {
                    canvas.drawBitmap(wundergroundRadarFrameImage, 0, 0, getPaint(1));
                }
                canvas.drawBitmap(mapImage, 0, 0, getPaint(0.5f));
                canvas.drawBitmap(labels, 0, 0, getPaint(1));

                Bitmap mask = getBitmapFromResource(2130837698);
                canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                mask.recycle();

                mask = getScaledBitmapFromResource(2130837709, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }
            }
        }
        else if(isWeatherRadarWatchface()) {
            if(!mIsRound) {
                canvas.drawBitmap(mapImage, 0, 0, getPaint(1));
                if(wundergroundRadarFrameImage != null) {
                    canvas.drawBitmap(wundergroundRadarFrameImage, 0, 0, getPaint(1));
                }
                canvas.drawBitmap(labels, 0, 0, getPaint(1));

                Bitmap mask = getScaledBitmapFromResource(2130837708, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    // On square screens the first radar overlay is drawn at 0.9 alpha (229 after
                    // setAlpha truncates), letting a little of the map show through.
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(0.9f));
                    mask.recycle();
                }

                mask = getScaledBitmapFromResource(2130837704, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }
            }
            else {
                canvas.drawBitmap(mapImage, 0, 0, getPaint(1));
                if(wundergroundRadarFrameImage != null) {
                    canvas.drawBitmap(wundergroundRadarFrameImage, 0, 0, getPaint(1));
                }
                canvas.drawBitmap(labels, 0, 0, getPaint(1));

                Bitmap mask = getScaledBitmapFromResource(2130837690, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }

                mask = getScaledBitmapFromResource(2130837709, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }
            }
        }
        else if(isWeatherRadarWhiteWatchface()) {
            // The white variant fills the canvas with opaque white first, so transparent areas of
            // the map layer come out white instead of transparent.
            if(!mIsRound) {
                canvas.drawARGB(255, 255, 255, 255);
                canvas.drawBitmap(mapImage, 0, 0, getPaint(1));
                if(wundergroundRadarFrameImage != null) {
                    canvas.drawBitmap(wundergroundRadarFrameImage, 0, 0, getPaint(1));
                }
                canvas.drawBitmap(labels, 0, 0, getPaint(1));

                Bitmap mask = getScaledBitmapFromResource(2130837707, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }

                mask = getScaledBitmapFromResource(2130837706, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }
            }
            else {
                canvas.drawARGB(255, 255, 255, 255);
                canvas.drawBitmap(mapImage, 0, 0, getPaint(1));
                if(wundergroundRadarFrameImage != null) {
                    canvas.drawBitmap(wundergroundRadarFrameImage, 0, 0, getPaint(1));
                }
                canvas.drawBitmap(labels, 0, 0, getPaint(1));

                Bitmap mask = getScaledBitmapFromResource(2130837691, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }

                mask = getScaledBitmapFromResource(2130837709, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }
            }
        }
        else if(isWeatherRadar2Watchface() || isWeatherRadarSatelliteWatchface() || isWeatherRadarTerrainWatchface()) {
            if(!mIsRound) {
                canvas.drawBitmap(mapImage, 0, 0, getPaint(1));
                if(wundergroundRadarFrameImage != null) {
                    canvas.drawBitmap(wundergroundRadarFrameImage, 0, 0, getPaint(1));
                }
                canvas.drawBitmap(mapImage, 0, 0, getPaint(0.5f));
                canvas.drawBitmap(labels, 0, 0, getPaint(1));

                Bitmap mask = getScaledBitmapFromResource(2130837705, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }

                mask = getScaledBitmapFromResource(2130837701, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }
            }
            else {
                canvas.drawBitmap(mapImage, 0, 0, getPaint(1));
                if(wundergroundRadarFrameImage != null) {
                    canvas.drawBitmap(wundergroundRadarFrameImage, 0, 0, getPaint(1));
                }
                canvas.drawBitmap(mapImage, 0, 0, getPaint(0.5f));
                canvas.drawBitmap(labels, 0, 0, getPaint(1));

                Bitmap mask = getScaledBitmapFromResource(2130837691, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }

                mask = getScaledBitmapFromResource(2130837709, mWearableWidth, mWearableHeight);
                if(mask != null) {
                    canvas.drawBitmap(mask, preview.getWidth() - mask.getWidth() >> 1, preview.getHeight() - mask.getHeight() >> 1, getPaint(1));
                    mask.recycle();
                }
            }
        }

        // The asset is created before preview is recycled, because a recycled bitmap's pixels can
        // no longer be read.
        final Asset backgroundAsset = AssetUtils.createAssetFromBitmap(preview);

        if(preview != null) {
            preview.recycle();
        }
        if(mapImage != null) {
            mapImage.recycle();
        }
        if(labels != null) {
            labels.recycle();
        }
        final Asset radarAsset;
        if(wundergroundRadarFrameImage != null) {
            // The radar-only image is the radar at 0.6 alpha (153) over opaque black, so the watch
            // receives a darkened radar frame with no map.
            Bitmap radarImage = Bitmap.createBitmap(mMapWidth, mMapHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(radarImage);
            c.drawARGB(255, 0, 0, 0);

            c.drawBitmap(wundergroundRadarFrameImage, 0, 0, getPaint(0.6f));
            radarAsset = AssetUtils.createAssetFromBitmap(radarImage);
            radarImage.recycle();
            // The cached radar bitmap is recycled here, after both the composed background and the
            // radar image have been drawn from it.
            wundergroundRadarFrameImage.recycle();
            wundergroundRadarFrameImage = null;
        }
        else {
            Bitmap radarImage = Bitmap.createBitmap(mMapWidth, mMapHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(radarImage);
            c.drawARGB(255, 0, 0, 0);
            radarAsset = AssetUtils.createAssetFromBitmap(radarImage);
            radarImage.recycle();
        }

        // send data to wearable
        boolean isDataReceived = false;
        // When backgroundAsset is null nothing is sent, and execution falls through to the
        // ERROR_INTERNAL branch below.
        if(backgroundAsset != null) {
            PutDataMapRequest putDataMapRequest =
                    PutDataMapRequest.create("/image/animated-radar");

            DataMap config = putDataMapRequest.getDataMap();
            config.putString("watchface_name", mWatchface);
            // animationFrame is sent rather than sAnimationFrame, because the static counter has
            // already moved on to the next frame.
            config.putInt("radar_animation_frame", animationFrame);

            // The background is left out for the faces listed in canSendBackgroundAssset, but the
            // radar asset is always included.
            if(canSendBackgroundAssset()) {
                config.putAsset("background_asset", backgroundAsset);
            }

            config.putAsset("radar_asset", radarAsset);

            // connect google api if necessary
            GoogleApiClient googleApiClient = mGoogleApiClient;
            // A client that is missing or not connected is replaced by a new one used only for
            // this call. The new client is stored in mGoogleApiClient, so release() disconnects it.
            if(googleApiClient == null || !googleApiClient.isConnected()) {
                if(mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                }
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext()).addApi(Wearable.API);
                googleApiClient = builder.build();
                mGoogleApiClient = googleApiClient;
                // blockingConnect and the await below both block the calling thread, so execute
                // has to run off the main thread.
                ConnectionResult connectionResult = googleApiClient.blockingConnect();
                // After a failed connect the new client stays in mGoogleApiClient; release finds
                // it there and disconnects it only if it reports being connected.
                if(!connectionResult.isSuccess()) {
                    mIsError = true;
                    mErrorCode = "ERROR_GOOGLE_API_CLIENT";
                    return Boolean.FALSE;
                }
            }

            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            try {
                // await waits for the put to finish, and only a success status sets
                // isDataReceived.
                DataApi.DataItemResult result =
                        Wearable.DataApi.putDataItem(googleApiClient, request).await();
                if(result.getStatus().isSuccess()) {
                    isDataReceived = true;
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            if(!isDataReceived) {
                mIsError = true;
                mErrorCode = "ERROR_WEARABLE_DATA_API";
                return Boolean.FALSE;
            }
        }

        // error
        if(!isDataReceived) {
            mIsError = true;
            mErrorCode = "ERROR_INTERNAL";
        }

        return Boolean.valueOf(isDataReceived);
    }

    /**
     * True unless the face is one of five forecast-style faces, which receive only the radar
     * asset.
     */
    private boolean canSendBackgroundAssset() {
        return ((!isLCDWeatherWatchface()) &&
                (!isHourlyForecastWatchface()) &&
                (!isAnalogWeatherWatchface()) &&
                (!isWeatherForecastWatchface()) &&
                (!isBarChartForecastWatchface()));
    }

    /**
     * Converts a 0..1 fraction to a 0..255 Paint alpha, truncating and then clamping. Example:
     * 0.5f gives 127.5, truncated to 127; 1.2f gives 306, clamped to 255; -0.1f clamps to 0.
     */
    private int setAlpha(float f) {
        int n = (int) (f * 255.0f);
        if (n < 0) {
            n = 0;
        }
        if (n > 255) {
            n = 255;
        }
        return n;
    }

    @Override
    public void release() {
        // After release the field is null, so a later execute builds and connects a fresh client.
        if(mGoogleApiClient != null) {
            try {
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            mGoogleApiClient = null;
        }
    }

    private Context getContext() {
        return mContext;
    }
    private Bitmap getBitmapFromResource(int resourceId) {
        return BitmapFactory.decodeResource(getContext().getResources(), resourceId);
    }
    /**
     * Decodes the resource and scales it to width x height only when both dimensions differ; if
     * either one already matches, the bitmap is returned at its native size. Example: a 320x290
     * bitmap with target 320x320 is not scaled. Returns null when decoding fails, and callers
     * check for that before drawing.
     */
    private Bitmap getScaledBitmapFromResource(int resourceId, int width, int height) {
        Bitmap defBitmap = BitmapFactory.decodeResource(getContext().getResources(), resourceId);
        if(defBitmap != null) {
            if((defBitmap.getWidth() != width) && (defBitmap.getHeight() != height)) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(defBitmap, width, height, true);
                defBitmap.recycle();
                defBitmap = null;

                defBitmap = scaledBitmap;
            }
        }
        return defBitmap;
    }

    /**
     * Creates a new anti-aliased Paint on each call; alpha sets how strongly the drawn bitmap
     * covers what lies beneath it.
     */
    private Paint getPaint(float alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(setAlpha(alpha));
        return paint;
    }


    /**
     * Each name check compares an exact, case-sensitive string against mWatchface.
     */
    private boolean isHourlyForecastWatchface() {
        return mWatchface.equals("HourlyForecastWatchface");
    }
    private boolean isWeatherForecastWatchface() { return mWatchface.equals("WeatherForecastWatchface"); }
    private boolean isWeatherMapWatchface() {
        return mWatchface.equals("WeatherMapWatchface");
    }
    private boolean isWeatherMapSatelliteWatchface() { return mWatchface.equals("WeatherMapSatelliteWatchface"); }
    private boolean isWeatherMapTerrainWatchface() { return mWatchface.equals("WeatherMapTerrainWatchface"); }
    private boolean isWeatherRadarWatchface() { return mWatchface.equals("WeatherRadarWatchface"); }
    private boolean isWeatherRadar2Watchface() { return mWatchface.equals("WeatherRadar2Watchface"); }
    private boolean isWeatherRadarWhiteWatchface() { return mWatchface.equals("WeatherRadarWhiteWatchface"); }
    private boolean isWeatherRadarSatelliteWatchface() { return mWatchface.equals("WeatherRadarSatelliteWatchface"); }
    private boolean isWeatherRadarTerrainWatchface() { return mWatchface.equals("WeatherRadarTerrainWatchface"); }
    private boolean isLCDWeatherWatchface() { return mWatchface.equals("LCDWeatherWatchface"); }
    private boolean isAnalogWeatherWatchface() { return mWatchface.equals("AnalogWeatherWatchface"); }
    private boolean isBarChartForecastWatchface() { return mWatchface.equals("BarChartForecastWatchface"); }

    /**
     * Meaningful after execute returns false; once set, it stays true for the rest of this
     * instance's life.
     */
    public boolean isError() {
        return mIsError;
    }
    /**
     * Starts as "ERROR_INTERNAL" and becomes "NO_ERROR" once execute gets past the in-progress
     * check. Otherwise it holds the code of the latest failure.
     */
    public String getErrorCode() {
        return mErrorCode;
    }
}
