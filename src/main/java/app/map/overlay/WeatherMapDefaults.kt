package app.map.overlay

/** The map type of the map face and the map screen: the app's default icon sets. */
object WeatherMapDefaults : MapType
