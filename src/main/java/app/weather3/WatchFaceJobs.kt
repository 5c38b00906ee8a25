package app.weather3

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import app.alerts.LocationProvider
import app.alerts.Metar
import app.alerts.MetarNotifications
import app.prefs.ApplicationPreferences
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

/** The periodic refresh (and a new location): the weather is fetched again. */
internal suspend fun AbstractWatchFaceService.updateData() {
    val preferences = getSettings().load()
    loadWeather(preferences, fromCache = false)
    if (isRadarWatchface()) showLatestRadarFrame()
    // The refresh ends with WeatherMapCoroutine's METAR stage, at the face's location, once a face is drawn.
    val location = currentLocation(preferences)
    if (watchFaceRenderer != null && location != null) {
        postMetarNotification(preferences, location.latitude, location.longitude)
    }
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
    val location = currentLocation(preferences) ?: run {
        Log.i(AbstractWatchFaceService::class.java.name, "loadWeather() no location")
        return
    }
    // The face takes the location first (the map face centres its map on it).
    withContext(Dispatchers.Main.immediate) { watchFaceRenderer?.watchFaceView?.setLocation(location) }
    val data: WeatherData? = withContext(Dispatchers.IO) {
        WeatherRepository.loadWeatherModel(
            applicationContext, preferences.weatherProvider, location.latitude, location.longitude, Locale.getDefault().language,
            !fromCache, 10000, "wear_3_watch_face_endpoint", 1, false, preferences.weatherDataUpdateIntervalInMinutes
        )
    }
    if (data != null && data.hasData()) {
        withContext(Dispatchers.Main.immediate) {
            isDataUpdatePending = false
            onWatchFaceWeatherProviderUpdate(data)
        }
    } else {
        isDataUpdatePending = true
        Log.w(AbstractWatchFaceService::class.java.name, "onWatchFaceWeatherProviderUpdateError() " + preferences.weatherProvider)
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
