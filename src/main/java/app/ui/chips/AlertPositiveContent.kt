package app.ui.chips

import J2.u_2
import W.b_2
import app.forecast.ui.ActionCardContent

/**
 * A function object rather than a composable, so it can be passed wherever a (u_2) -> Unit list
 * builder is expected.
 */
class AlertPositiveContent(val onPositiveButtonClick: () -> Unit, val dismissible: Boolean) : (u_2) -> Unit {
    // Adds the action card as a single item, wrapped as a composable lambda
    override fun invoke(scalingLazyListScope: u_2) {
        u_2.a(scalingLazyListScope, b_2(-1709134563, ActionCardContent(this.onPositiveButtonClick, this.dismissible), true))
    }
}
