/*
 * Base for layers drawn from decoded vector tile features. It gives subclasses a reusable path, a
 * stroke paint and a fill paint, all anti-aliased, plus a dp-to-pixel helper.
 */
package app.measurement

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import app.dimension.DimensionUtils
import no.ecc.vectortile.VectorTileDecoder

/**
 * A layer drawn from one vector tile's features: the road-weather points or the borders and place
 * labels. Subclasses read the features once and draw them at the tile's offset and scale.
 */
abstract class MapLayer(val context: Context, val features: VectorTileDecoder.FeatureIterable) {

    /**
     * One path shared across draws; a subclass must reset it before building new geometry.
     */
    val path = Path()

    val linePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    val pointPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    fun dpToPx(dp: Int): Float = DimensionUtils.dpToPx(dp).toFloat()

    /**
     * dx and dy place the tile on the canvas and scale sizes its coordinates; zoom and isRecording
     * are passed through for the subclass.
     */
    abstract fun draw(canvas: Canvas, dx: Float, dy: Float, scale: Float, zoom: Int, isRecording: Boolean)
}
