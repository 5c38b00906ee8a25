/*
 * Serves a radar-map image to small-image complication slots. Each request checks location
 * permission, loads provider settings, initializes a radar configuration and resolves a location.
 * It then fetches a square tile on the IO dispatcher and overlays a marker bitmap on it. Whenever
 * no tile comes back, it returns a resource icon instead, and tapping that icon opens
 * RadarComplicationProviderConfigActivity for the slot. onCreate injects the preferences
 * repository through a lazily built, lock-guarded Hilt component holder.
 */
package mobi.cylerix.instaweather.base.watchface.services.complications.provider.radar

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Icon
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.datasource.ComplicationRequest
import app.complication.ComplicationProviderService
import app.complication.ComplicationProviderService.Companion.toPlainText
import androidx.wear.watchface.complications.data.SmallImage
import androidx.wear.watchface.complications.data.SmallImageComplicationData
import androidx.wear.watchface.complications.data.SmallImageType
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import app.alerts.PreferencesRepository
import app.di.AppComponent
import app.graphics.BitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.radar.provider.ProviderInitializer
import app.radar.provider.ProviderSettingsLoader
import app.radar.provider.RadarTileFetcher
import app.preferences.sources.PreferenceDefaults
import app.dimension.DimensionUtils
import app.weather.loader.WeatherHelper
import app.wear.complication.WearComposeUtils
import mobi.cylerix.instaweather.base.watchface.activity.RadarComplicationProviderConfigActivity

class RadarComplicationProviderService : ComplicationProviderService(), GeneratedComponentManager<Any> {
    lateinit var preferencesRepository: PreferencesRepository
    var injected = false
    /**
     * Volatile so the unlocked null check in generatedComponent sees a holder that another thread
     * has already written.
     */
    @Volatile
    var componentHolder: ServiceComponentManager? = null
    val componentLock = Any()

    /**
     * Double-checked locking: the outer check skips the lock once the holder exists, and the inner
     * check under componentLock stops two threads that both saw null from each building a
     * ServiceComponentManager.
     */
    override fun generatedComponent(): Any {
        if (componentHolder == null) {
            synchronized (componentLock) {
                if (componentHolder == null) {
                    componentHolder = ServiceComponentManager(this)
                }
            }
        }
        return componentHolder!!.generatedComponent()
    }

    override fun onCreate() {
        // Runs at most once per instance; the repository must be set before onComplicationRequest.
        if (!injected) {
            injected = true
            // The cast throws if the generated component is not an AppComponent, and it runs
            // before super.onCreate.
            preferencesRepository = (generatedComponent() as AppComponent).appModule.preferencesRepositoryProvider.get() as PreferencesRepository
        }
        super.onCreate()
    }

    override suspend fun onComplicationRequest(request: ComplicationRequest): ComplicationData? {
        val context = applicationContext

        // Without location permission nothing is fetched, and the slot gets the base class's
        // configure complication for this instance and type.
        if (!WearComposeUtils.hasLocationPermission(context)) {
            return createConfigureComplication(request.complicationInstanceId, request.complicationType)
        }

        val settings = ProviderSettingsLoader(this).load()

        val radarConfig = withContext(Dispatchers.IO) {
            ProviderInitializer(this@RadarComplicationProviderService, request).initialize()
        }

        // Can yield null, which skips the fetch below and leads to the placeholder.
        val location = WeatherHelper.runInBackground(settings, applicationContext)

        // Only SMALL_IMAGE gets a real size, a 48 dp square: if dpToPx(48) returns 96, the rect is
        // 0,0,96,96. Other types pass an empty rect and end either at the placeholder or at null.
        val tileSize = when (request.complicationType) {
            ComplicationType.SMALL_IMAGE -> DimensionUtils.dpToPx(48).let {
                Rect(0, 0, it, it)
            }
            else -> Rect(0, 0, 0, 0)
        }

        // Determine layer ID, falling back to the provider's first layer when the stored one is not offered
        val requestedLayer = radarConfig.radarType
        // Example: with "aeris_radar_api" and a stored layer missing from aerisRadarLayer, the
        // result is that map's first key. Any other provider keeps the stored layer. Because
        // first() throws on an empty map, each defaults map needs at least one key.
        val layerId = when (settings.radarProvider) {
            "foreca_radar_api" ->
                if (requestedLayer in PreferenceDefaults.forecaRadarLayer.keys) requestedLayer
                else PreferenceDefaults.forecaRadarLayer.keys.first()
            "aeris_radar_api" ->
                if (requestedLayer in PreferenceDefaults.aerisRadarLayer.keys) requestedLayer
                else PreferenceDefaults.aerisRadarLayer.keys.first()
            else -> requestedLayer
        }

        val bitmap: Bitmap? = withContext(Dispatchers.IO) {
            // Without a location there is no radar.
            location?.let { RadarTileFetcher(this@RadarComplicationProviderService, settings, tileSize, it, radarConfig, layerId).fetch() }
        }

        if (bitmap == null) {
            // Fallback placeholder that opens the config activity
            val fallbackIcon = Icon.createWithResource(applicationContext, 2131232602)
            val configIntent = Intent(applicationContext, RadarComplicationProviderConfigActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", request.complicationInstanceId)
            }
            // The request code is the instance id, so each slot gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and FLAG_IMMUTABLE
            // supplies the mutability flag that Android 12 and later require.
            val tapAction = PendingIntent.getActivity(
                applicationContext,
                request.complicationInstanceId,
                configIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            return createPlaceholder(request.complicationType, fallbackIcon, tapAction)
        }

        return when (request.complicationType) {
            ComplicationType.SMALL_IMAGE -> {
                // The marker is loaded at the tile's width and height, so drawing both at 0,0
                // lines them up pixel for pixel.
                val markerBitmap = BitmapLoader.loadBitmap(
                    applicationContext,
                    2131232034,
                    bitmap.width,
                    bitmap.height
                )

                // The radar is drawn first and the marker second, so the marker sits on top.
                val composite = Bitmap.createBitmap(
                    bitmap.width,
                    bitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(composite)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                canvas.drawBitmap(markerBitmap, 0f, 0f, null)

                // Clean up individual bitmaps
                bitmap.recycle()
                markerBitmap.recycle()

                // Recycling comes only after both draws into composite, which alone backs the
                // icon.
                val icon = Icon.createWithBitmap(composite)

                val configIntent = Intent(applicationContext, RadarComplicationProviderConfigActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("android.support.wearable.complications.EXTRA_CONFIG_COMPLICATION_ID", request.complicationInstanceId)
                }
                val tapAction = PendingIntent.getActivity(
                    applicationContext,
                    request.complicationInstanceId,
                    configIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                SmallImageComplicationData.Builder(SmallImage.Builder(icon, SmallImageType.PHOTO).build(), "".toPlainText())
                    .setTapAction(tapAction).build()
            }
            else -> null
        }
    }

    /**
     * The editor preview is a fixed resource icon with no tap action or fetch, and types other
     * than SMALL_IMAGE get no preview.
     */
    override fun getPreviewData(type: ComplicationType): ComplicationData? {
        return when (type) {
            ComplicationType.SMALL_IMAGE -> {
                val placeholderIcon = Icon.createWithResource(
                    applicationContext,
                    2131232035
                )
                SmallImageComplicationData.Builder(SmallImage.Builder(placeholderIcon, SmallImageType.PHOTO).build(), "".toPlainText()).build()
            }
            else -> null
        }
    }
}
