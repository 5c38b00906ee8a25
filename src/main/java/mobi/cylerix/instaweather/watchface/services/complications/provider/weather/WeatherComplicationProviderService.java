/*
 * Feeds weather data to watch face complications. On each update it makes sure StorageCache is
 * initialised. With location permission it shows "UPDATING" and hands the work to a
 * WeatherComplicationRunnable, along with the cache age and distance limits; without permission it
 * shows an error. The runnable reports back through the IWeatherComplication callbacks. On
 * success, setComplicationUpdated builds data for the slot's complication type from the
 * WeatherModel and that complication's settings; on failure it shows an error with the runnable's
 * code.
 */
package mobi.cylerix.instaweather.watchface.services.complications.provider.weather;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationText;

import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.utils.StorageCache;
import mobi.cylerix.instaweather.watchface.common.utils.WeatherIconUtils;
import mobi.cylerix.instaweather.watchface.services.complications.provider.CustomComplicationProviderService;
import mobi.cylerix.instaweather.watchface.services.complications.provider.IWeatherComplication;
import mobi.cylerix.instaweather.watchface.services.complications.provider.runnable.WeatherComplicationRunnable;
import mobi.cylerix.instaweather.watchface.utils.WeatherBackgroundUtils;

public class WeatherComplicationProviderService extends CustomComplicationProviderService implements IWeatherComplication {

    private static final String TAG = "WCPS";

    /**
     * Resource-name prefixes passed to WeatherIconUtils: condition icons for temperature, and
     * direction icons for wind.
     */
    private static final String TEMPERATURE_ICON_SET = "svg_mini_white_";
    private static final String WIND_ICON_SET = "svg_meteogram_";

    private static final int KM = 1000;
    private static final String DEGREE = "°";

    private static final long MINUTE = 60 * 1000L;

    /**
     * Limits handed to every WeatherComplicationRunnable: 25 * 60,000 = 1,500,000 ms, and 2 * 1000
     * = 2000 for distance.
     */
    private long mValidCacheTime = 25 * MINUTE;
    private int mValidCacheDistance = 2 * KM;

    /**
     * onComplicationUpdate repeats this initialisation when it is missing, so either entry point
     * leaves the cache ready before any runnable starts.
     */
    @Override
    public void onComplicationActivated(int complicationId, int complicationType, ComplicationManager complicationManager) {
        super.onComplicationActivated(complicationId, complicationType, complicationManager);
        StorageCache.initializeWithContext(getApplicationContext());
    }
    @Override
    public void onComplicationUpdate(int complicationId, int complicationType, ComplicationManager complicationManager) {
        super.onComplicationUpdate(complicationId, complicationType, complicationManager);
        if (!StorageCache.isInitializedWithContext()) {
            StorageCache.initializeWithContext(getApplicationContext());
        }
        // Without permission no work starts, and the slot gets "--" with error code 1. The config
        // activity's update request runs this path again after a grant.
        if (hasLocationPermissionGranted()) {
            // The placeholder appears only for short and long text slots (see
            // setComplicationMessage); other types get nothing until a callback arrives.
            setComplicationMessage(complicationId, complicationType, complicationManager, "UPDATING");
            run(new WeatherComplicationRunnable(getApplicationContext(), complicationId, complicationType, complicationManager, this, mValidCacheTime, mValidCacheDistance));
        } else {
            setComplicationErrorMessage(complicationId, complicationType, complicationManager, "--", 1);
        }
    }
    @Override
    public void onComplicationDeactivated(int complicationId) {
        super.onComplicationDeactivated(complicationId);
    }

    /**
     * The callbacks pass along the settings snapshot the runnable used, so the display matches
     * that run's data type and units.
     */
    @Override
    public void onWeatherComplicationBackgroundTaskComplete(int complicationId, int complicationType, ComplicationManager complicationManager, WeatherModel weather, WeatherComplicationSettingsVO weatherSettings) {
        setComplicationUpdated(complicationId, complicationType, complicationManager, weather, weatherSettings);
    }
    @Override
    public void onWeatherComplicationBackgroundTaskError(int complicationId, int complicationType, ComplicationManager complicationManager, int errorCode) {
        setComplicationErrorMessage(complicationId, complicationType, complicationManager, "ERROR", errorCode);
    }

    /**
     * Data is built only for text types with non-null text; for any other case nothing is sent.
     */
    private void setComplicationMessage(int complicationId, int complicationType, ComplicationManager complicationManager, String text) {
        ComplicationData.Builder complicationDataBuilder = null;
        switch (complicationType) {
            case ComplicationData.TYPE_SHORT_TEXT: {
                if (text != null) {
                    complicationDataBuilder = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT);
                    complicationDataBuilder.setShortText(ComplicationText.plainText(text));
                }
                break;
            }
            case ComplicationData.TYPE_LONG_TEXT: {
                if (text != null) {
                    complicationDataBuilder = new ComplicationData.Builder(ComplicationData.TYPE_LONG_TEXT);
                    complicationDataBuilder.setLongText(ComplicationText.plainText(text));
                }
                break;
            }
        }
        if (complicationDataBuilder != null) {
            complicationDataBuilder.setTapAction(getTapAction(complicationType));
            complicationManager.updateComplicationData(complicationId, complicationDataBuilder.build());
        }
    }
    /**
     * A null weather model sends TYPE_NO_DATA. Otherwise a builder exists only when the slot type
     * has content: no data, ranged value and no permission types, an icon lookup of 0, or missing
     * text leave it null, and no update is sent.
     */
    private void setComplicationUpdated(int complicationId, int complicationType, ComplicationManager complicationManager, WeatherModel weather, WeatherComplicationSettingsVO weatherSettings) {
        Context context = getApplicationContext();
        ComplicationData.Builder complicationDataBuilder = null;
        Icon icon = null;
        String text = null;
        String title = null;
        int imageResource = 0;
        if (weather == null) {
            // The builder stays null on this path, so the final block does not send a second
            // update.
            complicationManager.updateComplicationData(complicationId, new ComplicationData.Builder(ComplicationData.TYPE_NO_DATA).build());
        } else {
            switch (complicationType) {
                case ComplicationData.TYPE_NO_DATA: {
                    break;
                }

                case ComplicationData.TYPE_ICON: {
                    if (weather != null) {
                        if (weatherSettings.isDataType_Temperature()) {
                            imageResource = WeatherIconUtils.getWeatherIconImageResource(context, TEMPERATURE_ICON_SET, weather.getWeatherIcon());
                        } else if (weatherSettings.isDataType_WindSpeed()) {
                            imageResource = WeatherIconUtils.getWindIconImageResource(context, WIND_ICON_SET, weather.getWindDirFromWindDegrees());
                        }
                    }
                    // A resource id of 0 means no icon was found; only positive ids are turned
                    // into an Icon.
                    if (imageResource > 0) {
                        icon = Icon.createWithResource(context, imageResource);
                    }
                    if (icon != null) {
                        complicationDataBuilder = new ComplicationData.Builder(ComplicationData.TYPE_ICON);
                        complicationDataBuilder.setIcon(icon);
                    }
                    break;
                }

                case ComplicationData.TYPE_LARGE_IMAGE: {
                    if (weather != null) {
                        if (weatherSettings.isDataType_Temperature()) {
                            imageResource = WeatherBackgroundUtils.getWeatherBackgroundImageResource(weather.getWeatherIcon());
                        } else if (weatherSettings.isDataType_WindSpeed()) {
                            // The wind background always uses the Beaufort speed, whatever unit
                            // the user picked, so the image follows wind force rather than the
                            // display unit.
                            imageResource = WeatherBackgroundUtils.getWindBackgroundImageResource(getApplicationContext(), weather.getWindSpeed("BF"));
                        }
                    }
                    if (imageResource > 0) {
                        icon = Icon.createWithResource(context, imageResource);
                    }
                    if (icon != null) {
                        complicationDataBuilder = new ComplicationData.Builder(ComplicationData.TYPE_LARGE_IMAGE);
                        complicationDataBuilder.setLargeImage(icon);
                    }
                    break;
                }

                case ComplicationData.TYPE_RANGED_VALUE: {
                    break;
                }

                case ComplicationData.TYPE_NO_PERMISSION: {
                    break;
                }

                case ComplicationData.TYPE_SHORT_TEXT: {
                    if (weather != null) {
                        if (weatherSettings.isDataType_Temperature()) {
                            boolean units = weatherSettings.isTemperatureUnitsMetric();
                            // The suffix is "°C" when metric and "°F" otherwise, and the
                            // temperature is rounded, so 21.6 metric shows as "22°C".
                            String unit = new StringBuilder().append(DEGREE).append(units ? "C" : "F").toString();
                            imageResource = WeatherIconUtils.getWeatherIconImageResource(context, TEMPERATURE_ICON_SET, weather.getWeatherIcon());
                            text = new StringBuilder()
                                    .append(Math.round(weather.getTemperature(units)))
                                    .append(unit)
                                    .toString();
                        } else if (weatherSettings.isDataType_WindSpeed()) {
                            String unit = weatherSettings.getWindSpeedUnits();
                            imageResource = WeatherIconUtils.getWindIconImageResource(context, WIND_ICON_SET, weather.getWindDirFromWindDegrees());
                            // The text is the speed alone, or speed»gust when a gust is available
                            // and higher. For example, speed 12 and gust 18 in "kts" give
                            // "12»18kts", while gust 10 gives "12kts". An unavailable speed leaves
                            // the text null, so no data is sent even if an icon was found.
                            int windSpeed = weather.getWindSpeed(unit);
                            int windGust = weather.getWindGust(unit);
                            if (!WeatherModel.isValueNotAvailable(windSpeed)) {
                                if (WeatherModel.isValueNotAvailable(windGust)) {
                                    text = new StringBuilder().append(windSpeed).append(unit).toString();
                                } else if (windGust > windSpeed) {
                                    text = new StringBuilder().append(windSpeed).append("\u00bb").append(windGust).append(unit).toString();
                                } else {
                                    text = new StringBuilder().append(windSpeed).append(unit).toString();
                                }
                            } else {
                                text = null;
                            }
                        }
                    }
                    // The icon is attached only when text exists; an icon alone produces no
                    // short-text data.
                    if (imageResource > 0) {
                        icon = Icon.createWithResource(context, imageResource);
                    }
                    if (text != null) {
                        complicationDataBuilder = new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT);
                        complicationDataBuilder.setShortText(ComplicationText.plainText(text));
                        if (icon != null) {
                            complicationDataBuilder.setIcon(icon);
                        }
                    }
                    break;
                }

                case ComplicationData.TYPE_LONG_TEXT: {
                    if (weather != null) {
                        if (weatherSettings.isDataType_Temperature()) {
                            boolean units = weatherSettings.isTemperatureUnitsMetric();
                            String unit = new StringBuilder().append(DEGREE).append(units ? "C" : "F").toString();
                            String temperatureMax = new StringBuilder().append(Math.round(weather.getTemperatureMax(units))).append(unit).toString();
                            String temperatureMin = new StringBuilder().append(Math.round(weather.getTemperatureMin(units))).append(unit).toString();
                            String temperature = new StringBuilder().append(Math.round(weather.getTemperature(units))).append(unit).toString();
                            imageResource = WeatherIconUtils.getWeatherIconImageResource(context, TEMPERATURE_ICON_SET, weather.getWeatherIcon());
                            // Order is minimum, current, maximum, for example "14°C / 18°C /
                            // 22°C", with the weather description as the title.
                            text = new StringBuilder()
                                    .append(temperatureMin)
                                    .append(" / ")
                                    .append(temperature)
                                    .append(" / ")
                                    .append(temperatureMax)
                                    .toString();
                            title = weather.getWeather();
                        } else if (weatherSettings.isDataType_WindSpeed()) {
                            // Same speed and gust rules as the short-text case, with the wind
                            // direction from getWindDir as the title.
                            String unit = weatherSettings.getWindSpeedUnits();
                            imageResource = WeatherIconUtils.getWindIconImageResource(context, WIND_ICON_SET, weather.getWindDirFromWindDegrees());
                            int windSpeed = weather.getWindSpeed(unit);
                            int windGust = weather.getWindGust(unit);
                            if (!WeatherModel.isValueNotAvailable(windSpeed)) {
                                if (WeatherModel.isValueNotAvailable(windGust)) {
                                    text = new StringBuilder().append(windSpeed).append(unit).toString();
                                } else if (windGust > windSpeed) {
                                    text = new StringBuilder().append(windSpeed).append("\u00bb").append(windGust).append(unit).toString();
                                } else {
                                    text = new StringBuilder().append(windSpeed).append(unit).toString();
                                }
                            } else {
                                text = null;
                            }
                            title = weather.getWindDir();
                        }
                    }
                    if (imageResource > 0) {
                        icon = Icon.createWithResource(context, imageResource);
                    }
                    if (text != null) {
                        complicationDataBuilder = new ComplicationData.Builder(ComplicationData.TYPE_LONG_TEXT);
                        complicationDataBuilder.setLongText(ComplicationText.plainText(text));
                        if (title != null) {
                            complicationDataBuilder.setLongTitle(ComplicationText.plainText(title));
                        }
                        if (icon != null) {
                            complicationDataBuilder.setIcon(icon);
                        }
                    }
                    break;
                }
            }
        }
        // Every built data object gets the base class tap action for its type before it is sent.
        if (complicationDataBuilder != null) {
            complicationDataBuilder.setTapAction(getTapAction(complicationType));
            complicationManager.updateComplicationData(complicationId, complicationDataBuilder.build());
        }
    }
}
