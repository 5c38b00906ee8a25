// Stand-in for Value of Google Fit (play-services-fitness, not served): the value of one field of a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int mFormat;
    private boolean mIsSet;
    private float mValue;

    Value(int format) {
        mFormat = format;
    }

    public int getFormat() {
        return mFormat;
    }

    public boolean isSet() {
        return mIsSet;
    }

    public int asInt() {
        if (mFormat != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        return (int) mValue;
    }

    public float asFloat() {
        if (mFormat != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return mValue;
    }

    /** The activity name of an activity field's code. */
    public String asActivity() {
        int code = asInt();
        // Codes are indexes into the store's list, so sleep is 9 and its stages 10 to 13 here. In
        // Fit, sleep is 72 and its stages are 109 to 112.
        return code >= 0 && code < FitnessHistoryStore.ACTIVITIES.size() ? FitnessHistoryStore.ACTIVITIES.get(code) : "unknown";
    }

    public void setInt(int value) {
        if (mFormat != Field.FORMAT_INT32) {
            throw new IllegalStateException("Attempting to set an int value to a field that is not in INT32 format");
        }
        mValue = value;
        mIsSet = true;
    }

    public void setFloat(float value) {
        if (mFormat != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Attempting to set a float value to a field that is not in FLOAT format");
        }
        mValue = value;
        mIsSet = true;
    }

    float raw() {
        return mValue;
    }
}
