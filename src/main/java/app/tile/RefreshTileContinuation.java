/*
 * Holds the suspended state of a ByssTileService.refresh call. On resumption it records the
 * result, marks the label and calls refresh again with a null string and itself.
 */
package app.tile;

import coroutines.Continuation;
import coroutinesinternal.ContinuationImpl;
import mobi.cylerix.instaweather.base.tile.ByssTileService;

public final class RefreshTileContinuation extends ContinuationImpl {
    public final ByssTileService service;
    public Object result;
    public int label;

    public RefreshTileContinuation(ByssTileService service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The OR sets only the sign bit and leaves the label's lower bits as they were.
        this.label |= Integer.MIN_VALUE;
        return this.service.refresh((String) null, this);
    }
}
