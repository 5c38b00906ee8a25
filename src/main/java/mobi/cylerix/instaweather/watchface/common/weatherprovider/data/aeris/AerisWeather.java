/*
 * Holds one parsed weather result built from up to ten separate JSON responses, each turned into
 * its own typed section by the ten-argument initialize; the one-argument initialize required by
 * AbstractWeather does nothing. A section field is replaced only when its input is non-null, so
 * one instance can be refreshed part by part and keeps older sections otherwise. When hourly data
 * arrives without a current observation, a current section is synthesized from the first hourly
 * and first daily entries. The has* methods tell callers whether a section is present and holds
 * data, and release drops the sections.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractWeather;

import org.json.JSONException;
import org.json.JSONObject;

public class AerisWeather extends AbstractWeather {

    public AerisAirQuality airQuality;
    public AerisAlerts alerts;
    public AerisCurrently currently;
    public AerisFire fires;
    public AerisStormCells stormCells;
    public AerisDaily daily;
    public AerisHourly hourly;
    public AerisTropical tropical;
    public AerisLightning lightning;
    public AerisLightningThreats lightningThreats;

    public AerisWeather(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public void initialize(JSONObject jsonData) {} // not used

    public void initialize(JSONObject currently, JSONObject hourly, JSONObject daily, JSONObject tropical,
                           JSONObject airQuality, JSONObject alerts, JSONObject stormCells, JSONObject fires, JSONObject lightning, JSONObject lightningThreats) {

        // The flag is cleared at the start of every call, before any section is parsed.
        mIsError = false;
        try {
            // All ten inputs null counts as a failure: error() is called and every existing
            // section is left untouched.
            if (currently == null && hourly == null && daily == null && tropical == null && airQuality == null &&
                    alerts == null && stormCells == null && fires == null && lightning == null && lightningThreats == null) {
                error();
            } else {
                // null-check every json; a missing one leaves the previous data in place
                if (currently != null)
                    this.currently = new AerisCurrently(currently);
                if (daily != null)
                    this.daily = new AerisDaily(daily);
                // daily is assigned before this block, so the fallback below can read the daily
                // data from this same call.
                if (hourly != null) {
                    this.hourly = new AerisHourly(hourly);
                    if(currently == null) { // no current observation given
                        // Built from a null JSON object, then filled by setFromHourly and
                        // setFromDaily, in that order.
                        this.currently = new AerisCurrently( null);
                        if (this.hourly.hasData())
                            this.currently.setFromHourly(this.hourly.data.get(0), this.hourly.latitude, this.hourly.longitude); // approximate from the first hourly entry
                        // Reads this.daily, not the argument, so daily data kept from an earlier
                        // call is used when this call brings none.
                        if (this.daily != null && this.daily.hasData())
                            this.currently.setFromDaily(this.daily.data.get(0));
                    }
                }
                if (tropical != null)
                    this.tropical = new AerisTropical(tropical);
                if (airQuality != null)
                    this.airQuality = new AerisAirQuality(airQuality);
                if (alerts != null)
                    this.alerts = new AerisAlerts(alerts);
                if (stormCells != null)
                    this.stormCells = new AerisStormCells(stormCells);
                if (fires != null)
                    this.fires = new AerisFire(fires);
                if (lightning != null)
                    this.lightning = new AerisLightning(lightning);
                if (lightningThreats != null)
                    this.lightningThreats = new AerisLightningThreats(lightningThreats);
            }
        } catch (JSONException mE) {
            // A JSONException stops parsing at the failing section: sections assigned before it
            // hold new data, later ones keep their old data, and error() is called.
            mE.printStackTrace();
            error();
        }
    }

    @Override
    public boolean hasAirQuality() {
        return this.airQuality != null && this.airQuality.hasData();
    }

    @Override
    public boolean hasAlerts() {
        return this.alerts != null && this.alerts.hasData();
    }

    @Override
    public boolean hasCurrently() {
        // Only checks that the field is set, with no hasData test as the other sections have.
        return this.currently != null;
    }

    @Override
    public boolean hasDaily() {
        // Tests the list directly, so a daily section with an empty list counts as no daily data.
        return this.daily != null && this.daily.data != null && this.daily.data.size() > 0;
    }

    @Override
    public boolean hasFires() {
        return this.fires != null && this.fires.hasData();
    }

    @Override
    public boolean hasGeoPlace() {
        // Always false: this class keeps no place data.
        return false;
    }

    @Override
    public boolean hasHourly() {
        return this.hourly != null && this.hourly.data != null && this.hourly.data.size() > 0;
    }

    @Override
    public boolean hasLightning() {
        return this.lightning != null && this.lightning.hasData();
    }

    @Override
    public boolean hasLightningThreats() {
        return this.lightningThreats != null && this.lightningThreats.hasData();
    }

    @Override
    public boolean hasMinutely() {
        // Always false: this class has no minutely section.
        return false;
    }

    @Override
    public boolean hasStormCells() {
        return this.stormCells != null && this.stormCells.hasData();
    }

    @Override
    public boolean hasTropical() {
        return this.tropical != null && this.tropical.hasData();
    }

    @Override
    public void release() {
        // Only hourly, daily, tropical and fires get their own release call before the references
        // are dropped.
        if(this.hourly != null) this.hourly.release();
        if(this.daily != null) this.daily.release();
        if(this.tropical != null) this.tropical.release();
        if(this.fires != null) this.fires.release();

        this.currently = null;
        this.daily = null;
        this.hourly = null;
        this.tropical = null;
        this.alerts = null;
        this.stormCells = null;
        this.fires = null;
        this.lightning = null;
        this.lightningThreats = null;
    }

    public String getTropicalError() {
        // Returns null when no tropical section is loaded, otherwise whatever that section's
        // getError returns.
        if(this.tropical != null) {
            return this.tropical.getError();
        }
        return null;
    }

}
