/*
 * Forwards the radar complication's config screen to the activity's RadarContent extension. It
 * passes the preferences snapshot, the offer flag, the premium label resource and five click
 * handlers, in the order it receives them.
 */
package app.watchface.ui

import androidx.compose.runtime.Composable
import app.prefs.ApplicationPreferences
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity

@Composable
fun RadarConfigContent(
    activity: RadarComplicationProviderConfigActivity,
    appPreferences: ApplicationPreferences,
    hasOffer: Boolean,
    premiumLabelRes: Int,
    onRadarLayerClick: () -> Unit,
    onRadarRangeClick: () -> Unit,
    onPreferencesClick: () -> Unit,
    onPremiumClick: () -> Unit,
    onApplicationClick: () -> Unit,
) {
    activity.RadarContent(
        appPreferences,
        hasOffer,
        premiumLabelRes,
        onRadarLayerClick,
        onRadarRangeClick,
        onPreferencesClick,
        onPremiumClick,
        onApplicationClick,
    )
}
