package app.map.overlay

/** Hands the map's loaded items (fires, storm cells) to the presenter, on the main thread. */
typealias ErrorCallback = (List<*>) -> Unit
