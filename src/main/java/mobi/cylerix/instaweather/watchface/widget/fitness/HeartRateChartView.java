/*
 * A watch-face view that turns a Parcel of heart-rate samples into either one large number or a
 * bucketed chart. setDataProvider reads the Parcel once to find its length, extremes, measuring
 * interval and start time, and sizes the axis text. It then calls processData, which reads the
 * Parcel again and groups samples into time buckets of HeartRateItemData. draw renders those
 * buckets as min/max bars with a mean spline, stacked zone bars, or a five-bar zone summary, with
 * a time or zone axis below. setHRMax and setChartType must be called before setDataProvider,
 * because zone counts and label widths are fixed when the data is loaded.
 */
package mobi.cylerix.instaweather.watchface.widget.fitness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.utils.CardinalSplineUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;
import mobi.cylerix.instaweather.watchface.data.HeartRateItemData;

// Heart rate chart

public class HeartRateChartView extends CanvasView {

    private final String TAG = HeartRateChartView.class.getSimpleName();

    /**
     * Values accepted by setChartType; any other value makes draw render neither chart body nor
     * labels, only the tick row.
     */
    public static final int CHART_TYPE_MIN_MAX_MEAN = 1;
    public static final int CHART_TYPE_ZONE_PERCENT = 2;
    public static final int CHART_TYPE_ZONE_SUMMARY = 3;

    /**
     * Sequence of 20-byte records: int type, long timestamp, int bpm value, int confidence.
     */
    private Parcel mDataProvider;
    private int mDataLength;
    /**
     * Value of the last record read; it is the number shown when there is only one record.
     */
    private int mValue;
    private boolean mIsContinuousMode;
    /**
     * Axis bounds: the raw extremes rounded outward to multiples of 10.
     */
    private int mMaxGlobalValue;
    private int mMinGlobalValue;
    /**
     * Raw extremes over all records, found in setDataProvider.
     */
    private int mMaxLocalValue;
    private int mMinLocalValue;
    /**
     * Measured size of the widest axis label (or of the big single value), used to reserve the
     * left label column and the vertical margins.
     */
    private int mTextWidth;
    private int mTextHeight;
    private int mHRmax;
    /**
     * Type field of the first record only; -2 selects 10-minute buckets, anything else 5-minute
     * buckets.
     */
    private int mMeasureInterval;
    /**
     * Timestamp of the first record; bucket times are computed relative to it.
     */
    private long mStartTimestamp;

    private int mHeartRateZoneMaxI;
    private int mHeartRateZoneMaxII;
    private int mHeartRateZoneMaxIII;
    private int mHeartRateZoneMaxIV;

    private int mChartType;

    /**
     * Mean bpm per bucket, parallel to mHeartRateData and mPoints.
     */
    private int[] mMeanValues;

    /**
     * Bucket length in milliseconds.
     */
    private long mTimePeriod;
    private String mChartTitle;
    private boolean mIsTimeFormat24h;

    /**
     * One entry per time bucket, rebuilt on each setDataProvider call.
     */
    private ArrayList<HeartRateItemData> mHeartRateData;
    /**
     * Screen positions of the bucket means, filled in by draw and used as spline control points.
     */
    private PointF[] mPoints;

    private SimpleDateFormat mSimpleDateFormat;

    private Path mPath;
    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mChartPaint;
    private Paint mLinePaint;

    /**
     * Every constructor calls initialize after the superclass constructor, so the paints exist
     * before any setter that uses them.
     */
    public HeartRateChartView(final Context context) {
        super(context);
        initialize();
    }

    public HeartRateChartView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HeartRateChartView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public HeartRateChartView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize();
    }

    {
        // Runs before each constructor body, so a new view starts in single-value mode with the
        // min/max/mean chart selected.
        mIsContinuousMode = false;
        mChartType = CHART_TYPE_MIN_MAX_MEAN;
    }

    /**
     * Affects label measurement in setDataProvider, so it is set before the data.
     */
    public void setChartType(final int chartType) {
        mChartType = chartType;
    }

    /**
     * Loads new data, resets the bucket list and extremes, then measures text and builds buckets.
     * A null provider leaves zero records, so the view switches to single-value mode but requests
     * no redraw.
     */
    public void setDataProvider(final Parcel dataProvider) {
        mHeartRateData = new ArrayList<>();
        mMinLocalValue = Integer.MAX_VALUE;
        mMaxLocalValue = 0;
        mDataLength = 0;
        mValue = 0;
        mDataProvider = dataProvider;
        if (mDataProvider != null) {
            // Rewinds so that the first record's fields land at byte offsets 0, 4 and 12.
            mDataProvider.setDataPosition(0);
            while (mDataProvider.dataAvail() > 0) {
                final int type = mDataProvider.readInt();
                // Position 4 is reached only after reading the first record's int, so only that
                // record sets the interval.
                if (mDataProvider.dataPosition() == 4) {
                    mMeasureInterval = type;
                }
                final long timestamp = mDataProvider.readLong();
                // Likewise, position 12 follows the first record's long, so mStartTimestamp is the
                // first timestamp.
                if (mDataProvider.dataPosition() == 12) {
                    mStartTimestamp = timestamp;
                }
                final int value = mDataProvider.readInt();
                final int confidence = mDataProvider.readInt();

                if (value < mMinLocalValue) {
                    mMinLocalValue = value;
                }
                if (value > mMaxLocalValue) {
                    mMaxLocalValue = value;
                }
                mValue = value;
                mDataLength += 1;
            }
            mMaxGlobalValue = mMaxLocalValue;
            mMinGlobalValue = mMinLocalValue;
            // Rounds the top up, e.g. 137 gives modulo 7 and becomes 10 - 7 + 137 = 140.
            int modulo = (mMaxGlobalValue % 10);
            if (modulo != 0) {
                mMaxGlobalValue = 10 - modulo + mMaxGlobalValue;
            }
            // Rounds the bottom down, e.g. 62 gives modulo 2 and becomes 60, so grid lines at
            // steps of 10 meet both bounds.
            modulo = (mMinGlobalValue % 10);
            if (modulo != 0) {
                mMinGlobalValue = -modulo + mMinGlobalValue;
            }
        }
        // Two or more records give a chart; zero or one gives the big single number.
        mIsContinuousMode = !(mDataLength <= 1);
        if (mIsContinuousMode) {
            // -1 and the default case both use 5 minutes; only -2 lengthens buckets.
            if (mMeasureInterval == -1) {
                mTimePeriod = TimeUnit.MINUTES.toMillis(5);
            } else if (mMeasureInterval == -2) {
                mTimePeriod = TimeUnit.MINUTES.toMillis(10);
            } else {
                mTimePeriod = TimeUnit.MINUTES.toMillis(5);
            }

            mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensedLight());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0f, getResources().getDisplayMetrics()));

            // The label column must fit the wider of the top and bottom axis numbers, e.g. "140"
            // versus "60".
            final Rect textBounds = new Rect();
            if (isChartTypeMinMaxMean()) {
                final String maxText = String.valueOf(mMaxGlobalValue);
                mTextPaint.getTextBounds(maxText, 0, maxText.length(), textBounds);
                mTextWidth = textBounds.width();
                mTextHeight = textBounds.height();

                final String minText = String.valueOf(mMinGlobalValue);
                mTextPaint.getTextBounds(minText, 0, minText.length(), textBounds);
                mTextWidth = Math.max(mTextWidth, textBounds.width());
            } else if (isChartTypeZonePercent() || isChartTypeZoneSummary()) {
                // Percent charts always label 100% and 0%, so "100%" sets the column width.
                mTextPaint.getTextBounds("100%", 0, "100%".length(), textBounds);
                mTextWidth = textBounds.width();
                mTextHeight = textBounds.height();
            }
        } else {
            // Single-value mode uses large centered text sized to the one value.
            mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensedLight());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 80.0f, getResources().getDisplayMetrics()));
            final Rect textBounds = new Rect();
            final String valueText = String.valueOf(mValue);
            mTextPaint.getTextBounds(valueText, 0, valueText.length(), textBounds);
            mTextWidth = textBounds.width();
            mTextHeight = textBounds.height();
        }
        // An empty provider skips both bucketing and the redraw request.
        if (mDataLength > 0) {
            if (mIsContinuousMode) {
                processData();
            }
            viewNeedToInvalidate();
        }
    }

    /**
     * Reads the Parcel a second time and splits records into buckets of mTimePeriod. A bucket
     * closes when a record lies at least one period after the record that opened it; that record
     * starts the next bucket. For example, with 5 minutes and records at 0, 2, 4, 5 and 7 minutes,
     * buckets hold {0,2,4} stamped at 5 and {5,7} stamped at 7.
     */
    private void processData() {
        int minValue = Integer.MAX_VALUE;
        int maxValue = 0;
        int meanValue = 0;
        // Despite its name, this is the running sum of values in the current bucket.
        int previousValue = 0;
        // -1 marks that no record has been read yet.
        long previousTicks = -1;
        long timeDifference = 0;
        int n = 0;
        int heartRateZonePercent1 = 0;
        int heartRateZonePercent2 = 0;
        int heartRateZonePercent3 = 0;
        int heartRateZonePercent4 = 0;
        int heartRateZonePercent5 = 0;

        boolean isWithinTolerace = false;
        float[] heartRateZone = new float[5];

        mDataProvider.setDataPosition(0);

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");

        while (mDataProvider.dataAvail() > 0) {
            final int type = mDataProvider.readInt();
            final long timestamp = mDataProvider.readLong();
            final int value = mDataProvider.readInt();
            final int confidence = mDataProvider.readInt();

            // Time offset from the first record, in the Parcel's timestamp units, compared
            // directly against the millisecond period.
            timeDifference = timestamp - mStartTimestamp;

            mValue = value;

            // The first record opens the first bucket. Because its own difference is then 0, it
            // can never close a bucket, so n is at least 1 whenever a bucket closes.
            if (previousTicks == -1) {
                previousTicks = timeDifference;
            }

            // Compares against the opening record of the bucket, not the previous record, so gaps
            // inside a bucket do not split it.
            if ((timeDifference - previousTicks) >= mTimePeriod) {
                // Integer mean of the bucket, truncated, e.g. sum 215 over n = 3 gives 71.
                meanValue = (int) (((float) previousValue) / ((float) n));
                // A zero mean only occurs when every value summed to zero; the current record's
                // value stands in.
                if (meanValue == 0) {
                    meanValue = value;
                }
                heartRateZone[0] = (float) heartRateZonePercent1 / n;
                heartRateZone[1] = (float) heartRateZonePercent2 / n;
                heartRateZone[2] = (float) heartRateZonePercent3 / n;
                heartRateZone[3] = (float) heartRateZonePercent4 / n;
                heartRateZone[4] = (float) heartRateZonePercent5 / n;
                // The bucket is stamped with the time of the record that closed it, which itself
                // belongs to the next bucket.
                mHeartRateData.add(new HeartRateItemData(minValue, maxValue, meanValue, mStartTimestamp + timeDifference, heartRateZone));
                minValue = Integer.MAX_VALUE;
                maxValue = 0;
                n = 0;
                previousValue = 0;
                // A new array for each bucket, so each item gets its own zone fractions.
                heartRateZone = new float[5];

                heartRateZonePercent1 = 0;
                heartRateZonePercent2 = 0;
                heartRateZonePercent3 = 0;
                heartRateZonePercent4 = 0;
                heartRateZonePercent5 = 0;

                // Marks that the last record read closed a bucket.
                isWithinTolerace = true;
                // The closing record becomes the opening record of the new bucket.
                previousTicks = timeDifference;
            } else {
                isWithinTolerace = false;
            }
            // The current record is counted after any bucket closes, so it joins the new bucket.
            previousValue += value;
            n++;

            if (value > maxValue) {
                maxValue = value;
            }
            if (value < minValue) {
                minValue = value;
            }

            // Each value falls into exactly one of five zones, so the five fractions of a bucket
            // add up to 1.
            if (value < mHeartRateZoneMaxI) {
                heartRateZonePercent1++;
            } else if (value >= mHeartRateZoneMaxI && value < mHeartRateZoneMaxII) {
                heartRateZonePercent2++;
            } else if (value >= mHeartRateZoneMaxII && value < mHeartRateZoneMaxIII) {
                heartRateZonePercent3++;
            } else if (value >= mHeartRateZoneMaxIII && value < mHeartRateZoneMaxIV) {
                heartRateZonePercent4++;
            } else {
                heartRateZonePercent5++;
            }
        }
        // Emits the open bucket, stamped with the last record's time.
        if (n > 0) {
            meanValue = (int) (((float) previousValue) / ((float) n));
            if (meanValue == 0) {
                meanValue = mValue;
            }

            heartRateZone[0] = (float) heartRateZonePercent1 / n;
            heartRateZone[1] = (float) heartRateZonePercent2 / n;
            heartRateZone[2] = (float) heartRateZonePercent3 / n;
            heartRateZone[3] = (float) heartRateZonePercent4 / n;
            heartRateZone[4] = (float) heartRateZonePercent5 / n;

            mHeartRateData.add(new HeartRateItemData(minValue, maxValue, meanValue, mStartTimestamp + timeDifference, heartRateZone));
        }
        // mPoints holds empty points here; draw fills in their coordinates on every pass.
        final int size = mHeartRateData.size();
        if (size > 0) {
            mPoints = new PointF[size];
            mMeanValues = new int[size];
            for (int i = 0; i < size; i++) {
                mPoints[i] = new PointF();
                mMeanValues[i] = mHeartRateData.get(i).getMeanValue();
            }
        }
    }

    /**
     * Creates the path and paints. The date format reflects mIsTimeFormat24h as it is at this
     * moment; setIsTimeFormat24h rebuilds it later.
     */
    @Override
    protected void initialize() {
        super.initialize();
        mSimpleDateFormat = new SimpleDateFormat(mIsTimeFormat24h ? "HH:mm" : "h:mma");
        mPath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensedLight());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0f, getResources().getDisplayMetrics()));
        mTextPaint.setColor(Color.WHITE);

        mChartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mChartPaint.setStyle(Paint.Style.STROKE);
        mChartPaint.setStrokeWidth(toPxFromDp(3));
        mChartPaint.setStrokeCap(Paint.Cap.ROUND);
        mChartPaint.setColor(Color.WHITE);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(0.0f);
    }

    /**
     * Drops the data and drawing objects; setDataProvider and draw rely on them, so they are not
     * used again after this.
     */
    @Override
    public void destroy() {
        super.destroy();
        mMeanValues = null;
        mPoints = null;
        mHeartRateData = null;
        mDataProvider = null;
        mPaint = null;
        mTextPaint = null;
        mChartPaint = null;
        mLinePaint = null;
        mPath = null;
    }

    /**
     * Lays out a left label column, a chart area 60% of the view high, and a bottom row of ticks
     * and labels. Every vertical value maps linearly so that mMinGlobalValue is at the chart
     * bottom and mMaxGlobalValue at its top.
     */
    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        // mIsDestroyed guards against drawing with the objects released in destroy.
        if (!mIsDestroyed) {
            if (mIsContinuousMode) {
                final int n = mHeartRateData.size();
                final int pad1 = PADDING_1_DP;
                // Chart bars start after the widest label plus 4dp.
                final int PADDING_TEXT = mTextWidth + PADDING_4_DP;
                final int chartWidth = getWidth() - getPaddingLeft() - getPaddingRight() - PADDING_TEXT;
                final int chartHeight = (int) (getHeight() * 0.60f);

                int w;
                // Fewer than five buckets are sized as five slots so a few bars stay narrow, e.g.
                // chartWidth 200 and 1dp gaps give (200 - 4) / 5 = 39 per bar.
                if (n < 5) {
                    w = (int) ((chartWidth - pad1 * 4) / 5.0f);
                } else {
                    w = (int) ((chartWidth - (n - 1) * pad1) / ((float) n));
                }
                // Top margin splits the height left over after the chart and one text line evenly
                // above and below.
                final int padding = (int) ((getHeight() - chartHeight - mTextHeight) * 0.5f);

                // The title is centered in the top margin using the current 11sp text paint.
                if (mChartTitle != null) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(mChartTitle, getWidth() >> 1, (padding + mTextHeight) >> 1, mTextPaint);
                }

                // Many buckets in a narrow view could round the width to 0; one pixel keeps each
                // bar visible.
                if (w < 1) w = 1;

                int x = getPaddingLeft() + PADDING_TEXT;
                int y = padding;

                if (isChartTypeMinMaxMean()) {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    int value = mMaxGlobalValue;
                    // Top label: value equals the max, so the fraction is 1 and ptY is the chart
                    // top. mTextHeight is added because text is drawn from its baseline.
                    float ptY = (1 - (float) (value - mMinGlobalValue) / ((float) (mMaxGlobalValue - mMinGlobalValue))) * chartHeight + y;
                    canvas.drawText(String.valueOf(value), x - PADDING_4_DP, ptY + mTextHeight, mTextPaint);
                    // When the bounds are equal, 0 is shown as the lower label instead.
                    int min = mMinGlobalValue < mMaxGlobalValue ? mMinGlobalValue : 0;
                    float ptY2 = (1 - (float) (min - mMinGlobalValue) / ((float) (mMaxGlobalValue - mMinGlobalValue))) * chartHeight + y;
                    // Keeps the lower label at least two text heights below the top label's
                    // position so the two never overlap on a short chart.
                    ptY2 = (ptY + mTextHeight + mTextHeight) > ptY2 ? (ptY + mTextHeight + mTextHeight) : ptY2;
                    canvas.drawText(String.valueOf(min), x - PADDING_4_DP, ptY2, mTextPaint);

                    mLinePaint.setColor(Color.DKGRAY);
                    // Both bounds are multiples of 10, so this draws one grey line per 10 bpm,
                    // including the top and bottom.
                    for (int i = mMinGlobalValue; i <= mMaxGlobalValue; i += 10) {
                        final int lineY = (int) ((1 - (float) (i - mMinGlobalValue) / ((float) (mMaxGlobalValue - mMinGlobalValue))) * chartHeight + y);
                        mPath.reset();
                        mPath.moveTo(x, lineY);
                        mPath.lineTo(x + (w + pad1) * n - pad1, lineY);
                        canvas.drawPath(mPath, mLinePaint);
                    }

                    for (int i = 0; i < n; i++) {
                        final HeartRateItemData data = mHeartRateData.get(i);
                        final int minSegment = data.getMinValue();
                        final int maxSegment = data.getMaxValue();

                        float a = y + (1 - (float) (minSegment - mMinGlobalValue)
                                / ((float) (mMaxGlobalValue - mMinGlobalValue))) * chartHeight;
                        float b = y + (1 - (float) (maxSegment - mMinGlobalValue)
                                / ((float) (mMaxGlobalValue - mMinGlobalValue))) * chartHeight;
                        // A bucket whose min equals its max would give a zero-height rectangle;
                        // lifting the top by one pixel keeps it visible.
                        if (a == b) {
                            b -= 1;
                        }

                        mPaint.setColor(Color.rgb(103, 58, 183));
                        canvas.drawRect(x, b, x + w, a, mPaint);

                        // Mean position uses the same mapping; the point sits at the horizontal
                        // center of its bar.
                        final float t = ((float) (mMeanValues[i] - mMinGlobalValue) / ((float) (mMaxGlobalValue - mMinGlobalValue)));
                        final PointF point = mPoints[i];
                        point.x = (w >> 1) + x;
                        point.y = (1.0f - t) * chartHeight + y;

                        x += w + pad1;
                    }

                    // A curve needs at least two means; with one bucket only the bar is drawn.
                    if (n > 1) {
                        mPath.reset();
                        for (int i = 0; i < n; i++) {
                            if (i < n - 1) {
                                final PointF point = mPoints[i];
                                // Neighbours for the segment from i to i+1: the previous point,
                                // clamped to i at the start, and the point after next, clamped to
                                // i+1 at the end.
                                final PointF point1 = i == 0 ? mPoints[i] : mPoints[i - 1];
                                final PointF point2 = i == n - 2 ? mPoints[i + 1] : mPoints[i + 2];
                                final PointF point3 = mPoints[i + 1];

                                // Each segment is sampled 40 times; the path starts with moveTo at
                                // the very first sample and continues with lineTo.
                                for (int j = 0; j < 40; j++) {
                                    final float xa = CardinalSplineUtils.getCardinalSplinePoint(point1.x, point.x, point3.x, point2.x, 40, j, "easeinout", 0.5f);
                                    final float ya = CardinalSplineUtils.getCardinalSplinePoint(point1.y, point.y, point3.y, point2.y, 40, j, "easeinout", 0.5f);
                                    if (i == 0 && j == 0) {
                                        mPath.moveTo(xa, ya);
                                    } else {
                                        mPath.lineTo(xa, ya);
                                    }
                                }
                            }
                        }
                        canvas.drawPath(mPath, mChartPaint);
                    }
                } else if (isChartTypeZonePercent()) {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(String.valueOf("100%"), x - PADDING_4_DP, y + mTextHeight, mTextPaint);
                    canvas.drawText(String.valueOf("0%"), x - PADDING_4_DP, y + chartHeight, mTextPaint);

                    for (int i = 0; i < n; i++) {
                        float[] zones = mHeartRateData.get(i).getHeartRateZone();
                        // Stacks zones from the bottom: zone 1 first, each slice fraction ×
                        // chartHeight tall, with li moving up to the top of the last slice.
                        float li = y + chartHeight;
                        float chartExclusiveHeight = li - y;
                        final int l = zones.length;
                        for (int j = 0; j < l; j++) {
                            final float zone = zones[j];
                            // Since the fractions add up to 1, the stack fills the full chart
                            // height.
                            final float ys = chartExclusiveHeight * zone;
                            mPaint.setColor(getHeartRateZoneColorByZone(j + 1));
                            canvas.drawRect(x, li - ys, x + w, li, mPaint);
                            li -= ys;
                        }
                        x += w + pad1;
                    }
                } else if (isChartTypeZoneSummary()) {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(String.valueOf("100%"), x - PADDING_4_DP, y + mTextHeight, mTextPaint);
                    final float li = y + chartHeight;
                    canvas.drawText(String.valueOf("0%"), x - PADDING_4_DP, li, mTextPaint);

                    // Adds each bucket's fractions zone by zone, so every bucket counts equally no
                    // matter how many records it held.
                    float[] heartRateZoneSum = new float[5];
                    for (int i = 0; i < n; i++) {
                        float[] zoneSum = mHeartRateData.get(i).getHeartRateZone();
                        for (int j = 0; j < 5; j++) {
                            heartRateZoneSum[j] = heartRateZoneSum[j] + zoneSum[j];
                        }
                    }
                    float sum = 0;
                    for (int i = 0; i < 5; i++) {
                        sum += heartRateZoneSum[i];
                    }
                    // The summary always has exactly five bars, one per zone.
                    w = (int) ((chartWidth - pad1 * 4) / 5.0f);
                    for (int i = 0; i < 5; i++) {
                        mPaint.setColor(getHeartRateZoneColorByZone(i + 1));
                        // Bar height is the zone's share of the total, e.g. sums [0.5, 1.5, 0, 0,
                        // 0] over a total of 2 give 25% and 75%.
                        float ys = y + (1 - (heartRateZoneSum[i] / sum)) * chartHeight;
                        // A zone with no share would reach the bottom edge; it is drawn one pixel
                        // tall instead.
                        ys = ys >= (y + chartHeight) ? li - 1 : ys;
                        canvas.drawRect(x, ys, x + w, li, mPaint);
                        x += w + pad1;
                    }
                }

                // Time axis: a tick under each bar 10dp below the chart, with timestamps at the
                // first and last bucket and at the middle one when the count is odd and above 3.
                if (!isChartTypeZoneSummary()) {
                    final float li = y + chartHeight;
                    x = getPaddingLeft() + PADDING_TEXT;
                    final Date date = new Date();
                    mLinePaint.setColor(Color.WHITE);
                    for (int i = 0; i < n; i++) {
                        final long timestamp = mHeartRateData.get(i).getTimestamp();
                        mPath.reset();
                        mPath.moveTo((w >> 1) + x, (int) li + PADDING_10_DP);
                        // For example, n = 5 labels buckets 0, 2 and 4; n = 4 labels only 0 and 3.
                        // Labelled ticks are 4dp long, others 2dp.
                        if (i == 0 || i == n - 1 || ((n > 3) && !(n % 2 == 0) && (i == (n >> 1)))) {
                            date.setTime(timestamp);
                            final String time = mSimpleDateFormat.format(date);
                            // Up to three buckets, labels are centered under their bars.
                            if (n <= 3) {
                                mTextPaint.setTextAlign(Paint.Align.CENTER);
                                if (i == 0) {
                                    canvas.drawText(time, (w >> 1) + x, getHeight() - (mTextHeight >> 1), mTextPaint);
                                } else if ((n > 3) && !(n % 2 == 0) && (i == (n >> 1))) {
                                    canvas.drawText(time, (w >> 1) + x, getHeight() - (mTextHeight >> 1), mTextPaint);
                                } else if (i == n - 1) {
                                    canvas.drawText(time, (w >> 1) + x, getHeight() - (mTextHeight >> 1), mTextPaint);
                                }
                            } else {
                                // With more buckets, the first label is left-aligned to its bar's
                                // left edge and the last right-aligned to its bar's right edge, so
                                // neither runs past the chart.
                                if (i == 0) {
                                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                                    canvas.drawText(time, x, getHeight() - (mTextHeight >> 1), mTextPaint);
                                } else if ((n > 3) && !(n % 2 == 0) && (i == (n >> 1))) {
                                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                                    canvas.drawText(time, (w >> 1) + x, getHeight() - (mTextHeight >> 1), mTextPaint);
                                } else if (i == n - 1) {
                                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                                    canvas.drawText(time, x + w, getHeight() - (mTextHeight >> 1), mTextPaint);
                                }
                            }
                            mPath.lineTo((w >> 1) + x, (int) li + PADDING_10_DP + PADDING_4_DP);
                        } else {
                            mPath.lineTo((w >> 1) + x, (int) li + PADDING_10_DP + PADDING_2_DP);
                        }
                        canvas.drawPath(mPath, mLinePaint);
                        x += w + pad1;
                    }
                } else {
                    // Zone-summary axis: a tick and the zone number 1 to 5 under each of the five
                    // bars.
                    final float li = y + chartHeight;
                    x = getPaddingLeft() + PADDING_TEXT;
                    mLinePaint.setColor(Color.WHITE);
                    for (int i = 0; i < 5; i++) {
                        mPath.reset();
                        mPath.moveTo((w >> 1) + x, (int) li + PADDING_10_DP);
                        mPath.lineTo((w >> 1) + x, (int) li + PADDING_10_DP + PADDING_4_DP);
                        canvas.drawPath(mPath, mLinePaint);
                        mTextPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(String.valueOf(i + 1), (w >> 1) + x, getHeight() - (mTextHeight >> 1), mTextPaint);
                        x += w + pad1;
                    }
                }
            } else {
                // Zero records draw nothing; one record draws its value.
                if (mDataLength == 1) {
                    final int w = getWidth() - getPaddingLeft() - getPaddingRight();
                    final int y = getHeight();
                    // Baseline at (height + textHeight) / 2 places the measured text bounds midway
                    // down the view.
                    canvas.drawText(String.valueOf(mValue), w >> 1, (y + mTextHeight) >> 1, mTextPaint);
                }
            }
        }
    }

    /**
     * Byte offset of a record in the Parcel, since each record takes 4 + 8 + 4 + 4 = 20 bytes.
     */
    private int getDataPosition(final int index) {
        return index * 20;
    }

    /**
     * Maps a bpm value to its zone color, using the same thresholds that processData uses to count
     * zones.
     */
    private int getHeartRateZoneColor(final int value) {
        return value < mHeartRateZoneMaxI
                ? Color.rgb(1, 189, 207) : (value >= mHeartRateZoneMaxI && value < mHeartRateZoneMaxII
                ? Color.rgb(141, 198, 63) : (value >= mHeartRateZoneMaxII && value < mHeartRateZoneMaxIII
                ? Color.rgb(255, 194, 14) : (value >= mHeartRateZoneMaxIII && value < mHeartRateZoneMaxIV
                ? Color.rgb(242, 101, 34) : Color.rgb(237, 28, 36))));
    }

    /**
     * Maps a zone number to its color; numbers outside 1 to 4 all get the zone-5 color.
     */
    private int getHeartRateZoneColorByZone(final int value) {
        return (value == 1
                ? Color.rgb(1, 189, 207) : (value == 2
                ? Color.rgb(141, 198, 63) : (value == 3
                ? Color.rgb(255, 194, 14) : (value == 4
                ? Color.rgb(242, 101, 34) : Color.rgb(237, 28, 36)))));
    }

    /**
     * Derives the four zone limits from the maximum heart rate. processData reads them while
     * loading, so this comes before setDataProvider.
     */
    public void setHRMax(final int hrmax) {
        mHRmax = hrmax;
        mHeartRateZoneMaxI = Constants.getHeartRateZoneMaxI(mHRmax);
        mHeartRateZoneMaxII = Constants.getHeartRateZoneMaxII(mHRmax);
        mHeartRateZoneMaxIII = Constants.getHeartRateZoneMaxIII(mHRmax);
        mHeartRateZoneMaxIV = Constants.getHeartRateZoneMaxIV(mHRmax);
    }

    private boolean isChartTypeMinMaxMean() {
        return mChartType == CHART_TYPE_MIN_MAX_MEAN;
    }

    private boolean isChartTypeZonePercent() {
        return mChartType == CHART_TYPE_ZONE_PERCENT;
    }

    private boolean isChartTypeZoneSummary() {
        return mChartType == CHART_TYPE_ZONE_SUMMARY;
    }

    /**
     * Drawn centered above the chart on the next draw; null hides it.
     */
    public void setChartTitle(final String chartTitle) {
        mChartTitle = chartTitle;
    }

    /**
     * Rebuilds the formatter at once, so it takes effect on the next draw without reloading data.
     */
    public void setIsTimeFormat24h(final boolean isTimeFormat24h) {
        mIsTimeFormat24h = isTimeFormat24h;
        mSimpleDateFormat = new SimpleDateFormat(mIsTimeFormat24h ? "HH:mm" : "h:mma");
    }
}
