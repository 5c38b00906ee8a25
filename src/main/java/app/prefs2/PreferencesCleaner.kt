/*
 * Deletes a named SharedPreferences file through Context, returning the platform's success flag.
 */
package app.prefs2

import android.content.Context

object PreferencesCleaner {
    fun deletePreferences(context: Context, name: String): Boolean {
        return context.deleteSharedPreferences(name)
    }
}
