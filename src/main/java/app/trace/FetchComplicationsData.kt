package app.trace

import kotlinx.coroutines.CoroutineScope

// Runs the fetch inside a trace section that is closed even when the fetch fails.
suspend fun CoroutineScope.fetchComplicationsData(fetch: suspend CoroutineScope.() -> Unit) {
    // The section name is fixed, whatever fetch is passed.
    TraceSection("BaseEditorSession.fetchComplicationsData").use {
        fetch()
    }
}
