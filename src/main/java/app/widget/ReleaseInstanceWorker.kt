/*
 * Drops one reference to a registered instance and releases the instance when the last reference
 * goes.
 */
package app.widget

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class ReleaseInstanceWorker(private val instance: InstanceContext) :
  SuspendAction {

  override suspend fun invokeSuspend() {
    // Any exception, including one from the await, is swallowed, so the caller never sees a
    // failure.
    try {
      withContext(instance.contextProvider.provideContext()) {
        instance.engine?.pending?.await()
        synchronized(InstanceRegistry.lock) {
          val entry = InstanceRegistry.entries[instance.instanceId]
          // Pre-decrement turns a count of 1 into 0 and triggers the release; higher counts only
          // shrink. Release happens before removal, both under the lock.
          if (entry != null && --entry.refCount == 0) {
            runBlocking(ReleaseInstanceBlock(entry.instance))
            InstanceRegistry.entries.remove(instance.instanceId)
          }
        }
      }
    } catch (_: Exception) {
      // ignore
    }
  }
}
