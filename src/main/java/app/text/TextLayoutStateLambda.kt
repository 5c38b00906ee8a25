/*
 * Three Function1 objects bound to one ViewComponent. One toggles between substituted and original
 * text, one sets the substitute text and keeps a separate TextLayoutState for it, and one adds a
 * copy of the current layout result in the node's color to a list. The first two invalidate
 * layout, semantics and draw whenever they return true. Each return value tells whether the call
 * acted.
 */
package app.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutInput
import androidx.compose.ui.text.TextLayoutResult
import app.node.ViewTreeHelper

/**
 * Switches between showing the substituted and the original text.
 */
internal class ShowSubstitutionLambda(
    private val state: ViewComponent
) : Function1<Boolean, Boolean> {
    override fun invoke(isShowing: Boolean): Boolean {
        val node = state
        // With no substitution set, it returns false and invalidates nothing.
        val substitution = node.textSubstitution ?: return false
        // The callback receives the substitution value before isShowingSubstitution changes.
        node.onTextLayout?.invoke(substitution)
        node.textSubstitution?.isShowingSubstitution = isShowing
        ViewTreeHelper.invalidateLayout(node)
        ViewTreeHelper.invalidateSemantics(node)
        ViewTreeHelper.invalidateDraw(node)
        return true
    }
}


/**
 * Sets the substituted text, creating its layout cache on first use.
 */
internal class TextSubstitutionLambda(
    private val state: ViewComponent
) : Function1<AnnotatedString, Boolean> {
    override fun invoke(substitute: AnnotatedString): Boolean {
        val node = state
        val substitution = node.textSubstitution

        // 1. Update or Create layout state
        if (substitution != null) {
            // Identical substitute text skips the cache reset, but the invalidations still run and
            // true is returned.
            if (substitute != substitution.substitution) {
                substitution.substitution = substitute
                // The cache is refreshed from the node's current style settings, and its
                // paragraph, result and cached height are cleared; its density and cache key are
                // kept.
                substitution.layoutCache?.let {
                    it.text = substitute
                    it.textStyle = node.textStyle
                    it.fontFamilyResolver = node.fontFamilyResolver
                    it.overflow = node.overflow
                    it.softWrap = node.softWrap
                    it.maxLines = node.maxLines
                    it.minLines = node.minLines
                    it.placeholders = node.placeholders
                    it.paragraph = null
                    it.textLayoutResult = null
                    it.lastHeight = -1
                    it.lastWidth = -1
                }
            }
        } else {
            // original captures node.text only when the first substitution is created; later calls
            // leave it unchanged.
            node.textSubstitution = TextSubstitutionValue(
                original = node.text,
                substitution = substitute
            ).apply {
                layoutCache = TextLayoutState(
                    text = substitute,
                    textStyle = node.textStyle,
                    fontFamilyResolver = node.fontFamilyResolver,
                    overflow = node.overflow,
                    softWrap = node.softWrap,
                    maxLines = node.maxLines,
                    minLines = node.minLines,
                    placeholders = node.placeholders
                ).also { layoutState ->
                    layoutState.updateDensity(node.layoutState().density)
                }
            }
        }

        // 2. Invalidate system components
        ViewTreeHelper.invalidateLayout(node)
        ViewTreeHelper.invalidateSemantics(node)
        ViewTreeHelper.invalidateDraw(node)

        return true
    }
}


/**
 * Adds the current layout result, restyled with the node's color, to the given list.
 */
internal class TextLayoutStateLambda(
    private val state: ViewComponent
) : Function1<MutableList<TextLayoutResult>, Boolean> {
    override fun invoke(results: MutableList<TextLayoutResult>): Boolean {
        // Reuse the paragraph from the current layout result if available
        val current = state.layoutState().textLayoutResult
        // An entry is added only when a layout result exists, and the return value reports whether
        // one was added.
        val result: TextLayoutResult?
        if (current != null) {
            val input = current.layoutInput
            val newInput = TextLayoutInput(
                text = input.text,
                style = state.textStyle.copy(
                    color = state.colorProvider?.invoke() ?: Color.Unspecified
                ),
                placeholders = input.placeholders,
                maxLines = input.maxLines,
                softWrap = input.softWrap,
                overflow = input.overflow,
                density = input.density,
                layoutDirection = input.layoutDirection,
                fontFamilyResolver = input.fontFamilyResolver,
                constraints = input.constraints
            )
            // The existing multiParagraph and size are reused, so no new layout is measured.
            result = TextLayoutResult(
                newInput,
                current.multiParagraph,
                current.size
            )
            results.add(result)
        } else {
            result = null
        }
        return result != null
    }

}
