/*
 * Holds the suspended state of a ByssTileService.resume call. On resumption it records the result,
 * marks the label and calls resume again with a null string and itself.
 */
package app.tile;

import coroutines.Continuation;
import coroutinesinternal.ContinuationImpl;
import mobi.cylerix.instaweather.base.tile.ByssTileService;

public final class ResumeTileContinuation extends ContinuationImpl {
    public final ByssTileService service;
    public Object result;
    public int label;

    public ResumeTileContinuation(ByssTileService service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set here; the label's lower bits are kept as they were.
        this.label |= Integer.MIN_VALUE;
        return this.service.resume((String) null, this);
    }
}
