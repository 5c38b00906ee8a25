/*
 * Pairs a display name with a preference key; toString prints both.
 */
package app.preferences.sources

data class Preference2(
    val name: String,
    val key: String
) {
    override fun toString(): String {
        return "Preference(name=$name, key=$key)"
    }
}
