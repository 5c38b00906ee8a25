/*
 * API result pairing a Status with a single int value.
 */
package app.wearable.detail;

import com.google.android.gms.common.api.Status;

import app.api.ApiResult;

public final class StatusValueResult implements ApiResult {
    public final Status status;
    public final int value;

    public StatusValueResult(Status status, int i) {
        this.status = status;
        this.value = i;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
