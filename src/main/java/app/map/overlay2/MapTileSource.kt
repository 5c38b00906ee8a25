/*
 * Pairs a decoded vector tile's features with a layer that is attached later and stays null until
 * then.
 */
package app.map.overlay2

import android.content.Context
import app.measurement.MapLayer
import no.ecc.vectortile.VectorTileDecoder

/** One loaded vector tile: its features and the layer that draws them, if its loader has one. */
class MapTileSource(val context: Context, val features: VectorTileDecoder.FeatureIterable) {
    var layer: MapLayer? = null
}
