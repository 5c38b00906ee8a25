/*
 * A one-argument callback chosen by caseIndex. Case 0 requests focus on a FocusTargetNode with the
 * stored index and maps a null result to false. Every other case throws.
 */
package app.tasks

import app.focus.FocusTargetNode
import app.focus.FocusTraversal

class ElementLookupLambda(
    private val index: Int,
    private val caseIndex: Int,
) : (Any?) -> Any? {

    override fun invoke(node: Any?): Any? = when (caseIndex) {
        0 -> {
            val result = FocusTraversal.requestFocus(node as FocusTargetNode, index)
            result ?: false
        }
        else -> {
            (node as Number).toInt()
            throw IndexOutOfBoundsException("Collection doesn't contain element at index $index.")
        }
    }
}
