/*
 * Renders one still of a radar animation: a vector drawable picked by frame index, scaled to a
 * square icon and centred, with a time label over it. Callers advance the animation through
 * setAnimationFrame, which triggers a redraw only when the index changes. On each draw the
 * previous bitmap is recycled and the current one is rebuilt. If the rebuild fails, a black disc
 * is drawn instead. The last bitmap is kept in mBitmap until the next draw or destroy.
 */
package mobi.cylerix.instaweather.watchface.common.widget.radar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import mobi.cylerix.instaweather.watchface.common.R;
import mobi.cylerix.instaweather.watchface.common.RobotoFontFamily;
import mobi.cylerix.instaweather.watchface.common.utils.VectorDrawableUtils;
import mobi.cylerix.instaweather.watchface.common.view.CanvasView;

/**
 * Radar Animation Frame View.
 */
public class AnimatedRadarFrameView extends CanvasView {

    /**
     * Highest frame index; getBitmap clamps requests into 0..6.
     */
    private static int RADAR_ANIMATION_FRAMES = 6;

    /**
     * Current frame index; 0 means the present, and larger values step back in time.
     */
    private int mFrame;

    private Paint mPaint;
    /**
     * The only bitmap this view owns, released before it is replaced and again on destroy.
     */
    private Bitmap mBitmap;
    private float mTextSize;
    private float mSmallTextSize;

    private Paint mLargeTextPaint;
    private Paint mSmallTextPaint;
    private int mLargeTextHeight;
    private int mSmallTextHeight;

    private String mNowText;
    private String mMinuteText;

    private int mIconSize;

    public AnimatedRadarFrameView(Context context, float textSize, int iconSize) {
        super(context);
        mTextSize = textSize;
        // Secondary label size, for example textSize 20 gives 15.
        mSmallTextSize = Math.round(mTextSize * 0.75f);
        mIconSize = iconSize;
        initialize();
    }

    public void setAnimationFrame(int frame) {
        // Skipping equal frames avoids rebuilding the bitmap on redundant calls.
        if (mFrame == frame) {
            return;
        }
        mFrame = frame;
        viewNeedToInvalidate();
    }

    @Override
    protected void initialize() {
        super.initialize();
        mFrame = 0;
        mPaint =  new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mLargeTextPaint = new Paint();
        mLargeTextPaint.setAntiAlias(true);
        mLargeTextPaint.setColor(Color.WHITE);
        mLargeTextPaint.setTextAlign(Paint.Align.CENTER);
        mLargeTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensedBold());
        mLargeTextPaint.setTextSize(mTextSize);
        mSmallTextPaint = new Paint();
        mSmallTextPaint.setAntiAlias(true);
        mSmallTextPaint.setColor(Color.WHITE);
        mSmallTextPaint.setTextAlign(Paint.Align.CENTER);
        mSmallTextPaint.setTypeface(RobotoFontFamily.createRobotoCondensed());
        mSmallTextPaint.setTextSize(mSmallTextSize);

        mNowText = getResources().getString(R.string.now);
        mMinuteText = "min";

        // The same Rect is reused for both measurements, and each getTextBounds overwrites it.
        // Both heights come from the localized "now" string.
        Rect bounds = new Rect();
        mLargeTextPaint.getTextBounds(mNowText, 0, mNowText.length(), bounds);
        mLargeTextHeight = bounds.height();

        mSmallTextPaint.getTextBounds(mNowText, 0, mNowText.length(), bounds);
        mSmallTextHeight = bounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // After destroy, draw still runs the superclass drawing but paints nothing of its own.
        if (mIsDestroyed) {
            return;
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A shift halves the size and rounds down, so a width of 101 gives 50.
        int halfWidth = width >> 1;
        int halfHeight = height >> 1;

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = getBitmap(mFrame);
        if (mBitmap != null) {
            // Offsetting by half the bitmap size centres it, whatever icon size was requested.
            canvas.drawBitmap(mBitmap, halfWidth - (mBitmap.getWidth() >> 1),
                    halfHeight - (mBitmap.getHeight() >> 1), null);
        } else {
            // Fallback when no bitmap could be built; the disc's radius is half the content width.
            canvas.drawCircle(halfWidth, halfHeight, halfWidth, mPaint);
        }

        // Frame 0 gets a single vertically centred label. Other frames stack the offset just above
        // the centre line and "min" below it, so frame 3 reads "-18" over "min".
        if (mFrame == 0) {
            canvas.drawText("NOW", halfWidth, halfHeight + (mLargeTextHeight >> 1), mLargeTextPaint);
        } else {
            // each frame stands for six minutes back in time
            canvas.drawText("-" + (mFrame * 6), halfWidth,
                    halfHeight - 1, mLargeTextPaint);
            canvas.drawText(mMinuteText, halfWidth, halfHeight + mSmallTextHeight + 1,
                    mSmallTextPaint);
        }
    }

    private Bitmap getBitmap(int frame) {
        Bitmap bitmap = null;
        Resources resources = getContext().getResources();
        // Clamping keeps the resource name within animated_radar_frame_0 through
        // animated_radar_frame_6.
        if (frame < 0) {
            frame = 0;
        }
        if (frame > RADAR_ANIMATION_FRAMES) {
            frame = RADAR_ANIMATION_FRAMES;
        }
        try {
            bitmap = VectorDrawableUtils.getBitmapFromVectorDrawable(getContext(),
                    resources.getIdentifier("animated_radar_frame_" + frame, "drawable", getContext().getPackageName()),
                    mIconSize, mIconSize);
        } catch (OutOfMemoryError e) {
            // Running out of memory is logged and yields null, which draw turns into the plain
            // disc.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
