package app.weather.data

// ДАННЫЕ
data class TimePath(val timeInMillis: Long, val path: String)
