/*
 * Builds the same segment as CreateSegmentFunction, written as an expression body.
 */
package app.sync.semaphore

object CreateSegmentFunctionAlt : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
