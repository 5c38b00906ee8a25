/*
 * Vector tile overlays: the base class fixes the overlay flags, and each subclass supplies only
 * the name passed to the base and the .pbf address. fetchTile returns getTileUrl unchanged, so no
 * request is made while building addresses.
 */
package app.map.style

import app.map2.MapOverlay

/** A layer of vector tiles (.pbf) drawn over the map; its loader name picks how the tile loader draws them. */
abstract class VectorTileLayer(private val name: String) : MapOverlay {
    /**
     * True and transparent (below), so these tiles are drawn over a base map and do not hide it.
     */
    override fun isOverlay(): Boolean = true

    override fun isAvailable(): Boolean = true

    override fun getName(): String = name

    /**
     * The address needs no request; paletteIndex does not change it.
     */
    override suspend fun fetchTile(tileX: Int, tileY: Int, tileZoom: Int, paletteIndex: Boolean): String? =
        getTileUrl(tileX, tileY, tileZoom)

    override fun isRemote(): Boolean = false

    override fun getLayerName(): String? = null

    override fun isAnimated(): Boolean = false

    override fun isTransparent(): Boolean = true
}

/** Aeris' road weather summary (Europe) of the routes colouring; maxZoom is the deepest zoom it has tiles for. */
class VelroTroVectorLayer(val maxZoom: Int) : VectorTileLayer("AerisWeather-Radar-Vector-Road-Weather-Summary") {
    /**
     * Tiles sit under zoom/x/y with a fixed "0.pbf" file name. maxZoom is only stored here.
     */
    override fun getTileUrl(tileX: Int, tileY: Int, tileZoom: Int): String? =
        System.getProperty("aerismaps.url", "https://maps.aerisapi.com/") +
            "YOUR_CLIENT_ID_YOUR_CLIENT_SECRET/road-weather-summary-europe/$tileZoom/$tileX/$tileY/0.pbf"
}

/** TomTom's hybrid vector map: borders and place labels over a satellite map. */
class HybridVectorLayer(val maxZoom: Int) : VectorTileLayer("TomTom-VectorMap-Hybrid") {
    /**
     * The base comes from "tomtom.url" or the default, followed by the hybrid style path.
     */
    override fun getTileUrl(tileX: Int, tileY: Int, tileZoom: Int): String? =
        System.getProperty("tomtom.url", "https://api.tomtom.com/") + "map/1/tile/hybrid/main/$tileZoom/$tileX/$tileY.pbf?key=YOUR_TOMTOM_API_KEY"
}

/** TomTom's basic vector map: borders and place labels. */
class BasicVectorLayer(val maxZoom: Int) : VectorTileLayer("TomTom-VectorMap-Basic") {
    /**
     * Same path as the hybrid layer but with the basic style.
     */
    override fun getTileUrl(tileX: Int, tileY: Int, tileZoom: Int): String? =
        System.getProperty("tomtom.url", "https://api.tomtom.com/") + "map/1/tile/basic/main/$tileZoom/$tileX/$tileY.pbf?key=YOUR_TOMTOM_API_KEY"
}
