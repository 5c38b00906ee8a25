package app.text

import androidx.compose.ui.text.AnnotatedString

/**
 * The data class holding the substituted text and the original text.
 */
internal data class TextSubstitutionValue(
    /** The original text content before substitution. */
    val original: AnnotatedString,
    /** The substituted text content. */
    var substitution: AnnotatedString,
    /** Whether to show the substitution or the original text. */
    var isShowingSubstitution: Boolean = false,
    /** The layout cache for the substituted text. */
    var layoutCache: TextLayoutState? = null
)
