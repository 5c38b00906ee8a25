/*
 * API result pairing a Status with a copied capability descriptor. ResultExtractor kind 0 pulls
 * the descriptor out of it as the task's value.
 */
package app.wearable.detail;

import com.google.android.gms.common.api.Status;

import app.api.ApiResult;
import app.wearable.api.CapabilityDescriptor;

public final class CapabilityResult implements ApiResult {
    public final CapabilityDescriptor info;
    public final Status status;

    public CapabilityResult(Status status, CapabilityInfoCopy capabilityInfoCopy) {
        this.status = status;
        this.info = capabilityInfoCopy;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
