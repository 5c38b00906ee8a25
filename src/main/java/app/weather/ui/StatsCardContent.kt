/*
 * Renders one slot's content, chosen by kind. Kinds 0 and 1 run the same code and draw content as
 * an icon tinted with color through PlaceListScreens.TintedIcon. Any other kind treats content as
 * a DataProvider and color as the key for DataProvider.dailyStats. It shows the result in
 * HandlerProvider.DailyStatsCard, with a click action that is a DayStatsAction of kind 0 for the
 * same provider and key.
 */
package app.weather.ui

import app.data.DataProvider
import app.handler.HandlerProvider
import app.places.PlaceListScreens

class StatsCardContent(
    val content: Any,
    val color: Long,
    val kind: Int
) : Function3<Any, Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any, p3: Any) : Any {
        val modifierCompanion = a0.l.b
        return  when (kind) {
            0 -> {
                // p1 must be an A.U_2 here and a J2.p_2 in the last branch; any other type throws
                // ClassCastException.
                p1 as A.U_2
                val composer = p2 as O.r_2
                // p3 and 0x11 equals 16 only when bit 4 is set and bit 0 is clear, for example p3
                // = 16 or 18. In that case, if A() returns true, only P() runs.
                if ((((p3 as Number).toInt() and 0x11).toLong()) == 16L && composer.A()) {
                    composer.P()
                } else {
                    val modifier = androidx.compose.foundation.layout.c_2.d(modifierCompanion, L2.c_2.b)
                    PlaceListScreens.TintedIcon(
                        content as n0.f_2,
                        "",
                        modifier,
                        color,
                        composer,
                        48,
                        0
                    )
                }
                Unit
            }
            1 -> {
                p1 as A.U_2
                val composer = p2 as O.r_2
                if ((((p3 as Number).toInt() and 0x11).toLong()) == 16L && composer.A()) {
                    composer.P()
                } else {
                    val modifier = androidx.compose.foundation.layout.c_2.d(modifierCompanion, L2.c_2.b)
                    PlaceListScreens.TintedIcon(
                        content as n0.f_2,
                        "",
                        modifier,
                        color,
                        composer,
                        48,
                        0
                    )
                }
                Unit
            }
            else -> {
                p1 as J2.p_2
                val composer = p2 as O.r_2
                if ((((p3 as Number).toInt() and 0x11).toLong()) == 16L && composer.A()) {
                    composer.P()
                } else {
                    val dataValue = content as DataProvider

                    dataValue::class.java

                    // The Long named color is passed as the day key here and again to
                    // DayStatsAction below.
                    val dailyStats = DataProvider.dailyStats(color)
                    // remembered click callback, recreated when its inputs change
                    composer.V(1813787703)
                    // A new DayStatsAction is built when either check reports a change or K()
                    // returns O.n_2.a, so the action stays tied to the current provider and key.
                    val changed = composer.i(dataValue) or composer.f(color)
                    var onClick = composer.K()
                    if (changed || onClick == O.n_2.a) {
                        onClick = DayStatsAction(dataValue, color, 0)
                        composer.f0(onClick)
                    }
                    val onClickAction = onClick as Function0<Any>
                    composer.r(false)
                    HandlerProvider.DailyStatsCard(
                        dailyStats,
                        onClickAction, composer, 0
                    )
                }
                Unit
            }
        }
    }
}
