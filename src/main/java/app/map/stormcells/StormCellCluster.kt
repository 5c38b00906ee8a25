/*
 * Groups storm cells so they are drawn as one marker, placed at the plain average of the cells'
 * coordinates.
 */
package app.map.stormcells

import com.google.android.gms.maps.model.LatLng
import java.util.Calendar
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IStormCellData

/** The storm cells of one grid cell of the map, drawn as one storm. */
class StormCellCluster {
    val cells = ArrayList<IStormCellData>()
    /**
     * Kept with the cluster for whoever shows it; nothing here reads it.
     */
    var selected = 0

    /** Where the storm was seen: the mean of its cells' positions. */
    fun position(): LatLng =
        LatLng(cells.sumOf { it.location.latitude } / cells.size, cells.sumOf { it.location.longitude } / cells.size)

    /** Where the storm stands at that time: the mean of its cells' positions then. */
    fun positionAt(calendar: Calendar): LatLng {
        // A cell with no position for that time counts at the place it was seen. With no cells,
        // both means are 0.0 / 0, which is NaN.
        val positions = cells.map { it.getLocationForTimestamp(calendar) ?: it.location }
        return LatLng(positions.sumOf { it.latitude } / positions.size, positions.sumOf { it.longitude } / positions.size)
    }
}
