/*
 * Wraps an upstream flow and chooses by kind how collection proceeds. Kinds 0 and 1, and any other
 * kind except 2, relay items through a SettingsCollector built with a numeric mode and a typed
 * owner. Kind 2 forwards items while catching an upstream exception for a handler.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.alerts

import app.completion.CompletionHolder
import app.weather.prefs.WeatherMapPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catchImpl

internal class MappedFlow(
	val upstream: Flow<Any?>,
	val transform: Any,
	val kind: Int
) : Flow<Any?> {

	@Suppress("UNCHECKED_CAST")
	override suspend fun collect(collector: FlowCollector<Any?>) {
		when (kind) {
			0 -> upstream.collect(
				SettingsCollector(
					collector,
					0,
					transform as PreferencesRepository
				)
			)
			1 -> upstream.collect(
				SettingsCollector(
					collector,
					3,
					transform as CompletionHolder
				)
			)
			2 -> {
				// Collects upstream and hands a thrown exception to the handler
				val exception = upstream.catchImpl(collector)
				val action = transform as suspend (FlowCollector<Any?>, Throwable) -> Unit
				// A null result means upstream completed normally, and the handler is then
				// skipped.
				if (exception != null) {
					action.invoke(collector, exception)
				}
			}
			else -> upstream.collect(
				SettingsCollector(
					collector,
					10,
					transform as WeatherMapPreferences
				)
			)
		}
	}
}
