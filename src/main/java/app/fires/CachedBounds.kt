/*
 * Pairs map bounds with a millisecond timestamp marking their expiry.
 */
package app.fires

import com.google.android.gms.maps.model.LatLngBounds

internal data class CachedBounds(
    val bounds: LatLngBounds,
    val expiryTimestampInMillis: Long
)
