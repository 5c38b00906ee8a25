/*
 * Forwards color, the store owner, the optional factory and the composer to
 * HandlerProvider.provideViewModel, with changedFlags passed through O.e_2.b0 after its lowest bit
 * is set.
 */
package app.weather.ui

import app.provider.HandlerProvider

class ViewModelContent(
    private val color: Long,
    private val viewModelStoreOwner: V1.f0_2,
    private val viewModelFactory: C8.c_2?,
    private val changedFlags: Int
) : (O.r_2, Int) -> Unit {
    override fun invoke(composer: O.r_2, changed: Int) {
        HandlerProvider.provideViewModel(
            color,
            viewModelStoreOwner,
            viewModelFactory,
            composer,
            O.e_2.b0(changedFlags or 1)
        )
    }
}
