/*
 * Renders up to three optional layers into a new ARGB bitmap of width by height, scaling each one
 * through a single shared matrix. Layers are drawn base, then overlay, then highlight, and null
 * layers are skipped. faceName decides whether a white backdrop goes down first and whether the
 * base is drawn again at half opacity before the highlight.
 */
package app.geo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff

import kotlin.math.roundToInt

class BitmapComposer(
  val width: Int,
  val height: Int,
  val faceName: String,
  val baseBitmap: Bitmap?,
  val overlayBitmap: Bitmap?,
  val highlightBitmap: Bitmap?,
  val scale: Float
) {
  private val unscaled = false

  fun create(): BitmapComposer {
    return BitmapComposer(width, height, faceName, baseBitmap, overlayBitmap, highlightBitmap, scale)
  }

  fun invokeSuspend(): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val matrix = Matrix()
    // Uniform scale about the origin: with scale 2, a source pixel at (10, 10) lands at (20, 20),
    // and anything past width or height is clipped.
    matrix.setScale(scale, scale)

    val backPaint = Paint()
    backPaint.setAntiAlias(true)
    // 127.5 rounds up to 128, about half of the 255 maximum alpha.
    val alpha = 127.5f.roundToInt()
    val blendedBackPaint = Paint()
    blendedBackPaint.setAntiAlias(true)
    blendedBackPaint.setAlpha(alpha)

    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

    if (faceName == "WeatherRadarWhiteWatchface") {
      // The color int -1 is opaque white, so this face gets a white backdrop under every layer.
      canvas.drawColor(-1)
    }

    if (baseBitmap != null) {
      canvas.drawBitmap(baseBitmap, matrix, backPaint)
    }

    if (overlayBitmap != null) {
      if (unscaled) {
        canvas.drawBitmap(overlayBitmap, 0.0f, 0.0f, backPaint)
      } else {
        canvas.drawBitmap(overlayBitmap, matrix, backPaint)
      }
    }

    val isWhiteConfig = faceName == "WeatherRadarWatchface" ||
      faceName == "WeatherRadarWhiteWatchface"

    if (isWhiteConfig) {
      if (highlightBitmap != null) {
        canvas.drawBitmap(highlightBitmap, matrix, backPaint)
      }
    } else {
      // For faces other than the two radar ones, the base is drawn a second time at half alpha
      // over the overlay, so it shows through before the highlight goes on top.
      if (baseBitmap != null) {
        canvas.drawBitmap(baseBitmap, matrix, blendedBackPaint)
      }
      if (highlightBitmap != null) {
        canvas.drawBitmap(highlightBitmap, matrix, backPaint)
      }
    }

    return bitmap
  }
}
