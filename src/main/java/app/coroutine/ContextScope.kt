/*
 * Exposes a coroutine context as a closeable scope; closing cancels the context's Job, and does
 * nothing when the context has none.
 */
package app.coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ContextScope(override val coroutineContext: CoroutineContext): AutoCloseable, CoroutineScope {

    override fun close() {
        val job = coroutineContext[Job]
        if (job != null) {
            job.cancel(null)
        }
    }

}
