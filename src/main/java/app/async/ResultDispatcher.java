/*
 * Turns a finished RequestData into a resume call on the stored callback. A thrown exception is
 * wrapped by ResultKt.wrapFailure and resumed as a failure. A successful result resumes with null,
 * and any other result resumes with the result's own error.
 */
package app.async;

import app.coroutine.ComposableSingletons;
import app.coroutine.RadarListItems;
import app.core.unit.ResultKt;
import app.dispatch2.ComputeRoutesContinuation;
import app.dispatch2.RequestData;

public final class ResultDispatcher implements ComputeRoutesContinuation {
    public final RadarListItems callback;

    public ResultDispatcher(ComposableSingletons callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(RequestData result) {
        Exception ex = result.getException();
        RadarListItems cb = this.callback;
        
        // The exception is checked before isSuccess, so a result that carries an exception is
        // reported as a failure whatever isSuccess returns.
        if (ex != null) {
            Object f = ResultKt.wrapFailure(ex);
            cb.resumeWithException(f);
        } else if (result.isSuccess()) {
            cb.resume(null);
        } else {
            cb.resumeWithException(result.getError());
        }
    }
}
