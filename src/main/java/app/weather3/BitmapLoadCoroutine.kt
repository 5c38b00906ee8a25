/*
 * Loads the bitmap for an index from the lazily created map on the IO dispatcher, then hands it to
 * the display step on the main dispatcher.
 */
package app.weather3

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AbstractWatchFaceService.loadBitmap(index: Int) {
    val map = mapLazy.value
    val bitmap: Bitmap = withContext(Dispatchers.IO) {
        bitmapLoader(map, index)
    }

    withContext(Dispatchers.Main.immediate) {
        bitmapShowCoroutine(bitmap, index)
    }
}
