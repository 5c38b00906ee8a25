/*
 * Renders one of two radar complication setup screens, picked by index. Index 0 shows RadarContent
 * with the billing state, the complication type read from the launching intent, and setter and
 * click-handler objects. Any other index shows a provider list and launches ProviderHandler, which
 * shares the list's query state.
 */
package app.watchface.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import app.fires.ComposeSupport
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity
import app.preferences.sources.PreferenceDefaults
import app.prefs.ApplicationPreferences

// Navigation destinations of the radar complication configuration; index selects the screen.
private class ComplicationConfigContent(
	private val activity: RadarComplicationProviderConfigActivity,
	private val uiState: ApplicationPreferences,
	private val listState: NavHostController,
	private val index: Int
) {

	@Composable
	operator fun invoke() = when(index) {
		// The complication type is -1 when the activity has no intent or the extra is missing.
		0 -> activity.RadarContent(
			uiState,
			activity.billing.hasProducts(),
			activity.billing.products,
			activity.intent?.getIntExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_TYPE", -1) ?: -1,
			ChartOptionSetter(listState, 18),
			ChartOptionSetter(listState, 19),
			ClickHandler(activity, 0),
			ClickHandler(activity, 1),
			ClickHandler(activity, 2)
		)
		else -> {
			val coroutineScope = rememberCoroutineScope()
			// Only "aeris_radar_api" and "foreca_radar_api" get their own layer directory. Every
			// other radarProvider value uses defaultRadarLayer.
			val preferenceDirectory = when (uiState.radarProvider) {
				"aeris_radar_api" -> PreferenceDefaults.aerisRadarLayer
				"foreca_radar_api" -> PreferenceDefaults.forecaRadarLayer
				else -> PreferenceDefaults.defaultRadarLayer
			}

			// The query starts empty and survives recomposition. ProviderHandler holds this same
			// MutableState, so anything it writes is what ProviderList filters by on the next
			// recomposition.
			val query = remember { mutableStateOf("") }
			ComposeSupport.ProviderList(
				preferenceDirectory,
				query.value,
				SelectHandler(activity, 0, listState)
			)
			// The Unit key means the effect starts once when this branch enters composition and is
			// not restarted on recomposition.
			LaunchedEffect(Unit, ProviderHandler(coroutineScope, activity, uiState, query))
		}
	}
}
