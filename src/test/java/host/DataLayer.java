/*
 * Fakes the Wearable data layer inside one JVM: shadows of the Play services entry points route
 * every call into a few static helpers. Outgoing messages and data items go through send or put,
 * which record a Sent entry. A put is also turned into a change event for this node, and incoming
 * traffic enters through receive and receiveData. Listener registrations, asset bytes and built
 * listener services live in static stores that sent() empties whenever Robolectric's application
 * object changes, and each entry point calls it first. Nodes, events and results are dynamic
 * proxies built by result from pairs of getter name and value.
 */
package host;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.data.EntityBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Play services' Wearable data layer as the host gives it, where Robolectric has no Play services app: the served
 * play-services-wearable API (GoogleApiClient with DataApi, MessageApi, NodeApi, CapabilityApi, and the Data, Message,
 * Node and Capability clients) reaches this instead of the Play services service. The running program (the watch or
 * the phone) is one node; the other device is the one other node, connected and nearby, with every capability. What
 * the program sends to it is kept in {@link #sent()}; data items it puts are sent on too, and their change
 * is delivered on this node as well, as on both nodes of a device pair. {@link #receive} and {@link #receiveData} hand what the other device sends
 * to the live listeners and to the program's listener services that the manifest declares for it, on a thread of
 * their own as Play services does. The shadows are the host's configuration (HostRunner).
 */
public final class DataLayer {
	/** A message or data item that the running program sent to the other device. */
	public static final class Sent {
		/**
		 * Always the other node, since send rejects any other id.
		 */
		public final String node;
		public final String path;
		/**
		 * Never null: a missing payload is kept as an empty array.
		 */
		public final byte[] data;
		/**
		 * The put request of a data item; null for a message.
		 */
		public final PutDataRequest item;

		Sent(String node, String path, byte[] data, PutDataRequest item) {
			this.node = node;
			this.path = path;
			this.data = data == null ? new byte[0] : data;
			this.item = item;
		}
	}

	/**
	 * The live list that sent() returns. CopyOnWriteArrayList lets a test iterate it while other
	 * threads add to it.
	 */
	private static final List<Sent> sent = new CopyOnWriteArrayList<>();
	/**
	 * The application seen at the last reset, compared by identity.
	 */
	private static Context started;
	/**
	 * Asset bytes by id. events() fills it, and open() reads it when an asset arrives carrying
	 * only a digest.
	 */
	private static final Map<String, byte[]> assets = Collections.synchronizedMap(new HashMap<>());
	/** Live listeners: {client (null for a Data client), listener, uri, literal}. */
	private static final List<Object[]> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Listener services by class name, each built and created once and reused for later
	 * deliveries. Access is guarded by synchronizing on the map.
	 */
	private static final Map<String, WearableListenerService> services = new HashMap<>();

	/**
	 * The shadow classes below, listed for the runner's configuration.
	 */
	public static final Class<?>[] SHADOWS = {Availability.class, ClientBuilder.class, LegacyMessages.class, LegacyNodes.class,
			LegacyCapabilities.class, LegacyData.class, Messages.class, Nodes.class, Capabilities.class, Data.class, Events.class,
			EventBuffer.class};

	private DataLayer() {
	}

	/** What the running program sent to the other device; each start of the program (each test) begins with none. */
	public static synchronized List<Sent> sent() {
		// Robolectric gives each test a new application, so the first call in a test clears all
		// four stores.
		if (started != RuntimeEnvironment.getApplication()) {
			started = RuntimeEnvironment.getApplication();
			sent.clear();
			assets.clear();
			listeners.clear();
			services.clear();
		}
		return sent;
	}

	/** Whether the running program is the watch's: its manifest asks for a watch. */
	private static boolean watch() {
		Context app = RuntimeEnvironment.getApplication();
		try {
			// GET_CONFIGURATIONS fills reqFeatures from the manifest's uses-feature entries. Null
			// means there are none, which counts as the phone.
			FeatureInfo[] features = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_CONFIGURATIONS).reqFeatures;
			for (FeatureInfo feature : features == null ? new FeatureInfo[0] : features) {
				if (PackageManager.FEATURE_WATCH.equals(feature.name)) {
					return true;
				}
			}
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String otherNode() {
		return watch() ? "phone" : "watch";
	}

	private static Node node(String id) {
		// Id and display name are the same string, and the node is always nearby.
		return result(Node.class, "getId", id, "getDisplayName", id, "isNearby", true);
	}

	private static CapabilityInfo capability(String name) {
		// Every capability name is answered with the other node alone.
		return result(CapabilityInfo.class, "getName", name, "getNodes", new HashSet<>(Collections.singleton(node(otherNode()))));
	}

	/** An answer of the given type: Status success unless given, the named getters as given, other members null. */
	@SuppressWarnings("unchecked")
	private static <R> R result(Class<R> type, Object... getters) {
		// getters comes in name and value pairs, and an odd count throws on the missing value.
		// getStatus is put first, so a pair naming it overrides the success default, as
		// getFdForAsset does. Example: result(Node.class, "getId", "phone") answers getId() with
		// "phone" and every other getter with null.
		Map<String, Object> values = new HashMap<>();
		values.put("getStatus", Status.RESULT_SUCCESS);
		for (int i = 0; i < getters.length; i += 2) {
			values.put((String) getters[i], getters[i + 1]);
		}
		return (R) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			switch (method.getName()) {
				// Equality and hash are by identity, so proxies work as set members, as in
				// capability's node set.
				case "equals": return proxy == args[0];
				case "hashCode": return System.identityHashCode(proxy);
				case "toString": return type.getSimpleName() + values;
				// freeze hands back the proxy itself.
				case "freeze": return proxy;
				case "isDataValid": return true;
				default: return values.get(method.getName());
			}
		});
	}

	private static <R extends Result> PendingResult<R> pending(R result) {
		// Already complete, so await and result callbacks get the result at once.
		return PendingResults.immediatePendingResult(result);
	}

	private static void send(String node, String path, byte[] data) {
		// Only the other node exists. On the watch, send("watch", ...) throws, as does any unknown
		// id.
		if (!node.equals(otherNode())) {
			throw new IllegalArgumentException("no node " + node);
		}
		sent().add(new Sent(node, path, data, null));
	}

	/** A data item put on this node: sent on, and its change delivered here too. */
	private static void put(PutDataRequest request) {
		// Recorded as sent to the other node, with the request kept for its data and assets.
		sent().add(new Sent(otherNode(), request.getUri().getPath(), request.getData(), request));
		dataChanged(watch() ? "watch" : "phone", request);
	}

	/** A message from the other device, delivered to the program's listeners for its path. */
	public static void receive(String path, byte[] data) {
		// Called for its reset, so a first call in a new test starts with empty stores.
		sent();
		MessageEvent event = result(MessageEvent.class, "getRequestId", 1, "getPath", path, "getSourceNodeId", otherNode(),
				"getData", data == null ? new byte[0] : data);
		for (Object[] l : listeners) {
			// Only MessageApi listeners of a connected client are told, and on the caller's
			// thread. A disconnected client misses the message.
			if (l[1] instanceof MessageApi.MessageListener && l[0] != null && ((GoogleApiClient) l[0]).isConnected()) {
				((MessageApi.MessageListener) l[1]).onMessageReceived(event);
			}
		}
		// Services run after all live listeners have been told.
		toServices(MessageClient.ACTION_MESSAGE_RECEIVED, path, service -> service.onMessageReceived(event));
	}

	/** A data item that the other device put, delivered to the program's listeners for its path. */
	public static void receiveData(PutDataRequest request) {
		sent();
		// The same path as a local put, but the item's URI names the other node.
		dataChanged(otherNode(), request);
	}

	private static void dataChanged(String node, PutDataRequest request) {
		String uri = "wear://" + node + request.getUri().getPath();
		for (Object[] l : listeners) {
			if (l[1] instanceof DataApi.DataListener && l[0] != null && ((GoogleApiClient) l[0]).isConnected()) {
				((DataApi.DataListener) l[1]).onDataChanged(events(uri, request));
			} else if (l[1] instanceof DataClient.OnDataChangedListener
					&& (Boolean.TRUE.equals(l[3]) ? uri.equals(l[2]) : uri.startsWith((String) l[2]))) {
				((DataClient.OnDataChangedListener) l[1]).onDataChanged(events(uri, request));
			}
		}
		// The service intent always carries the other node's URI with this path, whichever node
		// the change came from.
		toServices(DataClient.ACTION_DATA_CHANGED, request.getUri().getPath(), service -> service.onDataChanged(events(uri, request)));
	}

	/** The one change event of a data item. */
	private static DataEventBuffer events(String uri, PutDataRequest request) {
		Map<String, DataItemAsset> refs = new HashMap<>();
		for (Map.Entry<String, Asset> entry : request.getAssets().entrySet()) {
			Asset asset = entry.getValue();
			// The id is the asset's digest, or for an asset made from bytes one built from the
			// hash of its bytes.
			String id = asset.getDigest() != null ? asset.getDigest() : "asset-" + Arrays.hashCode(bytes(asset));
			// The bytes are stored so that open() can later serve an asset that carries only this
			// id.
			if (bytes(asset) != null) {
				assets.put(id, bytes(asset));
			}
			refs.put(entry.getKey(), result(DataItemAsset.class, "getId", id, "getDataItemKey", entry.getKey()));
		}
		DataItem item = result(DataItem.class, "getUri", Uri.parse(uri), "getData", request.getData(), "getAssets", refs);
		// The EventBuffer shadow ignores the DataHolder. The event goes into the Events shadow's
		// own list instead.
		DataEventBuffer buffer = new DataEventBuffer(null);
		((Events) Shadow.extract(buffer)).events.add(result(DataEvent.class, "getType", DataEvent.TYPE_CHANGED, "getDataItem", item));
		return buffer;
	}

	/** The bytes that an asset made from bytes carries (Asset's getter of them is named zza in 19.0.0). */
	private static byte[] bytes(Asset asset) {
		return asset.zza();
	}

	private static ParcelFileDescriptor open(Asset asset) {
		// Bytes carried by the asset itself come first; otherwise they are looked up by digest
		// among assets seen in earlier events. Without bytes the result is null, which callers
		// turn into an error status or a failed task.
		byte[] bytes = bytes(asset) != null ? bytes(asset) : asset.getDigest() == null ? null : assets.get(asset.getDigest());
		if (bytes == null) {
			return null;
		}
		try {
			// The bytes go into a temp file so that a real read-only descriptor can be opened; the
			// file is removed when the JVM exits.
			File file = File.createTempFile("asset", ".bin");
			file.deleteOnExit();
			Files.write(file.toPath(), bytes);
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Each listener service of the program whose manifest entry takes the action for the path, on its own thread. */
	private static void toServices(String action, String path, Consumer<WearableListenerService> call) {
		Context app = RuntimeEnvironment.getApplication();
		// The explicit package limits the query to this program's own services, matched by their
		// manifest intent filters.
		Intent intent = new Intent(action, Uri.parse("wear://" + otherNode() + path)).setPackage(app.getPackageName());
		for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
			WearableListenerService service;
			// Lookup and creation happen under the map's lock, so two deliveries cannot build the
			// same service twice.
			synchronized (services) {
				service = services.get(info.serviceInfo.name);
				if (service == null) {
					try {
						service = (WearableListenerService) Robolectric.buildService(
								Class.forName(info.serviceInfo.name).asSubclass(WearableListenerService.class)).create().get();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					services.put(info.serviceInfo.name, service);
				}
			}
			WearableListenerService target = service;
			// Each call gets a fresh thread that is joined at once. The caller waits until the
			// service has handled the event, and services run one after another.
			Thread thread = new Thread(() -> call.accept(target), "WearableListenerService");
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				// An interrupt while waiting is passed on by restoring the flag; the service's
				// thread keeps running.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The Play services app is there and up to date. */
	@Implements(GoogleApiAvailability.class)
	public static class Availability {

		@Implementation
		protected int isGooglePlayServicesAvailable(Context context) {
			// Both overloads report success, so these availability checks pass.
			return ConnectionResult.SUCCESS;
		}

		@Implementation
		protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
			return ConnectionResult.SUCCESS;
		}
	}

	/** Builds a client that connects to this data layer. */
	@Implements(GoogleApiClient.Builder.class)
	public static class ClientBuilder {
		@RealObject
		private GoogleApiClient.Builder real;
		/**
		 * Callbacks added on this builder, handed to the Client that build() makes.
		 */
		private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

		@Implementation
		protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
			callbacks.add(callback);
			return real;
		}

		@Implementation
		protected GoogleApiClient.Builder addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
			// this data layer always connects
			return real;
		}

		@Implementation
		protected GoogleApiClient build() {
			// Each build gives a new Client with its own callbacks; it starts disconnected.
			return new Client(callbacks);
		}
	}

	/** A client of this data layer: connecting succeeds and tells its callbacks on the main thread. */
	static class Client extends GoogleApiClient {
		private final List<ConnectionCallbacks> callbacks;
		/**
		 * Volatile, since connect and isConnected can run on different threads, such as listener
		 * service threads.
		 */
		private volatile boolean connected;

		Client(List<ConnectionCallbacks> callbacks) {
			// A copy, so registrations on the client leave the builder's list alone.
			this.callbacks = new CopyOnWriteArrayList<>(callbacks);
		}

		@Override public void connect() {
			blockingConnect();
		}

		@Override public ConnectionResult blockingConnect() {
			// Only the change from disconnected to connected posts the callbacks; a second connect
			// posts nothing.
			if (!connected) {
				connected = true;
				// Posted to the main looper, so onConnected runs only when the test idles it,
				// after connect has returned.
				new Handler(Looper.getMainLooper()).post(() -> {
					for (ConnectionCallbacks callback : callbacks) {
						callback.onConnected((Bundle) null);
					}
				});
			}
			// Success is returned before any callback has run.
			return new ConnectionResult(ConnectionResult.SUCCESS);
		}

		@Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
			return blockingConnect();
		}

		@Override public void disconnect() {
			connected = false;
		}

		@Override public void reconnect() {
			// Disconnecting first makes connect post the callbacks again.
			disconnect();
			connect();
		}

		@Override public boolean isConnected() {
			return connected;
		}

		@Override public boolean isConnecting() {
			return false;
		}

		@Override public boolean hasConnectedApi(Api<?> api) {
			return connected;
		}

		@Override public ConnectionResult getConnectionResult(Api<?> api) {
			return new ConnectionResult(ConnectionResult.SUCCESS);
		}

		@Override public PendingResult<Status> clearDefaultAccountAndReconnect() {
			reconnect();
			return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
		}

		@Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) {
		}

		@Override public void registerConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
		}

		@Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callback) {
			return callbacks.contains(callback);
		}

		@Override public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.remove(callback);
		}

		@Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		}

		@Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
			return false;
		}

		@Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
		}

		@Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		}
	}

	private static PendingResult<Status> listen(GoogleApiClient client, Object listener) {
		// The reset comes before the add, so a reset cannot drop the new listener.
		sent();
		// Legacy listeners carry their client and no URI; receive and dataChanged check that
		// client's connection.
		listeners.add(new Object[] {client, listener, null, false});
		return pending(Status.RESULT_SUCCESS);
	}

	private static boolean unlisten(Object listener) {
		// Removes every entry of this listener, by identity, and reports whether any was found.
		return listeners.removeIf(l -> l[1] == listener);
	}

	/** The served buffers of data events read them from Play services' cursor rows; this one holds the events. */
	@Implements(EntityBuffer.class)
	public static class Events {
		/**
		 * Filled through Shadow.extract by events(); get and getCount read only this list.
		 */
		final List<Object> events = new ArrayList<>();

		@Implementation
		protected Object get(int position) {
			return events.get(position);
		}

		@Implementation
		protected int getCount() {
			return events.size();
		}
	}

	@Implements(DataEventBuffer.class)
	public static class EventBuffer extends Events {
		/**
		 * Keeps nothing from the rows, so a null DataHolder is accepted.
		 */
		@Implementation
		protected void __constructor__(DataHolder rows) {
		}

		@Implementation
		protected Status getStatus() {
			return Status.RESULT_SUCCESS;
		}
	}

	/** Wearable.MessageApi (play-services-wearable 19.0.0's MessageApi implementation). */
	@Implements(className = "com.google.android.gms.wearable.internal.zzgd")
	public static class LegacyMessages {
		@Implementation
		protected PendingResult<MessageApi.SendMessageResult> sendMessage(GoogleApiClient client, String node, String path, byte[] data) {
			send(node, path, data);
			// The request id is the count of sent entries after this one, so the first send gives
			// 1.
			return pending(result(MessageApi.SendMessageResult.class, "getRequestId", sent().size()));
		}

		@Implementation
		protected PendingResult<Status> addListener(GoogleApiClient client, MessageApi.MessageListener listener) {
			return listen(client, listener);
		}

		@Implementation
		protected PendingResult<Status> removeListener(GoogleApiClient client, MessageApi.MessageListener listener) {
			unlisten(listener);
			return pending(Status.RESULT_SUCCESS);
		}
	}

	/** Wearable.NodeApi. */
	@Implements(className = "com.google.android.gms.wearable.internal.zzgt")
	public static class LegacyNodes {
		@Implementation
		protected PendingResult<NodeApi.GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
			return pending(result(NodeApi.GetConnectedNodesResult.class, "getNodes", Collections.singletonList(node(otherNode()))));
		}
	}

	/** Wearable.CapabilityApi: the other device has every capability. */
	@Implements(className = "com.google.android.gms.wearable.internal.zzai")
	public static class LegacyCapabilities {
		@Implementation
		protected PendingResult<CapabilityApi.GetCapabilityResult> getCapability(GoogleApiClient client, String name, int filter) {
			// The filter is not used, so every filter gets the same answer.
			return pending(result(CapabilityApi.GetCapabilityResult.class, "getCapability", capability(name)));
		}
	}

	/** Wearable.DataApi. */
	@Implements(className = "com.google.android.gms.wearable.internal.zzcv")
	public static class LegacyData {
		@Implementation
		protected PendingResult<DataApi.DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
			put(request);
			// A bare success result; its other getters answer null.
			return pending(result(DataApi.DataItemResult.class));
		}

		@Implementation
		protected PendingResult<DataApi.GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
			ParcelFileDescriptor fd = open(asset);
			// A missing asset gives an internal-error status with a null descriptor and stream,
			// not a failed call.
			return pending(result(DataApi.GetFdForAssetResult.class, "getStatus", fd == null ? Status.RESULT_INTERNAL_ERROR : Status.RESULT_SUCCESS,
					"getFd", fd, "getInputStream", fd == null ? null : new ParcelFileDescriptor.AutoCloseInputStream(fd)));
		}

		@Implementation
		protected PendingResult<Status> addListener(GoogleApiClient client, DataApi.DataListener listener) {
			return listen(client, listener);
		}

		@Implementation
		protected PendingResult<Status> removeListener(GoogleApiClient client, DataApi.DataListener listener) {
			unlisten(listener);
			return pending(Status.RESULT_SUCCESS);
		}
	}

	/** Wearable.getMessageClient. */
	@Implements(className = "com.google.android.gms.wearable.internal.zzgm")
	public static class Messages {
		@Implementation
		protected Task<Integer> sendMessage(String node, String path, byte[] data) {
			send(node, path, data);
			// The id is the running count of sent entries, as with the legacy API.
			return Tasks.forResult(sent().size());
		}
	}

	/** Wearable.getNodeClient. */
	@Implements(className = "com.google.android.gms.wearable.internal.zzhb")
	public static class Nodes {
		@Implementation
		protected Task<List<Node>> getConnectedNodes() {
			return Tasks.forResult(Collections.singletonList(node(otherNode())));
		}
	}

	/** Wearable.getCapabilityClient. */
	@Implements(className = "com.google.android.gms.wearable.internal.zzao")
	public static class Capabilities {
		@Implementation
		protected Task<CapabilityInfo> getCapability(String name, int filter) {
			return Tasks.forResult(capability(name));
		}
	}

	/** Wearable.getDataClient. */
	@Implements(className = "com.google.android.gms.wearable.internal.zzdd")
	public static class Data {
		@Implementation
		protected Task<Void> addListener(DataClient.OnDataChangedListener listener, Uri uri, int filter) {
			String prefix = uri.toString().replace("wear://*", "wear://" + otherNode());
			sent();
			// No client is stored, so these listeners are told whether or not any GoogleApiClient
			// is connected.
			listeners.add(new Object[] {null, listener, prefix, filter == DataClient.FILTER_LITERAL});
			return Tasks.forResult(null);
		}

		@Implementation
		protected Task<Boolean> removeListener(DataClient.OnDataChangedListener listener) {
			return Tasks.forResult(unlisten(listener));
		}

		@Implementation
		protected Task<DataClient.GetFdForAssetResponse> getFdForAsset(Asset asset) {
			ParcelFileDescriptor fd = open(asset);
			if (fd == null) {
				// A missing asset fails the task instead of giving an empty response.
				return Tasks.forException(new FileNotFoundException("no asset " + asset));
			}
			return Tasks.forResult(new DataClient.GetFdForAssetResponse() {
				@Override public ParcelFileDescriptor getFdForAsset() {
					return fd;
				}

				@Override public InputStream getInputStream() {
					// Each call wraps the same descriptor, and closing one stream closes it for
					// every later read.
					return new ParcelFileDescriptor.AutoCloseInputStream(fd);
				}

				// Nothing to release here; the temp file is removed at JVM exit.
				@Override public void release() {
				}
			});
		}
	}
}
