/*
 * Holds a run of consecutive road points that share one value, plus that value.
 */
package app.map.overlay2

import org.locationtech.jts.geom.Coordinate as GeoPoint

data class RoadLineSegment(val condition: String, val coordinates: List<GeoPoint>)
