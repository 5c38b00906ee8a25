/*
 * Draws one page indicator as one of two bitmaps, chosen by the view's selected state. Callers set
 * both drawable resource ids, then call initialize to decode them, create the paint and fix the
 * view size. After that they may tint with setTint and finally call release to free the bitmaps.
 * initialize must run before the view is measured or drawn, since both use the bitmaps and size it
 * sets.
 */
package mobi.cylerix.instaweather.watchface.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerIndicatorItem extends View
{
    private int             mResourceSelected;
    private int             mResourceNotSelected;

    public void setResourceSelected(int resource)
    {
        mResourceSelected = resource;
    }

    public void setResourceNotSelected(int resource)
    {
        mResourceNotSelected = resource;
    }

    public ViewPagerIndicatorItem(Context context)
    {
        super(context);
    }

    public ViewPagerIndicatorItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ViewPagerIndicatorItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private Bitmap          mSelectedView;
    private Bitmap          mNotSelectedView;

    private int             mWidth;
    private int             mHeight;

    private Paint           mPaint;

    /**
     * Both states take the selected bitmap's size, so a 16x16 selected image gives a 16x16 view
     * even if the other image differs.
     */
    public void initialize()
    {
        mSelectedView = BitmapFactory.decodeResource(getResources(), mResourceSelected);
        mNotSelectedView = BitmapFactory.decodeResource(getResources(), mResourceNotSelected);

        mWidth = mSelectedView.getWidth();
        mHeight = mSelectedView.getHeight();

        mPaint = new Paint();
        mPaint.setAntiAlias(false);
    }

    /**
     * Does nothing until initialize has made the paint. White is skipped, so a later white call
     * leaves an earlier tint in place. SRC_ATOP paints the tint over only the bitmap's
     * non-transparent pixels.
     */
    public void setTint(int tint)
    {
        if (mPaint != null && tint != Color.WHITE)
        {
            mPaint.setColor(tint);

            mPaint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));

            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The super call still runs, but its result is overwritten: the measure specs are ignored
        // and the view always reports the bitmap size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (isSelected())
        {
            canvas.drawBitmap(mSelectedView, 0, 0, mPaint);
        }
        else
        {
            canvas.drawBitmap(mNotSelectedView, 0, 0, mPaint);
        }
    }

    /**
     * Frees the pixel memory of both bitmaps; the null checks make repeated calls do nothing.
     */
    public void release()
    {
        if (mSelectedView != null)
        {
            mSelectedView.recycle();
            mSelectedView = null;
        }

        if (mNotSelectedView != null)
        {
            mNotSelectedView.recycle();
            mNotSelectedView = null;
        }
    }
}
