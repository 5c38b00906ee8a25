/*
 * Captures at most one value per collection: the first emitted value is written into a shared
 * ObjectRef, then an AbortFlowException that names this collector as owner stops the flow, so the
 * code that catches it can tell this emitter's abort apart from others.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlin.jvm.internal.Ref

class ValueEmitter : FlowCollector<Any?> {
    val mode: Int
    val valueRef: Ref.ObjectRef<Any?>

    constructor(valueRef: Ref.ObjectRef<Any?>, mode: Int) : super() {
        this.mode = mode
        this.valueRef = valueRef
    }

    /**
     * Stores the emitted value and aborts the flow.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                valueRef.element = value
                throw AbortFlowException(this)
            }
            else -> {
                valueRef.element = value
                throw AbortFlowException(this)
            }
        }
    }
}
