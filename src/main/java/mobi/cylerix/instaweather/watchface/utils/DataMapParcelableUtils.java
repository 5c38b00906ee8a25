/*
 * Stores a Parcelable in a DataMap under a key as a byte array, and rebuilds it from those bytes
 * with the caller's Creator. putParcelable and getParcelable must therefore use the same key and
 * the same type.
 */
package mobi.cylerix.instaweather.watchface.utils;

import android.os.Parcelable;

import com.google.android.gms.wearable.DataMap;

import mobi.cylerix.instaweather.watchface.common.utils.ParcelableUtils;

/**
 * Carries a Parcelable in a data layer DataMap as its marshalled bytes.
 */
public final class DataMapParcelableUtils {
    private DataMapParcelableUtils() {
    }

    public static void putParcelable(DataMap dataMap, String key, Parcelable parcelable) {
        dataMap.putByteArray(key, ParcelableUtils.toByteArray(parcelable));
    }

    /**
     * A missing key gives null.
     */
    public static <T> T getParcelable(DataMap dataMap, String key, Parcelable.Creator<T> creator) {
        return ParcelableUtils.getParcelable(dataMap.getByteArray(key), creator);
    }
}
