// Stand-in for DataSource of Google Fit (play-services-fitness, not served): where a stream of data points comes
// from (app, device, data type, raw or derived, stream name).
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Two sources are equal only when they are the same object here; Fit's DataSource compares its
 * stream identifier, built from type, data type, app, device and stream name.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType mDataType;
    private final int mType;
    private final String mAppPackageName;
    private final Device mDevice;
    private final String mStreamName;

    private DataSource(Builder builder) {
        mDataType = builder.mDataType;
        mType = builder.mType;
        mAppPackageName = builder.mAppPackageName;
        mDevice = builder.mDevice;
        mStreamName = builder.mStreamName;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public int getType() {
        return mType;
    }

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public Device getDevice() {
        return mDevice;
    }

    public String getStreamName() {
        return mStreamName;
    }

    public static final class Builder {
        private DataType mDataType;
        private int mType = -1;
        private String mAppPackageName;
        private Device mDevice;
        private String mStreamName = "";

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            mAppPackageName = packageName;
            return this;
        }

        public Builder setAppPackageName(Context context) {
            return setAppPackageName(context.getPackageName());
        }

        public Builder setDevice(Device device) {
            mDevice = device;
            return this;
        }

        public Builder setStreamName(String streamName) {
            mStreamName = streamName;
            return this;
        }

        public DataSource build() {
            if (mDataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            if (mType < 0) {
                throw new IllegalStateException("Must set data source type");
            }
            return new DataSource(this);
        }
    }
}
