/*
 * Lazy initializer for GoogleMapsImageLoader: index 0 opens private SharedPreferences named after
 * that class, and any other index returns an editor for them.
 */
package app.alerts

class ImageLoaderPrefsInit(
    private val owner: GoogleMapsImageLoader,
    private val index: Int
) : () -> Any {

    override operator fun invoke(): Any {
        return when (index) {
            0 -> {
                val name = GoogleMapsImageLoader::class.java.name
                owner.context.getSharedPreferences(name, 0)
            }
            else -> owner.prefs().edit()
        }
    }
}
