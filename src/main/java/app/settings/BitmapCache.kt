/*
 * Bitmaps live in an unbounded HashMap; nothing here ever removes an entry.
 */
package app.settings

import android.content.Context
import android.graphics.Bitmap

/** A map renderer's icons, drawn once per resource and size and kept by key. */
class BitmapCache(val context: Context) {
    val cache = HashMap<String, Bitmap>()
}
