/*
 * Forwards a crash report from the watch to a paired phone as a Wearable message. The intent's
 * "exception" extra is turned into bytes with Java serialization, packed into a DataMap with the
 * device build fields, and sent on "/wear/wear_error". Connecting, the capability lookup and
 * sending all block, which IntentService allows because onHandleIntent runs on its worker thread.
 * Any failure while building or sending is printed and dropped, and the streams and client are
 * always closed afterwards.
 */
package mobi.cylerix.instaweather.watchface.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.CapabilityApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ErrorService extends IntentService {

    public ErrorService() {
        super("ErrorService");
    }

    /**
     * Looks up reachable nodes that advertise the app's capability, waiting up to one minute.
     * Nearby nodes come first; only if none is nearby does it fall back to every node not named or
     * identified as "cloud". It returns null when the lookup fails or finds no nodes, and an empty
     * list when every node is the cloud.
     */
    private List<String> getNodesUsingCapability(GoogleApiClient googleApiClient) {
        CapabilityApi.GetCapabilityResult result = Wearable.CapabilityApi.getCapability(googleApiClient, "mobi_cylerix_instaweather_watchface", CapabilityApi.FILTER_REACHABLE).await(1, TimeUnit.MINUTES);

        if (result != null && result.getStatus().isSuccess() && result.getCapability() != null) {
            Set<Node> nodes = result.getCapability().getNodes();

            if (nodes != null && nodes.size() > 0) {
                List<String> results = new ArrayList<>();

                for (Node node : nodes) {
                    if (node.isNearby()) {
                        results.add(node.getId());
                    }
                }
                if (results.size() == 0) {
                    for (Node node : nodes) {
                        if (!node.getDisplayName().equals("cloud") && !node.getId().equals("cloud")) {
                            // this is a tricky trick to identify the cloud; instead a phone or tablet
                            results.add(node.getId());
                        }
                    }
                }
                return results;
            }
        }
        return null;
    }
	
	/**
	 * Applies the same nearby-first, cloud-excluding choice to all connected nodes, without
	 * filtering by capability. It returns an empty list rather than null when nothing matches.
	 */
	private List<String> getNodes(GoogleApiClient googleApiClient) {
		List<String> results = new ArrayList<>();
		NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(googleApiClient).await(1, TimeUnit.MINUTES);

		for (Node node: result.getNodes()) {
			if (node.isNearby()) {
				results.add(node.getId());
			}
		}

		if (results.size() == 0) {
			for (Node node : result.getNodes()) {
				if (!node.getDisplayName().equals("cloud") && !node.getId().equals("cloud")) {
					// this is a tricky trick to identify the cloud; instead a phone or tablet
					results.add(node.getId());
				}
			}
		}
		return results;
	}
	
    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        // Waits up to one minute for the connection; the result is not checked, so a failed
        // connect surfaces later when the message is sent.
        googleApiClient.blockingConnect(1, TimeUnit.MINUTES);

        List<String> nodes = getNodesUsingCapability(googleApiClient);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out = null;

		try {
			out = new ObjectOutputStream(bos);

			// Serializes the exception with Java object serialization, so the receiver must have
			// the same classes to read it back.
			out.writeObject(intent.getSerializableExtra("exception"));
			byte[] yourBytes = bos.toByteArray();
			
			DataMap dataMap = new DataMap();
            // Device build fields travel beside the exception so the receiver can tell which
            // hardware and firmware produced it.
            dataMap.putString("board", Build.BOARD);
            dataMap.putString("fingerprint", Build.FINGERPRINT);
            dataMap.putString("model", Build.MODEL);
            dataMap.putString("manufacturer", Build.MANUFACTURER);
            dataMap.putString("product", Build.PRODUCT);
			dataMap.putByteArray("exception", yourBytes);
			
			// Sends only to the first chosen node; the payload is the DataMap encoded as bytes.
			Wearable.MessageApi.sendMessage(googleApiClient, nodes.get(0), "/wear/wear_error", dataMap.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			// Each close has its own try so that a failure closing one stream does not skip the
			// other or the disconnect.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				// ignore close exception
			}
			try {
				bos.close();
			} catch (IOException ex) {
				// ignore close exception
			}
			googleApiClient.disconnect();
		}
    }
}
