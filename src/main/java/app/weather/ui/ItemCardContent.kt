package app.weather.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.wear.compose.foundation.lazy.ScalingLazyListItemScope
import app.fires.ComposeSupport
import app.prefs.ApplicationPreferences

/**
 * Item content that shows the subscription status card.
 * @param isCompact Whether the card is in compact mode.
 * @param layoutMode The layout mode of the card.
 * @param subscriptionState The subscription state.
 * @param preferencesState The current application preferences.
 * @param onGetPremiumClick The callback invoked when the get premium button is clicked.
 */
fun ItemCardContent(
    isCompact: Boolean,
    layoutMode: Int,
    subscriptionState: MutableState<Boolean>,
    preferencesState: MutableState<ApplicationPreferences>,
    onGetPremiumClick: () -> Unit,
): @Composable ScalingLazyListItemScope.() -> Unit = {
    ComposeSupport.SubscriptionStatus(
        isCompact = isCompact,
        layoutMode = layoutMode,
        subscriptionState = subscriptionState,
        preferencesState = preferencesState,
        onGetPremiumClick = onGetPremiumClick,
    )
}
