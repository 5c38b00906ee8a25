/*
 * Draws one of two pieces for lazyListState with the composer from p1. Kind 0 calls
 * HandlerProvider.ListIndicator, and any other kind calls PremiumToggleContent.Content.
 */
package app.weather.ui

import app.handler.HandlerProvider

class ListStateContent2(
    val lazyListState: J2.z_2,
    val changedFlags: Int,
    val kind: Int
) : Function2<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any) : Any {
        val composer = p1 as O.r_2
        p2 as Int
        when (kind) {
            // changedFlags or 1 sets the lowest bit before O.e_2.b0, so 6 becomes 7 and 7 stays 7.
            0 -> HandlerProvider.ListIndicator(
                lazyListState,
                composer, O.e_2.b0(changedFlags or 1)
            )
            else -> PremiumToggleContent.Content(
                lazyListState,
                composer, O.e_2.b0(changedFlags or 1)
            )
        }
        return Unit
    }
}
