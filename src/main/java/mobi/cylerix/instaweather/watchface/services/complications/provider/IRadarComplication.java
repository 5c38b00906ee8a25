/*
 * Callback contract for a background radar image task: completion delivers a Bitmap along with the
 * complication id, type and manager needed to publish it, and failure delivers an error code
 * instead.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

import android.graphics.Bitmap;
import android.support.wearable.complications.ComplicationManager;

public interface IRadarComplication {

    void onRadarComplicationBackgroundTaskComplete(int complicationId, int ablumArtType,
                                                   ComplicationManager complicationManager,
                                                   Bitmap albumArt);

    void onRadarComplicationBackgroundTaskError(int complicationId, int albumArtType,
                                                   ComplicationManager complicationManager, int errorCode);
}
