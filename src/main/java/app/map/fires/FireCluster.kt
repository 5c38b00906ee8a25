/*
 * Collects fires for one marker and places it at their mean latitude and longitude; an empty
 * cluster gives NaN coordinates, since both sums are divided by zero.
 */
package app.map.fires

import com.google.android.gms.maps.model.LatLng
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.IFireData

/** The fires of one grid cell of the map, drawn as one marker; selected is 1 once tapped. */
class FireCluster {
    val fires = ArrayList<IFireData>()
    var selected = 0

    /** Where the marker stands: the mean position of the cluster's fires. */
    fun location(): LatLng =
        LatLng(fires.sumOf { it.location.latitude } / fires.size, fires.sumOf { it.location.longitude } / fires.size)
}
