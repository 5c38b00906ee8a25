/*
 * Combines a day's hourly observations and daily summaries parsed from a history JSON object and
 * answers display queries for one chosen hour. The constructor stores the hour and builds both
 * lists. Most value getters then pick the observation for that hour, choose the unit variant from
 * MobileSettings, and for several values fall back to the first daily summary when no observation
 * can be picked. Numeric readings return Integer.MAX_VALUE and text readings "-" when no source
 * has data, so callers must check for those markers; weather and icon text also scan later hours
 * while the value is a placeholder.
 */
package mobi.cylerix.instaweather.watchface.common.data.wunderground;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.MobileSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryVO {

    /**
     * Stay null when the JSON lacks the key, so getObservations and getDailySummary can return
     * null.
     */
    private ArrayList<HistoryObservationsVO> observations;
    private ArrayList<HistoryDailySummaryVO> dailysummary;
    /**
     * True only when the matching array exists and is non-empty; every lookup checks these before
     * touching the lists.
     */
    private boolean hasObservations, hasDailySummary;
    /**
     * Requested hour, or -1 when constructed with null JSON; -1 disables observation lookup
     * entirely.
     */
    private int mHour;
    /**
     * Length cached at parse time and used as the bound of every scan.
     */
    private int mObservationsLength = 0;

    /**
     * Constructor method parsing the value object.
     *
     * @param history JSONObject as source to extract values from
     * @param hour    The hour whose observation is used
     * @throws JSONException if the JSON cannot be parsed
     */
    public HistoryVO(JSONObject history, int hour) throws JSONException {
        // Defaults are set before the null check so that a null history still yields an object
        // whose getters return the no-data markers.
        mHour = -1;
        hasObservations = false;
        hasDailySummary = false;
        if (history != null) {
            mHour = hour;

            if (history.has("observations")) {
                JSONArray observationsArray = history.getJSONArray("observations");
                mObservationsLength = observationsArray.length();
                hasObservations = mObservationsLength > 0;
                observations = new ArrayList<HistoryObservationsVO>(mObservationsLength);
                for (int i = 0; i < mObservationsLength; i++) {
                    // Each element is parsed immediately; a malformed observation throws
                    // JSONException out of this constructor.
                    observations.add(i, new HistoryObservationsVO(observationsArray.getJSONObject(i)));
                }
            }

            if (history.has("dailysummary")) {
                JSONArray dailyArray = history.getJSONArray("dailysummary");
                int dailyLength = dailyArray.length();
                hasDailySummary = dailyLength > 0;
                dailysummary = new ArrayList<HistoryDailySummaryVO>(dailyLength);
                for (int i = 0; i < dailyLength; i++) {
                    dailysummary.add(i, new HistoryDailySummaryVO(dailyArray.getJSONObject(i)));
                }
            }
        }
    }

    public ArrayList<HistoryObservationsVO> getObservations() {
        return observations;
    }

    public ArrayList<HistoryDailySummaryVO> getDailySummary() {
        return dailysummary;
    }

    /**
     * Only the first summary is used; later entries are kept but not consulted here.
     */
    private HistoryDailySummaryVO getDailySummaryItem() {
        if (hasDailySummary) {
            return dailysummary.get(0);
        } else {
            return null;
        }
    }

    /**
     * Linear scan returning the first observation whose local hour equals the request. If none
     * matches it returns the last observation instead of null, so with observations at hours 0 to
     * 22 a request for 23 yields the hour-22 record. Null comes back only when there are no
     * observations or the hour is -1, which is exactly when callers switch to the daily summary.
     */
    private HistoryObservationsVO getObservationForHour(int hour) {
        if (!hasObservations || hour == -1)
            return null;
        for (int i = 0; i < mObservationsLength; i++) {
            HistoryObservationsVO mObservation = observations.get(i);
            if (mObservation.getDateHour() == hour)
                return mObservation;
        }
        return observations.get(mObservationsLength - 1);
    }

    /**
     * Exact-match check without the last-entry fallback; the later-hour loops rely on it to stop,
     * because getObservationForHour alone would keep returning the last record.
     */
    private boolean hasObservationForHour(int hour) {
        if (!hasObservations || hour == -1)
            return false;
        for (int i = 0; i < mObservationsLength; i++) {
            if (observations.get(i).getDateHour() == hour)
                return true;
        }
        return false;
    }


    public double getTemperature() {
        // Integer.MAX_VALUE widened to 2147483647.0 marks "no temperature" for callers.
        double value = Integer.MAX_VALUE;
        HistoryObservationsVO observation = getObservationForHour(mHour);

        if (observation != null) {
            value = MobileSettings.isTemperatureUnitsMetric() ? observation.getTempm() : observation.getTempi();

        } else {
            HistoryDailySummaryVO summary = getDailySummaryItem();
            if (summary != null) {
                value = MobileSettings.isTemperatureUnitsMetric() ? summary.getMeantempm() : summary.getMeantempi();
            }
        }
        return value;
    }

    public String getWeatherIcon() {
        String s;
        HistoryObservationsVO observation = getObservationForHour(mHour);
        if (observation != null) {
            // If mHour had no exact match, this is the last record's icon, yet the scan below
            // still starts at mHour + 1.
            s = observation.getIcon();
            if (!WeatherModel.isPlaceholder(s))
                return s;

            // Fall back to the following hours
            int i = mHour + 1;

            // Scans mHour + 1, mHour + 2 and so on, stopping at the first hour without an exact
            // observation. With observations at 14, 15 and 17 and placeholders at 14 and 15, hour
            // 16 is missing, so "-" is returned even though 17 exists.
            boolean hasHour = true;
            while (hasHour) {
                hasHour = hasObservationForHour(i);
                if (hasHour) {
                    s = getObservationForHour(i).getIcon();
                    if (!WeatherModel.isPlaceholder(s))
                        return s;
                    i++;
                }
            }

        }
        // Reached when there is no observation at all or every scanned hour held a placeholder.
        return "-";
    }

    public double getPrecip() {
        double value = Integer.MAX_VALUE;
        HistoryObservationsVO observation = getObservationForHour(mHour);
        if (observation != null) {
            value = MobileSettings.isDistanceUnitsMetric() ? observation.getPrecipm() : observation.getPrecipi();

        } else {
            HistoryDailySummaryVO summary = getDailySummaryItem();
            if (summary != null) {
                value = MobileSettings.isDistanceUnitsMetric() ? summary.getPrecipm() : summary.getPrecipi();
            }
        }
        return value;
    }

    public int getWindSpeed() {
        int value = Integer.MAX_VALUE;
        HistoryObservationsVO observation = getObservationForHour(mHour);
        if (observation != null) {
            // The cast truncates, so 14.9 becomes 14.
            value = MobileSettings.isDistanceUnitsMetric() ? (int) observation.getWspdm() : (int) observation.getWspdi();

        } else {
            HistoryDailySummaryVO summary = getDailySummaryItem();

            if (summary != null) {
                value = MobileSettings.isDistanceUnitsMetric() ? summary.getMeanwindspdm() : summary.getMeanwindspdi();
            }
        }
        return value;
    }

    /**
     * Humidity has no daily-summary fallback, so with no observation the result is "-".
     */
    public String getHumidity() {
        String s = "-";
        HistoryObservationsVO observation = getObservationForHour(mHour);
        if (observation != null) {
            int hum = observation.getHum();
            s = String.valueOf(hum);
        }
        return s;
    }

    public int getPressure() {
        int pressure = Integer.MAX_VALUE;
        HistoryObservationsVO observation = getObservationForHour(mHour);

        if (observation != null) {
            // The cast truncates, e.g. 1013.6 becomes 1013.
            pressure = MobileSettings.isTemperatureUnitsMetric() ? (int) observation.getPressurem() : (int) observation.getPressurei();

        } else {
            HistoryDailySummaryVO summary = getDailySummaryItem();

            if (summary != null) {
                pressure = MobileSettings.isTemperatureUnitsMetric() ? (int) summary.getMeanpressurem() : (int) summary.getMeanpressurei();
            }
        }
        return pressure;
    }

    public String getWindDir() {
        String s = "-";
        HistoryObservationsVO observation = getObservationForHour(mHour);
        if (observation != null) {
            // No summary fallback; the observation's raw string is returned.
            s = observation.getWdire();
        }
        return s;
    }

    /**
     * Degrees are returned without unit conversion on either path.
     */
    public int getWindDegrees() {
        int value = Integer.MAX_VALUE;
        HistoryObservationsVO observation = getObservationForHour(mHour);
        if (observation != null) {
            value = observation.getWdird();

        } else {
            HistoryDailySummaryVO summary = getDailySummaryItem();
            if (summary != null) {
                value = summary.getMeanwdird();
            }
        }
        return value;
    }

    /**
     * Uses only the first daily summary, never an observation, so the result is Integer.MAX_VALUE
     * whenever the summary array is missing or empty.
     */
    public double getTemperatureMax() {
        double value = Integer.MAX_VALUE;
        HistoryDailySummaryVO summary = getDailySummaryItem();
        if (summary != null) {
            value = MobileSettings.isTemperatureUnitsMetric() ? summary.getMaxtempm() : summary.getMaxtempi();
        }
        return value;
    }

    public double getTemperatureMin() {
        double value = Integer.MAX_VALUE;
        HistoryDailySummaryVO summary = getDailySummaryItem();
        if (summary != null) {
            value = MobileSettings.isTemperatureUnitsMetric() ? summary.getMintempm() : summary.getMintempi();
        }
        return value;
    }

    /**
     * Observation only; with no observation the Integer.MAX_VALUE marker is returned.
     */
    public int getWindGust() {
        int value = Integer.MAX_VALUE;
        HistoryObservationsVO observation = getObservationForHour(mHour);
        if (observation != null) {
            value = MobileSettings.isDistanceUnitsMetric() ? (int) observation.getWgustm() : (int) observation.getWgusti();

        }
        return value;
    }

    /**
     * Same selection and later-hour fallback as getWeatherIcon, applied to the conditions text.
     */
    public String getWeather() {
        String s;
        HistoryObservationsVO observation = getObservationForHour(mHour);
        if (observation != null) {
            s = observation.getConds();
            if (!WeatherModel.isPlaceholder(s))
                return s;

            // Fall back to the following hours
            int i = mHour + 1;

            boolean hasHour = true;
            while (hasHour) {
                hasHour = hasObservationForHour(i);
                if (hasHour) {
                    s = getObservationForHour(i).getConds();
                    if (!WeatherModel.isPlaceholder(s))
                        return s;
                    i++;
                }
            }
        }
        return "-";
    }


    /**
     * -1 when the object was built from null JSON.
     */
    public int getHistoryHour() {
        return mHour;
    }

    /**
     * False when the array was missing or empty, in which case every observation-based getter
     * falls back to the summary or returns its marker.
     */
    public boolean hasObservations() {
        return hasObservations;
    }

}
