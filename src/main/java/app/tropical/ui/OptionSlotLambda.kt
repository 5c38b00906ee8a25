/*
 * Provides navigation destination content chosen by index: index 0 shows one screen with a
 * remembered click callback, and any other index starts an effect and shows a list screen with
 * remembered select and add callbacks. Each callback is rebuilt only when the navigation
 * controller instance changes or when nothing has been remembered yet.
 */
package app.tropical.ui

import app.compose.scope.NavBackStackEntry
import app.compose.scope.NavController
import app.util2.ByteUtils
import app.watchface.ui.ClickLambda2
import app.watchface.ui.NavigateToDetailsAction
import app.weather.ui.NoopCoroutineBravo
import complications.ComplicationSlotXmlParser
import foundation.HashCombiner
import functions.ActionCallback
import functions.ItemContentFunction
import functions.ValueCallback
import lifecycle.DayItemList
import runtime.ComposeUtils
import runtime.Composer
import runtime.ComposerDefaults

class OptionSlotLambda(
    val onSelectCountry: DayItemList,
    val onEditCountry: NavController,
    val index: Int,
) : ItemContentFunction {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val entry = p1 as NavBackStackEntry
        val composer = p2 as Composer

        when (index) {
            0 -> {
                composer.startReplaceGroup(-2040301440)
                // The key is only the controller; the DayItemList in onSelectCountry is not part
                // of it.
                val changed = composer.changedInstance(onEditCountry)
                var remembered = composer.rememberedValue()
                if (changed || remembered === ComposerDefaults.EMPTY) {
                    remembered = ClickLambda2(onEditCountry, 2)
                    composer.updateRememberedValue(remembered)
                }
                val onSelect = remembered as ActionCallback
                composer.end(false)
                ComplicationSlotXmlParser.Screen(onSelectCountry, null, onSelect, composer, 0)
                return Unit
            }
            else -> {
                // Unit is passed as the key, a constant, so the key itself never differs between
                // compositions.
                ComposeUtils.launchEffect(composer, NoopCoroutineBravo(2, null), Unit)
                composer.startReplaceGroup(1602023737)
                val changed = composer.changedInstance(onEditCountry)
                var remembered = composer.rememberedValue()
                if (changed || remembered === ComposerDefaults.EMPTY) {
                    remembered = NavigateToDetailsAction(onEditCountry, 1)
                    composer.updateRememberedValue(remembered)
                }
                // Unlike the other callbacks, this one takes a value; it is passed to ListScreen
                // as its select handler.
                val onSelect = remembered as ValueCallback
                // closes the previous group and opens the next one before checking the controller again
                val addChanged = HashCombiner.nextGroupChanged(composer, false, 1602027154, onEditCountry)
                var rememberedAdd = composer.rememberedValue()
                if (addChanged || rememberedAdd === ComposerDefaults.EMPTY) {
                    // Uses the same class as the index-0 callback, but built with 9 instead of 2.
                    rememberedAdd = ClickLambda2(onEditCountry, 9)
                    composer.updateRememberedValue(rememberedAdd)
                }
                val onAdd = rememberedAdd as ActionCallback
                // Closes the group opened by nextGroupChanged, leaving the groups balanced before
                // ListScreen is composed.
                composer.end(false)
                ByteUtils.ListScreen(onSelectCountry, null, onSelect, onAdd, composer, 0)
                return Unit
            }
        }
    }
}
