/*
 * Base view that owns an optional off-screen ARGB bitmap and canvas, which subclasses draw into
 * once and then copy to the screen. It also forwards invalidate and relayout requests to a single
 * listener. createCache allocates or resizes the cache and reports whether it needs redrawing,
 * clearCanvasCache wipes it, drawFromCache paints it at the origin, and destroy drops the listener
 * and releases the bitmap. The static dp-to-pixel helpers use the system display density, read
 * once when the class loads.
 */
package mobi.cylerix.instaweather.watchface.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import mobi.cylerix.instaweather.watchface.common.interfaces.IDestroyable;
import mobi.cylerix.instaweather.watchface.common.interfaces.IViewNeedToInvalidate;

public class CanvasView extends View implements IDestroyable {

    /**
     * Read from the system resources when the class loads, not from a view's context, so every
     * instance shares one value.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    /**
     * Values are truncated to int: with density 1.5, PADDING_5_DP is 7 pixels (7.5 rounded down)
     * and PADDING_1_DP is 1.
     */
    protected static final int PADDING_1_DP = toPxFromDp(1);
    protected static final int PADDING_2_DP = toPxFromDp(2);
    protected static final int PADDING_4_DP = toPxFromDp(4);
    protected static final int PADDING_5_DP = toPxFromDp(5);
    protected static final int PADDING_10_DP = toPxFromDp(10);
    protected static final int PADDING_20_DP = toPxFromDp(20);

    protected boolean mIsDestroyed = false;
    protected IViewNeedToInvalidate mViewNeedToInvalidateListener;
    protected Canvas mCanvasCache;
    protected Bitmap mBitmapCache;

    public CanvasView(final Context context) {
        super(context);
    }

    public CanvasView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public CanvasView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnViewNeedToInvalidateListener(final IViewNeedToInvalidate listener) {
        mViewNeedToInvalidateListener = listener;
    }

    protected void initialize() {
    }

    /**
     * Requests go only to the listener, not to View.invalidate. With no listener set, or after
     * destroy has cleared it, the call does nothing.
     */
    protected void viewNeedToInvalidate() {
        if (mViewNeedToInvalidateListener != null) {
            mViewNeedToInvalidateListener.onViewNeedToInvalidate();
        }
    }

    protected void viewNeedToLayout() {
        if (mViewNeedToInvalidateListener != null) {
            mViewNeedToInvalidateListener.onViewNeedToLayout();
        }
    }

    /**
     * Truncates toward zero: with density 2.75, 3 dp gives 8 px (8.25 becomes 8).
     */
    protected static int toPxFromDp(final int dp) {
        return (int) (dp * DENSITY);
    }

    protected static int toPxFromDp(final float dp) {
        return (int) (dp * DENSITY);
    }

    /**
     * Uses the context's scaledDensity, which includes the user's font scale, and drops fractions;
     * with scaledDensity 2.0, 30 px gives 15.
     */
    protected int toSpFromPx(final int px) {
        final float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity);
    }

    @Override
    public void setVisibility(final int visibility) {
        // Compared before super changes it, so the listener hears only about real changes; setting
        // the same visibility twice notifies once.
        boolean viewNeedToInvalidate = (getVisibility() != visibility);
        super.setVisibility(visibility);
        if (viewNeedToInvalidate) {
            viewNeedToInvalidate();
        }
    }

    @Override
    public void destroy() {
        // mCanvasCache is detached but kept, while mBitmapCache is recycled and nulled, so
        // hasCache and drawFromCache both report no cache afterwards.
        mIsDestroyed = true;
        mViewNeedToInvalidateListener = null;
        if (mCanvasCache != null) {
            mCanvasCache.setBitmap(null);
        }

        if (mBitmapCache != null) {
            mBitmapCache.recycle();
            mBitmapCache = null;
        }
    }

    /**
     * Returns true only when a new blank bitmap was just made, so its content must be drawn into
     * mCanvasCache before drawFromCache shows anything. Zero width or height leaves any existing
     * cache untouched and returns false, and a cache of equal size is reused. A different size,
     * such as 200×200 to 240×240, recycles the old bitmap and allocates a new one.
     */
    protected boolean createCache(final int width, final int height) {
        boolean redrawCache = true;
        if (width == 0 || height == 0) {
            redrawCache = false;
        } else if (mBitmapCache == null) {
            mBitmapCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvasCache = new Canvas(mBitmapCache);
        } else if (mBitmapCache.getWidth() == width && mBitmapCache.getHeight() == height) {
            redrawCache = false;
        } else {
            mBitmapCache.recycle();
            mBitmapCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvasCache = new Canvas(mBitmapCache);
        }
        return redrawCache;
    }

    protected void clearCanvasCache() {
        if (mCanvasCache != null) {
            // CLEAR mode sets every pixel to fully transparent, whereas drawing TRANSPARENT with
            // the default blend mode would leave the pixels unchanged.
            mCanvasCache.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    protected boolean drawFromCache(final Canvas canvas) {
        boolean drawnFromCache = false;
        // Drawing a recycled bitmap throws, so the cache is used only while it is live; after
        // destroy the field is null anyway.
        if (mBitmapCache != null && !mBitmapCache.isRecycled()) {
            canvas.drawBitmap(mBitmapCache, 0f, 0f, null);
            drawnFromCache = true;
        }
        return drawnFromCache;
    }

    protected boolean hasCache() {
        return mBitmapCache != null && mCanvasCache != null;
    }
}
