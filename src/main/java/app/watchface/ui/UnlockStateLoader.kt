package app.watchface.ui

import androidx.compose.runtime.MutableState
import mobi.cylerix.instaweather.base.watchface.activity.TapUnlockConfirmationActivity

// Coroutine that reads the tap lock state from the repository into the UI state
internal suspend fun loadUnlockState(
    activity: TapUnlockConfirmationActivity,
    uiState: MutableState<Boolean?>
) {
    val repo = activity.repository
    val prefs = repo.loadPreferences()
    val isLocked = prefs.isTapLocked
    // The state keeps its previous value, possibly null, until loadPreferences returns.
    uiState.value = isLocked
}
