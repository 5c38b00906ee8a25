/*
 * Like ListPreferenceData, plus an isPremiumOption list of nullable flags matched by position to
 * keys, and a secondaryNames list that may itself be null.
 */
package app.preferences.sources

data class PremiumListPreferenceData(
    val label: String,
    val key: String,
    val names: List<String>,
    val keys: List<String>,
    val isPremiumOption: List<Boolean?>,
    val secondaryNames: List<String?>?
) {
    override fun toString(): String {
        return "PremiumListPreference(label=$label, key=$key, names=$names, keys=$keys, " +
            "isPremiumOption=$isPremiumOption, secondaryNames=$secondaryNames)"
    }
}
