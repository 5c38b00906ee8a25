/*
 * Sorts radar image pixels into rain, mixed and frozen groups by testing their red, green and blue
 * channels against fixed colour ranges, and draws single GIF frames into bitmaps. Each group check
 * fans out to light, medium and heavy tests and stops at the first match. The packed-int overloads
 * first split an ARGB int into channels, and the four-int overloads take channels already split.
 * isBackgroundPixel is a separate test for transparent, black or white pixels, and both GIF
 * methods decode the whole byte array on every call.
 */
package mobi.cylerix.instaweather.watchface.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;

public class RadarUtils {
    /**
     * Shifts each byte of the packed ARGB int down and masks it to 0-255; for 0xFF005F28 this
     * gives a=255, r=0, g=95, b=40, which the light rain test matches exactly.
     */
    public static boolean isRainPixel(int pixel) {
        int a = (pixel >> 24) & 0xFF;
        int r = (pixel >> 16) & 0xFF;
        int g = (pixel >> 8) & 0xFF;
        int b = pixel & 0xFF;

        return isRainLightPixel(a, r, g, b) || isRainMediumPixel(a, r, g, b) || isRainHeavyPixel(a, r, g, b);
    }

    public static boolean isRainPixel(int a, int r, int g, int b) {
        return isRainLightPixel(a, r, g, b) || isRainMediumPixel(a, r, g, b) || isRainHeavyPixel(a, r, g, b);
    }

    public static boolean isMixedPixel(int a, int r, int g, int b) {
        return isMixedLightPixel(a, r, g, b) || isMixedMediumPixel(a, r, g, b) || isMixedHeavyPixel(a, r, g, b);
    }

    public static boolean isMixedPixel(int pixel) {
        int a = (pixel >> 24) & 0xFF;
        int r = (pixel >> 16) & 0xFF;
        int g = (pixel >> 8) & 0xFF;
        int b = pixel & 0xFF;

        return isMixedLightPixel(a, r, g, b) || isMixedMediumPixel(a, r, g, b) || isMixedHeavyPixel(a, r, g, b);
    }

    public static boolean isFrozenPixel(int pixel) {
        int a = (pixel >> 24) & 0xFF;
        int r = (pixel >> 16) & 0xFF;
        int g = (pixel >> 8) & 0xFF;
        int b = pixel & 0xFF;

        return isFrozenLightPixel(a, r, g, b) || isFrozenMediumPixel(a, r, g, b) || isFrozenHeavyPixel(a, r, g, b);
    }

    public static boolean isFrozenPixel(int a, int r, int g, int b) {
        return isFrozenLightPixel(a, r, g, b) || isFrozenMediumPixel(a, r, g, b) || isFrozenHeavyPixel(a, r, g, b);
    }

    /**
     * A pixel counts as light rain if it falls in any of five boxes: two exact colours and three
     * channel ranges. The boxes overlap, so r=252, g=200, b=20 falls in both wide ranges.
     */
    public static boolean isRainLightPixel(int a, int r, int g, int b) {
        return (r == 0 && g == 95 && b == 40)
                || ((r >= 250 && r <= 255) && (g >= 140 && g <= 235) && (b >= 0 && b <= 40))
                || ((r == 0) && (g >= 95 && g <= 198) && (b >= 40 && b <= 84))
                || (r == 0 && g == 94 && b == 41)
                || ((r >= 248 && r <= 255) && (g >= 138 && g <= 236) && (b >= 0 && b <= 42));
    }

    /**
     * The first range lies almost wholly inside the second, since the second stops at g=99; r=240,
     * g=100, b=0 counts as medium only through the first.
     */
    public static boolean isRainMediumPixel(int a, int r, int g, int b) {
        return (r >= 230 && r <= 245 && g >= 0 && g <= 100 && b == 0)
                || ((r >= 178 && r <= 245) && (g >= 0 && g <= 99) && (b >= 0 && b <= 139));
    }

    /**
     * Pure white counts as heavy rain, and isBackgroundPixel also accepts it, so both tests are
     * true for white.
     */
    public static boolean isRainHeavyPixel(int a, int r, int g, int b) {
        return (r == 255 && g == 255 && b == 255)
                || ((r >= 100 && r <= 169) && (g >= 0 && g <= 2) && (b >= 99 && b <= 203));
    }

    /**
     * Bounds are inclusive at both ends, so r=220 can match only the first box and r=219 only the
     * second.
     */
    public static boolean isMixedLightPixel(int a, int r, int g, int b) {
        return (r >= 220 && r <= 250) && (g >= 118 && g <= 185) && (b >= 172 && b <= 215)
                || (r >= 197 && r <= 219) && (g >= 91 && g <= 131) && (b >= 157 && b <= 181);
    }

    public static boolean isMixedMediumPixel(int a, int r, int g, int b) {
        return (r >= 161 && r <= 189) && (g >= 39 && g <= 78) && (b >= 124 && b <= 147);
    }

    public static boolean isMixedHeavyPixel(int a, int r, int g, int b) {
        return (r >= 120 && r <= 155) && (g >= 6 && g <= 22) && (b >= 100 && b <= 115);
    }

    public static boolean isFrozenLightPixel(int a, int r, int g, int b) {
        return (r >= 50 && r <= 55) && (g >= 140 && g <= 222) && (b >= 190 && b <= 240)
                || (r >= 37 && r <= 55) && (g >= 106 && g <= 158) && (b >= 165 && b <= 203);
    }

    public static boolean isFrozenMediumPixel(int a, int r, int g, int b) {
        return (r >= 13 && r <= 30) && (g >= 35 && g <= 88) && (b >= 111 && b <= 152);
    }

    public static boolean isFrozenHeavyPixel(int a, int r, int g, int b) {
        return (r >= 0 && r <= 7) && (g >= 0 && g <= 18) && (b >= 75 && b <= 98);
    }

    /**
     * Reads the channels through the Color helpers, which give the same 0-255 values as the shifts
     * above. A pixel with alpha 0 counts whatever its colour, and pure black or pure white count
     * at any alpha.
     */
    public static boolean isBackgroundPixel(int pixel) {
        int a = Color.alpha(pixel);
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);

        return a == 0 || (r == 0 && g == 0 && b == 0)
                || (r == 255 && g == 255 && b == 255);
    }

    /**
     * Returns null for null or empty input, and also when the data does not decode or reports zero
     * width or height. Otherwise it returns an ARGB_8888 bitmap at the GIF's own size, holding the
     * frame at currentFrame × 275 ms; frame 4 is drawn at 1100 ms.
     */
    public static Bitmap getBitmapFromGif(byte[] byteArray, int currentFrame) {
        if (byteArray != null && byteArray.length > 0) {
            Movie movie = Movie.decodeByteArray(byteArray, 0, byteArray.length);
            Bitmap bitmap = null;
            if (movie != null && movie.width() != 0 && movie.height() != 0) {
                bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // each frame lasts 275 ms
                movie.setTime(currentFrame * 275);
                movie.draw(canvas, 0, 0);
                // Detaches the bitmap so that the returned bitmap is no longer the canvas's
                // drawing target.
                canvas.setBitmap(null);
            }

            return bitmap;
        }
        return null;
    }

    /**
     * Works like the two-argument version, then enlarges the frame by an integer factor. A 100×80
     * GIF with multiplier 3 comes back 300×240, and multiplier 1 returns the unscaled bitmap.
     */
    public static Bitmap getBitmapFromGif(byte[] byteArray, int currentFrame, int multiplier) {
        if (byteArray != null && byteArray.length > 0) {
            Movie movie = Movie.decodeByteArray(byteArray, 0, byteArray.length);
            Bitmap bitmap = null;
            if (movie != null && movie.width() != 0 && movie.height() != 0) {
                bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // each frame lasts 275 ms
                movie.setTime(currentFrame * 275);
                movie.draw(canvas, 0, 0);
                if (bitmap != null && multiplier != 1) {
                    // Builds a new filtered bitmap; the local now refers to the scaled copy, while
                    // the canvas still holds the unscaled one until it is detached below.
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * multiplier, bitmap.getHeight() * multiplier, true);
                }
                canvas.setBitmap(null);
            }
            return bitmap;
        }
        return null;
    }
}
