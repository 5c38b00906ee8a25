/*
 * Holds the inputs for laying out annotated text and caches, per density, the paragraph
 * intrinsics, a layout result and the height for the last width. updateDensity must first be given
 * a non-null density, because paragraph building and layoutText dereference it with !!.
 * heightForWidth calls createLayoutInput, which calls resolveParagraph and wraps the intrinsics in
 * a MultiParagraph under the derived constraints. layoutText then packs such a MultiParagraph into
 * a TextLayoutResult whose size is clamped to the caller's constraints.
 */
package app.text

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.MultiParagraphIntrinsics
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.TextLayoutInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import app.complication.ComplicationSlotXmlParser

internal class TextLayoutState(
    var text: AnnotatedString,
    var textStyle: TextStyle,
    var fontFamilyResolver: FontFamily.Resolver,
    var overflow: TextOverflow,
    var softWrap: Boolean,
    var maxLines: Int,
    var minLines: Int,
    var placeholders: List<AnnotatedString.Range<Placeholder>>?
) {

    var density: Density? = null
    private var layoutDirection: LayoutDirection? = null
    var paragraph: MultiParagraphIntrinsics? = null
    var textLayoutResult: TextLayoutResult? = null
    var intrinsicsCache: ParagraphLayoutCache? = null
    /**
     * Encodes density and fontScale together, so density changes are detected by comparing keys
     * rather than Density objects.
     */
    var cacheKey: Long = TextLayoutDefaults.UnspecifiedKey
    /**
     * A value of -1 in lastWidth and lastHeight marks the cached height as empty.
     */
    var lastWidth: Int = -1
    var lastHeight: Int = -1

    fun updateDensity(density: Density?) {
        val oldDensity = this.density
        val oldCacheKey = this.cacheKey
        val newCacheKey = if (density != null) {
            TextLayoutDefaults.cacheKeyOf(density.density, density.fontScale)
        } else {
            TextLayoutDefaults.UnspecifiedKey
        }

        // Setting the first density keeps the caches; a later change to null or to a density with
        // a different key drops the paragraph, the result and the cached height. The same key does
        // nothing.
        if (oldDensity == null) {
            this.density = density
            this.cacheKey = newCacheKey
        } else if (density == null || oldCacheKey != newCacheKey) {
            this.density = density
            this.cacheKey = newCacheKey
            this.paragraph = null
            this.textLayoutResult = null
            this.lastHeight = -1
            this.lastWidth = -1
        }
    }

    /**
     * Resolve the paragraph for the given layout direction.
     * Caches the result while the direction is unchanged and its fonts are current.
     */
    internal fun resolveParagraph(direction: LayoutDirection): MultiParagraphIntrinsics {
        val existingParagraph = paragraph

        // The paragraph is reused only when it exists, the direction matches and its resolved
        // fonts are not stale.
        val newParagraph = if (existingParagraph != null &&
            direction == layoutDirection &&
            !existingParagraph.hasStaleResolvedFonts
        ) {
            existingParagraph
        } else {
            // The direction is recorded before building, so the next call with the same direction
            // can reuse the result.
            layoutDirection = direction
            MultiParagraphIntrinsics(
                text,
                resolveDefaults(textStyle, direction),
                placeholders ?: emptyList(),
                density!!,
                fontFamilyResolver
            )
        }

        paragraph = newParagraph
        return newParagraph
    }

    fun heightForWidth(width: Int, layoutDirection: LayoutDirection): Int {
        // Only one width is cached, so alternating between two widths recomputes on every call.
        // The height is unbounded here, so the result is the full text height up to the line
        // limit.
        if (width != lastWidth || lastWidth == -1) {
            val intHeight = ComplicationSlotXmlParser.ceilToInt(
                createLayoutInput(
                    constraints = Constraints(0, width, 0, Int.MAX_VALUE),
                    layoutDirection = layoutDirection
                ).height
            )
            lastWidth = width
            lastHeight = intHeight
        }
        return lastHeight
    }

    fun createLayoutInput(constraints: Constraints, layoutDirection: LayoutDirection): MultiParagraph {
        val paragraph = resolveParagraph(layoutDirection)

        // Calculate effective max width
        val maxWidth = float@{
            val shouldWrap = softWrap || overflow == TextOverflow.Ellipsis
            val intrinsicWidth = paragraph.maxIntrinsicWidth

            // Determine the maximum width based on wrapping and constraints
            val unclampedWidth = if (shouldWrap && constraints.hasBoundedWidth) {
                constraints.maxWidth
            } else {
                Int.MAX_VALUE
            }

            // Clamp if the unclamped width is not the minimum width
            if (constraints.minWidth == unclampedWidth) {
                return@float unclampedWidth
            }

            ComplicationSlotXmlParser.ceilToInt(intrinsicWidth)
                .coerceIn(constraints.minWidth, unclampedWidth)
        }

        // Calculate effective max height
        val rawMaxHeight = constraints.maxHeight

        // Create constraints with calculated dimensions
        val newConstraints = Constraints.fitPrioritizingWidth(
            0,
            maxWidth(),
            0,
            rawMaxHeight
        )

        // Check if multi-line layout is possible
        val isMultiline = softWrap || overflow != TextOverflow.Ellipsis

        // Determine effective max lines
        val effectiveMaxLines = if (isMultiline) {
            maxLines.coerceAtLeast(1)
        } else {
            1
        }

        // The last argument makes the line limit end with an ellipsis only under Ellipsis
        // overflow.
        return MultiParagraph(
            paragraph,
            newConstraints,
            effectiveMaxLines,
            overflow == TextOverflow.Ellipsis
        )
    }

    /**
     * Builds the layout result for a laid-out paragraph.
     */
    fun layoutText(
        layoutDirection: LayoutDirection,
        originalConstraints: Constraints,
        input: MultiParagraph
    ): TextLayoutResult {
        // Taking the smaller value lets short text report its own width, so an intrinsic width of
        // 80.4 inside a 300 layout gives 81 after the ceiling.
        val desiredWidth = minOf(
            input.intrinsics.maxIntrinsicWidth,
            input.width
        )

        // The recorded input keeps the caller's constraints and the raw maxLines, not the derived
        // values used to build the MultiParagraph.
        val layoutInput = TextLayoutInput(
            text = text,
            style = textStyle,
            placeholders = placeholders ?: emptyList(),
            maxLines = maxLines,
            softWrap = softWrap,
            overflow = overflow,
            density = density!!,
            layoutDirection = layoutDirection,
            fontFamilyResolver = fontFamilyResolver,
            constraints = originalConstraints
        )

        val rawSize = IntSize(
            ComplicationSlotXmlParser.ceilToInt(desiredWidth),
            ComplicationSlotXmlParser.ceilToInt(input.height)
        )

        // Clamping into the original constraints can widen the result, so 81 under a minimum width
        // of 100 becomes 100.
        val clampedSize = IntSize(
            rawSize.width.coerceIn(originalConstraints.minWidth, originalConstraints.maxWidth),
            rawSize.height.coerceIn(originalConstraints.minHeight, originalConstraints.maxHeight)
        )

        return TextLayoutResult(
            layoutInput,
            input,
            clampedSize
        )
    }
}
