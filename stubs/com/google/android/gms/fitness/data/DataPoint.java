// Stand-in for DataPoint of Google Fit (play-services-fitness, not served): the values of one data type's fields
// over a time interval.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource mDataSource;
    private final DataType mDataType;
    private final Map<String, Value> mValues = new LinkedHashMap<>();
    private long mStartNanos;
    private long mEndNanos;

    DataPoint(DataSource dataSource, DataType dataType) {
        mDataSource = dataSource;
        mDataType = dataType;
        for (Field field : dataType.getFields()) {
            mValues.put(field.getName(), new Value(field.getFormat()));
        }
    }

    public DataType getDataType() {
        return mDataType;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public Value getValue(Field field) {
        Value value = mValues.get(field.getName());
        if (value == null) {
            throw new IllegalArgumentException(field.getName() + " is not a field of " + mDataType.getName());
        }
        return value;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        mStartNanos = timeUnit.toNanos(startTime);
        mEndNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }

    @Override
    public String toString() {
        return mDataType.getName() + mValues.keySet() + "@" + mStartNanos + "-" + mEndNanos;
    }
}
