/*
 * A suspend block that writes a list of ids into mutable preferences under
 * "latest_tropical_set_ids", stored as a set. Calling invoke binds the preferences object through
 * c, which saves it in prefsEditor, and then runs the block once; invokeSuspend reads that field,
 * so it must not run on an instance made only by the constructor.
 */
package app.tropical;

import app.core.coroutines.Continuation;
import app.core.coroutines.impl.SuspendLambda;
import app.core.functions.Function2;
import app.core.lists.EmptySet;
import app.core.lists.ListUtils;
import app.core.unit.ResultKt;
import app.core.unit.Unit;
import app.prefs.MutablePrefs;
import app.prefs.PrefKey;

import java.util.List;
import java.util.Set;

public final class SaveTropicalSetIds extends SuspendLambda implements Function2 {
    public Object prefsEditor;
    public final List ids;

    public SaveTropicalSetIds(List list, Continuation continuation) {
        super(2, continuation);
        this.ids = list;
    }

    @Override
    public final Continuation c(Continuation continuation, Object obj) {
        SaveTropicalSetIds saveTropicalSetIds = new SaveTropicalSetIds(this.ids, continuation);
        // invokeSuspend casts this field to MutablePrefs, so it must be set before the block runs.
        saveTropicalSetIds.prefsEditor = obj;
        return saveTropicalSetIds;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MutablePrefs prefs = (MutablePrefs) this.prefsEditor;
        PrefKey key = new PrefKey("latest_tropical_set_ids");
        List list = this.ids;
        // a missing list is stored as an empty set
        Set set = list != null ? ListUtils.toSet((Iterable) list) : EmptySet.INSTANCE;
        prefs.put(key, set);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        MutablePrefs prefs = (MutablePrefs) obj;
        SaveTropicalSetIds saveTropicalSetIds = (SaveTropicalSetIds) c((Continuation) completion, prefs);
        Unit unit = Unit.INSTANCE;
        saveTropicalSetIds.invokeSuspend(unit);
        return unit;
    }
}
