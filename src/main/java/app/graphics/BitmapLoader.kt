package app.graphics

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

/**
 * Draws the watch faces', complications' and tile's drawables into bitmaps of the size they are
 * drawn at, whether the resource is a picture or a vector.
 */
object BitmapLoader {

    @JvmStatic
    fun loadBitmap(context: Context, resId: Int, width: Int, height: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)
            ?: throw IllegalArgumentException("No drawable for resource $resId")
        return drawable.toBitmap(width, height, Bitmap.Config.ARGB_8888)
    }
}
