/*
 * Builds one render resource chosen by a fixed index, using the renderer's context, screen bounds,
 * radar layer type and watch state. Indexes 0, 1, 10, 11 and any unlisted value build marker or
 * overlay objects with 512-pixel icons. The other indexes return a dimension, two bitmaps, a text
 * paint, a chart host, a scale factor, or the results of renderer calls.
 */
package app.radar.layers

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.text.TextPaint
import app.graphics.BitmapLoader
import app.flow2.RadarLayers
import app.measurement.MapComponents
import app.weather.overlay.FireCountMarker
import app.weather.overlay.FireIconMarker
import app.weather.overlay.StormCellOverlay
import app.weather.overlay.StormCellOverlay2
import app.weather.overlay.TropicalCycloneOverlay
import app.widget.assets.FireClusterMarkerAssets
import app.chart.ChartHost
import app.fonts.FontProvider
import app.util.DimensionUtils

/**
 * Создаёт ресурс рендера, выбранный по индексу.
 */
class ResourceProvider(private val renderer: WatchFaceRenderer, private val index: Int) :
    Function0<Any?> {
    /**
     * The result is Any?, so the caller must cast it to the type produced for the index it passed;
     * any index outside 0–11 falls through to the tropical cyclone overlay.
     */
    override fun invoke(): Any? = when (index) {
        0 -> {
            val safeContext = renderer.context
            val components = MapComponents(safeContext, 2)
            RadarLayers.defaultHybridLayer()
            // Assets are picked by renderer.radarLayerType, so the fire marker's look follows the
            // layer that is active when this runs.
            val assets = components.fireMarkerAssets(renderer.radarLayerType)
            FireIconMarker(
                context = safeContext,
                iconSizePx = 512,
                assets = assets
            )
        }
        1 -> {
            val safeContext = renderer.context
            RadarLayers.defaultHybridLayer()
            val assets = FireClusterMarkerAssets()
            FireCountMarker(
                context = safeContext,
                clusterSizePx = 512,
                assets = assets
            )
        }
        // getDimension returns pixels as a float and toInt truncates, so 37.8 becomes 37.
        2 -> renderer.context.resources
            .getDimension(R.dimen.map_widget_mini_radar_storm_text_width).toInt()
        3 -> {
            // Returns whatever setUpdateInterval returns, and the call changes the renderer each
            // time this index is invoked.
            renderer.setUpdateInterval()
        }
        4 -> {
            // Returns whatever resetStartTime returns, and the call changes the renderer each time
            // this index is invoked.
            renderer.resetStartTime()
        }
        5 -> {
            // The background is scaled to the full screen bounds, e.g. 454×454 on a 454-pixel
            // round screen.
            val width  = renderer.screenBounds.width()
            val height = renderer.screenBounds.height()
            BitmapLoader.loadScaledBitmap(
                renderer.context, R.drawable.map_widget_mini_radar_background, width, height
            )
        }
        6 -> {
            // Unlike index 5, the overlay is decoded without being resized to the screen bounds.
            BitmapFactory.decodeResource(
                renderer.context.resources,
                R.drawable.map_widget_mini_radar_overlay
            )
        }
        7 -> {
            // With CENTER alignment, the x passed to drawText is the middle of the text, not its
            // left edge.
            TextPaint().apply {
                isAntiAlias = true
                typeface = FontProvider.typeface()
                // dp(21) is converted to pixels as an Int before becoming the float text size.
                textSize = DimensionUtils.dp(21).toFloat()
                textAlign = Paint.Align.CENTER
                // This also sets renderer.textColor as a side effect; -1 is ARGB 0xFFFFFFFF,
                // opaque white.
                renderer.textColor = -1
                color = -1
            }
        }
        8 -> {
            val safeContext = renderer.context
            ChartHost(safeContext, R.style.chart_style_style)
        }
        // In ambient mode the scale is the ratio of screen-bounds width to device display width,
        // e.g. 400 / 454 ≈ 0.881. In interactive mode it is 1.
        9 ->
            if (renderer.watchState.isAmbient) {
                val screenWidth = renderer.screenBounds.width().toFloat()
                val deviceWidth = Resources.getSystem().displayMetrics.widthPixels.toFloat()
                screenWidth / deviceWidth
            } else 1.0f
        10 -> {
            val safeContext = renderer.context
            val components = MapComponents(safeContext, 2)
            RadarLayers.defaultHybridLayer()
            val assets = components.stormCellMarkerAssets(renderer.radarLayerType)
            StormCellOverlay2(
                context = safeContext,
                iconSizePx = 512,
                assets = assets
            )
        }
        11 -> {
            val safeContext = renderer.context
            val components = MapComponents(safeContext, 2)
            RadarLayers.defaultHybridLayer()
            val assets = components.stormCellClusterAssets(renderer.radarLayerType)
            StormCellOverlay(
                context = safeContext,
                clusterSizePx = 512,
                assets = assets
            )
        }
        else -> {
            val safeContext = renderer.context
            val components = MapComponents(safeContext, 2)
            RadarLayers.defaultHybridLayer()
            val assets = components.stormIconSet(renderer.radarLayerType)
            TropicalCycloneOverlay(
                context = safeContext,
                iconSizePx = 512,
                assets = assets
            )
        }
    }
}
