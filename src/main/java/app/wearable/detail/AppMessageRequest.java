/*
 * Sends one request to the wearable service: doExecute packs a callback, a fixed package name and
 * the request id into a Parcel sent with transaction code 42, and E supplies the CapabilityResult
 * used when only a Status is available.
 */
package app.wearable.detail;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import api.Client;
import api.Result;
import binder.BaseProxy;
import internal.ApiClientImpl;

public final class AppMessageRequest extends WearablePendingResult {
    public final String packageName;
    public final int requestId;

    public AppMessageRequest(ApiClientImpl apiClient, int requestId) {
        super(apiClient);
        this.packageName = "mobi_cylerix_weather_phone_app";
        this.requestId = requestId;
    }

    @Override
    public Result E(Status status) {
        return new CapabilityResult(status, null);
    }

    @Override
    public void doExecute(Client client) {
        BaseProxy service = (WearableServiceProxy) ((WearableClientImpl) client).getService();
        WearableCallbacks callback = new WearableCallbacks(this, 0);
        Parcel data = service.obtainData();
        int ignored = com.google.android.gms.internal.wearable.k.a;
        // These Parcel values carry no field tags, so the receiver must read them in this same
        // order: callback, name, id.
        data.writeStrongBinder(callback);
        data.writeString(packageName);
        data.writeInt(requestId);
        service.transact(data, 42);
    }
}
