/*
 * Holds the stored list of storm keys that the tropical loaders read and then replace.
 */
package app.tropical

data class TropicalStoragePreferences (
    val ids: MutableList<String>
)
