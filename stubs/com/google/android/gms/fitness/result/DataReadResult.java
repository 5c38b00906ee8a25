// Stand-in for DataReadResult of Google Fit (play-services-fitness, not served): the buckets, or the data sets, of
// one read.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.Collections;
import java.util.List;

public class DataReadResult implements Result {
    private final Status mStatus;
    private final List<Bucket> mBuckets;
    private final List<DataSet> mDataSets;

    public DataReadResult(Status status, List<Bucket> buckets, List<DataSet> dataSets) {
        mStatus = status;
        mBuckets = Collections.unmodifiableList(buckets);
        mDataSets = Collections.unmodifiableList(dataSets);
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public List<Bucket> getBuckets() {
        return mBuckets;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
