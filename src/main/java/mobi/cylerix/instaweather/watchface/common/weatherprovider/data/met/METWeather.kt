/*
 * Builds hourly forecast data from a JSON object holding properties.timeseries, wrapping each
 * entry in METHourly. Only the two-argument initialize fills hourly; the one-argument override
 * does nothing, so hourly stays null until that overload runs. Hourly data is the only kind this
 * class reports, and every other has* check returns false.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.met

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractWeather
import org.json.JSONArray
import org.json.JSONObject

class METWeather(primary: JSONObject?) : AbstractWeather(primary) {

    var hourly: METHourly? = null

    @Override
    override fun hasGeoPlace(): Boolean {
        return false
    }

    @Override
    override fun initialize(json: JSONObject) {
        return
    }

    fun initialize(primary: JSONObject?, secondary: JSONObject?) {
        /* Initializing timeSeries */
        val timeSeries = getTimeSeries(primary)
        // A null input, or a missing properties object or timeseries array, leaves hourly null, so
        // noError is never reached.
        if (timeSeries != null) {
            this.hourly = METHourly(timeSeries)
        }

        /* If the hourly exists, no error occurred during initialization */
        if (hasHourly()) noError()
    }

    @Override
    override fun release() {
        return
    }

    @Override
    override fun hasCurrently(): Boolean {
        return false
    }

    @Override
    override fun hasMinutely(): Boolean {
        return false
    }

    @Override
    override fun hasHourly(): Boolean {
        // True only when at least one entry passed METHourly's next_1_hours filter. An array whose
        // entries all lack next_1_hours sets hourly but still gives false.
        return this.hourly?.data?.isNotEmpty() ?: false
    }

    override fun hasDaily(): Boolean {
        return false
    }

    @Override
    override fun hasAlerts(): Boolean {
        return false
    }

    @Override
    override fun hasTropical(): Boolean {
        return false
    }

    @Override
    override fun hasStormCells(): Boolean {
        return false
    }

    @Override
    override fun hasLightning(): Boolean {
        return false
    }

    @Override
    override fun hasLightningThreats(): Boolean {
        return false
    }

    @Override
    override fun hasFires(): Boolean {
        return false
    }

    @Override
    override fun hasAirQuality(): Boolean {
        return false
    }

    /* returning the 'timeseries' array of the 'properties' object from the supplied JSON */
    private fun getTimeSeries(primary: JSONObject?): JSONArray? {
        // The opt lookups return null instead of throwing when properties is missing or timeseries
        // is not an array.
        return primary?.optJSONObject("properties")?.optJSONArray("timeseries")
    }

    /* checking if the supplied JSON has nowcast data and returns boolean */
    private fun hasNowCast(primary: JSONObject?): Boolean {
        return primary?.optJSONObject("properties")?.optJSONObject("meta")?.optString("radar_coverage")
                ?.equals("ok") ?: false
    }
}
