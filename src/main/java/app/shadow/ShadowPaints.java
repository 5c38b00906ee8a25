/*
 * Holds the paints, path and colors used for drawing shadows. Each instance has an ambient paint,
 * a fully transparent clear paint and a blur paint with Paint.DITHER_FLAG, while the gradient stop
 * arrays are static and shared by every instance.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPaints {
    public static final int[] colors3 = new int[3];
    public static final float[] positions3 = {0.0f, 0.5f, 1.0f};
    public static final int[] colors4 = new int[4];
    /**
     * The first two stops share position 0, which gives a hard edge at the start of the gradient.
     */
    public static final float[] positions4 = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Paint ambientPaint;
    public final Paint clearPaint;
    public final Paint blurPaint;
    public final Paint blurPaintCopy;
    public final Path shadowPath = new Path();
    /**
     * Black at alpha 68 of 255.
     */
    public int ambientColor = Color.argb(68, 0, 0, 0);
    public int penumbraColor = Color.argb(20, 0, 0, 0);
    public int umbraColor = Color.argb(0, 0, 0, 0);

    public ShadowPaints() {
        Paint paint = new Paint();
        this.ambientPaint = paint;
        // Only the color at construction time is used; a later change to ambientColor does not
        // update this paint.
        paint.setColor(this.ambientColor);
        Paint paint2 = new Paint();
        this.clearPaint = paint2;
        paint2.setColor(0);
        this.blurPaint = new Paint(4);
        this.blurPaint.setStyle(Paint.Style.FILL);
        // copied after the style is set, so the copy fills as well
        this.blurPaintCopy = new Paint(this.blurPaint);
    }
}
