/*
 * Resumes MetarRepository.hasNotification: invokeSuspend keeps the resumed value in result, sets
 * the top bit of label and calls hasNotification again, passing null and this object.
 */
package app.alerts;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class SettingsSyncResume extends ContinuationImpl {

    public int label;

    public final MetarRepository owner;

    public Object result;

    public SettingsSyncResume(MetarRepository metarRepository, Continuation continuation) {
        super(continuation);
        owner = metarRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.hasNotification(null, this);
    }
}
