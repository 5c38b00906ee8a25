/*
 * Invokes content as an extension on scope, and every variant value, including unlisted ones,
 * makes that same call.
 */
package app.progress

import androidx.compose.runtime.Composable
import app.card.AppCardScope

@Composable
fun ComposableSlot(
    variant: Int,
    content: @Composable AppCardScope.() -> Unit,
    scope: AppCardScope
) = when (variant) {
    0 -> content(scope)
    1 -> content(scope)
    else -> content(scope)
}
