/*
 * Holds the radar map and at most one radar tile overlay on it. showOverlay swaps the overlay and
 * does nothing until map is set; onDestroy drops both references.
 */
package me

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider

/** The radar's map once it is ready, and the radar frame laid over it. */
class MapController(private val context: Context) {

    var map: GoogleMap? = null
    private var overlay: TileOverlay? = null

    /** Lays the frame's tiles over the map in place of the previous frame. */
    fun showOverlay(tiles: TileProvider?) {
        val map = map ?: return
        overlay?.remove()
        // A null provider only clears the old overlay. A transparency of 0.2 lets the map show
        // through the radar tiles.
        overlay = tiles?.let { map.addTileOverlay(TileOverlayOptions().tileProvider(it).transparency(0.2f)) }
    }

    fun onDestroy() {
        overlay?.remove()
        overlay = null
        map = null
    }
}
