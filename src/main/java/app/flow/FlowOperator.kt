/*
 * Combines an upstream flow with a transform and picks a collection strategy from the mode fixed
 * at construction. Mode 0 lets the transform emit first and then forwards upstream values
 * unchanged. Mode 1 routes upstream through a TransformingCollector. Any other mode collects
 * through a SettingsCollector that can end collection early by aborting.
 */
package app.flow

import app.alerts.SettingsCollector
import app.pipeline.CollectAction
import app.pipeline.StartAction
import app.state.TransformingCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

class FlowOperator : Flow<Any?> {
    val mode: Int
    val upstream: Flow<Any?>
    val transform: Function2<Any?, Any?, Any?>

    constructor(
        upstream: Flow<Any?>,
        transform: Function2<Any?, Any?, Any?>,
        mode: Int
    ) : super() {
        this.mode = mode
        this.upstream = upstream
        this.transform = transform
    }

    /**
     * Always selects mode 0, so a StartAction transform runs before the upstream is collected.
     */
    constructor(transform: StartAction, upstream: Flow<Any?>) : super() {
        this.mode = 0
        this.transform = transform
        this.upstream = upstream
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> {
                // Runs the transform on a safe collector before the upstream is collected.
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    (transform as suspend (FlowCollector<Any?>) -> Unit).invoke(safeCollector)
                } finally {
                    // Sits in finally so the intercepted continuation is released even when the
                    // transform throws; such an exception also skips the upstream collection
                    // below.
                    safeCollector.releaseIntercepted()
                }
                upstream.collect(collector)
            }
            1 -> {
                // A new flag is created on each collect call, so every collection starts with its
                // own.
                val ref = Ref.BooleanRef()
                upstream.collect(TransformingCollector(ref, collector, transform, 3))
            }
            else -> {
                // Collection stops quietly when this emitter aborts the flow.
                val emitter = SettingsCollector(transform as CollectAction, collector, 7)
                try {
                    upstream.collect(emitter)
                } catch (abort: AbortFlowException) {
                    // Identity check: only the abort owned by this call's emitter is swallowed, so
                    // aborts owned by outer operators still propagate to them.
                    if (abort.owner === emitter) {
                        return
                    }
                    throw abort
                }
            }
        }
    }
}
