/*
 * Value object pairing a status code with an enabled flag. Equality and hashing use both fields,
 * and it is written to a Parcel as int fields 1 and 2.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

public final class StatusFlagParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusFlagParcelable> CREATOR = new MetarContent(25);
    public final boolean enabled;
    public final int statusCode;

    public StatusFlagParcelable(int statusCode, boolean enabled) {
        this.statusCode = statusCode;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is enough here because the class is final, and it also returns false for
        // null.
        if (!(obj instanceof StatusFlagParcelable)) {
            return false;
        }
        StatusFlagParcelable statusFlagParcelable = (StatusFlagParcelable) obj;
        return this.statusCode == statusFlagParcelable.statusCode && this.enabled == statusFlagParcelable.enabled;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.statusCode), Boolean.valueOf(this.enabled)});
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ComplicationSlotXmlParser.beginHeader(parcel, 20293);
        ComplicationSlotXmlParser.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        // The boolean gets its own header, field 2, and is stored as the int 1 or 0, the same
        // 4-byte size as the status code before it.
        ComplicationSlotXmlParser.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        ComplicationSlotXmlParser.finishHeader(parcel, start);
    }
}
