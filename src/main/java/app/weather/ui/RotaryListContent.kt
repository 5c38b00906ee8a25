/*
 * Lays out a full-size list driven by lazyListState next to a list indicator. invoke builds a
 * modifier from the fill element, a value derived from lazyListState and chartTheme. It hands that
 * modifier, the state and a cached EventListContent to J9.a_2.c. It then opens a node, passes
 * measurePolicy, localMap and nodeModifier through O.e_2.X, draws HandlerProvider.ListIndicator
 * inside it and closes it with r(true). The list and the indicator share one lazyListState.
 */
package app.weather.ui

import androidx.compose.foundation.layout.FillElement
import app.data.DataProvider
import app.handler.HandlerProvider

class RotaryListContent(
    val lazyListState: J2.z_2,
    val chartTheme: f0.m_2,
    items: ArrayList<Any?>,
    val viewModel: DataProvider,
    val color: Long
) : Function2<Any, Any, Any> {
    val items: List<Any?> = items

    override fun invoke(p1: Any, p2: Any) : Any {

        val composer = p1 as O.r_2

        // When the low two bits of p2 equal 2 (p2 = 6 gives 6 and 3 = 2) and A() returns true,
        // only P() runs and nothing is drawn.
        if (((p2 as Number).toInt() and 3) == 2 && composer.A()) {
            composer.P()
        } else {
            val fillElement: FillElement = androidx.compose.foundation.layout.c_2.c
            val modifier = androidx.wear.compose.foundation.rotary.a_2.a(
                fillElement, Y5.m0_2.d(
                    lazyListState, composer
                ),
                chartTheme, false
            )
            // remembered list content, recreated when its inputs change
            composer.V(1756663439)
            val list = items
            // The Boolean or does not short-circuit, so all three checks run on every pass, even
            // after one returns true.
            val changed = composer.i(list) or composer.i(viewModel) or composer.f(color)
            var content = composer.K()
            // A new EventListContent is built when any input check reports a change or K() returns
            // O.n_2.a.
            if (changed || content == O.n_2.a) {
                content = EventListContent(
                    list as ArrayList<Any?>,
                    viewModel,
                    color
                )
                composer.f0(content)
            }
            val listContent = content as Function1<Any, Any>
            composer.r(false)

            J9.a_2.c(
                modifier,
                lazyListState, null, false, null, null,
                null, false,
                null, 1,
                null, null,
                listContent, composer, 0, 0, 3580
            )

            // layout node that hosts the list indicator
            val measurePolicy = A.m_2.e(a0.b_2.H, false)
            val keyHash = composer.P_3
            val localMap = composer.n()
            val nodeModifier = a0.a_2.d(composer, fillElement)
            z0.j_2.y::class.java
            val factory = z0.i_2.b
            // If composer.a is not an O.f_2, O.e_2.L() runs and a NullPointerException is thrown,
            // so the node below is never opened.
            if (composer.a !is O.f_2) {
                O.e_2.L()
                throw NullPointerException()
            }
            composer.Z()
            if (composer.O_3) {
                composer.m(factory)
            } else {
                composer.i0()
            }
            O.e_2.X(composer, z0.i_2.e, measurePolicy)
            O.e_2.X(composer, z0.i_2.d, localMap)
            val setKeyHash = z0.i_2.f
            // e.b_2.r runs when O_3 is set or K() differs from the keyHash read before the node
            // was opened.
            if (composer.O_3 || composer.K() != keyHash) {
                e.b_2.r(keyHash, composer, keyHash, setKeyHash)
            }
            O.e_2.X(composer, z0.i_2.c, nodeModifier)
            HandlerProvider.ListIndicator(lazyListState, composer, 0)
            composer.r(true)
        }
        return Unit
    }
}
