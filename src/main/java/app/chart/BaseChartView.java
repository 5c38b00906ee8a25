/*
 * Subclasses draw a chart once into a bitmap matching their size, then repeat that bitmap until a
 * change clears the cache flag. updateCacheSize allocates or keeps the bitmap and its canvas, and
 * drawFromCache copies it out. invalidateChart marks the drawing stale and asks both the view and
 * the host to redraw. recycle frees the bitmap and sets isRecycled, which subclasses check before
 * drawing.
 */
package app.chart;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.host.ChartHost;

/**
 * Base of the charts drawn on a watch face. A chart draws into a bitmap of its own size (the drawing
 * cache) and copies it to the face's canvas until its data changes.
 */
public abstract class BaseChartView extends View {

    /**
     * These sizes are computed once, at class load, from the system display density rather than
     * from any view's context.
     */
    public static final int TEXT_MARGIN = dpToPx(2);
    public static final int BAR_BASE_HEIGHT = dpToPx(12);

    public final ChartHost host;
    public final int lineThickness = dpToPx(2);
    public boolean isRecycled = false;
    public Bitmap drawingCacheBitmap;
    public Canvas drawingCacheCanvas;
    private boolean drawingCacheEnabled = false;

    protected BaseChartView(ChartHost host) {
        super(host.getContext());
        this.host = host;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 1.5, dpToPx(2) is round(3.0) = 3 and dpToPx(12)
        // is 18.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Whether the cache holds this chart's current drawing. */
    @Override
    public boolean isDrawingCacheEnabled() {
        // Replaces View's own drawing-cache flag with this field; invalidateChart clears it.
        return drawingCacheEnabled;
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        drawingCacheEnabled = enabled;
    }

    /** Makes the cache bitmap match the given size; true when it had to be made anew (nothing drawn in it yet). */
    public boolean updateCacheSize(int width, int height) {
        // A zero or negative size leaves the current bitmap untouched.
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (drawingCacheBitmap != null && drawingCacheBitmap.getWidth() == width && drawingCacheBitmap.getHeight() == height) {
            return false;
        }
        // The old bitmap is recycled before it is replaced, so its drawing is lost and the new one
        // starts empty.
        if (drawingCacheBitmap != null) {
            drawingCacheBitmap.recycle();
        }
        drawingCacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawingCacheCanvas = new Canvas(drawingCacheBitmap);
        return true;
    }

    /** Copies the cache to the canvas; false when there is no cache to copy. */
    public boolean drawFromCache(Canvas canvas) {
        if (drawingCacheBitmap == null || drawingCacheBitmap.isRecycled()) {
            return false;
        }
        canvas.drawBitmap(drawingCacheBitmap, 0f, 0f, null);
        return true;
    }

    /** The chart's data or look changed: the face draws it again. */
    public void invalidateChart() {
        setDrawingCacheEnabled(false);
        invalidate();
        host.requestInvalidate();
    }

    /** Frees the cache; the chart draws nothing afterwards. */
    public void recycle() {
        // After this, a later updateCacheSize call finds a null bitmap and allocates a fresh one.
        isRecycled = true;
        if (drawingCacheBitmap != null) {
            drawingCacheBitmap.recycle();
        }
        drawingCacheBitmap = null;
        drawingCacheCanvas = null;
    }
}
