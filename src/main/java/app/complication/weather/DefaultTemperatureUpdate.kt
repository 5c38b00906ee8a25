package app.complication.weather

import J3.h_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.instaweather.base.watchface.services.complications.provider.weather.WeatherComplicationProviderService

internal fun WeatherComplicationProviderService.defaultTemperatureUpdate(settings: h_2) {
	val context = applicationContext
	// Read before launching, so the coroutine captures only the id.
	val id: Int = settings.B
	// Fire-and-forget on IO. The caller returns before the preference is written.
	GlobalScope.launch(Dispatchers.IO) {
		saveComplicationPreference(context, id, "temperature")
	}
}
