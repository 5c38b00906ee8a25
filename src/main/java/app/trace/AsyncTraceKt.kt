/*
 * Forwards the begin and end of async trace sections to android.os.Trace, with the name and cookie
 * unchanged.
 */
package app.trace

import android.os.Trace

public fun beginAsyncSection(traceName: String, cookie: Int) {
    Trace.beginAsyncSection(traceName, cookie)
}

public fun endAsyncSection(traceName: String, cookie: Int) {
    Trace.endAsyncSection(traceName, cookie)
}
