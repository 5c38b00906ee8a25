package app.weather.ui

import androidx.compose.runtime.MutableState
import androidx.wear.compose.foundation.lazy.ScalingLazyListScope
import app.billing2.BillingManager
import app.prefs.ApplicationPreferences

/**
 * Content of a ScalingLazyColumn with the menu items.
 */
class ScalingListContent(
    private val preferencesState: MutableState<ApplicationPreferences>,
    private val reviewEnabledState: MutableState<Boolean>,
    private val isCompact: Boolean,
    private val layoutMode: Int,
    private val subscriptionState: MutableState<Boolean>,
    private val onGetPremiumClick: () -> Unit,
    private val billingManager: BillingManager,
    private val onRadarClick: () -> Unit,
    private val onTropicalClick: () -> Unit,
    private val liveTropicalNewEntriesState: MutableState<Int>,
    private val onForecastClick: () -> Unit,
    private val onPremiumClick: () -> Unit,
    private val onLocationsClick: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onPrivacyPolicyClick: () -> Unit,
    private val onMobileAppClick: () -> Unit,
    private val onDeveloperLogClick: () -> Unit,
    private val onReviewAccessClick: () -> Unit,
) : (ScalingLazyListScope) -> Unit {

    /**
     * Adds the items to the list.
     *
     * @param scope The scaling lazy list scope.
     */
    override fun invoke(scope: ScalingLazyListScope) {
        // Add an item to the list that represents the subscription status.
        scope.item(
            content = ItemCardContent(
                isCompact = isCompact,
                layoutMode = layoutMode,
                subscriptionState = subscriptionState,
                preferencesState = preferencesState,
                onGetPremiumClick = onGetPremiumClick,
            )
        )
        // Shown only to users without a subscription.
        if (!preferencesState.value.hasSubscription) {
            // The offer is added from the hasSubscription value read when this block runs, so a
            // change in subscription shows only after the list content is invoked again.
            scope.item { PremiumOfferItem(billingManager) }
        }

        // Items appear on screen in the order they are added here, so moving a call reorders the
        // menu.
        scope.item { SettingsItems(onClick = onRadarClick) }

        // The badge item gets the state object rather than its value, so the count it shows can
        // change without this list being rebuilt.
        scope.item(
            content = TropicalBadgeItem(
                onTropicalClick = onTropicalClick,
                newEntriesCountState = liveTropicalNewEntriesState,
            )
        )

        // Add items for various settings.
        scope.item { SettingsItems(onClick = onForecastClick) }
        scope.item { SettingsItems(onClick = onPremiumClick) }
        scope.item { SettingsItems(onClick = onLocationsClick) }
        scope.item { SettingsItems(onClick = onSettingsClick) }
        scope.item { SettingsItems(onClick = onPrivacyPolicyClick) }
        scope.item { SettingsItems(onClick = onMobileAppClick) }
        // Developer log item; "production" never equals "developer", so it stays hidden in this build.
        if ("production".equals("developer", ignoreCase = false)) {
            scope.item { SettingsItems(onClick = onDeveloperLogClick) }
        }
        // Add an item for review access if the subscription is not active and the review is enabled.
        if (!preferencesState.value.hasSubscription && reviewEnabledState.value) {
            // Subscribers never see the review entry, whatever reviewEnabledState holds; both
            // values are read once per invocation.
            scope.item { SettingsItems(onClick = onReviewAccessClick) }
        }
        // Add a default item to the list.
        scope.item { ComposableDefaults() }
    }
}
