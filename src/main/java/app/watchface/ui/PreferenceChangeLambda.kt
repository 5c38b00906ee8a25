/*
 * Reacts to a choice made in a premium-aware option list by saving the chosen value and closing
 * the screen through onBack. caseIndex picks among three targets: the radar provider with its
 * storm-cell switch, a key/layer string preference, and a complication's setting. When a
 * non-subscriber picks an option flagged with enabled, a MutableState flag is set to true instead
 * and nothing is saved. Cases 0 and 1 write through a SettingsWriter. Case 2 launches a coroutine
 * to save the complication preference and then passes the complication id and provider component
 * to another call.
 */
package app.watchface.ui

import android.content.ComponentName
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.activity.EdgeActivity
import app.complication.weather.SaveComplicationPreference
import app.flow2.SettingsWriter
import app.preferences.sources.PremiumListPreferenceData
import app.weather.prefs.PreferencesState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity
import mobi.cylerix.instaweather.base.watchface.activity.WeatherMapPreferencesActivity
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

class PreferenceChangeLambda : Function3<PremiumListPreferenceData, String, Boolean, Unit> {
    @JvmField val caseIndex: Int
    /**
     * A MutableState of PreferencesState in cases 0 and 1, and a Context in case 2.
     */
    @JvmField val state: Any?
    @JvmField val activity: EdgeActivity
    /**
     * The SettingsWriter in cases 0 and 1. In case 2 it is the MutableState flag that is set when
     * a non-subscriber picks a gated option.
     */
    @JvmField val extra: Any?
    @JvmField val onBack: Function0<Unit>
    /**
     * Plays two roles. In cases 0 and 1 it is the flag set to true for a gated choice. In case 2
     * it is read as whether the user has a subscription.
     */
    @JvmField val subscriptionState: MutableState<Boolean>

    /**
     * Used for case 0 and case 1. The caller's caseIndex must be one of these, since any other
     * value runs the complication branch, which casts state to Context.
     */
    constructor(
        state: MutableState<PreferencesState>,
        activity: WeatherMapPreferencesActivity,
        repository: SettingsWriter,
        onBack: Function0<Unit>,
        subscriptionState: MutableState<Boolean>,
        caseIndex: Int
    ) {
        this.caseIndex = caseIndex
        this.state = state
        this.activity = activity
        this.extra = repository
        this.onBack = onBack
        this.subscriptionState = subscriptionState
    }

    /**
     * Always produces a case 2 instance. The context goes to state and the dialog flag to extra,
     * matching the casts in invoke.
     */
    constructor(
        context: Context,
        activity: WeatherComplicationProviderConfigActivity,
        onBack: Function0<Unit>,
        hasSubscription: MutableState<Boolean>,
        canShowSubscriptionDialog: MutableState<Boolean>
    ) {
        this.caseIndex = 2
        this.state = context
        this.activity = activity
        this.onBack = onBack
        this.subscriptionState = hasSubscription
        this.extra = canShowSubscriptionDialog
    }

    override fun invoke(
        data: PremiumListPreferenceData,
        value: String,
        enabled: Boolean
    ): Unit {
        when (caseIndex) {
            0 -> {
                val mapPreferencesState = state as State<PreferencesState>
                val repository = extra as SettingsWriter

                // Saving goes ahead when the user is subscribed or the option isn't flagged. Only
                // the combination of no subscription and enabled = true diverts to the flag.
                if (!mapPreferencesState.value.hasSubscription && enabled) {
                    subscriptionState.value = true
                } else {
                    // Only the exact string "none" turns storm cells off. Any other provider
                    // string, including an empty one, turns them on and is also stored as the
                    // radar provider.
                    val enableStormCells = value != "none"

                    WeatherMapPreferencesActivity.prepareRepository(repository)
                    repository.setStormCellsEnabled(enableStormCells)
                    repository.setRadarProvider(value)

                    onBack()
                }
            }

            1 -> {
                val mapPreferencesState = state as State<PreferencesState>
                val repository = extra as SettingsWriter

                if (!mapPreferencesState.value.hasSubscription && enabled) {
                    subscriptionState.value = true
                } else {
                    // The preset key has the form "<key>__<layer>"
                    val key = value.substring(0, value.indexOf("__"))

                    // The split is at the first "__". For "a__b__c" the key is "a" and the layer
                    // "b__c". A value without "__" makes indexOf return -1, so the substring call
                    // above throws StringIndexOutOfBoundsException.
                    val layer = value.substring(value.indexOf("__") + 2)

                    WeatherMapPreferencesActivity.prepareRepository(repository)
                    repository.setStringPreference(key, layer)

                    onBack()
                }
            }

            else -> {
                val context = state as Context
                val activityInstance = activity as WeatherComplicationProviderConfigActivity
                val canShowSubscriptionDialog = extra as MutableState<Boolean>

                if (!subscriptionState.value && enabled) {
                    canShowSubscriptionDialog.value = true
                } else {
                    val complicationId = activityInstance.getComplicationId()

                    // The save runs in a GlobalScope coroutine, so it is not tied to the
                    // activity's lifetime. invoke does not wait for it, and the call below and
                    // onBack may run before the preference is written.
                    GlobalScope.launch(
                        Y7.L.b,
                        block = SaveComplicationPreference(
                            complicationId,
                            null,
                            context,
                            value
                        )
                    )
                    // The application context is used both as the call's context and for the
                    // ComponentName naming WeatherComplicationProviderService, together with the
                    // same complication id given to the save.
                    val appContext = activityInstance.applicationContext
                    D4.h_2.i(
                        appContext,
                        activityInstance.getComplicationId(),
                        ComponentName(appContext, WeatherComplicationProviderService::class.java)
                    )

                    onBack()
                }
            }
        }
    }
}
