/*
 * Carries a version number and a ParcelFileDescriptor through a Parcel as fields 2 and 3 inside
 * one header frame.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

// Parcelable carrying a file descriptor
public final class FileDescriptorParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FileDescriptorParcelable> CREATOR = new VelroTroListContinuation(29);
    public final ParcelFileDescriptor fileDescriptor;
    public final int version;

    public FileDescriptorParcelable(int version, ParcelFileDescriptor parcelFileDescriptor) {
        this.version = version;
        this.fileDescriptor = parcelFileDescriptor;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ComplicationSlotXmlParser.beginHeader(parcel, 20293);
        ComplicationSlotXmlParser.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.version);
        // OR-ing in 1 adds Parcelable.PARCELABLE_WRITE_RETURN_VALUE, and a ParcelFileDescriptor
        // written with that flag closes its descriptor once it has been written.
        ComplicationSlotXmlParser.writeParcelable(parcel, 3, this.fileDescriptor, flags | 1);
        ComplicationSlotXmlParser.finishHeader(parcel, start);
    }
}
