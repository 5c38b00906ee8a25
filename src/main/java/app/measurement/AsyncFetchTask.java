/*
 * Runnable that fills a shared AtomicReference on a background thread and picks its work by kind.
 * Kinds 1 to 4 and the default each call one method of the owner's G field with the owner's
 * o().q() value and a v_2 constant. They store the return value and notify threads waiting on the
 * reference. Kind 0 instead builds a Bundle and passes the reference to a d0_2 task queued on the
 * client.
 */
package app.measurement;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

public final class AsyncFetchTask implements Runnable {

    public final int kind;
    /**
     * Serves both as the slot for the result and as the monitor that waiting callers block on.
     */
    public AtomicReference result;
    public z0_2 owner;

    /**
     * Leaves result and owner unset, so both must be assigned through the public fields before
     * run() is called.
     */
    public AsyncFetchTask() {
        kind = 0;
    }

    public AsyncFetchTask(z0_2 owner, AtomicReference result, int kind) {
        this.kind = kind;
        this.result = result;
        this.owner = owner;
    }

    private void fetchIntoResult() {
        // notify() needs the reference's monitor to be held. The finally block wakes the waiter
        // even when the call throws, in which case the reference gets no new value.
        synchronized (result) {
            try {
                result.set(((k0_2) owner.A_3).G
                        .k(((k0_2) owner.A_3).o().q(),
                        v_2.O));
            } finally {
                result.notify();
            }
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final var owner = this.owner;
                var bundle = owner.d().O.F();
                final var client = ((k0_2) owner.A_3).r();
                // A missing stored bundle is replaced by an empty one, so the queued task always
                // receives a non-null Bundle.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                client.j();
                client.n();
                final var consent = client.C(false);
                // Case 0 neither sets nor notifies the reference itself. It passes the reference,
                // the consent value and the bundle to the d0_2 task queued with client.s.
                client.s(new d0_2(client, result, consent, bundle, 2));
                return;
            }
            case 1:
                synchronized (result) {
                    try {
                        result.set(((k0_2) owner.A_3).G
                                .u(
                                ((k0_2) owner.A_3).o().q(),
                                v_2.K));
                    } finally {
                        result.notify();
                    }
                }
                return;
            case 2:
                synchronized (result) {
                    try {
                        result.set(((k0_2) owner.A_3).G
                                .r(((k0_2) owner.A_3).o()
                                .q(), v_2.L));
                    } finally {
                        result.notify();
                    }
                }
                return;
            case 3:
                synchronized (result) {
                    try {
                        result.set(((k0_2) owner.A_3).G
                                .p(((k0_2) owner.A_3).o()
                                .q(), v_2.M));
                    } finally {
                        result.notify();
                    }
                }
                return;
            case 4:
                fetchIntoResult();
                return;
            // Any kind other than 0 to 4 takes this branch and uses v_2.N.
            default:
                synchronized (result) {
                    try {
                        result.set(((k0_2) owner.A_3).G
                                .o((((k0_2) owner.A_3).o()).q(),
                                v_2.N));
                    } finally {
                        result.notify();
                    }
                }
        }
    }
}
