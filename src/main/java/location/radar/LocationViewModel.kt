/*
 * Keeps the device location and lazily builds radar tile providers for it. fetchLocation stores
 * latitude and longitude and publishes a Location on locationFlow. createRadarLayer picks a
 * provider by radarStyle. For the Foreca style it first obtains an auth token, stored or newly
 * requested, then a location id from the loaded layers, and caches both in fields for later calls.
 */
package location.radar

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alerts.RadarAnalytics
import app.prefs.ApplicationPreferences
import app.support.FormBuilder
import app.weather.loader.WeatherHelper
import com.google.android.gms.internal.play_billing.C_2
import com.google.android.gms.maps.model.LatLng
import foreca.BillingResultBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import loader.RadarImageLoader
import network.HttpRequestBuilder
import okhttp3.FormBody
import radar.tile.AerisRadarTileProvider
import radar.tile.ForecaRadarTileProvider
import radar.tile.RadarTileProvider
import o3.UiHelpers

internal class LocationViewModel(private val applicationContext: Context, private val analytics: RadarAnalytics) : ViewModel() {
    /**
     * With no replay or buffer, an emission reaches only collectors that are subscribed at that
     * moment.
     */
    private val locationChannel = MutableSharedFlow<Location>()

    val locationFlow: MutableSharedFlow<Location>
        get() = locationChannel

    /**
     * Latitude and longitude are set together in fetchLocation, so getLatLng returns null until
     * the first fetch.
     */
    private var latitude: Double? = null

    private var longitude: Double? = null

    /**
     * Once set, the token and location id stay cached for the view model's lifetime; nothing here
     * clears them.
     */
    private var authToken: String? = null

    private var locationId: String? = null

    fun getLatLng(): LatLng? {
        val lat = latitude
        val lng = longitude
        return if (lat != null && lng != null) {
            LatLng(lat, lng)
        } else {
            null
        }
    }

    fun createRadarLayer(
        radarStyle: String,
        radarColorScheme: String,
        timeOffset: Long,
        hasAnimationFrames: Boolean
    ): RadarTileProvider? {
        val radarDimensions = C_2.r(radarStyle)
        // The Aeris style needs no token or location id and passes "current" where the Foreca
        // provider gets the resolved location id.
        if (radarStyle == "aeris_radar_api") {
            val width = radarDimensions.width
            val height = radarDimensions.height
            return AerisRadarTileProvider(applicationContext, width, height, radarColorScheme, "current", timeOffset, analytics, hasAnimationFrames, "aeris_radar_api")
        }
        // Any style other than the two handled ones yields no provider.
        if (radarStyle != "foreca_radar_api") {
            return null
        }
        // The resolved value must be numeric text; anything else throws NumberFormatException.
        val woeid =
            UiHelpers.resolveRadarLayerValue(applicationContext, radarStyle, radarColorScheme)
                .toString()
                .toInt()
        // If the token request fails, authToken stays null and the next call tries again.
        if (authToken == null) {
            authToken =
                if (radarStyle == "foreca_radar_api") {
                    val tokenStore = BillingResultBuilder()
                    var token = BillingResultBuilder.readToken(applicationContext)
                    // No stored token: request a new one from the token endpoint.
                    if (token == null) {
                        val form = FormBuilder(17)
                        form.add("user", "YOUR_FORECA_USER")
                        form.add("password", "YOUR_FORECA_PASSWORD")
                        val request = HttpRequestBuilder(9)
                        request.url("https://pfa.foreca.com/authorize/token")
                        request.method("POST", FormBody(form.names as ArrayList<String>, form.values as ArrayList<String>))
                        val response = RadarImageLoader.executeForJson(request.build())
                        if (response != null) {
                            tokenStore.update(applicationContext, response)
                            token = tokenStore.token
                        }
                    }
                    token
                } else {
                    null
                }
        }
        // The lookup runs only once a token exists. Every frame with non-empty values and placeId
        // equal to woeid overwrites locationId, so the last matching frame wins. For example,
        // frames for places 5, 7 and 5 with woeid 5 keep the third frame's value.
        if (authToken != null && locationId == null) {
            RadarImageLoader.loadLayers(applicationContext, authToken!!).layers?.let { layers ->
                if (layers.isNotEmpty()) {
                    layers.forEach { frame ->
                        val values = frame.values
                        if (values != null && values.size > 0 && frame.placeId == woeid) {
                            locationId = values[frame.index]
                        }
                    }
                }
            }
        }

        // Copying the mutable fields into locals lets the null check smart-cast them for the
        // constructor call.
        val currentToken = authToken
        val currentLocationId = locationId
        return if (currentToken != null && currentLocationId != null) {
            ForecaRadarTileProvider(applicationContext, radarDimensions.width, radarDimensions.height, radarColorScheme, currentLocationId, timeOffset, analytics, hasAnimationFrames, currentToken)
        } else {
            null
        }
    }

    public suspend fun fetchLocation(prefs: ApplicationPreferences) {
        // The result must be an android.location.Location; any other type throws
        // ClassCastException before any field changes.
        val location = WeatherHelper.runInBackground(prefs, applicationContext) as android.location.Location
        latitude = location.latitude
        longitude = location.longitude
        val locationEvent = Location(
            LatLng(location.latitude, location.longitude)
        )
        // Emission runs in its own coroutine, so fetchLocation returns without waiting for
        // collectors. The fields are already updated, so getLatLng reflects the new position
        // before the event arrives.
        viewModelScope.launch(Dispatchers.Default) {
            locationChannel.emit(locationEvent)
        }
    }
}
