/*
 * Renders one row of a lazy list, and the integer kind fixed at construction decides how that row
 * is read and drawn. Kinds 0 and 1 show provider checkboxes whose checked state comes from
 * comparing preferences held in a Compose State with the row's key. Kind 2 draws a tropical storm
 * icon. Any other kind draws a full-size action button for a station entry. Each branch wraps the
 * shared onClick in a remembered adapter that also carries a branch tag, an item or an index, so
 * the receiver can tell which row was tapped.
 */
package app.watchface.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import app.actions.ItemSelectAction
import app.fires.ComposeSupport
import app.progress.IconPainters
import app.prefs.ApplicationPreferences
import app.activity.PreferencesState
import app.compose.ComposableLambdas
import app.preferences.sources.Preference2
import app.tropical.ui.ChipContent
import app.tropical.ui.ChipLambdas
import app.weather.ui.ForwardDataCallback
import app.support.WeatherHelpers
import app.lazy.ItemsFunction
import app.lazy.LazyItemScope
import app.watchface.ui.HttpCallbackAdapter
import app.prefs.MetarEntity
import mobi.cylerix.instaweather.watchface.common.weatherprovider.data.interfaces.ITropicalWeatherData

/**
 * items and state are typed loosely on purpose, because their real types depend on kind:
 * Preference2 items with a State of ApplicationPreferences for 0 and 1, ITropicalWeatherData with
 * State<PreferencesState> for 2, and MetarEntity with a bare ApplicationPreferences otherwise. A
 * mismatch throws ClassCastException when the row renders.
 */
class DayItemList(
    private val items: List<Any>,
    private val state: Any,
    private val onClick: (Any) -> Unit,
    private val kind: Int
) : ItemsFunction {
    @Composable
    override fun LazyItemScope.renderItem(index: Int) {
        when (kind) {
            0 -> { 
                val item = items[index] as Preference2
                // Reading State.value inside composition subscribes this row, so changing
                // radarProvider redraws it. Only the row whose key equals the stored provider
                // shows as checked.
                val selected = (state as androidx.compose.runtime.State<*>).value.let { (it as ApplicationPreferences).radarProvider } == item.key
                // Keying remember on onClick and item reuses the same adapter across
                // recompositions and builds a new one only when either input changes.
                val onClick = remember(onClick, item) { HttpCallbackAdapter(onClick, 0, item) }
                ComposeSupport.LabeledCheckbox(item.name, null, selected, onClick = onClick)
            }
            1 -> { 
                val item = items[index] as Preference2
                val selected = (state as androidx.compose.runtime.State<*>).value.let { (it as ApplicationPreferences).weatherProvider } == item.key
                val onClick = remember(onClick, item) { HttpCallbackAdapter(onClick, 1, item) }
                ComposeSupport.LabeledCheckbox(item.name, null, selected, onClick = onClick)
            }
            2 -> { 
                val item = items[index] as ITropicalWeatherData
                // Keyed on index rather than item, so the callback forwards the row position.
                val onItemClick = remember(onClick, index) { ForwardDataCallback(index, onClick) }
                WeatherHelpers.TropicalStormIcon(item, state as androidx.compose.runtime.State<PreferencesState>, onItemClick)
            }
            else -> { 
                val item = items[index] as MetarEntity
                // Unlike the other branches, state here is cast straight to ApplicationPreferences
                // rather than to a State, so this row does not observe later preference changes
                // through it.
                val preferences = state as ApplicationPreferences
                // The entry matching the saved custom location gets different colors
                val cardColors = if (preferences.customLocationLatitude == item.latitude && preferences.customLocationLongitude == item.longitude) {
                    IconPainters.getIconPainter(0)
                } else {
                    ComposeSupport.getDefaultColors()
                }
                // Label and value come from the same item and ChipContent, and differ only in the
                // second argument, 1 or 2.
                val label = ComposableLambdas.composableLambda(
                    -1521953162,
                    ChipContent(item, 1))
                val onClick = remember(onClick, item) { ItemSelectAction(onClick, 3, item) }
                val value = ComposableLambdas.composableLambda(
                    415416825,
                    ChipContent(item, 2))
                ComposeSupport.ActionButton(
                    label,
                    onClick,
                    Modifier.fillMaxSize(),
                    value,
                    ChipLambdas.defaultContent,
                    cardColors,
                    false,
                    null,
                    null,
                    null,
                    null
                )
            }
        }
    }
}
