package app.watchface.ui

import androidx.compose.runtime.Composer
import app.fires.StatusButton

/**
 * Premium banner button. Callers pass the banner id as code and showBanner as enabled.
 */
internal class PreferenceItemContent2(
    val code: Int,
    val mode: Int,
    val onClick: () -> Unit,
    val enabled: Boolean
) : Function3<J2.p_2, Composer, Int, Unit> {

    override fun invoke(
        scope: J2.p_2,
        composer: Composer,
        modifiers: Int
    ) {
        StatusButton(enabled, code, onClick)
    }
}
