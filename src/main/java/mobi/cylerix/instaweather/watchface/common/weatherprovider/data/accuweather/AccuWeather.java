/*
 * Holds current, hourly and daily weather sections parsed from JSON. The three-argument initialize
 * builds each section from whichever of its inputs is non-null. The has* methods then report which
 * sections exist, and only the current, hourly and daily checks can return true. release empties
 * the hourly and daily sections and drops all three references, so those checks report false
 * afterwards.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.accuweather;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractWeather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccuWeather extends AbstractWeather {
    public AccuCurrently currently;
    public AccuHourly hourly;
    public AccuDaily daily;

    /**
     * The error flag is cleared on every call. error() then runs when all three inputs are null,
     * or when any section constructor throws JSONException. Sections built before the throw stay
     * assigned. A section whose input is null keeps whatever an earlier call left in it.
     */
    public void initialize(final JSONArray currentlyArray, final JSONArray hourlyArray, final JSONObject dailyObject) {
        mIsError = false;

        try {
            if (currentlyArray == null && hourlyArray == null && dailyObject == null) {
                error();
            } else {
                if (currentlyArray != null) {
                    currently = new AccuCurrently(currentlyArray);
                }
                if (hourlyArray != null) {
                    hourly = new AccuHourly(hourlyArray);
                }
                if (dailyObject != null) {
                    daily = new AccuDaily(dailyObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            error();
        }
    }

    public AccuWeather(final JSONObject object) {
        super(object);
    }

    @Override
    public void initialize(final JSONObject object) {

    }

    @Override
    public boolean hasCurrently() {
        return currently != null;
    }

    @Override
    public boolean hasMinutely() {
        return false;
    }

    @Override
    public boolean hasAlerts() {
        return false;
    }

    @Override
    public boolean hasHourly() {
        // Unlike hasCurrently, which only needs the object, this needs a non-null list with at
        // least one entry, so a parsed but empty hourly section reports false.
        return hourly != null && hourly.data != null && hourly.data.size() > 0;
    }

    @Override
    public boolean hasTropical() {
        return false;
    }

    @Override
    public boolean hasDaily() {
        return daily != null && daily.data != null && daily.data.size() > 0;
    }

    @Override
    public boolean hasAirQuality() {
        return false;
    }

    @Override
    public boolean hasLightning() {
        return false;
    }

    @Override
    public boolean hasStormCells() {
        return false;
    }

    @Override
    public boolean hasFires() {
        return false;
    }

    @Override
    public boolean hasLightningThreats() {
        return false;
    }

    @Override
    public boolean hasGeoPlace() {
        return false;
    }

    @Override
    public void release() {
        // Each section's own release runs before its reference is nulled, so the section's
        // contents are discarded as well. Calling this with any section already null skips that
        // section.
        if (hourly != null) {
            hourly.release();
        }
        if (daily != null) {
            daily.release();
        }

        currently = null;
        daily = null;
        hourly = null;
    }
}
