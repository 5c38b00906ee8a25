// Stand-in for DataSet of Google Fit (play-services-fitness, not served): the data points of one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataSource mDataSource;
    private final DataType mDataType;
    private final List<DataPoint> mDataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource, DataType dataType) {
        mDataSource = dataSource;
        mDataType = dataType;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource, dataSource.getDataType());
    }

    /** A data set of an aggregate type, as a read answers it. */
    static DataSet createAggregate(DataType dataType) {
        return new DataSet(null, dataType);
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public DataPoint createDataPoint() {
        return new DataPoint(mDataSource, mDataType);
    }

    public void add(DataPoint dataPoint) {
        // Only the data type is checked here; Fit also rejects a point whose data source is not
        // the set's.
        if (dataPoint.getDataType() != mDataType) {
            throw new IllegalArgumentException("Data point of " + dataPoint.getDataType().getName() + " in a data set of " + mDataType.getName());
        }
        mDataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(mDataPoints);
    }

    public boolean isEmpty() {
        return mDataPoints.isEmpty();
    }
}
