/*
 * Holds one timestamped weather observation parsed from a JSON object, with local and UTC time
 * parts, numeric readings in paired variants, and condition, icon and wind-direction strings. The
 * constructor converts numbers through WundergroundWeatherVO's helpers, reads the three strings
 * directly, then trims condition and icon so blank text becomes "-". HistoryVO creates one
 * instance per element of its "observations" array and selects among them by getDateHour, so that
 * hour value decides which reading the app shows.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryObservationsVO {

    /**
     * Local time parts; dateHour is the key HistoryVO matches against the requested hour. They
     * stay 0 when "date" is absent, so a record without a date matches a request for hour 0.
     */
    private int dateYear, dateMon, dateMday, dateHour, dateMin;
    /**
     * UTC counterparts, filled only from a "utcdate" object and otherwise 0.
     */
    private int utcDateYear, utcDateMon, utcDateMday, utcDateHour, utcDateMin;
    private double tempm;
    private double tempi;
    private double dewptm;
    private double dewpti;
    /**
     * Kept as int; HistoryVO turns it into text with String.valueOf, so 63 becomes "63".
     */
    private int hum;
    private double wspdm;
    private double wspdi;
    private double wgustm;
    private double wgusti;
    private int wdird;
    /**
     * Kept as the raw JSON string and returned unchanged by HistoryVO.getWindDir.
     */
    private String wdire;
    private double vism;
    private double visi;
    private double pressurem;
    private double pressurei;
    private double windchillm;
    private double windchilli;
    private double heatindexm;
    private double heatindexi;
    private double precipm;
    private double precipi;
    /**
     * Empty or whitespace-only values of these two are replaced by "-" at the end of the
     * constructor.
     */
    private String conds, icon;
    private int fog, rain, snow, hail, thunder, tornado;

    /**
     * A null argument leaves numbers at 0 and the three string fields null.
     */
    public HistoryObservationsVO(JSONObject obs) throws JSONException {
        if (obs != null) {

            if (obs.has("date")) {
                JSONObject dateObj = obs.getJSONObject("date");

                dateYear = WundergroundWeatherVO.getIntFromString(dateObj, "year");
                dateMon = WundergroundWeatherVO.getIntFromString(dateObj, "mon");
                dateMday = WundergroundWeatherVO.getIntFromString(dateObj, "mday");
                dateHour = WundergroundWeatherVO.getIntFromString(dateObj, "hour");
                dateMin = WundergroundWeatherVO.getIntFromString(dateObj, "min");

            }

            // Parsed the same way as the local date, but into separate fields that HistoryVO does
            // not use for hour matching.
            if (obs.has("utcdate")) {
                JSONObject dateObj = obs.getJSONObject("utcdate");

                utcDateYear = WundergroundWeatherVO.getIntFromString(dateObj, "year");
                utcDateMon = WundergroundWeatherVO.getIntFromString(dateObj, "mon");
                utcDateMday = WundergroundWeatherVO.getIntFromString(dateObj, "mday");
                utcDateHour = WundergroundWeatherVO.getIntFromString(dateObj, "hour");
                utcDateMin = WundergroundWeatherVO.getIntFromString(dateObj, "min");

            }

            tempm = WundergroundWeatherVO.getDoubleFromString(obs, "tempm");
            tempi = WundergroundWeatherVO.getDoubleFromString(obs, "tempi");
            dewptm = WundergroundWeatherVO.getDoubleFromString(obs, "dewptm");
            dewpti = WundergroundWeatherVO.getDoubleFromString(obs, "dewpti");
            hum = WundergroundWeatherVO.getIntFromString(obs, "hum");
            wspdm = WundergroundWeatherVO.getDoubleFromString(obs, "wspdm");
            wspdi = WundergroundWeatherVO.getDoubleFromString(obs, "wspdi");
            wgustm = WundergroundWeatherVO.getDoubleFromString(obs, "wgustm");
            wgusti = WundergroundWeatherVO.getDoubleFromString(obs, "wgusti");
            wdird = WundergroundWeatherVO.getIntFromString(obs, "wdird");
            // Unlike the numeric fields, the strings use JSONObject.getString, which throws
            // JSONException when the key is missing, so an observation without "wdire", "conds" or
            // "icon" fails the whole HistoryVO parse.
            wdire = obs.getString("wdire");
            vism = WundergroundWeatherVO.getDoubleFromString(obs, "vism");
            visi = WundergroundWeatherVO.getDoubleFromString(obs, "visi");
            pressurem = WundergroundWeatherVO.getDoubleFromString(obs, "pressurem");
            pressurei = WundergroundWeatherVO.getDoubleFromString(obs, "pressurei");
            windchillm = WundergroundWeatherVO.getDoubleFromString(obs, "windchillm");
            windchilli = WundergroundWeatherVO.getDoubleFromString(obs, "windchilli");
            heatindexm = WundergroundWeatherVO.getDoubleFromString(obs, "heatindexm");
            heatindexi = WundergroundWeatherVO.getDoubleFromString(obs, "heatindexi");
            precipm = WundergroundWeatherVO.getDoubleFromString(obs, "precipm");
            precipi = WundergroundWeatherVO.getDoubleFromString(obs, "precipi");
            conds = obs.getString("conds");
            icon = obs.getString("icon");
            fog = WundergroundWeatherVO.getIntFromString(obs, "fog");
            rain = WundergroundWeatherVO.getIntFromString(obs, "rain");
            snow = WundergroundWeatherVO.getIntFromString(obs, "snow");
            hail = WundergroundWeatherVO.getIntFromString(obs, "hail");
            thunder = WundergroundWeatherVO.getIntFromString(obs, "thunder");
            tornado = WundergroundWeatherVO.getIntFromString(obs, "tornado");

            // Trimming first means "  " ends as "-" while " Clear " becomes "Clear"; "-" is also
            // the text HistoryVO returns when it has nothing to show.
            if (conds != null) {
                conds = conds.trim();
                if (conds.length() == 0)
                    conds = "-";
            }

            if (icon != null) {
                icon = icon.trim();
                if (icon.length() == 0)
                    icon = "-";

            }

        }
    }

    /**
     * Returns 0 when the JSON had no "date" object.
     */
    public int getDateMin() {
        return dateMin;
    }

    public int getDateMday() {
        return dateMday;
    }

    /**
     * HistoryVO compares this with the requested hour by exact equality.
     */
    public int getDateHour() {
        return dateHour;
    }

    public int getDateMon() {
        return dateMon;
    }

    public int getDateYear() {
        return dateYear;
    }

    public int getUtcDateMin() {
        return utcDateMin;
    }

    public int getUtcDateMday() {
        return utcDateMday;
    }

    public int getUtcDateHour() {
        return utcDateHour;
    }

    public int getUtcDateMon() {
        return utcDateMon;
    }

    public int getUtcDateYear() {
        return utcDateYear;
    }

    public double getTempm() {
        return tempm;
    }

    public double getTempi() {
        return tempi;
    }

    public double getDewptm() {
        return dewptm;
    }

    public double getDewpti() {
        return dewpti;
    }

    public int getHum() {
        return hum;
    }

    public double getWspdm() {
        return wspdm;
    }

    public double getWspdi() {
        return wspdi;
    }

    /**
     * HistoryVO.getWindGust casts the chosen gust variant to int, so 27.9 becomes 27.
     */
    public double getWgustm() {
        return wgustm;
    }

    public double getWgusti() {
        return wgusti;
    }

    public int getWdird() {
        return wdird;
    }

    public String getWdire() {
        return wdire;
    }

    public double getVism() {
        return vism;
    }

    public double getVisi() {
        return visi;
    }

    public double getPressurem() {
        return pressurem;
    }

    public double getPressurei() {
        return pressurei;
    }

    public double getWindchillm() {
        return windchillm;
    }

    public double getWindchilli() {
        return windchilli;
    }

    public double getHeatindexm() {
        return heatindexm;
    }

    public double getHeatindexi() {
        return heatindexi;
    }

    public double getPrecipm() {
        return precipm;
    }

    public double getPrecipi() {
        return precipi;
    }

    /**
     * Read by HistoryVO.getWeather, which moves on to later hours when WeatherModel.isPlaceholder
     * accepts this value.
     */
    public String getConds() {
        return conds;
    }

    /**
     * Read by HistoryVO.getWeatherIcon with the same later-hour fallback as the conditions text.
     */
    public String getIcon() {
        return icon;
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

    public int getHail() {
        return hail;
    }

    public int getThunder() {
        return thunder;
    }

    public int getTornado() {
        return tornado;
    }
}
