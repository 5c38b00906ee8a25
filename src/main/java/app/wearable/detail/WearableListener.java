/*
 * Callbacks that WearableListenerStub invokes when the matching IWearableListener transaction
 * arrives, one method for each handled code.
 */
package app.wearable.detail;

import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;

public interface WearableListener extends IInterface {
    void onCapabilityInfoChanged(CapabilityInfo capabilityInfo);

    void onCapabilityResponse(CapabilityResponseParcelable capabilityResponseParcelable);

    void onChannelClosed(WeatherMapLauncher weatherMapLauncher);

    void onChannelOpened(WeatherMapLauncher weatherMapLauncher);

    /**
     * Receives the list that createTypedArrayList builds for code 5.
     */
    void onConnectedNodes(ArrayList list);

    void onDataChanged(DataHolder dataHolder);

    void onEntityUpdated(EntityParcelable entityParcelable);

    void onInputClosed(ChangeCallback changeCallback);

    void onMessageReceived(NoLiveTropicalItem noLiveTropicalItem);

    void onNodeChanged(NodeChangeParcelable nodeChangeParcelable);

    /**
     * The second argument is the response callback read from a binder. It is null when the parcel
     * held a null binder.
     */
    void onRpcReply(NoLiveTropicalItem noLiveTropicalItem, ExpandedDimension expandedDimension);
}
