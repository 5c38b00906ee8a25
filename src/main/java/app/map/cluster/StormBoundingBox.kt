/*
 * Immutable value holding a storm cell cluster, its view rectangle and a clustered flag, compared
 * field by field as a data class.
 */
package app.map.cluster

import android.graphics.Rect

import app.map.stormcells.StormCellCluster

data class StormBoundingBox(
    val viewRect: Rect,
    val data: StormCellCluster,
    val isClustered: Boolean
) {
    override fun toString(): String {
        return "BoundingBox(viewRect=$viewRect, data=$data, isClustered=$isClustered)"
    }
}
