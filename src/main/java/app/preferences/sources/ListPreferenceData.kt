/*
 * Describes a single-choice preference: its label, storage key, and display names matched by
 * position to stored keys, with optional secondary names.
 */
package app.preferences.sources

data class ListPreferenceData(
    val label: String,
    val key: String,
    val names: List<String>,
    val keys: List<String>,
    val secondaryNames: List<String>? = null
) {
    override fun toString(): String {
        return "ListPreference(label=$label, key=$key, names=$names, keys=$keys, secondaryNames=$secondaryNames)"
    }
}
