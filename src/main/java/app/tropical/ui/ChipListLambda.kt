/*
 * Composes one row of a lazy list, chosen by index: index 0 turns a place prediction into an
 * option row with a remembered click action, and any other index turns a number into a list item
 * wired to a value callback. The flags for the item scope and the position are first folded into a
 * dirty mask, so an unchanged row can be skipped. Every startReplaceGroup is matched by an
 * end(false) before returning.
 */
package app.tropical.ui

import actions.PredictionClickAction
import androidx.compose.foundation.layout.c_2
import app.fires.ComposeSupport
import app.places.PlacePrediction
import app.util2.ByteUtils
import composables.ComposableLambdas
import functions.ActionCallback
import functions.ItemsFunction
import functions.ValueCallback
import lazylist.LazyItemScope
import place.search.PlaceSearchViewModel
import runtime.Composer
import runtime.ComposerDefaults
import ui.ModifierCompanion

class ChipListLambda(
    val countries: List<*>,
    val country: Any?,
    val index: Int,
) : ItemsFunction {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        val itemScope = p1 as LazyItemScope
        val index2 = (p2 as Number).toInt()
        val composer = p3 as Composer
        val i1 = (p4 as Number).toInt()

        var dirty = i1
        // The scope is compared only when bits 1–2 of the incoming flags are unset; 4 marks it
        // changed and 2 marks it unchanged.
        if ((i1 and 6) == 0) {
            dirty = (if (composer.changed(itemScope)) 4 else 2) or i1
        }
        // The position is handled the same way under bits 4–5: 32 means changed, 16 unchanged.
        if ((i1 and 0x30) == 0) {
            dirty = dirty or (if (composer.changedInt(index2)) 32 else 16)
        }
        // 146 is bits 7, 4 and 1 set with bit 0 clear. For example, incoming 128 with neither
        // scope nor position changed gives 128|2|16 = 146, so the row is skipped if the composer
        // allows.
        if ((dirty and 0x93) == 146 && composer.isSkipping()) {
            composer.skipToGroupEnd()
            return Unit
        }

        when (index) {
            0 -> {
                // Indexing throws if the position is outside the list, and the element must be a
                // PlacePrediction.
                val prediction = countries[index2] as PlacePrediction
                composer.startReplaceGroup(-1512370129)
                val label = c_2.b(ModifierCompanion.INSTANCE, 1.0f)
                val mapper = ComposeSupport.chipColors(composer)
                val composable2 = ComposableLambdas.composableLambda(-1679108442, ChipLabelLambda(prediction, 0), composer)
                composer.startReplaceGroup(1336689191)
                val onSelectCountry = country as PlaceSearchViewModel
                // The click action is rebuilt only when the view model or the prediction instance
                // differs, or when nothing has been remembered yet.
                val changed = composer.changedInstance(onSelectCountry) or composer.changedInstance(prediction)
                var remembered = composer.rememberedValue()
                if (changed || remembered === ComposerDefaults.EMPTY) {
                    remembered = PredictionClickAction(onSelectCountry, 2, prediction)
                    composer.updateRememberedValue(remembered)
                }
                val thirdArgument = remembered as ActionCallback
                composer.end(false)
                ComposeSupport.OptionRow(
                    composable2,
                    thirdArgument,
                    label,
                    ComposableLambdas.composableLambda(853683625, ChipLabelLambda(prediction, 1), composer),
                    ComposableDefaults.optionIcon,
                    mapper,
                    false,
                    null,
                    null,
                    null,
                    null,
                    composer,
                    28038,
                    0,
                    1984
                )
                composer.end(false)
            }
            else -> {
                // In this branch each list element must be a Number, which is widened to Long.
                val target = (countries[index2] as Number).toLong()
                composer.startReplaceGroup(1960696051)
                ByteUtils.ListItem(target, country as ValueCallback, composer, 0)
                composer.end(false)
            }
        }
        return Unit
    }
}
