/*
 * Turns a drawable resource or a Drawable into a new Bitmap by drawing it on a Canvas backed by
 * that bitmap. Every public overload ends in the private four-argument method. The overloads
 * differ only in how they pick the size: the drawable's intrinsic size, an explicit width and
 * height, or a height with the width kept in proportion. The config defaults to ARGB_8888.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Renders drawables (vector or bitmap) into bitmaps of a given size.
 */
public final class VectorDrawableUtils {
    private VectorDrawableUtils() {
    }

    /**
     * At the drawable's own size.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        return getBitmapFromDrawable(context.getDrawable(drawableId));
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int width, int height) {
        // ARGB_8888 keeps a full alpha channel, so transparent parts stay transparent.
        return getBitmapFromVectorDrawable(context, drawableId, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A config such as RGB_565 drops the alpha channel.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int width, int height, Bitmap.Config config) {
        return getBitmapFromDrawable(context.getDrawable(drawableId), width, height, config);
    }

    /**
     * The width follows from the drawable's own aspect ratio.
     */
    public static Bitmap getBitmapFromVectorDrawableScaledToHeight(Context context, int drawableId, int height) {
        Drawable drawable = context.getDrawable(drawableId);
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // A 24 by 12 drawable at height 48 gives width 96. Drawables with no intrinsic size report
        // -1, and then the bitmap is square.
        int width = intrinsicHeight > 0 ? Math.round((float) height * drawable.getIntrinsicWidth() / intrinsicHeight) : height;
        // Rounding can give a width of 0 for a very narrow drawable, and Bitmap.createBitmap
        // rejects 0, hence the floor of 1.
        return getBitmapFromDrawable(drawable, Math.max(1, width), height, Bitmap.Config.ARGB_8888);
    }

    /**
     * At the drawable's own size.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // Intrinsic sizes of -1 or 0 become 1, so createBitmap always gets positive dimensions.
        return getBitmapFromDrawable(drawable, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
    }

    public static Bitmap getBitmapFromDrawable(Drawable drawable, int width, int height) {
        return getBitmapFromDrawable(drawable, width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap getBitmapFromDrawable(Drawable drawable, int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the full bitmap makes the drawable scale to fill it; the bounds
        // stay set on the drawable afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
