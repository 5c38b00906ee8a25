/*
 * Implements several unrelated interfaces in one class, with the integer tag choosing the
 * behaviour of the methods that depend on it: readFlag, createContainer and toString. Other
 * members take no notice of the tag. These include an HTTP success check for batch responses, a
 * fixed vector map tile source, a headless watch face factory and static helpers for
 * interpolation, list holders, calendar item styles and navigation entries. createFromStyle feeds
 * themed attributes into the second constructor, which pins the tag to 15. No mutable state is
 * shared; the only field is the tag, and it is fixed at construction.
 */
package app.measurement

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.wear.watchface.control.WatchFaceControlService
import androidx.wear.watchface.control.data.HeadlessWatchFaceInstanceParams
import app.batch.BatchLog
import app.batch.BatchManager
import app.batch.HttpResponse
import app.batch.ResponseHandler
import app.cache.Caches
import app.compose.scope.NavBackStackEntry
import app.compose.scope.NavDestination
import app.compose.scope.SavedState
import app.flags.FlagHolder
import app.fonts.FontFamilyFile
import app.lifecycle.LifecycleState
import app.lists.ListHolder
import app.map2.MapLayer
import app.mapsource.MapSource
import app.results.ResultListener
import app.shape.ShapeModel
import app.shape.TextAppearanceBuilder
import app.styles.StyleAttrs
import app.support.ResourceUtils
import app.tilerequest.TileRequest
import app.tiles.TileSource
import app.tiles.TileSourceFactory
import app.vectortiles.VectorTileSource
import app.watchface.WatchFaceEngine
import app.watchface.WatchFaceInstance
import app.watchface.WatchFaceService
import app.watchface.WatchFaceSession
import com.google.android.gms.internal.measurement.A3_2
import com.google.android.gms.internal.measurement.C3_2
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.X3_2
import com.google.android.gms.internal.measurement.Z3_2
import com.google.android.gms.internal.measurement.d4
import com.google.android.gms.internal.measurement.e4_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.g4_2
import com.google.android.gms.internal.measurement.i3_2
import com.google.android.gms.internal.measurement.k3_2
import org.json.JSONException
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.ArrayDeque
import java.util.TreeMap
import java.util.UUID
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

class TaggedDispatcher : SettingSource, FlagHolder, MapSource, ResultListener, MapLayer, ResponseHandler, TileSourceFactory {
    /**
     * Set once by a constructor and read by readFlag, createContainer and toString to pick a
     * branch.
     */
    @JvmField
    val tag: Int

    constructor(tag: Int) {
        this.tag = tag
    }

    /**
     * Always sets the tag to 15, so readFlag takes its default branch, createContainer returns a
     * TreeMap and toString falls back to the default. Each edge of bounds is passed to
     * Caches.invalidateCaches in the order left, top, right, bottom.
     */
    constructor(fill: ColorStateList?, stroke: ColorStateList?, cornerFill: ColorStateList?, strokeWidth: Int, shape: ShapeModel?, bounds: Rect) {
        tag = 15
        Caches.invalidateCaches(bounds.left)
        Caches.invalidateCaches(bounds.top)
        Caches.invalidateCaches(bounds.right)
        Caches.invalidateCaches(bounds.bottom)
    }

    override fun `readFlag`(): Any {
        // Tags 0 to 5 each map to one holder and Boolean; every other tag, including 15, uses the
        // last branch. In each branch the get() result is only cast, and the value read afterwards
        // is the one returned.
        return when (tag) {
            0 -> {
                e4_2.B.get() as g4_2
                g4_2.d.a() as Boolean
            }
            1 -> {
                L3_2.B.get() as N3_2
                N3_2.a.a() as Boolean
            }
            2 -> {
                X3_2.B.get() as Z3_2
                Z3_2.b.a() as Boolean
            }
            3 -> {
                X3_2.B.get() as Z3_2
                Z3_2.c.a() as Boolean
            }
            4 -> {
                d4.B.get() as f4_2
                f4_2.a.a() as Boolean
            }
            5 -> {
                i3_2.B.get() as k3_2
                k3_2.a.a() as Boolean
            }
            else -> {
                A3_2.B.get() as C3_2
                C3_2.b.a() as Boolean
            }
        }
    }

    override fun reset() {}
    override fun getLabel(): String? {
        return null
    }
    override fun record(key: String, value: Long) {}

    override fun isAvailable(): Boolean {
        return true
    }

    override fun isSuccessResponse(response: HttpResponse, responseCode: Int, body: String?): Boolean {
        // A 413 response counts as success here, whatever the body holds.
        if (responseCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
            return true
        }
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try {
                // Only a 200 whose JSON body has a status of "ok", in any case, passes. A body
                // that is missing the key gives the empty default and so fails. A body that cannot
                // be parsed lands in the catch and also yields false.
                if (JSONObject(body).optString("status", "").equals("ok", ignoreCase = true)) {
                    return true
                }
            } catch (e: JSONException) {
                val logLevel = BatchLog.level
            }
        }
        return false
    }

    override fun supportsOffline(): Boolean {
        return false
    }

    override fun createTileSource(config: BatchManager): TileSource {
        // Each config field is cast to the type VectorTileSource expects, so a field of another
        // type throws ClassCastException here.
        return VectorTileSource(config.settings as Context, config.source as String, config.sessions as TileRequest, config.removeAfterSend, config.sendOnStart)
    }

    override fun getSourceName(): String {
        return "TomTom-VectorMap-Hybrid"
    }

    override fun getTileUrl(x: Int, y: Int, zoom: Int): String? {
        // The path order is zoom, then x, then y. The coordinates are not range-checked against
        // the zoom level.
        return "https://api.tomtom.com/map/1/tile/hybrid/main/" + zoom + "/" + x + "/" + y + ".pbf?key=YOUR_TOMTOM_API_KEY"
    }

    override suspend fun fetchTileUrl(x: Int, y: Int, zoom: Int, force: Boolean): String? {
        // Ignores force and always returns the same string as getTileUrl.
        return getTileUrl(x, y, zoom)
    }

    /**
     * Together with supportsOffline, isOverlay and isRotatable, this marks the source as a
     * non-cached, base-only, fixed-orientation layer.
     */
    override fun isCacheable(): Boolean {
        return false
    }

    override fun getCopyright(): String? {
        return null
    }

    override fun isOverlay(): Boolean {
        return false
    }

    override fun isRotatable(): Boolean {
        return false
    }

    // From API 30 the service comes from the package's single WatchFaceControlService; before that it is instantiated directly.
    suspend fun createWatchFace(componentName: ComponentName, params: HeadlessWatchFaceInstanceParams, context: Context): WatchFaceSession {
        var service: WatchFaceService
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val pm = context.packageManager
            val intent = Intent("com.google.android.wearable.action.WATCH_FACE_CONTROL")
            intent.`setPackage`(context.packageName)
            val resolveInfos = pm.queryIntentServices(intent, 0)
            // Zero matches and several matches both fail, and the message reports the count found.
            if (resolveInfos.size != 1) {
                throw IllegalArgumentException("WatchFaceControlService cannot be uniquely resolved (${resolveInfos.size}) for ${context.packageName}")
            }
            // The control service class must have a public no-argument constructor. A null result
            // from a(componentName) is turned into an exception.
            val controlService = Class.forName(resolveInfos[0].serviceInfo.name).getConstructor()
                .newInstance() as WatchFaceControlService
            service = controlService.a(componentName) ?: throw IllegalArgumentException("Can't create ${componentName.className}")
        } else {
            val controlServiceClass = Class.forName(componentName.className)
            // Checked before instantiation so that a wrong class gives a clear message instead of
            // a ClassCastException.
            if (!WatchFaceService::class.java.isAssignableFrom(controlServiceClass)) {
                throw IllegalArgumentException("${componentName.className} is not a WatchFaceService")
            }
            service = controlServiceClass.getConstructor().newInstance() as WatchFaceService
        }

        // The context is attached before the engine is built, because the engine and
        // getBackgroundHandler work with the service from here on.
        service.attachContext(context)
        val engine = WatchFaceEngine(service, Handler(Looper.getMainLooper()), service.getBackgroundHandler(), componentName)
        val instance = engine.createHeadlessInstance(params)
        // Suspends until the engine completes its client deferred, so the session is only returned
        // once both the client and the headless instance exist.
        val client = engine.clientDeferred.await() as WatchFaceInstance
        return WatchFaceSession(client, instance)
    }

    companion object {
        // Piecewise-linear lookup in a sorted key/value table; the sign of the input is carried over,
        // and inputs past the last key follow the line through the origin and the last pair.
        @JvmStatic
        fun interpolateLinear(value: Float, keys: FloatArray, values: FloatArray): Float {
            val absValue = abs(value)
            val sign = sign(value)
            // keys must be sorted ascending, and values must be at least as long. With empty keys
            // the branch below reads keys[-1] and throws. For keys [1,2,4] and values [10,20,40],
            // the input -3 gives index -3 and insertionPoint 2.
            val index = keys.binarySearch(absValue)
            if (index >= 0) {
                return sign * values[index]
            }
            val insertionPoint = -(index + 1)
            // Past the end the method scales by value, not absValue, so the sign survives. For the
            // table above, 5 gives 40/4*5 = 50.
            if (insertionPoint - 1 >= keys.size - 1) {
                val lastKey = keys[keys.size - 1]
                return if (lastKey != 0f) values[keys.size - 1] / lastKey * value else 0f
            }
            val k0: Float
            val v0: Float
            val k1: Float
            val v1: Float
            // For 0.5 against the table above, this branch interpolates from (0,0) to (1,10) and
            // returns 5.
            if (insertionPoint - 1 == -1) { // underflow
                k0 = 0f
                v0 = 0f
                k1 = keys[insertionPoint]
                v1 = values[insertionPoint]
            } else { // middle
                k0 = keys[insertionPoint - 1]
                k1 = keys[insertionPoint]
                v0 = values[insertionPoint - 1]
                v1 = values[insertionPoint]
            }

            // The clamp keeps the factor in 0..1, and the k0 == k1 check avoids dividing by zero.
            // For -3: (3-2)/(4-2) = 0.5, giving 20 + 0.5*20 = 30, and with the sign the result is
            // -30.
            val interpolationFactor = max(0.0f, min(1.0f, if (k0 == k1) 0f else (absValue - k0) / (k1 - k0)))
            return sign * (v0 + interpolationFactor * (v1 - v0))
        }

        @JvmStatic
        fun createWithItems(items: List<Any>): ListHolder {
            // Only items varies between calls; the other three arguments are fixed constants.
            return ListHolder(items, 0L, 9187343241974906880L, 0)
        }

        @JvmStatic
        fun createFromStyle(context: Context, styleResId: Int): TaggedDispatcher {
            if (styleResId == 0) {
                throw IllegalArgumentException("Cannot create a CalendarItemStyle with a styleResId of 0")
            }
            // The indices below refer to positions in StyleAttrs.calendarItem. Missing dimensions
            // default to 0.
            val a = context.obtainStyledAttributes(styleResId, StyleAttrs.calendarItem)
            val paddingLeft = a.getDimensionPixelOffset(0, 0)
            val paddingTop = a.getDimensionPixelOffset(2, 0)
            val paddingRight = a.getDimensionPixelOffset(1, 0)
            val paddingBottom = a.getDimensionPixelOffset(3, 0)
            val bounds = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
            val fill: ColorStateList? = ResourceUtils.getColorStateListCompat(context, a, 4)
            val cornerFill: ColorStateList? = ResourceUtils.getColorStateListCompat(context, a, 9)
            val stroke: ColorStateList? = ResourceUtils.getColorStateListCompat(context, a, 7)
            val strokeWidth = a.getDimensionPixelSize(8, 0)
            val shape: ShapeModel = ShapeModel.builder(context, a.getResourceId(5, 0), a.getResourceId(6, 0), TextAppearanceBuilder(0)).build()
            // Recycling comes after the last read, including the getResourceId calls inside the
            // ShapeModel builder, because the TypedArray must not be read once recycled.
            a.`recycle`()
            return TaggedDispatcher(fill, cornerFill, stroke, strokeWidth, shape, bounds)
        }

        @JvmStatic
        fun createBackStackEntry(context: Context?, destination: NavDestination, arguments: Bundle?, hostLifecycleState: LifecycleState, viewModel: SavedState?): NavBackStackEntry {
            // A fresh random UUID is used as the id on each call, so two entries for the same
            // destination and arguments still differ.
            return NavBackStackEntry(context, destination, arguments, hostLifecycleState, viewModel, UUID.randomUUID().toString(), null)
        }
    }

    override fun createContainer(): Any {
        return when (tag) {
            // Tag 12 gets an ArrayDeque; every other tag gets a TreeMap without a comparator,
            // which requires keys that are mutually Comparable.
            12 -> ArrayDeque<Any>()
            else -> TreeMap<Any, Any>()
        }
    }

    fun isPinned(entry: Any): Boolean {
        // Entries that are not FontFamilyFile throw ClassCastException, and the same holds for
        // getSlot.
        return (entry as FontFamilyFile).pinned
    }

    fun getSlot(entry: Any): Int {
        return (entry as FontFamilyFile).slot
    }

    override fun toString(): String {
        return when (tag) {
            // Only tag 7 has a fixed name; every other tag uses the default Object string.
            7 -> "OnLoadTrigger"
            else -> super.toString()
        }
    }
}
