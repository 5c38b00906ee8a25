/*
 * When the task completes successfully, reads remote values from the owner's dataClient and
 * applies them in four steps: settings (providers and update intervals), the billing manager
 * (product ids and store), TrialLock globals, and the sender's review-access flag and flow. If the
 * task fails, nothing is read or changed. Settings changes are gathered first and saved once. The
 * trial-lock step reads hasSubscription from the same settings state.
 */
package app.alerts

import android.util.Log
import app.billing2.BillingManager
import app.core.lists.TrialLock
import app.preferences.sources.PreferenceDefaults
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.watchface.common.weatherprovider.helpers.WeatherProviderChecker
import java.util.Locale

internal class RemoteConfigListener(val owner: WeatherSyncLauncher) : OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            val i = owner
            val dataClient = i.dataClient
            // Remote provider names get a suffix, so a remote value "foreca" becomes
            // "foreca_radar_api", which is the form the comparisons below match.
            val radarProvider = dataClient.getString("wear_radar_provider") + "_radar_api"
            val weatherProvider = dataClient.getString("wear_weather_provider") + "_weather_api"
            val weatherInterval: Long =
                dataClient.getLong("wear_weather_data_update_interval_in_minutes")
            val radarInterval: Long =
                dataClient.getLong("wear_radar_data_update_interval_in_minutes")
            val subscriptionMonthly =
                dataClient.getString("wear_monthly_subscription")
            val subscriptionYearly =
                dataClient.getString("wear_yearly_subscription")
            val subscriptionProvider =
                dataClient.getString("subscription_purchase_flow")
            val locked =
                dataClient.getBoolean("is_wear_trial_lock_enabled")
            val minutes =
                dataClient.getLong("wear_trial_lock_after_minutes")
            Log.i(
                WeatherSyncLauncher::class.java.name,
                "setRemoteData($radarProvider, $weatherProvider, $weatherInterval, $radarInterval, " +
                    "$subscriptionMonthly, $subscriptionYearly, $subscriptionProvider, $locked, $minutes)"
            )

            // Providers and update intervals
            val settings = i.settings
            // Only the weather provider goes through validation; the radar provider is used as
            // received.
            val validatedWeatherProvider = WeatherProviderChecker.validateWeatherProvider(weatherProvider)
            Log.d(
                PreferencesRepository::class.java.name,
                "fromRemoteConfig($radarProvider, $weatherProvider, $weatherInterval, $radarInterval) " +
                    "validatedWeatherProvider->$validatedWeatherProvider"
            )
            // Tracks whether any of the four fields differ, so that settings.save runs at most
            // once, after every copy is made.
            var changed = false
            // A user override blocks a remote provider change, but the intervals below are applied
            // whatever the override.
            if (!settings.radarProviderOverriddenByUser && settings.state.radarProvider != radarProvider) {
                // State is replaced with copies, not mutated, so each later copy must start from
                // the latest settings.state to keep the earlier changes.
                settings.state = settings.state.copy(radarProvider = radarProvider)
                if (radarProvider == "foreca_radar_api") {
                    val foreca = PreferenceDefaults.forecaRadarLayer
                    // If the current radarType is not a key of the new provider's layer map, it
                    // falls back to that map's first key. Any other provider name keeps radarType
                    // unchanged.
                    if (!foreca.keys.contains(settings.state.radarType)) {
                        settings.state = settings.state.copy(radarType = foreca.keys.first())
                    }
                } else if (radarProvider == "aeris_radar_api") {
                    val aeris = PreferenceDefaults.aerisRadarLayer
                    if (!aeris.keys.contains(settings.state.radarType)) {
                        settings.state = settings.state.copy(radarType = aeris.keys.first())
                    }
                }
                // providerChanged is set only by provider switches, never by interval changes.
                settings.providerChanged = true
                changed = true
            }
            if (!settings.weatherProviderOverriddenByUser &&
                settings.state.weatherProvider != validatedWeatherProvider
            ) {
                settings.state = settings.state.copy(weatherProvider = validatedWeatherProvider)
                settings.providerChanged = true
                changed = true
            }
            if (settings.state.weatherDataUpdateIntervalInMinutes != weatherInterval) {
                settings.state = settings.state.copy(weatherDataUpdateIntervalInMinutes = weatherInterval)
                changed = true
            }
            if (settings.state.radarDataUpdateIntervalInMinutes != radarInterval) {
                settings.state = settings.state.copy(radarDataUpdateIntervalInMinutes = radarInterval)
                changed = true
            }
            if (changed) {
                settings.save(settings.state)
            }

            // Subscription products and purchase flow
            var purchaseFlow = subscriptionProvider.lowercase(Locale.ROOT)
            if (purchaseFlow != "google" && purchaseFlow != "revenuecat") {
                purchaseFlow = "google"
            }
            val billingManager = i.provider.billing
            Log.i(
                BillingManager::class.java.name,
                "fromRemoteConfig() $purchaseFlow $subscriptionMonthly $subscriptionYearly"
            )
            // All three comparisons run before any assignment, so each compares against the
            // billing manager's previous value.
            val monthlyChanged = subscriptionMonthly != billingManager.defaultMonthlyId
            val yearlyChanged = subscriptionYearly != billingManager.defaultYearlyId
            val flowChanged = billingManager.store != purchaseFlow
            if (monthlyChanged) {
                billingManager.defaultMonthlyId = subscriptionMonthly
            }
            if (yearlyChanged) {
                billingManager.defaultYearlyId = subscriptionYearly
            }
            if (flowChanged) {
                billingManager.store = purchaseFlow
            }
            // Product details are queried again only when a product id changed; a store-only
            // change updates store without a query.
            if (monthlyChanged || yearlyChanged) {
                billingManager.queryProductDetails2()
            }

            // Trial lock
            val hasSub = settings.state.hasSubscription
            Log.d(TrialLock::class.java.name, "setFromRemoteData($locked, $minutes)")
            TrialLock.enabled = locked
            TrialLock.lockAfterMinutes = minutes
            // The lock engages only when it is enabled remotely and the user has no subscription.
            // For example, locked=true with hasSubscription=true gives setLocked(false).
            TrialLock.setLocked(!hasSub && locked)

            // Review access
            val isUnlocked = dataClient.getBoolean("review_access_enabled")
            val sender = i.sender
            Log.i(MapLayersState::class.java.name, "isReviewAccessEnabled->$isUnlocked")
            // The field is set synchronously, while the emit runs in a coroutine, so flow
            // collectors see the value only after this callback returns.
            sender.reviewAccessEnabled = isUnlocked
            GlobalScope.launch {
                sender.reviewAccessFlow.emit(isUnlocked)
            }
        }
    }
}
