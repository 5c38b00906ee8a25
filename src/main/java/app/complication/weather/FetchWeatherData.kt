package app.complication.weather

import android.location.Location
import app.prefs.ApplicationPreferences
import app.weather.loader.WeatherHelper
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

/**
 * Fetches weather for the given location and tags requests with a fixed source label. Provider,
 * subscription state and update interval come from app-wide preferences, not per-complication
 * settings.
 */
internal suspend fun WeatherComplicationProviderService.fetchWeatherData(location: Location, requestParams: ApplicationPreferences) =
	WeatherHelper.loadWeather(context = applicationContext,
	                          latitude = location.latitude,
	                          longitude = location.longitude,
	                          forceClear = false,
	                          hasSubscription = requestParams.isSubscribed,
	                          weatherProvider = requestParams.weatherProvider,
	                          weatherSource = "wear_3_complication_provider_endpoint",
	                          intervalInMinutes = requestParams.weatherUpdateFrequencyInMinutes,
	                          )
