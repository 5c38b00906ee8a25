// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android, not served): no crash report leaves the device.
// The custom keys are kept for the next report and each logged exception is written to the log.
package com.crashlytics.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Map<String, Object> sKeys = new LinkedHashMap<>();

    public static synchronized void setString(String key, String value) {
        sKeys.put(key, value);
    }

    public static synchronized void setBool(String key, boolean value) {
        sKeys.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal " + sKeys, throwable);
    }
}
