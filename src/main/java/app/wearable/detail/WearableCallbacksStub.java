/*
 * Binder stub for the IWearableCallbacks interface that turns incoming transactions into method
 * calls. onTransact reads each transaction's parcelable argument with k.a. For codes 7, 8, 10, 11,
 * 22 and 37 it then calls k.b on the parcel, calls the matching hook and writes an empty success
 * reply. Each other listed code reads its argument and throws the exception built by
 * StringUtils.unsupported, and unlisted codes return false. Every hook's default body throws
 * UnsupportedOperationException, so a subclass must override each hook it expects to receive.
 */
package app.wearable.detail;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.wearable.k;

import app.binder.BinderStub;
import app.util.StringUtils;

public abstract class WearableCallbacksStub extends BinderStub implements PremiumToggleContent {
    /**
     * Hook for code 7. This default throws, so a subclass that receives code 7 must override it.
     */
    @Override
    public void onEvent(EventParcelable eventParcelable) {
        throw new UnsupportedOperationException();
    }

    /**
     * Hook for code 10, with the same throwing default as the other hooks.
     */
    @Override
    public void onDataEvent(NodeListParcelable nodeListParcelable) {
        throw new UnsupportedOperationException();
    }

    public WearableCallbacksStub() {
        // Registers the stub under the IWearableCallbacks descriptor string.
        super("com.google.android.gms.wearable.internal.IWearableCallbacks", 4);
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply) {
        // Unsupported callbacks still read their argument before failing.
        switch (code) {
            // Codes 2 through 6 read their argument and then fail. The throw leaves onTransact
            // before writeNoException, so no success reply is written.
            case 2:
                ConnectionConfigParcelable connectionConfig = (ConnectionConfigParcelable) k.a(parcel, ConnectionConfigParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 3:
                ChannelParcelable channel = (ChannelParcelable) k.a(parcel, ChannelParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 4:
                ConfigWrapperParcelable configWrapper = (ConfigWrapperParcelable) k.a(parcel, ConfigWrapperParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 5:
                DataHolder dataHolder = (DataHolder) k.a(parcel, DataHolder.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 6:
                RecordParcelable record = (RecordParcelable) k.a(parcel, RecordParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 7:
                EventParcelable eventParcelable = (EventParcelable) k.a(parcel, EventParcelable.CREATOR);
                // For each code that reaches a hook, k.b runs after the argument is read and
                // before the hook is called.
                k.b(parcel);
                // If the hook throws, as the default does, the exception leaves onTransact and the
                // reply below is skipped.
                onEvent(eventParcelable);
                break;
            case 8:
                FileDescriptorParcelable fileDescriptorParcelable = (FileDescriptorParcelable) k.a(parcel, FileDescriptorParcelable.CREATOR);
                k.b(parcel);
                // Code 8 hands a FileDescriptorParcelable to onConnected.
                onConnected(fileDescriptorParcelable);
                break;
            case 9:
                TypedValueParcelable typedValue = (TypedValueParcelable) k.a(parcel, TypedValueParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 10:
                NodeListParcelable nodeListParcelable = (NodeListParcelable) k.a(parcel, NodeListParcelable.CREATOR);
                k.b(parcel);
                // Code 10 hands the node list to onDataEvent.
                onDataEvent(nodeListParcelable);
                break;
            case 11:
                Status status = (Status) k.a(parcel, Status.CREATOR);
                k.b(parcel);
                // Code 11 delivers a Status to onStatus.
                onStatus(status);
                break;
            case 12:
                ChannelStateParcelable channelState = (ChannelStateParcelable) k.a(parcel, ChannelStateParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 13:
                SearchResults searchResults = (SearchResults) k.a(parcel, SearchResults.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 14:
                ServiceInfoParcelable serviceInfo = (ServiceInfoParcelable) k.a(parcel, ServiceInfoParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 15:
                ChartPoint chartPoint = (ChartPoint) k.a(parcel, ChartPoint.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 16:
                // Codes 15 and 16 both read a ChartPoint, and neither reaches a hook.
                ChartPoint chartPoint2 = (ChartPoint) k.a(parcel, ChartPoint.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 17:
                CapabilityParcelable capability = (CapabilityParcelable) k.a(parcel, CapabilityParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 18:
                MessageParcelable message = (MessageParcelable) k.a(parcel, MessageParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 19:
                RouteConditions routeConditions = (RouteConditions) k.a(parcel, RouteConditions.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 20:
                MapOverlay mapOverlay = (MapOverlay) k.a(parcel, MapOverlay.CREATOR);
                throw StringUtils.unsupported(parcel);
            // Code 21 has no case, so it reaches default and returns false. Code 22 reads an
            // AndroidComposeView and hands it to onRpcRequest.
            case 22:
                AndroidComposeView androidComposeView = (AndroidComposeView) k.a(parcel, AndroidComposeView.CREATOR);
                k.b(parcel);
                onRpcRequest(androidComposeView);
                break;
            case 23:
                DataItemParcelable dataItem = (DataItemParcelable) k.a(parcel, DataItemParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 26:
                PeerParcelable peer = (PeerParcelable) k.a(parcel, PeerParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 27:
                ActivityCallback activityCallback = (ActivityCallback) k.a(parcel, ActivityCallback.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 28:
                MapViewModel mapViewModel = (MapViewModel) k.a(parcel, MapViewModel.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 29:
                AssetParcelable asset = (AssetParcelable) k.a(parcel, AssetParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 30:
                DigestParcelable digest = (DigestParcelable) k.a(parcel, DigestParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 34:
                PermissionParcelable permission = (PermissionParcelable) k.a(parcel, PermissionParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 35:
                StringParcelable stringParcelable = (StringParcelable) k.a(parcel, StringParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 36:
                ChartOptionSetter chartOptionSetter = (ChartOptionSetter) k.a(parcel, ChartOptionSetter.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 37:
                // Code 37 is the last code that reaches a hook; it delivers node info to
                // onNodeInfo.
                NodeInfoParcelable nodeInfoParcelable = (NodeInfoParcelable) k.a(parcel, NodeInfoParcelable.CREATOR);
                k.b(parcel);
                onNodeInfo(nodeInfoParcelable);
                break;
            case 38:
                // The listed codes from 38 to 48 all read their argument and then fail. Codes 44
                // and 45 have no case and fall to default.
                IndexOverflowKt indexOverflow = (IndexOverflowKt) k.a(parcel, IndexOverflowKt.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 39:
                NotificationsContent notificationsContent = (NotificationsContent) k.a(parcel, NotificationsContent.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 40:
                ServiceStatusParcelable serviceStatus = (ServiceStatusParcelable) k.a(parcel, ServiceStatusParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 41:
                MessageBuilder messageBuilder = (MessageBuilder) k.a(parcel, MessageBuilder.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 42:
                ChartSection chartSection = (ChartSection) k.a(parcel, ChartSection.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 43:
                TopicParcelable topic = (TopicParcelable) k.a(parcel, TopicParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 46:
                StatusFlagParcelable statusFlag = (StatusFlagParcelable) k.a(parcel, StatusFlagParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 47:
                BooleanParcelable booleanParcelable = (BooleanParcelable) k.a(parcel, BooleanParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            case 48:
                ListParcelable listParcelable = (ListParcelable) k.a(parcel, ListParcelable.CREATOR);
                throw StringUtils.unsupported(parcel);
            // Returning false tells the binder caller that the code was not handled. This applies
            // to 1, 21, 24, 25, 31 to 33, 44, 45 and any code above 48.
            default:
                return false;
        }
        // Reached only by the six codes that call a hook and return normally. writeNoException
        // marks the reply as carrying no error.
        reply.writeNoException();
        return true;
    }

    /**
     * Hook for code 11. Like the three hooks below it, the default throws
     * UnsupportedOperationException until overridden.
     */
    @Override
    public void onStatus(Status status) {
        throw new UnsupportedOperationException();
    }

    /**
     * Hook for code 8.
     */
    @Override
    public void onConnected(FileDescriptorParcelable fileDescriptorParcelable) {
        throw new UnsupportedOperationException();
    }

    /**
     * Hook for code 22, given the AndroidComposeView read from the parcel.
     */
    @Override
    public void onRpcRequest(AndroidComposeView androidComposeView) {
        throw new UnsupportedOperationException();
    }

    /**
     * Hook for code 37.
     */
    @Override
    public void onNodeInfo(NodeInfoParcelable nodeInfoParcelable) {
        throw new UnsupportedOperationException();
    }
}
