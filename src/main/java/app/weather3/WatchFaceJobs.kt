package app.weather3

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import app.alerts.GoogleMapsImageLoader
import app.alerts.LocationProvider
import app.alerts.Metar
import app.alerts.MetarNotifications
import app.format.HttpClientHolder
import app.prefs.ApplicationPreferences
import app.tropical.TropicalWeatherRepository
import app.weather.model.WeatherData
import com.google.android.gms.wearable.Asset
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.util.Locale
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider

// The watch face service's jobs: settings, location and weather reach its face through them.

/** The settings and the weather that the cache still holds, when the face starts. */
internal suspend fun AbstractWatchFaceService.loadStoredData() {
    val preferences = getSettings().load()
    withContext(Dispatchers.Main.immediate) { applyPreferences(preferences) }
    loadWeather(preferences, fromCache = true)
}

/** Each change of the settings reaches the face; a change of the weather provider reloads the weather. */
internal suspend fun AbstractWatchFaceService.watchPreferences() {
    getSettings().updates.collect { preferences ->
        val providerChanged = preferences.weatherProvider != watchFacePreferences.weatherProvider
        withContext(Dispatchers.Main.immediate) { applyPreferences(preferences) }
        if (providerChanged || getSettings().updatePending) {
            getSettings().updatePending = false
            loadWeather(preferences, fromCache = false)
        }
    }
}

/** The periodic refresh (and a new location): weather, map layers and METAR at the face's location (WeatherMapCoroutine). */
internal suspend fun AbstractWatchFaceService.updateData() {
    val preferences = getSettings().load()
    val location = locateFace(preferences)
    if (location != null) coroutineScope {
        val name = watchFaceRenderer?.getWatchFaceId().orEmpty()
        WeatherMapCoroutine(preferences, name, this@updateData, location.latitude, location.longitude, false)(this)
    }
    if (isRadarWatchface()) showLatestRadarFrame()
    isDataUpdateNeeded = false
}

/** The radar face shows the latest radar frame. */
internal suspend fun AbstractWatchFaceService.showLatestRadarFrame() = coroutineScope {
    RadarFrameUpdate(this@showLatestRadarFrame, RadarFrames.from(getSettings().load().radarProvider).frameCount - 1)(this)
}

internal fun AbstractWatchFaceService.applyPreferences(preferences: ApplicationPreferences) {
    watchFacePreferences = preferences
    watchFaceRenderer?.let {
        Log.d(AbstractWatchFaceService::class.java.name, "onWatchFacePreferencesUpdated() $preferences")
        it.watchFaceView?.applyPreferences(preferences)
        it.markAllDataDirty()
    }
    createAnimatedRadarScope(preferences)
}

/** The custom location, else the last fix of the location provider, else none. */
internal fun AbstractWatchFaceService.currentLocation(preferences: ApplicationPreferences): Location? {
    preferences.getCustomLocation()?.let { return it }
    val provider = locationManagerLazy.value
    if (!provider.latitude.isNaN()) {
        return Location("watch_face").apply {
            latitude = provider.latitude
            longitude = provider.longitude
        }
    }
    return lastKnownLocation(provider)
}

@SuppressLint("MissingPermission")
private fun lastKnownLocation(provider: LocationProvider): Location? =
    try {
        provider.getLocationManager().getLastKnownLocation(provider.bestProvider)
    } catch (e: SecurityException) {
        null
    }

/** Loads the weather of the face's location from the weather provider the settings name. */
private suspend fun AbstractWatchFaceService.loadWeather(preferences: ApplicationPreferences, fromCache: Boolean) {
    val location = locateFace(preferences) ?: return
    val data = withContext(Dispatchers.IO) { loadWeatherData(location.latitude, location.longitude, false, preferences, fromCache) }
    withContext(Dispatchers.Main.immediate) { onWeatherLoaded(data) }
}

/** The face's location, handed to the face first (the map face centres its map on it); none without one. */
private suspend fun AbstractWatchFaceService.locateFace(preferences: ApplicationPreferences): Location? {
    val location = currentLocation(preferences) ?: run {
        Log.i(AbstractWatchFaceService::class.java.name, "loadWeather() no location")
        return null
    }
    withContext(Dispatchers.Main.immediate) { watchFaceRenderer?.watchFaceView?.setLocation(location) }
    return location
}

/** The weather of a place from the settings' weather provider; the provider's cache answers only when [fromCache]. */
internal fun AbstractWatchFaceService.loadWeatherData(
    latitude: Double, longitude: Double, forecastEnabled: Boolean, settings: ApplicationPreferences, fromCache: Boolean = false
): WeatherData? = WeatherRepository.loadWeatherModel(
    applicationContext, settings.weatherProvider, latitude, longitude, Locale.getDefault().language,
    !fromCache, 10000, "wear_3_watch_face_endpoint", 1, forecastEnabled, settings.weatherDataUpdateIntervalInMinutes
)

/** The face shows loaded weather; none, or an empty one, leaves an update pending. */
internal fun AbstractWatchFaceService.onWeatherLoaded(data: WeatherData?) {
    if (data != null && data.hasData()) {
        isDataUpdatePending = false
        onWatchFaceWeatherProviderUpdate(data)
    } else {
        isDataUpdatePending = true
        Log.w(AbstractWatchFaceService::class.java.name, "onWatchFaceWeatherProviderUpdateError() " + watchFacePreferences.weatherProvider)
    }
}

/** The radar faces show a map: its layers, and its fire, storm cell and cyclone markers. */
internal fun AbstractWatchFaceService.isMapVisible(): Boolean = isRadarWatchface()

/** The static map images of the face's map layers. */
internal val AbstractWatchFaceService.mapRenderer: GoogleMapsImageLoader
    get() = GoogleMapsImageLoader(applicationContext, HttpClientHolder.client)

/** The map stage's result reaches the face: its map (interactive, ambient, low-bit ambient) and its markers. */
internal fun AbstractWatchFaceService.onMapLoaded(
    map: Bitmap?, background: Bitmap?, ambientBackground: Bitmap?, tropicalData: List<*>?,
    offsetX: Int, offsetY: Int, stormCells: List<*>?, fires: List<*>?,
) {
    val renderer = watchFaceRenderer ?: return
    renderer.watchFaceView?.mapBitmap = map
    onWatchFaceBackgroundUpdate(null, background, ambientBackground)
    renderer.tropicalCyclones = tropicalData
    renderer.stormCells = stormCells
    renderer.fireClusters = fires
    renderer.clusterStartIndex = offsetX
    renderer.clusterEndIndex = offsetY
    renderer.isTropicalCyclonesDataDirty = true
    renderer.isStormCellsDataDirty = true
    renderer.isFireClusterDataDirty = true
    renderer.updateDataProviders2()
    renderer.invalidateSurface()
}

/** The cyclones of the hurricane file in storage, kept as the repository's provider. */
internal suspend fun TropicalWeatherRepository.loadProvider(latitude: Double, longitude: Double): IWeatherProvider? {
    val file = findHurricaneFile() ?: return null
    val bytes = downloadBytes(file, fetchMetadata(file)) ?: return null
    return parseProvider(latitude, longitude, parseJson(String(bytes))).also {
        provider = it
        lastFetchTime = System.currentTimeMillis()
    }
}

/** The user's photo sent from the phone becomes the face's background. */
internal suspend fun AbstractWatchFaceService.loadUserPhoto(asset: Asset) {
    val stream = Wearable.getDataClient(this).getFdForAsset(asset).await().inputStream
    val bitmap = stream.use { BitmapFactory.decodeStream(it) } ?: return
    withContext(Dispatchers.Main.immediate) { onWatchFaceBackgroundUpdate(bitmap, null, null) }
}

/** The refresh's METAR stage: a new observation of the chosen or the nearest station posts one notification. */
@SuppressLint("MissingPermission")
internal suspend fun AbstractWatchFaceService.postMetarNotification(settings: ApplicationPreferences, latitude: Double, longitude: Double) {
    val nearestEnabled = settings.canUseMetar
    val stationEnabled = settings.canUseCustomMetar
    if (!nearestEnabled && !stationEnabled) return
    val stationId = settings.customMetarCode
    // A configured station takes precedence over the nearest station. An empty station id
    // falls back to nearest.
    val metar: Metar? = if (stationId.length > 0 && stationEnabled) {
        metarFetcher.findMetarByIcao(stationId)
    } else if (settings.canUseMetar) {
        metarFetcher.findNearestMetar(latitude, longitude)
    } else {
        null
    }
    if (metar == null) return

    // The history check keeps the same report from being posted twice. It is marked only after
    // the post succeeds.
    if (!metarRepository.hasNotification(metar)) {
        val context = applicationContext
        val title = metar.stationId
        val text = metar.rawText
        val builder = NotificationCompat.Builder(context, "METAR_CHANNEL_ID")
            .setSmallIcon(2131231677)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .extend(NotificationCompat.WearableExtender())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
        // The shared counter is pre-incremented so each report gets a new id instead of
        // replacing the previous notification.
        val notificationId = ++MetarNotifications.notificationId
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder("METAR_CHANNEL_ID", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.metar_channel_name))
                .build()
        )
        manager.notify(notificationId, builder.build())
        metarRepository.saveNotification(metar)
    }
}

/** Location updates from the best provider; each new fix calls [callback]. */
@SuppressLint("MissingPermission")
internal fun LocationProvider.startLocationUpdatesUsingLocationManager(callback: (Location) -> Unit) {
    Log.i(LocationProvider::class.java.name, "startLocationUpdatesUsingLocationManager()")
    listening = true
    locationCallback = callback
    val request = LocationRequestCompat.Builder(LOCATION_INTERVAL_MILLIS).build()
    LocationManagerCompat.requestLocationUpdates(getLocationManager(), bestProvider, request, locationListener, Looper.getMainLooper())
}

private const val LOCATION_INTERVAL_MILLIS = 15 * 60 * 1000L
