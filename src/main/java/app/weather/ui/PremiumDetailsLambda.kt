/*
 * Replays a PremiumFeatures call with the stored primary flag, details and click callback. It uses
 * the composer handed to invoke and the stored flags with their lowest bit set, passed through
 * updateChangedFlags.
 */
package app.weather.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.billing2.SubscriptionDetails

/**
 * Recomposition restart for the subscription details content.
 */
class PremiumDetailsLambda(
    private val isPrimary: Boolean,
    private val details: SubscriptionDetails,
    private val onClick: () -> Unit,
    private val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        PremiumFeatures(
            isPrimary,
            details,
            onClick,
            composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
