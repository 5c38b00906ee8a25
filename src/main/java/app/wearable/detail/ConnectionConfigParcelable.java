/*
 * Carries a version number and one ConnectionConfiguration through a Parcel, written as field 2
 * (int) and field 3 (nested Parcelable) between beginHeader and finishHeader.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

public final class ConnectionConfigParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionConfigParcelable> CREATOR = new VelroTroListContinuation(23);
    public final ConnectionConfiguration connectionConfig;
    public final int version;

    public ConnectionConfigParcelable(int version, ConnectionConfiguration connectionConfiguration) {
        this.version = version;
        this.connectionConfig = connectionConfiguration;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ComplicationSlotXmlParser.beginHeader(parcel, 20293);
        // The header for field 2 with size 4 must come before the raw int, because the int itself
        // carries no tag.
        ComplicationSlotXmlParser.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.version);
        // The caller's flags are forwarded to the nested configuration's write.
        ComplicationSlotXmlParser.writeParcelable(parcel, 3, this.connectionConfig, flags);
        ComplicationSlotXmlParser.finishHeader(parcel, start);
    }
}
