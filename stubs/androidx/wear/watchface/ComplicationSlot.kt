// Stand-in for androidx.wear.watchface.ComplicationSlot, CanvasComplication, CanvasComplicationFactory,
// ComplicationSlotBoundsType and ComplicationTapFilter (watchface 1.2/1.3, not served). A slot keeps the
// complication data handed to it and draws it through its CanvasComplication within its bounds.
package androidx.wear.watchface

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import androidx.wear.watchface.complications.ComplicationSlotBounds
import androidx.wear.watchface.complications.DefaultComplicationDataSourcePolicy
import androidx.wear.watchface.complications.data.ComplicationData
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.data.NoDataComplicationData
import java.time.Instant
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Draws a complication's data (the face gives one per slot through its [CanvasComplicationFactory]). */
public interface CanvasComplication {
    public interface InvalidateCallback {
        public fun onInvalidate()
    }

    public fun onRendererCreated(renderer: Renderer) {}

    public fun render(
        canvas: Canvas,
        bounds: Rect,
        zonedDateTime: ZonedDateTime,
        renderParameters: RenderParameters,
        slotId: Int,
    )

    public fun drawHighlight(canvas: Canvas, bounds: Rect, boundsType: Int, zonedDateTime: ZonedDateTime, color: Int)

    public fun getData(): ComplicationData

    public fun loadData(complicationData: ComplicationData, loadDrawablesAsynchronous: Boolean)
}

public fun interface CanvasComplicationFactory {
    public fun create(
        watchState: WatchState,
        invalidateCallback: CanvasComplication.InvalidateCallback,
    ): CanvasComplication
}

public object ComplicationSlotBoundsType {
    public const val ROUND_RECT: Int = 0
    public const val BACKGROUND: Int = 1
    public const val EDGE: Int = 2
}

/** Decides whether a tap at (x, y) hits a slot. */
public interface ComplicationTapFilter {
    public fun hitTest(complicationSlot: ComplicationSlot, screenBounds: Rect, x: Int, y: Int, includeMargins: Boolean): Boolean
}

/** Hits inside the slot's rectangle (the default of round-rect slots). */
public class RoundRectComplicationTapFilter : ComplicationTapFilter {
    override fun hitTest(complicationSlot: ComplicationSlot, screenBounds: Rect, x: Int, y: Int, includeMargins: Boolean): Boolean =
        complicationSlot.computeBounds(screenBounds, includeMargins).contains(x, y)
}

public class ComplicationSlot internal constructor(
    public val id: Int,
    public val accessibilityTraversalIndex: Int,
    public val boundsType: Int,
    public val complicationSlotBounds: ComplicationSlotBounds,
    public val canvasComplicationFactory: CanvasComplicationFactory,
    public val supportedTypes: List<ComplicationType>,
    public val defaultDataSourcePolicy: DefaultComplicationDataSourcePolicy,
    @get:JvmName("isInitiallyEnabled") public val initiallyEnabled: Boolean,
    @get:JvmName("isFixedComplicationDataSource") public val fixedComplicationDataSource: Boolean,
    public val tapFilter: ComplicationTapFilter,
) {
    @get:JvmName("isEnabled")
    public var enabled: Boolean = initiallyEnabled
        internal set

    /** Made by the ComplicationSlotsManager from [canvasComplicationFactory] once the watch state is known. */
    public lateinit var renderer: CanvasComplication
        internal set

    private val complicationDataFlow = MutableStateFlow<ComplicationData>(NoDataComplicationData())

    /** The data last handed to this slot. */
    public val complicationData: StateFlow<ComplicationData> = complicationDataFlow.asStateFlow()

    internal fun createRenderer(watchState: WatchState, invalidateCallback: CanvasComplication.InvalidateCallback) {
        renderer = canvasComplicationFactory.create(watchState, invalidateCallback)
        renderer.loadData(complicationDataFlow.value, false)
    }

    internal fun setComplicationData(data: ComplicationData) {
        complicationDataFlow.value = data
        if (this::renderer.isInitialized) {
            renderer.loadData(data, false)
        }
    }

    /** Whether the data's valid time range holds [instant]. */
    public fun isActiveAt(instant: Instant): Boolean = complicationDataFlow.value.validTimeRange.contains(instant)

    /** The slot's rectangle on [screen] for the type of its current data. */
    @JvmOverloads
    public fun computeBounds(screen: Rect, applyMargins: Boolean = false): Rect =
        computeBounds(screen, complicationDataFlow.value.type, applyMargins)

    public fun computeBounds(screen: Rect, complicationType: ComplicationType, applyMargins: Boolean): Rect {
        val unit = RectF(complicationSlotBounds.perComplicationTypeBounds[complicationType] ?: RectF())
        if (applyMargins) {
            complicationSlotBounds.perComplicationTypeMargins[complicationType]?.let { margin ->
                unit.left -= margin.left
                unit.top -= margin.top
                unit.right += margin.right
                unit.bottom += margin.bottom
            }
        }
        unit.intersect(0f, 0f, 1f, 1f)
        // Rounded to the nearest pixel.
        return Rect(
            (0.5f + unit.left * screen.width()).toInt() + screen.left,
            (0.5f + unit.top * screen.height()).toInt() + screen.top,
            (0.5f + unit.right * screen.width()).toInt() + screen.left,
            (0.5f + unit.bottom * screen.height()).toInt() + screen.top
        )
    }

    /** Draws the slot's data, if enabled and active at that time. */
    public fun render(canvas: Canvas, zonedDateTime: ZonedDateTime, renderParameters: RenderParameters) {
        if (!enabled || !isActiveAt(zonedDateTime.toInstant())) return
        val bounds = computeBounds(Rect(0, 0, canvas.width, canvas.height))
        renderer.render(canvas, bounds, zonedDateTime, renderParameters, id)
    }

    /** Outlines the slot when the render parameters' highlight layer names it (the editor). */
    public fun renderHighlightLayer(canvas: Canvas, zonedDateTime: ZonedDateTime, renderParameters: RenderParameters) {
        val highlightLayer = renderParameters.highlightLayer ?: return
        if (!enabled) return
        val highlighted = when (val element = highlightLayer.highlightedElement) {
            RenderParameters.HighlightedElement.AllComplicationSlots -> true
            is RenderParameters.HighlightedElement.ComplicationSlot -> element.id == id
            is RenderParameters.HighlightedElement.UserStyle -> false
        }
        if (highlighted) {
            val bounds = computeBounds(Rect(0, 0, canvas.width, canvas.height))
            renderer.drawHighlight(canvas, bounds, boundsType, zonedDateTime, highlightLayer.highlightTint)
        }
    }

    override fun toString(): String = "ComplicationSlot(id=$id, boundsType=$boundsType, enabled=$enabled)"

    public class Builder internal constructor(
        private val id: Int,
        private val canvasComplicationFactory: CanvasComplicationFactory,
        private val supportedTypes: List<ComplicationType>,
        private val defaultDataSourcePolicy: DefaultComplicationDataSourcePolicy,
        private val boundsType: Int,
        private val bounds: ComplicationSlotBounds,
        private val complicationTapFilter: ComplicationTapFilter,
    ) {
        private var accessibilityTraversalIndex = id
        private var initiallyEnabled = true
        private var fixedComplicationDataSource = false

        public fun setAccessibilityTraversalIndex(accessibilityTraversalIndex: Int): Builder = apply {
            this.accessibilityTraversalIndex = accessibilityTraversalIndex
        }

        public fun setEnabled(enabled: Boolean): Builder = apply { initiallyEnabled = enabled }

        public fun setFixedComplicationDataSource(fixedComplicationDataSource: Boolean): Builder = apply {
            this.fixedComplicationDataSource = fixedComplicationDataSource
        }

        public fun build(): ComplicationSlot = ComplicationSlot(
            id, accessibilityTraversalIndex, boundsType, bounds, canvasComplicationFactory, supportedTypes,
            defaultDataSourcePolicy, initiallyEnabled, fixedComplicationDataSource, complicationTapFilter
        )
    }

    public companion object {
        @JvmStatic
        public fun createRoundRectComplicationSlotBuilder(
            id: Int,
            canvasComplicationFactory: CanvasComplicationFactory,
            supportedTypes: List<ComplicationType>,
            defaultDataSourcePolicy: DefaultComplicationDataSourcePolicy,
            bounds: ComplicationSlotBounds,
        ): Builder = Builder(
            id, canvasComplicationFactory, supportedTypes, defaultDataSourcePolicy, ComplicationSlotBoundsType.ROUND_RECT,
            bounds, RoundRectComplicationTapFilter()
        )

        /** A slot behind the whole face; it is never hit by a tap. */
        @JvmStatic
        public fun createBackgroundComplicationSlotBuilder(
            id: Int,
            canvasComplicationFactory: CanvasComplicationFactory,
            supportedTypes: List<ComplicationType>,
            defaultDataSourcePolicy: DefaultComplicationDataSourcePolicy,
        ): Builder = Builder(
            id, canvasComplicationFactory, supportedTypes, defaultDataSourcePolicy, ComplicationSlotBoundsType.BACKGROUND,
            ComplicationSlotBounds(RectF(0f, 0f, 1f, 1f)), RoundRectComplicationTapFilter()
        )

        /** A slot along the screen's edge; [complicationTapFilter] decides which taps hit it. */
        @JvmStatic
        public fun createEdgeComplicationSlotBuilder(
            id: Int,
            canvasComplicationFactory: CanvasComplicationFactory,
            supportedTypes: List<ComplicationType>,
            defaultDataSourcePolicy: DefaultComplicationDataSourcePolicy,
            bounds: ComplicationSlotBounds,
            complicationTapFilter: ComplicationTapFilter,
        ): Builder = Builder(
            id, canvasComplicationFactory, supportedTypes, defaultDataSourcePolicy, ComplicationSlotBoundsType.EDGE,
            bounds, complicationTapFilter
        )
    }
}
