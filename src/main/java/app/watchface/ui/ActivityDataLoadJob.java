/*
 * Coroutine body with two arguments that, when resumed, passes its stored scope and a new
 * MapViewModel over the stored activity and data store to Y7.B_2.x. create copies the three
 * captured values into a fresh instance on the given continuation, and invoke runs that copy once
 * and returns Unit.INSTANCE.
 */
package app.watchface.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity;

public final class ActivityDataLoadJob extends SuspendLambda implements Function2 {
    public final CoroutineScope scope;

    public final PreferencesActivity activity;

    public final f.g_2 dataStore;

    /**
     * The scope arrives typed as e8.d_2 but is held as CoroutineScope; create casts it back to
     * e8.d_2, so this field must keep holding an e8.d_2 or create throws ClassCastException.
     */
    public ActivityDataLoadJob(e8.d_2 scopeContext, PreferencesActivity preferencesActivity, f.g_2 dataStore, Continuation continuation) {
        super(2, continuation);
        this.scope = scopeContext;
        this.activity = preferencesActivity;
        this.dataStore = dataStore;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ActivityDataLoadJob activityDataLoadJob = new ActivityDataLoadJob((e8.d_2) this.scope, this.activity, this.dataStore, continuation);
        return activityDataLoadJob;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ActivityDataLoadJob activityDataLoadJob = (ActivityDataLoadJob) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        activityDataLoadJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Y7.B_2.x(this.scope, null, null, new MapViewModel(this.activity, this.dataStore, null), 3);
        return Unit.INSTANCE;
    }
}
