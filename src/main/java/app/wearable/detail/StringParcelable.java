/*
 * Carries a status code and a single String through a Parcel as field 2 (int) and field 3 (string)
 * inside one header frame.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

public final class StringParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringParcelable> CREATOR = new VelroTroListContinuation(27);

    public final int statusCode;
    public final String value;

    public StringParcelable(int statusCode, String str) {
        this.statusCode = statusCode;
        this.value = str;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ComplicationSlotXmlParser.beginHeader(parcel, 20293);
        ComplicationSlotXmlParser.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.statusCode);
        // The string is numbered 3, right after the status code in field 2, so a reader matches
        // the two values by number rather than by position.
        ComplicationSlotXmlParser.writeString(parcel, 3, this.value);
        ComplicationSlotXmlParser.finishHeader(parcel, start);
    }
}
