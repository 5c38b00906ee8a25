/*
 * Renders a status button inside ComposeSupport.compose, using the Composer passed to invoke and
 * the given enabled flag, code and click callback.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import app.fires.ComposeSupport

internal class PreferenceItemContent2(
    val code: Int,
    val mode: Int,
    val onClick: () -> Unit,
    val enabled: Boolean
) : Function3<Any?, Composer, Int, Unit> {

    override fun invoke(
        scope: Any?,
        composer: Composer,
        modifiers: Int
    ) {
        ComposeSupport.compose(composer) { ComposeSupport.StatusButton(enabled, code, onClick) }
    }
}
