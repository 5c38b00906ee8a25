/*
 * Renders one of the two text lines of a place-prediction chip, picked by index: index 0 draws the
 * main text in the primary style, and any other index draws the secondary text in the secondary
 * style. Both branches skip their work when the flags and the composer allow it.
 */
package app.tropical.ui

import app.fires.ComposeSupport
import app.places.PlacePrediction
import foundation.AppCardScope
import functions.ItemContentFunction
import app.progress.AppText
import runtime.Composer

class ChipLabelLambda(
    val country: PlacePrediction,
    val index: Int,
) : ItemContentFunction {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val scope = p1 as AppCardScope
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()

        when (index) {
            0 -> {
                // Skips only when the flags masked with 0x11 equal 16 (bit 4 set, bit 0 clear) and
                // the composer is skipping. For example, changed 16 skips, while 17 renders.
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val mainText = country.mainText
                    AppText.Text(
                        mainText ?: "", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0,
                        null, ComposeSupport.primaryTextStyle(composer), composer, 0, 3120, 55294
                    )
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val secondaryText = country.secondaryText
                    // A null secondary text draws nothing, whereas a null main text above still
                    // draws an empty string.
                    if (secondaryText != null) {
                        AppText.Text(
                            secondaryText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0,
                            null, ComposeSupport.secondaryTextStyle(composer), composer, 0, 3120, 55294
                        )
                    }
                }
            }
        }
        return Unit
    }
}
