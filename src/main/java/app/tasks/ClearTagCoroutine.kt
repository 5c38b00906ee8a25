// SuspendLambda and throwOnFailure are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.tasks

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

/**
 * Waits on c8.l.m with owner.r, then clears the view's tag only while A0.D1_2.b(view) still
 * returns this owner, so a newer owner keeps its tag.
 */
class ClearTagCoroutine (
    val owner: O.y0_2,
    val view: View,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Y7.y_2, Continuation<*>, Any?> {
    /**
     * 0 before the first run and 1 after suspending in c8.l.m; any other value is rejected.
     */
    var label: Int = 0

    override fun invoke(scope: Y7.y_2, continuation: Continuation<*>): Any? {
        // Builds a fresh copy bound to the continuation and starts it at label 0.
        return (create(scope, continuation) as ClearTagCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return ClearTagCoroutine(
            owner,
            view,
            completion as Continuation<Any?>
        ) as Continuation<Unit>
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val i = label
        val unit = Unit
        val owner = this.owner
        val view = this.view
        when (i) {
            0 -> {
                result.throwOnFailure()
                try {
                    // The label is set before the call so that a later resume enters branch 1.
                    label = 1
                    val outcome = c8.l.m(
                        owner.r,
                        O.t0_2(2, null),
                        this
                    )
                    if (outcome === suspended) {
                        return suspended
                    }
                } catch (e1: Throwable) {
                    // On failure the tag is cleared under the same owner check before rethrowing,
                    // so cleanup happens whether the wait completes or throws.
                    if (A0.D1_2.b(view) === owner) {
                        view.setTag(2131427442, null)
                    }
                    throw e1
                }
            }

            1 -> {
                try {
                    // Rethrows an exception delivered with the resume, after the same cleanup.
                    result.throwOnFailure()
                } catch (e1: Throwable) {
                    if (A0.D1_2.b(view) === owner) {
                        view.setTag(2131427442, null)
                    }
                    throw e1
                }
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        if (A0.D1_2.b(view) === owner) {
            view.setTag(2131427442, null)
        }
        return unit
    }
}
