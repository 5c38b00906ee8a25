/*
 * Fills a list scope from a set of events. invoke always adds ComposableLambdaGroupB.lambdaPrimary
 * first. With no events it then adds only lambdaSecondary; otherwise it adds a StatsCardContent
 * entry, then calls scope.b with the event count and content wrapping Stats(1, events).
 */
package app.weather.ui

import app.common.Stats
import app.data.DataProvider

class EventListContent(
    events: ArrayList<Any?>,
    val viewModel: DataProvider,
    val tint: Long
) : Function1<Any, Any> {
    val events: List<Any?> = events

    override fun invoke(p1: Any) : Any {
        val scope = p1 as J2.u_2
        val list = events
        J2.u_2.a(scope, ComposableLambdaGroupB.lambdaPrimary)
        if (list.isEmpty()) {
            J2.u_2.a(scope, ComposableLambdaGroupB.lambdaSecondary)
        } else {
            // StatsCardContent kind 2 receives tint as its color and passes that value to
            // DataProvider.dailyStats, so here tint acts as a day key.
            J2.u_2.a(
                scope,
                W.b_2(
                    2087536439,
                    StatsCardContent(
                        viewModel,
                        tint,
                        2
                    ),
                    true
                )
            )
            // The count is list.size, so 3 events give 3.
            scope.b(
                list.size,
                null,
                W.b_2(
                    1819294214,
                    Stats(1,
                        list as ArrayList<Any?>
                    ),
                    true
                )
            )
        }
        return Unit
    }
}
