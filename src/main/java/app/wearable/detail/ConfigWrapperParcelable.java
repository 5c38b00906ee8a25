/*
 * Carries a version number and a WearableConfig across a Parcel as fields 2 and 3, framed by
 * beginHeader and finishHeader.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

// Parcelable wrapper for a configuration object (WearableConfig)
// Encapsulates a config object for parcelable serialization
public final class ConfigWrapperParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConfigWrapperParcelable> CREATOR = new VelroTroListContinuation(26);
    public final WearableConfig config;
    public final int version;

    public ConfigWrapperParcelable(int version, WearableConfig config) {
        this.version = version;
        this.config = config;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ComplicationSlotXmlParser.beginHeader(parcel, 20293);
        // Field numbering starts at 2 here, and a reader of this object must use the same numbers
        // to find each value.
        ComplicationSlotXmlParser.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.version);
        // The caller's flags pass through unchanged to the nested config.
        ComplicationSlotXmlParser.writeParcelable(parcel, 3, this.config, flags);
        ComplicationSlotXmlParser.finishHeader(parcel, start);
    }
}
