/*
 * Turns a weather forecast into a bar chart drawn on a watch-face canvas. setDataProvider reads
 * hourly or daily entries from the WeatherData, picks one metric by dataType and fills the
 * parallel values, hours and labels arrays together with minValue and maxValue, then records the
 * visible indices in dataIndexValues. draw checks that usable data exists and renders through
 * drawBars, either straight onto the canvas or through the base class drawing cache. The setters
 * for period, data type, settings, ambient state and tint change shared fields and then either
 * rebuild the data through setDataProvider or disable the cache, so the next draw re-renders.
 */
package app.prilefen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import app.chart.BaseChartView;
import app.host.ChartHost;
import app.prefs.ApplicationPreferences;
import app.weather.model.WeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IDailyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeather;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IHourlyWeatherData;
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherUnits;

/**
 * Watch face chart view.
 */

public final class PrileFenView extends BaseChartView {

    /**
     * Set by setDataProvider, and also false when a forecast has one entry or fewer; draw returns
     * early when the flag that the current period needs is false.
     */
    public boolean hasHourlyData = false;
    public boolean hasDailyData = false;

    public WeatherData dataProvider;
    public IHourlyWeather hourlyWeather;
    public IDailyWeather dailyWeather;
    public ArrayList<IDailyWeatherData> dailyData;
    public ArrayList<IHourlyWeatherData> hourlyData;
    /**
     * values, hours and labels are parallel arrays of length dataCount; hours holds an hour of day
     * for hourly periods and day.getDay() for the 7d period.
     */
    public float[] values;
    public int[] hours;
    public String[] labels;
    /**
     * One of "6h", "12h", "24h", "36h", "2d" or "7d"; the is* flags mirror it and are recomputed
     * only in the constructor and in setChartPeriod.
     */
    public String period;
    public String dataType;
    public boolean useMetric = true;
    /**
     * Bounds used to scale bar heights: each rebuild resets them to Integer.MAX_VALUE and
     * Integer.MIN_VALUE, then the temperature, wind, dew point and pressure branches widen them
     * per value, while the percentage, UV and precipitation branches set fixed bounds.
     */
    public float minValue;
    public float maxValue;
    /**
     * Their product caps dataCount, so the defaults of 6 and 3 allow at most 18 entries, matching
     * the 12h case in setChartPeriod.
     */
    public int hourStep = 6;
    public int groupStep = 3;

    /**
     * Allocated size of the arrays; skipped source entries can leave trailing slots with value 0,
     * hour 0 and a null label.
     */
    public int dataCount;
    public boolean is6h = false;
    public boolean is12h = false;
    public boolean is24h = false;
    public boolean is36h = false;
    public boolean is2d = false;
    public boolean is7d = false;

    public Paint textPaint;
    public Paint fillPaint;

    public boolean inAmbientMode = false;
    public boolean activeModeInAmbient = false;

    /**
     * Copied from settings in setSettings; it chooses between labels such as "15" and "3P".
     */
    public boolean use24Hour = true;

    public ApplicationPreferences settings;

    /**
     * Pixel height reserved under the bars for labels; it also sets the label text size.
     */
    public final int bottomPadding;

    /**
     * Ascending indices of the entries that isIndexVisible accepts, rebuilt at the end of every
     * setDataProvider call that finds data.
     */
    public int[] dataIndexValues;

    /**
     * Watch face chart view - PrileFenView.
     */
    public PrileFenView(ChartHost pClockFaceView, int pBottomPadding) {
        super(pClockFaceView);

        bottomPadding = pBottomPadding;

        // The chart starts on the 12h period with temperature, which matches the default hourStep
        // and groupStep.
        period = "12h";
        dataType = "temperature";

        is6h = "12h".equals("6h");
        is12h = period.equals("12h");
        is24h = period.equals("24h");
        is36h = period.equals("36h");
        is2d = period.equals("2d");
        is7d = period.equals("7d");

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface robotoTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        textPaint.setTypeface(robotoTypeface);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size equals the reserved strip height, so one line of labels fills the strip under
        // the bars.
        textPaint.setTextSize(pBottomPadding);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    @Override
    public void recycle() {
        super.recycle();
        // After this, draw stops at the dataProvider check, and setTint skips the null paints.
        settings = null;
        dataProvider = null;
        textPaint = null;
        fillPaint = null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Nothing is drawn without data, after recycle, or when the last rebuild produced no
        // entries.
        if (dataProvider == null) {
            return;
        }

        if (isRecycled) {
            return;
        }

        if(dataCount == 0){
            return;
        }

        // setDataProvider leaves the arrays untouched when the data the period needs is missing,
        // so drawing is skipped instead of showing whatever they held before.
        if(!hasHourlyData) {
            if(is6h || is12h || is24h || is36h || is2d) {
                return;
            }
        }
        if(!hasDailyData) {
            if(is7d) {
                return;
            }
        }

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        boolean mustUpdate = updateCacheSize(width, height);

        // The cached image is reused only when caching is on and updateCacheSize reported no
        // change; if drawFromCache fails, the bars are drawn directly.
        boolean canDrawFromCache = isDrawingCacheEnabled() && !mustUpdate;

        if (canDrawFromCache) {
            if (!drawFromCache(canvas)) {
                drawBars(canvas);
            }
        } else {
            // Otherwise the bars are re-rendered into the cache when a cache bitmap and canvas
            // exist, then copied to the screen; the rebuild and state setters disable caching so
            // that this path runs after each change.
            if (drawingCacheBitmap != null && drawingCacheCanvas != null) {
                setDrawingCacheEnabled(true);
                if (drawingCacheCanvas != null) {
                    // Clearing first stops earlier bars from showing through the transparent areas
                    // of the new frame.
                    drawingCacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                }
                drawBars(drawingCacheCanvas);
                drawFromCache(canvas);
            } else {
                drawBars(canvas);
            }
        }
    }

    /**
     * Check if data at index is visible.
     *
     * @param pIndex index.
     * @return true if data at index is visible.
     */
    public boolean isIndexVisible(int pIndex) {
        // The first and last entries are never bars, so with dataCount 18 only indices 1 to 16 can
        // show. For 12h, 2d, 24h and 36h only hours that are multiples of 3 pass (from hours 14,
        // 15 and 16 only 15 is kept); 6h and 7d keep every inner entry, and any other period keeps
        // none.
        if (pIndex == 0 || pIndex >= dataCount - 1) {
            return false;
        }
        int hour = hours[pIndex];

        if (is6h) {
            return true;
        } else if (is12h || is2d) {
            return hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15
                    || hour == 18 || hour == 21 || hour == 24;
        } else if (is24h || is36h) {
            return hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15
                    || hour == 18 || hour == 21 || hour == 24;
        } else if (is7d) {
            return true;
        }

        return false;
    }

    public void drawBars(Canvas canvas) {
        // Sizes come from the view rather than the canvas argument, so the cache canvas and the
        // screen canvas get the same layout.
        final int width = getWidth();
        final int height = getHeight();

        // The fixed gap between bars is 4 dp, converted to pixels.
        int barSpace = BaseChartView.dpToPx(4);

        int barCount = 0;
        // Calculate number of visible bars.
        for (int i = 0; i < dataCount; i++) {
            if (isIndexVisible(i)) {
                barCount += 1;
            }
        }

        // Bars share the width left after the gaps; for example width 320, 5 bars and 8 px gaps
        // give (320 - 32) / 5 = 57.6, rounded to 58. With no visible bars the width is not finite,
        // but the loop then draws nothing.
        final int barWidth = Math.round((width - ((barCount - 1) * barSpace)) / (float) barCount);

        // 25% of 255 is 63.75, which rounds to 64; this dim alpha is used for the unfilled part of
        // each column.
        int alpha = Math.round(255 * 0.25f);
        float left = 0;
        for (int i = 0; i < dataCount; i++) {
            if (!isIndexVisible(i)) {
                continue;
            }
            // The bounds still hold their reset values when no branch widened them; this happens
            // for daily pop, humidity and sky, which then show only dim columns.
            if (minValue == Integer.MAX_VALUE && maxValue == Integer.MIN_VALUE
                    && (minValue != 0 || maxValue != 0)) {
                // No values collected: draw only the background bar.
                fillPaint.setAlpha(alpha);
                canvas.drawRect(left, 0, left + barWidth, height - bottomPadding, fillPaint);
                left = left + barWidth + barSpace;
                continue;
            }

            float value = values[i];

            Log.d("Digital", "drawView() " + i + ": " + value);

            float normalized = 0;
            // Relative types map the value between the bounds, so 12 with bounds 10 to 20 gives
            // 0.2. Percentage types divide by 100, and UV divides by 11, so a UV index of 5 gives
            // about 0.45. Wind speed is truncated to an int first.
            if (dataType == null || dataType.equals("temperature")) {
                // temperature
                normalized = (value - minValue) / (maxValue - minValue);
            } else if(dataType != null && dataType.equals("dew_point")) {
                // dew point
                normalized = (value - minValue) / (maxValue - minValue);
            } else if (isWindSpeedDataType()) {
                // Wind speed
                normalized = (((int) value) - minValue) / (maxValue - minValue);
            } else if (isPopDataType()) {
                normalized = ((int) value) / 100.0f;
            } else if (dataType != null && dataType.equals("mslp")) {
                normalized = (value - minValue) / (maxValue - minValue);
            } else if (dataType != null && dataType.equals("humidity")
                    || dataType != null && dataType.equals("sky")) {
                normalized = ((int) value) / 100.0f;
            } else if (dataType != null && dataType.equals("qpf")) {
                normalized = (value - minValue) / (maxValue - minValue);
                Log.i("PrileFen", i + " qpf:" + value + " min: " + minValue + " max: " + maxValue + " normalized:" + normalized);
            } else if (dataType != null && dataType.equals("uvi")) {
                normalized = ((int) value) / 11.0f;
            }
            // With equal bounds, a value from the relative branches equals both bounds, so the
            // division is 0 / 0.
            if (Float.isNaN(normalized)) {
                // Equal bounds give no range to scale by.
                normalized = 0;
            }

            // bot is the baseline above the label strip and top is measured down from y = 0; with
            // bot 200 and normalized 0.25, top is 150.
            float bot = height - bottomPadding;
            float top = bot - bot * normalized;

            // Normally the column is dim above top and solid below it. When activeModeInAmbient is
            // set, the whole column is dim and only a line of lineThickness marks the value,
            // clipped at bot: top 195 with thickness 10 and bot 200 ends at 200.
            if (!activeModeInAmbient) {
                // Draw dark part.
                fillPaint.setAlpha(alpha);
                canvas.drawRect(left, 0, left + barWidth, top, fillPaint);
                // Draw full alpha bar.
                fillPaint.setAlpha(255);
                canvas.drawRect(left, top, left + barWidth, bot, fillPaint);
            } else {
                // Draw dark background first.
                fillPaint.setAlpha(alpha);
                canvas.drawRect(left, 0, left + barWidth, bot, fillPaint);
                // Draw full alpha line.
                fillPaint.setAlpha(255);
                canvas.drawRect(left, top, left + barWidth, top + lineThickness > bot ? bot : top + lineThickness, fillPaint);
            }

            // Labels are skipped on the 36h period and for slots that were never filled; each
            // label is centered on its bar, with its baseline at the view's bottom edge.
            if(!period.equals("36h") && labels[i] != null) {
                // Legend.
                canvas.drawText(labels[i], left + barWidth * 0.5f, height, textPaint);
            }

            // The next bar starts one bar width plus one gap to the right, counting only visible
            // bars.
            left = left + barWidth + barSpace;

        }
    }

    public WeatherData getDataProvider() {
        return dataProvider;
    }

    /**
     * @return index value of the first data index.
     */
    public int getFirstDataIndexValue() {
        // Each of these getters returns -1 when there are no visible entries; the values are
        // positions in values, hours and labels.
        if(dataIndexValues != null && dataIndexValues.length > 0){
            return dataIndexValues[0];
        }
        return -1;
    }

    /**
     * @return index value of the last data index.
     */
    public int getLastDataIndexValue() {
        if(dataIndexValues != null && dataIndexValues.length > 0){
            return dataIndexValues[dataIndexValues.length - 1];
        }
        return -1;
    }

    /**
     * @return index value of the middle data index.
     */
    public int getMiddleDataIndexValue() {
        if(dataIndexValues != null && dataIndexValues.length > 0) {
            // (length - 1) >> 1 picks the lower middle: length 5 gives index 2 and length 4 gives
            // index 1.
            return dataIndexValues[(dataIndexValues.length - 1) >> 1];
        }
        return -1;
    }

    /**
     * @return index value of second data index.
     */
    public int getSecondDataIndexValue() {
        if(dataIndexValues != null && dataIndexValues.length >= 2){
            return dataIndexValues[1];
        }
        return -1;
    }

    public int getThirdDataIndexValue() {
        if(dataIndexValues != null && dataIndexValues.length >= 3){
            return dataIndexValues[2];
        }
        return -1;
    }

    public boolean isPopDataType() {
        if (dataType == null) {
            return false;
        }

        return dataType.equals("pop");
    }

    public boolean isWindSpeedDataType() {
        if (dataType == null) {
            return false;
        }


        return dataType.equals("wind_speed");
    }

    public void setChartDataType(String pDataType) {
        // The change is ignored when either type is null or the type is unchanged; the rebuild
        // reuses the current provider, and with a null provider it only clears the flags.
        if (pDataType != null
                && dataType != null
                && !dataType.equals(pDataType)) {
            dataType = pDataType;
            setDataProvider(dataProvider);
        }
    }

    /**
     * @param period period to set to weather data.
     */
    public void setChartPeriod(String period) {
        // Period changes are ignored while there is no provider. The step products set the entry
        // caps: 6h 8, 12h 18, 24h 24, 2d 18, 7d 9 and 36h 36.
        if (dataProvider != null) {
            if (period != null && !this.period.equals(period)) {
                this.period = period;
                is6h = this.period.equals("6h");
                is12h = this.period.equals("12h");
                is24h = this.period.equals("24h");
                is36h = this.period.equals("36h");
                is2d = this.period.equals("2d");
                is7d = this.period.equals("7d");
                if(dataProvider != null) {
                    if (is6h) {
                        hourStep = 8;
                        groupStep = 1;
                    } else if (is12h) {
                        hourStep = 6;
                        groupStep = 3;
                    } else if (is24h) {
                        hourStep = 8;
                        groupStep = 3;
                    } else if (is2d) {
                        hourStep = 6;
                        groupStep = 3;
                    } else if (is7d) {
                        hourStep = 9;
                        groupStep = 1;
                    } else if (is36h) {
                        hourStep = 12;
                        groupStep = 3;
                    }
                    setDataProvider(dataProvider);
                }
                setDataProvider(dataProvider);
            }
        }
    }

    /**
     * @param pDataProvider weather data to set to the chart.
     */
    public void setDataProvider(WeatherData pDataProvider) {
        dataProvider = pDataProvider;

        // A null provider, or one without data, clears the provider and both flags so draw returns
        // early; the arrays keep their old contents.
        if (dataProvider == null || !dataProvider.hasData()) {
            dataProvider = null;
            hasHourlyData = false;
            hasDailyData = false;
            return;
        }

        hasHourlyData = dataProvider.hasHourlyForecast();
        hasDailyData = dataProvider.hasDailyForecast();
        // Only entries from the current time onward are used, and one entry or fewer counts as no
        // forecast.
        if (hasHourlyData) {
            // Hourly data.
            hourlyWeather = dataProvider.getHourlyWeather();
            hourlyData = hourlyWeather.getDataFromNow();
            if (hourlyData.size() <= 1) {
                hasHourlyData = false;
                hourlyData = null;
            }
        } else {
            hourlyData = null;
        }

        if(hasDailyData) {
            // Daily data.
            dailyWeather = dataProvider.getDailyWeather();
            dailyData = dailyWeather.getDataFromNow();
            if(dailyData.size() <= 1) {
                hasDailyData = false;
                dailyData = null;
            }
        } else {
            dailyData = null;
            hasDailyData = false;
        }

        // Data types.
        String temperatureUnits = WeatherUnits.getTemperatureUnit(useMetric);
        String pressureUnits = WeatherUnits.getPressureUnit(useMetric);

        String precipIntensityUnit = WeatherUnits.getPrecipIntensityUnit(useMetric);

        if (hasHourlyData &&
                (is6h || is12h || is24h || is36h || is2d)) {

            int hourlyDataSize = hourlyData.size();
            // For example, 12h with 48 hourly entries gives min(48, 18) = 18 slots.
            dataCount = Math.min(hourlyDataSize, groupStep * hourStep);
            values = new float[dataCount];
            hours = new int[dataCount];
            labels = new String[dataCount];

            IHourlyWeatherData hour;
            int hourValue = -1;

            // The bounds restart from these extremes so that the first value sets both of them.
            minValue = Integer.MAX_VALUE;
            maxValue = Integer.MIN_VALUE;

            int dataIndex = 0;
            // Null entries and entries with the same hour as the previous kept entry are skipped,
            // so each slot holds a distinct hour; the loop stops when the slots are full or the
            // source runs out.
            for (int i = 0; i < hourlyDataSize && dataIndex < dataCount; i++) {

                hour = hourlyData.get(i);

                if (hour == null) {
                    continue;
                }

                if (hourValue == hour.getHour()) {
                    continue;
                }
                hourValue = hour.getHour();

                // An unrecognized type leaves the value at 0, but the hour and label are still
                // filled.
                if (dataType == null || dataType.equals("temperature")) {
                    // temperature
                    float value = hour.getTemperature(temperatureUnits);

                    if (value > maxValue) {
                        maxValue = value;
                    }
                    if (value < minValue) {
                        minValue = value;
                    }
                    values[dataIndex] = value;
                } else if (isWindSpeedDataType()) {
                    // Wind speed
                    float value = Math.round(hour.getWindSpeed(settings.windSpeedUnit));
                    if (value > maxValue) {
                        maxValue = value;
                    }
                    if (value < minValue) {
                        minValue = value;
                    }
                    values[dataIndex] = value;
                } else if (dataType != null && dataType.equals("dew_point")) {
                    float value = hour.getDewPoint(temperatureUnits);
                    if (value > maxValue) {
                        maxValue = value;
                    }
                    if (value < minValue) {
                        minValue = value;
                    }
                    values[dataIndex] = value;
                } else if (dataType != null && dataType.equals("mslp")) {
                    float value = hour.getPressure(pressureUnits);
                    if (value > maxValue) {
                        maxValue = value;
                    }
                    if (value < minValue) {
                        minValue = value;
                    }
                    values[dataIndex] = value;
                } else if (isPopDataType()) {
                    // The probability is converted to a percentage and anything under 5% shows as
                    // 0: 0.04 gives 4 and then 0, while 0.37 gives 37.
                    int value = Math.round(hour.getPrecipProbability() * 100);
                    if (value < 5) {
                        value = 0;
                    }
                    minValue = 0;
                    maxValue = 100;
                    values[dataIndex] = value;
                } else if (dataType != null && dataType.equals("humidity")) {
                    int value = Math.round(hour.getHumidity() * 100);
                    minValue = 0;
                    maxValue = 100;
                    values[dataIndex] = value;
                } else if (dataType != null && dataType.equals("sky")) {
                    int value = Math.round(hour.getCloudCover() * 100);
                    minValue = 0;
                    maxValue = 100;
                    values[dataIndex] = value;
                } else if (dataType != null && dataType.equals("qpf")) {
                    float value = hour.getPrecipIntensity(precipIntensityUnit);
                    minValue = 0;
                    // Precipitation uses a fixed upper bound chosen by useMetric, so a bar's
                    // height does not depend on the other hours.
                    maxValue = useMetric ? 4.0f : 0.15748f;
                    values[dataIndex] = value;
                } else if (dataType != null && dataType.equals("uvi")) {
                    int value = hour.getUvIndex();
                    minValue = 0;
                    maxValue = 11.0f;
                    values[dataIndex] = value;
                }
                // The hour is stored even for unrecognized types, so isIndexVisible can still
                // filter the slot.
                hours[dataIndex] = hourValue;

                if (use24Hour) {
                    labels[dataIndex] = String.valueOf(hourValue);
                } else {
                    // 12 hour format.
                    CharSequence text = TextUtils.concat(String.valueOf(hourValue % 12), hourValue >= 12 ? "P" : "A");
                    CharSequence text2 = (hourValue == 12) ? TextUtils.concat("12", "P") : text;
                    CharSequence text3 = (hourValue == 0 || hourValue == 24) ? TextUtils.concat("12", "A") : text2;
                    labels[dataIndex] = text3.toString();
                }
                dataIndex += 1;
            }
            // Disabling the cache makes the next draw re-render the bars instead of copying the
            // old image.
            requestLayout();
            invalidateChart();
            setDrawingCacheEnabled(false);
        } else if (hasDailyData && is7d) {
            int dailyDataSize = dailyData.size();
            // On 7d the cap is 9 × 1 = 9 days.
            dataCount = Math.min(dailyDataSize, groupStep * hourStep);
            values = new float[dataCount];
            hours = new int[dataCount];
            labels = new String[dataCount];

            IDailyWeatherData day;
            int dataIndex = 0;

            minValue = Integer.MAX_VALUE;
            maxValue = Integer.MIN_VALUE;

            for (int i = 0; i < dailyDataSize && dataIndex < dataCount; i++) {

                day = dailyData.get(i);

                if (day == null) {
                    continue;
                }

                // Daily data has no dew point or pressure branch, so those types leave the value
                // at 0; daily pop, humidity and sky never set the bounds.
                if (dataType == null || dataType.equals("temperature")) {
                    // temperature
                    float value = day.getTemperatureHigh(temperatureUnits);
                    if (value > maxValue) {
                        maxValue = value;
                    }
                    if (value < minValue) {
                        minValue = value;
                    }
                    values[dataIndex] = value;
                } else if (isWindSpeedDataType()) {
                    // Wind speed
                    float value = Math.round(day.getWindSpeed(settings.windSpeedUnit));
                    if (value > maxValue) {
                        maxValue = value;
                    }
                    if (value < minValue) {
                        minValue = value;
                    }
                    values[dataIndex] = value;
                } else if (isPopDataType()) {
                    // pop
                    int value = Math.round(day.getPrecipProbability() * 100);
                    if (value < 5) {
                        value = 0;
                    }
                    values[dataIndex] = value;
                } else if (dataType != null && dataType.equals("humidity")) {
                    int value = Math.round(day.getHumidity() * 100);
                    values[dataIndex] = value;
                } else if (dataType != null && dataType.equals("sky")) {
                    values[dataIndex] = 0;
                } else if (dataType != null && dataType.equals("qpf")) {
                    float value = day.getPrecipIntensity(precipIntensityUnit);
                    minValue = 0;
                    maxValue = useMetric ? 4.0f : 0.15748f;
                    values[dataIndex] = value;
                } else if (dataType != null && dataType.equals("uvi")) {
                    int value = day.getUvIndex();
                    minValue = 0;
                    maxValue = 11.0f;
                    values[dataIndex] = value;
                }

                // For daily entries hours holds the day value, which isIndexVisible does not
                // inspect on 7d; labels use the short weekday name.
                hours[dataIndex] = day.getDay();
                labels[dataIndex] = String.valueOf(day.getWeekdayNameShort());
                dataIndex += 1;
            }
            requestLayout();
            invalidateChart();
            setDrawingCacheEnabled(false);
        }

        // Calculate number of data for given period.
        int visibleDataCount = 0;
        // This runs even when neither branch rebuilt the arrays, so the visible indices always
        // match the arrays as they now stand.
        for (int j = 0; j < dataCount; j++) {
            if (isIndexVisible(j)) {
                visibleDataCount += 1;
            }
        }

        // Collect indices of visible data.
        dataIndexValues = new int[visibleDataCount];
        int dataIndex = 0;
        for (int k = 0; k < dataCount; k++) {
            if (isIndexVisible(k)) {
                dataIndexValues[dataIndex] = k;
                Log.d("Digital", "mDataIndexValues() " + dataIndex + ": " + k);
                dataIndex += 1;
            }
        }
    }

    /**
     * @param pActiveInAmbient true to set active mode in ambient.
     */
    public void setIsActiveModeInAmbientMode(boolean pActiveInAmbient) {
        // Nothing is redrawn unless the state actually changes; a change disables the cache and
        // requests a chart invalidation.
        boolean change = activeModeInAmbient != pActiveInAmbient;
        activeModeInAmbient = pActiveInAmbient;

        if (change) {
            setDrawingCacheEnabled(false);
            invalidateChart();
        }
    }

    /**
     * @param pInAmbientMode true if in ambient mode.
     */
    public void setIsInAmbientMode(boolean pInAmbientMode) {
        // The ambient flag is only stored here; drawBars reads activeModeInAmbient, not this flag.
        boolean change = inAmbientMode != pInAmbientMode;
        inAmbientMode = pInAmbientMode;

        if (change) {
            setDrawingCacheEnabled(false);
            invalidateChart();
        }
    }

    public void setSettings(ApplicationPreferences settings) {
        this.settings = settings;
        if (this.settings != null) {
            // The clock format is stored without a rebuild, so labels pick it up at the next
            // setDataProvider; a unit change rebuilds at once.
            this.use24Hour = this.settings.isTimeFormat24h;
            boolean metric = this.settings.isTemperatureUnitsMetric;
            if (this.useMetric != metric) {
                this.useMetric = metric;
                setDataProvider(dataProvider);
            }
        }
    }

    public void setTint(int color) {
        // The paints are null after recycle, hence the checks; the new color reaches the screen
        // because the cache is disabled and the chart is invalidated.
        if (textPaint != null) {
            textPaint.setColor(color);
        }
        if (fillPaint != null) {
            fillPaint.setColor(color);
        }
        setDrawingCacheEnabled(false);
        invalidateChart();
    }
}
