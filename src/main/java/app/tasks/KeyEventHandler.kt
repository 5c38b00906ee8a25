/*
 * Serves an AndroidComposeView as two callbacks. Case 0 turns a key event into a focus move, and
 * any other case runs a function on the view's handler thread. Key handling maps the key code to a
 * FocusDirection and searches the compose focus tree first. For directions 1 and 2 it then falls
 * back to the platform FocusFinder, and finally runs a second compose search with no starting
 * rectangle.
 */
package app.tasks

import android.os.Looper
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.compose.ui.focus.FocusOwnerImpl
import app.parcel.ComplicationBoundsParser
import app.parcel.ParcelHelpersKt
import app.focus.FocusDirection
import app.focus.FocusTraversal
import app.graphics.RectConversions
import app.key.KeyDirectionMap
import app.key.KeyEventWrapper
import app.wear.complication.WearComposeUtils

class KeyEventHandler(
    private val view: AndroidComposeView,
    private val caseIndex: Int,
) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? = when (caseIndex) {
        0 -> handleKey(p as KeyEventWrapper)
        else -> {
            val runnable = p as Function0<*>
            // If the caller is already on the handler's looper, the function runs inline;
            // otherwise it is posted wrapped in ForwardingRunnable. With no handler, the function
            // still runs inline on a thread without a looper, because both sides are null. On a
            // looper thread, the safe call skips the post and the function is never run.
            if (view.handler?.looper == Looper.myLooper()) {
                runnable.invoke()
            } else {
                view.handler?.post(ForwardingRunnable(runnable, 0))
            }
            Unit
        }
    }

    private fun handleKey(wrapper: KeyEventWrapper): Any {
        val event = wrapper.nativeEvent
        with(view) {
            val key = ParcelHelpersKt.packIntToLong(event.keyCode)
            // Tab gives 1, or 2 with Shift. Right, left, up/page up, down/page down, center/enter
            // and back/escape give 4, 3, 5, 6, 7 and 8. Any other key gives null and returns
            // false.
            val direction = when {
                KeyDirectionMap.matches(key, KeyDirectionMap.tab) ->
                    FocusDirection(if (event.isShiftPressed) 2 else 1)
                KeyDirectionMap.matches(key, KeyDirectionMap.directionRight) -> FocusDirection(4)
                KeyDirectionMap.matches(key, KeyDirectionMap.directionLeft) -> FocusDirection(3)
                KeyDirectionMap.matches(key, KeyDirectionMap.directionUp) ||
                    KeyDirectionMap.matches(key, KeyDirectionMap.pageUp) -> FocusDirection(5)
                KeyDirectionMap.matches(key, KeyDirectionMap.directionDown) ||
                    KeyDirectionMap.matches(key, KeyDirectionMap.pageDown) -> FocusDirection(6)
                KeyDirectionMap.matches(key, KeyDirectionMap.directionCenter) ||
                    KeyDirectionMap.matches(key, KeyDirectionMap.enter) ||
                    KeyDirectionMap.matches(key, KeyDirectionMap.numPadEnter) -> FocusDirection(7)
                KeyDirectionMap.matches(key, KeyDirectionMap.back) ||
                    KeyDirectionMap.matches(key, KeyDirectionMap.escape) -> FocusDirection(8)
                else -> null
            }
            if (direction == null) return false
            // Only events for which ComplicationBoundsParser.typeOf returns 2 go on; all others
            // return false before any focus search.
            if (!WearComposeUtils.intsEqual(ComplicationBoundsParser.typeOf(event), 2)) {
                return false
            }
            val rect = currentFocusRect()
            // Searches the compose focus tree from the current focus rectangle. A null answer
            // counts as true, and a true result ends handling here.
            val result = (focusOwner as FocusOwnerImpl).focusSearch(
                direction.value,
                rect,
                FocusFilterLambda(direction, 1),
            ) ?: true
            if (result) return result
            // Only directions 1 and 2, which come from Tab, reach the platform fallback. All other
            // directions fall through to the final return false.
            if (FocusDirection.matches(direction.value, 1) || FocusDirection.matches(direction.value, 2)) {
                val focusDir = FocusTraversal.toAndroidDirection(direction.value)
                    ?: throw IllegalStateException("Invalid focus direction")
                val dir = focusDir.toInt()
                val r = if (rect != null) RectConversions.toAndroidRect(rect) else null
                // A null focus rectangle throws here, so this path needs a focused item with
                // bounds.
                val rectRect = r ?: throw IllegalStateException("Invalid rect")
                // Find the next focusable view that is not inside this view's hierarchy.
                var child: View? = this
                var foundChild = false
                // Each pass asks FocusFinder for the next view after the current one. The loop
                // keeps going only while the found view has this view as an ancestor. It ends on
                // null, on this view itself, or on the first candidate outside.
                while (true) {
                    val current = child ?: break
                    child = FocusFinder.getInstance().findNextFocus(
                        rootView as ViewGroup, current, dir,
                    )
                    if (child == null || child === view) {
                        foundChild = false
                        break
                    }
                    var parent: ViewParent? = child!!.parent
                    while (true) {
                        // Climbs the ViewParent chain. Reaching this view marks the candidate as
                        // nested inside it, and running out of parents marks it as outside.
                        if (parent == this@with) {
                            foundChild = true
                            break
                        }
                        var next: ViewParent? = null
                        if (parent != null) {
                            next = parent.parent
                        }
                        if (next != null) {
                            parent = next
                            continue
                        }
                        foundChild = false
                        break
                    }
                    if (!foundChild) break
                }
                if (child === view) child = null
                if (child != null) {
                    // A platform view outside this hierarchy that accepts focus in this direction
                    // consumes the key.
                    if (FocusTraversal.requestInteropFocus(child!!, dir, rectRect)) return true
                }
                // When the call to a returns false, the key counts as handled. Otherwise a last
                // compose search runs from no rectangle, with filter case 0, and null again means
                // true.
                if (!(focusOwner as FocusOwnerImpl).a(direction.value, false, false)) {
                    return true
                }
                return (focusOwner as FocusOwnerImpl).focusSearch(
                    direction.value,
                    null,
                    FocusFilterLambda(direction, 0),
                ) ?: true
            }
        }
        // Reached only for directions other than 1 and 2 whose first compose search returned
        // false.
        return false
    }
}
