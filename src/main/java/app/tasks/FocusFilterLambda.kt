/*
 * Filters a focus search by requesting focus on each candidate node in the stored direction. A
 * null outcome counts as true, and both caseIndex values return that result.
 */
package app.tasks

import app.focus.FocusDirection
import app.focus.FocusTargetNode
import app.focus.FocusTraversal

class FocusFilterLambda(
    private val focusDirection: FocusDirection,
    private val caseIndex: Int,
) : (FocusTargetNode) -> Boolean {

    override fun invoke(node: FocusTargetNode): Boolean {
        val result = FocusTraversal.requestFocus(node, focusDirection.value) ?: true
        return when (caseIndex) {
            0 -> result
            else -> result
        }
    }
}
