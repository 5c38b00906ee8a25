// Stand-in for Bucket of Google Fit (play-services-fitness, not served): the aggregated data sets of one time
// window, activity type or activity segment of a read.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    public static final int TYPE_TIME = 1;
    public static final int TYPE_SESSION = 2;
    public static final int TYPE_ACTIVITY_TYPE = 3;
    public static final int TYPE_ACTIVITY_SEGMENT = 4;

    private final long mStartNanos;
    private final long mEndNanos;
    private final String mActivity;
    private final int mBucketType;
    private final List<DataSet> mDataSets;

    Bucket(long startNanos, long endNanos, String activity, int bucketType, List<DataSet> dataSets) {
        mStartNanos = startNanos;
        mEndNanos = endNanos;
        mActivity = activity;
        mBucketType = bucketType;
        mDataSets = Collections.unmodifiableList(dataSets);
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }

    public String getActivity() {
        return mActivity;
    }

    public int getBucketType() {
        return mBucketType;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }

    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : mDataSets) {
            if (dataSet.getDataType() == dataType) {
                return dataSet;
            }
        }
        return null;
    }
}
