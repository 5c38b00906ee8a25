/*
 * Looks up the display name for the activity's complication. Its preferences are read on
 * Dispatchers.IO, their dataType is matched against the activity's titleModel, and the result is
 * stored in titleState.
 */
package app.watchface.ui

import androidx.compose.runtime.MutableState
import app.complication.weather.loadComplicationPreferences
import app.fires.ComposeSupport.findValueInDirectory
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mobi.cylerix.instaweather.base.watchface.activity.WeatherComplicationProviderConfigActivity

internal class WeatherComplicationNameLoader(
    private val context: Context,
    private val activity: WeatherComplicationProviderConfigActivity,
    private val titleState: MutableState<String>
) {
    suspend fun load() {
        val complicationId = activity.complicationId()
        val complicationPrefs = withContext(Dispatchers.IO) {
            loadComplicationPreferences(context, complicationId)
        }

        val name = findValueInDirectory(
            activity.titleModel.value,
            complicationPrefs.dataType
        )

        // A failed lookup returns null, which is turned into an empty title so titleState never
        // holds null.
        titleState.value = name ?: ""
    }
}
