/*
 * Bundles many unrelated zero-argument actions into one function object whose behaviour is picked
 * by an integer kind, with a single argument supplying the receiver or input. Calling invoke casts
 * that argument to the type the kind expects. It then either builds and returns a value or
 * performs a side effect and returns Unit. The returned values include a system service, an image
 * loader, an HTTP client, a JSON style array, a serial descriptor and an icon. Nothing is kept
 * between calls except the icon stored in WatchFaceUtils.stringCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.alerts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp
import app.watchface.ui.ActivityLambda
import app.colorstyle.preview.ComponentHolder
import app.fires.ComposeSupport
import app.fires.FireCache
import app.fires.StormCellRepository
import app.format.ComplicationTypes
import app.format.HttpClientHolder
import app.location.LatLngWrapper
import app.map2.TileLoader
import app.maps.HybridMapLayer
import app.network.NetworkCallbackListener
import app.places.PlaceListScreens
import app.review.ReviewAccessHandler
import app.velrotro.FileDiscCache
import app.velrotro.VelroTroRepository
import app.settings.BitmapCache
import app.tasks.PendingTask
import app.weather.WeatherMapLayer
import coil.ImageLoader
import coil.request.CachePolicy
import com.google.android.gms.maps.model.LatLng
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.internal.hashCodeImpl
import mobi.cylerix.instaweather.base.watchface.activity.RequestBackgroundLocationPermissionActivity
import mobi.cylerix.instaweather.watchface.activity.ForecastActivity
import okhttp3.OkHttpClient
import org.json.JSONArray
import radar.tile.RadarTileProvider
import radar.tile.TileInterceptor
import watchface.WatchFaceUtils

/**
 * The kind and argument are fixed at construction, but the cast happens only in invoke, so a
 * mismatched argument surfaces there as a ClassCastException; any kind above 20, and any negative
 * kind, falls through to the network-callback branch.
 */
internal class DeferredProvider(
	val kind: Int,
	val argument: Any
) : () -> Any {

	@Suppress("UNCHECKED_CAST")
	override fun invoke(): Any {
		return when (kind) {
			0 -> {
				val player = argument as AlertPlayer
				player.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
			}
			1 -> {
				val launcherState = argument as MutableState<Boolean>
				// Flips the stored flag, so each invoke toggles it, for example false to true and
				// back on the next call.
				launcherState.value = !launcherState.value
				Unit
			}
			2 -> {
				val activity = argument as RequestBackgroundLocationPermissionActivity
				// Launches the permission request only on API 29 or later when the system says a
				// rationale should be shown; on older versions, or when no rationale is offered,
				// the user is sent to this app's details settings screen instead.
				if (!(Build.VERSION.SDK_INT < 29 || !activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION"))) {
					if (Build.VERSION.SDK_INT >= 29) {
						val activityResultLauncher = activity.permissionLauncher
						// If the launcher is unset no request is made, but the activity still
						// finishes below.
						if (activityResultLauncher != null) {
							activityResultLauncher.launch("android.permission.ACCESS_BACKGROUND_LOCATION", null)
						}
					}
				} else {
					val context = activity.applicationContext
					val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
					intent.data = Uri.parse("package:" + context.packageName)
					activity.startActivity(intent)
				}
				// Runs after both paths, so the activity closes whichever screen was opened.
				activity.finish()
				Unit
			}
			3 -> {
				(argument as Activity).finish()
				Unit
			}
			4 -> {
				val provider = argument as RadarTileProvider
				// Tile requests through this loader pass the interceptor built with the provider;
				// memory and disk caching are off and cache headers are ignored, so loads are not
				// served from local caches.
				val okHttpClient = OkHttpClient.Builder().apply {
					addInterceptor(TileInterceptor(0, provider))
				}.build()
				ImageLoader.Builder(provider.context)
					.okHttpClient(okHttpClient)
					.memoryCachePolicy(CachePolicy.DISABLED)
					.diskCachePolicy(CachePolicy.DISABLED)
					.networkCachePolicy(CachePolicy.ENABLED)
					.respectCacheHeaders(false)
					.build()
			}
			5 -> {
				val handler = argument as TileLoader
				handler.applicationContext.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
			}
			6 -> {
				LatLngWrapper(argument as LatLng)
			}
			7 -> {
				// Descriptor of a polymorphic serializer, bound to its base class
				val serializer = argument as PolymorphicSerializer<*>
				buildSerialDescriptor(
					"kotlinx.serialization.Polymorphic",
					PolymorphicKind.OPEN,
					builderAction = ActivityLambda(3, serializer)
				).withContext(serializer.baseClass)
			}
			8 -> {
				val mapLayer = argument as HybridMapLayer
				mapLayer.context.assets.open("maps/google_map_hybrid_overlay_style.json")
					.use { inputStream ->
						val available = inputStream.available()
						// The buffer is sized from available() and filled by one read, then
						// decoded as UTF-8 and parsed as a JSON array; use closes the stream even
						// if parsing throws.
						val arrayOfBytes = ByteArray(available)
						inputStream.read(arrayOfBytes)
						JSONArray(String(arrayOfBytes, Charsets.UTF_8))
					}
			}
			9 -> {
				// Same reading steps as kind 8, applied to the base hybrid style asset instead of
				// the overlay.
				val mapLayer = argument as HybridMapLayer
				mapLayer.context.assets.open("maps/google_map_hybrid_style.json")
					.use { inputStream ->
						val available = inputStream.available()
						val arrayOfBytes = ByteArray(available)
						inputStream.read(arrayOfBytes)
						JSONArray(String(arrayOfBytes, Charsets.UTF_8))
					}
			}
			10 -> {
				val descriptor = argument as SerialDescriptorImpl
				// Returns the descriptor's hash code, combined from its type-parameter descriptors
				// by hashCodeImpl.
				descriptor.hashCodeImpl(descriptor.typeParametersDescriptors)
			}
			11 -> {
				(argument as WeatherMapLayer).showOverlay()
				Unit
			}
			12 -> {
				val repository = argument as VelroTroRepository
				FileDiscCache(repository.appContext)
			}
			13 -> {
				val cache = argument as FireCache
				// Kinds 13 to 15 differ only in the argument wrapped for TileInterceptor mode 1.
				// Each starts from a new builder obtained from
				// HttpClientHolder.newConfiguredBuilder, adds that interceptor and builds a new
				// client.
				val builder = HttpClientHolder.newConfiguredBuilder()
				builder.addInterceptor(TileInterceptor(1, ActivityLambda(10, cache)))
				builder.build()
			}
			14 -> {
				val holder = argument as ComponentHolder
				val builder = HttpClientHolder.newConfiguredBuilder()
				builder.addInterceptor(TileInterceptor(1, ActivityLambda(11, holder)))
				builder.build()
			}
			15 -> {
				val repository = argument as StormCellRepository
				val builder = HttpClientHolder.newConfiguredBuilder()
				builder.addInterceptor(TileInterceptor(1, ActivityLambda(12, repository)))
				builder.build()
			}
			16 -> {
				val context: Context = argument as ForecastActivity
				val applicationContext = context.applicationContext
				// Opens the premium route with the application context rather than the activity
				// itself.
				ComposeSupport.openRoute(applicationContext, "premium")
				Unit
			}
			17 -> {
				val handler = argument as ReviewAccessHandler
				// Requires the handler's owner to be a ReviewAccessState; the flag is set in
				// memory first, then persisted, then confirmed with a short toast.
				val state = handler.owner as ReviewAccessState
				state.granted = true
				PreferencesRepository.setReviewAccess(state.preferences, true)
				Toast.makeText(state.context, "REVIEW ACCESS GRANTED!", Toast.LENGTH_SHORT).show()
				Unit
			}
			18 -> {
				(argument as PendingTask).run()
				Unit
			}
			19 -> {
				val isAtBottom = argument as State<Boolean>
				// Returns the double-down-arrow icon while the list is not at the bottom, and the
				// scroll-up icon once it is.
				if (!isAtBottom.value) {
					// The icon is built on first use and stored in WatchFaceUtils.stringCache, so
					// later calls return the stored vector.
					WatchFaceUtils.stringCache
						?: run {
							val icon = ImageVector.Builder(
								name = "Filled.KeyboardDoubleArrowDown",
								defaultWidth = 24.0f.dp,
								defaultHeight = 24.0f.dp,
								viewportWidth = 24.0f,
								viewportHeight = 24.0f,
								autoMirror = false
							)

							val defaultColor = Color.Black

							val upperArrow = ArrayList<PathNode>(32)
							// Traced, the path runs from (18, 6.41) to (16.59, 5), (12, 9.58),
							// (7.41, 5), (6, 6.41) and (12, 12.41), a chevron whose tip points
							// down at x 12.
							upperArrow.add(PathNode.MoveTo(18.0f, 6.41f))
							upperArrow.add(PathNode.RelativeLineTo(-1.41f, -1.41f))
							upperArrow.add(PathNode.RelativeLineTo(-4.59f, 4.58f))
							upperArrow.add(PathNode.RelativeLineTo(-4.59f, -4.58f))
							upperArrow.add(PathNode.RelativeLineTo(-1.41f, 1.41f))
							upperArrow.add(PathNode.RelativeLineTo(6.0f, 6.0f))
							upperArrow.add(PathNode.Close)
							icon.addPath(
								pathData = upperArrow,
								pathFillType = PathFillType.NonZero,
								fill = SolidColor(defaultColor),
								fillAlpha = 1.0f,
								strokeAlpha = 1.0f
							)

							val lowerArrow = ArrayList<PathNode>(32)
							// Same shape shifted down by 6.59 units, so its tip lands at (12, 19)
							// on the 24-unit viewport.
							lowerArrow.add(PathNode.MoveTo(18.0f, 13.0f))
							lowerArrow.add(PathNode.RelativeLineTo(-1.41f, -1.41f))
							lowerArrow.add(PathNode.RelativeLineTo(-4.59f, 4.58f))
							lowerArrow.add(PathNode.RelativeLineTo(-4.59f, -4.58f))
							lowerArrow.add(PathNode.RelativeLineTo(-1.41f, 1.41f))
							lowerArrow.add(PathNode.RelativeLineTo(6.0f, 6.0f))
							lowerArrow.add(PathNode.Close)
							icon.addPath(
								pathData = lowerArrow,
								pathFillType = PathFillType.NonZero,
								fill = SolidColor(defaultColor),
								fillAlpha = 1.0f,
								strokeAlpha = 1.0f
							)

							val build =
								icon.build()
							WatchFaceUtils.stringCache =
								build
							build
						}
				} else {
					PlaceListScreens.scrollUpIcon()
				}
			}
			20 -> {
				val bitmapCache = argument as BitmapCache
				val owner = bitmapCache.owner as Activity
				val context = owner.applicationContext
				// Same premium navigation as kind 16, reached through the cache's owner activity.
				ComposeSupport.openRoute(context, "premium")
				Unit
			}
			else -> {
				// The argument must be a listener registered on this shared manager; Android
				// throws IllegalArgumentException when an unregistered callback is passed.
				val manager = ComplicationTypes.connectivityManager
				manager.unregisterNetworkCallback(argument as NetworkCallbackListener)
				Unit
			}
		}
	}
}
