/*
 * Draws a radial weather glance: a ruler image, one slot per forecast hour around a 12-hour dial,
 * a filled precipitation-probability shape, icons, temperatures and sunrise/sunset markers.
 * setDataProvider keeps the forecast and sun phase, then updateClockView fills twelve parallel
 * slot arrays, starting at the forecast entry for the hour stored by onTimeChanged (or the
 * following hour if that is absent). onDraw reads only those arrays, the sun phase and the device
 * flags. onTimeChanged and setSettings must run before setDataProvider, because the hour match and
 * the temperature units are read only while the slots are filled. release frees the bitmaps and
 * nulls the arrays and paints, so no data or draw call may follow it.
 */
package mobi.cylerix.instaweather.watchface.widget.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastHourVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.HourlyForecastVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.SunPhaseVO;
import mobi.cylerix.instaweather.watchface.common.data.wunderground.WundergroundWeatherVO;
import mobi.cylerix.instaweather.watchface.common.model.WeatherModel;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.utils.CardinalSplineUtils;
import mobi.cylerix.instaweather.watchface.utils.WeatherIconUtils;

// Draws the hourly forecast around a 12-hour dial: icons, temperatures, precipitation area and sun phases.
public class HourlyCircleWeatherView extends View {

    @SuppressWarnings("unused")
    private static final String TAG = "HourlyCircleWeatherView";

    private static final int HOUR = 1000 * 60 * 60;
    /**
     * Most slots filled by updateClockView; the arrays hold one extra slot, so at least one slot
     * always stays empty.
     */
    private static final int HOURS_WITH_DATA = 11;

    /**
     * Ruler image scaled to the view size, built lazily on the first draw and then reused until
     * release.
     */
    private Bitmap mRulerBitmap;

    private Paint mPaint;
    private Paint mErasePaint;
    private Paint mBigTextPaint;
    private Paint mSmallTextPaint;
    private Paint mPopPaint;

    /**
     * Height of the glyph "0", used to shift the baseline of the quarter-hour temperatures.
     */
    private int mBigTextHeight;
    private int mSmallTextHeight;

    /**
     * These arrays share one slot index: slot c holds the c-th forecast hour shown, counted from
     * the starting hour.
     */
    private Bitmap[] mWeatherIconValues;
    /**
     * Hour of day 0..23 per slot; -1 marks an empty slot, and onDraw skips such slots.
     */
    private int[] mHourValues;
    private String[] mWeatherTemperatureValues;
    /**
     * Precipitation probability in percent; values under 5 are stored as 0.
     */
    private int[] mPopValues;
    /**
     * Reused point objects for the precipitation shape, overwritten on each draw to avoid
     * allocating in onDraw.
     */
    private PointF[] mPopPoints;

    /**
     * Cached from the settings and read only when the temperature strings are built.
     */
    private boolean mIsUnitsMetric;

    private HourlyForecastVO mHourlyForecast;

    /**
     * Hour of day of the first filled slot, or -1 before any slot is filled.
     */
    private int mHourlyHour = -1;

    private Path mPath;

    private PointF mMiddle;

    /**
     * Current local time stored by onTimeChanged; the month is 1-based to match the forecast
     * dates.
     */
    private int mNowHour;
    private int mNowDay;
    private int mNowMon;
    private int mNowYear;

    /**
     * Count of empty slots, so slots 0 to (12 - mHourMissing - 1) are the filled ones.
     */
    private int mHourMissing;

    private SettingsVO mSettings;

    /**
     * False stops onDraw early; it is true only for a valid model whose forecast list is
     * non-empty.
     */
    private boolean mHasHourlyForecast;

    private boolean mIsRoundWearDevice = false;

    private boolean mIsMotorolaMoto360 = false;

    private Bitmap mSunriseBitmap;

    private Bitmap mSunsetBitmap;

    private SunPhaseVO mSunPhase;

    public HourlyCircleWeatherView(Context context) {
        super(context);
        initialize();
    }

    public HourlyCircleWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HourlyCircleWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Called by every constructor: allocates the twelve-slot arrays, the reusable path and points,
     * the paints and the two sun bitmaps.
     */
    private void initialize() {
        mWeatherIconValues = new Bitmap[HOURS_WITH_DATA + 1];
        mWeatherTemperatureValues = new String[HOURS_WITH_DATA + 1];
        mHourValues = new int[HOURS_WITH_DATA + 1];
        mPopValues = new int[HOURS_WITH_DATA + 1];
        mPopPoints = new PointF[HOURS_WITH_DATA + 1];
        for (int i = 0; i < HOURS_WITH_DATA + 1; i++) {
            mPopPoints[i] = new PointF();
        }
        mMiddle = new PointF();
        mPath = new Path();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setColor(0x00000000);
        mBigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBigTextPaint.setTextAlign(Paint.Align.CENTER);
        mBigTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mBigTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                10, getResources().getDisplayMetrics()));
        mBigTextPaint.setColor(Color.WHITE);
        mSmallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallTextPaint.setTextAlign(Paint.Align.CENTER);
        mSmallTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mSmallTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                10, getResources().getDisplayMetrics()));
        mSmallTextPaint.setColor(Color.WHITE);

        mPopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPopPaint.setStyle(Paint.Style.FILL);
        mPopPaint.setStrokeWidth(0);
        mPopPaint.setStrokeCap(Paint.Cap.ROUND);
        mPopPaint.setColor(0xbf34aadc);

        // Measures the digit "0" once with each text paint; both use 10sp, scaled by the display
        // metrics.
        Rect textBounds = new Rect();
        mBigTextPaint.getTextBounds("0", 0, 1, textBounds);
        mBigTextHeight = textBounds.height();
        mSmallTextPaint.getTextBounds("0", 0, 1, textBounds);
        mSmallTextHeight = textBounds.height();

        mSunriseBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.glance_sunrise);

        mSunsetBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.glance_sunset);
    }

    /**
     * Recycles every bitmap this view decoded and nulls its arrays and paints; after this the view
     * must not be drawn or given new data.
     */
    public void release() {
        releaseWeatherData();
        if (mRulerBitmap != null) {
            mRulerBitmap.recycle();
            mRulerBitmap = null;
        }
        if (mSunriseBitmap != null) {
            mSunriseBitmap.recycle();
            mSunriseBitmap = null;
        }
        if (mSunsetBitmap != null) {
            mSunsetBitmap.recycle();
            mSunsetBitmap = null;
        }
        mWeatherIconValues = null;
        mWeatherTemperatureValues = null;
        mHourValues = null;
        mPopValues = null;
        mPopPoints = null;
        mHourlyForecast = null;
        mSettings = null;
        mPaint = null;
        mBigTextPaint = null;
        mSmallTextPaint = null;
        mPath = null;
        mPopPaint = null;
    }

    /**
     * A null argument keeps the previous units flag.
     */
    public void setSettings(SettingsVO settings) {
        mSettings = settings;
        if (mSettings != null) {
            mIsUnitsMetric = mSettings.isTemperatureUnitsMetric();
        }
    }

    /**
     * Only stores the time; slots are recomputed on the next setDataProvider, not here.
     */
    public void onTimeChanged(Calendar calendar) {
        mNowHour = calendar.get(Calendar.HOUR_OF_DAY);
        mNowDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months run 0..11, so 1 is added to compare with the forecast's 1-based month.
        mNowMon = calendar.get(Calendar.MONTH) + 1;
        mNowYear = calendar.get(Calendar.YEAR);
    }

    /**
     * Invalid or missing weather only clears the flag, so onDraw draws nothing; the old slots and
     * forecast are left in place.
     */
    public void setDataProvider(WeatherModel weatherModel) {
        if (weatherModel != null && weatherModel.isValidWeatherData() && weatherModel.getWundergroundWeather() != null) {
            WundergroundWeatherVO wundergroundWeatherVO = weatherModel.getWundergroundWeather();
            HourlyForecastVO hourlyForecastVO = wundergroundWeatherVO.getHourlyForecast();
            if (hourlyForecastVO != null && hourlyForecastVO.hasForecast()) {
                mHasHourlyForecast = true;
                mHourlyForecast = hourlyForecastVO;
                // A forecast that reports hasForecast but has an empty list still counts as having
                // no forecast.
                if (mHourlyForecast.getForecast().size() == 0) {
                    mHasHourlyForecast = false;
                }
            } else {
                mHourlyForecast = null;
                mHasHourlyForecast = false;
            }
            // The sun phase is replaced even when there is no hourly forecast.
            mSunPhase = wundergroundWeatherVO.getSunPhase();
            updateClockView();
        } else {
            mHasHourlyForecast = false;
        }
    }

    /**
     * Refills the slots: pass one starts at the entry matching the current hour and date; if none
     * matches, pass two starts at the next hour. Without a forecast it only clears the slots and
     * requests no redraw.
     */
    private void updateClockView() {

        // Recycles the previous icons and resets every slot, so hours not refilled read -1.
        releaseWeatherData();

        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        if (mHasHourlyForecast) {
            mHourlyHour = -1;
            int c = 0;
            int lastHour = -1;
            boolean dataReady = false;
            ArrayList<HourlyForecastHourVO> forecasts = mHourlyForecast.getForecast();
            int size = forecasts.size();
            for (int i = 0; i < size; i++) {
                HourlyForecastHourVO hour = forecasts.get(i);
                int hourOfDay = hour.getFCTTIME_hour();
                // Skips an entry whose hour equals the one just before it, keeping only the first
                // of adjacent duplicates.
                if (lastHour == hourOfDay) {
                    continue;
                }
                lastHour = hourOfDay;
                int pop = hour.getPop();
                if (pop < 5) {
                    pop = 0;
                }
                if (!dataReady) {
                    int day = hour.getFCTTIME_mday();
                    int mon = hour.getFCTTIME_mon();
                    int year = hour.getFCTTIME_year();
                    // Filling starts only at the entry whose hour, day, month and year all equal
                    // the stored current time; earlier entries are ignored.
                    if (mNowHour == hourOfDay && mNowDay == day && mNowMon == mon && mNowYear == year) {
                        dataReady = true;
                    }
                }
                if (dataReady) {
                    // Stops after 11 slots, leaving the last array slot empty.
                    if (c >= HOURS_WITH_DATA) {
                        break;
                    }
                    if (mHourlyHour == -1) {
                        mHourlyHour = hourOfDay;
                    }
                    if (c == 0) {
                        calendar1.set(hour.getFCTTIME_year(), hour.getFCTTIME_mon() - 1, hour.getFCTTIME_mday(),
                                hour.getFCTTIME_hour(), hour.getFCTTIME_min(), hour.getFCTTIME_sec());
                    }
                    if (c == HOURS_WITH_DATA - 1) {
                        calendar2.set(hour.getFCTTIME_year(), hour.getFCTTIME_mon() - 1, hour.getFCTTIME_mday(),
                                hour.getFCTTIME_hour(), hour.getFCTTIME_min(), hour.getFCTTIME_sec());
                    }
                    mPopValues[c] = pop;
                    mHourValues[c] = hourOfDay;
                    mWeatherTemperatureValues[c] = mIsUnitsMetric ? hour.getTempMetric() + "°" : hour.getTempEnglish() + "°";
                    mWeatherIconValues[c] = getWeatherIcon(hour.getParsedIcon());
                    c++;
                }
            }
            // Reached when no entry matched the current hour; c is still 0 here, so this pass
            // fills from slot 0.
            if (!dataReady) {
                Calendar next = Calendar.getInstance();
                next.set(mNowYear, mNowMon - 1, mNowDay, mNowHour, 0, 0);
                // Calendar arithmetic rolls over the date, e.g. 23:00 on the 31st of December
                // becomes 0:00 on the 1st of January of the next year.
                next.add(Calendar.HOUR_OF_DAY, 1);
                int nextHour = next.get(Calendar.HOUR_OF_DAY);
                int nextDay = next.get(Calendar.DAY_OF_MONTH);
                int nextMon = next.get(Calendar.MONTH) + 1;
                int nextYear = next.get(Calendar.YEAR);
                // Unlike the first pass, this loop does not skip adjacent duplicate hours.
                for (int i = 0; i < size; i++) {
                    HourlyForecastHourVO hour = forecasts.get(i);
                    int hourOfDay = hour.getFCTTIME_hour();
                    int pop = hour.getPop();
                    if (pop < 5) {
                        pop = 0;
                    }
                    if (!dataReady) {
                        int day = hour.getFCTTIME_mday();
                        int mon = hour.getFCTTIME_mon();
                        int year = hour.getFCTTIME_year();
                        if (nextHour == hourOfDay && nextDay == day && nextMon == mon && nextYear == year) {
                            dataReady = true;
                        }
                    }
                    if (dataReady) {
                        if (c >= HOURS_WITH_DATA) {
                            break;
                        }
                        if (mHourlyHour == -1) {
                            mHourlyHour = hourOfDay;
                        }
                        if (c == 0) {
                            calendar1.set(hour.getFCTTIME_year(), hour.getFCTTIME_mon() - 1, hour.getFCTTIME_mday(),
                                    hour.getFCTTIME_hour(), hour.getFCTTIME_min(), hour.getFCTTIME_sec());
                        }
                        if (c == HOURS_WITH_DATA - 1) {
                            calendar2.set(hour.getFCTTIME_year(), hour.getFCTTIME_mon() - 1, hour.getFCTTIME_mday(),
                                    hour.getFCTTIME_hour(), hour.getFCTTIME_min(), hour.getFCTTIME_sec());
                        }
                        mPopValues[c] = pop;
                        mHourValues[c] = hourOfDay;
                        mWeatherTemperatureValues[c] = mIsUnitsMetric ? hour.getTempMetric() + "°" : hour.getTempEnglish() + "°";
                        mWeatherIconValues[c] = getWeatherIcon(hour.getParsedIcon());
                        c++;
                    }
                }
            }

            // Filled slots are contiguous from 0, so counting the -1 entries gives the number of
            // filled slots.
            mHourMissing = 0;
            for (int i : mHourValues) {
                if (i == -1) {
                    mHourMissing++;
                }
            }
            // Redraw and relayout are requested only when a forecast was present.
            invalidate();
            requestLayout();
        }
    }

    public boolean hasHourlyForecast() {
        return mHasHourlyForecast;
    }

    /**
     * Looks up an icon resource with the "mini_" prefix for the condition; resource id 0 yields
     * null, and onDraw then draws no icon for that slot.
     */
    private Bitmap getWeatherIcon(String condition) {
        Resources res = getContext().getResources();
        int resourceID = WeatherIconUtils.getWeatherIconImageResource(getContext(), "mini_", condition);
        Bitmap weatherBitmap = (resourceID == 0 ? null : BitmapFactory.decodeResource(res, resourceID));
        return weatherBitmap;
    }

    /**
     * Draws the ruler first and the precipitation shape next, so that shape covers the ruler;
     * icons, temperatures and sun markers are drawn afterwards on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mHasHourlyForecast) {
            return;
        }
        // Decoded and scaled to the view size only once; a later size change keeps the first
        // scale.
        if (mRulerBitmap == null) {
            mRulerBitmap = getScaledBitmapFromResource(R.drawable.glance_ruler_mini, getWidth(), getHeight());
        }
        int width = getWidth();
        int height = getHeight();
        int centerX = width >> 1;
        int centerY = height >> 1;
        // Each radius is a fraction of half the width; e.g. width 400 gives centerX 200, icons at
        // 158 px (0.79) on non-round and 162 px (0.81) on round screens.
        float sunRadiusFactor = mIsRoundWearDevice ? 0.440f : 0.420f;
        int radiusSun = (int) (sunRadiusFactor * centerX);
        float mIconRadiusFactor = mIsRoundWearDevice ? 0.810f : 0.790f;
        int radiusIcon = (int) (mIconRadiusFactor * centerX);
        float mPopRadiusFactor = mIsRoundWearDevice ? 0.500f : 0.500f;
        int radiusPop = (int) (mPopRadiusFactor * centerX);
        float mBigTextRadiusFactor = mIsRoundWearDevice ? 0.550f : 0.570f;
        int radiusBigText = (int) (mBigTextRadiusFactor * centerX);
        float mSmallTextRadiusFactor = mIsRoundWearDevice ? 0.600f : 0.620f;
        int radiusSmallText = (int) (mSmallTextRadiusFactor * centerX);

        Rect bounds = new Rect();
        PointF point;

        // subtract half the image size
        canvas.drawBitmap(mRulerBitmap, centerX - (mRulerBitmap.getWidth() >> 1), centerY - (mRulerBitmap.getHeight() >> 1),
                mPaint);

        // draw pop path
        mPath.reset();
        for (int i = 0; i < HOURS_WITH_DATA + 1; i++) {
            // Java's remainder keeps the sign, so empty slots stay -1 and are skipped, while 15
            // maps to 3 and 0 or 12 map to 0.
            int hourValue = mHourValues[i] % 12;
            if (hourValue != -1) {
                // 30 degrees per hour, minus 90 so hour 0 points up; with screen y growing
                // downward, hour 3 points right and hour 6 down.
                double angle = Math.toRadians(hourValue * 30 - 90);
                // pop
                float percent = mPopValues[i] / 100.0f;
                // The point's distance from the centre grows with probability, e.g. 60% with
                // radiusPop 100 gives r 60; 0% puts the point on the centre.
                int r = Math.round(percent * radiusPop);
                int x = (int) (centerX + r * Math.cos(angle));
                int y = (int) (centerY + r * Math.sin(angle));
                point = mPopPoints[i];
                point.x = x;
                point.y = y;
            }
        }
        // At most slots 0 to 10 hold data, so curves join only the filled points and the
        // remaining iterations do nothing.
        int filledSlots = HOURS_WITH_DATA + 1 - mHourMissing;
        // Segment i joins slot i to slot i+1; the guard keeps i at most filledSlots - 2, so index
        // i + 2 never passes the last filled slot.
        for (int i = 0; i < HOURS_WITH_DATA; i++) {
            if (i >= filledSlots - 1) {
                continue;
            }
            PointF point1 = mPopPoints[i];
            PointF point0;

            // The shape starts at the centre and runs straight out to the first point before the
            // curves begin.
            if (i == 0) {
                mPath.moveTo(centerX, centerY);
                mPath.lineTo(point1.x, point1.y);
                point0 = mPopPoints[i];
            } else {
                point0 = mPopPoints[i - 1];
            }
            PointF point2;
            // The far neighbour of the last segment would be the slot after the last filled one,
            // which is empty, so the segment end is reused in its place. The first segment
            // likewise reuses its start as the near neighbour.
            if (i == filledSlots - 2) {
                point2 = mPopPoints[i + 1];
            } else {
                point2 = mPopPoints[i + 2];
            }
            PointF point3 = mPopPoints[i + 1];
            // curve
            int granularity = 40;
            for (int j = 0; j < granularity; j++) {
                // Arguments go in the order previous neighbour, segment start, segment end, next
                // neighbour, with tension 0.5 and the "easeinout" mode.
                float x = CardinalSplineUtils.getCardinalSplinePoint(point0.x, point1.x, point3.x, point2.x, granularity, j, "easeinout", 0.5f);
                float y = CardinalSplineUtils.getCardinalSplinePoint(point0.y, point1.y, point3.y, point2.y, granularity, j, "easeinout", 0.5f);
                mPath.lineTo(x, y);
            }
        }
        // Returning to the centre closes the shape for filling; with fewer than two filled slots
        // no curve is added and nothing visible is filled.
        mPath.lineTo(centerX, centerY);
        canvas.drawPath(mPath, mPopPaint);

        // draw weather icon and text
        mPath.reset();
        for (int i = 0; i < HOURS_WITH_DATA + 1; i++) {
            int hour = mHourValues[i];
            int hourValue = mHourValues[i] % 12;
            if (hourValue == -1) {
                continue;
            }
            double angle = Math.toRadians(hourValue * 30 - 90);

            // icon
            int x = (int) (centerX + radiusIcon * Math.cos(angle));
            int y = (int) (centerY + radiusIcon * Math.sin(angle));
            Bitmap weatherBitmap = mWeatherIconValues[i];
            if (weatherBitmap == null) {
                // draw nothing if icon not present
            } else if (hourValue == 6) {
                if (mIsMotorolaMoto360) {
                    canvas.drawBitmap(weatherBitmap, x - (weatherBitmap.getWidth() >> 1),
                            290 - weatherBitmap.getHeight(), mPaint);
                } else {
                    canvas.drawBitmap(weatherBitmap, x - (weatherBitmap.getWidth() >> 1),
                            y - (weatherBitmap.getHeight() >> 1), mPaint);
                }

            } else {
                canvas.drawBitmap(weatherBitmap, x - (weatherBitmap.getWidth() >> 1),
                        y - (weatherBitmap.getHeight() >> 1), mPaint);

            }

            // temperature
            if (hourValue == 0 || hourValue == 3 || hourValue == 6
                    || hourValue == 9 || hourValue == 12) {
                // Quarter-hour slots use the larger-radius placement; the alignment below keeps
                // each text on the outer side of its point.
                x = (int) (centerX + radiusBigText * Math.cos(angle));
                y = (int) (centerY + radiusBigText * Math.sin(angle));
                String temperature = mWeatherTemperatureValues[i];
                if (temperature != null) {
                    // At the top the baseline sits on the point, so the text lies above it.
                    if (hourValue == 0 || hourValue == 12) {
                        mBigTextPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(temperature, x, y, mBigTextPaint);
                    } else if (hourValue == 6) {
                        mBigTextPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(temperature, x, y + mBigTextHeight, mBigTextPaint);
                    } else if (hourValue == 9) {
                        mBigTextPaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(temperature, x, y + (mBigTextHeight >> 1), mBigTextPaint);
                    } else if (hourValue == 3) {
                        mBigTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(temperature, x, y + (mBigTextHeight >> 1), mBigTextPaint);
                    }
                }

            } else {
                x = (int) (centerX + radiusSmallText * Math.cos(angle));
                y = (int) (centerY + radiusSmallText * Math.sin(angle));
                String temperature = mWeatherTemperatureValues[i];
                if (temperature != null) {
                    // bounds.top is negative above the baseline, e.g. top -14 and height 14 give
                    // textY = y + 7, so the glyphs span y - 7 to y + 7.
                    mSmallTextPaint.getTextBounds(temperature, 0,
                            temperature.length(), bounds);
                    mSmallTextPaint.setTextAlign(Paint.Align.CENTER);
                    // vertically centre the text on the point
                    float textY = y - bounds.top - bounds.height() * 0.5f;
                    canvas.drawText(temperature, x, textY, mSmallTextPaint);
                }

            }

            // sunset and sunrise
            if (mSunPhase != null) {
                // Compares the slot's full hour of day with the sunset hour; the angle adds the
                // minutes, e.g. 19:30 gives 7 × 30 + 15 - 90 = 135 degrees, so the marker appears
                // only if that hour is among the shown slots.
                int sunsetHour = mSunPhase.getSunsetHour();
                if (hour == sunsetHour) {
                    double degrees = sunsetHour % 12 * 30 +
                            (mSunPhase.getSunsetMinute() / 60.0f) * 30 - 90;
                    angle = Math.toRadians(degrees);
                    x = (int) (centerX + radiusSun * Math.cos(angle));
                    y = (int) (centerY + radiusSun * Math.sin(angle));
                    Matrix matrix = new Matrix();
                    // The bitmap is rotated about its own top-left corner, then moved so that
                    // corner lands on the computed point.
                    matrix.postRotate((float) degrees + 270);
                    matrix.postTranslate(x, y);
                    canvas.drawBitmap(mSunsetBitmap, matrix, mPaint);
                }

                int sunriseHour = mSunPhase.getSunriseHour();
                // Same placement as the sunset marker, using the sunrise hour and minute.
                if (hour == sunriseHour) {
                    double degrees = sunriseHour % 12 * 30 +
                            (mSunPhase.getSunriseMinute() / 60.0f) * 30 - 90;
                    angle = Math.toRadians(degrees);
                    x = (int) (centerX + radiusSun * Math.cos(angle));
                    y = (int) (centerY + radiusSun * Math.sin(angle));
                    Matrix matrix = new Matrix();
                    matrix.postRotate((float) degrees + 270);
                    matrix.postTranslate(x, y);
                    canvas.drawBitmap(mSunriseBitmap, matrix, mPaint);
                }
            }
        }
    }

    /**
     * Uses the system display density and truncates, e.g. 10 dp at density 2 gives 20 px.
     */
    private int toPxFromDp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Divides by the font scale density and truncates toward zero.
     */
    private int toSpFromPx(int px) {
        return (int) (px / getContext().getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Recycles the icon bitmaps and resets slots to null text, hour -1 and probability 0; null
     * checks let it run even after release.
     */
    private void releaseWeatherData() {
        if (mWeatherIconValues != null) {
            int length = mWeatherIconValues.length;
            for (int i = 0; i < length; i++) {
                Bitmap bitmap = mWeatherIconValues[i];
                if (bitmap != null) {
                    bitmap.recycle();
                }
                mWeatherIconValues[i] = null;
            }
        }
        if (mWeatherTemperatureValues != null) {
            int length = mWeatherTemperatureValues.length;
            for (int i = 0; i < length; i++) {
                mWeatherTemperatureValues[i] = null;
            }
        }
        if (mHourValues != null) {
            int length = mHourValues.length;
            for (int i = 0; i < length; i++) {
                mHourValues[i] = -1;
            }
        }
        if (mPopValues != null) {
            int length = mPopValues.length;
            for (int i = 0; i < length; i++) {
                mPopValues[i] = 0;
            }
        }
    }

    /**
     * Returns null when the view has no size yet; otherwise decodes the resource and scales it to
     * the given size when both dimensions differ.
     */
    private Bitmap getScaledBitmapFromResource(int resourceID, int width, int height) {
        Bitmap originalBitmap = null;
        if (width != 0 && height != 0) {
            originalBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                    resourceID);
            if (originalBitmap != null && originalBitmap.getWidth() != width &&
                    originalBitmap.getHeight() != height) {
                // The decoded original is recycled once the scaled copy exists, so only the scaled
                // bitmap is kept.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
                originalBitmap.recycle();
                originalBitmap = scaledBitmap;
            }
        }
        return originalBitmap;
    }

    /**
     * Selects the round-screen radius factors used in onDraw.
     */
    public void setIsRoundWearDevice(boolean isRound) {
        mIsRoundWearDevice = isRound;
    }

    /**
     * Enables the fixed 6 o'clock icon placement in onDraw.
     */
    public void isMotorolaMoto360(boolean is) {
        mIsMotorolaMoto360 = is;
    }
}
