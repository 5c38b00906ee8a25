/*
 * Sends one Wearable message, a path plus an optional byte payload, either to the node id set
 * through setNode or, when none is set, to connected nodes picked by getConnectedNearbyNodes.
 * executeCommand builds its own GoogleApiClient, waits up to 60 seconds on each blocking call, and
 * disconnects before returning whether the send succeeded. Callers set bytes and node before
 * running; release clears them and sets a flag that makes a pending or later run return false.
 */
package mobi.cylerix.instaweather.watchface.tasks;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mobi.cylerix.instaweather.watchface.common.tasks.AbstractTask;

public class SendMessageTask extends AbstractTask<Void, Void, Boolean>
{
	private static final String TAG = SendMessageTask.class.getName();
	/**
	 * Display name or id that getConnectedNearbyNodes skips in its fallback pass when no connected
	 * node is nearby.
	 */
	private static final String CLOUD_NODE = "cloud";
	/**
	 * Held weakly so the task does not keep the Context reachable; once it is collected,
	 * executeCommand returns false without connecting.
	 */
	private WeakReference<Context> mContextWeakReference;
	private boolean mIsReleased = false;
	private String mPath;
	private byte[] mBytes;
	/**
	 * Target node id; null means send to the connected nodes found at run time.
	 */
	private String mNode;

	public SendMessageTask(Context context,String path)
	{
		mContextWeakReference = new WeakReference<>(context);
		mPath = path;
	}

	@Override
	public Boolean executeCommand() throws Exception
	{
		boolean sent = false;
		if (mIsReleased)
		{
			return sent;
		}

		Context context = getContext();
		if (context == null)
		{
			return sent;
		}

		GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();

		googleApiClient.blockingConnect(60, TimeUnit.SECONDS);

		List<Node> nodes = null;

		if (mNode == null)
		{
			nodes = getConnectedNearbyNodes(googleApiClient);
		}

		// Checked again after the node lookup, which can block for up to a minute, so a release
		// during that wait stops before any message is sent and still disconnects the client.
		if (mIsReleased)
		{
			if ((googleApiClient != null) && googleApiClient.isConnected())
			{
				googleApiClient.disconnect();
			}

			return sent;
		}

		if (mNode != null)
		{
			MessageApi.SendMessageResult sendMessageResult = Wearable.MessageApi.sendMessage(googleApiClient,mNode,mPath,mBytes).await(60, TimeUnit.SECONDS);
			com.google.android.gms.common.api.Status status = sendMessageResult.getStatus();
			sent = status.isSuccess();
		}
		else
		{
			if (nodes != null)
			{
				int n = nodes.size();
				// sent is overwritten on each pass, so the returned value reflects only the last
				// node's send; a null list, as when nothing is connected, leaves it false.
				for (int i = 0; i < n; i++)
				{
					Node node = nodes.get(i);
					String nodeId = node.getId();
					MessageApi.SendMessageResult sendMessageResult = Wearable.MessageApi.sendMessage(googleApiClient,nodeId,mPath,mBytes).await(60, TimeUnit.SECONDS);
					com.google.android.gms.common.api.Status status = sendMessageResult.getStatus();
					sent = status.isSuccess();
				}
			}
		}

		if ((googleApiClient != null) && googleApiClient.isConnected())
		{
			googleApiClient.disconnect();
		}

		// Path and payload are cleared after each run, so one task instance carries one payload;
		// the node id is kept and getNode still returns it.
		mPath = null;
		mBytes = null;

		return sent;
	}


	private List<Node> getConnectedNearbyNodesUsingCapability(GoogleApiClient googleApiClient)
	{
		List<Node> result = null;

		CapabilityApi.GetCapabilityResult getCapabilityResult = Wearable.CapabilityApi.getCapability(googleApiClient,"mobi_cylerix_instaweather_watchface",CapabilityApi.FILTER_REACHABLE).await(60, TimeUnit.SECONDS);
		if (getCapabilityResult != null)
		{
			CapabilityInfo capabilityInfo = getCapabilityResult.getCapability();
			Set<Node> capabilityNodes = capabilityInfo.getNodes();
			if ((capabilityNodes != null) && (capabilityNodes.size() > 0))
			{
				ArrayList<Node> preResult = new ArrayList<>();
				Iterator<Node> iterator = capabilityNodes.iterator();
				while (iterator.hasNext())
				{
					Node node = iterator.next();
					if (node.isNearby())
					{
						preResult.add(node);
					}
				}
				if (preResult.size() == 0)
				{
					iterator = capabilityNodes.iterator();
					while (iterator.hasNext())
					{
						Node node = iterator.next();
						if ((!node.getDisplayName().equals(CLOUD_NODE)) && (!node.getId().equals(CLOUD_NODE)))
						{
							preResult.add(node);
						}
					}
				}
				result = preResult;
			}
		}
		return result;
	}

	/**
	 * Keeps the nearby connected nodes; only when none is nearby does it fall back to every
	 * connected node whose display name and id both differ from "cloud". For example, A nearby and
	 * B not gives [A]; B alone gives [B]. Returns null when nothing is connected.
	 */
	private List<Node> getConnectedNearbyNodes(GoogleApiClient googleApiClient)
	{
		List<Node> result = null;

		NodeApi.GetConnectedNodesResult getConnectedNodesResult = Wearable.NodeApi.getConnectedNodes(googleApiClient).await(60, TimeUnit.SECONDS);
		List<Node> connectedNodes = getConnectedNodesResult.getNodes();
		if ((connectedNodes != null) && (connectedNodes.size() > 0))
		{
			ArrayList<Node> preResult = new ArrayList<>();
			int n = connectedNodes.size();
			for (int i = 0; i < n; i++)
			{
				Node node = connectedNodes.get(i);
				if (node.isNearby())
				{
					preResult.add(node);
				}
			}
			if (preResult.size() == 0)
			{
				for (int i = 0; i < n; i++)
				{
					Node node = connectedNodes.get(i);
					if ((!node.getDisplayName().equals(CLOUD_NODE)) && (!node.getId().equals(CLOUD_NODE)))
					{
						preResult.add(node);
					}
				}
			}
			result = preResult;
		}
		return result;
	}

	/**
	 * super.release runs on every call, but the fields are cleared only the first time; the flag
	 * is what executeCommand checks before connecting and after the node lookup.
	 */
	@Override
	public void release()
	{
		super.release();

		if (!mIsReleased)
		{
			mIsReleased = true;

			mPath = null;
			mNode = null;
			mBytes = null;
		}
	}

	public void setBytes(byte[] bytes)
	{
		mBytes = bytes;
	}

	public void setNode(String node)
	{
		mNode = node;
	}

	public String getNode()
	{
		return mNode;
	}


	private Context getContext()
	{
		return ((mContextWeakReference != null) ? mContextWeakReference.get() : null);
	}

}
