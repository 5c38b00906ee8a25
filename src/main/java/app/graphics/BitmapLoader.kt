package app.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.wear.protolayout.proto.ResourceProto
import androidx.wear.protolayout.protobuf.ByteString

/**
 * Draws the watch faces', complications' and tile's drawables into bitmaps of the size they are
 * drawn at, whether the resource is a picture or a vector: a new bitmap each call.
 */
object BitmapLoader {

    @JvmStatic
    fun loadBitmap(context: Context, resId: Int, width: Int, height: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)
            ?: throw IllegalArgumentException("No drawable for resource $resId")
        val bitmap = drawable.toBitmap(width, height, Bitmap.Config.ARGB_8888)
        // toBitmap hands back a picture's own shared bitmap when its size fits already; callers recycle theirs
        return if (drawable is BitmapDrawable && bitmap === drawable.bitmap) bitmap.copy(Bitmap.Config.ARGB_8888, true) else bitmap
    }

    /** The bitmap as an inline tile image, its pixels in PNG. */
    @JvmStatic
    fun toProtoImage(bitmap: Bitmap): ResourceProto.ImageResource {
        val png = java.io.ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
        return ResourceProto.ImageResource.newBuilder()
            .setInlineResource(
                ResourceProto.InlineImageResource.newBuilder()
                    .setData(ByteString.copyFrom(png.toByteArray()))
                    .setWidthPx(bitmap.width)
                    .setHeightPx(bitmap.height)
            )
            .build()
    }
}
