// Stand-in for androidx.wear.watchface.Renderer with Renderer.CanvasRenderer and Renderer.CanvasRenderer2
// (watchface 1.2/1.3, not served). A face's renderer draws each frame into the Canvas of its SurfaceHolder;
// the engine in WatchFaceService calls it at the interactive rate, or once a minute in ambient.
package androidx.wear.watchface

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Build
import android.view.SurfaceHolder
import androidx.wear.watchface.style.CurrentUserStyleRepository
import java.time.ZonedDateTime

public sealed class Renderer(
    public val surfaceHolder: SurfaceHolder,
    currentUserStyleRepository: CurrentUserStyleRepository,
    private val watchState: WatchState,
    private val canvasType: Int,
    public var interactiveDrawModeUpdateDelayMillis: Long,
    private val clearWithBackgroundTintBeforeRenderingHighlightLayer: Boolean,
) {
    /** Assets shared by all instances of a face (CanvasRenderer2); freed when the renderer goes. */
    public interface SharedAssets {
        public fun onDestroy()
    }

    /** The engine drawing this renderer; set when the face is created. */
    internal var engineHost: WatchFaceService.EngineWrapper? = null

    public var screenBounds: Rect = Rect(surfaceHolder.surfaceFrame)
        internal set(value) {
            field = value
            centerX = value.exactCenterX()
            centerY = value.exactCenterY()
        }

    public var centerX: Float = screenBounds.exactCenterX()
        private set

    public var centerY: Float = screenBounds.exactCenterY()
        private set

    public var renderParameters: RenderParameters = RenderParameters.DEFAULT_INTERACTIVE
        internal set(value) {
            val changed = field != value
            field = value
            if (changed) onRenderParametersChanged(value)
        }

    public open fun onDestroy() {}

    public open fun onRenderParametersChanged(renderParameters: RenderParameters) {}

    /** Asks for a new frame as soon as possible (on the main thread). */
    public fun invalidate() {
        engineHost?.invalidate()
    }

    /** Like [invalidate], from any thread. */
    public fun postInvalidate() {
        engineHost?.postInvalidate()
    }

    /** Whether frames keep coming at the interactive rate: visible and not ambient. */
    public open fun shouldAnimate(): Boolean = watchState.isVisible.value == true && watchState.isAmbient.value != true

    internal abstract suspend fun initRenderer()

    internal abstract fun renderLayers(canvas: Canvas, zonedDateTime: ZonedDateTime)

    internal abstract fun renderHighlight(canvas: Canvas, zonedDateTime: ZonedDateTime)

    internal open fun destroyRenderer() {
        onDestroy()
    }

    /** Draws one frame into the surface's canvas. */
    internal fun renderToSurface(zonedDateTime: ZonedDateTime) {
        // The stand-in draws in software: a holder without a hardware canvas gets its plain one.
        val canvas = (if (canvasType == CanvasType.HARDWARE) lockHardwareCanvasOrNull() else null)
            ?: surfaceHolder.lockCanvas() ?: return
        try {
            if (Build.VERSION.SDK_INT >= 30 || watchState.isVisible.value == true) {
                renderAndComposite(canvas, zonedDateTime)
            } else {
                canvas.drawColor(Color.BLACK)
            }
        } finally {
            surfaceHolder.unlockCanvasAndPost(canvas)
        }
    }

    private fun lockHardwareCanvasOrNull(): Canvas? =
        try {
            surfaceHolder.lockHardwareCanvas()
        } catch (e: IllegalStateException) {
            null
        } catch (e: UnsupportedOperationException) {
            null
        }

    /** Draws one frame with the given parameters into a new bitmap (the editor's previews). */
    internal fun renderToBitmap(zonedDateTime: ZonedDateTime, renderParameters: RenderParameters): Bitmap {
        val bitmap = Bitmap.createBitmap(screenBounds.width(), screenBounds.height(), Bitmap.Config.ARGB_8888)
        val previous = this.renderParameters
        this.renderParameters = RenderParameters(
            renderParameters.drawMode, renderParameters.watchFaceLayers, renderParameters.highlightLayer,
            renderParameters.lastComplicationTapDownEvents
        ).apply { isForScreenshot = true }
        try {
            renderAndComposite(Canvas(bitmap), zonedDateTime)
        } finally {
            this.renderParameters = previous
        }
        return bitmap
    }

    private fun renderAndComposite(canvas: Canvas, zonedDateTime: ZonedDateTime) {
        val highlightLayer = renderParameters.highlightLayer
        if (renderParameters.watchFaceLayers.isNotEmpty()) {
            renderLayers(canvas, zonedDateTime)
            if (highlightLayer != null) {
                val bitmap = Bitmap.createBitmap(screenBounds.width(), screenBounds.height(), Bitmap.Config.ARGB_8888)
                val highlightCanvas = Canvas(bitmap)
                if (clearWithBackgroundTintBeforeRenderingHighlightLayer) {
                    highlightCanvas.drawColor(highlightLayer.backgroundTint)
                }
                renderHighlight(highlightCanvas, zonedDateTime)
                canvas.drawBitmap(bitmap, 0f, 0f, HIGHLIGHT_LAYER_COMPOSITE_PAINT)
                bitmap.recycle()
            }
        } else {
            requireNotNull(highlightLayer) {
                "We don't support empty renderParameters.watchFaceWatchFaceLayers without a non-null " +
                    "renderParameters.highlightLayer"
            }
            if (clearWithBackgroundTintBeforeRenderingHighlightLayer) {
                canvas.drawColor(highlightLayer.backgroundTint)
            }
            renderHighlight(canvas, zonedDateTime)
        }
    }

    /** Draws the face with assets that it makes once ([createSharedAssets]) and frees in onDestroy. */
    public abstract class CanvasRenderer2<SharedAssetsT : SharedAssets>(
        surfaceHolder: SurfaceHolder,
        currentUserStyleRepository: CurrentUserStyleRepository,
        watchState: WatchState,
        canvasType: Int,
        interactiveDrawModeUpdateDelayMillis: Long,
        clearWithBackgroundTintBeforeRenderingHighlightLayer: Boolean,
    ) : Renderer(
        surfaceHolder, currentUserStyleRepository, watchState, canvasType, interactiveDrawModeUpdateDelayMillis,
        clearWithBackgroundTintBeforeRenderingHighlightLayer
    ) {
        private var sharedAssets: SharedAssetsT? = null

        protected abstract suspend fun createSharedAssets(): SharedAssetsT

        /** Called once, after the shared assets are made and before the first frame. */
        public open suspend fun init() {}

        public abstract fun render(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime, sharedAssets: SharedAssetsT)

        public abstract fun renderHighlightLayer(
            canvas: Canvas,
            bounds: Rect,
            zonedDateTime: ZonedDateTime,
            sharedAssets: SharedAssetsT,
        )

        internal override suspend fun initRenderer() {
            sharedAssets = createSharedAssets()
            init()
        }

        internal override fun renderLayers(canvas: Canvas, zonedDateTime: ZonedDateTime) {
            sharedAssets?.let { render(canvas, screenBounds, zonedDateTime, it) }
        }

        internal override fun renderHighlight(canvas: Canvas, zonedDateTime: ZonedDateTime) {
            sharedAssets?.let { renderHighlightLayer(canvas, screenBounds, zonedDateTime, it) }
        }

        internal override fun destroyRenderer() {
            sharedAssets?.onDestroy()
            sharedAssets = null
            super.destroyRenderer()
        }
    }

    /** The older canvas renderer, without shared assets. */
    public abstract class CanvasRenderer(
        surfaceHolder: SurfaceHolder,
        currentUserStyleRepository: CurrentUserStyleRepository,
        watchState: WatchState,
        canvasType: Int,
        interactiveDrawModeUpdateDelayMillis: Long,
        clearWithBackgroundTintBeforeRenderingHighlightLayer: Boolean = false,
    ) : Renderer(
        surfaceHolder, currentUserStyleRepository, watchState, canvasType, interactiveDrawModeUpdateDelayMillis,
        clearWithBackgroundTintBeforeRenderingHighlightLayer
    ) {
        /** Called once before the first frame. */
        public open suspend fun init() {}

        public abstract fun render(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime)

        public abstract fun renderHighlightLayer(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime)

        internal override suspend fun initRenderer() {
            init()
        }

        internal override fun renderLayers(canvas: Canvas, zonedDateTime: ZonedDateTime) {
            render(canvas, screenBounds, zonedDateTime)
        }

        internal override fun renderHighlight(canvas: Canvas, zonedDateTime: ZonedDateTime) {
            renderHighlightLayer(canvas, screenBounds, zonedDateTime)
        }
    }

    private companion object {
        /** Lays the highlight layer over the face (the editor's highlight of a slot or setting). */
        val HIGHLIGHT_LAYER_COMPOSITE_PAINT = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        }
    }
}
