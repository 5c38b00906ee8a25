/*
 * Serves a Wear OS tile that shows a full-screen chart image, or a trial-lock image, and decides
 * when the tile may refresh. Tile and resource requests run as coroutines in the service's Main
 * scope and are handed back to the tile host as futures through future(). load builds the layout
 * and records three values in companion fields: when the tile was built, how long its data stays
 * fresh, and the resources version. canUpdateTile reads the first two when the tile is entered.
 * buildPreviewBitmap draws a forecast chart into a screen-sized bitmap.
 */
package mobi.cylerix.instaweather.base.tile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.wear.protolayout.ActionBuilders
import androidx.wear.protolayout.DimensionBuilders
import androidx.wear.protolayout.LayoutElementBuilders
import androidx.wear.protolayout.ModifiersBuilders
import androidx.wear.protolayout.ResourceBuilders
import androidx.wear.protolayout.TimelineBuilders
import androidx.wear.tiles.EventBuilders
import androidx.wear.tiles.RequestBuilders
import androidx.wear.tiles.TileBuilders
import androidx.wear.tiles.TileService
import app.alerts.PreferencesRepository
import app.alerts.RadarAnalytics
import app.chart.HourlyChartView
import app.core.lists.TrialLock
import app.di.AppComponent
import app.host.ChartHost
import app.prefs.ApplicationPreferences
import app.tile.loadTileResources
import app.wear.complication.WearComposeUtils
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.internal.managers.ServiceComponentManager
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.watchface.common.weatherprovider.WeatherRepository

/**
 * The forecast-chart tile: the chart image with a button to the tile's chart settings, or the
 * full-screen trial-lock image once the trial has run out.
 */
class ByssTileService : TileService() {

    /**
     * These three fields are filled in onCreate from the app's component, before super.onCreate().
     * Reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var repository: PreferencesRepository
    lateinit var remoteConfig: FirebaseRemoteConfig
    lateinit var analytics: RadarAnalytics
    /**
     * A Main-thread scope with a SupervisorJob: a failing request completes its own future with
     * the error and leaves the others running. onDestroy cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        val module = (ServiceComponentManager(this).generatedComponent() as AppComponent).appModule
        repository = module.preferencesRepositoryProvider.get() as PreferencesRepository
        remoteConfig = module.remoteConfigProvider.get() as FirebaseRemoteConfig
        analytics = module.analyticsProvider.get() as RadarAnalytics
        super.onCreate()
    }

    /**
     * Bridges a suspend block to the ListenableFuture the tile API expects. The block runs in the
     * scope, and its result or exception completes the future. A CancellationException is an
     * Exception too, so cancelling the scope mid-block fails the future. The returned tag only
     * labels the future in its toString.
     */
    private fun <T> future(tag: String, block: suspend () -> T): ListenableFuture<T> =
        CallbackToFutureAdapter.getFuture { completer ->
            scope.launch {
                try {
                    completer.set(block())
                } catch (e: Exception) {
                    completer.setException(e)
                }
            }
            tag
        }

    override fun onTileRequest(requestParams: RequestBuilders.TileRequest): ListenableFuture<TileBuilders.Tile> =
        future("onTileRequest") { load(this) }

    override fun onTileResourcesRequest(requestParams: RequestBuilders.ResourcesRequest): ListenableFuture<ResourceBuilders.Resources> =
        future("onTileResourcesRequest") { loadTileResources(this, requestParams) }

    override fun onTileAddEvent(requestParams: EventBuilders.TileAddEvent) {
        Log.i(RadarAnalytics::class.java.name, "createTile(weather_chart_tile)")
        // Counts each time the tile is added, with tile_name as the only parameter.
        val bundle = Bundle()
        bundle.putString("tile_name", "weather_chart_tile")
        analytics.analytics.logEvent("tile_create", bundle)
    }

    /** Entering the tile refreshes it when its data is due or the trial lock has come on. */
    override fun onTileEnterEvent(requestParams: EventBuilders.TileEnterEvent) {
        // Without location permission nothing is refreshed. With it, the tile refreshes when its
        // freshness interval has run out, or whenever the trial lock is on, so load can put the
        // locked image in place of the chart.
        if (WearComposeUtils.hasLocationPermission(applicationContext) && (canUpdateTile() || TrialLock.isActive())) {
            requestRefresh(applicationContext)
        }
    }

    override fun onDestroy() {
        // Cancels requests still running in the scope.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CHART_IMAGE = "chart_image_inline"
        private const val TRIAL_LOCK_IMAGE = "trial_lock_image_inline"

        /**
         * Companion state shared by every instance. Both values are 0 until the first load, so
         * canUpdateTile returns true until a tile has been built. They live only in memory, so a
         * new process starts from 0 again.
         */
        private var lastTileMillis = 0L
        private var updateIntervalMillis = 0L
        /**
         * Starts at "0" and is changed on every load.
         */
        private var resourcesVersion = "0"

        /** True once the weather shown is older than the weather update interval. */
        @JvmStatic
        fun canUpdateTile(): Boolean = System.currentTimeMillis() - lastTileMillis >= updateIntervalMillis

        @JvmStatic
        fun requestRefresh(context: Context) {
            // Asks the tile host for a new tile, which leads to another onTileRequest.
            getUpdater(context).requestUpdate(ByssTileService::class.java)
        }

        /**
         * A full-size image of resource id. With an action it becomes clickable, using the
         * resource id as its clickable id too.
         */
        private fun image(id: String, onClick: ActionBuilders.Action?): LayoutElementBuilders.Image {
            val builder = LayoutElementBuilders.Image.Builder()
                .setResourceId(id)
                .setWidth(DimensionBuilders.expand())
                .setHeight(DimensionBuilders.expand())
            if (onClick != null) {
                builder.setModifiers(
                    ModifiersBuilders.Modifiers.Builder()
                        .setClickable(ModifiersBuilders.Clickable.Builder().setId(id).setOnClick(onClick).build())
                        .build()
                )
            }
            return builder.build()
        }

        /**
         * Opens an activity of this app's own package, given by its full class name.
         */
        private fun launch(context: Context, activity: String): ActionBuilders.Action =
            ActionBuilders.LaunchAction.Builder()
                .setAndroidActivity(
                    ActionBuilders.AndroidActivity.Builder().setPackageName(context.packageName).setClassName(activity).build()
                )
                .build()

        /**
         * The tile: a new resources version each time, so the host fetches the chart drawn for it.
         * Locked, the trial image opens the subscription screen; otherwise the chart opens the
         * tile's chart settings.
         */
        @JvmStatic
        suspend fun load(service: ByssTileService): TileBuilders.Tile {
            // Preferences are loaded first because the freshness interval below comes from them;
            // the layout itself depends only on the trial lock.
            val preferences = service.repository.loadPreferences()
            // When locked, the image alone fills the tile; when unlocked, the chart image sits in
            // a full-size Box.
            val root = if (TrialLock.isActive()) {
                image(TRIAL_LOCK_IMAGE, launch(service, "mobi.cylerix.instaweather.base.watchface.activity.PreferencesActivity"))
            } else {
                LayoutElementBuilders.Box.Builder()
                    .setWidth(DimensionBuilders.expand())
                    .setHeight(DimensionBuilders.expand())
                    .addContent(image(CHART_IMAGE, launch(service, "mobi.cylerix.instaweather.base.watchface.activity.TileChartPreferencesActivity")))
                    .build()
            }
            // These writes happen after the layout is built; canUpdateTile reads them on the next
            // tile entry.
            lastTileMillis = System.currentTimeMillis()
            // Converts minutes to millis: 15 minutes gives 900,000 ms, used both by canUpdateTile
            // and as the tile's freshness interval.
            updateIntervalMillis = preferences.weatherDataUpdateIntervalInMinutes * 60_000L
            // The build time in millis, as text, differs between loads, so the host asks for the
            // resources again instead of reusing cached ones.
            resourcesVersion = lastTileMillis.toString()
            return TileBuilders.Tile.Builder()
                .setResourcesVersion(resourcesVersion)
                .setTileTimeline(TimelineBuilders.Timeline.fromLayoutElement(root))
                .setFreshnessIntervalMillis(updateIntervalMillis)
                .build()
        }

        /** Where the forecast is for: the custom location, else the last known one. */
        private fun location(context: Context, preferences: ApplicationPreferences): Location? {
            // A custom location, if set, wins and needs no permission.
            preferences.getCustomLocation()?.let { return it }
            if (!WearComposeUtils.hasLocationPermission(context)) return null
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return try {
                // Asks every enabled provider for its last fix and keeps the one with the newest
                // fix time. The result is null when no provider has a fix.
                manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            } catch (e: SecurityException) {
                null
            }
        }

        /**
         * Draws the forecast chart of the tile's period with the faces' chart view, from the current hour
         * on: the top chart type as a line and the bottom one as bars, on the watch's screen size. Null
         * without a location or forecast.
         */
        @JvmStatic
        suspend fun buildPreviewBitmap(service: ByssTileService, parameters: ApplicationPreferences): Bitmap? {
            // No location, no forecast, or no hourly data from now on each return null, so the
            // caller gets no bitmap rather than an empty chart.
            val location = location(service, parameters) ?: return null
            val weather = withContext(Dispatchers.IO) {
                // Runs on the IO dispatcher because the caller may be in the Main scope. The
                // provider, subscription state and update interval come from the preferences.
                WeatherRepository.loadWeatherModel(
                    service, parameters.weatherProvider, location.latitude, location.longitude,
                    Locale.getDefault().language, false, 10000, "wear_3_tile_endpoint", 1,
                    parameters.hasSubscription, parameters.weatherDataUpdateIntervalInMinutes
                )
            } ?: return null
            if (weather.hourlyWeather?.dataFromNow.isNullOrEmpty()) return null
            // The chart gets a host with this service as its context and an empty invalidate,
            // since it is drawn once onto a bitmap and never shown live.
            val chart = HourlyChartView(object : ChartHost {
                override val context: Context = service
                override fun requestInvalidate() {}
            })
            chart.setSettings(parameters)
            chart.setChartPeriod(parameters.tileChartForecastPeriod)
            chart.setChartType2(parameters.tileChartTopForecastChartType, parameters.tileChartBottomForecastChartType)
            chart.setDataProvider(weather)
            val metrics = service.resources.displayMetrics
            val width = metrics.widthPixels
            val height = metrics.heightPixels
            // The bitmap is as large as the screen at 4 bytes a pixel, so a 454×454 screen takes
            // about 824,000 bytes.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.BLACK)
            // The chart takes the screen's middle, inside the round screen's edge.
            chart.layout(0, 0, (width * 0.8f).toInt(), height / 2)
            // Example on a 454×454 screen: the chart is laid out 363×227 and shifted by 45.4 and
            // 113.5, so it spans x 45–408 and y 113–340.
            canvas.translate(width * 0.1f, height * 0.25f)
            chart.draw(canvas)
            return bitmap
        }
    }
}
