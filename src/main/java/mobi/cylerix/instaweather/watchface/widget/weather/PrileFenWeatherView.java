/*
 * Draws a bar chart of one forecast quantity (temperature, wind speed, dew point, sea-level
 * pressure, precipitation chance, humidity, sky, precipitation amount) across a chosen time span
 * on a watch face. The settings and data-type setters change the period or the quantity, then call
 * setDataProvider. That method reads hourly or daily entries from the weather model into value,
 * axis and label arrays, plus a min/max range and a list of drawable indices. draw checks that
 * data for the active period exists, then renders drawView either straight to the canvas or into
 * the inherited cache canvas. Any setter that changes what is shown turns off the drawing cache
 * and invalidates, so the next draw repaints the cache once.
 */
package mobi.cylerix.instaweather.watchface.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;

import mobi.cylerix.instaweather.watchface.common.data.wunderground.ForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastDayVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SimpleForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.DateUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;
import mobi.cylerix.instaweather.watchface.typeface.CustomTypeface;

/**
 * Relies on CanvasView for the cache canvas, PADDING_2_DP, mIsDestroyed and the dp-to-pixel
 * conversion used below.
 */
public class PrileFenWeatherView extends CanvasView {

    /**
     * Source of forecasts; when null, draw paints nothing beyond the base view.
     */
    private WeatherModel mWeatherModel;
    private SimpleForecastVO mForecast10Days;
    private HourlyForecastVO mHourlyForecast;
    private boolean mHasHourlyForecast = false;
    private boolean mHasForecast10Days = false;

    /**
     * Slot positions that pass canDrawAxisLegend, in ascending order; these are the same columns
     * drawView draws, so the index getters map the first, middle or last drawn column back to its
     * slot.
     */
    private int[] mDataIndexValues;

    private Paint mTextPaint;
    private Paint mPaint;
    private int mTextSize;

    /**
     * Number of slots filled from the forecast: the smaller of the entries available and
     * mItemsInPeriod * mMaxForecastSize, e.g. 3 * 6 = 18 for the default 12h period.
     */
    private int mForecastSize;
    private float[] mValues;
    /**
     * Hour of day for hourly periods, or day of month for the 7d period; canDrawAxisLegend filters
     * on it.
     */
    private int[] mAxisIntValues;
    private String[] mAxisNameValues;
    /**
     * Range used to scale bars; reset to Integer.MAX_VALUE and Integer.MIN_VALUE before each
     * rebuild so the first value replaces both, and fixed for percentage and precipitation-amount
     * types.
     */
    private float mMinValue;
    private float mMaxValue;

    private boolean mIsUnitsMetric = true;

    /**
     * These defaults equal the 12h entry of updateCustomPeriod, matching the initial period.
     */
    private int mMaxForecastSize = 6;
    private int mItemsInPeriod = 3;

    /**
     * Cached results of the isForecastPeriod* checks, refreshed whenever mForecastPeriod changes.
     */
    private boolean mIsForecastPeriod6h = false;
    private boolean mIsForecastPeriod12h = false;
    private boolean mIsForecastPeriod24h = false;
    private boolean mIsForecastPeriod36h = false;
    private boolean mIsForecastPeriod2d = false;
    private boolean mIsForecastPeriod7d = false;

    private String mForecastPeriod;
    private String mChartDataType;

    private boolean mIsInAmbientMode = false;
    private boolean mIsActiveModeInAmbientMode = false;

    private SettingsVO mSettings;

    private boolean mIsTimeFormat24h = true;

    public PrileFenWeatherView(Context context, int textSizePx) {
        super(context);
        // Stored before initialize because initialize sizes the text paint from it.
        mTextSize = textSizePx;

        initialize();
    }

    @Override
    protected void initialize() {
        super.initialize();

        // A fresh view charts temperature over 12 hours until settings say otherwise; the flags
        // below must be derived after this assignment.
        mForecastPeriod = "12h";
        mChartDataType = "temperature";
        mIsForecastPeriod6h = isForecastPeriod6h();
        mIsForecastPeriod12h = isForecastPeriod12h();
        mIsForecastPeriod24h = isForecastPeriod24h();
        mIsForecastPeriod36h = isForecastPeriod36h();
        mIsForecastPeriod2d = isForecastPeriod2d();
        mIsForecastPeriod7d = isForecastPeriod7d();

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTypeface(CustomTypeface.createSquare(getContext()));
        mTextPaint.setColor(Color.WHITE);
        // Labels are centered, so the x passed to drawText is the column center.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    public void setIsInAmbientMode(boolean isInAmbientMode){
        // Only a real change triggers a repaint; the flag also decides whether setSettings reads
        // the active or the ambient forecast period.
        boolean hasChanged = (mIsInAmbientMode != isInAmbientMode);
        mIsInAmbientMode = isInAmbientMode;

        if (hasChanged){
            // Turning the cache off sends the next draw into its rebuild branch, which renders
            // into the cache and turns caching back on.
            setDrawingCacheEnabled(false);
            viewNeedToInvalidate();
        }
    }

    public void setIsActiveModeInAmbientMode(boolean isActiveModeInAmbientMode){
        // The flag switches drawView between the thin value-marker style and the filled bar style.
        boolean hasChanged = (mIsActiveModeInAmbientMode != isActiveModeInAmbientMode);
        mIsActiveModeInAmbientMode = isActiveModeInAmbientMode;

        if (hasChanged){
            setDrawingCacheEnabled(false);
            viewNeedToInvalidate();
        }
    }

    public void setTint(@ColorInt int color){
        // needed for refresh when setDrawingCacheEnabled is false
        boolean hasChanged = (mTextPaint.getColor() != color);

        mTextPaint.setColor(color);
        // Both paints take the new color, but drawView resets mPaint's alpha before every
        // rectangle, so the alpha in color lasts only for the text paint.
        mPaint.setColor(color);

        if (hasChanged) {
            setDrawingCacheEnabled(false);
            viewNeedToInvalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Nothing is drawn without a model, after destroy, or with zero slots.
        if (mWeatherModel != null && !mIsDestroyed) {
            if (mForecastSize != 0) {
                // Hourly periods need usable hourly data and the 7d period needs usable daily
                // data; a period outside the six known names passes both checks.
                if (mHasHourlyForecast || (!mIsForecastPeriod6h && !mIsForecastPeriod12h && !mIsForecastPeriod24h && !mIsForecastPeriod36h && !mIsForecastPeriod2d)) {
                    if (mHasForecast10Days || !mIsForecastPeriod7d) {
                        // createCache reports whether the canvas size differs from the cache,
                        // which forces a rebuild even while caching is on.
                        boolean isCanvasSizeChanged = createCache(canvas.getWidth(), canvas.getHeight());

                        if (isDrawingCacheEnabled() && !isCanvasSizeChanged) {
                            // When copying from the cache fails, the chart is drawn directly
                            // instead.
                            if (!drawFromCache(canvas)) {
                                drawView(canvas);
                            }
                        } else {
                            // Rebuild path: re-enable caching, wipe the cache, render into it,
                            // then copy it to the screen; without a cache the chart is drawn
                            // straight onto the canvas.
                            if (hasCache()) {
                                setDrawingCacheEnabled(true);

                                clearCanvasCache();

                                drawView(mCanvasCache);

                                drawFromCache(canvas);
                            } else {
                                drawView(canvas);
                            }
                        }
                    }
                }
            }
        }
    }

    private void drawView(Canvas canvas){
        // Layout uses the view size, not the canvas passed in, so the cache canvas and the screen
        // get the same geometry.
        int w = getWidth();
        int h = getHeight();

        int gapDp = toPxFromDp(4);
        // Counts only the columns canDrawAxisLegend keeps, so hidden slots take no width.
        int forecastSize = 0;

        for (int i = 0; i < mForecastSize; i++) {
            if (canDrawAxisLegend(i)) {
                forecastSize++;
            }
        }

        // Columns share the width minus the gaps between them; e.g. w = 200 px, 5 columns and an 8
        // px gap give 200 - 32 = 168 and a column width of round(33.6) = 34. With zero columns the
        // width is never used, because no slot passes the filter.
        int itemsWidth = w - (forecastSize - 1) * gapDp;
        int itemWidth = Math.round((float) itemsWidth / (float) forecastSize);

        float itemLeft = 0;
        float itemRight = itemLeft + itemWidth;

        float v = 0;
        float y;

        // Faint parts of the chart use 25% opacity, round(63.75) = 64 of 255.
        int alpha = Math.round(255 * 0.25f);

        for (int i = 0; i < mForecastSize; i++) {
            if (canDrawAxisLegend(i)) {
                // With no recorded range the column is only a faint placeholder, with no label.
                if (!hasMinAndMaxValue()) {
                    mPaint.setAlpha(alpha);

                    canvas.drawRect(
                            itemLeft,
                            0,
                            itemRight,
                            h - mTextSize,
                            mPaint
                    );

                    itemLeft += (itemWidth + gapDp);
                    itemRight = itemLeft + itemWidth;
                } else {
                    float value = mValues[i];

                    // Range-based types map the value into 0..1 between min and max: min 10, max
                    // 20 and value 15 give 0.5. Wind truncates the value to an int first;
                    // percentage types divide by 100, so 40 gives 0.4.
                    if (isDataType_Temperature()) {
                        v = ((value - mMinValue) / (mMaxValue - mMinValue));
                    } else if (isDataType_DewPoint()) {
                        v = ((value - mMinValue) / (mMaxValue - mMinValue));
                    } else if (isDataType_Wind()) {
                        v = (((int) value - mMinValue) / (mMaxValue - mMinValue));
                    } else if (isDataType_MSLP()) {
                        v = ((value - mMinValue) / (mMaxValue - mMinValue));
                    } else if (isDataType_POP()) {
                        v = ((int) value / 100.0f);
                    } else if (isDataType_Humidity()) {
                        v = ((int) value / 100.0f);
                    } else if (isDataType_Sky()) {
                        v = ((int) value / 100.0f);
                    } else if (isDataType_QPF()) {
                        v = ((value - mMinValue) / (mMaxValue - mMinValue));
                    }

                    // A flat range would give 0/0; forcing 0 puts every bar top at the bottom of
                    // the chart.
                    if (mMaxValue == mMinValue) {
                        v = 0;
                    }

                    // fontOffset takes h divided by the range off the chart height, and mTextSize
                    // leaves room for the labels; e.g. h = 100, text 12 and range 10 give offset
                    // 10 and chartH 78, and v = 0.5 puts y at 39, measured from the top.
                    int fontOffset = (mMaxValue == mMinValue) ? 0 : (int)(h / (mMaxValue - mMinValue));
                    int chartH = h - fontOffset - mTextSize;
                    y = chartH - chartH * v;

                    // This style draws the faint full column plus a solid marker from y down by
                    // PADDING_2_DP, clamped to the label line so it never runs into the labels.
                    if (mIsActiveModeInAmbientMode) {
                        mPaint.setAlpha(alpha);

                        canvas.drawRect(
                                itemLeft,
                                0,
                                itemRight,
                                h - mTextSize,
                                mPaint
                        );

                        mPaint.setAlpha(255);

                        float valueRectY = y + PADDING_2_DP;

                        if (valueRectY > h - mTextSize) {
                            valueRectY = h - mTextSize;
                        }

                        canvas.drawRect(
                                itemLeft,
                                y,
                                itemRight,
                                valueRectY,
                                mPaint
                        );
                    } else {
                        // Otherwise the part above the value stays faint and the bar from y down
                        // to the label line is solid.
                        mPaint.setAlpha(alpha);

                        canvas.drawRect(
                                itemLeft,
                                0,
                                itemRight,
                                y,
                                mPaint
                        );

                        mPaint.setAlpha(255);

                        canvas.drawRect(
                                itemLeft,
                                y,
                                itemRight,
                                h - mTextSize,
                                mPaint
                        );
                    }

                    // Labels are skipped for the 36h period; otherwise each is centered under its
                    // column, with its baseline at the bottom edge.
                    if (!isForecastPeriod36h()) {
                        canvas.drawText(
                                mAxisNameValues[i],
                                itemLeft + itemWidth * 0.5f,
                                h,
                                mTextPaint
                        );
                    }

                    // Both branches advance by one column plus one gap, so the drawn columns stay
                    // evenly spaced.
                    itemLeft += (itemWidth + gapDp);
                    itemRight = itemLeft + itemWidth;
                }
            }
        }
    }

    /**
     * True once a range has been recorded: either bound moved from its sentinel start, or both are
     * zero. Types whose branch records no range keep the sentinels after a rebuild and so give
     * false.
     */
    private boolean hasMinAndMaxValue(){
        return ((mMinValue != Integer.MAX_VALUE) || (mMaxValue != Integer.MIN_VALUE) || (mMinValue == 0 && mMaxValue == 0));
    }

    @Override
    public void destroy() {
        super.destroy();

        // draw tests mIsDestroyed before touching these paints.
        mSettings = null;
        mWeatherModel = null;
        mTextPaint = null;
        mPaint = null;
    }

    public void setSettings(SettingsVO settings){
        mSettings = settings;

        if (mSettings != null){
            // The time format affects only labels built by the next setDataProvider call.
            mIsTimeFormat24h = mSettings.isTimeFormat24h();

            boolean isLocalUnitsMetric = mSettings.isTemperatureUnitsMetric();
            boolean hasForecastPeriodChanged = false;

            // A unit change alone is enough to rebuild the values in the new units.
            if (mIsUnitsMetric != isLocalUnitsMetric){
                mIsUnitsMetric = isLocalUnitsMetric;
                hasForecastPeriodChanged = true;
            }

            // Ambient and active modes may use different periods; a null period or a missing model
            // leaves the current period unchanged.
            String forecastPeriod = (!mIsInAmbientMode) ? mSettings.getActiveForecastPeriod(): mSettings.getAmbientForecastPeriod();
            if (mWeatherModel != null && forecastPeriod != null && !mForecastPeriod.equals(forecastPeriod)) {
                mForecastPeriod = forecastPeriod;
                mIsForecastPeriod6h = isForecastPeriod6h();
                mIsForecastPeriod12h = isForecastPeriod12h();
                mIsForecastPeriod24h = isForecastPeriod24h();
                mIsForecastPeriod36h = isForecastPeriod36h();
                mIsForecastPeriod2d = isForecastPeriod2d();
                mIsForecastPeriod7d = isForecastPeriod7d();
                // updateCustomPeriod rebuilds the data itself, and the flag then rebuilds it once
                // more below.
                updateCustomPeriod();
                hasForecastPeriodChanged = true;
            }

            if (hasForecastPeriodChanged){
                setDataProvider(mWeatherModel);
            }
        }
    }

    public void setChartDataType(String type){
        // A null type is ignored, and an unchanged type causes no rebuild.
        if (type != null && mChartDataType != null){
            boolean hasTypeChanged = false;
            if (!mChartDataType.equals(type)){
                mChartDataType = type;
                hasTypeChanged = true;
            }
            if (hasTypeChanged) {
                setDataProvider(mWeatherModel);
            }
        }
    }

    /**
     * Sets the slot budget per period, giving mItemsInPeriod * mMaxForecastSize slots: 6h 8, 12h
     * 18, 24h 24, 2d 18, 7d 9, 36h 36. An unrecognized period keeps the previous numbers, and
     * nothing is rebuilt without a model.
     */
    private void updateCustomPeriod(){
        if (mWeatherModel != null){
            if (mIsForecastPeriod6h){
                mMaxForecastSize = 8;
                mItemsInPeriod = 1;
            } else if (mIsForecastPeriod12h) {
                mMaxForecastSize = 6;
                mItemsInPeriod = 3;
            } else if (mIsForecastPeriod24h){
                mMaxForecastSize = 8;
                mItemsInPeriod = 3;
            } else if (mIsForecastPeriod2d){
                mMaxForecastSize = 6;
                mItemsInPeriod = 3;
            } else if (mIsForecastPeriod7d){
                mMaxForecastSize = 9;
                mItemsInPeriod = 1;
            } else if (mIsForecastPeriod36h){
                mMaxForecastSize = 12;
                mItemsInPeriod = 3;
            }

            setDataProvider(mWeatherModel);
        }
    }

    public boolean hasDataIndexValues(){
        // Null until setDataProvider has run with valid data.
        return mDataIndexValues != null;
    }

    public int getFirstDataIndexValue(){
        // Each of these getters returns -1 when the list lacks the requested position.
        return (mDataIndexValues == null || mDataIndexValues.length <= 0) ? -1 : mDataIndexValues[0];
    }

    public int getLastDataIndexValue(){
        return (mDataIndexValues == null || mDataIndexValues.length <= 0) ? -1 : mDataIndexValues[mDataIndexValues.length - 1];
    }

    public int getSecondDataIndexValue(){
        return (mDataIndexValues == null || mDataIndexValues.length < 2) ? -1 : mDataIndexValues[1];
    }

    public int getThirdDataIndexValue(){
        return (mDataIndexValues == null || mDataIndexValues.length < 3) ? -1 : mDataIndexValues[2];
    }

    public int getMiddleDataIndexValue(){
        // Picks the lower middle: 5 entries give the entry at position 2, and 4 entries give
        // position 1.
        return (mDataIndexValues == null || mDataIndexValues.length <= 0) ? -1 : mDataIndexValues[(mDataIndexValues.length - 1) >> 1];
    }

    public void setDataProvider(WeatherModel weatherModel) {
        mWeatherModel = weatherModel;

        // Needs a valid model carrying Wunderground data; otherwise the else branch clears the
        // model and both flags, so draw paints nothing.
        if (mWeatherModel != null && mWeatherModel.isValidWeatherData() && mWeatherModel.getWundergroundWeather() != null) {
            WundergroundWeatherVO wundergroundWeatherVO = mWeatherModel.getWundergroundWeather();

            HourlyForecastVO hourlyForecast = wundergroundWeatherVO.getHourlyForecast();
            ForecastVO forecast = wundergroundWeatherVO.getForecast();

            if (hourlyForecast != null && hourlyForecast.hasForecast()) {
                mHasHourlyForecast = true;
                mHourlyForecast = hourlyForecast;

                // A forecast with one entry or fewer is treated as missing, as is the daily
                // forecast below.
                if (mHourlyForecast.getForecast().size() <= 1) {
                    mHasHourlyForecast = false;
                }
            } else {
                mHourlyForecast = null;
                mHasHourlyForecast = false;
            }

            if (forecast != null && forecast.getSimpleForecast() != null && forecast.getSimpleForecast().hasForecast()) {
                mHasForecast10Days = true;
                mForecast10Days = forecast.getSimpleForecast();

                if (mForecast10Days.getForecast().size() <= 1) {
                    mHasForecast10Days = false;
                }
            } else {
                mForecast10Days = null;
                mHasForecast10Days = false;
            }

            // Hourly periods read hourly entries and 7d reads daily entries. If the needed source
            // is missing, the previous arrays and size remain, and draw's checks keep them off
            // screen.
            if (mHasHourlyForecast && (mIsForecastPeriod6h || mIsForecastPeriod12h || mIsForecastPeriod24h || mIsForecastPeriod36h || mIsForecastPeriod2d)) {
                int length = mHourlyForecast.getForecast().size();
                // e.g. 30 hourly entries for the 12h period give min(30, 18) = 18 slots.
                mForecastSize = Math.min(length, mItemsInPeriod * mMaxForecastSize);

                mValues = new float[mForecastSize];
                mAxisIntValues = new int[mForecastSize];
                mAxisNameValues = new String[mForecastSize];

                mMinValue = Integer.MAX_VALUE;
                mMaxValue = Integer.MIN_VALUE;

                int index = 0;
                HourlyForecastHourVO day;

                int fctHour;
                int prevHour = -1;

                float temp;

                // Only an hour equal to the previous non-null entry's hour is skipped. Skipped and
                // null entries take no slot, so the loop may read past mForecastSize entries; if
                // too few are accepted, the trailing slots keep 0 and a null label.
                for (int i = 0; i < length; i++) {
                    day = (HourlyForecastHourVO) mHourlyForecast.getForecast().get(i);

                    if (day != null) {
                        fctHour = day.getFCTTIME_hour();

                        // skip repeated hours
                        if (prevHour != fctHour) {
                            if (isDataType_Temperature()) {
                                if (mIsUnitsMetric) {
                                    temp = day.getTempMetricFloat();
                                } else {
                                    temp = day.getTempEnglishFloat();
                                }

                                if (temp > mMaxValue) {
                                    mMaxValue = temp;
                                }

                                if (temp < mMinValue) {
                                    mMinValue = temp;
                                }
                                mValues[index] = temp;
                            } else if (isDataType_Wind()){
                                // The unit comes from mSettings, so setSettings must have supplied
                                // settings before wind speed is charted.
                                temp = day.getWindSpeed(mSettings.getWindSpeedUnit());

                                if (temp > mMaxValue) {
                                    mMaxValue = temp;
                                }

                                if (temp < mMinValue) {
                                    mMinValue = temp;
                                }
                                mValues[index] = temp;
                            } else if (isDataType_DewPoint()){
                                if (mIsUnitsMetric) {
                                    temp = day.getDewpointMetric();
                                } else {
                                    temp = day.getDewpointEnglish();
                                }

                                if (temp > mMaxValue) {
                                    mMaxValue = temp;
                                }

                                if (temp < mMinValue) {
                                    mMinValue = temp;
                                }
                                mValues[index] = temp;
                            } else if (isDataType_MSLP()){
                                if (mIsUnitsMetric) {
                                    temp = (float)day.getMslpMetric();
                                } else {
                                    temp = (float)day.getMslpEnglish();
                                }

                                if (temp > mMaxValue) {
                                    mMaxValue = temp;
                                }

                                if (temp < mMinValue) {
                                    mMinValue = temp;
                                }
                                mValues[index] = temp;
                            } else if (isDataType_POP()){
                                temp = day.getPop();

                                // Chances below 5% count as zero; percentage types use a fixed
                                // 0..100 range.
                                if (temp < 5) {
                                    temp = 0;
                                }

                                mMinValue = 0;
                                mMaxValue = 100;
                                mValues[index] = temp;
                            } else if (isDataType_Humidity()){
                                temp = day.getHumidity();

                                mMinValue = 0;
                                mMaxValue = 100;
                                mValues[index] = temp;
                            } else if (isDataType_Sky()){
                                temp = day.getSky();

                                mMinValue = 0;
                                mMaxValue = 100;
                                mValues[index] = temp;
                            } else if (isDataType_QPF()){
                                // Precipitation amount uses a fixed range, 0..10 for metric units
                                // or 0..0.5 for English units.
                                if (mIsUnitsMetric) {
                                    temp = (float)day.getQpfMetric();
                                    mMinValue = 0;
                                    mMaxValue = 10;
                                } else {
                                    mMinValue = 0;
                                    mMaxValue = 0.5f;
                                    temp = (float)day.getQpfEnglish();
                                }

                                mValues[index] = temp;
                            }

                            mAxisIntValues[index] = fctHour;
                            // In 24h format the label is the bare hour; otherwise DateUtils builds
                            // a 12-hour label from the given suffix letters.
                            if (mIsTimeFormat24h) {
                                mAxisNameValues[index] = String.valueOf(fctHour);
                            } else {
                                mAxisNameValues[index] = DateUtils.getHour12H(fctHour, "P", "A");
                            }

                            index++;
                            if (index >= mForecastSize) {
                                break;
                            }
                        }
                        prevHour = fctHour;
                    }
                }

                requestLayout();
                viewNeedToInvalidate();
                // requestLayout and invalidate schedule a repaint, and turning the cache off makes
                // that repaint rebuild the cache.
                setDrawingCacheEnabled(false);
            } else if (mHasForecast10Days && mIsForecastPeriod7d) {
                // Daily branch: same slot limit, but no duplicate skipping.
                int length = mForecast10Days.getForecast().size();
                mForecastSize = Math.min(length, mItemsInPeriod * mMaxForecastSize);

                mValues = new float[mForecastSize];
                mAxisIntValues = new int[mForecastSize];
                mAxisNameValues = new String[mForecastSize];

                mMinValue = Integer.MAX_VALUE;
                mMaxValue = Integer.MIN_VALUE;

                int index = 0;
                SimpleForecastDayVO day;

                float temp;

                for (int i = 0; i < length; i++) {
                    day = (SimpleForecastDayVO) mForecast10Days.getForecast().get(i);

                    if (day != null) {
                        if (isDataType_Temperature()) {
                            if (mIsUnitsMetric) {
                                // Daily temperature uses the day's high.
                                temp = day.getHighC();
                            } else {
                                temp = day.getHighF();
                            }

                            if (temp > mMaxValue) {
                                mMaxValue = temp;
                            }

                            if (temp < mMinValue) {
                                mMinValue = temp;
                            }
                            mValues[index] = temp;
                        } else if (isDataType_Wind()){
                            temp = day.getAveWindSpeed(mSettings.getWindSpeedUnit());

                            if (temp > mMaxValue) {
                                mMaxValue = temp;
                            }

                            if (temp < mMinValue) {
                                mMinValue = temp;
                            }
                            mValues[index] = temp;
                        } else if (isDataType_POP()){
                            // Daily chance, humidity and sky set no range, so after this rebuild
                            // hasMinAndMaxValue is false and drawView shows only faint columns.
                            temp = day.getPop();

                            if (temp < 5) {
                                temp = 0;
                            }

                            mValues[index] = temp;
                        } else if (isDataType_Humidity()){
                            temp = day.getAveHumidity();

                            mValues[index] = temp;
                        } else if (isDataType_Sky()){
                            mValues[index] = 0;
                        } else if (isDataType_QPF()){
                            if (mIsUnitsMetric) {
                                temp = (float)day.getQpfAlldayMm();
                                mMinValue = 0;
                                mMaxValue = 10;
                            } else {
                                mMinValue = 0;
                                mMaxValue = 0.5f;
                                temp = (float)day.getQpfAlldayIn();
                            }

                            mValues[index] = temp;
                        }

                        // The axis value is the day of month and the label is the short weekday;
                        // every interior day passes canDrawAxisLegend for 7d.
                        mAxisIntValues[index] = day.getDateDay();
                        mAxisNameValues[index] = String.valueOf(day.getDateWeekdayShort());

                        index++;
                        if (index >= mForecastSize) {
                            break;
                        }
                    }
                }

                requestLayout();
                viewNeedToInvalidate();
                setDrawingCacheEnabled(false);
            }

            int size = 0;

            // Collects the slot indices drawView will draw, using the same filter, so the getters
            // and the drawn columns line up.
            for (int i = 0; i < mForecastSize; i++){
                if (canDrawAxisLegend(i)){
                    size++;
                }
            }

            mDataIndexValues = new int[size];

            int index = 0;
            for (int i = 0; i < mForecastSize; i++){
                if (canDrawAxisLegend(i)){
                    mDataIndexValues[index] = i;
                    index++;
                }
            }
        } else {
            mWeatherModel = null;
            mHasHourlyForecast = false;
            mHasForecast10Days = false;
        }
    }

    private boolean canDrawAxisLegend(int i){
        boolean canDraw = true;

        // The first and last slots are never drawn.
        if (i == 0 || i >= mForecastSize - 1) {
            canDraw = false;
        } else {
            int hour = mAxisIntValues[i];

            // 6h and 7d keep every interior slot; the other hourly periods keep hours that are
            // multiples of 3. E.g. 12h starting at hour 10 fills slots with hours 10..23 and then
            // 0..3; index 0 and the last slot (hour 3) drop, leaving 12, 15, 18, 21 and 0, which
            // is five columns.
            if (mIsForecastPeriod6h || ((mIsForecastPeriod12h || mIsForecastPeriod2d) && (hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15 || hour == 18 || hour == 21 || hour == 24)) || ((mIsForecastPeriod24h || mIsForecastPeriod36h) && (hour == 0 || hour == 3 || hour == 6 || hour == 9 || hour == 12 || hour == 15 || hour == 18 || hour == 21 || hour == 24)) || mIsForecastPeriod7d) {
                // can draw
            } else {
                canDraw = false;
            }
        }

        return canDraw;
    }

    public boolean isDataType_Temperature(){
        // Temperature is also the fallback when no type is set.
        return (mChartDataType == null) || mChartDataType.equals("temperature");
    }

    public boolean isDataType_Wind(){
        return (mChartDataType != null) && mChartDataType.equals("wind_speed");
    }

    public boolean isDataType_DewPoint(){
        return (mChartDataType != null) && mChartDataType.equals("dew_point");
    }

    public boolean isDataType_MSLP(){
        return (mChartDataType != null) && mChartDataType.equals("mslp");
    }

    public boolean isDataType_POP(){
        return (mChartDataType != null) && mChartDataType.equals("pop");
    }

    public boolean isDataType_Humidity(){
        return (mChartDataType != null) && mChartDataType.equals("humidity");
    }

    public boolean isDataType_Sky(){
        return (mChartDataType != null) && mChartDataType.equals("sky");
    }

    public boolean isDataType_QPF(){
        return (mChartDataType != null) && mChartDataType.equals("qpf");
    }

    private boolean isForecastPeriod6h(){
        // mForecastPeriod is never null here: initialize sets it, and setSettings replaces it only
        // with a non-null value.
        return mForecastPeriod.equals("6h");
    }
    private boolean isForecastPeriod12h(){
        return mForecastPeriod.equals("12h");
    }
    private boolean isForecastPeriod24h(){
        return mForecastPeriod.equals("24h");
    }
    private boolean isForecastPeriod36h(){
        return mForecastPeriod.equals("36h");
    }
    private boolean isForecastPeriod2d(){
        return mForecastPeriod.equals("2d");
    }
    public boolean isForecastPeriod7d(){
        return mForecastPeriod.equals("7d");
    }
}
