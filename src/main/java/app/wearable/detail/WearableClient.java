/*
 * API client for the wearable service. It submits node-info requests for a given node id and
 * reports, through a cached value, whether the required services are available.
 */
package app.wearable.detail;

import android.content.Context;

import com.google.android.gms.internal.measurement.J1_2;

import app.api.ApiClient;
import app.api.ApiOptions;
import app.api.ApiSettings;
import app.dispatch2.ApiTask;
import app.services.ApiFeature;
import app.services.AvailabilityChecker;
import app.services.AvailabilityProvider;
import app.task.NodeIdRequest;
import app.task.TaskRequest;
import app.wear.complication.PackageUtils;
import app.wearable.api.WearableApi;
import app.wearable.api.WearableOptions;

public final class WearableClient extends ApiClient {
    // Cached availability state; 1 means it has not been computed yet.
    public static int availabilityCache = 1;

    /**
     * This constructor uses WearableApi.api and WearableOptions.DEFAULT rather than an api and
     * options supplied by the caller.
     */
    public WearableClient(Context context, ApiSettings settings, int i) {
        super(context, WearableApi.api, WearableOptions.DEFAULT, settings);
    }

    public ApiTask getNodeInfo(String nodeId) {
        TaskRequest taskRequest = new TaskRequest(2);
        taskRequest.requireAvailable = true;
        NodeIdRequest nodeIdRequest = new NodeIdRequest();
        nodeIdRequest.nodeId = nodeId;
        taskRequest.payload = nodeIdRequest;
        taskRequest.features = new ApiFeature[]{WearableApi.nodeFeature};
        // The id, payload and feature are all set before build(), so the built task carries each
        // of them.
        taskRequest.requestId = 24023;
        return submit(0, taskRequest.build());
    }

    public synchronized int getAvailability() {
        int i = availabilityCache;
        // The cache is static, so the first computed result is shared by every WearableClient in
        // the process, and this method never recomputes it.
        if (i == 1) {
            Context context = this.context;
            AvailabilityChecker checker = AvailabilityProvider.instance;
            // Example: a result of 0 caches 4. A nonzero result with a non-null resolution, or
            // with fallback package state 0, caches 2. Any other result caches 3.
            int availability = checker.checkAvailability(context, 12451000);
            if (availability == 0) {
                i = 4;
                availabilityCache = 4;
            } else if (checker.getResolution(availability, context, null) != null || PackageUtils.packageState(context, "com.google.android.gms.auth.api.fallback") == 0) {
                i = 2;
                availabilityCache = 2;
            } else {
                i = 3;
                availabilityCache = 3;
            }
        }
        return i;
    }

    public WearableClient(Context context, J1_2 api, ApiOptions options, ApiSettings settings) {
        super(context, api, options, settings);
    }
}
