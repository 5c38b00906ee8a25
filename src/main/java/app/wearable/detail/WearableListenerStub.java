/*
 * Binder stub for the IWearableListener interface that decodes each incoming transaction and calls
 * the matching WearableListener method. For most codes it reads one parcelable with k.a, calls k.b
 * on the parcel and then dispatches. Code 5 reads a typed list instead, and code 13 also reads a
 * binder for the response callback. Codes 14, 15 and 17 are read and dropped. Codes 10 to 12 and
 * unknown codes return false.
 */
package app.wearable.detail;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.wearable.k;

import app.binder.BinderStub;

import java.util.ArrayList;

public abstract class WearableListenerStub extends BinderStub implements WearableListener {
    public WearableListenerStub() {
        super("com.google.android.gms.wearable.internal.IWearableListener", 4);
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel unused) {
        ExpandedDimension callback;
        // Each case returns directly, so no code runs after the switch.
        switch (code) {
            case 1:
                DataHolder dataHolder = (DataHolder) k.a(parcel, DataHolder.CREATOR);
                k.b(parcel);
                onDataChanged(dataHolder);
                return true;
            case 2:
                NoLiveTropicalItem noLiveTropicalItem = (NoLiveTropicalItem) k.a(parcel, NoLiveTropicalItem.CREATOR);
                k.b(parcel);
                onMessageReceived(noLiveTropicalItem);
                return true;
            case 3:
                WeatherMapLauncher weatherMapLauncher = (WeatherMapLauncher) k.a(parcel, WeatherMapLauncher.CREATOR);
                k.b(parcel);
                onChannelOpened(weatherMapLauncher);
                return true;
            case 4:
                WeatherMapLauncher weatherMapLauncher2 = (WeatherMapLauncher) k.a(parcel, WeatherMapLauncher.CREATOR);
                k.b(parcel);
                onChannelClosed(weatherMapLauncher2);
                return true;
            case 5:
                // Code 5 reads a length-prefixed list of WeatherMapLauncher with the standard
                // Parcel method instead of reading a single parcelable.
                ArrayList list = parcel.createTypedArrayList(WeatherMapLauncher.CREATOR);
                k.b(parcel);
                onConnectedNodes(list);
                return true;
            case 6:
                ChangeCallback changeCallback = (ChangeCallback) k.a(parcel, ChangeCallback.CREATOR);
                k.b(parcel);
                onInputClosed(changeCallback);
                return true;
            case 7:
                NodeChangeParcelable nodeChangeParcelable = (NodeChangeParcelable) k.a(parcel, NodeChangeParcelable.CREATOR);
                k.b(parcel);
                onNodeChanged(nodeChangeParcelable);
                return true;
            case 8:
                // Code 8 carries a CapabilityInfo, rebuilt from the parcel through its CREATOR.
                CapabilityInfo capabilityInfo = (CapabilityInfo) k.a(parcel, CapabilityInfo.CREATOR);
                k.b(parcel);
                onCapabilityInfoChanged(capabilityInfo);
                return true;
            case 9:
                EntityParcelable entityParcelable = (EntityParcelable) k.a(parcel, EntityParcelable.CREATOR);
                k.b(parcel);
                onEntityUpdated(entityParcelable);
                return true;
            // Codes 10 to 12 share the default branch, so they report as unhandled, just like any
            // unknown code.
            case 10:
            case 11:
            case 12:
            default:
                return false;
            case 13:
                NoLiveTropicalItem noLiveTropicalItem2 = (NoLiveTropicalItem) k.a(parcel, NoLiveTropicalItem.CREATOR);
                // The binder follows the item in the parcel, so it must be read second.
                IBinder binder = parcel.readStrongBinder();
                if (binder == null) {
                    callback = null;
                } else {
                    // If the binder is local and already implements ExpandedDimension, that object
                    // is used directly. Otherwise a new ExpandedDimension is built around the
                    // binder.
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.wearable.internal.IRpcResponseCallback");
                    callback = (localInterface instanceof ExpandedDimension) ? (ExpandedDimension) localInterface : new ExpandedDimension(binder, "com.google.android.gms.wearable.internal.IRpcResponseCallback", 5);
                }
                k.b(parcel);
                onRpcReply(noLiveTropicalItem2, callback);
                return true;
            case 14:
                // Codes 14, 15 and 17 read their argument and call k.b, but call no listener
                // method, and still return true.
                IndexOverflowKt indexOverflowKt = (IndexOverflowKt) k.a(parcel, IndexOverflowKt.CREATOR);
                k.b(parcel);
                return true;
            case 15:
                LatencyParcelable latencyParcelable = (LatencyParcelable) k.a(parcel, LatencyParcelable.CREATOR);
                k.b(parcel);
                return true;
            case 16:
                // Code 16 reads a CapabilityResponseParcelable for onCapabilityResponse.
                CapabilityResponseParcelable capabilityResponseParcelable = (CapabilityResponseParcelable) k.a(parcel, CapabilityResponseParcelable.CREATOR);
                k.b(parcel);
                onCapabilityResponse(capabilityResponseParcelable);
                return true;
            case 17:
                ProgressParcelable progressParcelable = (ProgressParcelable) k.a(parcel, ProgressParcelable.CREATOR);
                k.b(parcel);
                return true;
        }
    }
}
