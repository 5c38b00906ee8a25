/*
 * Answers one question about lazyListState per kind. Kind 0 and any unlisted kind tell whether the
 * last entry of i().d() is the final index. Kind 1 gives the first entry's a, and kind 2 reads
 * i.value as an Int.
 */
package app.weather.ui

class LazyListScrollState(
    val lazyListState: J2.z_2,
    val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            // whether the last visible item is the last item of the list
            0 -> {
                // With e() = 20 this is true only when the last entry's a is 19; an empty d()
                // gives false.
                val lastItem = lazyListState.i().d().lastOrNull() as J2.c_2?
                lastItem != null && lastItem.a == lazyListState.i().e() - 1
            }
            // Falls back to 0 when d() has no entries.
            1 -> (lazyListState.i().d().firstOrNull() as J2.c_2?)?.a ?: 0
            2 -> (lazyListState.i.value as Number).toInt()
            else -> {
                val lastItem = lazyListState.i().d().lastOrNull() as J2.c_2?
                lastItem != null && lastItem.a == lazyListState.i().e() - 1
            }
        }
    }
}
