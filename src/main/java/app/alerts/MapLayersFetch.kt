/*
 * Picks Static Maps style parameters for a watch face name and fetches two images for the same
 * center, size and zoom: a base map and a separate labels layer. Each image is cached under its
 * own suffix, map or labels, so the two layers expire and refetch independently. The fetches run
 * one after the other, and either bitmap may be null in the returned StaticMapLayers.
 */
package app.alerts

suspend fun fetchMapLayers(
        loader: GoogleMapsImageLoader,
        watchface: String,
        latitude: Double,
        longitude: Double,
        width: Int,
        height: Int,
        zoom: Int
): StaticMapLayers {
    // Every style hides roads, points of interest, transit and administrative features. Names
    // other than the four listed, including an empty string, get the grayscale dark style with
    // lightness -80; the listed ones differ mainly in maptype.
    val mapStyle = when (watchface) {
        "WeatherRadar2Watchface" -> {
            "&style=feature:landscape|visibility:simplified" +
                    "&style=feature:road|visibility:off" +
                    "&style=feature:poi|visibility:off" +
                    "&style=feature:transit|visibility:off" +
                    "&style=feature:administrative|visibility:off" +
                    "&maptype=roadmap"
        }
        "WeatherRadarTerrainWatchface" -> {
            "&style=feature:landscape|visibility:simplified" +
                    "&style=feature:road|visibility:off" +
                    "&style=feature:poi|visibility:off" +
                    "&style=feature:transit|visibility:off" +
                    "&style=feature:administrative|visibility:off" +
                    "&maptype=terrain"
        }
        "WeatherRadarWhiteWatchface" -> {
            "&style=feature:all|saturation:-100|lightness:0" +
                    "&style=feature:landscape|visibility:off" +
                    "&style=feature:road|visibility:off" +
                    "&style=feature:poi|visibility:off" +
                    "&style=feature:transit|visibility:off" +
                    "&style=feature:administrative|visibility:off" +
                    "&maptype=roadmap"
        }
        "WeatherRadarSatelliteWatchface" -> {
            "&style=feature:landscape|visibility:simplified" +
                    "&style=feature:road|visibility:off" +
                    "&style=feature:poi|visibility:off" +
                    "&style=feature:transit|visibility:off" +
                    "&style=feature:administrative|visibility:off" +
                    "&maptype=satellite"
        }
        else -> {
            "&style=feature:all|saturation:-100|lightness:-80" +
                    "&style=feature:landscape|visibility:off" +
                    "&style=feature:road|visibility:off" +
                    "&style=feature:poi|visibility:off" +
                    "&style=feature:transit|visibility:off" +
                    "&style=feature:administrative|visibility:off" +
                    "&maptype=roadmap"
        }
    }

    // fetchImage compares the stored style string, so switching between watch faces whose map
    // strings differ forces a new download of this layer.
    val mapBitmap = loader.fetchImage(
            latitude, longitude,
            width, height, zoom,
            "map",
            mapStyle
    )

    // The labels layer hides everything but administrative features and turns their fill off,
    // leaving borders and names. The WeatherRadar2Watchface string equals the grouped one, so
    // switching among those four faces keeps a cached labels image valid. The default brightens
    // administrative labels and adds thin country and province strokes.
    val labelsStyle = when (watchface) {
        "WeatherRadar2Watchface" -> {
            "&style=feature:landscape|visibility:off" +
                    "&style=feature:road|visibility:off" +
                    "&style=feature:poi|visibility:off" +
                    "&style=feature:transit|visibility:off" +
                    "&style=feature:administrative|visibility:on" +
                    "&style=feature:water|visibility:off" +
                    "&style=feature:administrative|element:geometry.fill|visibility:off" +
                    "&maptype=roadmap"
        }
        "WeatherRadarTerrainWatchface",
        "WeatherRadarWhiteWatchface",
        "WeatherRadarSatelliteWatchface" -> {
            "&style=feature:landscape|visibility:off" +
                    "&style=feature:road|visibility:off" +
                    "&style=feature:poi|visibility:off" +
                    "&style=feature:transit|visibility:off" +
                    "&style=feature:administrative|visibility:on" +
                    "&style=feature:water|visibility:off" +
                    "&style=feature:administrative|element:geometry.fill|visibility:off" +
                    "&maptype=roadmap"
        }
        else -> {
            "&style=feature:landscape|visibility:off" +
                    "&style=feature:road|visibility:off" +
                    "&style=feature:poi|visibility:off" +
                    "&style=feature:transit|visibility:off" +
                    "&style=feature:administrative|visibility:simplified|lightness:100" +
                    "&style=feature:water|visibility:off" +
                    "&style=feature:administrative.country|element:geometry.stroke|visibility:on|lightness:100" +
                    "&style=feature:administrative.province|element:geometry.stroke|visibility:on|weight:0.2" +
                    "&style=feature:administrative|element:geometry.fill|visibility:off" +
                    "&maptype=roadmap"
        }
    }

    // Same inputs but the labels suffix, so this layer has its own file and preference keys; a
    // null here does not affect mapBitmap.
    val labelsBitmap = loader.fetchImage(
            latitude, longitude,
            width, height, zoom,
            "labels",
            labelsStyle
    )

    // The map layer is passed first, matching the map and labels order of StaticMapLayers.
    return StaticMapLayers(mapBitmap, labelsBitmap)
}
