/*
 * Carries a status code and a list of node entries through a Parcel as field 2 (int) and field 3
 * (typed list).
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

public final class NodeListParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<NodeListParcelable> CREATOR = new VelroTroListContinuation(25);
    public final List nodes;
    public final int statusCode;

    public NodeListParcelable(ArrayList list, int statusCode) {
        this.statusCode = statusCode;
        this.nodes = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int size) {
        int start = ComplicationSlotXmlParser.beginHeader(dest, 20293);
        ComplicationSlotXmlParser.writeHeader(dest, 2, 4);
        dest.writeInt(statusCode);
        // The list is written as one field without the caller's flags, and readers must look for
        // it under field 3.
        ComplicationSlotXmlParser.writeTypedList(dest, 3, nodes);
        ComplicationSlotXmlParser.finishHeader(dest, start);
    }
}
