/*
 * Stores the arguments of one of two composables and replays the call when invoked with a
 * composer. The first constructor sets kind 0 and leads to FeatureItemCard; the second sets kind 1
 * and leads to SubscriptionStatus. Fields are typed loosely so both argument sets fit the same
 * slots, and invoke casts them back according to kind.
 */
package app.weather.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import components.SubscriptionStatus

/**
 * Recomposition restart for FeatureItemCard or SubscriptionStatus, chosen by the constructor used.
 */
class PremiumContentLambda : Function2<Composer, Int, Unit> {
    /**
     * Set to 0 by the feature-card constructor and to 1 by the subscription-status one; any value
     * other than 0 takes the SubscriptionStatus branch.
     */
    private val kind: Int
    private val intArg: Int
    private val first: Any
    private val second: Any
    private val flag: Boolean
    private val callback: Function<Unit>
    private val changedFlags: Int

    constructor(
        iconRes: Int,
        title: String,
        body: String,
        isExpanded: Boolean,
        onExpandClick: (Boolean) -> Unit,
        changedFlags: Int
    ) {
        kind = 0
        intArg = iconRes
        first = title
        second = body
        flag = isExpanded
        callback = onExpandClick
        this.changedFlags = changedFlags
    }

    constructor(
        flag: Boolean,
        intArg: Int,
        subscriptionState: MutableState<*>,
        preferencesState: MutableState<*>,
        onClick: () -> Unit,
        changedFlags: Int
    ) {
        kind = 1
        this.flag = flag
        this.intArg = intArg
        first = subscriptionState
        second = preferencesState
        callback = onClick
        this.changedFlags = changedFlags
    }

    /**
     * The casts hold because each constructor stores exactly the types its branch expects. The
     * stored flags get their lowest bit set before passing through updateChangedFlags.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, intValue: Int) {
        when (kind) {
            0 -> FeatureItemCard(
                intArg,
                first as String,
                second as String,
                flag,
                callback as (Boolean) -> Unit,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
            else -> SubscriptionStatus(
                flag,
                intArg,
                first as MutableState<*>,
                second as MutableState<*>,
                callback as () -> Unit,
                composer,
                updateChangedFlags(changedFlags or 1)
            )
        }
    }
}
