/*
 * Holds one tile request: its type, cache names and coordinates, plus mutable load flags and a
 * retry count.
 */
package app.map2

public data class TileLoadData(
    val type: String,
    val key: String,
    val name: String,
    val nameIfNotExists: String,
    var isLoading: Boolean = false,
    var isLoadError: Boolean = false,
    var isLoaded: Boolean = false,
    var retry: Int = 0,
    val x: Int,
    val y: Int,
    val zoom: Int
)
