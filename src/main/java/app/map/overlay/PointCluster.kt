/*
 * A mutable bucket of places that one widget stands for.
 */
package app.map.overlay

import app.map.MapLocationData

/** The places of one grid cell of the map, shown as one weather widget. */
class PointCluster {
    val items = ArrayList<MapLocationData>()
}
