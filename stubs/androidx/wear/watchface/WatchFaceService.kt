// Stand-in for androidx.wear.watchface.WatchFaceService (watchface 1.2/1.3, not served). The service's
// engine builds the face through the create* hooks a face overrides (createUserStyleSchema,
// createComplicationSlotsManager, then the suspend createWatchFace, run on the main looper) and draws
// its frames with the face's Renderer into the Canvas of the engine's SurfaceHolder: at the renderer's
// interactive rate while visible and interactive, once a minute in ambient.
//
// Host hooks (the runner that starts a face; the engine is service.onCreateEngine() as EngineWrapper):
//   engine.onCreate(holder); engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height)
//       then let the main looper run until engine.watchFace is set (createWatchFace has finished).
//   engine.setAmbient(ambient)              ambient on/off: WatchState.isAmbient and the render parameters.
//   engine.renderFrame(zonedDateTime)       draws one frame at that time (later frames keep that time).
//   engine.setComplicationData(slotId, data) hands complication data to a slot, then redraws.
//   engine.sendTouchEvent(x, y, tapType)    a tap (TapType): the slot's tap action and the face's TapListener.
package androidx.wear.watchface

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.util.Base64
import android.util.Log
import android.view.SurfaceHolder
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.style.CurrentUserStyleRepository
import androidx.wear.watchface.style.UserStyle
import androidx.wear.watchface.style.UserStyleSchema
import androidx.wear.watchface.style.UserStyleSetting
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import org.json.JSONObject

public abstract class WatchFaceService : WallpaperService() {

    /** The face's style settings; none unless overridden. */
    protected open fun createUserStyleSchema(): UserStyleSchema = UserStyleSchema(emptyList())

    /** The face's complication slots; none unless overridden. */
    protected open fun createComplicationSlotsManager(
        currentUserStyleRepository: CurrentUserStyleRepository,
    ): ComplicationSlotsManager = ComplicationSlotsManager(emptyList(), currentUserStyleRepository)

    /** Builds the face; runs on the main looper once the engine has its surface holder. */
    protected abstract suspend fun createWatchFace(
        surfaceHolder: SurfaceHolder,
        watchState: WatchState,
        complicationSlotsManager: ComplicationSlotsManager,
        currentUserStyleRepository: CurrentUserStyleRepository,
    ): WatchFace

    override fun onCreateEngine(): Engine = EngineWrapper()

    /** Destroys this service's engines, as the system does when it unbinds the service. */
    override fun onDestroy() {
        for (engine in liveEngines.filter { it.service === this }) {
            engine.onDestroy()
        }
        super.onDestroy()
    }

    /** The engine that creates the face and draws its frames (a [headless] one for an editor's previews); see the host hooks at the top of this file. */
    public inner class EngineWrapper(headless: Boolean = false) : WallpaperService.Engine() {
        private val handler = Handler(Looper.getMainLooper())
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private val mutableWatchState = MutableWatchState(isHeadless = headless)
        private val frameRunnable = Runnable {
            framePending = false
            drawFrame(frameTime())
        }
        /** Whether a frame is posted to be drawn at once (a scheduled later one does not count). */
        private var framePending = false
        private var surfaceBounds: Rect? = null
        private var destroyed = false

        public val watchState: WatchState = mutableWatchState.asWatchState()

        public lateinit var currentUserStyleRepository: CurrentUserStyleRepository
            private set

        public lateinit var complicationSlotsManager: ComplicationSlotsManager
            private set

        /** The face, once createWatchFace has returned. */
        public var watchFace: WatchFace? = null
            private set

        /** What createWatchFace threw, if it failed. */
        public var creationError: Throwable? = null
            private set

        /** Completes with the face once createWatchFace has returned (or with its failure). */
        internal val created = CompletableDeferred<WatchFace>()

        /** The time frames are drawn at; the current time when null. */
        public var mockTime: ZonedDateTime? = null

        /** The service this engine draws for. */
        public val service: WatchFaceService get() = this@WatchFaceService

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            val schema = createUserStyleSchema()
            currentUserStyleRepository = CurrentUserStyleRepository(schema)
            loadUserStyle(this@WatchFaceService, this@WatchFaceService.javaClass.name, schema)?.let {
                currentUserStyleRepository.updateUserStyle(it)
            }
            complicationSlotsManager = createComplicationSlotsManager(currentUserStyleRepository)
            complicationSlotsManager.createRenderers(
                watchState,
                object : CanvasComplication.InvalidateCallback {
                    override fun onInvalidate() = invalidate()
                }
            )
            liveEngines.add(this)
            scope.launch {
                try {
                    val face = createWatchFace(surfaceHolder, watchState, complicationSlotsManager, currentUserStyleRepository)
                    val renderer = face.renderer
                    surfaceBounds?.let { renderer.screenBounds = Rect(it) }
                    complicationSlotsManager.screenBounds = Rect(renderer.screenBounds)
                    renderer.engineHost = this@EngineWrapper
                    renderer.renderParameters = renderParametersFor(mutableWatchState.isAmbient.value == true)
                    complicationSlotsManager.onRendererCreated(renderer)
                    renderer.initRenderer()
                    watchFace = face
                    // Each change of style redraws the face.
                    launch { currentUserStyleRepository.userStyle.drop(1).collect { invalidate() } }
                    invalidate()
                    created.complete(face)
                } catch (e: Throwable) {
                    creationError = e
                    created.completeExceptionally(e)
                    Log.e(TAG, "createWatchFace failed", e)
                }
            }
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            val bounds = Rect(0, 0, width, height)
            surfaceBounds = bounds
            watchFace?.renderer?.let { it.screenBounds = Rect(bounds) }
            if (this::complicationSlotsManager.isInitialized) {
                complicationSlotsManager.screenBounds = Rect(bounds)
            }
            invalidate()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            mutableWatchState.isVisible.value = visible
            if (visible) invalidate()
        }

        override fun onDestroy() {
            if (destroyed) return
            destroyed = true
            liveEngines.remove(this)
            handler.removeCallbacks(frameRunnable)
            scope.cancel()
            watchFace?.renderer?.let {
                it.engineHost = null
                it.destroyRenderer()
            }
            super.onDestroy()
        }

        /** Host hook: ambient on or off. */
        public fun setAmbient(ambient: Boolean) {
            mutableWatchState.isAmbient.value = ambient
            watchFace?.renderer?.renderParameters = renderParametersFor(ambient)
            invalidate()
        }

        /** Host hook: draws one frame at [zonedDateTime] into the surface now; later frames keep that time. */
        public fun renderFrame(zonedDateTime: ZonedDateTime) {
            mockTime = zonedDateTime
            handler.removeCallbacks(frameRunnable)
            framePending = false
            drawFrame(zonedDateTime)
        }

        /** Host hook: hands [data] to the complication slot [slotId] and redraws. */
        public fun setComplicationData(slotId: Int, data: ComplicationData) {
            complicationSlotsManager.onComplicationDataUpdate(slotId, data)
            invalidate()
        }

        /** Host hook: a tap of [tapType] (TapType) at (x, y). */
        public fun sendTouchEvent(x: Int, y: Int, tapType: Int) {
            val face = watchFace ?: return
            val slot = complicationSlotsManager.getComplicationSlotAt(x, y)
            // Any UP over a slot runs the slot's tap action, whether or not a DOWN came first. The
            // library's engine also records a DOWN over a slot for that slot's tap highlight,
            // which nothing here does.
            if (tapType == TapType.UP && slot != null) {
                complicationSlotsManager.onComplicationSlotSingleTapped(slot.id)
            }
            face.tapListener?.onTapEvent(tapType, TapEvent(x, y, frameTime().toInstant()), slot)
            invalidate()
        }

        /** Draws the face with [renderParameters] and, for this frame only, [slotIdToComplicationData]. */
        internal fun renderScreenshot(
            renderParameters: RenderParameters,
            instant: Instant,
            slotIdToComplicationData: Map<Int, ComplicationData>?,
        ): Bitmap {
            val renderer = checkNotNull(watchFace) { "The watch face is not created yet" }.renderer
            val saved = slotIdToComplicationData?.keys?.associateWith {
                complicationSlotsManager.complicationSlots[it]?.complicationData?.value
            }
            slotIdToComplicationData?.forEach { (id, data) -> complicationSlotsManager.onComplicationDataUpdate(id, data) }
            try {
                return renderer.renderToBitmap(ZonedDateTime.ofInstant(instant, ZoneId.systemDefault()), renderParameters)
            } finally {
                saved?.forEach { (id, data) -> if (data != null) complicationSlotsManager.onComplicationDataUpdate(id, data) }
            }
        }

        /** Draws a frame on the main looper soon, in place of a later scheduled one; from another thread, posts. */
        internal fun invalidate() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                postInvalidate()
                return
            }
            if (destroyed || framePending) return
            framePending = true
            handler.removeCallbacks(frameRunnable)
            handler.post(frameRunnable)
        }

        internal fun postInvalidate() {
            handler.post { invalidate() }
        }

        private fun frameTime(): ZonedDateTime =
            mockTime ?: ZonedDateTime.ofInstant(Instant.ofEpochMilli(System.currentTimeMillis()), ZoneId.systemDefault())

        private fun drawFrame(time: ZonedDateTime) {
            val renderer = watchFace?.renderer ?: return
            if (destroyed || surfaceBounds == null && renderer.screenBounds.isEmpty) return
            renderer.renderToSurface(time)
            scheduleNextFrame(renderer)
        }

        /** Interactive: the next multiple of the renderer's delay; ambient: the next minute. */
        private fun scheduleNextFrame(renderer: Renderer) {
            val now = System.currentTimeMillis()
            // Frames are paced here by Handler delays to the next wall-clock multiple. The
            // library's engine instead paces interactive frames with Choreographer and draws
            // ambient frames when the system sends its ambient update.
            val delay = when {
                mutableWatchState.isAmbient.value == true && mutableWatchState.isVisible.value == true ->
                    MINUTE_MILLIS - now % MINUTE_MILLIS
                renderer.shouldAnimate() && renderer.interactiveDrawModeUpdateDelayMillis > 0 ->
                    renderer.interactiveDrawModeUpdateDelayMillis - now % renderer.interactiveDrawModeUpdateDelayMillis
                else -> return
            }
            if (!framePending) {
                handler.removeCallbacks(frameRunnable)
                handler.postDelayed(frameRunnable, delay)
            }
        }

        private fun renderParametersFor(ambient: Boolean): RenderParameters =
            if (ambient) RenderParameters.AMBIENT else RenderParameters.DEFAULT_INTERACTIVE

        /** Sets the face's style (the editor) and, with [persist], keeps it for the next start. */
        internal fun applyUserStyle(userStyle: UserStyle, persist: Boolean) {
            currentUserStyleRepository.updateUserStyle(userStyle)
            if (persist) {
                saveUserStyle(this@WatchFaceService, this@WatchFaceService.javaClass.name, currentUserStyleRepository.userStyle.value)
            }
        }
    }

    internal companion object {
        private const val TAG = "WatchFaceService"
        private const val MINUTE_MILLIS = 60_000L
        private const val STYLE_PREFERENCES = "androidx.wear.watchface.user_style"

        /** The engines that are running, for the editor session. */
        val liveEngines: MutableList<EngineWrapper> = ArrayList()

        /**
         * Starts the face [className] in this process as the system does when none of it runs (only its editor
         * was started): makes the service, attaches it to [application], and draws its engine on a bitmap
         * surface of [width] by [height]; returns once the face is created.
         */
        suspend fun startFace(application: Application, className: String, width: Int, height: Int, headless: Boolean = false): EngineWrapper {
            val service = Class.forName(className).getDeclaredConstructor().newInstance() as WatchFaceService
            service.attach(application, null, className, null, application, null)
            service.onCreate()
            val engine = if (headless) service.EngineWrapper(true) else service.onCreateEngine() as EngineWrapper
            val holder = BitmapSurfaceHolder(width, height)
            engine.onCreate(holder)
            engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height)
            engine.onVisibilityChanged(true)
            engine.created.await()
            return engine
        }

        /** The style saved for the face [className]: each setting id with its option id (Base64). */
        fun loadUserStyle(context: Context, className: String, schema: UserStyleSchema): UserStyle? {
            val saved = context.getSharedPreferences(STYLE_PREFERENCES, Context.MODE_PRIVATE).getString(className, null)
                ?: return null
            val json = JSONObject(saved)
            val options = HashMap<UserStyleSetting, UserStyleSetting.Option>()
            for (setting in schema.userStyleSettings) {
                val optionId = json.optString(setting.id.value, "")
                if (optionId.isEmpty()) continue
                setting.getOptionForId(UserStyleSetting.Option.Id(Base64.decode(optionId, Base64.NO_WRAP)))
                    ?.let { options[setting] = it }
            }
            return UserStyle(options)
        }

        fun saveUserStyle(context: Context, className: String, userStyle: UserStyle) {
            val json = JSONObject()
            for ((setting, option) in userStyle.selectedOptions) {
                json.put(setting.id.value, Base64.encodeToString(option.id.value, Base64.NO_WRAP))
            }
            context.getSharedPreferences(STYLE_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(className, json.toString()).apply()
        }
    }
}

/** The surface of a face that the editor started: a bitmap. */
private class BitmapSurfaceHolder(width: Int, height: Int) : SurfaceHolder {
    private val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    override fun addCallback(callback: SurfaceHolder.Callback?) {}
    override fun removeCallback(callback: SurfaceHolder.Callback?) {}
    override fun isCreating(): Boolean = false
    @Deprecated("Deprecated in SurfaceHolder")
    override fun setType(type: Int) {}
    override fun setFixedSize(width: Int, height: Int) {}
    override fun setSizeFromLayout() {}
    override fun setFormat(format: Int) {}
    override fun setKeepScreenOn(screenOn: Boolean) {}
    override fun lockCanvas(): Canvas = Canvas(bitmap)
    override fun lockCanvas(dirty: Rect?): Canvas = Canvas(bitmap)
    /**
     * Posting does nothing, so drawn frames stay in the bitmap; a SurfaceView's holder would put
     * them on screen.
     */
    override fun unlockCanvasAndPost(canvas: Canvas) {}
    override fun getSurfaceFrame(): Rect = Rect(0, 0, bitmap.width, bitmap.height)
    /**
     * This holder gives no Surface, so code that asks for it gets null; a real holder returns the
     * Surface it draws into.
     */
    override fun getSurface(): android.view.Surface? = null
}
