// Stand-in for Goal of Google Fit (play-services-fitness, not served): a user's goal (a metric total, an activity
// duration or a number of activity sessions) over each recurrence period (days, weeks or months). Parcelable as
// in Fit, so the app can keep it in a file.
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Goal implements Parcelable {
    public static final int OBJECTIVE_TYPE_METRIC = 1;
    public static final int OBJECTIVE_TYPE_DURATION = 2;
    public static final int OBJECTIVE_TYPE_FREQUENCY = 3;

    private final int mObjectiveType;
    private final String mActivityName;
    private final Recurrence mRecurrence;
    private final String mMetricDataTypeName;
    private final double mMetricValue;
    private final long mDurationNanos;
    private final int mFrequency;

    Goal(int objectiveType, String activityName, Recurrence recurrence, String metricDataTypeName, double metricValue,
         long durationNanos, int frequency) {
        mObjectiveType = objectiveType;
        mActivityName = activityName;
        mRecurrence = recurrence;
        mMetricDataTypeName = metricDataTypeName;
        mMetricValue = metricValue;
        mDurationNanos = durationNanos;
        mFrequency = frequency;
    }

    public int getObjectiveType() {
        return mObjectiveType;
    }

    public String getActivityName() {
        return mActivityName;
    }

    public Recurrence getRecurrence() {
        return mRecurrence;
    }

    public MetricObjective getMetricObjective() {
        checkType(OBJECTIVE_TYPE_METRIC);
        return new MetricObjective(mMetricDataTypeName, mMetricValue);
    }

    public DurationObjective getDurationObjective() {
        checkType(OBJECTIVE_TYPE_DURATION);
        return new DurationObjective(mDurationNanos);
    }

    public FrequencyObjective getFrequencyObjective() {
        checkType(OBJECTIVE_TYPE_FREQUENCY);
        return new FrequencyObjective(mFrequency);
    }

    /** The start of the recurrence period that the calendar's time falls in. */
    public long getStartTime(Calendar calendar, TimeUnit timeUnit) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (mRecurrence.getUnit() == Recurrence.UNIT_WEEK) {
            start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
            if (start.after(calendar)) {
                start.add(Calendar.WEEK_OF_YEAR, -1);
            }
        } else if (mRecurrence.getUnit() == Recurrence.UNIT_MONTH) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        return timeUnit.convert(start.getTimeInMillis(), TimeUnit.MILLISECONDS);
    }

    /** The end of the recurrence period that the calendar's time falls in. */
    public long getEndTime(Calendar calendar, TimeUnit timeUnit) {
        Calendar end = Calendar.getInstance(calendar.getTimeZone());
        end.setTimeInMillis(getStartTime(calendar, TimeUnit.MILLISECONDS));
        int field = mRecurrence.getUnit() == Recurrence.UNIT_WEEK ? Calendar.WEEK_OF_YEAR
                : mRecurrence.getUnit() == Recurrence.UNIT_MONTH ? Calendar.MONTH : Calendar.DAY_OF_YEAR;
        end.add(field, mRecurrence.getCount());
        return timeUnit.convert(end.getTimeInMillis(), TimeUnit.MILLISECONDS);
    }

    private void checkType(int type) {
        if (mObjectiveType != type) {
            throw new IllegalStateException("Goal is of objective type " + mObjectiveType + ", not " + type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the stub's own plain layout, not the safe-parcel layout of Fit's
        // Goal, so a parcel written by one cannot be read by the other.
        dest.writeInt(mObjectiveType);
        dest.writeString(mActivityName);
        dest.writeInt(mRecurrence.getCount());
        dest.writeInt(mRecurrence.getUnit());
        dest.writeString(mMetricDataTypeName);
        dest.writeDouble(mMetricValue);
        dest.writeLong(mDurationNanos);
        dest.writeInt(mFrequency);
    }

    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel in) {
            int objectiveType = in.readInt();
            String activityName = in.readString();
            Recurrence recurrence = new Recurrence(in.readInt(), in.readInt());
            return new Goal(objectiveType, activityName, recurrence, in.readString(), in.readDouble(), in.readLong(), in.readInt());
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    public static class Recurrence {
        public static final int UNIT_DAY = 1;
        public static final int UNIT_WEEK = 2;
        public static final int UNIT_MONTH = 3;

        private final int mCount;
        private final int mUnit;

        public Recurrence(int count, int unit) {
            mCount = count;
            mUnit = unit;
        }

        public int getCount() {
            return mCount;
        }

        public int getUnit() {
            return mUnit;
        }
    }

    public static class MetricObjective {
        private final String mDataTypeName;
        private final double mValue;

        public MetricObjective(String dataTypeName, double value) {
            mDataTypeName = dataTypeName;
            mValue = value;
        }

        public String getDataTypeName() {
            return mDataTypeName;
        }

        public double getValue() {
            return mValue;
        }
    }

    public static class DurationObjective {
        private final long mDurationNanos;

        DurationObjective(long durationNanos) {
            mDurationNanos = durationNanos;
        }

        public long getDuration(TimeUnit timeUnit) {
            return timeUnit.convert(mDurationNanos, TimeUnit.NANOSECONDS);
        }
    }

    public static class FrequencyObjective {
        private final int mFrequency;

        FrequencyObjective(int frequency) {
            mFrequency = frequency;
        }

        public int getFrequency() {
            return mFrequency;
        }
    }
}
