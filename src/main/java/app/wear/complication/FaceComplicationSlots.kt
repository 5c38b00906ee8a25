/*
 * Builds the complication slots of the newer faces. complicationBounds gives fractional rectangles
 * for round and square screens, and drawableFactory makes each slot's renderer.
 * buildPreviewComplications adds the slots in id order, so each id's bounds sit at the same index.
 * On round screens slot 0 is an edge slot drawn on the rim and hit only near it through
 * EdgeTapFilter; on square screens it is an ordinary rounded rectangle.
 */
package app.wear.complication

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import androidx.wear.watchface.CanvasComplicationFactory
import androidx.wear.watchface.ComplicationSlot
import androidx.wear.watchface.ComplicationTapFilter
import androidx.wear.watchface.RenderParameters
import androidx.wear.watchface.complications.ComplicationSlotBounds
import androidx.wear.watchface.complications.DefaultComplicationDataSourcePolicy
import androidx.wear.watchface.complications.data.ComplicationType
import androidx.wear.watchface.complications.rendering.CanvasComplicationDrawable
import androidx.wear.watchface.complications.rendering.ComplicationDrawable
import java.time.ZonedDateTime
import kotlin.math.hypot

// The complication slots of the newer watch faces (the app part of the merged WearComposeUtils file).

/** Slot bounds as fractions of the screen (left, top, right, bottom). */
fun WearComposeUtils.complicationBounds(round: Boolean): List<RectF> =
    if (round) {
        // The first slot runs along the whole edge; the others sit left, at the top and right.
        listOf(
            RectF(0.0f, 0.0f, 1.0f, 1.0f),
            RectF(0.048f, 0.395f, 0.258f, 0.605f),
            RectF(0.35f, 0.05f, 0.65f, 0.175f),
            RectF(0.742f, 0.395f, 0.952f, 0.605f)
        )
    } else {
        // The square side slots mirror each other: 0.025 to 0.235 and 0.765 to 0.975 leave the
        // same 0.025 margin at each edge, as 0.048 and 0.952 do on round screens.
        listOf(
            RectF(0.025f, 0.35f, 0.235f, 0.56f),
            RectF(0.0f, 0.0f, 0.21f, 0.21f),
            RectF(0.35f, 0.025f, 0.65f, 0.15f),
            RectF(0.76500005f, 0.35f, 0.975f, 0.56f)
        )
    }

/** Each slot draws its data with a ComplicationDrawable in the slot's bounds; the edge slot only its ring. */
private fun drawableFactory(context: Context, edge: Boolean = false) = CanvasComplicationFactory { watchState, invalidateCallback ->
    val drawable = ComplicationDrawable(context)
    // Both the active and the ambient style are made transparent, so the edge slot's text,
    // background and border show in neither mode.
    if (edge) {
        for (style in listOf(drawable.activeStyle, drawable.ambientStyle)) {
            style.backgroundColor = Color.TRANSPARENT
            style.textColor = Color.TRANSPARENT
            style.titleColor = Color.TRANSPARENT
            style.borderColor = Color.TRANSPARENT
        }
    }
    // Ordinary slots draw with the drawable as it is; only the edge slot gets the widened render
    // below.
    if (!edge) CanvasComplicationDrawable(drawable, watchState, invalidateCallback)
    else object : CanvasComplicationDrawable(drawable, watchState, invalidateCallback) {
        // The drawable keeps a tenth of its bounds as padding: the edge slot's ring is drawn on the
        // screen's rim by widening its bounds by that much.
        override fun render(canvas: Canvas, bounds: Rect, zonedDateTime: ZonedDateTime, renderParameters: RenderParameters, slotId: Int) {
            // Each side grows by an eighth of the width. Bounds 400 wide become -50 to 450, which
            // is 500 wide; a tenth of 500 is the 50 the drawable takes back as padding, so the
            // ring lands on the original edge.
            val widen = (bounds.width() * 0.125f).toInt()
            super.render(canvas, Rect(bounds).apply { inset(-widen, -widen) }, zonedDateTime, renderParameters, slotId)
        }
    }
}

/** A tap hits the edge slot only in the outer fifth of the round screen. */
private class EdgeTapFilter : ComplicationTapFilter {
    override fun hitTest(complicationSlot: ComplicationSlot, screenBounds: Rect, x: Int, y: Int, includeMargins: Boolean): Boolean {
        // Measured from the screen's centre, not the slot's: on a 450-pixel screen the radius is
        // 225, and taps 180 pixels or more from the centre hit.
        val radius = screenBounds.width() / 2f
        return hypot(x - screenBounds.exactCenterX(), y - screenBounds.exactCenterY()) >= radius * 0.8f
    }
}

/**
 * The six types offered by the general slots 1 and 3.
 */
private val allSupportedTypes = listOf(
    ComplicationType.SHORT_TEXT, ComplicationType.LONG_TEXT, ComplicationType.RANGED_VALUE,
    ComplicationType.MONOCHROMATIC_IMAGE, ComplicationType.SMALL_IMAGE, ComplicationType.GOAL_PROGRESS
)

/**
 * The four slots of a face: on round screens a ranged value along the edge (the watch battery by
 * default), else a slot at the left; then one at the top left, one at the top and one at the right.
 */
fun WearComposeUtils.buildPreviewComplications(context: Context, round: Boolean): List<ComplicationSlot> {
    val list = arrayListOf<ComplicationSlot>()
    val bounds = complicationBounds(round)
    val groudId = ComplicationType.RANGED_VALUE
    val previewId = ComplicationType.MONOCHROMATIC_IMAGE
    val tap = ComplicationType.SMALL_IMAGE
    val hex = ComplicationType.SHORT_TEXT
    // 1 is the system's watch battery data source.
    val batteryPolicy = DefaultComplicationDataSourcePolicy(1, groudId)
    // On round screens slot 0 accepts only RANGED_VALUE, the type of its battery default.
    if (round) {
        list.add(
            ComplicationSlot.createEdgeComplicationSlotBuilder(
                0, drawableFactory(context, edge = true), listOf(groudId), batteryPolicy, ComplicationSlotBounds(bounds[list.size]), EdgeTapFilter()
            ).build()
        )
    } else {
        val br = listOf(ComplicationType.GOAL_PROGRESS, hex, tap, groudId, ComplicationType.LONG_TEXT, previewId)
        // On square screens slot 0 offers six types but keeps the same battery default.
        list.add(ComplicationSlot.createRoundRectComplicationSlotBuilder(0, drawableFactory(context), br, batteryPolicy, ComplicationSlotBounds(bounds[list.size])).build())
    }
    // bounds[list.size] is the bounds of the slot's own id only because the slots are added in id
    // order, 0 to 3; reordering these adds would misplace them.
    list.add(ComplicationSlot.createRoundRectComplicationSlotBuilder(1, drawableFactory(context), allSupportedTypes, DefaultComplicationDataSourcePolicy(), ComplicationSlotBounds(bounds[list.size])).build())
    // Slot 2, in the shorter top bounds, takes only small image, short text and monochromatic
    // image types.
    list.add(ComplicationSlot.createRoundRectComplicationSlotBuilder(2, drawableFactory(context), listOf(tap, hex, previewId), DefaultComplicationDataSourcePolicy(), ComplicationSlotBounds(bounds[list.size])).build())
    list.add(ComplicationSlot.createRoundRectComplicationSlotBuilder(3, drawableFactory(context), allSupportedTypes, DefaultComplicationDataSourcePolicy(), ComplicationSlotBounds(bounds[list.size])).build())
    return list.toList()
}
