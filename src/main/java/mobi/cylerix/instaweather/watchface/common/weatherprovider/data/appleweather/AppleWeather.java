/*
 * Holds one parsed forecast built from a single JSON object whose optional top-level keys each
 * become a typed section. initialize reads the keys in a fixed order, and the has* methods report
 * which sections were created, while kinds this class never fills always report false. Latitude
 * and longitude come from the metadata of the current, hourly and daily sections. release drops
 * every section, first asking each list-backed one to clear its data.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.appleweather;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractWeather;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleWeather extends AbstractWeather {

    public AppleWeatherAlerts alerts;
    public AppleWeatherMinutely minutely;
    public AppleWeatherCurrently currently;
    public AppleWeatherDaily daily;
    public AppleWeatherHourly hourly;
    /**
     * Taken from the last present of currentWeather, forecastHourly and forecastDaily; both stay 0
     * when none is present.
     */
    public double latitude;
    public double longitude;

    public AppleWeather(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public boolean hasAirQuality() {
        return false;
    }

    @Override
    public boolean hasAlerts() {
        return alerts != null;
    }

    @Override
    public boolean hasCurrently() {
        return currently != null;
    }

    @Override
    public boolean hasDaily() {
        // Only checks that the section exists; its list can still be null when the response had no
        // days key.
        return daily != null;
    }

    @Override
    public boolean hasFires() {
        return false;
    }

    @Override
    public boolean hasGeoPlace() {
        return false;
    }

    @Override
    public boolean hasHourly() {
        return hourly != null;
    }

    @Override
    public boolean hasLightning() {
        return false;
    }

    @Override
    public boolean hasLightningThreats() {
        return false;
    }

    @Override
    public boolean hasMinutely() {
        return minutely != null;
    }

    @Override
    public boolean hasStormCells() {
        return false;
    }

    @Override
    public boolean hasTropical() {
        return false;
    }

    @Override
    public void initialize(JSONObject jsonData) throws JSONException {
        // Each key is optional; a present section whose metadata lacks latitude or longitude
        // throws JSONException out of this method, leaving the sections set before it in place.
        if(jsonData.has("currentWeather")) {
            latitude = jsonData.getJSONObject("currentWeather").getJSONObject("metadata").getDouble("latitude");
            longitude = jsonData.getJSONObject("currentWeather").getJSONObject("metadata").getDouble("longitude");
            currently = new AppleWeatherCurrently(jsonData.getJSONObject("currentWeather"));
        }

        if(jsonData.has("forecastHourly")) {
            latitude = jsonData.getJSONObject("forecastHourly").getJSONObject("metadata").getDouble("latitude");
            longitude = jsonData.getJSONObject("forecastHourly").getJSONObject("metadata").getDouble("longitude");
            hourly = new AppleWeatherHourly(jsonData.getJSONObject("forecastHourly"));
        }

        if(jsonData.has("forecastDaily")) {
            // Runs last of the three, so with several sections present the daily metadata decides
            // the stored coordinates.
            latitude = jsonData.getJSONObject("forecastDaily").getJSONObject("metadata").getDouble("latitude");
            longitude = jsonData.getJSONObject("forecastDaily").getJSONObject("metadata").getDouble("longitude");
            daily = new AppleWeatherDaily(jsonData.getJSONObject("forecastDaily"));
        }

        if(jsonData.has("forecastNextHour")) {
            // No coordinates are read from forecastNextHour; only its entries are kept.
            minutely = new AppleWeatherMinutely(jsonData.getJSONObject("forecastNextHour"));
        }

        if(jsonData.has("weatherAlerts")) {
            // weatherAlerts is read as an array, while every other key here is read as an object.
            alerts = new AppleWeatherAlerts(jsonData.getJSONArray("weatherAlerts"));
        }
    }

    @Override
    public void release() {
        // currently holds no list, so the reference is simply dropped.
        currently = null;

        if(hourly != null) {
            hourly.release();
            hourly = null;
        }

        if(daily != null) {
            daily.release();
            daily = null;
        }

        if(minutely != null) {
            minutely.release();
            minutely = null;
        }

        if(alerts != null) {
            alerts.release();
            alerts = null;
        }

    }
}
