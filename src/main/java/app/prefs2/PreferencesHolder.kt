/*
 * Bundles a SharedPreferences instance with an optional, untyped set of keys.
 */
package app.prefs2

import android.content.SharedPreferences

class PreferencesHolder(
    val prefs: SharedPreferences,
    val keys: Set<*>?
)
