/*
 * Serves as a three-argument callback that draws a vector icon from unitsState's value through
 * PlaceListScreens.vectorIcon, with a modifier built from a0.l.b and L2.a_2.c. Both state branches
 * run the same steps.
 */
package app.weather.ui

import O.W0_2
import places.PlaceListScreens

class ButtonContent(
    val unitsState: W0_2<*>,
    val state: Int,
) : (A.r_2, O.r_2, Int) -> Unit {

    override fun invoke(button: A.r_2, composer: O.r_2, intValue: Int) {
        val modifier = a0.l.b
        when (state) {
            0 -> {
                // With intValue 0x12 the masked value is 16, so composer.P() runs when
                // composer.A() returns true; with 0x13 it is 17 and the icon is drawn.
                if ((intValue and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    // The cast throws if unitsState holds another type.
                    PlaceListScreens.vectorIcon(
                        unitsState.value as n0.f_2,
                        null,
                        androidx.compose.foundation.layout.c_2.d(
                            modifier,
                            L2.a_2.c
                        ),
                        0L,
                        composer,
                        48,
                        8,
                    )
                }
            }

            else -> {
                if ((intValue and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    PlaceListScreens.vectorIcon(
                        unitsState.value as n0.f_2,
                        null,
                        androidx.compose.foundation.layout.c_2.d(
                            modifier,
                            L2.a_2.c
                        ),
                        0L,
                        composer,
                        48,
                        8,
                    )
                }
            }
        }
    }
}
