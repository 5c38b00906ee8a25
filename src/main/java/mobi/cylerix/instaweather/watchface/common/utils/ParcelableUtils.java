/*
 * Writes a Parcelable into a pooled Parcel and returns its raw bytes, and reads such bytes back
 * through the type's Creator. Each call obtains and recycles its own Parcel.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Marshals a Parcelable into bytes and back.
 */
public final class ParcelableUtils {
    private ParcelableUtils() {
    }

    public static byte[] toByteArray(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        // Flags 0 mean an ordinary write, not a return value.
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        // The Parcel goes back to the pool only after its bytes are taken.
        parcel.recycle();
        return bytes;
    }

    /**
     * Null or empty bytes give null.
     */
    public static <T> T getParcelable(byte[] bytes, Parcelable.Creator<T> creator) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end. Without rewinding to 0, the creator
        // would read past the data.
        parcel.setDataPosition(0);
        // The creator must read fields in the same order that writeToParcel wrote them; bytes
        // written by another type give wrong values or an exception.
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }
}
