/*
 * Lazy initializer for RadarImageCache: index 0 opens private SharedPreferences named after that
 * class, and any other index returns an editor of those preferences.
 */
package app.alerts

import android.content.SharedPreferences

class RadarCachePrefsInit(
    private val owner: RadarImageCache,
    private val index: Int
) : () -> Any {

    override operator fun invoke(): Any {
        return when (index) {
            0 -> {
                val name = RadarImageCache::class.java.name
                owner.context.getSharedPreferences(name, 0)
            }
            else -> prefs().edit()
        }
    }

    private fun prefs() = owner.prefs.value as SharedPreferences
}
