/*
 * Supplies one subscription option as an item of a scaling lazy list. It remembers a
 * SubscriptionClickHandler for the billing view model and activity, then renders PremiumFeatures
 * with that handler. Kinds 0 and 1 are shown as primary.
 */
package app.weather.ui

import android.app.Activity
import androidx.compose.runtime.Composer
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import app.billing.BillingViewModel
import app.billing2.SubscriptionDetails

/**
 * List item showing one subscription option.
 */
class PremiumListItem(
    private val details: SubscriptionDetails,
    private val year: BillingViewModel,
    private val current: Activity,
    private val kind: Int
) : Function3<ScalingLazyListItemScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: ScalingLazyListItemScope, composer: Composer, intValue: Int) {
        if ((intValue and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Each kind gets its own group key, so the remembered handler is stored in a group
            // that is distinct per kind.
            composer.startReplaceGroup(
                when (kind) {
                    0 -> -1918524691
                    1 -> -1918480595
                    else -> -1918464180
                }
            )
            // The non-short-circuit or runs both changed checks. A new handler is built only on
            // first composition or when either argument has changed.
            val value = composer.changed(year) or composer.changed(current)
            var rememberedValue = composer.rememberedValue()
            if (value || rememberedValue == Composer.Empty) {
                rememberedValue = SubscriptionClickHandler(year, current, kind)
                composer.updateRememberedValue(rememberedValue)
            }
            composer.endReplaceGroup()
            PremiumFeatures(
                kind == 0 || kind == 1,
                details,
                rememberedValue as () -> Unit,
                composer,
                6
            )
        }
    }
}
