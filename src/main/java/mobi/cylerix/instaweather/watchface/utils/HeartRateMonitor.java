/*
 * Wraps a heart-rate sensor listener that runs either a single measurement or a continuous one,
 * passing readings to an IHeartRateMonitor listener and keeping them in two Parcels. A start
 * method resets the shared state, cancels timers and registers for sensor events. onSensorChanged
 * then records readings, arms Handler timers for completion or abort, and fixes the continuous end
 * time, which onTimeTick checks. The completion, abort and charger paths each report a median
 * value and a modal accuracy taken from the measure Parcel. release must be the last call, since
 * it nulls the handlers and context that the other methods use.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Parcel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.activity.RequestBodySensorPermissionActivity;
import mobi.cylerix.instaweather.watchface.common.utils.BatteryUtils;
import mobi.cylerix.instaweather.watchface.common.utils.SensorUtils;
import mobi.cylerix.instaweather.watchface.interfaces.IHeartRateMonitor;

public class HeartRateMonitor
        implements SensorEventListener2 {

    private static final String TAG = HeartRateMonitor.class.getSimpleName();

    /**
     * Delay from the first high-accuracy reading of a single measurement to its completion.
     */
    private final static long MEASUREMENT_TIME = TimeUnit.SECONDS.toMillis(10);
    /**
     * Delay from the first event of a single measurement to its abort, unless a high-accuracy
     * reading cancels it first.
     */
    private final static long ABORT_MEASUREMENT_TIME = TimeUnit.SECONDS.toMillis(30);

    private final static long MINUTE = TimeUnit.SECONDS.toMillis(59);
    private static final int WELLNESS_PASSIVE_SENSOR = 65538;

    /**
     * When false, the history Parcel is never created and no history records are written.
     */
    private boolean mCanStoreHeartRateData = true;

    private Context mContext;

    /**
     * Set once a single measurement has seen a high-accuracy reading and its completion timer is
     * posted.
     */
    private boolean mIsMeasurementStarted;
    /**
     * Chosen by which start method was called; true means continuous mode.
     */
    private boolean mIsContinuousMeasurement;
    /**
     * Set when the first continuous event fixes the end timestamp; cleared when onTimeTick
     * completes that period.
     */
    private boolean mIsContinuousMeasurementStarted;
    /**
     * Keeps the abort timer from being posted again by later events.
     */
    private boolean mIsAbortMeasurementStarted;

    private SensorManager         mSensorManager;
    private Sensor                mHeartRateSensor;

    /**
     * Last raw reading and accuracy, used to detect changes between events.
     */
    private float mValue = 0;
    private int   mAccuracy = 0;
    /**
     * Last positive reading, reported in place of a later zero reading.
     */
    private float mLastValidValue = 0;
    private int   mLastValidAccuracy = 0;
    /**
     * Wall-clock time at which onTimeTick ends a continuous period; -1 while unset.
     */
    private long  mOnContinuousMeasureCompleteTimestamp = -1;
    /**
     * Wall-clock time of the last positive continuous reading, or of the last single completion or
     * abort; -1 before either.
     */
    private long  mLastMeasureTimestamp = -1;

    /**
     * Written as the first int of each history record; -1 and -2 also make a continuous period
     * last one or two hours.
     */
    private int mMeasureInterval;

    private boolean mCanVibrate = true;

    private IHeartRateMonitor mListener;

    /**
     * Holds (accuracy, value) int pairs, one per changed positive reading, read back for the
     * median and accuracy.
     */
    private Parcel mMeasureParcel;
    /**
     * Holds history records of interval int, timestamp long, value int and accuracy int; its bytes
     * are returned by getHeartMonitorHistory.
     */
    private Parcel mHeartMonitorHistoryParcel;

    /**
     * Separate handlers let the abort timer be cancelled without touching the completion timer.
     */
    private Handler mMeasurementCompleteHandler;
    private Handler mMeasurementAbortHandler;

    public void setCanVibrate (boolean canVibrate) {
        mCanVibrate = canVibrate;
    }

    public long getLastMeasureTimestamp () {
        return mLastMeasureTimestamp;
    }

    /**
     * The Handlers bind to the calling thread's Looper, so construction must happen on a thread
     * that has one. The sensor is set up only when permission is already granted; otherwise the
     * start methods retry it.
     */
    private void initialize () {

        mIsAbortMeasurementStarted = false;
        mIsMeasurementStarted = false;
        mIsContinuousMeasurementStarted = false;
        mIsContinuousMeasurement = false;

        mMeasurementCompleteHandler = new Handler();
        mMeasurementAbortHandler = new Handler();

        if (hasBodySensorsPermissionGranted()) {
            initializeHeartRateSensor();
        }
    }

    public HeartRateMonitor (Context context) {

        mContext = context;

        initialize();
    }

    /**
     * Ends a continuous period once the wall clock reaches its end time; the > 0 test skips the
     * unset -1 state. Completion is only as precise as the calls to this method.
     */
    public void onTimeTick () {

        if (mIsContinuousMeasurementStarted
                && (mOnContinuousMeasureCompleteTimestamp > 0)) {
            if (System.currentTimeMillis() >= mOnContinuousMeasureCompleteTimestamp) {
                onHeartRateContinuousMeasureCompleted();
            }
        }
        else if (mIsMeasurementStarted) {
        }
    }

    /**
     * Stops the sensor and reports an abort, but only while some measurement flag is set, so
     * plugging in while idle does nothing.
     */
    private void onChargerDetected () {

        if (mIsAbortMeasurementStarted
                || mIsMeasurementStarted
                || mIsContinuousMeasurementStarted) {
            stopHeartRateMeasuring();
            onHeartRateMeasureAborted();
        }
    }

    /**
     * Recycles both parcels, unregisters the sensor and cancels both timers.
     */
    public void release () {

        if (mHeartMonitorHistoryParcel != null) {
            mHeartMonitorHistoryParcel.recycle();
            mHeartMonitorHistoryParcel = null;
        }

        if (mMeasureParcel != null) {
            mMeasureParcel.recycle();
            mMeasureParcel = null;
        }

        releaseHeartRateSensor();

        mMeasurementAbortHandler.removeCallbacksAndMessages(null);
        mMeasurementCompleteHandler.removeCallbacksAndMessages(null);

        mIsAbortMeasurementStarted = false;
        mIsMeasurementStarted = false;
        mIsContinuousMeasurementStarted = false;
        mIsContinuousMeasurement = false;

        mMeasurementAbortHandler = null;
        mMeasurementCompleteHandler = null;

        mListener = null;

        mContext = null;
    }

    @Override
    public void onFlushCompleted (Sensor sensor) {

    }

    /**
     * Runs for each sensor event; it records the reading, then sets up timers, then checks the
     * charger.
     */
    @Override
    public void onSensorChanged (final SensorEvent event) {

        float[] values = event.values;

        // Events with no values skip recording but still reach the timer setup and the charger
        // check.
        if (values != null && values.length > 0) {

            float value = values[0];
            int accuracy = event.accuracy;

            if (mIsContinuousMeasurement) {

                // In continuous mode every event goes to history; writeToParcel drops those with a
                // non-positive value or accuracy.
                if (mCanStoreHeartRateData) {
                    writeToParcel(mHeartMonitorHistoryParcel, event);
                }

                if (value > 0) {
                    mLastMeasureTimestamp = System.currentTimeMillis();
                }
            }

            // Only changes are recorded, so a steady 72 over many events adds one pair to the
            // measure parcel, and the median weighs distinct readings rather than time.
            if ((value != mValue) || (mAccuracy != accuracy)) {

                mValue = value;
                mAccuracy = accuracy;

                if (mMeasureParcel != null) {
                    if (mValue > 0) {
                        mMeasureParcel.writeInt(mAccuracy);
                        mMeasureParcel.writeInt((int)mValue);
                    }
                }

                // A zero after a valid reading reports the last valid one, e.g. readings 72 then 0
                // both report 72, so a dropout does not show as 0.
                if ((mValue == 0) && (mLastValidValue > 0)) {
                    onHeartRateChanged((int)mLastValidValue, mLastValidAccuracy);
                }
                else {
                    onHeartRateChanged((int)mValue, accuracy);
                }

                if (mValue > 0) {

                    mLastValidValue = mValue;
                    mLastValidAccuracy = accuracy;
                }

            }

            // Accuracy 3 is SensorManager.SENSOR_STATUS_ACCURACY_HIGH. The first such reading in a
            // single measurement cancels the abort timer and schedules completion 10 seconds
            // later; the flag keeps it from being scheduled twice.
            if (!mIsContinuousMeasurement && !mIsMeasurementStarted && ((accuracy == 3))) {

                mIsMeasurementStarted = true;

                mMeasurementAbortHandler.removeCallbacksAndMessages(null);
                mMeasurementCompleteHandler
                        .postDelayed(new Runnable() {
                            @Override
                            public void run () {

                                // Single mode stores one summary record per run, built from the
                                // median and modal accuracy rather than from each event.
                                if (mCanStoreHeartRateData) {
                                    writeToParcel(mHeartMonitorHistoryParcel,
                                            getMedianValueFromMeasurement(),
                                            getMeanAccuracyFromMeasurement());
                                }

                                mLastMeasureTimestamp = System.currentTimeMillis();

                                onHeartRateMeasureCompleted();
                            }
                        }, MEASUREMENT_TIME);
            }
        }

        // Posted on the first event of a single measurement, unless that same event already
        // started the completion timer. If no high-accuracy reading cancels it within 30 seconds,
        // the run is reported aborted with whatever was collected.
        if (!mIsContinuousMeasurement && !mIsAbortMeasurementStarted && !mIsMeasurementStarted) {
            mIsAbortMeasurementStarted = true;
            mMeasurementAbortHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mCanStoreHeartRateData) {
                        writeToParcel(mHeartMonitorHistoryParcel,
                                getMedianValueFromMeasurement(),
                                getMeanAccuracyFromMeasurement());
                    }

                    mLastMeasureTimestamp = System.currentTimeMillis();

                    onHeartRateMeasureAborted();
                }
            }, ABORT_MEASUREMENT_TIME);
        }

        // Fixes the end time on the first continuous event: interval -1 gives now plus one hour,
        // -2 gives now plus two hours. Any other interval leaves the end at now, so the next
        // onTimeTick ends the period.
        if (mIsContinuousMeasurement && !mIsContinuousMeasurementStarted) {

            Calendar calendar = Calendar.getInstance();

            if (mMeasureInterval == -1) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
            else if (mMeasureInterval == -2) {
                calendar.add(Calendar.HOUR_OF_DAY, 2);
            }

            mOnContinuousMeasureCompleteTimestamp = calendar.getTimeInMillis();
            mIsContinuousMeasurementStarted = true;
        }

        // Checked on every event, so plugging in a charger mid-measurement stops it and reports an
        // abort.
        if (BatteryUtils.isPlugged(mContext)) {
            onChargerDetected();
        }
    }

    @Override
    public void onAccuracyChanged (Sensor sensor, int accuracy) {

    }

    private void onHeartRateChanged (final int value, final int accuracy) {

        if (mListener != null) {
            mListener.onHeartRateChanged(value, accuracy);
        }
    }

    /**
     * Vibrates only when the latest reading is positive. It reports the median and accuracy only
     * when the measure parcel has entries, since both are -1 otherwise.
     */
    private void onHeartRateMeasureCompleted () {

        if (mCanVibrate && (mValue > 0)) {
            VibrateUtils.vibrateOnHeartRateMeassureCompleted(mContext);
        }

        int value = getMedianValueFromMeasurement();
        int accuracy = getMeanAccuracyFromMeasurement();

        if ((value != -1) && (accuracy != -1)) {
            onHeartRateChanged(value, accuracy);
        }

        if (mListener != null) {
            mListener.onHeartRateMeasureCompleted();
        }
    }

    private void onHeartRateContinuousMeasureCompleted () {

        // The mode flag stays set, so the next event fixes a new end time and a new period begins.
        mIsContinuousMeasurementStarted = false;

        if (mCanVibrate && (mValue > 0)) {
            VibrateUtils.vibrateOnHeartRateContinuousMeassureCompleted(mContext);
        }

        int medianValue = getMedianValueFromMeasurement();
        int meanAccuracy = getMeanAccuracyFromMeasurement();

        if ((medianValue != -1) && (meanAccuracy != -1)) {
            onHeartRateChanged(medianValue, meanAccuracy);
        }

        if (mListener != null) {
            mListener.onHeartRateContinuousMeasureCompleted();
        }
    }

    /**
     * Reports like completion, but notifies the listener of an abort.
     */
    private void onHeartRateMeasureAborted () {

        if (mCanVibrate && (mValue > 0)) {
            VibrateUtils.vibrateOnHeartRateMeassureAborted(mContext);
        }

        int medianValue = getMedianValueFromMeasurement();
        int meanAccuracy = getMeanAccuracyFromMeasurement();

        if ((medianValue != -1) && (meanAccuracy != -1)) {
            onHeartRateChanged(medianValue, meanAccuracy);
        }

        if (mListener != null) {
            mListener.onHeartRateMeasureAborted();
        }
    }

    /**
     * Null before the sensor is set up or after release.
     */
    public List<Sensor> getSensorList() {
        return (mSensorManager != null) ? mSensorManager.getSensorList(Sensor.TYPE_ALL) : null;
    }

    /**
     * Unregisters from any earlier manager first. SensorUtils picks the sensor, and
     * mHeartRateSensor may stay null.
     */
    private void initializeHeartRateSensor () {

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager != null) {
            mHeartRateSensor = SensorUtils.getSensorHeartRate(mSensorManager, mContext);
        }
    }

    private void releaseHeartRateSensor () {

        if (hasHeartRateSensor()) {
            mHeartRateSensor = null;
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because mContext need not be an Activity.
     */
    public void requestBodySensorsPermission () {

        if (!hasBodySensorsPermissionGranted()) {

            Context context = mContext;

            Intent intent = new Intent(context, RequestBodySensorPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    public boolean hasBodySensorsPermissionGranted () {

        return SensorUtils.hasSensorHeartRatePermission(mContext);
    }

    /**
     * Returns false when permission must first be requested or setup still yields no sensor.
     * Otherwise it recreates both parcels, zeroes the readings and cancels old timers before
     * registering, so timers left from an earlier run cannot fire in this one.
     */
    public boolean startHeartRateContinuousMeasuring () {

        boolean result = false;

        // When SensorUtils reports no heart-rate sensor, these checks are skipped. State is still
        // reset and true returned, but nothing is registered unless a sensor is already held.
        if (SensorUtils.hasSensorHeartRate(mContext)) {

            if (mHeartRateSensor == null) {

                if (!SensorUtils.hasSensorHeartRatePermission(mContext)) {

                    requestBodySensorsPermission();
                    return result;
                }
                else {
                    initializeHeartRateSensor();
                }

                if (mHeartRateSensor == null) {
                    return result;
                }
            }
        }

        initializeHeartMonitorHistoryParcel();
        initializeMeasureParcel();

        mValue = 0;
        mAccuracy = 0;
        mLastValidValue = 0;
        mLastValidAccuracy = 0;
        mIsContinuousMeasurement = true;
        mIsMeasurementStarted = false;
        mIsContinuousMeasurementStarted = false;
        mIsAbortMeasurementStarted = false;
        mOnContinuousMeasureCompleteTimestamp = -1;

        mMeasurementAbortHandler.removeCallbacksAndMessages(null);
        mMeasurementCompleteHandler.removeCallbacksAndMessages(null);

        if (hasHeartRateSensor()) {
            mSensorManager.registerListener(this, mHeartRateSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        result = true;

        return result;
    }

    /**
     * Same as the continuous start, but in single mode and at SENSOR_DELAY_UI, a faster rate than
     * SENSOR_DELAY_NORMAL.
     */
    public boolean startHeartRateMeasuring () {

        boolean result = false;

        if (SensorUtils.hasSensorHeartRate(mContext)) {

            if (mHeartRateSensor == null) {

                if (!SensorUtils.hasSensorHeartRatePermission(mContext)) {
                    requestBodySensorsPermission();
                    return result;
                }
                else {
                    initializeHeartRateSensor();
                }

                if (mHeartRateSensor == null) {
                    return result;
                }
            }
        }

        initializeHeartMonitorHistoryParcel();
        initializeMeasureParcel();

        mValue = 0;
        mAccuracy = 0;
        mLastValidValue = 0;
        mLastValidAccuracy = 0;
        mIsContinuousMeasurement = false;
        mIsMeasurementStarted = false;
        mIsContinuousMeasurementStarted = false;
        mIsAbortMeasurementStarted = false;
        mOnContinuousMeasureCompleteTimestamp = -1;

        mMeasurementAbortHandler.removeCallbacksAndMessages(null);
        mMeasurementCompleteHandler.removeCallbacksAndMessages(null);

        if (hasHeartRateSensor()) {
            mSensorManager.registerListener(this, mHeartRateSensor, SensorManager.SENSOR_DELAY_UI);
        }

        result = true;

        return result;
    }

    /**
     * Clears the flags and timers but keeps both parcels, so the median and the history stay
     * readable after stopping.
     */
    public void stopHeartRateMeasuring () {

        mIsAbortMeasurementStarted = false;
        mIsMeasurementStarted = false;
        mIsContinuousMeasurementStarted = false;
        mIsContinuousMeasurement = false;

        mMeasurementAbortHandler.removeCallbacksAndMessages(null);
        mMeasurementCompleteHandler.removeCallbacksAndMessages(null);

        if (hasHeartRateSensor()) {
            mSensorManager.unregisterListener(this);
        }
    }

    private boolean hasHeartRateSensor () {

        return (mHeartRateSensor != null);
    }

    /**
     * Recycles the old parcel before obtaining a new one, so each run starts with an empty measure
     * list.
     */
    private void initializeMeasureParcel () {

        if (mMeasureParcel != null) {
            mMeasureParcel.recycle();
            mMeasureParcel = null;
        }

        mMeasureParcel = createParcel();
    }

    private void initializeHeartMonitorHistoryParcel () {

        if (mHeartMonitorHistoryParcel != null) {
            mHeartMonitorHistoryParcel.recycle();
            mHeartMonitorHistoryParcel = null;
        }

        // Left null when storing is off; writeToParcel and getHeartMonitorHistory then treat it as
        // empty.
        if (mCanStoreHeartRateData) {
            mHeartMonitorHistoryParcel = createParcel();
        }
    }

    private Parcel createParcel () {

        return Parcel.obtain();
    }

    /**
     * Writes one record only when both value and accuracy are positive, e.g. a 0 reading or an
     * accuracy of 0 adds nothing. The field order fixes the byte layout that
     * getHeartMonitorHistory returns.
     */
    private void writeToParcel (Parcel parcel, SensorEvent event) {

        if (parcel != null) {

            int value = (int)event.values[0];
            int accuracy = event.accuracy;
            long currentTime = System.currentTimeMillis();

            if ((value > 0) && (accuracy > 0)) {
                parcel.writeInt(mMeasureInterval);
                parcel.writeLong(currentTime);
                parcel.writeInt(value);
                parcel.writeInt(accuracy);
            }
        }
    }

    /**
     * Same layout for summary values; a -1 median or accuracy fails the positive check and is
     * skipped.
     */
    private void writeToParcel (Parcel parcel, final int value, final int accuracy) {

        if (parcel != null) {

            long currentTime = System.currentTimeMillis();

            if ((value > 0) && (accuracy > 0)) {
                parcel.writeInt(mMeasureInterval);
                parcel.writeLong(currentTime);
                parcel.writeInt(value);
                parcel.writeInt(accuracy);
            }
        }
    }

    /**
     * Sorts the array in place; callers never pass an empty one. For example, [80,72,75] sorts to
     * [72,75,80] and gives 75, while [70,74,78,80] gives (74+78)/2 = 76.
     */
    private int median (int[] values) {

        int size = values.length;

        int result = 0;

        if (size == 1) {
            result = values[0];
        }
        else {

            int middle = size / 2;

            Arrays.sort(values);

            if (values.length % 2 == 1) {
                result = values[middle];
            }
            else {

                int value1 = values[middle - 1];
                int value2 = values[middle];

                result = (value1 + value2) / 2;
            }
        }

        return result;
    }

    /**
     * Reads in two passes: the first counts pairs to size the array, the second takes the value
     * from each pair and skips its accuracy. Returns -1 when the parcel is null or empty.
     */
    private int getMedianValueFromMeasurement () {

        int result = -1;
        int size = 0;

        int i = 0;

        if (mMeasureParcel != null) {

            mMeasureParcel.setDataPosition(0);

            // each entry is an (accuracy, value) pair
            while (mMeasureParcel.dataAvail() > 0) {
                mMeasureParcel.readInt();
                mMeasureParcel.readInt();
                ++size;
            }

            if (size > 0) {

                int[] values = new int[size];

                mMeasureParcel.setDataPosition(0);

                while (mMeasureParcel.dataAvail() > 0) {
                    mMeasureParcel.readInt();
                    values[i] = mMeasureParcel.readInt();
                    ++i;
                }

                result = median(values);
            }
        }

        return result;
    }

    /**
     * Truncated integer mean of the values, e.g. 70 and 75 give 72; -1 when empty.
     */
    private int getMeanValueFromMeasurement () {

        int result = -1;
        int size = 0;
        int values = 0;

        if (mMeasureParcel != null) {

            mMeasureParcel.setDataPosition(0);

            while (mMeasureParcel.dataAvail() > 0) {
                mMeasureParcel.readInt();
                values += mMeasureParcel.readInt();
                ++size;
            }

            if (size > 0) {

                result = (int)((float)values / (float)size);
            }
        }

        return result;
    }

    /**
     * Returns the most frequent accuracy bucket, with ties going to the lower one. For example,
     * [3,3,2,1,3] gives 3, and [2,3] gives 2. Returns -1 when the parcel is null or empty.
     */
    private int getMeanAccuracyFromMeasurement () {

        int result = -1;
        int size = 0;

        int accuracy0 = 0;
        int accuracy1 = 0;
        int accuracy2 = 0;

        if (mMeasureParcel != null) {

            mMeasureParcel.setDataPosition(0);

            while (mMeasureParcel.dataAvail() > 0) {

                int accuracy = mMeasureParcel.readInt();
                mMeasureParcel.readInt();

                // Accuracy 0 and 1 share the bucket reported as 1. Values above 3 count toward
                // size but fill no bucket, so if every entry is above 3, all counts are zero and
                // the result is 1.
                if (accuracy <= 1) {
                    ++accuracy0;
                }
                else if (accuracy <= 2) {
                    ++accuracy1;
                }
                else if (accuracy <= 3) {
                    ++accuracy2;
                }

                ++size;
            }

            if (size > 0) {

                int maxStrongAccuracies = Math.max(accuracy0,
                        Math.max(accuracy1, accuracy2));

                if (maxStrongAccuracies == accuracy0) {
                    result = 1;
                }
                else if (maxStrongAccuracies == accuracy1) {
                    result = 2;
                }
                else if (maxStrongAccuracies == accuracy2) {
                    result = 3;
                }
            }
        }

        return result;
    }

    public void setMeasureInterval (int minutes) {
        // Stored unconverted; it only tags history records and picks the continuous period length.
        mMeasureInterval = minutes;
    }

    public void setHeartRateMonitorListener (final IHeartRateMonitor listener) {
        mListener = listener;
    }

    /**
     * Null when storing is off, before the first start, or after release.
     */
    public byte[] getHeartMonitorHistory () {

        return (mHeartMonitorHistoryParcel != null)
                ? mHeartMonitorHistoryParcel.marshall()
                : null;
    }
}
