/*
 * Sends one message on a given path over the Wearable data layer, either to a node set explicitly
 * or to the connected nodes chosen by getConnectedNearbyNodes. execute builds and connects its own
 * client, picks targets, sends and disconnects. It blocks up to a minute on each step, so it runs
 * off the main thread. release may be called while execute is blocked. execute checks mIsReleased
 * before connecting and again before sending, and returns false in either case. The payload and
 * target are set through setBytes and setNode before execute.
 */
package mobi.cylerix.instaweather.watchface.commands;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.interfaces.ICommand;

public class SendMessageCommand implements ICommand<Boolean> {

    private static final String TAG = SendMessageCommand.class.getName();
    private static final String CLOUD_NODE = "cloud";

    private boolean mIsReleased = false;
    private boolean mHasConnectedNode = false;

    private String mPath = null;
    private String mNode = null;
    private byte[] mBytes = null;

    /**
     * Held weakly so a pending or long-blocked command does not keep the caller's Context alive.
     * execute returns false once it has been collected.
     */
    private WeakReference<Context> mContextWeakReference = null;

    public SendMessageCommand(Context context, String path) {
        this.mContextWeakReference = new WeakReference<>(context);
        this.mPath = path;
    }

    public boolean hasConnectedNode() {
        return this.mHasConnectedNode;
    }

    private Context getContext() {
        return (this.mContextWeakReference != null ? this.mContextWeakReference.get() : null);
    }

    @Override
    public Boolean execute() throws Exception {
        if (this.mIsReleased) {
            return false;
        }

        Context context = this.getContext();
        if (context == null) {
            return false;
        }

        GoogleApiClient client = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .build();

        client.blockingConnect(1, TimeUnit.MINUTES);

        List<Node> nodes = null;
        // Targets are looked up only when no explicit node was set.
        if (this.mNode == null) {
			nodes = this.getConnectedNearbyNodes(client);
        }

        // Checked again because release may have run during the blocking connect and lookup.
        if (this.mIsReleased) {
            if ((client != null) && client.isConnected()) {
                client.disconnect();
            }
            return false;
        }

        boolean success = false;
        if (this.mNode != null) {
            // A single send to the chosen node, waiting at most a minute for its result.
            com.google.android.gms.wearable.MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(client, this.mNode, this.mPath, this.mBytes).await(1, TimeUnit.MINUTES);
            success = result.getStatus().isSuccess();
        } else if (nodes != null) {
            int nodeCount = nodes.size();
            for (int i = 0, size = nodeCount; i < size; i++) {
                Node node = nodes.get(i);
                String nodeId = node.getId();

                // only the result of the last node is kept
                com.google.android.gms.wearable.MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(client, nodeId, this.mPath, this.mBytes).await(1, TimeUnit.MINUTES);
                success = result.getStatus().isSuccess();
            }
        }

        if ((client != null) && client.isConnected()) {
            client.disconnect();
        }

        // The path and payload are cleared after sending, while mNode is kept and stays readable
        // through getNode.
        this.mPath = null;
        this.mBytes = null;
        return success;
    }

    @SuppressWarnings("unused")
    private List<Node> getConnectedNearbyNodesUsingCapability(GoogleApiClient googleApiClient) {
        com.google.android.gms.wearable.CapabilityApi.GetCapabilityResult result = Wearable.CapabilityApi.getCapability(googleApiClient, "mobi_cylerix_instaweather_watchface", CapabilityApi.FILTER_REACHABLE).await(1, TimeUnit.MINUTES);
        if (result != null) {
            CapabilityInfo capability = result.getCapability();
            Set<Node> rawNodes = capability.getNodes();
            if (rawNodes != null) {
                int size = rawNodes.size();
                if (size > 0) {
                    List<Node> nodes = new ArrayList<>();
                    for (Node node : rawNodes) {
                        if (node.isNearby()) {
                            nodes.add(node);
                        }
                    }
                    if (nodes.size() == 0) {
                        for (Node node : rawNodes) {
                            if (!node.getDisplayName().equals(SendMessageCommand.CLOUD_NODE) && !node.getId().equals(SendMessageCommand.CLOUD_NODE)) {
                                nodes.add(node);
                            }
                        }
                    }
                    return nodes;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no node is connected. For example, [watch A not nearby, cloud] gives
     * [watch A], and [watch A nearby, watch B not nearby] gives only [watch A].
     */
    private List<Node> getConnectedNearbyNodes(GoogleApiClient googleApiClient) {
        List<Node> nodes = null;
        com.google.android.gms.wearable.NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(googleApiClient).await(1, TimeUnit.MINUTES);
        List<Node> rawNodes = result.getNodes();
        if (rawNodes != null) {
            int size = rawNodes.size();
            if (size > 0) {
                nodes = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    Node node = rawNodes.get(i);
                    if (node.isNearby()) {
                        nodes.add(node);
                    }
                }
                // no nearby node: fall back to any node that is not the cloud
                if (nodes.size() == 0) {
                    for (int i = 0; i < size; i++) {
                        Node node = rawNodes.get(i);
                        if (!node.getDisplayName().equals(SendMessageCommand.CLOUD_NODE) && !node.getId().equals(SendMessageCommand.CLOUD_NODE)) {
                            nodes.add(node);
                        }
                    }
                }
            }
        }
        return nodes;
    }

    @Override
    public void release() {
        // Makes any later execute, and an execute still before its pre-send check, return false.
        this.mIsReleased = true;

        this.mPath = null;
        this.mNode = null;
        this.mBytes = null;

        if (this.mContextWeakReference != null) {
            this.mContextWeakReference.clear();
            this.mContextWeakReference = null;
        }
    }

    public void setBytes(byte[] mBytes) {
        this.mBytes = mBytes;
    }

    public void setNode(String mNode) {
        this.mNode = mNode;
    }

    public String getNode() {
        return this.mNode;
    }
}
