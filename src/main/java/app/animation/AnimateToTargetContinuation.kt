package app.animation

// Settles the state with [target].
suspend fun DeleteAllItem.animateToTarget(target: Float) {
    // Delegates to settle and suspends until it returns.
    settle(target)
}
