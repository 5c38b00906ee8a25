/*
 * Turns a RolloutsState into capped RolloutAssignment values and hands them to the controller's
 * state holder. Under a lock on that holder, a RolloutsUpdateTask is posted to the controller's
 * executor only when setAssignments returns true, carrying a snapshot read inside the same lock. A
 * debug line is logged on every call.
 */
package crashlytics.internal

import app.support.ProcessInfoBuilder
import assignments.BillingResult
import metastore.RolloutsStateController
import reports.RolloutAssignment
import rollouts.RolloutAssignmentRecord
import rollouts.RolloutsState
import workers.RolloutsUpdateTask

public class RolloutStateUpdater(
    private val controller: RolloutsStateController
) {

    public fun updateRollouts(rolloutsState: RolloutsState) {
        val assignments =
            rolloutsState.rolloutAssignments.map { item ->
                val record = item as RolloutAssignmentRecord
                val rolloutId = record.rolloutId
                val parameterKey = record.parameterKey
                val parameterValue = record.parameterValue
                val variantId = record.variantId
                val templateVersion = record.templateVersion
                // Parameter values are capped at 256 characters.
                val maxLength = Math.min(parameterValue.length, 256)
                // A 300-character value becomes its first 256 characters, and a 10-character value
                // is kept whole.
                val limitedValue = parameterValue.substring(0, maxLength)
                return@map RolloutAssignment(
                    rolloutId,
                    parameterKey,
                    limitedValue,
                    variantId,
                    templateVersion
                )
            }
        val stateHolder = controller.stateHolder as BillingResult
        // Holding the lock keeps setAssignments and the snapshot read together, so the posted task
        // carries the assignments this call just set.
        synchronized(stateHolder) {
            if ((controller.stateHolder as BillingResult).setAssignments(assignments)) {
                val stateSnapshot = (controller.stateHolder as BillingResult).assignments
                (controller.executor as ProcessInfoBuilder).post(
                    RolloutsUpdateTask(
                        controller,
                        KEEP_LATEST,
                        stateSnapshot
                    )
                )
            }
        }
        // Logged even when setAssignments returned false and no task was posted.
        ProcessUtils.logDebug(STATE_MESSAGE)
    }

    private companion object {
        /**
         * Passed unchanged as the task's second argument.
         */
        private const val KEEP_LATEST: Int = 2

        private const val STATE_MESSAGE: String = "Updated Crashlytics Rollout State"
    }
}
