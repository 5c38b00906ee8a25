/*
 * Collects strikes for one marker and puts it at their mean latitude and longitude; with no
 * strikes both sums are divided by zero, giving NaN.
 */
package app.map.lightning

import com.google.android.gms.maps.model.LatLng
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ILightningData

/** The strikes of one grid cell of the map, drawn as one marker. */
class LightningCluster {
    val items = ArrayList<ILightningData>()

    /** Where the marker stands: the mean position of the cluster's strikes. */
    fun center(): LatLng =
        LatLng(items.sumOf { it.location.latitude } / items.size, items.sumOf { it.location.longitude } / items.size)
}
