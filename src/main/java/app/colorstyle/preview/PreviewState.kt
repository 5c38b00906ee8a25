package app.colorstyle.preview

/** What the editor's preview shows: Loading until the first preview is rendered, then each Success. */
sealed class PreviewState
