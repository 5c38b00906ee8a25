// Stand-in for Device of Google Fit (play-services-fitness, not served): the hardware a data source's data comes
// from.
package com.google.android.gms.fitness.data;

public final class Device {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_WATCH = 3;

    private final String mManufacturer;
    private final String mModel;
    private final String mUid;
    private final int mType;

    public Device(String manufacturer, String model, String uid, int type) {
        mManufacturer = manufacturer;
        mModel = model;
        mUid = uid;
        mType = type;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getModel() {
        return mModel;
    }

    public int getType() {
        return mType;
    }
}
