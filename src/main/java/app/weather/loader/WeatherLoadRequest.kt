/*
 * Takes the weather's location from the preferences first, then from the location manager's cached
 * locations.
 */
package app.weather.loader

import android.content.Context
import android.location.Location
import app.prefs.ApplicationPreferences
import app.wear.complication.WearComposeUtils

/**
 * The place whose weather is loaded: the custom location when one is set, else the newest last
 * known location of the given provider (any enabled provider when null); null without either.
 */
fun WeatherLoadRequest(preferences: ApplicationPreferences, providerName: String?, context: Context): Location? {
    // A custom location returns before any permission check.
    preferences.getCustomLocation()?.let { return it }
    if (!WearComposeUtils.hasLocationPermission(context)) return null
    val manager = WeatherHelper.getLocationManager(context)
    return try {
        (if (providerName != null) listOf(providerName) else manager.getProviders(true))
            .mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) {
        null
    }
}
