package app.watchface.ui

import android.app.Activity
import android.app.RemoteInput
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

/**
 * Handles the result of the search input activity.
 * A cancelled result goes back; an OK result stores the entered, non-empty query.
 */
class SearchResultHandler(
    private val kind: Int,
    private val searchQueryDelegate: MutableState<String?>,
    private val onBack: () -> Unit,
) : (ActivityResult) -> Unit {

    override fun invoke(result: ActivityResult) {
        // Both kinds handle the result the same way
        when (kind) {
            0 -> handle(result)
            else -> handle(result)
        }
    }

    private fun handle(result: ActivityResult) {
        // Result codes other than cancelled and OK are ignored.
        when (result.resultCode) {
            Activity.RESULT_CANCELED -> {
                // Only a cancelled result goes back; an OK result never calls onBack.
                onBack()
            }
            Activity.RESULT_OK -> {
                // Missing data, or a missing or empty "query", leaves the stored query unchanged.
                result.data?.let { intent ->
                    RemoteInput.getResultsFromIntent(intent)
                        ?.getCharSequence("query")
                        ?.toString()
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { searchQueryDelegate.value = it }
                }
            }
        }
    }
}
