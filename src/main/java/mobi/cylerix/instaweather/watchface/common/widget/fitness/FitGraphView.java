/*
 * Draws a fitness history chart on a canvas: bars for the values of the last week, stacked bars
 * that split each day of this week by activity type, and an optional smoothed calorie curve drawn
 * over them. setSettings picks the data type and unit flag, and setColors supplies the history bar
 * and axis text colours. setDataProvider copies the matching arrays from the FitnessVO and
 * computes the value ranges that drawView later uses to scale every bar and point. History bars
 * and weekly bars take alternate slots, so the two weeks sit side by side. Each setter that
 * changes what is drawn turns off the drawing cache so the next draw re-renders.
 */
package mobi.cylerix.instaweather.watchface.common.widget.fitness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

import mobi.cylerix.instaweather.watchface.common.Constants;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessActivityVO;
import mobi.cylerix.instaweather.watchface.common.data.fitness.FitnessVO;
import mobi.cylerix.instaweather.watchface.common.settings.SettingsVO;
import mobi.cylerix.instaweather.watchface.common.utils.CardinalSplineUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

public class FitGraphView extends CanvasView {

    /**
     * Each curve segment between two neighbouring calorie points is sampled this many times, so n
     * points produce (n - 1) * 40 path vertices.
     */
    private static final int NUM_STEPS = 40;

    private SettingsVO mSettings;
    private FitnessVO mFitnessModel;

    /**
     * Gap between adjacent bars in pixels; setHSpace converts its dp argument before storing it
     * here.
     */
    private int mHSpace = PADDING_2_DP;

    /**
     * Set on the first drawView call so that the bar stroke width is computed only once, from the
     * view width at that moment.
     */
    private boolean mHasInitialized = false;

    /**
     * Number of bar slots across the width; history bars and weekly bars alternate, so 14 slots
     * hold seven of each.
     */
    private int mBarCount = 14;

    private Paint mBarPaint;
    private int mBarHistoryColor;
    private Paint mCaloriesPaint;
    private Paint mAxisTextPaint;
    private int[] mColors;
    private float mAxisTextSize;
    private int mAxisTextColor;
    private int mAxisTextHeight;

    private boolean mIsDistanceUnitsMetric = true;
    private boolean mIsFitDataTypeSteps = false;
    private boolean mIsFitDataTypeDistance = false;
    private boolean mIsFitDataTypeCalories = false;
    private boolean mIsFitDataTypeDuration = false;

    /**
     * One value per history bar, taken as-is from the model's last-week getters.
     */
    private float[] mFitHistoryValues;
    /**
     * Per-day totals for this week, built by summing each day's activity values; they also serve
     * as the divisor that turns each activity into its share of the stacked bar.
     */
    private float[] mFitWeekValues;
    private float[] mCaloriesValues;
    private int mFitHistorySize;
    /**
     * Shared range over both history and weekly values, so both bar sets are drawn on the same
     * vertical scale.
     */
    private float mFitMinValue;
    private float mFitMaxValue;
    /**
     * Range for the calorie curve; these start at 0 and setDataProvider never resets them, so
     * across calls the range only widens and the minimum never goes above 0.
     */
    private float mCaloriesMinValue;
    private float mCaloriesMaxValue;

    /**
     * Outer list is indexed by day of this week, and each inner list holds that day's activities
     * in stacking order.
     */
    private ArrayList<ArrayList<FitnessActivityVO>> mActivityFromWeek;
    private int mActivityFromWeekSize;

    /**
     * One point more than there are calorie values, because the first value is repeated at the
     * first history bar slot so the curve starts at the left edge.
     */
    private PointF[] mCaloriesPoints;
    private int mCaloriesSize;
    private int mCaloriesPointsSize;
    private Path mPath;

    private boolean mIsActiveModeInAmbientMode = false;
    private boolean mIsSetLowBitAmbient = false;

    public FitGraphView(Context context, float axisTextSize) {
        super(context);
        mAxisTextSize = axisTextSize;

        initialize();
    }
    /**
     * Changes only the gap used for spacing. After the first drawView the stroke width is fixed
     * and is not recomputed from the new gap.
     */
    public void setHSpace(int value_in_dp) {
        int pixel = toPxFromDp(value_in_dp);
        if (pixel != mHSpace) {
            mHSpace = pixel;
            viewNeedToInvalidate();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        mSettings = null;
        mFitnessModel = null;
        mFitHistoryValues = null;
        mFitWeekValues = null;
        mCaloriesValues = null;

        mBarPaint = null;
        mCaloriesPaint = null;
        mColors = null;
        mAxisTextPaint = null;
        mActivityFromWeek = null;
        mCaloriesPoints = null;

        mPath = null;
    }

    @Override
    protected void initialize() {
        super.initialize();

        mPath = new Path();

        mBarPaint = new Paint();
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeJoin(Paint.Join.ROUND);

        mCaloriesPaint = new Paint();
        mCaloriesPaint.setAntiAlias(true);
        mCaloriesPaint.setStyle(Paint.Style.STROKE);
        mCaloriesPaint.setStrokeCap(Paint.Cap.ROUND);
        mCaloriesPaint.setStrokeJoin(Paint.Join.ROUND);

        mCaloriesPaint.setColor(Constants.FIT_COLOR_CALORIES);
        mCaloriesPaint.setStrokeWidth(toPxFromDp(3));

        mAxisTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
        mAxisTextPaint.setTypeface(RobotoFontFamily.createRobotoLight());
        mAxisTextPaint.setTextSize(mAxisTextSize);

        // The height of the digit "0" is reserved below the bars for the day labels.
        Rect bounds = new Rect();
        mAxisTextPaint.getTextBounds("0", 0, 1, bounds);
        mAxisTextHeight = bounds.height();
    }

    /**
     * A null argument is stored but leaves the unit flag unchanged. A change in units re-runs
     * setDataProvider with the current model so that the arrays and ranges are rebuilt.
     */
    public void setSettings(SettingsVO settings) {
        mSettings = settings;

        if (mSettings!=null) {
            boolean is_distance_units_metric = mSettings.isDistanceUnitsMetric();
            if (mIsDistanceUnitsMetric != is_distance_units_metric) {
                mIsDistanceUnitsMetric = is_distance_units_metric;

                setDataProvider(mFitnessModel);
            }
        }
    }

    /**
     * Does nothing but store the model when it is null; draw then skips rendering. A non-null
     * model needs mSettings already set, since hasFitDataType is called on it without a check.
     */
    public void setDataProvider(FitnessVO model) {
        mFitnessModel = model;

        if (model!=null) {
            // Holds at most seven days, so the activity list returned by the model must not have
            // more than seven entries or the summing loops run past this array.
            int week_size = 7;
            mFitWeekValues = new float[week_size];

            // Sentinels, so that the first value compared becomes both the minimum and the
            // maximum.
            mFitMinValue = Float.MAX_VALUE;
            mFitMaxValue = -Float.MAX_VALUE;

            // The checks below run in the order steps, distance, calories, duration, so only the
            // first enabled type is drawn. If none is enabled, the arrays from an earlier call
            // stay in place.
            mIsFitDataTypeSteps = mSettings.hasFitDataType("steps");
            mIsFitDataTypeDistance = mSettings.hasFitDataType("distance");
            mIsFitDataTypeCalories = mSettings.hasFitDataType("calories");
            mIsFitDataTypeDuration = mSettings.hasFitDataType("activity_total_duration");

            // -- history graph data provider --

            if (mIsFitDataTypeSteps) {

                mFitHistoryValues = mFitnessModel.getStepsInLastWeek();
                mActivityFromWeek = mFitnessModel.getStepsByActivityFromWeek();

                // The calorie curve overlays this week's calories on the steps, distance and
                // duration charts.
                mCaloriesValues = mFitnessModel.getCaloriesInThisWeek();

                if (mActivityFromWeek!=null) {
                    mActivityFromWeekSize = mActivityFromWeek.size();
                    ArrayList<FitnessActivityVO> activities;
                    int activities_size;
                    FitnessActivityVO activity;

                    // Adds up each day's activity values into mFitWeekValues[i], for example
                    // walking 3000 plus running 1500 gives 4500 for that day.
                    for (int i=0; i<mActivityFromWeekSize; i++) {
                        activities = mActivityFromWeek.get(i);
                        activities_size = activities.size();

                        for (int j=0; j<activities_size; j++) {
                            activity = activities.get(j);
                            mFitWeekValues[i] += activity.getValue();
                        }
                    }
                }

            } else if (mIsFitDataTypeDistance) {

                mFitHistoryValues = mFitnessModel.getDistanceInLastWeek();
                mActivityFromWeek = mFitnessModel.getDistanceByActivityFromWeek();

                mCaloriesValues = mFitnessModel.getCaloriesInThisWeek();

                if (mActivityFromWeek!=null) {
                    mActivityFromWeekSize = mActivityFromWeek.size();
                    ArrayList<FitnessActivityVO> activities;
                    int activities_size;
                    FitnessActivityVO activity;

                    for (int i=0; i<mActivityFromWeekSize; i++) {
                        activities = mActivityFromWeek.get(i);
                        activities_size = activities.size();

                        for (int j=0; j<activities_size; j++) {
                            activity = activities.get(j);
                            mFitWeekValues[i] += activity.getValue();
                        }
                    }
                }

            } else if (mIsFitDataTypeCalories) {

                mFitHistoryValues = mFitnessModel.getCaloriesInLastWeek();
                mActivityFromWeek = mFitnessModel.getCaloriesByActivityFromWeek();

                // No calorie curve is drawn when the bars already show calories.
                mCaloriesValues = null;

                if (mActivityFromWeek!=null) {
                    mActivityFromWeekSize = mActivityFromWeek.size();
                    ArrayList<FitnessActivityVO> activities;
                    int activities_size;
                    FitnessActivityVO activity;

                    for (int i=0; i<mActivityFromWeekSize; i++) {
                        activities = mActivityFromWeek.get(i);
                        activities_size = activities.size();

                        for (int j=0; j<activities_size; j++) {
                            activity = activities.get(j);
                            mFitWeekValues[i] += activity.getValue();
                        }
                    }
                }

            } else if (mIsFitDataTypeDuration) {

                mFitHistoryValues = mFitnessModel.getDurationInLastWeek();
                mActivityFromWeek = mFitnessModel.getDurationByActivityFromWeek();

                mCaloriesValues = mFitnessModel.getCaloriesInThisWeek();

                if (mActivityFromWeek!=null) {
                    mActivityFromWeekSize = mActivityFromWeek.size();
                    ArrayList<FitnessActivityVO> activities;
                    int activities_size;
                    FitnessActivityVO activity;

                    for (int i=0; i<mActivityFromWeekSize; i++) {
                        activities = mActivityFromWeek.get(i);
                        activities_size = activities.size();

                        for (int j=0; j<activities_size; j++) {
                            activity = activities.get(j);
                            mFitWeekValues[i] += activity.getValue();
                        }
                    }
                }
            }

            // A null history leaves the size at 0, so the history loop in drawView draws nothing.
            if (mFitHistoryValues!=null) {
                mFitHistorySize = mFitHistoryValues.length;
                float value;
                for (int i=0; i<mFitHistorySize; i++) {
                    value = mFitHistoryValues[i];
                    if (value>mFitMaxValue) {
                        mFitMaxValue = value;
                    }
                    if (value<mFitMinValue) {
                        mFitMinValue = value;
                    }
                }
            } else {
                mFitHistorySize = 0;
            }

            // Widens the same range with the weekly totals; for example history [2000..9000] and
            // weekly [0..6000] give a range of 0 to 9000.
            if (mFitWeekValues!=null) {
                float value;
                int value_size = mFitWeekValues.length;
                for (int i=0; i<value_size; i++) {
                    value = mFitWeekValues[i];
                    if (value>mFitMaxValue) {
                        mFitMaxValue = value;
                    }
                    if (value<mFitMinValue) {
                        mFitMinValue = value;
                    }
                }
            }

            // -- calories graph data provider --

            if (mCaloriesValues!=null) {
                mCaloriesSize = mCaloriesValues.length;
                mCaloriesPointsSize = mCaloriesSize + 1;
                mCaloriesPoints = new PointF[mCaloriesPointsSize];

                float value;
                for (int i=0; i<mCaloriesSize; i++) {
                    value = mCaloriesValues[i];
                    // Compared against the values kept from previous calls, so the range covers
                    // every calorie array seen so far.
                    if (value>mCaloriesMaxValue) {
                        mCaloriesMaxValue = value;
                    }
                    if (value<mCaloriesMinValue) {
                        mCaloriesMinValue = value;
                    }
                }

                // The PointF objects are allocated once here and only updated with set() in
                // drawView, so no points are allocated on each frame.
                for (int i=0; i<mCaloriesPointsSize; i++) {
                    mCaloriesPoints[i] = new PointF();
                }
            } else {
                mCaloriesPoints = null;
                mCaloriesSize = 0;
                mCaloriesPointsSize = 0;
            }

            // New data changes the layout and content, so the cached bitmap is disabled and the
            // next draw renders fresh.
            requestLayout();
            viewNeedToInvalidate();

            setDrawingCacheEnabled(false);
        }
    }

    /**
     * Needs an array of at least eight entries: index 5 is the history bar colour and index 7 the
     * axis text colour.
     */
    public void setColors(int[] color) {
        mColors = color;

        mBarHistoryColor = mColors[5];

        mAxisTextColor = mColors[7];
        mAxisTextPaint.setColor(mAxisTextColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until a model has been provided, and nothing after destroy.
        if ((!mIsDestroyed) && (mFitnessModel!=null)) {
            super.draw(canvas);

            // A true result from createCache marks a cache that was just (re)built for this canvas
            // size and must be rendered before it is used.
            boolean update = createCache(canvas.getWidth(), canvas.getHeight());

            // A valid cache is copied to the canvas, falling back to a direct render if that copy
            // fails.
            if (isDrawingCacheEnabled() && !update) {

                System.currentTimeMillis();

                if (!drawFromCache(canvas)) {
                    drawView(canvas);
                }
            } else if (hasCache()) {

                System.currentTimeMillis();

                // Re-render path: the cache is marked valid first, then cleared, then filled by
                // drawView, then copied to the screen. Setters that call
                // setDrawingCacheEnabled(false) force this path on the next frame.
                setDrawingCacheEnabled(true);

                clearCanvasCache();

                drawView(mCanvasCache);

                drawFromCache(canvas);
            } else {
                drawView(canvas);
            }
        }
    }

    /**
     * Lays out all bars from the bottom line bar_y2, with heights scaled by graph_max_height, and
     * draws in the order history bars, weekly stacked bars, then calorie curve, so the curve ends
     * up on top.
     */
    protected void drawView(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Bar width equals the inner width, minus the gaps between the 14 slots, divided by 14;
        // for example 280 px with no padding and a 4 px gap gives (280 - 13 * 4) / 14 = 16 px
        // after truncation.
        if (!mHasInitialized) {
            mHasInitialized = true;

            int bar_width = width - getPaddingLeft() - getPaddingRight();
            bar_width -= (mBarCount - 1)*mHSpace;
            bar_width = (int) (((float)bar_width)/((float)mBarCount));

            mBarPaint.setStrokeWidth(bar_width);
        }

        int stroke_width = (int)mBarPaint.getStrokeWidth();
        // Round caps stick out half a stroke past each end of a line, so positions are shifted by
        // this amount to keep the caps inside the view.
        int stroke_width_half = stroke_width>>1;

        // Leaves room below the bars for one stroke width and the label text height.
        float bar_y2 = height - (stroke_width + mAxisTextHeight);
        float bar_x, bar_y1;

        // height available for bars, measured before the half-stroke offset
        float graph_max_height = bar_y2 - PADDING_4_DP;

        // Moved down after the height was taken, so the bottom round cap reaches into the reserved
        // strip instead of shrinking the graph.
        bar_y2 += stroke_width_half;

        // -- history bars --

        bar_x = getPaddingLeft() + stroke_width_half;

        // All bars start 4 dp above bar_y2 and grow upward from there.
        bar_y1 = bar_y2 - PADDING_4_DP;

        if (mFitHistoryValues!=null) {
            mBarPaint.setColor(mBarHistoryColor);

            float value;

            for (int i=0; i<mFitHistorySize; i++) {
                value = mFitHistoryValues[i];
                // Normalises against the shared range; for min 0, max 9000 and a value of 4500,
                // the top sits at half of graph_max_height above bar_y2.
                float bar_top = bar_y2 - (value - mFitMinValue)/(mFitMaxValue - mFitMinValue)*graph_max_height;

                // Keeps the top from dropping below the start line, so the lowest value still
                // draws as a round dot instead of a downward line.
                if (bar_top>bar_y1) {
                    bar_top = bar_y1;
                }

                canvas.drawLine(bar_x, bar_y1, bar_x, bar_top, mBarPaint);

                // Labels count days back from the newest bar, for example "-6D" up to "-1D" for
                // seven bars; the last bar gets no label. Each label is centred 1.5 strokes to the
                // right of its bar, toward the weekly bar beside it, with its baseline at the
                // bottom of the view.
                if (i<(mFitHistorySize - 1)) {
                    canvas.drawText("-" + (mFitHistorySize - (i + 1)) + 'D', bar_x + stroke_width + stroke_width_half, height, mAxisTextPaint);
                }

                // Moves two slots at once so the next history bar skips the slot kept for the
                // weekly bar.
                bar_x += (stroke_width + mHSpace)*2;
            }
        }

        // -- weekly activity bars --

        bar_x = getPaddingLeft() + stroke_width_half + stroke_width + mHSpace;
        // Weekly bars start one slot to the right of the first history bar, filling the slots that
        // the history loop skipped.
        if (mActivityFromWeek!=null) {
            mActivityFromWeekSize = mActivityFromWeek.size();

            ArrayList<FitnessActivityVO> activities;
            int activities_size;
            FitnessActivityVO activity;

            float week_day;
            float week_day_percent;

            float daily_graph_height;
            float daily_graph_max_height;

            for (int i=0; i<mActivityFromWeekSize; i++) {
                activities = mActivityFromWeek.get(i);

                week_day = mFitWeekValues[i];
                // Day total scaled into the shared range, so each day's full stack lines up with
                // the history bars.
                week_day_percent = (week_day - mFitMinValue)/(mFitMaxValue - mFitMinValue);

                daily_graph_max_height = graph_max_height;
                daily_graph_height = daily_graph_max_height*week_day_percent;

                // Each day's stack starts again at the baseline; bar_y1 and activity_y2 then both
                // step upward by each activity's share.
                bar_y1 = bar_y2 - PADDING_4_DP;
                float activity_y2 = bar_y2 - PADDING_4_DP;

                activities_size = activities.size();
                for (int j=0; j<activities_size; j++) {
                    activity = activities.get(j);

                    // The colour follows the activity type, then the ambient state: ambient and
                    // low-bit ambient have their own constants. Activities of any other type use
                    // the calorie colour when calories are enabled in the settings, and the
                    // unknown colour otherwise.
                    if (activity.isWalking()) {
                        mBarPaint.setColor(mIsActiveModeInAmbientMode ? (!mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_WALKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_WALKING) : Constants.FIT_COLOR_ACTIVITY_WALKING);
                    } else if (activity.isRunning()) {
                        mBarPaint.setColor(mIsActiveModeInAmbientMode ? (!mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_RUNNING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_RUNNING) : Constants.FIT_COLOR_ACTIVITY_RUNNING);
                    } else if  (activity.isBiking()) {
                        mBarPaint.setColor(mIsActiveModeInAmbientMode ? (!mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_BIKING : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_BIKING) : Constants.FIT_COLOR_ACTIVITY_BIKING);
                    } else if (mSettings!=null && mSettings.hasFitDataType("calories")) {
                        mBarPaint.setColor(mIsActiveModeInAmbientMode ? (!mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_CALORIES : Constants.FIT_LOW_BIT_AMBIENT_COLOR_CALORIES) : Constants.FIT_COLOR_CALORIES);
                    } else {
                        mBarPaint.setColor(mIsActiveModeInAmbientMode ? (!mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN : Constants.FIT_LOW_BIT_AMBIENT_COLOR_ACTIVITY_UNKNOWN) : Constants.FIT_COLOR_ACTIVITY_UNKNOWN);
                    }

                    // Segment length is the activity's share of the day times the day's bar
                    // height; for example 1500 of 4500 in a 60 px bar gives 20 px above the
                    // previous segment.
                    activity_y2 -= (activity.getValue()/week_day)*daily_graph_height;

                    canvas.drawLine(bar_x, bar_y1, bar_x, activity_y2, mBarPaint);

                    bar_y1 -= (activity.getValue()/week_day)*daily_graph_height;
                }

                bar_x += (stroke_width + mHSpace)*2;
            }
        }

        // -- calories curve --

        if (mCaloriesValues!=null) {
            // The curve is placed relative to the bar stroke width but moved down by two calorie
            // stroke widths so it does not touch the top edge.
            float curve_stroke_width = mCaloriesPaint.getStrokeWidth();

            float curve_x = getPaddingLeft() + stroke_width_half + stroke_width + mHSpace;
            float curve_y;

            // Point 0 repeats the first calorie value at the first history bar's x, and point i (i
            // >= 1) uses value i - 1 at the i-th weekly bar's x.
            float calories_value = mCaloriesValues[0];
            // Maps the maximum to 0 and the minimum to graph_max_height, measured from the top;
            // for a range of 0 to 2000, a value of 500 and a 100 px height, y = 0.75 * 100 = 75.
            curve_y = (1f - ((calories_value - mCaloriesMinValue)/(mCaloriesMaxValue - mCaloriesMinValue)))*(graph_max_height);
            mCaloriesPoints[0].set(getPaddingLeft() + stroke_width_half, curve_y + curve_stroke_width + curve_stroke_width);

            for (int i=1; i<mCaloriesPointsSize; i++) {
                calories_value = mCaloriesValues[i - 1];
                curve_y = (1f - ((calories_value - mCaloriesMinValue)/(mCaloriesMaxValue - mCaloriesMinValue)))*(graph_max_height);
                mCaloriesPoints[i].set(curve_x, curve_y + curve_stroke_width + curve_stroke_width);

                curve_x += (stroke_width + mHSpace)*2;
            }

            mPath.reset();

            PointF current_point;
            PointF prev_point;
            PointF next_point;
            PointF further_point;
            float ti = 0.5f;

            // Builds one spline segment between each pair of neighbouring points, so the last
            // index only serves as an end point.
            for (int i=0; i<mCaloriesPointsSize; i++) {

                if (i<(mCaloriesPointsSize-1)) {

                    current_point = mCaloriesPoints[i];

                    // At the ends the missing outer control point is replaced by the nearest real
                    // point, so the curve starts and ends on the first and last points.
                    if (i==0) {
                        prev_point = mCaloriesPoints[i];
                    } else {
                        prev_point = mCaloriesPoints[i - 1];
                    }

                    if (i==(mCaloriesPointsSize-2)) {
                        further_point = mCaloriesPoints[i + 1];
                    } else {
                        further_point = mCaloriesPoints[i + 2];
                    }

                    next_point = mCaloriesPoints[i + 1];

                    // The interpolation mode and tension ti are passed unchanged to
                    // CardinalSplineUtils for both the x and the y coordinate.
                    String interpolate = "easeinout";

                    float x;
                    float y;

                    for (int j = 0; j < NUM_STEPS; j++) {
                        x = CardinalSplineUtils.getCardinalSplinePoint(prev_point.x, current_point.x, next_point.x, further_point.x, NUM_STEPS, j, interpolate, ti);
                        y = CardinalSplineUtils.getCardinalSplinePoint(prev_point.y, current_point.y, next_point.y, further_point.y, NUM_STEPS, j, interpolate, ti);

                        // Only the very first sample starts the path; every later sample,
                        // including the first of each new segment, continues it with a line.
                        if (i == 0 && j == 0) {
                            mPath.moveTo(x, y);
                        } else {
                            mPath.lineTo(x, y);
                        }
                    }
                }
            }

            canvas.drawPath(mPath, mCaloriesPaint);
        }
    }
    /**
     * Updates the calorie curve colour at once. Bar colours are chosen in drawView from the same
     * flags, so a change disables the cache to force a redraw.
     */
    public void setIsLowBitAmbient(boolean isLowBitAmbient) {
        boolean changed = mIsSetLowBitAmbient != isLowBitAmbient;

        mIsSetLowBitAmbient = isLowBitAmbient;
        if (mCaloriesPaint!=null) {
            mCaloriesPaint.setColor((mIsActiveModeInAmbientMode ? (!mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_CALORIES : Constants.FIT_LOW_BIT_AMBIENT_COLOR_CALORIES) : Constants.FIT_COLOR_CALORIES));
        }

        if (changed) {
            setDrawingCacheEnabled(false);
        }
    }
    /**
     * Same colour rule as setIsLowBitAmbient, keyed on the ambient flag; the low-bit flag only
     * matters while this one is true.
     */
    public void setIsActiveModeInAmbientMode(boolean isActiveModeInAmbientMode) {
        boolean changed = mIsActiveModeInAmbientMode != isActiveModeInAmbientMode;

        mIsActiveModeInAmbientMode = isActiveModeInAmbientMode;
        if (mCaloriesPaint!=null) {
            mCaloriesPaint.setColor((mIsActiveModeInAmbientMode ? (!mIsSetLowBitAmbient ? Constants.FIT_AMBIENT_COLOR_CALORIES : Constants.FIT_LOW_BIT_AMBIENT_COLOR_CALORIES) : Constants.FIT_COLOR_CALORIES));
        }

        if (changed) {
            setDrawingCacheEnabled(false);
        }
    }
    /**
     * Sets anti-aliasing on the bar paint, the curve paint and the text paint together, despite
     * the method's name; any paint already cleared by destroy is skipped.
     */
    public void isTextAntiAliased(boolean antiAlias) {
        if (mAxisTextPaint!=null) {
            mAxisTextPaint.setAntiAlias(antiAlias);
        }
        if (mBarPaint!=null) {
            mBarPaint.setAntiAlias(antiAlias);
        }
        if (mCaloriesPaint!=null) {
            mCaloriesPaint.setAntiAlias(antiAlias);
        }
    }
}
