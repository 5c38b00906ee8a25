/*
 * Carries a status code and a list of Parcelable items through a Parcel. Unlike
 * NodeListParcelable, its fields are numbered 1 and 2.
 */
package app.wearable.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

public final class ListParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ListParcelable> CREATOR = new VelroTroListContinuation(28);
    public final List items;

    public final int statusCode;

    public ListParcelable(ArrayList arrayList, int statusCode) {
        this.statusCode = statusCode;
        this.items = arrayList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ComplicationSlotXmlParser.beginHeader(parcel, 20293);
        ComplicationSlotXmlParser.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        // The items go in as one typed-list field. writeTypedList takes no flags, so the list is
        // written without the caller's flags.
        ComplicationSlotXmlParser.writeTypedList(parcel, 2, this.items);
        ComplicationSlotXmlParser.finishHeader(parcel, start);
    }
}
