/*
 * Reads one pollutant reading with opt* getters, so missing keys never throw.
 */
package mobi.cylerix.instaweather.watchface.common.weatherprovider.data.aeris;

import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.AbstractParser;

import org.json.JSONObject;

public class AerisAirQualityPollutantData extends AbstractParser {
    public String type;
    public String name;
    public String color;
    public String category;
    /**
     * The -1 defaults survive only when the object is null. With an object, a missing number
     * becomes 0 through the opt defaults, and a missing string becomes "".
     */
    public double valuePPB = -1;
    public double valueUGM3 = -1;
    public int aqi = -1;

    public AerisAirQualityPollutantData(final JSONObject object) {
        if (object != null) {
            type = object.optString("type");
            name = object.optString("name");
            color = object.optString("color");
            category = object.optString("category");
            aqi = object.optInt("aqi", 0);
            valuePPB = object.optDouble("valuePPB", 0);
            valueUGM3 = object.optDouble("valueUGM3", 0);
        }
    }
}
