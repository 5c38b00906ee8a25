/*
 * Parcelable value pairing a watch face service class name with a complication id and the
 * complication types it supports. writeToParcel and the Parcel constructor must keep the same
 * order, string then int then int array, and CREATOR rebuilds instances through that constructor.
 */
package mobi.cylerix.instaweather.watchface.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ComplicationItemData implements Parcelable {

    private String mWatchFaceServiceClassName;
    private int mComplicationId;
    private int[] mSupportedTypes;

    public static final Creator<ComplicationItemData> CREATOR =
            new Creator<ComplicationItemData>() {
                @Override
                public ComplicationItemData createFromParcel(Parcel source) {
                    return new ComplicationItemData(source);
                }

                @Override
                public ComplicationItemData[] newArray(int size) {
                    return new ComplicationItemData[size];
                }
            };

    public ComplicationItemData(
            String watchFaceServiceClassName, int complicationId, int[] supportedTypes) {
        mWatchFaceServiceClassName = watchFaceServiceClassName;
        mComplicationId = complicationId;
        mSupportedTypes = supportedTypes;
    }

    protected ComplicationItemData(Parcel in) {
        mWatchFaceServiceClassName = in.readString();
        mComplicationId = in.readInt();
        // A null array written by writeIntArray is read back as null.
        mSupportedTypes = in.createIntArray();
    }

    public String getWatchFaceServiceClassName() {
        return mWatchFaceServiceClassName;
    }

    public int getComplicationId() {
        return mComplicationId;
    }

    /**
     * Returns the stored array itself, so changes by the caller show in this object.
     */
    public int[] getSupportedTypes() {
        return mSupportedTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mWatchFaceServiceClassName);
        dest.writeInt(mComplicationId);
        dest.writeIntArray(mSupportedTypes);
    }

    @Override
    public String toString() {
        // Supported types are left out of the text.
        return mWatchFaceServiceClassName + ", " + mComplicationId;
    }
}
