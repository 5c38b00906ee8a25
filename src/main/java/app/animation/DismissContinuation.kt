package app.animation

import androidx.compose.foundation.MutatePriority
import kotlinx.coroutines.coroutineScope

// When the state is Dismissed, runs a mutation of the swipeable state at default priority, then calls onDismiss.
suspend fun DismissState.dismiss(onDismiss: () -> Unit) {
    // Does nothing unless the state is already Dismissed. onDismiss runs only after the mutation
    // block completes.
    if (swipeableState.currentValueState.value == DayItemList.Dismissed) {
        val swipeable = swipeableState
        coroutineScope(
            MutateWithPriority(swipeable, MutatePriority.Default, StateDragBlock(swipeable, null), null)
        )
        onDismiss()
    }
}
