/*
 * Pairs one road feature's condition text with its first coordinate.
 */
package app.map.overlay2

import org.locationtech.jts.geom.Coordinate as GeoPoint

data class RoadPointSegment(val condition: String, val coordinate: GeoPoint)
