/*
 * A final BinderClient subclass that hands the binder, string and int to the parent and adds
 * nothing.
 */
package app.graphics;

import android.os.IBinder;

import binder.BinderClient;

public final class BinderClientTwo extends BinderClient {
    public BinderClientTwo(IBinder binder, String what, int arg1) {
        super(binder, what, arg1);
    }
}
