package app.weather3

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Looper
import android.util.Log
import android.view.View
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
import app.weather.model.LocationData
import app.weather.model.WeatherData
import app.watchface2.CanvasRenderer
import com.google.android.gms.wearable.Asset
import com.google.android.gms.wearable.Wearable
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.R
import mobi.cylerix.instaweather.watchface.common.weatherprovider.cache.WeatherLocalCache
import mobi.cylerix.instaweather.watchface.common.weatherprovider.providers.interfaces.IWeatherProvider

// The watch face service's jobs: settings, location and weather reach its face through them.

/** The face's start: its settings, then the place and the weather that the last load kept. */
class ServiceStartJob(private val service: AbstractWatchFaceService, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val preferences = service.getSettings().load()
        withContext(Dispatchers.Main.immediate) { PreferencesUpdater(service, preferences).run() }
        WeatherLoader(service).run()
    }
}

/** Each change of the settings reaches the face. */
class ServiceWatchJob(private val service: AbstractWatchFaceService, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = with(RefreshRadar(service)) { scope.invoke() }
}

/** The update that the face needs (periodic work, a permission, a setting): weather, map layers and METAR where the watch is. */
class DataUpdateJob(private val service: AbstractWatchFaceService, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = service.runLocationUpdate()
}

/** A headless face (the editor's preview) shows the settings and the data kept on the watch, and loads nothing. */
class MockDataLoadJob(private val service: AbstractWatchFaceService, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = WeatherLoader(service).run()
}

/** The user's photo sent from the phone becomes the face's background. */
class UserPhotoLoadJob(private val service: AbstractWatchFaceService, private val asset: Asset, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val stream = Wearable.getDataClient(service).getFdForAsset(asset).await().inputStream
        val bitmap = stream.use { BitmapFactory.decodeStream(it) } ?: return
        withContext(Dispatchers.Main.immediate) { service.onWatchFaceBackgroundUpdate(bitmap, null, null) }
    }
}

/** The radar face shows the latest radar frame. */
internal suspend fun AbstractWatchFaceService.showLatestRadarFrame() = coroutineScope {
    RadarFrameUpdate(this@showLatestRadarFrame, RadarFrames.from(getSettings().load().radarProvider).frameCount - 1)(this)
}

/** The radar face's radar follows the settings: its animation starts or stops, and without one it shows the latest frame. */
internal suspend fun AbstractWatchFaceService.updateAnimatedRadar(preferences: ApplicationPreferences) {
    createAnimatedRadarScope(preferences)
    if (isRadarWatchface() && !canAnimateRadar) showLatestRadarFrame()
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

/** The weather that the last load kept for the settings' weather provider, wherever it was loaded. */
internal fun AbstractWatchFaceService.weatherModelLoader(context: Context): WeatherData? =
    WeatherLocalCache().load(context, -1.0, -1.0, WeatherLocalCache.CACHE_UNLIMITED_TIME, 0, watchFacePreferences.weatherProvider, 1)

/** After the kept data, the face takes its place (the map face centres its map on it). */
internal suspend fun AbstractWatchFaceService.postLoadUpdate() {
    currentLocation(watchFacePreferences)?.let { saveLocation(it) }
}

/** The update is done: the location hint that it showed goes. */
internal fun AbstractWatchFaceService.locationClearCoroutine(renderer: CanvasRenderer) {
    val view = renderer.watchFaceView ?: return
    if (view.locationHintShown) {
        view.locationHintShown = false
        view.tapLockInfoView?.visibility = View.GONE
        renderer.invalidateSurface()
    }
}

/** The weather of a place from the settings' weather provider; [forecastEnabled] passes the provider's cache by. */
internal suspend fun AbstractWatchFaceService.loadWeatherData(
    latitude: Double, longitude: Double, forecastEnabled: Boolean, settings: ApplicationPreferences,
): WeatherData? = withContext(Dispatchers.IO) { PreferencesLoader(this@loadWeatherData, latitude, longitude, forecastEnabled, settings).run() }

/** The address of a place: the kept one nearby, else the geocoder's. */
internal suspend fun AbstractWatchFaceService.loadAddress(latitude: Double, longitude: Double): LocationData? =
    CoordinatesLoader(this, latitude, longitude).run()

/** The face shows the loaded place and weather (ProviderLoader); no weather leaves an update pending. */
internal fun AbstractWatchFaceService.onWeatherLoaded(location: LocationData?, data: WeatherData?) {
    ProviderLoader(Ref.ObjectRef<LocationData?>().apply { element = location }, Ref.ObjectRef<WeatherData?>().apply { element = data }, this).run()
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
