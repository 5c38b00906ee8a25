/*
 * Callback contract for a background weather task: completion hands over a WeatherModel and
 * WeatherComplicationSettingsVO together with the complication id, type and manager used to
 * publish data, and failure passes an error code instead.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider;

import android.support.wearable.complications.ComplicationManager;

import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.services.complications.provider.weather.WeatherComplicationSettingsVO;

public interface IWeatherComplication {

    void onWeatherComplicationBackgroundTaskComplete(int id, int type, ComplicationManager manager,
                                                     WeatherModel model, WeatherComplicationSettingsVO vo);
    void onWeatherComplicationBackgroundTaskError(int id, int type, ComplicationManager manager, int code);
}
