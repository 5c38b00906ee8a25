/*
 * Builds the address of a base map's image tile without any request, choosing one of two tile
 * services by variant. Variant 9 selects the Aeris path and any other value selects TomTom.
 * fetchTile only returns the same address, so the tile loader fetches the image itself.
 */
package app.map.sources

import app.map2.MapOverlay

/**
 * A base map whose tiles are plain images at a URL: variant 9 is Aeris Maps' satellite map,
 * variant 18 TomTom's basic map. 512 px tiles ask Aeris for its double-resolution images.
 */
class UrlTileLayer(private val tileSize: Int, private val variant: Int) : MapOverlay {
    override fun isOverlay(): Boolean = false

    override fun isAvailable(): Boolean = true

    override fun getName(): String = if (variant == 9) "AerisWeather-Map-Satellite" else "TomTom-Map-Basic"

    override fun getTileUrl(tileX: Int, tileY: Int, tileZoom: Int): String? = if (variant == 9) {
        System.getProperty("aerismaps.url", "https://maps.aerisapi.com/") +
            "YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/satellite/$tileZoom/$tileX/$tileY/current${if (tileSize == 512) "@2x" else ""}.png64"
    } else {
        // The tile size goes to TomTom as a query value, not a path suffix.
        System.getProperty("tomtom.url", "https://api.tomtom.com/") +
            "map/1/tile/basic/main/$tileZoom/$tileX/$tileY.png?tileSize=$tileSize&key=YOUR_TOMTOM_API_KEY"
    }

    /**
     * paletteIndex does not change the result.
     */
    override suspend fun fetchTile(tileX: Int, tileY: Int, tileZoom: Int, paletteIndex: Boolean): String? =
        getTileUrl(tileX, tileY, tileZoom)

    override fun isRemote(): Boolean = false

    override fun getLayerName(): String? = null

    override fun isAnimated(): Boolean = false

    override fun isTransparent(): Boolean = false
}
