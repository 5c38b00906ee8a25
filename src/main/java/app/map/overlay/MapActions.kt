/*
 * Runs one of several map actions, chosen by the index fixed at construction, and returns its
 * result as Any. Indices 1 and 2 only create new settings objects. Index 0 refreshes everything
 * and the map bounds. Every index except 1 and 2 ends in the update callback, and indices 5 and
 * above also post an upper-case status text.
 */
package app.map.overlay

import app.layers.LayerSettings
import app.stations.StationSettings
import java.util.Locale

internal class MapActions(
    private val owner: WeatherMapPresenter,
    private val caseIndex: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> {
                owner.refreshAll()
                owner.onMapBoundsChanged2()
                owner.onUpdate.invoke()
                Unit
            }
            1 -> LayerSettings()
            2 -> StationSettings()
            3 -> {
                owner.onUpdate.invoke()
                Unit
            }
            4 -> {
                owner.onUpdate.invoke()
                Unit
            }
            5 -> {
                owner.onStatusChanged.invoke(
                    "Loading routes".uppercase(Locale.ROOT)
                )
                owner.onUpdate.invoke()
                Unit
            }
            else -> {
                owner.onStatusChanged.invoke(
                    "Loading routes weather".uppercase(Locale.ROOT)
                )
                owner.onUpdate.invoke()
                Unit
            }
        }
    }
}
