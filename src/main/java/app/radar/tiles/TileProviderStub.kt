/*
 * Answers Binder tile requests for a map tile-provider delegate. The transaction handler unpacks
 * x, y and zoom and writes getTile's result into the reply. getTile first tries RadarTileHolder's
 * cache; on a miss it downloads through the RadarTileProvider and caches the bitmap, then encodes
 * it as PNG bytes.
 */
package app.radar.tiles

import G4.c_2
import J4.n_2
import J4.o_2
import N4.v_2
import N4.y_2
import android.graphics.Bitmap
import android.os.Parcel
import java.io.ByteArrayOutputStream
import radar.tile.RadarTileHolder
import radar.tile.RadarTileProvider

class TileProviderStub(val provider: y_2) : c_2("com.google.android.gms.maps.model.internal.ITileProviderDelegate", 2), n_2 {

    companion object {
        const val flags = 0
    }

    // Transaction 1 reads the tile coordinates and writes the resulting tile to the reply.
    override fun c(code: Int, data: Parcel, reply: Parcel): Boolean {
        if (code != 1)
            return false
        val x = data.readInt()
        val y = data.readInt()
        val z = data.readInt()
        o_2.b(data)
        val tile = getTile(x, y, z)
        // The reply holds the no-exception header, then a 1 marking a present result, then the
        // tile written with flag 1.
        reply.writeNoException()
        reply.writeInt(1)
        tile.writeToParcel(reply, 1)
        return true
    }

    fun getTile(x: Int, y: Int, zoom: Int): v_2 {
        // Throws ClassCastException if the wrapped provider is not a RadarTileProvider.
        val radarTileProvider = provider as RadarTileProvider
        var data: ByteArray? = null
        val bitmap = RadarTileHolder.loadFromCache(
            radarTileProvider.context,
            radarTileProvider.apiKey,
            radarTileProvider.requestTime,
            radarTileProvider.radarType,
            radarTileProvider.timeOffset,
            x, y, zoom
        )
        if (bitmap == null) {
            val url = radarTileProvider.createTileUrl(x, y, zoom)
            val providerBitmap = radarTileProvider.loadTile(x, y, zoom, url)
            if (providerBitmap != null) {
                // Saved with the same arguments the lookup used. A failed download saves nothing,
                // so the next request for this tile misses the cache and tries again.
                RadarTileHolder.saveToCache(
                    radarTileProvider.context,
                    providerBitmap,
                    radarTileProvider.apiKey,
                    radarTileProvider.requestTime,
                    radarTileProvider.radarType,
                    radarTileProvider.timeOffset,
                    x, y, zoom
                )
            }
            if (providerBitmap != null) {
                val stream = ByteArrayOutputStream()
                providerBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                data = stream.toByteArray()
            }
        } else {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            data = stream.toByteArray()
        }
        if (data != null) {
            // Width and height are halved, so a 512 by 512 provider gives 256 and 256. When
            // neither the cache nor the download produced a bitmap, y_2.a is returned instead.
            return v_2(data, radarTileProvider.width / 2, radarTileProvider.height / 2)
        } else {
            return y_2.a
        }
    }
}
