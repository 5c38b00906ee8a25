/*
 * Status callback that, for certain outcomes, removes a pending entry from a shared map and
 * releases it, then passes the status on through deliverStatus. The map and the key are held only
 * through weak references. Once either has been collected, nothing is removed, but the status is
 * still delivered. The constructor used picks the rule: the TileRequestHolder constructor sets
 * mode 1 and the MultiTypeHolder constructor sets mode 0.
 */
package app.wearable.detail;

import com.google.android.gms.common.api.Status;

import app.requests.TileRequestHolder;
import app.settings.MultiTypeHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class ClearingResultCallback extends RecomposerHandle {
    public final WeakReference keyRef;
    public final WeakReference mapRef;
    public final int mode;

    public ClearingResultCallback(HashMap hashMap, Object obj, TileRequestHolder tileRequestHolder) {
        super(tileRequestHolder);
        this.mode = 1;
        this.mapRef = new WeakReference(hashMap);
        this.keyRef = new WeakReference(obj);
    }

    // Mode 0 drops the pending entry when the call fails; mode 1 drops it on status code 4002.
    @Override
    public final void onStatus(Status status) {
        switch (this.mode) {
            case 0:
                Map map = (Map) this.mapRef.get();
                Object obj = this.keyRef.get();
                // The remove and the release run while holding the map's own monitor, so other
                // code that locks the same map sees them as one step.
                if (!status.O() && map != null && obj != null) {
                    synchronized (map) {
                        PendingCallback pendingCallback = (PendingCallback) map.remove(obj);
                        if (pendingCallback != null) {
                            pendingCallback.release();
                        }
                    }
                }
                // The status is delivered whether or not an entry was removed.
                deliverStatus(status);
                return;
            default:
                Map map2 = (Map) this.mapRef.get();
                Object obj2 = this.keyRef.get();
                int i = status.A;
                // Any status code other than 4002 leaves the entry in the map.
                if (i == 4002 && map2 != null && obj2 != null) {
                    synchronized (map2) {
                        PendingCallback pendingCallback2 = (PendingCallback) map2.remove(obj2);
                        if (pendingCallback2 != null) {
                            pendingCallback2.release();
                        }
                    }
                }
                deliverStatus(status);
                return;
        }
    }

    public ClearingResultCallback(HashMap hashMap, Object obj, MultiTypeHolder multiTypeHolder) {
        super(multiTypeHolder);
        this.mode = 0;
        this.mapRef = new WeakReference(hashMap);
        this.keyRef = new WeakReference(obj);
    }
}
