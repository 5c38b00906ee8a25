package app.wearable.detail;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ComplicationSlotXmlParser;
import safeparcel.AbstractSafeParcelable;

/**
 * Describes a listener registration: the listener, its intent filters, a node id and a path.
 */
public final class WearableListenerParcelable extends AbstractSafeParcelable {

    public static final Parcelable.Creator<WearableListenerParcelable> CREATOR = new MetarContent(5);

    public final IntentFilter[] intentFilters;
    public final WearableListener listener;
    public final String nodeId;
    public final String path;

    // Wraps a local listener stub; no path is set.
    public WearableListenerParcelable(WearableListenerStub stub) {
        // The stub itself serves as the listener, and its own filters and node id are reused.
        this.listener = stub;
        this.intentFilters = stub.intentFilters;
        this.nodeId = stub.nodeId;
        this.path = null;
    }

    // Builds the instance from a listener binder, intent filters and IDs.
    public WearableListenerParcelable(IBinder iBinder, IntentFilter[] intentFilterArr, String nodeId, String path) {
        // Uses the local listener when the binder lives in this process, otherwise wraps the binder in a proxy.
        // If the binder is null, sets the listener to null.
        if (iBinder != null) {
            IInterface local = iBinder.queryLocalInterface("com.google.android.gms.wearable.internal.IWearableListener");
            this.listener = local instanceof WearableListener ? (WearableListener) local : new WearableListenerProxy(iBinder);
        } else {
            this.listener = null;
        }
        this.intentFilters = intentFilterArr;
        this.nodeId = nodeId;
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int for_fragment = ComplicationSlotXmlParser.beginHeader(parcel, 20293);

        // Retrieves the Binder representation of the listener.
        // Checks to ensure the listener is not null.
        IInterface iInterface = this.listener;
        // Field 2 carries the raw binder, so the listener crosses the process boundary as a binder
        // rather than as data.
        ComplicationSlotXmlParser.writeBinder(parcel, 2, iInterface == null ? null : iInterface.asBinder());

        // Fields 3 to 5 follow in order. Node id and path go as strings, and the stub-based
        // constructor leaves path null.
        ComplicationSlotXmlParser.writeTypedArray(parcel, 3, this.intentFilters, flags);
        ComplicationSlotXmlParser.writeString(parcel, 4, this.nodeId);
        ComplicationSlotXmlParser.writeString(parcel, 5, this.path);
        ComplicationSlotXmlParser.finishHeader(parcel, for_fragment);
    }
}
