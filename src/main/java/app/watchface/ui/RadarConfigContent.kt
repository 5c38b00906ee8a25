package app.watchface.ui

import androidx.compose.runtime.Composable
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity

/**
 * Thin wrapper that forwards every argument unchanged to the activity's RadarContent; the
 * arguments are positional, so their order here must match that function's parameters.
 */
@Composable
fun RadarConfigContent(
    activity: RadarComplicationProviderConfigActivity,
    appPreferences: ApplicationPreferences,
    isChargingProgress: Boolean,
    radarLayerOptionIndex: Int,
    radarRangeOptionIndex: Int,
    onRadarLayerClick: ActionCallback,
    onRadarRangeClick: ActionCallback,
    onPreferencesClick: ActionCallback,
    onPremiumClick: ActionCallback,
    onApplicationClick: ActionCallback,
) {
    activity.RadarContent(
        appPreferences,
        isChargingProgress,
        radarLayerOptionIndex,
        radarRangeOptionIndex,
        onRadarLayerClick,
        onRadarRangeClick,
        onPreferencesClick,
        onPremiumClick,
        onApplicationClick,
    )
}
