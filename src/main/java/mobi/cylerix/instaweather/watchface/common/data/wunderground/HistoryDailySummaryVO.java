/*
 * Holds one day's aggregated weather summary parsed from a JSON object: the constructor reads each
 * value through WundergroundWeatherVO's string-to-number helpers, and the getters return the
 * stored primitives unchanged. HistoryVO builds one instance per element of its "dailysummary"
 * array but consults only the first. It falls back to that instance's mean values when no hourly
 * observation can be picked, and uses its max and min temperatures directly. Nothing is recomputed
 * after construction, so every getter reflects the JSON as it was at parse time.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDailySummaryVO {

    /**
     * Local date parts, filled only when the JSON has a nested "date" object; otherwise each stays
     * 0.
     */
    private int dateYear, dateMon, dateMday, dateHour, dateMin;
    /**
     * Read as ints via getIntFromString, like hail, thunder and tornado below; nothing in this
     * class interprets the values.
     */
    private int fog, rain, snow;
    private double snowfallm;
    private double snowfalli;
    private int hail, thunder, tornado;
    /**
     * For each m/i pair HistoryVO reads the m field when its MobileSettings metric check is true
     * and the i field otherwise, e.g. meantempm versus meantempi in getTemperature.
     */
    private int meantempm, meantempi, meandewptm, meandewpti;
    private double meanpressurem;
    private double meanpressurei;
    private int meanwindspdm, meanwindspdi, meanwdird;
    private double meanvism;
    private double meanvisi;
    /**
     * These back HistoryVO.getTemperatureMax and getTemperatureMin, which have no
     * observation-based alternative, so they are the only source for daily extremes.
     */
    private int maxtempm;
    private int maxtempi;
    private int mintempm;
    private int mintempi;
    private int maxhumidity;
    private int minhumidity;
    private int maxdewptm;
    private int maxdewpti;
    private int mindewptm;
    private int mindewpti;
    private int maxpressurem;
    private double maxpressurei;
    private int minpressurem;
    private double minpressurei;
    private int maxwspdm, maxwspdi, minwspdm, minwspdi;
    private double maxvism;
    private double maxvisi;
    private double minvism;
    private double minvisi;
    /**
     * Fallback for HistoryVO.getPrecip when no observation is available for the requested hour.
     */
    private double precipm;
    private double precipi;

    /**
     * A null argument is accepted and leaves every field at its Java default of 0 or 0.0, so the
     * getters alone can't tell a missing summary from one whose values really are zero. Any
     * JSONException from the helpers or from getJSONObject propagates, so the caller never
     * receives a partly built object.
     */
    public HistoryDailySummaryVO(JSONObject daysummary) throws JSONException {
        if (daysummary != null) {

            // getJSONObject throws JSONException if "date" exists but is not an object, which
            // aborts the whole constructor before any top-level value is read.
            if (daysummary.has("date")) {
                JSONObject dateObj = daysummary.getJSONObject("date");

                dateYear = WundergroundWeatherVO.getIntFromString(dateObj, "year");
                dateMon = WundergroundWeatherVO.getIntFromString(dateObj, "mon");
                dateMday = WundergroundWeatherVO.getIntFromString(dateObj, "mday");
                dateHour = WundergroundWeatherVO.getIntFromString(dateObj, "hour");
                dateMin = WundergroundWeatherVO.getIntFromString(dateObj, "min");

            }

            // Top-level values are read in field order; if a helper throws, construction stops at
            // that key.
            fog = WundergroundWeatherVO.getIntFromString(daysummary, "fog");
            rain = WundergroundWeatherVO.getIntFromString(daysummary, "rain");
            snow = WundergroundWeatherVO.getIntFromString(daysummary, "snow");
            snowfallm = WundergroundWeatherVO.getDoubleFromString(daysummary, "snowfallm");
            snowfalli = WundergroundWeatherVO.getDoubleFromString(daysummary, "snowfalli");
            hail = WundergroundWeatherVO.getIntFromString(daysummary, "hail");
            thunder = WundergroundWeatherVO.getIntFromString(daysummary, "thunder");
            tornado = WundergroundWeatherVO.getIntFromString(daysummary, "tornado");
            meantempm = WundergroundWeatherVO.getIntFromString(daysummary, "meantempm");
            meantempi = WundergroundWeatherVO.getIntFromString(daysummary, "meantempi");
            meandewptm = WundergroundWeatherVO.getIntFromString(daysummary, "meandewptm");
            meandewpti = WundergroundWeatherVO.getIntFromString(daysummary, "meandewpti");
            // Stored as doubles, but HistoryVO casts the mean pressure to int, so 1013.8 is shown
            // as 1013.
            meanpressurem = WundergroundWeatherVO.getDoubleFromString(daysummary, "meanpressurem");
            meanpressurei = WundergroundWeatherVO.getDoubleFromString(daysummary, "meanpressurei");
            meanwindspdm = WundergroundWeatherVO.getIntFromString(daysummary, "meanwindspdm");
            meanwindspdi = WundergroundWeatherVO.getIntFromString(daysummary, "meanwindspdi");
            // Fallback for HistoryVO.getWindDegrees, which returns it without any unit conversion.
            meanwdird = WundergroundWeatherVO.getIntFromString(daysummary, "meanwdird");
            meanvism = WundergroundWeatherVO.getDoubleFromString(daysummary, "meanvism");
            meanvisi = WundergroundWeatherVO.getDoubleFromString(daysummary, "meanvisi");
            maxtempm = WundergroundWeatherVO.getIntFromString(daysummary, "maxtempm");
            maxtempi = WundergroundWeatherVO.getIntFromString(daysummary, "maxtempi");
            mintempm = WundergroundWeatherVO.getIntFromString(daysummary, "mintempm");
            mintempi = WundergroundWeatherVO.getIntFromString(daysummary, "mintempi");
            maxhumidity = WundergroundWeatherVO.getIntFromString(daysummary, "maxhumidity");
            minhumidity = WundergroundWeatherVO.getIntFromString(daysummary, "minhumidity");
            maxdewptm = WundergroundWeatherVO.getIntFromString(daysummary, "maxdewptm");
            maxdewpti = WundergroundWeatherVO.getIntFromString(daysummary, "maxdewpti");
            mindewptm = WundergroundWeatherVO.getIntFromString(daysummary, "mindewptm");
            mindewpti = WundergroundWeatherVO.getIntFromString(daysummary, "mindewpti");
            maxpressurem = WundergroundWeatherVO.getIntFromString(daysummary, "maxpressurem");
            maxpressurei = WundergroundWeatherVO.getDoubleFromString(daysummary, "maxpressurei");
            minpressurem = WundergroundWeatherVO.getIntFromString(daysummary, "minpressurem");
            minpressurei = WundergroundWeatherVO.getDoubleFromString(daysummary, "minpressurei");
            maxwspdm = WundergroundWeatherVO.getIntFromString(daysummary, "maxwspdm");
            maxwspdi = WundergroundWeatherVO.getIntFromString(daysummary, "maxwspdi");
            minwspdm = WundergroundWeatherVO.getIntFromString(daysummary, "minwspdm");
            minwspdi = WundergroundWeatherVO.getIntFromString(daysummary, "minwspdi");
            maxvism = WundergroundWeatherVO.getDoubleFromString(daysummary, "maxvism");
            maxvisi = WundergroundWeatherVO.getDoubleFromString(daysummary, "maxvisi");
            minvism = WundergroundWeatherVO.getDoubleFromString(daysummary, "minvism");
            minvisi = WundergroundWeatherVO.getDoubleFromString(daysummary, "minvisi");
            precipm = WundergroundWeatherVO.getDoubleFromString(daysummary, "precipm");
            precipi = WundergroundWeatherVO.getDoubleFromString(daysummary, "precipi");

        }
    }

    /**
     * Like the other date getters, returns 0 when the JSON had no "date" object.
     */
    public int getDateMin() {
        return dateMin;
    }

    public int getDateMday() {
        return dateMday;
    }

    public int getDateHour() {
        return dateHour;
    }

    public int getDateMon() {
        return dateMon;
    }

    public int getDateYear() {
        return dateYear;
    }

    public int getFog() {
        return fog;
    }

    public int getRain() {
        return rain;
    }

    public int getSnow() {
        return snow;
    }

    public double getSnowfallm() {
        return snowfallm;
    }

    public double getSnowfalli() {
        return snowfalli;
    }

    public int getHail() {
        return hail;
    }

    public int getThunder() {
        return thunder;
    }

    public int getTornado() {
        return tornado;
    }

    /**
     * Read by HistoryVO.getTemperature only when no observation could be picked for the requested
     * hour.
     */
    public int getMeantempm() {
        return meantempm;
    }

    public int getMeantempi() {
        return meantempi;
    }

    public int getMeandewptm() {
        return meandewptm;
    }

    public int getMeandewpti() {
        return meandewpti;
    }

    public double getMeanpressurem() {
        return meanpressurem;
    }

    public double getMeanpressurei() {
        return meanpressurei;
    }

    /**
     * Fallback for HistoryVO.getWindSpeed; already an int, so unlike the observation path no
     * truncation happens here.
     */
    public int getMeanwindspdm() {
        return meanwindspdm;
    }

    public int getMeanwindspdi() {
        return meanwindspdi;
    }

    /**
     * Returned as-is for wind degrees regardless of unit settings.
     */
    public int getMeanwdird() {
        return meanwdird;
    }

    public double getMeanvism() {
        return meanvism;
    }

    public double getMeanvisi() {
        return meanvisi;
    }

    /**
     * Sole source for HistoryVO.getTemperatureMax, widened there to double.
     */
    public int getMaxtempm() {
        return maxtempm;
    }

    public int getMaxtempi() {
        return maxtempi;
    }

    /**
     * Sole source for HistoryVO.getTemperatureMin, widened there to double.
     */
    public int getMintempm() {
        return mintempm;
    }

    public int getMintempi() {
        return mintempi;
    }

    public int getMaxhumidity() {
        return maxhumidity;
    }

    public int getMinhumidity() {
        return minhumidity;
    }

    public int getMaxdewptm() {
        return maxdewptm;
    }

    public int getMaxdewpti() {
        return maxdewpti;
    }

    public int getMindewptm() {
        return mindewptm;
    }

    public int getMindewpti() {
        return mindewpti;
    }

    public int getMaxpressurem() {
        return maxpressurem;
    }

    public double getMaxpressurei() {
        return maxpressurei;
    }

    public int getMinpressurem() {
        return minpressurem;
    }

    public double getMinpressurei() {
        return minpressurei;
    }

    public int getMaxwspdm() {
        return maxwspdm;
    }

    public int getMaxwspdi() {
        return maxwspdi;
    }

    public int getMinwspdm() {
        return minwspdm;
    }

    public int getMinwspdi() {
        return minwspdi;
    }

    public double getMaxvism() {
        return maxvism;
    }

    public double getMaxvisi() {
        return maxvisi;
    }

    public double getMinvism() {
        return minvism;
    }

    public double getMinvisi() {
        return minvisi;
    }

    /**
     * Returned by HistoryVO.getPrecip with no rounding when the metric distance setting is on.
     */
    public double getPrecipm() {
        return precipm;
    }

    public double getPrecipi() {
        return precipi;
    }
}
