/*
 * Passes this receiver and a kind-0 SelectionUpdater for selectedState to R0_2.d.
 */
package app.weather.ui

import t0.D_2
import y.R0_2

suspend fun D_2.collectSelection(selectedState: O.b0_2<Any?>) {
    R0_2.d(this, SelectionUpdater(selectedState, 0))
}
