/*
 * Builds, without running it, a coroutine block that loads the place name through WeatherHelper
 * and stores it in locationNameState, whose readers then recompose.
 */
package app.tropical.ui

import app.prefs.ApplicationPreferences
import app.weather.loader.WeatherHelper
import androidx.compose.runtime.MutableState
import android.content.Context
import kotlinx.coroutines.CoroutineScope

fun LocationNameLoader(
        context: Context,
        preferences: ApplicationPreferences,
        locationNameState: MutableState<String?>
): suspend CoroutineScope.() -> Unit = {
    locationNameState.value = WeatherHelper.loadLocationName(context)
}
