/*
 * Holds the suspended state of a ByssTileService.load call. When it is resumed, invokeSuspend
 * stores the incoming result, marks the label and calls load again with a null string and this
 * object as its continuation.
 */
package app.tile;

import app.prefs.ApplicationPreferences;
import coroutines.Continuation;
import coroutinesinternal.ContinuationImpl;
import mobi.cylerix.instaweather.base.tile.ByssTileService;

public final class LoadTileContinuation extends ContinuationImpl {
    public final ByssTileService service;
    public int label;

    public ApplicationPreferences cachedTile;

    public ByssTileService tile;
    public Object result;

    public LoadTileContinuation(ByssTileService service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The OR sets only the sign bit and leaves the lower bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return ByssTileService.load(this.service, (String) null, this);
    }
}
