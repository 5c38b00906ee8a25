package app.geo

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

/** Central angle in radians between two points; SphericalUtil measures on the 6371009 m sphere. */
fun centralAngle(a: LatLng, b: LatLng): Double = SphericalUtil.computeDistanceBetween(a, b) / 6371009.0
