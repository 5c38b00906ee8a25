// Stand-in for DataReadRequest of Google Fit (play-services-fitness, not served): a read of aggregated data over
// a time range, in buckets by time, by activity type or by activity segment, or in one piece.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    public static final int BUCKET_NONE = 0;
    public static final int BUCKET_TIME = 1;
    public static final int BUCKET_ACTIVITY_TYPE = 3;
    public static final int BUCKET_ACTIVITY_SEGMENT = 4;

    private final long mStartNanos;
    private final long mEndNanos;
    private final List<DataType> mInputTypes;
    private final List<DataType> mAggregateTypes;
    private final int mBucketType;
    private final long mBucketNanos;

    private DataReadRequest(Builder builder) {
        mStartNanos = builder.mStartNanos;
        mEndNanos = builder.mEndNanos;
        mInputTypes = Collections.unmodifiableList(builder.mInputTypes);
        mAggregateTypes = Collections.unmodifiableList(builder.mAggregateTypes);
        mBucketType = builder.mBucketType;
        mBucketNanos = builder.mBucketNanos;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }

    /** The data types read, one for each aggregate type at the same index. */
    public List<DataType> getAggregatedDataTypes() {
        return mInputTypes;
    }

    public List<DataType> getAggregateOutputTypes() {
        return mAggregateTypes;
    }

    public int getBucketType() {
        return mBucketType;
    }

    /** The bucket length for time buckets, the shortest activity for the others. */
    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(mBucketNanos, TimeUnit.NANOSECONDS);
    }

    public static class Builder {
        private long mStartNanos;
        private long mEndNanos;
        private final List<DataType> mInputTypes = new ArrayList<>();
        private final List<DataType> mAggregateTypes = new ArrayList<>();
        private int mBucketType = BUCKET_NONE;
        private long mBucketNanos;

        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            // Any pair of types is accepted here. Fit's builder rejects an output type that is not
            // an aggregate of the input type.
            mInputTypes.add(inputDataType);
            mAggregateTypes.add(outputDataType);
            return this;
        }

        public Builder aggregate(DataSource dataSource, DataType outputDataType) {
            return aggregate(dataSource.getDataType(), outputDataType);
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            return bucket(BUCKET_TIME, duration, timeUnit);
        }

        public Builder bucketByActivityType(int minDuration, TimeUnit timeUnit) {
            return bucket(BUCKET_ACTIVITY_TYPE, minDuration, timeUnit);
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit timeUnit) {
            return bucket(BUCKET_ACTIVITY_SEGMENT, minDuration, timeUnit);
        }

        private Builder bucket(int type, int duration, TimeUnit timeUnit) {
            if (mBucketType != BUCKET_NONE) {
                throw new IllegalArgumentException("Bucketing strategy already set to " + mBucketType);
            }
            mBucketType = type;
            mBucketNanos = timeUnit.toNanos(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            mStartNanos = timeUnit.toNanos(start);
            mEndNanos = timeUnit.toNanos(end);
            return this;
        }

        public Builder enableServerQueries() {
            // This has no effect, since every read is answered from the on-device store. In Fit,
            // this option lets a read also fetch data kept on Google's servers.
            return this;
        }

        public DataReadRequest build() {
            if (mStartNanos <= 0 || mEndNanos <= mStartNanos) {
                throw new IllegalStateException("Invalid start time " + mStartNanos + " and end time " + mEndNanos);
            }
            if (mInputTypes.isEmpty()) {
                throw new IllegalStateException("Must add at least one data source (aggregated or detailed)");
            }
            if (mBucketType == BUCKET_TIME && mBucketNanos <= 0) {
                throw new IllegalStateException("Must specify a valid bucketing duration");
            }
            return new DataReadRequest(this);
        }
    }
}
