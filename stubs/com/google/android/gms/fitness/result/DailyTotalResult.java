// Stand-in for DailyTotalResult of Google Fit (play-services-fitness, not served): today's total of one data type.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

public class DailyTotalResult implements Result {
    private final Status mStatus;
    private final DataSet mTotal;

    public DailyTotalResult(Status status, DataSet total) {
        mStatus = status;
        mTotal = total;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public DataSet getTotal() {
        return mTotal;
    }
}
