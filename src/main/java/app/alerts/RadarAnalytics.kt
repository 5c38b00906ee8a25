/*
 * Writes request and watch face events to Firebase Analytics, each as a Bundle of string and
 * boolean parameters, and mirrors every call to the system log.
 */
package app.alerts

import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics

class RadarAnalytics(val analytics: FirebaseAnalytics) {

    fun logRadarRequest(
        width: Int,
        height: Int,
        endPoint: String,
        provider: String,
        isAnimated: Boolean,
        hasPremium: Boolean
    ) {
        Log.i(RadarAnalytics::class.java.name, "logRadarRequest($width, $height, $endPoint, $provider, $isAnimated, $hasPremium)")
        val bundle = Bundle()
        // Size is sent as one string, so width 454 and height 454 give 454x454.
        bundle.putString("size", "${width}x${height}")
        bundle.putString("endPoint", endPoint)
        bundle.putString("provider", provider)
        bundle.putBoolean("isAnimated", isAnimated)
        // The hasPremium argument is reported under the hasSubscription key.
        bundle.putBoolean("hasSubscription", hasPremium)
        analytics.logEvent("radar_request", bundle)
    }

    /**
     * Reports the same weather_request event as logWeatherRequest, but with fixed endPoint and
     * provider values and no hasSubscription entry.
     */
    fun logWeatherMapRequest(api: String) {
        Log.i(RadarAnalytics::class.java.name, "logWeatherRequest($api, wear_3_weather_map_endpoint, aeris_weather_api)")
        val bundle = Bundle()
        bundle.putString("api", api)
        bundle.putString("endPoint", "wear_3_weather_map_endpoint")
        bundle.putString("provider", "aeris_weather_api")
        analytics.logEvent("weather_request", bundle)
    }

    fun logWeatherRequest(
        api: String,
        endPoint: String,
        provider: String,
        hasPremium: Boolean
    ) {
        Log.i(RadarAnalytics::class.java.name, "logWeatherRequest($api, $endPoint, $provider, $hasPremium)")
        val bundle = Bundle()
        bundle.putString("api", api)
        bundle.putString("endPoint", endPoint)
        bundle.putString("provider", provider)
        bundle.putBoolean("hasSubscription", hasPremium)
        analytics.logEvent("weather_request", bundle)
    }

    /** A watch face was created on the watch. */
    fun createWatchFace(watchFaceId: String) {
        Log.i(RadarAnalytics::class.java.name, "createWatchFace($watchFaceId)")
        val bundle = Bundle()
        bundle.putString("watchFaceId", watchFaceId)
        analytics.logEvent("create_watch_face", bundle)
    }
}
