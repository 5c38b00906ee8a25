/*
 * Plays two roles depending on how it is called. As an HTTP Callback, a response resumes the
 * stored continuation with that response. A failure resumes it with a failure result built from
 * the IOException, unless the call was already canceled. As a one-argument function, kinds 0 and 1
 * hand the stored Preference2 to the handler function. Any other kind cancels the Call kept in
 * handler.
 */
package app.watchface.ui;

import java.io.IOException;
import functions.Function1;
import app.core.unit.ResultKt;
import app.core.unit.Unit;
import app.preferences.sources.Preference2;
import net.io.RequestHandle;
import concurrency.CancellableContinuation;
import http.Callback;
import http.Call;
import http.Response;

public final class HttpCallbackAdapter implements Function1, Callback {
    /**
     * Holds a CancellableContinuation on the callback path, or the Preference2 passed along in
     * kinds 0 and 1.
     */
    public final Object continuation;
    public final Object handler;
    public final int kind;

    public HttpCallbackAdapter(Object obj, int i, Object obj2) {
        this.kind = i;
        this.handler = obj;
        this.continuation = obj2;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        if (!((RequestHandle) call).canceled) {
            ((CancellableContinuation) this.continuation).resumeWith(ResultKt.createFailure(iOException));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        ((CancellableContinuation) this.continuation).resumeWith(response);
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                ((Boolean) p1).booleanValue();
                ((Function1) this.handler).invoke((Preference2) this.continuation);
                return Unit.INSTANCE;
            case 1:
                ((Boolean) p1).booleanValue();
                ((Function1) this.handler).invoke((Preference2) this.continuation);
                return Unit.INSTANCE;
            default:
                Throwable th = (Throwable) p1;
                // Any Throwable from cancel is caught and dropped, so this branch returns Unit
                // whether or not cancel succeeds.
                try {
                    ((RequestHandle) (Call) this.handler).cancel();
                } catch (Throwable ignored) {
                }
                return Unit.INSTANCE;
        }
    }
}
