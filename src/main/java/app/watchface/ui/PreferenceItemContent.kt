/*
 * Renders one row of a preferences screen, picked by index. Indexes 0 to 6 each have their own
 * row, and any other index gives the bottom-chart row. Every row reads preferences through
 * stateSource.value, so a change to that State recomposes it. Every row sends clicks to the same
 * onAction. Secondary texts come from the activity's option states or from PreferenceDefaults,
 * looked up by the stored key.
 */
package app.watchface.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.fires.ComposeSupport
import mobi.cylerix.instaweather.base.watchface.R
import mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity
import app.preferences.sources.PreferenceDefaults
import app.ui.RadarUiUtils
import app.prefs.ApplicationPreferences

// One preference list item; index selects which entry is shown.
private class PreferenceItemContent(
	private val activity: PreferencesActivity,
	private val stateSource: State<ApplicationPreferences>,
	private val onAction: () -> Unit,
	private val index: Int
) {

	@Composable
	operator fun invoke() = when(index) {
		0 -> Column(
			Modifier,
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			val label = activity.cycloneOptions.value.label
			// The two full-hour flags map to four strings. For example, vibrate true and alarm
			// false gives preference_vibrate, and both false falls to preference_nothing.
			val text = when {
				stateSource.value.canVibrateOnFullHour && !stateSource.value.canPlayAlarmOnFullHour -> activity.applicationContext.getString(R.string.preference_vibrate)
				!stateSource.value.canVibrateOnFullHour && stateSource.value.canPlayAlarmOnFullHour -> activity.applicationContext.getString(R.string.preference_play_alarm)
				stateSource.value.canVibrateOnFullHour && stateSource.value.canPlayAlarmOnFullHour -> activity.applicationContext.getString(R.string.preference_vibrate_and_play_alarm)
				else -> activity.applicationContext.getString(R.string.preference_nothing)
			}
			ComposeSupport.ActionButton(
				text = label,
				secondaryText = text,
				onClick = onAction
			)
			ComposeSupport.Caption(RadarUiUtils.getStringResource(R.string.preference_alert_configuration_description))
		}
		// The provider name is the first entry in defaultAirports whose key equals
		// weatherProvider. If none matches, text_none is shown. hasSubscription is passed as the
		// third argument.
		1 -> ComposeSupport.ClickableOption(
			RadarUiUtils.getStringResource(R.string.preference_weather_forecast_provider_name),
			activity.defaultAirports.value.firstOrNull { it.key == stateSource.value.weatherProvider }?.name
				?: RadarUiUtils.getStringResource(R.string.text_none),
			stateSource.value.hasSubscription,
			onAction
		)
		// This works the same way as the row above, but searches PreferenceDefaults.radarProviders
		// by radarProvider.
		2 -> ComposeSupport.ClickableOption(
			RadarUiUtils.getStringResource(R.string.preference_weather_radar_name),
			PreferenceDefaults.radarProviders.firstOrNull { it.key == stateSource.value.radarProvider }?.name
				?: RadarUiUtils.getStringResource(R.string.text_none),
			stateSource.value.hasSubscription,
			onAction
		)
		// The name is found by position: the index of windIndicatorType in keys.keys picks the
		// entry at the same index in keys.names. With keys ["a","b"] and names ["A","B"], "b"
		// gives "B". An unknown value gives indexOf -1, getOrNull returns null, and labelNotFound
		// is shown.
		3 -> {
			val label = activity.fireOptions.value.label
			val keys = activity.fireOptions.value
			val name = stateSource.value.windIndicatorType
			val labelNotFound = RadarUiUtils.getStringResource(2131952129)
			ComposeSupport.ActionButton(
				text = label,
				secondaryText = keys.names.getOrNull(keys.keys.indexOf(name)) ?: labelNotFound,
				onClick = onAction
			)
		}
		// The secondary text is whatever radarRangeLabel makes from the stored mapZoom.
		4 -> ComposeSupport.ActionButton(
			text = RadarUiUtils.getStringResource(2131952041),
			secondaryText = activity.radarRangeLabel(stateSource.value.mapZoom),
			onClick = onAction
		)
		// This row and the two chart rows below are disabled unless canUseSharedAmbient is true.
		// Their values are resolved by findValueInDirectory against each option list.
		5 -> ComposeSupport.ActionButton(
			icon = painterResource(R.drawable.ic_round_timeline_24),
			text = RadarUiUtils.getStringResource(R.string.preference_forecast_period_title),
			secondaryText = ComposeSupport.findValueInDirectory(activity.stormCellOptions.value, stateSource.value.sharedAmbientForecastPeriod),
			enabled = stateSource.value.canUseSharedAmbient,
			onClick = onAction
		)
		// The top-chart row looks up sharedAmbientTopForecastChartType in radarLayerOptions. The
		// else row looks up its bottom type in radarRangeOptions.
		6 -> ComposeSupport.ActionButton(
			icon = painterResource(R.drawable.ic_play_arrow_gray_24dp),
			text = RadarUiUtils.getStringResource(R.string.preference_chart_name_top),
			secondaryText = ComposeSupport.findValueInDirectory(activity.radarLayerOptions.value, stateSource.value.sharedAmbientTopForecastChartType),
			enabled = stateSource.value.canUseSharedAmbient,
			onClick = onAction
		)
		else -> ComposeSupport.ActionButton(
			icon = painterResource(R.drawable.ic_play_arrow_gray_24dp),
			text = RadarUiUtils.getStringResource(R.string.preference_chart_name_bottom),
			secondaryText = ComposeSupport.findValueInDirectory(activity.radarRangeOptions.value, stateSource.value.sharedAmbientBottomForecastChartType),
			enabled = stateSource.value.canUseSharedAmbient,
			onClick = onAction
		)
	}
}
