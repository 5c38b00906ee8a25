/*
 * Dispatches a two-argument call to one of five operations picked by caseIndex: a focus request on
 * an AndroidComposeView, three readFrom calls that take Resources and an XmlResourceParser, or a
 * descriptor check that stores its answer in a NodeState. The receiver and both arguments are cast
 * for each case, so wrong types throw at the cast.
 */
package app.tasks

import android.content.res.Resources
import android.content.res.XmlResourceParser
import app.focus.FocusDirection
import app.geometry.FocusRect
import app.json.NodeState
import app.resources.ResourceDecoder
import app.resources.ResourceFactory
import app.resources.XmlResourceReader
import kotlinx.serialization.descriptors.SerialDescriptor

class BinaryFunctionAdapter(
    private val caseIndex: Int,
    private val receiver: Any?,
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        0 -> AndroidComposeView.requestOwnerFocus(
            receiver as AndroidComposeView,
            p1 as FocusDirection,
            p2 as FocusRect?,
        )
        1 -> (receiver as XmlResourceReader).readFrom(
            p1 as Resources,
            p2 as XmlResourceParser,
        )
        2 -> (receiver as ResourceFactory).readFrom(
            p1 as Resources,
            p2 as XmlResourceParser,
        )
        3 -> (receiver as ResourceDecoder).readFrom(
            p1 as Resources,
            p2 as XmlResourceParser,
        )
        else -> {
            val descriptor = p1 as SerialDescriptor
            val slot = (p2 as Number).toInt()
            val state = receiver as NodeState
            // True only for an element that is not optional and whose descriptor is nullable. For
            // example, a required nullable element gives true, and an optional one gives false
            // whatever its nullability.
            val result = !descriptor.isElementOptional(slot) && descriptor.getElementDescriptor(slot).isNullable
            state.requiredNullable = result
            result
        }
    }
}
