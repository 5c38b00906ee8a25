/*
 * Map server status callback: for kind 0 it logs the provider, status and icon flag at info level,
 * tagged with MapWatchFace's class name, and it ignores calls of any other kind.
 */
package app.watchface.digital

import android.util.Log

internal class MapServerStatusAction(private val kind: Int) : Function3<String, Int, Boolean, Unit> {
    override fun invoke(provider: String, status: Int, icon: Boolean) {
        when (kind) {
            0 -> Log.i(MapWatchFace::class.java.name, "onMapServerStatus -> $provider $status $icon")
            else -> {
            }
        }
    }
}
