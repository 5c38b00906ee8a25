/*
 * Builds two lookup tables once, indexed by character code up to backslash (92), and uses the
 * string table to write a value as a quoted literal, escaping only the characters that have an
 * entry.
 */
package app.json

object JsonEscapes {
    val escapeStrings: Array<String?>
    val escapeFlags: ByteArray

    /**
     * Uses only the low four bits, so 11 and 27 both give 'b'.
     */
    fun Int.hexDigit(): Char =
        ((this and 0xf).let {
            if (it < 10) it + '0'.code
            else it - 10 + 'a'.code
        }).toChar()

    fun StringBuilder.appendEscapedString(value: String) {
        append('"')
        var lastPos = 0
        for ((i, ch) in value.withIndex()) {
            // Codes at or above 93, including every non-ASCII character, are never escaped.
            if (ch.code >= escapeStrings.size || escapeStrings[ch.code] == null) continue
            append(value, lastPos, i) // append the chunk that does not need escaping
            append(escapeStrings[ch.code])
            lastPos = i + 1
        }
        // Append last chunk that did not need escaping. Note: can append empty string.
        if (lastPos != 0) append(value, lastPos, value.length)
        else append(value)
        append('"')
    }

    init {
        // Init escaping tables once
        escapeStrings = arrayOfNulls<String>(93).also { array ->
            for (c in 0x00..0x1f) {
                val s = "\\u" + c.shr(12).hexDigit() + c.shr(8).hexDigit() + c.shr(4).hexDigit() + c.hexDigit()
                array[c] = s
            }
            array['"'.code] = """\""""
            array['\\'.code] = """\\"""
            array['\b'.code] = """\b"""
            array['\n'.code] = """\n"""
            array['\r'.code] = """\r"""
            array['\t'.code] = """\t"""
            array['\u000C'.code] = """\f"""
        }
        escapeFlags = ByteArray(93).also { array ->
            for (c in 0x00..0x1f) array[c] = 1
            array['"'.code] = '"'.code.toByte()
            array['\\'.code] = '\\'.code.toByte()
            array['\b'.code] = 'b'.code.toByte()
            array['\n'.code] = 'n'.code.toByte()
            array['\r'.code] = 'r'.code.toByte()
            array['\t'.code] = 't'.code.toByte()
            array['\u000C'.code] = 'f'.code.toByte()
        }
    }
}
