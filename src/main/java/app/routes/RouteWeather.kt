package app.routes

/** One route's weather as the map draws it: its points, the colour lists of each mode, labels, times and markers. */
data class RouteWeather(
    val points: List<*>?,
    val summaryColors: List<*>?,
    val conditionColors: List<*>?,
    val temperatureColors: List<*>?,
    val labels: List<*>?,
    val timestamps: List<*>?,
    val markers: List<*>?
)
