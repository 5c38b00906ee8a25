/*
 * Asks WeatherHelper.loadRadar for a radar image sized to the complication bounds and centred on
 * the location, then returns its Bitmap or null unchanged. It combines app-wide settings (radar
 * provider, subscription, refresh interval) with the instance's zoom.
 */
package app.radar.provider

import android.graphics.Bitmap
import android.graphics.Rect
import android.location.Location
import app.prefs.ApplicationPreferences
import app.weather.loader.WeatherHelper
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.radar.RadarComplicationProviderService

internal class RadarTileFetcher(
        private val service: RadarComplicationProviderService,
        private val tileRequest: ApplicationPreferences,
        private val bounds: Rect,
        private val location: Location,
        private val preferences: RadarComplicationProviderPreferences,
        private val radarType: String
) {
    suspend fun fetch(): Bitmap? {
        // The radar type comes from the radarType parameter and not from preferences.radarType, so
        // a caller can request a type other than the saved one.
        return WeatherHelper.loadRadar(service.applicationContext,
                tileRequest.radarProvider,
                bounds.width(),
                bounds.height(),
                location.latitude,
                location.longitude,
                preferences.mapZoom,
                radarType,
                tileRequest.hasSubscription,
                "wear_3_complication_provider_endpoint",
                tileRequest.radarDataUpdateIntervalInMinutes)
    }
}
