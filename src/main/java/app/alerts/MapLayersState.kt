package app.alerts

import android.content.Context
import data.DataSource
import kotlinx.coroutines.flow.MutableSharedFlow

class MapLayersState(
    val context: Context,
    dataSource: DataSource,
    val store: MapOverlay
) {
    var loading = false
    var failed = false
    val events = MutableSharedFlow<Any>()
    /**
     * Same object as events, so holders of eventFlow can also emit.
     */
    val eventFlow = events
}
