/*
 * Captures every argument of a TextComposables.renderTextLayout call so it can be replayed later
 * as a two-argument function whose first argument is the composer.
 */
package app.wear

import H0.C_2
import H0.e_2
import O.r_2
import app.font.FontResolver
import app.graphics.ColorSource
import app.modifier.ModifierChain
import app.runtime.ComposeUtils
import ui.text.annotated.FontResolverHolder
import app.textui.TextComposables

class TextLayoutRenderer(
    private val modifier: ModifierChain,
    private val text: e_2,
    private val onTextLayout: (C_2) -> Unit,
    private val softWrap: Boolean,
    private val inlineContent: Map<String, Any>,
    private val fontResolver: FontResolverHolder,
    private val maxLines: Int,
    private val singleLine: Boolean,
    private val minLines: Int,
    private val overflow: Int,
    private val selection: FontResolver?,
    private val color: ColorSource?,
    private val onPlaceholder: (Any?) -> Unit,
    private val changed: Int,
    private val changedMask: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(itemScope: Any?, listScope: Any?) {
        // Only the first flag word gets bit 1 forced on. changedMask goes through
        // updateChangedFlags as captured, and the second argument is ignored.
        TextComposables.renderTextLayout(this.modifier, this.text, this.onTextLayout, this.softWrap, this.inlineContent, this.fontResolver, this.maxLines, this.singleLine, this.minLines, this.overflow, this.selection, this.color, this.onPlaceholder, itemScope as r_2, ComposeUtils.updateChangedFlags(this.changed or 1), ComposeUtils.updateChangedFlags(this.changedMask))
    }
}
