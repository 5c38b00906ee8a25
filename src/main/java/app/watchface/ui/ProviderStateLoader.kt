package app.watchface.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.complication.weather.LoadComplicationPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity

// Loads the complication data off the main thread and publishes it, with the subscription flag, into the given states.
private class ProviderStateLoader(
	private val appContext: Context,
	private val activity: WeatherComplicationProviderConfigActivity,
	private val titleState: MutableState<String>,
	private val enabledState: MutableState<Boolean>
) {

	/**
	 * The complication id is read on the caller's context; only the preference load is moved to
	 * the IO dispatcher.
	 */
	suspend fun load() {
		val complicationId = activity.complicationId()
		val result = withContext(Dispatchers.IO) {
			LoadComplicationPreferences(appContext, complicationId)
		}
		
		// This call stays on the caller's dispatcher, not IO.
		val preferences = activity.repository.getPreferences()

		// Both states are written only after both loads finish, so the title and flag change
		// together.
		titleState.value = result.dataType
		enabledState.value = preferences.hasSubscription
	}
}
