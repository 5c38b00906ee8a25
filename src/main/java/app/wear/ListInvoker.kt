/*
 * Applies one action to every element of a list, chosen by kind. Kind 0 places each Placeable at
 * (0, 0) in the given PlacementScope, and kind 1 calls each element as a function with the
 * argument. Any other kind uses placeRelative at (0, 0) instead.
 */
package app.wear

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope

class ListInvoker(private val kind: Int, private val items: List<Any?>) : (Any?) -> Unit {
    override fun invoke(origin: Any?) {
        when (this.kind) {
            0 -> {
                val scope = origin as PlacementScope
                for (i in 0 until items.size) {
                    with(scope) { (items[i] as Placeable).place(0, 0) }
                }
            }
            1 -> {
                for (i in 0 until items.size) {
                    (items[i] as (Any?) -> Any?).invoke(origin)
                }
            }
            else -> {
                val scope = origin as PlacementScope
                for (i in 0 until items.size) {
                    // Unlike place, placeRelative mirrors the x position when the layout direction
                    // is right-to-left.
                    with(scope) { (items[i] as Placeable).placeRelative(0, 0) }
                }
            }
        }
    }
}
