/*
 * Base for wearable requests that complete through BasePendingResult. Constructors require a
 * non-null client and API, and the one-argument form fills in WearableApi.API. Subclasses supply
 * doExecute to issue the remote call and E to build a result from a Status, which setFailedResult
 * then passes to H.
 */
package app.wearable.detail;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.internal.measurement.J1_2;

import api.ApiClient;
import api.Client;
import api.Result;
import common.Checks;
import internal.ResultHolder;
import wearable.WearableApi;

public abstract class WearablePendingResult extends BasePendingResult implements ResultHolder {
    public WearablePendingResult(ApiClient apiClient) {
        this(WearableApi.API, apiClient);
    }

    public WearablePendingResult(J1_2 api, ApiClient apiClient) {
        super(apiClient);
        // super runs before these checks, so a null client reaches BasePendingResult first, and
        // only then does this check fail with its message.
        Checks.checkNotNull("GoogleApiClient must not be null", apiClient);
        Checks.checkNotNull("Api must not be null", api);
    }

    public abstract void doExecute(Client client) throws RemoteException;

    public final void setFailedResult(Status status) {
        boolean failed = !status.O();
        Checks.checkArgument("Failed result must not be success", failed);
        Result result = E(status);
        H(result);
    }
}
