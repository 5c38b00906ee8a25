/*
 * Holds one complication instance's saved map zoom and radar type.
 */
package app.radar.provider

data class RadarComplicationProviderPreferences(val mapZoom: Int, val radarType: String)
