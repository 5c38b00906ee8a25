/*
 * A placement action that does nothing, shared through the single NO_OP instance.
 */
package app.wear

import androidx.compose.ui.layout.Placeable.PlacementScope

class NoOpAction : (PlacementScope) -> Unit {
    override fun invoke(origin: PlacementScope) {
        Unit
    }

    companion object {
        val NO_OP: NoOpAction = NoOpAction()
    }
}
