/*
 * If location permission is held, hands the current preferences to the view model's showActionCard
 * on the IO dispatcher. Otherwise it asks ComposeSupport to request the permission.
 */
package app.weather.ui

import android.content.Context
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.prefs.ApplicationPreferences
import app.wear.complication.WearComposeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun LocationPermissionCoroutine(
    appContext: Context,
    preferencesStore: PlaceViewModel,
    preferencesState: State<ApplicationPreferences>,
) {
    if (WearComposeUtils.hasLocationPermission(appContext)) {
        // Reading the value before launch means the coroutine uses the preferences as they were at
        // the check. launch returns at once, so this function does not wait.
        val newLocation = preferencesState.value
        preferencesStore.viewModelScope.launch(Dispatchers.IO) {
            preferencesStore.showActionCard(newLocation)
        }
    } else {
        ComposeSupport.requestLocationPermission(appContext)
    }
}
