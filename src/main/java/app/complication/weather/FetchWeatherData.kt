package app.complication.weather

import android.location.Location
import app.prefs.ApplicationPreferences
import app.weather.loader.WeatherHelper
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

/**
 * Fetches weather for the given location and tags requests with a fixed source label. Provider,
 * subscription state and update interval come from app-wide preferences, not per-complication
 * settings. Without a location there is no weather.
 */
internal suspend fun WeatherComplicationProviderService.fetchWeatherData(location: Location?, requestParams: ApplicationPreferences) =
	if (location == null) null else WeatherHelper.loadWeather(context = applicationContext,
	                          latitude = location.latitude,
	                          longitude = location.longitude,
	                          cacheOnly = false,
	                          minutes = requestParams.hasSubscription,
	                          weatherProvider = requestParams.weatherProvider,
	                          endPoint = "wear_3_complication_provider_endpoint",
	                          weatherDataUpdateIntervalInMinutes = requestParams.weatherDataUpdateIntervalInMinutes,
	                          )
