/*
 * Checks HttpClientHolder.fetchText against a JDK HttpServer on the loopback address, covering a
 * successful page, a missing path and a stopped server.
 */
package app.format

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.coroutines.Continuation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpClientHolderTest {

    /**
     * suspendCoroutineUninterceptedOrReturn gives fetchText the raw continuation, and whatever
     * fetchText returns becomes the lambda's result. That result is either the response itself or
     * COROUTINE_SUSPENDED, in which case c must be resumed later.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun fetch(url: String): StringResponse =
        kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn { c: Continuation<StringResponse> ->
            HttpClientHolder.fetchText(HttpClientHolder.client, url, c)
        }

    /** A page comes back as text with its status; an unreachable server gives 499 and no text. */
    @Test
    fun fetchTextReportsTextAndFailures() {
        // Port 0 lets the JDK choose a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Path /a answers 200 with the two-byte body "ok"; the declared length 2 matches that
        // body.
        server.createContext("/a") { it.sendResponseHeaders(200, 2); it.responseBody.use { out -> out.write("ok".toByteArray()) } }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        val ok = runBlocking { fetch("$base/a") }
        assertEquals(StringResponse("ok", 200, false), ok)
        // No context is registered for /b, so the JDK server answers 404.
        val missing = runBlocking { fetch("$base/b") }
        assertEquals(404, missing.httpStatusCode)
        assertNull(missing.result)
        // Once the server is stopped nothing listens on the port, and fetchText reports 499 with
        // no text instead of throwing.
        server.stop(0)
        assertEquals(StringResponse(null, 499, false), runBlocking { fetch("$base/a") })
    }
}
