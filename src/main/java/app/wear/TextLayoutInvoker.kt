/*
 * Captures every argument of a TextComposables.renderText call so the call can be replayed later
 * as a two-argument function.
 */
package app.wear

import H0.C_2
import H0.e_2
import O.r_2
import app.graphics.ColorSource
import app.modifier.ModifierChain
import app.runtime.ComposeUtils
import ui.text.annotated.FontResolverHolder
import app.textui.TextComposables

class TextLayoutInvoker(
    private val text: e_2,
    private val modifier: ModifierChain,
    private val fontResolver: FontResolverHolder,
    private val onTextLayout: (C_2) -> Unit,
    private val maxLines: Int,
    private val softWrap: Boolean,
    private val minLines: Int,
    private val overflow: Int,
    private val inlineContent: Map<String, Any>,
    private val color: ColorSource,
    private val changed: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(itemScope: Any?, listScope: Any?) {
        // The first argument must be the r_2 composer, and the second is ignored. Bit 1 is set in
        // changed before updateChangedFlags, the same pattern the restart lambda in
        // renderInlineContent uses.
        TextComposables.renderText(this.text, this.modifier, this.fontResolver, this.onTextLayout, this.maxLines, this.softWrap, this.minLines, this.overflow, this.inlineContent, this.color, itemScope as r_2, ComposeUtils.updateChangedFlags(this.changed or 1))
    }
}
