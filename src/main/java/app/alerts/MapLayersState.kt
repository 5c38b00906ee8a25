package app.alerts

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.MutableSharedFlow

class MapLayersState(
    val context: Context,
    dataSource: DataStore<Preferences>,
    val preferences: PreferencesRepository
) {
    var granted = false
    var reviewAccessEnabled = false
    val reviewAccessFlow = MutableSharedFlow<Any>()
    /**
     * Same object as reviewAccessFlow, so holders of eventFlow can also emit.
     */
    val eventFlow = reviewAccessFlow
}
