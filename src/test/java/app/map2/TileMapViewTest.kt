/*
 * Checks that TileMapView places its camera and tile grid correctly. The view is built with no-op
 * callbacks and with every overlay fed a reflective icon set in which each bitmap slot holds one 8
 * x 8 icon. The test sets zoom and size and centres on a point. It then reads back the pixel
 * offset, the requested tiles in load order and the visible bounds. Last, it centres on the
 * world's far corner and checks that the offset is clamped.
 */
package app.map2

import android.graphics.Bitmap
import app.flow2.RadarLayers
import app.weather.overlay.AnimatedOverlayRenderer
import app.weather.overlay.FireCountMarker
import app.weather.overlay.FireIconMarker
import app.weather.overlay.FireSymbolMarker
import app.weather.overlay.FireTextMarker
import app.weather.overlay.LabelBubble
import app.weather.overlay.PrecipitationRenderer
import app.weather.overlay.StormCellOverlay
import app.weather.overlay.StormCellOverlay2
import app.weather.overlay.StormIconView
import app.weather.overlay.TropicalCycloneOverlay
import app.widget.assets.FireClusterMarkerAssets
import app.widget.assets.FireMarkerAssets
import app.widget.assets.LightningMarkerAssets
import app.widget.assets.LocationMarkerAssets
import app.widget.assets.MyLocationMarkerAssets
import app.widget.assets.RouteMarkerAssets
import app.widget.assets.RouteToWeatherWidgetAssets
import app.widget.assets.StormCellClusterMarkerAssets
import app.widget.assets.StormCellMarkerAssets
import app.widget.assets.StormIconSet
import app.widget.assets.TileMapPlaceholderAssets
import app.widget.assets.WeatherWidgetAssets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TileMapViewTest {

    private val context = RuntimeEnvironment.getApplication()
    private val icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

    /** An icon set with this one icon in every place, as the map's icon loader hands them in. */
    private inline fun <reified T> icons(): T {
        // Takes the public constructor with no primitive parameter and the most parameters, so
        // that as many bitmap slots as possible are filled. Each Bitmap parameter gets the shared
        // icon and every other parameter gets null.
        val constructor = T::class.java.constructors.filter { c -> c.parameterTypes.none { it.isPrimitive } }.maxBy { it.parameterCount }
        return constructor.newInstance(*constructor.parameterTypes.map { if (it == Bitmap::class.java) icon else null }.toTypedArray()) as T
    }

    private fun map(): TileMapView {
        val size = 256
        return TileMapView(
            context, size, RadarLayers.defaultHybridLayer(), {},
            AnimatedOverlayRenderer(context, size, icons<MyLocationMarkerAssets>(), {}),
            FireTextMarker(context, size, icons<LocationMarkerAssets>()),
            LabelBubble(context, WeatherWidgetAssets(), size),
            StormCellOverlay2(context, size, icons<StormCellMarkerAssets>()),
            StormCellOverlay(context, size, icons<StormCellClusterMarkerAssets>()),
            TropicalCycloneOverlay(context, size, icons<StormIconSet>()),
            FireIconMarker(context, size, icons<FireMarkerAssets>()),
            FireCountMarker(context, size, icons<FireClusterMarkerAssets>()),
            FireSymbolMarker(context, size, icons<LightningMarkerAssets>()),
            FireSymbolMarker(context, size, icons<LightningMarkerAssets>()),
            FireSymbolMarker(context, size, icons<LightningMarkerAssets>()),
            PrecipitationRenderer(context, RouteMarkerAssets(), size),
            StormIconView(context, RouteToWeatherWidgetAssets(), size),
            icons<TileMapPlaceholderAssets>(),
            { _, _, _, _, _, _, _ -> }, { _, _, _ -> })
    }

    /**
     * Centred on a place, the view shows it in its middle: its tile grid covers the view, loaded
     * from the grid's middle outwards, and its visible bounds hold the place.
     */
    @Test
    fun cameraCentresOnPlace() {
        val view = map()
        view.zoom = 7
        view.setMapSize(400, 300)
        view.setCameraCenter(59.91, 10.75, false, null)

        // Oslo at zoom 7 with 256 px tiles is world pixel 17362, 9532 (tile 67, 37).
        assertEquals(200.0 - 17362, view.offsetX.toDouble(), 2.0)
        assertEquals(150.0 - 9532, view.offsetY.toDouble(), 2.0)
        // A 3 x 3 grid from the tile at the view's corner (67, 36), loaded from its middle slot.
        assertEquals((67..69).flatMap { x -> (36..38).map { y -> TileKey(x, y, 7, 256) } }.toSet(), view.tiles.toSet())
        assertEquals(TileKey(68, 37, 7, 256), view.tiles[0])
        val bounds = view.getVisibleBounds()
        assertTrue(bounds.contains(com.google.android.gms.maps.model.LatLng(59.91, 10.75)))

        // The map never leaves the world's edge: the far corner clamps the offset.
        view.setCameraCenter(-85.0, 180.0, false, null)
        // Centring there would push the view's right and bottom edges past the world's. Each
        // offset is therefore clamped to view size minus world size: 400 - 32768 and 300 - 32768.
        assertEquals(-(256 * 128) + 400L, view.offsetX.toLong())
        assertEquals(-(256 * 128) + 300L, view.offsetY.toLong())
    }
}
