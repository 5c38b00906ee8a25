/*
 * Immutable value pairing a lightning cluster with its view rectangle and a clustered flag;
 * toString prints them under the name BoundingBox.
 */
package app.map.cluster

import android.graphics.Rect

import app.map.lightning.LightningCluster

data class ItemBoundingBox(
    val viewRect: Rect,
    val data: LightningCluster,
    val isClustered: Boolean
) {
    override fun toString(): String {
        return "BoundingBox(viewRect=$viewRect, data=$data, isClustered=$isClustered)"
    }
}
