/*
 * Starts a trace section on construction and ends it on close, so it fits Kotlin use blocks.
 */
package app.trace

import android.os.Trace
import java.io.Closeable

public class TraceSection(traceName: String) : Closeable {
    init {
        Trace.beginSection(traceName)
    }

    override fun close() {
        Trace.endSection()
    }
}
