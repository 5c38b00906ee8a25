package app.fires

import com.google.android.gms.maps.model.LatLngBounds

/**
 * A map bounds area with the millisecond time it expires, compared by value.
 */
internal data class CachedBound(
    val bound: LatLngBounds,
    val expiryTimestampInMillis: Long
)
