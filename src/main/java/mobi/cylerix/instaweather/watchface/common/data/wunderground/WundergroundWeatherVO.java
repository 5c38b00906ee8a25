/*
 * Holds one parsed weather response: location, current observation, daily and hourly forecasts,
 * moon and sun phase, alerts, history and tide. It is built either from a JSON object or from a
 * Parcel. The JSON constructor fills each part only when its key is present, and stops early with
 * the error flag set when the response reports an error. The offline getters first ask
 * getOfflineForecastType which stored block covers the present clock time, measured from the
 * observation time. They then read the matching observation, hourly entry or daily entry, most of
 * them falling back from hourly to daily, and return Integer.MAX_VALUE or "-" when nothing
 * applies. writeToParcel and readFromParcel must keep the same field order, tagged by a leading
 * version number.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable value object in which every section field stays null when its JSON key was absent, so
 * callers test for null or use the has* helpers before reading a section.
 */
public class WundergroundWeatherVO implements Parcelable {

    /**
     * Result codes of getOfflineForecastType that every offline getter branches on; NONE (-1)
     * means no stored block covers the present time.
     */
    public static final int FORECAST_TYPE_CURRENT_OBSERVATION = 0;
    public static final int FORECAST_TYPE_HOURLY = 1;
    public static final int FORECAST_TYPE_SIMPLE = 2;
    public static final int FORECAST_TYPE_NONE = -1;

    /**
     * Set when the JSON response carried an error object, or when reading a Parcel ran out of
     * memory; while set, hasOfflineWeather reports false.
     */
    private boolean hasErrors = false;
    private LocationVO location;
    private CurrentObservationVO current_observation;
    private ForecastVO forecast;
    private HourlyForecastVO hourly_forecast;
    private MoonPhaseVO moon_phase;
    private SunPhaseVO sun_phase;
    private AlertsVO alerts;
    private HistoryVO history;
    private TideVO tide;
    /**
     * Observation time copied out of current_observation at parse time and written to the Parcel
     * as epoch milliseconds; null means no observation, and getCurrentObservationTime then falls
     * back to the present time.
     */
    private Date mCurrentObservationTime;

    /**
     * Parcel layout number written first by writeToParcel; it is the only layout for which
     * readFromParcel also reads the tide block.
     */
    private static final int VERSION = 5;
    /**
     * Milliseconds in a day and in an hour, multiplied by entry counts to build the forecast
     * windows, e.g. 3 days give 3 * 86400000 = 259200000 ms.
     */
    private static final int DAY = 86400000;
    private static final int HOUR = 3600000;

    /**
     * Used only by CREATOR; all state comes from readFromParcel.
     */
    private WundergroundWeatherVO(Parcel in) {
        readFromParcel(in);
    }

    /**
     * A null object yields an empty instance with the error flag cleared; historyDays is passed
     * only to HistoryVO.
     */
    public WundergroundWeatherVO(JSONObject jSonObject, int historyDays) throws JSONException {
        if (jSonObject == null) return;

        // An error inside response short-circuits parsing, so an errored instance has every
        // section null and no observation time.
        if (jSonObject.has("response")) {
            JSONObject responseObject = jSonObject.getJSONObject("response");
            if (responseObject.has("error")) {
                hasErrors = true;
                return;
            }
        }

        if (jSonObject.has("location")) {
            location = new LocationVO(jSonObject.getJSONObject("location"));
        }

        if (jSonObject.has("current_observation")) {
            current_observation = new CurrentObservationVO(jSonObject.getJSONObject("current_observation"));
            // The observation time is kept separately because the offline windows are measured
            // from it rather than from the device clock.
            mCurrentObservationTime = current_observation.getLocalTime();
        }

        if (jSonObject.has("forecast")) {
            forecast = new ForecastVO(jSonObject.getJSONObject("forecast"));
        }

        // hourly_forecast and alerts are read as JSON arrays while the other sections are objects;
        // a mismatched type makes getJSONArray or getJSONObject throw JSONException out of the
        // constructor.
        if (jSonObject.has("hourly_forecast")) {
            hourly_forecast = new HourlyForecastVO(jSonObject.getJSONArray("hourly_forecast"));
        }

        if (jSonObject.has("moon_phase")) {
            moon_phase = new MoonPhaseVO(jSonObject.getJSONObject("moon_phase"));
        }

        if (jSonObject.has("sun_phase")) {
            sun_phase = new SunPhaseVO(jSonObject.getJSONObject("sun_phase"));
        }

        if (jSonObject.has("alerts")) {
            alerts = new AlertsVO(jSonObject.getJSONArray("alerts"));
        }

        if (jSonObject.has("history")) {
            history = new HistoryVO(jSonObject.getJSONObject("history"), historyDays);
        }

        if (jSonObject.has("tide")) {
            tide = new TideVO(jSonObject.getJSONObject("tide"));
        }
    }

    /**
     * True only when the key exists and its string form is not blank, e.g. "  " gives false, so
     * the numeric helpers skip it and return 0.
     */
    public static boolean hasValue(JSONObject jsonObject, String key) throws JSONException{
        return jsonObject.has(key) && !jsonObject.getString(key).trim().equals("");
    }

    /**
     * Parses an integer field: missing or blank gives 0, "--" or "-" gives Integer.MAX_VALUE as a
     * no-data marker, and the placeholders -9999 and -999 become 0. Parse errors are caught and
     * printed, leaving 0, so "abc" returns 0 while " 12 " returns 12.
     */
    public static int getIntFromString(JSONObject jsonObject, String key) throws JSONException {
        String value;
        int result = 0;

        if(hasValue(jsonObject, key)) {
            try{
                value = jsonObject.getString(key);
                if( value == null || value == "null"){
                    result = 0;
                } else if(value.equals("--") || value.equals("-")) {
                    // The dash marker returns at once and so skips the placeholder check below.
                    return Integer.MAX_VALUE;
                } else {
                    result = Integer.parseInt(value.trim());
                }
                // Placeholder readings are reported as 0 instead of being passed through, e.g.
                // "-9999" returns 0.
                if( result == -9999 || result == -999){
                    result = 0;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same parsing as getIntFromString, but -9999 and -999 are kept as they are, so "-999" returns
     * -999.
     */
    public static int getIntFromStringNoFixValue(JSONObject jsonObject, String key) throws JSONException {
        String value;
        int result = 0;

        if(hasValue(jsonObject, key)) {
            try{
                value = jsonObject.getString(key);
                if( value == null || value == "null"){
                    result = 0;
                } else if(value.equals("--") || value.equals("-")) {
                    return Integer.MAX_VALUE;
                } else {
                    result = Integer.parseInt(value.trim());
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Parses a decimal field and rounds it to the nearest whole number. For example "12.6" gives
     * 13.0, and "-999.4" counts as a placeholder and gives 0. A dash marker gives
     * Integer.MAX_VALUE without rounding.
     */
    public static double getDoubleFromString(JSONObject jsonObject, String key) throws JSONException {
        String value;
        double result = 0;

        if(hasValue(jsonObject, key)) {
            try{
                value = jsonObject.getString(key);
                if(value == null || value == "null" ){
                    result = 0;
                } else if(value.equals("--") || value.equals("-")) {
                    // Integer.MAX_VALUE widened to double is 2147483647.0, the same no-data value
                    // the offline getters compare against.
                    return Integer.MAX_VALUE;
                } else {
                    result = Double.parseDouble(value.trim());
                }

                // The cast truncates toward zero, so any value from -999.99 to -999.0, and
                // likewise just above -10000, counts as a placeholder.
                if((int)result == -9999 || (int)result == -999){
                    result = 0;
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Math.round returns a long that is widened back to double, so 2.5 becomes 3.0 and -2.5
        // becomes -2.0.
        return (double) Math.round(result);
    }

    /**
     * Same parsing and placeholder handling as getDoubleFromString without the final rounding, so
     * "3.47" returns 3.47.
     */
    public static double getDoubleFromStringNoRound(JSONObject jsonObject, String key) throws JSONException {
        String value;
        double result = 0;

        if(hasValue(jsonObject, key)) {
            try{
                value = jsonObject.getString(key);
                if(value == null || value == "null" ){
                    result = 0;
                } else if(value.equals("--") || value.equals("-")) {
                    return Integer.MAX_VALUE;
                } else {
                    result = Double.parseDouble(value.trim());
                }

                if((int)result == -9999 || (int)result == -999){
                    result = 0;
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }


    public LocationVO getLocation() {
        return location;
    }

    public CurrentObservationVO getCurrentObservation() {
        return current_observation;
    }

    public ForecastVO getForecast() {
        return forecast;
    }

    public HourlyForecastVO getHourlyForecast() {
        return hourly_forecast;
    }

    public MoonPhaseVO getMoonPhase() {
        return moon_phase;
    }

    public SunPhaseVO getSunPhase() {
        return sun_phase;
    }

    public AlertsVO getAlerts() {
        return alerts;
    }

    public HistoryVO getHistory() {
        return history;
    }

    public TideVO getTide() {
        return tide;
    }

    public boolean hasErrors() {
        return hasErrors;
    }

    public boolean hasHistory() {
        return history != null;
    }

    /**
     * A tide block counts only when it actually holds tide data, unlike the other has* checks
     * which test presence alone.
     */
    public boolean hasTide() {
        return tide != null && tide.hasTideData();
    }

    public boolean hasSunPhase() {
        return sun_phase != null;
    }

    public boolean hasForecast() {
        return forecast != null;
    }

    /**
     * Returns a fresh Calendar on each call, so callers may change it. Without an observation time
     * it holds the present time, which makes the forecast windows start from now and isCurrentDay
     * return true.
     */
    public Calendar getCurrentObservationTime() {
        Calendar c = Calendar.getInstance();
        if (mCurrentObservationTime != null) {
            c.setTime(mCurrentObservationTime);
        }

        return c;
    }

    /**
     * Single source of the present time for the offline getters and isCurrentDay, in the default
     * time zone.
     */
    private Calendar getTodayTime() {
        return Calendar.getInstance();
    }

    /**
     * Checks if usable weather data is available for the current time
     * @return true if data has no errors and a forecast type covers the current time
     */
    public boolean hasOfflineWeather() {

        return !hasErrors() && getOfflineForecastType() != FORECAST_TYPE_NONE;
    }

    /**
     * Picks which stored data covers the current time: hourly forecast while within its hours
     * after the observation, then the daily forecast while within its days, otherwise none.
     */
    public int getOfflineForecastType() {
        Calendar todayCalendar = getTodayTime();
        Calendar currentObservationCalendar = getCurrentObservationTime();

        // The hourly window adds one hour per hourly entry to the observation time, e.g. 36
        // entries after a 10:00 observation end at 22:00 the next day; with no hourly data the
        // window ends at the observation itself.
        int hourlyForecastDays = (hourly_forecast != null && hourly_forecast.hasForecast()) ? hourly_forecast.getForecast().size() : 0;
        Calendar hourForecastDays = Calendar.getInstance();
        hourForecastDays.setTimeInMillis(currentObservationCalendar.getTimeInMillis() + hourlyForecastDays * HOUR);

        // The daily window adds one day per daily entry, e.g. 4 entries after a 10:00 observation
        // end at 10:00 four days later.
        int simpleForecastDays = (forecast != null && forecast.getSimpleForecast() != null && forecast.getSimpleForecast().hasForecast()) ? forecast.getSimpleForecast().getForecast().size() : 0;
        Calendar dayForecastDays = Calendar.getInstance();
        dayForecastDays.setTimeInMillis(currentObservationCalendar.getTimeInMillis() + simpleForecastDays * DAY);

        // Returns NONE when today's day of month is earlier than the observation's and the month
        // and year are not later, e.g. today on the 3rd with an observation on the 5th of the same
        // month.
        if (todayCalendar.get(Calendar.DAY_OF_MONTH) < currentObservationCalendar.get(Calendar.DAY_OF_MONTH) &&
                todayCalendar.get(Calendar.MONTH) <= currentObservationCalendar.get(Calendar.MONTH) &&
                todayCalendar.get(Calendar.YEAR) <= currentObservationCalendar.get(Calendar.YEAR)) {
            return FORECAST_TYPE_NONE;
        }

        // Checked before the daily window, so a time inside both windows picks hourly, and any
        // time before the observation that passed the check above also lands here.
        if (todayCalendar.getTimeInMillis() <= hourForecastDays.getTimeInMillis()) {
            return FORECAST_TYPE_HOURLY;
        }

        // Reached only after the hourly window has passed, and the daily end is exclusive. E.g.
        // two days after the observation, with 36 hours and 4 days stored, this gives SIMPLE.
        if (todayCalendar.getTimeInMillis() > hourForecastDays.getTimeInMillis() &&
                todayCalendar.getTimeInMillis() < dayForecastDays.getTimeInMillis()) {
            return FORECAST_TYPE_SIMPLE;
        }

        // Past both windows, e.g. five days after the observation with 4 days stored, or no
        // forecast data at all once the observation instant has passed.
        return FORECAST_TYPE_NONE;
    }

    /**
     * Falls from hourly to daily when no hourly entry matches the current hour, and returns
     * Integer.MAX_VALUE when neither gives a value. Units follow MobileSettings.isTemperatureUnitsMetric().
     */
    public double getOfflineTemperatureMax() {
        Calendar todayCalendar = getTodayTime();
        // The type drives a cascade in which each stage either returns a value or hands over to
        // the next type, so later stages run only when earlier ones found nothing.
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return MobileSettings.isTemperatureUnitsMetric() ? current_observation.getTempC() : current_observation.getTempF();
            } else {
                // Without an observation the hourly stage is tried next.
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                // getForecastForHour looks up the entry for the present hour; a null result moves
                // on to the daily high.
                HourlyForecastHourVO hmax = hourly_forecast.getForecastForHour(todayCalendar);
                if (hmax != null) {
                    return MobileSettings.isTemperatureUnitsMetric() ? hmax.getTempMetric() : hmax.getTempEnglish();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return MobileSettings.isTemperatureUnitsMetric() ? sfd.getHighC() : sfd.getHighF();
                    }
                }
            }
        }

        // Integer.MAX_VALUE is the no-data marker for the numeric offline getters, also returned
        // straight away when the type is NONE.
        return Integer.MAX_VALUE;
    }

    /**
     * Same cascade as getOfflineTemperatureMax, but the daily stage returns the day's low; the
     * observation and hourly stages return the single temperature for that time.
     */
    public double getOfflineTemperatureMin() {

        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return MobileSettings.isTemperatureUnitsMetric() ? current_observation.getTempC() : current_observation.getTempF();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO hmin = hourly_forecast.getForecastForHour(todayCalendar);
                if (hmin != null) {
                    return MobileSettings.isTemperatureUnitsMetric() ? hmin.getTempMetric() : hmin.getTempEnglish();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return MobileSettings.isTemperatureUnitsMetric() ? sfd.getLowC() : sfd.getLowF();
                    }
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Same cascade as the other temperature getters; when only the daily stage applies, the day's
     * high stands in for the temperature.
     */
    public double getOfflineTemperature() {

        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return MobileSettings.isTemperatureUnitsMetric() ? current_observation.getTempC() : current_observation.getTempF();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO hmin = hourly_forecast.getForecastForHour(todayCalendar);
                if (hmin != null) {
                    return MobileSettings.isTemperatureUnitsMetric() ? hmin.getTempMetric() : hmin.getTempEnglish();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return MobileSettings.isTemperatureUnitsMetric() ? sfd.getHighC() : sfd.getHighF();
                    }
                }
            }
        }
        return Integer.MAX_VALUE;

    }

    /**
     * Get wind gust
     * @return wind gust in miles or kilometers per hour or int.MAX if not valid.
     */
    public int getOfflineWindGust() {
        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        // Gust is read only from the current observation, and only for the current or hourly type.
        // The daily type or a missing observation gives Integer.MAX_VALUE. Units follow the
        // distance setting, and the int cast drops any fraction.
        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION || forecastType == FORECAST_TYPE_HOURLY) {
            if (current_observation != null) {
                return MobileSettings.isDistanceUnitsMetric() ? (int) current_observation.getWindGustKph() : (int) current_observation.getWindGustMph();
            }
        }

        return Integer.MAX_VALUE;
    }
    
    /**
     * Get wind degrees
     * @return wind direction in degrees or int.MAX if not valid.
     */
    public int getOfflineWindDegrees() {

        Calendar todayCalendar = getTodayTime();
        // Cascades from the observation's degrees to the hourly entry's direction degrees and then
        // to the day's average direction, ending at Integer.MAX_VALUE when none applies.
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return current_observation.getWindDegrees();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO h = hourly_forecast.getForecastForHour(todayCalendar);
                if (h != null) {
                    return h.getWdirDegrees();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return sfd.getAveWindDegrees();
                    }
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Get pressure of weather
     */
    public int getOfflinePressure() {

        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        // Pressure comes only from the current observation, for the current or hourly type. The
        // unit choice reads the temperature-units setting: millibars when metric, inches
        // otherwise. The int cast drops the fraction, so 29.92 inches gives 29.
        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION || forecastType == FORECAST_TYPE_HOURLY) {
            if (current_observation != null) {
                return MobileSettings.isTemperatureUnitsMetric() ? (int) current_observation.getPressureMb() : (int) current_observation.getPressureIn();
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Has only observation and hourly stages, so the daily or none type, or an hour with no
     * matching entry, gives Integer.MAX_VALUE.
     */
    public double getOfflineUV() {

        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return current_observation.getUV();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO h = hourly_forecast.getForecastForHour(todayCalendar);
                if (h != null) {
                    return h.getUV();
                }
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Get wind speed
     * @return wind speed in miles or kilometers per hour or int.MAX if not valid.
     */
    public double getOfflineWindSpeed() {
        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        // Wind speed units follow the distance setting at every stage: kph when metric, mph
        // otherwise.
        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return MobileSettings.isDistanceUnitsMetric() ? current_observation.getWindKph() : current_observation.getWindMph();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO h = hourly_forecast.getForecastForHour(todayCalendar);
                if (h != null) {
                    return MobileSettings.isDistanceUnitsMetric() ? h.getWspdMetric() : h.getWspdEnglish();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        // The daily fallback uses the day's average wind speed.
        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return MobileSettings.isDistanceUnitsMetric() ? sfd.getAveWindKph() : sfd.getAveWindMph();
                    }
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Get precipitation rate
     * @return rate in inches or millimeters  or int.MAX if not valid.
     */
    public double getOfflinePrecip() {
        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                // The observation stage gives today's precipitation so far, the hourly stage the
                // hour's qpf value and the daily stage the all-day qpf, in millimeters when
                // distance units are metric.
                return MobileSettings.isDistanceUnitsMetric() ? current_observation.getPrecipTodayMetric() : current_observation.getPrecipTodayIn();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO h = hourly_forecast.getForecastForHour(todayCalendar);
                if (h != null) {
                    return MobileSettings.isDistanceUnitsMetric() ? h.getQpfMetric() : h.getQpfEnglish();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return MobileSettings.isDistanceUnitsMetric() ? sfd.getQpfAlldayMm() : sfd.getQpfAlldayIn();
                    }
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Get 'Feels like' temperature
     * @return feelsLike temperature  or int.MAX if not valid.
     */
    public double getOfflineFeelsLike() {
        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return MobileSettings.isTemperatureUnitsMetric() ? current_observation.getFeelsLikeC() : current_observation.getFeelsLikeF();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO h = hourly_forecast.getForecastForHour(todayCalendar);
                if (h != null) {
                    return MobileSettings.isTemperatureUnitsMetric() ? h.getFeelslikeMetric() : h.getFeelslikeEnglish();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        // No daily feels-like value is read; the daily stage returns the day's high temperature
        // instead.
        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return MobileSettings.isTemperatureUnitsMetric() ? sfd.getHighC() : sfd.getHighF();
                    }
                }
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Get wind direction
     */
    public String getOfflineWindDir() {
        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return current_observation.getWindDir();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO h = hourly_forecast.getForecastForHour(todayCalendar);
                if (h != null) {
                    return h.getWdirDir();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return sfd.getAveWindDir();
                    }
                }
            }
        }

        // String getters use "-" as their no-data marker in place of Integer.MAX_VALUE.
        return "-";
    }

    /**
     * Get relative humidity
     */
    public String getOfflineHumidity() {
        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return current_observation.getRelativeHumidity();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO h = hourly_forecast.getForecastForHour(todayCalendar);
                if (h != null) {
                    // Hourly and daily humidity are numbers and are turned into text here, while
                    // the observation stage returns its humidity string as stored.
                    return String.valueOf(h.getHumidity());
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return String.valueOf(sfd.getAveHumidity());
                    }
                }
            }
        }

        return "-";
    }

    /**
     * Get weather condition
     */
    public String getOfflineWeather() {
        // Condition text follows the same observation, hourly, daily cascade as the numeric
        // getters, so it always describes the same source as the temperature for a given time.
        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                return current_observation.getWeather();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO h = hourly_forecast.getForecastForHour(todayCalendar);
                if (h != null) {
                    return h.getCondition();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return sfd.getConditions();
                    }
                }
            }
        }
        return "-";
    }

    /**
     * Get weather icon
     */
    public String getOfflineWeatherIcon() {
        Calendar todayCalendar = getTodayTime();
        int forecastType = getOfflineForecastType();

        if (forecastType == FORECAST_TYPE_CURRENT_OBSERVATION) {
            if (current_observation != null) {
                // Each stage returns its own parsed icon, so the icon and the condition text from
                // getOfflineWeather come from the same stage.
                return current_observation.getParsedIcon();
            } else {
                forecastType = FORECAST_TYPE_HOURLY;
            }
        }

        if (forecastType == FORECAST_TYPE_HOURLY) {
            if (hourly_forecast != null && hourly_forecast.hasForecast()) {
                HourlyForecastHourVO h = hourly_forecast.getForecastForHour(todayCalendar);
                if (h != null) {
                    return h.getParsedIcon();
                }
            }
            forecastType =  FORECAST_TYPE_SIMPLE;
        }

        if (forecastType == FORECAST_TYPE_SIMPLE) {
            if (forecast != null) {
                SimpleForecastVO sf = forecast.getSimpleForecast();
                if (sf != null && sf.hasForecast()) {
                    SimpleForecastDayVO sfd = sf.getForecastForDay(todayCalendar);
                    if (sfd != null) {
                        return sfd.getParsedIcon();
                    }
                }
            }
        }
        return "-";
    }

    /**
     * Compares calendar day, month and year of now against the observation, both in the default
     * time zone; with no observation time both calendars are now, so it returns true.
     */
    public boolean isCurrentDay() {
        Calendar todayCalendar = getTodayTime();
        Calendar currentObservationCalendar = getCurrentObservationTime();

        return todayCalendar.get(Calendar.DAY_OF_MONTH) == currentObservationCalendar.get(Calendar.DAY_OF_MONTH) &&
                todayCalendar.get(Calendar.MONTH) == currentObservationCalendar.get(Calendar.MONTH) &&
                todayCalendar.get(Calendar.YEAR) == currentObservationCalendar.get(Calendar.YEAR);
    }

    /**
     * Empty string when no observation was parsed.
     */
    public String getStationId(){
        return current_observation != null ? current_observation.getStationId() : "";
    }

    /**
     * Resets every field to the state of an instance built from a null JSON object, error flag
     * cleared.
     */
    public void clear() {

        hasErrors = false;

        location = null;
        current_observation = null;
        forecast = null;
        hourly_forecast = null;
        moon_phase = null;
        sun_phase = null;
        alerts = null;
        history = null;
        tide = null;

        mCurrentObservationTime = null;

    }

    /**
     * Reads the version written by writeToParcel and then the fields in the same order. Versions 1
     * to 4 share one layout without tide, and version 5 appends tide after the observation time.
     * An unknown version leaves every field at its default.
     */
    private void readFromParcel(Parcel source) {
        int version = source.readInt();

        try {
            if (version == 1) {
                hasErrors = source.readByte() != 0;
                location = source.readParcelable(LocationVO.class.getClassLoader());
                current_observation = source.readParcelable(CurrentObservationVO.class.getClassLoader());
                forecast = source.readParcelable(ForecastVO.class.getClassLoader());
                hourly_forecast = source.readParcelable(HourlyForecastVO.class.getClassLoader());
                moon_phase = source.readParcelable(MoonPhaseVO.class.getClassLoader());
                sun_phase = source.readParcelable(SunPhaseVO.class.getClassLoader());
                alerts = source.readParcelable(AlertsVO.class.getClassLoader());
                long laylaylay = source.readLong();
                // -1 stands for a null observation time, mirroring writeToParcel.
                mCurrentObservationTime = laylaylay != -1 ? new Date(laylaylay) : null;
            } else if (version == 2) {
                hasErrors = source.readByte() != 0;
                location = source.readParcelable(LocationVO.class.getClassLoader());
                current_observation = source.readParcelable(CurrentObservationVO.class.getClassLoader());
                forecast = source.readParcelable(ForecastVO.class.getClassLoader());
                hourly_forecast = source.readParcelable(HourlyForecastVO.class.getClassLoader());
                moon_phase = source.readParcelable(MoonPhaseVO.class.getClassLoader());
                sun_phase = source.readParcelable(SunPhaseVO.class.getClassLoader());
                alerts = source.readParcelable(AlertsVO.class.getClassLoader());
                long laylaylay = source.readLong();
                mCurrentObservationTime = laylaylay != -1 ? new Date(laylaylay) : null;
            } else if (version == 3) {
                hasErrors = source.readByte() != 0;
                location = source.readParcelable(LocationVO.class.getClassLoader());
                current_observation = source.readParcelable(CurrentObservationVO.class.getClassLoader());
                forecast = source.readParcelable(ForecastVO.class.getClassLoader());
                hourly_forecast = source.readParcelable(HourlyForecastVO.class.getClassLoader());
                moon_phase = source.readParcelable(MoonPhaseVO.class.getClassLoader());
                sun_phase = source.readParcelable(SunPhaseVO.class.getClassLoader());
                alerts = source.readParcelable(AlertsVO.class.getClassLoader());
                long laylaylay = source.readLong();
                mCurrentObservationTime = laylaylay != -1 ? new Date(laylaylay) : null;

            } else if (version == 4) {
                hasErrors = source.readByte() != 0;
                location = source.readParcelable(LocationVO.class.getClassLoader());
                current_observation = source.readParcelable(CurrentObservationVO.class.getClassLoader());
                forecast = source.readParcelable(ForecastVO.class.getClassLoader());
                hourly_forecast = source.readParcelable(HourlyForecastVO.class.getClassLoader());
                moon_phase = source.readParcelable(MoonPhaseVO.class.getClassLoader());
                sun_phase = source.readParcelable(SunPhaseVO.class.getClassLoader());
                alerts = source.readParcelable(AlertsVO.class.getClassLoader());
                long laylaylay = source.readLong();
                mCurrentObservationTime = laylaylay != -1 ? new Date(laylaylay) : null;
            } else if (version == VERSION) {
                hasErrors = source.readByte() != 0;
                location = source.readParcelable(LocationVO.class.getClassLoader());
                current_observation = source.readParcelable(CurrentObservationVO.class.getClassLoader());
                forecast = source.readParcelable(ForecastVO.class.getClassLoader());
                hourly_forecast = source.readParcelable(HourlyForecastVO.class.getClassLoader());
                moon_phase = source.readParcelable(MoonPhaseVO.class.getClassLoader());
                sun_phase = source.readParcelable(SunPhaseVO.class.getClassLoader());
                alerts = source.readParcelable(AlertsVO.class.getClassLoader());
                long laylaylay = source.readLong();
                mCurrentObservationTime = laylaylay != -1 ? new Date(laylaylay) : null;
                // Tide is read last because writeToParcel writes it last; reading it earlier would
                // misalign every later read.
                tide = source.readParcelable(TideVO.class.getClassLoader());
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while unpacking nested sections marks the instance as errored
            // instead of failing; fields read before the failure are kept.
            hasErrors = true;
            e.printStackTrace();
        }

    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The version goes first so readFromParcel can choose the layout before reading anything
        // else.
        dest.writeInt(VERSION);
        dest.writeByte((byte) (hasErrors ? 1 : 0));
        dest.writeParcelable(location,0);
        dest.writeParcelable(current_observation,0);
        dest.writeParcelable(forecast,0);
        dest.writeParcelable(hourly_forecast,0);
        dest.writeParcelable(moon_phase,0);
        dest.writeParcelable(sun_phase,0);
        dest.writeParcelable(alerts,0);
        // A missing observation time is written as -1, which readFromParcel turns back into null.
        dest.writeLong(mCurrentObservationTime != null ? mCurrentObservationTime.getTime() : -1);
        // Any new field has to be appended after tide, with VERSION raised and a matching branch
        // added to readFromParcel, or older and newer layouts would be read with the wrong order.
        dest.writeParcelable(tide, 0);
    }

    /**
     * Required by the Parcelable contract: createFromParcel rebuilds through the private Parcel
     * constructor, and newArray allocates an array of nulls.
     */
    public static final Creator<WundergroundWeatherVO> CREATOR = new Creator<WundergroundWeatherVO>() {
        @Override
        public WundergroundWeatherVO createFromParcel(Parcel source) {
            return new WundergroundWeatherVO(source);
        }

        @Override
        public WundergroundWeatherVO[] newArray(int size) {
            return new WundergroundWeatherVO[size];
        }
    };

}
