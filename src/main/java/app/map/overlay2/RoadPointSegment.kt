package app.map.overlay2

import geometry.GeoPoint

/**
 * One per feature; condition is its roadCondition_0-SFC value, or empty.
 */
data class RoadPointSegment(val condition: String, val coordinate: GeoPoint)
