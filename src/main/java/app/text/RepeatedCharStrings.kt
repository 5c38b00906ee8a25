/*
 * Holds fixed strings of one repeated character.
 */
package app.text

/**
 * Repeated-character strings.
 */
object RepeatedCharStrings {
    const val tenChars = "HHHHHHHHHH"

    const val twoLines = tenChars + "\n" + tenChars
}
