/*
 * Coroutine body with two arguments that, once resumed, reads the text held in titleState and,
 * when it is non-empty, hands a new ChartSearchLoader over resultState and titleState to Y7.B_2.x
 * together with the stored scope. create copies the scope and both O.b0_2 values into a new
 * instance for a new continuation, and invoke runs it once.
 */
package app.watchface.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity;

public final class TitleSaveJob extends SuspendLambda implements Function2 {
    public final CoroutineScope scope;
    public final O.b0_2 titleState;
    public final O.b0_2 resultState;

    public TitleSaveJob(e8.d_2 scopeContext, O.b0_2 titleState, O.b0_2 resultState, Continuation continuation) {
        super(2, continuation);
        this.scope = scopeContext;
        this.titleState = titleState;
        this.resultState = resultState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TitleSaveJob((e8.d_2) this.scope, this.titleState, this.resultState, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        int i = PreferencesActivity.DEFAULT_INDEX;
        O.b0_2 mutableState = this.titleState;
        // The title value is cast to String; length 0 starts nothing, any longer text starts one
        // loader per run, and a null value throws NullPointerException at length().
        if (((String) mutableState.getValue()).length() > 0) {
            Y7.B_2.x(this.scope, null, null, new ChartSearchLoader(this.resultState, mutableState, null), 3);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TitleSaveJob titleSaveJob = (TitleSaveJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        titleSaveJob.invokeSuspend(unit);
        return unit;
    }
}
