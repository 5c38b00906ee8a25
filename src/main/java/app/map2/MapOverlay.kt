/*
 * The contract each tile source implements for the map: flags that decide how its tiles are drawn,
 * a name, and two ways to get a tile's address. One is synchronous, for addresses built locally;
 * the other is a suspend call that may need requests.
 */
package app.map2

/** A tile layer of the map: where its tiles come from and how they are drawn. */
interface MapOverlay {
    fun isOverlay(): Boolean

    fun isAvailable(): Boolean

    /** The name its requests are reported under. */
    fun getName(): String

    /** The tile's address when it can be built without a request, else null. */
    fun getTileUrl(tileX: Int, tileY: Int, tileZoom: Int): String?

    /** The tile's address, found with whatever requests that takes. */
    suspend fun fetchTile(tileX: Int, tileY: Int, tileZoom: Int, paletteIndex: Boolean): String?

    fun isRemote(): Boolean

    fun getLayerName(): String?

    fun isAnimated(): Boolean

    fun isTransparent(): Boolean
}
