/*
 * Stores one address in shared preferences as a Base64 string of its Parcel bytes, beside the
 * coordinates it belongs to, and reads it back the same way.
 */
package app.weather.place

import android.content.Context
import android.os.Parcel
import android.util.Base64
import app.weather.model.LocationData

// The address last looked up, kept with the place it was looked up for (see WeatherHelper.loadAddress).

/** The kept address, or null when none is kept. */
fun CachedLocationLoader(context: Context): LocationData? {
    val encoded = context.getSharedPreferences(LocationData::class.java.name, 0).getString("location", null) ?: return null
    val parcel = Parcel.obtain()
    return try {
        val bytes = Base64.decode(encoded, Base64.DEFAULT)
        parcel.unmarshall(bytes, 0, bytes.size)
        // Unmarshalling leaves the position at the end, so reading must start again from 0.
        parcel.setDataPosition(0)
        LocationData.CREATOR.createFromParcel(parcel)
    } finally {
        // recycle returns the parcel to the pool on every path, including a decode that throws.
        parcel.recycle()
    }
}

/** Keeps the address with the place it was looked up for. */
fun CachedLocationStore(context: Context, locationData: LocationData, latitude: Double, longitude: Double) {
    val parcel = Parcel.obtain()
    try {
        locationData.writeToParcel(parcel, 0)
        // The coordinates are saved as floats, so they come back with float precision.
        context.getSharedPreferences(LocationData::class.java.name, 0).edit()
            .putFloat("latitude", latitude.toFloat())
            .putFloat("longitude", longitude.toFloat())
            .putString("location", Base64.encodeToString(parcel.marshall(), Base64.DEFAULT))
            .apply()
    } finally {
        parcel.recycle()
    }
}
