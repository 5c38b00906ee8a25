/*
 * Handles a pick in the data type list as a function object that the list calls with the chosen
 * list, key and premium flag. It reports back through shared state: showPremiumPrompt asks the
 * caller to show a purchase prompt, isDataTypeSelected reports that a choice was saved, and
 * onBackClick leaves the list.
 */
package watchface

import android.content.ComponentName
import android.content.Context
import androidx.compose.runtime.MutableState
import app.complication.weather.saveComplicationPreference
import app.preferences.sources.PremiumListPreferenceData
import app.wear.complication.WearComposeUtils
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity

/**
 * A pick in the data type list. A premium type without a subscription raises the purchase prompt;
 * any other is saved for this complication, the complication is asked to update, and the list
 * closes.
 */
class DataTypeClickHandler(
    val context: Context,
    val activity: WeatherComplicationProviderConfigActivity,
    val onBackClick: () -> Unit,
    val isDataTypeSelected: MutableState<Boolean>,
    val showPremiumPrompt: MutableState<Boolean>,
) : (PremiumListPreferenceData, String, Boolean) -> Unit {
    override fun invoke(list: PremiumListPreferenceData, key: String, premium: Boolean) {
        // The subscription is read from the activity's repository at tap time, so a purchase made
        // in the meantime unlocks premium keys without rebuilding the handler.
        if (premium && !activity.repository.state.hasSubscription) {
            showPremiumPrompt.value = true
            return
        }
        // Saving the choice, the update request and the state change all use this one complication
        // id.
        val complicationId = activity.complicationId()
        saveComplicationPreference(context, complicationId, key)
        // The provider service is named by a class name string, which must match the service's
        // full class name for the update to reach it.
        WearComposeUtils.requestComplicationUpdate(context, complicationId, ComponentName(context, "mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService"))
        isDataTypeSelected.value = true
        // isDataTypeSelected is set first, so it is already true when the caller's back action
        // runs.
        onBackClick()
    }
}
