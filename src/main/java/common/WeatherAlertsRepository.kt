package common

import data.WeatherAlertsDataSource
import mobi.cylerix.instaweather.room.AppDatabase

class WeatherAlertsRepository(val database: AppDatabase) {

    val dataSource: WeatherAlertsDataSource = WeatherAlertsDataSource(database.getWeatherDao())
}
