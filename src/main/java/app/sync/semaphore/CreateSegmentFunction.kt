/*
 * Creates a SemaphoreSegment from an id and a nullable predecessor, passing 0.
 */
package app.sync.semaphore

object CreateSegmentFunction : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(id, prev, 0)
    }
}
