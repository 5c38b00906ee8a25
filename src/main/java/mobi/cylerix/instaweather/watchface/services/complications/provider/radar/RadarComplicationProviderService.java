/*
 * Supplies radar-image complication data. With location permission, each update request starts a
 * RadarComplicationRunnable that gets the screen size and roundness and reports back through the
 * IRadarComplication callbacks on this service. Without permission, an error message is shown
 * right away. A finished task publishes its bitmap as a large image with a tap action; any other
 * outcome publishes no data.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.radar;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;

import mobi.cylerix.instaweather.watchface.services.complications.provider.CustomComplicationProviderService;
import mobi.cylerix.instaweather.watchface.services.complications.provider.IRadarComplication;
import mobi.cylerix.instaweather.watchface.services.complications.provider.runnable.RadarComplicationRunnable;

public class RadarComplicationProviderService extends CustomComplicationProviderService implements IRadarComplication {
    private static final String TAG = "RadarComplicationProviderService";

    @Override
    public void onComplicationUpdate(int complicationId, int dataType, ComplicationManager complicationManager) {
        super.onComplicationUpdate(complicationId, dataType, complicationManager);

        if (hasLocationPermissionGranted()) {
            Configuration configuration = this.getResources().getConfiguration();
            // This service is passed as the callback target, so the runnable's outcome arrives in
            // the two methods below with the same id, type and manager.
            run(new RadarComplicationRunnable(
                    this.getApplicationContext(),
                    complicationId,
                    dataType,
                    complicationManager,
                    this,
                    getScreenWidth(),
                    getScreenHeight(),
                    configuration.isScreenRound()));
        } else {
            setComplicationErrorMessage(complicationId, dataType, complicationManager, "--", 1);
        }
    }

    @Override
    public void onRadarComplicationBackgroundTaskComplete(int complicationId, int dataType, ComplicationManager complicationManager, Bitmap radarBitmap) {
        // An image is published only when the slot asked for a large image and a bitmap was
        // produced. Any other type, or a null bitmap, clears the slot with no data so it does not
        // keep stale content.
        if (dataType == ComplicationData.TYPE_LARGE_IMAGE && radarBitmap != null) {
            ComplicationData.Builder builder = new ComplicationData.Builder(ComplicationData.TYPE_LARGE_IMAGE);
            builder.setLargeImage(Icon.createWithBitmap(radarBitmap));
            builder.setTapAction(getTapAction(dataType));
            ComplicationData complicationData = builder.build();
            complicationManager.updateComplicationData(complicationId, complicationData);
        } else {
            ComplicationData complicationData = new ComplicationData.Builder(ComplicationData.TYPE_NO_DATA).build();
            complicationManager.updateComplicationData(complicationId, complicationData);
        }
    }

    @Override
    public void onRadarComplicationBackgroundTaskError(int complicationId, int dataType, ComplicationManager complicationManager, int errorCode) {
        // The error code is not inspected; every failure shows the same empty state.
        ComplicationData complicationData = new ComplicationData.Builder(ComplicationData.TYPE_NO_DATA).build();
        complicationManager.updateComplicationData(complicationId, complicationData);
    }
}
