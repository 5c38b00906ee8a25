/*
 * Coroutine body with two arguments that, when resumed, hands the stored activity to f.d_2.a
 * together with a W.b_2 wrapping a PreferencesScreenContent built from the activity, the number 1
 * and the stored preferences. create rebuilds the job on a new continuation with the same two
 * values.
 */
package app.watchface.ui;

import app.prefs.ApplicationPreferences;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity;

public final class ActivityPanelJob extends SuspendLambda implements Function2 {
    public final PreferencesActivity activity;
    public final ApplicationPreferences preferences;

    public ActivityPanelJob(PreferencesActivity preferencesActivity, ApplicationPreferences applicationPreferences, Continuation continuation) {
        super(2, continuation);
        this.activity = preferencesActivity;
        this.preferences = applicationPreferences;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ActivityPanelJob(this.activity, this.preferences, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the reset jobs, invoke returns invokeSuspend's result instead of a separate Unit;
        // that result is Unit.INSTANCE unless throwOnFailure throws first.
        return ((ActivityPanelJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        f.d_2.a(this.activity, new W.b_2(-233574478, new PreferencesScreenContent(this.activity, 1, this.preferences), true));
        return Unit.INSTANCE;
    }
}
