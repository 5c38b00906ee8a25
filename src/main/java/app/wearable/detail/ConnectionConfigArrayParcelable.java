/*
 * Carries a version number plus an array of ConnectionConfiguration objects through a Parcel, as
 * field 2 (int) and field 3 (typed array), inside one header frame.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

// Parcelable with connection configuration details
public final class ConnectionConfigArrayParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionConfigArrayParcelable> CREATOR = new VelroTroListContinuation(24);
    public final ConnectionConfiguration[] connectionConfigs;
    public final int version;

    public ConnectionConfigArrayParcelable(int version, ConnectionConfiguration[] connectionConfigurationArr) {
        this.version = version;
        this.connectionConfigs = connectionConfigurationArr;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ComplicationSlotXmlParser.beginHeader(parcel, 20293);
        ComplicationSlotXmlParser.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.version);
        // The whole array goes in as the single field 3 with the caller's flags, so a reader gets
        // it back as one array value rather than as separate fields.
        ComplicationSlotXmlParser.writeTypedArray(parcel, 3, this.connectionConfigs, flags);
        ComplicationSlotXmlParser.finishHeader(parcel, start);
    }
}
