/*
 * Client that sends a message to a wearable node. It packs the node id, path, payload bytes and
 * options into a task request and submits it.
 */
package app.wearable.detail;

import android.content.Context;

import com.google.android.gms.internal.measurement.J1_2;
import com.google.android.gms.wearable.MessageOptions;

import app.api.ApiClient;
import app.api.ApiOptions;
import app.api.ApiSettings;
import app.dispatch2.ApiTask;
import app.services.ApiFeature;
import app.support.MessageRequest;
import app.task.TaskRequest;
import app.wearable.api.WearableApi;

public final class MessageClient extends ApiClient {
    public MessageClient(Context context, J1_2 api, ApiOptions options, ApiSettings settings) {
        super(context, api, options, settings);
    }

    public final ApiTask sendMessage(String nodeId, String path, byte[] data, MessageOptions messageOptions) {
        // The request is marked requireAvailable, carries id 24020 and lists messageFeature as the
        // feature it needs. build() runs only after every field is set, so the submitted task
        // carries all of them.
        TaskRequest taskRequest = new TaskRequest(2);
        taskRequest.requireAvailable = true;
        MessageRequest messageRequest = new MessageRequest();
        messageRequest.nodeId = nodeId;
        messageRequest.path = path;
        messageRequest.data = data;
        messageRequest.options = messageOptions;
        taskRequest.payload = messageRequest;
        taskRequest.requestId = 24020;
        taskRequest.features = new ApiFeature[]{WearableApi.messageFeature};
        return submit(0, taskRequest.build());
    }
}
