/*
 * Runs the shared service side of the weather watch faces: it hands weather, location and
 * background bitmaps to a CanvasRenderer, and it keeps the background work that feeds them.
 * onCreate registers the data listener and, for a non-headless face, the receivers and the start
 * and watch jobs. onWatchFaceCreated then stores the renderer, replays any cached weather and
 * loads real data, or mock data when headless. Most background work runs in scopeContext and the
 * radar animation runs in its own scope; onDestroy cancels both before it releases the renderer.
 * Many steps read isHeadless and watchFaceRenderer, so those must be set before the methods that
 * check them run.
 */
package app.weather3

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.TapEvent
import androidx.wear.watchface.TapType
import androidx.wear.watchface.WatchFace
import androidx.wear.watchface.WatchFaceService
import androidx.wear.watchface.WatchState
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.alerts.AlertPlayer
import app.alerts.LocationProvider
import app.alerts.MetarFetcher
import app.alerts.MetarRepository
import app.alerts.PreferencesRepository
import app.alerts.RadarAnalytics
import app.alerts.WeatherSyncLauncher
import app.di.AppComponent
import app.geo.SendMessage
import com.google.firebase.analytics.FirebaseAnalytics
import mobi.cylerix.instaweather.base.watchface.activity.RequestLocationPermissionActivity
import mobi.cylerix.instaweather.base.watchface.worker.WatchFaceUpdateWorker
import app.wear.complication.WearComposeUtils
import app.prefs.ApplicationPreferences
import app.weather.model.LocationData
import app.weather.model.WeatherData
import app.watchface2.CanvasRenderer

/**
 * The service is also its own Hilt component manager, so generatedComponent must work before any
 * dependency below is read.
 */
abstract class AbstractWatchFaceService : WatchFaceService(), DataClient.OnDataChangedListener,
    GeneratedComponentManager<Any> {

    /**
     * Written once under lock and read without it; volatile makes the manager created in
     * generatedComponent visible to other threads.
     */
    @Volatile
    var componentHolder: ServiceComponentManager? = null
    val lock = Any()

    // The service's dependencies, from the app's component.
    val appModule get() = (generatedComponent() as AppComponent).appModule
    /**
     * Each lazy is built on the first read of its value and kept for the life of the service; the
     * accessor methods further down cast these values to the types they return.
     */
    val analyticsLazy = lazy { RadarAnalytics(FirebaseAnalytics.getInstance(applicationContext)) }
    val settingsLazy = lazy { appModule.preferencesRepositoryProvider.get() }
    val locationManagerLazy = lazy { LocationProvider(applicationContext) }
    val weatherProviderLazy = lazy { appModule.alertPlayerProvider.get() }
    val dataUpdaterLazy = lazy { appModule.remoteConfigRepositoryProvider.get() }
    /**
     * Unlike the lazies above, these two getters ask the module's provider again on every read.
     */
    val metarFetcher get() = appModule.metarFetcherProvider.get() as MetarFetcher
    val metarRepository get() = appModule.searchRepositoryProvider.get() as MetarRepository
    /** The map's fires and storm cells, and the cyclones, for the life of the face. */
    val severeWeatherRepository by lazy { app.fires.WeatherRepository2(applicationContext) }
    val tropicalWeatherRepository by lazy { app.tropical.TropicalWeatherRepository(com.google.firebase.storage.FirebaseStorage.getInstance(), applicationContext) }

    var isAmbientMode: Boolean = false
    var isLowBit: Boolean = false
    /**
     * Set from the WatchState in onWatchFaceCreated; onCreate and onDestroy read whatever value it
     * holds when they run.
     */
    var isHeadless: Boolean = false

    /**
     * The animation setting last applied by createAnimatedRadarScope, which compares against it so
     * that repeating the same setting does nothing.
     */
    var canAnimateRadar: Boolean = false
    var animatedRadarScope: CoroutineScope? = null

    var isLocationRequested: Boolean = false
    /**
     * Set to true by onWatchFaceDataUpdateNeeded; nothing in this class clears it.
     */
    var isDataUpdateNeeded: Boolean = false
    var isDataUpdatePending: Boolean = false

    var isWeatherProviderReady: Boolean = false
    var watchFacePreferences = ApplicationPreferences()
    var watchFaceRenderer: CanvasRenderer? = null
    /** The last weather loaded. */
    var weatherData: WeatherData? = null
    /**
     * Parent job for the service's background jobs on the IO dispatcher; onDestroy cancels it,
     * which cancels every job launched in it.
     */
    val scopeContext = CoroutineScope(Job() + Dispatchers.IO)

    /** Taps on the face go to its view (after the tapped slot's own action). */
    val tapListener = object : WatchFace.TapListener {
        override fun onTapEvent(tapType: Int, tapEvent: TapEvent, complicationSlot: ComplicationSlot?) {
            // Only the UP tap is forwarded, and the tapped slot is passed on, which is null when
            // the tap hit no slot.
            if (tapType == TapType.UP) {
                watchFaceRenderer?.watchFaceView?.handleTap(tapEvent.xPos, tapEvent.yPos, complicationSlot)
            }
        }
    }

    /**
     * Both receivers are the same class, told apart by the number; dataChangedReceiver serves the
     * two local broadcast actions and airplaneModeReceiver serves the airplane-mode system
     * broadcast.
     */
    val dataChangedReceiver = WatchFaceEventReceiver(this, 0)
    val airplaneModeReceiver = WatchFaceEventReceiver(this, 1)
    /**
     * Set only after registration in onCreate, so onDestroy unregisters only receivers that were
     * registered.
     */
    private var receiversRegistered = false

    final override fun generatedComponent(): Any {
        // Double-checked creation: the outer test skips the lock once the manager exists, and the
        // inner test stops two threads that both saw null from each creating a manager.
        if (componentHolder == null) {
            synchronized(this.lock) {
                if (componentHolder == null) {
                    componentHolder = ServiceComponentManager(this)
                }
            }
        }
        return componentHolder!!.generatedComponent()
    }

    final override fun onDataChanged(dataEventBuffer: DataEventBuffer) {
        Log.i(AbstractWatchFaceService::class.java.name, "OnDataChangedListener() ${dataEventBuffer}")
        // Two passes over the buffer: the first only logs each item's path, and the second keeps
        // changed items on the user photo path.
        for (event in dataEventBuffer) {
            Log.i(
                AbstractWatchFaceService::class.java.name,
                "OnDataChangedListener() dataItem.uri.path->" + event.dataItem.uri.path
            )
        }
        val assets = ArrayList<DataEvent>()
        for (events in dataEventBuffer) {
            if (events.type == DataEvent.TYPE_CHANGED) {
                if (events.dataItem.uri.path == "/user-photo/") {
                    assets.add(events)
                }
            }
        }

        for (photoDataItem in assets) {
            // For each kept item the "userPhoto" asset is read from its data map; items without
            // one are skipped, and each asset is loaded by its own job in scopeContext.
            val dataMapItem = DataMapItem.fromDataItem(photoDataItem.dataItem)
            val asset = dataMapItem.dataMap.getAsset("userPhoto")
            if (asset != null) {
                scopeContext.launch(block = UserPhotoLoadJob(this, asset, null))
            }
        }
    }

    /** A face's injection; it runs before the base class's onCreate. */
    open fun initWatchFace() {}

    /**
     * Can be called repeatedly: with no scope it only logs, and after a cancel it clears the
     * field, so the next call does nothing.
     */
    fun cancelAnimatedRadarScope() {
        val tag = AbstractWatchFaceService::class.java.name
        val radarScopeStatus =
            "cancelAnimatedRadarScope() animatedRadarScope:" + animatedRadarScope + " isHeadless:" + this.isHeadless
        Log.i(tag, radarScopeStatus)

        val scope = animatedRadarScope
        if (scope != null) {
            scope.cancel()
            animatedRadarScope = null
        }
    }

    /**
     * Acts only for a non-headless radar face, and only when the setting differs from
     * canAnimateRadar. For example, with the flag false and the setting true, it sets the flag,
     * cancels any old scope and starts a new loop; a second call with true does nothing, and a
     * later call with false cancels the loop.
     */
    fun createAnimatedRadarScope(_watchFacePreferences: ApplicationPreferences) {
        if (!this.isHeadless) {
            if (isRadarWatchface()) {
                val preferencesCanAnimateRadar = _watchFacePreferences.canAnimateRadar
                if (canAnimateRadar != preferencesCanAnimateRadar) {
                    canAnimateRadar = preferencesCanAnimateRadar

                    if (preferencesCanAnimateRadar) {
                        val tag = AbstractWatchFaceService::class.java.name
                        val msg =
                            "createAnimatedRadarScope() canAnimateRadar:" + canAnimateRadar + " isHeadless:" + this.isHeadless
                        Log.i(tag, msg)

                        // The previous scope is cancelled first so an older loop does not keep
                        // running beside the new one.
                        cancelAnimatedRadarScope()

                        // The radar face's animation runs in this scope until it is cancelled.
                        animatedRadarScope = CoroutineScope(Job() + Dispatchers.IO).apply {
                            launch { RadarAnimationLoop(_watchFacePreferences.radarProvider, this@AbstractWatchFaceService).run() }
                        }
                    } else {
                        cancelAnimatedRadarScope()
                    }
                }
            }
        }
    }

    fun setLiveLocationUpdates(preferences: ApplicationPreferences) {
        // A custom location turns live updates off whatever the live setting says: a custom
        // location with live on calls stopLocationUpdates, while no custom location with live on
        // starts updates.
        val location = preferences.getCustomLocation()
        val liveLocationEnabled = preferences.isLiveLocationEnabled
        Log.i(
            AbstractWatchFaceService::class.java.name,
            "setLiveLocationUpdates(" + (if (location != null) false else liveLocationEnabled) + ")"
        )
        // Live updates are only used when no custom location is set
        val enabled = if (preferences.getCustomLocation() == null) liveLocationEnabled else false
        val locationProvider = locationManagerLazy.value as LocationProvider
        if (enabled) {
            // Each location fix goes to refreshLocation in its own job in scopeContext, so fixes
            // stop being processed once that scope is cancelled.
            locationProvider.startLocationUpdatesUsingLocationManager { scopeContext.launch { refreshLocation(it) } }
        } else {
            locationProvider.stopLocationUpdates()
        }
    }

    fun isScreenRound(): Boolean {
        return applicationContext.resources.configuration.isScreenRound
    }

    /**
     * Each non-null bitmap replaces the view's current one after the old one is recycled, and a
     * null argument keeps the current bitmap. prepareDrawMode2 runs whenever a renderer exists,
     * even when it has no view.
     */
    fun onWatchFaceBackgroundUpdate(interactive: Bitmap?, ambient: Bitmap?, ambientLowBit: Bitmap?) {
        val renderer = watchFaceRenderer
        if (renderer != null) {
            val tag = CanvasRenderer::class.java.name
            val builder = StringBuilder()
            builder.append("onWatchFaceBackgroundUpdate() interactive:")
            builder.append(interactive)
            builder.append(" ambient:")
            builder.append(ambient)
            builder.append(" ambientLowBit:")
            builder.append(ambientLowBit)
            Log.d(tag, builder.toString())

            val faceView = renderer.watchFaceView

            if (faceView != null) {
                if (interactive != null) {
                    faceView.interactiveBitmap?.recycle()
                    faceView.interactiveBitmap = interactive
                }
                if (ambient != null) {
                    faceView.baseBitmap?.recycle()
                    faceView.baseBitmap = ambient
                }
                if (ambientLowBit != null) {
                    faceView.highlight?.recycle()
                    faceView.highlight = ambientLowBit
                }
            }

            renderer.prepareDrawMode2()
        }
    }

    /**
     * The renderer is stored first because isRadarWatchface reads watchFaceRenderer; weather that
     * arrived before the renderer existed is handed on here.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun onWatchFaceCreated(watchState: WatchState, renderer: CanvasRenderer, preferences: ApplicationPreferences) {
        this.watchFaceRenderer = renderer
        this.isHeadless = watchState.isHeadless
        this.isLowBit = watchState.hasLowBitAmbient
        Log.i(AbstractWatchFaceService::class.java.name, "onWatchFaceCreated() isHeadless->" + isHeadless)
        weatherData?.let { onWatchFaceWeatherProviderUpdate(it) }
        // Uses the watchFacePreferences field, not the preferences argument, to find the location
        // shown.
        currentLocation(watchFacePreferences)?.let { renderer.watchFaceView?.setLocation(it) }
        if (!isHeadless) {
            Log.i(
                AbstractWatchFaceService::class.java.name,
                "onWatchFaceCreated() isHeadless->" + isHeadless + " Load real data!"
            )
            (analyticsLazy.value as RadarAnalytics).createWatchFace(renderer.getWatchFaceId())
            // The radar face shows its latest radar and, when the settings ask for it, animates the frames.
            if (isRadarWatchface()) {
                createAnimatedRadarScope(preferences)
                scopeContext.launch { showLatestRadarFrame() }
            }
            // Without the location permission, this method starts no update work and no location
            // updates; it opens the permission activity instead, and onLocationPermissionGranted
            // is what starts them.
            if (WearComposeUtils.hasLocationPermission(applicationContext)) {
                rescheduleWork(preferences.appUpdateIntervalHigh)
                setLiveLocationUpdates(preferences)
            } else {
                val intent = Intent(applicationContext, RequestLocationPermissionActivity::class.java)
                // The new-task flag is needed because the activity is started from a service, not
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            // This request runs in GlobalScope, so cancelling scopeContext in onDestroy does not
            // stop it; it sends an empty payload on the mobile settings path.
            GlobalScope.launch(Dispatchers.IO) {
                SendMessage(applicationContext, "/request-mobile-settings/", ByteArray(0), null).invokeSuspend()
            }
        } else {
            Log.i(
                AbstractWatchFaceService::class.java.name,
                "onWatchFaceCreated() isHeadless->" + isHeadless + " Load mock data!"
            )
            // A headless face only loads mock data, with no analytics, work, location updates or
            // radar.
            scopeContext.launch(Dispatchers.IO, block = MockDataLoadJob(this, null))
        }
    }

    /**
     * Marks that an update is needed, shows the location hint, asks the sync launcher to sync
     * settings and starts a DataUpdateJob in scopeContext.
     */
    fun onWatchFaceDataUpdateNeeded() {
        Log.i(AbstractWatchFaceService::class.java.name, "onWatchFaceDataUpdateNeeded() isHeadless:" + isHeadless)
        isDataUpdateNeeded = true

        watchFaceRenderer?.showLocationHint()

        val dataUpdater = dataUpdaterLazy.value as WeatherSyncLauncher
        dataUpdater.syncSettings()
        scopeContext.launch(block = DataUpdateJob(this, null))
    }

    /**
     * Location data is dropped when no renderer exists, unlike weather, which is cached for
     * onWatchFaceCreated.
     */
    fun onWatchFaceLocationDetailsProviderUpdate(provider: LocationData) {
        val canvasRenderer = watchFaceRenderer
        if (canvasRenderer != null) {
            Log.d(CanvasRenderer::class.java.name, "onWatchFaceLocationDetailsProviderUpdate() " + provider)
            canvasRenderer.isLocationDataDirty = true
            canvasRenderer.locationData = provider
            canvasRenderer.invalidateSurface()
        }
    }

    fun onWatchFaceWeatherProviderUpdate(provider: WeatherData) {
        // Kept for a renderer that is not created yet (onWatchFaceCreated hands it on).
        weatherData = provider
        val canvasRenderer = watchFaceRenderer
        if (canvasRenderer != null) {
            val tag = CanvasRenderer::class.java.name
            val sb = StringBuilder()
            sb.append("onWatchFaceWeatherProviderUpdate() ")
            sb.append(provider.weatherProviderName)
            Log.d(tag, sb.toString())
            canvasRenderer.isWeatherDataDirty = true
            canvasRenderer.weatherData = provider
            canvasRenderer.invalidateSurface()
        }
    }

    /**
     * Cancels the unique work and enqueues it again under the same name with the UPDATE policy:
     * true gives a 15-minute period and false gives 30 minutes. Fifteen minutes is the shortest
     * period WorkManager accepts for periodic work.
     */
    fun rescheduleWork(enable_high_refresh: Boolean) {
        val context = applicationContext
        Log.i(WatchFaceUpdateWorker::class.java.name, "cancelWork()")
        WorkManager.getInstance(context).cancelUniqueWork("watch_face_update_worker")

        Log.i(WatchFaceUpdateWorker::class.java.name, "enqueueWork() appUpdateIntervalHigh:" + enable_high_refresh)
        val workManager = WorkManager.getInstance(context)
        val interval = if (enable_high_refresh) 15L else 30L
        val request = PeriodicWorkRequestBuilder<WatchFaceUpdateWorker>(interval, TimeUnit.MINUTES)
            .setInputData(workDataOf())
            .build()
        workManager.enqueueUniquePeriodicWork(
            "watch_face_update_worker",
            ExistingPeriodicWorkPolicy.UPDATE,
            request
        )
    }

    override fun onCreate() {
        initWatchFace()
        super.onCreate()
        // Only data items on the user photo path are delivered to this listener
        Wearable.getDataClient(this).addListener(this, Uri.parse("wear://*/user-photo/"), DataClient.FILTER_LITERAL)
        // Receivers, the location work and the start and watch jobs are set up only for a
        // non-headless face; onDestroy unregisters the receivers when they were registered.
        if (!isHeadless) {
            // Both local actions go to the same receiver, and the single unregisterReceiver call
            // in onDestroy removes it for both.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                dataChangedReceiver,
                IntentFilter("mobi.cylerix.instaweather.base.watchface.events.WatchFaceDataUpdateNeededEvent.UPDATE")
            )
            LocalBroadcastManager.getInstance(this).registerReceiver(
                dataChangedReceiver,
                IntentFilter("mobi.cylerix.instaweather.base.watchface.events.WatchFaceLocationPermissionEvent.GRANTED_OR_DENIED")
            )
            // This receiver is registered on the application context, so onDestroy unregisters it
            // from that same context.
            applicationContext.registerReceiver(airplaneModeReceiver, IntentFilter("android.intent.action.AIRPLANE_MODE"))
            receiversRegistered = true
            // Both jobs run in scopeContext, so they end when onDestroy cancels it.
            scopeContext.launch(block = ServiceStartJob(this, null))
            scopeContext.launch(block = ServiceWatchJob(this, null))
        }
    }

    /**
     * Teardown order: the data listener and any registered receivers first, then, for a
     * non-headless face, the location updates and the periodic work, then both coroutine scopes,
     * and last the renderer. The renderer is cleared so later updates find none and only cache the
     * weather.
     */
    final override fun onDestroy() {
        Wearable.getDataClient(this).removeListener(this)
        if (receiversRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dataChangedReceiver)
            applicationContext.unregisterReceiver(airplaneModeReceiver)
            receiversRegistered = false
        }
        if (!isHeadless) {
            (locationManagerLazy.value as LocationProvider).stopLocationUpdates()

            val context = applicationContext
            Log.i(WatchFaceUpdateWorker::class.java.name, "cancelWork()")
            WorkManager.getInstance(context).cancelUniqueWork("watch_face_update_worker")
        }
        cancelAnimatedRadarScope()
        scopeContext.cancel()
        watchFaceRenderer?.onDestroy()

        watchFaceRenderer = null
        super.onDestroy()
    }

    /** The location permission was granted: the updates start and the weather loads. */
    fun onLocationPermissionGranted() {
        // Uses the stored watchFacePreferences, then requests a data update, which also syncs
        // settings and starts a DataUpdateJob.
        rescheduleWork(watchFacePreferences.appUpdateIntervalHigh)
        setLiveLocationUpdates(watchFacePreferences)
        onWatchFaceDataUpdateNeeded()
    }

    fun getSettings(): PreferencesRepository {
        // The cast assumes the module's provider returns a PreferencesRepository.
        return this.settingsLazy.value as PreferencesRepository
    }

    fun getWeatherLifecycle(): AlertPlayer {
        return this.weatherProviderLazy.value as AlertPlayer
    }

    /**
     * True only for the five radar face IDs; with no renderer yet, every face counts as non-radar,
     * so radar setup must wait until onWatchFaceCreated has stored the renderer.
     */
    fun isRadarWatchface(): Boolean {
        val watchFaceId = watchFaceRenderer?.getWatchFaceId()
        if (watchFaceId != null) {
            return when (watchFaceId) {
                "WeatherRadar2Watchface" -> true
                "WeatherRadarTerrainWatchface" -> true
                "WeatherRadarWatchface" -> true
                "WeatherRadarWhiteWatchface" -> true
                "WeatherRadarSatelliteWatchface" -> true
                else -> false
            }
        }
        return false
    }
}
