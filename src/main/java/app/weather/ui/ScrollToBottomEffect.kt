package app.weather.ui

class ScrollToBottomEffect(
    scope: e8.d_2,
    val lazyListState: J2.z_2,
    val isAtBottomState: O.W0_2,
    val kind: Int
) : Function0<Any> {
    /**
     * The constructor takes e8.d_2 but stores it as Y7.y_2, so the argument must be assignable to
     * Y7.y_2.
     */
    val scope: Y7.y_2 = scope

    override fun invoke() : Any {
        // launches the scroll coroutine in the given scope
        when (kind) {
            // Kind 0 launches RefreshJob and any other kind PremiumRefreshCoroutine. Both get the
            // same two states.
            0 -> Y7.B_2.x(
                scope, null, null,
                RefreshJob(
                    lazyListState,
                    isAtBottomState
                ), 3
            )
            else -> Y7.B_2.x(
                scope, null, null,
                PremiumRefreshCoroutine(
                    lazyListState,
                    isAtBottomState
                ), 3
            )
        }
        return Unit
    }
}
