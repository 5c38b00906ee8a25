/*
 * Binder proxy for calls to the remote IWearableService interface, named by its descriptor string.
 */
package app.wearable.detail;

import android.os.IBinder;

import app.binder.BinderProxy;

public final class WearableServiceProxy extends BinderProxy {
    public WearableServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.wearable.internal.IWearableService", 5);
    }
}
