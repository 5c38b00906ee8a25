/*
 * Wraps two shared functions chosen by mode: mode 0 formats a number's low byte as two lowercase
 * hex digits (255 gives ff), and any other mode returns a File's parent.
 */
package app.util

import java.io.File

class HexOrParentFunction(private val mode: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        return when (mode) {
            0 -> java.lang.String.format("%02x", (o as Number).toByte())
            else -> (o as File).parentFile
        }
    }

    companion object {
        @JvmField
        val hexFormatter = HexOrParentFunction(0)

        @JvmField
        val parentFileFunction = HexOrParentFunction(1)
    }
}
