/*
 * Runnable whose kind picks one of two deferred actions. Kind 0 expects target, payload and
 * timestamp to be set through the public fields, and applies the bundle only when the app id from
 * o().r() is empty. Kind 1, built by the three-argument constructor, calls t on the
 * FloatStateHolder, clears its E field and queues an A5.a_2 task on the T0_2 from r().
 */
package app.measurement;

import android.os.Bundle;
import android.text.TextUtils;

public final class DeferredTask implements Runnable {

    public final int kind;
    public Object target;
    public long timestamp;
    public Object payload;

    public DeferredTask() {
        kind = 0;
    }

    public DeferredTask(FloatStateHolder owner, Q0_2 listener, long timestamp) {
        kind = 1;
        target = listener;
        this.timestamp = timestamp;
        // The holder goes in payload and the listener in target, which is the reverse of the casts
        // that kind 0 applies.
        payload = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final z0_2 service = (z0_2) target;
                if (TextUtils.isEmpty(((k0_2)service.A_3).o().r())) {
                    service.y((Bundle) payload, 0, timestamp);
                    return;
                } else {
                    service.f().K.g("Using developer consent only; google app id found");
                    return;
                }
            default:
                final FloatStateHolder owner = (FloatStateHolder) payload;
                owner.t((Q0_2) target, false, this.timestamp);
                owner.E = null;
                final T0_2 t0 = ((k0_2) owner.A_3).r();
                t0.j();
                t0.n();
                t0.s(new A5.a_2(20, t0, null, false));
        }
    }
}
