/*
 * A fetched point reused while within expiryDistanceInKM and before expiryTimestampInMillis.
 */
package app.fires

import com.google.android.gms.maps.model.LatLng

internal data class CachedLocation(
    val location: LatLng,
    val expiryTimestampInMillis: Long,
    val expiryDistanceInKM: Int,
)
