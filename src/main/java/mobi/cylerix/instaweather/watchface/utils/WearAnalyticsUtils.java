/*
 * Asks WearWorkerIntentService to record watch face creation or destruction by sending it an
 * intent. Each intent carries a fixed action string plus the watch face name, and creation also
 * adds the screen shape and model.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.content.Context;
import android.content.Intent;

import mobi.cylerix.instaweather.watchface.services.WearWorkerIntentService;

public final class WearAnalyticsUtils {

    public static void sendCreateWatchFaceAnalitycs (Context context,
                                                     String watchfaceName,
                                                     boolean isRound,
                                                     String watchModel) {

        // Sends nothing when the context or name is null; a null watchModel is still passed along.
        if ((context != null) && (watchfaceName != null)) {

            Intent intent = new Intent(context, WearWorkerIntentService.class);
            intent.setAction("WatchfaceActivity.INTENT_ACTION_CREATE_WATCHFACE");
            intent.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME", watchfaceName);
            intent.putExtra("WatchfaceActivity.INTENT_EXTRA_IS_WATCH_ROUND", isRound);
            intent.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCH_MODEL", watchModel);
            // Delivered through startService, so the service does the work off this caller.
            context.startService(intent);
        }
    }

    public static void sendDestroyWatchFaceAnalitycs (Context context,
                                                      String watchfaceName) {

        // Same null rule as creation; this intent carries only the name.
        if ((context != null) && (watchfaceName != null)) {

            Intent intent = new Intent(context, WearWorkerIntentService.class);
            intent.setAction("WatchfaceActivity.INTENT_ACTION_DESTROY_WATCHFACE");
            intent.putExtra("WatchfaceActivity.INTENT_EXTRA_WATCHFACE_NAME", watchfaceName);
            context.startService(intent);
        }
    }
}
